/*
 * Renders the two configuration pages for the create-meeting form trigger. createMeeting4CAP4
 * echoes the form, type and trigger ids into the view and offers the create-meeting design manager
 * as its action. triggerFillMeetingBack turns a saved fill-back mapping into a richer string for
 * its page. Both handlers read from formApi4Cap4, so the setter must have run before any request
 * arrives.
 */
package com.rentedex.ctp.form.modules.trigger.createmeeting;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerBaseDesignInterface;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class FormTriggerCreateMeeting4CAP4Controller extends BaseController {

    private static Log LOG                    = CtpLogFactory.getLog(FormTriggerCreateMeeting4CAP4Controller.class);
    
    private FormApi4Cap4      formApi4Cap4;

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    public ModelAndView createMeeting4CAP4(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        ModelAndView mav = new ModelAndView("ctp/form/trigger/createMeeting/createMeeting4CAP4");
        
        String formId = request.getParameter("formId");
        mav.addObject("formId", formId);
        
        String type = request.getParameter("type");
        mav.addObject("type", type);
        
        String triggerId = request.getParameter("triggerId");
        mav.addObject("triggerId", triggerId);
        
        List<FormTriggerBaseDesignInterface> actionList = new ArrayList<FormTriggerBaseDesignInterface>();
        // The action list always holds exactly one entry: the design manager registered under the
        // CreateMeeting trigger key.
        actionList.add(formApi4Cap4.getDesignManagerByKey(FormTriggerBean.TriggerType.CreateMeeting.getKey()));
        mav.addObject("actionList", actionList);
        return mav;
    }
    
    public ModelAndView triggerFillMeetingBack(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("ctp/form/trigger/createMeeting/fillMeetingBackSet");
        String formId = request.getParameter("formId");
        String createMeetingFillBackValue = request.getParameter("createMeetingFillBackValue");
        if (createMeetingFillBackValue != null) {
            // Decoding happens before the split below, so encoded commas or pipes in the parameter
            // act as separators.
            createMeetingFillBackValue = URLDecoder.decode(createMeetingFillBackValue, "UTF-8");
        }
        mav.addObject("formId", formId);

        String viewType = request.getParameter("viewType");
        mav.addObject("viewType", viewType);

        String oldFillBackValue = "";
        // A null, empty or whitespace-only value skips the form lookup, and the view receives an
        // empty oldFillBackValue.
        if (Strings.isNotBlank(createMeetingFillBackValue)) {
            try {
                FormBean formBean = formApi4Cap4.getForm(Long.parseLong(formId));
                // Entries are comma-separated, and the part after the first '|' in each is taken
                // as a form field name. For example, "m1|field1" becomes
                // "m1|field1|<inputType>|<display>", using that field's input type and display.
                String[] cpInfo = createMeetingFillBackValue.split(",");
                for (String ci : cpInfo) {
                    String mId = ci.split("\\|")[0];
                    String fbId = ci.split("\\|")[1];
                    FormFieldBean ffb = formBean.getFieldBeanByName(fbId);
                    String type = ffb.getInputType();
                    String display = ffb.getDisplay();
                    // The first entry starts the result, and each later entry is appended after a
                    // comma, so there is never a leading comma.
                    if (Strings.isBlank(oldFillBackValue)) {
                        oldFillBackValue = ci + "|" + type + "|" + display;
                    } else {
                        oldFillBackValue = oldFillBackValue + "," + ci + "|" + type + "|" + display;
                    }
                }
            } catch (Exception e) {
                // A non-numeric formId, an entry with no '|', or an unknown field name all end up
                // here. The whole value is then dropped rather than passed on half built.
                LOG.info("触发会议回填有误：" + e.getMessage());
                oldFillBackValue = "";
            }
        }
        mav.addObject("oldFillBackValue", oldFillBackValue);
        return mav;
    }
    
}
