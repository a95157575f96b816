/*
 * Supplies four image portlets for the info module: drafts waiting to be sent, info waiting for
 * audit, magazines waiting for audit and magazines waiting to be published. getData builds all
 * four layouts anew on each call, in a fixed order. getPortlet picks one of them by list index, so
 * that order and the id-to-index mapping must change together. getDataCount asks the injected list
 * managers for the total of the matching list. It returns -1 when the id is unknown or the lookup
 * fails.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.apps.info.manager.InfoListManager;
import com.rentedex.apps.info.manager.MagazineListManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoPortal
  implements BasePortlet
{
  private static final Log log = LogFactory.getLog(InfoPortal.class);
  /**
   * Both managers are injected through the setters. If one is still null, getDataCount hits a
   * NullPointerException, which its catch logs, and it returns -1.
   */
  private InfoListManager infoListManager;
  private MagazineListManager magazineListManager;

  public void setMagazineListManager(MagazineListManager magazineListManager)
  {
    this.magazineListManager = magazineListManager;
  }

  public void setInfoListManager(InfoListManager infoListManager) {
    this.infoListManager = infoListManager;
  }

  public String getId() {
    return "infoPortlet";
  }

  public List<ImagePortletLayout> getData() {
    // The order of these adds fixes the indices 0 to 3 that getPortlet relies on.
    List layouts = new ArrayList();

    layouts.add(getWaitSendPortlet());
    layouts.add(getWaitAuditPortlet());

    layouts.add(getMagazineWaitAuditPortlet());
    layouts.add(getMagazinePublish());

    return layouts;
  }

  public ImagePortletLayout getPortlet(String portletId) {
    // Unknown or null ids fall back to index 0; because the literal is on the left of equals, a
    // null id cannot throw. Each call rebuilds all four layouts up to twice just to return one.
    ImagePortletLayout layout = (ImagePortletLayout)getData().get(0);

    if ("infoWaitSendPortlet".equals(portletId)) {
      layout = (ImagePortletLayout)getData().get(0);
    }
    else if ("infoWaitAuditPortlet".equals(portletId)) {
      layout = (ImagePortletLayout)getData().get(1);
    }
    else if ("infoMagazineWaitAuditPortlet".equals(portletId)) {
      layout = (ImagePortletLayout)getData().get(2);
    }
    else if ("infoMagazinePublishPortlet".equals(portletId)) {
      layout = (ImagePortletLayout)getData().get(3);
    }

    return layout;
  }

  public int getDataCount(String portletId)
  {
    // -1 marks "no count": it is returned for an unrecognised id or when the manager call throws.
    int dateCount = -1;
    // The same empty map and a fresh default FlipInfo go to each manager, and only getTotal is
    // read from the result.
    Map params = new HashMap();

    if ("infoWaitSendPortlet".equals(portletId))
      try {
        FlipInfo flipInfo = this.infoListManager.getInfoDraftList(new FlipInfo(), params);
        dateCount = flipInfo.getTotal();
      } catch (Exception e) {
        // Any exception from the manager is logged and swallowed, so the caller sees -1 rather
        // than an error.
        log.error("获取待发信息报错", e);
      }
    else if ("infoWaitAuditPortlet".equals(portletId))
      try {
        FlipInfo flipInfo = this.infoListManager.getInfoPendingList(new FlipInfo(), params);
        dateCount = flipInfo.getTotal();
      } catch (Exception e) {
        log.error("获取待审核信息报错", e);
      }
    else if ("infoMagazineWaitAuditPortlet".equals(portletId))
      try {
        FlipInfo flipInfo = this.magazineListManager.getInfoMagazinePendingList(new FlipInfo(), params);
        dateCount = flipInfo.getTotal();
      } catch (Exception e) {
        log.error("获取待审核期刊报错", e);
      }
    else if ("infoMagazinePublishPortlet".equals(portletId))
      try {
        FlipInfo flipInfo = this.magazineListManager.getAllPublishPendingList(new FlipInfo(), params);
        dateCount = flipInfo.getTotal();
      } catch (Exception e) {
        log.error("获取待发布期刊报错", e);
      }
    return dateCount;
  }

  public boolean isAllowDataUsed(String portletId)
  {
    // Returns true for every id, including ids this portlet does not define.
    return true;
  }

  public boolean isAllowUsed() {
    return true;
  }

  /**
   * The display name and the single image title use the same message key, here the draft-list key.
   */
  private ImagePortletLayout getWaitSendPortlet() {
    ImagePortletLayout layout = new ImagePortletLayout();
    layout.setResourceCode("F18_infoReport");
    layout.setPluginId("infosend");

    layout.setCategory(PortletConstants.PortletCategory.info.name());
    layout.setDisplayName("infosend.label.reportPending");
    // The four builders use orders 0, 2, 5 and 7, which leaves gaps between them.
    layout.setOrder(0);

    layout.setPortletId("infoWaitSendPortlet");
    layout.setPortletName("待发");
    layout.setPortletUrl("/info/infomain.do?method=infoReport&listType=listInfoDraft");

    layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    // Stores the enum's ordinal, so reordering the PortletSize constants would change the stored
    // size.
    layout.setSize(PortletConstants.PortletSize.middle.ordinal());

    List ims = new ArrayList();

    ImageLayout image1 = new ImageLayout();
    image1.setImageTitle("infosend.label.reportPending");

    // An empty summary means the image shows only its title, with no extra text.
    image1.setSummary("");

    image1.setImageUrl("d_xxbsdf.png");

    ims.add(image1);

    layout.setImageLayouts(ims);

    return layout;
  }

  private ImagePortletLayout getWaitAuditPortlet()
  {
    ImagePortletLayout layout = new ImagePortletLayout();
    layout.setResourceCode("F18_infoAudit");
    layout.setPluginId("infosend");

    layout.setCategory(PortletConstants.PortletCategory.info.name());
    layout.setDisplayName("infosend.label.waitAudit");
    // Order 2 puts this portlet right after the draft portlet in the order values.
    layout.setOrder(2);

    layout.setPortletId("infoWaitAuditPortlet");
    layout.setPortletName("待审核信息");
    layout.setPortletUrl("/info/infomain.do?method=infoAudit&listType=listInfoPending");

    layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    layout.setSize(PortletConstants.PortletSize.middle.ordinal());

    List ims = new ArrayList();

    ImageLayout image1 = new ImageLayout();
    image1.setImageTitle("infosend.label.waitAudit");

    image1.setSummary("");

    image1.setImageUrl("d_xxbsdshxx.png");

    ims.add(image1);

    layout.setImageLayouts(ims);

    return layout;
  }

  private ImagePortletLayout getMagazineWaitAuditPortlet()
  {
    ImagePortletLayout layout = new ImagePortletLayout();
    layout.setResourceCode("F18_magazineAudit");
    layout.setPluginId("infosend");

    layout.setCategory(PortletConstants.PortletCategory.info.name());
    layout.setDisplayName("infosend.label.magazineWaitAudit");
    layout.setOrder(5);

    layout.setPortletId("infoMagazineWaitAuditPortlet");
    layout.setPortletName("待审核期刊");
    // Both magazine portlets call method=magazineAudit; only listType tells the audit list from
    // the publish list.
    layout.setPortletUrl(
      "/info/infomain.do?method=magazineAudit&listType=listMagazineAuditPending");

    layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    layout.setSize(PortletConstants.PortletSize.middle.ordinal());

    List ims = new ArrayList();

    ImageLayout image1 = new ImageLayout();
    image1.setImageTitle("infosend.label.magazineWaitAudit");

    image1.setSummary("");

    image1.setImageUrl("d_xxbsdshqk.png");

    ims.add(image1);

    layout.setImageLayouts(ims);

    return layout;
  }

  private ImagePortletLayout getMagazinePublish()
  {
    ImagePortletLayout layout = new ImagePortletLayout();
    layout.setResourceCode("F18_magazinePublish");
    layout.setPluginId("infosend");

    layout.setCategory(PortletConstants.PortletCategory.info.name());
    layout.setDisplayName("infosend.label.magazineWaitPublish");
    layout.setOrder(7);

    layout.setPortletId("infoMagazinePublishPortlet");
    layout.setPortletName("待发布期刊");
    // Same endpoint as the magazine audit portlet, with the publish-pending listType.
    layout.setPortletUrl(
      "/info/infomain.do?method=magazineAudit&listType=listMagazinePublishPending");

    layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
    layout.setSize(PortletConstants.PortletSize.middle.ordinal());

    List ims = new ArrayList();

    ImageLayout image1 = new ImageLayout();
    image1.setImageTitle("infosend.label.magazineWaitPublish");

    image1.setSummary("");

    image1.setImageUrl("d_xxbsdfbqk.png");

    // Each layout holds exactly one image entry.
    ims.add(image1);

    layout.setImageLayouts(ims);

    return layout;
  }
}
