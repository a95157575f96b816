/*
 * Stores DeeFormDevEvent rows in dee_formdev_event. Lookup, insert, state update and delete use
 * JDBCAgent with positional parameters, and listing uses an HQL query through DBAgent. Every JDBC
 * method opens its own JDBCAgent, closes it in finally, and rethrows BusinessException and
 * SQLException wrapped in RuntimeException. updateFormDevEventState reads a row by its four-part
 * key, derives a success state from the execution map, and writes back only operation_state.
 */
package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.DeeFormDevEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeeFormDevEventDaoImpl implements DeeFormDevEventDao {
	
	@Override
	public DeeFormDevEvent getDeeFormDevEventById(Long id, String eventId,
			Long summaryId, String operation_type) {
		JDBCAgent jdbc = new JDBCAgent(true);
		// A row matches only when all four key values agree. The method returns null when none
		// does.
		String sql = "select * from dee_formdev_event where id=? and event_id=? and summary_id=? and operation_type=? ";
		List params = new ArrayList();
		params.add(id);
		params.add(eventId);
		params.add(summaryId);
		params.add(operation_type);
		ResultSet rs = null;
		DeeFormDevEvent event = null;
		try {
			jdbc.execute(sql, params);
			rs = jdbc.getQueryResult();
			if(rs.next()){
				event = new DeeFormDevEvent();
				event.setId(rs.getLong("id"));
				event.setEventId(rs.getString("event_id"));
				// getLong yields 0 for a SQL NULL, so missing summary_id or form_app_id values
				// come back as 0, not null.
				event.setSummaryId(rs.getLong("summary_id"));
				event.setOperationId(rs.getString("operation_id"));
				event.setTaskId(rs.getString("task_id"));
				event.setTaskName(rs.getString("task_name"));
				event.setOperationType(rs.getString("operation_type"));
				event.setOperationModel(rs.getString("operation_model"));
				event.setOperationState(rs.getString("operation_state"));
				event.setContent(rs.getString("content"));
				event.setDealAttitude(rs.getString("deal_attitude"));
				// getTimestamp keeps both the date and the time of day stored in create_date.
				event.setCreateDate(rs.getTimestamp("create_date"));
				event.setFormAppId(rs.getLong("form_app_id"));
			}
		} catch (BusinessException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally{
			jdbc.close();
		}
		return event;
	}

	@Override
	public void saveDeeFormDevEvent(DeeFormDevEvent event) {
		JDBCAgent jdbc = new JDBCAgent(true);
		// The column list, the placeholders and the params below must stay in the same order.
		// There are thirteen of each.
		String sql = "insert into dee_formdev_event(id,event_id,summary_id,operation_id,task_id,task_name,operation_type,operation_model,operation_state,content,deal_attitude,create_date,form_app_id) "
				   + "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		List params = new ArrayList();
		params.add(event.getId());
		params.add(event.getEventId());
		params.add(event.getSummaryId());
		params.add(event.getOperationId());
		params.add(event.getTaskId());
		params.add(event.getTaskName());
		params.add(event.getOperationType());
		params.add(event.getOperationModel());
		params.add(event.getOperationState());
		params.add(event.getContent());
		params.add(event.getDealAttitude());
		params.add(event.getCreateDate());
		params.add(event.getFormAppId());
		try {
			jdbc.execute(sql, params);
		} catch (BusinessException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}finally{
			jdbc.close();
		}
	}

	@Override
	public void updateDeeFormDevEvent(DeeFormDevEvent event) {
		JDBCAgent jdbc = new JDBCAgent(true);
		// Only operation_state changes. The first parameter is the new state and the remaining
		// four come from the event's key fields.
		String sql = "update dee_formdev_event set operation_state = ? where id=? and event_id=? and summary_id=? and operation_type=? ";
		List params = new ArrayList();
		params.add(event.getOperationState());
		params.add(event.getId());
		params.add(event.getEventId());
		params.add(event.getSummaryId());
		params.add(event.getOperationType());
		try {
			jdbc.execute(sql, params);
		} catch (BusinessException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}finally{
			jdbc.close();
		}
	}

    @Override
    public void deleteDeeFormDevEventBySummaryId(Long summaryId) {
        JDBCAgent jdbc = new JDBCAgent(true);
        // This removes every event row for the summary, whatever its event id or operation type.
        String sql = " delete from dee_formdev_event where summary_id = ?";
        List params = new ArrayList();
        params.add(summaryId);
        try {
            jdbc.execute(sql, params);
        } catch (BusinessException e) {
            throw new RuntimeException(e);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }finally{
            jdbc.close();
        }
    }

    @Override
    public void updateFormDevEventState(Long id, String eventId,
            Long summaryId, String operation_type, Map<String, String> executedMap) {
        
        // The row is re-read by its key, and nothing is written when it does not exist.
        DeeFormDevEvent event = getDeeFormDevEventById(id,eventId,summaryId,operation_type);
        
        if(event != null){
            
            // A null result map leaves the stored state unchanged.
            if(executedMap == null){
                return;
            }
            
            // blockInfoMsgType is checked first. Any value other than "error", including null,
            // counts as success even when an exception key is also present. Without it, an
            // exception key means failure, and otherwise the result is success.
            if(executedMap.containsKey("blockInfoMsgType")){
                if(!"error".equals(executedMap.get("blockInfoMsgType"))){
                    //成功
                    event.setOperationState("true");
                }else{
                    //失败
                    event.setOperationState("false");
                }
            }else if(executedMap.containsKey("exception")){//触发中断或者失败
                event.setOperationState("false");
            }else{
                //成功
                event.setOperationState("true");
            }

            // The new state is written back using the key values read from the row.
            updateDeeFormDevEvent(event);
        }
        
    }

    @Override
    public List<DeeFormDevEvent> getDeeFormDevEvents(String state, String operationType) {
        
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("operationType", operationType);
        param.put("state", state);
        // This HQL matches on the entity properties operationType and operationState, whereas the
        // other methods name table columns in SQL.
        String hql = " from DeeFormDevEvent where operationType = :operationType and operationState= :state";
        List<DeeFormDevEvent> list = DBAgent.find(hql, param);
        return list;
    }
}
