/*
 * Serves behavior-analysis report data: score radar lists with peer and account rankings,
 * five-band score distributions, per-module index grids for account, department and member views,
 * and member-versus-department comparison series. getCondition turns a request map into a
 * BahWfParam whose orgIdStr reads "Type|id". The methods then add BehaviorAQueryCondition keys to
 * the caller's own map before querying the DAOs or RptIndexScoreManager. Index grids go through
 * BehaviorIndexCommonManager, using a BehaviorTableParam that bundles column enums with one of ten
 * setter-injected module DAOs. calculateFivePartitions chains the score-list methods into the
 * banding helper and returns JSON.
 */
package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.behavioranalysis.bo.ScoreRadarChartBO;
import com.rentedex.apps.wfanalysis.bo.grid.RptData;
import com.rentedex.apps.behavioranalysis.dao.BehaviorIndexDao;
import com.rentedex.apps.behavioranalysis.dao.BehavioranalysisDataDao;
import com.rentedex.apps.behavioranalysis.enums.BehaviorAQueryCondition;
import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum;
import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum.ModuleType;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.*;
import com.rentedex.apps.behavioranalysis.utils.BehaviorTableParam;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.enums.ReportPointConstants;
import com.rentedex.apps.dashboard.manager.RptIndexScoreManager;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * Apart from the logger, every field is a collaborator set through a setter, so the class keeps no
 * per-request state; request data lives only in the parameter maps and BahWfParam objects passed
 * between methods.
 */
public class BehavioranalysisDataManagerImpl implements BehavioranalysisDataManager {
    /**
     * Used only by calculateFivePartitions, which logs a BusinessException here instead of passing
     * it on.
     */
    private final static Log LOGGER = CtpLogFactory.getLog(BehavioranalysisDataManagerImpl.class);
    /**
     * Supplies score rows, child-department path lists (plain and export variants) and the monthly
     * template overtime rows; most score methods read through this DAO.
     */
    private BehavioranalysisDataDao behavioranalysisDataDao;
    /**
     * Consulted only by getCondition when no condition JSON is given, to find the top organisation
     * entity the user may view and the nodes they may access.
     */
    private BehaviorAuthManager behaviorAuthManager;
    /**
     * Gives single score rows, department and account rankings, peer-department ranking and
     * per-department member counts used as divisors for averages.
     */
    private RptIndexScoreManager rptIndexScoreManager;
    /**
     * Does the per-module grid and per-member queries; this class only chooses the
     * BehaviorTableParam and tags the result.
     */
    private BehaviorIndexCommonManager behaviorIndexCommonManager;
    /**
     * One BehaviorIndexDao per module, from here down to the meeting DAO; whichever one is placed
     * in a BehaviorTableParam decides which module's statistics the common manager reads.
     */
    private BehaviorIndexDao behaviorFreeCollIndexDao;
    private BehaviorIndexDao behaviorTempleteIndexDao;
    private BehaviorIndexDao behaviorPlanIndexDao;
    private BehaviorIndexDao behaviorProjectIndexDao;
    private BehaviorIndexDao behaviorTaskIndexDao;
    private BehaviorIndexDao behaviorDocIndexDao;
    private BehaviorIndexDao behaviorBbsAndShowIndexDao;
    private BehaviorIndexDao behaviorInquiryIndexDao;
    private BehaviorIndexDao behaviorNewsAndBulIndexDao;
    private BehaviorIndexDao behaviorMeetingIndexDao;
    /**
     * Resolves parent departments, accounts (for their path) and members (for department, post and
     * level names).
     */
    private OrgManager orgManager;

    /**
     * Setters are the only way collaborators arrive, and no method checks them for null, so each
     * one must be wired before the method that uses it runs.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setBehavioranalysisDataDao(BehavioranalysisDataDao behavioranalysisDataDao) {
        this.behavioranalysisDataDao = behavioranalysisDataDao;
    }

    public void setBehaviorAuthManager(BehaviorAuthManager behaviorAuthManager) {
        this.behaviorAuthManager = behaviorAuthManager;
    }

    public void setRptIndexScoreManager(RptIndexScoreManager rptIndexScoreManager) {
        this.rptIndexScoreManager = rptIndexScoreManager;
    }

    /**
     * Returns radar rows for the selected organisation and month, each enriched by org type: a
     * department row gets its rank among sibling departments, a member row its account rank and
     * account headcount, and an account row only its name.
     */
    @Override
    @AjaxAccess
    public List<ScoreRadarChartBO> getScoreAnalysysPic(Map<String, Object> params) throws BusinessException {
        // 0 先获取当前请求的日期和部门
        User user = AppContext.getCurrentUser();
        // The whole request map is serialised back to JSON so getCondition can parse it into a
        // BahWfParam; a null map would go to that method's JSON branch rather than its defaults
        // branch.
        BahWfParam bahWfParam = getCondition(JSONUtil.toJSONString(params), user);
        // orgIdStr has the form "Type|id", as getCondition builds it; element 1 is the numeric id.
        // A string without "|" throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
        // NumberFormatException.
        Long orgId = Long.valueOf(bahWfParam.getOrgIdStr().split("\\|")[1]);
        // These keys are written into the caller's map, so the DAO query below and the peer
        // ranking further down both see the same org, year, month and type.
        params.put(BehaviorAQueryCondition.orgId.name(), orgId);
        params.put(BehaviorAQueryCondition.year.name(), bahWfParam.getRptYear());
        params.put(BehaviorAQueryCondition.month.name(), bahWfParam.getRptMonth());
        params.put(BehaviorAQueryCondition.orgType.name(), bahWfParam.getOrgType());
        // The account filter is added only on the personal-index menu with a member selected; in
        // every other case no accountId key is put, and the DAO is not narrowed by account.
        if(bahWfParam.getMenuType()==ReportPointConstants.MenuType.personalIndex.getKey()){
            if(OrgConstants.ORGENT_TYPE.Member.ordinal() == bahWfParam.getOrgType()){
                params.put(BehaviorAQueryCondition.accountId.name(), user.getAccountId());
            }
        }
        // 1 获取绩效打分的图例
        List<Map<String, Object>> scoreMap = behavioranalysisDataDao.getScoreAnalysysPic(params);
        // One ScoreRadarChartBO per DAO row, kept in the DAO's order.
        List<ScoreRadarChartBO> srcbList = new ArrayList<ScoreRadarChartBO>();

        // 3 放入业务实体，返回
        for (Map<String, Object> map : scoreMap) {
            // Each row map is copied into a fresh bean, so later setters change only this bean and
            // not the DAO row.
            ScoreRadarChartBO scoreRadar = (ScoreRadarChartBO) ParamUtil.mapToBean(map, new ScoreRadarChartBO(), false);

            // The branch is picked from the orgType column of the row, not from the requested
            // type, so a single result list may mix kinds.
            if (scoreRadar.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
                scoreRadar.setOrgName(scoreRadar.getDepartmentName());
                // 本单位，所属的上级部门，及其平级部门集合
                V3xOrgDepartment department = orgManager.getParentDepartment(scoreRadar.getOrgId());
                // Both branches below overwrite this starting value of 0 before it is read.
                Long queryOryId = 0L;
                List<String> departmentPaths = null;
                // 如果上级部门不为空
                if (department != null) {
                    queryOryId = department.getId();
                    // 获取上级部门的RptIndexScore对象
                    RptIndexScore score = rptIndexScoreManager.getIndexScore(bahWfParam.getRptYear(), bahWfParam.getRptMonth(), bahWfParam.getOrgType(), queryOryId,user.getLoginAccount());
                    if (score != null) {
                        departmentPaths = behavioranalysisDataDao.getScoreChildDepartmentsByDepartmentId(queryOryId, bahWfParam.getRptYear(), bahWfParam.getRptMonth(),score.getPath());
                    }
                } else {
                    // For a top-level department, the account id on the score row identifies the
                    // account whose path bounds the peer search.
                    queryOryId = scoreRadar.getAccountId();
                    String accountPath= orgManager.getAccountById(queryOryId).getPath();
                    departmentPaths = behavioranalysisDataDao.getScoreChildDepartmentsByAccountId(queryOryId,accountPath, bahWfParam.getRptYear(), bahWfParam.getRptMonth());
                }

                // Ranking needs at least one peer path; with an empty or null list,
                // departmentTotal and peerDepartmentRank keep whatever mapToBean left in them.
                if (departmentPaths != null && departmentPaths.size() > 0) {
                    List<String> pathList = new ArrayList<String>();
                    for (String path : departmentPaths) {
                        pathList.add(path);
                    }
                    // The peer paths and this department's total score are written into the shared
                    // params, then getPeerDepartmentRanking reads them along with the org, year
                    // and month keys set above.
                    params.put(BehaviorAQueryCondition.paths.name(), pathList);
                    params.put(BehaviorAQueryCondition.totalScore.name(), scoreRadar.getTotalScore());
                    Integer peerDepartmentRanking = rptIndexScoreManager.getPeerDepartmentRanking(params);
                    // departmentTotal is the number of paths the DAO returned. For example, 7
                    // paths and a ranking of 3 show this department as 3rd of 7.
                    scoreRadar.setDepartmentTotal(pathList.size());
                    scoreRadar.setPeerDepartmentRank(peerDepartmentRanking);
                }

            } else if (scoreRadar.getOrgType() == OrgConstants.ORGENT_TYPE.Account.ordinal()) {
                scoreRadar.setOrgName(scoreRadar.getAccountName());
            } else {
                // A member row takes its account-wide headcount and ranking from the member's
                // index score for the report year and month.
                IndexScoreBO indexScoreBo = rptIndexScoreManager.getIndexScoreByMember(scoreRadar.getOrgId(), Integer.valueOf(bahWfParam.getRptYear()), Integer.valueOf(bahWfParam.getRptMonth()));
                // The display name comes from the member id, not from a name column in the row.
                scoreRadar.setOrgName(Functions.showMemberNameOnly(scoreRadar.getOrgId()));
                scoreRadar.setAccountMemberTotal(indexScoreBo.getAccountTotal());
                scoreRadar.setAccountRank(indexScoreBo.getAccountRanking());
            }
            srcbList.add(scoreRadar);
        }
        return srcbList;
    }

