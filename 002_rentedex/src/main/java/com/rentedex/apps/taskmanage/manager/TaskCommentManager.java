package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.vo.TaskCommentVO;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.comment.CtpCommentAll;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Saves, lists and deletes task comments and turns them into view objects. Each covert2 method has
 * a Comment and a CtpCommentAll overload; the implementation wraps CtpCommentAll in a Comment
 * first, so both give the same result.
 */
public interface TaskCommentManager  {
	
	/**
	 * 根据ID删除对应的批注信息
	 * @param ids
	 * @return
	 */
	public boolean deleteByTaskIds(String ids)  throws BusinessException;
	
	/**
	 * <pre>
	 * 保存评论</pre>
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public Comment saveTaskComment(Map<String,Object> param) throws BusinessException;
	
	/**
	 * 查看评论信息
	 * @param flipInfo
	 * @param taskId
	 * @return
	 */
	List<TaskCommentVO> findTaskComments(FlipInfo flipInfo, Long taskId);
	
	/**
	 * 将comment转变成子评论回复
	 * @param comment
	 * @return
	 */
	public TaskCommentVO.TaskChildCommentVO covert2CVO(Comment comment);
	
	/**
	 * 将comment转变成子评论回复
	 * @param comment
	 * @return
	 */
	public TaskCommentVO.TaskChildCommentVO covert2CVO(CtpCommentAll comment);
	
	
	/**
	 * 将comment转变成父评论信息
	 * @param comment
	 * @return
	 */
	public TaskCommentVO covert2PVO(Comment comment);
	
	/**
	 * 将comment转变成父评论信息
	 * @param comment
	 * @return
	 */
	public TaskCommentVO covert2PVO(CtpCommentAll comment);
	
}
