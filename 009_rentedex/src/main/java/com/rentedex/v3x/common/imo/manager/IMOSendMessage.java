/*
 * Declares how the IMO integration sends XML messages and maps accounts or ids to IMO user ids,
 * failing with BusinessException.
 */
package com.rentedex.v3x.common.imo.manager;

import com.rentedex.v3x.common.exceptions.BusinessException;

/**
 * MO与A8集成
 */
public interface IMOSendMessage {
	
	String sendMessage(String strxml) throws BusinessException; 
	
	String getImoIdByAccount(String strxml) throws BusinessException;
	
	String getImouserIdBya8Id(String a8id)throws BusinessException;
}
