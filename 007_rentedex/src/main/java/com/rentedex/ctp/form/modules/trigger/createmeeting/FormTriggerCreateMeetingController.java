/*
 * Spring MVC controller for the trigger-configuration pages of the create-meeting action.
 * createMeeting opens the setup page for a form. triggerFillMeetingBack opens the fill-back setup
 * page and returns any saved settings, each entry enriched with the form field's input type and
 * display name so the page can show them.
 */
package com.rentedex.ctp.form.modules.trigger.createmeeting;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.util.Strings;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class FormTriggerCreateMeetingController extends BaseController  {
    private FormApi4Cap3 formApi4Cap3;
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}
    private static Log LOG = CtpLogFactory.getLog(FormTriggerCreateMeetingController.class);

    public ModelAndView createMeeting(HttpServletRequest request, HttpServletResponse response)throws Exception{
		ModelAndView mav = new ModelAndView("ctp/form/trigger/createMeeting/createMeeting");

        String formId = request.getParameter("formId");
        
        mav.addObject("formId", formId);
        return mav;
	}
    /**
     * 会议回填代开页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
	public ModelAndView triggerFillMeetingBack(HttpServletRequest request, HttpServletResponse response)throws Exception {
	    ModelAndView mav = new ModelAndView("ctp/form/trigger/createMeeting/fillMeetingBackSet");
	    // 页面选中主表ID
	    String formId = request.getParameter("formId");
	    String createMeetingFillBackValue = request.getParameter("createMeetingFillBackValue");
	    if (createMeetingFillBackValue != null) {
	        // The saved value arrives URL-encoded as UTF-8 and is decoded before the
	        // "meetingField|formField" pairs are split.
	        createMeetingFillBackValue = URLDecoder.decode(createMeetingFillBackValue, "UTF-8");
	    }
	    
	    mav.addObject("formId", formId);
	    
	    String oldFillBackValue = "";
	    
	    //解析已保存的回填设置
  		if(Strings.isNotBlank(createMeetingFillBackValue)){
  			try{
  			  FormBean formBean = formApi4Cap3.getForm(Long.parseLong(formId));
	  		  String [] cpInfo = createMeetingFillBackValue.split(",");
	  		  // Each pair gets the field's input type and display name appended; for example,
	  		  // "a|field1" becomes "a|field1|text|Name" for a text field called Name.
	  		  for(String ci : cpInfo){
	  			  String mId = ci.split("\\|")[0];
	  			  String fbId = ci.split("\\|")[1];
	  			  FormFieldBean ffb = formBean.getFieldBeanByName(fbId);
	  			  String type = ffb.getInputType();
	  			  String display = ffb.getDisplay();
	  			  if(Strings.isBlank(oldFillBackValue)){
	  				  oldFillBackValue = ci + "|" + type + "|" + display;
	  			  }else{
	  				  oldFillBackValue = oldFillBackValue + "," + ci + "|" + type + "|" + display;
	  			  }
	  		  }
  			}catch(Exception e){
  				// Any failure, such as a bad form id, an unknown field or a pair without "|",
  				// drops all saved settings so the page opens empty.
  				LOG.info("触发会议回填有误：" + e.getMessage());
  				oldFillBackValue = "";
  			}
  			
  		}
	    mav.addObject("oldFillBackValue", oldFillBackValue);
        return mav;
    }

}
