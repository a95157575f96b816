/*
 * Accumulates the parts of one document to be archived: body entries, ordinary attachments, files
 * tied to attachment records, files uploaded in the editor, temporary files and extended
 * attributes, plus folder names and a GKE template file resolved at construction. The add methods
 * change the instance and most of them return it, so calls can be chained. The getters hand out
 * the live internal collections, so a caller that modifies one changes this object's state.
 * ArchiveFile and BodyFile are nested holders whose private constructors are reached only through
 * these add methods. Several ArchiveFile constructors validate their input and throw
 * RuntimeException, which aborts the add before anything is stored.
 */
package com.rentedex.apps.archive.vo;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArchiveDocVO {
    
    
    /**
     * Only id has a setter; the three folder names are fixed at construction and stored without
     * checks, null included.
     */
    private Long id;
    private String tempFolderName;//临时文件夹名称
    private String bodyFolderName;//正文存放文件夹
    private String attachmentFolderName;//附件存放文件夹
    
    
    /**
     * GKE模版正文文件
     */
    private File gkeTempleteFile;
    
    /**
     * 附件列表
     */
    private final List<Attachment> attachmentList = new ArrayList<Attachment>();
    /**
     * 附件ID列表
     */
    private final List<Long> attachmentIdList = new ArrayList<Long>();
    
    /**
     * 附件ID到附件文件的映射
     */
    private final Map<Long, BodyFile> attachmentId2BodyFile = new HashMap<Long, BodyFile>();
    
    /**
     * 附件列表，指m1附件数据有文件的附件
     */
    private final List<BodyFile> attachmentFileList = new ArrayList<BodyFile>();
    
    /**
     * CKEditor编辑器中上传的文件列表（临时文件改为正式文件）
     */
    private final List<BodyFile> bodyFileList = new ArrayList<BodyFile>();
    
    /**
     * 正文内容
     */
    private final List<ArchiveFile> bodyList = new ArrayList<ArchiveFile>();

    /**
     * 临时文件，需要添加到表单中的文件
     */
    private final Set<ArchiveFile> tempFile = new HashSet<ArchiveFile>();
    
    /**
     * 扩展属性
     */
    private final Map<String, String> extDesc = new HashMap<String, String>();
    
    /**
     * @param id                   id
     * @param tempFolderName       临时文件夹名称
     * @param bodyFolderName       正文存放文件夹
     * @param attachmentFolderName 附件存放文件夹
     * @param gkeTempletePath      GKE模版正文存放地址(相对地址)
     */
    public ArchiveDocVO(Long id, String tempFolderName, String bodyFolderName, String attachmentFolderName, String gkeTempletePath) {
        this.id = id;
        this.tempFolderName = tempFolderName;
        this.bodyFolderName = bodyFolderName;
        this.attachmentFolderName = attachmentFolderName;
        // The template path is taken as relative to the application folder and joined with the
        // platform separator. Only a File handle is created, so a missing template is not detected
        // here; for example, application folder /app and path tpl/a.doc give /app/tpl/a.doc where
        // / is the separator.
        this.gkeTempleteFile = new File(SystemEnvironment.getApplicationFolder() + File.separator +  gkeTempletePath);
    }
    
    /**
     * 增加正文文件
     *
     * @param title   正文名称
     * @param type    正文类型
     * @param content 正文内容
     * @return
     */
    public ArchiveDocVO addBody(String title, MainbodyType type, String content) {
        // The constructor rejects a blank title or null content with a RuntimeException, so
        // nothing is appended in that case.
        this.bodyList.add(new ArchiveFile(title, type, content));
        return this;
    }
    
    /**
     * 添加正文内容
     *
     * @param v3xFile
     * @param extName
     * @return
     */
    public ArchiveDocVO addBody(V3XFile v3xFile, String extName) {
        // A null v3xFile throws; otherwise the entry's title and content are both the file id as
        // text.
        this.bodyList.add(new ArchiveFile(v3xFile, extName));
        return this;
    }
    
    /**
     * 添加GKE正文
     *
     * @param title
     * @param ckeContent
     * @return
     */
    public ArchiveDocVO addBody(String title, String ckeContent) {
        // A GKE body is always typed HTML. Unlike the three-argument overload, null content is
        // accepted and stored as an empty string, and only a blank title throws.
        this.bodyList.add(new ArchiveFile(title, MainbodyType.HTML, ckeContent, true));
        return this;
    }
    
    /**
     * 增加普通附件
     *
     * @param att
     */
    public ArchiveDocVO addAttachment(Attachment att) {
        // Null attachments and attachments of type 2 are dropped without notice, so attachmentList
        // can end up shorter than the input.
        if (att != null && att.getType() != 2) {
            // 类型为2的附件不加入列表
            this.attachmentList.add(att);
        }
        return this;
    }
    
    /**
     * 增加普通附件集合
     */
    public ArchiveDocVO addAllAttachment(Collection<Attachment> atts) {
        // Each element goes through addAttachment, so the same filtering applies; a null
        // collection throws NullPointerException at the loop.
        for (Attachment att : atts) {
            addAttachment(att);
        }
        return this;
    }
    
    /**
     * 增加临时文件（添加到表单中的附件）
     */
    public ArchiveDocVO addTempFile(V3XFile v3xFile) {
        // There is no null check here, so a null v3xFile is wrapped as it is. ArchiveFile does not
        // override equals or hashCode, so the HashSet keeps two entries built from the same
        // source.
        this.tempFile.add(new ArchiveFile(v3xFile));
        return this;
    }
    
    public ArchiveDocVO addTempFile(File tempImageFile) {
        // Null files are skipped rather than stored.
        if (tempImageFile != null) {
            this.tempFile.add(new ArchiveFile(tempImageFile));
        }
        return this;
    }
    
    /**
     * 添加临时文件路径
     * @param tempPath
     * @return
     */
    public ArchiveDocVO addTempFile(String tempPath) {
        // The path must name an existing regular file under the application folder; otherwise the
        // constructor throws and nothing is added.
        this.tempFile.add(new ArchiveFile(tempPath));
        return this;
    }
    
    /**
     * 根据二进制流添加临时文件
     *
     * @param title
     * @param tempByteFile
     * @return
     */
    public ArchiveDocVO addTempFile(String title, byte[] tempByteFile) {
        // A blank title, or a null or empty byte array, throws.
        this.tempFile.add(new ArchiveFile(title, tempByteFile));
        return this;
    }
    
    /**
     * 根据内容添加临时文件
     *
     * @param title
     * @param content
     * @return
     */
    public ArchiveDocVO addTempFile(String title, String content) {
        // Only the title is checked; the content may be null.
        this.tempFile.add(new ArchiveFile(title, content));
        return this;
    }
    
    
    /**
     * 增加拓展属性
     *
     * @param key
     * @param value
     */
    public ArchiveDocVO addExtDesc(String key, String value) {
        // A repeated key overwrites the earlier value.
        this.extDesc.put(key, value);
        return this;
    }
    
    
    /**
     * 增加拓展属性
     *
     * @param extDesc
     */
    public ArchiveDocVO addAllExtDesc(Map<String, String> extDesc) {
        // A null map is ignored; keys already present are overwritten by the incoming values.
        if (extDesc != null) {
            this.extDesc.putAll(extDesc);
        }
        return this;
    }
    
    
    /**
     * 增加CKEditor编辑器内部的附件
     *
     * @param fileId
     * @param cteateDate
     */
    public void addBodyFile(String fileId, String cteateDate) {
        // fileId must parse as a Long and the date is parsed by Datetimes.parseDate; blank input
        // throws before any parsing happens.
        this.bodyFileList.add(new BodyFile(fileId, cteateDate));
    }
    
    public void addBodyFile(BodyFile bodyFile) {
    
    }
    
    /**
     * 增加附件表的附件文件
     *
     * @param attachmentId
     * @param v3xFile
     * @param file
     */
    public void addAttachmentFile(Long attachmentId, V3XFile v3xFile, File file) {
        // An entry is made only when both the record and the physical file are present. The same
        // BodyFile instance goes into both the list and the id map, so a file set through one is
        // seen through the other. A repeated attachmentId replaces the map entry but adds a second
        // list element.
        if (v3xFile != null && file != null) {
            BodyFile bodyFile = new BodyFile(v3xFile, file);
            this.attachmentFileList.add(bodyFile);
            this.attachmentId2BodyFile.put(attachmentId, bodyFile);
        }
    }
    
    /**
     * 添加附件ID
     *
     * @param attachmentId
     */
    public void addAttachmentId(Long attachmentId) {
        // Null ids are skipped; duplicates are kept, in call order.
        if (attachmentId != null) {
            this.attachmentIdList.add(attachmentId);
        }
    }
    
    /**
     * 根据附件ID获取文件
     *
     * @param attachmentId
     * @return
     */
    public BodyFile getAttachmentById(Long attachmentId) {
        // Returns null when no file was registered for the id, including when addAttachmentFile
        // skipped it because v3xFile or file was null.
        return this.attachmentId2BodyFile.get(attachmentId);
    }
    
    public List<BodyFile> getAttachmentFileList() {
        return attachmentFileList;
    }
    
    public Set<ArchiveFile> getTempFileList() {
        // This is the same set that getTempFile returns.
        return tempFile;
    }
    
    public Map<String, String> getExtDesc() {
        return extDesc;
    }
    
    public List<ArchiveFile> getBodyList() {
        return bodyList;
    }
    
    public Long getId() {
        return id;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
    
    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }
    
    
    /**
     * 归档文件描述
     */
    public static class ArchiveFile {
        
        /**
         * Which fields are filled depends on the constructor. Body entries set title, type and
         * content; stored-file entries set v3xFile; path entries set file and path; byte entries
         * set title and contentByte. The remaining fields stay null.
         */
        private String title;
        
        private MainbodyType type;
        
        private String content;
        
        private File file;
        
        private String path;
    
        private byte[] contentByte;
    
        private V3XFile v3xFile;
    
        /**
         * Set only by the four-argument constructor, which addBody(String, String) calls with
         * true.
         */
        private boolean isGkeContent;
    
        /**
         * Stays empty unless the V3XFile-and-extension constructor runs, which stores whatever it
         * is given, null included.
         */
        private String extName = "";
    
        /**
         * Stores v3xFile unchecked; title, content and extName keep their defaults.
         */
        private ArchiveFile(V3XFile v3xFile) {
            this.v3xFile = v3xFile;
        }
    
        private ArchiveFile(V3XFile v3xFile, String extName) {
            if (v3xFile == null) {
                throw new RuntimeException("文件不能为空 v3xFile=null");
            }
            // The id is dereferenced here, so a V3XFile with a null id fails with
            // NullPointerException.
            this.content = v3xFile.getId().toString();
            this.v3xFile = v3xFile;
            this.extName = extName;
            this.title = v3xFile.getId().toString();
        }
        
        private ArchiveFile(String path) {
            // file holds the absolute resolution, while path is stored with a leading separator.
            // For example, docs/x.txt under /app gives file /app/docs/x.txt and path /docs/x.txt.
            // The exception message carries the path as passed in.
            File file = new File(SystemEnvironment.getApplicationFolder() + File.separator + path);
            if (file.exists() && file.isFile()) {
                this.file = file;
                path = File.separator  + path;
                this.path = path;
                return;
            }
            throw new RuntimeException("路径不存在" + path);
        }
        
        private ArchiveFile(File file) {
            // Unlike the path constructor, there is no existence check here, and path stays null.
            this.file = file;
        }
        
        private ArchiveFile(String title, byte[] contentByte) {
            // Empty arrays are rejected as well as null.
            if (Strings.isBlank(title) || contentByte == null || contentByte.length == 0) {
                throw new RuntimeException("二进制临时文件错误，请检查！" + title + "文件大小：");
            }
            
            this.title = title;
            this.contentByte = contentByte;
        }
        
        private ArchiveFile(String title, String content) {
            if (Strings.isBlank(title)) {
                throw new RuntimeException("文件名称不能为空！");
            }
            
            this.title = title;
            this.content = content;
        }
        
        private ArchiveFile(String title, MainbodyType type, String content) {
            if (Strings.isBlank(title) || content == null) {
                throw new RuntimeException("名称和内容不能为空！");
            }
            
            this.title = title;
            this.type = type;
            this.content = content;
        }
    
    
        private ArchiveFile(String title, MainbodyType type, String content, boolean isGkeContent) {
            if (Strings.isBlank(title)) {
                throw new RuntimeException("名称不能为空！");
            }
        
            this.title = title;
            this.type = type;
            this.content = content == null ? "" : content;
            this.isGkeContent = isGkeContent;
        }
    
        public String getTitle() {
            return title;
        }
    
        public byte[] getContentByte() {
            return contentByte;
        }
    
        public MainbodyType getMainBodyType() {
            return type;
        }
    
  
        public String getContent() {
            return content;
        }
    
        public void setContent(String content) {
            this.content = content;
        }
    
        public File getFile() {
            return file;
        }
    
        public void setFile(File file) {
            this.file = file;
        }
    
        public String getPath() {
            return path;
        }
    
        public V3XFile getV3xFile() {
            return v3xFile;
        }
    
        public boolean isGkeContent() {
            return isGkeContent;
        }
    
        public String getExtName() {
            return extName;
        }
    }
    
    
    public String getTempFolderName() {
        return tempFolderName;
    }
    
    public String getBodyFolderName() {
        return bodyFolderName;
    }
    
    public String getAttachmentFolderName() {
        return attachmentFolderName;
    }
    
    public List<Long> getAttachmentIdList() {
        return attachmentIdList;
    }
    
    /**
     * 附件描述
     */
    public static class BodyFile {
        
        /**
         * Filled only by the string constructor, from the parsed fileId.
         */
        private Long fieldId;
        
        private Date createDate;
        
        private File file;
        
        private V3XFile v3xFile;
        
        
        private BodyFile(String fieldId, String createDate) {
            
            // The blank checks run first so the message can show the raw values; a non-numeric
            // fieldId still fails in Long.valueOf with NumberFormatException.
            if (Strings.isBlank(fieldId) || Strings.isBlank(createDate)) {
                throw new RuntimeException("解析正文内容临时文件错误，请检查！fieldId=" + fieldId + "  createDate=" + createDate);
            }
            
            this.fieldId = Long.valueOf(fieldId);
            this.createDate = Datetimes.parseDate(createDate);
        }
        
        
        /**
         * This form is used for attachment files; fieldId and createDate stay null.
         */
        private BodyFile(V3XFile v3xFile, File file) {
            this.file = file;
            this.v3xFile = v3xFile;
        }
    
        public Long getFieldId() {
            return fieldId;
        }
    
        public Date getCreateDate() {
            return createDate;
        }
    
    
    
        public File getFile() {
            return file;
        }
    
        public void setFile(File file) {
            this.file = file;
        }
        
        public V3XFile getV3xFile() {
            return v3xFile;
        }
    }
    
    
    public List<BodyFile> getBodyFileList() {
        return bodyFileList;
    }
    
    public Set<ArchiveFile> getTempFile() {
        return tempFile;
    }
    
    public File getGkeTempleteFile() {
        return gkeTempleteFile;
    }
}
