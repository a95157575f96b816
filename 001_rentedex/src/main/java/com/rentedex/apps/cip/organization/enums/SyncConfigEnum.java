/*
 * Fixed table of 35 personnel attributes. Each constant carries a numeric value, an English field
 * name, a Chinese label and three integer attributes, all exposed through getters. The constants
 * are declared with values 1 through 35 in order, so value equals ordinal() + 1 unless setValue
 * changes it. Unlike the other enums here, it does not implement EnumsCode and has no getText, so
 * the Chinese label is read directly through getCn.
 */
package com.rentedex.apps.cip.organization.enums;

public enum SyncConfigEnum {

	userdName(1,"userdName","曾用名",2,2,1),
	age(2,"age","年龄",2,2,1),
	gender(3,"gender","性别",0,2,2),
	birthday(4,"birthday","出生日期",0,2,2),
	nation(5,"nation","民族",2,2,1),
	birthplace(6,"birthplace","籍贯",2,2,1),
	id_card(7,"id_card","身份证/护照",0,2,1),
    marriage(8,"marriage","婚姻状态",2,2,1),
    work_starting_date(9,"work_starting_date","入职时间",0,2,2),
    work_time(10,"work_time","工龄",2,2,1),
	specialty(11,"specialty","专业",2,2,1),
	hobby(12,"hobby","业余爱好",2,2,1),
	record_wage(13,"record_wage","档案工资",2,2,1),
	E_mail(14,"E_mail","电子邮件",0,2,2),
	office_num(15,"office_num","办公电话",0,2,2),
	tel_number(16,"tel_number","手机号",0,2,2),
	address(17,"address","家庭地址",0,2,2),
	post_code(18,"post_code","邮编",0,2,2),
	website(19,"website","个人网页",0,2,2),
	blog(20,"blog","博客",0,2,2),
	/**
	 * The en string here is upper-case "QQ", and on the next constant "MSN", so for these two
	 * getEn differs from the constant name; for every other constant it matches.
	 */
	qq(21,"QQ","QQ",2,2,2),
	msn(22,"MSN","MSN",2,2,2),
	weibo(23,"weibo","微博",0,2,2),
	weixin(24,"weixin","微信",0,2,2),
	location(25,"location","工作地",2,2,2),
	reporter(26,"reporter","汇报人",0,2,2),
	degree(27,"degree","最高学历",0,2,2),
	post_address(28,"post_address","通讯地址",0,2,2),
	political_status(29,"political_status","政治面貌",0,2,2),
	yearsOFservice(30,"yearsOFservice","工作年限",2,2,2),
	Ext_attr_1(31,"Ext_attr_1","扩展属性1",2,2,2),
	Ext_attr_2(32,"Ext_attr_2","扩展属性2",2,2,2),
	Ext_attr_3(33,"Ext_attr_3","扩展属性3",2,2,2),
	Ext_attr_4(34,"Ext_attr_4","扩展属性4",2,2,2),
	Ext_attr_5(35,"Ext_attr_5","扩展属性5",2,2,2);

    
	private int value;
	private String cn;
	private String en;
	/**
	 * As declared, att1 is 0 or 2, att2 is 2 on every constant, and att3 is 1 or 2.
	 */
	private int att1;
	private int att2;
	private int att3;

    SyncConfigEnum (int value,String en,String cn,int att1,int att2,int att3 ){
        this.value = value;
        this.en = en;
        this.cn = cn;
        this.att1 = att1;
        this.att2 = att2;
        this.att3 = att3;
    }
    
    public int getValue(){
        return this.value;
    }
    
    public String getCn(){
        return this.cn;
    }

	public String getEn() {
		return en;
	}

	/**
	 * Setters write to the single shared instance of each constant, so a change is seen by every
	 * caller in the JVM, including through values().
	 */
	public void setValue(int value) {
		this.value = value;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public int getAtt1() {
		return att1;
	}

	public int getAtt2() {
		return att2;
	}

	public int getAtt3() {
		return att3;
	}

	public void setAtt1(int att1) {
		this.att1 = att1;
	}

	public void setAtt2(int att2) {
		this.att2 = att2;
	}

	public void setAtt3(int att3) {
		this.att3 = att3;
	}
    
}
