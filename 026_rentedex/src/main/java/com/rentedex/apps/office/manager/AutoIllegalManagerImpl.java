/*
 * Manages vehicle violation records: paged search, a check for another record of the same vehicle
 * in the same minute, create, update, delete, and a driver lookup for a violation time. Create and
 * update store the record through the DAO, then write an application log and send a system
 * message. The message goes to the people gathered by getReviewMembers, without the current user.
 * Reads add the plate and driver name to each record through compartToVo. Every collaborator is
 * set by setter and none is null-checked, so all must be set before any method runs; user and
 * account come from AppContext on each call.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoIllegalDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.vo.AutoIllegalVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能说明：违章管理
 */
public class AutoIllegalManagerImpl implements AutoIllegalManager {
    private static final Log log = LogFactory.getLog(AutoIllegalManagerImpl.class);
    private AutoIllegalDao autoIllegalDao;
    private AutoDriverManager autoDriverManager;
    private AutoInfoManager autoInfoManager;
    private OrgManager orgManager;
    private UserMessageManager userMessageManager;
    private AppLogManager appLogManager;


    public AppLogManager getAppLogManager() {
        return appLogManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public UserMessageManager getUserMessageManager() {
        return userMessageManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public AutoInfoManager getAutoInfoManager() {
        return autoInfoManager;
    }

    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }


    public AutoDriverManager getAutoDriverManager() {
        return autoDriverManager;
    }

    public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
        this.autoDriverManager = autoDriverManager;
    }



    public AutoIllegalDao getAutoIllegalDao() {
        return autoIllegalDao;
    }

    public void setAutoIllegalDao(AutoIllegalDao autoIllegalDao) {
        this.autoIllegalDao = autoIllegalDao;
    }



