package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The content types: the system's own ones, written to doc_mime_types the first time they are read. A folder type's
 * icon is its closed and its open icon, joined by "|".
 */
public class DocMimeTypeManagerImpl implements DocMimeTypeManager {

    private static final List<DocMimeTypePO> SYSTEM_TYPES = Arrays.asList(
            new DocMimeTypePO(Constants.FORMAT_TYPE_ID_HTML, "doc.contenttype.html", 22, "html.gif", 1),
            new DocMimeTypePO(Constants.FORMAT_TYPE_ID_UPLOAD, "doc.contenttype.file", 21, "file.gif", 2),
            new DocMimeTypePO(Constants.FORMAT_TYPE_ID_WORD, "doc.contenttype.word", 21, "doc.gif", 3),
            new DocMimeTypePO(Constants.FORMAT_TYPE_ID_EXCEL, "doc.contenttype.excel", 21, "xls.gif", 4),
            new DocMimeTypePO(Constants.FORMAT_TYPE_ID_WPS, "doc.contenttype.wps", 21, "wps.gif", 5),
            new DocMimeTypePO(Constants.FORMAT_TYPE_ID_PDF, "doc.contenttype.pdf", 21, "pdf.gif", 6),
            new DocMimeTypePO(Constants.FORMAT_TYPE_ID_IMAGE, "doc.contenttype.image", 21, "image.gif", 7),
            new DocMimeTypePO(Constants.FOLDER_COMMON, "doc.contenttype.folder", 31, "folder_close.gif|folder_open.gif", 0),
            new DocMimeTypePO(Constants.FOLDER_MINE, "doc.contenttype.folder.mine", 31, "folder_close.gif|folder_open.gif", 0),
            new DocMimeTypePO(Constants.FOLDER_PROJECT_ROOT, "doc.contenttype.folder.project", 31, "folder_close.gif|folder_open.gif", 0),
            new DocMimeTypePO(Constants.FOLDER_PROJECT, "doc.contenttype.folder.project", 31, "folder_close.gif|folder_open.gif", 0),
            new DocMimeTypePO(Constants.SYSTEM_COL, "doc.contenttype.collaboration", 23, "collaboration.gif", 10),
            new DocMimeTypePO(Constants.SYSTEM_ARCHIVES, "doc.contenttype.edoc", 23, "edoc.gif", 12),
            new DocMimeTypePO(Constants.SYSTEM_MEETING, "doc.contenttype.meeting", 23, "meeting.gif", 13),
            new DocMimeTypePO(Constants.SYSTEM_BULLETIN, "doc.contenttype.bulletin", 23, "bulletin.gif", 14),
            new DocMimeTypePO(Constants.SYSTEM_NEWS, "doc.contenttype.news", 23, "news.gif", 15),
            new DocMimeTypePO(Constants.SYSTEM_INQUIRY, "doc.contenttype.inquiry", 23, "inquiry.gif", 16),
            new DocMimeTypePO(Constants.SYSTEM_BBS, "doc.contenttype.bbs", 23, "bbs.gif", 18),
            new DocMimeTypePO(Constants.SYSTEM_INFO, "doc.contenttype.info", 23, "info.gif", 17));

    private volatile boolean stored;

    @Override
    public DocMimeTypePO getDocMimeTypeById(Long id) {
        store();
        return id == null ? null : DBAgent.get(DocMimeTypePO.class, id);
    }

    @Override
    public Long getDocMimeTypeByFilePostix(String postfix) {
        String p = postfix == null ? "" : postfix.toLowerCase();
        long id = Constants.FORMAT_TYPE_ID_UPLOAD;
        if (p.equals("doc") || p.equals("docx")) {
            id = Constants.FORMAT_TYPE_ID_WORD;
        } else if (p.equals("xls") || p.equals("xlsx")) {
            id = Constants.FORMAT_TYPE_ID_EXCEL;
        } else if (p.equals("wps") || p.equals("et")) {
            id = Constants.FORMAT_TYPE_ID_WPS;
        } else if (p.equals("pdf")) {
            id = Constants.FORMAT_TYPE_ID_PDF;
        } else if (p.equals("png") || p.equals("jpg") || p.equals("jpeg") || p.equals("gif") || p.equals("bmp")) {
            id = Constants.FORMAT_TYPE_ID_IMAGE;
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocMimeTypePO> getAllDocMimeTypes() {
        store();
        return new ArrayList<DocMimeTypePO>(DBAgent.find("from DocMimeTypePO order by orderNum"));
    }

    private synchronized void store() {
        if (stored) {
            return;
        }
        for (DocMimeTypePO type : SYSTEM_TYPES) {
            if (DBAgent.get(DocMimeTypePO.class, type.getId()) == null) {
                DBAgent.save(new DocMimeTypePO(type.getId(), type.getName(), type.getFormatType(), type.getIcon(),
                        type.getOrderNum()));
            }
        }
        stored = true;
    }
}
