/*
 * Groups several enums as nested types of one holder class. Most carry a string key and a label,
 * and the data-source ones also carry a callBackMehtod name; each of these has getters, setters
 * and a getEnumByKey. getEnumByKey scans values() and returns the first constant whose key equals
 * the argument, or null. The other enums are bare name lists. Apart from ThirdMail in
 * CIPUserBindingInfoEnum, every string key equals its constant's name. For those constants
 * getEnumByKey behaves like valueOf, except that it returns null instead of throwing.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public class EnumUtils {

	/**
	 * Two directions with the int keys 1 and 2. The labels are literal Chinese text returned as
	 * is, not resource keys.
	 */
	public enum ParamDirectionEnum {
        in(1,"传入参数"),

        out(2,"返回参数");

        private int key;

        private String text;

        ParamDirectionEnum(int key, String text) {
            this.key = key;
            this.text = text;
        }
        /**
         * Returns the key 1 or 2. No reverse lookup exists, so a caller holding 2 must scan
         * values() to reach out.
         */
        public int getKey() {
            return key;
        }
        /**
         * Enum constants are single shared instances, so a key or text set here, or through the
         * setters of the enums below, changes that constant for every user in the JVM.
         */
        public void setKey(int key) { this.key = key; }
        public String getText() {
            return text;
        }
        public void setText(String text) { this.text = text; }
    }

    /**
     * Bare names with no fields: only name() and ordinal() identify a constant, so inserting a new
     * constant shifts the ordinals of those after it.
     */
    public  enum ParamValueSetTypeEnum {

        fieldSelect,

        workflowSelect,

        approveSelect,

        extinterfaceSelect,

        eventSelect,

        relationSelect,

        productSelect,

        systemSelect,

        seeyonconfigSelect,

        certificateSelect,
        /**
         *  固定值
         */
        fixedValue,

        thirdPendingUserInfoSelect,

        CUSTOMGROOVY
    }

    /**
     * Three plain constant names; the same ordinal rule applies.
     */
    public  enum BusinessEventTypeEnum {

        beforeLaunch,

        flowProcess,

        finish
    }

    /**
     * Five plain names with no key or label, so code can compare them only by identity or name().
     */
    public  enum CipInterfaceRefTypeEnum {

        interfaceDef,

        applink,

        business,

        event,

        orgSyn
    }

    /**
     * Each constant holds a key identical to its own name, a literal Chinese label and a
     * callBackMehtod name. Entries prefixed sys_org_ come first, then the sys_date_ entries.
     */
    public  enum SystemGlobalEnum {


        sys_org_memberLoginName("sys_org_memberLoginName","登录人员登录名","getLoginNameByLogin"),

        sys_org_memberName("sys_org_memberName","登录人员姓名","getMemberNameByLogin"),

        sys_org_memberCode("sys_org_memberCode","登录人员编码","getMemberCodeByLogin"),

        sys_org_memberMobile("sys_org_memberMobile","登录人员手机号","getMemberMobileByLogin"),

        sys_org_memberstate("sys_org_memberstate","登录人员状态","getMemberStateByLogin"),

        sys_org_membertype("sys_org_membertype","登录人员类别","getMemberTypeByLogin"),

        sys_org_memberDeptName("sys_org_memberDeptName","登录人员所在部门名称","getMemberDeptNameByLogin"),

        sys_org_memberDeptCode("sys_org_memberDeptCode","登录人员所在部门编码","getMemberDeptCodeByLogin"),

        sys_org_memberAccountName("sys_org_memberAccountName","登录人员所在单位名称","getMemberAccountNameByLogin"),

        sys_org_memberAccountCode("sys_org_memberAccountCode","登录人员所在单位编码","getMemberAccountCodeByLogin"),

        sys_org_memberPostCode("sys_org_memberPostCode","登录人员岗位编码","getMemberPostCodeByLogin"),

        sys_org_memberPostName("sys_org_memberPostName","登录人员岗位名称","getMemberPostNameByLogin"),

        sys_org_memberLevelCode("sys_org_memberLevelCode","登录人员职务编码","getMemberLevelCodeByLogin"),

        sys_org_memberLevelName("sys_org_memberLevelName","登录人员职务名称","getMemberLevelNameByLogin"),

        sys_org_memberExternalAccountName("sys_org_memberExternalAccountName","登录人员所在外部单位名称","getMemberExternalAccountNameByLogin"),

        sys_org_memberExternalAccountCode("sys_org_memberExternalAccountCode","登录人员所在外部单位编码","getMemberExternalAccountCodeByLogin"),
        /**
         *  系统参数
         */
        sys_date_time("sys_date_time","系统时间","getSystemTime"),
        sys_date_date("sys_date_date","系统日期","getSystemDate"),
        sys_date_datetime("sys_date_datetime","系统日期时间","getSystemDateTime"),
        sys_date_year("sys_date_year","本年","getSystemYear"),
        sys_date_month("sys_date_month","本月","getSystemMonth"),
        sys_date_day("sys_date_day","本日","getSystemDay"),
        sys_date_season("sys_date_season","本季","getSystemSeason"),
        /**
         * This lone semicolon closes the constant list after the trailing comma on
         * sys_date_season, so new constants must go above it.
         */
        ;

        private String key;

        private String text;

        /**
         * Kept as a plain string, so the compiler does not check it against any method.
         */
        private String callBackMehtod;

        SystemGlobalEnum(String key, String text,String callBackMehtod) {
            this.key = key;
            this.text = text;
            this.callBackMehtod = callBackMehtod;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) { this.key = key; }
        public String getText() {
            return text;
        }
        public void setText(String text) { this.text = text; }
        public String getCallBackMehtod() {
            return callBackMehtod;
        }
        public void setCallBackMehtod(String callBackMehtod) { this.callBackMehtod = callBackMehtod; }

        /**
         * Scans values(), which builds a fresh array on each call. "sys_date_year" gives
         * sys_date_year, while null or an unknown key gives null.
         */
        public static SystemGlobalEnum getEnumByKey(String key)
        {
            SystemGlobalEnum[]enums = SystemGlobalEnum.values();
            for(SystemGlobalEnum e : enums)
            {
                if(e.getKey().equals(key))
                {
                    return e;
                }
            }
            return null;
        }
    }



    /**
     * Each key again matches its constant name. flow_affairid and flow_summaryid share the
     * callback name getOriginal, so a callback name does not identify a single constant. Their
     * labels are plain identifiers rather than Chinese text.
     */
    public  enum FlowDataEnum {

        flow_affairid("flow_affairid","affairId","getOriginal"),

        flow_summaryid("flow_summaryid","summaryId","getOriginal"),

        flow_sender("flow_sender","协同发起人","getColSummarySenderName"),

        flow_sendtime("flow_sendtime","协同发起时间","getColSummarySendDateTime"),

        flow_subject("flow_subject","协同标题","getColSummaryTitle"),

        flow_prevnodeuser("flow_prevnodeuser","前节点处理人","getPreNodeMemberName"),

        flow_attachid("flow_attachid","流程附件ID","getColSummaryAttaId"),

        flow_attachname("flow_attachname","流程附件名称","getColSummaryAttaName"),

        flow_relatecollid("flow_relatecollid","关联协同ID","getColSummaryRefCollabartionId"),

        flow_relatecollname("flow_relatecollname","关联协同名称","getColSummaryRefCollabartionName"),
        ;

        private String key;

        private String text;

        private String callBackMehtod;

        FlowDataEnum(String key, String text,String callBackMehtod) {
            this.key = key;
            this.text = text;
            this.callBackMehtod = callBackMehtod;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) { this.key = key; }
        public String getText() {
            return text;
        }
        public void setText(String text) { this.text = text; }
        public String getCallBackMehtod() {
            return callBackMehtod;
        }
        public void setCallBackMehtod(String callBackMehtod) { this.callBackMehtod = callBackMehtod; }

        /**
         * Same exact, case-sensitive scan: "flow_subject" gives flow_subject, while "FLOW_SUBJECT"
         * gives null.
         */
        public static FlowDataEnum getEnumByKey(String key)
        {
            FlowDataEnum[]enums = FlowDataEnum.values();
            for(FlowDataEnum e : enums)
            {
                if(e.getKey().equals(key))
                {
                    return e;
                }
            }
            return null;
        }
    }


    /**
     * Two entries whose keys match their names, each paired with a distinct callback name.
     */
    public  enum ApproveDataEnum {

        approve_self("approve_self","本节点审批意见","getCurrentPendingLastDealComment"),

        approve_all("approve_all","所有审批意见","getAllDealComment");
        private String key;

        private String text;

        private String callBackMehtod;

        ApproveDataEnum(String key, String text,String callBackMehtod) {
            this.key = key;
            this.text = text;
            this.callBackMehtod = callBackMehtod;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) { this.key = key; }
        public String getText() {
            return text;
        }
        public void setText(String text) { this.text = text; }
        public String getCallBackMehtod() {
            return callBackMehtod;
        }
        public void setCallBackMehtod(String callBackMehtod) { this.callBackMehtod = callBackMehtod; }

        /**
         * Returns null for anything but the two exact keys, null included.
         */
        public static ApproveDataEnum getEnumByKey(String key)
        {
            ApproveDataEnum[]enums = ApproveDataEnum.values();
            for(ApproveDataEnum e : enums)
            {
                if(e.getKey().equals(key))
                {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * Three entries. ip and port carry the uppercase labels IP and PORT, but their keys stay
     * lowercase, so getEnumByKey("IP") returns null.
     */
    public  enum GlobalVariableEnum {

        ip("ip","IP","getVariableForIP"),

        port("port","PORT","getVariableForPort"),

        appname("appname","第三方应用名称","getVariableForAppName");

        private String key;

        private String text;

        private String callBackMehtod;

        GlobalVariableEnum(String key, String text,String callBackMehtod) {
            this.key = key;
            this.text = text;
            this.callBackMehtod = callBackMehtod;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) { this.key = key; }
        public String getText() {
            return text;
        }
        public void setText(String text) { this.text = text; }
        public String getCallBackMehtod() {
            return callBackMehtod;
        }
        public void setCallBackMehtod(String callBackMehtod) { this.callBackMehtod = callBackMehtod; }

        public static GlobalVariableEnum getEnumByKey(String key)
        {
            GlobalVariableEnum[]enums = GlobalVariableEnum.values();
            for(GlobalVariableEnum e : enums)
            {
                if(e.getKey().equals(key))
                {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * Unlike the other keyed enums here, text holds a resource key, and getText passes it through
     * ResourceUtil.getString.
     */
    public  enum CIPUserBindingInfoEnum {

        ThirdPrimaryKey("ThirdPrimaryKey","cip.user.binding.info.primarykey","getBindingMemberIdByLogin"),
        ThirdLoginName("ThirdLoginName","cip.service.binding.thirdaccount","getBindingLoginNameByLogin"),
        ThirdCode("ThirdCode","cip.service.binding.thirdcode","getBindingMemberCodeByLogin"),
        /**
         * The key "ThirdEmail" differs from the constant name ThirdMail.
         * getEnumByKey("ThirdEmail") finds this constant, while getEnumByKey("ThirdMail") returns
         * null and valueOf("ThirdEmail") throws IllegalArgumentException.
         */
        ThirdMail("ThirdEmail","cip.service.binding.colum.thirdemail","getBindingMemberEmailByLogin"),
        ThirdPhoneNumber("ThirdPhoneNumber","cip.service.binding.colum.thirdemobile","getBindingMemberPhoneByLogin");
        private String key;

        private String text;

        private String callBackMehtod;

        CIPUserBindingInfoEnum(String key, String text,String callBackMehtod) {
            this.key = key;
            this.text = text;
            this.callBackMehtod = callBackMehtod;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) { this.key = key; }
        public String getText() {
            return ResourceUtil.getString(text);
        }
        /**
         * Stores the raw string, which getText will still pass through ResourceUtil.getString.
         */
        public void setText(String text) { this.text = text; }
        public String getCallBackMehtod() {
            return callBackMehtod;
        }
        public void setCallBackMehtod(String callBackMehtod) { this.callBackMehtod = callBackMehtod; }

        /**
         * Matches on getKey, not name(), so this is the lookup that accepts "ThirdEmail".
         */
        public static CIPUserBindingInfoEnum getEnumByKey(String key)
        {
            CIPUserBindingInfoEnum[]enums = CIPUserBindingInfoEnum.values();
            for(CIPUserBindingInfoEnum e : enums)
            {
                if(e.getKey().equals(key))
                {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * Ten action kinds keyed by their own names, with literal Chinese labels and no callback name.
     */
    public enum CipInterfaceActionEnum {
        event("event","协同事件触发"),
        certificate("certificate","接口认证"),
        ftp("ftp","FTP文件上传"),
        sso("sso","单点登录"),
        test("test","接口测试"),
        usermapper("usermapper","用户匹配"),
        message_and_pending("message_and_pending","获取第三方消息或待办"),
        resend("resend","接口重发"),
        business("business","业务流程集成"),
		orgSyn("orgSyn","组织机构接口同步");

        private String key;

        private String text;

        CipInterfaceActionEnum(String key, String text) {
            this.key = key;
            this.text = text;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public String getText() {
            return text;
        }
        public void setText(String text) { this.text = text; }

        /**
         * Case-sensitive exact scan: "orgSyn" matches, while "orgsyn" or null returns null.
         */
        public static CipInterfaceActionEnum getEnumByKey(String key)
        {
            CipInterfaceActionEnum[]enums = CipInterfaceActionEnum.values();
            for(CipInterfaceActionEnum e : enums)
            {
                if(e.getKey().equals(key))
                {
                    return e;
                }
            }
            return null;
        }

    }
}