    /**
     * Looks up the selected organisation's score row for the month, then lists member score rows
     * under it; for a member target it also reports the member's rank inside their department.
     */
    @Override
    @AjaxAccess
    public Map<String, Object> getMemberScoreSend(Map<String, Object> params) throws BusinessException {
        Map<String, Object> retMap = new HashMap<String, Object>();
        User user = AppContext.getCurrentUser();
        BahWfParam bahWfParam = getCondition(JSONUtil.toJSONString(params), user);
        //先获取当前请求的日期和部门
        Long orgId = Long.valueOf(bahWfParam.getOrgIdStr().split("\\|")[1]);
        // Year and month are turned into ints here because the ranking calls below take primitive
        // values.
        int year = Integer.valueOf(bahWfParam.getRptYear());
        int month = Integer.valueOf(bahWfParam.getRptMonth());
        Long accountId = null;
        // Only the personal-index menu filters the score lookup by the user's account; otherwise
        // accountId stays null.
        if(ReportPointConstants.MenuType.personalIndex.getKey() == bahWfParam.getMenuType()){
            accountId = user.getAccountId();
        }
        RptIndexScore thisIndexScore = rptIndexScoreManager.getIndexScore(year, month, bahWfParam.getOrgType(), orgId, accountId);
        //获取部门排名
        Long departmentId = 1L;
        // Without a score row for that org and month nothing is queried and an empty map is
        // returned, which calculateFivePartitions reads as a null srcbList.
        if(thisIndexScore != null){
            departmentId = thisIndexScore.getDepartmentId();
            // A member target narrows the member list to the member's own department. Department
            // and account targets narrow it by the score row's path instead.
            if(bahWfParam.getOrgType()==OrgConstants.ORGENT_TYPE.Member.ordinal()){
                params.put(BehaviorAQueryCondition.departmentId.name(), departmentId);
                // The rank is found among members of departmentId who share the same year and
                // month, using this row's totalScore.
                int memRankingByDep = rptIndexScoreManager.getDeptRanking4Member(thisIndexScore.getTotalScore(), departmentId,year, month);
                retMap.put("memRankingByDep", memRankingByDep);//部门内成员排名
                // method, orgId and departmentName are echoed back only for member targets, so the
                // caller can show where the ranking came from.
                retMap.put("method", params.get("method"));
                retMap.put("orgId", orgId);
                retMap.put("departmentName", thisIndexScore.getDepartmentName());
            }else{
                String path = thisIndexScore.getPath();
                params.put(BehaviorAQueryCondition.path.name(), path);
            }
            // orgType is forced to Member whatever was selected, so getScoreRadarChartByParams
            // returns member rows. accountId is taken from the score row, not from the user.
            params.put(BehaviorAQueryCondition.orgType.name(), OrgConstants.ORGENT_TYPE.Member.ordinal());
            params.put(BehaviorAQueryCondition.accountId.name(), thisIndexScore.getAccountId());
            params.put(BehaviorAQueryCondition.year.name(), year);
            params.put(BehaviorAQueryCondition.month.name(), month);
            Integer totalScore = thisIndexScore.getTotalScore();
            // For department and account targets departmentId comes from the score row, so this
            // rank is measured inside that row's department; for member targets it matches the
            // value put earlier.
            int memRankingByDep = rptIndexScoreManager.getDeptRanking4Member(totalScore, departmentId,year, month);
            List<ScoreRadarChartBO> srcbList =  getScoreRadarChartByParams(params);
            retMap.put("srcbList", srcbList);
            retMap.put("memRankingByDep", memRankingByDep);//部门内成员排名
            // srcbList, memRankingByDep and departmentName are set for every target that has a
            // score row; calculateFivePartitions reads only srcbList.
            retMap.put("departmentName", thisIndexScore.getDepartmentName());
        }
        return retMap;
    }

    /**
     * Lists score rows of the departments found under the selected account, or via the selected
     * department's path, for the report month; a member selection, or a department without a score
     * row, gives an empty list.
     */
    @Override
    @AjaxAccess
    public List<ScoreRadarChartBO> getDepartmentScoreSend(Map<String, Object> params) throws BusinessException {
        User user = AppContext.getCurrentUser();
        BahWfParam bahWfParam = getCondition(JSONUtil.toJSONString(params), user);
        // Same "Type|id" parsing as elsewhere: the number after "|" is the selected account or
        // department id.
        Long currentId = Long.valueOf(bahWfParam.getOrgIdStr().split("\\|")[1]);

        List<ScoreRadarChartBO> srcbList = new ArrayList<>();
        String orgIdStr = bahWfParam.getOrgIdStr();

        List<String> departmentPaths = null;
        // 参数初始化
        if (orgIdStr.contains("Account")) {
            // The account path comes from the user's login account, while currentId (the selected
            // id) is what the DAO receives as the account id.
            Long accountId = user.getLoginAccount();
            String accountPath= orgManager.getAccountById(accountId).getPath();
            departmentPaths = behavioranalysisDataDao.getScoreChildDepartmentsByAccountId(currentId,accountPath, bahWfParam.getRptYear(), bahWfParam.getRptMonth());
            // accountId is put into the caller's map so the department score query below is
            // limited to that account.
            params.put(BehaviorAQueryCondition.accountId.name(), accountId);
        } else if (orgIdStr.contains("Department")) {
            // 获取对应日期的RptIndexScore对象
            RptIndexScore score = rptIndexScoreManager.getIndexScore(bahWfParam.getRptYear(), bahWfParam.getRptMonth(), bahWfParam.getOrgType(), currentId,user.getLoginAccount());
            if (score != null) {
                departmentPaths = behavioranalysisDataDao.getScoreChildDepartmentsByDepartmentId(currentId, bahWfParam.getRptYear(), bahWfParam.getRptMonth(),score.getPath());
                // With a score row, the account filter comes from that row; without one,
                // departmentPaths stays null and no query runs.
                params.put(BehaviorAQueryCondition.accountId.name(), score.getAccountId());
            }
        }
        if (CollectionUtils.isNotEmpty(departmentPaths)) {
            if (departmentPaths.size() > 0) {
                // Copies the DAO result into a new list before it is stored under the paths key.
                List<String> pathList = new ArrayList<String>();
                for (String path : departmentPaths) {
                    pathList.add(path);
                }
                params.put(BehaviorAQueryCondition.paths.name(), pathList);
                // orgType is set to Department so the shared score query returns department rows;
                // year and month come from the parsed condition rather than the raw request.
                params.put(BehaviorAQueryCondition.orgType.name(), OrgConstants.ORGENT_TYPE.Department.ordinal());
                params.put(BehaviorAQueryCondition.year.name(), bahWfParam.getRptYear());
                params.put(BehaviorAQueryCondition.month.name(), bahWfParam.getRptMonth());
                srcbList = getScoreRadarChartByParams(params);
            }
        }
        return srcbList;
    }

    /**
     * Buckets the member or department score list into score bands and returns it as JSON mapping
     * band label to rows. A BusinessException is logged, and whatever the map holds by then is
     * serialised.
     */
    @AjaxAccess
    @Override
    public String calculateFivePartitions(Map<String, Object> params) {
        // A LinkedHashMap keeps insertion order. scoreFiceParUitl inserts from the highest band to
        // the lowest, so the JSON lists bands in descending order.
        Map<String, List<ScoreRadarChartBO>> map = new LinkedHashMap<String, List<ScoreRadarChartBO>>();
        List<ScoreRadarChartBO> srcbList = null;

        try {
            // Only the exact value "members" picks the member list; any other value, or a missing
            // key, picks the department list.
            if ("members".equals(params.get("queryType"))) {
                // The cast reads the srcbList entry, which is absent when no score row exists; the
                // null list then leaves map empty.
                srcbList = (List<ScoreRadarChartBO>) getMemberScoreSend(params).get("srcbList");
            } else {
                srcbList = getDepartmentScoreSend(params);
            }
            scoreFiceParUitl(srcbList, map);
        } catch (BusinessException e) {
             LOGGER.error("五个分段的具体值", e);
        }
        String jsonStr = JSONUtil.toJSONString(map);
        return jsonStr;
    }

    /**
     * 绩效打分分布展示-五个分段
     * @param srcbList
     * @param map
     */

