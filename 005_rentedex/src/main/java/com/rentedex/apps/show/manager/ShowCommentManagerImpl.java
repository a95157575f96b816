/*
 * Stores, lists, counts and deletes replies to show posts. ShowCommentDao holds the replies,
 * ShowpostInfoDao supplies post records, and ShowManager resolves the showbar, checks permissions
 * and adjusts the showbar's comment counter. Saving writes the reply, raises the counter, then
 * sends system messages to the person replied to and to anyone mentioned. Listing pages root
 * replies, adds their children, converts them to ShowCommentVO and sets a delete flag from the
 * current user's roles. The four collaborators are injected through setters and must be set before
 * use, and the current user always comes from AppContext.
 */
package com.rentedex.apps.show.manager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.dao.ShowCommentDao;
import com.rentedex.apps.show.dao.ShowpostInfoDao;
import com.rentedex.apps.show.enums.ShowMessageFilterKey;
import com.rentedex.apps.show.exceptions.NotAuthorizationException;
import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.utils.ShowbarAuthUtils;
import com.rentedex.apps.show.vo.ShowCommentVO;
import com.rentedex.apps.show.vo.ShowpostVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 秀圈回复类
 */
public class ShowCommentManagerImpl implements ShowCommentManager {

    private ShowCommentDao        showCommentDao;
    private ShowManager           showManager;
    private UserMessageManager    userMessageManager;

	private ShowpostInfoDao showpostInfoDao;

    private static Log logger = CtpLogFactory.getLog(ShowCommentManagerImpl.class);

    /**
     * 保存回复
     * @param showComment
     */
    public ShowCommentVO saveShowComment(ShowComment showComment) throws BusinessException {
        // Stores and notifies first, then builds the view with every role flag false, so the
        // returned VO offers delete only to the reply's author.
        saveDate(showComment);
        return covertShowCommentPOToVO(showComment, false, false, false);
    }

    /**
     * The reply is written before the counter update and the notices, and the showbar found from
     * the post ID feeds both the counter and every message receiver.
     */
    public void saveDate(ShowComment showComment) throws BusinessException {
        showCommentDao.saveShowComment(showComment);
        ShowbarInfo showbarInfo = showManager.getShowbarByPostId(showComment.getShowPostId());
        //保存秀圈运营数据
        showManager.recordShowoperatNum(ShowConstants.ShowoperatEnum.addComment, showbarInfo.getId(), showComment.getReplyId());

		//消息发送
		Long replyId = showComment.getReplyId();//评论人ID
		Long replyToId = showComment.getReplyToId();//被评论人ID
		// A pId of 0 marks a top-level comment; its addressee becomes the post's creator instead
		// of the stored replyToId.
		if (showComment.getpId().equals(0L)) {//评论
			replyToId = showpostInfoDao.get(showComment.getShowPostId()).getCreateUserId();//被评论人为帖子发布人
		}
		// No reply notice goes out when people answer themselves, for example a post author
		// commenting on their own post.
		if (!replyToId.equals(replyId)) {

			Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
			MessageReceiver messageReceiver = new MessageReceiver(showbarInfo.getId(), replyToId, "message.link.show.showReply", 
					com.rentedex.ctp.common.usermessage.Constants.LinkOpenType.open, showbarInfo.getId(), 
					showComment.getShowPostId(), showComment.getId(), ShowConstants.WhereFromEnum.messageReply.getKey());
			messageReceiver.setReply(true);
			receivers.add(messageReceiver);
			MessageContent content = new MessageContent("show.showReply.reply.label", new Object[]{
					AppContext.currentUserName(), showbarInfo.getShowbarName(), showComment.getContent()});//秀圈评论提醒
			
			// The sender passed is the reply's author ID, while the message text uses the session
			// user's name.
			userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.show, showComment.getReplyId(), receivers, new Object[]{ShowMessageFilterKey.showpost_replay.getKey()});
	    }

