/*
 * Collects everything needed to build one archive package: body entries, attachments, temporary or
 * fixed files and script substitution values. It also holds folder names and a template file
 * resolved under the application folder. Callers chain the add methods, which return this, and
 * later read the data through getters that hand back the live collections, not copies. Two nested
 * types hold the entries: ArchiveFile for bodies and temporary files, and BodyFile for files tied
 * to a field id and date or to a stored V3XFile. Invalid input is either skipped silently or
 * rejected with a RuntimeException, depending on the method.
 */
package com.rentedex.apps.archive.bo;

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

public class ArchiveDocBO {
    private Long id;
    private String tempFolderName;
    private String bodyFolderName;
    private String attachmentFolderName;
    // OFD秘级模版文件
    private File gkeTempleteFile;

    /**
     * Filled by addAttachment, which drops null attachments and those whose type is 2.
     */
    private final List<Attachment> attachmentList = new ArrayList<Attachment>();
    /**
     * Ids added through addAttachmentId; nulls are never stored, duplicates are.
     */
    private final List<Long> attachmentIdList = new ArrayList<Long>();

    /**
     * Filled together with attachmentFileList by addAttachmentFile. A repeated id keeps only the
     * latest file here, while the list keeps both.
     */
    private final Map<Long,BodyFile> attachmentId2BodyFile = new HashMap<>();

    private final List<BodyFile> attachmentFileList = new ArrayList<BodyFile>();
    // OFD中存储的PDF文件
    private final List<BodyFile> bodyFileList = new ArrayList<BodyFile>();

    // 正文内容 正文类型
    private final List<ArchiveFile> bodyList = new ArrayList<ArchiveFile>();

    // 临时文件
    private final Set<ArchiveFile> tempFile = new HashSet<ArchiveFile>();

    // 脚本替换参数
    private final Map<String,String> extDesc = new HashMap<String,String>();

    public ArchiveDocBO(Long id, String tempFolderName, String bodyFolderName, String attachmentFolderName,String gkeTempletePath) {
        this.id = id;
        this.tempFolderName = tempFolderName;
        this.bodyFolderName = bodyFolderName;
        this.attachmentFolderName = attachmentFolderName;
        // The template path is taken relative to the application folder. Unlike
        // addTempFile(String), nothing here checks that the file exists.
        this.gkeTempleteFile = new File(SystemEnvironment.getApplicationFolder() + File.separator + gkeTempletePath);
    }

    /**
     * The ArchiveFile constructor throws when the title is blank or the content is null.
     */
    public ArchiveDocBO addBody(String title, MainbodyType type, String content) {
        bodyList.add(new ArchiveFile(title, type, content));
        return this;
    }

    /**
     * Title and content both become the file id as text; a null file is rejected with a
     * RuntimeException.
     */
    public ArchiveDocBO addBody(V3XFile v3xFile,String extName) {
        bodyList.add(new ArchiveFile(v3xFile,extName));
        return this;
    }

    public ArchiveDocBO addBody(String title, String ckeContent) {
        // Unlike the three-argument addBody, a null content is accepted and stored as an empty
        // string. The entry is typed HTML and flagged through isGkeContent.
        bodyList.add(new ArchiveFile(title, MainbodyType.HTML, ckeContent, true));
        return this;
    }

    public ArchiveDocBO addAttachment(Attachment att){
        // Null and type 2 attachments are ignored without error, so the list may end up shorter
        // than the input.
        if(att == null || att.getType() == 2){
            return this;
        }
        attachmentList.add(att);
        return this;
    }
    public ArchiveDocBO addAllAttachment(Collection<Attachment> atts){
        // Each element goes through addAttachment, so the same filtering applies; a null
        // collection makes the loop throw NullPointerException.
        for(Attachment att : atts){
            addAttachment(att);
        }
        return this;
    }

