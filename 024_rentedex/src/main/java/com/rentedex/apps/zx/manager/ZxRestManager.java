package com.rentedex.apps.zx.manager;

import com.rentedex.apps.addressbook.webmodel.AddressBookObject;
import com.rentedex.apps.zx.models.UcOrgMember;
import com.rentedex.apps.zx.models.UcOrgUnit;
import com.rentedex.apps.zx.models.ZxCodeResult;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Member ids are String in most methods but Long in peopleCard, getunitinfo, judgeAdmin,
 * getGroupInfoForSimple, ssoToA8 and searchBusinessMember. Group ids are String in getGroupInfo
 * and getGroupInfoForSimple and Long elsewhere. Callers must convert to match each signature.
 */
public interface ZxRestManager {

    /**
     * 融云在线验证
     * 
     * 
     * @param memberId
     * 成员id
     * @return 是否在线
     */
    public Boolean ucOnlineCheck(final String memberId);

    /**
     * Takes a login name and gives back a String, the same type as the memberId parameters in most
     * methods here.
     */
    public String getMemberId(String loginName);
    
    /**
     * 获取地址本配置信息
     * @return
     * @throws BusinessException
     */
    public Map getSystemConfig() throws BusinessException;

    /**
     * 获取融云绑定信息
     * 
     * 
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public String getRongToken(final String memberId) throws BusinessException;

    /**
     * 获取成员中文，英文姓名等
     * 
     * 
     * @param memberId
     * @return 成员UC信息
     * @throws BusinessException
     */
    public UcOrgMember getUcOrgMembers(final String memberId) throws BusinessException;

    /**
     * 获取Appkey
     * 
     * 
     * @return
     * @throws BusinessException
     */
    public String getAppKey() throws BusinessException;

    /**
     * 获取是否有短信指标
     * 
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> getSmsRequired(String memberId) throws BusinessException;

    /**
     * 发送短信
     * 
     * 
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> sendSms(String memberId) throws BusinessException;

    /**
     * 
     * @param memberId
     *            参数memberId
     * @param searchAccountId
     *            参数searchAccountId
     * @return AddressBookObject
     * @throws BusinessException
     *             异常
     */
    @SuppressWarnings("rawtypes")
	public AddressBookObject accounts(String memberId, Long searchAccountId) throws BusinessException;

    /**
     * 
     * @param memberId
     *            参数
     * @param accountId
     *            参数accountId
     * @return Map
     * @throws BusinessException
     *             异常
     */
    public Map<String, Object> childAccounts(String memberId, Long accountId) throws BusinessException;

    /**
     * 
     * @param memberId
     *            参数
     * @param accountId
     *            参数
     * @return Map
     * @throws BusinessException
     *             异常
     */
    public Map<String, Object> firstDepts(String memberId, Long accountId) throws BusinessException;

    /**
     * 所有部门
     * @param memberId
     * @param accountId
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> allDepts(String memberId, Long accountId) throws BusinessException;
    
    /**
     * 
     * @param memberId
     *            参数
     * @param deptId
     *            参数
     * @return AddressBookObject
     * @throws BusinessException
     *             异常
     */
    @SuppressWarnings("rawtypes")
	public AddressBookObject subDepts(String memberId, Long deptId) throws BusinessException;
    
    /**
     * Unlike subDepts, this returns a plain Map rather than an AddressBookObject.
     */
    public Map<String, Object> subDeptInfo(String memberId, Long deptId) throws BusinessException;

    /**
     * 
     * @param memberId
     *            参数1
     * @param searchId
     *            参数searchId
     * @param param
     * 
     * @return Map
     * @throws BusinessException
     *             异常
     */

    public Map<String, Object> peopleCard(Long memberId, Long searchId, Map<String, String> param)
            throws BusinessException;

    /**
     * 
     * @param memberId
     *            参数1
     * @param unitId
     *            参数unitId
     * @return UcOrgUnit
     * @throws BusinessException
     *             异常
     */

    public UcOrgUnit getunitinfo(Long memberId, Long unitId) throws BusinessException;

    /**
     * 获取我加入的群组
     * 
     * @param uid
     *            uid
     * @return 群组信息
     * @throws BusinessException
     *             异常
     */
    public Map<String, Object> myGroups(String uid) throws BusinessException;

