/*
 * Looks up one member's sign records for a single calendar day, page by page, and adds display
 * fields to each returned row. It also saves new history records through DBAgent. The day string
 * from the request is widened to a start and end time. The DAO then fills the FlipInfo's data, and
 * each row gains a formatted time, a localized sign-type label and the member's name.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.dao.AttendanceHistoryDao;
import com.rentedex.apps.attendance.po.AttendanceHistory;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class AttendanceHistoryManagerImpl implements AttendanceHistoryManager {

	private AttendanceHistoryDao attendanceHistoryDao;

	private OrgManager orgManager ; 
    
	public void setAttendanceHistoryDao(AttendanceHistoryDao attendanceHistoryDao) {
		this.attendanceHistoryDao = attendanceHistoryDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public FlipInfo findAttendanceHistory(FlipInfo fi, Map<String, Object> params)
			throws ParseException, BusinessException {
		
		Map<String, Object> p = new HashMap<String, Object>();
		// A missing memberId becomes 0, and that value is used both for the query and for the name
		// lookup on every row.
		Long memberId = ParamUtil.getLong(params, "memberId", Long.valueOf(0));
		p.put("memberId", memberId);
		// signTime must be present and in yyyy-MM-dd form; a null value throws here before any
		// query runs.
		String signTime = params.get("signTime").toString();
		Date t = Datetimes.parseNoTimeZone(signTime, "yyyy-MM-dd");
		p.put("startTime", Datetimes.getFirstNoTimeZone(t));
		p.put("endTime", Datetimes.getLastTimeNoTimeZone(t));
		// 分页
		attendanceHistoryDao.findAttendanceHistory(fi, p);
		List<Map<String, Object>> result = fi.getData();
		// With no rows, the FlipInfo is returned as the DAO left it.
		if(CollectionUtils.isNotEmpty(result)){
			for(Map<String, Object> d : result){
				Date st = (Date) d.get("signTime");
				// 格式化日期
				d.put("formatSignTime", AttendanceUtil.getClientDayWeek(st, "yyyy-MM-dd HH:mm"));
				// 打卡类型
				int type = ParamUtil.getInt(d, "type"); 
				d.put("signType", ResourceUtil.getString(AttendanceConstants.AttendanceType.getByKey(type).getValue()));
				// 人员
				V3xOrgMember mem = orgManager.getMemberById(memberId);
				d.put("name", mem.getName());
			}
		}
		return fi;
	}

	@Override
	public void saveAttendanceHistory(AttendanceHistory history) {
		DBAgent.save(history);
	}

}
