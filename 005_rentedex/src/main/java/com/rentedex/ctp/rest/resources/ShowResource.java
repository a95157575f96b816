/*
 * Exposes JAX-RS endpoints under /show for showbars and showposts. A client can check create
 * rights, pin and remove showbars, read a showbar's detail, and like, comment on, save, pin and
 * move showposts. It can also upload images and page a list section. Each handler reads path,
 * query or JSON body parameters and delegates the work to a manager bean from AppContext. It then
 * wraps the result map or value with the inherited ok, success, fail or status helpers. Manager
 * fields are filled on first use and reused after that, while the injected request is read only by
 * the multipart upload.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.ShowConstants.ShowBarAuth;
import com.rentedex.apps.show.ShowConstants.ShowImageType;
import com.rentedex.apps.show.bo.ShowbarListParam;
import com.rentedex.apps.show.exceptions.NotAuthorizationException;
import com.rentedex.apps.show.manager.ShowCommentManager;
import com.rentedex.apps.show.manager.ShowImageManager;
import com.rentedex.apps.show.manager.ShowManager;
import com.rentedex.apps.show.manager.ShowPraiseManager;
import com.rentedex.apps.show.manager.ShowauthInfoManager;
import com.rentedex.apps.show.manager.ShowbarAuthManager;
import com.rentedex.apps.show.manager.ShowbarInfoManager;
import com.rentedex.apps.show.manager.ShowpostInfoManager;
import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.utils.ShowUtils;
import com.rentedex.apps.show.utils.ShowbarAuthUtils;
import com.rentedex.apps.show.vo.ShowbarAuthVO;
import com.rentedex.apps.show.vo.ShowpostVO4M3;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation.External;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * These class-level annotations make JSON the default body format. Methods that repeat or widen
 * them replace them for that method only, such as the save and list endpoints that also accept XML
 * and the upload that consumes multipart form data.
 */
@Path("/show")
@Consumes({"application/json" })
@Produces({"application/json" })
public class ShowResource extends BaseResource {
    
    private static final Log LOGGER = CtpLogFactory.getLog(ShowResource.class);
    // Key for the human-readable failure text in result maps, read by clients next to the success
    // flag.
    private static final String ERROR_KEY = "error_msg";
    // Key of the success flag. Some handlers store a Boolean under it and others the string
    // "true". The literal "success" written by saveShowbarInfo and saveShowpostInfo is the same
    // key.
    private static final String SUCCESS_KEY = "success";
    
    // Every manager reference starts null and is filled by its matching getter on first use.
    // Handlers must call the getters rather than read these fields directly, or they will see
    // null.
    private ShowPraiseManager showPraiseManager;
    private ShowManager showManager;
    private ShowbarInfoManager showbarInfoManager;
    private ShowpostInfoManager showpostInfoManager;
    private ShowbarAuthManager showbarAuthManager;
    private ShowCommentManager showCommentManager;
    private ShowauthInfoManager showauthInfoManager;
    private ShowImageManager showImageManager;
    private UserMessageManager userMessageManager;
    
    // Unlike the other getters this one is public. Like them, it looks the bean up by name once
    // and caches it for later calls.
    public ShowImageManager getShowImageManager() {
        if(showImageManager == null){
            showImageManager = (ShowImageManager)AppContext.getBean("showImageManager");
        }
        return showImageManager;
    }
    
    // Injected by JAX-RS for the current request. uploadImages hands it to the multipart resolver,
    // which needs the raw servlet request rather than a deserialized body.
    @Context    
    private HttpServletRequest request;
    
    private ShowPraiseManager getShowPraiseManager() {
        if(showPraiseManager == null){
            showPraiseManager = (ShowPraiseManager)AppContext.getBean("showPraiseManager");
        }
        return showPraiseManager;
    }
    
    private ShowManager getShowManager() {
        if(showManager == null){
            showManager = (ShowManager)AppContext.getBean("showManager");
        }
        return showManager;
    }
    
