/*
 * Declares the data access for supervision records: the detail record found by id or by module
 * type and module id, its supervisors, receivers and template roles, its hasten count, content and
 * status, paged list queries, and its log and reminder records. Every method except save declares
 * BusinessException, so callers must handle or pass on that checked exception.
 */
package com.rentedex.ctp.common.supervise.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseReceiver;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseTemplateRole;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface SuperviseDao {
	
	/**
	 * The two ids are passed as superviseId then supervisorId; both are long, so a swapped pair
	 * still compiles and callers must keep this order themselves.
	 */
	public void deleteSupervisorsBySupervisorIdAndDetailId(long superviseId, long supervisorId) 
			throws BusinessException;
	
	public void deleteSupervisorsByDetailId(long detailId) throws BusinessException ;
	
	public List<CtpSuperviseTemplateRole> findRoleByTemplateId(long tempId) throws BusinessException;
	
	public void deleteAllTemplateRole(long templateId) throws BusinessException;
	
	public CtpSuperviseDetail getCurrentUserSupervise(int moduleType, long moduleId,long memberId) throws BusinessException;
	
	public void saveOrUpdateDetail(CtpSuperviseDetail detail) throws BusinessException;
	
	/**
	 * update and save take a plain Object, so any persisted entity can be passed, and unlike the
	 * typed methods here the type is not checked at compile time.
	 */
	public void update(Object o) throws BusinessException;
	
	public void deleteSupervised(Long detailId) throws BusinessException;
	
	/**
	 * Two overloads of getSupervise: this one looks up by module type and module id, the next by
	 * the detail's own id.
	 */
	public CtpSuperviseDetail getSupervise(int moduleType,long moduleId) throws BusinessException;

	public CtpSuperviseDetail getSupervise(long id) throws BusinessException;
	
	public void save(Object o);
	
	public void saveCtpSuperviseReceiverAll(List<CtpSuperviseReceiver> receivers) throws BusinessException;
	
	public void saveDbLog(long superviseId) throws BusinessException;
	
	public int getHastenTimes(long detailId) throws BusinessException;

	public CtpSuperviseDetail getSuperviseDetail(Long id) throws BusinessException;
	
	public void updateContent(long detailId, String content) throws BusinessException;

	public void updateDetailStatusByModuleIdAndType(Long moduleId,SuperviseEnum.superviseState status,SuperviseEnum.superviseType state) throws BusinessException;
	public List<CtpSuperviseDetail> getAllSuperviseDetailListInMySuperviseForPendingMore(long memberId, int superviseState) throws BusinessException;
	
	/**
	 * subStates is varargs, so callers may omit it or pass none; the count comes back as a boxed
	 * Integer.
	 */
	public Integer getMySuperviseTotalCount(long memberId, int superviseState, Integer... subStates) throws BusinessException;
	
	public CtpSuperviseDetail get(long id)throws BusinessException;
	
	public List<CtpSupervisor> getSupervisors(long superviseId) throws BusinessException;
	
	/** 根据督办PID获取日志列表 */
	public List getLogByDetailId(FlipInfo fi,Map map) throws BusinessException;

	public List getLogBySuperviseId(Long superviseId) throws BusinessException;

	/**
	 * Overload of deleteSupervised that also takes a map of extra parameters keyed by String.
	 */
	public void deleteSupervised(long detailId, Map<String,Object> params) throws BusinessException;

	public void deleteSupervisor(Long supervisorId) throws BusinessException;

	public String getReceivers(long detailId) throws BusinessException;
	
	public boolean isSupervisor(Long superid, Long detailId) throws BusinessException;

	/**
	 * Count and list take the same condition map of String keys to value lists, so one condition
	 * can give both the total and the page chosen by flipInfo.
	 */
	public int getSuperviseListCount(Map<String, List<Object>> condition) throws BusinessException;
	
	public List<Object> getSuperviseList(FlipInfo flipInfo,Map<String, List<Object>> condition) throws BusinessException;
	
    /**
     * 修改督办主表信息
     * @param summaryId
     * @throws BusinessException
     */
	public void updateEdocStatusBySummaryId(long summaryId) throws BusinessException;
	
	/**
	 * 删除催办日志
	 *  0  自动催办 1手工催办
	 * @param type
	 */
	public void deleteRemindersLog(int type,long moduleId) throws BusinessException;
	/**
	 * 删除给定督办全部催办日志
	 */
	public void deleteRemindersLog(long moduleId) throws BusinessException;
	
	/**
	 * 删除督办对应的个人督办记录
	 * @param superviseId
	 * @throws BusinessException
	 */
	public void deleteLogBySuperviseId(long superviseId) throws BusinessException;

	
}
