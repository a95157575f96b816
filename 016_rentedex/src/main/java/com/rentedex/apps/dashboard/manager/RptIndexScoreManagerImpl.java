/*
 * Builds the monthly behaviour-efficiency score records for every non-group account, then serves
 * score, ranking and preview queries from them. doIndexScore runs a fixed sequence per account.
 * First it saves one member record filled with a default score per sub-index. Next it overwrites
 * each sub-index with a banded level score, then derives the category and total scores with
 * weighted HQL updates. Last it averages members into department and account records and may
 * schedule a notification job. The later steps read the rows the earlier steps wrote, so the order
 * matters. The query methods mostly delegate to the DAO, with a few shaping results or recomputing
 * totals under submitted weights.
 */
package com.rentedex.apps.dashboard.manager;

import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.behavioranalysis.enums.BehaviorAQueryCondition;
import com.rentedex.apps.dashboard.bo.IndexScoreSetBO;
import com.rentedex.apps.dashboard.bo.SubIndexScoreSetBO;
import com.rentedex.apps.dashboard.dao.RptIndexScoreDao;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.apps.dashboard.po.RptIndexScoreWeight;
import com.rentedex.apps.dashboard.utils.IndexScoreSetUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *	行为效率报表评分数据生成
 *
 */
public class RptIndexScoreManagerImpl implements RptIndexScoreManager {

	private static Log logger = LogFactory.getLog(RptIndexScoreManagerImpl.class);
	/**
	 * Digit prefix that doIndexScore joins with the year and month digits to form the numeric log
	 * id passed to every message receiver.
	 */
	private static final String userMessageBehaviorBefore = "1111100000";
	/**
	 * Starting value written into every sub-index field of a new member record; a member absent
	 * from a sub-index's query result keeps this value.
	 */
	private Integer defaultScore = 160;
	/**
	 * Number of score bands; a sub-index with at least this many distinct formula values is split
	 * into this many bands.
	 */
	private Integer levelNum     = 15;
	/**
	 * Row limit for the ranking preview in findMemberScoreByAccount: at this many rows the preview
	 * becomes the top half plus the bottom half.
	 */
	private static final Integer showNum = 40;

	private OrgManager orgManager;
	private RptIndexScoreDao rptIndexScoreDao;
	private IndexScoreSetManager indexScoreSetManager;
	private PartitionManager partitionManager;
	
