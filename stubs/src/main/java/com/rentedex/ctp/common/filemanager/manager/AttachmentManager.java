// Stand-in for the host platform's attachment service: attachments are kept in memory.
package com.rentedex.ctp.common.filemanager.manager;

import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
}
