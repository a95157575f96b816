/*
 * Binds a member_id to a list of RelationshipEntity values; the listeners obtain these from
 * S2SManager.getSynchronousUserPost and hand lists of them to SynchronousUserPost.
 */
package com.rentedex.apps.uc.entity;

import java.util.List;

public class UserPostEntity
{
  private String member_id;
  private List<RelationshipEntity> ListRelationshipEntity;
  
  public String getMember_id()
  {
    return this.member_id;
  }
  
  public void setMember_id(String member_id)
  {
    this.member_id = member_id;
  }
  
  public List<RelationshipEntity> getListRelationshipEntity()
  {
    return this.ListRelationshipEntity;
  }
  
  public void setListRelationshipEntity(List<RelationshipEntity> listRelationshipEntity)
  {
    this.ListRelationshipEntity = listRelationshipEntity;
  }
}
