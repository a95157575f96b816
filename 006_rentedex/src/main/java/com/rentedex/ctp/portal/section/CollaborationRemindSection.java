/*
 * Builds a portal section with no frame and no header that shows four reminder counters with
 * links: overdue items, tasks, meetings and agent items. projection gets each count and link from
 * a RemindAppHandler bean looked up by name, then writes a fixed HTML block into an HtmlTemplete.
 * Labels come from resource keys, and icons come from the default skin folder under the context
 * path.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.HtmlTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;

import java.util.Map;

public class CollaborationRemindSection
  extends BaseSectionImpl
{
  public String getId()
  {
    return "collaborationRemindSection";
  }
  
  public String getName(Map<String, String> preference)
  {
    return ResourceUtil.getString("collaboration.portal.remind");
  }
  
  public String getBaseName()
  {
    return ResourceUtil.getString("collaboration.portal.remind");
  }
  
  /**
   * This section offers no total of its own; the counts appear only inside the rendered HTML.
   */
  public Integer getTotal(Map<String, String> preference)
  {
    return null;
  }
  
  public String getIcon()
  {
    return null;
  }
  
  public BaseSectionTemplete projection(Map<String, String> preference)
  {
    // The entityId preference must hold a number; if it is missing or non-numeric, Long.parseLong
    // throws NumberFormatException and nothing is rendered.
    Long fragmentId = Long.valueOf(Long.parseLong(preference.get(PortletPropertyContants.PropertyName.entityId.name())));
    
    HtmlTemplete t = new HtmlTemplete();
    t.setModel(HtmlTemplete.ModelType.noFrame);
    String path = SystemEnvironment.getContextPath();
    String imagePath = path + "/skin/default/images/";
    StringBuffer html = new StringBuffer("");
    
    String verdueName = ResourceUtil.getString("collaboration.portal.remind.verdue");
    String taskName = ResourceUtil.getString("collaboration.portal.remind.task");
    String meetingName = ResourceUtil.getString("collaboration.portal.remind.meeting");
    String agentName = ResourceUtil.getString("collaboration.portal.remind.agent");
    
    int verdueTotal = 0;
    // Each handler is fetched by bean name and cast; its count is read right away, and its link is
    // used further down.
    RemindAppHandler remindAppHandlerV = (RemindAppHandler)AppContext.getBean("colOver4RemindAppHanlderImpl");
    verdueTotal = remindAppHandlerV.getRemindTotal();
    
    int taskTotal = 0;
    RemindAppHandler remindAppHandlerT = (RemindAppHandler)AppContext.getBean("taskRemindAppHandler");
    taskTotal = remindAppHandlerT.getRemindTotal();
    
    int meetingTotal = 0;
    RemindAppHandler remindAppHandlerM = (RemindAppHandler)AppContext.getBean("meetingPendding4RemindAppHanlderImpl");
    meetingTotal = remindAppHandlerM.getRemindTotal();
    
    int agentTotal = 0;
    RemindAppHandler remindAppHandlerA = (RemindAppHandler)AppContext.getBean("colAgent4RemindAppHanlderImpl");
    agentTotal = remindAppHandlerA.getRemindTotal();
    
    // Only the overdue link gets the fragment id appended, for example ending in &fragmentId=42
    // for entity 42; the other three links are used as returned.
    String verdueUrl = remindAppHandlerV.getAppLink() + "&fragmentId=" + fragmentId;
    String taskUrl = remindAppHandlerT.getAppLink();
    String meetingUrl = remindAppHandlerM.getAppLink();
    String agentUrl = remindAppHandlerA.getAppLink();
    
    html.append("<div class=\"portal-layout-cell-banner\" style=\"background:none;\">");
    html.append("<div class=\"portal_column_my_area\">");
    
    // The edoc.isG6 system property switches only the CSS class of the item container; any value
    // other than exactly "true" keeps the default class.
    String isG6 = SystemProperties.getInstance().getProperty("edoc.isG6");
    if ("true".equals(isG6)) {
      html.append("<div class=\"portal_column_my_g6 clearfix\">");
    } else {
      html.append("<div class=\"portal_column_my clearfix\">");
    }
    // All four items share one layout: the count, then the linked icon, then the label.
    html.append("<div class=\"list_item\">");
    html.append("<span class=\"number\">" + verdueTotal + "</span>");
    html.append("<div class=\"img_box\"><a href=\"" + verdueUrl + "\"><img src=\"" + imagePath + "d_todoevent.png\" alt=\"\"></a></div>");
    html.append("<span class=\"text\">" + verdueName + "</span>");
    html.append("</div>");
    
    html.append("<div class=\"list_item\">");
    html.append("<span class=\"number\">" + taskTotal + "</span>");
    html.append("<div class=\"img_box\"><a href=\"" + taskUrl + "\"><img src=\"" + imagePath + "d_scheduledconference.png\" alt=\"\"></a></div>");
    html.append("<span class=\"text\">" + taskName + "</span>");
    html.append("</div>");
    
    html.append("<div class=\"list_item\">");
    html.append("<span class=\"number\">" + meetingTotal + "</span>");
    html.append("<div class=\"img_box\"><a href=\"" + meetingUrl + "\"><img src=\"" + imagePath + "d_workingtask.png\" alt=\"\"></a></div>");
    html.append("<span class=\"text\">" + meetingName + "</span>");
    html.append("</div>");
    
    html.append("<div class=\"list_item\">");
    html.append("<span class=\"number\">" + agentTotal + "</span>");
    html.append("<div class=\"img_box\"><a href=\"" + agentUrl + "\"><img src=\"" + imagePath + "d_schedule.png\" alt=\"\"></a></div>");
    html.append("<span class=\"text\">" + agentName + "</span>");
    html.append("</div>");
    
    html.append("<div class=\"portal_column_my_bg\"></div>");
    // These three closing tags end the item container, the area div and the banner div, innermost
    // first.
    html.append("</div>");
    html.append("</div>");
    html.append("</div>");
    t.setHtml(html.toString());
    return t;
  }
  
  @Override
  public boolean isAllowUsed()
  {
    // The section needs the base class's permission and the section_notShow flag turned off;
    // Boolean.valueOf returns true only for "true" in any letter case, so any other flag text
    // leaves the section allowed.
    return (super.isAllowUsed()) && (!Boolean.valueOf(Functions.getSysFlag("section_notShow").toString()).booleanValue());
  }
  
  /**
   * Marks the section as having no header, which goes with the noFrame model set in projection.
   */
  public boolean isNoHeaderSection()
  {
    return true;
  }
}
