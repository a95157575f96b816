/*
 * Serves the HTTP endpoints of a chat client: directory lookups, group management, group files and
 * uploads, message helpers, small broadcast notices, login images, and pages that carry a chat
 * user into web pages of the main system. Most handlers read request parameters or a JSON body,
 * turn the uckey parameter into a member id through validateUckey, hand the work to one of the
 * injected managers, and write the answer as JSON straight to the response. Those handlers return
 * null so no view is rendered. The pierce handlers instead build a target link and return the
 * apps/zx/pierce view after pierceVerify runs the single sign-on call. Failures are mostly logged
 * and reported inside the JSON as a status or code rather than thrown.
 */
package com.rentedex.apps.zx.controller;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.rentedex.apps.zx.enums.AvatarType;
import com.rentedex.apps.zx.enums.GroupAuthEnum;
import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.apps.zx.enums.ZxEnums;
import com.rentedex.apps.zx.exception.ZxGroupException;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.manager.ZxRestManager;
import com.rentedex.apps.zx.manager.ZxRongManager;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.manager.file.ZxFileManager;
import com.rentedex.apps.zx.manager.groupauth.ZxGroupAuthManager;
import com.rentedex.apps.zx.manager.littlebroadcast.ZxLittleBroadcastManager;
import com.rentedex.apps.zx.manager.org.ZxOrgManager;
import com.rentedex.apps.zx.manager.ticket.ZxTicketManager;
import com.rentedex.apps.zx.models.ZxCodeResult;
import com.rentedex.apps.zx.po.ZxConfigItem;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.utils.ZxFlipUtils;
import com.rentedex.apps.zx.utils.ZxTimeStampUtils;
import com.rentedex.apps.zx.utils.ZxUtils;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.apps.zx.vo.littlebroadcast.ZxLittleBroadcastReceiverVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.fileupload.util.FileUploadUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.portal.sso.SSOTicketBean;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.system.manager.WaterMarkSettingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;

import www.rentedex.com.utils.json.JSONUtils;

/**
 * Most endpoints identify the caller only from the uckey request parameter, through validateUckey.
 * The path branch of pierce instead takes the member from an SSO ticket found in its encoded
 * parameters.
 */
@NeedlessCheckLogin
public class ZxRestController extends BaseController {

    private final static transient Log log = LogFactory.getLog(ZxRestController.class);
    /**
     * These managers are supplied through the setter methods below and are shared by all requests.
     * Apart from the static linkPropertiesMap, the handlers keep no other state in fields.
     */
    private ZxRestManager zxRestManager;
    private FileManager fileManager;
    private ZxRongManager zxRongManager;
    private ZxGroupManager zxGroupManager;
    private ZxGroupAuthManager zxGroupAuthManager;
    private ZxConfigManager zxConfigManager;
    private ZxTicketManager zxTicketManager;
    private ZxFileManager zxFileManager;
    private ZxLittleBroadcastManager zxLittleBroadcastManager;
    private WaterMarkSettingManager waterMarkSettingManager;
    private ZxOrgManager zxOrgManager;

    public void setZxOrgManager(ZxOrgManager zxOrgManager) {
        this.zxOrgManager = zxOrgManager;
    }

    /**
     * 设置 水印管理接口
     */
    public void setWaterMarkSettingManager(WaterMarkSettingManager waterMarkSettingManager) {
        this.waterMarkSettingManager = waterMarkSettingManager;
    }

    public void setZxLittleBroadcastManager(ZxLittleBroadcastManager zxLittleBroadcastManager) {
        this.zxLittleBroadcastManager = zxLittleBroadcastManager;
    }

    public void setZxRestManager(ZxRestManager zxRestManager) {
        this.zxRestManager = zxRestManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setZxRongManager(ZxRongManager zxRongManager) {
        this.zxRongManager = zxRongManager;
    }

    public void setZxGroupManager(ZxGroupManager zxGroupManager) {
        this.zxGroupManager = zxGroupManager;
    }


    public void setZxGroupAuthManager(ZxGroupAuthManager zxGroupAuthManager) {
        this.zxGroupAuthManager = zxGroupAuthManager;
    }

    public void setZxConfigManager(ZxConfigManager zxConfigManager) {
        this.zxConfigManager = zxConfigManager;
    }

    public void setZxTicketManager(ZxTicketManager zxTicketManager) {
        this.zxTicketManager = zxTicketManager;
    }

    public void setZxFileManager(ZxFileManager zxFileManager) {
        this.zxFileManager = zxFileManager;
    }

    /**
     * 代办类型
     */
    static Map<String, String> linkPropertiesMap = new HashMap();

    static {
        // Maps the numeric linkType sent to impierce to a key of the link table returned by
        // UserMessageUtil.getMessageLinkType(). Codes 1 and 2 share one key. A code missing here
        // yields a null key, and impierce answers with the invalid-link message whenever the link
        // it looks up is blank.
        linkPropertiesMap.put("1", "message.link.col.pending");
        linkPropertiesMap.put("2", "message.link.col.pending");
        linkPropertiesMap.put("5", "message.link.plan.send");
        linkPropertiesMap.put("6", "message.link.mt.send");
        linkPropertiesMap.put("7", "message.link.bul.alreadyauditing");
        linkPropertiesMap.put("8", "message.link.news.assessor.auditing");
        linkPropertiesMap.put("9", "message.link.bbs.open");
        linkPropertiesMap.put("10", "message.link.inq.alreadyauditing");
        linkPropertiesMap.put("42", "message.link.behavior.behavioranalysis");
    }

    /**
     * 测试IP
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView testIp(HttpServletRequest request, HttpServletResponse response) {
        // Writes through the three-argument outResult2, so the body is this map wrapped in a JSON
        // array holding the test, code and data entries. The data entry is the distribution load
        // type from the config manager. No uckey is checked here.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("test", "OK");
        result.put("code", 200);
        result.put("data", this.zxConfigManager.getDistLoadType());
        outResult2(response, result, null);
        return null;
    }

    /**
     * 接收用户的在线状态
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView online_status(HttpServletRequest request, HttpServletResponse response) {
        // Reads the whole body as UTF-8 text and joins lines without separators, so a body of a,
        // newline, b reaches the manager as ab. An empty body skips the manager call. Read or
        // manager errors are only logged. In every case the reply is the same one-object array
        // with test OK and code 200, written by outResult.
        BufferedReader br = null;
        InputStreamReader in = null;
        try {
            //以utf-8读取请求体
            in = new InputStreamReader(request.getInputStream(), "utf-8");
            //包装到缓冲流里
            br = new BufferedReader(in);
            //定义字符串变量
            String line;
            //定义缓冲变量
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            if (sb.length() > 0) {
                zxRestManager.setOnlineStatus(sb.toString());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("test", "OK");
        result.put("code", 200);
        outResult(response, result);
        return null;
    }

    public ModelAndView online_status2(HttpServletRequest request, HttpServletResponse response) {
        // Drains the request body the same way as online_status and answers with the same fixed
        // test/code array through outResult.
        BufferedReader br = null;
        InputStreamReader in = null;
        try {
            //以utf-8读取请求体
            in = new InputStreamReader(request.getInputStream(), "utf-8");
            //包装到缓冲流里
            br = new BufferedReader(in);
            //定义字符串变量
            String line;
            //定义缓冲变量
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("test", "OK");
        result.put("code", 200);
        outResult(response, result);
        return null;
    }

    /**
     * 判断用户是否为管理员
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView isAdmin(HttpServletRequest request, HttpServletResponse response) {
        // validateUckey runs before the try, so an invalid uckey throws IllegalArgumentException
        // out of the handler and nothing is written. A failure inside judgeAdmin keeps isAdmin
        // false and adds the exception under error. The reply is the one-object array built by
        // outResult.
        Map<String, Object> result = new HashMap();
        Long currentMemberId = validateUckey(request);
        Boolean isAdmin = false;
        try {
            isAdmin = zxRestManager.judgeAdmin(currentMemberId);
        } catch (Exception e) {
            result.put("error", e);
        }
        result.put("isAdmin", isAdmin);
        outResult(response, result);
        return null;
    }

    /**
     * 获取系统配置内容
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView systemConfig(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> result = new HashMap<String, Object>();
        outResult(response, result);
        return null;
    }

    /**
     * 获取Token
     * @param request 请求request
     * @param response 输出response
     */
    public ModelAndView getToken(HttpServletRequest request, HttpServletResponse response) {
        // On success the array holds online true, code 200 and the token fetched for the member id
        // as a string. Any failure, an invalid uckey included, leaves only the error entry, which
        // holds the exception.
        Map<String, Object> result = new HashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String rongToken = zxRestManager.getRongToken(currentMemberId.toString());
            result.put("online", "true");
            result.put("code", 200);
            result.put("token", rongToken);
        } catch (Exception e) {
            result.put("error", e);
        }
        outResult(response, result);
        return null;
    }

