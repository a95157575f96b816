/*
 * Manages the records that link organization members to mall accounts, with plain persistence
 * delegated to appDatasDao. isBind checks the current user's record, refreshes or deletes it by
 * token age, and drops records whose mall id is too short. removeBind at most once per configured
 * interval starts a background thread that deletes records of deleted, state-2 or disabled members
 * and posts a removal to the mall for mall accounts no longer bound. Both interval timestamps live
 * in CloudAppBindProperties under fixed keys, and the intervals are read from system properties
 * when the class loads. appDatasDao and orgManager must be set through their setters before use.
 */
package com.rentedex.apps.cloudapp.manager;

import com.rentedex.apps.cloudapp.controller.CloudAppsController;
import com.rentedex.apps.cloudapp.dao.CloudAppDatasDao;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.CloudAppBindProperties;
import com.rentedex.apps.cloudapp.util.CloudAppUtil;
import com.rentedex.apps.cloudapp.vo.UserInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CloudAppDatasManagerImpl implements CloudAppDatasManager {
    private static final Log logger = LogFactory.getLog(CloudAppDatasManagerImpl.class);
    /**
     * Raw setting, read once at class load; the static block treats it as a whole number of days.
     */
    private final static String CLOUDAPP_TIME = AppContext.getSystemProperty("cloudapp.cloudAppTime");
    /**
     * Raw setting, read once at class load; the static block treats it as a whole number of hours.
     */
    private final static String SERVICE_MSG_TIME = AppContext.getSystemProperty("cloudapp.serviceMsgTime");
    /**
     * Minimum milliseconds between two cleanup runs; isRemoveBind compares against it.
     */
    private static Long CLOUD_APP_BIND_TIME;
    /**
     * Minimum milliseconds between two service messages; public and non-final, so other code can
     * change it at runtime.
     */
    public static Long SFU_SERVICE_MSG_TIME;
    
    private CloudAppDatasDao appDatasDao;
    private OrgManager orgManager;
    
    static{
    	// Long.valueOf yields a Long, so the product is computed in long arithmetic and cannot
    	// overflow int; "14" gives 14*24*60*60*1000 = 1209600000, the same as the fallback.
    	if(CloudAppUtil.isInteger(CLOUDAPP_TIME)){
            CLOUD_APP_BIND_TIME=Long.valueOf(CLOUDAPP_TIME)*24*60*60*1000;
        } else{
            CLOUD_APP_BIND_TIME=Long.valueOf(1209600000);
        }
    	
    	if(CloudAppUtil.isInteger(SERVICE_MSG_TIME)){
    	    // Hours to milliseconds: "6" gives 6*60*60*1000 = 21600000, the same as the fallback.
    	    SFU_SERVICE_MSG_TIME=Long.valueOf(SERVICE_MSG_TIME)*60*60*1000;
        } else{
            SFU_SERVICE_MSG_TIME=Long.valueOf(21600000);
        }
    }
    
    /**
     * Background cleanup started by removeBind; it uses the outer instance's appDatasDao and
     * orgManager, so both must be set.
     */
    private class DelBindRunnable implements Runnable{

        @Override
        public void run() {
            // Snapshot taken before any deletion, so later steps can tell which mall accounts lost
            // their binding.
            List<CloudAppDatas> allOldBindOnlyAccount=appDatasDao.getAllBindAccount();
            
            if(allOldBindOnlyAccount==null||allOldBindOnlyAccount.isEmpty()){
                return;
            }else{
                // A fresh read is iterated, so deletions in the loop do not touch the snapshot.
                List<CloudAppDatas> allBindAccount=appDatasDao.getAllBindAccount();
                for(CloudAppDatas cloudAppDatas:allBindAccount){
                    Long memberId=cloudAppDatas.getMemberId();
                    try {
                        // A BusinessException here is logged and the loop moves on to the next
                        // member.
                        V3xOrgMember v3xOrgMember=orgManager.getMemberById(memberId);
                        // Any one condition is enough to delete the member's record: the member is
                        // deleted, has state 2, or is disabled.
                        if(v3xOrgMember.getIsDeleted()||v3xOrgMember.getState()==2||(!v3xOrgMember.getEnabled())){
                            appDatasDao.deleteCloudAppDatas(memberId);
                        }
                    } catch (BusinessException e) {
                        logger.error("删除协同与云应用中心账号出错",e);
                    }
                }
                
                // Re-read after deletions; comparing it with the snapshot finds the mall accounts
                // that just lost their binding.
                List<CloudAppDatas> allNowBindOnlyAccount=appDatasDao.getAllBindAccount();
                
                // If every binding was removed, the mall is notified for each of them.
                if(allNowBindOnlyAccount==null){
                    allNowBindOnlyAccount=new ArrayList<CloudAppDatas>();
                }
                {
                    // Example: old accounts A and B, with only A still bound, so B alone stays
                    // marked as gone and may be notified.
                    for(CloudAppDatas oldAppData:allOldBindOnlyAccount){
                        String oldMallAccount=oldAppData.getMallAccount();
                        boolean isExistence=true;
                        for(CloudAppDatas nowAppData:allNowBindOnlyAccount){
                            String mallAccount=nowAppData.getMallAccount();
                            // A match means the account is still bound, so it is skipped; a mall
                            // account repeated in the snapshot is checked and posted once per
                            // record.
                            if(mallAccount.equals(oldMallAccount)){
                                isExistence=false;
                                break;
                            } else {
                                isExistence=true;
                            }
                        }
                        // 查询商城账号状态
                        boolean stateFlag=getStateFlag(oldAppData);
                        // The notification goes out only when the mall also reports state "0" for
                        // the account, which costs one HTTP call per old record.
                        if(isExistence&&stateFlag){
                            String encode=CloudAppUtil.encode(oldMallAccount);
                            String encode2="";
                            try {
                                // UTF-8 is a standard Java charset, so this catch is not reached
                                // in practice; if it were, encode2 would stay "".
                                encode2 = URLEncoder.encode(encode, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                logger.error(e);
                            }
                            String url=CloudAppsController.mallLocation+"?m=accountbind&a=delorguser";
                            StringBuilder param = new StringBuilder();
                            // The account is sent twice: once transformed by CloudAppUtil.encode
                            // and URL-encoded, once as is.
                            param.append("oaAccount=").append(encode2).append("&");
                            param.append("oaAccount1=").append(oldMallAccount);
                            CloudAppUtil.sendPost(url,param.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存云应用数据
     * @param datas 云应用记录
     */
    @Override
    public void saveCloudAppDatas(CloudAppDatas datas) {
        appDatasDao.saveCloudAppDatas(datas);
    }

    /**
     * 更新云应用数据
     * @param datas 云应用记录
     */
    @Override
    public void updateCloudAppDatas(CloudAppDatas datas) {
        appDatasDao.updateCloudAppDatas(datas);
    }

    /**
     * 根据用户id删除云应用记录
     * @param id 用户id
     */
    @Override
    public void deleteCloudAppDatas(Long id) {
        appDatasDao.deleteCloudAppDatas(id);
    }

    /**
     * 通过用户的id查询云应用记录
     * @param id 用户id
     * @return 云应用记录
     */
    @Override
    public CloudAppDatas getById(Long id) {
         // Treats the id as a member id, so it returns the same record as getByMemberId.
         CloudAppDatas result= appDatasDao.getByMemberId(id);
         return result;
    }

    @Override
    public CloudAppDatas getByMemberId(Long memberId) {
        CloudAppDatas result= appDatasDao.getByMemberId(memberId);
        return result;
    }

    @Override
    public CloudAppDatas getByEwaccount(String ewaccount) {
        CloudAppDatas result= appDatasDao.getByEwaccount(ewaccount);
        return result;
    }

    public CloudAppDatasDao getappDatasDao() {
        return appDatasDao;
    }

    public void setappDatasDao(CloudAppDatasDao appDatasDao) {
        this.appDatasDao = appDatasDao;
    }

    @Override
    public List<CloudAppDatas> getAllBindOnlyAccount() {
        
        return appDatasDao.getAllBindOnlyAccount();
    }

    @Override
    public List<CloudAppDatas> getAllBindAccount() {
        return appDatasDao.getAllBindAccount();
    }
    
    @Override
    public void removeBind() {
        // Returns at once; cleanup runs on a new unmanaged thread only when the interval has
        // passed.
        boolean isRemoveBind=isRemoveBind();
        if(isRemoveBind){
            DelBindRunnable target=new DelBindRunnable();
            Thread thread=new Thread(target);
            thread.start();
        }
    }
    /**
     * 判断距上次清理绑定是否已超过清理间隔，是则记录本次时间
     * 
     * @return true 是 false 否
     */
    private synchronized boolean isRemoveBind(){
        
        // The last run time is stored under the fixed key "removeTime", shared by every caller
        // rather than kept per user.
        Object value=CloudAppBindProperties.getValue("removeTime");
        long currentTime=System.currentTimeMillis();
        // Synchronized, so concurrent callers on this instance cannot both pass the check for the
        // same interval.
        if(value!=null){
          String removeTimeStr=String.valueOf(value);
          if(!removeTimeStr.isEmpty()){
              // A stored value that is not numeric makes Long.valueOf throw NumberFormatException.
              long removeTime=Long.valueOf(removeTimeStr);
              long intervaTime=currentTime-removeTime;
              // The comparison is strict: stored 1000 and now 1209601001 gives an interval of
              // 1209600001, which passes, while exactly 1209600000 does not.
              if(intervaTime>CLOUD_APP_BIND_TIME){
                  CloudAppBindProperties.saveValue("removeTime",String.valueOf(currentTime));
                  return true;
              }else{
                  return false;
              }
          }
        }
        // A missing or empty timestamp counts as overdue: now is recorded and the call returns
        // true.
        CloudAppBindProperties.saveValue("removeTime",String.valueOf(currentTime));
        return true;
    }
    /**
     * 服务通知入口条件处理
     * 
     * @return isServiceMsg true 是 false 否
     */
    private boolean isServiceMsg(){
        // Works like isRemoveBind with the fixed key "SERVICEMSGTIME" but without synchronization,
        // so two threads could both pass in the same interval.
        Object value=CloudAppBindProperties.getValue("SERVICEMSGTIME");
        long currentTime=System.currentTimeMillis();
        if(value!=null){
          String removeTimeStr=String.valueOf(value);
          if(!removeTimeStr.isEmpty()){
              long removeTime=Long.valueOf(removeTimeStr);
              long intervaTime=currentTime-removeTime;
              // One shared timestamp gates every serviceCode and userName alike; the first caller
              // after the interval gets the message and the others get "".
              if(intervaTime>SFU_SERVICE_MSG_TIME){
                  CloudAppBindProperties.saveValue("SERVICEMSGTIME",String.valueOf(currentTime));
                  return true;
              }else{
                  return false;
              }
          }
        }
        CloudAppBindProperties.saveValue("SERVICEMSGTIME",String.valueOf(currentTime));
        return true;
    }
    
    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    @Override
    public List<CloudAppDatas> getAllAdmin() {
        return appDatasDao.getAllAdmin();
    }

    @Override
    public List<CloudAppDatas> getCloudAppDatasByName(String[] conetions) {
        return appDatasDao.getCloudAppDatasByName(conetions);
    }

    @Override
    public String showClouaAppLable(){
        Object value=CloudAppBindProperties.getValue("showLable");
        String result="";
        // On first read the default "1" is returned and also stored, so later reads get the stored
        // value.
        if(value==null){
            result="1";
            CloudAppBindProperties.saveValue("showLable",result);
        }else{
            result=String.valueOf(value);
        }
        return result;
    }
  
    @Override
    public void saveClouaAppLable(String value){
        CloudAppBindProperties.saveValue("showLable",value);
    }

    @Override
    public String getServiceMsg(String serviceCode, String userName) {
        String result="";
        // Returns "" without querying the DAO while the message interval has not passed.
        if(isServiceMsg()){
            result=appDatasDao.getServiceMsg(serviceCode,userName);
        }
        return result;
    }
    
    @Override
    public  String  isBind() throws BusinessException{
        // Needs a logged-in user from AppContext; the result is "1" for bound and "0" otherwise.
        User user = AppContext.getCurrentUser();
        Long memberId=user.getId();
        CloudAppDatas data = getById(memberId);
        String isBand="1";
        if(data==null){
            isBand="0";
        }else{
            // 判断当前的access_token是否过期
            if(CloudAppUtil.isOverTokenTime(data)){
                // If both tokens have expired, the record is deleted; otherwise the token is
                // refreshed, and the result stays "1" even if that refresh fails.
                if(CloudAppUtil.isOverReferenceTime(data)){
                    isBand="0";
                    //所有token都过期，删除当前信息
                    appDatasDao.deleteCloudAppDatas(data.getMemberId());
                }else{
                    // 调用刷新token方法
                    referenceToken(data);
                }
            } else{
                isBand="1";
            }
            //检测当前用户绑定的商城ID是否为空
            String mallId = data.getMallId();
            // This check runs even after the expiry branch; for example, mall id "abc" (3
            // characters after trimming) gives "0" and deletes the record.
            if (mallId == null || mallId.trim().length() < 8) {
                logger.info("clear cloudappdata , menberId is " + memberId);
                isBand = "0";
                appDatasDao.deleteCloudAppDatas(data.getMemberId());
            }
        }
        return isBand;
    }
    
    /**
     * Asks the mall about the account via HTTP and returns true only when the JSON field "state"
     * reads "0"; an empty body or a missing field gives false.
     */
    private boolean getStateFlag(CloudAppDatas oldAppData){
        String state="";
        String url=CloudAppsController.mallLocation+"?m=accountbind&a=isaccout";
        String dogNum=CloudAppUtil.getDogNum();
        StringBuilder param = new StringBuilder();
        param.append("mobile=").append(oldAppData.getMallAccount()).append("&");
        param.append("dogNo=").append(dogNum);
        String tempBody = CloudAppUtil.sendPost(url,param.toString());
        if(StringUtils.isNotEmpty(tempBody)){
            Map<String, Object> json = (Map<String, Object>) JSONUtil.parseJSONString(tempBody);
            Object object = json.get("state");
            if(object!=null){
               state=String.valueOf(object); 
            }
        }
        boolean flag;
        if("0".equals(state)) {
            flag=true;
        } else {
            flag=false;
        }
        return flag;
    }
    @Override
    public String getScope(){
        String scope="";
        // Scope string kept in the session by referenceToken; "" when unset.
        Object context = AppContext.getSessionContext(CONTEXT_SCOPE);
        if(context!=null){
            scope=(String)context;
        }
        return scope;
    }
    
    @Override
    public void referenceToken(CloudAppDatas data){
        // Builds an OAuth refresh_token grant form; the scope parameter is added only when the
        // session holds a non-empty scope.
        String scope = getScope();
        StringBuilder param = new StringBuilder();
        param.append("grant_type=refresh_token")
             .append("&refresh_token=").append(data.getRefreshToken())
             .append("&client_id=").append(CloudAppsController.clientId)
             .append("&client_secret=").append(CloudAppsController.clientSecret);
        if(scope!=null&&!scope.isEmpty()){
            param.append("&scope=").append(scope);
        }
        // Posts the form to the token endpoint; an empty reply or one without access_token leaves
        // the record and the session as they were.
        String tempBody = CloudAppUtil.sendPost(CloudAppsController.tokenLocation,param.toString());
        if(tempBody!=null&&!tempBody.isEmpty()){
            // 解析返回值
            Map<String, Object> json = (Map<String, Object>) JSONUtil.parseJSONString(tempBody);
            if(json!=null&&json.get("access_token")!=null){
                // Stores the scope returned by the server in the session, so the next refresh
                // sends that scope.
                AppContext.putSessionContext(CONTEXT_SCOPE, json.get("scope"));
                // 设置access_token，并且刷新当前时间
                String accessToken =String.valueOf(json.get("access_token"));
                // Sets applyTime to now, which the expiry checks in isBind measure from, then
                // persists the record.
                data.setAccessToken(accessToken);
                long nowTimetill = System.currentTimeMillis();
                Date current = new Date(nowTimetill);
                data.setApplyTime(current);
                updateCloudAppDatas(data);
            }
        }
    }
    
    @Override
    public Map<String,Object> getBindMallResult(UserInfoVO userInfoVO){
        // The result map always carries code, message and data.
        Map<String,Object> result=new HashMap<String,Object>();
        User user=AppContext.getCurrentUser();
        // A null VO means the user is unbound: the code is "1101" and the VO is built from the
        // current user with isBind 0.
        if(userInfoVO==null){
            String imageUrl=Functions.getAvatarImageUrl(user.getId());
            String mobile="";
            try {
                // If the member lookup fails, the error is logged and mobile stays "".
                V3xOrgMember member=orgManager.getMemberById(user.getId());
                mobile=member.getTelNumber();
            } catch (BusinessException e) {
                logger.error("Cloud Auth method checkBindMall is error ,user is " + user.getId(), e);
            }
            userInfoVO=new UserInfoVO();
            userInfoVO.setMobile(mobile);
            userInfoVO.setAvatarUrl(imageUrl);
            userInfoVO.setUserId(user.getId());
            userInfoVO.setUserName(user.getName());
            userInfoVO.setPetName(user.getName());
            userInfoVO.setIsBind(0);
            result.put("code","1101");
            result.put("message","need bind mall user");
            result.put("data",userInfoVO);
        }else{
            // A non-null VO is returned as given, with code "1000".
            result.put("code","1000");
            result.put("message","the operation is success!!!");
            result.put("data",userInfoVO);
        }
        return result;
    }

}
