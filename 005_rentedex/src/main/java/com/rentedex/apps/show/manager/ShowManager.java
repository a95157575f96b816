/*
 * Declares the service contract for albums (showbars) and their posts. It covers saving and
 * reading albums and posts, paged lists, pinning, deleting, moving and handing over albums,
 * permission checks, comments, praise names and the data lists named M3. It extends
 * ShowoperatNumManager and adds two recordShowoperatNum overloads of its own. Several methods
 * carry @AjaxAccess; most of the ones that do take their ids as String rather than Long.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.bo.ShowbarInfoBO;
import com.rentedex.apps.show.bo.ShowbarListParam;
import com.rentedex.apps.show.exceptions.NotAuthorizationException;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.vo.ShowCommentVO;
import com.rentedex.apps.show.vo.ShowPhotowallVO;
import com.rentedex.apps.show.vo.ShowbarVO;
import com.rentedex.apps.show.vo.ShowpostVO;
import com.rentedex.apps.show.vo.ShowpostVO4M3;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ShowManager extends ShowoperatNumManager{
	
	/**
	 * The keys of params are fixed by the implementation, not by this signature. Only this save
	 * declares NotAuthorizationException.
	 */
	public ShowbarInfo saveShowbarInfo(Map<String,Object> params)throws BusinessException, NotAuthorizationException;
	
	/**
	 * Unlike saveShowbarInfo, this returns only a Boolean, not the saved entity.
	 */
	public Boolean saveShowpostInfo(Map<String,Object> params) throws BusinessException;
		
	public void recordShowoperatNum(ShowConstants.ShowoperatEnum addPost, Long userId,Long showbarId) throws BusinessException;
	
	/**
	 * Same as the overload above, with an explicit count num.
	 */
	public void recordShowoperatNum(ShowConstants.ShowoperatEnum addPost, Long userId,Long showbarId,Integer num) throws BusinessException;
		
	/**
	 * Takes no image type, unlike ShowImageManager.findShowDefaultCover.
	 */
	public List<ShowImage> findShowDefaultCover() throws BusinessException;
	
	public List<ShowbarVO> findShowbarVOList(ShowbarListParam param) throws BusinessException;
	
	/**
	 * Paging state goes in and comes back through FlipInfo.
	 */
	public FlipInfo findShowbarVOListPage(FlipInfo flipInfo,Map<String,Object> params) throws BusinessException;
	
	public ShowbarVO getShowbarVO(Long showbarId)throws BusinessException;
	
	/**
	 * One of three lookups by album id with the same parameter; getShowbarByIdWithAuth and
	 * getByIdWithoutAccountLimit differ from it only by name here.
	 */
	public ShowbarInfo getShowbar(Long showbarId)throws BusinessException;
	
	@AjaxAccess
	public Map<String,Object> getShowpostVOByParams(Map<String, Object> params) throws BusinessException;
	
	public List<ShowpostVO> findShowposts(Long showbarId,FlipInfo flipInfo) throws BusinessException;
	
	public List<ShowpostVO> findMyShowpostVOs(User user,FlipInfo flipInfo)throws BusinessException;
	
	public void deleteShowbarById(Long showbarId)throws BusinessException;
	
	public ShowbarInfo getShowbarByIdWithAuth(Long showbarId)throws BusinessException;
	
	public ShowbarInfo getByIdWithoutAccountLimit(Long showbarId) throws BusinessException;

	@AjaxAccess
	public Map<String,Object> updateShowpostSettop(String showpostId,String settopType,boolean isCancle) throws BusinessException;
	
	public void deleteShowpostById(Long showpostId)throws BusinessException;
	
	public ShowbarInfo getShowbarByPostId(Long showpostId)throws BusinessException;
	
	public List<ShowbarInfo> findShowbarList(ShowbarListParam param)throws BusinessException;
	
	@AjaxAccess
	public void updateShowbarViewOnce(String showbarId)throws BusinessException;
	
	@AjaxAccess
	public List<ShowPhotowallVO> findShowPhotoVOs(int startIndex,int fetchSize,String showbarId,String sortType) throws BusinessException;
	
	/**
	 * 根据相册id更新相册置顶状态
	 * @param showbarId
	 * @param isCancle true 取消置顶,false 置顶
	 * @param isOverview
	 * @throws BusinessException
	 */
	@AjaxAccess
	public Map<String,Object> updateShowbarSettop(String showbarId,boolean isCancle,boolean isOverview)throws BusinessException;

	
	@AjaxAccess
	public Map<String,Object> showImageCoverCapture(Map<String,Object> params)throws BusinessException;
	
	
	public List<ShowpostVO> findLatestShowpostList(User user,FlipInfo flipInfo)throws BusinessException;
	
	/**
	 * Adds the orderByAll flag to the two-argument overload.
	 */
	public List<ShowpostVO> findLatestShowpostList(User user,FlipInfo flipInfo,boolean orderByAll) throws BusinessException;
	
	
	@AjaxAccess
	public List<Map<String,Object>> findShowsectionDatasByType(String type,int size,String sectionId)throws BusinessException;
	
	@AjaxAccess
	public ShowCommentVO addNewReply(Map<String,String> replyMap,Map<String,String> extMap)throws BusinessException;
	
	/**
	 * Takes the organization account to set up, plus a flag for whether favorites are set up too.
	 */
	public void initShowData(V3xOrgAccount account,boolean initFavorites)throws BusinessException;
	
	/**
	 * The time window runs from dayStartTime to now.
	 */
	public void pushNewupdateToUser(Date dayStartTime,Date now) throws BusinessException;
	
	@AjaxAccess
	public List<ShowbarInfo> findAnyShowByParams(Map<String,Object> paramMap)throws BusinessException;
	
	public boolean isShowbarAdmin(User user)throws BusinessException;
	
	/**
	 * Checks a given user against a given album; the overload above takes only a User.
	 */
	public boolean isShowbarAdmin(Long showbarId,Long userId)throws BusinessException;
	
	/**
	 * Declares no checked exception, unlike the deprecated hasShowBarAuth overloads with the
	 * capital B.
	 */
	public boolean hasShowbarAuth(ShowConstants.ShowBarAuth authType,ShowbarInfo showbar,boolean displayAuth);
	
	/**
	 * Takes authType as a String and its ids through a String map.
	 */
	@AjaxAccess
	public boolean hasShowpostAuth(String authType,Map<String,String> params)throws BusinessException;
	
	/**
	 * 当前用户是否拥有指定权限
	 * @param authType
	 * @param showbarId 相册id
	 */
	@Deprecated
	public boolean hasShowBarAuth(ShowConstants.ShowBarAuth authType,Long showbarId)throws BusinessException;
	
	@Deprecated
	public boolean hasShowBarAuth(ShowConstants.ShowBarAuth authType,ShowpostInfo showpost)throws BusinessException;
	
	@Deprecated
	public boolean hasShowBarAuth(ShowConstants.ShowBarAuth authType,ShowbarInfo showbar)throws BusinessException;

	/**
	 * The only overload that takes the current user's id explicitly, along with both the album and
	 * the post.
	 */
	@Deprecated
	public boolean hasShowBarAuth(ShowConstants.ShowBarAuth authType, ShowbarInfo showbar,
			ShowpostInfo showpost, Long currentUserId) throws BusinessException;

    @AjaxAccess
    public void updateShowpost2Showbar(Long showpostId, Long showbarId) throws BusinessException;

    public List<ShowbarInfoBO> findShowbarInfoBOList(ShowbarListParam param)throws BusinessException;

    /**
     * Returns a plain int count for the given user.
     */
    public int countShowbar(User user) throws BusinessException;

    @AjaxAccess
	public FlipInfo findShowbar4SectionSelector(FlipInfo flipInfo, Map<String, Object> params)throws BusinessException;
    
    /**
     * Ids come in as Strings.
     */
    @AjaxAccess
	public List<ShowbarInfo> findShowbarByIds(List<String> showbarIds) throws BusinessException;
    
    @AjaxAccess
	public Map<String,Object> handOverShowbar(Map<String,Object> params)throws BusinessException;
    
    /**
	 * M3-获取相册数据
	 * @param start
	 * @param pageSize
	 */
	public List<Map<String,Object>> getThreeList(int start,int pageSize) throws BusinessException;

	/**
	 * M3-相册帖子列表
	 */
	public List<ShowpostVO4M3> findShowpost4M3(Long showBarId, FlipInfo flipInfo, User user) throws BusinessException;
	
	/**
	 * Returns all names in one String and declares no checked exception.
	 */
	public String findPraiseNames(Long showpostId);
	
	/**
	 * Returns the nested ShowComment4M3 type of ShowpostVO4M3.
	 */
	public List<ShowpostVO4M3.ShowComment4M3> findShowComents(Long showpostId) throws BusinessException;
}