		//秀圈评论@人信息发送消息
		if (showComment.getAtInfo() != null && !showComment.getAtInfo().isEmpty()) {
			String atInfo = showComment.getAtInfo();
			ObjectMapper mapper = new ObjectMapper();
			List<Map> atMembers = new ArrayList<Map>();//@人信息
			// Each of the three parse failures is logged and rethrown as BusinessException, so no
			// mention notice is sent.
			try {
				atMembers = mapper.readValue(atInfo, List.class);
			} catch (JsonParseException e) {
				logger.error(e);
				throw new BusinessException(e);
			} catch (JsonMappingException e) {
				logger.error(e);
				throw new BusinessException(e);
			} catch (IOException e) {
				logger.error(e);
				throw new BusinessException(e);
			}

			// All mentioned users go into one set and get a single sendSystemMessage call, tagged
			// with the at-me filter key rather than the reply key.
			Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
			for (int i = 0; i < atMembers.size(); i++) {
				Map<String, String> tempAtInfo = atMembers.get(i);
				Long uid = Long.parseLong(tempAtInfo.get("id"));
				MessageReceiver messageReceiver = new MessageReceiver(showbarInfo.getId(), uid, "message.link.show.showReply", 
						com.rentedex.ctp.common.usermessage.Constants.LinkOpenType.open, showbarInfo.getId(), showComment.getShowPostId(), 
						showComment.getId(), ShowConstants.WhereFromEnum.showcommentAt.getKey());
				messageReceiver.setAt(true);
				receivers.add(messageReceiver);
			}
			MessageContent content = new MessageContent("show.showedit.showat.reply", new Object[]{
					AppContext.currentUserName(), showbarInfo.getShowbarName()});//秀圈评论提醒
			
			userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.show, showComment.getReplyId(), 
					receivers ,new Object[]{ShowMessageFilterKey.showpost_replay_atme.getKey()});
		}
    }

	/**
     * 删除一级 回复
     * @param params
     * @throws BusinessException
     */
    public void deleteReply(Map<String, String> params) throws BusinessException {

        // The permission code and the raw request map go to ShowManager; without permission
        // nothing is deleted and NotAuthorizationException is raised.
        if (showManager.hasShowpostAuth("ShowComment_Delete", params)) {
        	Map<String, Object> p = new HashMap<String, Object>();
        	p.put("replyId", ParamUtil.getLong(params, "deleteId"));
        	
            // deleteId is sent as replyId, and the row count the DAO returns is what the showbar
            // counter is reduced by, rather than a fixed one.
            int delNum = showCommentDao.deleteReply(p);
            // moduleId is read as the post ID to find the showbar whose counter changes.
            ShowbarInfo showbarInfo = showManager.getShowbarByPostId( ParamUtil.getLong(params, "moduleId"));
            showManager.recordShowoperatNum(ShowConstants.ShowoperatEnum.subComment, showbarInfo.getId(), AppContext.currentUserId(),
                    delNum);
        } else {
            throw new NotAuthorizationException();
        }

    }
    
	@Override
	public Map<String, Object> findReplyList(Long showPostId, int pageSize, int page) throws BusinessException {
		// replyNum counts every row findReplyByPostId returns for the post. comments holds the
		// roots plus their children from the flat five-argument listing, called with -1 and 0 in
		// place of this method's pageSize and page.
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("showPostId", showPostId);
        
        List<ShowComment> replyList = showCommentDao.findReplyByPostId(params);
        
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("replyNum", replyList.size());
        
        result.put("comments", findReplyList(showPostId, -1/*pageSize*/, 0/*page*/, false, false).getData());
        
        return result;
	}
    
	@Override
	public Map<String, Object> findReplyListByShowpostIds(List<Long> showPostIds, int pageSize,
			int page) throws BusinessException {
		
		Map<String, Object> result = new HashMap<String, Object>();
		
		// A null or empty ID list returns an empty map without any DAO call.
		if(CollectionUtils.isNotEmpty(showPostIds)){
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("showPostIds", showPostIds);
	        
	        // Both count queries return rows read with the keys showpostid and replynum, and these
	        // become maps keyed by the post ID as a string, the same key form used when looking
	        // them up below.
	        List<Map> replyList = showCommentDao.findReplyByPostIds(params);
	        
	        Map<String, Integer> replyNums = new HashMap<String, Integer>();
	        for(Map map:replyList){
	        	
	        	replyNums.put(ParamUtil.getString(map, "showpostid"), ParamUtil.getInt(map, "replynum"));
	        	
			}
	        List<Map> dreplyList = showCommentDao.countDirectReplyByPostIds(params);
	        Map<String, Integer> dreplyNums = new HashMap<String, Integer>();
	        for(Map map:dreplyList){
	        	
	        	dreplyNums.put(ParamUtil.getString(map, "showpostid"), ParamUtil.getInt(map, "replynum"));
	        	
			}
	        for(int i = 0; i < showPostIds.size(); i++){
	        	
	        	Map<String, Object>  replyInfo = new HashMap<String, Object>();
	        	Long showPostId = showPostIds.get(i);	        	

	        	// Each post gets its own paged root lookup. Its total is replaced by the
	        	// direct-reply count, and replyNum takes the overall count; either falls back to 0
	        	// when the post has no count row.
	        	FlipInfo fi = findReplyList(showPostId, pageSize, page, false, false);
	        	fi.setTotal(ParamUtil.getInt(dreplyNums, showPostId.toString(), 0));
	        	replyInfo.put("fi", fi);
		        replyInfo.put("replyNum", ParamUtil.getInt(replyNums, showPostId.toString(), 0));	        
				// Result keys are post IDs as strings, each mapping to a map holding fi and
				// replyNum.
				result.put(showPostId.toString(), replyInfo);
	        	
	        }	        

		}
		
		return result;
	}

	@Override
	public Map<String, Object> findReplyListByShowpostIds(
			List<Long> showPostIds, List<ShowpostVO> showpostVOList) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		if(CollectionUtils.isNotEmpty(showPostIds)){			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("showPostIds", showPostIds);
	        List<Map> replyList = showCommentDao.findReplyByPostIds(params);
	        Map<String, Integer> replyNums = new HashMap<String, Integer>();
	        for(Map map:replyList){       	
	        	replyNums.put(ParamUtil.getString(map, "showpostid"), ParamUtil.getInt(map, "replynum"));       	
			}
	        //*********秀圈帖子回复开始********
	        Map<Long, ShowpostVO> svm = new LinkedHashMap();
	        for (ShowpostVO vo : showpostVOList) {
	        	svm.put(vo.getId(), vo);
	        }
	        List<ShowComment> cps = showCommentDao.findCommentBypostIds(showPostIds);

	        LinkedHashMap<Long, LinkedList<ShowCommentVO>> pvos = new LinkedHashMap();
	        // Shared by all comments in this call, so each person's avatar and name are fetched
	        // only once.
	        Map<Long, String> avatarCache = new HashMap();
	        Map<Long, String> nameCache = new HashMap();
	        
	        //先加入子节点
	        for (Iterator<ShowComment> it = cps.iterator(); it.hasNext();) {
	        	ShowComment showComment = it.next();
	        	if (showComment.getpId().longValue() == 0L)
	        		continue;
	        	
	        	ShowCommentVO vo = new ShowCommentVO(showComment, false);
	        	this.doDetail(vo, avatarCache, nameCache);
	        	
	        	// Delete is allowed when the post's VO says canDelete or the current user wrote
	        	// the comment; the role checks of covertShowCommentPOToVO are not used here.
	        	vo.setDeleAuth((svm.get(vo.getShowPostId()).getCanDelete()) 
	        			|| (vo.getReplyId().equals(AppContext.currentUserId())));

	        	LinkedList<ShowCommentVO> datas = (LinkedList)pvos.get(showComment.getShowPostId());
	        	if (datas == null) {
	        		datas = new LinkedList<ShowCommentVO>();
	        		pvos.put(showComment.getShowPostId(), datas);	              
	              }
	        	datas.addFirst(vo);
	        	it.remove();
	        }
	        //再加入root节点
	        for (int i = cps.size() - 1; i >= 0; --i) {
	        	ShowComment showComment = cps.get(i);
	        	ShowCommentVO vo = new ShowCommentVO(showComment, false);
	        	this.doDetail(vo, avatarCache, nameCache);
	        	vo.setDeleAuth((svm.get(vo.getShowPostId()).getCanDelete())|| (vo.getReplyId().equals(AppContext.currentUserId())));

	        	LinkedList<ShowCommentVO> datas = (LinkedList)pvos.get(showComment.getShowPostId());
	        	if (datas == null) {
	        		datas = new LinkedList<ShowCommentVO>();
	        		pvos.put(showComment.getShowPostId(), datas);
	              }
	        	datas.addFirst(vo);
	        }	        
	        //*********秀圈帖子回复结束********
	        
	        for(int i = 0; i < showPostIds.size(); i++){
	        	
	        	Map<String, Object>  replyInfo = new HashMap<String, Object>();
	        	Long showPostId = showPostIds.get(i);


	        	List<ShowCommentVO> vos = pvos.get(showPostId);
				// Posts without comments get an immutable empty list rather than null.
				if(vos==null){
	        		vos = Collections.<ShowCommentVO>emptyList();
	        	}
				replyInfo.put("comments", vos);
		        replyInfo.put("replyNum", ParamUtil.getInt(replyNums, showPostId.toString(), 0));				
				result.put(showPostId.toString(), replyInfo);
	        }
		}
		return result;
	}

    /**
     * 填充头像、回复人与被回复人名称，结果按人员ID缓存
     */
    private void doDetail(ShowCommentVO vo, Map<Long, String> avatarCache, Map<Long, String> nameCache)
    {
      // One name cache serves both the author and the addressee. Example: if A replies to B and
      // then B replies to A, showMemberName runs once for B and once for A, not four times.
      String avater = avatarCache.get(vo.getReplyId());
      if (avater == null) {
        avater = Functions.getAvatarImageUrl(vo.getReplyId());
        avatarCache.put(vo.getReplyId(), avater);
      }
      vo.setImgUrl(avater);
      String replyToName = nameCache.get(vo.getReplyToId());
      if (replyToName == null) {
        replyToName = Functions.showMemberName(vo.getReplyToId());
        nameCache.put(vo.getReplyToId(), replyToName);
      }
      vo.setReplyToName(replyToName);
      String replyName = nameCache.get(vo.getReplyId());
      if (replyName == null) {
        replyName = Functions.showMemberName(vo.getReplyId());
        nameCache.put(vo.getReplyId(), replyName);
      }
      vo.setReplyName(replyName);
    }

    /**
 * 根据秀圈贴ID 删除所有相关回复
 * 
 */
    public void deleteShowReplyByPostId(Long showPostId) throws BusinessException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showPostId", showPostId);
        
        // The count is taken before the delete so the counter drops by the number of replies that
        // existed; reading it afterwards would find the rows already removed.
        ShowbarInfo showbarInfo = showManager.getShowbarByPostId(showPostId);
        int num = getShowReplyNum(showPostId);
        showManager.recordShowoperatNum(ShowConstants.ShowoperatEnum.subComment, showbarInfo.getId(), AppContext.currentUserId(), num);
        
        showCommentDao.deleteShowReplyByPostId(params);
    }

    /**
     * 获取所有 回复数
     */
    public int getShowReplyNum(Long showPostId) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showPostId", showPostId);

        return showCommentDao.getShowReplyNum(params);
    }

    /**
     * 根据回复id 获取对象
     */
    public ShowComment getShowReplyById(Long commentId) {

        return showCommentDao.getShowReplyById(commentId);

    }

	@Override
	public Map<Long, Integer> countReplyByShowbarIds(List<Long> showbarIds) throws BusinessException {
		// showbarid and num are converted through toString, so the DAO may return them as any
		// Number or String; a null or empty result gives an empty map.
		Map<Long, Integer> result = new HashMap<Long, Integer>();
		List<Map> counts = showCommentDao.countReplyByShowbarIds(showbarIds);
		if(CollectionUtils.isNotEmpty(counts)){
			for (Map map : counts) {
				Long showbarId = Long.valueOf(map.get("showbarid").toString());
				Integer count = Integer.valueOf(map.get("num").toString());
				result.put(showbarId, count);
			}
		}
		return result;
	}

	/**
	 * 查找回复列表
	 * @param showPostId 秀圈ID
	 * @param pageSize 每页条数
	 * @param page 页码
	 * @param needTree 是否需要树形结构
	 * @param needTotal 是否需要查询记录总数
	 * @return 
	 * @throws BusinessException
	 */
	@Override
	public FlipInfo findReplyList(Long showPostId, int pageSize, int page, boolean needTree, boolean needTotal) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("showPostId", showPostId);
        
        List<ShowComment> commentAllList = new ArrayList<ShowComment>();
        
        //先查出来根节点
        FlipInfo fi = new FlipInfo(page, pageSize);
        fi.setNeedTotal(needTotal);
        showCommentDao.findDirectReplyList(params, fi);
        List<ShowComment> data = (List<ShowComment>)fi.getData();
        
        commentAllList.addAll(data);
        //如果在列表中不需要直接查出来子节点
        if(!needTree){
        	//然后通过根节点查出来子节点
            List<Long> rootIds = new ArrayList<Long>();
            for(int i = 0; i < data.size(); i++){
            	ShowComment comment = data.get(i);
            	rootIds.add(comment.getId());
            }
            params.put("rootId", rootIds);
            
            // With no roots on the page, the child query is skipped.
            if(CollectionUtils.isNotEmpty(rootIds)){
            	List<ShowComment> showReplyList = showCommentDao.findShokeReplyList(params);
                commentAllList.addAll(showReplyList);
            }
        }
        
        
        List<ShowCommentVO> showCommentVOs = new ArrayList<ShowCommentVO>();
        // The role flags are worked out once per call and applied to every comment on the page.
        if(CollectionUtils.isNotEmpty(commentAllList)){
        	
        	//秀圈管理员,秀圈创建人,秀圈发布人，根据这些角色进行删除权限控制
        	//回复人都可以删除自己的评论
    		boolean isShowAdmin = false;
    		boolean isShowbarCreater = false;
    		boolean isShowpostCreater = false;
        	
        	// In group mode the post-creator check comes first; if it fails, the showbar creator
        	// is checked and admin rights are checked against the showbar's account. Outside group
        	// mode admin is checked first, and when it is true no further lookups run.
        	if(ShowbarAuthUtils.isA8Group){
        		
            	//集团
        		ShowpostInfo showpostInfo = showpostInfoDao.get(showPostId);
        		if(showpostInfo.getCreateUserId().equals(AppContext.currentUserId())){
        			//秀圈发布人
        			isShowpostCreater = true;
        		}else{
            		//获取秀圈信息，判断是否本单位秀圈创建人
        			ShowbarInfo showbar = showManager.getShowbarByIdWithAuth(showpostInfo.getShowbarId());
            		if(showbar!=null){
            			if(showbar.getCreateUserId().equals(AppContext.currentUserId())){
            				//秀圈创建人
            				isShowbarCreater = true;
            			}
            			isShowAdmin = showManager.isShowbarAdmin(Long.valueOf(AppContext.currentUserId()), showbar.getAccountId());
            		}
                }
        		
        	}else{
        		
        		isShowAdmin = showManager.isShowbarAdmin(AppContext.getCurrentUser());
        		if(!isShowAdmin){
            		//获取秀圈信息，判断是否本单位秀圈创建人
	        		ShowpostInfo showpostInfo = showpostInfoDao.get(showPostId);
	        		if(showpostInfo!=null){
	        			if(showpostInfo.getCreateUserId().equals(AppContext.currentUserId())){
	        				//秀圈发布人
	        				isShowpostCreater = true;
	        			}else{
		        			ShowbarInfo showbar = showManager.getShowbarByIdWithAuth(showpostInfo.getShowbarId());
		            		if(showbar!=null){
		            			if(showbar.getCreateUserId().equals(AppContext.currentUserId())){
		            				//秀圈创建人
		            				isShowbarCreater = true;
		            			}
		            		}
	        			}
	            	}
            	}
        	}
        	
            // In tree mode each root triggers its own child query, overwriting rootId in the
            // shared params. The children go into that root's childs list, not into the flat list.
            for(ShowComment comment : commentAllList){
            	ShowCommentVO vo = covertShowCommentPOToVO(comment, isShowAdmin, isShowbarCreater, isShowpostCreater);
            	
            	if(needTree && vo.getRootId() == 0L){
            		//说明当前查出来是根节点，需要加入子节点
            		List<Long> rootIds = new ArrayList<Long>();
            		rootIds.add(vo.getId());
            		params.put("rootId", rootIds);
                    List<ShowComment> childList = showCommentDao.findShokeReplyList(params);
                    for(ShowComment child : childList){
                    	vo.getChilds().add(covertShowCommentPOToVO(child, isShowAdmin, isShowbarCreater, isShowpostCreater));
                    }
            	}
            	showCommentVOs.add(vo);
            }

        }
        
        // The page's raw ShowComment data is replaced by the converted VOs before it is returned.
        fi.setData(showCommentVOs);
		return fi;
	}
	
	/**
     * 将POJO 换成 VO 
     * @param commentpo
     * @return
	 * @throws BusinessException 
     */
    private ShowCommentVO covertShowCommentPOToVO(ShowComment commentpo, boolean isShowAdmin, boolean isShowbarCreater, boolean isShowpostCreater) throws BusinessException{
    	
    	ShowCommentVO comment = new ShowCommentVO(commentpo);

        Long replyId = comment.getReplyId();// 回复人ID

        // Delete is offered to the author, or when any role flag is true. For example, a showbar
        // admin sees delete on other people's comments, while a plain member sees it only on their
        // own.
        boolean deleteAuth = false;
        if (replyId.equals(AppContext.currentUserId())) {
            // 权限校验，若为回复用户显示删除按钮
            deleteAuth = true;
        } else if(isShowAdmin || isShowbarCreater || isShowpostCreater){
        	deleteAuth = true;
        }
        comment.setDeleAuth(deleteAuth);
        
        return comment;
    }
    
	public void setShowManager(ShowManager showManager) {
		this.showManager = showManager;
	}


    /**
	 * @param showCommentDao the showCommentDao to set
	 */
	public void setShowCommentDao(ShowCommentDao showCommentDao) {
		this.showCommentDao = showCommentDao;
	}

	/**
	 * Description : 设置用户消息接口
	 */
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	/**
	 * @param showpostInfoDao the showpostInfoDao to set
	 */
	public void setShowpostInfoDao(ShowpostInfoDao showpostInfoDao) {
		this.showpostInfoDao = showpostInfoDao;
	}
	

}
