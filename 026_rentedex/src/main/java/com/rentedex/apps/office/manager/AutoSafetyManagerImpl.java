/*
 * Keeps a car's insurance-style records, each with an insured date, an expiry date, a car id and a
 * member id. It lists them with date and member filters, creates and edits them, checks whether an
 * insured period clashes with another record of the same car, and deletes them. Each create or
 * edit goes through AutoSafetyDao, then schedules an expiry reminder, writes an application log
 * entry and sends a system message to the car's managers, its driver and the record's member,
 * leaving out the acting user. Reads turn stored rows into view objects that add the car number
 * and a member name. All collaborators come in through the setters, and the acting user comes from
 * AppContext.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoSafetyDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.apps.office.util.AutoDriverUtils;
import com.rentedex.apps.office.vo.AutoSafetyVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoSafetyManagerImpl implements AutoSafetyManager {
    private static final Log log = LogFactory.getLog(AutoSafetyManagerImpl.class);
    /**
     * Collaborators are injected through the setters below; every public method below dereferences
     * some of them without a null check, so all must be set before use.
     */
    private AutoSafetyDao autoSafetyDao;
    private AutoDriverManager autoDriverManager;
    private AutoInfoManager autoInfoManager;
    private OrgManager orgManager;
    private UserMessageManager userMessageManager;
    private AutoRemindManager autoRemindManager;
    private AppLogManager appLogManager;

    public AutoSafetyManagerImpl() {
    }

    public AppLogManager getAppLogManager() {
        return this.appLogManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public AutoRemindManager getAutoRemindManager() {
        return this.autoRemindManager;
    }

    public void setAutoRemindManager(AutoRemindManager autoRemindManager) {
        this.autoRemindManager = autoRemindManager;
    }

    public UserMessageManager getUserMessageManager() {
        return this.userMessageManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public AutoInfoManager getAutoInfoManager() {
        return this.autoInfoManager;
    }

    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }

    public AutoDriverManager getAutoDriverManager() {
        return this.autoDriverManager;
    }

    public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
        this.autoDriverManager = autoDriverManager;
    }

    public AutoSafetyDao getAutoSafetyDao() {
        return this.autoSafetyDao;
    }

    public void setAutoSafetyDao(AutoSafetyDao autoSafetyDao) {
        this.autoSafetyDao = autoSafetyDao;
    }

    @Override
    @CheckRoleAccess(
        roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver}
    )
    public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
        // A missing key becomes an empty number, which is still passed to the car lookup.
        String autoNumber = "";
        if(param.get("autoNumber") != null) {
            autoNumber = String.valueOf(param.get("autoNumber"));
        }

        // The caller's param map is rewritten in place: string filters are replaced by resolved
        // ids and parsed dates before it reaches the DAO.
        List<Long> carsId = new ArrayList();
        carsId = this.autoInfoManager.findAllAutoIdByNumber(autoNumber);
        // The car filter is only added when at least one car matches; with no match the autoInfoId
        // key stays unset.
        if(carsId != null && carsId.size() > 0) {
            param.put("autoInfoId", carsId);
        }

        // The list holds only the acting user and is passed to the DAO as memberIds next to
        // createUser and accountId.
        List<Long> memberIds = new ArrayList();
        Long userId = AppContext.getCurrentUser().getId();
        memberIds.add(userId);
        String insuredDate_ge = (String)param.get("insuredDate_ge");
        String insuredDate_le = (String)param.get("insuredDate_le");
        String expDate_ge = (String)param.get("expDate_ge");
        String expDate_le = (String)param.get("expDate_le");

        // Each bound is parsed with the yyyy-MM-dd pattern only when non-blank; a value such as
        // "2020/01/05" fails and comes back to the caller as IllegalArgumentException.
        try {
            Date parse;
            if(Strings.isNotBlank(insuredDate_ge)) {
                parse = DateUtil.parse(insuredDate_ge.toString(), "yyyy-MM-dd");
                param.put("insuredDate_ge", parse);
            }

            if(Strings.isNotBlank(insuredDate_le)) {
                parse = DateUtil.parse(insuredDate_le.toString(), "yyyy-MM-dd");
                param.put("insuredDate_le", parse);
            }

            if(Strings.isNotBlank(expDate_ge)) {
                parse = DateUtil.parse(expDate_ge.toString(), "yyyy-MM-dd");
                param.put("expDate_ge", parse);
            }

            if(Strings.isNotBlank(expDate_le)) {
                parse = DateUtil.parse(expDate_le.toString(), "yyyy-MM-dd");
                param.put("expDate_le", parse);
            }
        } catch (ParseException e) {
            log.error("", e);
            throw new IllegalArgumentException(e);
        }

        // The member filter is widened to all manager and driver ids that the helper resolves from
        // the given value.
        if(param.get("memberId") != null) {
            List<Long> memberids = AutoDriverUtils.getAllManagerAndDriverId(this.orgManager, this.autoDriverManager, String.valueOf(param.get("memberId")));
            // An empty result becomes [-1] so the DAO gets a non-empty list instead of dropping
            // the member filter.
            if(memberids.isEmpty()) {
                memberids.add(Long.valueOf(-1L));
            }

            param.put("memberId", memberids);
        }

        param.put("memberIds", memberIds);
        param.put("createUser", AppContext.getCurrentUser().getId());
        param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        // The DAO fills paging data in fi, and the rows are then converted to view objects and set
        // as fi's data.
        List<AutoSafetyPO> autoSafetyPOList = this.autoSafetyDao.findBy(param, fi);
        List<AutoSafetyVO> autoSafetyVOList = this.compartToVoList(autoSafetyPOList);
        fi.setData(autoSafetyVOList);
        return fi;
    }

    @Override
    @CheckRoleAccess(
        roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver}
    )
    public void save(Map<String, Object> map) {
        // Both date keys must be present, since toString on a missing value throws
        // NullPointerException before anything is saved.
        String insuredDate = map.get("insuredDate").toString();
        String expDate = map.get("expDate").toString();
        Date insured = Datetimes.parse(insuredDate, "yyyy-MM-dd");
        Date exp = Datetimes.parse(expDate, "yyyy-MM-dd");
        map.put("insuredDate", insured);
        map.put("expDate", exp);
        // The map is copied onto a new bean after the dates are swapped in, so the bean receives
        // Date values rather than strings.
        AutoSafetyPO autoSafetyPO = (AutoSafetyPO)ParamUtil.mapToBean(map, new AutoSafetyPO(), true);
        // A new id is set before saving because the reminder, the message receivers and the
        // message link all need it.
        autoSafetyPO.setNewId();
        autoSafetyPO.setCreateUser(AppContext.getCurrentUser().getId());
        autoSafetyPO.setCreateDate(new Date());
        autoSafetyPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
        this.autoSafetyDao.save(autoSafetyPO);
        // An expiry reminder is only scheduled when the expiry date parsed to a non-null value.
        if(autoSafetyPO.getExpDate() != null) {
            this.autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.safety.value, autoSafetyPO.getId(), autoSafetyPO.getExpDate());
        }

        AutoInfoPO autoInfo = this.autoInfoManager.findById(autoSafetyPO.getAutoInfoId());
        List<Long> reviewMembers = this.getReviewMembers(autoSafetyPO);
        // An unknown car still produces a message, with an empty car number.
        String autoNum = autoInfo != null?autoInfo.getAutoNum():"";
        MessageContent messageContent = MessageContent.get("office.auto.message.safetyView.js", new Object[]{AppContext.getCurrentUser().getName(), autoNum});
        Collection<MessageReceiver> collection = MessageReceiver.getReceivers(autoSafetyPO.getId(), reviewMembers, "message.link.office.autoN.safetyView", new Object[]{autoSafetyPO.getId()});

        // The record is already saved at this point; a BusinessException from sending the message
        // is only logged and does not undo the save.
        try {
            this.insertApplog(autoSafetyPO.getAutoInfoId(), AppLogAction.Office_Auto_Safety_New);
            this.userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office, AppContext.getCurrentUser().getId().longValue(), collection, new Object[0]);
        } catch (BusinessException e) {
            log.error("", e);
        }

    }

    @Override
    @CheckRoleAccess(
        roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver}
    )
    public AutoSafetyVO findById(Long id) {
        // Returns null for an unknown id, and deleteByIds relies on that to skip missing records.
        AutoSafetyPO AutoSafetyPO = this.autoSafetyDao.findById(id);
        if(AutoSafetyPO == null) {
            return null;
        } else {
            AutoSafetyVO autoSafetyVO = this.compartToVo(AutoSafetyPO);
            return autoSafetyVO;
        }
    }

    /**
     * Returns true when another safety record of the car conflicts with the given insured dates.
     */
    @Override
    public boolean findByAutoSafetyDate(String autoSafetyId, String autoInfoId, String startDateStr, String endDateStr) {
        // The flag starts true, so a parse failure, a non-numeric car id, or a call with both
        // dates blank is reported as a conflict.
        boolean returnValue = true;
        // With both bounds given, two DAO queries look for clashing records, and the method
        // returns false when both come back empty.
        if(Strings.isNotBlank(startDateStr) && Strings.isNotBlank(endDateStr)) {
            try {
                Date startDate = Datetimes.parseDate(startDateStr);
                Date endDate = Datetimes.parseDate(endDateStr);
                List findByRepairTime = this.autoSafetyDao.findByInsuredDate(Long.valueOf(autoInfoId), startDate, endDate);
                List findByRepairTimeArea = this.autoSafetyDao.findByInsuredDateArea(Long.valueOf(autoInfoId), startDate, endDate);
                if(findByRepairTime.size() > 0 || findByRepairTimeArea.size() > 0) {
                    // A blank record id means a new record, so any hit stays a conflict. When
                    // editing, only hits with a different id count: for example, rows with ids 10
                    // and 12 checked for record 10 still give true because of 12.
                    if(Strings.isNotBlank(autoSafetyId)) {
                        Long autoSafetyIdL = Long.valueOf(autoSafetyId);
                        returnValue = false;
                        // The two result lists are joined so that one pass checks every row for an
                        // id other than the edited record.
                        List rows = new ArrayList(findByRepairTime);
                        rows.addAll(findByRepairTimeArea);
                        for(Object row : rows) {
                            AutoSafetyPO autoSafetyPO = (AutoSafetyPO)row;
                            if(autoSafetyPO != null && !autoSafetyPO.getId().equals(autoSafetyIdL)) {
                                returnValue = true;
                            }
                        }
                    }
                } else {
                    returnValue = false;
                }
            } catch (Exception e) {
                log.error("查询时间冲突异常", e);
            }
        } else {
            // With only one bound given, that single date is checked with one DAO query; when both
            // are blank no query runs.
            try {
                String dateStr = "";
                if(Strings.isNotBlank(startDateStr)) {
                    dateStr = startDateStr;
                }

                if(Strings.isNotBlank(endDateStr)) {
                    dateStr = endDateStr;
                }

                // The same own-record exclusion as above applies to the single-date result.
                if(Strings.isNotBlank(dateStr)) {
                    Date date = Datetimes.parse(dateStr, "yyyy-MM-dd");
                    List findByRepairTimes = this.autoSafetyDao.findByInsuredDates(Long.valueOf(autoInfoId), date);
                    if(findByRepairTimes.size() > 0) {
                        if(Strings.isNotBlank(autoSafetyId)) {
                            Long autoSafetyIdL = Long.valueOf(autoSafetyId);
                            returnValue = false;
                            for(Object row : findByRepairTimes) {
                                AutoSafetyPO autoSafetyPO = (AutoSafetyPO)row;
                                if(autoSafetyPO != null && !autoSafetyPO.getId().equals(autoSafetyIdL)) {
                                    returnValue = true;
                                }
                            }
                        }
                    } else {
                        returnValue = false;
                    }
                }
            } catch (Exception e) {
                log.error("查询时间冲突异常", e);
            }
        }

        return returnValue;
    }

    @Override
    @CheckRoleAccess(
        roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver}
    )
    public void update(Map<String, Object> map) {
        // Same date parsing as save, so both keys are again required.
        String insuredDate = map.get("insuredDate").toString();
        String expDate = map.get("expDate").toString();
        Date insured = Datetimes.parse(insuredDate, "yyyy-MM-dd");
        Date exp = Datetimes.parse(expDate, "yyyy-MM-dd");
        map.put("insuredDate", insured);
        map.put("expDate", exp);
        AutoSafetyPO autoSafetyPO = (AutoSafetyPO)ParamUtil.mapToBean(map, new AutoSafetyPO(), true);
        // The stored row must exist, as its creator, creation date and account are copied over the
        // incoming values, which the map cannot change.
        AutoSafetyPO autoSafetyPO2 = this.autoSafetyDao.findById(autoSafetyPO.getId());
        autoSafetyPO.setCreateUser(autoSafetyPO2.getCreateUser());
        autoSafetyPO.setCreateDate(autoSafetyPO2.getCreateDate());
        autoSafetyPO.setUpdateDate(new Date());
        autoSafetyPO.setUpdateUser(AppContext.getCurrentUser().getId());
        autoSafetyPO.setAccountId(autoSafetyPO2.getAccountId());
        this.autoSafetyDao.update(autoSafetyPO);
        // The reminder is scheduled again with the possibly changed expiry date.
        if(autoSafetyPO.getExpDate() != null) {
            this.autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.safety.value, autoSafetyPO.getId(), autoSafetyPO.getExpDate());
        }

        AutoInfoPO autoInfo = this.autoInfoManager.findById(autoSafetyPO.getAutoInfoId());
        List<Long> reviewMembers = this.getReviewMembers(autoSafetyPO);
        String autoNum = autoInfo != null?autoInfo.getAutoNum():"";
        // Uses a different message key from save but the same receivers and the same link to the
        // record.
        MessageContent messageContent = MessageContent.get("office.auto.message.safetyView1.js", new Object[]{AppContext.getCurrentUser().getName(), autoNum});
        Collection<MessageReceiver> collection = MessageReceiver.getReceivers(autoSafetyPO.getId(), reviewMembers, "message.link.office.autoN.safetyView", new Object[]{autoSafetyPO.getId()});

        try {
            this.insertApplog(autoSafetyPO.getAutoInfoId(), AppLogAction.Office_Auto_Safety_Modify);
            this.userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office, AppContext.getCurrentUser().getId().longValue(), collection, new Object[0]);
        } catch (BusinessException e) {
            log.error("", e);
        }

    }

    /**
     * Keeps the DAO's order and returns an empty list for empty input; each row costs a driver
     * name lookup and a car lookup.
     */
    private List<AutoSafetyVO> compartToVoList(List<AutoSafetyPO> autoIllegalPoList) {
        ArrayList autoSafetyVOList = new ArrayList();
        Iterator iterator = autoIllegalPoList.iterator();

        while(iterator.hasNext()) {
            AutoSafetyPO autoSafetyPO = (AutoSafetyPO)iterator.next();
            AutoSafetyVO autoSafetyVO = this.compartToVo(autoSafetyPO);
            autoSafetyVOList.add(autoSafetyVO);
        }

        return autoSafetyVOList;
    }

    /**
     * A member name from the driver registry wins; only when it is blank is the member's
     * organisation name used.
     */
    private AutoSafetyVO compartToVo(AutoSafetyPO autoSafetyPO) {
        AutoSafetyVO autoSafetyVO = new AutoSafetyVO();
        autoSafetyVO.setAutoSafetyPO(autoSafetyPO);
        String memberName = "";
        String driverName = this.autoDriverManager.getDriverNameById(autoSafetyPO.getMemberId());
        if(Strings.isNotBlank(driverName)) {
            memberName = driverName;
        } else {
            memberName = Functions.showMemberName(autoSafetyPO.getMemberId());
        }

        AutoInfoPO autoInfoPo = this.autoInfoManager.findById(autoSafetyPO.getAutoInfoId());
        // A car that is no longer found shows an empty number instead of failing the conversion.
        autoSafetyVO.setAutoInfoNumber(autoInfoPo != null?autoInfoPo.getAutoNum():"");
        autoSafetyVO.setMemberName(memberName);
        return autoSafetyVO;
    }

    @Override
    @CheckRoleAccess(
        roleTypes = {OrgConstants.Role_NAME.CarsAdmin}
    )
    public void deleteByIds(List<String> ids) {
        // Each id is parsed with Long.valueOf, so a non-numeric id throws before any delete is
        // issued.
        HashSet delIds = new HashSet();
        Iterator idIterator = ids.iterator();

        while(idIterator.hasNext()) {
            String id = (String)idIterator.next();
            Long autoSafetyId = Long.valueOf(id);
            AutoSafetyVO findById = this.findById(autoSafetyId);
            // Only ids that still resolve are logged, have their reminder removed and are
            // collected; unknown ids are skipped silently.
            if(findById != null) {
                this.insertApplog(findById.getAutoInfoId(), AppLogAction.Office_Auto_Safety_Delete);
                this.autoRemindManager.deleteQuartz(AutoConstants.AutoRemindType.safety.value, autoSafetyId);
                delIds.add(autoSafetyId);
            }
        }

        // One batched delete covers all collected ids, and it is skipped when none were found.
        if(delIds.size() > 0) {
            HashMap params = new HashMap();
            params.put("id", delIds);
            this.autoSafetyDao.deleteBy(params);
        }

    }

    public OrgManager getOrgManager() {
        return this.orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * Builds the message receivers in order: car managers, then the car's driver, then the
     * record's member, with no duplicates and never the acting user. An unknown car gives an empty
     * list.
     */
    private List<Long> getReviewMembers(AutoSafetyPO autoSafetyPO) {
        ArrayList memberIds = new ArrayList();
        AutoInfoPO autoInfo = this.autoInfoManager.findById(autoSafetyPO.getAutoInfoId());
        if(autoInfo != null) {
            String autoManager = autoInfo.getAutoManager();
            if(Strings.isNotBlank(autoManager)) {
                // The manager field is a comma-separated id list: for "5,,7,5" with acting user 7,
                // the blank entry is skipped, 7 is left out and 5 is added once, giving [5].
                String[] managerIds = autoManager.split(",");
                int count = managerIds.length;

                for(int i = 0; i < count; ++i) {
                    String memberId = managerIds[i];
                    if(Strings.isNotBlank(memberId)) {
                        Long id = Long.valueOf(memberId);
                        if(AppContext.getCurrentUser().getId().equals(id)) {
                            continue;
                        }

                        if(!memberIds.contains(id)) {
                            memberIds.add(id);
                        }
                    }
                }
            }

            Long autoDriver = autoInfo.getAutoDriver();
            if(autoDriver != null) {
                AutoDriverPO driverPO = this.autoDriverManager.findById(autoDriver);
                if(driverPO != null && driverPO.getMemberId() != null && !memberIds.contains(driverPO.getMemberId()) && !AppContext.getCurrentUser().getId().equals(driverPO.getMemberId())) {
                    memberIds.add(driverPO.getMemberId());
                }
            }

            // The record's member id is first tried as an organisation member, and a lookup
            // failure is ignored.
            Long memberId = autoSafetyPO.getMemberId();
            if(memberId != null) {
                V3xOrgMember member = null;

                try {
                    member = this.orgManager.getMemberById(memberId);
                } catch (BusinessException e) {
                    ;
                }

                AutoDriverPO dirver = this.autoDriverManager.findById(memberId);
                if(member != null && !AppContext.getCurrentUser().getId().equals(member.getId())) {
                    if(!memberIds.contains(member.getId())) {
                        memberIds.add(member.getId());
                    }
                } else if(dirver != null && dirver.getMemberId() != null && !AppContext.getCurrentUser().getId().equals(dirver.getMemberId()) && !memberIds.contains(dirver.getMemberId())) {
                    memberIds.add(dirver.getMemberId());
                }
            }
        }

        return memberIds;
    }

    private void insertApplog(Long autoId, AppLogAction type) {
        // The log entry carries the acting user's name and the car number, or an empty number when
        // the car is not found.
        AutoInfoPO autoInfo = this.autoInfoManager.findById(autoId);
        String autoNum = autoInfo != null?autoInfo.getAutoNum():"";
        this.appLogManager.insertLog(AppContext.getCurrentUser(), type, new String[]{AppContext.currentUserName(), autoNum});
    }

    @Override
    public List<AutoSafetyPO> findByAccountId(Long accountId) {
        return this.autoSafetyDao.findByAccountId(accountId);
    }
}
