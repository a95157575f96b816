package com.rentedex.apps.cip.organization.bo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The base details of a third-party person (table MID_ORG_PERSON_BASE): the field names are the
 * keys of CipEnumUtils.CipOrgPersonbaseEnum, which the scheme's personnel settings and the
 * interface mapping name; the map constructor reads the table's columns (lower-cased).
 */
public class ERPOrgPersonBase extends ERPOrgEntity {

    private static final long serialVersionUID = 2291736185018264950L;
    private String userdName;
    private Integer age;
    private Integer gender;
    private Date birthday;
    private String nation;
    private String birthplace;
    private String id_card;
    private Integer marriage;
    private Date work_starting_date;
    private Double work_time;
    private String specialty;
    private String hobby;
    private Double record_wage;
    private String E_mail;
    private String tel_number;
    private String office_num;
    private String address;
    private String post_code;
    private String website;
    private String blog;
    private String QQ;
    private String msn;
    private String weibo;
    private String weixin;
    private String location;
    private String reporter;
    private Integer degree;
    private String post_address;
    private Integer political_status;
    private Integer yearsOFservice;
    private String Ext_attr_1;
    private String Ext_attr_2;
    private String Ext_attr_3;
    private String Ext_attr_4;
    private String Ext_attr_5;

    public ERPOrgPersonBase() {
    }

    public ERPOrgPersonBase(Map<String, Object> p) {
        Object baseId = p.containsKey("person_baseid") ? p.get("person_baseid") : p.get("id");
        this.setId(baseId == null ? null : baseId.toString());
        this.setUpdateTime(toDate(p.get("update_time")));
        this.userdName = toText(p.get("used_name"));
        this.age = toInteger(p.get("age"));
        this.gender = toInteger(p.get("gender"));
        this.birthday = toDate(p.get("birthday"));
        this.nation = toText(p.get("nation"));
        this.birthplace = toText(p.get("birthplace"));
        this.id_card = toText(p.get("id_card"));
        this.marriage = toInteger(p.get("marriage"));
        this.work_starting_date = toDate(p.get("work_starting_date"));
        this.work_time = toDouble(p.get("working_time"));
        this.specialty = toText(p.get("specialty"));
        this.hobby = toText(p.get("hobby"));
        this.record_wage = toDouble(p.get("record_wage"));
        this.E_mail = toText(p.get("email"));
        this.tel_number = toText(p.get("telphone"));
        this.office_num = toText(p.get("officenumber"));
        this.address = toText(p.get("address"));
        this.post_code = toText(p.get("postalcode"));
        this.website = toText(p.get("website"));
        this.blog = toText(p.get("blog"));
        this.QQ = toText(p.get("qq"));
        this.msn = toText(p.get("msn"));
        this.weibo = toText(p.get("weibo"));
        this.weixin = toText(p.get("weixin"));
        this.location = toText(p.get("location"));
        this.reporter = toText(p.get("reporter"));
        this.degree = toInteger(p.get("degree"));
        this.post_address = toText(p.get("postaddress"));
        this.political_status = toInteger(p.get("politics"));
        this.yearsOFservice = toInteger(p.get("yearsofservice"));
        this.Ext_attr_1 = toText(p.get("ext_attr_1"));
        this.Ext_attr_2 = toText(p.get("ext_attr_2"));
        this.Ext_attr_3 = toText(p.get("ext_attr_3"));
        this.Ext_attr_4 = toText(p.get("ext_attr_4"));
        this.Ext_attr_5 = toText(p.get("ext_attr_5"));
    }

    private static String toText(Object v) {
        return v == null ? null : v.toString();
    }

    private static Integer toInteger(Object v) {
        if (v == null || v.toString().trim().isEmpty()) {
            return null;
        }
        return v instanceof Number ? ((Number) v).intValue() : new BigDecimal(v.toString().trim()).intValue();
    }

    private static Double toDouble(Object v) {
        if (v == null || v.toString().trim().isEmpty()) {
            return null;
        }
        return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString().trim());
    }

    private static Date toDate(Object v) {
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }

    public String getUserdName() {
        return userdName;
    }

    public void setUserdName(String userdName) {
        this.userdName = userdName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public Integer getMarriage() {
        return marriage;
    }

    public void setMarriage(Integer marriage) {
        this.marriage = marriage;
    }

    public Date getWork_starting_date() {
        return work_starting_date;
    }

    public void setWork_starting_date(Date work_starting_date) {
        this.work_starting_date = work_starting_date;
    }

    public Double getWork_time() {
        return work_time;
    }

    public void setWork_time(Double work_time) {
        this.work_time = work_time;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public Double getRecord_wage() {
        return record_wage;
    }

    public void setRecord_wage(Double record_wage) {
        this.record_wage = record_wage;
    }

    public String getE_mail() {
        return E_mail;
    }

    public void setE_mail(String E_mail) {
        this.E_mail = E_mail;
    }

    public String getTel_number() {
        return tel_number;
    }

    public void setTel_number(String tel_number) {
        this.tel_number = tel_number;
    }

    public String getOffice_num() {
        return office_num;
    }

    public void setOffice_num(String office_num) {
        this.office_num = office_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getMsn() {
        return msn;
    }

    public void setMsn(String msn) {
        this.msn = msn;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public Integer getDegree() {
        return degree;
    }

    public void setDegree(Integer degree) {
        this.degree = degree;
    }

    public String getPost_address() {
        return post_address;
    }

    public void setPost_address(String post_address) {
        this.post_address = post_address;
    }

    public Integer getPolitical_status() {
        return political_status;
    }

    public void setPolitical_status(Integer political_status) {
        this.political_status = political_status;
    }

    public Integer getYearsOFservice() {
        return yearsOFservice;
    }

    public void setYearsOFservice(Integer yearsOFservice) {
        this.yearsOFservice = yearsOFservice;
    }

    public String getExt_attr_1() {
        return Ext_attr_1;
    }

    public void setExt_attr_1(String Ext_attr_1) {
        this.Ext_attr_1 = Ext_attr_1;
    }

    public String getExt_attr_2() {
        return Ext_attr_2;
    }

    public void setExt_attr_2(String Ext_attr_2) {
        this.Ext_attr_2 = Ext_attr_2;
    }

    public String getExt_attr_3() {
        return Ext_attr_3;
    }

    public void setExt_attr_3(String Ext_attr_3) {
        this.Ext_attr_3 = Ext_attr_3;
    }

    public String getExt_attr_4() {
        return Ext_attr_4;
    }

    public void setExt_attr_4(String Ext_attr_4) {
        this.Ext_attr_4 = Ext_attr_4;
    }

    public String getExt_attr_5() {
        return Ext_attr_5;
    }

    public void setExt_attr_5(String Ext_attr_5) {
        this.Ext_attr_5 = Ext_attr_5;
    }
}