    private void scoreFiceParUitl(List<ScoreRadarChartBO> srcbList, Map<String, List<ScoreRadarChartBO>> map) {
        // Three cases follow: a spread of more than 4 points gives five computed bands, a spread
        // of 1 to 4 gives one band per integer score, and equal scores give one band. An empty or
        // null list leaves map untouched.
        if (CollectionUtils.isNotEmpty(srcbList) && srcbList.size() > 0) {
            List<ScoreRadarChartBO> scoreOneList = new ArrayList<ScoreRadarChartBO>();
            // 集合是按绩效分数降序排列的
            Integer maxScore = srcbList.get(0).getTotalScore();
            // The first and last elements are taken as maximum and minimum, which holds only while
            // the list is in descending order; a null totalScore would throw on unboxing in the
            // comparison.
            Integer minScore = srcbList.get(srcbList.size() - 1).getTotalScore();
            if (maxScore > minScore) {
                // Small spread: the keys run from minScore+4 down to minScore, always five. For
                // max 83 and min 80 the keys are 84, 83, 82, 81 and 80 (each with the label
                // suffix), and 84 stays empty.
                if (maxScore - minScore <= 4) {
                    for (int i = minScore + 4; i >= minScore; i--) {
                        String scorePar = i + ResourceUtil.getString("behavioranalysis.page.label.score");
                        List<ScoreRadarChartBO> scoreList = new ArrayList<>();
                        map.put(scorePar, scoreList);
                    }
                    for (ScoreRadarChartBO scoreBo : srcbList) {
                        // Each row goes under the key for its exact score; every score between min
                        // and max has a key, so the null check only guards against scores outside
                        // that range.
                        if (map.get(scoreBo.getTotalScore() + ResourceUtil.getString("behavioranalysis.page.label.score")) != null) {
                            map.get(scoreBo.getTotalScore() + ResourceUtil.getString("behavioranalysis.page.label.score")).add(scoreBo);
                        }
                    }
                } else {
                    // 先分割出每个均值
                    Double tolerance = (maxScore - minScore) * 1.0 / 5;
                    // 分出五个临界分值
                    Integer scoreOne = tolerance.intValue() + minScore;
                    Double toleranceMultiple = tolerance * 2;
                    Integer scoreTwo = toleranceMultiple.intValue() + minScore;
                    toleranceMultiple = tolerance * 3;
                    Integer scoreTree = toleranceMultiple.intValue() + minScore;
                    toleranceMultiple = tolerance * 4;
                    Integer scoreFour = toleranceMultiple.intValue() + minScore;
                    // The top band ends at the real maximum. Because the spread is at least 5
                    // here, the width is at least 1, so the thresholds strictly increase, stay
                    // below maxScore, and the five labels differ.
                    Integer scoreFive = maxScore;
                    // 降序排下来，scoreFivePar最高，scoreOnePar最低，以此类推
                    //比如分段成这样：100-90,90-70,70-50,50-30,30-18
                    String scoreOnePar = scoreOne + ResourceUtil.getString("behavioranalysis.page.label.score") + "-" + minScore + ResourceUtil.getString("behavioranalysis.page.label.score");
                    String scoreTwoPar = scoreTwo + ResourceUtil.getString("behavioranalysis.page.label.score") + "-" + scoreOne + ResourceUtil.getString("behavioranalysis.page.label.score");
                    String scoreTreePar = scoreTree + ResourceUtil.getString("behavioranalysis.page.label.score") + "-" + scoreTwo + ResourceUtil.getString("behavioranalysis.page.label.score");
                    String scoreFourPar = scoreFour + ResourceUtil.getString("behavioranalysis.page.label.score") + "-" + scoreTree + ResourceUtil.getString("behavioranalysis.page.label.score");
                    String scoreFivePar = scoreFive + ResourceUtil.getString("behavioranalysis.page.label.score") + "-" + scoreFour + ResourceUtil.getString("behavioranalysis.page.label.score");
                    List<ScoreRadarChartBO> scoreTwoList = new ArrayList<ScoreRadarChartBO>();
                    List<ScoreRadarChartBO> scoreTreeList = new ArrayList<ScoreRadarChartBO>();
                    List<ScoreRadarChartBO> scoreFourList = new ArrayList<ScoreRadarChartBO>();
                    List<ScoreRadarChartBO> scoreFiveList = new ArrayList<ScoreRadarChartBO>();
                    // The chain covers every integer: the lowest band takes scores up to scoreOne
                    // including minScore, and each higher band takes above its lower threshold up
                    // to its upper one. For 100/18, a score of 50 lands in the second band and 84
                    // in the top band.
                    for (ScoreRadarChartBO scoreBo : srcbList) {
                        if (scoreBo.getTotalScore() <= scoreOne) {
                            scoreOneList.add(scoreBo);
                        } else if (scoreBo.getTotalScore() <= scoreTwo && scoreBo.getTotalScore() > scoreOne) {
                            scoreTwoList.add(scoreBo);
                        } else if (scoreBo.getTotalScore() <= scoreTree && scoreBo.getTotalScore() > scoreTwo) {
                            scoreTreeList.add(scoreBo);
                        } else if (scoreBo.getTotalScore() <= scoreFour && scoreBo.getTotalScore() > scoreTree) {
                            scoreFourList.add(scoreBo);
                        } else if (scoreBo.getTotalScore() > scoreFour) {
                            scoreFiveList.add(scoreBo);
                        }
                    }
                    // Inserted top band first so the LinkedHashMap's order runs from highest to
                    // lowest; a band with no rows is still present with an empty list.
                    map.put(scoreFivePar, scoreFiveList);
                    map.put(scoreFourPar, scoreFourList);
                    map.put(scoreTreePar, scoreTreeList);
                    map.put(scoreTwoPar, scoreTwoList);
                    map.put(scoreOnePar, scoreOneList);
                }
            } else {
                // All rows share one score, so a single key built from that score holds the whole
                // list.
                String scoreOnePar = String.valueOf(srcbList.get(0).getTotalScore()) + ResourceUtil.getString("behavioranalysis.page.label.score");
                for (ScoreRadarChartBO scoreBo : srcbList) {
                    scoreOneList.add(scoreBo);
                }
                map.put(scoreOnePar, scoreOneList);
            }
        }
    }

    /**
     * 按查询参数获取部门或人员的绩效打分，并转换为业务实体
     * @param params
     * @return
     */
    private List<ScoreRadarChartBO> getScoreRadarChartByParams(Map<String, Object> params) throws BusinessException {
        List<Map<String, Object>> scoreMap = null;
        // The DAO filters by whatever keys the caller has already put into params, such as paths,
        // path, departmentId, orgType, accountId, year and month.
        scoreMap = behavioranalysisDataDao.getDepartmentOrMemberScoreSend(params);
        // Only the "orgindex" method value makes member rows take their display name from the
        // member record; otherwise orgName stays as mapped from the row.
        boolean isOrgindex = "orgindex".equals(ParamUtil.getString(params, "method"));
        List<ScoreRadarChartBO> srcbList = new ArrayList<ScoreRadarChartBO>();
        if (CollectionUtils.isNotEmpty(scoreMap)) {
            for (Map<String, Object> map : scoreMap) {
                ScoreRadarChartBO scoreRadar = (ScoreRadarChartBO) ParamUtil.mapToBean(map, new ScoreRadarChartBO(), false);
                // As in getScoreAnalysysPic, the branch is chosen from each row's own orgType
                // column.
                if (scoreRadar.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
                    scoreRadar.setOrgName(scoreRadar.getDepartmentName());
                } else if (scoreRadar.getOrgType() == OrgConstants.ORGENT_TYPE.Account.ordinal()) {
                    scoreRadar.setOrgName(scoreRadar.getAccountName());
                } else {
                    // 获取对应人员id的部门，岗位，职务
                    V3xOrgMember member = orgManager.getMemberById(scoreRadar.getOrgId());
                    scoreRadar.setMemberDepName(Functions.showDepartmentFullPath(member.getOrgDepartmentId()));
                    scoreRadar.setMemberPostName(Functions.showOrgPostName(member.getOrgPostId()));
                    scoreRadar.setMemberLevelName(Functions.showOrgLeaveName(member));
                    if(isOrgindex){
                        scoreRadar.setOrgName(member.getName());
                    }
                }
                // Rows keep the DAO's order; scoreFiceParUitl relies on that order being
                // descending by total score.
                srcbList.add(scoreRadar);
            }
        }
        return srcbList;

    }

    /**
     * Chooses the grid or map builder by the numeric org type: Account and Department return an
     * RptData and Member returns a map keyed by module name, hence the Object return type; any
     * other type returns null.
     */
    @Override
    public Object findIndexData(BahWfParam wfParam)throws BusinessException {
        OrgConstants.ORGENT_TYPE category = BehavioranalysisUtil.getOrgType(wfParam.getOrgType());
        Object indexData = null;
        switch (category){
            case Account:
                indexData = findAccountIndex(wfParam);
                break;
            case Department:
                indexData = findDepartmentIndex(wfParam);
                break;
            case Member:
                indexData = findMemberIndex(wfParam);
                break;
            default:
                break;
        }
        return indexData;
    }


    /**
     * Parses the comma-separated module ids, then uses dptType to choose between the department's
     * own totals and the member-by-member grid inside the department.
     */
    private RptData findDepartmentIndex(BahWfParam WfParam) throws BusinessException{
        String moduleType = WfParam.getModuleType();
        List<ModuleType> moduleTypeList = setModuleType(moduleType);
        Map<String,Object> params = BehavioranalysisUtil.setParamMap(WfParam);
        RptData rptData = null;
        int dptType = WfParam.getDptType();
        // Only the department key of DptType selects the department grid; any other value falls to
        // the member grid.
        if(ReportPointConstants.DptType.department.getKey()==dptType){
            rptData = findDepartmentIndex(WfParam,moduleTypeList,params);
        }else{
            rptData = findDepartmentMemberIndex(WfParam, moduleTypeList, params);
        }
        return rptData;
    }

