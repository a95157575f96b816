/*
 * Answers the behavior-analysis page's Ajax calls. The methods that take a JSON condition parse it
 * through the data manager in the context of the current user. The score checks then read the
 * stored index score for the chosen org and month through the score manager. Those lookups go
 * through getRptIndexScore, which picks the owning account by menu and node type and retries with
 * the login account when the record it finds belongs to another account.
 */
package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.dashboard.enums.ReportPointConstants;
import com.rentedex.apps.dashboard.enums.RptIndexScoreEnums;
import com.rentedex.apps.dashboard.manager.RptIndexScoreManager;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 行为分析ajax接口实现
 */
public class BehavioranalysisAjaxManagerImpl implements BehavioranalysisAjaxManager {
    /**
     * Parses the JSON condition into a BahWfParam and builds the tree data; it is injected by
     * setter, like the score manager below.
     */
    private BehavioranalysisDataManager behavioranalysisDataManager;

    private RptIndexScoreManager rptIndexScoreManager;

    public void setRptIndexScoreManager(RptIndexScoreManager rptIndexScoreManager) {
		this.rptIndexScoreManager = rptIndexScoreManager;
	}

	public void setBehavioranalysisDataManager(BehavioranalysisDataManager behavioranalysisDataManager) {
        this.behavioranalysisDataManager = behavioranalysisDataManager;
    }

    /**
     * 获取树结构数据
     * 
     * @param conditonJson
     *            查询条件
     * @return Map或List<Map<String, Object>>
     */
    @Override
    public Object findIndexData(String conditonJson) throws BusinessException {
        // The condition is parsed with the current user before the tree data is built from it.
        BahWfParam wfParam = behavioranalysisDataManager.getCondition(conditonJson, AppContext.getCurrentUser());
        return behavioranalysisDataManager.findIndexData(wfParam);
    }

    /**
     * 验证对应机构有没有计分数据
     * 
     * @param conditonJson
     *            查询条件
     * @return 有无数据
     */
    @Override
    public Integer checkHasIndexScore(String conditonJson) throws BusinessException {
        User user = AppContext.getCurrentUser();
        BahWfParam baParam = behavioranalysisDataManager.getCondition(conditonJson, user);
        int year = baParam.getRptYear();
        int month = baParam.getRptMonth();
        int orgType = baParam.getOrgType();
        // The org id is the second bar-separated part of orgIdStr; for example, x|123 gives 123.
        Long orgId = Long.valueOf(baParam.getOrgIdStr().split("\\|")[1]);
        Integer code = 0;
        // accountId stays null and is passed as null to the member count.
        Long accountId = null;
        // 0:有计分数据 1:没有分析数据 2：没有成员
        int menuType = baParam.getMenuType();

        // Result codes: 1 when no score record is found, 2 when the org is a department whose
        // member count for that month is zero, and 0 otherwise.
        RptIndexScore score = getRptIndexScore(user, menuType, orgId, orgType, year, month);
        if (score != null) {
            if (orgType == OrgConstants.ORGENT_TYPE.Department.ordinal()) {//当前机构是部门时判断是否有成员
                if (rptIndexScoreManager.countMemberByDepartment(year, month, orgType, orgId, accountId) == 0) {
                    code = 2;
                } else {
                    code = 0;
                }
            } else {
                code =0;
            }
        } else {
            code = 1;
        }
        return code;
    }
    
    /**
     * 验证当前登录单位上月是否有得分
     */
    @Override
    public boolean checkHasIndexScore() throws BusinessException {
        boolean hasData = false;
        // Calendar rolls the year back when needed, so in January the lookup is for December of
        // the previous year; MONTH is zero-based, hence the + 1 below.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        // Looks up the login account's own account-level record, with the account id passed as
        // both the org and the owner.
        if (rptIndexScoreManager.getIndexScore(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, OrgConstants.ORGENT_TYPE.Account.ordinal(),accountId, accountId) != null) {
            hasData =  true;
        }
        return hasData;
    }

    /**
     * 获取一级指标对应的导航菜单是否展示 true显示、false不显示
     * 
     * @param conditonJson
     *            查询条件
     * @return 导航菜单是否展示
     */
    @Override
    public Map<String, Boolean> getFirstLevel(String conditonJson) throws BusinessException {
        User user = AppContext.getCurrentUser();
        BahWfParam wfParam = behavioranalysisDataManager.getCondition(conditonJson, user);
        int menuType = wfParam.getMenuType();
        Long orgId = Long.valueOf(wfParam.getOrgIdStr().split("\\|")[1]);
        int orgType = wfParam.getOrgType();
        int year = wfParam.getRptYear();
        int month = wfParam.getRptMonth();

        RptIndexScore rptIndexScore = getRptIndexScore(user, menuType, orgId, orgType, year, month);

        Map<String, Boolean> retMap = new HashMap<String, Boolean>();
        if (null != rptIndexScore) {
            // Each first-level menu is shown only when its score is non-zero after intValue, so
            // any fraction is dropped before the test; when there is no record the map stays
            // empty.
            retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.zyxt.name(), 0 != rptIndexScore.getZyxtScore().intValue());
            retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.mblc.name(), 0 != rptIndexScore.getMblcScore().intValue());
            retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.rcgz.name(), 0 != rptIndexScore.getRcgzScore().intValue());
            retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.zsjl.name(), 0 != rptIndexScore.getZsjlScore().intValue());
            retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.qywh.name(), 0 != rptIndexScore.getQywhScore().intValue());
        }

        return retMap;
    }

    /**
     * For the personal menu on a member node, the record is read with the user's account id. In
     * every other case it is first read with no account. If the record found belongs to an account
     * other than the login account, it is read again with the login account, which may yield null.
     */
    private RptIndexScore getRptIndexScore(User user, int menuType, Long orgId, int orgType, int year, int month) {
        Long accountId = null;
        RptIndexScore rptIndexScore = null;

        if (menuType == ReportPointConstants.MenuType.personalIndex.getKey()
                && OrgConstants.ORGENT_TYPE.Member.ordinal() == orgType) { //当前节点是个人
            accountId = user.getAccountId();
            rptIndexScore = rptIndexScoreManager.getIndexScore(year, month, orgType, orgId, accountId);
        } else {
            rptIndexScore = rptIndexScoreManager.getIndexScore(year, month, orgType, orgId, null);
            if ((null != rptIndexScore) && !rptIndexScore.getAccountId().equals(user.getLoginAccount())) {
                //节点所属单位与当前登陆单位不一致时，通过人员当前登陆单位ID查询
                rptIndexScore = rptIndexScoreManager.getIndexScore(year, month, orgType, orgId, user.getLoginAccount());
            }
        }

        return rptIndexScore;
    }

}
