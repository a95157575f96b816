/*
 * Stores organization authorization records. Queries go through DBAgent with HQL, and the bulk
 * replace uses raw SQL through JDBCAgent. getAccountAuthById returns the first match for an
 * account or null. updateOrgAuthList swaps the whole table for the given list.
 */
package com.rentedex.apps.m1.mobileOffice.authorization.dao.impl;

import com.rentedex.apps.m1.mobileOffice.authorization.dao.MmobileOfficeOrgAuthDao;
import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeOrgAuth;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MmobileOfficeOrgAuthDaoImpl extends BaseHibernateDao<MMobileOfficeOrgAuth> implements MmobileOfficeOrgAuthDao{

    @Override
    public List<MMobileOfficeOrgAuth> getAllAccountAuth() {
        String hql="from MMobileOfficeOrgAuth";
        return DBAgent.find(hql);
    }

    @Override
    public boolean updateOrgAuthInfo(MMobileOfficeOrgAuth info) {
        // Inserts or updates a single record, and always returns true.
        DBAgent.saveOrUpdate(info);
        return true;
    }

    @Override
    public MMobileOfficeOrgAuth getAccountAuthById(long accountID) {
        String hql="from MMobileOfficeOrgAuth where accountID=:orgID";
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("orgID", accountID);
        List<MMobileOfficeOrgAuth> list=DBAgent.find(hql, map);
        // Returns the first matching row when several share an account id, and null when none
        // match.
        if(list!=null&&list.isEmpty()==false){
            return list.get(0);
        }
        return null;
    }

    @Override
    public boolean updateOrgAuthList( List<MMobileOfficeOrgAuth> infoList)
            throws BusinessException {
        // Deletes every row in m_office_orgauth before saving the list, so an empty list leaves
        // the table empty. If the delete throws SQLException, nothing is saved and the error is
        // wrapped in a BusinessException.
        String sql="delete from m_office_orgauth";
        JDBCAgent jdbc=new JDBCAgent();
        try {
            jdbc.execute(sql);
            DBAgent.saveAll(infoList);
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
		return true;
    }

	
}
