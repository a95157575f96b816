/*
 * Implements DeeEventBindDao mostly with DBAgent entity calls and HQL queries that use named
 * parameters. The template lookup alone uses a raw JDBC connection and closes it itself.
 */
package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.DeeEventBind;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeeEventBindDaoImpl implements DeeEventBindDao {
    
    @Override
    public void saveDeeEventBind(DeeEventBind deeEB) {
    
        DBAgent.save(deeEB);
    }

    @Override
    public void saveDeeEventBinds(List<DeeEventBind> deeEBs) {
    
        DBAgent.saveAll(deeEBs);
    }

	@Override
	public void deleteDeeEventBinds(List<DeeEventBind> deeEBs) {
		
		DBAgent.deleteAll(deeEBs);;
	}

    /**
     * Returns FORM_APPID of the first ctp_template row with the given workflow id, or 0 when no
     * row matches.
     */
    @Override
    public Long getFormAppIdByWorkflowId(Long workflowId) throws SQLException {
        Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = JDBCAgent.getConnection();
			ps = conn.prepareStatement("SELECT FORM_APPID FROM ctp_template where WORKFLOW_ID = ?");
			// A null workflowId fails here on unboxing, before any query runs.
			ps.setLong(1, workflowId);
			rs = ps.executeQuery();
			if (rs.next()) {
				// JDBC getLong returns 0 for a SQL NULL, so a template with no form app id also
				// yields 0.
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			// Each resource is closed only if it was created, in reverse order of opening, so a
			// failure partway through still releases what exists.
			if (rs != null) rs.close();
			if (ps != null) ps.close();
			if (conn != null) conn.close();
		}
        return 0L;
    }
    
    @Override
    public void updateDeeEventBind(DeeEventBind deeEB) {
    
        DBAgent.update(deeEB);
    }
    
    @Override
    public DeeEventBind getDeeEventBindById(Long id) {
        
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("id", id);
        String hql = " from DeeEventBind where id = :id";
        List<DeeEventBind> list = DBAgent.find(hql, param);
        // Returns null rather than throwing when no row has the id.
        if(null != list && ! list.isEmpty()){
        	return list.get(0);
        }
        return null;
    }
    
    @Override
    public List<DeeEventBind> getDeeEventBindByIds(List<Long> ids) {
        
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("list", ids);
        String hql = " from DeeEventBind where id in(:list)";
        return DBAgent.find(hql,param);
    }
    
    @Override
    public void deleteDeeEventBindByExt1(Long ext1, int typeId) {
        
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("ext1", ext1);
        param.put("typeId", typeId);
        // The matching rows are loaded first and then deleted as entities, not through a bulk
        // delete statement.
        String hql = " from DeeEventBind where ext1 = :ext1 and typeId = :typeId";
        List<DeeEventBind> list = DBAgent.find(hql, param);
        DBAgent.deleteAll(list);
    }

	@Override
	public void deleteByEntity(DeeEventBind eventBind) {
		
		DBAgent.delete(eventBind);
	}
	
	@Override
	public List<DeeEventBind> getDeeEventBindByExt1(Long ext1, int typeId) {
	    
	    Map<String,Object> param = new HashMap<String,Object>();
	    param.put("ext1", ext1);
        param.put("typeId", typeId);
        String hql = " from DeeEventBind where ext1 = :ext1 and typeId = :typeId";
        List<DeeEventBind> list = DBAgent.find(hql, param);
        return list;
	}

    /**
     * This matches on ext1 alone, so it returns rows of every typeId. The processId argument is
     * what gets bound to ext1.
     */
    @Override
    public List<DeeEventBind> getDeeEventBindByExt1(Long processId) {
        
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("ext1", processId);
        String hql = " from DeeEventBind where ext1 = :ext1";
        List<DeeEventBind> list = DBAgent.find(hql, param);
        return list;
    }

    @Override
    public List<DeeEventBind> getAll() {
        
        // Loads the whole table with no filter or limit.
        String hql = " from DeeEventBind";
        List<DeeEventBind> list = DBAgent.find(hql);
        return list;
    }
}
