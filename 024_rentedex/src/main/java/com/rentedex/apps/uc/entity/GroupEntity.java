/*
 * Mutable holder for a group's id, name, type, nick, member number and member id list, with one
 * getter and setter per field and no other logic; group_member_num is stored as a String and
 * nothing here ties it to group_mbers, so a caller that changes one must keep the other consistent
 * itself.
 */
package com.rentedex.apps.uc.entity;

import java.util.List;

public class GroupEntity
{
  private String group_id;
  
  private String group_name;
  private String group_type;
  private String group_nick;
  private String group_member_num;
  /**
   * Stored and returned as the same list reference the caller passed in, so later changes to that
   * list show through getGroup_mbers.
   */
  private List<Long> group_mbers;
  
  public String getGroup_id()
  {
    return this.group_id;
  }
  
  public void setGroup_id(String group_id)
  {
    this.group_id = group_id;
  }
  
  public String getGroup_name()
  {
    return this.group_name;
  }
  
  public void setGroup_name(String group_name)
  {
    this.group_name = group_name;
  }
  
  public String getGroup_nick()
  {
    return this.group_nick;
  }
  
  public void setGroup_nick(String group_nick)
  {
    this.group_nick = group_nick;
  }
  
  public String getGroup_type()
  {
    return this.group_type;
  }
  
  public void setGroup_type(String group_type)
  {
    this.group_type = group_type;
  }
  
  public String getGroup_member_num()
  {
    return this.group_member_num;
  }
  
  public void setGroup_member_num(String group_member_num)
  {
    this.group_member_num = group_member_num;
  }
  
  public List<Long> getGroup_mbers()
  {
    return this.group_mbers;
  }
  
  public void setGroup_mbers(List<Long> group_mbers)
  {
    this.group_mbers = group_mbers;
  }
}
