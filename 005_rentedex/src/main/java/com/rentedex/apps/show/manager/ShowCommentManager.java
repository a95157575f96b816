package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.apps.show.vo.ShowCommentVO;
import com.rentedex.apps.show.vo.ShowpostVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface ShowCommentManager {

	/**
	 * 保存回复
	 *
	 * @param showComment
	 * @throws BusinessException
	 */
	public ShowCommentVO saveShowComment(ShowComment showComment) throws BusinessException;

	/**
	 * 删除回复
	 *
	 * @param paramMap
	 * @throws BusinessException
	 */
	@AjaxAccess
	public void deleteReply(Map<String, String> paramMap) throws BusinessException;

	/**
	 * 获得回复信息
	 *
	 * @param showpostId
	 * @param curPage
	 * @param pageSize
	 * @param desc
	 * @param needCount
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public FlipInfo findReplyList(Long showpostId, int curPage, int pageSize, boolean desc, boolean needCount)
			throws BusinessException;

	/**
	 * 获得回复带分页
	 *
	 * @param showpostId
	 * @param curPage
	 * @param pageSize
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public Map<String, Object> findReplyList(Long showpostId, int curPage, int pageSize) throws BusinessException;

	/**
	 * 获取秀贴的回复数
	 *
	 * @param showpostId
	 * @return
	 */
	@AjaxAccess
	public int getShowReplyNum(Long showpostId);

	/**
	 * 根据作品ID删除回复信息
	 *
	 * @param showbarId
	 * @throws BusinessException
	 */
	public void deleteShowReplyByPostId(Long showbarId) throws BusinessException;

	/**
	 * Looks up a single reply by its id.
	 */
	@AjaxAccess
	public ShowComment getShowReplyById(Long replyId);

	/**
	 * 批量获取秀贴的回复数
	 *
	 * @param showpostIds
	 * @return
	 * @throws BusinessException
	 */
	public Map<Long, Integer> countReplyByShowbarIds(List<Long> showpostIds) throws BusinessException;

	/**
	 * Paged query of replies across several show posts, with the results returned in a map.
	 */
	public Map<String, Object> findReplyListByShowpostIds(List<Long> showIds, int curPage, int pageSize)
			throws BusinessException;

	public void saveDate(ShowComment showReply) throws BusinessException;

	/**
	 * Unpaged overload that takes the post views along with the ids.
	 */
	public Map<String, Object> findReplyListByShowpostIds(List<Long> dataIds, List<ShowpostVO> showposts);

}
