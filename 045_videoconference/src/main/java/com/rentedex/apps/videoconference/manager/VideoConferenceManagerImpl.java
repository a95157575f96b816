/*
 * Connects local organization members and meetings to an outside video conference service through
 * a driver class that is loaded by name in init(). init() must run first. It reads the driver
 * class name from config, creates the VideoconferenceAPI instance and sets isInit. Every meeting
 * or member call throws videoconference.driver.error if no driver was created. Member sync stores
 * GuidMapper entries whose category is a prefix such as "member.videoConf" plus the driver name,
 * pairing each local member id with a remote user id and a password. Failures become
 * BusinessException keyed by the driver's state, prefixed with the driver name when the driver
 * asks for i18n cover.
 */
package com.rentedex.apps.videoconference.manager;

import com.rentedex.apps.videoconference.VideoConferenceInitializer;
import com.rentedex.apps.videoconference.api.VideoconferenceAPI;
import com.rentedex.apps.videoconference.bean.VideoBean;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.apps.videoconference.util.VideoContants;
import com.rentedex.apps.videoconference.util.VideoResult;
import com.rentedex.apps.videoconference.util.VideoUtils;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 视频管理类具体实现类
 */
public class VideoConferenceManagerImpl implements VideoConferenceManager {

    private static Log log = LogFactory.getLog(VideoConferenceManagerImpl.class);

    private GuidMapper guidMapper;

    private OrgManager orgManager;

    /**
     * Fully qualified driver class name read in init(). It also serves as the prefix of
     * driver-specific error keys and the suffix of every GuidMapper category, so mappings stored
     * under one driver are not found after switching to another.
     */
    private String driver;

    /**
     * Set to true only after the driver is created and its init returns normally; isInit() also
     * reports false whenever api is null.
     */
    private boolean isInit;

    /**
     * Stays null if the driver class can't be loaded or created; it can be non-null while isInit
     * is false if api.init throws.
     */
    private VideoconferenceAPI api;


    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    /**
     * 初始化具体的驱动及加载配置信息
     */
    @SuppressWarnings("unchecked")
    @Override
    public void init() {
        log.info("video 视频管理器初始化开始");
        // Reset first so that a repeated init which fails leaves the manager reported as not
        // initialized.
        isInit = false;
        try {
            driver = VideoConferenceConfig.getProperty(VideoContants.VIDEO_DRIVER_CLASS_NAME);
            // newInstance needs a public no-arg constructor; a null or unknown class name throws
            // here and is caught below.
            api = (VideoconferenceAPI) Class.forName(driver).newInstance();
            api.init(VideoConferenceConfig.getVideoParams());
            isInit = true;
        } catch (Exception e) {
            // Errors are only logged, so callers see the failure through isInit() or the
            // driver.error exceptions thrown by the other methods.
            log.error("视频管理器初始化失败：" + e.getMessage());
        }
    }


    /**
     * 获取当前使用的视频驱动
     */
    @Override
    public String getVideoConfType() {
        return driver;
    }

    /**
     * 从缓存中获取会议主服务器列表（服务器名称及别名）
     */
    @Override
    public String[][] getMeetingServerList() {
        // Returns null when multiple master servers are disabled or when the cache holds no list
        // or an empty one.
        if (VideoConferenceConfig.MULTIPLE_MASTER_SERVER_ENABLE) {// 启用了多会议主服务器的情况
            CacheAccessable factory = CacheFactory.getInstance(VideoConferenceInitializer.class);
            CacheMap<String, LinkedList<Map<String, String>>> meetingServerListcache =
                    factory.getMap("meetingServerList");
            @SuppressWarnings("unchecked")
            List<Map<String, String>> meetingServerList = (List<Map<String, String>>) meetingServerListcache
                    .get("meetingServerList");
            if (meetingServerList != null && !meetingServerList.isEmpty()) {
                // Each row is {serverName, serverNickName}; for example, two cached servers give a
                // 2x2 array.
                String ids[][] = new String[meetingServerList.size()][2];
                for (int i = 0; i < meetingServerList.size(); i++) {
                    ids[i][0] = meetingServerList.get(i).get("serverName");
                    ids[i][1] = meetingServerList.get(i).get("serverNickName");
                }
                return ids;
            }
        }
        return null;
    }

