/*
 * Turns stored location check-in records into view objects for attendance queries.
 * searchAttendanceList reads owner, department, time range and paging from a parameter map,
 * queries mLbsAuthorDao, and maps each CmpLBSBase row to an MAttendanceSearch whose member and
 * department names come from orgManager. getAttendanceInfoByIds and getLbsInfoList both pass their
 * conditions through bindFromAndAuthMap, which fills in a default time window and adds one scope
 * key chosen by the current user's role. They then query mLbsInfoDao and convert the raw column
 * maps with convertLbsInfo. The DAOs and orgManager are set through setters and must be in place
 * before any query runs.
 */
package com.rentedex.apps.lbs.manager.impl;

import com.rentedex.apps.lbs.bo.MAttendanceSearch;
import com.rentedex.apps.lbs.bo.MLbsInfoPo;
import com.rentedex.apps.lbs.dao.MLbsAuthorDao;
import com.rentedex.apps.lbs.dao.MLbsInfoDao;
import com.rentedex.apps.lbs.manager.MLbsRecordManager;
import com.rentedex.apps.lbs.parameters.MAttendanceParamKeyConstant;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.lbs.po.CmpLBSBase;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MLbsRecordManagerImpl implements MLbsRecordManager{
	
	private MLbsAuthorDao mLbsAuthorDao;
	
	private OrgManager orgManager;
	
	private AttachmentManager attachmentManager;
	
	private MLbsInfoDao mLbsInfoDao;
	
	/**
	 * A missing ownerId or departmentId stays an empty string rather than null, so the DAO always
	 * receives all four keys, while startTime and endTime are passed on as read. When the reported
	 * total exceeds the page size, the size in the caller's params is replaced by the total and
	 * the method calls itself. For example, a total of 57 with a size of 20 runs again with a size
	 * of 57. The caller's map is therefore modified.
	 */
	@Override
	public FlipInfo searchAttendanceList(Map<String, Object> params) throws BusinessException {
		String ownerId = "";
		String departmentId = "";
		String startTime = ParamUtil.getString(params, MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsStartTime);
		String endTime = ParamUtil.getString(params, MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsEndTime);
		int startIndex =  ParamUtil.getInt(params, MAttendanceParamKeyConstant.C_sSearchAttendanceList_Integer_StartIndex);
		int size =  ParamUtil.getInt(params, MAttendanceParamKeyConstant.C_sSearchAttendanceList_Integer_Size);
		if(params.get(MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsOwnerId) != null){
			ownerId =  ParamUtil.getString(params, MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsOwnerId); 
		}
		if(params.get(MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsDepartmentId) != null){
			departmentId = ParamUtil.getString(params, MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsDepartmentId); 
		}
		Map<String, String> param = new HashMap<String, String>();
		FlipInfo info = new FlipInfo();
		if(params != null) {
			// A non-positive size falls back to 20 rows, and a negative startIndex is clamped to 0
			// before MPageUtils turns the index and size into a page number.
			if(size > 0){ 
				info.setSize(size);
			}else {
				info.setSize(20);
			}
			if(startIndex<0){
				startIndex=0;
			}
			info.setPage(MPageUtils.getPageNum(startIndex, info.getSize()));
		}
		param.put(MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsOwnerId, ownerId.toString());
		param.put(MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsDepartmentId, departmentId.toString());
		param.put(MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsStartTime, startTime);
		param.put(MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsEndTime, endTime);
		List<CmpLBSBase> mCmpLbsBaseList = new ArrayList<CmpLBSBase>();
		// The total checked just below is read from info after this call.
		mCmpLbsBaseList = mLbsAuthorDao.getListMCmpLbsBase(param, info);
		if(info.getTotal() - info.getSize() > 0){
			params.put(MAttendanceParamKeyConstant.C_sSearchAttendanceList_Integer_Size, info.getTotal());
			// The recursive call queries once more with the size equal to the total, so its own
			// check no longer triggers. Its FlipInfo is then reused for the final query here.
			info = searchAttendanceList(params);
			mCmpLbsBaseList = mLbsAuthorDao.getListMCmpLbsBase(param, info);
		}
		List<MAttendanceSearch> list = new ArrayList<MAttendanceSearch>();
		list = covertMAttendanceSearchList(mCmpLbsBaseList);
		info.setData(list);
		return info;
	}
	
	/**
	 * A null or empty input yields an empty list, never null. Owner and department ids of 0 count
	 * as unset and leave the names empty. Otherwise orgManager is asked twice per id: once for the
	 * null check and once for the name.
	 */
	public List<MAttendanceSearch> covertMAttendanceSearchList(List<CmpLBSBase> mCmpLbsBaseList) throws BusinessException{
		List<MAttendanceSearch> list = new ArrayList<MAttendanceSearch>();
		if(mCmpLbsBaseList != null && mCmpLbsBaseList.size() > 0){
			for(CmpLBSBase mCmpLbsBase : mCmpLbsBaseList){
				MAttendanceSearch mAttendanceSearchList = new MAttendanceSearch();
				String name = "";
				if(mCmpLbsBase.getOwnerId() != 0L && orgManager.getMemberById(mCmpLbsBase.getOwnerId()) != null){
					name = orgManager.getMemberById(mCmpLbsBase.getOwnerId()).getName();
				}
				String depName = "";
				if(mCmpLbsBase.getDptId() != 0L && orgManager.getDepartmentById(mCmpLbsBase.getDptId()) != null){
					depName = orgManager.getDepartmentById(mCmpLbsBase.getDptId()).getName();
				}
				
				// A null comment becomes an empty string, while the date, address and id are
				// copied as they are.
				if(mCmpLbsBase.getLbsComment() == null){
					mAttendanceSearchList.setLbsComment("");
				} else {
					mAttendanceSearchList.setLbsComment(mCmpLbsBase.getLbsComment());
				}
				
				mAttendanceSearchList.setBelongUserName(name);
				
				mAttendanceSearchList.setBelongUserDeptmentName(depName);
				
				mAttendanceSearchList.setCreateDate(mCmpLbsBase.getCreateDate());
				
				mAttendanceSearchList.setLbsAddr(mCmpLbsBase.getLbsAddr());
				
				mAttendanceSearchList.setLbsId(mCmpLbsBase.getId());
				
				list.add(mAttendanceSearchList);
			}
			return list;
		}
		return list;
	}

	/**
	 * 根据条件获取某员工的考勤信息
	 */
	@Override
	public List<MLbsInfoPo> getAttendanceInfoByIds(String searchCondition)throws BusinessException,ParseException {
		// Keys that could widen the scope are stripped here, so only bindFromAndAuthMap decides
		// which records the user may see.
		Map<String,Object> params=getMapCondition(searchCondition);//格式化参数语句
		bindFromAndAuthMap(params);//补全时间范围并按身份绑定查询条件
		FlipInfo fi=new FlipInfo();
		fi.setSize(-1);//获取全部集合
		// Rows come back as raw column maps. filterLbsData may cut them to columnsCount when from
		// is 0, and only then are they converted.
		List<Map> cmpLBSBaseList=mLbsInfoDao.getAttendanceInfoByIds(fi,params);
		cmpLBSBaseList=filterLbsData(params,cmpLBSBaseList);
		List<MLbsInfoPo> result=this.convertLbsInfo(cmpLBSBaseList);
		return result;
	}
	
	//将查询结果转换为实体数据
	private List<MLbsInfoPo> convertLbsInfo(List<Map> cmpLBSBaseList) throws ParseException{
		// Each map must carry lbs_longitude, lbs_latitude, username, create_date, lbs_addr, id,
		// owner_id and dptname, because a missing one makes toString throw NullPointerException.
		// create_date is parsed and reformatted as yyyy-MM-dd HH:mm, so any seconds are dropped.
		// lbs_comment is read with an empty-string default argument.
		List<MLbsInfoPo> result=new ArrayList<MLbsInfoPo>();
		if(cmpLBSBaseList != null){
			for(int i=0;i<cmpLBSBaseList.size();i++){
				MLbsInfoPo po=new MLbsInfoPo();
				Map map=cmpLBSBaseList.get(i);
				po.setLbsLongitude(Float.valueOf(map.get("lbs_longitude").toString()));
				po.setLbsLatitude(Float.valueOf(map.get("lbs_latitude").toString()));
				po.setUserName(map.get("username").toString());
				po.setCreateDate(DateUtil.format(DateUtil.parse(map.get("create_date").toString(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
				po.setLbsAddr(map.get("lbs_addr").toString());
				po.setLbsId(Long.valueOf(map.get("id").toString()));
				po.setImgUrl(Functions.getAvatarImageUrl(Long.valueOf(map.get("owner_id").toString())));
				po.setDptName(map.get("dptname").toString());
				po.setLbsComment(ParamUtil.getString(map, "lbs_comment", ""));
				result.add(po);
			}
			return result;
		}
		return result;
	}
	
	//获取分页实体数据
	@Override
	public FlipInfo getLbsInfoList(FlipInfo fi, Map params)throws BusinessException, ParseException {
		// Unlike getAttendanceInfoByIds, this method uses the caller's params as given and applies
		// no columnsCount cut. Paging comes from fi, and params is modified in place with the time
		// window and scope key.
		this.bindFromAndAuthMap(params);
		List<Map> cmpLBSBaseList=mLbsInfoDao.getAttendanceInfoByIds(fi,params);//根据权限获取签到信息
		List<MLbsInfoPo> result=this.convertLbsInfo(cmpLBSBaseList);
		fi.setData(result);
		return fi;
	}

	//按from判断是否限制返回数据条数
	private List<Map> filterLbsData(Map<String, Object> params,
			List<Map> cmpLBSBaseList) {
		// Only from = 0 truncates, and columnsCount is then required. For example, 12 rows with
		// columnsCount 5 keep the first 5, while columnsCount 20 keeps all 12. Any other from
		// value, or none, returns the list unchanged, and a non-numeric from throws
		// NumberFormatException.
		Object from=params.get("from");
		if(from!=null){
			switch (Integer.parseInt(from.toString())) {
			case 0://限制
				int columnsCount=Integer.parseInt(params.get("columnsCount").toString());
				int len=cmpLBSBaseList.size();
				if(columnsCount>=len)cmpLBSBaseList=cmpLBSBaseList.subList(0,len);
				else cmpLBSBaseList=cmpLBSBaseList .subList(0,columnsCount);
				break;
			default:
				break;
			}
		}
		return cmpLBSBaseList;
	}
	
	//初始化查询语句条件
	private void bindFromAndAuthMap(Map<String,Object> params)throws BusinessException,ParseException{
		// from = 1 forces the window from today at 00:00:00 to now and overrides any given times.
		// Otherwise, if either bound is blank, the window runs from the first day of the current
		// month at 00:00:00 to now. Both bounds are written back into params.
		String from=ParamUtil.getString(params,"from");
		String startTime=ParamUtil.getString(params,MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsStartTime);
		String endTime=ParamUtil.getString(params, MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsEndTime);
		if("1".equals(from)){
			startTime=DateUtil.format(new Date(),"yyyy-MM-dd")+" 00:00:00";//今天0点
			endTime=DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss");//今天
		}else if(StringUtils.isBlank(startTime)||StringUtils.isBlank(endTime)){
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH,1);//本月第一天
			startTime=DateUtil.format(calendar.getTime(),"yyyy-MM-dd")+" 00:00:00";
			endTime=DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss");//本日
		}
		params.put(MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsStartTime, startTime);
		params.put(MAttendanceParamKeyConstant.C_sSearchAttendanceList_String_LbsEndTime, endTime);
		/****按身份绑定查询范围****/
		if(orgManager.isHRAdmin()){//HR管理员身份
			params.put("accountId", AppContext.currentAccountId());
		}else if(orgManager.isDepartmentAdmin()){//部门管理员
			params.put("dptId", AppContext.getCurrentUser().getDepartmentId());
		}else {//普通身份,获取自己签到的Lbs信息
			params.put("memberId",AppContext.currentUserId());
		}
	}
	
	/**
	 * Parses comma-separated key=value pairs, so from=0,columnsCount=5,dptId=3 yields only from
	 * and columnsCount. A pair without a value, such as a=, is skipped, and a=b=c keeps only b.
	 * Any key containing dptId, memberId or accountId is dropped, and all values stay strings.
	 */
	private Map<String,Object> getMapCondition(String searchCondition ){
		String[] strList=searchCondition.split(",");//用逗号分割语句
		Map<String, Object> params = new HashMap<String, Object>();
		for(int i=0;i<strList.length;i++){
			String[] str=strList[i].split("=");
			if(str.length>1){
				if(str[0].indexOf("dptId")==-1&&str[0].indexOf("memberId")==-1&&str[0].indexOf("accountId")==-1)params.put(str[0],str[1]);
			}
		}
		return params;
	}
	
	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public MLbsAuthorDao getMLbsAuthorDao() {
		return mLbsAuthorDao;
	}

	public void setMLbsAuthorDao(MLbsAuthorDao mLbsAuthorDao) {
		this.mLbsAuthorDao = mLbsAuthorDao;
	}

	/**
	 * Only a setter exists for mLbsInfoDao, and both getAttendanceInfoByIds and getLbsInfoList
	 * need it set.
	 */
	public void setmLbsInfoDao(MLbsInfoDao mLbsInfoDao) {
		this.mLbsInfoDao = mLbsInfoDao;
	}

}
