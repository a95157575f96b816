package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.portal.section.PendingRow;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * The group-by counts take varargs. Calling one with no values passes an empty array, not null.
 * Note the key types: getGroupByApp and getGroupByIsOverTime key by String, while
 * getGroupByImportment and getGroupBySubState key by Integer.
 */
public interface PendingManager {

	/**
	 * 显示积压总数
	 * 
	 * @param userId
	 *            登陆人
	 * @param accountId
	 *            当前所在单位
	 * @param orderBy
	 *            按关键字排序
	 * @return 该用户积压总数
	 */
	public int getPendingCount(Long userId, Long accountId, String orderBy);

    /**
     * 待办事宜的代理数量
     *
     * @param userId
     * @return
     * @throws BusinessException
     */
    public int getAgentPendingCount(long userId) throws BusinessException;
    /**
     * 按照创建时间返回待办事宜明细列表
     *
     * @param userId
     * @param accountId 当前所在单位
     * @param orderBy   排序关键字
     * @return
     */
    public List<CtpAffair> getPendingList(Long userId, Long accountId,
			String orderBy);
    
    /**
	 * 单位单个全部待办事宜分页
	 * @param fi 分页对象
	 * @param conditionMap 查询条件
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getMoreList4SectionContion(FlipInfo fi, Map conditionMap)
			throws BusinessException;
    
            
	/**
	 * 单个代理下的的待办事宜分页
	 * 
	 * @param fi 分页对象
	 * @param conditionMap 查询条件
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getMoreAgentList4SectionContion(FlipInfo fi, Map conditionMap)
			throws BusinessException;

	/**
	 * 在协同已办、待办、已发中等有相同逻辑的地方转调，通过状态group by应用分类，处理时间段等做统计
	 * @param memberId / userid 处理人
	 * @param StateEnum 已办/待办/已发
	 * @param conditionMap 查询条件封装
	 * @return
	 */
	public Map<String, Integer> getGroupByApp(Long memberId,StateEnum state,Map<String, String> conditionMap);
	/**
	 * 根据重要程度统计数量
	 * @param memberId / userid 处理人
	 * @param StateEnum 已办/待办/已发
	 * @param conditionMap 查询条件封装
	 * @param levels 重要级别
	 * @return
	 */
	public Map<Integer, Integer> getGroupByImportment(Long memberId,StateEnum state,Map<String, String> conditionMap,Integer ...levels); 
	/**
	 * 根据逾期不逾期等某种属性统计数量
	 * 
	 * @param memberId
	 * @param state
	 * @param conditionMap "isOverTime"
	 * @return
	 */
	public Map<String, Integer> getGroupByIsOverTime(Long memberId,StateEnum state,Map<String, String> conditionMap,Integer ...overTimes);
	
	/**
	 * 根据子状态来统计数量
	 * 
	 * @param memberId
	 * @param state
	 * @param conditionMap "subState"
	 * @return
	 */
	public Map<Integer, Integer> getGroupBySubState(Long memberId,StateEnum state,Map<String, String> conditionMap,Integer ...subStates);
	
	/**
	 * 根据application和subApplication判断当前事项是否是可以加入会议的事项（由于有发文和罚发文的区别故会有两种情况）
	 * @param affair
	 * @return
	 * @throws BusinessException
	 */
	public Integer[] getJoinMeetingCount(CtpAffair affair)throws BusinessException;
	
	/**
	 * 待办
	 * @param flipInfo
	 * @param memberId
	 * @param conditionMap
	 * @return
	 */
	public List<CtpAffair> getPendingAffairList(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap);
	
	/**
	 * 督办
	 * @param flipInfo
	 * @param memberId
	 * @param conditionMap
	 * @return
	 */
	public List<CtpAffair> getZcdbAffairList(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap);
	
	/**
	 * 由于首页图表查询需要查询满足某个重要级别的数量（其他重要级别需要事项页面明细查询）
	 * @param flipInfo
	 * @param categorys 统计对应事项类别集合
	 * @param importantLevel 按照已重要程度分类查询
	 * @param memberId
	 * @param conditionMap
	 * @return
	 */
	public List<CtpAffair> getAffairsByCategoryAndImpLevl(FlipInfo flipInfo,List<Integer> categorys, int importantLevel, Long memberId, Map<String, String> conditionMap);
	
	/**
	 * Unlike the documented queries above, this one takes a boolean switch alongside the paging
	 * object and condition map.
	 */
	public List<CtpAffair> getCollAffairs(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap,boolean isAll);
	
	/**
	 * The moduleTypes argument selects the categories, but the result is a list of affairs, not a
	 * count.
	 */
	public List<CtpAffair> getAffairCountByApp(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap,List<Integer> moduleTypes);
	
	/**
	 * The isOverTime flag chooses between the overdue set and the on-time set.
	 */
	public List<CtpAffair> getAffairsIsOverTime(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap, boolean isOverTime);
	
	/**
	 * This takes and returns raw Maps, so callers must agree on the key and value types
	 * themselves.
	 */
	public Map transInitChartData(Map dataMap);
	/**
	 * 判断用户对事项是否有资源权限
	 * @param affair
	 * @param user
	 */
	public boolean hasResPerm(CtpAffair affair,User user);
	
	/**
	 * This is declared void, so the caller's rows list is the only output. The list must not be
	 * null or read-only.
	 */
	public void affairList2PendingRowList(List<CtpAffair> affairs ,List<PendingRow> rows ,User user,String type,boolean isAgent,String flipInfoListSort)throws BusinessException ;
	
	/**
	 * Unlike getPendingList, this takes no account id or sort key, only the condition map.
	 */
	public List<CtpAffair> getPublicPendingList(Long userId, Map<String, String> conditionMap) ;
}
