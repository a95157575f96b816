/*
 * Defines the fixed field metadata for an organization sync, all as nested enums. Two int-keyed
 * enums pick an entry type. Eight field enums cover group, unit, department, post, level, person
 * base, person and person part; each constant carries a field key, a resource key for its label, a
 * WhetherEnum flag, a resource key for a description and a data-type string. Two more enums give
 * middle-table names and map entity keys to class names. Label and description getters pass the
 * stored resource key to ResourceUtil.getString on every read, with no caching here, while setters
 * overwrite the stored key on the shared constant.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.apps.cip.thirdpartyinterface.util.ParamDataType;
import com.rentedex.apps.cip.thirdpartyinterface.util.WhetherEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * Has no fields or methods of its own. Every member is a nested enum, which Java makes implicitly
 * static, so callers reach them as CipEnumUtils.X without an instance.
 */
public class CipEnumUtils {
    /**
     * 同步方案入口类型的枚举
     */
    public enum ERPOrgEntityEnum {
        /**
         * For every constant here, key equals ordinal(): group is 0, unit 1, level 2, department
         * 3, post 4, people 5. That match holds only while the constants keep this order, so
         * reordering or inserting one changes ordinal() but not key.
         */
        group(0,"cip.organization.erp.group"),
        unit(1,"cip.organization.erp.unit"),
        level(2,"cip.organization.erp.level"),
        department(3,"cip.organization.erp.dept"),
        post(4,"cip.organization.erp.post"),
        /**
         * The comma before the semicolon is legal Java and adds no constant.
         */
        people(5,"cip.organization.erp.person"),;

        /**
         * key has no setter, so it is fixed once the constant is built. name has a setter, and it
         * stores a resource key rather than display text.
         */
        private int key;
        private String name;

        private ERPOrgEntityEnum(int key, String name) {
            this.key = key;
            this.name = name;
        }

        /**
         * getKey() and key() return the same field, so callers may use either.
         */
        public int getKey() {
            return key;
        }

        public int key() {
            return this.key;
        }

        public String getName() {
            // Resolves the stored resource key through ResourceUtil on each call, so it returns
            // resolved text, not the key. No getter here exposes the raw key.
            return ResourceUtil.getString(this.name);
        }

        /**
         * Each enum constant is a single JVM-wide instance, so this overwrites the key for every
         * user of the constant. Later getName() calls resolve the new value as a resource key, so
         * pass a key, not ready-made text.
         */
        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * 同步方案初始化入口类型的枚举
     */
    public enum SchemeInitTypeEnum {
        /**
         * Keys here start at 1, so key equals ordinal()+1: group 1, unit 2, department 3. Group is
         * 1 here but 0 in ERPOrgEntityEnum, while department is 3 in both, so the two enums' int
         * keys must not be mixed. The three label keys are the same resource keys used by the
         * matching ERPOrgEntityEnum constants.
         */
        group(1,"cip.organization.erp.group"),
        unit(2,"cip.organization.erp.unit"),
        department(3,"cip.organization.erp.dept"),;

        private int key;
        private String name;

        /**
         * Stores the arguments as given, with no checks. Both fields can still change afterwards,
         * key only through this constructor and name through setName.
         */
        private SchemeInitTypeEnum(int key, String name) {
            this.key = key;
            this.name = name;
        }

        public int getKey() {
            return key;
        }

        public int key() {
            return this.key;
        }

        /**
         * Resolution happens per call, like ERPOrgEntityEnum.getName; the two enums share label
         * keys, so group, unit and department read the same in both.
         */
        public String getName() {
            return ResourceUtil.getString(this.name);
        }

        /**
         * Overwrites the shared constant's resource key for all callers, as in
         * ERPOrgEntityEnum.setName.
         */
        public void setName(String name) {
            this.name = name;
        }

    }