	public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }
	/**
	 * 设置默认分数
	 * @param defaultScore
	 */
	public void setDefaultScore(Integer defaultScore) {
	        this.defaultScore = defaultScore;
	}
	/**
	 * 注入组织机构管理对象
	 * @param orgManager
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	/**
	 * 行为效率 DAO层
	 * @param rptIndexScoreDao
	 */
	public void setRptIndexScoreDao(RptIndexScoreDao rptIndexScoreDao) {
		this.rptIndexScoreDao = rptIndexScoreDao;
	}
	/**
	 * 行为效率 评分设置层 管理接口
	 * @param indexScoreSetManager 接口对象
	 */
	public void setIndexScoreSetManager(IndexScoreSetManager indexScoreSetManager) {
		this.indexScoreSetManager = indexScoreSetManager;
	}
	
	/**
	 * 执行行为效率评分生成的核心方法
	 * @param year
	 * @param month
	 * @param needSendMessage 是否发送消息
	 * @throws BusinessException
	 */
	@Override
	public synchronized void doIndexScore(int year, int month, boolean needSendMessage)throws BusinessException {

		// The method is synchronized so two runs cannot interleave their steps on the same month's
		// rows. An exception from steps one to five leaves the loop and skips the remaining
		// accounts.
		List<V3xOrgAccount> allAccounts = orgManager.getAllAccounts();
		if(CollectionUtils.isNotEmpty(allAccounts)){
			for(V3xOrgAccount v3xOrgAccount : allAccounts){
			    
			    if(v3xOrgAccount.isGroup()){ // 组织不做行为
			        continue;
			    }

				// The same weight settings feed banding (step two) and the weighted sums (step
				// three), so both steps see one consistent configuration.
				Map<String, IndexScoreSetBO> scoreSetBoList = indexScoreSetManager.getIndexScoreBOByOrgId(v3xOrgAccount.getId(), true);
				logger.info(MessageFormat.format("#单位：{0}# 开始执行{1}年{2}行为积分计算操作开始", v3xOrgAccount.getName(), year, month));
				// Creation must come first, because the later steps only update or average rows
				// that already exist for this year and month.
				this.createDefaultScore(year, month, v3xOrgAccount);
				logger.info("第一步：初始化创建积分的单位、部门、人员数据(全部指标预制初始的档位分)完成...");

				this.updateIndexScore4FieldNum(year, month, v3xOrgAccount, scoreSetBoList);
				logger.info("第二步：分档、批量更新每个档位的人员分数完成...");

				this.updateIndexScore4Member(year, month, v3xOrgAccount, scoreSetBoList);
				logger.info("第三步：批量计算人员积分完成...");

				// Department and account averages read the member category and total columns, so
				// they must run after step three has filled them.
				this.updateIndexScore4Department(year, month, v3xOrgAccount);
				logger.info("第四步：批量计算部门积分完成...");

				this.updateIndexScore4Account(year, month, v3xOrgAccount);
				logger.info("第五步：批量计算单位积分完成...");

				// Messaging failures are only logged, so one account's notification problem does
				// not stop scoring of the accounts after it.
				try {
				    if(needSendMessage) {
				        // Concatenation puts the year and month digits after the prefix, so each
				        // month's id is distinct, e.g. month 3 gives a shorter id than month 12.
				        this.sendMessageToManager(Long.valueOf(userMessageBehaviorBefore + year + "" + month), year, month, v3xOrgAccount);
				        logger.info("第六步：判断到系统是升级，发送消息给用户");
				    } else {
				        logger.info("第六步：判断到系统是升级，不发送消息给用户");
				    }
				} catch (Exception e) {
					logger.error("行为效率自动调度，发送消息给授权人员失败！ year = " + year + " , month = " + month, e);
				}
			}
		}
	}
	
	/**
	 * 批量更新指定年月指定单位下人员分总分(TotalScore,或者八个单项的总分)
	 * @param year 年
	 * @param month 月
	 * @param v3xOrgAccount 指定单位
	 * @param scoreSetBoList 指标BO对象
	 * @throws BusinessException
	 */
	private void updateIndexScore4Member(int year, int month, V3xOrgAccount v3xOrgAccount, 
	        Map<String, IndexScoreSetBO> scoreSetBoList) throws BusinessException {

		// One DAO update per category column; each value is an HQL expression over the member's
		// sub-index score columns.
		Map<String, String> calcHql = this.getCalcHqlMap(v3xOrgAccount, scoreSetBoList);
		if(MapUtils.isNotEmpty(calcHql)){
			for(Map.Entry<String, String> map : calcHql.entrySet()){

				String updateField = map.getKey();
				String updateValue = calcHql.get(updateField);
				rptIndexScoreDao.updateIndexByHql4Member(updateField, updateValue, v3xOrgAccount.getId(), year, month);
			}
		}
		
		// The total formula multiplies the first-level category columns, so it runs only after the
		// loop above has written them.
		String calcHql4Total = this.getCalcHqlMap4Total(v3xOrgAccount, scoreSetBoList);
		rptIndexScoreDao.updateIndexByHql4Member("totalScore", calcHql4Total, v3xOrgAccount.getId(), year, month);
	}
	
	/**
	 * 批量更新每个单位部门的积分情况
	 * @param year
	 * @param month
	 */
	private void updateIndexScore4Department(int year, int month, V3xOrgAccount v3xOrgAccount)throws BusinessException {
		
		// Department records are built in memory and saved in one batch at the end.
		List<RptIndexScore> deptList = new ArrayList<RptIndexScore>();
		List<V3xOrgDepartment> allDepartments = orgManager.getAllDepartments(v3xOrgAccount.getId());
		if(CollectionUtils.isNotEmpty(allDepartments)){
			for(V3xOrgDepartment v3xOrgDepartment : allDepartments){

				// External departments get no record.
				if(v3xOrgDepartment.getIsInternal() == false){
					continue;
				}
				
				RptIndexScore rptIndexScore = this.initDepartmementRptIndexScore(v3xOrgDepartment, year, month);
				// The DAO averages member rows for this department; with no rows, an empty map is
				// used and convertMapIntoPO turns every score into 0.
				List<Map<String, Object>> deptAvg = rptIndexScoreDao.findIndexAvg4Department(rptIndexScore, year, month);
				Map<String, Object> map = new HashMap<String, Object>();
				if(CollectionUtils.isNotEmpty(deptAvg)){
					map = deptAvg.get(0);
				}
				this.convertMapIntoPO(rptIndexScore, map);
				deptList.add(rptIndexScore);
			}
		}
		
		rptIndexScoreDao.saveAll(deptList);
	}

	/**
	 * 将map类型的数据转换成PO
	 * @param rptIndexScore
	 * @param map
	 */
	private void convertMapIntoPO(RptIndexScore rptIndexScore, Map<String, Object> map) {
		
		// Missing keys read as 0, and averages are truncated rather than rounded, e.g. 152.7
		// becomes 152.
		Integer zyxtScore        = ParamUtil.getDouble(map, "zyxtScore", 0D, false).intValue();
		Integer mblcScore        = ParamUtil.getDouble(map, "mblcScore", 0D, false).intValue();
		Integer rcgzScore        = ParamUtil.getDouble(map, "rcgzScore", 0D, false).intValue();
		Integer zsjlScore        = ParamUtil.getDouble(map, "zsjlScore", 0D, false).intValue();
		Integer qywhScore        = ParamUtil.getDouble(map, "qywhScore", 0D, false).intValue();
		Integer totalScore       = ParamUtil.getDouble(map, "totalScore", 0D, false).intValue();

		rptIndexScore.setZyxtScore(zyxtScore);
		rptIndexScore.setMblcScore(mblcScore);
		rptIndexScore.setRcgzScore(rcgzScore);
		rptIndexScore.setZsjlScore(zsjlScore);
		rptIndexScore.setQywhScore(qywhScore);
		rptIndexScore.setTotalScore(totalScore);
	}

	/**
	 * 批量更新单位的积分情况
	 * @param year
	 * @param month
	 * @throws BusinessException
	 */
	private void updateIndexScore4Account(int year, int month, V3xOrgAccount v3xOrgAccount)throws BusinessException {
		
		// Rows are keyed by accountId, and only the row for this account is used. When the DAO
		// returns nothing, no account record is saved.
		List<Map<String, Object>> accountAvgList = rptIndexScoreDao.findIndexAvg4Account(year, month, v3xOrgAccount.getId());
		if(CollectionUtils.isNotEmpty(accountAvgList)){
			
			List<RptIndexScore> accountList = new ArrayList<RptIndexScore>();
			Map<Long, Map<String, Object>> avgMap = new HashMap<Long, Map<String, Object>>();
			for(Map<String, Object> map : accountAvgList){

				Long accountId = ParamUtil.getLong(map, "accountId");
				avgMap.put(accountId, map);	
			}
			
			RptIndexScore rptIndexScore = this.initAccountRptIndexScore(v3xOrgAccount, year, month);
			// With rows returned but none for this account, the empty map gives an account record
			// with all scores 0.
			Map<String, Object> map = avgMap.get(rptIndexScore.getOrgId());
			if(map == null){
				map = new HashMap<String, Object>();
			}
			this.convertMapIntoPO(rptIndexScore, map);
			accountList.add(rptIndexScore);
			rptIndexScoreDao.saveAll(accountList);
		}
	}
	
	/**
	 * 获取初始化创建的默认的总分，汇总sql处理逻辑(与updateIndexScore4Member 方法中基本相同)
	 * @param account
	 * @param scoreSetBoList
	 * @return
	 */
	private String getCalcHqlMap4Total(V3xOrgAccount account, Map<String, IndexScoreSetBO> scoreSetBoList){
		
		// Builds the total as a sum of weighted first-level fields, e.g. "+a*0.3+b*0.7" before
		// trimming.
		StringBuilder sb = new StringBuilder();
		for(IndexScoreSetBO indexScoreSetBO : scoreSetBoList.values()){
			
			sb.append("+");
			// As in getCalcHqlMap, the weight is passed as text to avoid locale number formatting.
			sb.append(MessageFormat.format("{0}*{1}", indexScoreSetBO.getField(), String.valueOf(indexScoreSetBO.getWeight())));
		}
		// Drops the leading "+" so the example becomes "a*0.3+b*0.7".
		return sb.deleteCharAt(0).toString();
	}

	/**
	 * 	获取计算的hql语句 key:要更新成的字段名 , value:该字段的更新规则
	 * @param account
	 * @param scoreSetBoList
	 * @return
	 */
	private Map<String, String> getCalcHqlMap(V3xOrgAccount account, Map<String, IndexScoreSetBO> scoreSetBoList){
		
		// Keyed by the category column to update; sub-indexes sharing a category are joined into
		// one sum.
		Map<String, String> calcHql = new HashMap<String, String>();
		for(IndexScoreSetBO indexScoreSetBO : scoreSetBoList.values()){
			
			for(SubIndexScoreSetBO subScoreSetBO : indexScoreSetBO.getChildren().values()){
				
				String categoryField = subScoreSetBO.getCategoryField();
				Double weight        = subScoreSetBO.getWeight();
				String scoreField    = subScoreSetBO.getScoreField();
				
				// Double.toString keeps a dot decimal separator, which MessageFormat's own number
				// formatting might not.
				String value = MessageFormat.format("{0}*{1}", scoreField, weight.toString());
				if(!calcHql.containsKey(categoryField)){
				
					calcHql.put(categoryField, value);
					
				}else{
					
					String oldValue = calcHql.get(categoryField);
					// Appends to the existing sum, e.g. "x*0.6" plus "y*0.4" becomes
					// "x*0.6+y*0.4".
					calcHql.put(categoryField, MessageFormat.format("{0}+{1}", oldValue, value));
				}
			}
		}
		return calcHql;
	}

	/**
	 * 	创建所有默认的评分记录数据
	 * @param year
	 * @param month
	 * @param v3xOrgAccount
	 * @throws BusinessException
	 */
	public void createDefaultScore(int year, int month, V3xOrgAccount v3xOrgAccount)throws BusinessException {

		List<RptIndexScore> scoreList = new ArrayList<RptIndexScore>();
		// Members without concurrent postings, so each person gets one record in this account.
		List<V3xOrgMember> allMembers = orgManager.getAllMembersWithOutConcurrent(v3xOrgAccount.getId());
		if(CollectionUtils.isNotEmpty(allMembers)){
			
			Map<Long, V3xOrgDepartment> depMap = new HashMap<Long, V3xOrgDepartment>();
			for(V3xOrgMember v3xOrgMember : allMembers){
				
				// Only internal members receive a score record.
				if(v3xOrgMember.getIsInternal() == true){
					
					Long departmentId = v3xOrgMember.getOrgDepartmentId();
					// Caches department lookups, so each department is fetched from OrgManager
					// once per run even when many members share it.
					if(!depMap.containsKey(departmentId)){
					    depMap.put(departmentId, orgManager.getDepartmentById(departmentId));
					}
					
					RptIndexScore newMemberScore = this.initMemberRptIndexScore(v3xOrgMember, depMap.get(departmentId), year, month);
					// The member initializer does not set the account, so it is set here; later
					// DAO updates filter member rows by accountId.
					newMemberScore.setAccountId(v3xOrgAccount.getId());
					scoreList.add(newMemberScore);
				}
			}
			
			depMap.clear();
		}
		
		// Called even when the list is empty, in which case no member rows exist for the later
		// steps to update.
		rptIndexScoreDao.saveAll(scoreList);
	}

	/**
	 * 初始化创建单位的记录数据
	 * @param v3xOrgAccount 
	 * @param year
	 * @param month
	 * @return
	 * @throws BusinessException
	 */
	private RptIndexScore initAccountRptIndexScore(V3xOrgAccount v3xOrgAccount, int year, int month)throws BusinessException {
		
		// Account-level record: orgId equals the account id and orgType is the Account ordinal,
		// which is how the DAO tells levels apart.
		RptIndexScore rptIndexScore = new RptIndexScore();
		
		rptIndexScore.setAccountName(v3xOrgAccount.getName());
		rptIndexScore.setAccountId(v3xOrgAccount.getId());
		rptIndexScore.setPath(v3xOrgAccount.getPath());
		rptIndexScore.setOrgId(v3xOrgAccount.getId());
		rptIndexScore.setOrgType(OrgConstants.ORGENT_TYPE.Account.ordinal());
		rptIndexScore.setCreateTime(new Date());
		rptIndexScore.setYear(year);
		rptIndexScore.setMonth(month);
		// Assigns an id only when the record has none; every record here is new, so each gets a
		// fresh id.
		rptIndexScore.setIdIfNew();
		
		return rptIndexScore;
	}

	/**
	 * 初始化创建人员部门的记录数据
	 * @param v3xOrgDepartment 
	 * @param year
	 * @param month
	 * @return
	 * @throws BusinessException
	 */
	private RptIndexScore initDepartmementRptIndexScore(V3xOrgDepartment v3xOrgDepartment, int year, int month)throws BusinessException {
		
		RptIndexScore rptIndexScore = new RptIndexScore();

		// Department record: orgId is the department id; the path stored here is what
		// countMemberByDepartment later reads back.
		rptIndexScore.setDepartmentName(v3xOrgDepartment.getName());
		rptIndexScore.setAccountId(v3xOrgDepartment.getOrgAccountId());
		rptIndexScore.setPath(v3xOrgDepartment.getPath());
		rptIndexScore.setOrgId(v3xOrgDepartment.getId());
		rptIndexScore.setOrgType(OrgConstants.ORGENT_TYPE.Department.ordinal());
		rptIndexScore.setCreateTime(new Date());
		rptIndexScore.setYear(year);
		rptIndexScore.setMonth(month);
		rptIndexScore.setIdIfNew();
		
		return rptIndexScore;
	}

	/**
	 * 初始化创建人员的数据记录
	 * @param v3xOrgMember
	 * @param department 该人员所在的部门
	 * @param year
	 * @param month
	 * @return
	 * @throws BusinessException
	 */
	private RptIndexScore initMemberRptIndexScore(V3xOrgMember v3xOrgMember, V3xOrgDepartment department, int year, int month) throws BusinessException {
		
		// Every sub-index field starts at defaultScore, so banding only needs to overwrite members
		// present in each sub-index query.
		RptIndexScore rptIndexScore = createIndexScore(defaultScore);
		
		Long deptId = v3xOrgMember.getOrgDepartmentId();
		rptIndexScore.setDepartmentId(deptId);
		
		// The department can be null, in which case the record keeps no department name or path.
		if(null!=department) {
		    rptIndexScore.setDepartmentName(department.getName());
		    rptIndexScore.setPath(department.getPath());
		}
		
		rptIndexScore.setOrgId(v3xOrgMember.getId());
		rptIndexScore.setOrgType(OrgConstants.ORGENT_TYPE.Member.ordinal());
		rptIndexScore.setCreateTime(new Date());
		rptIndexScore.setYear(year);
		rptIndexScore.setMonth(month);
		rptIndexScore.setIdIfNew();
		
		return rptIndexScore;
	}
	
	/**
	 *	设置初始设置字段的默认值 
	 */
	private RptIndexScore createIndexScore(Integer _defaultValue){
		
		RptIndexScore rptIndexScore = new RptIndexScore();
		// The No-n --m labels pair each field with its category number and its position within
		// that category.
		rptIndexScore.setZyxtsendnum(_defaultValue);		      // No1 --1
		rptIndexScore.setZyxthandlenum(_defaultValue);	          // No1 --2
		rptIndexScore.setZyxthandleavgtime(_defaultValue);	      // No1 --3
		rptIndexScore.setZyxtreceivelikenum(_defaultValue);       // No1 --4
		rptIndexScore.setZyxtpendingnum(_defaultValue);           // No1 --5
		
		rptIndexScore.setMblchandlenum(_defaultValue);            // No2 --1
		rptIndexScore.setMblchandleavgtime(_defaultValue);        // No2 --2
		rptIndexScore.setMblcoverhandleratio(_defaultValue);      // No2 --3
		rptIndexScore.setMblcreceivelikenum(_defaultValue);       // No2 --4
		rptIndexScore.setMblcnotendnum(_defaultValue);            // No2 --5
		
		rptIndexScore.setRcgzmainreplyratio(_defaultValue);       // No3 --1
		rptIndexScore.setRcgzreplyratio(_defaultValue);           // No3 --2
		rptIndexScore.setRcgzfinishedsum(_defaultValue);          // No3 --3
		rptIndexScore.setRcgzendsum(_defaultValue);               // No3 --4
		
		rptIndexScore.setZsjlopenshareDocumentnum(_defaultValue); // No4 --1 
		rptIndexScore.setZsjlreadnum(_defaultValue);              // No4 --2
		rptIndexScore.setZsjlcommentnum(_defaultValue);           // No4 --3
		
		rptIndexScore.setQywhnewsreadnum(_defaultValue);          // No5 --1
		rptIndexScore.setQywhbulreadnum(_defaultValue);           // No5 --2
		rptIndexScore.setQywhinquiryvoteratio(_defaultValue);     // No5 --3
		rptIndexScore.setQywhbbssendnum(_defaultValue);           // No5 --4
		rptIndexScore.setQywhbbspcmembernum(_defaultValue);       // No5 --5
		rptIndexScore.setQywhshowpostsendnum(_defaultValue);      // No5 --6
		rptIndexScore.setQywhshowcpmembernum(_defaultValue);      // No5 --7
		
		return rptIndexScore;
	}
	
	/**
	 * 
	 * 分档、批量更新每个档位的人员分数
	 * 
	 */
	public void updateIndexScore4FieldNum(int year, int month, V3xOrgAccount v3xOrgAccount, Map<String, IndexScoreSetBO> scoreSetBoList)throws BusinessException{
		
		// Shared filter for the per-sub-index queries; the update calls below build their own copy
		// with the same values.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		param.put("accountId", v3xOrgAccount.getId());
		
		for(IndexScoreSetBO indexScoreSetBO : scoreSetBoList.values()){
			
			for(SubIndexScoreSetBO subScoreSetBO : indexScoreSetBO.getChildren().values()){
				
				// Each returned row carries memberId and formula, the member's raw value for this
				// sub-index.
				List<Map<String, Object>> sqlList = rptIndexScoreDao.findIndexScoreByAccount(subScoreSetBO, param);
				if(CollectionUtils.isNotEmpty(sqlList)){
					
					List<List<Long>> rankingList = new ArrayList<List<Long>>();
					// Starts as null so the first row never matches and always opens the first
					// group.
					Double beforFormula = null;                    // 上条数据的formula字段取值、保存以便与下条数据进行比较
					for(Map<String, Object> map : sqlList){
						
						Long memberId = ParamUtil.getLong(map, "memberId");
						Double formula = ParamUtil.getDouble(map, "formula", 0D, false);
						// Only consecutive rows with equal formula are merged, so each entry of
						// rankingList is one rank holding all tied members.
						if(formula.equals(beforFormula)){                          // 当前记录的分数跟前面一样
						    
						    rankingList.get(rankingList.size()-1).add(memberId);  // 将前面已有的放到同分的list里面去
						    
						}else{                                                     // if分数 与前面记录不一样。
						    
						    List<Long> members = new ArrayList<Long>();
						    members.add(memberId);
						    rankingList.add(members);
						    beforFormula = formula;
						}
					}
					
					// Below 15 distinct ranks, each rank becomes its own level; otherwise the
					// ranks are spread over 15 bands.
					int rankingSize = rankingList.size();
					if(rankingSize >= levelNum/*15*/){
						
						// Band width in ranks: with 31 ranks the tolerance is 30/15 = 2.
						Double tolerance = 1D*(rankingSize-1)/levelNum;
					
						Double curMin = 0D;
						Double curMax = 0D;
						// Runs bands 1 to 15. With 31 ranks, band 1 covers ranks [0,3) and band 2
						// covers [3,5); band 15 covers [29,31), so the first band gets one extra
						// rank.
						for(int i=1; i<16; i++){
						    
						    curMax = 1D+(tolerance*i);                    //计算当前一档的list的区间
							// Bounds are truncated to int, and each band starts where the previous
							// one ended, so no rank is skipped or repeated.
							List<List<Long>> subList = rankingList.subList(curMin.intValue(), curMax.intValue());
							if(CollectionUtils.isNotEmpty(subList)){
								
								List<Long> levelMembers = new ArrayList<Long>();
								for(List<Long> list : subList){               //获取当前档次的所有人员id集合
									levelMembers.addAll(list);
								}
								
								// Band number i maps to a configured score for this account; every
								// member in the band gets that score for this sub-index.
								int score = indexScoreSetManager.getScoreByLevel(v3xOrgAccount.getId(), i);      //得到当前档所对应的分数值
								Map<String, Object> updateParam = new HashMap<String, Object>();
								updateParam.put("year", year);
								updateParam.put("month", month);
								updateParam.put("accountId", v3xOrgAccount.getId());
								rptIndexScoreDao.updateScore4Member(subScoreSetBO, score, levelMembers, updateParam);  //更新该人员的 该子指标的评分记录
							}
							curMin = curMax;
						}
					}else{
						
						// For example, 4 distinct values give levels 1 to 4, each holding all
						// members tied at that value.
						for(int i=0; i<rankingSize; i++){  // 名次不足15档
							
							List<List<Long>> subList = rankingList.subList(i, i+1); //总数据量未满15档、则按名次来排分档，每档不重复的只有一个 所以每次只要一个
							if(CollectionUtils.isNotEmpty(subList)){
								
								List<Long> levelMembers = new ArrayList<Long>();
								
								for(List<Long> list : subList){  // 根据档次 获取记录条数，并获取所有人员的id
									
									levelMembers.addAll(list);
								}
								
								// Levels here are 1-based, matching the banded branch above.
								int score = indexScoreSetManager.getScoreByLevel(v3xOrgAccount.getId(), i+1);  // 根据档次，获取对应的指标设置
								Map<String, Object> updateParam = new HashMap<String, Object>();
								updateParam.put("year", year);
								updateParam.put("month", month);
								updateParam.put("accountId", v3xOrgAccount.getId());
								rptIndexScoreDao.updateScore4Member(subScoreSetBO, score, levelMembers, updateParam);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 发送消息给单位内的正式人员
	 * @throws BusinessException 
	 */
	private void sendMessageToManager(Long logId, Integer rptYear, Integer rptMonth, V3xOrgAccount v3xOrgAccount) throws BusinessException{
		
		// Member ids already added are skipped, so a member returned twice receives one message.
		Set<Long> memberIds = new HashSet<Long>();
		List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
		List<V3xOrgMember> ms = orgManager.getAllMembersByAccountId(v3xOrgAccount.getId(), OrgConstants.MEMBER_TYPE.FORMAL.ordinal(), true, true, null, null, null);
		if(CollectionUtils.isNotEmpty(ms)){
			
			for (V3xOrgMember v3xOrgMember : ms) {

				if(!memberIds.contains(v3xOrgMember.getId())){
			        MessageReceiver messageReceiver = new MessageReceiver(logId, v3xOrgMember.getId(), "message.link.behavior.behavioranalysis", Constants.LinkOpenType.open, new Object[] {rptYear, rptMonth});
			        receivers.add(messageReceiver);
					memberIds.add(v3xOrgMember.getId());
				}
		    }
		}
		if(CollectionUtils.isNotEmpty(receivers)){
			
			MessageContent messageContent = null;
			// Filter key sent with the content: 1 monthly, 2 yearly, 3 half-yearly, 4 quarterly.
			Integer frilterKey = 1;						
			
			// rptMonth doubles as a period code: 1 to 12 are months, 13 is the year, 14 and 15 are
			// the half-years, and higher values are quarters.
			if (rptMonth < 13) {
				messageContent = new MessageContent("behavioranalysis.message.monthlog",new Object[] { String.valueOf(rptYear), String.valueOf(rptMonth)});
				frilterKey = 1;
				
			}else if (rptMonth == 13) {
				messageContent = new MessageContent("behavioranalysis.message.yearlog",new Object[] { String.valueOf(rptYear), String.valueOf(rptYear)});
				frilterKey = 2; 
				
			}else if (rptMonth == 14) {
				messageContent = new MessageContent("behavioranalysis.message.halfyearlog1",new Object[] { String.valueOf(rptYear) });
				frilterKey = 3;
				
			}else if (rptMonth == 15) {
				messageContent = new MessageContent("behavioranalysis.message.halfyearlog2",new Object[] { String.valueOf(rptYear) });
				frilterKey = 3;
				
			}else if (rptMonth > 15) {
				// Quarter number is rptMonth minus 15, e.g. 17 gives quarter 2.
				messageContent = new MessageContent("behavioranalysis.message.quarterlog",new Object[] { String.valueOf(rptYear), String.valueOf(rptMonth - 15)});
				frilterKey = 4;
			}
			
			// 调用保存并发定时调度类
			ObjectOutputStream out = null;
			try {
			    // Schedules delivery for 08:30 of the current day; seconds and milliseconds are
			    // left as they were.
			    Calendar calendar = Calendar.getInstance();
			    calendar.set(Calendar.HOUR_OF_DAY, 8);
			    calendar.set(Calendar.MINUTE, 30);
			    String path = partitionManager.getFolder(calendar.getTime(), true);
			    // The current time in milliseconds makes the job name unique per run; the same
			    // name is the file name that carries the payload.
			    String jobName = "rptIndexMessageJob" + new Date().getTime();
			    
			    Map<String, String> parameters = new HashMap<String, String>();
			    // The content, receivers and filter key are serialized to disk, and the job is
			    // created only after the file is written and closed. The job receives only the
			    // file name and start date.
			    out = new ObjectOutputStream(new FileOutputStream(new File(path, jobName)));
                out.writeObject(new Object[] { messageContent, receivers,frilterKey });
                out.close();
                parameters.put("startDate", Datetimes.formatNoTimeZone(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
                parameters.put("fileName", jobName);
                QuartzHolder.newQuartzJob("rptIndexMessageJob", jobName, calendar.getTime(), "rptIndexMessageExcutor", parameters);
			} catch (Exception e) {
				logger.error("发送消息失败", e);
			} finally {
                // Closing again after the explicit close is harmless and covers the case where
                // writing failed before that close.
                IOUtils.closeQuietly(out);
            }
		}
	}

    @Override
    public int countMemberByDepartment(int rptYear, int rptMonth, int orgType, Long departmentId, Long accountId)
            throws BusinessException {
        // The department's own record supplies the path used to count members; with no record the
        // result is 0.
        RptIndexScore score = getIndexScore(rptYear, rptMonth, orgType, departmentId, accountId);
        int ret = 0;
        if(null!=score) {
            ret = rptIndexScoreDao.countMemberByDepartment(rptYear, rptMonth, departmentId, true, score.getPath());
        }
        
        return ret;
    }

    @Override
    public IndexScoreBO getIndexScoreByMember(Long memberId, int year, int month) throws BusinessException {
        IndexScoreBO bo = new IndexScoreBO();
        // Without a record for this member and month, all scores are 0 and counts and rankings
        // stay unset.
        RptIndexScore score = rptIndexScoreDao.getRptIndexScoreByMember(memberId, year, month);
        if(score==null) {
            bo.setZyxtScore(0);
            bo.setZsjlScore(0);
            bo.setRcgzScore(0);
            bo.setQywhScore(0);
            bo.setMblcScore(0);
            bo.setTotalScore(0);
            
            return bo;
        }
        
        bo.setZyxtScore(score.getZyxtScore());
        bo.setZsjlScore(score.getZsjlScore());
        bo.setRcgzScore(score.getRcgzScore());
        bo.setQywhScore(score.getQywhScore());
        bo.setMblcScore(score.getMblcScore());
        bo.setTotalScore(score.getTotalScore());
        
        Long accountId = score.getAccountId();
        Long departmentId = score.getDepartmentId();
        
        // Counts and rankings come from the same month's records, with rankings based on the
        // stored total score.
        int accountTotal = rptIndexScoreDao.countMemberByAccount(accountId, year, month);     //查询人员所属单位总人数
        bo.setAccountTotal(accountTotal);
        
        int deptTotal = rptIndexScoreDao.countMemberByDepartment(year, month, departmentId, false, score.getPath());// 查询人员所属部门的总人数
        bo.setDeptTotal(deptTotal);
        
        int deptRanking = rptIndexScoreDao.getDeptRanking4Member(bo.getTotalScore(), departmentId, year, month);        //查询人员所属部门的人员排名
        bo.setDeptRanking(deptRanking);
        
        int accountRanking = rptIndexScoreDao.getAccountRanking4Member(bo.getTotalScore(), accountId, year, month);    //查询人员所在单位的人员排名
        bo.setAccountRanking(accountRanking);
        
        return bo;
    }
    
    @Override
    public Integer getPeerDepartmentRanking(Map<String, Object> params) throws BusinessException{
    	// The casts assume the caller put an Integer total, a list of path strings and Integer
    	// year and month under these keys.
    	Integer totalScore = (Integer)params.get(BehaviorAQueryCondition.totalScore.name());
		List<String> paths = (List<String>) params.get(BehaviorAQueryCondition.paths.name());
		int year = (Integer)params.get(BehaviorAQueryCondition.year.name());
		int month = (Integer)params.get(BehaviorAQueryCondition.month.name());
		Integer peerDepartmentRandking = 0;
		try {
			// A DAO failure is logged and the method returns 0 instead of throwing.
			peerDepartmentRandking = rptIndexScoreDao.getPeerDepartmentRanking(totalScore,paths,year,month);
		} catch (BusinessException e) {
			logger.error("获取同级部门排名出错",e);
		}
		return peerDepartmentRandking;
    }

    @Override
    public Map<String, Object> findMemberScoreByAccount(Map<String, Object> params) throws BusinessException {

        // The account of the current user is used to pick whose member scores are listed.
        User user = AppContext.getCurrentUser();
        Long accountId = user.getAccountId();
        
        List<RptIndexScoreWeight> datas = new ArrayList<RptIndexScoreWeight>();
        // Converts the submitted form values into weight objects, one per first-level or
        // sub-index.
        IndexScoreSetUtils.covertMapToPos(params, user, datas);
        Map<String, IndexScoreSetBO> oldsSetBoMap = indexScoreSetManager.getIndexScoreBOByOrgId(AppContext.getCurrentUser()
                .getLoginAccount(), false);
        // Becomes false at the first submitted weight that differs from the stored one; while it
        // stays true, the stored totals are shown unchanged.
        boolean isDefault = true;
        for (RptIndexScoreWeight rptWeight : datas) {

            String parentIndexType = rptWeight.getParentIndexType();
            String indexType       = rptWeight.getIndexType();
            IndexScoreSetBO setBO = oldsSetBoMap.get(indexType);
            if (StringUtils.isNotBlank(parentIndexType)) {
                // 子指标
                IndexScoreSetBO parentSetBO = oldsSetBoMap.get(parentIndexType);
                SubIndexScoreSetBO subSetBO = parentSetBO.getChildren(indexType);
                // Submitted weights are percentages and stored weights are fractions, so a stored
                // 0.25 must equal a submitted 25. The product is computed in decimal, and only
                // exact equality counts. The first difference clears isDefault and stops the scan.
                if(BigDecimal.valueOf(subSetBO.getWeight()).multiply(BigDecimal.valueOf(100)).compareTo(BigDecimal.valueOf(rptWeight.getIndexWeight())) == 0) {
                    continue;
                }
                isDefault = false;
                break; 
            } else {
                // 一级指标
                if(BigDecimal.valueOf(setBO.getWeight()).multiply(BigDecimal.valueOf(100)).compareTo(BigDecimal.valueOf(rptWeight.getIndexWeight())) == 0) {
                    continue;
                }
                isDefault = false;
                break;
            }
        }

        // The submitted weights are turned into the structure used to recompute totals below.
        Map<String, IndexScoreSetBO> setBoMap = IndexScoreSetUtils.covertPOsToBO(datas, true);

        // Scores come from the previous calendar month.
        Date date = DateUtil.addMonth(DateUtil.currentDate(), -1);
        int year = DateUtil.getYear(date);
        int month = DateUtil.getMonth(date);

        List<RptIndexScore> scoreListAll = null;
        List<RptIndexScore> scoreList = rptIndexScoreDao.findMemberScoreByAccount(accountId, year, month, "desc", showNum);

        //  前20 后20
		if(scoreList.size() < showNum){
			// Fewer than 40 rows means the whole account fits in the preview.
			scoreListAll = scoreList;
		}else{
			// Keeps the top 20 from the descending query.
			scoreListAll = scoreList.subList(0, 20);
			// Adds the bottom 20, reversed so the combined list stays in descending order.
			List<RptIndexScore> ascList = rptIndexScoreDao.findMemberScoreByAccount(accountId, year, month, "asc", (showNum/2));
			Collections.reverse(ascList);
			scoreListAll.addAll(ascList);
		}
		
		// 方便前台处理。封装成list
		List<String[]> scoreDataList = new ArrayList<String[]>();
		
		//这里开始处理个人的积分(若默认设置)
		for (RptIndexScore indexScore : scoreListAll) {
			
			String resultScore = null;
            // With unchanged weights, the stored total is the result.
            if (isDefault) {
            	resultScore = indexScore.getTotalScore().toString();
            } else {
                // Each first-level score is the sum of sub-index weight times sub-score, rounded,
                // then multiplied by the first-level weight. For example, weights 0.5 and 0.5 on
                // 160 and 140 give 150, and a first-level weight of 0.2 adds 30.
                float totalScore = 0f;
				for (IndexScoreSetBO firstIndexScoreSetBO : setBoMap.values()) {
					// 一级指标中的子指标分数  乘以  子指标设置所占用的百分比
					float firstLevelScore = 0f;
					Map<String, SubIndexScoreSetBO> childMap = firstIndexScoreSetBO.getChildren();
					for(Map.Entry<String, SubIndexScoreSetBO> childEntry :childMap.entrySet()){
						SubIndexScoreSetBO childSetBo = childEntry.getValue();
						// 子指标所占的分值
						firstLevelScore += childSetBo.getWeight() * getThisScore(indexScore, childSetBo.getScoreField());
					}
					// 当前的单一指标的分值
					totalScore += firstIndexScoreSetBO.getWeight() * Math.round(firstLevelScore);
				}
				// The summed total is rounded once more to a whole number.
				resultScore = String.valueOf(Math.round(totalScore));
            }

			// Each row holds three values: the member's name, the stored total and the total under
			// the submitted weights.
			String[] arrScore = new String[3];
			arrScore[0] = Functions.showMemberNameOnly(indexScore.getOrgId());
			arrScore[1] = indexScore.getTotalScore().toString();
			arrScore[2] = resultScore;
           
			scoreDataList.add(arrScore);
        }
		
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("scoreDataList", scoreDataList);
		  
        return retMap;
    }

    private Integer getThisScore(RptIndexScore indexScore, String enumName) {
        Integer retInt = 0;
        try {
        	// Builds the getter name from the field name, e.g. "zyxtsendnum" becomes
        	// "getZyxtsendnum", and reads the value by reflection.
        	String firstLetter = enumName.substring(0, 1).toUpperCase();
        	String getter = "get" + firstLetter + enumName.substring(1);
        	Method method = indexScore.getClass().getMethod(getter);
        	retInt = (Integer) method.invoke(indexScore);
        } catch (Exception e) {
        	// If the getter is missing or fails, the error is logged and the score counts as 0.
        	logger.error(enumName + "属性不存在==" , e);
        }
        
        return retInt;
    }
    
    
    @Override
    public RptIndexScore getIndexScore(int year, int month, int orgType, Long orgId, Long accountId){
        // This and the following methods pass straight through to the DAO with the same arguments.
        return rptIndexScoreDao.getIndexScore(year, month, orgType, orgId, accountId);
    }

    @Override
    public int countMemberByAccount(Long accountId, int year, int month) throws BusinessException {
        return rptIndexScoreDao.countMemberByAccount(accountId, year, month);
    }

    @Override
    public List<Long> getAllMembersByAccountId(Long accountId, int year, int month) {
        return rptIndexScoreDao.getAllMembersByAccountId(accountId, year, month);
    }

    @Override
    public Integer getDeptRanking4Member(Integer totalScore, Long deptId, int year, int month) throws BusinessException {
        return rptIndexScoreDao.getDeptRanking4Member(totalScore, deptId, year, month);
    }
}