    /**
     * Adds filters to the caller's param map in place and pages records through the DAO. The
     * filters are vehicle ids for the number, the caller's roles and the date range.
     * illegalDate_ge and illegalDate_le change from strings to Dates, and autoDriverId, createUser
     * and accountId are always put into the map.
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver})
    public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
        List<Long> carsIds =new ArrayList<>();
        String autoNumber="";
        if(param.get("autoNumber")!=null){
            autoNumber=String.valueOf(param.get("autoNumber"));
        }
        // Runs even when no number was given; autoInfoId is added only when ids come back, so an
        // empty result leaves the vehicle filter out instead of matching nothing.
        carsIds=autoInfoManager.findAllAutoIdByNumber(autoNumber);
        if(carsIds.size()>0){
            param.put("autoInfoId",carsIds);
        }
        List<Long> driverIds=new ArrayList<>();
        boolean isCarsAdmin=false;
        boolean isCarsDriver=false;
        // If either role lookup throws, the exception is dropped and any flag not yet assigned
        // stays false.
        try {
            isCarsAdmin=orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
            isCarsDriver =orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsDriver.name(), new OrgConstants.MemberPostType[0]);
        }catch ( BusinessException e){
        }
        // An admin adds their own user id, while a driver adds the id of their driver record, so
        // driverIds can hold both kinds of id.
        if (isCarsAdmin){
            driverIds.add(AppContext.getCurrentUser().getId());
        }
        if(isCarsDriver){
            AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
            if(systemDriver!=null){
                driverIds.add(systemDriver.getId());
            }
        }
        //过滤这两个时间
        String retrievalTime_ge= (String) param.get("illegalDate_ge");
        // Both bounds are cast to String, so a non-String value under either key throws
        // ClassCastException.
        String retrievalTime_le= (String) param.get("illegalDate_le");
        try {
            // Bounds arrive as yyyy-MM-dd and are widened to whole days: a value D becomes D
            // 00:00:00 for the lower bound and D 23:59:59 for the upper, so the end day is fully
            // included.
            if (Strings.isNotBlank(retrievalTime_ge)){
                Date parse = DateUtil.parse(retrievalTime_ge.toString()+" 00:00:00", "yyyy-MM-dd HH:mm:ss");
                param.put("illegalDate_ge", parse);
            }
            if (Strings.isNotBlank(retrievalTime_le)) {
                Date parse = DateUtil.parse(retrievalTime_le.toString()+" 23:59:59", "yyyy-MM-dd HH:mm:ss");
                param.put("illegalDate_le", parse);
            }
        }catch (ParseException e){
            throw new IllegalArgumentException(e);
        }
        param.put("autoDriverId",driverIds);
        param.put("createUser", AppContext.getCurrentUser().getId());
        param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        // The DAO receives fi for paging; fi's data is then replaced by the converted VOs.
        List<AutoIllegalPO> autoIllegalPoList = autoIllegalDao.findBy(param, fi);
        List<AutoIllegalVO> autoIllegaVoList = compartToVoList(autoIllegalPoList);
        fi.setData(autoIllegaVoList);
        return fi;
    }

    /**
     * Reports whether a record of the same vehicle falls in the minute startDate names, which is
     * expected as yyyy-MM-dd HH:mm. Appending :00 and :59 spans that minute, e.g. 08:15 searches
     * 08:15:00 through 08:15:59. A blank vehicle id or time gives false. With a blank
     * autoIllegalId any hit counts; otherwise hits with that id are ignored, so a record does not
     * clash with itself. Any exception, including a bad number or time, is logged and gives false.
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver})
    public boolean findByAutoIllegalDate(String autoIllegalId, String autoInfoId,String startDate){
        try {
            if (!Strings.isNotBlank(autoInfoId) || !Strings.isNotBlank(startDate)){
               return false;
            }

            Date begin = DateUtil.parse(startDate.toString()+":00", "yyyy-MM-dd HH:mm:ss");
            Date end = DateUtil.parse(startDate.toString()+":59", "yyyy-MM-dd HH:mm:ss");
            List<AutoIllegalPO> findByIllegalDate = autoIllegalDao.findByIllegalDate(Long.valueOf(autoInfoId), begin, end);
            if (findByIllegalDate.size() <= 0){
                return false;
            }
            if (!Strings.isNotBlank(autoIllegalId)){
                return true;
            }
            Long autoIllegalIdL = Long.valueOf(autoIllegalId);
            for(AutoIllegalPO autoIllegalPO : findByIllegalDate){
                // Null entries are skipped; one hit with a different id is enough.
                if(autoIllegalPO!=null&&!autoIllegalPO.getId().equals(autoIllegalIdL)){
                    return true;
                }
            }
            return false;
        }catch (Exception e){
            log.error("\u67e5\u8be2\u65f6\u95f4\u51b2\u7a81\u62a5\u9519",e);
            return false;
        }
    }

    /**
     * illegalDate is parsed into a Date before mapToBean so the bean receives a Date. A new id,
     * creation time, creator and account are then set on the bean, replacing any values the map
     * held for them. After that the record is stored, logged and announced.
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver})
    public void save(Map<String, Object> map) {
        // illegalDate must be present; a missing key throws NullPointerException before anything
        // is saved.
        String illegalDate = map.get("illegalDate").toString();
        Date illegal = Datetimes.parse(illegalDate, "yyyy-MM-dd HH:mm:ss");
        map.put("illegalDate",illegal);
        AutoIllegalPO autoIllegalPO = (AutoIllegalPO) ParamUtil.mapToBean(map, new AutoIllegalPO(), true);
        autoIllegalPO.setNewId();
        autoIllegalPO.setCreateDate(new Date());
        autoIllegalPO.setCreateUser(AppContext.getCurrentUser().getId());
        autoIllegalPO.setAccountId(AppContext.currentAccountId());
        autoIllegalDao.save(autoIllegalPO);

        //点新建发送消息
        AutoInfoPO autoInfo = autoInfoManager.findById(autoIllegalPO.getAutoInfoId());
        // Recipients are the vehicle's managers, its assigned driver and this record's driver,
        // without the current user.
        List<Long> reviewMembers=getReviewMembers(autoIllegalPO);

        // A missing vehicle puts an empty plate into the message instead of failing.
        String autoNum=autoInfo!=null?autoInfo.getAutoNum():"";
        MessageContent messageContent = MessageContent.get("office.auto.message.illegalView.js", new Object[]{AppContext.getCurrentUser().getName(), autoNum});

        Collection<MessageReceiver> receivers= MessageReceiver.getReceivers(autoIllegalPO.getId(), reviewMembers, "message.link.office.autoN.illegalView",new Object[]{autoIllegalPO.getId()});

        // The record is already stored, so a BusinessException here is only logged and the save
        // stands; if the log step throws, the message is not sent.
        try {

            insertApplog(autoIllegalPO.getAutoInfoId(), AppLogAction.Office_Auto_Illegal_New);
            userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office,AppContext.getCurrentUser().getId(), receivers );
        } catch (BusinessException e) {
            log.error("",e);
        }

    }

    /**
     * Returns null for an unknown id; otherwise the record with its plate and driver name filled
     * in.
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver})
    public AutoIllegalVO findById(Long id) {
        AutoIllegalPO autoIllegalPo = autoIllegalDao.findById(id);
        if (autoIllegalPo == null) {
            return null;
        }
        AutoIllegalVO autoIllegalVO = compartToVo(autoIllegalPo);

        return autoIllegalVO;
    }


    /**
     * Applies a form map to a stored record. The call returns quietly when the record is missing,
     * belongs to another account, or canModify refuses the current user.
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver})
    public void update(Map<String, Object> map) {
        String illegalDate = map.get("illegalDate").toString();
        Date illegal = Datetimes.parse(illegalDate, "yyyy-MM-dd HH:mm:ss");
        map.put("illegalDate",illegal);

        AutoIllegalPO autoIllegalPO = (AutoIllegalPO) ParamUtil.mapToBean(map, new AutoIllegalPO(), true);
        AutoIllegalPO oldAutoIllegalPO = autoIllegalDao.findById(autoIllegalPO.getId());
        if (oldAutoIllegalPO == null || !Objects.equals(oldAutoIllegalPO.getAccountId(), AppContext.currentAccountId()) || !canModify(oldAutoIllegalPO)) {
            return;
        }
        // Account, creation date and creator come from the stored record, so the form cannot
        // change them; update time and user are set now.
        autoIllegalPO.setAccountId(oldAutoIllegalPO.getAccountId());
        autoIllegalPO.setCreateDate(oldAutoIllegalPO.getCreateDate());
        autoIllegalPO.setCreateUser(oldAutoIllegalPO.getCreateUser());
        autoIllegalPO.setUpdateDate(new Date());
        autoIllegalPO.setUpdateUser(AppContext.getCurrentUser().getId());
        autoIllegalDao.update(autoIllegalPO);
        //修改发送消息
        AutoInfoPO autoInfo = autoInfoManager.findById(autoIllegalPO.getAutoInfoId());
        List<Long> reviewMembers=getReviewMembers(autoIllegalPO);

        String autoNum=autoInfo!=null?autoInfo.getAutoNum():"";
        // Same recipients and link as save, but with a different message key and log action.
        MessageContent messageContent = MessageContent.get("office.auto.message.illegalView1.js", new Object[]{AppContext.getCurrentUser().getName(), autoNum});

        Collection<MessageReceiver> receivers= MessageReceiver.getReceivers(autoIllegalPO.getId(), reviewMembers, "message.link.office.autoN.illegalView",new Object[]{autoIllegalPO.getId()});

        try {
            insertApplog(autoIllegalPO.getAutoInfoId(), AppLogAction.Office_Auto_Illegal_Modify);
            userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office,AppContext.getCurrentUser().getId(), receivers );
        } catch (BusinessException e) {
            log.error("",e);
        }
    }


    /**
     * 将po集合转换成vo集合
     * @param autoIllegalPoList
     * @return
     */
    @Override
    public List<AutoIllegalVO> compartToVoList(List<AutoIllegalPO> autoIllegalPoList) {
        // Converts records one by one in order; each conversion does its own vehicle and driver
        // lookups, so the cost grows with list size.
        List<AutoIllegalVO>  autoIllegalVoList=new ArrayList<>();
        for(AutoIllegalPO autoIllegalPo:autoIllegalPoList){
            AutoIllegalVO autoIllegalVo=compartToVo(autoIllegalPo);
            autoIllegalVoList.add(autoIllegalVo);
        }
        return autoIllegalVoList;
    }

