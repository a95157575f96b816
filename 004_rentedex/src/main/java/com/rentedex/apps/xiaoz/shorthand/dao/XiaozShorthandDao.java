/*
 * Declares note persistence: paged listing and title search scoped to one user id, each returning
 * a FlipInfo, plus create, read, update and delete of single rows by id.
 */
package com.rentedex.apps.xiaoz.shorthand.dao;

import com.rentedex.apps.xiaoz.shorthand.po.ShorthandPo;
import com.rentedex.ctp.util.FlipInfo;

public interface XiaozShorthandDao {
	
	public FlipInfo getShorthandByUserId(long userId,FlipInfo flipInfo);

	public void addShorthand(ShorthandPo shorthandPo);

	public void deleteShorthandById(long id);

	public void updateShorthand(ShorthandPo shorthandPo);

	public FlipInfo searchShorthandByTitle(String title,long userId,FlipInfo flipInfo);

	public ShorthandPo getShorthandById(long id);

}
