/*
 * Defines an event that carries a plugin id and a handle type. Neither field is checked:
 * handleType is a free string that is not compared against the "add" and "update" constants
 * declared here.
 */
package com.rentedex.apps.cip.seeyonconfig.event;

import com.rentedex.ctp.event.Event;

public class RentedexConfigChangeEvent
  extends Event
{
  private String pluginId;
  private String handleType;
  public static final String CHANGE_FLAG_ADD = "add";
  public static final String CHANGE_FLAG_UPDATE = "update";
  private static final long serialVersionUID = -2270208250161443710L;
  
  public RentedexConfigChangeEvent(Object source)
  {
    super(source);
  }
  
  public String getPluginId()
  {
    return this.pluginId;
  }
  
  public void setPluginId(String pluginId)
  {
    this.pluginId = pluginId;
  }
  
  public String getHandleType()
  {
    return this.handleType;
  }
  
  public void setHandleType(String handleType)
  {
    this.handleType = handleType;
  }
}
