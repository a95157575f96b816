/*
 * Spring MVC handlers behind the VJoin portal pages, each returning a ModelAndView for a fixed
 * view name. The redirect handler passes the url parameter to its view only when
 * isHttpOrRelativeUrl accepts it. form4Vjoin maps the type parameter to a section manager bean
 * from AppContext and builds a section tree, from the FormApi4Cap4 business list for the unflow
 * type or from a form section manager for the other types. mobileDialog reads phone-view
 * indicators of a form query, and loginDesigner reads the login template for the current login
 * account. The API fields are used without null checks, so their setters must run before the
 * handlers that use them.
 */
package com.rentedex.apps.vjoin.controller;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.modules.formSection.BusinessSectionBaseManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.bean.FormQueryBean4Phone;
import com.rentedex.ctp.form.bean.FormQueryIndicatorBean;
import com.rentedex.ctp.form.modules.formSection.FormSectionBaseManager;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalTemplateSetting;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 供VJoin用的Portal的接口API
 */
public class JoinPortalController extends BaseController {

    /**
     * Used only by loginDesigner to read the login template setting.
     */
    private PortalApi portalApi;
    /**
     * Used by mobileDialog to load form queries.
     */
    private FormApi4Cap3 formApi4Cap3;
    /**
     * Used by form4Vjoin to list businesses and to check the current user's rights on them.
     */
    private FormApi4Cap4 formApi4Cap4;