    /**
     * tempFile is a HashSet, and ArchiveFile does not override equals or hashCode. Every added
     * entry is therefore kept, even two describing the same file, and iteration order is
     * unspecified.
     */
    public ArchiveDocBO addTempFile(V3XFile v3xFile){
        // Unlike the File overload, this one has no null check, so a null v3xFile is stored as an
        // empty entry.
        tempFile.add(new ArchiveFile(v3xFile));
        return this;
    }

    public ArchiveDocBO addTempFile(File file){
        // A null file is skipped rather than stored.
        if(file != null){
            tempFile.add(new ArchiveFile(file));
        }
        return this;
    }

    /**
     * 添加固定文件 例如:封模文件等
     * @param path 从服务器根目录开始访问
     */
    public ArchiveDocBO addTempFile(String path){
        // Throws a RuntimeException unless the path names an existing regular file under the
        // application folder. On success the entry stores the path with a leading separator, so
        // a/b.txt becomes /a/b.txt where the separator is /.
        tempFile.add(new ArchiveFile(path));
        return this;
    }

    public ArchiveDocBO addTempFile(String title, byte[] tempByteFile) {
        // Rejected with a RuntimeException when the title is blank or the byte array is null or
        // empty.
        tempFile.add(new ArchiveFile(title,tempByteFile));
        return this;
    }

    public ArchiveDocBO addTempFile(String title, String content) {
        // Only the title is checked; the content may be null.
        tempFile.add(new ArchiveFile(title,content));
        return this;
    }

    public ArchiveDocBO addExtDesc(String key, String value){
        // A later call with the same key overwrites the earlier value.
        extDesc.put(key,value);
        return this;
    }

    public ArchiveDocBO addAllExtDesc(Map<String,String> extDesc){
        // A null map is ignored; keys already present are overwritten by the incoming values.
        if(extDesc != null){
            this.extDesc.putAll(extDesc);
        }
        return this;
    }

    public void addBodyFile(File file) {
        BodyFile bodyFile = new BodyFile(file);
        bodyFileList.add(bodyFile);
    }

    public void addBodyFile(String fieldId,String createDate) {
        // A blank fieldId or createDate throws a RuntimeException. A non-numeric fieldId throws
        // NumberFormatException from Long.valueOf.
        bodyFileList.add(new BodyFile(fieldId,createDate));
    }

    public void addAttachmentFile(Long attachmentId, V3XFile v3xFile,File file) {
        // Missing file data is skipped silently, so getAttachmentById later returns null for this
        // id.
        if(v3xFile == null || file == null){
            return;
        }
        BodyFile bodyFile = new BodyFile(v3xFile,file);
        attachmentFileList.add(bodyFile);
        // Registering in both structures keeps the list, used for iteration, and the map, used for
        // lookup by id, in step.
        attachmentId2BodyFile.put(attachmentId,bodyFile);
    }

    public BodyFile getAttachmentById(Long attachmentId){
        // Returns null for ids never registered or skipped by addAttachmentFile.
        return attachmentId2BodyFile.get(attachmentId);
    }

    public void addAttachmentId(Long attachmentId){
        if(attachmentId != null){
            attachmentIdList.add(attachmentId);
        }
    }

    /**
     * These getters expose the internal collections directly, so changes made by callers alter
     * this object's state.
     */
    public List<BodyFile> getAttachmentFileList() {
        return attachmentFileList;
    }

