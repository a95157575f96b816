/*
 * Holds the shared keys and ids used to link document-center resources to forms: custom control
 * ids, the authorization scope type, the action names to hand off, and the field names under which
 * document attributes are placed in form data.
 */
package com.rentedex.apps.doc.util.FormLink;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文档模块表单关联常量
 */
public class DocFormLinkConstants {
    private static final Log LOGGER = LogFactory.getLog(DocFormLinkConstants.class);


    // 定制组件ID
    public static final Long CUSTOM_CONTROL_ID_ACL_LIST = 5907643583964200732L;
    /**
     * Like the access-list id above, this content-list control id is a fixed Long that is compared
     * as given.
     */
    public static final Long CUSTOM_CONTROL_ID_CONTENT_LIST = 5484916566399136299L;

    // 授权范围类型
    public static final String DOC_SCOPE_TYPE = "docResource";

    // 待对接动作
    public static final String DOC_ACTION_CREATE = "docCreate";
    /**
     * Together with docCreate above, these are the action names for update, delete and access
     * requests, each a plain string key.
     */
    public static final String DOC_ACTION_UPDATE = "docUpdate";
    public static final String DOC_ACTION_DEL = "docDel";
    public static final String DOC_ACTION_ACL = "docAclApply";

    // 表单数据
    public static final String DOC_FORM_DATA_START_USER = "dr_start_user";//管理员
    public static final String DOC_FORM_DATA_DR_TYPE = "dr_type";//文档类型
    public static final String DOC_FORM_DATA_DR_NAME = "dr_name";//文档名
    public static final String DOC_FORM_DATA_DR_CONTENT_TYPE = "dr_content_type";//文档类型
    public static final String DOC_FORM_DATA_DR_SIZE = "dr_size";//存储空间
    /**
     * These are the keys for creator, create date, modifier and modify date. The trailing notes
     * give each value's Java type and the fr_ field it mirrors.
     */
    public static final String DOC_FORM_DATA_DR_CREATE_USER = "dr_create_user"; // String, fr_creater
    public static final String DOC_FORM_DATA_DR_CREATE_DATE = "dr_create_date"; // Date, fr_createtime
    public static final String DOC_FORM_DATA_DR_MODIFY_USER = "dr_modify_user"; // String, fr_modifier
    public static final String DOC_FORM_DATA_DR_MODIFY_DATE = "dr_modify_date"; // Date, fr_modifytime
    public static final String DOC_FORM_DATA_DR_KEY_WORD = "dr_key_word";//关键字
    public static final String DOC_FORM_DATA_DR_DESC = "dr_desc";//描述
    public static final String DOC_FORM_DATA_DR_READ_COUNT = "dr_read_count";//阅读数
    public static final String DOC_FORM_DATA_DR_REPLY_COUNT = "dr_reply_count";
    public static final String DOC_FORM_DATA_DR_ATT = "dr_att";//附件
    public static final String DOC_FORM_DATA_DR_REF = "dr_ref";//引用附件
    /**
     * Content uses the app_content key, not the dr_ prefix shared by the other document fields.
     */
    public static final String DOC_FORM_DATA_DR_CONTENT = "app_content";//内容
    public static final String DOC_FORM_DATA_DR_PARENT_ID = "dr_p_id";//上层id
    public static final String DOC_FORM_DATA_DR_PARENT_NAME = "dr_p_name";//上层名
    public static final String DOC_FORM_DATA_DR_LOGICAL_PATH = "dr_path";//逻辑路径,xxx/xxx/xxx
    public static final String DOC_FORM_DATA_DR_LOGICAL_PATH_NAME = "dr_path";//逻辑路径名称
    /**
     * Access rights, managers and the owner given at creation are carried under these three keys.
     */
    public static final String DOC_FORM_DATA_DR_ACL = "dr_acl";//权限
    public static final String DOC_FORM_DATA_DR_MANAGER = "dr_manager";
    public static final String DOC_FORM_DATA_LIB_OWNER = "dr_lib_owner";//文档创建时指定的拥有者

}