    /**
     * 创建视频会议
     * <p/>
     * 返回值有两个，第一个是压缩后的会议信息JSON，第二个是会议key（无则为会议ID）
     */
    private String[] createVideoConference(Map<String, Object> params) throws Exception {
        if (api == null) {
            throw new BusinessException("videoconference.driver.error");
        }
        String[] result = new String[2];
        VideoResult vr = null;
        vr = api.createVideoConference(params);// 创建视频会议
        if (vr.isSuccess()) {
            String conferenceId = vr.getParamMap().get("conferenceId").toString();
            // confKey falls back to conferenceId, so a driver that returns only conferenceId 42
            // yields {compacted json, "42"}.
            String confKey = vr.getParamMap().get("confKey") != null ? vr.getParamMap().get("confKey").toString() : conferenceId;
            // A missing ConfJson becomes an empty string before compaction.
            String ConfJson = vr.getParamMap().get("ConfJson") != null ? vr.getParamMap().get("ConfJson").toString() : "";
            ConfJson = VideoUtils.compactString(ConfJson);
            result[0] = ConfJson;// 会议信息
            result[1] = confKey;// 会议key
            return result;
        }
        // With i18n cover the message key is the driver class name, a dot and the state, so each
        // driver can carry its own texts; otherwise the raw state is the key.
        if (api.needi18nCover()) {
            throw new BusinessException(driver + "." + vr.getState());
        }
        throw new BusinessException(vr.getState());
    }

    /**
     * 校验密码的格式要求，不能包含尖括号
     */
    private boolean validataPwd(String pwd) {
        // True only when neither '<' nor '>' occurs anywhere in the string.
        if (pwd.indexOf("<") == -1 && pwd.indexOf(">") == -1) {
            return true;
        }
        return false;
    }

    /**
     * 根据操作类型创建、修改或删除视频会议
     *
     * @see VideoBean
     */
    @Override
    public String[] preVideoConference(VideoBean bean) throws Exception {
        if (api == null) {
            throw new BusinessException("videoconference.driver.error");
        }
        // Drivers that sync users need the creator's remote user id from the member mapping. A
        // missing createUser is looked up as id 0, and an unmapped creator aborts with
        // videoconference.user.create before anything is sent.
        if (api.needSynUser()) {
            /*
             * 在调用创建视频会议，需预先注册用户，即代表人员与用户相关联
             */
            User createUser = bean.getParameters().get("createUser") != null ? (User) bean.getParameters().get("createUser") : null;
            long createUserId = createUser != null ? createUser.getId() : 0l;
            String userId = guidMapper.getGuid(createUserId, "member.videoConf" + getVideoConfType());
            if (StringUtils.isBlank(userId)) {
                throw new BusinessException("videoconference.user.create");
            }
            bean.getParameters().put("userId", userId);
        }
        // An absent password is treated as an empty string before encoding.
        String pwd = bean.getParameters().get("password") != null ? bean.getParameters().get("password").toString() : "";
        // RedSS驱动以当前用户登录名作为密码
        if (VideoConferenceConfig.useDriver("com.rentedex.apps.videoconference.Driver.RedSSDriver")) {
            // Requires a current user on this thread; any password supplied in the bean is
            // discarded.
            pwd = api.encodePassword(CurrentUser.get().getLoginName());
        }
        else
            pwd = api.encodePassword(pwd);
        if (VideoConferenceConfig.useDriver("com.rentedex.apps.videoconference.Driver.QuanShiDriver")
                || VideoConferenceConfig.useDriver("com.rentedex.apps.videoconference.Driver.SuiRuiDriver")) {
            // The check runs on the value that encodePassword returned, not on the raw input.
            if (!validataPwd(pwd)) {
                throw new BusinessException("videoconference.pwd.errorInput");
            }
        }
        // Overwrites the original parameter, so every driver call below receives the encoded form.
        bean.getParameters().put("password", pwd);
        VideoResult vr = null;
        // Only ADD, or an EDIT that falls back to creation, returns the {json, key} pair; a
        // successful EDIT or DELETE returns null.
        if ("ADD".equals(bean.getOperation())) {
            return createVideoConference(bean.getParameters());
        } else if ("EDIT".equals(bean.getOperation())) {// 修改失败且状态为0x0600001时，改用创建方式提交
            vr = api.updateVideoConference(bean.getParameters());
            if (!vr.isSuccess() && "0x0600001".equals(vr.getState())) {
                return createVideoConference(bean.getParameters());
            }
        } else if ("DELETE".equals(bean.getOperation())) {
            vr = api.deleteVideoConference(bean.getParameters());
        }
        // Failure keys follow the same driver-prefix scheme as createVideoConference.
        if (!vr.isSuccess()) {
            if (api.needi18nCover()) {
                throw new BusinessException(driver + "." + vr.getState());
            }
            throw new BusinessException(vr.getState());
        }
        return null;
    }

