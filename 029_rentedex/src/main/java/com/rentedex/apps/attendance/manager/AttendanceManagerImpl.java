package com.rentedex.apps.attendance.manager;

import com.google.common.collect.Lists;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceQueryParam;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceRemindEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceRemindTimeEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceSettingType;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceSourceEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceStateEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceType;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceWorkArea;
import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.dao.AttendanceDao;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums.AttendanceClassType;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums.AttendanceState;
import com.rentedex.apps.attendance.exceptions.ValidateException;
import com.rentedex.apps.attendance.po.AttendanceAt;
import com.rentedex.apps.attendance.po.AttendanceDayStatistics;
import com.rentedex.apps.attendance.po.AttendanceFixTime;
import com.rentedex.apps.attendance.po.AttendanceHistory;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceRemind;
import com.rentedex.apps.attendance.po.AttendanceSetting;
import com.rentedex.apps.attendance.quart.AttendRemindTask;
import com.rentedex.apps.attendance.quart.AttendanceRemindRuntime;
import com.rentedex.apps.attendance.quart.LeaveRemindTask;
import com.rentedex.apps.attendance.utils.AttendanceRemindUtil;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.apps.attendance.validation.AttendanceSubmitValidator;
import com.rentedex.apps.attendance.vo.AttendanceInfoVO;
import com.rentedex.apps.attendance.vo.AttendanceWifiVO;
import com.rentedex.apps.attendance.vo.PunchInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 考勤打卡. A punch counts for its punch date (the day before where it falls before the setting's last sign-out time),
 * is late or early against its fix time, and each punch recounts its member's day statistics of that date.
 */
public class AttendanceManagerImpl implements AttendanceManager {

	/** 允许PC端打卡 */
	private static final String ATTENDANCE_ALLOWPC_ON_VALUE = "on";

	private static final String DAY = "yyyy-MM-dd";

	private AttendanceDao attendanceDao;
	private AttendanceSettingManager attendanceSettingManager;
	private AttendanceAuthManager attendanceAuthManager;
	private AttendanceHistoryManager attendanceHistoryManager;
	private AttendanceStatisticsManager attendanceStatisticsManager;
	private OrgManager orgManager;
	private ConfigManager configManager;
	private UserMessageManager userMessageManager;

	public void setAttendanceDao(AttendanceDao attendanceDao) {
		this.attendanceDao = attendanceDao;
	}

	public void setAttendanceSettingManager(AttendanceSettingManager attendanceSettingManager) {
		this.attendanceSettingManager = attendanceSettingManager;
	}

	public void setAttendanceAuthManager(AttendanceAuthManager attendanceAuthManager) {
		this.attendanceAuthManager = attendanceAuthManager;
	}

	public void setAttendanceHistoryManager(AttendanceHistoryManager attendanceHistoryManager) {
		this.attendanceHistoryManager = attendanceHistoryManager;
	}

	public void setAttendanceStatisticsManager(AttendanceStatisticsManager attendanceStatisticsManager) {
		this.attendanceStatisticsManager = attendanceStatisticsManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	@Override
	public List<AttendanceInfoVO> getCurrentAttendance(FlipInfo flipInfo, Date punchDate) throws BusinessException {
		Map<String, Object> query = new HashMap<String, Object>();
		query.put(AttendanceQueryParam.memberId.name(), AppContext.currentUserId());
		query.put(AttendanceQueryParam.punchDate.name(), Datetimes.getTodayFirstTime(punchDate));
		return findPage(flipInfo, query);
	}

	@Override
	public Map<String, Object> checkAuthForAttendance() throws BusinessException {
		User user = AppContext.getCurrentUser();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("hasAuth", attendanceSettingManager.getCurrentAttendanceSettingByMemberId(user.getId()) != null);
		result.put("allowPC", isAllowPC(user.getLoginAccount()));
		return result;
	}

	@Override
	public List<AttendanceInfoVO> getMyAttendance(Map<String, Object> params, FlipInfo flipInfo) throws BusinessException {
		Map<String, Object> query = dayRange(params);
		query.put(AttendanceQueryParam.memberId.name(), AppContext.currentUserId());
		Integer type = ParamUtil.getInt(params, AttendanceQueryParam.type.name());
		if (type != null) {
			query.put(AttendanceQueryParam.type.name(), type);
		}
		return findPage(flipInfo, query);
	}

	@Override
	public AttendanceInfo saveAttendance(Map<String, Object> params, User user) throws BusinessException, ValidateException {
		return save(params, user, false);
	}

	@Override
	public AttendanceInfo saveNewAttendanceInfo(Map<String, Object> params, User user) throws BusinessException, ValidateException {
		return save(params, user, true);
	}

	private AttendanceInfo save(Map<String, Object> params, User user, boolean fixTimeFromClasses)
			throws BusinessException, ValidateException {
		AttendanceType type = (AttendanceType) params.get(AttendanceQueryParam.type.name());
		AttendanceSourceEnum source = (AttendanceSourceEnum) params.get("source");
		if (type == null) {
			throw new ValidateException(ResourceUtil.getString("attendance.page.message.typeError"));
		}
		if (source == null) {
			throw new ValidateException(ResourceUtil.getString("attendance.page.message.sourceError"));
		}
		Long accountId = user.getLoginAccount();
		if (source == AttendanceSourceEnum.PC && !isAllowPC(accountId)) {
			throw new ValidateException(ResourceUtil.getString("attendance.page.message.pcNotAllowed"));
		}
		if (!AttendanceSubmitValidator.invoke(params)) {
			return null;
		}
		Date signTime = signTimeOf(params);
		Date punchDate = punchDateOf(accountId, signTime);
		String fixTime = ParamUtil.getString(params, AttendanceQueryParam.fixTime.name());
		if (StringUtils.isBlank(fixTime) && fixTimeFromClasses) {
			fixTime = fixTimeOf(settingOf(user.getId(), accountId), type, signTime);
		}
		AttendanceInfo info = new AttendanceInfo();
		info.setNewId();
		info.setOwnerId(user.getId());
		info.setDeptId(user.getDepartmentId());
		info.setAccountId(accountId);
		info.setSignTime(signTime);
		info.setPunchDate(punchDate);
		info.setYear(DateUtil.getYear(signTime));
		info.setMonth(DateUtil.getMonth(signTime));
		info.setDay(DateUtil.getDay(signTime));
		info.setType(type.getKey());
		info.setSource(source.getKey());
		info.setFixTime(StringUtils.trimToNull(fixTime));
		info.setWorkDay(AttendanceUtil.isWorkDay(attendanceSettingManager, punchDate, Lists.newArrayList(accountId)).get(accountId));
		info.setState(stateOf(type, info.getFixTime(), signTime, punchDate));
		info.setModifyNum(0);
		fill(info, params);
		attendanceDao.save(info);
		saveAts(info, user);
		countDay(info);
		return info;
	}

	@Override
	public AttendanceInfo updateAttendance(Map<String, Object> params, User user)
			throws BusinessException, ValidateException, CloneNotSupportedException {
		Long id = ParamUtil.getLong(params, AttendanceQueryParam.id.name());
		AttendanceInfo info = id == null ? null : attendanceDao.getAttendanceInfoById(id);
		if (info == null) {
			throw new ValidateException(ResourceUtil.getString("attendance.message.deleteTips"));
		}
		if (!info.getOwnerId().equals(user.getId())) {
			throw new ValidateException(ResourceUtil.getString("attendance.msgAt.noauth"));
		}
		AttendanceInfo before = (AttendanceInfo) info.clone();
		AttendanceHistory history = new AttendanceHistory();
		history.setNewId();
		history.setAttendanceId(before.getId());
		history.setOwnerId(before.getOwnerId());
		history.setSignTime(before.getSignTime());
		history.setFixTime(before.getFixTime());
		history.setType(before.getType());
		history.setSource(before.getSource());
		history.setSign(before.getSign());
		history.setRemark(before.getRemark());
		history.setRecordNum(before.getRecordNum());
		history.setImgNum(before.getImgNum());
		attendanceHistoryManager.saveAttendanceHistory(history);

		AttendanceType type = (AttendanceType) params.get(AttendanceQueryParam.type.name());
		if (type != null) {
			info.setType(type.getKey());
		}
		AttendanceSourceEnum source = (AttendanceSourceEnum) params.get("source");
		if (source != null) {
			info.setSource(source.getKey());
		}
		if (params.containsKey(AttendanceQueryParam.fixTime.name())) {
			info.setFixTime(StringUtils.trimToNull(ParamUtil.getString(params, AttendanceQueryParam.fixTime.name())));
		}
		if (params.get("signTime") != null && StringUtils.isNotBlank(params.get("signTime").toString())) {
			info.setSignTime(signTimeOf(params));
		}
		fill(info, params);
		info.setState(stateOf(AttendanceType.getByKey(info.getType()), info.getFixTime(), info.getSignTime(), info.getPunchDate()));
		info.setModifyNum((info.getModifyNum() == null ? 0 : info.getModifyNum()) + 1);
		attendanceDao.updateAttendanceInfo(info);
		if (params.containsKey(AttendanceQueryParam.receiveIds.name())) {
			attendanceDao.deleteAtByAttendId(info.getId());
			saveAts(info, user);
		}
		countDay(info);
		return info;
	}

	@Override
	public AttendanceInfo updateM3Attendance(Map<String, Object> params, User user)
			throws BusinessException, ValidateException, CloneNotSupportedException {
		return updateAttendance(params, user);
	}

	@Override
	public void findMentionedMeAttendance(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		Map<String, Object> query = dayRange(params);
		query.put(AttendanceQueryParam.receiveIds.name(), AppContext.currentUserId());
		findPage(flipInfo, query);
	}

	@Override
	public AttendanceInfoVO getAttendanceById(Long attendanceId) throws BusinessException {
		AttendanceInfo info = attendanceId == null ? null : attendanceDao.getAttendanceInfoById(attendanceId);
		return info == null ? null : AttendanceUtil.convertAttendancePO2VO(info);
	}

	@Override
	public void getAuthorizeAttendance(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		User user = AppContext.getCurrentUser();
		List<V3xOrgMember> members = attendanceAuthManager.getScopesMemberList(user.getId(), user.getLoginAccount());
		if (members.isEmpty()) {
			flipInfo.setTotal(0);
			flipInfo.setData(new ArrayList<Map<String, Object>>());
			return;
		}
		List<Long> memberIds = new ArrayList<Long>();
		for (V3xOrgMember member : members) {
			memberIds.add(member.getId());
		}
		Map<String, Object> query = dayRange(params);
		query.put(AttendanceQueryParam.memberId.name(), memberIds);
		query.put(AttendanceQueryParam.accountId.name(), user.getLoginAccount());
		String memberName = ParamUtil.getString(params, AttendanceQueryParam.memberName.name());
		if (StringUtils.isNotBlank(memberName)) {
			query.put(AttendanceQueryParam.memberName.name(), "%" + memberName.trim() + "%");
		}
		flipInfo.setParams(query);
		List<Map<String, Object>> rows = attendanceDao.getAuthorAttendByPage(flipInfo);
		for (Map<String, Object> row : rows) {
			row.put("memberName", OrgHelper.showMemberName(ParamUtil.getLong(row, "owner_id")));
			row.put("typeDisplay", ResourceUtil.getString(AttendanceType.getByKey(ParamUtil.getInt(row, "type")).getValue()));
		}
		flipInfo.setData(rows);
	}

	@Override
	public Map<String, Object> checkAuthScope() throws BusinessException {
		User user = AppContext.getCurrentUser();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("isAttendanceAdmin", orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.AttendanceAdmin.name()));
		result.put("hasAuthScope", attendanceAuthManager.getScopes(user.getId(), user.getLoginAccount()) != null);
		return result;
	}

	@Override
	public boolean saveOrUpdateAttendanceSetting(Map<String, Object> params) throws BusinessException {
		String name = ParamUtil.getString(params, "name");
		String longitude = ParamUtil.getString(params, "longitude");
		String latitude = ParamUtil.getString(params, "latitude");
		if (StringUtils.isBlank(name) || StringUtils.isBlank(longitude) || StringUtils.isBlank(latitude)) {
			return false;
		}
		AttendanceSetting setting = settingToSave(ParamUtil.getLong(params, AttendanceQueryParam.id.name()), AttendanceSettingType.LBS,
				AppContext.getCurrentUser());
		if (setting == null) {
			return false;
		}
		setting.setName(name);
		setting.setLongitude(longitude);
		setting.setLatitude(latitude);
		setting.setAttendRange(ParamUtil.getInt(params, "attendRange"));
		setting.setRemark(ParamUtil.getString(params, "remark"));
		attendanceDao.saveOrUpdateAttendanceSetting(setting);
		return true;
	}

	@Override
	public void saveOrUpdateAttendanceWifiSetting(Map<String, Object> params, User user) throws BusinessException {
		String name = ParamUtil.getString(params, "name");
		String macs = ParamUtil.getString(params, "filtrateEntity");
		if (StringUtils.isBlank(name) || StringUtils.isBlank(macs)) {
			throw new BusinessException(ResourceUtil.getString("attendance.setting.wifi.empty"));
		}
		Long id = ParamUtil.getLong(params, AttendanceQueryParam.id.name());
		if (id == null && !attendanceDao.checkWifiSetting(name, macs, true)) {
			throw new BusinessException(ResourceUtil.getString("attendance.setting.wifi.exists", name));
		}
		AttendanceSetting setting = settingToSave(id, AttendanceSettingType.WIFI, user);
		if (setting == null) {
			throw new BusinessException(ResourceUtil.getString("attendance.message.deleteTips"));
		}
		setting.setName(name);
		setting.setFiltrateEntity(macs);
		setting.setRemark(ParamUtil.getString(params, "remark"));
		attendanceDao.saveOrUpdateAttendanceSetting(setting);
	}

	/** A new setting of the user's account, or the one of this id where it is his account's; else null. */
	private AttendanceSetting settingToSave(Long id, AttendanceSettingType type, User user) throws BusinessException {
		AttendanceSetting setting;
		if (id == null) {
			setting = new AttendanceSetting();
			setting.setNewId();
			setting.setAccountId(user.getLoginAccount());
			setting.setType(type.ordinal());
			setting.setAvailable(true);
			setting.setCreateMember(user.getId());
		} else {
			setting = attendanceDao.getSetting(id);
			if (setting == null || !user.getLoginAccount().equals(setting.getAccountId())) {
				return null;
			}
		}
		setting.setLastModify(DateUtil.currentDate());
		return setting;
	}

	@Override
	public void findSettings(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		flipInfo.setData(attendanceDao.findSettings(flipInfo, params));
	}

	@Override
	public List<AttendanceSetting> findAvailableSettings() throws BusinessException {
		return attendanceDao.findSettingsByType(AppContext.getCurrentUser().getLoginAccount(), null, true);
	}

	@Override
	public boolean removeSettingById(Long id) throws BusinessException {
		AttendanceSetting setting = id == null ? null : attendanceDao.getSetting(id);
		if (setting == null || !AppContext.getCurrentUser().getLoginAccount().equals(setting.getAccountId())) {
			return false;
		}
		return attendanceDao.removeSettingById(id);
	}

	@Override
	public boolean checkAttendanceAtByUser(Long attendanceId, Long memberId) {
		return attendanceDao.checkAttendanceAtByUser(attendanceId, memberId);
	}

	@Override
	public void importAttendanceSettings(List<Map<String, Object>> settings) throws BusinessException {
		for (Map<String, Object> imported : settings) {
			Map<String, Object> setting = new HashMap<String, Object>(imported);
			setting.remove(AttendanceQueryParam.id.name());
			String type = ParamUtil.getString(setting, AttendanceQueryParam.type.name());
			if (AttendanceSettingType.WIFI.name().equals(type) || String.valueOf(AttendanceSettingType.WIFI.ordinal()).equals(type)) {
				saveOrUpdateAttendanceWifiSetting(setting, AppContext.getCurrentUser());
			} else if (!saveOrUpdateAttendanceSetting(setting)) {
				throw new BusinessException(ResourceUtil.getString("attendance.settings.importFail"));
			}
		}
	}

	@Override
	public Map<String, Object> getMyPunchDateAttendance() throws BusinessException, ValidateException {
		User user = AppContext.getCurrentUser();
		AttendanceSettingInfo setting = settingOf(user.getId(), user.getLoginAccount());
		if (setting == null) {
			throw new ValidateException(ResourceUtil.getString("attendance.page.message.noSetting"));
		}
		Date punchDate = AttendanceUtil.getPunchDate(attendanceSettingManager, user.getLoginAccount());
		List<AttendanceInfo> punches = punchesOf(user.getId(), punchDate);
		PunchInfoVO punchInfo = new PunchInfoVO();
		boolean workDay = AttendanceUtil.isWorkDay(attendanceSettingManager, punchDate, Lists.newArrayList(user.getLoginAccount()))
				.get(user.getLoginAccount());
		punchInfo.setPunchDate(Datetimes.format(punchDate, DAY));
		punchInfo.setWorkDay(workDay);
		punchInfo.setPunchClassType(workDay ? 0 : 2);
		punchInfo.setPunchState(1);
		List<AttendanceInfoVO> history = new ArrayList<AttendanceInfoVO>();
		List<AttendanceInfoVO> outer = new ArrayList<AttendanceInfoVO>();
		for (AttendanceInfo punch : punches) {
			(AttendanceType.outer.getKey() == punch.getType() ? outer : history).add(AttendanceUtil.convertAttendancePO2VO(punch));
		}
		punchInfo.setHistoryAttends(history);
		punchInfo.setExtraOuterAttends(outer);
		// the punch times of the classes, and the first of them not punched yet (all punched: the member's work is done)
		List<String> punchTimes = new ArrayList<String>();
		String next = null;
		AttendanceType nextType = AttendanceType.leave;
		for (AttendanceFixTime fix : setting.getAttendanceFixTime()) {
			punchTimes.add(fix.getWorkTime());
			punchTimes.add(fix.getEndTime());
			if (next == null && !isPunched(punches, AttendanceType.attend, fix.getWorkTime())) {
				next = fix.getWorkTime();
				nextType = AttendanceType.attend;
			} else if (next == null && !isPunched(punches, AttendanceType.leave, fix.getEndTime())) {
				next = fix.getEndTime();
			}
		}
		punchInfo.setPunchTime(punchTimes);
		punchInfo.setWorkDown(next == null);
		punchInfo.setCurPunchTime(next == null && !punchTimes.isEmpty() ? punchTimes.get(punchTimes.size() - 1) : next);
		punchInfo.setButtonState(nextType.name());
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("punchInfo", punchInfo);
		return result;
	}

	private static boolean isPunched(List<AttendanceInfo> punches, AttendanceType type, String fixTime) {
		for (AttendanceInfo punch : punches) {
			if (type.getKey() == punch.getType() && StringUtils.equals(fixTime, punch.getFixTime())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Map<String, Object> saveFastAttendanceInfo(Map<String, Object> params, User user)
			throws BusinessException, ValidateException {
		String ssid = ParamUtil.getString(params, "sign");
		String mac = ParamUtil.getString(params, "macAddress");
		if (!isAttendanceWifi(user.getLoginAccount(), ssid, mac)) {
			throw new ValidateException(ResourceUtil.getString("attendance.page.message.wifiError", ssid));
		}
		Date punchDate = punchDateOf(user.getLoginAccount(), signTimeOf(params));
		String fixTime = ParamUtil.getString(params, AttendanceQueryParam.fixTime.name());
		for (AttendanceInfo punch : punchesOf(user.getId(), punchDate)) {
			if (AttendanceType.attend.getKey() == punch.getType() && StringUtils.equals(fixTime, punch.getFixTime())) {
				Map<String, Object> made = new HashMap<String, Object>();
				made.put("attendance", AttendanceUtil.convertAttendancePO2VO(punch));
				return made;
			}
		}
		if (save(params, user, false) == null) {
			throw new ValidateException(ResourceUtil.getString("attendance.page.message.attendFailure"));
		}
		return null;
	}

	/** Whether the account has an available wifi of this name with this mac address among its own. */
	private boolean isAttendanceWifi(Long accountId, String ssid, String mac) throws BusinessException {
		for (AttendanceSetting wifi : attendanceDao.findSettingsByType(accountId, AttendanceSettingType.WIFI.ordinal(), true)) {
			if (wifi.getName().equals(ssid) && wifi.getFiltrateEntity() != null) {
				for (String address : wifi.getFiltrateEntity().split(",")) {
					if (address.trim().equalsIgnoreCase(mac)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean validatePmAttendTime(Map<String, Object> params) throws BusinessException {
		Date time = signTimeOf(params);
		Map<String, Date> workTime = AttendanceUtil.getSimpleWorkTime(attendanceSettingManager, AppContext.currentAccountId());
		return !time.before(workTime.get(AttendanceWorkArea.pmStart.name()));
	}

	@Override
	public Map<String, Object> getFastPunchData() throws BusinessException {
		User user = AppContext.getCurrentUser();
		List<AttendanceWifiVO> wifis = new ArrayList<AttendanceWifiVO>();
		for (AttendanceSetting setting : attendanceDao.findSettingsByType(user.getLoginAccount(), AttendanceSettingType.WIFI.ordinal(), true)) {
			for (String mac : StringUtils.defaultString(setting.getFiltrateEntity()).split(",")) {
				if (StringUtils.isNotBlank(mac)) {
					AttendanceWifiVO wifi = new AttendanceWifiVO();
					wifi.setId(setting.getId());
					wifi.setWifi(setting.getName());
					wifi.setMacAddress(mac.trim());
					wifis.add(wifi);
				}
			}
		}
		Date now = DateUtil.currentDate();
		Date punchDate = punchDateOf(user.getLoginAccount(), now);
		String fixTime = fixTimeOf(settingOf(user.getId(), user.getLoginAccount()), AttendanceType.attend, now);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("wifi", wifis);
		data.put("punchDate", Datetimes.format(punchDate, DAY));
		data.put("fixTime", fixTime);
		data.put("isWorkDay", AttendanceUtil.isWorkDay(attendanceSettingManager, punchDate, Lists.newArrayList(user.getLoginAccount()))
				.get(user.getLoginAccount()));
		data.put("hasAttend", fixTime != null && isPunched(punchesOf(user.getId(), punchDate), AttendanceType.attend, fixTime));
		return data;
	}

	@Override
	public void saveAttendanceRemind(int attendRemindTime, int remind, Long accountId) throws BusinessException {
		AttendanceRemind saved = storeRemind(attendRemindTime, remind, accountId, true);
		if (AttendanceRemindEnum.remind.getKey() == remind) {
			AttendanceRemindUtil.updateAttendRemindJob(attendanceSettingManager, orgManager, saved);
			AttendanceRemindUtil.updateLeaveRemindJob(attendanceSettingManager, orgManager, saved);
		} else {
			AttendRemindTask.deleteRemindJob(accountId);
			LeaveRemindTask.deleteRemindJob(accountId);
		}
	}

	@Override
	public void saveAttendanceRemindOld(int attendRemindTime, int remind, Long accountId) throws BusinessException {
		storeRemind(attendRemindTime, remind, accountId, false);
	}

	/** Stores the account's reminders: both on or off, both offsets those of the AttendanceRemindTimeEnum key; an account
	 *  that has them already keeps them unless replace. */
	private AttendanceRemind storeRemind(int attendRemindTime, int remind, Long accountId, boolean replace) throws BusinessException {
		Map<String, Object> query = new HashMap<String, Object>();
		query.put(AttendanceQueryParam.accountId.name(), Lists.newArrayList(accountId));
		List<AttendanceRemind> reminds = attendanceDao.findAttendanceRemind(query);
		AttendanceRemind saved = reminds.isEmpty() ? new AttendanceRemind() : reminds.get(0);
		if (!reminds.isEmpty() && !replace) {
			return saved;
		}
		AttendanceRemindTimeEnum time = AttendanceRemindTimeEnum.getByKey(attendRemindTime);
		saved.setAccountId(accountId);
		saved.setAttendRemind(remind);
		saved.setLeaveRemind(remind);
		saved.setAttendRemindTime(time == null ? 0 : time.getTime());
		saved.setLeaveRemindTime(time == null ? 0 : time.getTime());
		if (reminds.isEmpty()) {
			saved.setNewId();
			attendanceDao.saveAttendanceRemind(saved);
		} else {
			attendanceDao.updateAttendanceRemind(saved);
		}
		return saved;
	}

	@Override
	public void saveAllowPC(boolean allowPC, Long accountId) throws BusinessException {
		String value = allowPC ? ATTENDANCE_ALLOWPC_ON_VALUE : AttendanceUtil.ATTENDANCE_ALLOWPC_OFF_VALUE;
		ConfigItem item = configManager.getConfigItem(AttendanceUtil.ATTENDANCE, AttendanceUtil.ATTENDANCE_ALLOWPC, accountId);
		if (item == null || item.getId() == null) {
			configManager.addConfigItem(AttendanceUtil.ATTENDANCE, AttendanceUtil.ATTENDANCE_ALLOWPC, value, accountId);
		} else {
			item.setConfigValue(value);
			item.setModifyDate(DateUtil.currentDate());
			configManager.updateConfigItem(item);
		}
	}

	/** Whether the account lets its members punch from a PC: unless it has switched it off. */
	private boolean isAllowPC(Long accountId) {
		ConfigItem item = configManager.getConfigItem(AttendanceUtil.ATTENDANCE, AttendanceUtil.ATTENDANCE_ALLOWPC, accountId);
		return item == null || !AttendanceUtil.ATTENDANCE_ALLOWPC_OFF_VALUE.equals(item.getConfigValue());
	}

	@Override
	public List<AttendanceRemind> findAttendanceRemind(Map<String, Object> params) throws BusinessException {
		return attendanceDao.findAttendanceRemind(params);
	}

	@Override
	public List<AttendanceInfo> findAttendanceInfo(Map<String, Object> params) throws BusinessException {
		return attendanceDao.findAttenDanceInfoData(null, params);
	}

	private List<AttendanceInfoVO> findPage(FlipInfo flipInfo, Map<String, Object> query) throws BusinessException {
		flipInfo.setParams(query);
		List<AttendanceInfoVO> page = new ArrayList<AttendanceInfoVO>();
		for (AttendanceInfo info : attendanceDao.findAttenDanceByPage(flipInfo)) {
			page.add(AttendanceUtil.convertAttendancePO2VO(info));
		}
		flipInfo.setData(page);
		return page;
	}

	/** The query's sign time range: from the first moment of the day startTime to the last one of endTime (yyyy-MM-dd). */
	private static Map<String, Object> dayRange(Map<String, Object> params) {
		Map<String, Object> query = new HashMap<String, Object>();
		String startTime = ParamUtil.getString(params, AttendanceQueryParam.startTime.name());
		String endTime = ParamUtil.getString(params, AttendanceQueryParam.endTime.name());
		if (StringUtils.isNotBlank(startTime)) {
			query.put(AttendanceQueryParam.startTime.name(), new Date(Datetimes.getTodayFirstTime(startTime).getTime() - 1));
		}
		if (StringUtils.isNotBlank(endTime)) {
			query.put(AttendanceQueryParam.endTime.name(), Datetimes.getTodayLastTime(endTime));
		}
		return query;
	}

	/** The punch's time: signTime (a date, or yyyy-MM-dd HH:mm[:ss]), else now. */
	private static Date signTimeOf(Map<String, Object> params) throws BusinessException {
		Object signTime = params.get("signTime");
		if (signTime instanceof Date) {
			return (Date) signTime;
		}
		if (signTime == null || StringUtils.isBlank(signTime.toString())) {
			return DateUtil.currentDate();
		}
		try {
			return DateUtil.parse(signTime.toString().trim());
		} catch (ParseException e) {
			throw new BusinessException(e);
		}
	}

	/** The day a punch at this time counts for: its own, or the day before where it is before the last sign-out time. */
	private Date punchDateOf(Long accountId, Date signTime) throws BusinessException {
		Date day = Datetimes.getTodayFirstTime(signTime);
		return AttendanceUtil.isCrossDay(attendanceSettingManager, accountId, signTime) ? Datetimes.addDate(day, -1) : day;
	}

	/** The member's attendance setting, else his account's. */
	private AttendanceSettingInfo settingOf(Long memberId, Long accountId) throws BusinessException {
		AttendanceSettingInfo setting = attendanceSettingManager.getCurrentAttendanceSettingByMemberId(memberId);
		return setting != null ? setting : attendanceSettingManager.getCurrentAttendanceSettingByAccountId(accountId);
	}

	/** The fix time of a punch at this time: a sign-in the work time of the first class not yet over, a sign-out the end
	 *  time of the last class begun; none for an outside punch or without classes. */
	private static String fixTimeOf(AttendanceSettingInfo setting, AttendanceType type, Date signTime) {
		List<AttendanceFixTime> fixTimes = setting == null ? null : setting.getAttendanceFixTime();
		if (type == AttendanceType.outer || CollectionUtils.isEmpty(fixTimes)) {
			return null;
		}
		String now = Datetimes.format(signTime, "HH:mm:ss");
		if (type == AttendanceType.attend) {
			for (AttendanceFixTime fix : fixTimes) {
				if (now.compareTo(seconds(fix.getEndTime())) < 0) {
					return fix.getWorkTime();
				}
			}
			return fixTimes.get(fixTimes.size() - 1).getWorkTime();
		}
		String endTime = fixTimes.get(0).getEndTime();
		for (AttendanceFixTime fix : fixTimes) {
			if (now.compareTo(seconds(fix.getWorkTime())) > 0) {
				endTime = fix.getEndTime();
			}
		}
		return endTime;
	}

	private static String seconds(String time) {
		return time != null && time.length() == 5 ? time + ":00" : StringUtils.defaultString(time);
	}

	/** The state of a punch: a sign-in after its fix time is late, a sign-out before it early; an outside punch is normal. */
	private static int stateOf(AttendanceType type, String fixTime, Date signTime, Date punchDate) {
		if (type == AttendanceType.outer) {
			return AttendanceStateEnum.outernormal.getKey();
		}
		boolean attend = type == AttendanceType.attend;
		if (StringUtils.isBlank(fixTime)) {
			return (attend ? AttendanceStateEnum.attendnormal : AttendanceStateEnum.leavenormal).getKey();
		}
		Date fix = Datetimes.parse(Datetimes.format(punchDate, DAY) + " " + seconds(fixTime), "yyyy-MM-dd HH:mm:ss");
		if (attend) {
			return (signTime.after(fix) ? AttendanceStateEnum.attendlate : AttendanceStateEnum.attendnormal).getKey();
		}
		return (signTime.before(fix) ? AttendanceStateEnum.leaveearly : AttendanceStateEnum.leavenormal).getKey();
	}

	private static void fill(AttendanceInfo info, Map<String, Object> params) {
		if (params.containsKey("sign")) {
			info.setSign(ParamUtil.getString(params, "sign"));
		}
		if (params.containsKey("nearAddress")) {
			info.setNearAddress(ParamUtil.getString(params, "nearAddress"));
		}
		if (params.containsKey("remark")) {
			info.setRemark(ParamUtil.getString(params, "remark"));
		}
		if (params.containsKey("longitude")) {
			info.setLongitude(ParamUtil.getString(params, "longitude"));
		}
		if (params.containsKey("latitude")) {
			info.setLatitude(ParamUtil.getString(params, "latitude"));
		}
		if (params.containsKey("imgNum")) {
			info.setImgNum(ParamUtil.getInt(params, "imgNum"));
			info.setImgInfo(ParamUtil.getString(params, "imgInfo"));
		}
		if (params.containsKey("recordNum")) {
			info.setRecordNum(ParamUtil.getInt(params, "recordNum"));
			info.setRecordInfo(ParamUtil.getString(params, "recordInfo"));
		}
		if (params.containsKey(AttendanceQueryParam.receiveIds.name())) {
			info.setReceiveIds(ParamUtil.getString(params, AttendanceQueryParam.receiveIds.name()));
		}
		if (params.containsKey("macAddress")) {
			info.setMacAddress(ParamUtil.getString(params, "macAddress"));
		}
		if (params.containsKey("deviceId") || params.containsKey("deviceInfo")) {
			info.setDeviceInfo(ParamUtil.getString(params, "deviceInfo", ParamUtil.getString(params, "deviceId")));
		}
	}

	/** The punch's @ rows (receiveIds: Member|id,...), and a message to each one mentioned. */
	private void saveAts(AttendanceInfo info, User user) throws BusinessException {
		List<Long> ids = AttendanceUtil.parseStringToList(info.getReceiveIds());
		if (ids.isEmpty()) {
			return;
		}
		List<AttendanceAt> ats = new ArrayList<AttendanceAt>();
		List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
		for (Long id : ids) {
			AttendanceAt at = new AttendanceAt();
			at.setNewId();
			at.setAtOrgId(id);
			at.setAttendanceId(info.getId());
			ats.add(at);
			receivers.add(new MessageReceiver(info.getId(), id, "message.link.attendance.view", Constants.LinkOpenType.open));
		}
		attendanceDao.saveAllAt(ats);
		userMessageManager.sendSystemMessage(new MessageContent("attendance.message.at", user.getName()), ApplicationCategoryEnum.attendance,
				user.getId(), receivers, AttendanceRemindRuntime.RemindType.AtRemid.getValue());
	}

	/** The member's punches of the day, by sign time. */
	private List<AttendanceInfo> punchesOf(Long memberId, Date punchDate) throws BusinessException {
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("ownerId", memberId);
		query.put(AttendanceQueryParam.punchDate.name(), punchDate);
		return attendanceDao.findByParams(query);
	}

	/**
	 * Counts the punch's member's day anew from all his punches of its date: the first sign-in and the last sign-out of
	 * each class, late and early ones, those missing, those outside; a work day with none late, early or missing is
	 * normal, else abnormal; a day off with punches is a non-work day.
	 */
	private void countDay(AttendanceInfo punch) throws BusinessException {
		AttendanceSettingInfo setting = settingOf(punch.getOwnerId(), punch.getAccountId());
		List<AttendanceFixTime> fixTimes = setting == null || setting.getAttendanceFixTime() == null
				? Collections.<AttendanceFixTime>emptyList() : setting.getAttendanceFixTime();
		boolean twoTimes = setting != null && CollectionUtils.isNotEmpty(setting.getAttendanceClass())
				&& setting.getAttendanceClass().get(0).getClassType() == AttendanceClassType.twoTimes.getKey();
		AttendanceDayStatistics day = attendanceStatisticsManager.findOneDayStatistics(punch.getOwnerId(),
				Datetimes.format(punch.getPunchDate(), DAY));
		boolean isNew = day == null;
		if (isNew) {
			day = new AttendanceDayStatistics();
			day.setNewId();
			day.setMemberId(punch.getOwnerId());
			day.setPunchDate(punch.getPunchDate());
			day.setCreateTime(DateUtil.currentDate());
		}
		day.setAccountId(punch.getAccountId());
		day.setDeptId(punch.getDeptId());
		day.setTeamId(setting == null ? null : setting.getAttendanceTeam().getId());
		day.setWeekDay(DateUtil.getWeek(punch.getPunchDate()));
		day.setPunchClass((twoTimes ? AttendanceClassType.twoTimes : AttendanceClassType.oneTimes).getValue());
		int absence = AttendanceState.absence.getKey();
		day.setAmStartTime(null);
		day.setAmEndTime(null);
		day.setPmStartTime(null);
		day.setPmEndTime(null);
		day.setAmStartState(absence);
		day.setAmEndState(twoTimes ? absence : AttendanceState.non.getKey());
		day.setPmStartState(twoTimes ? absence : AttendanceState.non.getKey());
		day.setPmEndState(absence);
		int outside = 0;
		boolean workDay = punch.getWorkDay() == null || punch.getWorkDay();
		for (AttendanceInfo made : punchesOf(punch.getOwnerId(), punch.getPunchDate())) {
			if (AttendanceType.outer.getKey() == made.getType()) {
				outside++;
				continue;
			}
			boolean attend = AttendanceType.attend.getKey() == made.getType();
			boolean second = twoTimes && slotOf(fixTimes, attend, made.getFixTime()) > 0;
			if (attend) {
				int state = (AttendanceStateEnum.attendlate.getKey() == made.getState() ? AttendanceState.late : AttendanceState.normal).getKey();
				if (!second && day.getAmStartTime() == null) {
					day.setAmStartTime(made.getSignTime());
					day.setAmStartState(state);
				} else if (second && day.getPmStartTime() == null) {
					day.setPmStartTime(made.getSignTime());
					day.setPmStartState(state);
				}
			} else {
				int state = (AttendanceStateEnum.leaveearly.getKey() == made.getState() ? AttendanceState.leave : AttendanceState.normal).getKey();
				if (twoTimes && !second) {
					day.setAmEndTime(made.getSignTime());
					day.setAmEndState(state);
				} else {
					day.setPmEndTime(made.getSignTime());
					day.setPmEndState(state);
				}
			}
		}
		int[] starts = twoTimes ? new int[] {day.getAmStartState(), day.getPmStartState()} : new int[] {day.getAmStartState()};
		int[] ends = twoTimes ? new int[] {day.getAmEndState(), day.getPmEndState()} : new int[] {day.getPmEndState()};
		int late = count(starts, AttendanceState.late.getKey());
		int early = count(ends, AttendanceState.leave.getKey());
		int workingMissing = count(starts, absence);
		int knockOffMissing = count(ends, absence);
		boolean normal = late + early + workingMissing + knockOffMissing == 0;
		day.setLateNum(late);
		day.setLeaveEarlyNum(early);
		day.setWorkingMissingClock(workingMissing);
		day.setKnockOffMissingClock(knockOffMissing);
		day.setMissingClockCount(workingMissing + knockOffMissing);
		day.setOutsideNum(outside);
		day.setNormalDay(workDay && normal ? 1 : 0);
		day.setAbnormalDay(workDay && !normal ? 1 : 0);
		day.setNonworkdaysDay(workDay ? 0 : 1);
		day.setModifyTime(DateUtil.currentDate());
		if (isNew) {
			attendanceStatisticsManager.saveDayStatistics(day);
		} else {
			attendanceStatisticsManager.updateDayStatistics(day);
		}
	}

	/** The class of a punch: the one whose work time (a sign-in) or end time (a sign-out) is its fix time, else the first
	 *  for a sign-in and the last for a sign-out. */
	private static int slotOf(List<AttendanceFixTime> fixTimes, boolean attend, String fixTime) {
		for (int i = 0; i < fixTimes.size(); i++) {
			if (StringUtils.equals(fixTime, attend ? fixTimes.get(i).getWorkTime() : fixTimes.get(i).getEndTime())) {
				return i;
			}
		}
		return attend ? 0 : Math.max(fixTimes.size() - 1, 0);
	}

	private static int count(int[] states, int state) {
		int count = 0;
		for (int each : states) {
			if (each == state) {
				count++;
			}
		}
		return count;
	}
}
