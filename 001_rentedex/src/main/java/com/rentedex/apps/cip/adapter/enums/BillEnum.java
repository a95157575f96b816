/*
 * Groups four enums of preset field entries for purchase requests, sales orders, purchase orders
 * and contracts. Each constant holds a key string, a Chinese label in type and a default value
 * kept as a string, with an empty string meaning no preset. Constants are named d1, d2 and so on,
 * and values() returns them in that declared order. The key string, not the constant name, is what
 * identifies an entry.
 */
package com.rentedex.apps.cip.adapter.enums;

public class BillEnum {
    /**
     * Purchase request entries; d9's label lists source codes 1 to 5, and its default "5" is the
     * one the label marks as the default.
     */
    public static enum PurchaseReqEnum{
        d1("dpraydate","请购日期",""),
        d2("cbilltypecode","单据类型","20"),
        d3("ccustomerid","销售客户",""),
        d4("coperator","操作员",""),
        d5("coperatoridnow","操作员",""),
        /**
         * The label records that this value equals coperator; the enum stores only the text, and
         * nothing here keeps the two equal.
         */
        d6("cuserid","操作员=coperator",""),
        d7("headEditStatus","表头编辑状态","0"),
        d8("ibillstatus","单据状态","0"),
        d9("ipraysource","请购来源1MO 2SFC 3销售订单 4库存订货点 5手工录入(缺省)","5"),
        d10("nversion","版本号","1"),
        d11("pk_corp","公司",""),
        d12("vmemo","备注",""),
        d13("billtype","单据类型","20");
        /**
         * Parameter order is key, label, default value, matching the constant arguments above.
         */
        private PurchaseReqEnum(String key, String type, String value) {
            this.key = key;
            this.type = type;
            this.value = value;
        }
        /**
         * Package-private and assigned only in the constructor.
         */
        String key;
        String type;
        String value;

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }
    }
    /**
     * Sales order entries; the date labels state the YYYY-MM-DD format, and d16's label lists
     * status codes 0 to 8 with "1" as the default.
     */
    public static enum SalesOrderEnum{
        d1("creceipttype","单据类型","30"),
        d2("dbilldate","单据日期YYYY-MM-DD",""),
        d3("ccustomerid","客商管理档案ID",""),
        d4("cdeptid","部门档案ID",""),
        d5("cemployeeid","业务员档案ID",""),
        d6("coperatorid","制单人:人员档案ID",""),
        d7("csalecorpid","销售组织ID",""),
        d8("ccalbodyid","库存组织ID",""),
        d9("creceiptcustomerid","收货单位客商管理档案ID",""),
        d10("creceiptcorpid","开票单位客商管理档案ID",""),
        d11("ndiscountrate","整单折扣",""),
        d12("bfreecustflag","是否散户","N"),
        d13("ibalanceflag","结算标志","0"),
        d14("dmakedate","制单日期YYYY-MM-DD",""),
        d15("pk_corp","采购公司",""),
        d16("fstatus","状态0无状态,1自由,2审批,3冻结,4关闭,5作废,6结束,7正在审批,8审批未通过","1"),
        d17("vnote","备注",""),
        d18("billtype","单据类型","");
        /**
         * Fields are declared in value, type, key order, but the constructor still takes key,
         * type, value.
         */
        String value;
        String type;
        String key;

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }
        private SalesOrderEnum(String key, String type, String value) {
            this.key = key;
            this.type = type;
            this.value = value;
        }
    }
    /**
     * Purchase order entries; flag defaults are "Y" or "N" strings.
     */
    public static enum PurchaseOrderEnum{
        d1("cbiztype","业务类型",""),
        d2("dorderdate","订单日期",""),
        d3("bdeliver","是否发运","N"),
        d4("bislatest","最否最新版本","Y"),
        d5("bisreplenish","是否补货","Y"),
        d6("breturn","是否退货","N"),
        d7("caccountyear","会计年度",""),
        d8("cdeptid","采购部门",""),
        d9("cemployeeid","采购员",""),
        d10("coperator","操作员",""),
        d11("cpurorganization","采购组织",""),
        d12("cvendorbaseid","供应商",""),
        d13("forderstatus","订单单据状态","0"),
        d14("nversion","版本号","1"),
        d15("pk_corp","采购公司",""),
        d16("vmemo","备注",""),
        d17("billtype","单据类型","21");

        String value;
        String type;
        String key;

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }
        private PurchaseOrderEnum(String key, String type, String value) {
            this.key = key;
            this.type = type;
            this.value = value;
        }
    }
    /**
     * Contract entries; d6 presets the currency to "CNY", and most of the other entries have no
     * preset.
     */
    public static enum ContractEnum{
        d1("actualvalidate","实际生效日期",""),
        d2("actualinvalidate","实际终止日期",""),
        d3("ct_code","合同编码",""),
        d4("ct_name","合同名称",""),
        d5("ctflag","合同状态","0"),
        d6("currid","币种","CNY"),
        d7("currrate","折本汇率",""),
        d8("custid","客商",""),
        d9("ifearly","是否期初","N"),
        d10("invallidate","计划失效日期",""),
        d11("iprintcount","打印次数",""),
        d12("operdate","制单日期",""),
        d13("operid","制单人",""),
        d14("pk_ct_type","类型定义主键",""),
        d15("subscribedate","合同签订日期",""),
        d16("valdate","计划生效日期",""),
        d17("activeflag","激活状态",""),
        d18("clastoperatorid","最后修改人",""),
        d19("nprepaylimitmny","预付款限额",""),
        d20("nprepaymny","预付款",""),
        d21("pk_corp","采购公司","");

        String value;
        String type;
        String key;

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }
        private ContractEnum(String key, String type, String value) {
            this.key = key;
            this.type = type;
            this.value = value;
        }
    }
}
