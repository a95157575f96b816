package com.rentedex.apps.uc.entity;

public class RelationshipEntity
{
  private String org_account_id;
  private String department_id;
  private String post_id;
  private String level_id;
  private String type;
  private String create_time;
  
  public String getOrg_account_id()
  {
    return this.org_account_id;
  }
  
  public void setOrg_account_id(String org_account_id)
  {
    this.org_account_id = org_account_id;
  }
  
  public String getDepartment_id()
  {
    return this.department_id;
  }
  
  public void setDepartment_id(String department_id)
  {
    this.department_id = department_id;
  }
  
  public String getPost_id()
  {
    return this.post_id;
  }
  
  public void setPost_id(String post_id)
  {
    this.post_id = post_id;
  }
  
  public String getLevel_id()
  {
    return this.level_id;
  }
  
  public void setLevel_id(String level_id)
  {
    this.level_id = level_id;
  }
  
  public String getType()
  {
    return this.type;
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  public String getCreate_time()
  {
    return this.create_time;
  }
  
  public void setCreate_time(String create_time)
  {
    this.create_time = create_time;
  }
}
