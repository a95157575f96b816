/*
 * Pairs relate_member_id with relateMap, a two-level map from String keys to inner
 * String-to-Object maps; both are plain fields set and read through accessors, and the map is kept
 * by reference, not copied.
 */
package com.rentedex.apps.uc.entity;

import java.util.Map;

public class RelatememberEntity
{
  private String relate_member_id;
  private Map<String, Map<String, Object>> relateMap;
  
  public String getRelate_member_id()
  {
    return this.relate_member_id;
  }
  
  public void setRelate_member_id(String relate_member_id)
  {
    this.relate_member_id = relate_member_id;
  }
  
  public Map<String, Map<String, Object>> getRelateMap()
  {
    return this.relateMap;
  }
  
  public void setRelateMap(Map<String, Map<String, Object>> relateMap)
  {
    this.relateMap = relateMap;
  }
}
