/*
 * Persistence contract for DeeEventBind records. It covers single and list saves, updates and
 * deletes, lookups by id, by id list, or by ext1 with or without typeId, and reading a template's
 * form app id from its workflow id.
 */
package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.DeeEventBind;

import java.sql.SQLException;
import java.util.List;

public interface DeeEventBindDao {
    
    public void saveDeeEventBind(DeeEventBind deeEB);
    
    public void saveDeeEventBinds(List<DeeEventBind> deeEBs);

    public void deleteDeeEventBinds(List<DeeEventBind> deeEBs);
    
    /**
     * This method is declared with SQLException because its implementation runs a plain JDBC
     * query.
     */
    public Long getFormAppIdByWorkflowId(Long workflowId) throws SQLException;
    
    public DeeEventBind getDeeEventBindById(Long id);
    
    public List<DeeEventBind> getDeeEventBindByIds(List<Long> ids);
    
    public void updateDeeEventBind(DeeEventBind deeEB);
    
    public void deleteDeeEventBindByExt1(Long ext1,int typeId);
    
    public void deleteByEntity(DeeEventBind eventBind);
    
    public List<DeeEventBind> getDeeEventBindByExt1(Long ext1,int typeId);
    
    public List<DeeEventBind> getDeeEventBindByExt1(Long processId);
    
    public List<DeeEventBind> getAll();
}
