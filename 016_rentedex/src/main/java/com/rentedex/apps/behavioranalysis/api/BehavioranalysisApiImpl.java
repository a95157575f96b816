/*
 * Builds one member's behavior statistics for a report year and month: process counts and handling
 * time, documents, news and bulletins, forum and show, plus the overall score ranking. Most query
 * methods turn a BahWfParam into a parameter map with BehavioranalysisUtil.setParamMap, query the
 * data manager, and copy the first returned row into a BO. getBehaviorData fills one map for the
 * current user by calling getProcessIndexPlus, getDocIndex and getIndexScore4Member in turn. There
 * are two process paths: getProcessIndex sums and ranks every member of the account in memory,
 * while getProcessIndexPlus reads one stored row and asks a rank query. Collaborators come in
 * through the setters and must be set before the methods that use them are called.
 */
package com.rentedex.apps.behavioranalysis.api;

import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.bo.BBSAndShowIndexBO;
import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.apps.behavioranalysis.bo.DocIndexBO;
import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.behavioranalysis.bo.NewAndBulIndexBO;
import com.rentedex.apps.behavioranalysis.bo.ProcessIndexBO;
import com.rentedex.apps.behavioranalysis.dao.BehavioranalysisDataDao;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums;
import com.rentedex.apps.behavioranalysis.manager.BehaviorAuthManager;
import com.rentedex.apps.behavioranalysis.manager.BehavioranalysisDataManager;
import com.rentedex.apps.behavioranalysis.utils.AppReportUtils;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.manager.RptIndexScoreManager;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * <P>
 * 用户行为分析模块相关接口的实现类
 * </P>
 */
public class BehavioranalysisApiImpl extends AbstractBehavioranalysisApi implements BehavioranalysisApi {
	private Log LOGGER = CtpLogFactory.getLog(BehavioranalysisApiImpl.class);
    /** 用户行为分析数据的manager */
    private BehavioranalysisDataManager behavioranalysisDataManager;
    // 得到组织机构管理类
    private OrgManager orgManager;
    // 集团行为分析的manager
    private RptIndexScoreManager rptIndexScoreManager;
    /**
     * 工作时间管理类
     */
    private WorkTimeManager workTimeManager;
    
    private BehaviorAuthManager behaviorAuthManager;
	
	private BehavioranalysisDataDao behavioranalysisDataDao;
	
    /**
     * 查询成员行为总得分
     */
    @Override
    public IndexScoreBO getIndexScore4Member(BahWfParam wfParam) throws BusinessException {
        // The org id string has the form "Member|123", as built in getBehaviorData, and index 1 of
        // the split gives 123. A string with no '|' makes the [1] lookup throw.
        IndexScoreBO bo = rptIndexScoreManager.getIndexScoreByMember(Long.valueOf(wfParam.getOrgIdStr().split("\\|")[1]),
                                                                     wfParam.getRptYear(),
                                                                     wfParam.getRptMonth());
        return bo;
    }
    
