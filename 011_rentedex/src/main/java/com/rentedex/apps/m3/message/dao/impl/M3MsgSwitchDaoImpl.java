/*
 * Saves and reads per-account message switch records through DBAgent and through the update
 * inherited from BaseHibernateDao. An account's switches come back either all of them, ordered by
 * createDate, or only those whose ext1 column marks them as third-party.
 */
package com.rentedex.apps.m3.message.dao.impl;

import com.rentedex.apps.m3.message.dao.M3MsgSwitchDao;
import com.rentedex.apps.m3.message.po.M3MsgSwitchPo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3MsgSwitchDaoImpl extends BaseHibernateDao<M3MsgSwitchPo> implements M3MsgSwitchDao{
	
	@Override
    public List<M3MsgSwitchPo> saveAndGetInitMsgSwitch(List<M3MsgSwitchPo> poList) {
        return DBAgent.saveAll(poList);
    }

    @Override
    public void updateMsgSwitchById(long id, Map<String,Object> params) {
        // Uses the inherited update(id, params), which applies a field map to the row with this
        // id; the whole-entity overload further down goes through DBAgent instead.
        this.update(id, params);
    }

    @Override
    public List<M3MsgSwitchPo> getMsgSwitchByAccountId(long accountId) {
        // Ordering by createDate returns an account's switches oldest first, so callers see them
        // in a stable order.
        String hql = "from M3MsgSwitchPo where accountId =:accountId order by createDate";
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("accountId", accountId);
        return DBAgent.find(hql, parameters);
    }
    
    @Override
    public List<M3MsgSwitchPo> getThirdPartMsgSwitchByAccountId(long accountId) {
        // ext1 serves as a flag column here: only rows whose ext1 equals exactly 'isThirdPart'
        // match, and with no order by clause the result order is not fixed.
        String hql = "from M3MsgSwitchPo where accountId =:accountId and ext1='isThirdPart'";
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("accountId", accountId);
        return DBAgent.find(hql, parameters);
    }

    @Override
    public void clearData4Debug() {
        // The bulk delete has no where clause, so it removes the switch records of every account.
        String hql="delete from M3MsgSwitchPo";
        DBAgent.bulkUpdate(hql);
    }
    
    @Override
	public M3MsgSwitchPo getById(Long id) {
		return DBAgent.get(M3MsgSwitchPo.class, id);
	}
    @Override
	public void update(M3MsgSwitchPo m3MsgSwitchPo) {
		DBAgent.update(m3MsgSwitchPo);
	}
}