    /**
     * 开始一个会议
     */
    @Override
    public Map<String, Object> startVideoConference(Map<String, Object> paramMap) throws Exception {
        if (api == null) {
            throw new BusinessException("videoconference.driver.error");
        }
        // On success the driver's parameter map is returned as is; which entries it holds is up to
        // the driver.
        VideoResult vr = api.startVideoConference(paramMap);
        if (vr.isSuccess()) {
            return vr.getParamMap();
        }
        if (api.needi18nCover()) {
            throw new BusinessException(driver + "." + vr.getState());
        }
        throw new BusinessException(vr.getState());
    }

    /**
     * 加入视频会议
     */
    @Override
    public Map<String, Object> joinVideoConference(Map<String, Object> paramMap) throws Exception {
        if (api == null) {
            throw new BusinessException("videoconference.driver.error");
        }
        // Same success and error handling as startVideoConference, using the driver's join call.
        VideoResult vr = api.JoinVideoConference(paramMap);
        if (vr.isSuccess()) {
            return vr.getParamMap();
        }
        if (api.needi18nCover()) {
            throw new BusinessException(driver + "." + vr.getState());
        }
        throw new BusinessException(vr.getState());
    }

    /**
     * 批量同步人员到视频系统
     */
    @Override
    public void synMembers(List<V3xOrgMember> members) throws Exception {
        if (api == null) {
            throw new BusinessException("videoconference.driver.error");
        }
        // Drivers without user sync reject the call with their driver-specific UserSyn.error key.
        if (!api.needSynUser()) {
            throw new BusinessException(driver + ".UserSyn.error");
        }
        if (members != null && members.size() > 0) {
            for (V3xOrgMember member : members) {
                try {
                    // Each member is added on its own. A failure is logged and skipped so one bad
                    // member doesn't stop the batch, and the caller is not told how many failed.
                    addMember(member);
                } catch (Exception e) {
                    log.error("同步人员失败,名称：" + member.getName() + ",id:" + member.getId());
                }
            }
        }
    }

