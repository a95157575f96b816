/*
 * Runs raw SQL against the database a sync scheme points to and returns each row as a map keyed by
 * lower-cased column name. The paged query, the unpaged query and the count query all get a
 * connection from getConnection, bind parameters by position, read the results and close
 * connection, statement and result set in finally. A failure is logged and rethrown as a
 * BusinessException with a generic message.
 */
package com.rentedex.apps.cip.organization.dao;

import com.rentedex.apps.cip.organization.enums.SynModeEnum;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.organization.util.DataBaseUtils;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.TextEncoder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CipBaseDao extends BaseHibernateDao<Object>{
	private static final Log LOG = CtpLogFactory.getLog(CipBaseDao.class);
	/**
	 * 自定义查询方法
	 * @param scheme 方案
	 * @param querySql 查询语句
	 * @param paramsList 查询参数
	 * @param fi 分页参数
	 * @return
	 * @throws BusinessException
	 */
	protected List<Map<String, Object>>query(CipSynScheme scheme,String querySql,List<Object>paramsList,FlipInfo fi)throws BusinessException{
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		Integer size=fi.getSize();
		Integer page=fi.getPage();
		List<Map<String, Object>>list=new ArrayList<Map<String,Object>>();
		try{
			conn=getConnection(scheme);
			// The result set must be scrollable because the cursor is jumped forward with
			// absolute() below, and a forward-only result set would reject that call.
			ps=conn.prepareStatement(querySql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Caps the rows at the end of the requested page, so with size 20 and page 3 at most
			// 60 rows come back.
			ps.setMaxRows(size*page);
			if(CollectionUtils.isNotEmpty(paramsList)){
				for(int i=0;i<paramsList.size();i++){
					// Values bind in list order to the ? placeholders starting at index 1, and a
					// null or empty list binds nothing.
					ps.setObject(i+1, paramsList.get(i));
				}
			}
			rs=ps.executeQuery();
			// For any page after the first, puts the cursor on the last row of the page before, so
			// the first next() reads the first row of the requested page. With page 3 and size 20
			// the cursor goes to row 40 and the loop reads rows 41 to 60, while page 1 starts
			// before the first row.
			if(page-1>0){
				rs.absolute((page-1)*size);
			}
			ResultSetMetaData  metaData=rs.getMetaData();
			Integer count=metaData.getColumnCount();
			while(rs.next()){
				Map<String, Object>map=new HashMap<String, Object>();
				for(int i=1;i<=count;i++){
					int type=metaData.getColumnType(i);
					// A repeated column name keeps only the last column's value. BIT columns are
					// read with getInt, so they arrive as integers.
					map.put(metaData.getColumnName(i).toLowerCase(), type==Types.BIT?rs.getInt(i):rs.getObject(i));
				}
				list.add(map);
			}
		}catch(Throwable e){
			LOG.error("查询数据库异常："+e.getMessage(),e);
			throw new BusinessException("查询数据库异常，请检查中间表或视图是否创建！");
		}finally{
			DataBaseUtils.getInstance().close(conn, ps,rs);
		}
		return list;
	}
	
	protected List<Map<String, Object>> queryWithNOPage(CipSynScheme scheme, String querySql,List<Object> paramsList) throws BusinessException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			conn = getConnection(scheme);
			ps = conn.prepareStatement(querySql);
			if (CollectionUtils.isNotEmpty(paramsList)) {
				for (int i = 0; i < paramsList.size(); i++) {
					ps.setObject(i + 1, paramsList.get(i));
				}
			}
			rs = ps.executeQuery();

			ResultSetMetaData metaData = rs.getMetaData();
			Integer count = metaData.getColumnCount();
			while (rs.next()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 1; i <= count; i++) {
					// Unlike the paged query, there is no BIT conversion here, and every column
					// comes from getObject.
					map.put(metaData.getColumnName(i).toLowerCase(), rs.getObject(i));
				}
				list.add(map);
			}
		} catch (Throwable e) {
			LOG.error("查询数据库异常：" + e.getMessage(), e);
			throw new BusinessException("查询数据库异常，请检查中间表或视图是否创建！");
		} finally {
			DataBaseUtils.getInstance().close(conn, ps, rs);
		}
		return list;
	}
	
	/**
	 * 获取数据条数
	 * @param scheme
	 * @param sql
	 * @param paramsList
	 * @return
	 * @throws BusinessException
	 */
	protected Integer queryCount(CipSynScheme scheme, String sql, List<Object> paramsList) throws BusinessException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Integer count = 0;
		try {
			conn = getConnection(scheme);
			ps = conn.prepareStatement(sql);
			if (CollectionUtils.isNotEmpty(paramsList)) {
				for (int i = 0; i < paramsList.size(); i++) {
					ps.setObject(i + 1, paramsList.get(i));
				}
			}
			rs = ps.executeQuery();

			// Keeps the first column of the last row read, and with no rows the count stays 0.
			while (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (Exception e) {
			LOG.error("查询数据库异常：" + e.getMessage(), e);
			throw new BusinessException("查询数据库异常，请检查中间表或视图是否创建！");
		} finally {
			DataBaseUtils.getInstance().close(conn, ps, rs);
		}
		return count;
	}

	/**
	 * 返回Connection
	 * @param scheme
	 * @return
	 * @throws SQLException
	 */
	private Connection getConnection(CipSynScheme scheme)throws SQLException{
		// Interface-mode schemes use the platform's shared data source. Every other scheme opens a
		// direct connection from its own driver, URL and user, with the stored password decoded
		// first.
		if(scheme.getSynMode().intValue()==SynModeEnum.interface_syn.getKey().intValue()){
			return JDBCAgent.getDataSource().getConnection();
		}else{
			return DataBaseUtils.getInstance().getConnection(scheme.getDbdriver(), scheme.getDburl(), scheme.getDbuser(), TextEncoder.decode(scheme.getDbpwd()));
		}
	}
}
