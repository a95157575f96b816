package com.rentedex.apps.uc.entity;

public class MemberEntity
{
  private String member_id;
  private String name;
  private String code;
  private String is_internal;
  private String is_loginable;
  private String is_virtual;
  private String is_admin;
  private String is_assigned;
  private String type;
  private String state;
  private String is_enable;
  private String is_deleted;
  private String status;
  private String sort_id;
  private String org_department_id;
  private String org_post_id;
  private String org_level_id;
  private String org_account_id;
  private String description;
  private String mobile;
  private String telephone;
  private String email;
  private String communication;
  private String blog;
  private String website;
  private String postalcode;
  private String address;
  private String sex;
  private String photo;
  private String create_time;
  private String update_time;
  private String extPost;
  private String extLevel;
  
  public String getMember_id()
  {
    return this.member_id;
  }
  
  public void setMember_id(String member_id)
  {
    this.member_id = member_id;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getCode()
  {
    return this.code;
  }
  
  public void setCode(String code)
  {
    this.code = code;
  }
  
  public String getIs_internal()
  {
    return this.is_internal;
  }
  
  public void setIs_internal(String is_internal)
  {
    this.is_internal = is_internal;
  }
  
  public String getIs_loginable()
  {
    return this.is_loginable;
  }
  
  public void setIs_loginable(String is_loginable)
  {
    this.is_loginable = is_loginable;
  }
  
  public String getIs_virtual()
  {
    return this.is_virtual;
  }
  
  public void setIs_virtual(String is_virtual)
  {
    this.is_virtual = is_virtual;
  }
  
  public String getIs_admin()
  {
    return this.is_admin;
  }
  
  public void setIs_admin(String is_admin)
  {
    this.is_admin = is_admin;
  }
  
  public String getIs_assigned()
  {
    return this.is_assigned;
  }
  
  public void setIs_assigned(String is_assigned)
  {
    this.is_assigned = is_assigned;
  }
  
  public String getType()
  {
    return this.type;
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  public String getState()
  {
    return this.state;
  }
  
  public void setState(String state)
  {
    this.state = state;
  }
  
  public String getIs_enable()
  {
    return this.is_enable;
  }
  
  public void setIs_enable(String is_enable)
  {
    this.is_enable = is_enable;
  }
  
  public String getIs_deleted()
  {
    return this.is_deleted;
  }
  
  public void setIs_deleted(String is_deleted)
  {
    this.is_deleted = is_deleted;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
  
  public String getSort_id()
  {
    return this.sort_id;
  }
  
  public void setSort_id(String sort_id)
  {
    this.sort_id = sort_id;
  }
  
  public String getOrg_department_id()
  {
    return this.org_department_id;
  }
  
  public void setOrg_department_id(String org_department_id)
  {
    this.org_department_id = org_department_id;
  }
  
  public String getOrg_post_id()
  {
    return this.org_post_id;
  }
  
  public void setOrg_post_id(String org_post_id)
  {
    this.org_post_id = org_post_id;
  }
  
  public String getOrg_level_id()
  {
    return this.org_level_id;
  }
  
  public void setOrg_level_id(String org_level_id)
  {
    this.org_level_id = org_level_id;
  }
  
  public String getOrg_account_id()
  {
    return this.org_account_id;
  }
  
  public void setOrg_account_id(String org_account_id)
  {
    this.org_account_id = org_account_id;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public String getMobile()
  {
    return this.mobile;
  }
  
  public void setMobile(String mobile)
  {
    this.mobile = mobile;
  }
  
  public String getTelephone()
  {
    return this.telephone;
  }
  
  public void setTelephone(String telephone)
  {
    this.telephone = telephone;
  }
  
  public String getEmail()
  {
    return this.email;
  }
  
  public void setEmail(String email)
  {
    this.email = email;
  }
  
  public String getCommunication()
  {
    return this.communication;
  }
  
  public void setCommunication(String communication)
  {
    this.communication = communication;
  }
  
  public String getBlog()
  {
    return this.blog;
  }
  
  public void setBlog(String blog)
  {
    this.blog = blog;
  }
  
  public String getWebsite()
  {
    return this.website;
  }
  
  public void setWebsite(String website)
  {
    this.website = website;
  }
  
  public String getPostalcode()
  {
    return this.postalcode;
  }
  
  public void setPostalcode(String postalcode)
  {
    this.postalcode = postalcode;
  }
  
  public String getAddress()
  {
    return this.address;
  }
  
  public void setAddress(String address)
  {
    this.address = address;
  }
  
  public String getSex()
  {
    return this.sex;
  }
  
  public void setSex(String sex)
  {
    this.sex = sex;
  }
  
  public String getPhoto()
  {
    return this.photo;
  }
  
  public void setPhoto(String photo)
  {
    this.photo = photo;
  }
  
  public String getCreate_time()
  {
    return this.create_time;
  }
  
  public void setCreate_time(String create_time)
  {
    this.create_time = create_time;
  }
  
  public String getUpdate_time()
  {
    return this.update_time;
  }
  
  public void setUpdate_time(String update_time)
  {
    this.update_time = update_time;
  }
  
  public String getExtPost()
  {
    return this.extPost;
  }
  
  public void setExtPost(String extPost)
  {
    this.extPost = extPost;
  }
  
  public String getExtLevel()
  {
    return this.extLevel;
  }
  
  public void setExtLevel(String extLevel)
  {
    this.extLevel = extLevel;
  }
}
