package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.HashMap;
import java.util.Map;

/** The document app's constants: library types, content types, and the helpers over them. */
public final class Constants {

    /** Library types. */
    public static final Byte PERSONAL_LIB_TYPE = 1;
    public static final Byte ACCOUNT_LIB_TYPE = 2;
    public static final Byte ARCHIVE_LIB_TYPE = 3;
    public static final Byte PROJECT_LIB_TYPE = 4;
    public static final Byte USER_CUSTOM_LIB_TYPE = 5;
    public static final Byte GROUP_LIB_TYPE = 6;
    public static final Byte EDOC_LIB_TYPE = 7;
    public static final Byte VIDEO_LIB_TYPE = 8;
    public static final Byte VIDEO_CUSTOM_LIB_TYPE = 9;

    /**
     * Content (mime) types: folders, an HTML document, uploaded files (21-26 and 101-121), links to other apps' items
     * (1 collaboration and form, 2 edoc, 4 meeting, 5 news, 6 bulletin, 7 inquiry, 8 discussion).
     */
    public static final long FOLDER_COMMON = 31L;
    public static final long FOLDER_PROJECT_ROOT = 36L;
    public static final long FOLDER_PROJECT = 38L;
    public static final long FOLDER_MINE = 40L;
    public static final long FORMAT_TYPE_ID_UPLOAD = 21L;
    public static final long FORMAT_TYPE_ID_HTML = 22L;
    public static final long FORMAT_TYPE_ID_WORD = 101L;
    public static final long FORMAT_TYPE_ID_EXCEL = 102L;
    public static final long FORMAT_TYPE_ID_WPS = 121L;
    public static final long FORMAT_TYPE_ID_PDF = 103L;
    public static final long FORMAT_TYPE_ID_IMAGE = 106L;
    public static final long SYSTEM_COL = 1L;
    public static final long SYSTEM_FORM = 1L;
    public static final long SYSTEM_ARCHIVES = 2L;
    public static final long SYSTEM_MEETING = 4L;
    public static final long SYSTEM_NEWS = 5L;
    public static final long SYSTEM_BULLETIN = 6L;
    public static final long SYSTEM_INQUIRY = 7L;
    public static final long SYSTEM_BBS = 8L;
    public static final long SYSTEM_INFO = 58L;

    /** The office editor's body types, in the order Word, Excel, WPS text, WPS sheet. */
    public static final java.util.List<String> EDITOR_OFFICE_WPS = java.util.Collections.unmodifiableList(
            java.util.Arrays.asList("OfficeWord", "OfficeExcel", "WpsWord", "WpsExcel"));

    /** Whose account a filed edoc goes to. */
    public enum PigeonholeType {
        edoc_dept, edoc_account
    }