    /**
     * 获取群信息
     * 
     * @param groupId
     *            群组id
     * @return 群信息
     * @throws BusinessException
     *             异常
     */
    public Map<String, Object> getGroupInfo(String groupId) throws BusinessException;

    /**
     * 获取群组文件列表
     * 
     * @param groupId
     *            群组id
     * @param type
     *            文件类型
     * @param orderBy
     *            排序方式
     * @param memberId
     *            成员id
     * @return List<Map<String, String>>
     */
    public List<Map<String, String>> getGroupFile(Long groupId, Integer type, String orderBy, String memberId);

    /**
     * 删除群组文件
     * 
     * @param fileId
     *            文件id
     * @param type
     *            文件类型
     * @param memberId
     *            成员id
     * @throws BusinessException
     *             异常
     * @return 信息字符串
     */
    public String deleteGroupFile(Long fileId, String type, String memberId) throws BusinessException;

    /**
     * 查询群组，跟普通群组一样
     * 
     * @param groupId
     *            群组id
     * @param keyword
     *            关键字
     * @param memberId
     *            成员id
     * @param token
     *            token加密字符串
     * @param scope
     *            scope
     * @return 参数
     * @throws BusinessException
     *             异常
     */
    public Map<String, Object> searchMember(Long groupId, String keyword, String memberId, String token, String scope)
            throws BusinessException;

    /**
     * Whether the file is an attachment that the member may download: a group's file only for the group's members.
     */
    public boolean existGroupFile(Long fileId, Long memberId) throws BusinessException;

    /**
     * 给流程使用的查询，只用查询群成员
     * 
     * @param groupId
     *            群组id
     * @param name
     *            名字
     * @param memberId
     *            成员id
     * @param token
     *            token
     * @return 返回
     * @throws BusinessException
     *             异常
     */
    public Map<String, Object> searchMemberOfGroupByName(Long groupId, String name, String memberId,
            String token) throws BusinessException;

    /**
     * currentPage is passed as text, not as a number.
     */
    public Map<String, Object> searchGroup(String searchName, String memberId, String userCode, String currentPage)
            throws BusinessException;

    /**
     * Takes the raw HttpServletRequest along with the caller's memberId and token as Strings. flag
     * is a bare boolean.
     */
    public Map<String, Object> updateFile(HttpServletRequest req, Long groupId, String isParamter, String fileId,
            String ext, String clientType, String clientVersion, String memberId, String token, boolean flag)
            throws BusinessException;

    /**
     * @param memberId
     *            成员id
     * @param clientType
     *            客户端类型
     * @return 返回
     */
    public Map<String, Object> getShortcutMenu(final String memberId, final String clientType)
            throws BusinessException;

    /**
     * Declared without public, but interface methods are public anyway. The same holds for
     * judgeAdmin, sendReminderMessage, setOnlineStatus and getMoblieMsgData.
     */
    Map<String, String> ucOnlineCheckForMap(final String memberId);

    /**
     * Returns a Boolean object, so an implementation may return null as well as true or false.
     */
    public Boolean checkGroupFile(Long groupId, String fileId, String memberId) throws BusinessException;

    Boolean judgeAdmin(Long memberId);

    public Map<String, Object> getGroupInfoForSimple(String groupId, Long memberId) throws BusinessException;

    public void ucOfflineCheck(String memberId);

    /**
     * Same parameters as getGroupFile, but returns one Map instead of a list of maps.
     */
    public Map<String, Object> getGroupFiles(Long groupId, Integer type, String orderBy, String memberId);

    /**
     * Identifies the caller by userCode rather than memberId.
     */
    public Boolean checkFile(Long fileId, String userCode) throws BusinessException;
    
    /**
     * 
     * 单点登陆
     * @param request
     * @param response
     * @param memberId 
     * 
     */
    public ZxCodeResult ssoToA8(HttpServletRequest request, HttpServletResponse response, final Long memberId) throws BusinessException;

    Boolean sendReminderMessage(List<CtpAffair> affairs, User user);

    void setOnlineStatus(String memberId);

    /**
     * All six arguments, msgTime included, are passed as Strings.
     */
    public String recallMessage(String msgTime, String msgSend, String uid, String toUserType, String toid,
            String messageUId);
    
    Map<String,String> getMoblieMsgData(String memberId);
    
    /**
     * 查询部门外ZX业务用户
     * @param groupId
     * @param keyword
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> searchBusinessMember(Long groupId, String keyword, Long memberId) throws BusinessException;
}
