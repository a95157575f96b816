/*
 * Stores chart images as RPTBaseImg records, reads back the image string for an id, and deletes
 * images.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.po.RPTBaseImg;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface ChartBaseImgDao {

	public void saveBaseImg(RPTBaseImg rptBaseImg)throws BusinessException;
	
	public String getBaseImgForId(String id)throws BusinessException;
	
	public void deleteImg() throws Exception;
}
