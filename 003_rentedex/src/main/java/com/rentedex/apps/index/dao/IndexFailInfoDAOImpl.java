/*
 * Stores index operations that failed so they can be retried. Rows are written to
 * INDEX_ID_FAIL_INFO in three ways: a JDBC batch from objects, or an INSERT…SELECT from
 * INDEX_IDINFO run on the Hibernate session's connection, either for all rows or for given entity
 * ids. New rows start with a retry count of 1. Callers read them back oldest first with records(),
 * increment retryCount through updateTryCount after another failure, delete rows by entity id once
 * they succeed, and purge rows past the retry limit with clearObsoleteRecords. The ForDelete
 * variants touch only rows whose operation is the delete type.
 */
package com.rentedex.apps.index.dao;

import com.rentedex.apps.index.po.IndexIdFailInfo;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

/**
 * 索引失败信息DAO
 */
public class IndexFailInfoDAOImpl  extends BaseHibernateDao<IndexIdFailInfo>  implements IndexFailInfoDAO{

    private static final Log log = LogFactory.getLog(IndexFailInfoDAOImpl.class);
    
    /*
     * (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#batchAddIndexIdFailInfo(java.util.List)
     */
    public void batchAddIndexIdFailInfo(List<IndexIdFailInfo> list) {
        JDBCAgent jdbcAgent = new JDBCAgent(true);
        String sql = "INSERT INTO INDEX_ID_FAIL_INFO (ID,ENTITY_ID,TYPE,OPERATION,CREATE_DATE,RETRY_COUNT) VALUES(?,?,?,?,?,?)";
        try {
            // JDBCAgent's batch is used in order: prepare the statement once, add one parameter
            // list per record, then execute the whole batch.
            jdbcAgent.batch1Prepare(sql);
            IndexIdFailInfo idxIdFailInfo = null;
            List<Object> params = null;
            for(int i=0;i<list.size();i++){
                idxIdFailInfo = list.get(i);
                params = new ArrayList<Object>();
                params.add(idxIdFailInfo.getId());
                params.add(idxIdFailInfo.getEntityId());
                params.add(idxIdFailInfo.getType());
                params.add(idxIdFailInfo.getOperation());
                params.add(idxIdFailInfo.getCreateDate());
                // Every row inserted here starts at retry count 1, whatever the object holds.
                params.add(1);
                jdbcAgent.batch2Add(params);
            }
            jdbcAgent.batch3Execute();
        } catch (BusinessException e) {
            log.error("批量新增异常索引记录异常！", e);
        } catch (SQLException e) {
            log.error("批量新增异常索引记录异常！", e);
        }finally{
            // Closing in finally releases the agent whether the batch succeeded or threw.
            jdbcAgent.close();
        }
    }
    
    
     /* (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#addRecordsFromIndexIdInfo()
     */
    @Override
    public void addRecordsFromIndexIdInfo() {
        // Copies every INDEX_IDINFO row whose ID is not already in the fail table and sets the
        // retry count to 1. Running it again inserts only IDs added since the last run.
        String sql = "insert into INDEX_ID_FAIL_INFO select ID,ENTITY_ID,TYPE,OPERATION,CREATE_DATE,1 from INDEX_IDINFO idInfo where not exists(select 1 from INDEX_ID_FAIL_INFO idFailInfo where idInfo.ID=idFailInfo.ID)";
        // Uses the session bound to the current context, so the statement runs on that session's
        // connection and within its transaction.
        Session session=super.getHibernateTemplate().getSessionFactory().getCurrentSession();
        //加final 修饰，不然在Work#execute无法调用外部的变量
        final int[] counts = { 0 };
        session.doWork(new Work(){
            @Override
            public void execute(Connection connection) throws SQLException {
            PreparedStatement ps =null;
            try{
                ps = connection.prepareStatement(sql);
                counts[0] = ps.executeUpdate();
            }finally{
                if(ps!=null){
                    ps.close();
                }
            }
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#addRecordsFromIndexIdInfo(java.util.List, boolean)
     */
    @Override
	public int addRecordsFromIndexIdInfo(List<Long> entityList,boolean isInsert) {
	    
	    // An empty list returns 0 without touching the database, which also avoids building an
	    // invalid "in ()" clause. A null list throws at this call.
	    if (entityList.isEmpty())
	        return 0;
	    StringBuilder sqlBuilder=new StringBuilder();
	    sqlBuilder.append("insert into INDEX_ID_FAIL_INFO select ID,ENTITY_ID,TYPE,OPERATION,CREATE_DATE,1 from INDEX_IDINFO idInfo " );
	    sqlBuilder.append(" where not exists(select 1 from INDEX_ID_FAIL_INFO idFailInfo where idInfo.ID=idFailInfo.ID) ");
	    // 每个实体ID一个占位符
	    sqlBuilder.append(" and idInfo.ENTITY_ID in (");
	    // One placeholder per id. Three ids produce "in (?,?,?)".
	    for (int i = 0; i < entityList.size(); i++) {
	        sqlBuilder.append(i == 0 ? "?" : ",?");
	    }
	    sqlBuilder.append(") ");
	    // When isInsert is false, only INDEX_IDINFO rows with the delete operation are copied.
	    if(!isInsert){
	        sqlBuilder.append(" and idInfo.OPERATION = ");
	        sqlBuilder.append(IndexIdInfo.INDEX_TYPE_DELETE);
	    }

	    //加final 修饰，不然在Work#execute无法调用外部的变量
        final int[] counts = { 0 };
        final String sql = sqlBuilder.toString();
        Session session = super.getHibernateTemplate().getSessionFactory().getCurrentSession();
        session.doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                PreparedStatement ps = null;
                try {
                    ps = connection.prepareStatement(sql);
                    // Binds the ids to parameters 1..n in list order, matching the placeholders
                    // built above.
                    for (int i = 0; i < entityList.size(); i++) {
                        ps.setObject(i + 1, entityList.get(i));
                    }
                    counts[0] = ps.executeUpdate();
                } finally {
                    if (ps != null) {
                        ps.close();
                    }
                }
            }
        });
       // The number of rows the INSERT…SELECT added. It is 0 when every matching row was already
       // in the fail table.
       return counts[0];
	}
	

    /*
     * (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#records()
     */
    public List<IndexIdFailInfo> records() {
        // Loads every failure record ordered by creation date, oldest first, and logs how many
        // were found.
        List<IndexIdFailInfo> indexIdFailInfos = (List<IndexIdFailInfo>) getHibernateTemplate().find(
                "from IndexIdFailInfo order by createDate");
        log.info("加载上次入库失败的数据：" + indexIdFailInfos.size() + "条");
        return indexIdFailInfos;
    }

    /*
     * (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#find(java.lang.Long, java.lang.Integer)
     */
    public List<IndexIdFailInfo> find(Long entityId,Integer operation) {
        List<IndexIdFailInfo> indexIdFailInfos = (List<IndexIdFailInfo>) getHibernateTemplate().find(
                "from IndexIdFailInfo where entityId=? and operation=?",new Object[]{entityId, operation});
        return indexIdFailInfos;
    }

    /* 
     * (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#clearObsoleteRecords()
     */
    public void clearObsoleteRecords(){
        // Deletes rows whose retryCount is strictly above DEFAULT_RETRY_COUNT. A row exactly at
        // the limit is kept until one more increment.
        super.getHibernateTemplate().bulkUpdate("delete from IndexIdFailInfo where retryCount > ?",IndexIdFailInfo.DEFAULT_RETRY_COUNT);
    }
    
    /* (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#deleteIndex(java.util.List)
     */
    @Override
    public int deleteIndex(List<Long> entityList) {
        // CollectionUtils treats both null and empty as empty, so either returns 0 with no query.
        if(CollectionUtils.isNotEmpty(entityList)){
            String sql = "delete from IndexIdFailInfo where entityId in (:ids) ";
            Map<String, Object> nameParameters = new HashMap<String, Object>();
            nameParameters.put("ids", entityList);

            // Only the named list parameter is used, so the positional-parameter array is empty.
            return super.bulkUpdate(sql, nameParameters, new Object[] {});
            
        }else{
            return 0;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#deleteIndexForDelete(java.util.List)
     */
    @Override
    public int deleteIndexForDelete(List<Long> entityList) {
        if (entityList == null || entityList.isEmpty())
            return 0;
        
        // The delete-operation constant is concatenated into the HQL. Rows with other operations
        // for the same entities are left in place.
        String sql = "delete from IndexIdFailInfo where entityId in (:ids) and operation= " + IndexIdInfo.INDEX_TYPE_DELETE;
        Map<String, Object> nameParameters = new HashMap<String, Object>();
        nameParameters.put("ids", entityList);

        return super.bulkUpdate(sql, nameParameters, new Object[] {});
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#updateTryCount(java.util.List)
     */
    @Override
    public int updateTryCount(List<Long> entityList) {
        if(CollectionUtils.isNotEmpty(entityList)){
            // Unlike deleteIndex, the ids are first split into the chunks returned by
            // JDBCAgent.splitList. Each chunk runs its own bulk update, and the update counts are
            // summed.
            List<List> splistList = JDBCAgent.splitList(entityList, null);
            int updateNum = 0;
            for(List list : splistList){
                // Increments retryCount by one for every failure row of the matching entities,
                // whatever its operation.
                String sql = "update IndexIdFailInfo set retryCount=retryCount+1 where entityId in (:ids) ";
                Map<String, Object> nameParameters = new HashMap<String, Object>();
                nameParameters.put("ids", list);
                updateNum += super.bulkUpdate(sql, nameParameters, new Object[] {});
            }
            return updateNum;
        }else{
            return 0;
        }
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.rentedex.apps.index.dao.IndexFailInfoDAO#updateTryCountForDelete(java.util.List)
     */
    @Override
    public int updateTryCountForDelete(List<Long> entityList) {
        if (entityList == null || entityList.isEmpty())
            return 0;
        List<List> splistList = JDBCAgent.splitList(entityList, null);
        int updateNum = 0;
        for (List list : splistList) {
            // Same chunked increment, limited to rows with the delete operation.
            String sql = "update IndexIdFailInfo set retryCount=retryCount+1 where entityId in (:ids) and operation= " + IndexIdInfo.INDEX_TYPE_DELETE;
            Map<String, Object> nameParameters = new HashMap<String, Object>();
            nameParameters.put("ids", list);
            updateNum += super.bulkUpdate(sql, nameParameters, new Object[] {});
        }
        return updateNum;
    }
}
