/*
 * Prepares a new information report for the create page. createInfoSummary fills a fresh
 * InfoSummary from the current user's name, login unit and department, looks up the report
 * permission and default form, attaches a new opinion, loads the content view, and sets page flags
 * on the ModelAndView. A missing default form stops creation with an InfoNewException. The
 * managers arrive through setters and must be injected before the method is called.
 */
package com.rentedex.apps.info.service;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.exception.InfoNewException;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoNewManager;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

/**
 * 功能：新建信息
 */
public class InfoNewCreateHandler extends InfoNewHandler {
    //表单管理
    private FormManager govformManager;
    //组织机构管理
    private OrgManager orgManager;
    //信息管理
    private InfoManager infoManager;
    //信息新建管理
    private InfoNewManager infoNewManager;
    //信息正文管理
    private InfoContentManager infoContentManager;

    /**
     * 功能：获取创建方式
     * <p/>
     * 说明：新建信息
     *
     * @return
     */
    @Override
    public String getCreateAction() {
        // Returns the create action name, which createInfoSummary also stamps onto the VO.
        return InfoEnums.InfoCreateActionEnum.create.name();
    }

    /**
     * 功能：创建信息显示对象
     *
     * @param request
     * @param modelAndView
     * @return
     * @throws BusinessException
     */
    @Override
    public InfoNewVO createInfoSummary(HttpServletRequest request, ModelAndView modelAndView) throws BusinessException {
        //获取当前用户信息
        User user = AppContext.getCurrentUser();
        InfoSummary summary = new InfoSummary();
        // The summary receives a new id first; reporter and creator are both set to the current
        // user.
        summary.setNewId();
        //填充信息摘要
        summary.setReportId(user.getId());
        summary.setReporter(user.getName());
        summary.setCreatePerson(user.getName());
        // Unit and department ids are stored as type-prefixed strings; for example, login account
        // 5 gives "Account|5".
        summary.setReportUnitId("Account|" + user.getLoginAccount());
        //填报单位
        summary.setReportUnit(user.getLoginAccountName());
        //针对跨单位的兼职的情况，设置填报部门
        if (user.getLoginAccount().longValue() != user.getAccountId().longValue()) {
            // When the user is logged into a unit other than their own account, the department
            // comes from the org manager's current department; if there is none, the department
            // fields stay unset.
            V3xOrgDepartment dept = orgManager.getCurrentDepartment();
            if (dept != null) {
                summary.setReportDeptId("Department|" + dept.getId());
                //填报部门
                summary.setReportDept(orgManager.getDepartmentById(dept.getId()).getName());
            }
        } else {
            // Otherwise the user's own department is used; for example, department 12 gives
            // "Department|12".
            summary.setReportDeptId("Department|"+user.getDepartmentId());
            //填报部门
            summary.setReportDept(orgManager.getDepartmentById(user.getDepartmentId()).getName());
        }
        summary.setReportDate(InfoDateTimeUtils.caseDate(new Date()));
        // Tracking starts switched off (0).
        summary.setCanTrack(0);
        //获取信息表单信息
        Long permissionId = infoNewManager.getInfoReportPermission(summary.getOrgAccountId());
        // The default info form is chosen from the summary and the report permission found for its
        // org account.
        FormBO formBO = infoManager.getInfoDefultFormBO(summary, permissionId);
        if (formBO == null) {
            // With no form, creation stops here with error code 1 and a localized message, before
            // any model attributes are set.
            throw new InfoNewException(1, ResourceUtil.getString("infosend.alert.nofind_infoForm"));
        }
        InfoOpinion sendOpinion = new InfoOpinion();
        sendOpinion.setNewId();
        //构建信息显示对象
        InfoNewVO summaryVO = new InfoNewVO();
        summaryVO.setCreateAction(this.getCreateAction());
        summaryVO.setSummary(summary);
        summaryVO.setSendOpinion(sendOpinion);
        summaryVO.setFormBO(formBO);
        //获取正文详情
        infoContentManager.getContentViewRet(summaryVO);
        modelAndView.addObject("canDeleteOriginalAtts", Boolean.TRUE);
        modelAndView.addObject("originalAttsNeedClone", Boolean.FALSE);
        modelAndView.addObject("uuidlong", UUIDLong.longUUID());
        //清理bo中不需要传到前台的数据
        formBO.setSummaryPO(null);
        formBO.setXml(null);
        formBO.setXls(null);
        return summaryVO;
    }

    /* Spring注入service方法***********************************************************************************************/
    public FormManager getGovformManager() {
        return govformManager;
    }

    public void setGovformManager(FormManager govformManager) {
        this.govformManager = govformManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    public void setInfoContentManager(InfoContentManager infoContentManager) {
        this.infoContentManager = infoContentManager;
    }

    public void setInfoNewManager(InfoNewManager infoNewManager) {
        this.infoNewManager = infoNewManager;
    }
}