    private ShowbarInfoManager getShowbarInfoManager() {
        if(showbarInfoManager == null){
            showbarInfoManager = (ShowbarInfoManager)AppContext.getBean("showbarInfoManager");
        }
        return showbarInfoManager;
    }
    
    private ShowpostInfoManager getShowpostInfoManager() {
        if(showpostInfoManager == null){
            showpostInfoManager = (ShowpostInfoManager)AppContext.getBean("showpostInfoManager");
        }
        return showpostInfoManager;
    }
    
    private ShowbarAuthManager getShowbarAuthManager() {
        if(showbarAuthManager == null){
            showbarAuthManager = (ShowbarAuthManager)AppContext.getBean("showbarAuthManager");
        }
        return showbarAuthManager;
    }
    
    private ShowCommentManager getShowCommentManager() {
        if(showCommentManager == null){
            showCommentManager = (ShowCommentManager)AppContext.getBean("showCommentManager");
        }
        return showCommentManager;
    }
    
    private ShowauthInfoManager getShowauthInfoManager() {
        if(showauthInfoManager == null){
            showauthInfoManager = (ShowauthInfoManager)AppContext.getBean("showauthInfoManager");
        }
        return showauthInfoManager;
    }
    
    private UserMessageManager getUserMessageManager() {
        if(userMessageManager == null){
            userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
        }
        return userMessageManager;
    }

