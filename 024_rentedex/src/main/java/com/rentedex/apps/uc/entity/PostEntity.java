package com.rentedex.apps.uc.entity;

public class PostEntity
{
  private String post_id;
  private String name;
  private String code;
  private String enable;
  private String type;
  private String sort_id;
  private String create_time;
  private String update_time;
  private String desciption;
  private String org_account_id;
  private String is_delete;
  private String status;
  
  public String getPost_id()
  {
    return this.post_id;
  }
  
  public void setPost_id(String post_id)
  {
    this.post_id = post_id;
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
  
  public String getEnable()
  {
    return this.enable;
  }
  
  public void setEnable(String enable)
  {
    this.enable = enable;
  }
  
  public String getType()
  {
    return this.type;
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  public String getSort_id()
  {
    return this.sort_id;
  }
  
  public void setSort_id(String sort_id)
  {
    this.sort_id = sort_id;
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
  
  public String getDesciption()
  {
    return this.desciption;
  }
  
  public void setDesciption(String desciption)
  {
    this.desciption = desciption;
  }
  
  public String getOrg_account_id()
  {
    return this.org_account_id;
  }
  
  public void setOrg_account_id(String org_account_id)
  {
    this.org_account_id = org_account_id;
  }
  
  public String getIs_delete()
  {
    return this.is_delete;
  }
  
  public void setIs_delete(String is_delete)
  {
    this.is_delete = is_delete;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
}
