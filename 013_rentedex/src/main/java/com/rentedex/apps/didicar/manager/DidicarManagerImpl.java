/*
 * Manages which organization members may book rides through a remote cloud car service, and relays
 * bookings, price estimates, address suggestions, order lists and balances between the local
 * system and that service. Authorizations are AuthInformation rows keyed by member id, saved
 * through didicarDao and read back as form maps or JSON, while enterprise credentials are kept as
 * per-account config items, with singkey and primary passed through PwdEncoder. Remote calls build
 * a form-encoded body, some signed with an MD5 of an id, a millisecond timestamp and a fixed salt,
 * post it with DidicarUtil.sendHttpRequest and inspect the reply, mapping error codes to localized
 * text through msgMap. City and car-type data plus an access token are cached in AppContext once
 * per day by putCacheCar, which getCityCar triggers; getCarCity, suggest, calculateprice and order
 * read those cache entries without refreshing them.
 */
package com.rentedex.apps.didicar.manager;

import com.rentedex.apps.didicar.bo.DidicarUnit;
import com.rentedex.apps.didicar.dao.DidicarDao;
import com.rentedex.apps.didicar.po.AuthInformation;
import com.rentedex.apps.didicar.util.DidiConstants;
import com.rentedex.apps.didicar.util.DidicarUtil;
import com.rentedex.apps.didicar.util.OrderFrom;
import com.rentedex.apps.didicar.util.RequireLevelEnum;
import com.rentedex.apps.didicar.util.RuleEmun;
import com.rentedex.apps.didicar.util.SQLWildcardDiDiUtil;
import com.rentedex.apps.didicar.util.SignKey;
import com.rentedex.apps.didicar.util.Sort;
import com.rentedex.apps.didicar.vo.AuthVO;
import com.rentedex.apps.didicar.vo.CarRecordVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Collaborators arrive through the setters further down and are used without null checks, so every
 * one of them must be injected before any method runs.
 */
public class DidicarManagerImpl implements DidicarManager {
    private static Log log = LogFactory.getLog(DidicarManagerImpl.class);
    private DidicarDao didicarDao;
    private OrgManager orgManager;
    private ConfigManager configManager;
    private PrincipalManager principalManager;
    
    /**
     * Copied once when the object is built; each remote endpoint is this base followed by a path
     * such as "/car/order".
     */
    private String cloudUrl = DidiConstants.cloudUrl;
    /**
     * Maps an error code (errno, or errmsg when no errno is given) to a resource key; a code with
     * no entry makes callers show the raw errmsg text instead.
     */
    private Map<String, String> msgMap;
    private OrganizationServices organizationServices;
    
    /**
     * Holds the DateUtil.getDate() string of the last successful refresh; getCityCar compares it
     * with today's date to decide whether to refetch.
     */
    private static final String CACHECARDATE = "cache_car_date";
    /**
     * This key and the three below are filled together by putCacheCar from fields of the same
     * cloud reply.
     */
    private static final String CACHECITYCAR = "cacheCityCar";
    private static final String CACHEQUICKCARCITY = "quickCarCity";
    private static final String CACHESPECIALCARCITY = "specialCarCity";
    /**
     * The cached access token that suggest, calculateprice and order send with their requests.
     */
    private static final String CACHETOKEN = "didicar_accessToken";
    
    @Override
    public void saveAuthInformation(Map<String, Object> param) throws BusinessException {
        AuthInformation information = null;

        User user = AppContext.getCurrentUser();
        String authorize = param.get("authorize").toString();
        // An empty authorize string splits into one empty entry that matches no type, so no member
        // is touched.
        String[] auths = authorize.split(",");
        StringBuilder sb = new StringBuilder();
        Map<Long,V3xOrgMember>memberMap = new HashMap<Long,V3xOrgMember>();
        //授权的类型
        for(String auth : auths){
            // Entries of an unknown type are skipped; the known types need an id after the bar,
            // otherwise datas[1] throws.
            String[] datas = auth.split("\\|");
            if("Member".equalsIgnoreCase(datas[0])){
                // A direct Member entry overwrites any earlier value for that id, whereas group
                // entries go through addMemberIds, which keeps the first value seen.
                memberMap.put(Long.parseLong(datas[1]), orgManager.getMemberById(Long.parseLong(datas[1])));
            }else if("Department".equalsIgnoreCase(datas[0])){
                List<V3xOrgMember> mList = orgManager.getMembersByDepartment(Long.parseLong(datas[1]), false);
                addMemberIds(memberMap, mList);
            }else if("Post".equalsIgnoreCase(datas[0])){
                // Post members are looked up only within the administrator's own account.
                List<V3xOrgMember> mList = orgManager.getMembersByPost(Long.parseLong(datas[1]), user.getAccountId());
                addMemberIds(memberMap, mList);
            }else if("level".equalsIgnoreCase(datas[0])){
                List<V3xOrgMember> mList = orgManager.getMembersByLevel(Long.parseLong(datas[1]));
                addMemberIds(memberMap, mList);
            }else if("Department_Post".equalsIgnoreCase(datas[0])){
                // A Department_Post id carries two ids joined by an underscore, department first
                // and post second, e.g. "5_6".
                String[] itemIds = datas[1].split("_");
                List<V3xOrgMember> mList = orgManager.getMembersByDepartmentPost(Long.parseLong(itemIds[0]), Long.parseLong(itemIds[1]));
                addMemberIds(memberMap, mList);
            }
        }
        log.info("管理员："+user.getName() +"修改授权："+param.get("carRole"));
        List<Long>allDeptId = null;
        // When carRole is "dept" the allowed set is the department the admin manages plus its
        // child departments; for any other role allDeptId stays null and no department check is
        // made.
        if("dept".equalsIgnoreCase(String.valueOf(param.get("carRole")))){
            allDeptId = new ArrayList<Long>();
            Long managerDeptId = DidicarUtil.getDeptDiDiCarRoleDeptmentId(user);
            allDeptId.add(managerDeptId);
            List<V3xOrgDepartment> allChildDept	 = orgManager.getChildDepartments(managerDeptId, false);
            for(V3xOrgDepartment v3xOrgDepartment:allChildDept){
                log.info("所管理部门： "+v3xOrgDepartment.getName());
                allDeptId.add(v3xOrgDepartment.getId());
            }
        }
        
        // The builder is shared with the mode and model steps below, so it is cleared at the start
        // of each member.
        for(Long orgMemberId : memberMap.keySet()){
            if (sb.length() > 0) {
                sb.delete(0, sb.length());
            }
            V3xOrgMember member = orgManager.getMemberById(orgMemberId);
            if(allDeptId != null){//授权登录用户只有是部门滴滴车管理员
                // One member outside the managed departments aborts the whole call; HashMap
                // iteration order is unspecified, so which members were already passed to
                // saveOrUpdate at that point is not fixed, and whether those writes persist
                // depends on transaction handling outside this method.
                if(!allDeptId.contains(member.getOrgDepartmentId())){
                    throw new BusinessException(ResourceUtil.getString("didicar.auth.dept.tip"));
                }
            }
            log.info(member.getName()+"打车权限被修改！");
            //判断人员是否已存在
            information = didicarDao.getAuthByMemberId(orgMemberId);
            if (null == information) {
                information = new AuthInformation();
                information.setId(UUIDLong.longUUID());
                information.setOrgMemberId(orgMemberId);
            }
    
            // The presence of mon_quota decides whether a limit applies, while the amount itself
            // is read from limitmoney; -1 stands for no monthly limit, which viewAuthInformation
            // reads back as no_quota.
            if (null != param.get("mon_quota")) {
                information.setLimitmoney(Integer.parseInt(param.get("limitmoney").toString()));
            } else {
                information.setLimitmoney(-1);
            }
    
            // A present period2 means restricted hours, serialized to XML by getCarPeriodXml; a
            // null period is reported by getAuthByMemberId as 00:00-23:59 for both weekdays and
            // weekends.
            if (null != param.get("period2")) {
                information.setCarPeriod(information.getCarPeriodXml(param));
            } else {
                information.setCarPeriod(null);
            }
            
            //用车模式
            sb.append(param.get("mode1") == null ? "" : param.get("mode1"));
            if(param.get("mode1") != null && param.get("mode2") != null){
                sb.append(",");
            }
            sb.append(param.get("mode2") == null ? "" : param.get("mode2"));
            
            information.setCarMode(sb.toString());
    
            //车型
            sb.delete(0, sb.length());
            // Models are kept only when mode1 is set; models1 to models3 each carry a trailing
            // comma, which is trimmed at the end, e.g. models1=500 and models3=400 give "500,400,"
            // and then "500,400".
            if(param.get("mode1") != null){
                sb.append(param.get("models1") == null ? "" : (param.get("models1")+","));
                sb.append(param.get("models2") == null ? "" : (param.get("models2")+","));
                sb.append(param.get("models3") == null ? "" : (param.get("models3")+","));
                sb.append(param.get("models4") == null ? "" : param.get("models4"));
    
                if(sb.toString().endsWith(",")){//去除最后的逗号
                    sb.delete(sb.length()-1,sb.length());
                }
                information.setModels(sb.toString());
            }else{
                information.setModels(null);
            }
            //是备注信息
            information.setNeedMemo("1".equals(String.valueOf(param.get("needMemo1"))));
    
            // Records which administrator last changed this member's authorization.
            information.setManagerMemberId(user.getId());
            
            didicarDao.saveOrUpdate(information);
        }
        log.info("授权完成！");
    }
    
