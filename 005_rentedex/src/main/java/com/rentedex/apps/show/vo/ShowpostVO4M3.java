/*
 * Assembles one show post together with its images and comments as nested objects. The outer class
 * holds the post fields, while ShowImage4M3 and ShowComment4M3 each hold one image or one comment.
 * Several members compute values rather than just store them. addLiker builds a liker-name string
 * and marks like when the liker is AppContext.currentUserId(). The comment constructors and id
 * setters resolve names through OrgHelper.showMemberName, and ShowImage4M3 turns a Date into a
 * yyyy-MM-dd string. The images and comments lists start empty and their setters ignore null, so
 * neither field is ever null; items can be appended one at a time with addImage and addComment.
 */
package com.rentedex.apps.show.vo;

import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowpostVO4M3 {

	private Long id;
	
	private Long createUserId;
	
	private String createUserPicUrl;
	
	private String createUserName;
	
	private boolean canSetTop = false;
	
	private boolean canDelete = false;
	
	private boolean canTransfer;
	
	private boolean setTop = false;
	
	private String content;

	private List<ShowImage4M3> images = new ArrayList<ShowImage4M3>();
	
	private String showpostPubAddress;
	
	private String showpostPubTime;
	
	private Long showbarId;
	
	private String showbarName;

	/**
	 * Null until the first addLiker or setLikeNames call; getLikeNames turns null into an empty
	 * string.
	 */
	private StringBuilder likeNames;
	
	private boolean  like = false;
	
	private List<ShowComment4M3> comments = new ArrayList<ShowComment4M3>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserPicUrl() {
		return createUserPicUrl;
	}

	public void setCreateUserPicUrl(String createUserPicUrl) {
		this.createUserPicUrl = createUserPicUrl;
	}
	
	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public boolean isCanSetTop() {
		return canSetTop;
	}

	public void setCanSetTop(boolean canSetTop) {
		this.canSetTop = canSetTop;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public boolean isCanTransfer() {
		return canTransfer;
	}

	public void setCanTransfer(boolean canTransfer) {
		this.canTransfer = canTransfer;
	}

	public boolean isSetTop() {
		return setTop;
	}

	public void setSetTop(boolean setTop) {
		this.setTop = setTop;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ShowImage4M3> getImages() {
		return images;
	}

	/**
	 * A null argument is ignored and the current list is kept. A non-null list is stored by
	 * reference, so later addImage calls append to the caller's list.
	 */
	public void setImages( List<ShowImage4M3> images) {
		if(images != null){
			this.images = images;
		}
	}
	
	public void addImage(ShowImage4M3 image){
		this.images.add(image);
	}

	public String getShowpostPubAddress() {
		return showpostPubAddress;
	}

	public void setShowpostPubAddress(String showpostPubAddress) {
		this.showpostPubAddress = showpostPubAddress;
	}

	public String getShowpostPubTime() {
		return showpostPubTime;
	}

	public void setShowpostPubTime(String showpostPubTime) {
		this.showpostPubTime = showpostPubTime;
	}
	
	public Long getShowbarId() {
		return showbarId;
	}

	public void setShowbarId(Long showbarId) {
		this.showbarId = showbarId;
	}
	
	public String getShowbarName() {
		return showbarName;
	}

	public void setShowbarName(String showbarName) {
		this.showbarName = showbarName;
	}

	public String getLikeNames() {
		return likeNames == null ? "" : likeNames.toString();
	}

	/**
	 * Stores the given builder itself, so later addLiker calls append into that same object.
	 * Passing null makes the next addLiker start a new builder.
	 */
	public void setLikeNames(StringBuilder likeNames) {
		this.likeNames = likeNames;
	}
	
	/**
	 * Ignores a null id. Otherwise it appends the member's name, with "、" before every name after
	 * the first; adding users a then b gives name(a)、name(b). Adding the same id twice lists its
	 * name twice.
	 */
	public void addLiker(Long userId){
		if(userId  == null){
			return;
		}
		if(likeNames != null){
			likeNames.append("、").append(OrgHelper.showMemberName(userId));
		}else {
			likeNames = new StringBuilder(OrgHelper.showMemberName(userId));
		}
		// This only ever sets like to true. A liker other than the current user, or a null current
		// user id, leaves the flag as it was.
		if(userId.equals(AppContext.currentUserId())){
			this.like = true;
		}
	}
	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public List<ShowComment4M3> getComments() {
		return comments;
	}

	/**
	 * Follows the same null rule as setImages.
	 */
	public void setComments(List<ShowComment4M3> comments) {
		if(comments != null){
			this.comments = comments;
		}
	}
	
	public void addComment(ShowComment4M3 commet){
		this.comments.add(commet);
	}
	
	/**
	 * Neither constructor sets deleAuth, so it stays false until setDeleAuth is called.
	 */
	public static class ShowComment4M3 {
		
		private Long id;
		
		private Long pId;
		
		private Long rootId;
		
		private Long replyId;
		
		private String replyName;
		
		private Long replyToId;
		
		private String replyToName;
		
		private String content;
		
		private Long showPostId;
		
		private boolean deleAuth;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public Long getpId() {
			return pId;
		}

		public void setpId(Long pId) {
			this.pId = pId;
		}

		public Long getRootId() {
			return rootId;
		}

		public void setRootId(Long rootId) {
			this.rootId = rootId;
		}

		public Long getReplyId() {
			return replyId;
		}

		/**
		 * Looks up replyName for the new id right away; there is no separate setter for the name,
		 * so it always matches the last id set. setReplyToId does the same for replyToName.
		 */
		public void setReplyId(Long replyId) {
			this.replyId = replyId;
			this.replyName = OrgHelper.showMemberName(this.replyId);
		}

		public String getReplyName() {
			return replyName;
		}
		
		public Long getReplyToId() {
			return replyToId;
		}

		public void setReplyToId(Long replyToId) {
			this.replyToId = replyToId;
			this.replyToName = OrgHelper.showMemberName(this.replyToId);
		}
		public String getReplyToName() {
			return replyToName;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public Long getShowPostId() {
			return showPostId;
		}

		public void setShowPostId(Long showPostId) {
			this.showPostId = showPostId;
		}

		/**
		 * Leaves replyName and replyToName null until setReplyId and setReplyToId run.
		 */
		public ShowComment4M3() {
			
		}
		
		public boolean isDeleAuth() {
			return deleAuth;
		}

		public void setDeleAuth(boolean deleAuth) {
			this.deleAuth = deleAuth;
		}

		public ShowComment4M3(Long id, Long pId, Long rootId,
				Long replyId, Long replyToId, String content, Long showPostId) {
			this.id = id;
			this.pId = pId;
			this.rootId = rootId;
			this.replyId = replyId;
			this.replyName = OrgHelper.showMemberName(this.replyId);
			this.replyToId = replyToId;
			this.replyToName = OrgHelper.showMemberName(this.replyToId);
			this.content = content;
			this.showPostId = showPostId;
		}
		/**
		 * Copies the same fields as the seven-argument constructor, taking them from a
		 * ShowComment, with the same two name lookups.
		 */
		public ShowComment4M3(ShowComment comment) {
			this.id = comment.getId();
			this.pId = comment.getpId();
			this.rootId = comment.getRootId();
			this.replyId = comment.getReplyId();
			this.replyName = OrgHelper.showMemberName(this.replyId);
			this.replyToId = comment.getReplyToId();
			this.replyToName = OrgHelper.showMemberName(this.replyToId);
			this.content = comment.getContent();
			this.showPostId = comment.getShowPostId();
		}
	}
	
	public static class ShowImage4M3 {
		
		private Long id;

		private String createDate;
		
		private Long showpostId;
		
		private Integer imagePostfix;
		
		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getCreateDate() {
			return createDate;
		}

		/**
		 * A null date leaves createDate unchanged. Otherwise Datetimes.formatNoTimeZone writes it
		 * with the pattern yyyy-MM-dd, which drops the time of day.
		 */
		public void setCreateDate(Date createDate) {
			if(createDate != null){
				this.createDate = Datetimes.formatNoTimeZone(createDate, "yyyy-MM-dd");
			}
		}

		public Integer getImagePostfix() {
			return imagePostfix;
		}

		public void setImagePostfix(Integer imagePostfix) {
			this.imagePostfix = imagePostfix;
		}
		
		/**
		 * Stores the text as given, with no format check. Because both overloads accept a
		 * reference, a call with a bare null does not compile without a cast to Date or String.
		 */
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public Long getShowpostId() {
			return showpostId;
		}

		public void setShowpostId(Long showpostId) {
			this.showpostId = showpostId;
		}

		/**
		 * Goes through setCreateDate(Date), so a null date leaves createDate null rather than
		 * failing.
		 */
		public ShowImage4M3(Long id, Date createDate, Long showpostId, Integer imagePostfix) {
			this.setId(id);
			this.setCreateDate(createDate);
			this.showpostId = showpostId;
			this.imagePostfix = imagePostfix;
		}
		
		/**
		 * Formats the ShowImage's getCreateTime() through the same Date setter.
		 */
		public ShowImage4M3(ShowImage showImage) {
			this.setId(showImage.getId());
			this.setCreateDate(showImage.getCreateTime());
			this.setShowpostId(showImage.getShowpostId());
			this.imagePostfix = showImage.getImagePostfix();
		}
		
		public ShowImage4M3() {
			
		}
		
	}
}