    /**
     * 查询本部门及下属员工数据
     * @param WfParam
     * @param moduleTypeList
     * @param params
     * @return
     * @throws BusinessException
     */
    private RptData findDepartmentMemberIndex(BahWfParam WfParam, List<ModuleType> moduleTypeList, Map<String, Object> params) throws BusinessException {
        // The loop reassigns rptData for each module, so the returned grid is the one built for
        // the last listed module, and an empty module list returns null.
        RptData rptData = null;
        BehaviorTableParam tableParam = null;
        for (ModuleType type : moduleTypeList) {
            switch (type){
                case freeColl:
                    // freeColl and templete use the same head and column enums and differ only in
                    // the DAO; project and task pass the Department ordinal as the last argument,
                    // while every other module passes Member.
                    tableParam = new BehaviorTableParam(FreeCollAndTempleteHeadTable.values(),DptMemFreeCollAndTempleteTable.values(),FreeCollAndTempleteHeadTable.notCompletedSituation, DptMemFreeCollAndTempleteTable.avgHandleTime,behaviorFreeCollIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case templete:
                    tableParam = new BehaviorTableParam(FreeCollAndTempleteHeadTable.values(),DptMemFreeCollAndTempleteTable.values(),FreeCollAndTempleteHeadTable.notCompletedSituation, DptMemFreeCollAndTempleteTable.avgHandleTime,behaviorTempleteIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case plan:
                    // Plan, doc, bbsAndshow, newsAndbul and meeting pass null in the third
                    // position, where the other modules pass their head table's
                    // notCompletedSituation entry.
                    tableParam = new BehaviorTableParam(DptMemPlanHeadTable.values(),DptMemPlanTable.values(),null,DptMemPlanTable.mainReplyRatio,behaviorPlanIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case project:
                    tableParam = new BehaviorTableParam(ProjectHeadTable.values(),DptMemProjectTable.values(),ProjectHeadTable.notCompletedSituation,DptMemProjectTable.endsum,behaviorProjectIndexDao,OrgConstants.ORGENT_TYPE.Department.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case task:
                    tableParam = new BehaviorTableParam(TaskHeadTable.values(),DptMemTaskTable.values(),TaskHeadTable.notCompletedSituation,DptMemTaskTable.finishNum,behaviorTaskIndexDao,OrgConstants.ORGENT_TYPE.Department.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case doc:
                    tableParam = new BehaviorTableParam(DocHeadTable.values(),DptMemDocTable.values(),null,DptMemDocTable.addNum,behaviorDocIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case bbsAndshow:
                    tableParam = new BehaviorTableParam(BbsAndShowHeadTable.values(),DptMemBbsAndShowTable.values(),null,DptMemBbsAndShowTable.sendNum,behaviorBbsAndShowIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case inquiry:
                    tableParam = new BehaviorTableParam(InquiryHeadTable.values(),DptMemInquiryTable.values(),InquiryHeadTable.notCompletedSituation,DptMemInquiryTable.replyRatio,behaviorInquiryIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case newsAndbul:
                    tableParam = new BehaviorTableParam(DptMemNewsAndBulHeadTable.values(),DptMemNewsAndBulTable.values(),null,DptMemNewsAndBulTable.newsReadRatio,behaviorNewsAndBulIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                case meeting:
                    tableParam = new BehaviorTableParam(DptMemMeetingHeadTable.values(),DptMemMeetingTable.values(),null,DptMemMeetingTable.replyRatio,behaviorMeetingIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentMemberIndex(WfParam, tableParam);
                    break;
                default:
                    break;
            }
            // Tags the grid with the scope ("department"), the module enum name and the member
            // view type, so the caller can tell which kind of table it holds.
            if(rptData != null){
                rptData.setOrgType(OrgConstants.ORGENT_TYPE.Department.name().toLowerCase());
                rptData.setModuleType(type.name());
                rptData.setViewType(OrgConstants.ORGENT_TYPE.Member.name().toLowerCase());
            }
        }
        return rptData;
    }

    /**
     * 查询本部门数据
     * @param WfParam
     * @param moduleTypeList
     * @param params
     * @return
     * @throws BusinessException
     */
    private RptData findDepartmentIndex(BahWfParam WfParam, List<ModuleType> moduleTypeList,Map<String,Object> params) throws BusinessException {
        // Same module switch as the member variant, but with the department-level column enums
        // (such as PlanTable instead of DptMemPlanTable) and the department view type; here too,
        // only the last module's grid is returned.
        RptData rptData = null;
        BehaviorTableParam tableParam = null;
        for (ModuleType type : moduleTypeList) {
            switch (type){
                case freeColl:
                    // Department totals still pass the Member ordinal for most modules and the
                    // Department ordinal for project and task, the same split as the member grid.
                    tableParam = new BehaviorTableParam(FreeCollAndTempleteHeadTable.values(),FreeCollAndTempleteTable.values(),FreeCollAndTempleteHeadTable.notCompletedSituation, FreeCollAndTempleteTable.avgHandleTime,behaviorFreeCollIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case templete:
                    tableParam = new BehaviorTableParam(FreeCollAndTempleteHeadTable.values(),FreeCollAndTempleteTable.values(),FreeCollAndTempleteHeadTable.notCompletedSituation, FreeCollAndTempleteTable.avgHandleTime,behaviorTempleteIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case plan:
                    tableParam = new BehaviorTableParam(PlanHeadTable.values(),PlanTable.values(),null,PlanTable.mainReplyRatio,behaviorPlanIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case project:
                    tableParam = new BehaviorTableParam(ProjectHeadTable.values(),ProjectTable.values(),ProjectHeadTable.notCompletedSituation,ProjectTable.endsum,behaviorProjectIndexDao,OrgConstants.ORGENT_TYPE.Department.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case task:
                    tableParam = new BehaviorTableParam(TaskHeadTable.values(),TaskTable.values(),TaskHeadTable.notCompletedSituation,TaskTable.finishNum,behaviorTaskIndexDao,OrgConstants.ORGENT_TYPE.Department.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case doc:
                    tableParam = new BehaviorTableParam(DocHeadTable.values(),DocTable.values(),null,DocTable.addNum,behaviorDocIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case bbsAndshow:
                    tableParam = new BehaviorTableParam(BbsAndShowHeadTable.values(),BbsAndShowTable.values(),null,BbsAndShowTable.sendNum,behaviorBbsAndShowIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case inquiry:
                    tableParam = new BehaviorTableParam(InquiryHeadTable.values(),InquiryTable.values(),InquiryHeadTable.notCompletedSituation,InquiryTable.replyRatio,behaviorInquiryIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case newsAndbul:
                    tableParam = new BehaviorTableParam(NewsAndBulHeadTable.values(),NewsAndBulTable.values(),null,NewsAndBulTable.newsReadRatio,behaviorNewsAndBulIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                case meeting:
                    tableParam = new BehaviorTableParam(MeetingHeadTable.values(),MeetingTable.values(),null,MeetingTable.replyRatio,behaviorMeetingIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findDepartmentIndex(WfParam, tableParam);
                    break;
                default:
                    break;
            }
            // orgType and viewType are both "department" here, which tells this grid apart from
            // the member-by-member one.
            if(rptData != null){
                rptData.setOrgType(OrgConstants.ORGENT_TYPE.Department.name().toLowerCase());
                rptData.setModuleType(type.name());
                rptData.setViewType(OrgConstants.ORGENT_TYPE.Department.name().toLowerCase());
            }
        }
        return rptData;
    }


    /**
     * The account counterpart of the one-argument findDepartmentIndex: the same module parsing,
     * and dptType again chooses between account totals and the member grid.
     */
    private RptData findAccountIndex(BahWfParam WfParam)throws BusinessException{
        String moduleType = WfParam.getModuleType();
        List<ModuleType> moduleTypeList = setModuleType(moduleType);
        Map<String,Object> params = BehavioranalysisUtil.setParamMap(WfParam);
        RptData rptData = null;
        int dptType = WfParam.getDptType();
        if(ReportPointConstants.DptType.department.getKey()==dptType){
            rptData = findAccountIndex(WfParam,moduleTypeList,params);
        }else{
            rptData = findAccountMemberIndex(WfParam,moduleTypeList,params);
        }
        return rptData;
    }

    /**
     * 查询本单位下所有人员数据
     * @param WfParam
     * @param moduleTypeList
     * @param params
     * @return
     * @throws BusinessException
     */
    private RptData findAccountMemberIndex(BahWfParam WfParam, List<ModuleType> moduleTypeList, Map<String, Object> params) throws BusinessException {
        // Builds the member-by-member grid across the whole account, again returning only the last
        // module's grid.
        RptData rptData = null;
        BehaviorTableParam tableParam = null;
        for (ModuleType type : moduleTypeList) {
            switch (type){
                case freeColl:
                    tableParam = new BehaviorTableParam(FreeCollAndTempleteHeadTable.values(),DptMemFreeCollAndTempleteTable.values(),FreeCollAndTempleteHeadTable.notCompletedSituation, DptMemFreeCollAndTempleteTable.avgHandleTime,behaviorFreeCollIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountMemberIndex(WfParam, tableParam);
                    break;
                case templete:
                    tableParam = new BehaviorTableParam(FreeCollAndTempleteHeadTable.values(),DptMemFreeCollAndTempleteTable.values(),FreeCollAndTempleteHeadTable.notCompletedSituation, DptMemFreeCollAndTempleteTable.avgHandleTime,behaviorTempleteIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountMemberIndex(WfParam, tableParam);
                    break;
                case plan:
                    tableParam = new BehaviorTableParam(DptMemPlanHeadTable.values(),DptMemPlanTable.values(),null,DptMemPlanTable.mainReplyRatio,behaviorPlanIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountMemberIndex(WfParam, tableParam);
                    break;
                case project:
                    // Project and task pass the Account ordinal and call
                    // findAccountDuplicateMemberIndex rather than findAccountMemberIndex; every
                    // other module uses findAccountMemberIndex with the Member ordinal.
                    tableParam = new BehaviorTableParam(ProjectHeadTable.values(),DptMemProjectTable.values(),ProjectHeadTable.notCompletedSituation,DptMemProjectTable.endsum,behaviorProjectIndexDao,OrgConstants.ORGENT_TYPE.Account.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountDuplicateMemberIndex(WfParam, tableParam);
                    break;
                case task:
                    tableParam = new BehaviorTableParam(TaskHeadTable.values(),DptMemTaskTable.values(),TaskHeadTable.notCompletedSituation,DptMemTaskTable.finishNum,behaviorTaskIndexDao,OrgConstants.ORGENT_TYPE.Account.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountDuplicateMemberIndex(WfParam, tableParam);
                    break;
                case doc:
                    tableParam = new BehaviorTableParam(DocHeadTable.values(),DptMemDocTable.values(),null,DptMemDocTable.addNum,behaviorDocIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountMemberIndex(WfParam, tableParam);
                    break;
                case bbsAndshow:
                    tableParam = new BehaviorTableParam(BbsAndShowHeadTable.values(),DptMemBbsAndShowTable.values(),null,DptMemBbsAndShowTable.sendNum,behaviorBbsAndShowIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountMemberIndex(WfParam, tableParam);
                    break;
                case inquiry:
                    tableParam = new BehaviorTableParam(InquiryHeadTable.values(),DptMemInquiryTable.values(),InquiryHeadTable.notCompletedSituation,DptMemInquiryTable.replyRatio,behaviorInquiryIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountMemberIndex(WfParam, tableParam);
                    break;
                case newsAndbul:
                    tableParam = new BehaviorTableParam(DptMemNewsAndBulHeadTable.values(),DptMemNewsAndBulTable.values(),null,DptMemNewsAndBulTable.newsReadRatio,behaviorNewsAndBulIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountMemberIndex(WfParam, tableParam);
                    break;
                case meeting:
                    tableParam = new BehaviorTableParam(DptMemMeetingHeadTable.values(),DptMemMeetingTable.values(),null,DptMemMeetingTable.replyRatio,behaviorMeetingIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountMemberIndex(WfParam, tableParam);
                    break;
                default:
                    break;
            }
            // Labels the result with account scope and member view type.
            if(rptData != null){
                rptData.setOrgType(OrgConstants.ORGENT_TYPE.Account.name().toLowerCase());
                rptData.setModuleType(type.name());
                rptData.setViewType(OrgConstants.ORGENT_TYPE.Member.name().toLowerCase());
            }
        }
        return rptData;

    }

    /**
     * 查询本单位数据
     * @param WfParam
     * @param moduleTypeList
     * @param params
     * @return
     * @throws BusinessException
     */
    private RptData findAccountIndex(BahWfParam WfParam, List<ModuleType> moduleTypeList, Map<String, Object> params) throws BusinessException {
        // Account-level totals per module; project and task pass the Account ordinal, and the rest
        // pass Member, matching the column enums used for the department totals.
        RptData rptData = null;
        BehaviorTableParam tableParam = null;
        for (ModuleType type : moduleTypeList) {
            switch (type){
                case freeColl:
                    tableParam = new BehaviorTableParam(FreeCollAndTempleteHeadTable.values(),FreeCollAndTempleteTable.values(),FreeCollAndTempleteHeadTable.notCompletedSituation, FreeCollAndTempleteTable.avgHandleTime,behaviorFreeCollIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case templete:
                    tableParam = new BehaviorTableParam(FreeCollAndTempleteHeadTable.values(),FreeCollAndTempleteTable.values(),FreeCollAndTempleteHeadTable.notCompletedSituation, FreeCollAndTempleteTable.avgHandleTime,behaviorTempleteIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case plan:
                    tableParam = new BehaviorTableParam(PlanHeadTable.values(),PlanTable.values(),null,PlanTable.mainReplyRatio,behaviorPlanIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case project:
                    tableParam = new BehaviorTableParam(ProjectHeadTable.values(),ProjectTable.values(),ProjectHeadTable.notCompletedSituation,ProjectTable.endsum,behaviorProjectIndexDao,OrgConstants.ORGENT_TYPE.Account.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case task:
                    tableParam = new BehaviorTableParam(TaskHeadTable.values(),TaskTable.values(),TaskHeadTable.notCompletedSituation,TaskTable.finishNum,behaviorTaskIndexDao,OrgConstants.ORGENT_TYPE.Account.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case doc:
                    tableParam = new BehaviorTableParam(DocHeadTable.values(),DocTable.values(),null,DocTable.addNum,behaviorDocIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case bbsAndshow:
                    tableParam = new BehaviorTableParam(BbsAndShowHeadTable.values(),BbsAndShowTable.values(),null,BbsAndShowTable.sendNum,behaviorBbsAndShowIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case inquiry:
                    tableParam = new BehaviorTableParam(InquiryHeadTable.values(),InquiryTable.values(),InquiryHeadTable.notCompletedSituation,InquiryTable.replyRatio,behaviorInquiryIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case newsAndbul:
                    tableParam = new BehaviorTableParam(NewsAndBulHeadTable.values(),NewsAndBulTable.values(),null,NewsAndBulTable.newsReadRatio,behaviorNewsAndBulIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                case meeting:
                    tableParam = new BehaviorTableParam(MeetingHeadTable.values(),MeetingTable.values(),null,MeetingTable.replyRatio,behaviorMeetingIndexDao,OrgConstants.ORGENT_TYPE.Member.ordinal());
                    rptData = behaviorIndexCommonManager.findAccountIndex(WfParam, tableParam);
                    break;
                default:
                    break;
            }
            // Scope and view type are both "account" for this grid.
            if(rptData != null){
                rptData.setOrgType(OrgConstants.ORGENT_TYPE.Account.name().toLowerCase());
                rptData.setModuleType(type.name());
                rptData.setViewType(OrgConstants.ORGENT_TYPE.Account.name().toLowerCase());
            }
        }
        return rptData;
    }

    /**
     * Unlike the grid builders, collects a result for every requested module into one map keyed by
     * the module enum name, so nothing is dropped; a repeated module id overwrites its own key.
     */
    private Map<String, Object> findMemberIndex(BahWfParam wfParam) throws BusinessException{
        String moduleType = wfParam.getModuleType();
        List<ModuleType> moduleTypeList = setModuleType(moduleType);
        Map<String, Object> retMap = new HashMap<String, Object>();

        BehaviorTableParam tableParam = null;
        for (ModuleType type : moduleTypeList) {
            switch (type){
                case freeColl:
                    // Member queries need only the column enum and the DAO, so the no-argument
                    // constructor plus two setters is enough here.
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(FreeCollAndTempleteTable.values());
                    tableParam.setBehaviorIndexDao(behaviorFreeCollIndexDao);
                    // The key is the enum name (for example "freeColl"), and the value is the
                    // member's index map with the end-date and month labels added.
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case templete:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(FreeCollAndTempleteTable.values());
                    tableParam.setBehaviorIndexDao(behaviorTempleteIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case plan:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(PlanTable.values());
                    tableParam.setBehaviorIndexDao(behaviorPlanIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case project:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(ProjectTable.values());
                    tableParam.setBehaviorIndexDao(behaviorProjectIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case task:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(TaskTable.values());
                    tableParam.setBehaviorIndexDao(behaviorTaskIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case doc:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(DocTable.values());
                    tableParam.setBehaviorIndexDao(behaviorDocIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case bbsAndshow:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(BbsAndShowTable.values());
                    tableParam.setBehaviorIndexDao(behaviorBbsAndShowIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case inquiry:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(InquiryTable.values());
                    tableParam.setBehaviorIndexDao(behaviorInquiryIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case newsAndbul:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(NewsAndBulTable.values());
                    tableParam.setBehaviorIndexDao(behaviorNewsAndBulIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                case meeting:
                    tableParam = new BehaviorTableParam();
                    tableParam.setColumns(MeetingTable.values());
                    tableParam.setBehaviorIndexDao(behaviorMeetingIndexDao);
                    retMap.put(type.name(), setResultDate(wfParam, tableParam));
                    break;
                default:
                    break;
            }
        }

        return retMap;
    }

    /**
     * Fetches the member's index map for one module and adds two display fields: _endDate, the
     * last day of the report period, and rptMonth, the localized month label.
     */
    private  Map<String, Object> setResultDate(BahWfParam wfParam,BehaviorTableParam tableParam)throws BusinessException{
        // The map returned by the common manager gets the new keys added to it directly.
        Map<String, Object> result = behaviorIndexCommonManager.findMemberIndex(wfParam, tableParam);
        // Element 1 of the range is the period end; only that element is formatted.
        Date[] rangeDate1 = BehaviorWfEnum.RptMonthType.getDateRangeByRptMonthType(wfParam.getRptYear(),wfParam.getRptMonth());
        // Locale.equals needs an exact match, so a locale with a country such as en_US is not
        // equal to ENGLISH and takes the other pattern.
        if(AppContext.getLocale().equals(java.util.Locale.ENGLISH)){
            // "MMMM dd" prints the full English month name and a two-digit day, for example "March
            // 05".
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd",Locale.ENGLISH);
            result.put("_endDate",sdf.format(rangeDate1[1]));
        }else{
            // The other branch uses the pattern M月dd日, which gives 3月05日 for the same day.
            result.put("_endDate", DateUtil.getDate(rangeDate1[1],"M月dd日"));
        }
        result.put("rptMonth",BehaviorWfEnum.RptMonthType.getEnum(wfParam.getRptMonth()).getI18n());
        return result;
    }


    /**
     * 解析从页面传过来的模块类型
     * @param moduleType
     * @return
     */
    private List<ModuleType> setModuleType(String moduleType) {
        // Turns "1,3,5" into three ModuleType values in the same order. Spaces, empty pieces or
        // non-numeric text make parseInt throw NumberFormatException, and a null string throws on
        // split.
        List<ModuleType> moduleTypeList = new ArrayList<ModuleType>();
        String[] module = moduleType.split(",");
        for(String s : module){
            // If getModuleTypeById returns null for an unknown id, the callers' switch on that
            // value throws NullPointerException.
            moduleTypeList.add(ModuleType.getModuleTypeById(Integer.parseInt(s)));
        }
        return moduleTypeList;
    }

    /**
     * This method and the six after it pass the caller's map unchanged to the DAO method of the
     * same purpose and return its rows as they are.
     */
    @Override
    public List<Map<String, Object>> findFreeProcessIndex(Map<String, Object> params) {
        return behavioranalysisDataDao.findFreeProcessIndex(params) ;
    }

    @Override
    public List<Map<String, Object>> findTempleteProcessIndex(Map<String, Object> params) {
        return behavioranalysisDataDao.findTempleteProcessIndex(params) ;
    }

    @Override
    public List<Map<String, Object>> findDocIndex(Map<String, Object> params) {
        return behavioranalysisDataDao.findDocIndex(params) ;
    }

    @Override
    public List<Map<String, Object>> findNewsIndex(Map<String, Object> params) {
        return behavioranalysisDataDao.findNewsIndex(params);
    }

    @Override
    public List<Map<String, Object>> findBulIndex(Map<String, Object> params) {
        return behavioranalysisDataDao.findBulIndex(params);
    }

    @Override
    public List<Map<String, Object>> findBbsIndex(Map<String, Object> params) {
        return behavioranalysisDataDao.findBbsIndex(params);
    }

    @Override
    public List<Map<String, Object>> findShowIndex(Map<String, Object> params) {
        return behavioranalysisDataDao.findShowIndex(params);
    }

    /**
     * Builds two parallel six-value series for a chart: the member's own counts and the
     * department's total per member. The order is free flow, template flow, plan, meeting,
     * document and a combined culture figure, matching nameData and textArr.
     */
    @Override
    public Map<String, Object> findworkHandleData(BahWfParam wfParam,User user) throws BusinessException {
        List<Integer> memberData = new ArrayList<Integer>();
        List<Integer> depData = new ArrayList<Integer>();
        Map<String, Object> memberResult = null;
        Map<String, Object> depResult = null;
        // The department query works on a clone, so changing its org type and org id leaves the
        // caller's wfParam as it was.
        BahWfParam depWfParam = wfParam.clone();
        depWfParam.setOrgType(OrgConstants.ORGENT_TYPE.Department.ordinal());
        // orgIdStr uses the same "Type|id" form that getCondition produces, filled with the user's
        // own department id.
        depWfParam.setOrgIdStr(OrgConstants.ORGENT_TYPE.Department.name()+"|"+user.getDepartmentId());//部门id

        // The headcount of the user's department for the report month is the divisor for every
        // department average below; getAvgValue decides what a zero headcount yields.
        int depMemberNum = rptIndexScoreManager.countMemberByDepartment(wfParam.getRptYear(), wfParam.getRptMonth(), OrgConstants.ORGENT_TYPE.Department.ordinal(), user.getDepartmentId(), user.getLoginAccount());
        // One BehaviorTableParam is reused: each block sets the DAO first, and both queries in the
        // block then read that module.
        BehaviorTableParam tableParam = new BehaviorTableParam();
        // 自由协同
        tableParam.setBehaviorIndexDao(behaviorFreeCollIndexDao);
        memberResult = behaviorIndexCommonManager.findMemberAllIndex(wfParam, tableParam);
        // For both flow modules, a member's figure is sent plus handled; for example, 5 sent and
        // 12 handled give 17.
        memberData.add(BehavioranalysisUtil.getIntegerValue(memberResult,FreeCollAndTempleteTable.sendNum.getKey())+BehavioranalysisUtil.getIntegerValue(memberResult,FreeCollAndTempleteTable.handleNum.getKey()));
        depResult = behaviorIndexCommonManager.findDepartmentAllIndex(depWfParam, tableParam);
        int depFreeTotal = BehavioranalysisUtil.getIntegerValue(depResult,FreeCollAndTempleteTable.sendNum.getKey())+BehavioranalysisUtil.getIntegerValue(depResult,FreeCollAndTempleteTable.handleNum.getKey());
        // The department value is the department's same total divided by its headcount through
        // getAvgValue; for example, 170 across 10 members.
        depData.add(BehavioranalysisUtil.getAvgValue(depFreeTotal, depMemberNum));
        // 模板流程/
        tableParam.setBehaviorIndexDao(behaviorTempleteIndexDao);
        memberResult = behaviorIndexCommonManager.findMemberAllIndex(wfParam, tableParam);
        memberData.add(BehavioranalysisUtil.getIntegerValue(memberResult,FreeCollAndTempleteTable.sendNum.getKey())+BehavioranalysisUtil.getIntegerValue(memberResult,FreeCollAndTempleteTable.handleNum.getKey()));
        depResult = behaviorIndexCommonManager.findDepartmentAllIndex(depWfParam, tableParam);
        int depTempTotal = BehavioranalysisUtil.getIntegerValue(depResult,FreeCollAndTempleteTable.sendNum.getKey())+BehavioranalysisUtil.getIntegerValue(depResult,FreeCollAndTempleteTable.handleNum.getKey());
        depData.add(BehavioranalysisUtil.getAvgValue(depTempTotal, depMemberNum));
        // 计划
        tableParam.setBehaviorIndexDao(behaviorPlanIndexDao);
        memberResult = behaviorIndexCommonManager.findMemberAllIndex(wfParam, tableParam);
        // Plan counts only sent items.
        memberData.add(BehavioranalysisUtil.getIntegerValue(memberResult,PlanTable.sendNum.getKey()));
        depResult = behaviorIndexCommonManager.findDepartmentAllIndex(depWfParam, tableParam);
        int depPlanTotal = BehavioranalysisUtil.getIntegerValue(depResult,PlanTable.sendNum.getKey());
        depData.add(BehavioranalysisUtil.getAvgValue(depPlanTotal, depMemberNum));
        // 会议
        tableParam.setBehaviorIndexDao(behaviorMeetingIndexDao);
        memberResult = behaviorIndexCommonManager.findMemberAllIndex(wfParam, tableParam);
        // Meeting counts replies, and document counts added items.
        memberData.add(BehavioranalysisUtil.getIntegerValue(memberResult,MeetingTable.replyNum.getKey()));
        depResult = behaviorIndexCommonManager.findDepartmentAllIndex(depWfParam, tableParam);
        int depMeetingTotal = BehavioranalysisUtil.getIntegerValue(depResult,MeetingTable.replyNum.getKey());
        depData.add(BehavioranalysisUtil.getAvgValue(depMeetingTotal, depMemberNum));
        // 文档/
        tableParam.setBehaviorIndexDao(behaviorDocIndexDao);
        memberResult = behaviorIndexCommonManager.findMemberAllIndex(wfParam, tableParam);
        memberData.add(BehavioranalysisUtil.getIntegerValue(memberResult,DocTable.addNum.getKey()));
        depResult = behaviorIndexCommonManager.findDepartmentAllIndex(depWfParam, tableParam);
        int depDocTotal = BehavioranalysisUtil.getIntegerValue(depResult,DocTable.addNum.getKey());
        depData.add(BehavioranalysisUtil.getAvgValue(depDocTotal, depMemberNum));
        // 文化氛围
        int cultureMember = 0;
        int depCultureTotal = 0;
        //新闻/公告阅读数量
        tableParam.setBehaviorIndexDao(behaviorNewsAndBulIndexDao);
        memberResult = behaviorIndexCommonManager.findMemberAllIndex(wfParam, tableParam);
        cultureMember+=BehavioranalysisUtil.getIntegerValue(memberResult,NewsAndBulTable.newsReadnum.getKey());
        cultureMember+=BehavioranalysisUtil.getIntegerValue(memberResult,NewsAndBulTable.bulReadnum.getKey());
        depResult = behaviorIndexCommonManager.findDepartmentAllIndex(depWfParam, tableParam);
        depCultureTotal+=BehavioranalysisUtil.getIntegerValue(depResult,NewsAndBulTable.newsReadnum.getKey());
        depCultureTotal+=BehavioranalysisUtil.getIntegerValue(depResult,NewsAndBulTable.bulReadnum.getKey());
        //调查投票数量
        tableParam.setBehaviorIndexDao(behaviorInquiryIndexDao);
        memberResult = behaviorIndexCommonManager.findMemberAllIndex(wfParam, tableParam);
        cultureMember+=BehavioranalysisUtil.getIntegerValue(memberResult,InquiryTable.voteNum.getKey());
        depResult = behaviorIndexCommonManager.findDepartmentAllIndex(depWfParam, tableParam);
        depCultureTotal+=BehavioranalysisUtil.getIntegerValue(depResult,InquiryTable.voteNum.getKey());
        //发表/回复数量
        tableParam.setBehaviorIndexDao(behaviorBbsAndShowIndexDao);
        memberResult = behaviorIndexCommonManager.findMemberAllIndex(wfParam, tableParam);
        cultureMember+=BehavioranalysisUtil.getIntegerValue(memberResult,BbsAndShowTable.commentNum.getKey());
        cultureMember+=BehavioranalysisUtil.getIntegerValue(memberResult,BbsAndShowTable.showcommentNum.getKey());
        depResult = behaviorIndexCommonManager.findDepartmentAllIndex(depWfParam, tableParam);
        depCultureTotal+=BehavioranalysisUtil.getIntegerValue(depResult,BbsAndShowTable.commentNum.getKey());
        depCultureTotal+=BehavioranalysisUtil.getIntegerValue(depResult,BbsAndShowTable.showcommentNum.getKey());

        memberData.add(cultureMember);
        // Only the culture total is averaged over the headcount; the member side stays a raw sum.
        depData.add(BehavioranalysisUtil.getAvgValue(depCultureTotal, depMemberNum));
        Map<String, Object> retMap = new HashMap<String, Object>();
        // The first two axis texts use the same resource key, because both flow items are measured
        // as sent plus handled.
        retMap.put("textArr", new String[]{ResourceUtil.getString("behavioranalysis.page.section.chart.sendandhandle"), ResourceUtil.getString("behavioranalysis.page.section.chart.sendandhandle"), ResourceUtil.getString("behavioranalysis.page.section.chart.sendplan"), ResourceUtil.getString("behavioranalysis.page.section.chart.sendreceiptmeet"), ResourceUtil.getString("behavioranalysis.page.section.chart.adddocument"), ResourceUtil.getString("behavioranalysis.page.section.chart.readerscomments")});
        retMap.put("nameData", new String[]{ResourceUtil.getString("behavioranalysis.page.label.freecolla"), ResourceUtil.getString("behavioranalysis.page.section.chart.tempflow"), ResourceUtil.getString("behavioranalysis.page.section.chart.plansend"), ResourceUtil.getString("behavioranalysis.page.section.chart.meetrec"), ResourceUtil.getString("behavioranalysis.page.section.chart.newdoc"), ResourceUtil.getString("behavioranalysis.page.section.chart.cultural")});//事项
        retMap.put("memName", ResourceUtil.getString("behavioranalysis.page.section.chart.personal"));
        retMap.put("depName", ResourceUtil.getString("behavioranalysis.page.grid.dept"));
        retMap.put("labelName", ResourceUtil.getString("behavioranalysis.page.section.chart.quantity"));
        retMap.put("memberData", memberData);
        retMap.put("depData", depData);
        return retMap;
    }

    /**
     * Returns member and department template-overtime figures for each of the dateLong months
     * before the current one, oldest first, with zero pairs for months that have no data.
     */
    @Override
    public Map<String, Object> findTemplateOvertimeHandle(User user,int dateLong) throws BusinessException {
        List<String> timeNames = new ArrayList<String>();
        List<Object[]> memberData = new ArrayList<Object[]>();
        List<Object[]> depData = new ArrayList<Object[]>();
        Map<String, Object> params = new HashMap<String, Object>();
        // The map is first set up for the member query and later overwritten for the department
        // query.
        params.put("orgType", OrgConstants.ORGENT_TYPE.Member.ordinal());
        params.put("orgId", user.getId());
        List<Integer[]> dateParam = new ArrayList<Integer[]>();
        Date currentDate = DateUtil.currentDate();
        // Counting i down from dateLong gives the oldest month first; with dateLong 3 the months
        // are three, two and one months back, and dateLong 0 or less gives empty lists.
        for(int i=dateLong;i>0;i--){
            Date queryDate = DateUtil.addMonth(currentDate, -i);
            // timeNames holds zero-padded "yyyy-MM" labels, while the lookup keys below join year
            // and month without padding.
            timeNames.add(DateUtil.format(queryDate, "yyyy-MM"));
            Integer[] yearAndMouth = new Integer[]{DateUtil.getYear(queryDate),DateUtil.getMonth(queryDate)};
            dateParam.add(yearAndMouth);
        }
        List<Map<String, Object>> memberResult = behavioranalysisDataDao.findTemplateMemberByMonth(params, dateParam);
        Map<String, Object[]> memberMap = new HashMap<String, Object[]>();
        for(Map<String, Object> map : memberResult){
            // Keys are year and month joined by "-", so they match the dateParam keys only if the
            // DAO's values print the same way as the integers built above.
            String key = BehavioranalysisUtil.getStringValue(map, "year") +"-"+BehavioranalysisUtil.getStringValue(map, "month");
            // Each member entry holds the overtime handle count and the overtime ratio as a
            // percent value.
            Object[] memberArr = new Object[]{BehavioranalysisUtil.getIntegerValue(map, FreeCollAndTempleteTable.overHandleNum.getKey()),BehavioranalysisUtil.getPercentValue(map, FreeCollAndTempleteTable.overHandleRatio.getKey())};
            memberMap.put(key, memberArr);
        }
        // Same map, now pointing at the user's department for the department rows.
        params.put("orgType", OrgConstants.ORGENT_TYPE.Department.ordinal());
        params.put("orgId", user.getDepartmentId());//部门id
        List<Map<String, Object>> depResult = behavioranalysisDataDao.findTemplateDepByMonth(params, dateParam);
        Map<String, Object[]> depMap = new HashMap<String, Object[]>();
        for(Map<String, Object> map : depResult){
            // Each department row is divided by that row's own month headcount, which means one
            // manager call per row.
            int depMemberNum = rptIndexScoreManager.countMemberByDepartment(BehavioranalysisUtil.getIntegerValue(map, "year"), BehavioranalysisUtil.getIntegerValue(map, "month"), OrgConstants.ORGENT_TYPE.Department.ordinal(), user.getDepartmentId(), user.getLoginAccount());
            String key = BehavioranalysisUtil.getStringValue(map, "year") +"-"+BehavioranalysisUtil.getStringValue(map, "month");
            int handNum = BehavioranalysisUtil.getIntegerValue(map, FreeCollAndTempleteTable.overHandleNum.getKey());
            // The department count is averaged per member, while the ratio is used as the DAO
            // returns it.
            Object[] depArr = new Object[]{BehavioranalysisUtil.getAvgValue(handNum, depMemberNum),BehavioranalysisUtil.getPercentValue(map, FreeCollAndTempleteTable.overHandleRatio.getKey())};
            depMap.put(key, depArr);
        }
        // Walking dateParam in order keeps memberData and depData aligned index by index with
        // timeNames; a missing month gets {0,0}.
        for(Integer[] yearMouth : dateParam){
            String key = yearMouth[0] +"-"+yearMouth[1];
            if(null!=memberMap.get(key)){
                memberData.add(memberMap.get(key));
            }else{
                memberData.add(new Integer[]{0,0});
            }
            if(null!=depMap.get(key)){
                depData.add(depMap.get(key));
            }else{
                depData.add(new Integer[]{0,0});
            }
        }
        Map<String, Object> retMap = new HashMap<String, Object>();
        retMap.put("timeNames", timeNames);
        retMap.put("memberData", memberData);
        retMap.put("depData", depData);
        return retMap;
    }

    /**
     * Builds the query condition: with JSON, it parses it and derives the org type from orgIdStr;
     * with null, it defaults to the top entity the user may view and the month before today.
     */
    @Override
    public BahWfParam getCondition(String conditionJson,User user) throws BusinessException {
        BahWfParam wfParam = new BahWfParam();
        if(conditionJson != null){
           // The parsed object replaces the empty one made above; its orgIdStr must be present for
           // the org type to be derived.
           wfParam = (BahWfParam) JSONUtil.parseJSONString(conditionJson,BahWfParam.class);
            String orgIdStr = wfParam.getOrgIdStr();
            wfParam.setOrgType(BehavioranalysisUtil.getOrgType(orgIdStr));
        }else{
            // The default scope is the top organisation entity in the user's behavior-analysis
            // authority, along with the nodes the user may access.
            BehaviorAuthBO behaviorAuthBO = behaviorAuthManager.getBehavioranalysisAuthBO(user);
            V3xOrgEntity orgEntity = behaviorAuthBO.getTopOrgEntity();
            // Builds orgIdStr as entity type, "|" and id, the form the score methods split on "|".
            String orgIdStr= orgEntity.getEntityType()+"|"+orgEntity.getId();
            wfParam.setOrgIdStr(orgIdStr);
            wfParam.setOrgName(orgEntity.getName());
            wfParam.setIncludeElements(behaviorAuthBO.getAccessNodes());
            // The default report period is the year and month one month before the current date.
            Date beforMonth = DateUtil.addMonth(DateUtil.currentDate(),-1);
            wfParam.setRptYear(DateUtil.getYear(beforMonth));
            wfParam.setRptMonth(DateUtil.getMonth(beforMonth));
            wfParam.setOrgType(BehavioranalysisUtil.getOrgType(orgIdStr));
        }
        // Both branches end by filling the display form of the report month.
        wfParam.setRptMonthDisplay(BehavioranalysisUtil.formatTime(wfParam.getRptMonth()));
        return wfParam;
    }


    /**
     * Returns one map per enabled module for the work-handling-efficiency section, each with time,
     * name and className added to the member's index data, in a fixed order: freeColl, templete,
     * plan, meeting, newsAndBul, inquiry.
     */
    @Override
    public List<Map<String, Object>> getWHEDetail(int dateType,User user) throws BusinessException{
        List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();
        // The period and org come from the section helper for the given dateType and user, not
        // from a request map.
        BahWfParam wfParam = BehavioranalysisUtil.getSectionBahWfParam(dateType,user);
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("rptYear", wfParam.getRptYear());
        params.put("rptMonth", wfParam.getRptMonth());
        params.put("orgType", wfParam.getOrgType());
        // orgId is a one-element list because this map goes straight to the news DAO in the
        // newsAndBul block.
        params.put("orgId", Arrays.asList(user.getId()));
        // One BehaviorTableParam is reused; each block sets both the DAO and the columns before
        // its query, so blocks can be reordered only together with those two setters.
        BehaviorTableParam tableParam = new BehaviorTableParam();
        // Each block adds its entry only when AppContext.hasResourceCode returns true, so the list
        // can hold anywhere from none to six maps.
        if(AppContext.hasResourceCode("")){
            tableParam.setBehaviorIndexDao(behaviorFreeCollIndexDao);
            tableParam.setColumns(FreeCollAndTempleteTable.values());
            Map<String, Object> zyxt = behaviorIndexCommonManager.findMemberIndex(wfParam, tableParam);
            // time is copied from the module's average-handle-time entry, read by the enum's name.
            zyxt.put("time", zyxt.get(FreeCollAndTempleteTable.avgHandleTime.name()));
            zyxt.put("name", ResourceUtil.getString("behavioranalysis.section.workhandlingefficiency.freeColl"));
            zyxt.put("className","zyxt");
            datas.add(zyxt);
        }
        if(AppContext.hasResourceCode("")){
            tableParam.setBehaviorIndexDao(behaviorTempleteIndexDao);
            tableParam.setColumns(FreeCollAndTempleteTable.values());
            Map<String, Object> mblc = behaviorIndexCommonManager.findMemberIndex(wfParam, tableParam);
            mblc.put("time", mblc.get(FreeCollAndTempleteTable.avgHandleTime.name()));
            mblc.put("name", ResourceUtil.getString("behavioranalysis.section.workhandlingefficiency.templeteIndex"));
            mblc.put("className","mblc");
            datas.add(mblc);
        }
        if(AppContext.hasResourceCode("")){
            tableParam.setBehaviorIndexDao(behaviorPlanIndexDao);
            tableParam.setColumns(PlanTable.values());
            Map<String, Object> jh = behaviorIndexCommonManager.findMemberIndex(wfParam, tableParam);
            // Plan uses the main average reply time, and meeting and inquiry use their average
            // reply time.
            jh.put("time", jh.get(PlanTable.mainAvgReplyTime.name()));
            jh.put("name", ResourceUtil.getString("behavioranalysis.section.workhandlingefficiency.planIndex"));
            jh.put("className","jh");
            datas.add(jh);
        }
        if(AppContext.hasResourceCode("")){
            tableParam.setBehaviorIndexDao(behaviorMeetingIndexDao);
            tableParam.setColumns(MeetingTable.values());
            Map<String, Object> hy = behaviorIndexCommonManager.findMemberIndex(wfParam, tableParam);
            hy.put("time", hy.get(MeetingTable.avgReplyTime.name()));
            hy.put("name", ResourceUtil.getString("behavioranalysis.section.workhandlingefficiency.meetingIndex"));
            hy.put("className","hy");
            datas.add(hy);
        }
        if(AppContext.hasResourceCode("")){
            tableParam.setBehaviorIndexDao(behaviorNewsAndBulIndexDao);
            tableParam.setColumns(NewsAndBulTable.values());
            Map<String, Object> xw = behaviorIndexCommonManager.findMemberIndex(wfParam, tableParam);
            // News and bulletin have no single average time, so this block reads the raw DAO row
            // and computes a weighted average of the two; time stays "-" when there is no row or
            // no reads.
            List<Map<String, Object>> newsAndBulTable = behaviorNewsAndBulIndexDao.findMemberIndex(wfParam, params);
            xw.put("time", "-");
            if(CollectionUtils.isNotEmpty(newsAndBulTable)){
                Map<String, Object> map = newsAndBulTable.get(0);
                int bulReadnum = BehavioranalysisUtil.getIntegerValue(map, NewsAndBulTable.bulReadnum.getKey());
                BigDecimal bulAvgReadTime = BehavioranalysisUtil.getBigDecimalValue(map, NewsAndBulTable.bulAvgReadTime.getKey());
                int newsReadnum = BehavioranalysisUtil.getIntegerValue(map, NewsAndBulTable.newsReadnum.getKey());
                BigDecimal newsAvgReadTime = BehavioranalysisUtil.getBigDecimalValue(map, NewsAndBulTable.newsAvgReadTime.getKey());
                int totalReadnum = 0;
                BigDecimal totalAvgReadTime = new BigDecimal(0);
                // A type with zero reads or a null average is left out, so it doesn't pull the
                // mean down.
                if(bulReadnum !=0 && bulAvgReadTime != null){
                    totalReadnum = bulReadnum;
                    totalAvgReadTime = totalAvgReadTime.add(bulAvgReadTime.multiply(new BigDecimal(bulReadnum)));
                }
                if(newsReadnum != 0 && newsAvgReadTime != null){
                    totalReadnum += newsReadnum;
                    totalAvgReadTime = totalAvgReadTime.add(newsAvgReadTime.multiply(new BigDecimal(newsReadnum)));
                }
                // Weighted mean: with 4 bulletin reads at 2.0 and 6 news reads at 3.0, the result
                // is (8 + 18) / 10 = 2.6, kept to 4 decimals with HALF_UP before showDateByWork
                // formats it.
                if(totalReadnum != 0){
                    totalAvgReadTime = totalAvgReadTime.divide(new BigDecimal(totalReadnum),4,BigDecimal.ROUND_HALF_UP);
                    xw.put("time", BehavioranalysisUtil.showDateByWork(totalAvgReadTime.doubleValue()));
                }
            }
            xw.put("name", ResourceUtil.getString("behavioranalysis.section.workhandlingefficiency.newsAndBul"));
            xw.put("className","xw");
            datas.add(xw);
        }
        if(AppContext.hasResourceCode("")){
            tableParam.setBehaviorIndexDao(behaviorInquiryIndexDao);
            tableParam.setColumns(InquiryTable.values());
            Map<String, Object> dc = behaviorIndexCommonManager.findMemberIndex(wfParam, tableParam);
            dc.put("time", dc.get(InquiryTable.avgReplyTime.name()));
            dc.put("name", ResourceUtil.getString("behavioranalysis.section.workhandlingefficiency.inquiryIndex"));
            dc.put("className","dc");
            datas.add(dc);
        }
        return datas;
    }

    @Override
    public List<Map<String, Object>> findProcssIndex(Map<String, Object> params) throws BusinessException {
        return behavioranalysisDataDao.findProcssIndex( params);
    }

    @Override
    public List<Map<String, Object>> findProcssIndexRank(Map<String, Object> params) throws BusinessException {
        return behavioranalysisDataDao.findProcssIndexRank( params);
    }

    /**
     * Same lookup as getDepartmentScoreSend but through the export DAO variants; each department
     * row also gets its parent department's name.
     */
    @Override
    public List<ScoreRadarChartBO> getDepartmentScoreExportData(Map<String, Object> params) throws BusinessException {
        User user = AppContext.getCurrentUser();
        BahWfParam bahWfParam = getCondition(JSONUtil.toJSONString(params), user);
        Long currentId = Long.valueOf(bahWfParam.getOrgIdStr().split("\\|")[1]);

        List<ScoreRadarChartBO> srcbList = new ArrayList<>();
        String orgIdStr = bahWfParam.getOrgIdStr();

        List<String> departmentPaths = null;
        // 参数初始化
        if (orgIdStr.contains("Account")) {
            Long accountId = user.getLoginAccount();
            String accountPath= orgManager.getAccountById(accountId).getPath();
            // Export variant of the account child-department query, taking the same arguments as
            // the on-screen one.
            departmentPaths = behavioranalysisDataDao.getScoreChildDepartmentsByAccountIdExport(currentId,accountPath, bahWfParam.getRptYear(), bahWfParam.getRptMonth());
            params.put(BehaviorAQueryCondition.accountId.name(), accountId);
        } else if (orgIdStr.contains("Department")) {
            // 获取对应日期的RptIndexScore对象
            RptIndexScore score = rptIndexScoreManager.getIndexScore(bahWfParam.getRptYear(), bahWfParam.getRptMonth(), bahWfParam.getOrgType(), currentId,user.getLoginAccount());
            if (score != null) {
                // The department branch again needs the department's own score row for its path;
                // without it the export is an empty list.
                departmentPaths = behavioranalysisDataDao.getScoreChildDepartmentsByDepartmentIdExport(currentId, bahWfParam.getRptYear(), bahWfParam.getRptMonth(),score.getPath());
                params.put(BehaviorAQueryCondition.accountId.name(), score.getAccountId());
            }
        }
        if (CollectionUtils.isNotEmpty(departmentPaths)) {
            if (departmentPaths.size() > 0) {
                List<String> pathList = new ArrayList<String>();
                for (String path : departmentPaths) {
                    pathList.add(path);
                }
                // Same query keys as the on-screen list, so the shared getScoreRadarChartByParams
                // returns department rows.
                params.put(BehaviorAQueryCondition.paths.name(), pathList);
                params.put(BehaviorAQueryCondition.orgType.name(), OrgConstants.ORGENT_TYPE.Department.ordinal());
                params.put(BehaviorAQueryCondition.year.name(), bahWfParam.getRptYear());
                params.put(BehaviorAQueryCondition.month.name(), bahWfParam.getRptMonth());
                srcbList = getScoreRadarChartByParams(params);
            }
        }
        // One parent lookup per department row; a department with no parent, or a row of any other
        // type, keeps no parentDeptName.
        for(ScoreRadarChartBO scoreRadar:srcbList){
            if (scoreRadar.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
                // 本单位，所属的上级部门
                V3xOrgDepartment dept = orgManager.getParentDepartment(scoreRadar.getOrgId());
                if(dept != null){
                    scoreRadar.setParentDeptName(dept.getName());
                }
            }
        }
        return srcbList;
    }

    /**
     * Wired like the other collaborators; every index query in this class goes through this
     * manager.
     */
    public void setBehaviorIndexCommonManager(BehaviorIndexCommonManager behaviorIndexCommonManager) {
        this.behaviorIndexCommonManager = behaviorIndexCommonManager;
    }

    /**
     * Each module DAO setter supplies the instance this class places in BehaviorTableParam for
     * that module; a different instance here changes what every view shows for that module.
     */
    public void setBehaviorFreeCollIndexDao(BehaviorIndexDao behaviorFreeCollIndexDao) {
        this.behaviorFreeCollIndexDao = behaviorFreeCollIndexDao;
    }

    public void setBehaviorTempleteIndexDao(BehaviorIndexDao behaviorTempleteIndexDao) {
        this.behaviorTempleteIndexDao = behaviorTempleteIndexDao;
    }

    public void setBehaviorPlanIndexDao(BehaviorIndexDao behaviorPlanIndexDao) {
        this.behaviorPlanIndexDao = behaviorPlanIndexDao;
    }

    public void setBehaviorProjectIndexDao(BehaviorIndexDao behaviorProjectIndexDao) {
        this.behaviorProjectIndexDao = behaviorProjectIndexDao;
    }

    public void setBehaviorTaskIndexDao(BehaviorIndexDao behaviorTaskIndexDao) {
        this.behaviorTaskIndexDao = behaviorTaskIndexDao;
    }

    public void setBehaviorDocIndexDao(BehaviorIndexDao behaviorDocIndexDao) {
        this.behaviorDocIndexDao = behaviorDocIndexDao;
    }

    public void setBehaviorBbsAndShowIndexDao(BehaviorIndexDao behaviorBbsAndShowIndexDao) {
        this.behaviorBbsAndShowIndexDao = behaviorBbsAndShowIndexDao;
    }

    public void setBehaviorInquiryIndexDao(BehaviorIndexDao behaviorInquiryIndexDao) {
        this.behaviorInquiryIndexDao = behaviorInquiryIndexDao;
    }

    public void setBehaviorMeetingIndexDao(BehaviorIndexDao behaviorMeetingIndexDao) {
        this.behaviorMeetingIndexDao = behaviorMeetingIndexDao;
    }

    public void setBehaviorNewsAndBulIndexDao(BehaviorIndexDao behaviorNewsAndBulIndexDao) {
        this.behaviorNewsAndBulIndexDao = behaviorNewsAndBulIndexDao;
    }
}
