/*
 * Serves location sign records for map and list views. Both public methods first pass their
 * filters through bindFromAndAuthMap, which sets the time window and narrows the scope by the
 * caller's role. They then hand the filters with a FlipInfo to the DAO and turn each raw row into
 * an LbsInfoBo through convert2BO. getAttendanceInfoByIds takes its filters as one comma-separated
 * key=value string, while getLbsInfoList takes a ready map and returns the converted items as the
 * FlipInfo's data.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.dao.AttendanceLbsMapDao;
import com.rentedex.apps.attendance.vo.LbsInfoBo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberRole;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class AttendanceLbsMapManagerImpl implements AttendanceLbsMapManager {

    private OrgManager orgManager;
    private AttendanceLbsMapDao attendancelbsMapDao;
    
	@Override
    public List<LbsInfoBo> getAttendanceInfoByIds(String searchCondition)
            throws BusinessException, ParseException {
        Map<String, Object> params = getMapCondition(searchCondition);
        bindFromAndAuthMap(params);
        // Page size stays -1 unless columnsCount is given; for example "columnsCount=20" gives a
        // size of 20, and a non-numeric value throws NumberFormatException.
        int size = -1;
        Object columnsCount = params.get("columnsCount");
        if(columnsCount != null){
            size = Integer.parseInt(columnsCount.toString());
        }
        
        FlipInfo fi = new FlipInfo();
        fi.setSize(size);
        
        return convert2BO(attendancelbsMapDao.getAttendanceInfoByIds(fi, params));
    }

    

    /**
     * Returns an empty list for null or empty input. Each row must carry signtime, userid, id and
     * dptid, or toString throws; longitude, latitude and sign are optional, and remark defaults to
     * "".
     */
    private List<LbsInfoBo> convert2BO(List<Map<String, Object>> cmpLBSBaseList) throws ParseException {
        if(CollectionUtils.isNotEmpty(cmpLBSBaseList)){
            List<LbsInfoBo> result = new ArrayList<LbsInfoBo>(cmpLBSBaseList.size());
            
            for(int i=0;i<cmpLBSBaseList.size();i++){
                LbsInfoBo bo = new LbsInfoBo();
                Map<String,Object> map = cmpLBSBaseList.get(i);
                if(null != map.get("longitude")){
                    bo.setLbsLongitude(Float.valueOf(map.get("longitude").toString()));
                }
                if(null != map.get("latitude")){
                    bo.setLbsLatitude(Float.valueOf(map.get("latitude").toString()));
                }
                // The signtime text must parse with the yyyy-MM-dd HH:mm pattern, or a
                // ParseException leaves the whole conversion.
                bo.setCreateDate(DateUtil.format(DateUtil.parse(map.get("signtime").toString(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
                if(null != map.get("sign")){
                    bo.setLbsAddr(map.get("sign").toString());
                }
                Long userId = Long.valueOf(map.get("userid").toString());
                bo.setUserName(OrgHelper.showMemberNameOnly(userId));
                bo.setImgUrl(Functions.getAvatarImageUrl(userId));
                bo.setLbsId(Long.valueOf(map.get("id").toString()));
                bo.setDptName(OrgHelper.showDepartmentName(Long.valueOf(map.get("dptid").toString())));
                bo.setLbsComment(ParamUtil.getString(map, "remark", ""));
                result.add(bo);
            }
            return result;
        }
        return Collections.emptyList();
    }
	
	private void bindFromAndAuthMap(Map<String,Object> params) throws BusinessException, ParseException {
		String from = ParamUtil.getString(params, "from");
		String startTime = ParamUtil.getString(params, "startTime");
		String endTime = ParamUtil.getString(params, "endTime");
		
		// from=1 limits the window to today: on a day D, start is "D 00:00:00 " and end is "D
		// 23:59:59 ". With neither bound given, the window runs from the first of the current
		// month to the end of today. With only one bound given, the other is stored as an empty
		// string.
		if("1".equals(from)){
			startTime = Datetimes.format(new Date(), "yyyy-MM-dd") + " 00:00:00 ";
			endTime = Datetimes.format(new Date(), "yyyy-MM-dd") + " 23:59:59 ";
		}else{
			if(StringUtils.isBlank(startTime) && StringUtils.isBlank(endTime)){
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DATE, 1);
				startTime = Datetimes.format(calendar.getTime(), "yyyy-MM-dd") + " 00:00:00 ";
				endTime = Datetimes.format(new Date(), "yyyy-MM-dd") + " 23:59:59 ";
			}else{
				startTime = StringUtils.isNotBlank(startTime) ? startTime + " 00:00:00 " : "";
				endTime = StringUtils.isNotBlank(endTime) ? endTime + " 23:59:59 " : "";
			}
		}

		
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		
		// The first matching rule sets the scope: an AttendanceAdmin gets the current account, a
		// department admin gets the departments where they hold DepAdmin, and anyone else is held
		// to their own memberId.
		if(Functions.hasRoleName("AttendanceAdmin")){
			params.put("accountId", AppContext.currentAccountId());
		}else if(orgManager.isDepartmentAdmin()){
			StringBuilder deptIds = new StringBuilder(20);
			List<MemberRole> roles = orgManager.getMemberRoles(AppContext.currentUserId(), null);
			if(CollectionUtils.isNotEmpty(roles)){
				for(int j=0;j<roles.size();j++){
					MemberRole role = roles.get(j);
					if(OrgConstants.Role_NAME.DepAdmin.name().equals(role.getRole().getCode())){
						// A "、" follows each id, so departments 11 and 12 yield "11、12、", and the
						// StringBuilder itself is stored under dptId. With no DepAdmin role entry,
						// no dptId is set at all.
						deptIds.append(role.getDepartment().getId()).append("、");
					}
				}
			}
			if(StringUtils.isNotBlank(deptIds.toString())){
				params.put("dptId", deptIds);
			}
		}else{
			//普通用户只能看自己的信息
			params.put("memberId", AppContext.currentUserId());
		}
	}

	/**
	 * Splits on "," and then on "=", so "from=1,columnsCount=20" gives {from=1, columnsCount=20}.
	 * Items without "=" are dropped, and "a=b=c" keeps only b. Values stay strings and cannot
	 * contain a comma.
	 */
	private  Map<String, Object> getMapCondition(String searchCondition) {
        String[] strList = searchCondition.split(",");
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < strList.length; i++) {
            String[] str = strList[i].split("=");
            if(str.length > 1){
                if (str[0].indexOf("dptId") == -1 && str[0].indexOf("memberId") == -1) {
                    params.put(str[0], str[1]);
                } else {
                    params.put(str[0], str[1]);
                }
            }
        }
        return params;
    }

	@Override
	public FlipInfo getLbsInfoList(FlipInfo fi, Map params)
			throws BusinessException, ParseException {
		// The caller's map is changed in place and gains startTime, endTime and a scope key.
		bindFromAndAuthMap(params);
		List<Map<String,Object>>cmpLBSBaseList = attendancelbsMapDao.getAttendanceInfoByIds(fi, params);
		fi.setData(convert2BO(cmpLBSBaseList));
		return fi;
	}
    
	public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setAttendancelbsMapDao(AttendanceLbsMapDao attendancelbsMapDao) {
        this.attendancelbsMapDao = attendancelbsMapDao;
    }
}
