/*
 * Declares the operations for info-reporting templates: saving and loading system templates,
 * rendering a form as XML and XSL, and checking subjects and template usability for the current
 * user.
 */
package com.rentedex.apps.template.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.List;
import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

public interface GovTemplateManager {

    /**
     * 新增常用模板
     */
    public CtpTemplate saveGovInfoTemplate() throws BusinessException, Exception;

    /**
     * 信息报送修改模板
     */
    void updateGovInfoTemplate(User user, ModelAndView mav, String view, String fragmentId) throws BusinessException;

    /**
     * 信息报送
     */
    Map ajaxFillFormDate(Map paramMap) throws BusinessException;

    /**
     * Returns a map whose "flag" entry is "can" or "cannot".
     */
    Map checkTemplateCanUse(String strID) throws BusinessException;

    List checkSubject4Personal(String[] params);

    String saveTemplate() throws BusinessException;
}
