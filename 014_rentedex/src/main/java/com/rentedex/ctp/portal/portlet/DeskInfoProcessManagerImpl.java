/*
 * Builds the display details for one pending info or magazine item from a map of string
 * parameters. It reads "app" and "subApp" as integers, picks a content URL and a click URL from
 * the sub-category, and hides the submit button and the comment box. It then fills in the
 * attachment counts from the "infoManager" bean fetched from AppContext. The app field is only set
 * and read through its accessors; getCollaboration uses the value parsed from the map instead.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;

import java.util.Map;

public class DeskInfoProcessManagerImpl
  implements DeskCollaborationProcessManager
{
  private String app;

  public void setApp(String app)
  {
    this.app = app;
  }

  public String getApp() {
    return this.app;
  }

  public CollaborationInfo getCollaboration(Map<String, String> param) throws BusinessException {
    // parseInt throws NumberFormatException when "app" or "subApp" is missing or not numeric. This
    // local app shadows the field and is not used again.
    int app = Integer.parseInt((String)param.get("app"));
    int subApp = Integer.parseInt((String)param.get("subApp"));

    String objectId = (String)param.get("objectId");
    String sender = (String)param.get("sender");
    String affairId = (String)param.get("affairId");
    String subObjectId = (String)param.get("subObjectId");

    CollaborationInfo info = new CollaborationInfo();
    String clickUrl = "";
    String contentUrl = "";
    // If subApp matches none of the listed sub-categories, both URLs stay empty strings.
    // Long.valueOf turns affairId into a plain number, so "0042" is written as 42, and a
    // non-numeric id throws NumberFormatException.
    if ((subApp == ApplicationSubCategoryEnum.info_self.getKey()) || (subApp == ApplicationSubCategoryEnum.info_tempate.key()))
    {
      contentUrl = "/info/infoDetail.do?method=infoFormDisplay&affairId=" + Long.valueOf(affairId);
      clickUrl = "/info/infoDetail.do?method=summary&openFrom=Pending&affairId=" + Long.valueOf(affairId);
    }

    if (subApp == ApplicationSubCategoryEnum.info_magazine.key())
    {
      contentUrl = 
        "/info/magazine.do?method=summaryContent&affairId=" + 
        Long.valueOf(affairId);
      clickUrl = "/info/magazine.do?method=summary&openFrom=Pending&affairId=" + 
        Long.valueOf(affairId);
    }

    if (subApp == ApplicationSubCategoryEnum.info_magazine_publish.key())
    {
      // For magazine publishing, the content URL and the click URL point at the same
      // summaryPublish page.
      contentUrl = 
        "/info/magazine.do?method=summaryPublish&openFrom=Pending&affairId=" + 
        Long.valueOf(affairId);
      clickUrl = "/info/magazine.do?method=summaryPublish&openFrom=Pending&affairId=" + 
        Long.valueOf(affairId);
    }

    info.setContentUrl(contentUrl);
    info.setClickUrl(clickUrl);
    info.setShowSubmitBtn(false);
    info.setShowComment(false);

    InfoManager infoManager = (InfoManager)AppContext.getBean("infoManager");
    // comma-separated: attachment count, then attached document count
    String attSizes = infoManager.getInfoAttSizeAndAttDocSize(
      Long.parseLong(objectId));
    // For example, "3,1" gives attSize 3 and attDocSize 1. A result with no comma makes the second
    // index throw ArrayIndexOutOfBoundsException.
    String[] attSizeArray = attSizes.split("[,]");
    info.setAttSize(Integer.parseInt(attSizeArray[0]));
    info.setAttDocSize(Integer.parseInt(attSizeArray[1]));

    return info;
  }

  /**
   * Does nothing, so a quick finish from the desk leaves the item as it was.
   */
  public void finishWorkitemQuick(Map<String, String> param)
    throws BusinessException
  {
  }
}