    /**
     * Returns the same set as getTempFile.
     */
    public Set<ArchiveFile> getTempFileList() {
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

    public List<BodyFile> getBodyFileList() {
        return bodyFileList;
    }

    public Set<ArchiveFile> getTempFile() {
        return tempFile;
    }

    public void addBodyFile(BodyFile bodyFile) {

    }

    public File getGkeTempleteFile() {
        return gkeTempleteFile;
    }

    /**
     * A file tied to a field id and creation date, to a stored V3XFile with its local file, or to
     * just a local file. The constructors are private, so instances come only from the outer
     * class's add methods, and fields a constructor does not set stay null.
     */
    public static class BodyFile{
        private Long fieldId;
        private Date createDate;
        private File file;
        private V3XFile v3xFile;
        private BodyFile(String fieldId,String createDate){
            if (Strings.isBlank(fieldId) || Strings.isBlank(createDate)){
                throw new RuntimeException("解析正文内容临时文件错误，请检查！fieldId="+fieldId+"  createDate="+createDate);
            }
            // Parsing happens at construction, so bad input fails when the entry is added, not
            // when it is read.
            this.fieldId = Long.valueOf(fieldId);
            this.createDate = Datetimes.parseDate(createDate);
        }

        private BodyFile(V3XFile v3xFile, File file) {
            this.file = file;
            this.v3xFile = v3xFile;
        }

        private BodyFile(File file) {
            this.file = file;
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

        /**
         * A field-id entry starts without a file; this lets one be attached after construction.
         */
        public void setFile(File file) {
            this.file = file;
        }

        public V3XFile getV3xFile() {
            return v3xFile;
        }

    }

    /**
     * One body or temporary-file entry. Which fields are filled depends on the constructor used;
     * the rest stay null, extName stays empty and isGkeContent stays false.
     */
    public static class ArchiveFile{
        private String title;
        private MainbodyType type;
        private String content;
        private File file;
        // 临时文件的地址
        private String path;
        private byte[] contentByte;
        private V3XFile v3xFile;
        /**
         * 是否是OFD秘级信息，1、OFD秘级模版内容时为true；其他为false
         */
        private boolean isGkeContent;
        /**
         * Defaults to empty, so getExtName returns null only if the (V3XFile, String) constructor
         * is given a null extName.
         */
        private String extName = "";

        /**
         * Only the stored file is kept; title, content and path stay null.
         */
        private ArchiveFile(V3XFile v3xFile) {
            this.v3xFile = v3xFile;
        }
        private ArchiveFile(V3XFile v3xFile,String extName) {
            if(v3xFile == null){
                throw new RuntimeException("文件不能为空 v3xFile=null");
            }
            // The file id serves as both content and title, so two entries from the same file get
            // identical text fields.
            this.content = v3xFile.getId().toString();
            this.v3xFile = v3xFile;
            this.extName=extName;
            this.title = v3xFile.getId().toString();
        }
        private ArchiveFile(String path) {
            // The path is resolved under the application folder, the same way the outer
            // constructor resolves the template path.
            File file = new File(SystemEnvironment.getApplicationFolder() + File.separator + path);
            if(file.exists() && file.isFile()){
                this.file = file;
                this.path = File.separator + path;
            }else{
                throw new RuntimeException("路径不存在"+path);
            }
        }
        private ArchiveFile(File file) {
            this.file = file;
        }
        private ArchiveFile(String title, byte[] contentByte) {
            if (Strings.isBlank(title) || contentByte == null || contentByte.length == 0){
                throw new RuntimeException("二进制临时文件错误，请检查！"+title+"文件大小：");
            }
            this.title = title;
            this.contentByte = contentByte;
        }

        private ArchiveFile(String title, String content) {
            if (Strings.isBlank(title)){
                throw new RuntimeException("文件名称不能为空！");
            }
            this.title = title;
            this.content = content;
        }

        private ArchiveFile(String title, MainbodyType type, String content) {
            if (Strings.isBlank(title) || content == null){
                throw new RuntimeException("名称和内容不能为空！");
            }
            this.title = title;
            this.type = type;
            this.content = content;
        }

        private ArchiveFile(String title, MainbodyType type, String content, boolean isGkeContent) {
            if (Strings.isBlank(title)){
                throw new RuntimeException("名称不能为空！");
            }
            this.title = title;
            this.type = type;
            // A null content becomes an empty string, so entries built this way never return null
            // from getContent.
            this.content = content == null?"":content;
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

        /**
         * Content can be rewritten after construction, bypassing the null checks the constructors
         * apply.
         */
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

}