    /**
     * 将po转换成Vo
     * @param autoIllegalPO
     * @return
     */
    private AutoIllegalVO compartToVo(AutoIllegalPO autoIllegalPO) {
        // The driver name stays empty when no driver id is set, and the plate is empty when the
        // vehicle is not found.
        AutoIllegalVO autoIllegalVo = new AutoIllegalVO();
        autoIllegalVo.setAutoIllegalPO(autoIllegalPO);
        String driverName="";

        if(autoIllegalVo.getAutoDriverId()!=null){
            driverName=autoDriverManager.getDriverNameById(autoIllegalVo.getAutoDriverId());
        }
        AutoInfoPO autoInfoPo = autoInfoManager.findById(autoIllegalVo.getAutoInfoId());
        autoIllegalVo.setAutoInfoNumber(autoInfoPo!=null? autoInfoPo.getAutoNum() :"");
        autoIllegalVo.setDriverMemberName(driverName);
        return  autoIllegalVo;
    }

    /**
     * Only CarsAdmin is listed in this method's role annotation. Each id is looked up first:
     * unknown ids are skipped, found ones are logged one at a time, and all found ids are then
     * removed in one deleteBy call.
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin})
    public void deleteByIds(List<String> ids) {
        Set<Long> delIds = new HashSet<>();
        // A non-numeric id throws NumberFormatException before the delete, after earlier ids were
        // already logged; a repeated id is deleted once but logged each time.
        for (String id : ids) {
            AutoIllegalVO findById = this.findById(Long.valueOf(id));
            if(findById!=null) {
                delIds.add(Long.valueOf(id));
                insertApplog(findById.getAutoInfoId(), AppLogAction.Office_Auto_Illegal_Delete);
            }
        }
        // An empty set skips the delete, so deleteBy never receives an empty id filter.
        if (delIds.size() > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", delIds);
            autoIllegalDao.deleteBy(params);
        }
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * 根据汽车编号和违章日期至查询驾驶员 用于新建违章信息的时候处理违章信息
     * @param params
     * @return
     */
    @Override
    public String fingDriverByIllegal(Map<String, Object> params) {
        // Finds the driver of a vehicle at a time given as yyyy-MM-dd HH:mm and returns a JSON
        // array holding that one driver record. It returns an empty string when the time is blank
        // or unparsable, the vehicle id is blank, or no driver is found.
        String  autoInfoId = (String)params.get("autoInfoId");
        String  illegalDateStr = (String)params.get("illegalDate");
        Date illegaleDate =null;
        if(Strings.isNotBlank(illegalDateStr)){
            try {
                illegaleDate = DateUtil.parse(illegalDateStr, "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                log.error("",e);
            }
        }

        // The DAO returns an Object; it is turned into a Long through its string form, so any
        // numeric result type converts.
        Object autoDriverId = null;
        if (illegaleDate != null) {
            if(Strings.isNotBlank(autoInfoId)){
                autoDriverId = autoIllegalDao.findDriverByIllegal(Long.valueOf(autoInfoId), illegaleDate);
            }
        }
        String retrunValue ="";
         if(autoDriverId!=null){
             //判断这个驾驶员是否被停用，如果是，返回空
             AutoDriverPO autoDriverPo = autoDriverManager.findById(Long.valueOf(String.valueOf(autoDriverId)));
             // Only a driver whose state equals the create value is returned; any other state
             // yields an empty string.
             if (autoDriverPo!=null&& AutoConstants.DriverState.create.value.equals(autoDriverPo.getState())) {
                 if (autoDriverPo.getState().equals(AutoConstants.DriverState.create.value)) {
                     List<AutoDriverPO> autoDriverPos = new ArrayList<>();
                     autoDriverPos.add(autoDriverPo);
                     retrunValue = JSONUtil.toJSONString(autoDriverPos);
                 }
             }
         }
        return retrunValue;
    }

    /**
     * Gathers message recipients in order: ids from the vehicle's comma-separated autoManager,
     * then the member behind the vehicle's assigned driver, then the member behind the record's
     * driver. The current user is left out and duplicates are dropped; e.g. "5,7,,5" with current
     * user 7 yields [5]. A non-numeric entry throws NumberFormatException. If the vehicle is not
     * found the list is empty, even when the record has a driver.
     */
    private List<Long> getReviewMembers(AutoIllegalPO autoIllegalPO){
        AutoInfoPO autoInfo = autoInfoManager.findById(autoIllegalPO.getAutoInfoId());
        List<Long>  memberIds = new ArrayList<>();
        if(autoInfo!=null){
            String autoManager=autoInfo.getAutoManager();
            if(Strings.isNotBlank(autoManager)) {
                String[] managerId = autoManager.split(",");
                for (String memberId : managerId) {
                    if (Strings.isNotBlank(memberId)) {
                        Long id = Long.valueOf(memberId);
                        if (!AppContext.getCurrentUser().getId().equals(id)) {
                            if(!memberIds.contains(id)) {
                                memberIds.add(id);
                            }
                        }
                    }
                }
            }
            Long autoDriver = autoInfo.getAutoDriver();
            if (autoDriver != null) {
                AutoDriverPO findById2 = autoDriverManager.findById(autoDriver);
                if(findById2!=null&&findById2.getMemberId()!=null) {
                    if(!memberIds.contains(findById2.getMemberId())) {
                        if (!AppContext.getCurrentUser().getId().equals(findById2.getMemberId())) {
                            memberIds.add(findById2.getMemberId());
                        }
                    }
                }
            }
            if(autoIllegalPO.getAutoDriverId()!=null){
                AutoDriverPO driver = autoDriverManager.findById(autoIllegalPO.getAutoDriverId());
                if (driver!=null&& driver.getMemberId()!=null) {
                    if (!AppContext.getCurrentUser().getId().equals(driver.getMemberId())) {
                        if (!memberIds.contains(driver.getMemberId())) {
                            memberIds.add(driver.getMemberId());
                        }
                    }
                }
            }
        }
        return memberIds;
    }


        /**
         * 保存日志
         * @param autoId
         * @param type
         */
    private void insertApplog(Long autoId, AppLogAction type){
        // The log takes the current user name and the plate, which is empty when the vehicle is
        // not found.
        AutoInfoPO autoInfo = autoInfoManager.findById(autoId);
        String  autoNum=autoInfo!=null?autoInfo.getAutoNum():"";
        appLogManager.insertLog(AppContext.getCurrentUser(), type, new String[]{AppContext.currentUserName(),autoNum});
    }

    /**
     * Allows editing for a vehicle admin, for the record's creator, or for the user whose driver
     * record is the record's driver. It also allows it when the record's vehicle is among the ids
     * findAllAutoIdByNumber returns for an empty number. A failed admin check is logged and counts
     * as not admin, so the other checks still run.
     */
    private boolean canModify(AutoIllegalPO po) {
        Long userId = AppContext.getCurrentUser().getId();
        try {
            if (orgManager.isRole(userId, AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0])) {
                return true;
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
        if (Objects.equals(userId, po.getCreateUser())) {
            return true;
        }
        AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(userId, AppContext.currentAccountId());
        return (systemDriver != null && Objects.equals(systemDriver.getId(), po.getAutoDriverId()))
                || autoInfoManager.findAllAutoIdByNumber("").contains(po.getAutoInfoId());
    }

    /**
     * Passes through to the DAO with no conversion and no account check against the current user.
     */
    @Override
    public List<AutoIllegalPO> findByAccountId(Long accountId) {
        return autoIllegalDao.findByAccountId(accountId);
    }
}
