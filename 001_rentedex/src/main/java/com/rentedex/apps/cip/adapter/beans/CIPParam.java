package com.rentedex.apps.cip.adapter.beans;

import java.io.Serializable;

/**
 * 接口参数：名称、值、说明。
 */
public class CIPParam implements Serializable {

  private static final long serialVersionUID = 1L;

  /** 参数名称 */
  private String paramName;
  /** 参数值 */
  private String paramValue;
  /** 参数说明 */
  private String memo;
  /** 参数文档 */
  private String apiDoc;

  public String getParamName() {
    return paramName;
  }

  public void setParamName(String paramName) {
    this.paramName = paramName;
  }

  public String getParamValue() {
    return paramValue;
  }

  public void setParamValue(String paramValue) {
    this.paramValue = paramValue;
  }

  public String getMemo() {
    return memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public String getApiDoc() {
    return apiDoc;
  }

  public void setApiDoc(String apiDoc) {
    this.apiDoc = apiDoc;
  }
}
