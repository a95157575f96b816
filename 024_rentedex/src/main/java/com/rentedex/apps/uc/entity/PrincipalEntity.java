package com.rentedex.apps.uc.entity;

public class PrincipalEntity
{
  private String member_id;
  private String login_name;
  private String passWord;
  private String is_enable;
  private String create_time;
  private String update_time;
  
  public String getMember_id()
  {
    return this.member_id;
  }
  
  public void setMember_id(String member_id)
  {
    this.member_id = member_id;
  }
  
  public String getLogin_name()
  {
    return this.login_name;
  }
  
  public void setLogin_name(String login_name)
  {
    this.login_name = login_name;
  }
  
  public String getPassWord()
  {
    return this.passWord;
  }
  
  public void setPassWord(String passWord)
  {
    this.passWord = passWord;
  }
  
  public String getIs_enable()
  {
    return this.is_enable;
  }
  
  public void setIs_enable(String is_enable)
  {
    this.is_enable = is_enable;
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
}
