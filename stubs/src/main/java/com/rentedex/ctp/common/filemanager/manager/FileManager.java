// Stand-in for the host platform's file service: file records are kept in the database (table V3XFile), the files
// themselves in the upload folder (setting ctp.base.folder)/upload/yyyy/MM/dd/<id>.
package com.rentedex.ctp.common.filemanager.manager;

import java.util.List;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Date;

public class FileManager {

    public void save(V3XFile file) {
        DBAgent.saveOrUpdate(file);
    }

    /** Stores the changed record of a file. */
    public void update(V3XFile file) {
        DBAgent.saveOrUpdate(file);
    }

    public void save(List<V3XFile> files) {
        for (V3XFile file : files) {
            save(file);
        }
    }

    public List<V3XFile> getV3XFile(Long[] ids) throws BusinessException {
        List<V3XFile> files = new java.util.ArrayList<V3XFile>();
        for (Long id : ids) {
            V3XFile file = getV3XFile(id);
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    public V3XFile getV3XFile(Long id) throws BusinessException {
        return id == null ? null : DBAgent.get(V3XFile.class, id);
    }

    /** The stored file of this record, null where there is none. */
    public com.rentedex.ctp.common.file.model.CtpFile getFile(Long id) throws BusinessException {
        V3XFile record = getV3XFile(id);
        if (record == null || record.getCreateDate() == null) {
            return null;
        }
        com.rentedex.ctp.common.file.model.CtpFile file = new com.rentedex.ctp.common.file.model.CtpFile(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                + new SimpleDateFormat("yyyy/MM/dd").format(record.getCreateDate()) + "/" + id);
        return file.exists() ? file : null;
    }

    /** The stored file of this id uploaded on that day, null where there is none. */
    public com.rentedex.ctp.common.file.model.CtpFile getFile(Long id, java.util.Date createDate) throws BusinessException {
        if (id == null || createDate == null) {
            return null;
        }
        com.rentedex.ctp.common.file.model.CtpFile file = new com.rentedex.ctp.common.file.model.CtpFile(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                + new SimpleDateFormat("yyyy/MM/dd").format(createDate) + "/" + id);
        return file.exists() ? file : null;
    }

    /** The office file as it is: the host's converter to the standard format is not here. */
    public File getStandardOffice(String path) throws BusinessException {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /** The office file of this id uploaded on that day, as it is (the converter is not here); null where there is none. */
    public File getStandardOffice(Long id, java.util.Date createDate) throws BusinessException {
        return getFile(id, createDate);
    }

    /** Stores the files that the request uploads (a multipart request), those with one of the extensions (comma
     *  separated; all where null): their records by the name of the request's field. The size limit is the host's. */
    public Map<String, V3XFile> uploadFiles(javax.servlet.http.HttpServletRequest request, String extensions, Long maxSize)
            throws BusinessException {
        Map<String, V3XFile> stored = new LinkedHashMap<String, V3XFile>();
        if (!(request instanceof org.springframework.web.multipart.MultipartHttpServletRequest)) {
            return stored;
        }
        for (Map.Entry<String, org.springframework.web.multipart.MultipartFile> part
                : ((org.springframework.web.multipart.MultipartHttpServletRequest) request).getFileMap().entrySet()) {
            String name = part.getValue().getOriginalFilename();
            String extension = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (extensions != null && !("," + extensions.toLowerCase() + ",").contains("," + extension + ",")) {
                throw new BusinessException("fileupload.exception.unallowed: " + name);
            }
            V3XFile record = new V3XFile();
            record.setNewId();
            record.setFilename(name);
            record.setMimeType(part.getValue().getContentType());
            record.setSize(part.getValue().getSize());
            record.setCreateMember(com.rentedex.ctp.common.AppContext.currentUserId());
            record.setCreateDate(new Date());
            record.setUpdateDate(record.getCreateDate());
            File file = new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                    + new SimpleDateFormat("yyyy/MM/dd").format(record.getCreateDate()) + "/" + record.getId());
            file.getParentFile().mkdirs();
            try {
                part.getValue().transferTo(file.getAbsoluteFile());
            } catch (java.io.IOException e) {
                throw new BusinessException("fileupload.exception: " + name, e);
            }
            save(record);
            stored.put(part.getKey(), record);
        }
        return stored;
    }

    /** The content of the stored file of this record made on this date (the date is not looked at). */
    public java.io.InputStream getFileInputStream(Long id, java.util.Date createDate) throws BusinessException {
        return getFileInputStream(id);
    }

    /** The content of the stored file of this record. */
    public java.io.InputStream getFileInputStream(Long id) throws BusinessException {
        File file = getFile(id);
        if (file == null) {
            throw new BusinessException("no stored file " + id);
        }
        try {
            return new java.io.FileInputStream(file);
        } catch (java.io.FileNotFoundException e) {
            throw new BusinessException("no stored file " + id, e);
        }
    }

    /** The folder of the files uploaded on that day (made where create and it is missing). */
    public String getFolder(java.util.Date createDate, boolean create) throws BusinessException {
        File folder = new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                + new SimpleDateFormat("yyyy/MM/dd").format(createDate));
        if (create) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    /** Stores a copy of the file under this name (a new record, uploaded at that date) and gives its record. */
    public V3XFile save(File source, com.rentedex.ctp.common.constants.ApplicationCategoryEnum category, String name, Date createDate,
            boolean isSaveToDB) throws BusinessException {
        V3XFile record = new V3XFile();
        record.setNewId();
        record.setFilename(name);
        record.setSize(source.length());
        record.setCreateMember(com.rentedex.ctp.common.AppContext.currentUserId());
        record.setCreateDate(createDate == null ? new Date() : createDate);
        record.setUpdateDate(record.getCreateDate());
        File file = new File(getFolder(record.getCreateDate(), true), String.valueOf(record.getId()));
        try {
            java.nio.file.Files.copy(source.toPath(), file.toPath());
        } catch (java.io.IOException e) {
            throw new BusinessException("fileupload.exception: " + name, e);
        }
        save(record);
        return record;
    }

    /** As save(File, ...) for the stream's content. */
    public V3XFile save(java.io.InputStream source, com.rentedex.ctp.common.constants.ApplicationCategoryEnum category, String name,
            Date createDate, boolean isSaveToDB) throws BusinessException {
        try {
            File temp = File.createTempFile("upload", ".tmp");
            try {
                java.nio.file.Files.copy(source, temp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                return save(temp, category, name, createDate, isSaveToDB);
            } finally {
                temp.delete();
            }
        } catch (java.io.IOException e) {
            throw new BusinessException("fileupload.exception: " + name, e);
        }
    }

    public void deleteFile(Long arg0, boolean arg1) {}

    /** Moves the body's inline base64 images into stored files: each data: image gets a file and its address. */
    public com.rentedex.ctp.common.filemanager.domain.ReplaceBase64Result replaceBase64Image(String html) {
        if (html == null) {
            return new com.rentedex.ctp.common.filemanager.domain.ReplaceBase64Result(null, false);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("src=\"data:image/(\\w+);base64,([A-Za-z0-9+/=]+)\"").matcher(html);
        StringBuffer sb = new StringBuffer();
        boolean found = false;
        while (m.find()) {
            found = true;
            V3XFile file = new V3XFile();
            file.setIdIfNew();
            file.setFilename("image." + m.group(1));
            file.setSize((long) java.util.Base64.getDecoder().decode(m.group(2)).length);
            file.setCreateDate(new java.util.Date());
            save(file);
            try {
                File stored = storedFile(file.getId(), file.getCreateDate());
                stored.getParentFile().mkdirs();
                java.nio.file.Files.write(stored.toPath(), java.util.Base64.getDecoder().decode(m.group(2)));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            m.appendReplacement(sb, "src=\"/rentedex/fileUpload.do?method=showRTE&fileId=" + file.getId() + "&type=image\"");
        }
        m.appendTail(sb);
        return new com.rentedex.ctp.common.filemanager.domain.ReplaceBase64Result(sb.toString(), found);
    }

    private static File storedFile(Long id, Date createDate) {
        return new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                + new SimpleDateFormat("yyyy/MM/dd").format(createDate) + "/" + id);
    }

    /** Copies the stored file (fromId, of fromDate) as the file toId of toDate. */
    public void clone(Long fromId, Date fromDate, Long toId, Date toDate) throws BusinessException {
        File from = storedFile(fromId, fromDate);
        File to = storedFile(toId, toDate);
        try {
            to.getParentFile().mkdirs();
            java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            throw new BusinessException("file " + fromId + " is not stored: " + e.getMessage());
        }
    }

    public void deleteFile(Long id, Date createDate, boolean deleteRecord) throws BusinessException {
        deleteFile(id, deleteRecord);
    }

    /** The stored file's content for the messaging client. */
    public java.io.InputStream getFileInputStreamForUC(Long id, java.util.Date createDate) throws BusinessException, java.io.FileNotFoundException {
        return getFileInputStream(id, createDate);
    }

    /** The office file's content as it is (the converter to the standard format is not here). */
    public java.io.InputStream getStandardOfficeInputStream(Long id, java.util.Date createDate) throws BusinessException, java.io.FileNotFoundException {
        return getFileInputStream(id, createDate);
    }

    /** As uploadFiles(request, extensions, maxSize), for the member of the account. */
    public Map<String, V3XFile> uploadFiles(javax.servlet.http.HttpServletRequest request, Long memberId, Long accountId,
            String extensions, Long maxSize) throws BusinessException {
        return uploadFiles(request, extensions, maxSize);
    }
}
