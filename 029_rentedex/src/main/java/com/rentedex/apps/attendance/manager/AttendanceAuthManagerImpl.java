/*
 * Manages attendance authorization scopes, one record per member and account. Each record's scope
 * string lists comma-separated Type|id entries, where Type is Account, Department or Member.
 * convert turns records into view objects with the member's name and a display form of the scope,
 * while getScopesMemberList expands the string into concrete members through convertIds and
 * OrgManager. Both collaborators arrive through setters that must run before any call.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.dao.AttendanceAuthDao;
import com.rentedex.apps.attendance.po.AttendanceAuth;
import com.rentedex.apps.attendance.vo.AttendanceAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttendanceAuthManagerImpl implements
		AttendanceAuthManager {
	
	private static final Log LOGGER = LogFactory.getLog(AttendanceAuthManagerImpl.class);

	private AttendanceAuthDao attendanceAuthDao;

	private OrgManager orgManager;
	
	private final static String C_sAccount = "Account";

	private final static String C_sDepart = "Department";

	private final static String C_sMember = "Member";
	
	
	public void setAttendanceAuthDao(AttendanceAuthDao attendanceAuthDao) {
		this.attendanceAuthDao = attendanceAuthDao;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	@Override
	public FlipInfo getAll(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		// The caller's map is cleared, so any filters it sent are dropped and the map itself is
		// changed; only the current account id reaches the DAO.
		params.clear();
		params.put("accountId", AppContext.currentAccountId());
		List<AttendanceAuth> result = attendanceAuthDao.getListMLbsAuthor(flipInfo,params);
		// Starts as an empty list so the page data is never null, even when the DAO returns null
		// or nothing.
		List<AttendanceAuthVO> resultList = new ArrayList<AttendanceAuthVO>(0);
		if (result != null && !result.isEmpty()) {
			resultList = new ArrayList<AttendanceAuthVO>(result.size());
			for(AttendanceAuth auth: result){
				resultList.add(convert(auth));
			}
		}
		flipInfo.setData(resultList);
		return flipInfo;
	}
	
	/**
	 * The author name stays unset when the member id no longer resolves; the id, member id and raw
	 * scope string are copied unchanged, and the display form comes from splitting on commas.
	 */
	private AttendanceAuthVO convert(AttendanceAuth scope) throws BusinessException{
		AttendanceAuthVO author = new AttendanceAuthVO();
		V3xOrgMember om = orgManager.getMemberById(scope.getMemberId());
		String idsStr =  scope.getScopeIds();
		
		if(om!=null){
			author.setAuthorUserName(om.getName());
		}
		author.setId(scope.getId());
		author.setAuthorUserId(scope.getMemberId());
		author.setScopes(OrgHelper.showOrgEntities(idsStr, ","));
		author.setScopesIds(scope.getScopeIds());
		
		return author;
		
	}

	/**
	 * Keeps the id part of each Type|id entry and skips entries one by one when the bar is missing
	 * or the id is not numeric, so "Member|12,Foo,Department|x,Account|7" gives [12, 7].
	 */
	private List<Long> getId4Str(String str){

		String[] array = str.split(",");
		List<Long> result = new ArrayList<Long>(array.length);
		for(String typeAndId: array){
			try{
				long id = Long.parseLong(typeAndId.split("\\|")[1]);
				result.add(id);
			}catch(Exception e){

			}
		}
		return result;
	}
	
	
	@Override
	public List<V3xOrgMember> getScopesMemberList(long memberId, long accountId)
			throws BusinessException {
		
		// No record for the member in that account yields an empty list. Otherwise members are
		// appended in the order accounts, departments, then explicit members, so someone covered
		// by two entries appears twice.
		AttendanceAuth scopePo = attendanceAuthDao.getScopesByMemberId(memberId, accountId);
		List<V3xOrgMember> result = null;
		if(scopePo!=null){
			String ids = scopePo.getScopeIds();
			result = new LinkedList<V3xOrgMember>();
			Map<String,List<Long>> idMap = convertIds(ids);
			result.addAll(getMemberByAccountIds(idMap.get(C_sAccount)));
			result.addAll(getMemberByDepartIds(idMap.get(C_sDepart)));
			result.addAll(getMemberByIds(idMap.get(C_sMember)));
		}else{
			result = new ArrayList<V3xOrgMember>(0);
		}
		return result;
	}
	
	
	private List<V3xOrgMember> getMemberByAccountIds(List<Long> list) throws BusinessException{
		List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
		for(Long accountId: list){
			result.addAll(orgManager.getAllMembers(accountId, true));
		}
		return result;
	}
	
	private List<V3xOrgMember> getMemberByDepartIds(List<Long> list) throws BusinessException{
		List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
		for(Long departmentId: list){
			 List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
			 members = orgManager.getAllMembersByDepartmentId(departmentId, true, null, null, null, null,null,null);
			result.addAll(members);
		}
		return result;
	}
	
	/**
	 * Explicitly listed members are dropped when they no longer exist or are not enabled.
	 */
	private List<V3xOrgMember> getMemberByIds(List<Long> list) throws BusinessException{
		List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
		V3xOrgMember member = null;
		for(Long memberId: list){
			member = orgManager.getMemberById(memberId);
			if(member !=null && member.getEnabled())
				result.add(member);
		}
		return result;
	}
	
	/**
	 * The input must be non-null, since split runs outside the try. All three keys are always put,
	 * even when empty, so getScopesMemberList can iterate without null checks.
	 */
	private Map<String,List<Long>> convertIds(String ids){
		Map<String,List<Long>> result = new HashMap<String,List<Long>>();
		List<Long> accountList = new LinkedList<Long>();
		List<Long> departList = new LinkedList<Long>();

		List<Long> membertList = new LinkedList<Long>();
		String[] idStr = ids.split(",");
		// The try wraps the whole loop, so the first bad entry ends parsing:
		// "Account|1,Member|x,Member|2" gives accounts [1] and no members. An unknown prefix is
		// simply skipped.
		try{
			for(int x=0; x<idStr.length; x++){
				String[] typeAndId = idStr[x].split("\\|");
				if(typeAndId!=null&& typeAndId.length>0){
					if(C_sAccount.equals(typeAndId[0])){
						accountList.add(Long.parseLong(typeAndId[1]));
					
					}else if(C_sDepart.equals(typeAndId[0])){
						departList.add(Long.parseLong(typeAndId[1]));
					
					}else if(C_sMember.equals(typeAndId[0])){
						membertList.add(Long.parseLong(typeAndId[1]));
					
					}
				}
			}	
		}catch(Exception e){

		}

		result.put(C_sAccount, accountList);
		result.put(C_sDepart, departList);
		result.put(C_sMember, membertList);
		return result;
	}
	
	
	@Override
	public AttendanceAuthVO viewOneInfo(long id) throws BusinessException {
		
		// The argument is passed as a member id, together with the current account, so this finds
		// the record by its member rather than by the record's own id.
		AttendanceAuth scope = attendanceAuthDao.getScopesByMemberId(id, AppContext.currentAccountId());
		if(scope == null){
			return null;
		}
		return convert(scope);
	}

	@Override
	public String deleteScopes(String[] args) throws BusinessException {
		
		// Ids that fail to parse are logged and skipped, and the DAO delete still runs with
		// whatever remains, even nothing. The success message is returned in every case, including
		// null input.
		List<Long> idsL = new ArrayList<Long>();
		if(args!=null){
			for(String id:args){
				try{
					idsL.add(Long.valueOf(id));
				}catch(NumberFormatException e){
					LOGGER.info("deleteScopes error:"+e.getMessage());
				}
			}
			attendanceAuthDao.deleteAuthors(idsL, AppContext.currentAccountId());
		}
		return ResourceUtil.getString("attendance.author.delete.success");
	}

	@Override
	public AttendanceAuthVO getScopes(long memberId, long accountId)
			throws BusinessException {
		AttendanceAuth scopePo = attendanceAuthDao.getScopesByMemberId(memberId, accountId);
		if(scopePo!=null){
			return convert(scopePo);
		}
		return null;
	}

	@Override
	public Map<String, Object> createAuthorScope(Map<String, Object> params)
			throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>();
		Long memberId = ParamUtil.getLong(params, "authorUserId");
		// An id of -1, which is also the default when none is sent, means create; any other value
		// means edit the record with that id.
		Long oldId = ParamUtil.getLong(params, "id",-1L);
		//基于memberId、accountId获取授权范围
		AttendanceAuth newMemberScope = attendanceAuthDao.getScopesByMemberId(memberId, AppContext.currentAccountId());
		
		// Create is refused with a message when the member already has a record in the current
		// account; otherwise a new record with a fresh id and creation date is saved.
		if(oldId.equals(-1l)){
			
			//判断是否重复授权
			if(newMemberScope != null){
				result.put("success", false);
				result.put("msg", ResourceUtil.getString("attendance.author.memberauthored", ParamUtil.getString(params, "authorUserName")));
			}else{
				//1：验证成功
				AttendanceAuth scope = new AttendanceAuth();
				scope.setNewId();
				scope.setAccountId(AppContext.currentAccountId());
				scope.setMemberId(memberId);
				scope.setCreateDate(new Date());
				scope.setScopeIds(ParamUtil.getString(params, "scopesIds"));
				attendanceAuthDao.saveAuthorInfo(scope);
				result.put("success", true);
				result.put("msg", ResourceUtil.getString("attendance.author.add.success"));
			}
		}else{
			String editStr = (String)params.get("editAuthorUser");
			AttendanceAuth updateScope = attendanceAuthDao.getById(oldId);
			// An edit target that is missing or belongs to another account returns success false
			// with no msg entry.
			if(updateScope == null || !Long.valueOf(AppContext.currentAccountId()).equals(updateScope.getAccountId())){
				result.put("success", false);
				return result;
			}
			// Unless editAuthorUser is the string "true", only the scope string and update date
			// change, and the member stays as stored.
			if(!"true".equals(editStr)){
				updateScope.setUpdateDate(new Date());
				updateScope.setScopeIds(ParamUtil.getString(params, "scopesIds"));
				DBAgent.update(updateScope);
				result.put("success", true);
				result.put("msg", ResourceUtil.getString("attendance.author.edit.success"));
			}else{
				// Reassigning is allowed when the new member has no record or is already the
				// edited record's member. In that case the creation date is reset, not the update
				// date.
				if(newMemberScope == null || (newMemberScope != null && updateScope.getMemberId() == newMemberScope.getMemberId())){
									
					updateScope.setAccountId(AppContext.currentAccountId());
					updateScope.setMemberId(memberId);
					updateScope.setCreateDate(new Date());
					updateScope.setScopeIds(ParamUtil.getString(params, "scopesIds"));
					DBAgent.update(updateScope);//数据库操作：更新
					result.put("success", true);
					result.put("msg", ResourceUtil.getString("attendance.author.edit.success"));
				}else{
					result.put("success", false);
					result.put("msg", ResourceUtil.getString("attendance.author.memberauthored", ParamUtil.getString(params, "authorUserName")));
				}
			}
				
		}
		return result;
	}

}
