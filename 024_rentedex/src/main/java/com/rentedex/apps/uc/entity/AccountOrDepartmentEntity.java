package com.rentedex.apps.uc.entity;

public class AccountOrDepartmentEntity
{
  private String unit_id;
  private String name;
  private String type;
  private String sort_id;
  private String update_time;
  private String enable;
  private String is_delete;
  private String status;
  private String second_name;
  private String code;
  private String short_name;
  private String is_group;
  private String path;
  private String is_internal;
  private String level_scope;
  private String org_account_id;
  private String create_time;
  private String description;
  
  public String getUnit_id()
  {
    return this.unit_id;
  }
  
  public void setUnit_id(String unit_id)
  {
    this.unit_id = unit_id;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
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
  
  public String getUpdate_time()
  {
    return this.update_time;
  }
  
  public void setUpdate_time(String update_time)
  {
    this.update_time = update_time;
  }
  
  public String getEnable()
  {
    return this.enable;
  }
  
  public void setEnable(String enable)
  {
    this.enable = enable;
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
  
  public String getSecond_name()
  {
    return this.second_name;
  }
  
  public void setSecond_name(String second_name)
  {
    this.second_name = second_name;
  }
  
  public String getCode()
  {
    return this.code;
  }
  
  public void setCode(String code)
  {
    this.code = code;
  }
  
  public String getShort_name()
  {
    return this.short_name;
  }
  
  public void setShort_name(String short_name)
  {
    this.short_name = short_name;
  }
  
  public String getIs_group()
  {
    return this.is_group;
  }
  
  public void setIs_group(String is_group)
  {
    this.is_group = is_group;
  }
  
  public String getPath()
  {
    return this.path;
  }
  
  public void setPath(String path)
  {
    this.path = path;
  }
  
  public String getIs_internal()
  {
    return this.is_internal;
  }
  
  public void setIs_internal(String is_internal)
  {
    this.is_internal = is_internal;
  }
  
  public String getLevel_scope()
  {
    return this.level_scope;
  }
  
  public void setLevel_scope(String level_scope)
  {
    this.level_scope = level_scope;
  }
  
  public String getOrg_account_id()
  {
    return this.org_account_id;
  }
  
  public void setOrg_account_id(String org_account_id)
  {
    this.org_account_id = org_account_id;
  }
  
  public String getCreate_time()
  {
    return this.create_time;
  }
  
  public void setCreate_time(String create_time)
  {
    this.create_time = create_time;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
}
