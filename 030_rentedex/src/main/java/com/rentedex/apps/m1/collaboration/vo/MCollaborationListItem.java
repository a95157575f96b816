/*
 * Describes one collaboration row in a list. It carries the identifiers of the summary and the
 * affair, their state codes, proxy and tracking flags, the member icon, and the receive and deal
 * dates. Its constructor sets module type 1 on the inherited MListItem state, and this also
 * applies to MCollaboration through its implicit super call. Everything else is plain stored state
 * that the getters read back.
 */
package com.rentedex.apps.m1.collaboration.vo;

import com.rentedex.apps.m1.common.vo.MListItem;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

import java.util.Date;

public class MCollaborationListItem extends MListItem {
  /**
   * A fixed value keeps serialized forms compatible across changes to the fields.
   */
  private static final long serialVersionUID = 3323765436771789993L;
  private long summaryID;
  private long affairID;
  private int affairState;
  private int affairSubState;
  private int flowState;
  private boolean track;
  /**
   * Explicit false matches the boolean default; proxyName is stored separately and is not cleared
   * when proxy is false.
   */
  private boolean proxy = false;
  private String proxyName;
  private String overdue;
  private MMemberIcon icon;
  private boolean formFlow;
  private String rightID;
  private boolean beBack;
  private boolean originalForm;
  /**
   * Dates are stored by reference, so a caller who later mutates the Date it passed in changes
   * this item as well.
   */
  private Date receiveDate;
  private Date dealDate;

  public boolean isOriginalForm() {
    return originalForm;
  }

  public void setOriginalForm(boolean originalForm) {
    this.originalForm = originalForm;
  }

  public boolean isBeBack() {
    return beBack;
  }

  public void setBeBack(boolean beBack) {
    this.beBack = beBack;
  }

  public boolean isFormFlow() {
    return formFlow;
  }

  public void setFormFlow(boolean formFlow) {
    this.formFlow = formFlow;
  }

  /**
   * Runs for every instance, including subclasses, so module type is 1 unless it is changed
   * afterwards.
   */
  public MCollaborationListItem() {
    this.setModuleType(1);
  }

  public long getSummaryID() {
    return summaryID;
  }

  public void setSummaryID(long summaryID) {
    this.summaryID = summaryID;
  }


  public long getAffairID() {
    return affairID;
  }

  public void setAffairID(long affairID) {
    this.affairID = affairID;
  }

  public int getAffairState() {
    return affairState;
  }

  public void setAffairState(int affairState) {
    this.affairState = affairState;
  }

  public int getAffairSubState() {
    return affairSubState;
  }

  public void setAffairSubState(int affairSubState) {
    this.affairSubState = affairSubState;
  }

  public int getFlowState() {
    return flowState;
  }

  public void setFlowState(int flowState) {
    this.flowState = flowState;
  }

  public boolean isTrack() {
    return track;
  }

  public void setTrack(boolean track) {
    this.track = track;
  }

  public boolean isProxy() {
    return proxy;
  }

  public void setProxy(boolean proxy) {
    this.proxy = proxy;
  }

  public String getProxyName() {
    return proxyName;
  }

  public void setProxyName(String proxyName) {
    this.proxyName = proxyName;
  }

  public String getOverdue() {
    return overdue;
  }

  public void setOverdue(String overdue) {
    this.overdue = overdue;
  }

  public Date getReceiveDate() {
    return receiveDate;
  }

  public void setReceiveDate(Date receiveDate) {
    this.receiveDate = receiveDate;
  }

  public Date getDealDate() {
    return dealDate;
  }

  public void setDealDate(Date dealDate) {
    this.dealDate = dealDate;
  }

  public MMemberIcon getIcon() {
    return icon;
  }

  public void setIcon(MMemberIcon icon) {
    this.icon = icon;
  }

  public String getRightID() {
    return rightID;
  }

  public void setRightID(String rightID) {
    this.rightID = rightID;
  }


  
}
