/*
 * Carries one publication scope of an inquiry, with a description, an id and a sort position, as a
 * plain bean with getters and setters.
 */
package com.rentedex.apps.inquiry.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * 调查发布范围
 */
public class InquiryScopeBO extends BaseBO {

  private static final long serialVersionUID = 1752257168690317516L;
  /**
   * 调查范围信息
   */
  private String scopeDesc;
  /**
   * 调查范围ID
   */
  private Long scopeId;

  /**
   * 调查发布范围排序
   */
  private Integer sort = 0;

  public String getScopeDesc() {
    return scopeDesc;
  }

  public void setScopeDesc(String scopeDesc) {
    this.scopeDesc = scopeDesc;
  }

  public Long getScopeId() {
    return scopeId;
  }

  public void setScopeId(Long scopeId) {
    this.scopeId = scopeId;
  }

  /**
   * Sort starts at 0, but setSort accepts null, so this can return null.
   */
  public Integer getSort() {
    return sort;
  }

  public void setSort(Integer sort) {
    this.sort = sort;
  }
}
