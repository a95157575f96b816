/*
 * Holds nested enums for guest types, event trigger types, workflow events, logic operators,
 * brackets, comparison operators and user-binding mapper types. Each lookup method scans values()
 * linearly and returns null when nothing matches; most also return null at once for a blank key.
 * Labels in the EnumsCode enums go through ResourceUtil at each getText call, while WorkFlowEnum
 * returns its text as stored.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import org.apache.commons.lang.StringUtils;

public final class CIPGlobalEnum {
    public static enum GuestType {
        PC, M3, ALL
    }

    public static enum EventTriggerType {
        /**
         * URL is coded 1 and Interface 0, the reverse of declaration order.
         */
        URL(1), Interface(0);

        private int key;

        private EventTriggerType(int key) {
            this.key = key;
        }

        public int getKey() {
            return this.key;
        }
    }

    /**
     * Each key equals the constant name; text is a fixed label returned without resource lookup.
     */
    public static enum WorkFlowEnum {
        BeforeCancel("BeforeCancel", "撤销前"),

        BeforeFinishWorkitem("BeforeFinishWorkitem", "提交前"),

        BeforeStart("BeforeStart", "发起前"),

        BeforeStepBack("BeforeStepBack", "回退前"),

        BeforeStop("BeforeStop", "终止前"),

        BeforeTakeBack("BeforeTakeBack", "取回前"),

        Cancel("Cancel", "撤销后"),

        FinishWorkitem("FinishWorkitem", "提交后"),

        ProcessFinished("ProcessFinished", "结束后"),
        
        BeforeProcessFinished("BeforeProcessFinished", "结束前"),
        
        Start("Start", "发起后"),

        StepBack("StepBack", "回退后"),

        Stop("Stop", "终止后"),

        TakeBack("TakeBack", "取回后");

        private String key;

        private String text;

        public String getKey() {
            return key;
        }

        /**
         * Enum constants are single shared instances, so these setters change the value for every
         * caller and change what getWorkFlowEnumByKey will match.
         */
        public void setKey(String key) {
            this.key = key;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        private WorkFlowEnum(String key, String text) {
            this.key = key;
            this.text = text;
        }

        /**
         * Exact, case-sensitive match on key, so "start" finds nothing while "Start" gives Start;
         * blank input returns null.
         */
        public static WorkFlowEnum getWorkFlowEnumByKey(String key) {
            if (StringUtils.isBlank(key)) {
                return null;
            }
            WorkFlowEnum[] enums = WorkFlowEnum.values();
            for (WorkFlowEnum e : enums) {
                if (e.getKey().equals(key)) {
                    return e;
                }
            }
            return null;
        }
    }

    public static enum LogicMethod implements EnumsCode {
        /**
         * value is the stored code, text a resource key for the label, and logical the operator
         * symbol, such as "||" for code "1".
         */
        And("0", "and", "&&"), Or("1", "or", "||");

        private String value;

        private String text;

        private String logical;

        private LogicMethod(String value, String text, String logical) {
            this.value = value;
            this.text = text;
            this.logical = logical;
        }

        public String getValue() {
            return this.value;
        }

        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public String getLogical() {
            return this.logical;
        }

        /**
         * Looks up by code, not by name: "1" returns Or, "or" returns null.
         */
        public static LogicMethod getWithMethodByKey(String withMethodKey) {
            if (StringUtils.isBlank(withMethodKey)) {
                return null;
            }
            LogicMethod[] enums = LogicMethod.values();
            for (LogicMethod e : enums) {
                if (e.getValue().equals(withMethodKey)) {
                    return e;
                }
            }
            return null;
        }
    }

    public static enum Brackets implements EnumsCode {
        /**
         * Codes "0" and "1" map to the left and right bracket; the bracket character is also what
         * getText passes to ResourceUtil.
         */
        left("0", "("), right("1", ")");

        private String value;

        private String text;

        private Brackets(String value, String text) {
            this.value = value;
            this.text = text;
        }

        public String getValue() {
            return this.value;
        }

        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public static Brackets getBracketsByKey(String BracketsKey) {
            if (StringUtils.isBlank(BracketsKey)) {
                return null;
            }
            Brackets[] enums = Brackets.values();
            for (Brackets e : enums) {
                if (e.getValue().equals(BracketsKey)) {
                    return e;
                }
            }
            return null;
        }
    }

    public static enum CompareEnum implements EnumsCode {
        /**
         * Codes "1" to "8"; text is the operator symbol or label passed to ResourceUtil, so
         * getCompareEnumByKey("6") gives include.
         */
        great("1", ">"), goe("2", ">="), less("3", "<"), loe("4", "<="), equal("5",
                "=="), include("6", "包含"), noinclude("7", "不包含"), noequal("8", "!=");

        private String value;

        private String text;

        private CompareEnum(String value, String text) {
            this.value = value;
            this.text = text;
        }

        public String getValue() {
            return this.value;
        }

        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public static CompareEnum getCompareEnumByKey(String CompareEnumKey) {
            if (StringUtils.isBlank(CompareEnumKey)) {
                return null;
            }
            CompareEnum[] enums = CompareEnum.values();
            for (CompareEnum e : enums) {
                if (e.getValue().equals(CompareEnumKey)) {
                    return e;
                }
            }
            return null;
        }
    }
    
    public static enum AutoBindMapperType{
    	/**
    	 * transKey differs from the name for email and mobile, which map to extAttr2 and extAttr1.
    	 */
    	account("account"),
    	code("code"),
    	email("extAttr2"),
    	mobile("extAttr1");
    	
    	private String transKey;
    	
    	AutoBindMapperType(String transKey){
    		this.transKey = transKey;
    	}
    	
    	/**
    	 * Matches the constant name exactly, not transKey: "email" returns email, while "Email" or
    	 * "extAttr2" returns null.
    	 */
    	public static AutoBindMapperType getEnum(String name){
    		if(StringUtils.isNotBlank(name)){
    			AutoBindMapperType[] typs = AutoBindMapperType.values();
    			for (int i = 0; i < typs.length; i++) {
    				if(name.equals(typs[i].name())){
    					return typs[i];
    				}
    			}
    		}
    		return null;
    	}

		public String getTransKey() {
			return transKey;
		}
    }

}