    public void setPortalApi(PortalApi portalApi) {
        this.portalApi = portalApi;
    }
    
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }
    
    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    /**
     * When the url parameter is absent or rejected by isHttpOrRelativeUrl, the model carries no
     * url entry.
     */
    public ModelAndView redirect(HttpServletRequest request,HttpServletResponse response)throws Exception {
        ModelAndView mv = new ModelAndView("vjoin/portal/redirect");
        String url = request.getParameter("url");
        if (isHttpOrRelativeUrl(url)) {
            mv.addObject("url", url);
        }
        return mv;
    }

    /**
     * Scans only up to the first '/', '?', '#' or ':'. A ':' found first means the text before it
     * is a scheme, which must be http or https in any case. For example, 'javascript:x' gives
     * scheme 'javascript' and false, while '/a?b=c:d' stops at '/' and returns true. Null and
     * strings with none of these characters are also accepted.
     */
    private static boolean isHttpOrRelativeUrl(String url) {
        if (url == null) {
            return true;
        }
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                return true;
            }
            if (c == ':') {
                String scheme = url.substring(0, i);
                return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            }
        }
        return true;
    }

    public ModelAndView form4Vjoin(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("vjoin/portal/form4Vjoin");
        User user = AppContext.getCurrentUser();
        Long accountId = user.getLoginAccount();
        // Users who are not V5 members are scoped to the account from
        // OrgHelper.getVJoinAllowAccount instead of their login account; accountId only feeds the
        // form-section branch.
        if(!user.isV5Member()) {
            accountId = OrgHelper.getVJoinAllowAccount();
        }

        String type = request.getParameter("type");
        String searchVal = null;
        if(request.getParameter("searchVal")!=null){
            searchVal = request.getParameter("searchVal");
        }
        List<SectionTreeNode> nodes = new ArrayList<SectionTreeNode>();
        String bean = "";
        // Each known type selects a Spring bean name; any other type leaves bean empty.
        if ("formQuery".equals(type)) {
            bean = "formSectionQueryManager";
        }else if("formStatisticsGrid".equals(type)){
            bean = "formSectionReportTableManager";
        }else if("formStatisticsChart".equals(type)){
            bean = "formSectionReportChartManager";
        }else if("formBaseInfo".equals(type)){
            bean = "formSectionBasicManager";
        }else if("formManageInfo".equals(type)){
            bean = "formSectionInfoManager";
        }else if("unflow".equals(type)){
            bean = "unflowSectionManagerImpl";
        }

        // The unflow type builds its tree per business with a BusinessSectionBaseManager; every
        // other type asks a FormSectionBaseManager for the tree under root id '0'.
        if("unflow".equals(type)){
            BusinessSectionBaseManager manager = (BusinessSectionBaseManager)AppContext.getBean(bean);
            Map<String,Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("businessType", "0");
            parameterMap.put("businessSource", "businessSelector");
            Map<String, Object> business = formApi4Cap4.listBusiness(new FlipInfo(1, -1), parameterMap);
            FlipInfo businessList = (FlipInfo) business.get("validBusiness");
            // Businesses come from the validBusiness entry; when it is absent the tree stays
            // empty.
            if(businessList!=null){
                List<Map<String,Object>> listMap = businessList.getData();
                for(Map<String,Object> businessInfo : listMap) {
                    Long userId =  AppContext.currentUserId();
                    String authId = ParamUtil.getString(businessInfo,"authId");
                    Long ownerId = ParamUtil.getLong(businessInfo,"ownerId");
                    // Administrators see every business; other users see only those they own or
                    // whose authId checkRight grants them.
                    if(!AppContext.isAdministrator() && !userId.equals(ownerId) && !formApi4Cap4.checkRight(userId, authId))
                        continue;
                    String bizConfigId = ParamUtil.getString(businessInfo,"id");
                    SectionTreeNode node = new SectionTreeNode();
                    node.setId(bizConfigId);
                    node.setSectionName(ParamUtil.getString(businessInfo,"name"));
                    // Each business becomes a root node with parent '0', followed by its own
                    // section nodes, so the list is flat: business, children, business, children.
                    node.setParentId("0");
                    nodes.add(node);
                    List<SectionTreeNode> subNodes = manager.getTreeNodeList(bizConfigId,searchVal,null);
                    nodes.addAll(subNodes);
                    // While searching, a business with no matching section is dropped, so only
                    // businesses with hits remain; with a blank search it stays even without
                    // children.
                    if(Strings.isNotBlank(searchVal) && subNodes.size()==0){
                        nodes.remove(node);
                    }
                }
            }  
        }else{
            FormSectionBaseManager manager = (FormSectionBaseManager)AppContext.getBean(bean);
            nodes = manager.getTreeNodeList("0",searchVal, accountId);
        }

        
        // The tree, the type and the search text go to the view as request attributes, with
        // searchVal sent as an empty string when absent.
        request.setAttribute("ffformTree", nodes);
        request.setAttribute("type", type);
        request.setAttribute("searchVal",(searchVal==null?"":searchVal));

        return mav;
    }


    /**
     * 移动数据查询弹出框
     * @param request
     * @param response
     * @return
     */
    public ModelAndView mobileDialog(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("vjoin/portal/mobileDialog4Vjoin");
        // panelValue must be a numeric query id; a missing or non-numeric value makes Long.valueOf
        // throw before any lookup.
        Long queryBeanId = Long.valueOf(request.getParameter("panelValue"));
        List<FormQueryIndicatorBean> indicators= new ArrayList<FormQueryIndicatorBean>();
        FormQueryBean formQueryBean = formApi4Cap3.getQuery(queryBeanId);
        if (formQueryBean == null) {
            // For an unknown query the view gets an empty list and no queryId.
            return mav.addObject("indicators", indicators);
        }
        FormQueryBean4Phone formQueryBean4Phone = formQueryBean.getPhoneViewBean();
        // A query without a phone view yields a null indicators entry, unlike the empty list
        // above, and queryId is still added.
        if (formQueryBean4Phone == null) {
        	indicators = null;
        } else {
        	indicators = formQueryBean4Phone.getIndicatorList();
        }
        
        mav.addObject("queryId", queryBeanId);
        return mav.addObject("indicators", indicators);
    }


    /**
     * vjoin版登录模板设计
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView loginDesigner(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("vjoin/portal/loginDesigner");
        User user = AppContext.getCurrentUser();
        // entityId取当前登录单位
        Long entityId = user.getLoginAccount();
        // entityId and currentAccountId hold the same login account, so that account is passed as
        // both arguments of the lookup.
        long currentAccountId = user.getLoginAccount();
        PortalTemplateSetting setting = portalApi.getLoginSettingBy(entityId, currentAccountId);
        mav.addObject("templateId", setting.getTemplateId());
        mav.addObject("entityId", entityId);
        return mav;
    }


}
