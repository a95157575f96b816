/*
 * Implements LoginTokenDao through DBAgent calls on the LoginTokenPO entity, using query strings
 * for the bulk deletes.
 */
package com.rentedex.ctp.login.dao;

import com.rentedex.ctp.login.po.LoginTokenPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class LoginTokenDaoImpl implements LoginTokenDao {

	@Override
	public List<LoginTokenPO> selectAll() {
		return DBAgent.loadAll(LoginTokenPO.class);
	}

	@Override
	public void save(LoginTokenPO loginToken) {
		DBAgent.save(loginToken);
	}

	@Override
	public void update(LoginTokenPO loginToken) {
		DBAgent.update(loginToken);
	}

	@Override
	public void delete(long id) {
		// Delete needs only the primary key, so the PO built here carries just the id.
		LoginTokenPO loginToken = new LoginTokenPO(id);
		DBAgent.delete(loginToken);
	}

	@Override
	public boolean deleteByLoginName(String loginName) {
		int row = DBAgent.bulkUpdate("delete from LoginTokenPO where loginName=?" 
				, new Object[] {loginName});
		// Returns true when at least one row matched the login name.
		return row > 0;
	}

	@Override
	public int clearExpiredToken() {
	    return DBAgent.bulkUpdate("delete from LoginTokenPO where expired<?" 
		    , new Object[] {System.currentTimeMillis() - 100L });
	}

}
