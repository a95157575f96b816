/*
 * Serializable result of an app update check. It holds the server identifier and version, an
 * ordered map of update servers, a list of per-app entries, a flag for a required shell update, a
 * rotation flag and a free-form product edition map. Getters return the stored references, so
 * changes made to a returned list or map show up in this object.
 */
package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppInfoResult implements Serializable , Cloneable {
  private static final long serialVersionUID = -595894517619441072L;
  private String identifier;
  private String serverVersion;
  /**
   * Declared as LinkedHashMap, not Map, so its entries iterate in insertion order; the setter
   * accepts only that type.
   */
  private LinkedHashMap<String,String> updateServer;
  //是否有新版本,但强制必须面板更新,该版本
  private boolean mustUpdateShell = false;
  private List<AppInfoSimple> list;
  private boolean deviceAllowRotation = false;
  /**
   * Values are typed Object, so readers must cast each entry.
   */
  private Map<String,Object> productEdition;

  public Map<String, Object> getProductEdition() {
    return productEdition;
  }

  public void setProductEdition(Map<String, Object> productEdition) {
    this.productEdition = productEdition;
  }

  public String getIdentifier() {
    return identifier;
  }
  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }
  public String getServerVersion() {
    return serverVersion;
  }
  public void setServerVersion(String serverVersion) {
    this.serverVersion = serverVersion;
  }
  public LinkedHashMap<String, String> getUpdateServer() {
    return updateServer;
  }
  public void setUpdateServer(LinkedHashMap<String, String> updateServer) {
    this.updateServer = updateServer;
  }
  public List<AppInfoSimple> getList() {
    return list;
  }
  public void setList(List<AppInfoSimple> list) {
    this.list = list;
  }

  public boolean isMustUpdateShell() {
    return mustUpdateShell;
  }

  public void setMustUpdateShell(boolean mustUpdateShell) {
    this.mustUpdateShell = mustUpdateShell;
  }

  public boolean isDeviceAllowRotation() {
    return deviceAllowRotation;
  }

  public void setDeviceAllowRotation(boolean deviceAllowRotation) {
    this.deviceAllowRotation = deviceAllowRotation;
  }
}