    /**
     * 添加人员到视频系统
     */
    @Override
    public String addMember(V3xOrgMember member) throws Exception {
        if (api == null) {
            throw new BusinessException("videoconference.driver.error");
        }
        // The starting password is the encoded login name; the driver may return its own password,
        // which then replaces it in the mapping.
        String pwd = api.encodePassword(member.getLoginName());
        VideoResult vr = api.addMember(member, pwd, "1");
        if (vr.isSuccess()) {
            String user_id = vr.getParamMap().get("userId").toString();
            String password = vr.getParamMap().get("passwd") != null ? vr.getParamMap().get("passwd").toString() : pwd;// 部分视频接口会返回密码
            // Both entries go under the active driver's categories, which preVideoConference,
            // UpdateMember, DeleteMember and asynchronism read back.
            guidMapper.map(member.getId(), user_id, "member.videoConf" + getVideoConfType());// 用户账号
            guidMapper.map(member.getId(), password, "member.pwd.videoConf" + getVideoConfType());// 用户密码
            return user_id;
        }
        if (!api.userIsDel()) {// 第三方系统未真正删除用户时，尝试重新启用已删除的用户
            String userId = guidMapper.getGuid(member.getId(), "member.delete.videoConf" + getVideoConfType());
            String password = guidMapper.getGuid(member.getId(), "member.pwd.delete.videoConf" + getVideoConfType());
            // Re-enabling is tried only when DeleteMember parked an id for this member. On success
            // the parked password moves back with the id and both parked entries are removed.
            if (StringUtils.isNotBlank(userId)) {
                VideoResult enableResult = api.enableMember(member, userId);
                if (enableResult.isSuccess()) {
                    guidMapper.map(member.getId(), userId, "member.videoConf" + getVideoConfType());// 用户账号
                    guidMapper.map(member.getId(), password, "member.pwd.videoConf" + getVideoConfType());// 用户密码
                    guidMapper.remove(member.getId(), userId, "member.delete.videoConf" + getVideoConfType());
                    guidMapper.remove(member.getId(), password, "member.pwd.delete.videoConf" + getVideoConfType());
                    return userId;
                }
                // A failed re-enable reports the enable result's state, not the original add
                // failure.
                if (api.needi18nCover()) {
                    throw new BusinessException(driver + "." + enableResult.getState());
                }
                throw new BusinessException(enableResult.getState());
            }
        }
        // Reached when no parked id exists or the driver deletes users for real; the original add
        // failure is reported.
        if (api.needi18nCover()) {
            throw new BusinessException(driver + "." + vr.getState());
        }
        throw new BusinessException(vr.getState());
    }

    /**
     * 修改人员到视频系统
     */
    @Override
    public void UpdateMember(V3xOrgMember member) throws Exception {
        if (api == null) {
            throw new BusinessException("videoconference.driver.error");
        }
        // Members that were never synced have no mapping and are skipped without error.
        String userId = guidMapper.getGuid(member.getId(), "member.videoConf" + getVideoConfType());
        if (StringUtils.isNotBlank(userId)) {
            VideoResult vr = api.updateMember(member, userId);
            if (!vr.isSuccess()) {
                if (api.needi18nCover()) {
                    throw new BusinessException(driver + "." + vr.getState());
                }
                throw new BusinessException(vr.getState());
            }
        }
    }

    /**
     * 从视频系统删除人员
     */
    @Override
    public void DeleteMember(V3xOrgMember member) throws Exception {
        if (api == null) {
            throw new BusinessException("videoconference.driver.error");
        }
        String userId = guidMapper.getGuid(member.getId(), "member.videoConf" + getVideoConfType());
        String password = guidMapper.getGuid(member.getId(), "member.pwd.videoConf" + getVideoConfType());
        if (StringUtils.isNotBlank(userId)) {
            // The remote delete must succeed before any mapping changes, so a failure leaves the
            // member still mapped.
            VideoResult vr = api.deleteMember(member, userId);
            if (!vr.isSuccess()) {
                if (api.needi18nCover()) {
                    throw new BusinessException(driver + "." + vr.getState());
                }
                throw new BusinessException(vr.getState());
            }
            if (!api.userIsDel()) {// 第三方系统未真正删除用户时，记录已删除用户的映射以便重新启用
                guidMapper.map(member.getId(), userId, "member.delete.videoConf" + getVideoConfType());// 用户账号
                guidMapper.map(member.getId(), password, "member.pwd.delete.videoConf" + getVideoConfType());// 用户密码
            }
            // Active mappings are removed after every successful remote delete, so the member
            // looks unsynced and a later addMember adds it again or re-enables it.
            guidMapper.remove(member.getId(), userId, "member.videoConf" + getVideoConfType());
            guidMapper.remove(member.getId(), password, "member.pwd.videoConf" + getVideoConfType());
        }
    }

    /**
     * 获取所有已经同步的人员id
     */
    @Override
    public Map<String, Long> getMemberIds() {
        // Values are local member ids, which asynchronism relies on when it collects members to
        // delete.
        Map<String, Long> ms = guidMapper.getAllGuid("member.videoConf" + getVideoConfType());
        return ms;
    }

