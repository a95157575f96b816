/*
 * Probes the middle tables by running a row count on MID_ORG_GROUP through the caller's statement,
 * turning any SQLException into a BusinessException with the same message.
 */
package com.rentedex.apps.cip.organization.dao.impl;

import com.rentedex.apps.cip.organization.dao.CipSynConfigDao;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CipSynConfigDaoImpl extends BaseHibernateDao<Object> implements CipSynConfigDao {

    @Override
    public ResultSet findMidTable(Statement stmt) throws BusinessException {
        try {
            return stmt.executeQuery("SELECT count(1) ct FROM MID_ORG_GROUP ");
        }catch (SQLException e){
            throw new BusinessException(e.getMessage());
        }
    }
}
