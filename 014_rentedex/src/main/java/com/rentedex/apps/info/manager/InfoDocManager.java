/*
 * Interface for filing info magazines into the document library, and for checking a set of filing
 * targets against a publishing user.
 */
package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.List;

public interface InfoDocManager {

	/**
	 * 信息刊物归档
	 * 
	 * @param magazine
	 * @param magazineAffair
	 * @param pigeonholeId
	 * @return
	 * @throws BusinessException
	 */
	public String transPigeonhole(InfoMagazine magazine, CtpAffair magazineAffair, String pigeonholeId) throws BusinessException;
	
	/**
	 * Takes the filing target ids as strings together with the publisher's user id, and returns
	 * its answer as a String rather than a boolean.
	 */
	public String getIsSamePigeonhole(List<String> pigeonholeIds,Long publishUserId)throws BusinessException;
}
