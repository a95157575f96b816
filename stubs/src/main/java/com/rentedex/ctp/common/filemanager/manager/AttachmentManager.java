// Stand-in for the host platform's attachment service: attachments are kept in memory.
package com.rentedex.ctp.common.filemanager.manager;

import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class AttachmentManager {

    private final List<Attachment> attachments = new CopyOnWriteArrayList<Attachment>();

    public void create(List<Attachment> created) {
        attachments.addAll(created);
    }

    /** The attachments of the object with this id, in the order made. */
    public List<Attachment> getByReference(Long reference) {
        List<Attachment> found = new ArrayList<Attachment>();
        for (Attachment attachment : attachments) {
            if (reference != null && reference.equals(attachment.getReference())) {
                found.add(attachment);
            }
        }
        return found;
    }

    /** The attachments as JSON, as the pages read them. */
    public String getAttListJSON(List<Attachment> atts) {
        try {
            return new ObjectMapper().writeValueAsString(atts);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("attachments can't be written as JSON", e);
        }
    }
}
