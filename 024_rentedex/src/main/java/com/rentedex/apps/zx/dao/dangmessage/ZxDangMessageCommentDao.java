/*
 * Contract for reading message comments: either all of them, or those whose message id is in a
 * given collection.
 */
package com.rentedex.apps.zx.dao.dangmessage;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageComment;

import java.util.Collection;
import java.util.List;

/**
 * 评论Dao
 * 
 *
 */
public interface ZxDangMessageCommentDao {

  public abstract List<ZxDangMessageComment> listZxDangMessageComment();

  public abstract List<ZxDangMessageComment> listNewestZxDangMessageComment(Collection<Long> messageIds);
}
