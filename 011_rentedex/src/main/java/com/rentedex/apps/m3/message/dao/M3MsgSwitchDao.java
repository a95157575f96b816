/*
 * Storage contract for per-account message switches. saveAndGetInitMsgSwitch takes a batch and
 * returns a list, and updateMsgSwitchById applies a map of changes to one row chosen by id.
 */
package com.rentedex.apps.m3.message.dao;

import com.rentedex.apps.m3.message.po.M3MsgSwitchPo;

import java.util.List;
import java.util.Map;

public interface M3MsgSwitchDao {
	public List<M3MsgSwitchPo> saveAndGetInitMsgSwitch(List<M3MsgSwitchPo> msgSwitchPos);
	
	public void updateMsgSwitchById(long id, Map<String, Object> updateContent);
	
	public List<M3MsgSwitchPo> getMsgSwitchByAccountId(long accountId);

	public List<M3MsgSwitchPo> getThirdPartMsgSwitchByAccountId(long accountId);
	
	public void clearData4Debug();

	public M3MsgSwitchPo getById(Long id);
	
	public void update(M3MsgSwitchPo msgSwitchPo);
}