    /**
     * 同步人员到视频服务器，根据输入的参数来
     */
    @Override
    public String asynchronism(String memberIds) throws Exception {
        // Unlike synMembers, problems come back here as localized message text instead of
        // exceptions.
        if (api == null) {
            return ResourceUtil.getString("videoconference.driver.error");
        }
        if (!api.needSynUser()) {
            return ResourceUtil.getString(driver + ".UserSyn.error");
        }
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        V3xOrgMember member = null;
        Map<String, Long> ms = guidMapper.getAllGuid("member.videoConf" + getVideoConfType());
        // delMembers starts as every mapped member id. Ids of input members found in the
        // organization are removed from it below, and whatever remains is deleted remotely, so
        // memberIds is the full wanted set. For example, mapped {1,2,3} and input "2,4" add 4,
        // keep 2 and delete 1 and 3.
        Collection<Long> delMembers = ms.values();
        // A blank memberIds leaves members empty, so every mapped member that still has an
        // organization record is deleted.
        if (StringUtils.isNotBlank(memberIds)) {
            if (memberIds.indexOf(",") != -1) {
                // Blank pieces, as in "1,,2", are skipped; a non-numeric piece throws
                // NumberFormatException out of this method.
                String[] ids = memberIds.split(",");
                for (String id : ids) {
                    if (StringUtils.isNotBlank(id)) {
                        member = orgManager.getMemberById(Long.valueOf(id));
                        if (member != null) {
                            members.add(member);
                        }
                    }
                }
            } else {
                member = orgManager.getMemberById(Long.valueOf(memberIds));
                if (member != null) {
                    members.add(member);
                }
            }
        }
        String userId = "";
        String resultMsg = "";
        for (V3xOrgMember m : members) {
            delMembers.remove(m.getId());
            userId = guidMapper.getGuid(m.getId(), "member.videoConf" + getVideoConfType());
            // Members that are already mapped are left alone; no update is sent for them.
            if (StringUtils.isBlank(userId)) {
                try {
                    addMember(m);
                } catch (Exception e) {
                    log.error("视频会议人员同步增加失败：" + m.getName() + ":" + e.getMessage());
                    // Failures are gathered as "name:message," pieces instead of stopping the
                    // sync.
                    resultMsg += m.getName() + ":" + e.getMessage() + ",";
                }
            }
        }
        for (Long id : delMembers) {
            member = orgManager.getMemberById(id);
            // Mapped ids with no organization record are skipped, and their mappings stay in
            // place.
            if (member == null) {
                continue;
            }
            try {
                DeleteMember(member);
            } catch (Exception e) {
                log.error("人员删除失败：" + member.getName() + ":" + e.getMessage());
                resultMsg += member.getName() + ":" + e.getMessage() + ",";
            }
        }
        if (StringUtils.isBlank(resultMsg)) {
            resultMsg = ResourceUtil.getString("videoconference.synchron.success");
        } else {
            // Drops the trailing comma from the last failure entry before adding the localized
            // failure prefix.
            resultMsg = resultMsg.substring(0, resultMsg.length() - 1);
            resultMsg = ResourceUtil.getString("videoconference.synchron.fail") + "," + resultMsg;
        }
        return resultMsg;
    }

    /**
     * 使用v3x 部门或单位 id 查找所在部门或单位下的人员
     * <p/>
     * param type 是 部门或单位（Department或者Account）
     *
     * @return List<Map<String, Object>>
     */
    @Override
    public List<Map<String, Object>> getMembersByDepartmentId(String AccountId, String type) throws BusinessException {
        // A blank id returns null. An unrecognized type also returns null, because objs is only
        // created for "Department" or "Account".
        if (StringUtils.isBlank(AccountId)) {
            return null;
        }
        List<Map<String, Object>> objs = null;
        List<V3xOrgMember> Members = null;
        if ("Department".equals(type)) {
            objs = new ArrayList<Map<String, Object>>();
            Members = orgManager.getMembersByDepartment(Long.valueOf(AccountId), false);
        } else if ("Account".equals(type)) {
            objs = new ArrayList<Map<String, Object>>();
            Members = orgManager.getAllMembersWithOutConcurrent(Long.valueOf(AccountId));
        }
        if (Members != null && Members.size() > 0) {
            for (V3xOrgMember member : Members) {
                // Each entry carries only the member id and name.
                Map<String, Object> obj = new HashMap<String, Object>();
                obj.put("id", member.getId());
                obj.put("name", member.getName());
                objs.add(obj);
            }
        }
        return objs;
    }

