/*
 * Maps numeric ids, given as decimal strings, to icon file names for index search results. One
 * static table holds both file format ids and application category keys. getAppTypeImage looks an
 * id up directly, while getDocTypeImage first turns the short codes 2 to 9 into category keys.
 * Both fall back to file.gif when nothing matches.
 */
package com.rentedex.apps.index.util;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 索引结果为各应用显示默认的类型图标
 */
public class IndexDocTypeUtil {

    /**
     * File format ids, stored in the table as their decimal text, so 101 becomes the key "101".
     */
    private static final long FORMAT_TYPE_ID_UPLOAD_DOC = 101;
    private static final long FORMAT_TYPE_ID_UPLOAD_WPS_DOC = 121;
    private static final long FORMAT_TYPE_ID_UPLOAD_XLS = 102;
    private static final long FORMAT_TYPE_ID_UPLOAD_WPS_XLS = 120;
    private static final long FORMAT_TYPE_ID_UPLOAD_JPG = 117;
    private static final long FORMAT_TYPE_ID_UPLOAD_PNG = 112;
    private static final long FORMAT_TYPE_ID_UPLOAD_GIF = 109;
    private static final long FORMAT_TYPE_ID_UPLOAD_PDF = 103;
    private static final long FORMAT_TYPE_ID_UPLOAD_PPT = 104;
    private static final long FORMAT_TYPE_ID_TXT = 105;
    private static final long FORMAT_TYPE_ID_HTML = 107;
    private static final long FORMAT_TYPE_ID_HTM = 108;
    private static final long FORMAT_TYPE_ID_HTM_SMALL = 22;
    private static final long FORMAT_TYPE_ID_DOC_SMALL = 23;
    private static final long FORMAT_TYPE_ID_XLS_SMALL = 24;
    private static final long FORMAT_TYPE_ID_WPS_WORD = 25;
    private static final long FORMAT_TYPE_ID_WPS_EXCEL = 26;

    /**
     * Format ids and category keys share this one key space. If a category key equals a format id,
     * whichever entry is put later wins.
     */
    private static Map<String, String> docTypeMap = new HashMap<String, String>();

    static {
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_DOC + "", "doc_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_WPS_DOC + "", "wps_word.gif");
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_XLS + "", "xls_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_WPS_XLS + "", "wps_excel.gif");
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_JPG + "", "jpg_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_PNG + "", "icon_png.gif");
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_GIF + "", "icon_gif.gif");
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_PDF + "", "icon_pdf.gif");
        docTypeMap.put(FORMAT_TYPE_ID_TXT + "", "txt_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_HTML + "", "html_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_HTM + "", "htm_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_UPLOAD_PPT + "", "ppt_small.gif");
        // Category keys go in the same way: the enum's key() is turned into text.
        docTypeMap.put(ApplicationCategoryEnum.collaboration.key() + "", "DoFlow_big_new_s.gif");
        docTypeMap.put(ApplicationCategoryEnum.bulletin.key() + "", "bul.gif");// 公告
        docTypeMap.put(ApplicationCategoryEnum.edoc.key() + "", "edoc.gif");// 公文
        docTypeMap.put(ApplicationCategoryEnum.plan.key() + "", "plan.gif");// 计划
        docTypeMap.put(ApplicationCategoryEnum.meeting.key() + "", "meeting.gif");// 会议
        docTypeMap.put(ApplicationCategoryEnum.news.key() + "", "news.gif");// 新闻
        docTypeMap.put(ApplicationCategoryEnum.inquiry.key() + "", "inquiry.gif");// 调查
        docTypeMap.put(ApplicationCategoryEnum.bbs.key() + "", "bbs.gif");// 讨论
        docTypeMap.put(ApplicationCategoryEnum.form.key() + "", "form1.gif");// 表单
        docTypeMap.put(ApplicationCategoryEnum.bbs.key() + "", "bbs.gif");// 讨论
        docTypeMap.put(ApplicationCategoryEnum.organization.key() + "", "person.gif");// 人员
        // The three document subtypes reuse the edoc icon.
        docTypeMap.put(ApplicationCategoryEnum.edocSend.key() + "", "edoc.gif");// 发文
        docTypeMap.put(ApplicationCategoryEnum.edocRec.key() + "", "edoc.gif");// 收文
        docTypeMap.put(ApplicationCategoryEnum.edocSign.key() + "", "edoc.gif");// 签收
        docTypeMap.put(ApplicationCategoryEnum.calendar.key() + "", "event.gif");// 日程事件
        docTypeMap.put(ApplicationCategoryEnum.taskManage.key() + "", "task.gif");// 系统任务

        docTypeMap.put(FORMAT_TYPE_ID_HTM_SMALL + "", "htm_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_DOC_SMALL + "", "doc_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_XLS_SMALL + "", "xls_small.gif");
        docTypeMap.put(FORMAT_TYPE_ID_WPS_WORD + "", "wps_word.gif");
        docTypeMap.put(FORMAT_TYPE_ID_WPS_EXCEL + "", "wps_excel.gif");
    }

    /**
     * Matches exact strings only. "101" gives doc_small.gif, while " 101" or "0101" find nothing
     * and give file.gif. A null id also gives file.gif, since HashMap.get(null) finds no null key
     * here.
     */
    public static String getAppTypeImage(String id) {
        String img = docTypeMap.get(id);
        if (img == null) {
            return "file.gif";
        }
        return img;
    }

    /**
     * Codes 2 to 9 are translated to category keys before the lookup. Any other id, including
     * null, is looked up as given.
     */
    public static String getDocTypeImage(String id) {
        String docType = id;
        // Example: "5" becomes the news key as text, which the table maps to news.gif.
        if ("2".equals(id)) { // 公文
            docType = ApplicationCategoryEnum.edoc.key() + "";
        } else if ("5".equals(id)) { // 新闻
            docType = ApplicationCategoryEnum.news.key() + "";
        } else if ("3".equals(id)) { // 计划总结
            docType = ApplicationCategoryEnum.plan.key() + "";
        } else if ("4".equals(id)) { // 会议
            docType = ApplicationCategoryEnum.meeting.key() + "";
        } else if ("9".equals(id)) { // 表单
            docType = ApplicationCategoryEnum.form.key() + "";
        } else if ("8".equals(id)) { // 讨论
            docType = ApplicationCategoryEnum.bbs.key() + "";
        } else if ("7".equals(id)) { // 调查
            docType = ApplicationCategoryEnum.inquiry.key() + "";
        } else if ("6".equals(id)) { // 公告
            docType = ApplicationCategoryEnum.bulletin.key() + "";
        }
        // When no code matched, docType is still the original id, so a format id passes through
        // and gets the same icon as from getAppTypeImage.
        String img = docTypeMap.get(docType);
        if (img == null) {
            return "file.gif";
        }

        return img;

    }
}
