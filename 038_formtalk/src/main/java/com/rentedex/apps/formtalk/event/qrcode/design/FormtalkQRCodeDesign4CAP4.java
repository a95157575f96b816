/*
 * Design-time description of the CAP4 QR-code trigger. It files the trigger under the Formtalk
 * business type, names it after the CreateFormtalkQRCode type and offers it only for un-flow
 * forms. Its configuration page is the formtalkFormMapperController blank page. Its id equals the
 * one FormtalkQRCodeAction4CAP4.getId returns.
 */
package com.rentedex.apps.formtalk.event.qrcode.design;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormTriggerActionBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerInnerDesignManager;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class FormtalkQRCodeDesign4CAP4 extends FormTriggerInnerDesignManager {
    @Override
    public String getTriggerBusinessTypeKey() {
        return FormTriggerBean.TriggerBusinessType.Formtalk.getKey();
    }

    @Override
    public String getTriggerBusinessTypeText() {
        return FormTriggerBean.TriggerBusinessType.Formtalk.getText();
    }

    @Override
    public String getId() {
        return FormTriggerBean.TriggerType.CreateFormtalkQRCode.getKey();
    }

    @Override
    public String getName() {
        return FormTriggerBean.TriggerType.CreateFormtalkQRCode.getText();
    }

    @Override
    public boolean canUse4FormType(Enums.FormType formType) {
        // Calling equals on the enum constant gives false for null and for every other form type.
        return Enums.FormType.unFlowForm.equals(formType);
    }

    @Override
    public String getConfigPageURL() {
        //去访问MVC版的URL
        return "../formtalkFormMapperController.do?method=blankpage";
    }

    @Override
    public String checkFieldInActionSet(FormBean arg0, String arg1,
            FormTriggerActionBean arg2) throws BusinessException {
        // Returns the none result for every form, field and action bean, whatever the arguments.
        return FormTriggerBean.CheckResultEnum.none.getKey();
    }
}
