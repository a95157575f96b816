/*
 * Implements the ShowManager service for themes (ShowbarInfo) and the posts, images, comments and
 * praises inside them: creating, editing, handing over, pinning, moving and deleting them, and
 * building view objects for PC, mobile and portal sections. Many entry points first load a theme
 * through getShowbarByIdWithAuth, which yields null when the current user cannot see it. They then
 * pass it to hasShowbarAuth, the deprecated hasShowBarAuth overloads or the private
 * hasShowpostAuth, which variously combine the F05_show resource code, the ShowAdmin role and
 * creator identity. Counter changes are queued through recordShowoperatNum, and updateNum writes
 * recounted totals back.
 */
package com.rentedex.apps.show.manager;

import com.google.common.collect.Lists;
import com.rentedex.apps.common.image.ImageConstants.ImageMimeType;
import com.rentedex.apps.common.image.ImageConstants.ImageSize;
import com.rentedex.apps.common.image.utils.ImageUtils;
import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.ShowConstants.CreateFrom;
import com.rentedex.apps.show.ShowConstants.ShowBarAuth;
import com.rentedex.apps.show.ShowConstants.ShowbarAppLogEnum;
import com.rentedex.apps.show.ShowConstants.ShowbarListEnum;
import com.rentedex.apps.show.ShowConstants.ShowoperatEnum;
import com.rentedex.apps.show.ShowConstants.WhereFromEnum;
import com.rentedex.apps.show.bo.ShowbarInfoBO;
import com.rentedex.apps.show.bo.ShowbarListParam;
import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.apps.show.dao.ShowDao;
import com.rentedex.apps.show.enums.ShowMessageFilterKey;
import com.rentedex.apps.show.exceptions.NotAuthorizationException;
import com.rentedex.apps.show.exceptions.NotExistedException;
import com.rentedex.apps.show.job.ShowoperatTask;
import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.apps.show.po.ShowPraise;
import com.rentedex.apps.show.po.ShowauthInfo;
import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.utils.ShowUtils;
import com.rentedex.apps.show.utils.ShowbarAuthUtils;
import com.rentedex.apps.show.utils.ShowpostUtils;
import com.rentedex.apps.show.vo.ShowCommentVO;
import com.rentedex.apps.show.vo.ShowPhotowallVO;
import com.rentedex.apps.show.vo.ShowbarVO;
import com.rentedex.apps.show.vo.ShowpostVO;
import com.rentedex.apps.show.vo.ShowpostVO4M3;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.Constants.LinkOpenType;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.OrgConstants.MemberPostType;
import com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class ShowManagerImpl implements ShowManager {
	private static Log logger = CtpLogFactory.getLog(ShowManagerImpl.class);
    /**需要设置的管理于类**/
    private OrgManager orgManager;
    private ShowbarInfoManager showbarInfoManager;
    private ShowImageManager showImageManager;
    private UserMessageManager userMessageManager;
    private AppLogManager appLogManager;
    private ShowbarAuthManager showbarAuthManager;
    private ShowDao showDao;
    /**
     * Receives the counter deltas queued by recordShowoperatNum; this class only feeds it through
     * addData and never reads from it.
     */
    private ShowoperatTask showoperatTask;
    private ShowpostInfoManager showpostInfoManager;
    private ShowPraiseManager showPraiseManager;
    private ShowCommentManager showCommentManager;
    private ShowauthInfoManager showauthInfoManager;
    /**
     * Resolves the storage folder of an image from its creation time; only showImageCoverCapture
     * uses it, to locate the source file and place the cropped copy.
     */
    private PartitionManager partitionManager = null;
    /**
     * Its SHOWPOST_CHANGE_ETAG entry is refreshed after theme saves and deletes, post saves and
     * deletes, and counter flushes. Clients holding an older tag can then tell that list data
     * changed.
     */
    private ETagCacheManager eTagCacheManager;
    /**
     * Setter injection: each collaborator is wired from outside and used without null checks, so
     * it must be set before any method that uses it runs.
     */
    public void setOrgManager(OrgManager orgManager) { this.orgManager = orgManager; }
	public void setShowImageManager(ShowImageManager showImageManager) { this.showImageManager = showImageManager; }
	public void setUserMessageManager(UserMessageManager userMessageManager) { this.userMessageManager = userMessageManager; }
	public void setAppLogManager(AppLogManager appLogManager) { this.appLogManager = appLogManager; }
    public void setShowbarInfoManager(ShowbarInfoManager showbarInfoManager) { this.showbarInfoManager = showbarInfoManager; }
    public void setShowbarAuthManager(ShowbarAuthManager showbarAuthManager) { this.showbarAuthManager = showbarAuthManager; }
    public void setShowDao(ShowDao showDao) { this.showDao = showDao; }
    public void setShowoperatTask(ShowoperatTask showoperatTask) { this.showoperatTask = showoperatTask; }
    public void setShowpostInfoManager(ShowpostInfoManager showpostInfoManager) {this.showpostInfoManager = showpostInfoManager;}
    public void setPartitionManager(PartitionManager partitionManager) { this.partitionManager = partitionManager; }
    public void setShowCommentManager(ShowCommentManager showCommentManager) { this.showCommentManager = showCommentManager; }
    public void setShowPraiseManager(ShowPraiseManager showPraiseManager) { this.showPraiseManager = showPraiseManager; }
    public void setShowauthInfoManager(ShowauthInfoManager showauthInfoManager) { this.showauthInfoManager = showauthInfoManager; }
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) { this.eTagCacheManager = eTagCacheManager; }

    /**
     * Lazily filled cache of default cover images, shared by all callers of this instance.
     * findShowDefaultCover locks on the list itself both when filling it and when copying it out.
     * Nothing in this class clears it, so once filled it keeps its first result for the life of
     * the instance.
     */
    private List<ShowImage> defaultCoverCache = new ArrayList<ShowImage>();

    /**
     * Creates a theme when params has no showbarId, otherwise edits the visible theme with that
     * id, and returns the persisted entity. The steps run in this order: resource check, cover
     * check, load or build, copy the fields, validate, save or update, write the app log, replace
     * the scope entries, start the notifier thread, refresh the ETag. Scope entries are built
     * after the save, from the theme id and account set earlier.
     */
    @Override
    public ShowbarInfo saveShowbarInfo(Map<String, Object> params) throws BusinessException, NotAuthorizationException {
    	//验证请求信息
    	if(!AppContext.hasResourceCode("F05_show")) {
    		throw new NotAuthorizationException(ResourceUtil.getString("show.message.noPermission.theme"));
    	}
        //校验原始封面
        ShowImage showImage = null;
        // A missing coverPicture becomes -1, which skips the lookup and leaves showImage null, so
        // the exception below fires. A theme cannot be saved without an existing cover image
        // record.
        Long coverPictureid = ParamUtil.getLong(params, "coverPicture",-1L);
        if (coverPictureid != -1L){
        	showImage = showImageManager.getById(coverPictureid);
        }
        if(showImage == null){
        	throw new BusinessException(ResourceUtil.getString("show.message.exception.themeCover"));
        }
        // An image still typed Temp is retyped as Conver and written back, so the upload is kept
        // as a theme cover. An image of any other type is used as it is.
        if(showImage !=null && showImage.getImageType().intValue() == ShowConstants.ShowImageType.Temp.ordinal()){
            showImage.setImageType(ShowConstants.ShowImageType.Conver.ordinal());
            showImageManager.updateShowImage(showImage);
        }
        //获取保存信息
        String showbarIdstr = ParamUtil.getString(params, "showbarId");
        boolean isNew = true;
        ShowbarInfo showbarInfo = null;
        if(StringUtils.isNotBlank(showbarIdstr)) {
            isNew = false;
            showbarInfo = getShowbarByIdWithAuth(Long.parseLong(showbarIdstr));
            // Edit rights come from hasShowbarAuth with the admin flag computed for the theme's
            // own account. A ShowAdmin of another account therefore passes only if they also
            // created the theme.
            if(!hasShowbarAuth(ShowConstants.ShowBarAuth.Edit,showbarInfo, isShowbarAdmin(AppContext.currentUserId(), showbarInfo.getAccountId()))){
            	logger.error("用户没有权限删除主题 userId = "+AppContext.getCurrentUser().getId()+" , showbarId = "+showbarInfo.getId());
            	throw new NotAuthorizationException(ResourceUtil.getString("show.message.noPermission.deleteTheme"));
            }
            showbarInfo.setUpdateTime(new Date());
            showbarInfo.setUpdateUserId(AppContext.currentUserId());
            //更换了封面则删除原来的封面
            if (!showbarInfo.getCoverPicture().equals(coverPictureid)) {
                showImageManager.deleteById(showbarInfo.getCoverPicture());
            }
        }else {
            //验证创建人权限
        	boolean checkAuth = showauthInfoManager.checkShowauth(AppContext.getCurrentUser(), ShowConstants.ShowauthType.CreateShowbar);
            if(!checkAuth){
            	logger.error(MessageFormat.format("#show#用户{0}尝试越权创建主题...",AppContext.currentUserLoginName()));
            	throw new NotAuthorizationException(ResourceUtil.getString("show.message.noPermession.main"));
            }
            showbarInfo = new ShowbarInfo();
            // setIdIfNew gives the new theme its id before anything is persisted.
            // processShowbarAuth copies showbarInfo.getId() into every scope entry it builds.
            showbarInfo.setIdIfNew();
            showbarInfo.setAccountId(AppContext.getCurrentUser().getLoginAccount());
            showbarInfo.setCreateUserId(AppContext.currentUserId());
            showbarInfo.setCommentNum(0);
            showbarInfo.setImgNum(0);
            showbarInfo.setViewNum(0);
            showbarInfo.setLikeNum(0);
            showbarInfo.setCommentNum(0);
            showbarInfo.setCreateTime(new Date());
            // New themes start with zero counters, DEFAULT_ORDER_NUM, Normal status and an
            // orderTime of now. saveShowpostInfo later moves orderTime forward each time a post is
            // published.
            showbarInfo.setOrderNum(ShowConstants.DEFAULT_ORDER_NUM);
            showbarInfo.setStatus(ShowConstants.Status.Normal.ordinal());
            showbarInfo.setOrderTime(new Date());
            // createFrom falls back to the PC ordinal when absent. It is set only on creation, so
            // edits keep the value stored at creation.
            Integer createFrom = ParamUtil.getInt(params, "createFrom", ShowConstants.CreateFrom.PC.ordinal());
            showbarInfo.setCreateFrom(createFrom);
        }
        // These fields are overwritten on both create and edit. A key absent from params becomes
        // an empty string, so an edit request that omits summary or address clears it. The name is
        // trimmed before ShowUtils.checkShowbarInfo sees it.
        showbarInfo.setAddress(ParamUtil.getString(params, "address", ""));
        showbarInfo.setSummary(ParamUtil.getString(params, "summary", ""));
        showbarInfo.setShowbarName(ParamUtil.getString(params, "showbarName", "").trim());
        String startTimeString = ParamUtil.getString(params, "startDate");
        String endTimeString = ParamUtil.getString(params, "endDate");
        // poressDate applies the yyyy-MM-dd dates. On edit a blank value clears the stored date;
        // on create it leaves the date unset. An unparsable value leaves the field unchanged.
        poressDate(isNew, showbarInfo, startTimeString, endTimeString);
        showbarInfo.setCoverPicture(showImage.getId());
        // Validation runs on the fully populated entity just before the save or update. A rejected
        // theme raises BusinessException with the themeNotAllow message.
        if(!ShowUtils.checkShowbarInfo(showbarInfo)){
            throw new BusinessException(ResourceUtil.getString("show.message.noPermission.themeNotAllow"));
        }
        // isNew picks save versus update and, right after, the Show_Bar_new versus Show_Bar_edit
        // app log entry. Both entries record the current user name and the theme name.
        if (isNew) showbarInfoManager.save(showbarInfo);
        else showbarInfoManager.update(showbarInfo);
        //新建或编辑主题日志
        if (isNew) appLogManager.insertLog(AppContext.getCurrentUser(), ShowbarAppLogEnum.Show_Bar_new.getLogId(),
                new String[]{AppContext.currentUserName(), showbarInfo.getShowbarName()});
        else appLogManager.insertLog(AppContext.getCurrentUser(), ShowbarAppLogEnum.Show_Bar_edit.getLogId(),
                new String[]{AppContext.currentUserName(), showbarInfo.getShowbarName()});
        //验证并校验共享范围
        String showbarAuthScopeString = ParamUtil.getString(params, "showbarAuthScope");
        // processShowbarAuth fills this list in place from the showbarAuthScope and showbarAuth
        // params. When it does not throw, it appends a Create_Member entry for the current user,
        // so the list is never empty when saveAll runs.
        List<ShowbarAuth> showbarAuths = new ArrayList<ShowbarAuth>();
        processShowbarAuth(params, showbarInfo, showbarAuthScopeString, showbarAuths);
        //保存主题权限：删除原有，重新保存
        List<ShowbarAuth> oldShowbarAuths = null;
        // For edits, the previous scope entries are read before deleteAll wipes them. The notifier
        // thread compares the old and new audiences so that only users newly given access receive
        // the creation message. Scope is replaced as a whole, never merged.
        if(!isNew){
        	oldShowbarAuths = showbarAuthManager.findShowbarAuth(showbarInfo.getId());
        	showbarAuthManager.deleteAll(showbarInfo.getId());
        }
        showbarAuthManager.saveAll(showbarAuths);
        //异步发送消息给用户
        new CreateShowbarPushMessageToUser(showbarInfo,showbarAuths,oldShowbarAuths,isNew).start();
        eTagCacheManager.updateETagDate("SHOWPOST_CHANGE_ETAG", "SHOWPOST_CHANGE_ETAG");
        return showbarInfo;
    }

    /**
     * Publishes a post into a theme the user can see and returns true. When the theme is missing
     * or not visible, nothing is written, a warning is logged and false is returned instead of an
     * exception. The post itself is built by showpostInfoManager.saveShowPostInfo from the same
     * params.
     */
    @Override
    public Boolean saveShowpostInfo(Map<String, Object> params) throws BusinessException {
        Long userId = AppContext.currentUserId();
        Long showbarId = ParamUtil.getLong(params, "showbarId",-1L);
        int num = ParamUtil.getInt(params, "imgNum",0);
        //验证权限
        ShowbarInfo showbar =  getShowbarByIdWithAuth(showbarId);
        boolean hasSuccess = false;
        // View needs only the F05_show code and a theme that passes ShowUtils.isNomal, so the
        // admin flag is passed as false. getShowbarByIdWithAuth has already applied the visibility
        // filter.
        if (hasShowbarAuth(ShowBarAuth.View,showbar,false)){
            ShowpostInfo showpostInfo = showpostInfoManager.saveShowPostInfo(params);
            String imageIds = (String) params.get("imageIds");
            List<Long> ids = new ArrayList<Long>();
            if (StringUtils.isNotBlank(imageIds)) {
            	// imageIds is a comma list such as "5,9", parsed to [5, 9]. Those image rows are
            	// retyped as Post, attached to the new post and its theme, and stamped with the
            	// post's creation time. A blank value skips this step, and an empty element such
            	// as "5,,9" makes Long.parseLong throw.
            	ids = covertToIds(imageIds, ids);
            	showImageManager.updateImageDataByIds(showpostInfo.getCreateTime(),
                        ShowConstants.ShowImageType.Post.ordinal(),showpostInfo.getId(),showpostInfo.getShowbarId(),ids);
            }
            String atInfo =  ParamUtil.getString(params, "atInfo");
            // atInfo is a JSON list of objects with an id field; getShowAtMessger turns it into a
            // set of user ids. Each of those users receives a message linking to this post with
            // from set to showpostAt, which buildMessageReceiver marks as an at-message.
            if(atInfo !=null&&!atInfo.isEmpty()){
            	List<MessageReceiver> receivers = buildMessageReceiver(getShowAtMessger(atInfo), showbarId, showpostInfo.getId(),
        		     "message.link.show.showpost.settop", ShowConstants.WhereFromEnum.showpostAt.getKey());
            	 MessageContent messageContent = new MessageContent("show.showedit.showat.create", AppContext.currentUserName(),showbar.getShowbarName());
        	     userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.show, AppContext.currentUserId(), receivers,ShowMessageFilterKey.showpost_new_atme.getKey());
            }
            // The image counter is raised through the queue by the client's imgNum value, not by
            // the number of ids in imageIds.
            recordShowoperatNum(ShowConstants.ShowoperatEnum.addImg,showbarId,userId,num);
            //把最后创建时间最为主题最后的排序时间
            showbar.setOrderTime(new Date());
            updateSynShowbarLastImages(showbar); 
            //发布秀的日志
            appLogManager.insertLog(AppContext.getCurrentUser(),ShowConstants.ShowbarAppLogEnum.Show_Bar_Circle_new.getLogId(),new String[]{AppContext.currentUserName(),showbar.getShowbarName()});
            hasSuccess = true;
            eTagCacheManager.updateETagDate("SHOWPOST_CHANGE_ETAG", "SHOWPOST_CHANGE_ETAG");
        }else {
        	logger.warn("#show#当前用户无权保存秀或相关主题已删除showbarId"+showbarId);
        }
        return hasSuccess;
    }

    /**
     * Splits on commas and appends each parsed id to the given list, then returns that same list.
     * For example, "3,14" adds 3 and 14. Spaces or empty elements make Long.parseLong throw
     * NumberFormatException.
     */
    private List<Long> covertToIds(String imageIds, List<Long> list) {
        String[] idsString = imageIds.split(",");
        for (String string:idsString){
            list.add(Long.parseLong(string));
        }
        return list;
    }

    /**
     * Sets lastImageId to the first id returned by findShowBarImageIds, called with 1 as its
     * second argument, or to null when that list is empty. It then updates the whole entity, and
     * callers rely on this to persist other in-memory changes such as orderTime.
     */
    private void updateSynShowbarLastImages(ShowbarInfo showbarInfo) throws BusinessException {
        List<Long> imageIds = showImageManager.findShowBarImageIds(showbarInfo.getId(),1);
        if (CollectionUtils.isNotEmpty(imageIds)){
            showbarInfo.setLastImageId(imageIds.get(0));
        }else {
            showbarInfo.setLastImageId(null);
        }
        showbarInfoManager.update(showbarInfo);
    }

    /**
     * Returns the default cover choices, loading them once. Covers of type Coustom_Conver win;
     * only when none exist are the Default_Show_Conver covers used. The second isEmpty check, made
     * under the lock, keeps two concurrent first callers from both adding rows. Callers get a
     * fresh copy made under the same lock, so changing the returned list never touches the cache.
     * If both queries come back empty, the cache stays empty and the next call queries again.
     */
    @Override
    public List<ShowImage> findShowDefaultCover() throws BusinessException {
        if (CollectionUtils.isEmpty(defaultCoverCache)){
            synchronized (defaultCoverCache){
                if (CollectionUtils.isEmpty(defaultCoverCache)){
                    List<ShowImage> userDefaultCovers = showImageManager.findShowDefaultCover(ShowConstants.ShowImageType.Coustom_Conver);
                    if (CollectionUtils.isNotEmpty(userDefaultCovers)){
                        defaultCoverCache.addAll(userDefaultCovers);
                    }else{
                        defaultCoverCache.addAll(showImageManager.findShowDefaultCover(ShowConstants.ShowImageType.Default_Show_Conver));
                    }
                }
            }
        }
        List<ShowImage> defaultCovers;
        synchronized (defaultCoverCache){
            defaultCovers = new ArrayList<ShowImage>(defaultCoverCache.size());
            defaultCovers.addAll(defaultCoverCache);
        }
        return defaultCovers;
    }

    /**
     * Converts findShowbarList results into ShowbarVOs; a null param or no rows gives an empty
     * list. The admin flag starts as the user's ShowAdmin role in their login account. When
     * ShowbarAuthUtils.isA8Group is set, the flag is recomputed for each theme's own account and
     * memoized in admins, keyed by theme id.
     */
    @Override
    public List<ShowbarVO> findShowbarVOList(ShowbarListParam param) throws BusinessException {
        List<ShowbarVO> results = new ArrayList<ShowbarVO>();
        if (param !=null){
            List<ShowbarInfo> showbarInfos = findShowbarList(param);
            if (CollectionUtils.isNotEmpty(showbarInfos)){
                Boolean isShowAdmin = isShowbarAdmin(AppContext.getCurrentUser());
                Map<Long, Boolean> admins = new HashMap<Long, Boolean>();
                for (ShowbarInfo info:showbarInfos){
                	if(ShowbarAuthUtils.isA8Group) {//集团管理员单独处理 
                		isShowAdmin = admins.get(info.getId());
                		if(isShowAdmin == null) {
                			isShowAdmin = isShowbarAdmin(AppContext.currentUserId(), info.getAccountId());
                			admins.put(info.getId(), isShowAdmin);
                		}
                	}
                    results.add(covertShowbarPOToVO(info,isShowAdmin.booleanValue()));
                }
            }
        }
        return results;
    }

    /**
     * Builds the list card for a theme. Edit and pin flags come from hasShowbarAuth with the
     * supplied admin flag. canDelete mirrors canEdit, canHandover compares the admin flag and the
     * creator, and cancreateShowpost is set true for any theme that reaches here.
     */
    private ShowbarVO covertShowbarPOToVO(ShowbarInfo showbarInfo,boolean isShowAdmin) throws BusinessException {
        ShowbarVO vo = new ShowbarVO();
        vo.setId(showbarInfo.getId());
        vo.setShowbarName(showbarInfo.getShowbarName());
        vo.setCreateUserPicUrl(OrgHelper.getAvatarImageUrl(showbarInfo.getCreateUserId()));
        vo.setCreateUserId(showbarInfo.getCreateUserId());
        vo.setCreateUserName(Functions.showMemberName(showbarInfo.getCreateUserId()));
        vo.setViewNum(showbarInfo.getViewNum());
        vo.setCommentNum(showbarInfo.getCommentNum());
        vo.setLikeNum(showbarInfo.getLikeNum());
        vo.setImgNum(showbarInfo.getImgNum());
        vo.setCoverPicture(showbarInfo.getCoverPicture());
        // A theme counts as pinned only when its settopTime differs from DEFAULT_TIME and it
        // belongs to the user's login account. A pin set in another account shows as unpinned
        // here.
        if (ShowConstants.DEFAULT_TIME.equals(showbarInfo.getSettopTime()) ||
        !showbarInfo.getAccountId().equals(AppContext.getCurrentUser().getLoginAccount())) vo.setSetTop(false);
        else vo.setSetTop(true);
        // Only the latest image id is attached to the card; a null lastImageId adds nothing.
        if (showbarInfo.getLastImageId() != null) vo.addImage(showbarInfo.getLastImageId());
        vo.setCancreateShowpost(true);
        vo.setCanSetTop(hasShowbarAuth(ShowBarAuth.SetTop,showbarInfo,isShowAdmin));
        vo.setCanEdit(hasShowbarAuth(ShowBarAuth.Edit,showbarInfo,isShowAdmin));
        vo.setCanHandover(isShowAdmin || AppContext.currentUserId() == showbarInfo.getCreateUserId());
        vo.setCanDelete(vo.getCanEdit()); //删除主题和编辑主题的权限相同
        return vo;
    }

    /**
     * Copies a theme into a ShowbarInfoBO. The account name is resolved through orgManager, the
     * creator's display name through OrgHelper, and the cover URL is built at a custom 300 by 100
     * size. The image list is set to an empty list rather than left null.
     */
    private ShowbarInfoBO covertShowbarPOToBO(ShowbarInfo showbarInfo) throws BusinessException{
        ShowbarInfoBO bo = new ShowbarInfoBO();
        bo.setId(showbarInfo.getId());
        bo.setAccountId(showbarInfo.getAccountId());
        bo.setAccountName(orgManager.getAccountById(showbarInfo.getAccountId()).getName());
        bo.setAddress(showbarInfo.getAddress());
        bo.setCommentNum(showbarInfo.getCommentNum());
        bo.setCoverPicture(showbarInfo.getCoverPicture());
        bo.setCoverPictureUrl(ShowUtils.getImageUrl(showbarInfo.getCoverPicture(), ImageSize.custom,"300","100"));
        bo.setCreateFrom(showbarInfo.getCreateFrom());
        bo.setCreateTime(showbarInfo.getCreateTime());
        bo.setCreateUserId(showbarInfo.getCreateUserId());
        bo.setCreateUserName(OrgHelper.showMemberName(showbarInfo.getCreateUserId()));
        bo.setEndDate(showbarInfo.getEndDate());
        bo.setImgNum(showbarInfo.getImgNum());
        bo.setLikeNum(showbarInfo.getLikeNum());
        bo.setSettopTime(showbarInfo.getSettopTime());
        bo.setShowbarName(showbarInfo.getShowbarName());
        bo.setStartDate(showbarInfo.getStartDate());
        bo.setStatus(showbarInfo.getStatus());
        bo.setSummary(showbarInfo.getSummary());
        bo.setUpdateTime(showbarInfo.getUpdateTime());
        bo.setUpdateUserId(showbarInfo.getUpdateUserId());
        bo.setViewNum(showbarInfo.getViewNum());
        bo.setImageList(new ArrayList<ShowImage>(0));
        return bo;
    }

    /**
     * Returns null, not an exception, when the theme is missing or not visible to the current
     * user. Otherwise the VO is built with the admin flag for the theme's own account.
     */
    @Override
    public ShowbarVO getShowbarVO(Long showbarId) throws BusinessException {
        ShowbarVO vo = null;
        ShowbarInfo showbarInfo = getShowbarByIdWithAuth(showbarId);
        if(showbarInfo != null){
        	vo = covertShowbarPOToVO(showbarInfo, isShowbarAdmin(AppContext.currentUserId(),showbarInfo.getAccountId()));
        }
        return vo;
    }

    /**
     * Plain lookup by id with no visibility filter, unlike getShowbarByIdWithAuth. This class uses
     * it, for example, to load the source theme of a moved post and the theme of a post in the
     * mobile views.
     */
    @Override
    public ShowbarInfo getShowbar(Long showbarId) throws BusinessException {
        return showbarInfoManager.getById(showbarId);
    }

    /**
     * Decides whether the current user may see one post and, if so, builds its view object. The
     * returned map always holds msg, viewAll and canSee, plus showpostVo when canSee is true.
     * viewAll is true when the theme named by showbarId is visible; the post must then also be
     * normal and belong to that theme.
     */
    @Override
    public Map<String, Object> getShowpostVOByParams(Map<String, Object> params) throws BusinessException {
        Long showpostId = ParamUtil.getLong(params,"showpostId");
        Long showbarId = ParamUtil.getLong(params,"showbarId");
        Long commentId = ParamUtil.getLong(params,"commentId");
        String from = ParamUtil.getString(params, "from", "");
        ShowpostInfo showpostInfo = showpostInfoManager.getShowpost(showpostId);
        ShowbarInfo showbarInfo =getShowbarByIdWithAuth(showbarId);
        boolean viewAll = false;//是否是主题查看
        boolean canSee = false;
        Long userId = AppContext.currentUserId();
        if (ShowUtils.isNomal(showbarInfo)){
            viewAll = true;
            if (ShowUtils.isNomal(showpostInfo) && showbarInfo.getId().equals(showpostInfo.getShowbarId())) {
                canSee = true;
            }
        } else {
            // Without a visible theme, the post must pass ShowUtils.isNomal and one route must
            // apply. Either the user wrote the post; or from is showpostAt and the user is in the
            // post's atInfo; or from is showcommentAt and the user is in the atInfo of comment
            // commentId; or from is messageReply and that comment was a reply to the user.
            if (ShowUtils.isNomal(showpostInfo)){
                if (showpostInfo.getCreateUserId().equals(userId)){
                    canSee = true;
                } else if (ShowConstants.WhereFromEnum.showpostAt.getKey().equals(from)){
                    String atInfo = showpostInfo.getAtInfo();
                    if (checkUserInAtInfo(atInfo, userId))  canSee = true;
                } else if (ShowConstants.WhereFromEnum.showcommentAt.getKey().equals(from)){
                    ShowComment comment = showCommentManager.getShowReplyById(commentId);
                    if (comment != null){
                        String atInfo = comment.getAtInfo();
                        if (checkUserInAtInfo(atInfo, userId))  canSee = true;
                    }
                } else if (ShowConstants.WhereFromEnum.messageReply.getKey().equals(from)){
                    ShowComment comment = showCommentManager.getShowReplyById(commentId);
                    if (comment != null){
                        if (AppContext.currentUserId() == comment.getReplyToId()){
                            canSee = true;
                        }
                    }
                }
            }
        }
        Map<String,Object> retMap = new HashMap<String,Object>();
        if (canSee){
            // Delete and pin rights go through the deprecated hasShowBarAuth, which re-fetches the
            // post's theme with the visibility filter. Moving the post is allowed to its author
            // and, only when the theme is visible, to a ShowAdmin of the theme's account.
            boolean hasDeleteAuth = hasShowBarAuth(ShowBarAuth.ShowPost_Delete,showpostInfo);
            boolean hasSettopAuth = hasShowBarAuth(ShowBarAuth.ShowPost_SetTop,showpostInfo);
            boolean canTransfer = false;
            if (viewAll){
                canTransfer = (showpostInfo.getCreateUserId().equals(userId) ? 
                		true : isShowbarAdmin(userId, showbarInfo.getAccountId()));
            }else{
                canTransfer = showpostInfo.getCreateUserId().equals(userId);
            }
            //手机端接口，返回的结果中同时包含点赞，评论和图片
            if(params.containsKey("isM3")){
            	ShowpostVO4M3 vo = ShowUtils.toVO4M3(showpostInfo, hasDeleteAuth, hasSettopAuth, canTransfer);
            	retMap.put("showpostVo",vo);
            	//图片
            	List<ShowImage> images = showDao.findImageBypostIds(Lists.newArrayList(showpostId));
            	if(CollectionUtils.isNotEmpty(images)) {
            		for(ShowImage showImage : images) {
            			vo.addImage(new ShowpostVO4M3.ShowImage4M3(showImage));
            		}
            	}
            	//评论
            	if(showbarInfo == null){
            		showbarInfo = getShowbar(showpostInfo.getShowbarId());
            	}
            	boolean isShowbarAdmin = isShowbarAdmin(AppContext.currentUserId(), showbarInfo.getAccountId());
            	List<ShowComment> comments = showDao.findCommentBypostIds(Lists.newArrayList(showpostId));
            	if(CollectionUtils.isNotEmpty(comments)) {
            		for(ShowComment comment : comments) {
            			 ShowpostVO4M3.ShowComment4M3 commentvo = new ShowpostVO4M3.ShowComment4M3(comment);
            			 // A comment is deletable by its own author, the post author or the theme
            			 // creator. Anyone else gets the ShowAdmin flag of the theme's account.
            			 if(commentvo.getReplyId().equals(AppContext.currentUserId())
            					 || showpostInfo.getCreateUserId().equals(AppContext.currentUserId())
            					 || showbarInfo.getCreateUserId().equals(AppContext.currentUserId())) {
            				 commentvo.setDeleAuth(true);
            			 } else commentvo.setDeleAuth(isShowbarAdmin);
            			vo.addComment(commentvo);
            		}
            	}
            	//点赞
            	List<ShowPraise> praises = showDao.findPraiseByIds(Lists.newArrayList(showpostId));
            	if(CollectionUtils.isNotEmpty(praises)) {
            		for(ShowPraise showPraise : praises) {
            			vo.addLiker(showPraise.getCreateId());
            		}
            	}
            } else {
            	retMap.put("showpostVo",covertShowpostInfoPOToVO(showpostInfo,AppContext.getCurrentUser(),hasDeleteAuth,hasSettopAuth,canTransfer));
            }
            retMap.put("msg","success");
        } else {
            retMap.put("msg",ResourceUtil.getString("show.showbar.showpost.view.failure"));
        }
        retMap.put("viewAll",viewAll);
        retMap.put("canSee",canSee);
        return retMap;
    }

    /**
     * Lists one page of posts in a visible theme. A missing or invisible theme returns an
     * immutable empty list; otherwise a new list is returned and also stored into fi when posts
     * exist. Admin and creator flags are computed once per theme and passed to the private
     * hasShowpostAuth, so no per-post permission lookup is made.
     */
    @Override
    public List<ShowpostVO> findShowposts(Long showbarId, FlipInfo fi) throws BusinessException {
        List<ShowpostVO> showpostVOList = Collections.emptyList();
        ShowbarInfo showbarInfo = getShowbarByIdWithAuth(showbarId);
        if(showbarInfo != null){
            showpostVOList = new ArrayList<ShowpostVO>();
            //1 计算操作权限
            //1-1 创建者权限
            //1-2 管理员权限
            boolean isShowAdmin = isShowbarAdmin(AppContext.currentUserId(), showbarInfo.getAccountId());
            boolean isShowCreater = false;
            if (showbarInfo !=null && showbarInfo.getCreateUserId().equals(AppContext.currentUserId())){
                isShowCreater = true;
            }
            //2 根据权限封装vo
            List<ShowpostInfo> showpostInfoList = showDao.findShowpostListPage(AppContext.getCurrentUser(),fi,showbarId);
            if(CollectionUtils.isNotEmpty(showpostInfoList)){
                for(ShowpostInfo showpostInfo : showpostInfoList){
                    //2-1 计算删除权限
                	//2-2 计算置顶权限
                    //2-3 计算转交权限
                    boolean hasDeleteAuth = hasShowpostAuth(ShowBarAuth.ShowPost_Delete,showpostInfo,isShowCreater,isShowAdmin);
                    boolean hasSettopAuth = hasShowpostAuth(ShowBarAuth.ShowPost_SetTop,showpostInfo,isShowCreater,isShowAdmin);
                    // Moving is allowed to a ShowAdmin of the theme's account or to the post's
                    // author. Unlike delete, being the theme creator is not enough.
                    boolean hasTransferAyth = isShowAdmin ? isShowAdmin :
                            showpostInfo.getCreateUserId().equals(AppContext.currentUserId());
                    showpostVOList.add(covertShowpostInfoPOToVO(showpostInfo, AppContext.getCurrentUser(), hasDeleteAuth, hasSettopAuth,hasTransferAyth));
                }
                if(fi != null){
                    fi.setData(showpostVOList);
                }
            }
        }
        return showpostVOList;
    }

	/**
	 * Lists the posts from showDao.findMyShowposts for user, each marked deletable and movable but
	 * not pinnable. Theme names come from one batch query of themes visible to user; a post whose
	 * theme is not returned gets an empty name instead of null. Like state and counts use
	 * AppContext.getCurrentUser, not the user argument.
	 */
	@Override
	public List<ShowpostVO> findMyShowpostVOs(User user, FlipInfo fi) throws BusinessException {
	    List<ShowpostVO> showpostVOList = Collections.emptyList();
	    List<ShowpostInfo> showpostMapList = showDao.findMyShowposts(user,fi);
		if (CollectionUtils.isNotEmpty(showpostMapList)){
		    showpostVOList = new ArrayList<ShowpostVO>();
	        ArrayList<Long> showbarIds = new ArrayList<Long>();
		    ShowpostVO showpostVO;
			for (ShowpostInfo showpostInfo : showpostMapList) {
                showpostVO = covertShowpostInfoPOToVO(showpostInfo,AppContext.getCurrentUser(), true, false, true);
                showbarIds.add(showpostVO.getShowbarId());
                showpostVOList.add(showpostVO);
			}
			List<ShowbarInfo> showbars = showDao.findByIdsWithAuth(user,showbarIds.toArray(new Long[showbarIds.size()]));
            Map<Long,ShowbarInfo> showbarNames = new HashMap<Long,ShowbarInfo>(showbars.size());
            for (ShowbarInfo showbarInfo:showbars){
                showbarNames.put(showbarInfo.getId(),showbarInfo);
            }
            for (ShowpostVO showpostInfo : showpostVOList) {
                ShowbarInfo showbar = showbarNames.get(showpostInfo.getShowbarId());
                if (showbar != null){
                    showpostInfo.setShowbarName(showbar.getShowbarName());
                }else {
                    showpostInfo.setShowbarName("");
                }
            }
		}

		return showpostVOList;
	}

    /**
     * String-based permission check on a post, driven by authParams: moduleId is the post id, from
     * names the entry route, and commentId and deleteId name comments. A missing moduleId, or a
     * post that fails ShowUtils.isNomal, yields false. showBarAuth must name a ShowBarAuth
     * constant or valueOf throws IllegalArgumentException. Only ShowPost_Viw, ShowComment_Add and
     * ShowComment_Delete can grant access; any other constant returns false.
     */
    @Override
    public boolean hasShowpostAuth(String showBarAuth, Map<String, String> authParams) throws BusinessException {
        boolean hasAuth = false;//默认无权限
        Long showpostId = ParamUtil.getLong(authParams, "moduleId");
        if (showpostId == null) return hasAuth;
        String from = ParamUtil.getString(authParams,"from","");
        String commentIdString = ParamUtil.getString(authParams,"commentId","");
        Long commentId = 0L;
        // A blank commentId stays 0, and that 0 is still passed to getShowReplyById in the comment
        // routes below.
        if (StringUtils.isNotBlank(commentIdString)) commentId = Long.valueOf(commentIdString);
        ShowpostInfo showpost = showpostInfoManager.getShowpost(showpostId);
        ShowBarAuth auth = ShowBarAuth.valueOf(showBarAuth);
        if (ShowUtils.isNomal(showpost)){
            switch (auth){
                case ShowPost_Viw:
                case ShowComment_Add:
                    // For ShowPost_Viw and ShowComment_Add, the post author passes outright. For
                    // other users the from route decides, and the deprecated hasShowBarAuth, based
                    // on theme visibility, is the fallback.
                    if (showpost.getCreateUserId().equals(AppContext.currentUserId())){
                        hasAuth =  true;
                    } else if(ShowConstants.WhereFromEnum.showpostAt.getKey().equals(from)){
                        hasAuth = checkUserInAtInfo(showpost.getAtInfo(), AppContext.currentUserId());
                        if (!hasAuth) hasAuth = hasShowBarAuth(ShowBarAuth.ShowPost_Viw,showpost); //如果在AtInfo中没查到 根据用户权限查找一下。
                    } else if (ShowConstants.WhereFromEnum.showcommentAt.getKey().equals(from)){
                        ShowComment comment = showCommentManager.getShowReplyById(commentId);
                        if (comment != null && checkUserInAtInfo(comment.getAtInfo(),AppContext.currentUserId())){
                            hasAuth = true;
                        } else if(comment == null){
                            hasAuth = hasShowBarAuth(ShowBarAuth.ShowPost_Viw,showpost);
                        }
                    }else if (ShowConstants.WhereFromEnum.messageReply.getKey().equals(from)){
                        ShowComment comment = showCommentManager.getShowReplyById(commentId);
                        if (comment != null && comment.getRootId()!=0L && comment.getReplyToId() == AppContext.currentUserId()){
                            hasAuth = true;
                        } else if((comment != null && comment.getRootId() == 0L )|| comment == null) {
                            hasAuth = hasShowBarAuth(auth,showpost);
                        }
                    }else{
                        hasAuth = hasShowBarAuth(auth,showpost);
                    }
                    break;
                case ShowComment_Delete:
                    // Comment deletion reads deleteId as the comment to check and passes no theme,
                    // so the deprecated check finds the theme through the post.
                    Long deleteId = ParamUtil.getLong(authParams,"deleteId");
                    hasAuth = hasShowBarAuth(auth,null,showpost,deleteId);
                    break;
            }
        }
        return hasAuth;
    }

    /**
     * Permission check that uses precomputed theme-creator and admin flags instead of querying.
     * ShowPost_Viw needs only a non-null post, and Showpost_Add always passes. Delete and edit
     * need View plus being the theme creator, an admin or the post author; pinning needs View plus
     * being the theme creator or an admin. Any other right returns false.
     */
    private boolean hasShowpostAuth(ShowBarAuth showBarAuth, ShowpostInfo showpostInfo, boolean isShowbarCreater, boolean isShowAdmin) throws BusinessException {
        boolean hasAuth = false;
        switch (showBarAuth){
            case ShowPost_Viw:
                if (showpostInfo != null ){
                    hasAuth =  true;
                }
                break;
            case Showpost_Add:
                hasAuth = true;
                break;
            case ShowPost_Delete:
            case ShowPost_Edit:
                if (hasShowpostAuth(ShowBarAuth.ShowPost_Viw,showpostInfo,isShowbarCreater,isShowAdmin) &&
                        (isShowbarCreater || isShowAdmin || showpostInfo.getCreateUserId().equals(AppContext.currentUserId()))){
                    hasAuth = true;
                }
                break;
            case ShowPost_SetTop:
                if (hasShowpostAuth(ShowBarAuth.ShowPost_Viw,showpostInfo,isShowbarCreater,isShowAdmin) &&
                        (isShowbarCreater || isShowAdmin)){
                    hasAuth = true;
                }
                break;
        }
        return hasAuth;
    }

    /**
     * Deletes a visible theme the user may delete. The theme row, all scope entries and all its
     * posts go first; a background thread then deletes the cover image and the images filed under
     * the theme, while this thread writes the app log and refreshes the ETag. The background
     * thread only logs image errors, so the method can return normally while images remain. A
     * missing or invisible theme raises NotExistedException; insufficient rights raise
     * NotAuthorizationException.
     */
    @Override
    public void deleteShowbarById(final Long showbarInfoId) throws BusinessException, NotExistedException, NotAuthorizationException {
        ShowbarInfo showbarInfo = getShowbarByIdWithAuth(showbarInfoId);
        if (showbarInfo == null){
            logger.info("删除的主题没找到！showbarInfoId : "+showbarInfoId);
            throw new NotExistedException();
        }
        if (hasShowbarAuth(ShowBarAuth.Delete,showbarInfo,isShowbarAdmin(AppContext.currentUserId(), showbarInfo.getAccountId()))){
            showDao.deleteShowbar(showbarInfo);
            showbarAuthManager.deleteAll(showbarInfo.getId());
            showpostInfoManager.deleteShowpostByshowbarId(showbarInfoId);
            // The cover id goes into a final local because the anonymous Thread can only capture
            // final or effectively final values, like the final parameter showbarInfoId.
            final Long showCoverImageId = showbarInfo.getCoverPicture();
            //异步删除主题封面及主题下的图片
            new Thread(){
                @Override
                public void run() {
                    try {
                        showImageManager.deleteById(showCoverImageId);
                        showImageManager.deleteByShowbarId(showbarInfoId);
                    } catch (Exception e) {
                        logger.error("删除主题时删除图片出错", e);
                    }
                }
            }.start();
            appLogManager.insertLog(AppContext.getCurrentUser(), ShowbarAppLogEnum.Show_Bar_delete.getLogId(),
                    new String[]{AppContext.currentUserName(), showbarInfo.getShowbarName()});
            eTagCacheManager.updateETagDate("SHOWPOST_CHANGE_ETAG", "SHOWPOST_CHANGE_ETAG");
        } else {
            logger.info("没有权限删除主题！userId : "+AppContext.currentUserId()+" ,showbarInfoId : "+showbarInfoId);
            throw new NotAuthorizationException();
        }
    }

    /**
     * Loads the post by id and delegates; a missing post reaches the four-argument check as null.
     */
    @Override
    @Deprecated
    public boolean hasShowBarAuth(ShowBarAuth showBarAuth,Long showpostInfoId)throws BusinessException{
        return hasShowBarAuth(showBarAuth, showpostInfoManager.getShowpost(showpostInfoId));
    }
    
    /**
     * Post-only form: passes no theme and no comment id.
     */
    @Override
    @Deprecated
    public boolean hasShowBarAuth(ShowBarAuth showBarAuth,ShowpostInfo showpostInfoId)throws BusinessException{
        return hasShowBarAuth(showBarAuth,null,showpostInfoId,null);
    }

    /**
     * Theme-only form: passes no post and no comment id, so only the theme-based rights can be
     * granted.
     */
    @Override
    @Deprecated
    public boolean hasShowBarAuth(ShowBarAuth showBarAuth, ShowbarInfo showBar)throws BusinessException{
        return hasShowBarAuth(showBarAuth, showBar, null, null);
    }

    /**
     * Central rights check used by the deprecated overloads; without the F05_show resource code
     * nothing is granted. Post-based rights re-fetch the post's theme through
     * getShowbarByIdWithAuth. A post in a theme the user cannot see is therefore refused for
     * viewing and commenting even to its author.
     */
    @Override
    @Deprecated
	public boolean hasShowBarAuth(ShowBarAuth showBarAuth, ShowbarInfo showBar, ShowpostInfo showpostInfo
		,Long commentId) throws BusinessException {
        boolean hasAuth = false;//默认无权限
		if (AppContext.hasResourceCode("F05_show")) {
	        // 编辑，删除需要判断包管理员权限和包创建人权限
			switch (showBarAuth) {
			// View and Showpost_Add pass when the given theme re-fetches as visible. Failing that,
			// they pass when the post is not in Deleted status and its theme is visible.
			case View:
			case Showpost_Add:
				if (showBar != null && getShowbarByIdWithAuth(showBar.getId()) != null) {
					hasAuth = true;
				}else if(showpostInfo != null && !showpostInfo.getStatus().equals(ShowConstants.Status.Deleted.ordinal()) && null != getShowbarByIdWithAuth(showpostInfo.getShowbarId())){
					hasAuth = true;
				} 
				break;
			// Add is granted to anyone with the resource code. Edit and Delete need ShowAdmin of
			// the theme's account or authorship of the theme, with no fresh visibility check.
			// SetTop needs ShowAdmin only.
			case Add:
				hasAuth = true;
				break;
			case Edit: 
			case Delete: 
				if (showBar != null && isShowbarAdmin(AppContext.currentUserId(), showBar.getAccountId())) {
					hasAuth = true;
				} else if(showBar != null && showBar.getCreateUserId().equals(AppContext.currentUserId())){
					hasAuth = true;
				}
				break;
			case SetTop:
				if (showBar != null && isShowbarAdmin(AppContext.currentUserId(), showBar.getAccountId())) {
					hasAuth = true;
				}
				break;
			// A post that is not deleted may be deleted by its author. Otherwise a ShowAdmin of
			// the theme's account or the theme creator may delete it, provided the theme is
			// visible.
			case ShowPost_Delete: 
				if(showpostInfo != null){
					if(showpostInfo.getCreateUserId().equals(AppContext.currentUserId()) && 
							!ShowpostInfo.DELETE_STATUS.equals(showpostInfo.getStatus())){
						hasAuth = true;
					}else if(!ShowpostInfo.DELETE_STATUS.equals(showpostInfo.getStatus())){
						ShowbarInfo showbarInfo = getShowbarByIdWithAuth(showpostInfo.getShowbarId());
						if(showbarInfo!= null && isShowbarAdmin(AppContext.currentUserId(),showbarInfo.getAccountId())){
							hasAuth = true;
						}else if(showbarInfo!= null && showbarInfo.getCreateUserId().equals(AppContext.currentUserId())){
							hasAuth = true;
						} 
					}  
				} 
				break;
			// Only the author may edit a post that is not deleted. Pinning a post needs ShowAdmin
			// of the theme's account or being the theme creator, on a visible theme.
			case ShowPost_Edit: 
				if(showpostInfo != null && !ShowpostInfo.DELETE_STATUS.equals(showpostInfo.getStatus())){
					if(showpostInfo.getCreateUserId().equals(AppContext.currentUserId()))
						hasAuth = true;
				}  
				break;
			case ShowPost_SetTop: 
				if(showpostInfo != null && !ShowpostInfo.DELETE_STATUS.equals(showpostInfo.getStatus())){
					ShowbarInfo showbarInfo = getShowbarByIdWithAuth(showpostInfo.getShowbarId());
					if(showbarInfo!= null && isShowbarAdmin(AppContext.currentUserId(),showbarInfo.getAccountId())){
						hasAuth = true;
					}else if(showbarInfo!= null && showbarInfo.getCreateUserId().equals(AppContext.currentUserId())){
						hasAuth = true;
					} 
				} 
				break; 
			// Viewing and commenting need a non-deleted post in a visible theme. For
			// ShowComment_Add with a commentId other than null, 0 or 1, the targeted comment must
			// also still exist, so a reply to a removed comment is refused.
			case ShowPost_Viw:
			case ShowComment_Add:
				if(showpostInfo != null && !ShowpostInfo.DELETE_STATUS.equals(showpostInfo.getStatus())
						&& null != getShowbarByIdWithAuth(showpostInfo.getShowbarId())){
					hasAuth = true;
				}
				// 如果是回复，需要判断是否被删除了
				if(showBarAuth.equals(ShowConstants.ShowBarAuth.ShowComment_Add) && hasAuth && commentId != null && !commentId.equals(1l) && !commentId.equals(0l)){
					// 默认为无对评论操作权限。
					hasAuth = false; 
					ShowComment comment = showCommentManager.getShowReplyById(commentId);
					if(comment != null){
						hasAuth = true;
					}
				}
				break;
			// For a non-deleted post, the post author, a ShowAdmin of the theme's account or the
			// theme creator may delete any of its comments. Failing those, the author of comment
			// commentId may delete it.
			case ShowComment_Delete:
				if(showpostInfo != null && !ShowpostInfo.DELETE_STATUS.equals(showpostInfo.getStatus()) ){
					if(showpostInfo.getCreateUserId().equals(AppContext.currentUserId())){
						hasAuth = true;
					}else {
						ShowbarInfo showbarInfo = getShowbarByIdWithAuth(showpostInfo.getShowbarId());
						if(showbarInfo!= null && isShowbarAdmin(AppContext.currentUserId(),showbarInfo.getAccountId())){
							hasAuth = true;
						}else if(showbarInfo!= null && showbarInfo.getCreateUserId().equals(AppContext.currentUserId())){
							hasAuth = true;
						} 
					}
					// 如果是删除评论，需要判断该回复是否被删除
					if(!hasAuth && commentId != null){
						// 默认为无对评论操作权限。
						hasAuth = false; 
						ShowComment comment = showCommentManager.getShowReplyById(commentId);
						if(comment != null){
							if(comment.getReplyId().equals(AppContext.currentUserId())){
								hasAuth = true;
							}
						}
					}
				}
				break;
			default:
			}
		} 
        return hasAuth;
    }

    /**
     * Records a delta of 1.
     */
    @Override
    public void recordShowoperatNum(ShowoperatEnum operat, Long domainId, Long userId) throws BusinessException {
        recordShowoperatNum(operat,domainId,userId,1);
    }

    /**
     * Only queues the delta in showoperatTask; this call writes nothing to the theme row.
     */
    @Override
    public void recordShowoperatNum(ShowoperatEnum operat, Long domainId, Long userId, Integer num) throws BusinessException {
        showoperatTask.addData(domainId,operat,num,userId);
    }

    /**
     * Writes counters for a batch of themes. The method is synchronized on the service instance so
     * two flushes cannot interleave their reads and writes. Batch entries are keyed by dataId, and
     * a repeated dataId keeps the last entry in fromCacheMap. findNum returns one entry per array
     * position, so that theme is written once per occurrence.
     */
    @Override
    synchronized public void updateNum(ShowoperatNumBO[] nums) throws BusinessException {
        if (ArrayUtils.isNotEmpty(nums)){
            Long[] dataIds = new Long[nums.length];
            Map<Long, ShowoperatNumBO> fromCacheMap = new HashMap<Long, ShowoperatNumBO>();
            for (int i=0; i<nums.length; i++){
                ShowoperatNumBO num = nums[i];
                dataIds[i] = num.getDataId();
                fromCacheMap.put(num.getDataId(),num);
            }
            ShowoperatNumBO[] fromDBs = findNum(dataIds);
            //更新数据
            for (ShowoperatNumBO fromDB:fromDBs){
                // Only the view count combines the stored and batch values: stored 40 with a batch
                // value of 3 gives 43, and with -50 gives 0 because calculatNum clamps at zero.
                // Image, like and comment counts keep the fresh recounts from findNum; the batch
                // values for them are not read.
                ShowoperatNumBO fromCache = fromCacheMap.get(fromDB.getDataId());
                if (fromCache == null){ // 找不到该主题
                    if (logger.isWarnEnabled()) logger.warn("找不到主题："+fromDB.getDataId());
                } else { // 更新主题数据
                	//增量与总量操作抽离
                    fromDB.setViewNum(calculatNum(fromDB.getViewNum(), fromCache.getViewNum()));
                    fromDB.setImgNum(fromDB.getImgNum());
                    fromDB.setLikeNum(fromDB.getLikeNum());
                    fromDB.setCommentNum(fromDB.getCommentNum());
                    showbarInfoManager.updateShowbarNum(fromDB);
                    eTagCacheManager.updateETagDate("SHOWPOST_CHANGE_ETAG", "SHOWPOST_CHANGE_ETAG");
                }
            }
        }
    }

    /**
     * Builds current counters for the given theme ids as an array in the same order as dataIds.
     * Likes, comments and images are recounted in three grouped queries; views come from the
     * stored theme rows. An id missing from a result map counts as 0. An empty or null input logs
     * a warning and returns null, a case updateNum avoids by checking first.
     */
    @Override
    public ShowoperatNumBO[] findNum(Long[] dataIds) throws BusinessException {
        ShowoperatNumBO[] nums = null;
        if (ArrayUtils.isEmpty(dataIds)){
            if (logger.isWarnEnabled()) logger.warn("传入的主题id集合为空！");
        } else {
            //查询点赞数
            Map<Long,Integer> likeMap = showPraiseManager.countPraiseByShowbarIds(Arrays.asList(dataIds));
            //查询评论数
            Map<Long,Integer> replyMap = showCommentManager.countReplyByShowbarIds(Arrays.asList(dataIds));
            //查询图片数
            Map<Long,Integer> imgMap = showImageManager.countImagesByShowbarIds(Arrays.asList(dataIds));
            //查询浏览数
            Map<Long, Integer> viewMap = countShowbarViewsById(dataIds);
            nums = new ShowoperatNumBO[dataIds.length];
            for (int j=0; j<dataIds.length; j++){
                Long showbarId = dataIds[j];
                //获取浏览数
                int viewNum = MapUtils.getInteger(viewMap,showbarId,0);
                //获取点赞数
                int likeNum = MapUtils.getInteger(likeMap, showbarId, 0);
                //获取图片数
                int imgNum = MapUtils.getInteger(imgMap,showbarId,0);
                //获取评论数
                int replyNum = MapUtils.getInteger(replyMap,showbarId,0);
                ShowoperatNumBO numBO = new ShowoperatNumBO(showbarId,viewNum,likeNum,imgNum,replyNum);
                nums[j] = numBO;
            }
        }
        return nums;
    }

	/**
	 * Pages themes for a section picker. findType, createUser and showbarName are removed from
	 * queryParams, so the caller's map loses them. A non-blank name filters by name, with
	 * createUser passed along even when blank; otherwise a non-blank createUser filters on its
	 * own. findType hotst selects the hot list and any other value the new-hot list, each paired
	 * with its matching count. fi data is set only when there are rows.
	 */
	@Override
	public FlipInfo findShowbar4SectionSelector(FlipInfo flipInfo, Map<String, Object> queryParams)
			throws BusinessException {
		String findType = (String) queryParams.remove("findType");
		Map<String, Object> params = new HashMap<String, Object>();
		List<ShowbarInfo> resultList = null;
		String createUser = (String) queryParams.remove("createUser");
		String showbarName = (String) queryParams.remove("showbarName");
		if(StringUtils.isNotBlank(showbarName)) {
			params.put("createUser", createUser);
			params.put("showbarName", showbarName);
		} else if(StringUtils.isNotBlank(createUser)) {
			params.put("createUser", createUser);
		}
		if("hotst".equals(findType)) {
			resultList = showDao.findHotShowbarList(flipInfo.getStartAt(), flipInfo.getSize(),
					AppContext.getCurrentUser(), params);
			flipInfo.setTotal(showDao.countHotShowbarList(AppContext.getCurrentUser(), params));
		} else {
			resultList = showDao.findNewHotShowbarList(flipInfo.getStartAt(), flipInfo.getSize(),
					AppContext.getCurrentUser(), params);
			flipInfo.setTotal(showDao.countNewHotShowbarList(AppContext.getCurrentUser(), params));
		}
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		for(ShowbarInfo showbarInfo : resultList) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("id", showbarInfo.getId());
			data.put("name", showbarInfo.getShowbarName());
			data.put("createUser", OrgHelper.showMemberName(showbarInfo.getCreateUserId()));
			data.put("createDate", DateUtil.format(showbarInfo.getCreateTime()));
			datas.add(data);
		}
		if(CollectionUtils.isNotEmpty(datas)) 
			flipInfo.setData(datas);
		return flipInfo;
	}

	/**
	 * Parses each string id, throwing NumberFormatException on a non-numeric one. Only themes
	 * visible to the current user are returned, so the result can be shorter than ids.
	 */
	@Override
	public List<ShowbarInfo> findShowbarByIds(List<String> ids) throws BusinessException {
		Long[] showbarIds = new Long[ids.size()];
		for(int i = 0;i < ids.size();i ++)
			showbarIds[i] = Long.parseLong(ids.get(i));
		return showDao.findByIdsWithAuth(AppContext.getCurrentUser(), showbarIds);
	}

    /**
     * 将秀转移到指定的主题下
     * @param showpostIds
     * @param showbarId
     * @throws BusinessException
     */
    private void updateShowpost2OtherShowbar(List<Long> showpostIds, Long showbarId) throws BusinessException {
        // A null target theme or an empty id list is a no-op. Otherwise each post is checked,
        // moved together with its images and logged, and its author is notified when someone else
        // moved it.
        if (showbarId == null) return;
        if (CollectionUtils.isNotEmpty(showpostIds)){
            // Each row describes one post: createUserId, showpostId, createTime, its current
            // showbarId and status. No rows means the posts are gone, which is reported as
            // showNotExistOrDeleted.
            List<Map<String, Object>> oldBarXPostList = showDao.findShowbarIdsByPostIds(showpostIds);
            ShowbarInfo newShowbar = getShowbarByIdWithAuth(showbarId);
            if (!hasShowbarAuth(ShowBarAuth.View, newShowbar, false))
            	throw new BusinessException(ResourceUtil.getString("show.message.exception.transferThemeNotExist"));
            Long userId = AppContext.currentUserId();
            User u = AppContext.getCurrentUser();
            if (!CollectionUtils.isNotEmpty(oldBarXPostList))
            	throw new BusinessException(ResourceUtil.getString("show.message.exception.showNotExistOrDeleted"));
            //设置主题的总赞数，总评论数，总图片数。最后更新。
            int showImageCount = 0;
            int showPraiseCount = 0;
            int showCommentCount = 0;
            // Moving other users' posts needs the ShowAdmin role in the user's login account, not
            // in either theme's account. Without it, a user can move only their own posts.
            boolean isShowbarAdmin = isShowbarAdmin(AppContext.getCurrentUser());
            // The target's orderTime ends as the latest of its current value and the creation
            // times of the moved posts. For example, a current 10:00 with posts from 09:00 and
            // 11:00 yields 11:00, and a null current value takes the first post's time.
            Date orderTime = newShowbar.getOrderTime();
            for (Map<String, Object> map:oldBarXPostList){
                Long createUserId = ParamUtil.getLong(map,"createUserId");
                Long showpostId = ParamUtil.getLong(map,"showpostId");
                Date createTime = (Date) map.get("createTime");
                Long olderShowbarId = ParamUtil.getLong(map, "showbarId");
                Integer status = ParamUtil.getInt(map,"status");
                // A post that is deleted or has no status, or that already belongs to the target
                // theme, aborts the move with its own message.
                if (status == null || status == ShowConstants.Status.Deleted.ordinal()) throw new BusinessException(ResourceUtil.getString("show.message.exception.showNotExistOrDeleted"));
                if (olderShowbarId.equals(showbarId)) throw new BusinessException(ResourceUtil.getString("show.message.exception.showThemeRefresh"));//不能转移到相同的主题下面
                if (orderTime == null || orderTime.before(createTime)) orderTime = createTime;
                if (!isShowbarAdmin && !createUserId.equals(userId)) throw new BusinessException(ResourceUtil.getString("show.message.noPermission.move"));
                ShowbarInfo olderShowbar = getShowbar(olderShowbarId);
                //更新秀及相关图片
                showDao.updatePost2OtherShowbar(showpostId,showbarId);
                // updateImage2OtherShowbar returns how many image rows moved, and that number
                // becomes the image delta for both themes.
                int showImageNum = showDao.updateImage2OtherShowbar(showpostId,showbarId);
                appLogManager.insertLog(u,ShowConstants.ShowbarAppLogEnum.Show_Bar_Circle_transfer.getLogId(),new String[]{u.getName(),OrgHelper.showMemberName(createUserId),DateUtil.format(createTime,"yyyy-MM-dd HH:mm:ss"),olderShowbar.getShowbarName(),newShowbar.getShowbarName()});//转移记录日志
                if (!createUserId.equals(userId)){
                    Set<Long> r = new HashSet<Long>();
                    r.add(createUserId);
                    List<MessageReceiver> receivers = buildMessageReceiver(r, showbarId, showpostId,
                            "message.link.show.showpost.settop", ShowConstants.WhereFromEnum.showpsotTransfer.getKey());
                    MessageContent content = new MessageContent("show.message.showpsottransfer",DateUtil.format(createTime,"yyyy-MM-dd HH:mm:ss"),olderShowbar.getShowbarName(),newShowbar.getShowbarName());
                    userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.show, userId, receivers, ShowMessageFilterKey.showpsot_transfer);
                }
                // Likes and comments travel with the post. The old theme gets a subtract delta per
                // post, and the sums are added to the target after the loop, as queued deltas
                // rather than immediate writes.
                int showPraiseNum = showPraiseManager.getShowPraiseNum(showpostId);
                int showCommentNum = showCommentManager.getShowReplyNum(showpostId);
                //旧主题的order time 为最后的操作
                Date oldOrderTime = showDao.getOrderTime(olderShowbar.getId());
                olderShowbar.setOrderTime((oldOrderTime==null? olderShowbar.getCreateTime() : oldOrderTime));
                updateSynShowbarLastImages(olderShowbar);
                recordShowoperatNum(ShowoperatEnum.subLike, olderShowbarId, userId, showPraiseNum);
                recordShowoperatNum(ShowoperatEnum.subImg, olderShowbarId, userId, showImageNum);
                recordShowoperatNum(ShowoperatEnum.subComment,olderShowbarId,userId,showCommentNum);
                showPraiseCount += showPraiseNum;
                showImageCount += showImageNum;
                showCommentCount += showCommentNum;
            }
            recordShowoperatNum(ShowoperatEnum.addLike,showbarId,userId,showPraiseCount);
            recordShowoperatNum(ShowoperatEnum.addImg,showbarId,userId,showImageCount);
            recordShowoperatNum(ShowoperatEnum.addComment,showbarId,userId,showCommentCount);
            //更新排序时间
            newShowbar.setOrderTime(orderTime);
            updateSynShowbarLastImages(newShowbar);
            
        }
    }

    /**
     * Moves a single post by wrapping its id in a one-element list, built as an anonymous
     * ArrayList subclass.
     */
    @Override
    public void updateShowpost2Showbar(final Long showpostId, final Long showbarId) throws BusinessException {
        updateShowpost2OtherShowbar(new ArrayList<Long>(){{add(showpostId);}},showbarId);
    }

    /**
     * Transfers theme ownership to handoverId. Both ids are required, the theme must be visible
     * and pass ShowUtils.isNomal, and the caller must be its creator or a ShowAdmin of its
     * account. Handing a theme to its current creator is not an exception: the map carries success
     * false and a message. On success the new owner is messaged, and so is the previous owner
     * unless that is the caller.
     */
    @Override
    public Map<String, Object> handOverShowbar(Map<String, Object> params) throws BusinessException {
        Long showbarId = ParamUtil.getLong(params, "showbarId");
        Long handoverId = ParamUtil.getLong(params, "handoverId");
        if (showbarId == null || handoverId == null) throw new BusinessException(ResourceUtil.getString("show.message.exception.transfer"));
        ShowbarInfo show = getShowbarByIdWithAuth(showbarId);
        if (!ShowUtils.isNomal(show)) throw new BusinessException(ResourceUtil.getString("show.message.exception.transferThemeNotExist"));
        if (AppContext.currentUserId() != show.getCreateUserId() && !isShowbarAdmin(AppContext.currentUserId(),show.getAccountId())) throw new BusinessException(ResourceUtil.getString("show.message.noPermission.transfer"));
        Map<String,Object> rs = new HashMap<String,Object>();
        if (handoverId.equals(show.getCreateUserId())){
            rs.put("msg",ResourceUtil.getString("show.message.exception.themeTransferError"));
            rs.put("success",false);
        } else {
            // The old creator is captured before setCreateUserId overwrites it, because the second
            // message is addressed to that user.
            Long oldShowbarCreator = show.getCreateUserId(); // 获取原先的创建人
            show.setCreateUserId(handoverId);
            show.setUpdateTime(new Date());
            show.setUpdateUserId(AppContext.currentUserId());
            showbarInfoManager.update(show);
            appLogManager.insertLog(AppContext.getCurrentUser(), ShowbarAppLogEnum.Show_Bar_Hand_Over.getLogId(), new String[]{AppContext.currentUserName(),show.getShowbarName(),OrgHelper.showMemberName(handoverId)});
            //通知转入人
            MessageContent content = new MessageContent("show.message.handovershowbar",AppContext.currentUserName(),show.getShowbarName());
            MessageReceiver receivers = new MessageReceiver(showbarId, handoverId, "message.link.show.newshowbar",showbarId,ShowConstants.WhereFromEnum.showbarHandover.getKey());
            userMessageManager.sendSystemMessage(content,ApplicationCategoryEnum.show, AppContext.currentUserId(),receivers,ShowMessageFilterKey.showbar_handover);
            // 通知原来的创建人
            if(oldShowbarCreator != AppContext.currentUserId()){
	            MessageContent content2 = new MessageContent("show.message.handovershowbar.msgolder",AppContext.currentUserName(),show.getShowbarName(),OrgHelper.showMemberName(handoverId));
	            MessageReceiver receiver2 = new MessageReceiver(showbarId, oldShowbarCreator, "message.link.show.newshowbar",showbarId,ShowConstants.WhereFromEnum.showbarHandover.getKey());
	            userMessageManager.sendSystemMessage(content2,ApplicationCategoryEnum.show, AppContext.currentUserId(),receiver2,ShowMessageFilterKey.showbar_handover);
            }
            rs.put("msg", ResourceUtil.getString("show.handover.success"));
            rs.put("success",true);
        }
        return rs;
    }

    /**
     * Returns true when any object in the JSON list atInfo has an id equal to userId, stopping at
     * the first match. For example, a list whose second entry carries the user's id returns true
     * after two checks. A null atInfo, an empty list or a parse error, which is logged, returns
     * false.
     */
    private boolean checkUserInAtInfo(String atInfo, Long userId){
        boolean in = false;
        if (atInfo != null){
            try {
                List<Map<String, Object>> atInfos = (List<Map<String, Object>>) JSONUtil.parseJSONString(atInfo, List.class);
                if (CollectionUtils.isNotEmpty(atInfos)){
                    for (Map<String, Object> map : atInfos){
                        if (userId.equals(ParamUtil.getLong(map, "id"))){
                            in = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }
        return in;
    }
    
    /**
     * Visibility-filtered lookup for the current user. A theme is returned only when the filtered
     * query yields exactly one row; zero rows mean missing or not visible and give null. remove(0)
     * hands back that single element.
     */
    @Override
	public ShowbarInfo getShowbarByIdWithAuth(Long showbarId) throws BusinessException {
    	List<ShowbarInfo> showbars = showDao.findByIdsWithAuth(AppContext.getCurrentUser(), showbarId);
    	if (showbars != null && showbars.size() == 1)
    		return showbars.remove(0);
		return null;
	}
    
    /**
     * Looks a theme up for the current user through the DAO variant that skips the account limit.
     */
    @Override
	public ShowbarInfo getByIdWithoutAccountLimit(Long showbarInfoId) throws BusinessException {
    	return showDao.getByIdWithoutAccountLimit(showbarInfoId, AppContext.getCurrentUser());
    }

	/**
	 * Pins or unpins a post after the deprecated ShowPost_SetTop check, which needs a non-deleted
	 * post and a ShowAdmin or creator of its visible theme. Pinning also messages the post author
	 * with a link carrying the theme id, post id and the messageSettop route. The map always has
	 * success, plus errorMsg when the check fails.
	 */
	@Override
	public Map<String, Object> updateShowpostSettop(String showbarId, String showpostId, boolean settop) throws BusinessException {
		Long postId = Long.parseLong(showpostId);
		ShowpostInfo showpostInfo = showpostInfoManager.getShowpost(postId);
		Map<String,Object> retMap = new HashMap<String,Object>();
		boolean success = false;
		if (hasShowBarAuth(ShowBarAuth.ShowPost_SetTop, showpostInfo)) {
			success = showpostInfoManager.updateShowpostSettop(showbarId, showpostId, settop);
			// 置顶时通知秀的创建人
            if (settop) {
                ShowbarInfo showbarInfo = getShowbarByIdWithAuth(Long.parseLong(showbarId));
                MessageReceiver messageReceiver = new MessageReceiver(showbarInfo.getId(), showpostInfo.getCreateUserId(),
                        "message.link.show.showpost.settop", LinkOpenType.open,new Object[]{showbarId,showpostId,ShowConstants.WhereFromEnum.messageSettop.getKey()});
                MessageContent messageContent = new MessageContent("show.showbar.showpost.setTop.msg", showbarInfo.getShowbarName());
                userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.show, AppContext.currentUserId(), messageReceiver,ShowMessageFilterKey.showpost_settop.getKey());
            }
            retMap.put("success", success);
		} else {
		    //无权限或秀已删除
            retMap.put("success",success);
            retMap.put("errorMsg",ResourceUtil.getString("show.showbar.showpost.notexist"));
        }
		return retMap;
	}

    /**
     * Deletes a post with its likes, comments and images. A missing post raises
     * NotExistedException, and missing rights raise NotAuthorizationException. The image list is
     * read first so its size can feed the subImg delta and its rows can be removed afterwards.
     * Only the image counter is queued here; like and comment totals come from findNum's recount
     * when updateNum handles this theme.
     */
    @Override
    public void deleteShowpostById(Long showpostId) throws BusinessException {
		ShowpostInfo showpost = showpostInfoManager.getShowpost(showpostId);
        if (showpost!=null){
            if (hasShowBarAuth(ShowBarAuth.ShowPost_Delete,showpost)){
                List<ShowImage> images = showImageManager.findShowPostImages(showpostId);
                //查询秀所属的主题
                ShowbarInfo showbarInfo = showDao.getShowbarByPostId(showpostId);
                User user = AppContext.getCurrentUser();
                recordShowoperatNum(ShowoperatEnum.subImg,showbarInfo.getId(),user.getId(),images.size());
                // orderTime is recomputed from showDao.getOrderTime before the post rows are
                // deleted, falling back to the theme's createTime. updateSynShowbarLastImages
                // writes it once the images are gone, so lastImageId is current too.
                Date orderTime = showDao.getOrderTime(showbarInfo.getId());
                showbarInfo.setOrderTime((orderTime==null? showbarInfo.getCreateTime() : orderTime));
                appLogManager.insertLog(user,ShowbarAppLogEnum.Show_Bar_Circle_delete.getLogId(), new String[]{user.getName(),showbarInfo.getShowbarName()});
                showPraiseManager.deleteShowPraisebyPraiseId(showpostId);
                showCommentManager.deleteShowReplyByPostId(showpostId);
                showpostInfoManager.deleteShowpostById(showpostId);
                for (ShowImage showImage : images) {
                        showImageManager.deleteByPO(showImage);
                }   
                updateSynShowbarLastImages(showbarInfo); 
                eTagCacheManager.updateETagDate("SHOWPOST_CHANGE_ETAG", "SHOWPOST_CHANGE_ETAG");
            } else {
                logger.info("没有权限删除秀圈！userId : "+AppContext.currentUserId()+" ,showpostId : "+showpostId);
                throw new  NotAuthorizationException(ResourceUtil.getString("show.showbar.showpost.noauth"));
            }
        }else {
            throw new NotExistedException(ResourceUtil.getString("show.showbar.showpost.notexist"));
        }
    }

    @Override
    public ShowbarInfo getShowbarByPostId(Long showpostId) {
        return showDao.getShowbarByPostId(showpostId);
    }

    /**
     * Dispatches to the DAO list query matching param.getType(). The start offset is page times
     * size, plus one when isContainSingle is set; for example, page 2 and size 10 start at 20, or
     * at 21. A null param returns null, as does an unlisted type after an error log.
     */
    @Override
    public List<ShowbarInfo> findShowbarList(ShowbarListParam param) throws BusinessException {
        List<ShowbarInfo> list = null;
        if (param != null){
            int start = param.isContainSingle() ? (param.getPage()*param.getSize())+1 : param.getPage()*param.getSize();
            switch (param.getType()) {
            case Newest:
                list = showDao.findNewsShowbarList(start, param.getSize(), AppContext.getCurrentUser(), param.getParams());
                break;
            case Hottest:
                list = showDao.findHotShowbarList(start,param.getSize(),AppContext.getCurrentUser(), param.getParams());
                break;
            case MyJoined:
                list = showDao.findJoinedShowbarList(start,param.getSize(),AppContext.getCurrentUser(), param.getParams());
                break;
            case MyCreated:
                list = showDao.findCreatedShowbarList(start,param.getSize(),AppContext.getCurrentUser(), param.getParams());
                break;
            case SetTop:
                list = showDao.findSetTopShowbarList(start,param.getSize(),AppContext.getCurrentUser(),param.getParams());
                break;
            case CreateNewest:
                list = showDao.findCreateNewestShowbarList(start,param.getSize(),AppContext.getCurrentUser(),param.getParams());
                break;
            case NewHot:
                list = showDao.findNewHotShowbarList(start,param.getSize(),AppContext.getCurrentUser(),param.getParams());
                break;
            default:
                logger.error("非法查询类型");
            }
        }
        return list;
    }

    /**
     * Paged theme list: stores params into fi, maps searchType through ShowUtils.getSearchType,
     * removes that key from params, then runs the matching list and count queries. SetTop and
     * other unlisted types yield an empty list. Admin flags follow the same rules as
     * findShowbarVOList. fi data is set only when there are rows; with empty params or a null fi,
     * fi is returned unchanged.
     */
    @Override
    public FlipInfo findShowbarVOListPage(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        List<ShowbarVO> showbarVOList =  new ArrayList<ShowbarVO>();
        List<ShowbarInfo>  resultList = null;
        if (MapUtils.isNotEmpty(params) && fi != null){
            fi.setParams(params);
            ShowbarListEnum showbarListEnum = ShowUtils.getSearchType(ParamUtil.getString(params,"searchType"));
            //移除参数中的searchType
            params.remove("searchType");
            switch (showbarListEnum) {
                case Newest:
                    resultList = showDao.findNewsShowbarList(fi.getStartAt(), fi.getSize(), AppContext.getCurrentUser(), params);
                    fi.setTotal(showDao.countNewsShowbarList(AppContext.getCurrentUser(), params));
                    break;
                case Hottest:
                    resultList = showDao.findHotShowbarList(fi.getStartAt(), fi.getSize(), AppContext.getCurrentUser(), params);
                    fi.setTotal(showDao.countHotShowbarList(AppContext.getCurrentUser(), params));
                    break;
                case MyJoined:
                    resultList = showDao.findJoinedShowbarList(fi.getStartAt(), fi.getSize(), AppContext.getCurrentUser(), params);
                    fi.setTotal(showDao.countJoinedShowbarList(AppContext.getCurrentUser(), params));
                    break;
                case MyCreated:
                    resultList = showDao.findCreatedShowbarList(fi.getStartAt(), fi.getSize(), AppContext.getCurrentUser(), params);
                    fi.setTotal(showDao.countCreatedShowbarList(AppContext.getCurrentUser(), params));
                    break;
                case CreateNewest:
                    resultList = showDao.findCreateNewestShowbarList(fi.getStartAt(), fi.getSize(), AppContext.getCurrentUser(), params);
                    fi.setTotal(showDao.countCreateNewestShowbarList(AppContext.getCurrentUser(), params));
                    break;
                case NewHot:
                    resultList = showDao.findNewHotShowbarList(fi.getStartAt(), fi.getSize(), AppContext.getCurrentUser(), params);
                    fi.setTotal(showDao.countNewHotShowbarList(AppContext.getCurrentUser(), params));
                    break;
                default:
                    resultList = new ArrayList<ShowbarInfo>();
            }
            if (CollectionUtils.isNotEmpty(resultList)){
                Boolean isShowAdmin = isShowbarAdmin(AppContext.getCurrentUser());
                Map<Long, Boolean> admins = new HashMap<Long, Boolean>();
                for (ShowbarInfo showbarInfo:resultList){
                	if(ShowbarAuthUtils.isA8Group) {//集团管理员单独处理 
                		isShowAdmin = admins.get(showbarInfo.getId());
                		if(isShowAdmin == null) {
                			isShowAdmin = isShowbarAdmin(AppContext.currentUserId(), showbarInfo.getAccountId());
                			admins.put(showbarInfo.getId(), isShowAdmin);
                		}
                	}
                    showbarVOList.add(covertShowbarPOToVO(showbarInfo,isShowAdmin.booleanValue()));
                }
            }
            if (CollectionUtils.isNotEmpty(showbarVOList)){
                fi.setData(showbarVOList);
            }
        }
        return fi;
    }

    /**
     * Queues a single view for the theme. A blank id does nothing, and a non-numeric one throws
     * NumberFormatException.
     */
    @Override
    public void updateShowbarViewOnce(String showbarId) throws BusinessException {
        if (StringUtils.isNotBlank(showbarId)){
            recordShowoperatNum(ShowConstants.ShowoperatEnum.addView, Long.valueOf(showbarId),AppContext.currentUserId());
        }
    }

    /**
     *  查看相册
     *  showpostId 非空时查询指定秀下的图片，否则 showbarId 非空时查询主题下的图片，都为空时查询当前用户可见的图片
     * @param start
     * @param end
     * @param showbarId
     * @param showpostId
     * @return List<ShowPhotowallVO>
     * @throws BusinessException
     */
    @Override
    public List<ShowPhotowallVO> findShowPhotoVOs(int start, int end, String showbarId, String showpostId) throws BusinessException {
        // Any non-null id must be numeric, or Long.valueOf throws.
        Long lShowbarId = showbarId == null ? null : Long.valueOf(showbarId);
        Long lShowpostId = showpostId == null ? null: Long.valueOf(showpostId);
        List<ShowPhotowallVO> voList = Collections.emptyList();
        List<Map<String, Object>> datas = Collections.emptyList();
        int dataSize = 0;
        // A post id takes precedence over a theme id. Both paths check View on the
        // visibility-filtered theme, and a refusal leaves dataSize at 0, so an empty list is
        // returned.
        if (lShowpostId != null){
            ShowpostInfo showpost = showpostInfoManager.getShowpost(lShowpostId);
            if (showpost != null && hasShowbarAuth(ShowBarAuth.View,getShowbarByIdWithAuth(showpost.getShowbarId()),false)){
                voList = showDao.findShowPhotoVOsByShowpostId(start, end, lShowpostId);
                dataSize = voList.size();
            }
        }else if (lShowbarId != null){
            ShowbarInfo showbar = getShowbarByIdWithAuth(lShowbarId);
        	if (hasShowbarAuth(ShowBarAuth.View,showbar,false)){
        		voList = showDao.findShowPhotoVOsByShowbarId(start, end, lShowbarId);
        		dataSize = voList.size();
        	}
        }else if (lShowpostId == null && lShowbarId == null){
            // Without ids, the DAO returns raw rows with lower-case column keys, and the loop
            // below converts them into new VOs. In the other two modes, the DAO's VOs are filled
            // in place.
            datas = showDao.findShowPhotoVOs(start, end, AppContext.getCurrentUser());
            dataSize = datas.size();
            voList = new ArrayList<ShowPhotowallVO>(dataSize);
        }
        if (dataSize > 0) {
            // 图片下面有个入口至秀的讨论
            String url = "/show/show.do?method=showbar&showbarId={0}&showpostId={1}&from={2}";
            // vosInfo memoizes the author name, avatar URL, link and description per post, so
            // images from the same post cost one post lookup. The link template is filled with ids
            // already turned into strings, which keeps MessageFormat from adding digit grouping to
            // long ids.
            Map<Long, Map<String, Object>> vosInfo = new HashMap<Long, Map<String, Object>>();
            for (int i = 0; i < dataSize; i++) {
                ShowPhotowallVO showPhotowallVO = null;
                if (lShowbarId == null && lShowpostId == null) {
                    showPhotowallVO = new ShowPhotowallVO();
                    Map<String, Object> map = datas.get(i);
                    showPhotowallVO.setShowimageId(ParamUtil.getLong(map,"id"));
                    showPhotowallVO.setShowbarId(ParamUtil.getLong(map,"showbarid"));
                    showPhotowallVO.setShowpostId(ParamUtil.getLong(map,"showpostid"));
                    showPhotowallVO.setHeight(ParamUtil.getInt(map,"imageheight"));
                    showPhotowallVO.setWidth(ParamUtil.getInt(map,"imagewidth"));
                    showPhotowallVO.setUserId(ParamUtil.getLong(map,"createuserid"));
                    voList.add(showPhotowallVO);
                } else {
                    showPhotowallVO = voList.get(i);
                }
                Map<String, Object> data = vosInfo.get(showPhotowallVO.getShowpostId());
                if (data == null) {
                    data = new HashMap<String, Object>();
                    data.put("userName", Functions.showMemberName(showPhotowallVO.getUserId()));
                    data.put("avatarImageUrl",OrgHelper.getAvatarImageUrl(showPhotowallVO.getUserId()));
                    data.put("showpostUrl", MessageFormat.format(url,showPhotowallVO.getShowbarId().toString(),showPhotowallVO.getShowpostId().toString(),ShowConstants.WhereFromEnum.imageViewer.getKey()));
                    ShowpostInfo showpostInfo = showpostInfoManager.getShowpost(showPhotowallVO.getShowpostId());
                    if (showpostInfo != null) data.put("description", showpostInfo.getContent());
                    else {
                        logger.error("有图片找不到秀圈：ShowpostId = "+showPhotowallVO.getShowpostId()+" , showImageId = "+showPhotowallVO.getShowimageId());
                        data.put("description", "");
                    }
                    vosInfo.put(showPhotowallVO.getShowpostId(), data);
                } else {
                    data = vosInfo.get(showPhotowallVO.getShowpostId());
                }
                showPhotowallVO.setUserName((String) data.get("userName"));
                showPhotowallVO.setUserPic((String) data.get("avatarImageUrl"));
                showPhotowallVO.setShowpostUrl((String) data.get("showpostUrl"));
                // Height is rescaled to a fixed display width of 266; an 800 by 600 image gets 266
                // * 0.75 = 199.5, truncated to 199. A null height is left null, and the width is
                // set to 266 either way.
                if(showPhotowallVO.getHeight() != null){
                	//得到真实图片显示的高度
                	double width = showPhotowallVO.getWidth();
                	double height = showPhotowallVO.getHeight();
                    showPhotowallVO.setHeight((int)(266*(height/width))); //根据显示的宽度改变
                }
                showPhotowallVO.setDescription((String) data.get("description"));
                showPhotowallVO.setWidth(266);
            }
            vosInfo = null;
        }
        return voList;
    }

    /**
     * Pins or unpins a theme; rights follow hasShowbarAuth SetTop, meaning a ShowAdmin of the
     * theme's account who is logged into that account. Before pinning, the already pinned themes
     * are listed and those from index 4 onward are unpinned, so four remain and the new one makes
     * five. For example, with six pinned, indexes 4 and 5 are unpinned. Pinning messages the theme
     * creator, and refresh adds carouselList to the result.
     */
    @Override
    public Map<String, Object> updateShowbarSettop(String id, boolean isSettop, boolean refresh) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        Long lid = Long.valueOf(id);
	    ShowbarInfo showbarInfo = getShowbarByIdWithAuth(lid);
        if (hasShowbarAuth(ShowBarAuth.SetTop,showbarInfo,
                isShowbarAdmin(AppContext.currentUserId(), showbarInfo.getAccountId()))){
            //超过5个置顶主题的将最早的设置取消置顶
            if (isSettop){
                ShowbarListParam param = new ShowbarListParam(1,-1, ShowConstants.ShowbarListEnum.SetTop);
               List<ShowbarInfo> topedShowbarList = findShowbarList(param);
               if (CollectionUtils.isNotEmpty(topedShowbarList)){
                   int total = 5;
                   for (int i = total-1,length = topedShowbarList.size(); i < length; i++) {
                        showbarInfoManager.updateSettop4ShowbarInfo(topedShowbarList.get(i).getId(), false);
                    }
               }
            }
			showbarInfoManager.updateSettop4ShowbarInfo(lid, isSettop);
			// 给被置顶主题的创建人发消息
			if (isSettop) {
				MessageContent content = new MessageContent("show.showIndex.setTop.message",	showbarInfo.getShowbarName());
				MessageReceiver receiver = new MessageReceiver(showbarInfo.getId(), showbarInfo.getCreateUserId());
				userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.show, AppContext.currentUserId(),
								receiver, ShowMessageFilterKey.showbar_settop.getKey());
			}
			result.put("success", true);
			if (refresh) result.put("carouselList", showbarInfoManager.findShowbarCarouselList());
		} else {
            result.put("success", false);
            result.put("msg",ResourceUtil.getString("show.showIndex.setTop.alert.failure"));
        }
        return result;
	}

    /**
     * 将原来的封面裁剪为一个新的封面
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public Map<String, Object> showImageCoverCapture(Map<String, Object> params) throws BusinessException {
        // The source must be a Coustom_Conver or Temp image. Any other type, or a missing id,
        // gives success false without touching anything.
        Long showbarCoverId = ParamUtil.getLong(params,"showbarCoverId",-1L);
        ShowImage showImage = showImageManager.getById(showbarCoverId);
        Map<String,Object> result = new HashMap<String, Object>();
        boolean success = false;
        if (showImage != null && (showImage.getImageType().equals(ShowConstants.ShowImageType.Coustom_Conver.ordinal()) ||
                showImage.getImageType().equals(ShowConstants.ShowImageType.Temp.ordinal()))){
            try{
                // Crop box values arrive as decimals and are truncated toward zero; for example, x
                // 12.8 becomes 12.
                Integer x = ParamUtil.getDouble(params,"x",0.0,true).intValue();
                Integer y = ParamUtil.getDouble(params,"y",0.0,true).intValue();
                Integer width = ParamUtil.getDouble(params,"w",0.0,true).intValue();
                Integer height = ParamUtil.getDouble(params,"h",0.0,true).intValue();
                ShowImage targetImage = new ShowImage();
                // The cropped image is a property copy of the source with a new id and the crop
                // size. It keeps the source createTime, so both files resolve to the same
                // partition folder and differ only by file name, which is the image id.
                BeanUtils.copyProperties(targetImage,showImage);
                targetImage.setNewId();// 裁剪后的图片作为新图片保存，需要重新设置ID
                targetImage.setHeight(height);
                targetImage.setWidth(width);
                File sourceFile = new File(partitionManager.getFolder(showImage.getCreateTime(),true),String.valueOf(showImage.getId()));
                File targetFile = new File(partitionManager.getFolder(targetImage.getCreateTime(),true),String.valueOf(targetImage.getId()));
                // The output format is the name of the ImageMimeType constant at index
                // imagePostfix. The source record is deleted and the copy saved only after
                // cropping succeeds. Any exception is logged and leaves success false.
                ImageUtils.captureImage(sourceFile,targetFile,x,y,width,height, ImageMimeType.values()[showImage.getImagePostfix()].name());
                showImageManager.deleteByPO(showImage); //删除原来的图片
                showImageManager.save(targetImage);
                success = true;
                result.put("showImage",targetImage);
            }catch (Exception e){
                logger.error("主题图片裁剪出错！", e);
            }
        }
        result.put("success",success);
        return result;
    }


	/**
	 * Same as the three-argument form with auto set to false.
	 */
	@Override
	public List<ShowpostVO> findLatestShowpostList(User user, FlipInfo fi) throws BusinessException {
		return findLatestShowpostList(user,fi,false);
	}
	
    /**
     * Lists recent posts for user with per-post delete and move rights. Themes are loaded in one
     * query without visibility limits, only for their names, creators and accounts. Outside
     * ShowbarAuthUtils.isA8Group, the author or a ShowAdmin of the login account may delete and
     * move, and the theme creator may only delete. Inside it, the admin check uses each theme's
     * own account. Pinning is never offered, and the top and hot flags are cleared.
     */
    @Override
    public List<ShowpostVO> findLatestShowpostList(User user, FlipInfo fi,boolean auto) throws BusinessException {
        List<ShowpostVO> showpostVOList =  Collections.emptyList();
        List<ShowpostInfo> showpostMapList = showDao.findLatestShowposts(user,fi,auto);
        if (CollectionUtils.isNotEmpty(showpostMapList)){
        	showpostVOList = new ArrayList<ShowpostVO>();
        	//验证用户是否是登录单位的秀管理员
        	boolean isShowAdmin = isShowbarAdmin(AppContext.getCurrentUser());
            Set<Long> showbarIds = new HashSet<Long>(showpostMapList.size());
            for (ShowpostInfo showpostInfo : showpostMapList) {
                showbarIds.add(showpostInfo.getShowbarId());
            }
            // 根据主题id直接查询主题，不做权限限制
            List<ShowbarInfo> sns = showDao.findShowbarIdsByIds(showbarIds);
            Map<Long,ShowbarInfo> showbarNames = new HashMap<Long,ShowbarInfo>();
            for (ShowbarInfo showbarInfo:sns) {
            	showbarNames.put(showbarInfo.getId(), showbarInfo);
            }
            for (ShowpostInfo showpostInfo : showpostMapList) {
                ShowbarInfo showbarInfo = showbarNames.get(showpostInfo.getShowbarId());
                // 秀的创建人、主题创建人和管理员才可以删除整条秀
                boolean hasDeleteAuth = false; 
                boolean hasTransferAuth = false;
                if(!ShowbarAuthUtils.isA8Group) {
                	if(showpostInfo.getCreateUserId().equals(AppContext.currentUserId()) || isShowAdmin){
                		hasDeleteAuth = true;
                		hasTransferAuth = true;
                	} else if(showbarInfo != null && showbarInfo.getAccountId() != null && showbarInfo.getCreateUserId().equals(AppContext.currentUserId()))
                		hasDeleteAuth = true;
                } else {
	                if (showpostInfo.getCreateUserId().equals(AppContext.currentUserId())){
	                    hasDeleteAuth = true;
	                    hasTransferAuth = true;
	                } else if (showbarInfo!= null && showbarInfo.getAccountId() != null && isShowbarAdmin(AppContext.currentUserId(),showbarInfo.getAccountId())){
	                	hasDeleteAuth = true;
	                	hasTransferAuth = true;
	                } else if (showbarInfo!= null && showbarInfo.getAccountId() != null && showbarInfo.getCreateUserId().equals(AppContext.currentUserId())) {
	                	hasDeleteAuth = true;
	                }
                }
                ShowpostVO showpostVO = covertShowpostInfoPOToVO(showpostInfo, user, hasDeleteAuth, false,hasTransferAuth);
                /**避免空指针的问题**/
                showpostVO.setShowbarName(showbarInfo!=null ? showbarInfo.getShowbarName() : "");
                showpostVO.setShowbarTop(false);
                showpostVO.setShowbarHot(false);
                showpostVOList.add(showpostVO);
            }
        }
        return showpostVOList;
    }

    /**
     * Feeds portal sections; sectionType must name a ShowSectionType constant. The three theme
     * sections map up to size themes into maps with counters, name, an image id (the last image,
     * else the cover) and a create time. That time reads as today plus HH:mm when the theme was
     * created today, and uses the default date format otherwise. ShowsSection instead returns the
     * DAO's post rows, each given the id of the post's first image when one exists.
     */
    @Override
    public List<Map<String, Object>> findShowsectionDatasByType(String sectionType, int size, String dataFrom) throws BusinessException {
        ShowConstants.ShowSectionType showSectionType = ShowConstants.ShowSectionType.valueOf(sectionType);
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        List<ShowbarInfo> showbarInfos = Collections.emptyList();
        List<Map<String, Object>> ids = Collections.emptyList();
        switch (showSectionType){
            case HotShowSection:
                showbarInfos = showDao.findHotShowbarList(0, size, AppContext.getCurrentUser(), Collections.<String, Object>emptyMap());
                break;
            case MyShowSection:
                showbarInfos = showDao.findCreatedShowbarList(0, size, AppContext.getCurrentUser(), Collections.<String, Object>emptyMap());
                break;
            case NewestShowSection:
                showbarInfos = showDao.findNewHotShowbarList(0, size, AppContext.getCurrentUser(), Collections.<String, Object>emptyMap());
                break;
            case ShowsSection: //秀栏目
                ids = showDao.findShowsSectionData(size,AppContext.getCurrentUser(),dataFrom);
                break;
        }
        if (CollectionUtils.isNotEmpty(showbarInfos)){
            for (ShowbarInfo showbarInfo : showbarInfos) {
                Map<String, Object> show = new HashMap<String, Object>();
                show.put("viewNum",showbarInfo.getViewNum());
                show.put("commentNum",showbarInfo.getCommentNum());
                show.put("likeNum",showbarInfo.getLikeNum());
                show.put("showbarId",showbarInfo.getId());
                show.put("showbarName",showbarInfo.getShowbarName());
                if (showbarInfo.getLastImageId() != null) show.put("imageId",showbarInfo.getLastImageId());
                else show.put("imageId",showbarInfo.getCoverPicture());
                Date createDate = showbarInfo.getCreateTime();
                String dateString = "";
                if (DateUtil.getYear() == DateUtil.getYear(createDate) &&DateUtil.getMonth() == DateUtil.getMonth(createDate) && DateUtil.getDay() == DateUtil.getDay(createDate)){
                    dateString = ResourceUtil.getString("show.section.today") + DateUtil.format(createDate, " HH:mm");
                } else{
                    dateString = DateUtil.format(createDate);
                }
                show.put("createTime", dateString);
                datas.add(show);
            }
        } else {
            if (CollectionUtils.isNotEmpty(ids)){
                //查询每条秀的第一张图片
                for (Map<String, Object> show:ids) {
                	List<Long> images = showImageManager.findShowpostImages((Long)show.get("id"),1);
                	if(CollectionUtils.isNotEmpty(images)) {
                		show.put("imageId", images.get(0));
                	}
                    datas.add(show);
                }
            }
        }
        return datas;
    }


    /**
     * Adds a comment or reply after hasShowpostAuth checks ShowComment_Add against authParams,
     * which are separate from the comment fields in params. The new comment takes its content,
     * atInfo, parent, reply target, root and post from params; the current user is its author and
     * PC its reply type. A refused check raises NotAuthorizationException; otherwise the saved VO
     * is returned.
     */
    @Override
	public ShowCommentVO addNewReply(final Map<String, String> params, final Map<String, String> authParams) throws BusinessException {
            // 参数配置
            ShowCommentVO vo = null;
            //获取主题对象和评论的回复对象,判断登录用户是否有评论权限
            Long showPostId = ParamUtil.getLong(params, "showPostId");
            Long pId = ParamUtil.getLong(params, "pId");
            if (hasShowpostAuth(ShowBarAuth.ShowComment_Add.name(), authParams)){
                ShowComment comment = new ShowComment();
                comment.setIdIfNew();
                comment.setCreateTime(new Date());
                comment.setReplyId(AppContext.currentUserId());
                comment.setContent(ParamUtil.getString(params, "content"));
                comment.setAtInfo(ParamUtil.getString(params, "atInfo"));
                comment.setpId(pId);
                comment.setReplyToId(ParamUtil.getLong(params, "replyToId"));
                comment.setShowPostId(showPostId);
                comment.setReplyType(CreateFrom.PC.name());
                comment.setRootId(ParamUtil.getLong(params, "rootId"));
                vo = showCommentManager.saveShowComment(comment);
            }else { //非法访问，回复已被删除
                logger.info("用户 ： "+AppContext.currentUserId()+" , 试图回复秀圈 ： "+showPostId);
                throw new NotAuthorizationException(ResourceUtil.getString("show.message.noPermission.reply"));
            }
		return vo;
	}

	/**
	 * Seeds default themes and theme-creation rights. For a single account, both are created
	 * unconditionally. With initAllAccount, every non-group account is visited and each part is
	 * created only when missing. Themes count as present even when deleted, so removed defaults
	 * are not recreated.
	 */
	@Override
	public void initShowData(V3xOrgAccount account,boolean initAllAccount) throws BusinessException {
	    if (!initAllAccount){
	        //预制单位
	        V3xOrgMember mem = orgManager.getSystemAdmin();//获取系统管理员
	        if (mem == null){
	        	mem = orgManager.getAdministrator(account.getId());//获取单位管理员
	        	logger.info("获取系统管理员失败！ accountId = " + account.getId() + "，使用单位管理员预制大秀");
	        }
	        if (mem !=null){
	        	createAnyshowByAccount(account, mem);
	        	createShowauthByAccount(account,mem);
	        }
	        else {
	        	logger.error("创建了单位，但是没有获取到单位管理员和系统管理员，不初始化预制秀  accountId = "+account.getId());
	        }
	    }else {
	        List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
	        for (V3xOrgAccount v3xOrgAccount:accounts){
                if (!v3xOrgAccount.isGroup()){
                	V3xOrgMember mem = orgManager.getSystemAdmin();//获取系统管理员
                	if(mem == null){
                		mem = orgManager.getAdministrator(v3xOrgAccount.getId());//获取单位管理员
                    	logger.info("获取系统管理员失败！ accountId = " + v3xOrgAccount.getId() + "，使用单位管理员预制大秀");
                	}
                	//创建默认主题
	                long count = showDao.getSystemDefaultShowbarIncludeDeletedCount(v3xOrgAccount.getId());
	                if (count == 0) {
			        	if(mem !=null){
			        		createAnyshowByAccount(v3xOrgAccount, mem);
			        	}
			        	else{
			        		logger.error("系统启动初始化预制秀，但是没有获取到单位管理员，不初始化预制秀,acountId = "+ v3xOrgAccount.getId());
			        	}
	                }
	                //创建主题权限
	                Map<String, Object> showauthInfos = showauthInfoManager.findShowauth(v3xOrgAccount.getId(),ShowConstants.ShowauthType.CreateShowbar);
	                if (MapUtils.isEmpty(showauthInfos)) {
			        	if(mem !=null){
			        		createShowauthByAccount(v3xOrgAccount, mem);
			        	}
			        	else{
			        		logger.error("系统启动初始化预制秀，但是没有获取到单位管理员，不初始化大秀主题创建权限,acountId = "+ v3xOrgAccount.getId());
			        	}
	                }
                }
	        }
	    }
	}

    /**
     * Saves each default theme from ShowUtils.buildDefaultShow and, right after it, the scope
     * built for it by ShowUtils.buildDefaultShowAuth, so the scope can use the saved theme's id.
     */
    private void createAnyshowByAccount(V3xOrgAccount account,V3xOrgMember mem) throws BusinessException {
        Date createDate = new Date();
        List<ShowbarInfo> shows = ShowUtils.buildDefaultShow(account,mem,createDate);
        for (ShowbarInfo showbarInfo:shows){
            showbarInfoManager.save(showbarInfo);
            showbarAuthManager.save(ShowUtils.buildDefaultShowAuth(showbarInfo.getId(), account));
        }
        logger.info(MessageFormat.format("#show#预制单位[{0}]的默认主题成功...",account.getName()));
    }

    /**
     * Builds the account's default showauth entries and saves them in one call.
     */
    private void createShowauthByAccount(V3xOrgAccount account,V3xOrgMember mem) throws BusinessException {
        Date createDate = new Date();
        List<ShowauthInfo> auths = ShowUtils.buildDefaultShowauth(account, mem, createDate);
        showauthInfoManager.saveShowauthList(auths);
        logger.info(MessageFormat.format("#show#预制单位[{0}]的主题权限成功...",account.getName()));
    }

    /**
     * Messages the audiences of the themes that findPushMessageShowbar returns for the start to
     * end window. Each audience is expanded from the theme's scope entries, and themes without
     * scope entries are skipped. Links use the message route and carry no post id.
     */
    @Override
    public void pushNewupdateToUser(Date start, Date end) throws BusinessException {
        //新建和更新
        List<ShowbarInfo> showbars = showDao.findPushMessageShowbar(start, end);
        if (CollectionUtils.isNotEmpty(showbars)){
            for (ShowbarInfo showbar:showbars){
                List<ShowbarAuth> showbarAuths = showbarAuthManager.findShowbarAuth(showbar.getId());
                if (CollectionUtils.isNotEmpty(showbarAuths)){
                    Set<Long> messageUsers = ShowbarAuthUtils.findAllMemberByShowbarAuth(showbarAuths,showbar);
                    List<MessageReceiver> receivers = buildMessageReceiver(messageUsers, showbar.getId(), null,
                            "message.link.show.newshowbar", "message");
                    MessageContent messageContent = new MessageContent("show.message.newupdate",showbar.getShowbarName());
                    userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.show, 2L, receivers, ShowMessageFilterKey.showpost_new.getKey());
                }
            }
        }
    }

    /**
     * Returns the newest-created themes matching showbarName: the first page, with a size taken
     * from params that defaults to 10.
     */
    @Override
    public List<ShowbarInfo> findAnyShowByParams(Map<String, Object> params) throws BusinessException {
    	//按名称查询最新创建的主题
        int size = ParamUtil.getInt(params,"size",10);
        String showbarName  = ParamUtil.getString(params, "showbarName");
        ShowbarListParam param = new ShowbarListParam(0,size,ShowConstants.ShowbarListEnum.CreateNewest,showbarName);
        return findShowbarList(param);
    }

    /**
     * Checks the ShowAdmin role in the user's login account.
     */
    @Override
    public boolean isShowbarAdmin(User user) throws  BusinessException{
        return  isShowbarAdmin(user.getId(),user.getLoginAccount());
    }

    /**
     * Asks orgManager whether userId holds the ShowAdmin role in accountId, with no post-type
     * restriction.
     */
    @Override
    public boolean isShowbarAdmin(Long userId,Long accountId) throws BusinessException {
    	return orgManager.isRole(userId, accountId, OrgConstants.Role_NAME.ShowAdmin.name(), new MemberPostType[0]);
    }

	/**
	 * Theme-level rights with a caller-supplied admin flag; nothing is granted without the
	 * F05_show resource code. View and Add need only a theme that passes ShowUtils.isNomal. Delete
	 * and Edit pass for an admin whose login account is the theme's account, or for the theme
	 * creator. SetTop passes only for an admin in that same account, and other rights return
	 * false.
	 */
	@Override
	public boolean hasShowbarAuth(ShowBarAuth showBarAuth,ShowbarInfo showbarInfo,boolean isShoeAdmin) {
		boolean hasAuth = false;
        if (AppContext.hasResourceCode("F05_show")){
	        switch (showBarAuth){
	            case View:
	            case Add:
	                if (ShowUtils.isNomal(showbarInfo)){
	                    hasAuth = true;
	                }
	                break;
	            case Delete:
	            case Edit:
	                if (ShowUtils.isNomal(showbarInfo) && isShoeAdmin &&
	                        showbarInfo.getAccountId().equals(AppContext.getCurrentUser().getLoginAccount())){
	                    hasAuth = true;
	                }
	                if (!hasAuth && ShowUtils.isNomal(showbarInfo)) hasAuth = showbarInfo.getCreateUserId().equals(AppContext.currentUserId());
	                break;
	            case SetTop:
	                if (ShowUtils.isNomal(showbarInfo) && showbarInfo.getAccountId().equals(AppContext.getCurrentUser().getLoginAccount())){
	                    hasAuth = isShoeAdmin;
	                }
	                break;
	        }
        }
        return hasAuth;
	}
	
	/**
	 * Maps each theme id to its stored viewNum from the findShowbarNums rows. A row without
	 * viewNum counts as 0, and ids with no row are left out, which findNum then reads as 0.
	 */
	private Map<Long, Integer> countShowbarViewsById(Long[] dataIds) throws BusinessException {
	    Map<Long, Integer> viewMap = new HashMap<Long, Integer>();
	    List<Map> showbarList = showbarInfoManager.findShowbarNums(dataIds);
	    if (CollectionUtils.isNotEmpty(showbarList)){
	        for (Map map:showbarList){
	            Long dataId = ParamUtil.getLong(map,"id");
	            Integer viewNum = ParamUtil.getInt(map, "viewNum",0);
	            viewMap.put(dataId, viewNum);
	        }
	    }
	    return viewMap;
	}

	/**
	 * Adds the two values and clamps the sum at zero; for example, 5 and -8 give 0, and 5 and 3
	 * give 8.
	 */
	private int calculatNum(int addNum,int totalNum){
	    int realNum = totalNum+addNum;
	    realNum = realNum < 0 ? 0 : realNum;
	    return realNum;
	}
	
	/**
	 * Builds a post VO using four queries per post: its images, its comment count, its like count
	 * and whether user has liked it. The three flags are copied in as given.
	 */
	private ShowpostVO covertShowpostInfoPOToVO(ShowpostInfo showpostInfo,User user,boolean canDelete, boolean canSettop,boolean canTransfer) throws BusinessException {
        ShowpostVO showpostVo = ShowpostUtils.covertShowpostInfoPoToVO(showpostInfo);
        showpostVo.setImageList(showImageManager.findShowPostImages(showpostInfo.getId()));
        showpostVo.setCommentNum(showCommentManager.getShowReplyNum(showpostInfo.getId()));
        showpostVo.setLikeNum(showPraiseManager.getShowPraiseNum(showpostInfo.getId()));
        showpostVo.setLike(null!= showPraiseManager.getShowPraise(showpostInfo.getId(),user.getId()));
        showpostVo.setCanSetTop(canSettop);
        showpostVo.setCanDelete(canDelete);
        showpostVo.setCanTransfer(canTransfer);
        return showpostVo;
    }
	
    /**
     * Collects the distinct user ids from the JSON list atInfo. Each entry's id value is read as a
     * string and parsed, and duplicates collapse in the set.
     */
    private Set<Long> getShowAtMessger(String atInfo) throws BusinessException{
    	Set<Long> messageUsers =  new HashSet<Long>();
    	List<Map> tempAtMembers;
		tempAtMembers = (List<Map>)JSONUtil.parseJSONString(atInfo, List.class);
		for(int i = 0; i < tempAtMembers.size(); i++){
			Map<String, String> tempAtInfo = tempAtMembers.get(i);
			Long uid = Long.parseLong(tempAtInfo.get("id"));
			messageUsers.add(uid);
		}
		return messageUsers;
    }

    /**
     * Creates one receiver per user. With a post id, the link parameters are the theme id, post id
     * and from; without one, the theme id and from. messageReply marks a receiver as a reply, and
     * showpostAt or showcommentAt marks it as an at-message.
     */
    private List<MessageReceiver> buildMessageReceiver(Set<Long> messageUsers, Long showbarId, Long showPostId, String linkString,String from){
        List<MessageReceiver> messageReceivers = new ArrayList<MessageReceiver>();
        for (Long memberId:messageUsers){
            MessageReceiver messageReceiver;
            if (showPostId != null) {
                messageReceiver = new MessageReceiver(showbarId, memberId, linkString, LinkOpenType.open,showbarId,showPostId, from);
            } else {
                messageReceiver = new MessageReceiver(showbarId, memberId, linkString, LinkOpenType.open,showbarId,from);
            }
            if(WhereFromEnum.messageReply.getKey().equals(from)||WhereFromEnum.messageReply.getKey().equals(from)){
            	messageReceiver.setReply(true);
            }else if(WhereFromEnum.showpostAt.getKey().equals(from)||WhereFromEnum.showcommentAt.getKey().equals(from)){
            	messageReceiver.setAt(true);
            }
            messageReceivers.add(messageReceiver);
        }
        return messageReceivers;
    }

    /**
     * Turns the chosen scope into ShowbarAuth rows appended to showbarAuths. Part parses
     * showbarAuth as comma-separated TYPE|id pairs; Member|456,Account|789 gives one Member entry
     * and one Account entry. A piece without exactly two parts is skipped, and an unknown type
     * makes valueOf throw. All and All_extend_externalStaff give one entry for the theme's
     * account. All_group needs the group edition and uses the group account id; any other scope
     * throws.
     */
    private void processShowbarAuth(Map<String, Object> params, ShowbarInfo showbarInfo, String showbarAuthScopeString,List<ShowbarAuth> showbarAuths) throws BusinessException {
        if (!ShowUtils.checkShowbarAuth(showbarAuthScopeString,ParamUtil.getString(params, "showbarAuth"))){
            throw new BusinessException(ResourceUtil.getString("show.message.exception.authorizeNull"));
        }
        if (ShowConstants.ShowbarAuthScope.Part.name().equals(showbarAuthScopeString)) {
            String[] showbarAuthStrings = ParamUtil.getString(params, "showbarAuth").split(",");
            for (String string : showbarAuthStrings){
                String[] strings = string.split("\\|");
                if (strings.length == 2){
                    OrgConstants.ORGENT_TYPE orgentType = OrgConstants.ORGENT_TYPE.valueOf(strings[0]);
                    Long orgentId = Long.parseLong(strings[1]);
                    //根据类型创建权限
                    ShowbarAuth showbarAuth = new ShowbarAuth(UUIDLong.longUUID(), showbarInfo.getId(), ShowConstants.ShowbarAuthScope.Part.ordinal(),
                            orgentType.ordinal(), orgentId, showbarInfo.getAccountId());
                    showbarAuths.add(showbarAuth);
                }
            }
        } else{
            if (ShowConstants.ShowbarAuthScope.All.name().equals(showbarAuthScopeString) 
            		|| ShowConstants.ShowbarAuthScope.All_extend_externalStaff.name().equals(showbarAuthScopeString)) {//是否为整个单位或者包含外部人员的整个单位
            	ShowConstants.ShowbarAuthScope showbarAuthScope = ShowConstants.ShowbarAuthScope.valueOf(showbarAuthScopeString);
                ShowbarAuth showbarAuth = new ShowbarAuth(UUIDLong.longUUID(), showbarInfo.getId(), showbarAuthScope.ordinal(),
                        ORGENT_TYPE.Account.ordinal(), showbarInfo.getAccountId(), showbarInfo.getAccountId());
                showbarAuths.add(showbarAuth);
            } else if(ShowConstants.ShowbarAuthScope.All_group.name().equals(showbarAuthScopeString)) { //集团版OA所有单位
            	if(ShowbarAuthUtils.isA8Group()) {//是否为集团版OA
            		Long groupId = ShowbarAuthUtils.getGroupAccountId();
            		ShowConstants.ShowbarAuthScope showbarAuthScope = ShowConstants.ShowbarAuthScope.valueOf(showbarAuthScopeString);
            		ShowbarAuth showbarAuth = new ShowbarAuth(UUIDLong.longUUID(), showbarInfo.getId(), showbarAuthScope.ordinal(),
							 ORGENT_TYPE.Account.ordinal(), groupId, showbarInfo.getAccountId());
            		showbarAuths.add(showbarAuth);
				} else {
					throw new BusinessException(ResourceUtil.getString("show.message.exception.selectRange"));
				}
            } else {
                throw new BusinessException(ResourceUtil.getString("show.message.exception.selectRange"));
            }
        }
        // Whatever the scope, the current user gets a Create_Member entry.
        ShowbarAuth showbarAuth = new ShowbarAuth(UUIDLong.longUUID(), showbarInfo.getId(), ShowConstants.ShowbarAuthScope.Create_Member.ordinal(),
                ORGENT_TYPE.Member.ordinal(), AppContext.currentUserId(), showbarInfo.getAccountId());
        showbarAuths.add(showbarAuth);
    }

    /**
     * Applies the start and end dates in yyyy-MM-dd form. An unparsable value is logged at debug
     * level and leaves the field as it was. A blank value clears the field on edit and leaves it
     * unset on create.
     */
    private void poressDate(boolean isNew, ShowbarInfo showbarInfo, String startTimeString, String endTimeString){
        if(StringUtils.isNotBlank(startTimeString)) {
            try {
                Date startDate = DateUtil.parse(startTimeString, "yyyy-MM-dd");
                showbarInfo.setStartDate(startDate);
            } catch (ParseException e) {
                if (logger.isDebugEnabled()) logger.debug("秀的开始时间转换错误 startTimeString : "+startTimeString, e);
            }
        }else {
            if (!isNew) showbarInfo.setStartDate(null);
        }
        if(StringUtils.isNotBlank(endTimeString)){
            try {
                Date endDate = DateUtil.parse(endTimeString, "yyyy-MM-dd");
                showbarInfo.setEndDate(endDate);
            } catch (ParseException e) {
                if(logger.isDebugEnabled()) logger.debug("秀的开始时间转换错误 startTimeString : "+endTimeString, e);
            }
        }else {
            if (!isNew) showbarInfo.setEndDate(null);
        }
    }

    //新建或编辑主题的时候 异步发送消息
    class CreateShowbarPushMessageToUser extends Thread{

        private ShowbarInfo showbarInfo;

        private List<ShowbarAuth> showbarAuths;

        private List<ShowbarAuth> oldshowbarAuths;

        private boolean isNew = false;

        /**
         * Keeps references to the theme and both scope lists, not copies; oldshowbarAuths is null
         * for new themes.
         */
        public CreateShowbarPushMessageToUser(ShowbarInfo showbarInfo,List<ShowbarAuth> showbarAuths,List<ShowbarAuth> oldshowbarAuths,boolean isNew){
            this.showbarInfo = showbarInfo;
            this.showbarAuths = showbarAuths;
            this.oldshowbarAuths = oldshowbarAuths;
            this.isNew = isNew;
        }

        @Override
        public void run() {
            // Builds two audiences, each made of the scope members plus the creator and the
            // account's ShowAdmins. A new theme messages everyone in the new audience. An edit
            // messages only users absent from the old audience: old {1,2,3} and new {2,3,4} give
            // {4}. The sender is the creator for new themes and the last updater for edits. Only
            // BusinessException is caught and logged.
            super.run();
            try{
                Set<Long> oldMessageUsers = new HashSet<Long>();
                if(!isNew && oldshowbarAuths!=null){
                	oldMessageUsers.addAll(ShowbarAuthUtils.findAllMemberByShowbarAuth(oldshowbarAuths,showbarInfo));
                }
                Set<Long> messageUsers =  new HashSet<Long>();
                messageUsers.addAll( ShowbarAuthUtils.findAllMemberByShowbarAuth(showbarAuths,showbarInfo));
                oldMessageUsers.add(showbarInfo.getCreateUserId());
                messageUsers.add(showbarInfo.getCreateUserId());
                //添加 秀管理员
                List<Long> managers = showbarInfoManager.findShowbarAdminByAcountId(showbarInfo.getAccountId());
                oldMessageUsers.addAll(managers);
                messageUsers.addAll(managers);
                if(isNew){
                    List<MessageReceiver> receivers = buildMessageReceiver(messageUsers, showbarInfo.getId(), null,"message.link.show.newshowbar", "message");
                    MessageContent messageContent = new MessageContent("show.showedit.createshow", OrgHelper.showMemberNameOnly(showbarInfo.getCreateUserId()),showbarInfo.getShowbarName());
                    userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.show, showbarInfo.getCreateUserId(), receivers, ShowMessageFilterKey.showbar_new.getKey());
                }else {
                    oldMessageUsers.retainAll(messageUsers);//获取交集
                    messageUsers.removeAll(oldMessageUsers);//去掉交集,获得新增加的用户
                    List<MessageReceiver> receivers = buildMessageReceiver(messageUsers,showbarInfo.getId(),null,"message.link.show.newshowbar", "message");
                    MessageContent messageContent = new MessageContent("show.showedit.createshow", OrgHelper.showMemberNameOnly(showbarInfo.getCreateUserId()),showbarInfo.getShowbarName());
                    userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.show, showbarInfo.getUpdateUserId(), receivers, ShowMessageFilterKey.showbar_new.getKey());
                }
            }catch (BusinessException e) {
                logger.error("新建主题，异步发送消息失败",e);
            }
        }
    }

    /**
     * Converts findShowbarList results into BOs; when nothing matches, the list is empty.
     */
    @Override
    public List<ShowbarInfoBO> findShowbarInfoBOList(ShowbarListParam params) throws BusinessException {
        List<ShowbarInfoBO> resultList = new ArrayList<ShowbarInfoBO>();
        List<ShowbarInfo> showbarList = findShowbarList(params);
        if (CollectionUtils.isNotEmpty(showbarList)){
            for (ShowbarInfo showbar:showbarList){
                resultList.add(covertShowbarPOToBO(showbar));
            }
        }
        return resultList;
    }
    
    @Override
	public int countShowbar(User user) throws BusinessException {
		return showDao.countShowbar(user);
	}

    /**
     * 获取展示的大秀列表  显示 浏览数，评论数，赞数，创建时间，图片
     * @param firstResult
     * @param maxResult
     * @return
     */
    @Override
    public List<Map<String, Object>> getThreeList(int firstResult,int maxResult)throws BusinessException {
        List<ShowbarInfo> showList = showDao.findNewHotShowbarList(firstResult,maxResult,AppContext.getCurrentUser(),Collections.<String,Object>emptyMap());
        List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
        if (CollectionUtils.isNotEmpty(showList)){
            for (ShowbarInfo showbarInfo : showList) {
                Map<String,Object> show = new HashMap<String, Object>();
                show.put("viewNum",showbarInfo.getViewNum());
                show.put("commentNum",showbarInfo.getCommentNum());
                show.put("likeNum",showbarInfo.getLikeNum());
                show.put("showbarId",showbarInfo.getId());
                show.put("showbarName",showbarInfo.getShowbarName());
                if (showbarInfo.getLastImageId() != null) show.put("imageId",showbarInfo.getLastImageId());
                else show.put("imageId",showbarInfo.getCoverPicture());
                Date createDate = showbarInfo.getCreateTime();
                String dateString = "";
                if (DateUtil.getYear() == DateUtil.getYear(createDate) &&DateUtil.getMonth() == DateUtil.getMonth(createDate) && DateUtil.getDay() == DateUtil.getDay(createDate)){
                    dateString = ResourceUtil.getString("show.section.today") + DateUtil.format(createDate, " HH:mm");
                } else{
                    dateString = DateUtil.format(createDate);
                }
                show.put("createTime",dateString);
                datas.add(show);
            }
        }
        return datas;
    }

	/**
	 * Mobile post feed. With no showbarId, it lists recent posts across themes. With one, it lists
	 * that visible theme's posts, returning an empty list when the theme or its posts are missing.
	 * Post VOs are kept in a LinkedHashMap keyed by post id, so query order survives. Images,
	 * comments and likers for all listed posts are then fetched with one query each and attached
	 * by post id.
	 */
	@Override
	public List<ShowpostVO4M3> findShowpost4M3(Long showbarId, FlipInfo fi, User currentUser) throws BusinessException {
        LinkedHashMap<Long,ShowpostVO4M3> datas = null;
        List<Long> showpostIds = Collections.emptyList();
        Map<Long, ShowbarInfo> showbars = new HashMap<Long, ShowbarInfo>();
    	// 避免不同accountId造成的每次循环查询数据库,将单位的管理员情况存起来
    	Map<Long, Boolean> admins = new HashMap<Long, Boolean>();
		if(showbarId == null) {
			 List<ShowpostInfo> showpostMapList = showDao.findLatestShowposts(currentUser, fi, false);
		        if (CollectionUtils.isNotEmpty(showpostMapList)){
		        	datas = new LinkedHashMap<Long,ShowpostVO4M3>(showpostMapList.size());
			    	showpostIds = new ArrayList<Long>(showpostMapList.size());
			    	//验证用户是否是登录单位的秀管理员
			    	boolean isShowAdmin = isShowbarAdmin(AppContext.getCurrentUser());
			    	admins.put(AppContext.getCurrentUser().getLoginAccount(), isShowAdmin);
		            for (ShowpostInfo showpostInfo : showpostMapList) {
		            	// Themes here are loaded without visibility limits and cached in showbars
		            	// by id, so a theme shared by several posts is not fetched once per post.
		            	ShowbarInfo showbarInfo = showbars.get(showpostInfo.getShowbarId());
		            	if(showbarInfo == null) {
		            		showbarInfo = this.getShowbar(showpostInfo.getShowbarId());
		                	showbars.put(showpostInfo.getShowbarId(), this.getShowbar(showpostInfo.getShowbarId()));
		            	}
		            	showpostIds.add(showpostInfo.getId());
		                boolean hasDeleteAuth = false; 
		                boolean hasTransferAuth = false;
		                // Rights match findLatestShowpostList. Outside isA8Group, the author or a
		                // login-account ShowAdmin may delete and move, and the theme creator may
		                // only delete. Inside it, the ShowAdmin check uses the theme's account,
		                // and a true result is recorded in admins.
		                if(!ShowbarAuthUtils.isA8Group) {
		                	if(showpostInfo.getCreateUserId().equals(AppContext.currentUserId()) || isShowAdmin) {
		                		hasDeleteAuth = true;
		                		hasTransferAuth = true;
		                	} else {
		                		if(showbarInfo == null) {
		                			showbarInfo = this.getShowbar(showpostInfo.getShowbarId());
		                			showbars.put(showpostInfo.getShowbarId(), showbarInfo);
		                		}
		                		if(showbarInfo != null && showbarInfo.getCreateUserId() != null && showbarInfo.getCreateUserId().equals(AppContext.currentUserId()))
		                			hasDeleteAuth = true;
		                	}
		                } else {
			                if (showpostInfo.getCreateUserId().equals(AppContext.currentUserId())){
			                    hasDeleteAuth = true;
			                	hasTransferAuth = true;
			                } else {
			            		if(showbarInfo == null) {
			            			showbarInfo = this.getShowbar(showpostInfo.getShowbarId());
			                		showbars.put(showpostInfo.getShowbarId(), showbarInfo);
			            		}
				                if (showbarInfo!= null && showbarInfo.getCreateUserId() != null && isShowbarAdmin(AppContext.currentUserId(),showbarInfo.getAccountId())){
				                	admins.put(showbarInfo.getAccountId(), true);
				                	hasDeleteAuth = true;
				                	hasTransferAuth = true;
				                } else if (showbarInfo!= null && showbarInfo.getCreateUserId() != null && showbarInfo.getCreateUserId().equals(AppContext.currentUserId()))
				                	hasDeleteAuth = true;
			                }
		                }
		                ShowpostVO4M3 vo = ShowUtils.toVO4M3(showpostInfo, hasDeleteAuth, false, hasTransferAuth);
		                vo.setShowbarName(showbarInfo.getShowbarName());
		                datas.put(showpostInfo.getId(), vo);
		            }
		        }
		} else {
			ShowbarInfo showbarInfo = getShowbarByIdWithAuth(showbarId);
	    	if(showbarInfo == null) return Collections.emptyList();
            showbars.put(showbarInfo.getId(), showbarInfo);
	        //1 计算操作权限
	        //1-1 创建者权限
	        //1-2 管理员权限
	        boolean isShowAdmin = isShowbarAdmin(AppContext.currentUserId(), showbarInfo.getAccountId());
	        admins.put(showbarInfo.getAccountId(), isShowAdmin);
	        boolean isShowCreater = showbarInfo.getCreateUserId().equals(AppContext.currentUserId());
	        List<ShowpostInfo> showpostInfoList = showDao.findShowpostListPage(AppContext.getCurrentUser(),fi,showbarId);
            if(CollectionUtils.isEmpty(showpostInfoList)) return Collections.emptyList();
            showpostIds = new ArrayList<Long>(showpostInfoList.size());
            datas = new LinkedHashMap<Long,ShowpostVO4M3>(showpostInfoList.size());
            for(ShowpostInfo showpostInfo : showpostInfoList){
            	showpostIds.add(showpostInfo.getId());
                //2-1 计算删除权限
            	//2-2 计算置顶权限
                //2-3 计算转交权限
                boolean hasDeleteAuth = hasShowpostAuth(ShowBarAuth.ShowPost_Delete,showpostInfo,isShowCreater,isShowAdmin);
                boolean hasSettopAuth = hasShowpostAuth(ShowBarAuth.ShowPost_SetTop,showpostInfo,isShowCreater,isShowAdmin);
                boolean hasTransferAuth = isShowAdmin ? isShowAdmin :
                        showpostInfo.getCreateUserId().equals(AppContext.currentUserId());
            	ShowpostVO4M3 vo = ShowUtils.toVO4M3(showpostInfo, hasDeleteAuth, hasSettopAuth, hasTransferAuth);
            	vo.setShowbarName(showbarInfo.getShowbarName());
                datas.put(showpostInfo.getId(), vo);
            }
		}
		if(MapUtils.isEmpty(datas)) return Collections.emptyList();
    	// 图片
    	List<ShowImage> images = showDao.findImageBypostIds(showpostIds);
    	if(CollectionUtils.isNotEmpty(images)) {
            for(ShowImage showImage : images) {
            	datas.get(showImage.getShowpostId()).addImage(new ShowpostVO4M3.ShowImage4M3(showImage));
            }
    	}
        //评论
		List<ShowComment> comments = showDao.findCommentBypostIds(showpostIds);
        if(CollectionUtils.isNotEmpty(comments)) {
    		for(ShowComment comment : comments) {
    			ShowpostVO4M3 shwopost = datas.get(comment.getShowPostId());
    			ShowpostVO4M3.ShowComment4M3 commentvo = new ShowpostVO4M3.ShowComment4M3(comment);
    			// The commenter, the post author or the theme creator may delete a comment.
    			// Otherwise the ShowAdmin flag of the theme's account decides; it is looked up
    			// once per account and reused from admins.
    			if(commentvo.getReplyId().equals(AppContext.currentUserId()) 
    					|| shwopost.getCreateUserId().equals(AppContext.currentUserId())
    					|| showbars.get(shwopost.getShowbarId()).getCreateUserId().equals(AppContext.currentUserId())) {
    				commentvo.setDeleAuth(true);
    			} else {
    				Long accId = showbars.get(shwopost.getShowbarId()).getAccountId();
    				if(!admins.containsKey(accId))
    					admins.put(accId, isShowbarAdmin(AppContext.currentUserId(), accId));
    				commentvo.setDeleAuth(admins.get(accId));
    			}
    			datas.get(comment.getShowPostId()).addComment(commentvo);
    		}
    	}
        //点赞
        List<ShowPraise> praises = showDao.findPraiseByIds(showpostIds);
    	if(CollectionUtils.isNotEmpty(praises)) {
            for(ShowPraise showPraise : praises) {
            	// A praise's praiseId is the id of the post it belongs to, which matches the keys
            	// of datas.
            	datas.get(showPraise.getPraiseId()).addLiker(showPraise.getCreateId());
            }
    	}
    	List<ShowpostVO4M3> rs = new ArrayList<ShowpostVO4M3>(datas.size());
    	for(Entry<Long, ShowpostVO4M3> entry : datas.entrySet())
    		rs.add(entry.getValue());
        if (fi != null) { 
        	fi.setData(rs);
        }
		return rs;
	}

	/**
	 * Joins the display names of everyone who liked the post with the 、 separator, and
	 * substring(1) drops the separator added before the first name, so two likers give
	 * name1、name2. No likes gives an empty string.
	 */
	@Override
	public String findPraiseNames(Long showpostId) {
		List<ShowPraise> praises = showDao.findPraiseByIds(Lists.newArrayList(showpostId));
		if(CollectionUtils.isEmpty(praises)) return "";
		StringBuilder praiseNames = new StringBuilder();
        for(ShowPraise showPraise : praises)
        	praiseNames.append("、").append(OrgHelper.showMemberName(showPraise.getCreateId()));
        return praiseNames.substring(1);
	}

	/**
	 * Lists a post's comments, setting deleAuth for the commenter, a ShowAdmin of the theme's
	 * account, the post author or the theme creator; for anyone else it is not set here. A missing
	 * post, missing theme or no comments gives an empty list. The theme is loaded without
	 * visibility limits.
	 */
	@Override
	public List<ShowpostVO4M3.ShowComment4M3> findShowComents(Long showpostId) throws BusinessException {
		ShowpostInfo shwopost = showpostInfoManager.getShowpost(showpostId);
		if(shwopost == null) return Collections.emptyList();
		ShowbarInfo showbarInfo = getShowbar(shwopost.getShowbarId());
		if(showbarInfo == null) return Collections.emptyList();
		boolean isShowAdmin = isShowbarAdmin(AppContext.currentUserId(), showbarInfo.getAccountId());
		List<ShowComment> comments = showDao.findCommentBypostIds(Lists.newArrayList(showpostId));
        if(CollectionUtils.isNotEmpty(comments)) {
        	List<ShowpostVO4M3.ShowComment4M3> datas = new ArrayList<ShowpostVO4M3.ShowComment4M3>(comments.size());
    		for(ShowComment comment : comments) {
    			ShowpostVO4M3.ShowComment4M3 commentvo = new ShowpostVO4M3.ShowComment4M3(comment);
    			if(commentvo.getReplyId().equals(AppContext.currentUserId()) 
    					|| isShowAdmin
    					|| shwopost.getCreateUserId().equals(AppContext.currentUserId()) 
    					|| showbarInfo.getCreateUserId().equals(AppContext.currentUserId()) ) {
    				commentvo.setDeleAuth(true);
    			}
    			datas.add(commentvo);
    		}
    		return datas;
    	}
		return Collections.emptyList();
	}
	
}