    //集团枚举
    public enum CipOrgGroupEnum{
        //key       名称                  是否必填        描述      数据类型
        id("id","cip.org.sync.config.jk.groupid", WhetherEnum.is,"",ParamDataType.string.getValue()),
        /**
         * Of the eight group fields, only id, name and code pass WhetherEnum.is. The other five
         * pass WhetherEnum.not. Each constant's key string equals its constant name, so
         * valueOf(getKey()) returns the same constant.
         */
        name("name","org.group_form.name.label", WhetherEnum.is,"",ParamDataType.string.getValue()),
        code("code","org.group_form.code.label",WhetherEnum.is,"",ParamDataType.string.getValue()),
        shortName("shortName","org.group_form.shortname.label",WhetherEnum.not,"",ParamDataType.string.getValue()),
        parentId("parentId","cip.org.sync.config.jk.parentid",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * isEnabled and isDeleted are typed decimal and updateTime is typed date; these three are
         * the only group fields with a non-empty description key. The same three keys, types and
         * description keys recur in most of the enums below.
         */
        isEnabled("isEnabled","org.account_form.enable.label",WhetherEnum.not,"cip.org.sync.config.jk.person.d11",ParamDataType.decimal.getValue()),
        isDeleted("isDeleted","cip.org.sync.config.jk.isdelete",WhetherEnum.not,"cip.org.sync.config.jk.person.d12",ParamDataType.decimal.getValue()),
        updateTime("updateTime","cip.org.sync.config.jk.stamp",WhetherEnum.not,"cip.org.sync.config.jk.person.d13",ParamDataType.date.getValue()),
        ;

        /**
         * dataType receives the String returned by ParamDataType.getValue() when the constant is
         * created, not the ParamDataType itself. Comparisons against it must therefore use those
         * string values.
         */
        private CipOrgGroupEnum(String key, String text, WhetherEnum isRequired,
                                String descript,String dataType) {
            this.key = key;
            this.text = text;
            this.isRequired = isRequired;
            this.descript = descript;
            this.dataType=dataType;
        }

        /**
         * These fields are declared after the constructor, which Java allows. The constant list
         * above sets every one of them once, at class initialization.
         */
        private String key;
        private String text;
        private WhetherEnum isRequired;
        private String descript;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Returns ResourceUtil's result for the stored label key, not the key itself, so it cannot
         * be used to rebuild the constant list.
         */
        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public WhetherEnum getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(WhetherEnum isRequired) {
            this.isRequired = isRequired;
        }

        /**
         * Five of the eight group constants store an empty description. The value is passed to
         * ResourceUtil.getString exactly as stored, with no empty check in this code.
         */
        public String getDescript() {
            return ResourceUtil.getString(this.descript);
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        /**
         * Unlike getText and getDescript, this returns the stored string as is, with no resource
         * lookup.
         */
        public String getDataType() {
            return dataType;
        }
        /**
         * Accepts any string; nothing here checks it against ParamDataType values, and the change
         * is seen by every user of the constant.
         */
        public void setDataType(String dataType) {
            this.dataType = dataType;
        }
    }

    //单位枚举
    public enum CipOrgUnitEnum{
        /**
         * The unit fields have the group shape plus groupId: nine constants, of which id, name and
         * code are required. Here too every key string equals its constant name.
         */
        id("id","cip.organization.erp.unitId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        name("name","org.account_form.name.label",	WhetherEnum.is,"",ParamDataType.string.getValue()),
        code("code","org.account_form.code.label",WhetherEnum.is,"",ParamDataType.string.getValue()),
        shortName("shortName","cip.org.sync.config.jk.unitshort",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * groupId uses the same label key as the group enum's id, so both read the same. It is not
         * required here.
         */
        groupId("groupId","cip.org.sync.config.jk.groupid",WhetherEnum.not,"",ParamDataType.string.getValue()),
        parentId("parentId","cip.org.sync.config.jk.parentid",WhetherEnum.not,"",ParamDataType.string.getValue()),
        isEnabled("isEnabled","org.account_form.enable.label",WhetherEnum.not,"cip.org.sync.config.jk.person.d11",ParamDataType.decimal.getValue()),
        isDeleted("isDeleted","cip.org.sync.config.jk.isdelete",WhetherEnum.not,"cip.org.sync.config.jk.person.d12",ParamDataType.decimal.getValue()),
        updateTime("updateTime","cip.org.sync.config.jk.stamp",WhetherEnum.not,"cip.org.sync.config.jk.person.d13",ParamDataType.date.getValue()),
        ;

        /**
         * Copies the five arguments unchanged, including the dataType string fixed at class
         * initialization.
         */
        private CipOrgUnitEnum(String key, String text, WhetherEnum isRequired, String descript,
                               String dataType) {
            this.key = key;
            this.text = text;
            this.isRequired = isRequired;
            this.descript = descript;
            this.dataType = dataType;
        }

        private String key;
        private String text;
        private WhetherEnum isRequired;
        private String descript;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Resolves the label key on each call.
         */
        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public WhetherEnum getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(WhetherEnum isRequired) {
            this.isRequired = isRequired;
        }

        /**
         * Only isEnabled, isDeleted and updateTime carry a description key in this enum. The other
         * six store an empty one, which is passed on unchanged.
         */
        public String getDescript() {
            return ResourceUtil.getString(this.descript);
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getDataType() {
            return dataType;
        }

        /**
         * Mutates the shared constant, so a change made for one caller affects every later reader
         * of getDataType.
         */
        public void setDataType(String dataType) {
            this.dataType = dataType;
        }
    }

    //部门枚举
    public enum CipOrgDepartmentEnum{
        /**
         * The ten department fields require only id, name and code. The other seven pass
         * WhetherEnum.not.
         */
        id("id","cip.organization.erp.deptId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        name("name","org.dept_form.name.label",WhetherEnum.is,"",ParamDataType.string.getValue()),
        code("code","cip.organization.erp.deptCode",WhetherEnum.is,"",ParamDataType.string.getValue()),
        /**
         * unitId and groupId store the same description key, so getDescript() returns the same
         * text for both.
         */
        unitId("unitId","cip.organization.erp.unitId",WhetherEnum.not,"cip.scheme.param.config.intef1.msg3",ParamDataType.string.getValue()),
        groupId("groupId","cip.org.sync.config.jk.groupid",WhetherEnum.not,"cip.scheme.param.config.intef1.msg3",ParamDataType.string.getValue()),
        parentId("parentId","cip.org.sync.config.jk.parentid",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * The key string matches the constant name exactly, spelling included. Any lookup by key
         * must use this form.
         */
        departmanagers("departmanagers","cip.organization.erp.deptManager",WhetherEnum.not,"cip.org.sync.config.jk.person.d2",ParamDataType.string.getValue()),
        isEnabled("isEnabled","org.account_form.enable.label",WhetherEnum.not,"cip.org.sync.config.jk.person.d11",ParamDataType.decimal.getValue()),
        isDeleted("isDeleted","cip.org.sync.config.jk.isdelete",WhetherEnum.not,"cip.org.sync.config.jk.person.d12",ParamDataType.decimal.getValue()),
        /**
         * The list ends in a plain semicolon with no trailing comma, unlike the enums above; both
         * forms compile the same.
         */
        updateTime("updateTime","cip.org.sync.config.jk.stamp",WhetherEnum.not,"cip.org.sync.config.jk.person.d13",ParamDataType.date.getValue());
        
        /**
         * Same five-field constructor as the other field enums, storing its arguments without
         * validation.
         */
        private CipOrgDepartmentEnum(String key, String text, WhetherEnum isRequired,
                                     String descript, String dataType) {
            this.key = key;
            this.text = text;
            this.isRequired = isRequired;
            this.descript = descript;
            this.dataType=dataType;
        }

        private String key;
        private String text;
        private WhetherEnum isRequired;
        private String descript;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * The label is looked up again on each call, not cached.
         */
        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public WhetherEnum getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(WhetherEnum isRequired) {
            this.isRequired = isRequired;
        }

        /**
         * departmanagers, isEnabled, isDeleted, updateTime, unitId and groupId have description
         * keys; id, name, code and parentId store empty ones.
         */
        public String getDescript() {
            return ResourceUtil.getString(this.descript);
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }
    }
    //岗位枚举
    public enum CipOrgPostEnum{
        //key 名称 是否必填 描述 数据类型
        id("id","cip.organization.erp.postId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        /**
         * Five of the nine post fields are required: id, name, code, entityId and isResponpost.
         * That makes it stricter than group, unit or department.
         */
        name("name","org.post_form.name",WhetherEnum.is,"",ParamDataType.string.getValue()),
        code("code","cip.organization.erp.postCode",WhetherEnum.is,"",ParamDataType.string.getValue()),
        /**
         * entityId is required and typed string. Its label key is the same one used for the level
         * enum's unitId.
         */
        entityId("entityId","cip.organization.erp.entityId",WhetherEnum.is,"cip.org.sync.config.jk.person.d3",ParamDataType.string.getValue()),
        deptId("deptId","cip.organization.erp.departmentId",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * isResponpost is required and typed string, while isEnabled and isDeleted below are typed
         * decimal.
         */
        isResponpost("isResponpost","cip.organization.erp.isResponpost",WhetherEnum.is,"cip.org.sync.config.jk.person.d15",ParamDataType.string.getValue()),
        isEnabled("isEnabled","org.account_form.enable.label",WhetherEnum.not,"cip.org.sync.config.jk.person.d11",ParamDataType.decimal.getValue()),
        isDeleted("isDeleted","cip.org.sync.config.jk.isdelete",WhetherEnum.not,"cip.org.sync.config.jk.person.d12",ParamDataType.decimal.getValue()),
        updateTime("updateTime","cip.org.sync.config.jk.stamp",WhetherEnum.not,"cip.org.sync.config.jk.person.d13",ParamDataType.date.getValue()),
        ;

        /**
         * Stores the arguments verbatim. The isRequired flag is kept as the WhetherEnum constant,
         * not converted to a boolean.
         */
        private CipOrgPostEnum(String key, String text, WhetherEnum isRequired, String descript,
                               String dataType) {
            this.key = key;
            this.text = text;
            this.isRequired = isRequired;
            this.descript = descript;
            this.dataType = dataType;
        }

        private String key;
        private String text;
        private WhetherEnum isRequired;
        private String descript;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Returns resolved text; callers needing the raw resource key have no getter for it.
         */
        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Returns the WhetherEnum value as stored. For this enum that is is for five constants and
         * not for four.
         */
        public WhetherEnum getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(WhetherEnum isRequired) {
            this.isRequired = isRequired;
        }

        /**
         * Only entityId, isResponpost, isEnabled, isDeleted and updateTime have non-empty
         * description keys here.
         */
        public String getDescript() {
            return ResourceUtil.getString(this.descript);
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getDataType() {
            return dataType;
        }

        /**
         * Replaces the type string on the shared constant; nothing restricts it to string, decimal
         * or date values.
         */
        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

    }

    //职务级别枚举
    public enum CipOrgLevelEnum{
        // key 名称   是否必填 描述   数据类型
        id("id","cip.organization.erp.jobId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        /**
         * Four of the eight level fields are required: id, name, code and unitId. Both name and
         * sort use label keys from the level form.
         */
        name("name","org.level_form.name.label.GOV",WhetherEnum.is,"",ParamDataType.string.getValue()),
        code("code","cip.organization.erp.jobCode",WhetherEnum.is,"",ParamDataType.string.getValue()),
        /**
         * sort is the only numeric-typed field in this enum besides isEnabled and isDeleted, and
         * it is not required.
         */
        sort("sort","org.level_form.levelId.label.GOV",WhetherEnum.not,"",ParamDataType.decimal.getValue()),
        /**
         * unitId is required here, unlike in the unit-scoped fields of department or person. Its
         * label key matches the post enum's entityId label.
         */
        unitId("unitId","cip.organization.erp.entityId",WhetherEnum.is,"cip.org.sync.config.jk.person.d4",ParamDataType.string.getValue()),
        isEnabled("isEnabled","org.account_form.enable.label",WhetherEnum.not,"cip.org.sync.config.jk.person.d11",ParamDataType.decimal.getValue()),
        isDeleted("isDeleted","cip.org.sync.config.jk.isdelete",WhetherEnum.not,"cip.org.sync.config.jk.person.d12",ParamDataType.decimal.getValue()),
        updateTime("updateTime","cip.org.sync.config.jk.stamp",WhetherEnum.not,"cip.org.sync.config.jk.person.d13",ParamDataType.date.getValue()),
        ;

        /**
         * Same constructor shape as the other field enums; no argument is checked for null or
         * emptiness.
         */
        private CipOrgLevelEnum(String key, String text, WhetherEnum isRequired, String descript,
                                String dataType) {
            this.key = key;
            this.text = text;
            this.isRequired = isRequired;
            this.descript = descript;
            this.dataType = dataType;
        }

        private String key;
        private String text;
        private WhetherEnum isRequired;
        private String descript;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Resolves the label key each time it is called.
         */
        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public WhetherEnum getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(WhetherEnum isRequired) {
            this.isRequired = isRequired;
        }

        /**
         * Description keys exist only for unitId, isEnabled, isDeleted and updateTime; the rest
         * store empty ones.
         */
        public String getDescript() {
            return ResourceUtil.getString(this.descript);
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getDataType() {
            return dataType;
        }

        /**
         * The change affects the single shared constant, not a copy.
         */
        public void setDataType(String dataType) {
            this.dataType = dataType;
        }
    }



    //人员基础信息枚举
    public enum CipOrgPersonbaseEnum{
        //   key 名称   是否必填 描述  数据类型
        id("id","cip.organization.erp.primaryKey",WhetherEnum.is,"",ParamDataType.string.getValue()),
        /**
         * The person-base list has thirty-seven constants, and only id is required. updateTime
         * comes second rather than last, so values() order differs from the other field enums, and
         * code walking values() meets it early.
         */
        updateTime("updateTime","cip.org.sync.config.jk.stamp",WhetherEnum.not,"cip.org.sync.config.jk.person.d13",ParamDataType.date.getValue()),
        userdName("userdName","cip.organization.erp.usedName",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * age, work_time and record_wage share one description key and are typed decimal. birthday
         * and work_starting_date share another and are typed date.
         */
        age("age","cip.organization.erp.age",WhetherEnum.not,"cip.org.sync.config.jk.person.d17",ParamDataType.decimal.getValue()),
        gender("gender","cip.organization.erp.gender",WhetherEnum.not,"cip.org.sync.config.jk.person.d5",ParamDataType.decimal.getValue()),

        birthday("birthday","org.memberext_form.base_fieldset.birthday",WhetherEnum.not,"cip.org.sync.config.jk.person.d19",ParamDataType.date.getValue()),
        nation("nation","org.memberext_form.base_fieldset.relational",WhetherEnum.not,"",ParamDataType.string.getValue()),
        birthplace("birthplace","cip.organization.erp.birthplace",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * Keys mix underscore and camel-case forms (id_card, tel_number, yearsOFservice, E_mail).
         * Lookups by key must match these exact strings.
         */
        id_card("id_card","org.memberext_form.base_fieldset.IDCard",WhetherEnum.not,"",ParamDataType.string.getValue()),
        marriage("marriage","cip.organization.erp.marriage",WhetherEnum.not,"cip.org.sync.config.jk.person.d6",ParamDataType.decimal.getValue()),

        work_starting_date("work_starting_date","member.hiredate",WhetherEnum.not,"cip.org.sync.config.jk.person.d19",ParamDataType.date.getValue()),
        work_time("work_time","cip.organization.erp.workingTime",WhetherEnum.not,"cip.org.sync.config.jk.person.d17",ParamDataType.decimal.getValue()),
        specialty("specialty","cip.organization.erp.specialty",WhetherEnum.not,"",ParamDataType.string.getValue()),
        hobby("hobby","cip.organization.erp.hobby",WhetherEnum.not,"",ParamDataType.string.getValue()),
        record_wage("record_wage","cip.organization.erp.recordWage",WhetherEnum.not,"cip.org.sync.config.jk.person.d17",ParamDataType.decimal.getValue()),

        E_mail("E_mail","member.email",WhetherEnum.not,"",ParamDataType.string.getValue()),
        tel_number("tel_number","member.mobile.phone",WhetherEnum.not,"",ParamDataType.string.getValue()),
        office_num("office_num","orgsync.org.user.communication.office",WhetherEnum.not,"",ParamDataType.string.getValue()),
        address("address","cip.organization.erp.address",WhetherEnum.not,"",ParamDataType.string.getValue()),
        post_code("post_code","org.account_form.zipCode.label",WhetherEnum.not,"",ParamDataType.string.getValue()),

        website("website","cip.organization.erp.website",WhetherEnum.not,"",ParamDataType.string.getValue()),
        blog("blog","cip.organization.erp.blog",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * This is the one constant whose key string differs from its name: the key is "QQ" but the
         * constant is qq, so valueOf(getKey()) throws IllegalArgumentException here. Its label and
         * msn's label are passed to ResourceUtil as keys like any other.
         */
        qq("QQ","QQ",WhetherEnum.not,"",ParamDataType.string.getValue()),
        msn("msn","MSN",WhetherEnum.not,"",ParamDataType.string.getValue()),
        weibo("weibo","cip.organization.erp.weibo",WhetherEnum.not,"",ParamDataType.string.getValue()),

        weixin("weixin","cip.organization.erp.weChat",WhetherEnum.not,"",ParamDataType.string.getValue()),
        location("location","member.location",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * reporter is typed string with a description key. degree and political_status below are
         * typed decimal, each with its own description key.
         */
        reporter("reporter","member.report2",WhetherEnum.not,"cip.org.sync.config.jk.person.d7",ParamDataType.string.getValue()),
        degree("degree","org.memberext_form.base_fieldset.edu_level",WhetherEnum.not,"cip.org.sync.config.jk.person.d8",ParamDataType.decimal.getValue()),
        post_address("post_address","cip.organization.erp.postaddress",WhetherEnum.not,"",ParamDataType.string.getValue()),

        political_status("political_status","org.memberext_form.base_fieldset.political_position",WhetherEnum.not,"cip.org.sync.config.jk.person.d9",ParamDataType.decimal.getValue()),
        /**
         * yearsOFservice is typed decimal but stores an empty description, unlike the other
         * decimal fields in this enum.
         */
        yearsOFservice("yearsOFservice","cip.organization.erp.yearsofservice",WhetherEnum.not,"",ParamDataType.decimal.getValue()),
        /**
         * The five Ext_attr slots are all string-typed, optional and without description. They
         * differ only in key and label key.
         */
        Ext_attr_1("Ext_attr_1","cip.organization.erp.extAttr1",WhetherEnum.not,"",ParamDataType.string.getValue()),
        Ext_attr_2("Ext_attr_2","cip.organization.erp.extAttr2",WhetherEnum.not,"",ParamDataType.string.getValue()),
        Ext_attr_3("Ext_attr_3","cip.organization.erp.extAttr3",WhetherEnum.not,"",ParamDataType.string.getValue()),

        Ext_attr_4("Ext_attr_4","cip.organization.erp.extAttr4",WhetherEnum.not,"",ParamDataType.string.getValue()),
        Ext_attr_5("Ext_attr_5","cip.organization.erp.extAttr5",WhetherEnum.not,"",ParamDataType.string.getValue()),
        ;



        /**
         * Stores the five values unchanged. As in every field enum here, the data type string is
         * whatever ParamDataType returned at class initialization.
         */
        private CipOrgPersonbaseEnum(String key, String text, WhetherEnum isRequired,
                                     String descript, String dataType) {
            this.key = key;
            this.text = text;
            this.isRequired = isRequired;
            this.descript = descript;
            this.dataType = dataType;
        }

        private String key;
        private String text;
        private WhetherEnum isRequired;
        private String descript;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Resolves the label key on each call; for qq and msn the resolved text depends entirely
         * on what ResourceUtil does with those keys.
         */
        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public WhetherEnum getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(WhetherEnum isRequired) {
            this.isRequired = isRequired;
        }

        /**
         * Twelve of the thirty-seven constants store a non-empty description key. The rest pass an
         * empty string through to ResourceUtil.
         */
        public String getDescript() {
            return ResourceUtil.getString(this.descript);
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getDataType() {
            return dataType;
        }

        /**
         * Changes the type string seen by every later reader of this shared constant.
         */
        public void setDataType(String dataType) {
            this.dataType = dataType;
        }
    }

    //人员信息表枚举
    public enum CipOrgPersonEnum{
        //key          名称                     是否必填         描述        数据类型
        id("id","cip.organization.erp.personId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        /**
         * Of the fifteen person fields, five are required: id, state, name, code and postId.
         * personBaseId is optional but has its own description key.
         */
        personBaseId("personBaseId","cip.organization.erp.personBaseId",WhetherEnum.not,"cip.org.sync.config.jk.person.d23",ParamDataType.string.getValue()),
        /**
         * state is required and typed decimal, with a description key of its own.
         */
        state("state","org.member_form.member.state",WhetherEnum.is,"cip.org.sync.config.jk.person.d10",ParamDataType.decimal.getValue()),
        name("name","cip.organization.erp.personName",WhetherEnum.is,"",ParamDataType.string.getValue()),
        loginName("loginName","cip.org.sync.config.jk.loginname",WhetherEnum.not,"",ParamDataType.string.getValue()),

        code("code","cip.organization.erp.personCode",WhetherEnum.is,"",ParamDataType.string.getValue()),
        deptId("deptId","cip.organization.erp.locationDepartment",WhetherEnum.not,"",ParamDataType.string.getValue()),
        /**
         * unitId and groupId have different description keys here, whereas department's unitId and
         * groupId share one.
         */
        unitId("unitId","cip.organization.erp.unitId",WhetherEnum.not,"cip.scheme.param.config.intef1.msg4",ParamDataType.string.getValue()),
        groupId("groupId","cip.org.sync.config.jk.groupid",WhetherEnum.not,"cip.scheme.param.config.intef1.msg5",ParamDataType.string.getValue()),
        levelId("levelId","cip.organization.erp.levelId",WhetherEnum.not,"",ParamDataType.string.getValue()),

        /**
         * postId is required while deptId, unitId, groupId and levelId are not.
         */
        postId("postId","cip.organization.erp.postId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        isEnabled("isEnabled","org.account_form.enable.label",WhetherEnum.not,"cip.org.sync.config.jk.person.d11",ParamDataType.decimal.getValue()),
        isDeleted("isDeleted","cip.org.sync.config.jk.isdelete",WhetherEnum.not,"cip.org.sync.config.jk.person.d12",ParamDataType.decimal.getValue()),
        /**
         * isFinish is typed decimal and optional, with its own description key. It appears here
         * and in the person-part enum, with a different label and description key in each.
         */
        isFinish("isFinish","cip.organization.erp.jobEndType",WhetherEnum.not,"cip.org.sync.config.jk.person.d14",ParamDataType.decimal.getValue()),
        updateTime("updateTime","cip.org.sync.config.jk.stamp",WhetherEnum.not,"cip.org.sync.config.jk.person.d13",ParamDataType.date.getValue()),
        ;

        /**
         * Copies the arguments with no checks, like every field-enum constructor here.
         */
        private CipOrgPersonEnum(String key, String text, WhetherEnum isRequired, String descript,
                                 String dataType) {
            this.key = key;
            this.text = text;
            this.isRequired = isRequired;
            this.descript = descript;
            this.dataType = dataType;
        }

        private String key;
        private String text;
        private WhetherEnum isRequired;
        private String descript;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Resolves the stored label key at each call.
         */
        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public WhetherEnum getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(WhetherEnum isRequired) {
            this.isRequired = isRequired;
        }

        /**
         * Eleven of the fifteen constants carry a description key. id, name, loginName, code,
         * deptId, levelId and postId do not.
         */
        public String getDescript() {
            return ResourceUtil.getString(this.descript);
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getDataType() {
            return dataType;
        }
        /**
         * Mutates the shared constant; there is no validation of the new type string.
         */
        public void setDataType(String dataType) {
            this.dataType = dataType;
        }
    }

    //人员兼岗表
    public enum CipOrgPersonpartEnum{
        //key           名称                   是否必填          描述   数据类型
        id("id","cip.organization.erp.primaryKey",WhetherEnum.is,"cip.org.sync.config.jk.person.d29",ParamDataType.string.getValue()),
        /**
         * Of the nine person-part fields, five are required: id, personId, deptId, unitId and
         * postId. Only levelId, isDeleted, isFinish and updateTime are optional, and there is no
         * isEnabled field.
         */
        personId("personId","cip.organization.erp.personId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        deptId("deptId","cip.organization.erp.partDeptId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        unitId("unitId","cip.organization.erp.partUnitId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        levelId("levelId","cip.organization.erp.partJobId",WhetherEnum.not,"",ParamDataType.string.getValue()),
        postId("postId","cip.organization.erp.partPostId",WhetherEnum.is,"",ParamDataType.string.getValue()),
        isDeleted("isDeleted","cip.org.sync.config.jk.isdelete",WhetherEnum.not,"cip.org.sync.config.jk.person.d12",ParamDataType.decimal.getValue()),
        /**
         * isFinish here uses a different label and description key from the person enum's
         * isFinish.
         */
        isFinish("isFinish","cip.organization.erp.partIsOver",WhetherEnum.not,"cip.org.sync.config.jk.person.d28",ParamDataType.decimal.getValue()),
        /**
         * The last constant has no trailing comma; the semicolon on the next line closes the list.
         */
        updateTime("updateTime","cip.org.sync.config.jk.stamp",WhetherEnum.not,"cip.org.sync.config.jk.person.d13",ParamDataType.date.getValue())
        ;

        /**
         * Stores the arguments as given. Only id among the required fields carries a description
         * key.
         */
        private CipOrgPersonpartEnum(String key, String text, WhetherEnum isRequired,
                                     String descript, String dataType) {
            this.key = key;
            this.text = text;
            this.isRequired = isRequired;
            this.descript = descript;
            this.dataType = dataType;
        }

        private String key;
        private String text;
        private WhetherEnum isRequired;
        private String descript;
        private String dataType;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Returns resolved label text on each call.
         */
        public String getText() {
            return ResourceUtil.getString(this.text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public WhetherEnum getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(WhetherEnum isRequired) {
            this.isRequired = isRequired;
        }

        /**
         * id, isDeleted, isFinish and updateTime carry description keys. personId, deptId, unitId,
         * levelId and postId store empty ones.
         */
        public String getDescript() {
            return ResourceUtil.getString(this.descript);
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getDataType() {
            return dataType;
        }

        /**
         * The new type string applies to the shared constant for all callers.
         */
        public void setDataType(String dataType) {
            this.dataType = dataType;
        }
    }




    /**
     * 中间表名称的枚举
     */
    public enum CipOrgInterfaceMiddleTableEnum{
        /**
         * The eight constants carry no fields, so the table name is the constant's own name()
         * string. Renaming a constant changes that string. The order is group, unit, department,
         * post, job, person base, person and person part.
         */
        MID_ORG_GROUP_JK,MID_ORG_UNIT_JK,MID_ORG_DEPARTMENT_JK,MID_ORG_POST_JK,MID_ORG_JOB_JK
        ,MID_ORG_PERSON_BASE_JK,MID_ORG_PERSON_JK,MID_ORG_PERSON_PART_JK;
    }

    /**
     * 接口实体的枚举
     */
    public enum CipOrgInterfaceTypeEnum{
        /**
         * For all eight constants the key equals the constant name. Their order runs level,
         * person, personbase, which differs from the middle-table enum, where job comes before
         * person base and then person, so ordinals at the same position do not always correspond.
         */
        group("group","com.rentedex.apps.cip.organization.bo.ERPOrgGroup"),
        unit("unit","com.rentedex.apps.cip.organization.bo.ERPOrgUnit"),
        department("department","com.rentedex.apps.cip.organization.bo.ERPOrgDept"),
        post("post","com.rentedex.apps.cip.organization.bo.ERPOrgPost"),
        level("level","com.rentedex.apps.cip.organization.bo.ERPOrgLevel"),
        person("person","com.rentedex.apps.cip.organization.bo.ERPOrgPerson"),
        personbase("personbase","com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase"),
        /**
         * This constant's key is personpart, but its class name does not follow the ERPOrg plus
         * key pattern that most of the others use.
         */
        personpart("personpart","com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost");
        
        /**
         * Stores both strings as given, with no check that the class name exists.
         */
        private CipOrgInterfaceTypeEnum(String key, String className) {
            this.key = key;
            this.className = className;
        }

        private String key;
        
        /**
         * className is a plain fully qualified string, not a Class reference, so the compiler does
         * not check that it matches a real class after a rename or move.
         */
        private String className;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Returns the stored name as is; turning it into a class is left to the caller.
         */
        public String getClassName() {
            return className;
        }

        /**
         * Overwrites the class name on the shared constant, so every later getClassName() call
         * anywhere sees the new value.
         */
        public void setClassName(String className) {
            this.className = className;
        }
        
    }
}