    private static final Map<Integer, Long> CONTENT_TYPE_OF_APP = new HashMap<Integer, Long>();
    static {
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.collaboration.getKey(), SYSTEM_COL);
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.form.getKey(), SYSTEM_FORM);
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.edoc.getKey(), SYSTEM_ARCHIVES);
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.meeting.getKey(), SYSTEM_MEETING);
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.bulletin.getKey(), SYSTEM_BULLETIN);
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.news.getKey(), SYSTEM_NEWS);
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.inquiry.getKey(), SYSTEM_INQUIRY);
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.bbs.getKey(), SYSTEM_BBS);
        CONTENT_TYPE_OF_APP.put(ApplicationCategoryEnum.info.getKey(), SYSTEM_INFO);
    }

    private Constants() {
    }

    /** The member, his department and his account, as ids joined by commas. */
    public static String getOrgIdsOfUser(Long memberId) throws BusinessException {
        V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberById(memberId);
        if (member == null) {
            return String.valueOf(memberId);
        }
        return memberId + "," + member.getOrgDepartmentId() + "," + member.getOrgAccountId();
    }

    /** The content type of the documents filed from this app, null for an app whose items are not filed. */
    public static Long getContentTypeIdByAppEnumKey(int appEnumKey) {
        return CONTENT_TYPE_OF_APP.get(appEnumKey);
    }

    /** The app's name in the user's language (application.N.label). */
    public static String getAppEnumI18nValue(String appEnumKey) {
        return ResourceUtil.getString("application." + appEnumKey + ".label");
    }

    /** Whether documents of this content type are links to another app's filed item. */
    public static boolean isPigeonhole(long frType) {
        return CONTENT_TYPE_OF_APP.containsValue(frType);
    }

    public static boolean isPigeonhole(DocResourcePO dr) {
        return dr != null && isPigeonhole(dr.getFrType());
    }

    /** Whether the content type is an office document made in the editor (Word, Excel, WPS text, WPS sheet, 23-26):
     *  its body holds the id of its file. */
    public static boolean isOffice(Long mimeTypeId) {
        return mimeTypeId != null && mimeTypeId.longValue() >= 23L && mimeTypeId.longValue() <= 26L;
    }

    /** Whether documents of this content type are uploaded pictures. */
    public static boolean isImgFile(Long mimeTypeId) {
        return mimeTypeId != null && mimeTypeId.longValue() == FORMAT_TYPE_ID_IMAGE;
    }

    /** Whether the content type is a folder of some kind. */
    public static boolean isFolder(long frType) {
        return frType == FOLDER_COMMON || frType == FOLDER_PROJECT_ROOT || frType == FOLDER_PROJECT || frType == FOLDER_MINE
                || frType == 48L;
    }

    /** The id of the project library's root folder (the first id of its logical paths). */
    public static final Long DOC_LIB_ROOT_ID_PROJECT = 1L;

    /** Whether group libraries are shown: in the group edition only. */
    public static boolean isShowGroupLib() {
        return Boolean.TRUE.equals(com.rentedex.ctp.common.flag.SysFlag.sys_isGroupVer.getFlag());
    }

    /** Whether the official-document module is there (its plug-in started and the edition shows it). */
    public static boolean edocModuleEnabled() {
        return AppContext.hasPlugin("edoc") && !Boolean.TRUE.equals(com.rentedex.ctp.common.flag.SysFlag.edoc_notShow.getFlag());
    }

    /** The id of the project library. */
    public static final Long DOC_LIB_ID_PROJECT = 1L;

    /** How many levels of folders a library holds at most. */
    public static final int FOLDER_LEVEL_LIMIT = 20;

    /** A library type not yet known (look it up from the library). */
    public static final byte LIB_TYPE_NO = 0;

    /**
     * The metadata field's value typed by the field's name: integerN an Integer, decimalN a Double, dateN a date
     * (yyyy-MM-dd), booleanN a Boolean, other fields (avarcharN ...) the text; null where the value is blank.
     */
    public static Comparable<?> getTrueTypeValue(String name, String value) throws java.text.ParseException {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        if (name.startsWith("integer")) {
            return Integer.valueOf(value.trim());
        }
        if (name.startsWith("decimal")) {
            return Double.valueOf(value.trim());
        }
        if (name.startsWith("date")) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(value.trim());
        }
        if (name.startsWith("boolean")) {
            return Boolean.valueOf(value.trim());
        }
        return value;
    }

    /** The name of the organisation entity (Member, Department, Account), with its account's short name if asked. */
    public static String getOrgEntityName(String type, long id, boolean withAccount) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        String name;
        Long accountId;
        if ("Member".equals(type)) {
            V3xOrgMember member = orgManager.getMemberById(id);
            name = member == null ? "" : member.getName();
            accountId = member == null ? null : member.getOrgAccountId();
        } else if ("Department".equals(type)) {
            com.rentedex.ctp.organization.bo.V3xOrgDepartment department = orgManager.getDepartmentById(id);
            name = department == null ? "" : department.getName();
            accountId = department == null ? null : department.getOrgAccountId();
        } else {
            com.rentedex.ctp.organization.bo.V3xOrgAccount account = orgManager.getAccountById(id);
            return account == null ? "" : account.getName();
        }
        return withAccount && accountId != null ? name + "(" + com.rentedex.ctp.organization.dao.OrgHelper.showOrgAccountName(accountId) + ")" : name;
    }

    /** How many folders a location shows before it is shortened with "..". */
    public static final int DOC_PATH_SHOW_LEVEL = 3;

    /** The days a lending lasts unless its owner says otherwise. */
    public static final Integer DOC_DEFAULT_BORROW_DAY = 7;

    /** The status of a change alert that someone pushed to the member (not one of his own subscriptions). */
    public static final byte DOC_ALERT_STATUS_OTHER = 2;

    /** Where a document came from: collected (favorite) documents and collected attachments. */
    public enum DocSourceType {
        favorite(3), favoriteAtt(4);

        private final Integer key;

        DocSourceType(int key) {
            this.key = key;
        }

        public Integer key() {
            return key;
        }
    }

    /** The resource key that names a kind of change (DocAlertLatestPO.changeType). */
    public static String getAlertTypeKey(byte changeType) {
        return "doc.alert.type." + changeType;
    }

    /** The name (a resource key) of the kind of file of this mime type, "" where it is unknown. */
    public static String getFileType(long mimeTypeId) {
        com.rentedex.apps.doc.po.DocMimeTypePO type = com.rentedex.ctp.util.DBAgent.get(com.rentedex.apps.doc.po.DocMimeTypePO.class, mimeTypeId);
        return type == null || type.getName() == null ? "" : type.getName();
    }

    /** A name in the user's language where it is a key of the resources (the libraries' and root folders' names). */
    public static String getDocI18nValue(String name) {
        if (name == null) {
            return null;
        }
        String value = ResourceUtil.getString(name);
        return value == null || value.equals(name) ? name : value;
    }

    /** Whether a document is checked out by someone (it can't be changed or removed then). */
    public enum LockStatus {
        None(0), CheckOut(1);

        private final int key;

        LockStatus(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }
}