    /**
     * Adds only members whose id is not yet in the map, so an existing entry for the same id is
     * kept unchanged.
     */
    private void addMemberIds(Map<Long,V3xOrgMember>memberMap,List<V3xOrgMember> mList){
        for(V3xOrgMember member : mList){
            if(memberMap.get(member.getId()) == null){
                memberMap.put(member.getId(), member);
            }
        }
    }
    @Override
    public FlipInfo showAuthList(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        StringBuilder sb = new StringBuilder();
        sb.append("select auth from ");
        sb.append(AuthInformation.class.getName() + " as auth," + OrgMember.class.getName() + " as m," + OrgUnit.class.getName() + " as d ");
        sb.append(" where m.id = auth.orgMemberId and m.orgDepartmentId = d.id  ");

        Map<String, Object> params = new HashMap<String, Object>();
        if(param != null){
            if(param.get("condition") != null && Strings.isNotBlank(param.get("condition").toString())){
                if("name".equals(param.get("condition"))){
                    sb.append(" and m.name like :" + "name");
                }else if("department".equals(param.get("condition"))){
                    sb.append(" and d.name like :" + "name");
                }
                // The search value passes through SQLWildcardDiDiUtil.escape and is then wrapped
                // in % for a contains match, e.g. "Li" becomes "%Li%".
                params.put("name", "%" + SQLWildcardDiDiUtil.escape(param.get("value").toString()) + "%");
            }

            if (param.get("role") != null && Strings.isNotBlank(param.get("role").toString())) {
                // Account scope is applied only in the group version; otherwise no account clause
                // is added.
                if (param.get("role").equals("account")) {
                    if ((Boolean) SysFlag.sys_isGroupVer.getFlag()) {
                        sb.append(" and m.orgAccountId=:accountId");
                        params.put("accountId", AppContext.getCurrentUser().getAccountId());
                    }
                } else if (param.get("role").equals("dept")) {
                    // Department scope uses the current user's own department and its child
                    // departments.
                    Long deptid = AppContext.getCurrentUser().getDepartmentId();
                    List<Long> deptids = new ArrayList<Long>();
                    deptids.add(deptid);
                    List<V3xOrgDepartment> list = orgManager.getChildDepartments(deptid, false);
                    for (V3xOrgDepartment v3xOrgDepartment : list) {
                        deptids.add(v3xOrgDepartment.getId());
                    }
                    sb.append(" and m.orgDepartmentId in (:deptIds)");
                    params.put("deptIds", deptids);
                }
            }
        }
        // Sorting by department name and then by id keeps the order of pages stable between
        // requests.
        sb.append(" order by d.name,auth.id");
        // DBAgent.find fills fi with one page of AuthInformation entities, which are then replaced
        // in place by view objects.
        DBAgent.find(sb.toString(), params,fi);
        try{
            // Any conversion failure is logged with its stack trace and rethrown as a
            // BusinessException carrying the same message.
            fi.setData(convertToVO(fi.getData()));
        }catch(Exception e){
            log.error("PO转换VO异常："+e.getMessage(),e);
            throw new BusinessException("PO转换VO异常："+e.getMessage());
        }
        return fi;
    }