    public ModelAndView getmyself(HttpServletRequest request, HttpServletResponse response) {
        // Writes the manager's member data for the caller as plain JSON. On any failure, an
        // invalid uckey included, the failure is only logged and the body stays empty.
        try {
            Long currentMemberId = validateUckey(request);
            outResult2(response, zxRestManager.getUcOrgMembers(currentMemberId.toString()));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 修改用户在线状态
     */
    public ModelAndView updateOnlineState(HttpServletRequest request, HttpServletResponse response) {
        // Copies whatever map the online check returns for the raw uckey; validateUckey is not
        // called here. When the check throws, the reply becomes online false.
        Map<String, Object> paramete = new HashMap();
        try {
            String uckey = request.getParameter("uckey");
            paramete.putAll(zxRestManager.ucOnlineCheckForMap(uckey));
        } catch (Exception e) {
            paramete.put("online", "false");
            log.error(e.getMessage(), e);
        }
        outResult(response, paramete);
        return null;
    }

    /**
     * 退出登录
     */
    public ModelAndView logout(HttpServletRequest request, HttpServletResponse response) {
        // The reply is online false whether or not the offline call succeeded. Errors from that
        // call are only logged.
        Map<String, Object> paramete = new HashMap();
        try {
            String uckey = request.getParameter("uckey");
            zxRestManager.ucOfflineCheck(uckey);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        paramete.put("online", "false");
        outResult(response, paramete);
        return null;
    }

    /**
     * 判读是否要输入短信验证码
     */
    public ModelAndView smsrequired(HttpServletRequest request, HttpServletResponse response) {
        // validateUckey acts only as a gate here. Its member id is discarded, and the SMS-required
        // flag is looked up by the loginName parameter alone.
        Map<String, Object> result = new HashMap();
        try {
            validateUckey(request);
            String loginName = request.getParameter("loginName");
            result.putAll(zxRestManager.getSmsRequired(loginName));
        } catch (Exception e) {

            result.put("error", e);
        }
        outResult(response, result);
        return null;
    }

    /**
     * 发送短信验证码
     */
    public ModelAndView sendsms(HttpServletRequest request, HttpServletResponse response) {
        // No uckey is checked before sending. The manager's map is copied into the reply, or the
        // exception is put under error.
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            String loginName = request.getParameter("loginName");
            result.putAll(zxRestManager.sendSms(loginName));
        } catch (Exception e) {
            result.put("error", e);
        }
        outResult(response, result);
        return null;
    }

    /**
     * 获取单位列表
     * @param request  请求request
     * @param response 输出response
     */
    public ModelAndView accounts(HttpServletRequest request, HttpServletResponse response) {
        // validateUckey runs first inside the try. A blank supId writes nothing, which leaves an
        // empty response body. An invalid uckey is logged and also produces an empty body.
        String supId = request.getParameter("supId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(supId))
                outResult2(response, zxRestManager.accounts(supId, currentMemberId));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取兼职集团单位列表
     * @param request  请求request
     * @param response 输出response
     */
    public ModelAndView childAccounts(HttpServletRequest request, HttpServletResponse response) {
        // Follows the same pattern as accounts, but writes the JSON itself with a text/JavaScript
        // content type instead of calling outResult2. A blank supId writes nothing.
        String supId = request.getParameter("supId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(supId)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.childAccounts(supId, currentMemberId)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取第一级部门列表
     * @param request  请求request
     * @param response 输出response
     */
    public ModelAndView firstDepts(HttpServletRequest request, HttpServletResponse response) {
        // Returns the top-level departments of the unit named by unitId, as seen by the caller. A
        // blank unitId or an invalid uckey leaves the body empty.
        String unitId = request.getParameter("unitId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(unitId)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                response.setCharacterEncoding("utf-8");
                out.write(JSONUtil.toJSONString(zxRestManager.firstDepts(unitId, currentMemberId)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取所有的部门
     */
    public ModelAndView allDepts(HttpServletRequest request, HttpServletResponse response) {
        // Lists every department of the account given by accId for the caller. A blank accId
        // writes nothing.
        String accId = request.getParameter("accId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(accId)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.allDepts(accId, currentMemberId)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取部门的子部门
     */
    public ModelAndView subDepts(HttpServletRequest request, HttpServletResponse response) {
        // Lists the child departments of department pId. A blank pId or any failure leaves the
        // body empty.
        String pId = request.getParameter("pId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(pId)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.subDepts(pId, currentMemberId)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取部门的子部门的部门信息
     */
    public ModelAndView subDeptInfo(HttpServletRequest request, HttpServletResponse response) {
        // Returns the department details for dId through the manager. A blank dId writes nothing.
        String dId = request.getParameter("dId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(dId)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.subDeptInfo(dId, currentMemberId)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取用户的部门，部门的路径
     */
    public ModelAndView peopleCard(HttpServletRequest request, HttpServletResponse response) {
        // Only non-blank pId, dId and uId are put into the condition map, so the manager sees an
        // absent key rather than an empty value. For example, pId=5 with an empty dId gives a map
        // holding only pId=5. mId is required, and a non-numeric mId raises NumberFormatException,
        // which is logged with no output.
        String mId = request.getParameter("mId");
        String pId = request.getParameter("pId");
        String dId = request.getParameter("dId");
        String uId = request.getParameter("uId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(mId)) {
                final Map<String, String> condition = new HashMap<String, String>();
                if (StringUtils.isNotBlank(pId)) condition.put("pId", pId);
                if (StringUtils.isNotBlank(dId)) condition.put("dId", dId);
                if (StringUtils.isNotBlank(uId)) condition.put("uId", uId);
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.peopleCard(Long.valueOf(Long.parseLong(mId)), currentMemberId, condition)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取单位的信息
     */
    public ModelAndView getunitinfo(HttpServletRequest request, HttpServletResponse response) {
        // dId is parsed as a long. A non-numeric value is logged and nothing is written.
        String dId = request.getParameter("dId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(dId)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.getunitinfo(Long.valueOf(Long.parseLong(dId)), currentMemberId)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 搜索组织成员
     */
    public ModelAndView searchMember(HttpServletRequest request, HttpServletResponse response) {
        // validateUckey sits outside the try, so a bad uckey escapes the handler as
        // IllegalArgumentException. The page number is read from the pageNo parameter and passed
        // after pageSize, with null as the fourth argument. A blank keyword writes nothing.
        Long currentMemberId = validateUckey(request);
        String keyword = request.getParameter("keyword");
        String pagNo = request.getParameter("pageNo");
        String pageSize = request.getParameter("pageSize");
        try {
            if (!StringUtils.isBlank(keyword)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.searchMember(currentMemberId, keyword, null, pageSize, pagNo)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 兼职平台
     * 根据兼职id 搜索组织成员
     */
    public ModelAndView searchBusinessMember(HttpServletRequest request, HttpServletResponse response) {
        // validateUckey sits outside the try. businessId is parsed only when the keyword is
        // non-blank. A missing or non-numeric businessId then raises NumberFormatException inside
        // the try, which is logged and leaves the reply empty.
        Long currentMemberId = validateUckey(request);
        String keyword = request.getParameter("keyword");
        String businessId = request.getParameter("businessId");
        try {
            if (!StringUtils.isBlank(keyword)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.searchBusinessMember(currentMemberId, keyword, Long.parseLong(businessId))));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 创建群聊
     * 创建群组接口
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView createGroups(HttpServletRequest request, HttpServletResponse response) {
        // The JSON body must carry groupName and groupMembers. Optional.of throws
        // NullPointerException when either key is missing, and the handler reports that as code
        // 6111. A ZxGroupException passes its own code through. An IllegalArgumentException also
        // gives 6111, including the one validateUckey throws for a bad uckey. Anything else gives
        // 6112. Success returns code 6110 with the new groupId.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String conditionJson = ZxUtils.getRequestPostStr(request);
            Map<String, Object> condition = JSONUtils.parseJsonToMap(conditionJson);
            String groupName = (String) Optional.of(condition.get("groupName")).get();
            String groupMembers = (String) Optional.of(condition.get("groupMembers")).get();
            String description = (String) condition.get("description");
            ZxPreconditions.checkNotBlank(groupName, groupMembers);
            Long groupId = zxGroupManager.createGroup(currentMemberId, groupName, description, groupMembers);
            result.put("status", "ok");
            result.put("code", "6110");
            result.put("groupId", groupId);
        } catch (ZxGroupException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", e.getCode());
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", "6111");
        } catch (IllegalArgumentException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", "6111");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("code", "6112");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 创建特殊群
     *
     * @param request  请求request
     * @param response 输出response
     */
    public ModelAndView createSpecialGroup(HttpServletRequest request, HttpServletResponse response) {
        // groupType and relationId are both required strings in the body. relationId must parse as
        // a long; otherwise NumberFormatException, an IllegalArgumentException, gives code 6111.
        // Success reports status successed with the group's id, name and type, and no code.
        Map<String, Object> result = new HashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String param = ZxUtils.getRequestPostStr(request);
            Map<String, Object> paramMap = JSONUtils.parseJsonToMap(param);
            String groupType = (String) Optional.of(paramMap.get("groupType")).get();
            String relationId = (String) Optional.of(paramMap.get("relationId")).get();
            ZxGroupInfo zxGroupInfo = this.zxGroupManager.createSpecialGroup(currentMemberId, groupType, Long.parseLong(relationId));
            result.put("status", "successed");
            result.put("targetId", zxGroupInfo.getId());
            result.put("newGroupName", zxGroupInfo.getName());
            result.put("newGroupType", zxGroupInfo.getGroupType());
        } catch (ZxGroupException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", e.getCode());
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", "6111");
        } catch (IllegalArgumentException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", "6111");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("code", "6112");
        }
        outResult2(response, result);
        return null;
    }


    /**
     * 获取登录用户自己的群组
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView myGroups(HttpServletRequest request, HttpServletResponse response) {
        // Writes the caller's groups, fetched by the member id as a string. An invalid uckey is
        // logged and leaves the body empty.
        try {
            Long currentMemberId = validateUckey(request);
            response.setContentType("text/JavaScript; charset=utf-8");
            PrintWriter out = response.getWriter();
            out.write(JSONUtil.toJSONString(zxRestManager.myGroups(currentMemberId.toString())));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 群组详情
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView groupInfo(HttpServletRequest request, HttpServletResponse response) {
        // A blank groupId writes nothing. Otherwise the manager builds the group summary with the
        // caller's id, and that summary is written as plain JSON.
        String groupId = request.getParameter("groupId");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(groupId)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.getGroupInfoForSimple(groupId, currentMemberId)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 更新群信息
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView updateGroupInfo(HttpServletRequest request, HttpServletResponse response) {
        // groupId comes from the query string and the changes come from the JSON body. Both are
        // checked before the uckey, so with a bad uckey the IllegalArgumentException lands in the
        // generic catch and returns code 6115, not 6111 as in createGroups. The call passes
        // ORDINARY and true, the same pair used by the other group edits in this class.
        Map<String, Object> result = Maps.newHashMap();
        try {
            String groupId = request.getParameter("groupId");
            String conditionJson = ZxUtils.getRequestPostStr(request);
            ZxPreconditions.checkNotBlank(groupId, conditionJson);
            Map<String, Object> param = JSONUtils.parseJsonToMap(conditionJson);
            Long currentMemberId = validateUckey(request);
            zxGroupManager.transUpdateGroup(Long.valueOf(groupId), param, currentMemberId, SpecialGroupEnum.ORDINARY, true);
            result.put("status", "ok");
            result.put("code", "6110");
        } catch (ZxGroupException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", e.getCode());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("code", "6115");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 退出群组
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView quitGroup(HttpServletRequest request, HttpServletResponse response) {
        // groupId names the group, memberId names the member leaving, and currentMemberId is the
        // caller. quitGroup and removeGroup make the same manager call and differ only in passing
        // QUIT or KICK. Failures that are not ZxGroupException report 6122.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String groupId = request.getParameter("groupId");
            String memberId = request.getParameter("memberId");
            ZxPreconditions.checkNotBlank(groupId, memberId);
            zxGroupManager.transQuitGroup(Long.valueOf(groupId), memberId, currentMemberId, SpecialGroupEnum.ORDINARY, ZxEnums.groupOperation.QUIT, true);
            result.put("status", "ok");
            result.put("code", "6110");
        } catch (ZxGroupException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", e.getCode());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("code", "6122");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 踢出群组
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView removeGroup(HttpServletRequest request, HttpServletResponse response) {
        // Makes the same call as quitGroup but with the KICK operation, so memberId here is the
        // member being removed by the caller.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String groupId = request.getParameter("groupId");
            String memberId = request.getParameter("memberId");
            ZxPreconditions.checkNotBlank(groupId, memberId);
            zxGroupManager.transQuitGroup(Long.valueOf(groupId), memberId, currentMemberId, SpecialGroupEnum.ORDINARY, ZxEnums.groupOperation.KICK, true);
            result.put("status", "ok");
            result.put("code", "6110");
        } catch (ZxGroupException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", e.getCode());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("code", "6122");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 解散群，群主操作
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView dismissGroup(HttpServletRequest request, HttpServletResponse response) {
        // Only groupId is required. The caller's id goes first, so the manager can tell whether
        // this member may dismiss the group. Failures that are not ZxGroupException give 6122.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String groupId = request.getParameter("groupId");
            ZxPreconditions.checkNotBlank(groupId);
            zxGroupManager.transDismissGroup(currentMemberId, Long.valueOf(groupId), SpecialGroupEnum.ORDINARY, true);
            result.put("status", "ok");
            result.put("code", "6110");
        } catch (ZxGroupException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", e.getCode());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("code", "6122");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 加入群成员操作
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView joinMember(HttpServletRequest request, HttpServletResponse response) {
        // memberId is a comma-separated list split into an array; for example, 11,12 becomes 11
        // and 12. Only groupId is checked for blankness before the call.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String groupId = request.getParameter("groupId");
            String memberId = request.getParameter("memberId");
            ZxPreconditions.checkNotBlank(groupId);
            zxGroupManager.transJoinGroup(Long.valueOf(groupId), memberId.split(","), currentMemberId, SpecialGroupEnum.ORDINARY, true);
            result.put("status", "ok");
            result.put("code", "6110");
        } catch (ZxGroupException e) {
            log.error(e.getMessage());
            result.put("status", "failed");
            result.put("code", e.getCode());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("code", "6122");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 搜索群组
     *
     * @param request  请求request
     * @param response 输出response
     */
    public ModelAndView searchGroup(HttpServletRequest request, HttpServletResponse response) {
        // Reads the page number from pagNo, not from pageNo as searchMember does. The uckey is
        // checked only once the keyword is non-blank, so a blank keyword returns an empty body
        // without any check.
        String keyword = request.getParameter("keyword");
        String pagNo = request.getParameter("pagNo");
        String pageSize = request.getParameter("pageSize");
        try {
            if (!StringUtils.isBlank(keyword)) {
                String mId = validateUckey(request).toString();
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.searchGroup(mId, keyword, pageSize, pagNo)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取群文件
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView getGroupFile(HttpServletRequest request, HttpServletResponse response) {
        // Files are listed only when groupId is non-blank and containsMember confirms that the
        // caller belongs to the group; otherwise the body stays empty. type is parsed as an int,
        // so a missing type raises NumberFormatException, which is logged.
        String groupId = request.getParameter("groupId");
        String type = request.getParameter("type");
        String pageNo = request.getParameter("pageNo");
        String pageSize = request.getParameter("pageSize");
        try {
            Long currentMemberId = validateUckey(request);
            if (!StringUtils.isBlank(groupId) && zxGroupManager.containsMember(Long.valueOf(groupId), currentMemberId)) {
                response.setContentType("text/JavaScript; charset=utf-8");
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(zxRestManager.getGroupFiles(Long.valueOf(Long.parseLong(groupId)), Integer.valueOf(Integer.parseInt(type)), pageNo, pageSize)));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    public ModelAndView deleteGroupFile(HttpServletRequest request, HttpServletResponse response) {
        // Runs only when both fileId and groupId are non-blank. The inner try turns any failure of
        // the delete itself into the string failed. Errors outside it, such as an invalid uckey,
        // leave the body empty. The reply is the result string serialized as JSON.
        String fileId = request.getParameter("fileId");
        String groupId = request.getParameter("groupId");
        try {
            if (StringUtils.isNotBlank(fileId) && StringUtils.isNotBlank(groupId)) {
                String mId = validateUckey(request).toString();
                log.debug("用户" + mId + " 删除文件：" + fileId);
                String result = "";
                try {
                    result = zxRestManager.deleteGroupFile(Long.parseLong(mId), fileId, groupId);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    result = "failed";
                }
                outResult2(response, result);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 上传接口
     *
     * @param request  请求request
     * @param response 输出response
     */
    public ModelAndView update(HttpServletRequest request, HttpServletResponse response) {
        // isSaveAtt defaults to true when the parameter is absent. When it is present,
        // Boolean.parseBoolean decides, so TRUE gives true and yes gives false. firstSave becomes
        // an empty string when absent. Nothing runs unless reference is non-blank, and the other
        // parameters go to updateFile as given.
        String extensions = request.getParameter("extensions");
        String applicationCategory = request.getParameter("applicationCategory");
        String typeStr = request.getParameter("type");
        String firstSave = request.getParameter("firstSave") == null ? "" : request.getParameter("firstSave");
        String maxSizeStr = request.getParameter("maxSize");
        String ucFlag = request.getParameter("ucFlag");
        String reference = request.getParameter("reference");
        boolean isSaveAtt = request.getParameter("isSaveAtt") == null || Boolean.parseBoolean(request.getParameter("isSaveAtt"));

        try {
            if (StringUtils.isNotBlank(reference)) {
                String mId = validateUckey(request).toString();
                Map<String, Object> updateFile = zxRestManager.updateFile(request, Long.parseLong(mId), extensions, applicationCategory, typeStr, firstSave, maxSizeStr, ucFlag, reference, isSaveAtt);
                response.setContentType("text/JavaScript; charset=utf-8");//设置编码格式
                PrintWriter out = response.getWriter();
                out.write(JSONUtil.toJSONString(updateFile));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }


    /**
     * 更新头像
     *
     * @param request  请求request
     * @param response 输出response
     */
    public ModelAndView uploadAvatar(HttpServletRequest request, HttpServletResponse response) {
        // uckey and avatarType must be present, or Optional.of throws. avatarType is upper-cased
        // before Enum.valueOf, so the match ignores case, and an unknown name throws
        // IllegalArgumentException. groupId may be null. A null upload result also fails through
        // Optional.of. Every failure replies with status failed and the exception under
        // error_message.
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            Long memberId = validateUckey(request);
            String uckey = (String) Optional.of(request.getParameter("uckey")).get();
            String avatarType = (String) Optional.of(request.getParameter("avatarType")).get();
            AvatarType avatarTypeEnum = AvatarType.valueOf(avatarType.toUpperCase());
            String groupId = request.getParameter("groupId");
            V3XFile v3XFile = (V3XFile) Optional.of(this.zxFileManager.uploadAvatar(request, avatarTypeEnum, groupId, memberId)).get();
            result.put("file", v3XFile);
            result.put("status", "successed");
            outResult2(response, result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
            outResult2(response, result);
        }
        return null;
    }

    /**
     * 检查文件是否存在
     *
     * @param request  请求request
     * @param response 输出response
     * @return
     */
    public ModelAndView checkGroupFile(HttpServletRequest request, HttpServletResponse response) {
        // groupId and fileId must be present, but an empty groupId still passes Optional.of. The
        // blank test below then routes it to checkFile, which checks the file alone. A false
        // answer or a failing check gives failed; otherwise the reply is ok. An invalid uckey or a
        // missing parameter writes nothing.
        try {
            String groupId = (String) Optional.of(request.getParameter("groupId")).get();
            String fileId = (String) Optional.of(request.getParameter("fileId")).get();
            String mId = validateUckey(request).toString();
            log.debug("用户" + mId + " 查询文件：" + fileId + "是否存在");
            String result = "ok";
            try {
                if (StringUtils.isNotBlank(groupId)) {
                    if (!zxRestManager.checkGroupFile(Long.parseLong(mId), fileId, groupId)) {
                        result = "failed";
                    }
                } else {
                    if (!zxRestManager.checkFile(Long.parseLong(mId), fileId)) {
                        result = "failed";
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                result = "failed";
            }
            outResult2(response, result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 下载接口
     *
     * @param request  请求request
     * @param response 响应
     */
    public ModelAndView download(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String contentType;

        // createDate and fileName are optional. When createDate is absent, the file record
        // supplies both the date and the name. When it is present, the record is not read. An
        // invalid uckey is turned into a BusinessException before anything else happens.
        String fileId = request.getParameter("fileId");
        String sCreateDate = request.getParameter("createDate");
        String fileName = request.getParameter("fileName");
        Long currentMemberId;
        try {
            currentMemberId = validateUckey(request);
        } catch (Exception e) {
            log.error("uc_download:uckey not verified to determine or fileId is null !");
            throw new BusinessException(e);
        }
        int fileSize = 0;//文件大小
        boolean isOffice = false;
        Date createDate = null;

        String ucFlag = request.getParameter("ucFlag");
        boolean isUcPass = "yes".equals(ucFlag);
        String nofileMsg = ResourceUtil.getString("fileupload.document.FileNoFound");
        // fileId is parsed outside any try, so a missing or non-numeric value throws
        // NumberFormatException out of the handler. existGroupFile must then confirm the file for
        // this member before any metadata or stream is read.
        Long fid = Long.parseLong(fileId);
        if (!this.zxRestManager.existGroupFile(fid, currentMemberId)) {
            throw new BusinessException("文件不存在");
        }

        // Without createDate, the V3XFile record supplies the MIME type, create date and size, and
        // the download name is settled from it. With createDate, the MIME type is guessed from
        // fileName, or set to application/octet-stream when fileName is null, and fileSize stays
        // 0.
        if (Strings.isBlank(sCreateDate)) {
            V3XFile v3xfile = this.fileManager.getV3XFile(fid);
            if (v3xfile == null) {
                throw new BusinessException(nofileMsg);
            }
            String suffix = null;
            String v3xFileName = v3xfile.getFilename();
            // The suffix comes from the requested fileName when it has a dot after its first
            // character; otherwise it comes from the stored name. Example: fileName report with
            // stored name a.docx gives suffix docx and, below, report.docx. fileName r.pdf keeps
            // suffix pdf and is rebuilt as r.pdf. A blank fileName is replaced by
            // FileUploadUtil.escapeFileName of the record.
            if (Strings.isNotBlank(fileName)) {
                if (fileName.lastIndexOf(".") > 0) {
                    suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                }
            } else {
                fileName = FileUploadUtil.escapeFileName(v3xfile);
            }
            if ((suffix == null) && Strings.isNotBlank(v3xFileName) && (v3xFileName.lastIndexOf(".") > 0)) {
                suffix = v3xFileName.substring(v3xFileName.lastIndexOf(".") + 1, v3xFileName.length());
            }
            contentType = v3xfile.getMimeType();
            createDate = v3xfile.getCreateDate();
            if (Strings.isNotBlank(suffix)) {
                if (fileName.lastIndexOf(".") > 0) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
                fileName = fileName + "." + suffix;
            }
            fileSize = v3xfile.getSize().intValue();
        } else {
            if (fileName == null) {
                contentType = "application/octet-stream";
            } else {
                contentType = FileUtil.getMimeType(fileName);
            }
            try {
                // An unparsable createDate is logged and leaves createDate null for the stream
                // lookup.
                createDate = DateUtil.parse(sCreateDate);
            } catch (Exception e) {
                log.error(e.getLocalizedMessage(), e);
            }
        }

        InputStream in = null;
        try {
            // When ucFlag is yes, getFileInputStreamForUC is used. A FileNotFoundException or a
            // null stream becomes the file-not-found BusinessException.
            if (isUcPass) {
                in = this.fileManager.getFileInputStreamForUC(fid, createDate);
            } else if (isOffice) {
                in = this.fileManager.getStandardOfficeInputStream(fid, createDate);
            } else {
                in = this.fileManager.getFileInputStream(fid, createDate);
            }
        } catch (FileNotFoundException e) {
            throw new BusinessException(nofileMsg, e);
        }
        if (in == null) {
            throw new BusinessException(nofileMsg);
        }
        // Semicolons are stripped from the name because the Content-disposition header uses them
        // to separate its parts. For user agents containing msie 7, the content type is sent
        // without a charset.
        fileName = FileUtil.getDownloadFileName(request, fileName);
        String name = fileName.replace(";", "");
        String userAgent = request.getHeader("User-Agent");
        boolean isIe7 = userAgent != null && userAgent.toLowerCase().contains("msie 7");
        if (isIe7) {
            response.setContentType(contentType);
        } else {
            response.setContentType(contentType + "; charset=UTF-8");
        }

        String fname = null;
        // A name that already starts with filename= or filename*= is used as the header parameter
        // as it is. Otherwise the name is quoted, so a.txt gives attachment;filename="a.txt".
        if ((name.startsWith("filename=")) || (name.startsWith("filename*="))) {
            fname = ";" + name;
        } else {
            fname = ";filename=\"" + name + "\"";
        }
        response.setHeader("Content-disposition", "attachment" + fname);

        // A stored size sets Content-Length first, and in.available() then sets it again from the
        // stream. If that call throws, the stored size stays.
        if (fileSize != 0) {
            response.setContentLength(fileSize);
        }

        try {
            response.setContentLength(in.available());
        } catch (IOException e) {
            log.error("reset file size error", e);
        }
        try {
            // The copy goes through CoderFactory's download. An abort is recognised by simple
            // class name, so a class named ClientAbortException from any package counts. Any other
            // failure becomes a BusinessException.
            CoderFactory.getInstance().download(in, response.getOutputStream());
        } catch (Exception e) {
            if (("ClientAbortException".equals(e.getClass().getSimpleName()))) {
                //客户端主动取消下载 没必要抛出异常
                log.error("ClientAbortException", e);
            } else {
                throw new BusinessException(e);
            }
        }
        return null;
    }

    /**
     * 组织架构的常用快捷菜单
     *
     * @param request  请求request
     * @param response 输出response
     */
    public ModelAndView getShortcutMenu(HttpServletRequest request, HttpServletResponse response) {
        // The code parameter selects the menu. The manager's map of links for the caller is
        // written as plain JSON, and any failure leaves the body empty.
        String menuCode = request.getParameter("code");
        try {
            String mId = validateUckey(request).toString();
            Map<String, Object> mLink = zxRestManager.getShortcutMenu(mId, menuCode);
            outResult2(response, mLink);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;

    }

    /**
     * Copies the map entries into one org.json JSONObject and writes it inside a JSONArray, so a
     * map holding code 200 is sent as an array with one object. Only the character encoding is
     * set, not a content type. Write errors are logged.
     */
    private void outResult(HttpServletResponse response, Map<String, Object> paramete) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : paramete.entrySet()) {
                String mapKey = entry.getKey();
                Object mapValue = entry.getValue();
                jsonObject.put(mapKey, mapValue);
            }
            jsonArray.put(jsonObject);
            response.setCharacterEncoding("utf-8");//设置编码格式
            PrintWriter out = response.getWriter();
            out.write(jsonArray.toString());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 以JSON向外输出数据
     *
     * @param response 输出response
     * @param obj      数据
     */
    private void outResult2(HttpServletResponse response, Object obj) {
        // Serializes any object with JSONUtil as it is. A map becomes a JSON object and a String
        // becomes a JSON string, with a text/JavaScript content type.
        try {
            response.setContentType("text/JavaScript; charset=utf-8");
            PrintWriter out = response.getWriter();
            out.write(JSONUtil.toJSONString(obj));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Works like the two-argument form, but wraps the serialized value in square brackets, so a
     * map goes out as an array holding that one object.
     */
    private void outResult2(HttpServletResponse response, Object obj, Object o) {
        try {
            response.setContentType("text/JavaScript; charset=utf-8");
            PrintWriter out = response.getWriter();
            out.write("[" + JSONUtil.toJSONString(obj) + "]");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 验证UCKEY是否正确
     *
     * @param uckey uckey
     * @return true:成功,false:失败
     */
    private Boolean verifyKey(String uckey) {
        // Passes the raw uckey, null when the parameter is missing, straight to the manager's
        // online check. validateUckey requires this to be true before it looks up the member id.
        return zxRestManager.ucOnlineCheck(uckey);
    }

    /**
     * 穿透平台
     *
     * @param request  请求request
     * @param response 输出response
     */
    @NeedlessCheckLogin
    public ModelAndView impierce(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The view is apps/zx/pierce in every outcome. Errors are reported by adding an
        // ExceptionKey to that view instead of throwing. A blank linkType gives the invalid-link
        // key.
        String uckey = request.getParameter("uckey");
        String linkType = request.getParameter("linkType");
        ModelAndView mv = new ModelAndView("apps/zx/pierce");
        //缺少linkType
        long memberId = -1L;
        if (StringUtils.isBlank(linkType)) {

            mv.addObject("ExceptionKey", "mail.read.alert.wuxiao");
            return mv;
        }
        try {
            // validateUckey throws IllegalArgumentException for an unknown uckey, and
            // NumberFormatException is a subclass of it. Both leave memberId at -1, which leads to
            // the no-user key.
            memberId = validateUckey(request);
        } catch (IllegalArgumentException e) {
            log.error(e.getMessage(), e);
        }

        //验证uckey的合法性
        if (memberId == -1L) {

            mv.addObject("ExceptionKey", "mail.read.alert.noUser");
            return mv;
        }
        String openFrom = request.getParameter("from");
        // linkType is mapped through linkPropertiesMap and then through the message link table.
        // The resulting link text is a MessageFormat pattern whose placeholders are filled from
        // the repeated P parameters.
        String link = (String) UserMessageUtil.getMessageLinkType().get(linkPropertiesMap.get(linkType));
        if (Strings.isNotBlank(link)) {
            String[] linkParams = request.getParameterValues("P");
            MessageFormat formatter = new MessageFormat(link);
            // Missing P values are padded with empty strings. Example: a pattern with {0} and {1}
            // and a single P=7 is formatted with 7 and an empty string. With no P parameter at
            // all, every placeholder becomes empty. When there are at least as many P values as
            // placeholders, the array is passed to format as it is.
            int formatsCount = formatter.getFormats().length;
            if (linkParams != null) {
                if (formatsCount > linkParams.length) {
                    String[] params = new String[formatsCount];
                    for (int i = 0; i < params.length; ++i) {
                        if (i < linkParams.length)
                            params[i] = linkParams[i];
                        else {
                            params[i] = "";
                        }
                    }
                    link = formatter.format(params);
                } else {
                    link = formatter.format(linkParams);
                }
            } else {
                // 未传参数时用空串替换全部占位符
                linkParams = new String[formatsCount];
                for (int i = 0; i < linkParams.length; ++i) {
                    linkParams[i] = "";
                }
                link = formatter.format(linkParams);
            }
            pierceVerify(mv, request, response, memberId, link, openFrom);
        } else {
            mv.addObject("ExceptionKey", "mail.read.alert.wuxiao");
        }

        return mv;
    }

    /**
     * 根据加密参数穿透到消息链接
     *
     * @param request
     * @param response
     * @return
     */
    @NeedlessCheckLogin
    public ModelAndView pierce(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mv = new ModelAndView("apps/zx/pierce");
        String openFrom = request.getParameter("from");
        String receiverMemberId = request.getParameter("receiverMemberId");
        String enc = null;
        // The enc parameter holds an encoded string of key=value pairs that
        // LightWeightEncoder.decodeString turns back into text. Spaces are changed back to plus
        // signs first, because form decoding turns a plus into a space. Without an enc parameter,
        // the raw query string is split on enc= and URL-decoded by hand.
        if (request.getParameter("enc") != null) {
            enc = LightWeightEncoder.decodeString(request.getParameter("enc").replaceAll(" ", "+"));
        } else {
            String queryString = request.getQueryString();
            if (queryString != null && queryString.indexOf("enc=") > 0) {
                String transcode = URLDecoder.decode(queryString.split("enc=")[1], "UTF-8");
                enc = LightWeightEncoder.decodeString(transcode);
            }
        }
        // If neither source yields a value, the invalid-link key is returned.
        if (enc == null) {
            mv.addObject("ExceptionKey", "mail.read.alert.wuxiao");
            return mv;
        }
        Map<String, String> encMap = new HashMap();
        // Each pair separated by & is split on =. A pair with exactly two parts keeps its value;
        // any other pair stores null. A value is URL-encoded, stripped of %3F and decoded again,
        // which removes every question mark from it, so a?b becomes ab.
        String[] pairs = enc.split("[&]");
        for (String pair : pairs) {
            String[] nameValue = pair.split("[=]");
            if (nameValue != null) {
                String key = nameValue[0];
                String value = nameValue.length == 2 ? nameValue[1] : null;
                if (null != value) {
                    value = URLEncoder.encode(value, "UTF-8");
                    value = value.replaceAll("%3F", "");
                    value = URLDecoder.decode(value, "UTF-8");
                }
                encMap.put(key, value);
            }
        }
        String link = null;
        long memberId = -1;
        // L names the message link type, P a path and C a ticket. A link type containing
        // message.link.cip.message.url clears openFrom, so null is what pierceVerify receives.
        String linkType = encMap.get("L");
        if (linkType != null && linkType.indexOf("message.link.cip.message.url") != -1) {
            openFrom = null;
        }

        // 无消息链接类型时按路径参数P跳转
        String path = encMap.get("P");
        // With a link type, the caller comes from the uckey, and this branch does not catch
        // validateUckey's exception, so it propagates out of the handler. For the two create link
        // types, a receiverMemberId is appended as memberId or conferee.
        if (Strings.isNotBlank(linkType)) {
            String startTimeStr = "0";
            if (encMap.containsKey("T")) {
                startTimeStr = encMap.get("T");
                startTimeStr = startTimeStr.trim();
            }
            String _memberId = encMap.get("M");
            memberId = validateUckey(request);
            link = (String) UserMessageUtil.getMessageLinkType().get(linkType);
            //融云：新建协同会话，如果传了receiverMemberId表示：新建时就选人员。直接带过去
            if ("message.link.col.create".equals(linkType) && Strings.isNotBlank(receiverMemberId)) {
                link = link + "&memberId=" + receiverMemberId;
            } else if ("message.link.mt.create".equals(linkType) && Strings.isNotBlank(receiverMemberId)) {
                //融云：新建会议会话，如果传了receiverMemberId表示：新建时就选人员。直接带过去
                link = link + "&conferee=" + receiverMemberId;
            }
            // A link type unknown to the link table stops here with the invalid-link key.
            if (link == null) {
                mv.addObject("ExceptionKey", "mail.read.alert.wuxiao");
                return mv;
            }
            // Placeholders are filled from the P request parameters exactly as in impierce: short
            // lists are padded with empty strings, and no P gives all-empty values.
            String[] linkParams = request.getParameterValues("P");
            MessageFormat formatter = new MessageFormat(link);
            int formatsCount = formatter.getFormats().length;
            if (linkParams != null) {
                if (formatsCount > linkParams.length) {
                    String[] params = new String[formatsCount];
                    for (int i = 0; i < params.length; ++i) {
                        if (i < linkParams.length) {
                            params[i] = linkParams[i];
                        } else {
                            params[i] = "";
                        }
                    }
                    link = formatter.format(params);
                } else {
                    link = formatter.format(linkParams);
                }
            } else {
                // 未传参数时用空串替换全部占位符
                linkParams = new String[formatsCount];
                for (int i = 0; i < linkParams.length; ++i) {
                    linkParams[i] = "";
                }
                link = formatter.format(linkParams);
            }
        } else if (Strings.isNotBlank(path)) {
            // Without a link type, P is URL-decoded and used as the link itself, and the member
            // comes from the SSO ticket in C. A ticket not found as given is retried with spaces
            // turned back into plus signs. If no ticket is found, memberId stays -1 and the
            // no-user key is returned.
            link = URLDecoder.decode(path, "UTF-8");
            String ticket = encMap.get("C");
            SSOTicketManager.TicketInfo ticketInfo = null;
            ticketInfo = SSOTicketBean.getTicketInfoByticketOrname(ticket);
            if (ticketInfo == null && ticket != null) {
                ticket = ticket.replaceAll(" ", "+");
                ticketInfo = SSOTicketBean.getTicketInfoByticketOrname(ticket);
            }
            if (ticketInfo != null) {
                memberId = ticketInfo.getMemberId();
            }
        } else {
            // With neither L nor P in the decoded map, the link is invalid.
            mv.addObject("ExceptionKey", "mail.read.alert.wuxiao");
            return mv;
        }
        if (memberId == -1L) {
            mv.addObject("ExceptionKey", "mail.read.alert.noUser");
            return mv;
        }
        pierceVerify(mv, request, response, memberId, link, openFrom);
        return mv;
    }

    @NeedlessCheckLogin
    public ModelAndView pierceMail(HttpServletRequest request,
                                   HttpServletResponse response) {
        // Opens the mail inbox by default, or the new-mail page when activeValue is sendMail. A
        // uckey that fails validation leaves memberId at -1, which gives the no-user key.
        ModelAndView mv = new ModelAndView("apps/zx/pierce");

        String openFrom = request.getParameter("from");

        String activeValue = request.getParameter("activeValue");
        String link = "/webmail.do?method=list&jsp=inbox&_resourceCode=F13_mailinbox";

        if ("sendMail".equals(activeValue)) {
            link = "/webmail.do?method=create&_resourceCode=F12_mailcreate";
        }
        // 调用Uc接口验证uckey的合法性
        Long memberId = -1L;
        try {
            memberId = validateUckey(request);
        } catch (IllegalArgumentException e) {
            log.error(e.getMessage(), e);
        }
        //验证uckey的合法性
        if (memberId == -1L) {

            mv.addObject("ExceptionKey", "mail.read.alert.noUser");
            return mv;
        }
        pierceVerify(mv, request, response, memberId, link, openFrom);
        return mv;
    }

    public ModelAndView pierceTask(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Builds a new-task link whose subject is URL-encoded and whose source id is the talkId
        // parameter; talkId must be present and numeric. validateUckey is not caught here, so a
        // bad uckey propagates out of the handler.
        ModelAndView mv = new ModelAndView("apps/zx/pierce");
        String openFrom = request.getParameter("from");
        Long memberId = validateUckey(request);
        String subject = request.getParameter("subject");
        Long talkId = Long.valueOf((String) Optional.of(request.getParameter("talkId")).get());
        String link = "/taskmanage/taskinfo.do?method=newTask4Window&subject=" + URLEncoder.encode(subject, "UTF-8") + "&sourceType=61" + "&sourceId=" + talkId;
        pierceVerify(mv, request, response, memberId, link, openFrom);
        return mv;
    }

    /**
     * 穿透转单点登录
     *
     * @param mv         ModelAndView对象
     * @param request    请求request
     * @param response   输出response
     * @param memberId   memberId
     * @param link       跳转的链接
     * @param openFrom   来源
     * @return 验证穿透跳转
     */
    private ModelAndView pierceVerify(ModelAndView mv, HttpServletRequest request, HttpServletResponse response, Long memberId, String link, String openFrom) {
        // Runs the manager's single sign-on for memberId with the request and response. A
        // BusinessException from that call is logged and leaves ucResult null, which gives the
        // invalid-link key at the end.
        boolean isNeedLogout = false;
        ZxCodeResult ucResult = null;
        try {
            ucResult = zxRestManager.ssoToA8(request, response, memberId);
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
        }
        if (ucResult != null) {
            // Code -1 still proceeds but sets isNeedLogout for the view. Codes 1, 2 and 3 stop
            // with their own ExceptionKey. Any other code proceeds without the logout flag.
            switch (ucResult.getCode()) {
                case -1:
                    isNeedLogout = true;
                    break;
                case 1:
                    mv.addObject("ExceptionKey", "mail.read.alert.exists");
                    return mv;
                case 2:
                    mv.addObject("ExceptionKey", "mail.read.alert.noUser");
                    return mv;
                case 3:
                    mv.addObject("ExceptionKey", "mail.read.alert.ExceedMaxLoginNumber");
                    return mv;
            }
            // Each parameter is joined with ? or &, depending on whether the link already has a
            // query. If the link already carries &openFrom, the source goes into extFrom instead.
            // Example: /webmail.do?method=list with openFrom ucpc becomes
            // /webmail.do?method=list&_isModalDialog=true&openFrom=ucpc, and then one more from
            // parameter is appended.
            link = link + (link.contains("?") ? "&" : "?") + "_isModalDialog=true";
            if (link.indexOf("&openFrom") > -1) {
                link = link + "&extFrom=" + (String) Strings.escapeNULL(openFrom, "");
            } else {
                link = link + "&openFrom=" + (String) Strings.escapeNULL(openFrom, "");
            }

            if ("ucpc".equals(openFrom)) {
                link = link + "&from=a8genius";
            }
            mv.addObject("link", link);
            mv.addObject("isNeedLogout", isNeedLogout);
            return mv;
        }
        mv.addObject("ExceptionKey", "mail.read.alert.wuxiao");
        return mv;
    }

    public ModelAndView ucsso(HttpServletRequest request, HttpServletResponse response) {
        // Runs the same sign-on call as pierceVerify and writes the session id from its result as
        // a JSON string, or -1 when the result is null. Any failure, a bad uckey included, is
        // logged and leaves the body empty.
        try {
            Long currentMemberId = validateUckey(request);
            response.setContentType("text/JavaScript; charset=utf-8");//设置编码格式
            PrintWriter out = response.getWriter();
            ZxCodeResult ucResult = this.zxRestManager.ssoToA8(request, response, currentMemberId);
            String sessionId = "-1";
            if (ucResult != null) {
                sessionId = ucResult.getSession().getId();
            }
            out.write(JSONUtil.toJSONString(sessionId));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取密码加密加盐信息
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView getLoginsecurityMsg(HttpServletRequest request, HttpServletResponse response) {
        // No uckey is needed here. The reply holds the system property
        // ctp.security.cryptLoginPassword and the session context seed from SecurityHelper. Any
        // failure is reported as status failed.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Map<String, Object> data = Maps.newHashMap();
            data.put("security", AppContext.getSystemProperty("ctp.security.cryptLoginPassword"));
            data.put("securitySeed", SecurityHelper.getSessionContextSeed());
            result.put("data", data);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 校验融云、群聊token、群组在UC和OA的一致性
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView verifyDataIntegrity(HttpServletRequest request, HttpServletResponse response) {
        // Combines two reports: the token check goes under uc_syn_token and the group check under
        // uc_groups. Neither call is wrapped in a try.
        Map<String, Object> result = Maps.newHashMap();
        Map<String, Object> zxTokenStatus = zxRongManager.verifyZxTokenIntegrity();
        result.put("uc_syn_token", zxTokenStatus);
        Map<String, Object> zxGroupInfoStatus = zxGroupManager.verifyZxGroupInfoIntegrity();
        result.put("uc_groups", zxGroupInfoStatus);
        outResult2(response, result);
        return null;
    }

    /**
     * 撤回消息通知
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView recallMessage(HttpServletRequest request, HttpServletResponse response) {
        // All message fields are passed on as raw strings together with the caller id. Any
        // failure, a bad uckey included, is logged and leaves the body empty.
        try {
            String senderId = request.getParameter("senderId");
            String conversationType = request.getParameter("conversationType");
            String fromUserId = request.getParameter("fromUserId");
            String messageUID = request.getParameter("messageUID");
            String sentTime = request.getParameter("sentTime");
            String mId = validateUckey(request).toString();
            response.setContentType("text/JavaScript; charset=utf-8");
            PrintWriter out = response.getWriter();
            out.write(JSONUtil.toJSONString(zxRestManager.recallMessage(mId, senderId, conversationType, fromUserId, messageUID, sentTime)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 保存个人群权限配置
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView savePersonalGroupAuthMsg(HttpServletRequest request, HttpServletResponse response) {
        // Only the group's creator may save. validateCreater is checked before msg is read, and a
        // non-creator gets status failed with that exception. The msg text is passed on as it is.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            Long groupId = Long.parseLong((String) Optional.of(request.getParameter("groupId")).get());
            if (!zxGroupManager.validateCreater(groupId, currentMemberId)) {
                throw new Exception("当前操作人不是群主,不合法");
            }
            String msg = (String) Optional.of(request.getParameter("msg")).get();
            zxGroupAuthManager.savePersonalGroupAuthMsg(groupId, msg);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 验证群权限
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView validateGroupAuth(HttpServletRequest request, HttpServletResponse response) {
        // groupAuthType is upper-cased and matched against GroupAuthEnum, so the match ignores
        // case. Any failure, an unknown type included, reports data false along with status
        // failed, so a client that reads only data sees no permission.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            Long groupId = Long.parseLong((String) Optional.of(request.getParameter("groupId")).get());
            GroupAuthEnum groupAuthEnum = GroupAuthEnum.valueOf(((String) Optional.of(request.getParameter("groupAuthType")).get()).toUpperCase());
            Boolean hasAuth = zxGroupAuthManager.validateAuth(groupId, currentMemberId, groupAuthEnum);
            result.put("data", hasAuth);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("data", false);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 获取消息的移动端url
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView getMobileUrl(HttpServletRequest request, HttpServletResponse response) {
        // The uckey is only checked; the message lookup uses messageId alone. The mMl entry goes
        // out as data and the at entry as at, each only when present, so a message without mMl
        // answers successed with no data.
        Map<String, Object> result = Maps.newHashMap();
        try {
            validateUckey(request);
            String messageId = (String) Optional.of(request.getParameter("messageId")).get();
            Map<String, String> MsgData = zxRestManager.getMoblieMsgData(messageId);
            if (MsgData.containsKey("mMl")) {
                result.put("data", MsgData.get("mMl"));
            }
            if (MsgData.containsKey("at")) {
                result.put("at", MsgData.get("at"));
            }
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 获取Ticket
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView getTicket(HttpServletRequest request, HttpServletResponse response) {
        // Asks the ticket manager for a ticket for the resolved member and returns it as data. A
        // bad uckey gives status failed.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            result.put("data", zxTicketManager.getTicket(currentMemberId));
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 验证uckey
     *
     * @param request 请求request
     * @return 当前用户id
     */
    private Long validateUckey(HttpServletRequest request) {
        // Resolves the caller in two steps: the online check must pass, and then the member id is
        // looked up for the same uckey. A failed check or a null id throws
        // IllegalArgumentException. A non-numeric id makes Long.valueOf throw
        // NumberFormatException, which callers catching IllegalArgumentException also receive.
        String uckey = request.getParameter("uckey");
        if (verifyKey(uckey)) {
            String currentMemberId = this.zxRestManager.getMemberId(uckey);
            if (currentMemberId != null) {
                return Long.valueOf(currentMemberId);
            }
        }
        throw new IllegalArgumentException("uckey无效");
    }

    /***小喇叭***/

    /**
     * 创建小喇叭
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView createLittleBroadcast(HttpServletRequest request, HttpServletResponse response) {
        // The JSON body must hold content and receiverMemberIds; files is optional and defaults to
        // an empty string. In this handler and the other broadcast handlers below, error_message
        // carries only the exception's message text.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            Map<String, Object> condition = ZxUtils.getRequestBodyMap(request);
            String content = (String) Optional.of(condition.get("content")).get();
            String files = condition.get("files") == null ? "" : (String) condition.get("files");
            String receiverMemberIds = (String) Optional.of(condition.get("receiverMemberIds")).get();
            zxLittleBroadcastManager.createLittleBroadcast(currentMemberId, content, files, receiverMemberIds);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e.getMessage());
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 复接口-发布的、收件箱、草稿箱小喇叭列表
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView showLittleBroadcasts(HttpServletRequest request, HttpServletResponse response) {
        // type must be an integer. The paging FlipInfo comes from ZxFlipUtils.parse of the request
        // and is handed to the manager, and that same object is then returned as data.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            int dangMessageType = Integer.parseInt(request.getParameter("type"));
            FlipInfo flipInfo = ZxFlipUtils.parse(request);
            zxLittleBroadcastManager.listLittleBroadcastsVo(currentMemberId, dangMessageType, flipInfo);
            result.put("data", flipInfo);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e.getMessage());
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 看可看人员
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView showLittleBroadcastReceiver(HttpServletRequest request, HttpServletResponse response) {
        // broadcastId must be numeric. The data is the map of receiver view lists returned by the
        // manager for the caller and that broadcast.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            Long broadcastId = Long.valueOf(request.getParameter("broadcastId"));
            Map<String, List<ZxLittleBroadcastReceiverVo>> data = zxLittleBroadcastManager.listLittleBroadcastReceiversVo(currentMemberId, broadcastId);
            result.put("data", data);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e.getMessage());
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 删除小喇叭
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView deleteLittleBroadcast(HttpServletRequest request, HttpServletResponse response) {
        // broadcastId comes from the JSON body and is converted through toString, so either a JSON
        // number or a numeric string works. A missing key throws NullPointerException and reports
        // failed.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            Map<String, Object> param = ZxUtils.getRequestBodyMap(request);
            Long broadcastId = Long.valueOf(param.get("broadcastId").toString());
            zxLittleBroadcastManager.deleteLittleBroadcast(currentMemberId, broadcastId);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e.getMessage());
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 确认小喇叭状态已读状态
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView confirmLittleBroadcast(HttpServletRequest request, HttpServletResponse response) {
        // No broadcast id is given, so the status change applies to the caller as a whole.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            zxLittleBroadcastManager.confirmLittleBroadcastStatus(currentMemberId);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e.getMessage());
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 新增小喇叭可查看人员
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView joinLittleBroadcastMember(HttpServletRequest request, HttpServletResponse response) {
        // Both ids are required query parameters. currentMemberId is the caller, and memberId is
        // the person being added to broadcastId.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            Long broadcastId = Long.valueOf((String) Optional.of(request.getParameter("broadcastId")).get());
            Long memberId = Long.valueOf((String) Optional.of(request.getParameter("memberId")).get());
            zxLittleBroadcastManager.joinMember(currentMemberId, memberId, broadcastId);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e.getMessage());
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 搜索喇叭
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView searchLittleBroadcast(HttpServletRequest request, HttpServletResponse response) {
        // pagNo and pageSize are both required integers. They are set on a fresh FlipInfo that is
        // handed to the manager and returned as data.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String keyword = (String) Optional.of(request.getParameter("keyword")).get();
            int pagNo = Integer.parseInt(request.getParameter("pagNo"));
            int pageSize = Integer.parseInt(request.getParameter("pageSize"));
            FlipInfo flipInfo = new FlipInfo();
            flipInfo.setSize(pageSize);
            flipInfo.setPage(pagNo);
            zxLittleBroadcastManager.searchLittleBroadcast(currentMemberId, keyword, flipInfo);
            result.put("data", flipInfo);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e.getMessage());
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 获取背景图的时间戳
     */
    public ModelAndView getBgTimeStamp(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> result = Maps.newHashMap();
        try {
            // The map is filled by an anonymous HashMap subclass initializer. fontColor is 1 when
            // the config manager reports dark, otherwise 0. The timestamps are read for
            // login_bg.jpg and logo.png with false as the second argument.
            Map<String, String> data = new HashMap<String, String>(2) {{
                put("bgTimeStamp", ZxTimeStampUtils.getTimeStamp("login_bg.jpg", false).toString());
                put("logoTimeStamp", ZxTimeStampUtils.getTimeStamp("logo.png", false).toString());
                put("fontColor", String.valueOf(zxConfigManager.isDark() ? 1 : 0));
            }};
            result.put("data", data);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 下载背景图
     *
     * @param request  请求
     * @param response 响应结果
     */
    public ModelAndView downloadImage(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        try {
            String type = request.getParameter("type");
            String fileName;
            File customizeImageFile;
            // For type logo, a logo_customize_type value of 1 serves logo.png from the cluster
            // public folder zx/images/skin/. Otherwise a bundled logo under the application
            // folder's apps_res/zx/image is chosen by the dark setting. Any other type serves
            // login_bg.jpg: from the same skin folder when bg_customize_type is 1, and from the
            // bundled folder otherwise.
            if ("logo".equals(type)) {
                ZxConfigItem zxConfigItem = zxConfigManager.getZxConfigItem("logo_customize_type");
                if (zxConfigItem != null && "1".equals(zxConfigItem.getConfigValue())) {
                    fileName = "logo.png";
                    customizeImageFile = SystemEnvironment.getClusterPublicFolder("zx/images/skin/");
                } else {
                    if (zxConfigManager.isDark()) {
                        fileName = "logo_darkColor.png";
                    } else {
                        fileName = "logo_lightColor.png";
                    }
                    customizeImageFile = new File((new StringBuilder()).append(SystemEnvironment.getApplicationFolder()).append(File.separator).append("apps_res").append(File.separator).append("zx").append(File.separator).append("image").toString());
                }
            } else {
                ZxConfigItem zxConfigItem = zxConfigManager.getZxConfigItem("bg_customize_type");
                if (zxConfigItem != null && "1".equals(zxConfigItem.getConfigValue())) {
                    fileName = "login_bg.jpg";
                    customizeImageFile = SystemEnvironment.getClusterPublicFolder("zx/images/skin/");
                } else {
                    fileName = "login_bg.jpg";
                    customizeImageFile = new File((new StringBuilder()).append(SystemEnvironment.getApplicationFolder()).append(File.separator).append("apps_res").append(File.separator).append("zx").append(File.separator).append("image").toString());
                }
            }

            //图片至少缓存1天
            response.setHeader("Cache-control", "must-revalidate,max-age=86400");
            // max-age=86400 is one day in seconds. The Expires date is set 2592000000
            // milliseconds, thirty days, ahead of now.
            response.setDateHeader("Expires", System.currentTimeMillis() + 2592000000L);
            zxFileManager.download(response, fileName, new File(customizeImageFile, fileName).getPath());
            return null;
        } catch (BusinessException e) {
            throw new BusinessException("Download Image Error!", e.fillInStackTrace());
        }
    }

    public ModelAndView getWaterMarkBase64(HttpServletRequest request, HttpServletResponse response) {
        // Returns the watermark info for the caller, with null as the second argument, under data.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            result.put("data", waterMarkSettingManager.waterMarkInfo_zx(currentMemberId,
                    null));
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 获取兼职平台列表
     * @param request
     * @param response
     * @return
     */
    public ModelAndView showBusiness(HttpServletRequest request, HttpServletResponse response) {
        // accountId is required and must be numeric. The list of maps from the org manager is
        // returned as data.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String accountId = (String) Optional.of(request.getParameter("accountId")).get();
            List<Map<String, String>> data=zxOrgManager.listBusiness(currentMemberId, Long.parseLong(accountId));
            result.put("data",data);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 兼职平台一级部门
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView showBusinessFirstDepts(HttpServletRequest request, HttpServletResponse response) {
        // businessId is required and must be numeric. The first-level department map from the org
        // manager is returned as data.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String businessId = (String) Optional.of(request.getParameter("businessId")).get();
            ZxFlipUtils.parse(request);
            Map<String,Object> data=zxOrgManager.listBusinessFirstDept(currentMemberId,Long.parseLong(businessId));
            result.put("data",data);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }

    /**
     * 兼职平台二级部门以及部门下人员
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView showBusinessSecondInfo(HttpServletRequest request, HttpServletResponse response) {
        // departmentId is required and must be numeric. The manager returns the second-level
        // departments and their members for the caller, and these are sent as data.
        Map<String, Object> result = Maps.newHashMap();
        try {
            Long currentMemberId = validateUckey(request);
            String departmentId = (String) Optional.of(request.getParameter("departmentId")).get();
            ZxFlipUtils.parse(request);
            Map<String,Object> data=zxOrgManager.listBusinessSecondDepMember(currentMemberId,Long.parseLong(departmentId));
            result.put("data",data);
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("error_message", e);
            result.put("status", "failed");
        }
        outResult2(response, result);
        return null;
    }
}