    /**
     * 流程指标
     */
    @SuppressWarnings("unchecked")
	public ProcessIndexBO getProcessIndex(BahWfParam wfParam) throws BusinessException {
        Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
        Long userId = ParamUtil.getLong(params, "orgId");
        Long accountId = orgManager.getMemberById(userId).getOrgAccountId();
        int year = wfParam.getRptYear();
        int month = wfParam.getRptMonth();
        // Only members that the score manager lists for this account and month are ranked, and
        // each one starts from zeroed counters.
        List<Long> memberIdList = rptIndexScoreManager.getAllMembersByAccountId(accountId, year, month);
        Map<Long, Map<String, Object>> resultList = getDefaultValue(memberIdList);
        // 查询单位下面所有人的流程指标数据
        params.put("orgId", accountId);
        List<Map<String, Object>> freeCollIndexAllMemberList = behavioranalysisDataManager.findFreeProcessIndex(params);
        List<Map<String, Object>> templeteIndexAllMemberList = behavioranalysisDataManager.findTempleteProcessIndex(params);
        // -------------整合公共表模板表单数据----------------
        if (CollectionUtils.isNotEmpty(freeCollIndexAllMemberList)) {
            for (Map<String, Object> freeCollIndex : freeCollIndexAllMemberList) {
            	// Rows for ids outside the member list are dropped, so they never enter the
            	// ranking.
            	Long memberId = ParamUtil.getLong(freeCollIndex, "orgId");
                Map<String, Object> rt = resultList.get(memberId);
                if (rt == null) {
                    continue;
                }
                // Every column of the row, "orgId" included, is added as a Long onto the member's
                // running value, and a missing value counts as 0. For example, sendnum 3 here and
                // 2 in a template row gives 5.
                for (Map.Entry<String, Object> map : freeCollIndex.entrySet()) {
                    String key = map.getKey();
                    Long tvalue = ParamUtil.getLong(freeCollIndex, key,Long.valueOf(0L));
                    Long fvalue = ParamUtil.getLong(rt, key, Long.valueOf(0L));
                    rt.put(key, fvalue + tvalue);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(templeteIndexAllMemberList)) {
            for (Map<String, Object> templeteIndex : templeteIndexAllMemberList) {
            	Long memberId = ParamUtil.getLong(templeteIndex, "orgId");
                Map<String, Object> rt = resultList.get(memberId);
                if(rt != null){
                    for (Map.Entry<String, Object> map : templeteIndex.entrySet()) {
                        String key = map.getKey();
                        // The template name is text, so it is overwritten rather than summed, and
                        // the last row seen for the member wins.
                        if ("usemoretempletename".equals(key)) {
                            rt.put(key, ParamUtil.getString(templeteIndex, key));
                        } else {
                            Long tvalue = ParamUtil.getLong(templeteIndex, key, Long.valueOf(0L));
                            Long fvalue = ParamUtil.getLong(rt, key, Long.valueOf(0L));
                            rt.put(key, fvalue + tvalue);
                        }
                    }
                }
            }
        }
        List<ProcessIndexBO> processIndexList =  new ArrayList<ProcessIndexBO>();
        for (Map.Entry<Long, Map<String, Object>> entry : resultList.entrySet()) {
        	Long memberId = entry.getKey(); 
        	Map<String, Object> resultMap = entry.getValue();
            ProcessIndexBO bo = new ProcessIndexBO();
            int sendnum = ParamUtil.getInt(resultMap, "sendnum");
            int handNum = ParamUtil.getInt(resultMap, "handlenum");
            bo.setUserId(memberId);
            bo.setSendNum(sendnum);
            bo.setHandNum(handNum);
            bo.setPraiseNum(ParamUtil.getInt(resultMap, "collaborationlikenum"));
            bo.setReceivePraiseNum(ParamUtil.getInt(resultMap, "receivelikenum"));
            bo.setTempleteName(ParamUtil.getString(resultMap, "usemoretempletename"));
            Long sumtime = ParamUtil.getLong(resultMap, "handlesumtime",Long.valueOf(0L));
            int avgHandTime = 0;
            // With no handled items the average stays 0, which also avoids dividing by zero.
            if (handNum != 0) {
            	// The division is done in BigDecimal and rounded half up to a whole number. For
            	// example, 125 over 2 handled items gives 63.
            	avgHandTime = new BigDecimal(sumtime.longValue()).divide(new BigDecimal(handNum), 0, 4).intValue();
            }
            bo.setAvgHandleTime(String.valueOf(avgHandTime));
            // The score adds plain counts and the average. For example, 5 sent, 2 handled and an
            // average of 63 give 70, so a larger average raises the score.
            int score = sendnum+handNum+avgHandTime;
            bo.setRank(score);
            processIndexList.add(bo);
        }
        
        // 需要给processIndexList进行排序，排序规则是rank值从大到小进行排列
        Collections.sort(processIndexList, new Comparator<ProcessIndexBO>() {
			@Override
			public int compare(ProcessIndexBO s1, ProcessIndexBO s2) {
				// The comparator subtracts s1's rank from s2's, so higher scores sort first. Ties
				// keep the HashMap's iteration order, which is not defined.
				int val = s2.getRank()-s1.getRank();
				return val;
			}
		});
        // 先找到当前用户在这个排序列表中的位置，并且封装好其他参数，然后直接返回。
        int index = 0;
        ProcessIndexBO currentBO = null;
        // The loop does not stop at the match. index is the 1-based position, so the third entry
        // gives rank 3. currentBO stays null when the user is not among the account's members, and
        // the method then returns null.
        for (int i = 0; i < processIndexList.size(); i++) {
        	ProcessIndexBO bo = processIndexList.get(i);
			if (userId.equals(bo.getUserId())) {
				currentBO = bo;
				index = i+1;
			}
		}
        // 处理下平均处理时间的问题
        if (currentBO != null) {
        	// The rounded average is read back from its string. convertMinute2Time splits it into
        	// a three-element array using the current user and the work-time settings, and the
        	// parts are joined with commas.
        	Long[] avgHandleTime = AppReportUtils.convertMinute2Time(Long.valueOf(currentBO.getAvgHandleTime()), true,
                    AppContext.getCurrentUser(),workTimeManager);
        	String avgHandleF = "{0},{1},{2}";
            currentBO.setAvgHandleTime(MessageFormat.format(avgHandleF, avgHandleTime[0].toString(),
                                            avgHandleTime[1].toString(), avgHandleTime[2].toString()));
            // rank held the score during sorting. From here it holds the position, and countNum
            // holds the account's member total, so a caller can show them as "rank/count".
            currentBO.setRank(index);
            currentBO.setCountNum(rptIndexScoreManager.countMemberByAccount(accountId,wfParam.getRptYear(),wfParam.getRptMonth()));
		}
        return currentBO;
    }

    /**
     * 为每个成员初始化默认的指标值
     * 
     * @param memberList
     */
    private Map<Long, Map<String, Object>> getDefaultValue(List<Long> memberList) {
        // Duplicate ids collapse into one entry. An empty list gives an empty map, which leaves
        // getProcessIndex with no current user and a null result.
        Map<Long,Map<String,Object>> result=new HashMap<Long,Map<String,Object>>();
        for (Long id : memberList) {
        	Map<String,Object> map = new HashMap<String,Object>();
        	map.put("sendnum", 0);
        	map.put("handlenum", 0);
        	map.put("handlesumtime", 0);
        	map.put("receivelikenum", 0);
        	map.put("collaborationlikenum", 0);
        	result.put(id, map);
		}
        return result;
    }

    /**
     * 文档指标
     */
    @Override
    public DocIndexBO getDocIndex(BahWfParam wfParam) {
        Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
        // Only the first row is read. With no rows the counts keep whatever a new DocIndexBO
        // holds.
        List<Map<String, Object>> result = behavioranalysisDataManager.findDocIndex(params);
        DocIndexBO bo = new DocIndexBO();
        if (CollectionUtils.isNotEmpty(result)) {
            Map<String, Object> map = result.get(0);
            bo.setShareNum(ParamUtil.getInt(map, BehavioranalysisTableEnums.DocTable.addNum.getKey(),0));
            bo.setReadNum(ParamUtil.getInt(map, BehavioranalysisTableEnums.DocTable.readNum.getKey(),0));
            bo.setDownloadNum(ParamUtil.getInt(map, BehavioranalysisTableEnums.DocTable.downloadNum.getKey(),0));
        }
        return bo;
    }

    @SuppressWarnings("unchecked")
    @Override
    public DocIndexBO getDocIndexByMonths(Map<String, Object> wfParam) {
        // The order of this array fixes the index of each total in sums, which the setters below
        // read back by position.
        BehavioranalysisTableEnums.DocTable[] columns = { BehavioranalysisTableEnums.DocTable.addNum,
                BehavioranalysisTableEnums.DocTable.breadNum, BehavioranalysisTableEnums.DocTable.becommentNum,
                BehavioranalysisTableEnums.DocTable.readNum, BehavioranalysisTableEnums.DocTable.commentNum,
                BehavioranalysisTableEnums.DocTable.downloadNum };
        int[] sums = new int[columns.length];
        // "rptMonths" must hold a List of Integer. If the key is missing the loop gets null and
        // throws. Each month runs the same query as getDocIndex on a copy of the caller's map, so
        // the caller's map is not changed.
        for (Integer month : (List<Integer>) wfParam.get("rptMonths")) {
            Map<String, Object> params = new HashMap<String, Object>(wfParam);
            params.remove("rptMonths");
            params.put("rptMonth", month);
            List<Map<String, Object>> result = behavioranalysisDataManager.findDocIndex(params);
            if (CollectionUtils.isNotEmpty(result)) {
                for (int i = 0; i < columns.length; i++) {
                    // Totals build up month by month. For example, readNum 4 in month 1 and 6 in
                    // month 2 gives 10. An empty month list leaves every total at 0.
                    sums[i] += ParamUtil.getInt(result.get(0), columns[i].getKey(), 0);
                }
            }
        }
        DocIndexBO bo = new DocIndexBO();
        bo.setShareNum(sums[0]);
        bo.setBreadNum(sums[1]);
        bo.setBcommentNum(sums[2]);
        bo.setReadNum(sums[3]);
        bo.setCommentNum(sums[4]);
        bo.setDownloadNum(sums[5]);
        return bo;
    }

    /**
     * 新闻公告指标
     */
    @Override
    public NewAndBulIndexBO getNewAndBulIndex(BahWfParam wfParam) {
        Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
        List<Map<String, Object>> newsData = behavioranalysisDataManager.findNewsIndex(params);
        List<Map<String, Object>> bulData = behavioranalysisDataManager.findBulIndex(params);
        NewAndBulIndexBO bo = new NewAndBulIndexBO();
        // Both ratios are preset to "0%" so they still show when a query returns no rows.
        bo.setReadBulRatio( "0" + "%");
        bo.setReadNewsRatio("0" + "%");
        if (CollectionUtils.isNotEmpty(newsData)) {
            Map<String, Object> result = newsData.get(0);
            bo.setReadNewsNum(ParamUtil.getInt(result, BehavioranalysisTableEnums.NewsAndBulTable.newsReadnum.getKey(),0));
            bo.setNewsReceiveNum(ParamUtil.getInt(result, BehavioranalysisTableEnums.NewsAndBulTable.newsReceivenum.getKey()));
            // The stored ratio text gets a percent sign appended, so "75" becomes "75%". A missing
            // value falls back to "0".
            bo.setReadNewsRatio(ParamUtil.getString(result, BehavioranalysisTableEnums.NewsAndBulTable.newsReadRatio.getKey(), "0") + "%");
        }
        if (CollectionUtils.isNotEmpty(bulData)) {
            Map<String, Object> result = bulData.get(0);
            bo.setReadBulNum(ParamUtil.getInt(result, BehavioranalysisTableEnums.NewsAndBulTable.bulReadnum.getKey(),0));
            bo.setBulReceiveNum(ParamUtil.getInt(result, BehavioranalysisTableEnums.NewsAndBulTable.bulReceivenum.getKey()));
            bo.setReadBulRatio(ParamUtil.getString(result, BehavioranalysisTableEnums.NewsAndBulTable.bulReadRatio.getKey(), "0") + "%");
        }
        return bo;
    }

    /**
     * 论坛秀场指标
     */
    @Override
    public BBSAndShowIndexBO getBBSAndShowIndex(BahWfParam wfParam) {
        Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
        List<Map<String, Object>> bbsData = behavioranalysisDataManager.findBbsIndex(params);
        List<Map<String, Object>> showData = behavioranalysisDataManager.findShowIndex(params);
        BBSAndShowIndexBO bo = new BBSAndShowIndexBO();
        // As in the other index methods, only the first row of each result is used.
        if (CollectionUtils.isNotEmpty(bbsData)) {
            Map<String, Object> result = bbsData.get(0);
            bo.setBbsSendNum(ParamUtil.getInt(result, BehavioranalysisTableEnums.BbsAndShowTable.sendNum.getKey(),0));
            bo.setReplyNum(ParamUtil.getInt(result, BehavioranalysisTableEnums.BbsAndShowTable.commentNum.getKey()));
        }
        if (CollectionUtils.isNotEmpty(showData)) {
            Map<String, Object> result = showData.get(0);
            bo.setShowPicNum(ParamUtil.getInt(result,"showphotonum",0));
            bo.setShowName(ParamUtil.getString(result,"showbarname"));
        }
        return bo;
    }

	public Map<String, Object> getBehaviorData(int year, int month)
			throws BusinessException {
		User user = AppContext.getCurrentUser();
		// A parameter for the current user is built as a Member, with the "Member|id" form that
		// getIndexScore4Member splits.
		BahWfParam bahWfParam = new BahWfParam();
        bahWfParam.setOrgType(OrgConstants.ORGENT_TYPE.Member.ordinal());
        bahWfParam.setOrgIdStr("Member|"+String.valueOf(user.getId()));
        bahWfParam.setOrgName(user.getName());
        bahWfParam.setRptYear(year);
        bahWfParam.setRptMonth(month);
     // -------返回给前台直接使用的map，直接封装好
        Map<String, Object> result = new HashMap<>(16);
        // The id joins user, year and month. For example, user 7 in month 3 gives
        // "behaviorData_7_<year>_3".
        result.put("id", "behaviorData_" + user.getId()+"_"+year+"_"+month);
        // 先封装流程指标的数据
        ProcessIndexBO processIndex = getProcessIndexPlus(bahWfParam);
        if (processIndex != null) {
            result.put("sendNum", processIndex.getSendNum());
            result.put("handNum", processIndex.getHandNum());
            result.put("avgHandleTime", processIndex.getAvgHandleTime());//平均处理时间
            // The rank is shown with the member total, as in "3/40".
            result.put("processRank", processIndex.getRank() + "/" + processIndex.getCountNum());
        }
        
        // 填充文档指标的数量
        DocIndexBO docIndexBO = getDocIndex(bahWfParam);
        if (docIndexBO != null) {
			
            result.put("shareNum", docIndexBO.getShareNum());
        }
        
        IndexScoreBO indexScore = getIndexScore4Member(bahWfParam);
        // accountRank is added only when both the ranking and the total are present.
        if (indexScore != null && indexScore.getAccountRanking() != null && indexScore.getAccountTotal() != null) {
            result.put("accountRank", indexScore.getAccountRanking() + "/" + indexScore.getAccountTotal());
        }
		return result;
	}
	
	   /**
     * 流程指标
     */
	@Override
	@SuppressWarnings("unchecked")
	public ProcessIndexBO getProcessIndexPlus(BahWfParam wfParam) throws BusinessException {
	    // Any exception in the body is rethrown wrapped in a BusinessException, including a failed
	    // member lookup and an empty rank result.
	    try {
        Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
        Long userId = ParamUtil.getLong(params, "orgId");
        Long accountId = orgManager.getMemberById(userId).getOrgAccountId();
        // The query map holds only year, month and the member under the key "menberId". Unlike
        // getProcessIndex, no account-wide rows are read.
        Map<String, Object> tm = new HashMap<String, Object>();
        tm.put("rptYear", ParamUtil.getInt(params, "rptYear"));
        tm.put("rptMonth", ParamUtil.getInt(params, "rptMonth"));
        tm.put("menberId", userId);

        List<Map<String, Object>> proCommonInfo = behavioranalysisDataManager.findProcssIndex(tm);
        if ( CollectionUtils.isEmpty(proCommonInfo)) {
            return null;
        }
        Map<String, Object> resultMap = proCommonInfo.get(0);
        ProcessIndexBO bo = new ProcessIndexBO();
        int sendnum = ParamUtil.getInt(resultMap, "sendnum");
        int handNum = ParamUtil.getInt(resultMap, "handlenum");
        bo.setUserId(userId);
        bo.setSendNum(sendnum);
        bo.setHandNum(handNum);
        bo.setPraiseNum(ParamUtil.getInt(resultMap, "collaborationlikenum"));
        bo.setReceivePraiseNum(ParamUtil.getInt(resultMap, "receivelikenum"));
        bo.setTempleteName(ParamUtil.getString(resultMap, "usemosttempletename"));
        // The stored average is first kept as a whole-number string and then replaced with its
        // comma-joined three-part form below.
        bo.setAvgHandleTime(ParamUtil.getLong(resultMap, "avgHandTime").toString());
        Long[] avgHandleTime = AppReportUtils.convertMinute2Time(Long.valueOf(bo.getAvgHandleTime()), true,
                AppContext.getCurrentUser(), workTimeManager);
        String avgHandleF = "{0},{1},{2}";
        bo.setAvgHandleTime(MessageFormat.format(avgHandleF, avgHandleTime[0].toString(), avgHandleTime[1].toString(),
                avgHandleTime[2].toString()));
        // The rank starts at the account's member total, in effect last place. It stays there
        // unless the member's average is above zero.
        int countNum = rptIndexScoreManager.countMemberByAccount(accountId, wfParam.getRptYear(), wfParam.getRptMonth());
        bo.setRank(countNum);
        bo.setCountNum(countNum);
        if (ParamUtil.getLong(proCommonInfo.get(0), "avgHandTime") > 0) {
            // 进行统计排名
            Map<String, Object> rankParams = new HashMap<String, Object>();
            rankParams.put("rptYear", ParamUtil.getInt(params, "rptYear"));
            rankParams.put("rptMonth", ParamUtil.getInt(params, "rptMonth"));
            rankParams.put("orgType", ParamUtil.getInt(params, "orgType"));
            rankParams.put("orgId", accountId);
            // The member's raw average is passed to the rank query along with the account, year,
            // month and org type.
            rankParams.put("avgHandTime", proCommonInfo.get(0).get("avgHandTime"));

            List<Map<String, Object>> proRank = behavioranalysisDataManager.findProcssIndexRank(rankParams);

            // One is added to the "rank" column of the first row, so 2 becomes position 3. An
            // empty list makes get(0) throw.
            bo.setRank(ParamUtil.getInt(proRank.get(0), "rank") + 1);

        }
        return bo;
        }catch (Exception e) {
			throw new BusinessException(e);
		}
	}
	
	/**
	 * 获得指定单位的子部门
	 */
	public List<Long> getOneLevelChildDepartmentsByPath(int year, int month, int orgType, Long orgId, Long accountId) throws BusinessException{
		// Without a score row for this org, year and month there is no path, and an immutable
		// empty list is returned.
		RptIndexScore score =  rptIndexScoreManager.getIndexScore(year, month, orgType, orgId, accountId);
        if(score != null){
        	Map<String,Object> params = Maps.newHashMap();
        	// The path is wrapped in %, the SQL LIKE wildcard, and its length is passed alongside,
        	// along with year and month. The DAO applies these values.
        	params.put("path", "%"+score.getPath()+"%");
        	params.put("length", score.getPath().length());
        	params.put("rptYear", year);
        	params.put("rptMonth", month);
        	return behavioranalysisDataDao.getOneLevelChildDepartmentsByPath(params);
        }else{
        	return Collections.EMPTY_LIST;
        }
	}
	
	public List<Long> getAllChildDepartmentsByPath(int year, int month, int orgType, Long orgId, Long accountId) throws BusinessException{
		// This works the same as getOneLevelChildDepartmentsByPath but calls the DAO's query for
		// all child departments.
		RptIndexScore score =  rptIndexScoreManager.getIndexScore(year, month, orgType, orgId, accountId);
        if(score != null){
        	Map<String,Object> params = Maps.newHashMap();
        	params.put("path", "%"+score.getPath()+"%");
        	params.put("length", score.getPath().length());
        	params.put("rptYear", year);
        	params.put("rptMonth", month);
        	return behavioranalysisDataDao.getAllChildDepartmentsByPath(params);
        }else{
        	return Collections.EMPTY_LIST;
        }
	}
	
	public BehaviorAuthBO getBehavioranalysisAuth(User user) throws BusinessException {
		// This defers entirely to BehaviorAuthManager for the given user.
		return behaviorAuthManager.getBehavioranalysisAuthBO(user);
	}
	
    /**
     * The setters below inject collaborators. None of them checks for null.
     */
    public void setBehavioranalysisDataManager(BehavioranalysisDataManager behavioranalysisDataManager) {
        this.behavioranalysisDataManager = behavioranalysisDataManager;
    }


    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }


    public void setRptIndexScoreManager(RptIndexScoreManager rptIndexScoreManager) {
        this.rptIndexScoreManager = rptIndexScoreManager;
    }


    public void setWorkTimeManager(WorkTimeManager workTimeManager) {
        this.workTimeManager = workTimeManager;
    }

	public void setBehaviorAuthManager(BehaviorAuthManager behaviorAuthManager) {
		this.behaviorAuthManager = behaviorAuthManager;
	}

	public void setBehavioranalysisDataDao(BehavioranalysisDataDao behavioranalysisDataDao) {
		this.behavioranalysisDataDao = behavioranalysisDataDao;
	}

}