    /**
     * Returns an empty list for null or empty input; each VO is filled by AuthVO.init using the
     * organization and principal managers.
     */
    private List<AuthVO> convertToVO(List<AuthInformation> data)throws Exception {
        List<AuthVO> list = new ArrayList<AuthVO>();
        if(CollectionUtils.isNotEmpty(data)){
            for(AuthInformation auth : data){
                AuthVO vo = new AuthVO();
                vo.init(auth,orgManager,principalManager);
                list.add(vo);
            }
            return list;
        }else{
            return list;
        }
    }

    @Override
    public void deleteAuthInformation(AuthInformation authInformation) throws BusinessException {
        DBAgent.delete(authInformation);
    }

    @Override
    public Map<String, Object> viewAuthInformation(Long[] memberIds) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        if (memberIds.length != 1) {
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            for (int i=0;i<memberIds.length;i++) {
                V3xOrgMember m = orgManager.getMemberById(memberIds[i]);
                if(i<memberIds.length-1){
                    sb.append("Member|" + memberIds[i] + ",");
                    sb2.append(m.getName()+",");
                }else{
                    sb.append("Member|" + memberIds[i]);
                    sb2.append(m.getName());
                }
            }
            map.put("memberId", sb.toString());
            map.put("memberName", sb2.toString());
            return map;
        } else {
            Long memberId = memberIds[0];
            map.put("memberId", "Member|" + memberId);
            V3xOrgMember member = orgManager.getMemberById(memberId);
            map.put("memberName", member.getName());
            
            // The single member must already have an authorization record, as it is dereferenced
            // without a null check.
            AuthInformation information = didicarDao.getAuthByMemberId(memberId);
            map.put("needMemo", information.getNeedMemo());
            Integer limitmoney = information.getLimitmoney();
            // -1 is the no-limit value written by saveAuthInformation when mon_quota is absent.
            if (limitmoney == -1) {
                map.put("no_quota", "0");
            } else {
                map.put("mon_quota", "1");
                map.put("limitmoney", limitmoney);
            }
            //从云端获取额度已使用金额
            //编号|当前时间戳加盐后进行MD5加密验证
            String time = String.valueOf(new Date().getTime());
            // Any failure of the remote quota lookup is only logged, so the form still opens, just
            // without monthTotal.
            try {
                String sign = SignKey.getMD5((memberId+"|"+time+"<SIGN_SALT>").getBytes("UTF-8"));
                String content = "memberid=" + memberId + "|" + time + "&sign="+sign;
                String url = cloudUrl + "/car/userlimit";
                String result = DidicarUtil.sendHttpRequest(content, url);
                JSONObject json = JSONObject.fromObject(result);
                if(json.containsKey("monthTotal")){
                    map.put("monthTotal", json.get("monthTotal"));
                }else{
                    map.put("monthTotal", "");
                    log.error(json.getString("errmsg"));
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            
            
            // The period XML has weekday and/or weekend children, each holding time elements whose
            // value attribute carries the hour or minute.
            String xml = information.getCarPeriod();
            if (null != xml) {
                map.put("period2", "1");
                Document doc = DocumentHelper.parseText(xml);
                Element root = doc.getRootElement();
    
                //工作日
                Element weekday = root.element("weekday");
                if (null != weekday) {
                    map.put("weekday", "0");
                    map.put("start_h", weekday.element("start_h").attributeValue("value"));
                    map.put("start_m", weekday.element("start_m").attributeValue("value"));
                    map.put("to_h", weekday.element("to_h").attributeValue("value"));
                    map.put("to_m", weekday.element("to_m").attributeValue("value"));
                }
    
                //周末
                Element weekend = root.element("weekend");
                if (null != weekend) {
                    map.put("weekend", "0");
                    // A weekend without an anytime child is limited to hours stored in the _2
                    // suffixed elements; with anytime present only the anytime flag is returned.
                    if (null == weekend.element("anytime")) {
                        map.put("bucketed", "1");
                        map.put("start_h_2", weekend.element("start_h_2").attributeValue("value"));
                        map.put("start_m_2", weekend.element("start_m_2").attributeValue("value"));
                        map.put("to_h_2", weekend.element("to_h_2").attributeValue("value"));
                        map.put("to_m_2", weekend.element("to_m_2").attributeValue("value"));
                    } else {
                        map.put("anytime", "0");
                    }
                }
            }else{
                // No stored period is reported to the form as period1.
                map.put("period1", "0");
            }
            //用车模式
            String carMode = information.getCarMode();
            if(Strings.isNotBlank(carMode)){
                // Any mode other than "201" is reported as mode2 "301", whatever its actual value.
                String[] mode = carMode.split(",");
                for(String s:mode){
                    if("201".equals(s)){
                        map.put("mode1", "201");
                    }else{
                        map.put("mode2", "301");
                    }
                }
            }
            String models = information.getModels();
            if(Strings.isNotBlank(models)){
               // Model codes map onto four checkboxes: 500 to models1, 100 to models2, 400 to
               // models3 and 200 to models4; other codes are ignored.
               String[] ms = models.split(",");
               for(String s:ms){
                if("500".equals(s)){
                    map.put("models1", s);
                }else if("100".equals(s)){
                    map.put("models2", s);
                }else if("400".equals(s)){
                    map.put("models3", s);
                    
                }else if("200".equals(s)){
                    map.put("models4", s);
                }
               }
            }
            
            return map;
        }
        
    }

    @Override
    public void deleteAuthInformations(List<Map<String, Object>> list) throws BusinessException {
        List<AuthInformation> beans = new ArrayList<AuthInformation>();
        for (Map<String, Object> map : list) {
            Long id = Long.parseLong(map.get("id").toString());
            AuthInformation auth = (AuthInformation)DBAgent.get(AuthInformation.class, id);
            beans.add(auth);
        }
        DBAgent.deleteAll(beans);
    }

    @Override
    public String saveEnterpriseKey(Map<String, Object> param) throws BusinessException {
        Long accountId = AppContext.getCurrentUser().getAccountId();
        String enterpriseName = AppContext.getCurrentUser().getLoginAccountName();
        //集团版则使用ROOT
        if(DidiConstants.IS_GROUP_CONTROL){
            enterpriseName = orgManager.getRootAccount().getName();
            accountId = orgManager.getRootAccount().getId();
        }
        ConfigItem primaryItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_primary", accountId);
        String enterpriseKey = param.get("enterpriseKey").toString();
        String enterpriseSecret = param.get("enterpriseSecret").toString();
        String singkey = param.get("singkey").toString();
        // A singkey beginning with "/1.0/" is passed through PwdEncoder.decode, so the service
        // receives the decoded value; any other singkey is sent as entered.
        if(singkey.startsWith("/1.0/")){
            singkey = PwdEncoder.decode(singkey);//需要进行解密
        }
        String phone = param.get("phone").toString();
        String balance = "0.00";
        // The primary value stored earlier is decoded and sent back; it is empty when none has
        // been saved for this account yet.
        String primary = primaryItem == null ? "" : PwdEncoder.decode(primaryItem.getConfigValue());

        String content = "";
        try {
            // Each value is URL-encoded as UTF-8, which every Java platform supports, so the catch
            // below only logs.
            content = "enterpriseName=" + URLEncoder.encode(enterpriseName, "UTF-8") + "&enterpriseKey=" + URLEncoder.encode(enterpriseKey, "UTF-8") + "&enterpriseSecret=" + URLEncoder.encode(enterpriseSecret, "UTF-8") + "&singkey=" + URLEncoder.encode(singkey, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8") + "&primary=" + URLEncoder.encode(primary, "UTF-8");
        }catch (UnsupportedEncodingException e){
            log.error(e.getMessage(),e);
        }
        String url = cloudUrl + "/car/uploadenterpriseinfor";
        String result = DidicarUtil.sendHttpRequest(content, url);
        log.info("返回值：" + result);
        JSONObject json = JSONObject.fromObject(result);
        // Success is an errmsg of "success" in any letter case; the primary value returned by the
        // service is then stored with the credentials before the balance is fetched.
        String s = json.getString("errmsg");
        if (s == null) {
            log.error("解析云服务器数据错误！"+result);
            throw new BusinessException("解析云服务器数据错误: "+result);
        } else if("success".equalsIgnoreCase(s.toString())) {
            saveEnterpriseKey(enterpriseKey,enterpriseSecret,singkey,phone,json.get("primary").toString());
            balance = getEnterpriseBalance(enterpriseKey,phone);
            return balance;
        } else {
            // A known errno is shown as localized text through msgMap; an unmapped errno or a
            // missing one shows the service's errmsg.
            if (json.containsKey("errno")) {
                String errno = json.getString("errno");
                throw new BusinessException(msgMap.get(errno) == null ? json.getString("errmsg") : ResourceUtil.getString(msgMap.get(errno)));
            } else {
                throw new BusinessException(json.getString("errmsg"));
            }
        }
    }
    @Override
    public String getEnterpriseBalance(String enterpriseKey, String phone) throws BusinessException {

        String content = "";
        try {
            content = "enterpriseKey=" + URLEncoder.encode(enterpriseKey, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
        }
        String url = cloudUrl + "/car/getenterpriseinfor";
        String jsonString = DidicarUtil.sendHttpRequest(content, url);
        JSONObject json = JSONObject.fromObject(jsonString);
        Object balance = json.get("balance");
        if (balance != null) {
            return balance.toString();
        } else {
            String error = null;
            try{
                // With json-lib, getString throws JSONException when the key is absent, so that
                // case is caught and treated as having no errno.
                error = json.getString("errno");
            }catch(JSONException e){
            }
            if (error != null) {
                throw new BusinessException(msgMap.get(error) == null ? json.getString("errmsg") : ResourceUtil.getString(msgMap.get(error)));
            } else {
                return "0.00";
            }
        }
    }
    /**
     * Writes the five credential config items for the login account, or for the root account in
     * the group version; if the root lookup fails its stack trace is printed and the login account
     * is used instead. singkey and primary are encoded with PwdEncoder before storage, while the
     * key, secret and phone are stored as given.
     */
    public void saveEnterpriseKey(String enterpriseKey, String enterpriseSecret, String singkey, String phone,String primary) {
        Long accountId = AppContext.getCurrentUser().getAccountId();
        // 集团版则使用ROOT
        if (DidiConstants.IS_GROUP_CONTROL) {
            try {
                accountId = orgManager.getRootAccount().getId();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        // 保存
        ConfigItem enterpriseKeyItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_enterpriseKey", accountId);
        ConfigItem enterpriseSecretItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_enterpriseSecret", accountId);
        ConfigItem singkeyItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_singkey", accountId);
        ConfigItem phoneItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_phone", accountId);
        ConfigItem primaryItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_primary", accountId);
        if (enterpriseKeyItem == null) {
            configManager.addConfigItem("com.rentedex.apps.didicar", "didi_enterpriseKey", enterpriseKey, accountId);
        } else {
            enterpriseKeyItem.setConfigValue(enterpriseKey);
            configManager.updateConfigItem(enterpriseKeyItem);
        }

        if (enterpriseSecretItem == null) {
            configManager.addConfigItem("com.rentedex.apps.didicar", "didi_enterpriseSecret", enterpriseSecret, accountId);
        } else {
            enterpriseSecretItem.setConfigValue(enterpriseSecret);
            configManager.updateConfigItem(enterpriseSecretItem);
        }
        //需要对singkey加密
        singkey = PwdEncoder.encode(singkey);
        if (singkeyItem == null) {
            configManager.addConfigItem("com.rentedex.apps.didicar", "didi_singkey", singkey, accountId);
        } else {
            singkeyItem.setConfigValue(singkey);
            configManager.updateConfigItem(singkeyItem);
        }
        
        if (phoneItem == null) {
            configManager.addConfigItem("com.rentedex.apps.didicar", "didi_phone", phone, accountId);
        } else {
            phoneItem.setConfigValue(phone);
            configManager.updateConfigItem(phoneItem);
        }
        primary = PwdEncoder.encode(primary);
        if(primaryItem == null){
            configManager.addConfigItem("com.rentedex.apps.didicar","didi_primary", primary,accountId);
        }else{
            primaryItem.setConfigValue(primary);
            configManager.updateConfigItem(primaryItem);
        }
    }

    /**
     * 查询订单列表
     */
    @Override
    public FlipInfo getCarRecordList(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        List<CarRecordVO> list = getCarRecord(fi,param);
        fi.setData(list);
        return fi;
    }
    /**
     * Turns the caller's filter map into a JSON condition for the cloud order query and maps the
     * reply into view objects. The map is changed in place: role, type, condition and value are
     * removed, and accountId, deptId or the filter key are added. A non-empty map must contain
     * role, since it is read without a null check.
     */
    private List<CarRecordVO> getCarRecord(FlipInfo fi, Map<String, Object> param)throws BusinessException{
        String condition = "";
        String conditionValue = "";
        if (param != null && param.size() != 0) {
            String role = param.get("role").toString();
            if(role.equals("account")){
                // Outside the group version no account filter is added for account scope.
                if(DidiConstants.IS_GROUP_CONTROL){//在集团版本才加入
                    param.put("accountId", AppContext.getCurrentUser().getAccountId());
                }
            }else if(role.equals("dept")){
                // Only the first department this admin manages is used, together with its child
                // departments; when the admin manages none, no deptId filter is added.
                List<Long> deptIds = DidicarUtil.getDeptCarAdminDeptId(AppContext.getCurrentUser().getAccountId(),AppContext.getCurrentUser().getId());
                log.info("部门用车管理员管理的部门id:"+deptIds);
                if(deptIds.size() > 0){
                    List<Long> ids = new ArrayList<Long>();
                    ids.add(deptIds.get(0));
                    List<V3xOrgDepartment> list = orgManager.getChildDepartments(deptIds.get(0), false);
                    for (V3xOrgDepartment v3xOrgDepartment : list) {
                        ids.add(v3xOrgDepartment.getId());
                    }
                    log.info("部门用车管理员管理的部门下的部门id:" + ids.toString());
                    param.put("deptId", ids);
                }
            }
            //查询条件
            if(param.get("condition") != null){
                @SuppressWarnings("rawtypes")
                List dates ;
                condition = param.get("condition").toString();
                // A createTime value is a two-item list [from, to], joined as "from|to", "from|"
                // or "|to"; when both are blank the value stays "".
                if("createTime".equals(condition)){
                    dates = (List)param.get("value");
                    if(Strings.isNotBlank((String)dates.get(0))){
                        conditionValue = (String)dates.get(0);
                    }
                    if(Strings.isNotBlank((String)dates.get(0)) || Strings.isNotBlank((String)dates.get(1))){
                        conditionValue+="|";
                    }
                    if(Strings.isNotBlank((String)dates.get(1))){
                        conditionValue+=((String)dates.get(1));
                    }
                }else{
                    conditionValue = param.get("value") == null ? "":param.get("value").toString();
                }
                // The filter is stored under the condition name itself, e.g. condition "name" with
                // value "Li" becomes {"name":"Li"} in the JSON sent to the cloud.
                param.put(condition, conditionValue);
                param.remove("type");
                param.remove("condition");
                param.remove("value");
            }
            param.remove("role");
            // With a null or empty map the condition stays the empty string.
            condition = JSONUtil.toJSONString(param);
        }
        log.info("查询订单传给云端的json数据"+condition);
        List<CarRecordVO> list = new ArrayList<CarRecordVO>();
        String url = cloudUrl + "/car/userorders";
        try {
            condition = URLEncoder.encode(condition,"UTF-8");
        } catch (UnsupportedEncodingException e1) {
            log.error(e1.getMessage(),e1);
        }
        // Without a registered enterprise client id an empty list is returned and the service is
        // never called.
        String enterprisekey = DidicarUtil.getEnterpriseClientId();
        if (StringUtils.isEmpty(enterprisekey)) {
            return list;
        }
        
        //编号|当前时间戳加盐后进行MD5加密验证
        String sign = "",time = "";
        time = String.valueOf(new Date().getTime());
        try {
            // Same signing scheme as the quota lookup: MD5 of "key|time" plus a fixed salt, with
            // "key|time" sent as clientKey.
            sign = SignKey.getMD5((enterprisekey + "|" + time +"<SIGN_SALT>").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(),e);
            throw new BusinessException(e.getMessage());
        }
        // With a null fi the page number is sent as -1 and the page size as an empty value.
        String content = "clientKey=" + enterprisekey + "|" + time + "&sign=" + sign + "&condition=" + condition + "&conditionValue=\"\"&account=true&pageno=" + (fi == null ? -1 : fi.getPage()) + "&pageSize=" + (fi == null ? "" : fi.getSize());
        String jsonString = DidicarUtil.sendHttpRequest(content,url);
        JSONObject json = JSONObject.fromObject(jsonString);
        String s = json.getString("errmsg");
        if (s == null) {
            log.error("解析云服务器数据错误！");
            throw new BusinessException("解析云服务器数据错误！");
        } else if ("success".equalsIgnoreCase(s)) {
            if(fi != null){
                fi.setTotal(json.getInt("total"));
            }

            JSONArray array = json.getJSONArray("order");
            if (array == null) {
                throw new BusinessException("没有订单数据！");
            }
            // array.toArray().length equals the array size, so every order in the reply is mapped
            // once.
            for (int i = 0; i < array.toArray().length; i++) {

                JSONObject object = array.getJSONObject(i);
                CarRecordVO vo = new CarRecordVO();
                vo.setOrderid(object.getString("orderid"));
                // The literal text "null" in name, department or price is replaced with an empty
                // string before display.
                vo.setName("null".equalsIgnoreCase(object.getString("userName"))?"":object.getString("userName"));
                vo.setDeptName("null".equalsIgnoreCase(object.getString("deptName"))?"":object.getString("deptName"));
                vo.setStartAddress(object.getString("startAddress"));
                vo.setEndAddress(object.getString("endAddress"));
                vo.setTotalPrice("null".equalsIgnoreCase(object.getString("totalPrice"))?"":object.getString("totalPrice"));
                vo.setRequireLevel(object.getString("requireLevel"));
                vo.setStatus(object.getString("status"));
                vo.setMobile(object.getString("phone"));
                vo.setRule(object.getString("rule"));
                vo.setBoardingTime(object.getString("orderDateTime"));
                // Type "0" gets the real-time label; every other value gets the reservation label.
                vo.setType("0".equalsIgnoreCase(object.getString("type"))?ResourceUtil.getString("didicar.plugin.record.realtime"):ResourceUtil.getString("didicar.plugin.record.bespeak"));
                vo.setOrderFrom(object.getString("orderFrom"));
                list.add(vo);

            }
            return list;
        } else {
            throw new BusinessException(s);
        }
    }
    @Override
    public AuthInformation getByMemberId(long memberId) throws BusinessException {
        return didicarDao.getAuthByMemberId(memberId);
    }
    @Override
    public String getAuthByMemberId(long memberId) throws BusinessException {
        AuthInformation information = didicarDao.getAuthByMemberId(memberId);
        JSONObject json = new JSONObject();
        if (null == information) {
            json.put("isAuth", "false");
            return json.toString();
        } else {
            json.put("isAuth", "true");
            V3xOrgMember member = orgManager.getMemberById(memberId);
            Long accountId = member.getOrgAccountId();
            // The JSON keeps the member's own account id; the variable is only swapped for the
            // root account afterwards, for the config lookup in the group version.
            json.put("accountId", String.valueOf(accountId));//公司的企业id
            json.put("deptId", String.valueOf(member.getOrgDepartmentId()));//部门id
            json.put("deptPath", orgManager.getDepartmentById(member.getOrgDepartmentId()).getPath());//部门路径
            if(DidiConstants.IS_GROUP_CONTROL){
                accountId = orgManager.getRootAccount().getId();
            }
            ConfigItem enterpriseKeyItem = configManager.getConfigItem("com.rentedex.apps.didicar","didi_enterpriseKey",accountId);
            if(enterpriseKeyItem != null){
                json.put("enterpriseKey",enterpriseKeyItem.getConfigValue());
            }

            json.put("needMemo", information.getNeedMemo());
            json.put("monlimit", information.getLimitmoney());
            // The phone comes from the member's telnumber property and is empty when that property
            // is unset.
            json.put("phone", member.getProperty("telnumber") == null ? "" : member.getProperty("telnumber"));
            String xml = information.getCarPeriod();
            // A member without a stored period may book at any hour, reported as 00:00-23:59 for
            // both windows.
            if(xml == null) {
                json.put("weekday", "00:00-23:59");
                json.put("weekend", "00:00-23:59");
            }else{
                Document doc = null;
                try {
                    doc = DocumentHelper.parseText(xml);
                } catch (DocumentException e) {
                    log.error("解析数据异常："+xml);
                    throw new BusinessException(e.getMessage());
                }
                Element root = doc.getRootElement();
                
                //工作日
                Element weekday = root.element("weekday");
                // Hour and minute values are joined as stored, e.g. 08, 30, 18 and 00 give
                // "08:30-18:00"; when a period exists but has no weekday or weekend element, that
                // key is left out.
                StringBuffer sb = new StringBuffer();
                if (null != weekday) {
                    sb.append(weekday.element("start_h").attributeValue("value")+":");
                    sb.append(weekday.element("start_m").attributeValue("value"));
                    sb.append("-");
                    sb.append(weekday.element("to_h").attributeValue("value")+":");
                    sb.append(weekday.element("to_m").attributeValue("value"));
                    json.put("weekday", sb.toString());
                }
    
                //周末
                Element weekend = root.element("weekend");
                if (null != weekend) {
                    if (null == weekend.element("anytime")) {
                        // The builder still holds the weekday text, so it is cleared before the
                        // weekend window is built.
                        if(sb.length()>0){
                            sb.delete(0, sb.length());
                        }
                        sb.append(weekend.element("start_h_2").attributeValue("value")+":");
                        sb.append(weekend.element("start_m_2").attributeValue("value"));
                        sb.append("-");
                        sb.append(weekend.element("to_h_2").attributeValue("value")+":");
                        sb.append(weekend.element("to_m_2").attributeValue("value"));
                        json.put("weekend", sb.toString());
                    } else {
                        json.put("weekend", "00:00-23:59");
                    }
                }
            }
            // rule carries the stored mode string such as "201,301"; type is added only when
            // models were saved.
            json.put("rule", information.getCarMode());//用车模式
            if(information.getModels() != null){//车型
                json.put("type", information.getModels());
            }
            return json.toString();
        }
    }
    @Override
    public void updateContacts(long memberId,String number) throws BusinessException {
        V3xOrgMember member = orgManager.getMemberById(memberId);
        if(member != null){
            member.setProperty("telnumber",number);
            organizationServices.updateMember(member);
        }
    }
    @Override
    public List<List<Object>> getExcelResultCarRecords(Map<String, Object> param,int page, int size) throws BusinessException {
        List<List<Object>> resultDatas = new ArrayList<List<Object>>();
        FlipInfo fi = new FlipInfo();
        fi.setPage(page);
        fi.setSize(size);
        List<CarRecordVO> list =getCarRecord(fi,param);
        for(CarRecordVO vo :list){
            List<Object> data = new ArrayList<Object>();
            data.add(vo.getName());
            data.add(vo.getDeptName());
            data.add(vo.getMobile());
            data.add(vo.getBoardingTime());
            data.add(vo.getStartAddress());
            data.add(vo.getEndAddress());
            // A blank or non-numeric price, such as one blanked from "null", becomes 0.0 so the
            // column stays numeric.
            data.add(NumberUtils.toDouble(vo.getTotalPrice(),0d));
            // An unknown rule with a blank name gets three empty cells in place of rule, require
            // level and source text.
            if(RuleEmun.getEnumByKey(vo.getRule()) == null && StringUtils.isBlank(vo.getName())){//未知用车模式且无用户名时留空
                log.warn("滴滴警告车型不正确："+vo.getName()+" "+vo.getMobile());
                data.add("");
                data.add("");
                data.add("");

                data.add(vo.getStatus());
                data.add(vo.getType());
                resultDatas.add(data);
                continue;
            }else{
                // With a known name but an unknown rule, the rule cell is empty and the row
                // continues, so requireLevel must map to a RequireLevelEnum key, as its text is
                // read without a null check.
                data.add(RuleEmun.getEnumByKey(vo.getRule()) == null ? "" : RuleEmun.getEnumByKey(vo.getRule()).getText());
            }
            data.add(RequireLevelEnum.getEnumByKey(vo.getRequireLevel()).getText());
            data.add(OrderFrom.getEnumByKey(vo.getOrderFrom())==null?"":OrderFrom.getEnumByKey(vo.getOrderFrom()).getText());

            data.add(vo.getStatus());
            data.add(vo.getType());
            resultDatas.add(data);
        }
        return resultDatas;
    }
    @Override
    public Map<String, Object> getExcludeMembers() throws BusinessException {
        String hql = "select orgMemberId from "+AuthInformation.class.getName();
        List<Long> memberIds = DBAgent.find(hql);
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        if(CollectionUtils.isNotEmpty(memberIds)){
            for(Long memberId : memberIds){
                sb.append("Member|" + memberId + ",");
            }
            if(sb.toString().endsWith(",")){//去除最后的逗号
                sb.delete(sb.length()-1,sb.length());
            }
        }
        map.put("ids", sb.toString());
        return map;
    }
    public void setDidicarDao(DidicarDao didicarDao) {
        this.didicarDao = didicarDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void setMsgMap(Map<String, String> msgMap) {
        this.msgMap = msgMap;
    }

    public void setOrganizationServices(OrganizationServices organizationServices) {
        this.organizationServices = organizationServices;
    }
    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }
    
    @Override
    public DidicarUnit getChildBalance(Long accountId) throws BusinessException {
        String content = "accountId=" + accountId;
        String url = cloudUrl + "/carunit/getBalanceAndDetail";
        String jsonString = null;
        try {
            jsonString = DidicarUtil.sendHttpRequest(content, url);
            log.info("获取企业余额和分配明细记录:"+jsonString);
        } catch (BusinessException e) {
            e.printStackTrace();
            throw e;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(jsonString);
        // The reply must contain errmsg, since it is read without a null check.
        String error = map.get("errmsg").toString();
        if(error.equals("success")){
            DidicarUnit d = JSONUtil.parseJSONString(JSONUtil.toJSONString(map.get("data")),DidicarUnit.class);
            log.info(d.getDetails());
            return d;
        }else{
            String errno = null;
            try{
                Object erronO = map.get("errno");
                if(erronO != null){
                    errno = String.valueOf(erronO);
                }else{
                    errno = error;
                }
            }catch(Exception e){//转换错误时
                log.error("getChildBalance"+e.getMessage(),e);
            }
            throw new BusinessException(msgMap.get(errno) == null ? map.get("errmsg").toString() : ResourceUtil.getString(msgMap.get(errno)));
        }
    }

    @Override
    public Map<String, Object> getCityCar(String string) throws BusinessException {
        Map<String, Map<String, Object>> cache = new HashMap<String, Map<String, Object>>();
        String d = (String)AppContext.getCache(CACHECARDATE);
        if (d == null || !d.equals(DateUtil.getDate())) {
            // If the refresh throws, the exception reaches the caller and the cache keeps its
            // previous contents.
            putCacheCar();
        } 
        cache = (Map<String, Map<String, Object>>) AppContext.getCache(CACHECITYCAR);
        if(log.isDebugEnabled()){
            log.debug("cache获取城市车型"+cache);
            log.debug(string+":"+cache.get(string));
        }
        return cache.get(string);
    }

    /**
     * Requires a registered enterprise client id, sends "clientKey|time" as encodeKey together
     * with its salted MD5, and on success stores today's date, the three city maps and the access
     * token in AppContext. An error reply raises a localized BusinessException and leaves the
     * cache unchanged.
     */
    private void putCacheCar() throws BusinessException {
        if (StringUtils.isEmpty(DidicarUtil.getEnterpriseClientId())) {
            throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.unregister.error"));
        }
        
        String clientKey = DidicarUtil.getEnterpriseClientId();
        //编号|当前时间戳加盐后进行MD5加密验证
        String sign = "",time = "";
        time = String.valueOf(new Date().getTime());
        // The key now includes the timestamp, and that same text is both signed and sent as
        // encodeKey.
        clientKey = clientKey + "|" + time;
        try {
            sign = SignKey.getMD5((clientKey+"<SIGN_SALT>").getBytes("UTF-8"));
            String  content = "encodeKey="+clientKey+"&sign="+sign;
            String url = cloudUrl + "/car/getCityAndCar";
            String jsonString = null;
            jsonString = DidicarUtil.sendHttpRequest(content, url);
            log.info("获取城市和城市车型:"+jsonString);
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(jsonString);
            String error = map.get("errmsg") == null ? null : map.get("errmsg").toString();
            if (error == null) {
                log.error("解析云服务器数据错误！");
                throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9900"));
            }else if(error.equals("success")){
                map.remove("errmsg");
                log.info("城市缓存的日期");
                AppContext.putCache(CACHECARDATE, DateUtil.getDate());
                AppContext.putCache(CACHECITYCAR, map.get("cacheCityCar"));
                AppContext.putCache(CACHEQUICKCARCITY, map.get("quickCarCity"));
                AppContext.putCache(CACHESPECIALCARCITY, map.get("specialCarCity"));
                AppContext.putCache(CACHETOKEN,map.get("accessToken"));
            }else{
                throw new BusinessException(msgMap.get(error) == null ? map.get("errmsg").toString() : ResourceUtil.getString(msgMap.get(error)));
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public String getCarCity(boolean flag) throws BusinessException {
        Map<String, Map<String, Object>> map = new HashMap<String, Map<String,Object>>();
        if(flag){
            map = (Map<String, Map<String, Object>>) AppContext.getCache(CACHEQUICKCARCITY);
        }else {
            map = (Map<String, Map<String, Object>>) AppContext.getCache(CACHESPECIALCARCITY);
        }
        String[] strings = {"A,B,C,D,E", "F,G,H,I,J", "K,L,M,N,O", "P,Q,R,S,T", "U,V,W,X,Y,Z"};
        List<List<Map<String, String>>> citys = new ArrayList<List<Map<String,String>>>();
        Sort sort = new Sort();
        for (String string : strings) {
            List<Map<String,String>> list = sort.sort(map, string);
            citys.add(list);
        }
        //json对象
        return JSONUtil.toJSONString(citys);
    }

    @Override
    public Map<String,Object> suggest(Map<String, String> param) throws BusinessException {
        if (StringUtils.isEmpty(DidicarUtil.getEnterpriseClientId())) {
            throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.unregister.error"));
        }
        String clientKey = DidicarUtil.getEnterpriseClientId();
        // The token comes from the daily cache, so getCityCar must have filled it first, or
        // toString on a missing entry throws NullPointerException.
        String accessToken = (AppContext.getCache(CACHETOKEN)).toString();
        String content = "";
        try {
            content = "city="+URLEncoder.encode(String.valueOf(param.get("city")), "UTF-8")+"&input="+URLEncoder.encode(String.valueOf(param.get("input")), "UTF-8")+"&clientKey="+clientKey+"&accessToken="+accessToken;
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
        }
        String url = cloudUrl + "/car/suggest";
        String jsonString = null;
        jsonString = DidicarUtil.sendHttpRequest(content, url);
        log.debug("地址联想返回结果："+jsonString);
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(jsonString);
        String error = map.get("errmsg").toString();
        if (error == null) {
            throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9900"));
        }else if(error.equals("SUCCESS")){
            return map;
        }else{
            log.info(msgMap.get(error));
            throw new BusinessException(msgMap.get(error) == null ? map.get("errmsg").toString() : ResourceUtil.getString(msgMap.get(error)));
        }
    }

    @Override
    public Map<String, Object> calculateprice(Map<String, String> param) throws BusinessException {
        if (StringUtils.isEmpty(DidicarUtil.getEnterpriseClientId())) {
            throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.unregister.error"));
        }
        String clientKey = DidicarUtil.getEnterpriseClientId();
        String accessToken = (AppContext.getCache(CACHETOKEN)).toString();
        param.put("clientKey", clientKey);
        param.put("accessToken", accessToken);
        log.info("获取token:"+(StringUtils.isEmpty(accessToken) ? "" : "******"));
        String content = "";
        try {
            content = "paramJson="+URLEncoder.encode(JSONUtil.toJSONString(param), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
        }
        String url = cloudUrl + "/car/calculateprice";
        String jsonString = null;
        jsonString = DidicarUtil.sendHttpRequest(content, url);
        log.debug("估计后返回结果："+jsonString);
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(jsonString);
        String error = map.get("errmsg").toString();
        if (error == null) {
            throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9900"));
        }else if(error.equals("SUCCESS")){
            return map;
        }else{
            throw new BusinessException(msgMap.get(error) == null ? map.get("errmsg").toString() : ResourceUtil.getString(msgMap.get(error)));
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> order(Map<String, Object> param) throws BusinessException {
        String clientKey = DidicarUtil.getEnterpriseClientId();
        String accessToken = (String)(AppContext.getCache(CACHETOKEN));
        User user = AppContext.getCurrentUser();
        Long deptId = -1L;
        String deppath = "0";
        Long accountid = user.getAccountId();
        Long memberId = user.getId();
        String userName = user.getName();
        //java后台判断部门是否存额度
        String role = param.get("role").toString();
        if(role.equals("account")){
            if(DidiConstants.IS_GROUP_CONTROL){//在集团版本才加入
                param.put("costDept", AppContext.getCurrentUser().getAccountId());
            }
        }else if(role.equals("dept")){
            List<Long> deptIds = DidicarUtil.getDeptCarAdminDeptId(user.getAccountId(),user.getId());
            if(CollectionUtils.isNotEmpty(deptIds)){
                //有多个就默认取第一个
                deppath = orgManager.getDepartmentById(deptIds.get(0)).getPath();
                deptId = deptIds.get(0);
                List<V3xOrgDepartment> parentUnits = orgManager.getAllParentDepartments(deptIds.get(0));
                if(CollectionUtils.isEmpty(parentUnits)){
                    param.put("costDept",deptIds.get(0));
                }else{
                    Long costDeptId = parentUnits.get(0).getId();
                    log.info("父部门： "+parentUnits.get(0).getName()+" "+parentUnits.get(0).getPath()+" "+costDeptId);
                    param.put("costDept", costDeptId);
                }
            }
            log.info("部门用车管理员管理的部门id:"+param.get("costDept"));
        }
        // Both amounts are compared as doubles, and values that cannot be parsed count as 0, e.g.
        // money "50.00" and price "62.5" reject the order, while a missing price ("null") passes.
        // Without a costDept no balance check runs.
        if(param.get("costDept") != null){
            // costDept may hold an account id or a department id; it is converted through its
            // text, and a non-numeric value becomes 0.
            Long availableM = NumberUtils.toLong(String.valueOf(param.get("costDept")));
            String money = DidicarUtil.getAvailableMoney(availableM);
            String price = String.valueOf(param.get("estimatePrice"));
            if(NumberUtils.toDouble(money) < NumberUtils.toDouble(price)){
                throw new BusinessException(ResourceUtil.getString("didicar.callcar.money.enough"));
            }
        }

        // Values the caller sent under these keys are replaced; deptid stays -1 and path "0"
        // unless the dept role found a managed department.
        param.remove("role");
        param.put("clientKey", clientKey);
        param.put("accessToken", accessToken);
        param.put("deptName", "");//部分参数在这里永远是空
        param.put("memberid", memberId);
        param.put("deptid", deptId);
        param.put("accountid", accountid);
        param.put("path", deppath);
        param.put("userName", userName);
        
        String content = "";
        try {
            content = "paramJson="+URLEncoder.encode(JSONUtil.toJSONString(param), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
        }
        String url = cloudUrl + "/car/order";
        String jsonString = DidicarUtil.sendHttpRequest(content,url);
        log.info("叫车云端返回结果："+jsonString);

        Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(jsonString);
        String error = map.get("errmsg").toString();
        // Only an exact "SUCCESS" passes, and the whole reply map is returned to the caller.
        if (error == null) {
            throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9900"));
        }else if(error.equals("SUCCESS")){

        }else{
            throw new BusinessException(msgMap.get(error) == null ? map.get("errmsg").toString() : ResourceUtil.getString(msgMap.get(error)));
        }
        return map;
    }
    @Override
    public Map<String, Object> userlimit(Map<String, Object> param) throws BusinessException {
        String sign = "",time = "";
        String  content = "";
        time = String.valueOf(new Date().getTime());
        //编号|当前时间戳加盐
        Long memberId = AppContext.getCurrentUser().getId();
        log.info("memberId:"+memberId);
        //取出用户所在的部门或公司信息
        Long deptid = AppContext.getCurrentUser().getDepartmentId();
        String path = orgManager.getDepartmentById(deptid).getPath();
        Long accountid = AppContext.getCurrentUser().getAccountId();
        try {
            sign = SignKey.getMD5((memberId + "|"+time+"<SIGN_SALT>").getBytes("UTF-8"));
            // path is appended without URL encoding, unlike the values in the other request
            // bodies.
            content = "memberid=" + memberId + "|" + time + "&sign="+sign+"&deptid="+deptid+"&accountid="+accountid+"&path="+path;
            String url = cloudUrl + "/car/userlimit";
            String result = DidicarUtil.sendHttpRequest(content, url);
            log.info("请求云端用户使用金额返回结果："+result);
            Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(result);
            if (null != map.get("monthTotal")) {
                return map;
            } else {
                log.error(map.get("errmsg"));
                throw new BusinessException(map.get("errmsg").toString());
            }
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }
    @Override
    public Map<String, Object> cancelOrder(Map<String, Object> param) throws BusinessException{
        return DidicarUtil.requestDiDiService(param, msgMap, "/car/cancel");
    }
    @Override
    public Map<String, Object> requestOrder(Map<String, Object> param) throws BusinessException {
        return DidicarUtil.requestDiDiService(param, msgMap, "/car/getOrderDetail");
    }

}
