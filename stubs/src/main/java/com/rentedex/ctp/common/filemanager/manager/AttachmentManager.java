// Stand-in for the host platform's attachment service: attachments are kept in the database (table Attachment).
package com.rentedex.ctp.common.filemanager.manager;

import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class AttachmentManager {

    /** Stores the attachments made; gives their kinds (Constants.isUploadLocaleFile tells whether a file is among them). */
    public String create(List<Attachment> created) {
        DBAgent.saveAll(created);
        StringBuilder kinds = new StringBuilder();
        for (Attachment attachment : created) {
            kinds.append(com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.values()[attachment.getType()].name()).append(',');
        }
        return kinds.toString();
    }

    /** The attachments of the object with this id, in the order made. */
    @SuppressWarnings("unchecked")
    public List<Attachment> getByReference(Long reference) {
        return reference == null ? new ArrayList<Attachment>()
                : DBAgent.find("from Attachment where reference = :reference order by createdate", Collections.singletonMap("reference", reference));
    }

    /** The attachments as JSON, as the pages read them. */
    public String getAttListJSON(List<Attachment> atts) {
        try {
            return new ObjectMapper().writeValueAsString(atts);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("attachments can't be written as JSON", e);
        }
    }

    /** The attachments that the page posted with the request: one for each stored file named in parameter fileId (the
     *  host's upload has put each file in the file service first). */
    public List<Attachment> getAttachmentsFromRequest(com.rentedex.ctp.common.constants.ApplicationCategoryEnum category, Long reference,
            Long subReference, javax.servlet.http.HttpServletRequest request) throws com.rentedex.ctp.common.exceptions.BusinessException {
        List<Attachment> found = new ArrayList<Attachment>();
        String[] ids = request.getParameterValues("fileId");
        FileManager files = (FileManager) com.rentedex.ctp.common.AppContext.getBean("fileManager");
        for (int i = 0; ids != null && i < ids.length; i++) {
            com.rentedex.ctp.common.po.filemanager.V3XFile file = files.getV3XFile(Long.valueOf(ids[i]));
            if (file != null) {
                Attachment attachment = new Attachment(file, category, com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.FILE);
                attachment.setReference(reference);
                attachment.setSubReference(subReference);
                found.add(attachment);
            }
        }
        return found;
    }

    /** The attachments of the sub reference (such as a form's field) of the object with this id, in the order made. */
    @SuppressWarnings("unchecked")
    public List<Attachment> getByReference(Long reference, Long subReference) {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("reference", reference);
        params.put("subReference", subReference);
        return DBAgent.find("from Attachment where reference = :reference and subReference = :subReference order by createdate", params);
    }

    /** The attachment of the stored file with this id, null where there is none. */
    @SuppressWarnings("unchecked")
    public Attachment getAttachmentByFileURL(Long fileUrl) {
        List<Attachment> found = fileUrl == null ? new ArrayList<Attachment>()
                : DBAgent.find("from Attachment where fileUrl = :fileUrl", Collections.singletonMap("fileUrl", fileUrl));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Deletes the attachments of the object with this id. */
    public void deleteByReference(Long reference) throws com.rentedex.ctp.common.exceptions.BusinessException {
        DBAgent.bulkUpdate("delete from Attachment where reference = :reference", Collections.<String, Object>singletonMap("reference", reference));
    }

    /** Deletes the attachments of the objects with these ids. */
    public void deleteByReference(List<Long> references) throws com.rentedex.ctp.common.exceptions.BusinessException {
        if (references != null && !references.isEmpty()) {
            DBAgent.bulkUpdate("delete from Attachment where reference in (:references)", Collections.<String, Object>singletonMap("references", references));
        }
    }

    /** Attaches the stored files with these ids to the object (reference) and its part (subReference). */
    public void create(Long[] fileIds, com.rentedex.ctp.common.constants.ApplicationCategoryEnum category, Long reference, Long subReference)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        FileManager files = (FileManager) com.rentedex.ctp.common.AppContext.getBean("fileManager");
        List<Attachment> created = new ArrayList<Attachment>();
        for (Long fileId : fileIds) {
            com.rentedex.ctp.common.po.filemanager.V3XFile file = files.getV3XFile(fileId);
            if (file == null) {
                throw new com.rentedex.ctp.common.exceptions.BusinessException("no stored file " + fileId);
            }
            Attachment attachment = new Attachment(file, category, com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.FILE);
            attachment.setReference(reference);
            attachment.setSubReference(subReference);
            created.add(attachment);
        }
        create(created);
    }

    /** Makes the attachments that this request posted for the object; gives "" (the host gives a message on failure). */
    public String create(com.rentedex.ctp.common.constants.ApplicationCategoryEnum category, Long reference, Long subReference,
            javax.servlet.http.HttpServletRequest request) throws com.rentedex.ctp.common.exceptions.BusinessException {
        if (request != null) {
            create(getAttachmentsFromRequest(category, reference, subReference, request));
        }
        return "";
    }

    /** Replaces the object's attachments with those that this request posted. */
    public String update(com.rentedex.ctp.common.constants.ApplicationCategoryEnum category, Long reference, Long subReference,
            javax.servlet.http.HttpServletRequest request) throws com.rentedex.ctp.common.exceptions.BusinessException {
        if (request != null && request.getParameterValues("fileId") != null) {
            deleteByReference(reference);
        }
        return create(category, reference, subReference, request);
    }

    /** Makes the attachments that the request being served posted (see getAttachmentsFromRequest) for the object; gives
     *  the kinds made (Constants.isUploadLocaleFile tells whether a file is among them). */
    public String create(com.rentedex.ctp.common.constants.ApplicationCategoryEnum category, Long reference, Long subReference)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        javax.servlet.http.HttpServletRequest request = com.rentedex.ctp.common.AppContext.getRawRequest();
        List<Attachment> made = request == null ? new ArrayList<Attachment>() : getAttachmentsFromRequest(category, reference, subReference, request);
        return create(made);
    }

    /** Writes a changed attachment. */
    public void update(Attachment attachment) {
        DBAgent.update(attachment);
    }

    /** Deletes the attachments of the object with this id. */
    public void removeByReference(Long reference) throws com.rentedex.ctp.common.exceptions.BusinessException {
        deleteByReference(reference);
    }

    /** Deletes the attachments of the sub reference of the object with this id. */
    public void deleteByReference(Long reference, Long subReference) throws com.rentedex.ctp.common.exceptions.BusinessException {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("reference", reference);
        params.put("subReference", subReference);
        DBAgent.bulkUpdate("delete from Attachment where reference = :reference and subReference = :subReference", params);
    }

    /** The attachments of the object with this id as JSON. */
    public String getAttListJSON(Long reference) {
        return getAttListJSON(getByReference(reference));
    }

    /** The attachments of the sub reference of the object with this id as JSON. */
    public String getAttListJSON(Long reference, Long subReference) {
        return getAttListJSON(getByReference(reference, subReference));
    }

    /** Marks the attachments that the office converter may show online: the stand-in has no converter, so none. */
    public List<Attachment> setOfficeTransformEnable(List<Attachment> atts) {
        return atts;
    }

    /** Copies of the attachments of the sub reference of the object (new ids, not saved yet). */
    public List<Attachment> copy(Long reference, Long subReference) {
        List<Attachment> copies = new ArrayList<Attachment>();
        for (Attachment attachment : getByReference(reference, subReference)) {
            try {
                Attachment copy = (Attachment) attachment.clone();
                copy.setNewId();
                copies.add(copy);
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
        return copies;
    }

    /** Copies the attachments of the sub reference of one object to the sub reference of another, in the category. */
    public List<Attachment> copy(Long reference, Long subReference, Long newReference, Long newSubReference, Integer category) {
        List<Attachment> copies = copy(reference, subReference);
        for (Attachment copy : copies) {
            copy.setReference(newReference);
            copy.setSubReference(newSubReference);
            copy.setCategory(category);
        }
        create(copies);
        return copies;
    }

    /** The attachments that a page sends as maps (fileUrl, filename, mimeType, size, type ..., each also as the page's
     *  field attachment_fileUrl, ...) for the object, not saved yet. */
    @SuppressWarnings("rawtypes")
    public List<Attachment> getAttachmentsFromAttachList(com.rentedex.ctp.common.constants.ApplicationCategoryEnum category,
            Long reference, Long subReference, List<? extends java.util.Map> attachList) {
        List<Attachment> made = new ArrayList<Attachment>();
        for (java.util.Map m : attachList) {
            Attachment attachment = new Attachment();
            attachment.setNewId();
            attachment.setReference(reference);
            attachment.setSubReference(subReference);
            attachment.setCategory(category.getKey());
            attachment.setFileUrl(field(m, "fileUrl") == null ? null : Long.valueOf(field(m, "fileUrl")));
            attachment.setFilename(field(m, "filename"));
            attachment.setMimeType(field(m, "mimeType"));
            attachment.setSize(field(m, "size") == null ? null : Long.valueOf(field(m, "size")));
            attachment.setType(field(m, "type") == null ? 0 : Integer.valueOf(field(m, "type")));
            attachment.setCreatedate(new java.util.Date());
            made.add(attachment);
        }
        return made;
    }

    @SuppressWarnings("rawtypes")
    private static String field(java.util.Map m, String name) {
        Object value = m.containsKey(name) ? m.get(name) : m.get("attachment_" + name);
        return value == null ? null : String.valueOf(value);
    }

    /** The attachments of these sub references (form fields). */
    @SuppressWarnings("unchecked")
    public List<Attachment> getBySubReference(List<Long> subReferences) {
        if (subReferences == null || subReferences.isEmpty()) {
            return new java.util.ArrayList<Attachment>();
        }
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("subReferences", subReferences);
        return com.rentedex.ctp.util.DBAgent.find("from Attachment where subReference in (:subReferences)", params);
    }

    public void deleteById(Long id) {
        Attachment attachment = com.rentedex.ctp.util.DBAgent.get(Attachment.class, id);
        if (attachment != null) {
            com.rentedex.ctp.util.DBAgent.delete(attachment);
        }
    }

    /** Whether the reference (and sub-reference) has attachments. */
    public boolean hasAttachments(Long reference, Long subReference) {
        return !getByReference(reference, subReference).isEmpty();
    }

    /** Points the attachments of the file at a new reference and sub-reference. */
    public void updateReferenceSubReference(Long fileUrl, Long reference, Long subReference) {
        Attachment att = getAttachmentByFileURL(fileUrl);
        if (att != null) {
            att.setReference(reference);
            att.setSubReference(subReference);
            update(att);
        }
    }

    /** Copies the attachments (reference, subReference) to the new ones; the member and account are the copier's. */
    public List<Attachment> copy(Long reference, Long subReference, Long newReference, Long newSubReference, int category,
            Long memberId, Long accountId) {
        return copy(reference, subReference, newReference, newSubReference, Integer.valueOf(category));
    }

    /** The file id and file name ({fileUrl, filename}) of each attachment of this type of the object with this id (of
     *  its sub reference where one is given), in the order made. */
    @SuppressWarnings("unchecked")
    public List<Object[]> getByReference(Long reference, int type, Long subReference) {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("reference", reference);
        params.put("type", type);
        String hql = "select fileUrl, filename from Attachment where reference = :reference and type = :type";
        if (subReference != null) {
            params.put("subReference", subReference);
            hql += " and subReference = :subReference";
        }
        return DBAgent.find(hql + " order by createdate", params);
    }

    /** Stores the attachments that the member of the account made. */
    public void create(List<Attachment> created, Long memberId, Long accountId) {
        create(created);
    }

    /** The page of getByReference(reference, type, null) that the flip info asks for. */
    public List<Object[]> getByReference(Long reference, Integer type, com.rentedex.ctp.util.FlipInfo flipInfo) {
        List<Object[]> all = getByReference(reference, type.intValue(), (Long) null);
        return DBAgent.memoryPaging(all, flipInfo);
    }

    /** The attachments of these files. */
    public List<Attachment> getAttachmentByFileURLs(List<Long> fileUrls) {
        List<Attachment> found = new java.util.ArrayList<Attachment>();
        for (Long fileUrl : fileUrls) {
            Attachment attachment = getAttachmentByFileURL(fileUrl);
            if (attachment != null) {
                found.add(attachment);
            }
        }
        return found;
    }

    public void deleteByIds(List<Long> ids) {
        for (Long id : ids) {
            deleteById(id);
        }
    }
}
