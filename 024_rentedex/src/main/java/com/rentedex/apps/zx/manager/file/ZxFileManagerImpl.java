/*
 * Stores, finds, cleans up and serves files kept under the partition folders. A file id leads to
 * its V3XFile record through the file manager. The record's create date together with the id gives
 * the on-disk path, which getUcFile and deleteUcFile share. cleanFile turns a configured retention
 * name into a cutoff date and deletes each file the DAO lists for it. uploadAvatar picks a target
 * path and id by avatar type and passes them in a map to uploadFiles, which checks the multipart
 * request, writes the first uploaded file and builds the V3XFile. Personal avatars are then
 * registered as the member's avatar setting and as an attachment.
 */
package com.rentedex.apps.zx.manager.file;

import com.google.common.base.Optional;
import com.rentedex.apps.zx.dao.file.ZxFileDao;
import com.rentedex.apps.zx.enums.AvatarType;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.dao.V3XFileDAO;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public class ZxFileManagerImpl implements ZxFileManager {
    private static final Log log = LogFactory.getLog(ZxFileManagerImpl.class);

    private ZxConfigManager zxConfigManager;

    private FileManager fileManager;

    private PartitionManager partitionManager;

    private AttachmentManager attachmentManager;

    private CustomizeManager customizeManager;

    private OrgManager orgManager;

    private ZxFileDao zxFileDao;

    private V3XFileDAO v3xFileDAO;

    public void setZxConfigManager(ZxConfigManager zxConfigManager) {
        this.zxConfigManager = zxConfigManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }

    public void setZxFileDao(ZxFileDao zxFileDao) {
        this.zxFileDao = zxFileDao;
    }

    public void setV3xFileDAO(V3XFileDAO v3xFileDAO) {
        this.v3xFileDAO = v3xFileDAO;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setCustomizeManager(CustomizeManager customizeManager) {
        this.customizeManager = customizeManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * The retention name maps to a negative day offset: one_year to -365, half_year to -182,
     * three_month to -90 and one_month to -30. forever skips cleanup entirely. Any other value
     * keeps the offset at 0, so the cutoff is the current moment.
     */
    @Override
    public void cleanFile() throws BusinessException {
        String cleanFileType = zxConfigManager.getCleanFileType();
        if (!"forever".equals(cleanFileType)) {
            int days = 0;
            if ("one_year".equals(cleanFileType)) {
                days = -365;
            } else if ("half_year".equals(cleanFileType)) {
                days = -182;
            } else if ("three_month".equals(cleanFileType)) {
                days = -90;
            } else if ("one_month".equals(cleanFileType)) {
                days = -30;
            }
            Date date = Datetimes.addDate(new Date(), days);
            // Each listed file loses its disk file, its record and its attachments, all through
            // deleteUcFile.
            List<V3XFile> needDelFiles = zxFileDao.listFilesByDate(date);
            for (V3XFile v3XFile : needDelFiles) {
                deleteUcFile(v3XFile.getId(), true, true);
            }
        }
    }

    @Override
    public void deleteUcFile(Long fileId, boolean deletePhysicsFile, boolean deleteAttachmentFile) throws BusinessException {
        // The disk file is located before the record is deleted, because getUcFile reads that
        // record and throws IllegalArgumentException once it is gone.
        if (deletePhysicsFile) {
            File file = getUcFile(fileId, false);
            // Only paths containing zx are removed from disk, and the boolean result of delete is
            // not checked.
            if (file != null && validateUcFile(file))
                file.delete();
        }

        v3xFileDAO.delete(fileId);

        if (deleteAttachmentFile)
            attachmentManager.deleteByReference(fileId);
    }

    /**
     * 验证文件路径是否属于zx
     */
    private boolean validateUcFile(File file) {
        // A plain substring test on the absolute path, so any directory or file name containing zx
        // passes.
        return file.getAbsolutePath().contains("zx");
    }

    @Override
    public File getUcFile(Long fileId, boolean decryption) throws BusinessException {
        V3XFile v3xFile = fileManager.getV3XFile(fileId);
        if (v3xFile == null) {
            // A missing record is reported as IllegalArgumentException, not BusinessException, and
            // it also stops deleteUcFile before the record delete.
            throw new IllegalArgumentException("文件Id=" + fileId + "不存在");
        }
        File file = getNewFile(v3xFile.getCreateDate(), fileId);
        if (!file.exists()) {
            // A record without a disk file yields null rather than an exception, so callers must
            // handle null.
            return null;
        } else {
            return decryption ? decryptionFile(file) : file;
        }
    }

    /**
     * 解密文件
     */
    private File decryptionFile(File file) {
        try {
            // Decryption writes to a temporary file and returns it, leaving the stored file as it
            // is; any failure is logged and rethrown as IllegalArgumentException.
            return CoderFactory.getInstance().decryptFileToTemp(file);
        } catch (Exception e) {
            log.error("文件=" + file.getName() + " 解密错误！", e);
            throw new IllegalArgumentException("文件=" + file.getName() +
                    "  解密错误！");
        }
    }

    /**
     * 获取文件对象
     */
    private File getNewFile(Date createDate, Long newFileId) throws BusinessException {
        return new File(getNewFilepath(createDate, newFileId));
    }

    /**
     * 获取文件路径
     */
    private String getNewFilepath(Date createDate, Long newFileId) throws BusinessException {
        // The path is the UC partition folder for the record's create date plus the bare file id
        // with no extension, so the same id and date always give the same file.
        return partitionManager.getFolderForUC(createDate, true) + File.separator + String.valueOf(newFileId);
    }

    /**
     * 存储文件通用
     */
    private V3XFile uploadFiles(HttpServletRequest request, Map<String, Object> param) throws BusinessException {
        // Reads destFile, fileId, maxSize and currentMember from the map; fileId and maxSize must
        // render as numeric strings or Long.valueOf throws NumberFormatException.
        Date createDate = new Date();
        File destFile = (File) param.get("destFile");
        Long fileId = Long.valueOf(String.valueOf(param.get("fileId")));
        Long maxSize = Long.valueOf(String.valueOf(param.get("maxSize")));
        // The cast requires a multipart request; a plain request throws ClassCastException.
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        Object maxUploadSizeExceeded = multipartRequest.getAttribute("MaxUploadSizeExceeded");
        // Size and unknown-error attributes placed on the request are turned into
        // BusinessException before any file is read; a limit of 0 reports the attribute's own
        // value instead of the formatted limit.
        if (maxUploadSizeExceeded != null) {
            //上传文件大小超出限制
            if (maxSize != null && maxSize != 0) {
                throw new BusinessException("fileupload.exception.MaxSize", new Object[]{Strings.formatFileSize(maxSize, false)});
            } else {
                throw new BusinessException("fileupload.exception.MaxSize", new Object[]{maxUploadSizeExceeded});
            }
        }
        Object ex = multipartRequest.getAttribute("unknownException");
        if (ex != null) {
            //上传文件抛出未知异常
            throw new BusinessException("fileupload.exception.unknown", new Object[]{ex});
        }
        //处理文件
        Iterator<String> fileNames = multipartRequest.getFileNames();
        // Only the first file field is used, and only the first file within it; a request with no
        // files makes next() throw NoSuchElementException.
        Object name = fileNames.next();
        List<MultipartFile> fileItemList = multipartRequest.getFiles(String.valueOf(name));
        MultipartFile fileItem = fileItemList.get(0);

        // The limit is compared with the uploaded size in bytes; with the default of 52428800, a
        // file of 52428801 bytes is rejected.
        if (maxSize != null && fileItem.getSize() > maxSize) {
            //上传文件大小超出限制
            throw new BusinessException("fileupload.exception.MaxSize", new Object[]{Strings.formatFileSize(maxSize, false)});
        }
        String filename = fileItem.getOriginalFilename();
        //将不间断空格和问号替换为空格
        filename = filename.replace('\u00A0', ' ').replace('\u003F', ' ');

        try {
            fileItem.transferTo(destFile);
        } catch (Exception e) {
            throw new BusinessException("附件存盘时发生错误", e);
        }
        // The record is only built here and returned; it takes the upload's content type as its
        // mime type, counts as a plain file attachment, and records the current member and that
        // member's account.
        V3XFile file = new V3XFile(fileId);
        file.setCreateDate(createDate);
        file.setFilename(filename);
        file.setMimeType("png");
        file.setSize(fileItem.getSize());
        file.setMimeType(fileItem.getContentType());
        file.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
        V3xOrgMember currentMember = (V3xOrgMember) param.get("currentMember");
        file.setCreateMember(currentMember.getId());
        file.setAccountId(currentMember.getOrgAccountId());
        return file;
    }

    @Override
    public V3XFile uploadAvatar(HttpServletRequest request, AvatarType avatarTypeEnum, String groupId,
                                Long currentMemberId) throws BusinessException {
        // The limit comes from fileUpload.maxSize, defaulting to 52428800 bytes, which is 50 ×
        // 1024 × 1024.
        Long maxSize = Long.parseLong(Strings.escapeNULL(SystemProperties.getInstance().getProperty("fileUpload.maxSize"), "52428800"));
        Date createDate = new Date();
        String dir = null;
        File destFile = null;
        Long fileId = null;
        switch (avatarTypeEnum) {
            case PERSONAL:
                // A personal avatar gets a fresh generated id and is stored under the file manager
                // folder for today, named by that id.
                fileId = UUIDLong.longUUID();
                dir = fileManager.getFolder(createDate, true);
                destFile = new File(dir + File.separator + String.valueOf(fileId));
                break;
            case GROUP:
                // A group avatar reuses the group id as the file id and writes the same
                // fontimage/group/<groupId>.png path that the font image manager uses; a null
                // groupId makes Optional.of throw NullPointerException, and non-digits make
                // parseLong throw.
                fileId = Long.parseLong(Optional.of(groupId).get());
                dir = partitionManager.getPartitionPath(new Date(), true);
                destFile = new File(dir + File.separator + "fontimage"
                        + File.separator + "group" + File.separator + groupId + ".png");
                break;
            default:
                // Other avatar types upload nothing and return null.
                return null;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("destFile", destFile);
        param.put("fileId", fileId);
        param.put("maxSize", maxSize);
        // Guava Optional.of throws NullPointerException when no member is found for the id, before
        // the upload is touched.
        V3xOrgMember currentMember = Optional.of(orgManager.getMemberById(currentMemberId)).get();
        param.put("currentMember", currentMember);
        V3XFile v3XFile = uploadFiles(request, param);

        if (AvatarType.PERSONAL.equals(avatarTypeEnum)) {
            // The member's avatar setting stores the new file id and today's date, e.g.
            // fileId=123&createDate=2000-01-31, and the file is then registered as an organization
            // attachment.
            String imageName = "fileId=" + v3XFile.getId() + "&"
                    + "createDate=" + DateUtil.format(new Date(), "yyyy-MM-dd");
            customizeManager.saveOrUpdateCustomize(currentMemberId, "avatar", imageName);
            List<Attachment> atts = new ArrayList<>();
            Attachment att = new Attachment(v3XFile, ApplicationCategoryEnum.organization, Constants.ATTACHMENT_TYPE.FILE);
            atts.add(att);
            attachmentManager.create(atts);
        }
        return v3XFile;
    }

    @Override
    public void copyFile(String srcFilePath, String srcFileName, String destName) throws BusinessException {
        File srcFile = new File(srcFilePath + File.separator + srcFileName);
        // A missing source, or one that is a directory, returns silently with nothing copied.
        if (!srcFile.exists() || !srcFile.isFile()) {
            return;
        }

        // The destination is a named file in the cluster public zx/images/skin/ folder, and any
        // existing file there is deleted first so the copy replaces it.
        StringBuilder destFilePath = new StringBuilder(SystemEnvironment.getClusterPublicFolder("zx/images/skin/").getPath());
        destFilePath.append(File.separator);
        destFilePath.append(destName);
        File destFile = new File(destFilePath.toString());
        if (destFile.exists()) {
            destFile.delete();
        }

        FileOutputStream fop = null;
        FileInputStream fin = null;
        try {
            fop = new FileOutputStream(destFile);
            fin = new FileInputStream(srcFile);
            // Bytes are streamed through CoderFactory from source to destination; both streams are
            // closed quietly in finally, even when the copy fails.
            CoderFactory.getInstance().download(fin, fop);
        } catch (IOException e) {
            log.error(e.getMessage());
            throw new BusinessException("文件复制时发生错误", e);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new BusinessException("文件复制时发生错误", e);
        } finally {
            IOUtils.closeQuietly(fop);
            IOUtils.closeQuietly(fin);
        }
    }

    @Override
    public void download(HttpServletResponse response, String fileName,
                         String filePath) throws BusinessException {
        File file = new File(filePath);

        if (!file.exists()) {
            throw new BusinessException("File Not Found!");
        }

        // file.length() is the size in bytes.
        log.info("INFO Download File Path : " + filePath + " [File Length : " + file.length() + "(kb)]");
        InputStream inputStream = null;
        OutputStream os = null;
        response.setCharacterEncoding("utf-8");
        response.setContentType("multipart/form-data");
        response.addHeader("Content-Length", String.valueOf(file.length()));
        // The file name goes into Content-Disposition as given, with no quoting or encoding.
        response.setHeader("Content-Disposition", "attachment;" + "fileName=" + fileName);
        try {
            inputStream = new FileInputStream(file);
            os = response.getOutputStream();
            // Copies in 2048-byte chunks until read returns -1 at end of file.
            byte[] b = new byte[2048];
            int length;
            while ((length = inputStream.read(b)) > 0) {
                os.write(b, 0, length);
            }

        } catch (FileNotFoundException fileNotFoundException) {
            throw new BusinessException("文件找不到!");
        } catch (IOException ioException) {
            throw new BusinessException("IO异常!");
        } finally {
            // 关闭流
            try {
                // The output is flushed and closed before the input; a failure while closing is
                // reported as its own BusinessException.
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException closeException) {
                throw new BusinessException("关闭流出错!");
            }
        }
    }

}
