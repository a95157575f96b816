/*
 * Serves the cloud-admin settings page for system and account administrators through three request
 * handlers. index reads the current admin records, resolves member names and renders them as
 * display strings. checkBind compares the submitted member ids with the previous ones, checks each
 * kept or added member against the mall's account service, and leaves the resulting grant and
 * removal maps in the HTTP session. save then takes those maps out of the session, flips each
 * record's isAdmin flag, pushes the change to the mall and re-renders index. save depends on an
 * earlier checkBind in the same session, because it acts only on what checkBind stored.
 */
package com.rentedex.apps.cloudapp.controller;

import com.rentedex.apps.cloudapp.manager.CloudAppDatasManager;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.CloudAppUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 *
 * 应用云管理员配置
 *
 */
public class CloudAppSetController extends BaseController {
    private static final Log logger = LogFactory.getLog(CloudAppSetController.class);
    /**
     * Both collaborators are injected through the setters near the end of the class and are used
     * by all three handlers.
     */
    private CloudAppDatasManager appDatasManager;
    private OrgManager orgManager;

    /**
     * 云管理员设置界面
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ModelAndView
     * @throws Exception Exception
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Builds the settings view from the current admins. save reuses this method to redisplay
        // the page after it applies changes.
        ModelAndView view = new ModelAndView("/apps/cloud/cloudset");

        List<CloudAppDatas> allAdmins = appDatasManager.getAllAdmin();
        String appLable = appDatasManager.showClouaAppLable();
        StringBuilder buffer = new StringBuilder();
        StringBuilder value = new StringBuilder();
        StringBuilder memberIds = new StringBuilder();
        // A null or empty admin list leaves all three builders empty, so the view receives empty
        // strings.
        if(null != allAdmins && !allAdmins.isEmpty()){
            for(CloudAppDatas cloudAppData:allAdmins){
                Long memberId = cloudAppData.getMemberId();
                // The member lookup result is dereferenced directly, so every admin record needs a
                // matching organization member.
                V3xOrgMember member = orgManager.getMemberById(memberId);
                String ewaccount = member.getName();
                Long org_account_id = cloudAppData.getOrg_account_id();

                buffer.append(ewaccount).append("、");
                memberIds.append(memberId).append("、");

                // Each admin becomes an entry of the form Member|id|name|accountId|true, with
                // entries separated by commas.
                value.append("Member|").append(memberId).append("|").append(ewaccount)
                        .append("|").append(org_account_id).append("|").append("true").append(",");

            }
        }
        String names = buffer.toString();
        String cloudAdmin="";
        // Strips the trailing separator: names "A、B、" becomes "A、B".
        if(!names.isEmpty()){
            cloudAdmin = names.substring(0,names.lastIndexOf("、"));
        }

        String memberIdsStr = "";
        if (!memberIds.toString().isEmpty()) {
            memberIdsStr = memberIds.substring(0,memberIds.lastIndexOf("、"));
        }
        String valueList = "";
        if (!value.toString().isEmpty()) {
            valueList = value.substring(0,value.lastIndexOf(","));
        }

        view.addObject("cloudAdmin",cloudAdmin);
        view.addObject("value",valueList);
        view.addObject("memberIds",memberIdsStr);
        view.addObject("appLable",appLable);
        // setResult starts empty; save overwrites it with ok.
        view.addObject("setResult","");

        return view;
    }

    /**
     * 保存云管理员设置
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ModelAndView
     * @throws Exception Exception
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The cloudapp parameter goes to the label setting before any admin changes are applied.
        String parameter = request.getParameter("cloudapp");
        appDatasManager.saveClouaAppLable(parameter);

        // Reads and then removes the grant map that checkBind left in the session. Each checkBind
        // result is therefore applied at most once, and a save with no earlier checkBind changes
        // no admin flags.
        Object setSuccessObj = request.getSession().getAttribute("setSuccessMap");
        request.getSession().removeAttribute("setSuccessMap");
        if (setSuccessObj != null) {
            // Unchecked cast: the attribute is assumed to be the Map<Long, String> stored by
            // checkBind, keyed by member id.
            Map<Long, String> setSuccessMap = (Map<Long, String>)setSuccessObj;
            for(Map.Entry<Long, String> entry: setSuccessMap.entrySet()){
                Long key = entry.getKey();
                // Each granted member gets isAdmin 1 locally, and the same flag is then sent to
                // the mall for its mallId.
                CloudAppDatas appData = appDatasManager.getByMemberId(key);
                appData.setIsAdmin(1);
                appDatasManager.updateCloudAppDatas(appData);
                updateMallManager(appData.getMallId(),appData.getIsAdmin());
            }
        }

        // The removal map is consumed the same way, setting isAdmin 0 locally and at the mall.
        Object delObj = request.getSession().getAttribute("delMap");
        request.getSession().removeAttribute("delMap");
        if (delObj != null) {
            Map<Long, String> delMap = (Map<Long, String>)delObj;
            for(Map.Entry<Long, String> entry: delMap.entrySet()){
                Long key = entry.getKey();
                CloudAppDatas appData = appDatasManager.getByMemberId(key);
                appData.setIsAdmin(0);
                appDatasManager.updateCloudAppDatas(appData);
                updateMallManager(appData.getMallId(),appData.getIsAdmin());
            }
        }

        // Rebuilds the page from the updated records and marks the save as done.
        ModelAndView view = index(request, response);
        view.addObject("setResult","ok");
        return view;
    }


    /**
     * 检测绑定
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ModelAndView
     * @throws Exception Exception
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView checkBind(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Returns its result as a JSON string under res in the json view.
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        // paras is the new comma-separated list of member ids, and oldParas is the previous list
        // separated by 、. Both are parsed with Long.valueOf, so a non-numeric id throws.
        String parameter = request.getParameter("paras");
        String oldParas = request.getParameter("oldParas");

        if(null != parameter && !parameter.isEmpty()){

                String[] nowParas = parameter.split(",");

                List<String> currentList = new ArrayList<>();
                for(String nowPara:nowParas){
                    currentList.add(nowPara);
                }
                StringBuilder notBindBuffer = new StringBuilder();
                StringBuilder companyBuffer = new StringBuilder();
                StringBuilder notDelBuffer = new StringBuilder();

                Map<Long,String> delMap = new HashMap<>();

                StringBuilder setSuccessBuffer = new StringBuilder();
                StringBuilder setSuccessBuffer1 = new StringBuilder();
                Map<Long, String> setSuccessMap = new HashMap<>();

                List<String> newIndex = new ArrayList<>();

                // Old ids still present in the new list are re-checked and remembered in newIndex.
                // Old ids that are gone go into delMap, keyed by member id with the stored account
                // as value.
                if(null != oldParas && !oldParas.isEmpty()){
                    String[] oldParasSplit = oldParas.split("、");

                    for(String oldPara:oldParasSplit){
                        CloudAppDatas appData = appDatasManager.getByMemberId(Long.valueOf(oldPara));
                        V3xOrgMember orgMember = orgManager.getMemberById(Long.valueOf(oldPara));
                        String name = orgMember.getName();
                        if(currentList.contains(oldPara)){
                            newIndex.add(oldPara);

                            if (appData == null) {
                                notBindBuffer.append(name).append("、");
                            } else {
                                isSameCompany(companyBuffer, setSuccessBuffer, setSuccessBuffer1, setSuccessMap, appData, name);
                            }
                        }else{
                            delMap.put(appData.getMemberId(),appData.getEwaccount());
                        }
                    }
                }

                // Removing the kept ids leaves currentList holding only newly added members.
                // Example: old 1、2 and new 2,3 gives delMap {1}, a re-check of 2 and a first check
                // of 3.
                for (String index : newIndex) {
                    currentList.remove(index);
                }
                // A member without a cloud-app record cannot be made admin and is listed in the
                // not-bound message; other members go to the mall check.
                for (String currentId : currentList) {
                    CloudAppDatas appData = appDatasManager.getByMemberId(Long.valueOf(currentId));
                    V3xOrgMember orgMember = orgManager.getMemberById(Long.valueOf(currentId));
                    String name = orgMember.getName();
                    if (appData == null) {
                        //无云应用中心账号，无法添加管理员
                        notBindBuffer.append(name).append("、");
                    } else {
                        isSameCompany(companyBuffer, setSuccessBuffer, setSuccessBuffer1, setSuccessMap, appData, name);
                    }
                }

                // The message joins the deletion, not-bound and wrong-company notes in that order,
                // each with its trailing separator removed. If all three are empty, the text is
                // the success message.
                StringBuilder msgBuffer = new StringBuilder();

                String delInfo = "";
                if(!notDelBuffer.toString().isEmpty()){
                    delInfo =  notDelBuffer.toString().substring(0,notDelBuffer.toString().lastIndexOf("、"));
                    delInfo += " 是表单管理员不允许被删除\n";
                }

                String bindInfo = "";

                if(!notBindBuffer.toString().isEmpty()){
                    bindInfo =  notBindBuffer.toString().substring(0,notBindBuffer.toString().lastIndexOf("、"));
                    bindInfo += " 无云应用中心账号，无法设置为云管理员\n";
                }

                String companyStr = companyBuffer.toString();
                String companyMsg = "";
                if (!companyStr.isEmpty()) {
                    companyMsg =  companyStr.substring(0,companyStr.lastIndexOf("、"));
                    companyMsg += " 不是本单位云帐号，不能设置为本单位云管理员\n";
                }



                msgBuffer.append(delInfo).append(bindInfo).append(companyMsg);

                if( msgBuffer.toString().isEmpty()){
                    msgBuffer.append("设置成功");
                }

                Map<String,String> json = new HashMap<>();

                // Stores both maps for save to apply. Every checkBind call overwrites them, so
                // only the latest check counts.
                request.getSession().setAttribute("setSuccessMap",setSuccessMap);
                request.getSession().setAttribute("delMap",delMap);

                setSuccessBuffer.append(notDelBuffer);

                String setSuccessAccounts = "";
                String setSuccessNames = "";
                if(!setSuccessBuffer.toString().isEmpty()){
                    // setSuccessBuffer holds account names and setSuccessBuffer1 the matching
                    // display names. isSameCompany fills both together, so both end in 、 whenever
                    // the first is non-empty.
                    setSuccessAccounts = setSuccessBuffer.toString().substring(0,setSuccessBuffer.toString().lastIndexOf("、"));
                    setSuccessNames = setSuccessBuffer1.toString().substring(0,setSuccessBuffer1.toString().lastIndexOf("、"));
                }



                // If no account passed, the split yields one empty string, and that string is
                // passed to the name lookup.
                String[] splits = setSuccessAccounts.toString().split("、");
                StringBuilder value = new StringBuilder();
                StringBuilder memberIds = new StringBuilder();

            // Builds the same Member|id|name|accountId|true value string and 、-joined id list as
            // index, but only for accounts that passed the mall check.
            List<CloudAppDatas> dataByNames = appDatasManager.getCloudAppDatasByName(splits);

            for(CloudAppDatas cloudAppData:dataByNames){
                V3xOrgMember orgMember = orgManager.getMemberById(cloudAppData.getMemberId());
                String name = orgMember.getName();
                value.append("Member|").append(cloudAppData.getMemberId()).append("|").append(name)
                        .append("|").append(cloudAppData.getOrg_account_id()).append("|").append("true").append(",");
                memberIds.append(cloudAppData.getMemberId()).append("、");
            }

                int memberIdsEnd = memberIds.lastIndexOf("、");
                String memberIdsStr = "";
                // Trimming happens only when the separator sits after position 0, so at least one
                // character comes before it.
                if (memberIdsEnd > 0) {
                    memberIdsStr =  memberIds.substring(0,memberIdsEnd);
                }
                int valueEnd = value.lastIndexOf(",");
                String valueStr = "";
                if (valueEnd > 0) {
                    valueStr =  value.substring(0,valueEnd);
                }

                // The reply holds msg for the message, cloudaccount for the display names that
                // passed, and value and memberIds in the same formats that index produces.
                json.put("msg",msgBuffer.toString());
                json.put("cloudaccount",setSuccessNames);
                json.put("value",valueStr);
                json.put("memberIds",memberIdsStr);

                String jsonString = JSONUtil.toJSONString(json);

                view.addObject("res",jsonString);
                return view;
        }else{
            // A missing or empty paras yields a plain error string instead of JSON and leaves the
            // session unchanged.
            view.addObject("res","parameters erro");
            return view;
        }

    }

    /**
     * Asks the mall's account-bind endpoint about the member's mall account, sending the account
     * as mobile and the box serial as dogNo. A reply whose state is 0 counts as a pass and adds
     * the member to the grant map and both success buffers.
     */
    private void isSameCompany(StringBuilder companyBuffer, StringBuilder setSuccessBuffer, StringBuilder setSuccessBuffer1, Map<Long, String> setSuccessMap, CloudAppDatas appData, String name) {
        String url = CloudAppsController.mallLocation + "?m=accountbind&a=isaccout";
        //获取OA盒子的sn序列码
        String dogNum = CloudAppUtil.getDogNum();


        String mallAccount = appData.getMallAccount();

        StringBuilder param  = new StringBuilder();
        param.append("mobile=").append(mallAccount).append("&");
        param.append("dogNo=").append(dogNum);
        String tempBody = CloudAppUtil.sendPost(url,param.toString());

        if(StringUtils.isNotEmpty(tempBody)){
            Map<String, Object> json = (Map<String, Object>)JSONUtil.parseJSONString(tempBody);
            Object stateObj = json.get("state");
            // String.valueOf lets both a numeric 0 and a string "0" pass. A missing state becomes
            // "null" and fails.
            if ("0".equals(String.valueOf(stateObj))) {
                setSuccessMap.put(appData.getMemberId(), appData.getEwaccount());
                setSuccessBuffer.append(appData.getEwaccount()).append("、");
                setSuccessBuffer1.append(name).append("、");
            } else {
                companyBuffer.append(name).append("、");
            }
        } else {
            // A null or empty reply is treated the same as a rejection and lists the member under
            // the wrong-company message.
            companyBuffer.append(name).append("、");
        }
    }

    public CloudAppDatasManager getappDatasManager() {
        return appDatasManager;
    }

    public void setappDatasManager(CloudAppDatasManager appDatasManager) {
        this.appDatasManager = appDatasManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * Tells the mall to set the manager flag for a mall user id, where integer is the isAdmin
     * value 1 or 0. The reply body is not read.
     */
    private void updateMallManager(String mallId,Integer integer){

        String url = CloudAppsController.mallLocation + "?m=accountbind&a=modify_manager";


        StringBuilder param  = new StringBuilder();
        param.append("uid=").append(mallId).append("&");
        param.append("manager=").append(integer);
        CloudAppUtil.sendPost(url,param.toString());

    }

}
