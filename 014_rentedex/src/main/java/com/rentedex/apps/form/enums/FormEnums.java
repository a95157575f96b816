/*
 * Enumerations used by the form module. They map form application types and flow permission types
 * to application categories, configuration category names and action names. FormAppTypeEnum is
 * looked up by integer key and FormPermissionEnum by string key. Both lookups scan values() in
 * declaration order and throw IllegalArgumentException when nothing matches.
 */
package com.rentedex.apps.form.enums;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;

public class FormEnums {

    /**
     * 单据元素权限
     */
     public enum Element_Access {
        // 浏览
        browse,
        // 编辑
        edit
    }
    
    public enum FormAppTypeEnum {
        /**
         * Both appType_default and appType_edoc use the edoc key, so getEnumByKey with that key
         * always returns appType_default because it is declared first.
         */
        appType_default(ApplicationCategoryEnum.edoc.key(), ApplicationCategoryEnum.edoc, ApplicationCategoryEnum.edoc.name()),
        appType_info(ApplicationCategoryEnum.info.key(), ApplicationCategoryEnum.info, ApplicationCategoryEnum.info.name()),
        appType_edoc(ApplicationCategoryEnum.edoc.key(), ApplicationCategoryEnum.edoc, ApplicationCategoryEnum.edoc.name()), ;

        /**
         * Package-private fields assigned only by the constructor; the getters below expose them.
         */
        int key;
        String name;
        ApplicationCategoryEnum app;

        FormAppTypeEnum(int key, ApplicationCategoryEnum app, String name) {
            this.key = key;
            this.app = app;
            this.name = name;
        }

        public int getKey() {
            return key;
        }

        public String getName() {
            return this.name;
        }
        
        public ApplicationCategoryEnum getApp() {
            return this.app;
        }
        
        /**
         * A linear scan in which the first match wins; an unknown key raises
         * IllegalArgumentException instead of returning null.
         */
        public static FormAppTypeEnum getEnumByKey(int key) {
            for (FormAppTypeEnum e : values()) {
                if (e.getKey() == key) {
                    return e;
                }
            }
            throw new IllegalArgumentException("未定义的枚举类型!key=" + key);
        }
    }
     
    public enum FormPermissionEnum {
   	 	/**
   	 	 * Each key is the category key, an underscore and a sequence suffix, so the three edoc
   	 	 * entries differ only by suffix 0, 1 or 2.
   	 	 */
   	 	permissionType_sendInfo(ApplicationCategoryEnum.info.key() + "_" + 0,   "sendInfo", "shangbao", EnumNameEnum.info_send_permission_policy.name(), EnumNameEnum.info_node_control_action.name(), EnumNameEnum.info_basic_action.name(), 0), // 发起流程
   	 	permissionType_sendEdoc(ApplicationCategoryEnum.edoc.key() + "_" + 0,   "sendEdoc", "niwen", EnumNameEnum.edoc_send_permission_policy.name(), EnumNameEnum.edoc_node_control_action.name(), EnumNameEnum.edoc_basic_action.name(), 0), // 发起流程
        /**
         * Receive and sign flows reuse the send entry's sendType and permissionName but have their
         * own policy category and formType 1; send flows use formType 0.
         */
        permissionType_recEdoc(ApplicationCategoryEnum.edoc.key() + "_" + 1,   "sendEdoc", "niwen", EnumNameEnum.edoc_rec_permission_policy.name(), EnumNameEnum.edoc_node_control_action.name(), EnumNameEnum.edoc_basic_action.name(), 1), // 收文流程
        permissionType_sendSign(ApplicationCategoryEnum.edoc.key() + "_" + 2,   "sendEdoc", "niwen", EnumNameEnum.edoc_qianbao_permission_policy.name(), EnumNameEnum.edoc_node_control_action.name(), EnumNameEnum.edoc_basic_action.name(), 1);// 签报流程

        String key;
        String sendType;
        String permissionName;
        String configCategory;
        String nodeControlAction;
        String basicAction;
        int formType;

        FormPermissionEnum(String key, String sendType, String permissionName, String configCategory, String nodeControlAction, String basicAction, int formType) {
            this.key = key;
            this.sendType = sendType;
            this.permissionName = permissionName;
            this.configCategory = configCategory;
            this.nodeControlAction = nodeControlAction;
            this.basicAction = basicAction;
            this.formType = formType;
        }

        public String getKey() {
            return key;
        }
        
        public String getSendType() {
            return sendType;
        }
        
        public String getPermissionName() {
            return permissionName;
        }
        
        public String getConfigCategory() {
            return configCategory;
        }
        
        public String getNodeControlAction() {
            return nodeControlAction;
        }
        
        public String getBasicAction() {
            return basicAction;
        }
        
        public int getFormType() {
            return formType;
        }
        
        public static FormPermissionEnum getEnumByKey(String key) {
            for (FormPermissionEnum e : values()) {
                // Calling equals on the constant's key means a null argument just fails to match
                // every entry and ends in IllegalArgumentException, not NullPointerException.
                if (e.getKey().equals(key)) {
                    return e;
                }
            }
            throw new IllegalArgumentException("未定义的枚举类型!key=" + key);
        }
   }
}