    /**
     * 使用v3x 部门或单位 id和人员姓名 查找所在部门或单位下的人员
     * <p/>
     * param type 是 部门或单位（Department或者Account）
     *
     * @return List<Map<String, Object>>
     */

    @Override
    public List<Map<String, Object>> getMembersByName(String name, String AccountId, String type) throws NumberFormatException,
            BusinessException {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        List<Map<String, Object>> objs = null;
        List<V3xOrgMember> Members = null;
        // With no type or no id, the search covers the members returned for
        // V3xOrgEntity.VIRTUAL_ACCOUNT_ID, and the id is not parsed.
        if (StringUtils.isBlank(type) || StringUtils.isBlank(AccountId)) {
            objs = new ArrayList<Map<String, Object>>();
            Members = orgManager.getAllMembers(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        } else if ("Department".equals(type)) {
            objs = new ArrayList<Map<String, Object>>();
            Members = orgManager.getMembersByDepartment(Long.valueOf(AccountId), false);
        } else if ("Account".equals(type)) {
            objs = new ArrayList<Map<String, Object>>();
            Members = orgManager.getAllMembersWithOutConcurrent(Long.valueOf(AccountId));
        }
        if (Members != null && Members.size() > 0) {
            for (V3xOrgMember member : Members) {
                // Case-sensitive substring match: "Li" matches "Li Wei" but not "li wei"; a
                // non-blank id is parsed with Long.valueOf and can throw NumberFormatException.
                if (member.getName().contains(name)) {
                    Map<String, Object> obj = new HashMap<String, Object>();
                    obj.put("id", member.getId());
                    obj.put("name", member.getName());
                    objs.add(obj);
                }
            }
        }
        return objs;
    }

    /**
     * 通过上级部门id，获得该部门下的组织结构树
     */
    @Override
    public String getUnitByPid(Map param) throws BusinessException {
        String id = param.get("id") != null ? param.get("id").toString() : null;
        List<Map<String, String>> ls = null;
        String jsons = "[]";
        if (StringUtils.isBlank(id)) {// 第一次获取组织结构树
            ls = new ArrayList<Map<String, String>>();
            V3xOrgAccount acc = orgManager.getRootAccount();
            // On the first call the root account is returned alone, with "-1" as its parent id.
            Map<String, String> m = VideoUtils.coverOrg(acc, "-1");
            ls.add(m);
        } else {// 非第一次获取组织结构树
            ls = new ArrayList<Map<String, String>>();
            List<V3xOrgAccount> accs = null;
            try {
                // If the child-account lookup throws, accs stays null and the child departments
                // are still looked up and added.
                accs = orgManager.getChildAccount(Long.valueOf(id), true);
            } catch (Exception e) {
            }
            List<V3xOrgDepartment> depts = orgManager.getChildDepartments(Long.valueOf(id), true);
            List<Map<String, String>> os = VideoUtils.coverOrgs(accs, id);
            List<Map<String, String>> ds = VideoUtils.coverDepts(depts, id);
            // Child accounts come before child departments in the returned array.
            ls.addAll(os);
            ls.addAll(ds);
        }
        if (ls != null) {
            // The list of maps is serialized by json-lib into a JSON array string.
            JSONArray js = new JSONArray();
            js.addAll(ls);
            jsons = js.toString();
        }
        return jsons;
    }

    /**
     * 加入视频会议是否需要密码
     */
    @Override
    public boolean needJoinPwd() {
        // Without a driver, joining never asks for a password.
        if (api == null) {
            return false;
        }
        return api.needJoinPwd();
    }

    /**
     * 是否需要将会议人员同步到第三方视频服务器
     */
    @Override
    public boolean needSynUser() {
        // Without a driver, no member sync is reported as needed.
        if (api == null) {
            return false;
        }
        return api.needSynUser();
    }


    /**
     * True only when a driver was created and its init completed without an exception.
     */
    @Override
    public boolean isInit() {
        if (api == null) {
            return false;
        }
        return this.isInit;
    }
}