    // Reports whether the current user may create showbars. The answer goes into a one-entry map
    // keyed by the enum constant's name, so the client reads it under CreateShowbar.
    @GET
    @Path("show/showauth")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response getShowauth() throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        boolean createShowbar = this.getShowauthInfoManager().checkShowauth(AppContext.getCurrentUser(), ShowConstants.ShowauthType.CreateShowbar);
        result.put(ShowConstants.ShowauthType.CreateShowbar.name(), createShowbar);
        return ok(result);
    }
    
    // A null id leaves result null, and ok(null) is returned. Otherwise the manager's map is
    // passed through unchanged. The second argument true pins the showbar, and the third is false
    // both here and in the cancel endpoint.
    @POST
    @Path("showbar/top/{showbarId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response setShowbarTop(@PathParam(value = "showbarId") Long showbarId) throws BusinessException {
        Map<String, Object> result = null;
        if(showbarId != null){
            result = this.getShowManager().updateShowbarSettop(showbarId.toString(), true, false);
        }
        return ok(result);
    }
    
    // Same flow as setShowbarTop, with the pin flag passed as false so the showbar is unpinned.
    @POST
    @Path("showbar/top/cancel/{showbarId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response cancelShowbarTop(@PathParam(value = "showbarId") Long showbarId) throws BusinessException {
        Map<String, Object> result = null;
        if(showbarId != null){
            result = this.getShowManager().updateShowbarSettop(showbarId.toString(), false, false);
        }
        return ok(result);
    }
    
    // Deletes only when getShowbarByIdWithAuth returns a showbar. An id that is missing or not
    // visible to the current user makes no delete call and yields success false with the localized
    // not-exist message.
    @POST
    @Path("showbar/remove/{showbarId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response removeShowbar(@PathParam(value = "showbarId") Long showbarId) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        ShowbarInfo showbarInfo = this.getShowManager().getShowbarByIdWithAuth(showbarId);
        if(showbarInfo != null){
            this.getShowManager().deleteShowbarById(showbarId);
            result.put(SUCCESS_KEY, true);
        }else{
            result.put(SUCCESS_KEY, false);
            result.put(ERROR_KEY, ResourceUtil.getString("show.showIndex.showbar.delete.failure.notexist"));
        }
        return ok(result);
    }
    
    // Builds the showbar detail payload. Without the F05_show resource code, only a no-auth
    // message is returned. Otherwise the showbar is resolved either through a showpost or through
    // the auth-checked lookup. A showbar rejected by isNomal yields only an explanatory msg, while
    // an accepted one gets showpost visibility data, showbar fields, auth fields and the creator
    // name merged into one map. In every branch hasViewAuth is written, and the current user's
    // system messages referencing showbarId are updated.
    @GET
    @Path("showbar/{showbarId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response getShowbarDetail(@PathParam(value = "showbarId") Long showbarId) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        boolean hasViewAuth = false;
        if(!AppContext.hasResourceCode("F05_show")){
            result.put("msg", ResourceUtil.getString("show.common.hasnoauth"));
        }else{
            // uriInfo is not declared here and comes from the base resource. The query string
            // carries from, showpostId and commentId, and the last two may be absent.
            MultivaluedMap<String, String> queryParams = uriInfo.getQueryParameters();
            String from = queryParams.getFirst("from");
            String showpsotId = queryParams.getFirst("showpostId");
            String commentId = queryParams.getFirst("commentId");
            
            ShowbarInfo showbarInfo = null;
            ShowpostInfo showpost = null;
            if(ShowUtils.isFromShowpost(from)){
                //从秀帖详情点击@进入才做验证,页面路径需加参数"?from=showpost&showpostId=XXXXX"
                showpost = this.getShowpostInfoManager().getShowpost(Long.parseLong(showpsotId));
                // When the showpost exists, its own showbarId replaces the path value and the
                // showbar is loaded with getShowbar rather than the auth-checked lookup. The
                // replaced id is used for everything below, including the message update at the
                // end.
                if(showpost != null){
                    showbarId = showpost.getShowbarId();
                    showbarInfo = getShowManager().getShowbar(showbarId);
                    
                }else{
                    // The showpost could not be found, so the path id is used with the
                    // auth-checked lookup, as when from is not a showpost origin.
                    showbarInfo = this.getShowManager().getShowbarByIdWithAuth(showbarId);
                }
            }else{
                showbarInfo = this.getShowManager().getShowbarByIdWithAuth(showbarId);
            }
            // When ShowUtils.isNomal rejects the resolved showbar, only a msg entry is added and
            // hasViewAuth stays false.
            if(!ShowUtils.isNomal(showbarInfo)){
                // With isA8Group set, the showbar is fetched again without the account limit. If
                // that copy passes isNomal, the message names its account so the user can switch;
                // otherwise the generic view-failure text is used.
                if(ShowbarAuthUtils.isA8Group){
                    //跨单位读取秀吧是否存在,旧秀吧被删除的返回: 当前秀吧不存在
                    showbarInfo = this.getShowManager().getByIdWithoutAccountLimit(showbarId);
                    if(ShowUtils.isNomal(showbarInfo)){
                        //返回提示,跳转到秀吧所在的单位
                        String accountName = OrgHelper.showOrgAccountName(showbarInfo.getAccountId());
                        result.put("msg", ResourceUtil.getString("show.showIndex.showbar.view.changeaccount",accountName));
                    }else{
                        result.put("msg", ResourceUtil.getString("show.showIndex.showbar.view.failure"));
                    }
                }else{
                    result.put("msg", ResourceUtil.getString("show.showIndex.showbar.view.failure"));
                }
            }else {
                if(ShowUtils.isFromShowpost(from)){
                    //增加验证,判断是否能够访问该秀吧下指定秀帖，可以访问返回秀帖详情,不能访问返回秀吧资源信息
                    Map<String, Object> showPostParams = new HashMap<String, Object>();
                    showPostParams.put("showpostId", Long.parseLong(showpsotId));
                    showPostParams.put("showbarId", showbarId);
                    showPostParams.put("from", from);
                    showPostParams.put("commentId", commentId);
                    showPostParams.put("isM3", true);
                    Map<String, Object> rs = this.getShowManager().getShowpostVOByParams(showPostParams);
                    result.put("viewAll", rs.get("viewAll"));
                    result.put("canSee", rs.get("canSee"));
                    result.put("showpostMsg", rs.get("msg"));
                    if(rs.containsKey("showpostVo")){
                        result.put("showpostVo", rs.get("showpostVo"));
                    }
                    result.put("isFromShowpost", true);
                }else{
                    // Without a showpost origin there is no per-post check, so the client is told
                    // it may view everything.
                    result.put("viewAll", true);
                    result.put("isFromShowpost", false);
                }
                // Showbar properties and then the showbar auth VO's properties are both merged
                // into result by ParamUtil.beanToMap. The client therefore reads showbar and
                // permission data from a single map.
                ParamUtil.beanToMap(showbarInfo, result, true);
                ShowbarAuthVO showbarAuthVO = getShowbarAuthManager().getShowbarAuth(showbarId);
                ParamUtil.beanToMap(showbarAuthVO, result, true);
                hasViewAuth = true;
                result.put("createUserName", OrgHelper.showMemberName(showbarInfo.getCreateUserId()));
                result.put("isA8Group", ShowbarAuthUtils.isA8Group);
                // The id is written last so the client receives the id actually used, which
                // differs from the path value when it was taken from the showpost.
                result.put("showbarId", showbarId);
            }
        }
        result.put("hasViewAuth", hasViewAuth);
        // 更新进入页面的提醒为已读
        this.getUserMessageManager().updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), showbarId);
        return ok(result);
    }
    
    // Returns the bare isA8Group flag as the body rather than a map.
    @GET
    @Path("hasGroupAuth")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response hasGroupAuth() throws BusinessException {
        return ok(ShowbarAuthUtils.isA8Group);
    }
    // ShowbarListParam is built with 0, 1 and the CreateNewest ordering. Only the first element of
    // the returned list is used, so an empty list produces an empty map.
    @GET
    @Path("showbar/firstCreateShowbar")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response getFirstCreateShowbar() throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        ShowbarListParam param = new ShowbarListParam(0, 1, ShowConstants.ShowbarListEnum.CreateNewest);
        List<ShowbarInfo> createShowbarList = getShowManager().findShowbarList(param);
        if(CollectionUtils.isNotEmpty(createShowbarList)){
            ShowbarInfo showbarInfo = createShowbarList.get(0);
            ParamUtil.beanToMap(showbarInfo, result, true);
        }
        return ok(result);
    }
    
    // A null or empty body returns an empty map with no success key. NotAuthorizationException is
    // caught first and reported with the fixed no-auth text. Any other BusinessException passes
    // its own localized message under the error key.
    @POST
    @Path("showbar/save")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response saveShowbarInfo(Map<String, Object> params) throws BusinessException{
        Map<String, Object> result = new HashMap<String, Object>();
        if(MapUtils.isNotEmpty(params)){
            try{
                ShowbarInfo showbar = this.getShowManager().saveShowbarInfo(params);
                result.put(SUCCESS_KEY, true);
                result.put("showbar", showbar);
            }catch(NotAuthorizationException e){
                result.put(SUCCESS_KEY, false);
                result.put(ERROR_KEY, ResourceUtil.getString("show.common.hasnoauth"));
            } catch (BusinessException e) {
                result.put("success", false);
                result.put(ERROR_KEY, e.getLocalizedMessage());
            }
        }
        return ok(result);
    }
    
    // Both values are read from the body as strings, and showbarId may be absent. They are handed
    // to checkName unchanged, and its boolean is returned as the body without wrapping.
    @POST
    @Path("showbar/check/repeatName")
    @Produces({"application/json" })
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response checkRepeatName(Map<String, Object> params) throws BusinessException{
        String showbarName = ParamUtil.getString(params, "showbarName");
        String showbarId = ParamUtil.getString(params, "showbarId");
        boolean bool = this.getShowbarInfoManager().checkName(showbarName, showbarId);
        return ok(bool);
    }
    
    // The result is true only when the id string is non-empty and the auth-checked lookup returns
    // a showbar. An empty id skips the lookup and answers false.
    @GET
    @Path("showbar/check/exist/{showbarId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response hasShowBarExist(@PathParam("showbarId") String showbarId) throws BusinessException{
        boolean bool = false;
        if(Strings.isNotEmpty(showbarId)){
            ShowbarInfo showbar = this.getShowManager().getShowbarByIdWithAuth(Long.parseLong(showbarId));
            if(showbar != null){
                bool = true;
            }
        }
        return ok(bool);
    }
    
    // Toggles the current user's praise on the post. When getShowPraisePO finds none for this user
    // and post, a praise is added unless the post is missing or in DELETE_STATUS. When one exists,
    // it is removed. In all three paths the refreshed praiser names and success "true" are
    // returned, even alongside the not-exist error. A BusinessException is logged and its message
    // returned under the error key.
    @GET
    @Path("showpost/like/{showpostId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response showpostLike(@PathParam("showpostId")Long showpostId) {
        Map<String, String> ret = new HashMap<String, String>();
        
        try {
            User user = AppContext.getCurrentUser();
            if(null == getShowPraiseManager().getShowPraisePO(showpostId, user.getId())){
                ShowpostInfo showpostInfo = getShowpostInfoManager().getShowpost(showpostId);
                if(showpostInfo == null || ShowpostInfo.DELETE_STATUS.equals(showpostInfo.getStatus())){
                    ret.put(ERROR_KEY, ResourceUtil.getString("show.message.exception.showNotExistOrDeleted"));
                }else{
                    // The post's creator id is passed along with the praising user's id.
                    getShowPraiseManager().addNewPraise(showpostId, user.getId(), showpostInfo.getCreateUserId());
                    ret.put("operate", "add");
                }
            }else{
                getShowPraiseManager().deletePraise(showpostId);
                ret.put("operate", "remove");
            }
            String praiseNames = getShowManager().findPraiseNames(showpostId);
            ret.put("praiseNames", praiseNames);
            ret.put(SUCCESS_KEY, "true");
        } catch (BusinessException e) {
            ret.put(ERROR_KEY, e.getMessage());
            LOGGER.error("点赞异常", e);
        }
        
        return ok(ret);
    }
    
    // Any exception, not only a BusinessException, is turned into a logged error entry. The
    // response is therefore always ok, carrying either success "true" or the error message.
    @POST
    @Path("showpost/remove/{showpostId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response removeShowpost(@PathParam("showpostId")Long showpostId) {
        Map<String, String> ret = new HashMap<String, String>();
        try {
            getShowManager().deleteShowpostById(showpostId);
            ret.put(SUCCESS_KEY, "true");
        } catch (Exception e) {
            ret.put(ERROR_KEY, e.getMessage());
            LOGGER.error("删除秀圈异常", e);
        }
        return ok(ret);
    }
    
    // Saves a comment or reply on a showpost and returns it as a ShowComment4M3. Permission passes
    // either through the auth_-prefixed body entries checked by hasShowpostAuth, or through the
    // showbar-level ShowComment_Add check for the post.
    @SuppressWarnings("unchecked")
    @POST
    @Path("showpost/comment")
    @Consumes({"application/json" })
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response saveComment(Map<String, Object> param) throws BusinessException{
        Map<String,Object> result = new HashMap<String,Object>();
        Long showpostId = ParamUtil.getLong(param, "showpostId");
        String content = ParamUtil.getString(param, "content");
        Long replyToId = ParamUtil.getLong(param, "replyToId");
        Long pId = ParamUtil.getLong(param, "pId");
        Long rootId = ParamUtil.getLong(param, "rootId");
        // from defaults to M1 and must name a ShowConstants.CreateFrom constant. The Enum.valueOf
        // call below throws IllegalArgumentException for any other value.
        String from = ParamUtil.getString(param, "from", "M1");
        String atInfo = ParamUtil.getString(param, "atInfo");
        ShowpostVO4M3.ShowComment4M3 showCommentVO = null;
        Map<String, String> authParams = new HashMap<String, String>();
        // Body keys that start with auth_ are collected with the prefix removed, so auth_x is
        // stored as x. Each value is converted with toString.
        for(Entry<String, Object> entry : param.entrySet()) {
            if(entry.getKey().startsWith("auth_")) {
                authParams.put(entry.getKey().substring("auth_".length()), entry.getValue().toString());
            }
        }
        // The auth_ map is consulted only when it is non-empty. If it is empty or hasShowpostAuth
        // denies access, the showbar-level check on showpostId decides.
        if((MapUtils.isNotEmpty(authParams) && getShowManager().hasShowpostAuth(ShowBarAuth.ShowComment_Add.name(), authParams))
                || getShowManager().hasShowBarAuth(ShowBarAuth.ShowComment_Add, showpostId)) {
            ShowComment showComment = new ShowComment();
            showComment.setIdIfNew();
            showComment.setShowPostId(showpostId);
            // The replying user is always the current user. replyToId, pId and rootId are copied
            // as given and may be null for a top-level comment.
            showComment.setReplyId(AppContext.currentUserId());
            showComment.setContent(content);
            showComment.setCreateTime(new Date());
            showComment.setReplyToId(replyToId);
            showComment.setReplyType(ShowConstants.CreateFrom.valueOf(from).name());//枚举类校验
            showComment.setpId(pId);
            showComment.setRootId(rootId);
            showComment.setAtInfo(atInfo);
            getShowCommentManager().saveDate(showComment);
            result.put(SUCCESS_KEY, true);
            showCommentVO = new ShowpostVO4M3.ShowComment4M3(showComment);
            // The requester is the comment's author, so delete rights are set directly without
            // another permission lookup.
            showCommentVO.setDeleAuth(true);
            result.put("data", showCommentVO);
        }
        // showCommentVO is null only when both permission checks failed. That case is reported
        // with the not-exist message rather than a no-auth message.
        if(showCommentVO == null) {
            result.put(SUCCESS_KEY, false);
            result.put("message", ResourceUtil.getString("show.message.exception.showNotExistOrDeleted"));
        }
        return ok(result);
    }
    
    @GET
    @Path("showpost/comment/num/{showpostId}")
    @Consumes({"application/json"})
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response getCommentNum(@PathParam("showpostId") Long showpostId) throws BusinessException {
        // The manager's reply count for the post is returned as a one-entry map with the key num.
        int num = getShowCommentManager().getShowReplyNum(showpostId);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("num", num);
        return ok(result);
    }
    
    @POST
    @Path("showpost/comment/remove/{showpostId}/{replyId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response removeComment(@PathParam("showpostId") Long showpostId, @PathParam("replyId") Long showCommentId) throws BusinessException{
        // deleteReply takes a string map with moduleId set to the post id and deleteId set to the
        // comment id. After the delete, the post's remaining comments are fetched again and
        // returned as data.
        Map<String, String> params = new HashMap<String, String>();
        params.put("moduleId", showpostId.toString());
        params.put("deleteId", showCommentId.toString());
        this.getShowCommentManager().deleteReply(params);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(SUCCESS_KEY, true);
        result.put("data", this.getShowManager().findShowComents(showpostId));
        return ok(result);
    }
    
    // Rejects a body whose content and imageIds are both blank with HTTP 400 before any user or
    // map check. Otherwise the current user's id and login account are added to the body as
    // createUserId and accountId before the manager saves it. The manager's boolean becomes
    // success. When no current user is found, success is false and a message is logged.
    @SuppressWarnings("unchecked")
    @POST
    @Path("showpost/save") 
    @Consumes({"application/xml", "application/json" }) 
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response saveShowpostInfo(Map<String, Object> params) throws BusinessException{        
        boolean bool = false;
        Map<String, Object> result = new HashMap<String, Object>();
        String content  = ParamUtil.getString(params, "content");
        String imageIds = ParamUtil.getString(params, "imageIds");
        
        if(StringUtils.isBlank(content) && StringUtils.isBlank(imageIds)){
            LOGGER.error("Rest showpost/save 传入参数content和imageId都为空，不执行保存操作！");
            return this.status(HttpURLConnection.HTTP_BAD_REQUEST);
        }
        
        if(MapUtils.isNotEmpty(params)){
            if(AppContext.getCurrentUser() == null){
                result.put("success", false);
                result.put("msg", "Rest showpost/save " + ResourceUtil.getString("show.message.exception.noLoginInfo")); // 获取用户信息异常！
                LOGGER.error("Rest showpost/save 无法获取当前登录用户信息，不执行保存操作！");
            }else{
                // The user fields are written into the caller's map itself, so the manager
                // receives the client values plus these two server-set entries.
                params.put("createUserId", AppContext.currentUserId());
                params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
                bool = this.getShowManager().saveShowpostInfo(params);
                result.put("success", bool);
                result.put("msg", ResourceUtil.getString("show.label.saveSuccess"));// 保存成功
            }
        }else{
            result.put("success", false);
            result.put("msg", "Rest showpost/save " + ResourceUtil.getString("show.message.exception.parameterNull"));// "传入参数为空，不执行保存操作！"
            LOGGER.error("Rest showpost/save 传入参数为空，不执行保存操作！");
        }
        
        return ok(result);
    }
    
    // Both ids must be present. The manager receives them as strings with true to pin the post in
    // that showbar, and its map is returned. A null id gives ok(null).
    @POST
    @Path("showpost/top/{showbarId}/{showpostId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response setShowpostTop(@PathParam(value = "showbarId") Long showbarId, @PathParam(value = "showpostId") Long showpostId) throws BusinessException{
        Map<String,Object> result = null;
        if(showbarId != null && showpostId != null){
            result = this.getShowManager().updateShowpostSettop(String.valueOf(showbarId), String.valueOf(showpostId), true);
        }
        return ok(result);
    }
    
    // Same checks as setShowpostTop, with false passed so the post is unpinned.
    @POST
    @Path("showpost/top/cancel/{showbarId}/{showpostId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response cancelShowpostTop(@PathParam(value = "showbarId") Long showbarId, @PathParam(value = "showpostId") Long showpostId) throws BusinessException{
        Map<String, Object> result = null;
        if(showbarId != null && showpostId != null){
            result = this.getShowManager().updateShowpostSettop(String.valueOf(showbarId), String.valueOf(showpostId), false);
        }
        return ok(result);
    }
    
    @POST
    @Path("showbar/viewtimes/add/{showbarId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response addViewTimes(@PathParam("showbarId") Long showbarId) throws BusinessException {
        // Records one addView operation on the showbar for the current user. The reply is a fixed
        // success message, because no result comes back from the manager.
        this.getShowManager().recordShowoperatNum(ShowConstants.ShowoperatEnum.addView, showbarId, Long.valueOf(AppContext.currentUserId()));
        Map<String, String> map = new HashMap<String, String>();
        map.put("msg", "success");
        return ok(map);
    }

    @GET
    @Path("avatar/url/{memberId}")
    @Produces({"application/json" })
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0")
    public Response getAvatarImageUrl(@PathParam("memberId") Long memberId) throws BusinessException{
        Map<String, Object> result = new HashMap<String, Object>();
        // The avatar URL for the member id is computed by Functions.getAvatarImageUrl and returned
        // under imageUrl.
        result.put("imageUrl", Functions.getAvatarImageUrl(memberId));
        return ok(result);
    }

    /**
     * 秀圈转存到秀吧接口
     * 
     * @param showpostId 秀圈id
     * @param showbarId  秀吧id
     * @return
     */
      @POST
    @Path("showpost/transfer/{showpostId}/{showbarId}")
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.0SP1")
    public Response transferShow(@PathParam(value = "showpostId")Long showpostId, @PathParam(value = "showbarId")Long showbarId) throws BusinessException {
        // Moves the showpost into the target showbar. A BusinessException from the manager
        // propagates to the caller; otherwise a fixed success message is returned.
        this.getShowManager().updateShowpost2Showbar(showpostId, showbarId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("msg", "success");
        return ok(map);
    }
    
    // Parses the raw request as multipart with the shared multipartResolver bean and stores the
    // uploaded files as Temp images. The single resulting image is returned as JSON. The multipart
    // data is cleaned up in the finally block whether or not the upload throws. A result with no
    // images or with more than one image ends in a fail response.
    @POST 
    @Produces({"application/json" }) 
    @Consumes({"multipart/form-data" }) 
    @Path("uploadImages") 
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V6.1")
    public Response uploadImages() throws BusinessException{
    	Long showbarId = null;
    	Long showpostId = null;
    	CommonsMultipartResolver resolver = (CommonsMultipartResolver) AppContext.getBean("multipartResolver");
		MultipartHttpServletRequest multipart = resolver.resolveMultipart(request);
		try{
			// Missing ids default to -1. If reading throws, the exception is logged at info level
			// and the remaining id stays null. For example, showbarId keeps its parsed value when
			// only the showpostId read fails.
			showbarId = ReqUtil.getLong(multipart, "showbarId", -1L);
			showpostId = ReqUtil.getLong(multipart, "showpostId", -1L);
		}catch(Exception e){
			if(LOGGER.isInfoEnabled()){
				LOGGER.info("上传图片得到秀吧的Id出错", e);
			}
		}
		Map<String, ShowImage> imgs;
		try{
			imgs = this.getShowImageManager().uploadImages(multipart, showbarId, showpostId, ShowImageType.Temp);
		}finally{
			resolver.cleanupMultipart(multipart);
		}
		// The loop returns on its first entry, so it only extracts the one image in the map.
		if(imgs.size() == 1){
			for(Iterator<Entry<String, ShowImage>> iterator = imgs.entrySet().iterator(); iterator.hasNext();){
				Entry<String, ShowImage> img = iterator.next();
				return success(JSONUtil.toJSONString(img.getValue()));
			}
		}
    	return fail("上传图片错误");
    }
    
    
    // Pages the show section. pageSize defaults to 20 and pageNo to 1 when they are missing or
    // non-numeric; for example, pageNo 3 with pageSize 20 gives firstResult 40 and maxResult 20.
    // The single template from ShowUtils.getThreeList is wrapped in a one-element list as the page
    // data. The total is read from Pagination.getRowCount() after getThreeList has run.
    @POST
    @Consumes({"application/xml","application/json"}) 
    @Path("getShowThreeList") 
    @RestInterfaceAnnotation(OpenExternal = External.NO, StartVersion = "V7.0")  
    public Response getShowThreeList(Map<String, String> m) throws BusinessException {
        FlipInfo flipInfo = super.getFlipInfo();
        int pageSize = NumberUtils.toInt(m.get("pageSize"), 20);
        int pageNo = NumberUtils.toInt(m.get("pageNo"), 1);
        int firstResult = (pageNo - 1) * pageSize; // 分页开始位置
        int maxResult = pageSize;
        flipInfo.setPage(pageNo);
        flipInfo.setSize(pageSize);
        List<BaseSectionTemplete> tempList = new ArrayList<BaseSectionTemplete>();
        BaseSectionTemplete t = ShowUtils.getThreeList(firstResult, maxResult);
        tempList.add(t);
        flipInfo.setData(tempList);
        flipInfo.setTotal(Pagination.getRowCount());
        return ok(flipInfo);
    }
    
    
}
