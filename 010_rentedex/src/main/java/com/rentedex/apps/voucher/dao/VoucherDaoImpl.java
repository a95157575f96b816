/*
 * Runs SQL against an external database described by an AccountConfig, or through the inherited
 * Hibernate session, and returns rows as maps keyed by lower-cased column names. Each JDBC method
 * opens its own connection from the account's type, URL, user and decoded password, binds
 * parameters by position, reads the results and closes everything in finally. query pages with a
 * scrollable cursor capped to the rows it needs, queryWithNOPage loads every row, and queryCount
 * and queryNCpkOrg read the first column of a single result. Any failure in these methods is
 * logged with the SQL and parameters and rethrown as a BusinessException with a localized message.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.util.DataBaseUtils;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class VoucherDaoImpl extends BaseHibernateDao<Object>  implements VoucherDao{
	private static final Log LOG = LogFactory.getLog(VoucherDaoImpl.class);

	@Override
	public List<Map<String, Object>> query(AccountConfig accountConfig,String querySql, List<Object> paramsList,FlipInfo fi) throws BusinessException {
		Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

		Integer size = fi.getSize();  //每页记录数
        Integer page = fi.getPage(); //当前页

        //如果当前页数超过最后页，默认应该取最后页，计算公式：Math.ceil((1.0 * total) / size)
        //例如：103条数据，每页10条数据，最后页为11
        if (page > 1 && fi.getTotal() <= size * (page - 1)) {
        	fi.setPage((int) Math.ceil((1.0 * fi.getTotal()) / size));
        	page = fi.getPage();
        }

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
			// A new connection is opened on every call and nothing is pooled or shared here, so
			// the finally block must close it.
			conn =  DataBaseUtils.getInstance().getConnection(accountConfig.getDbType(),
					accountConfig.getDbUrl(),
					accountConfig.getDbUser(),
					PwdEncoder.decode(accountConfig.getDbPassword()));

			//这里的查询结果集类型是ResultSet.TYPE_SCROLL_INSENSITIVE。因为默认的查询结果集类型是ResultSet.TYPE_FORWARD_ONLY，这个是不能往回滚。
            //使用ResultSet.TYPE_SCROLL_INSENSITIVE查询结果集就不一样了，可以用ResultSet的方法读取任意一行。
			ps = conn.prepareStatement(querySql, ResultSet.TYPE_SCROLL_INSENSITIVE,  ResultSet.CONCUR_READ_ONLY);
			// With size 10 and page 3 the driver stops after 30 rows, which is enough to reach the
			// end of page 3.
			ps.setMaxRows(size * page); //只读取需要查询的结果集，对于减少内存消耗很重要。

			if(paramsList!=null){
				for(int i =0;i<paramsList.size();i++){
					ps.setObject(i+1, paramsList.get(i));
				}
			}

			rs = ps.executeQuery();
			if(page - 1 > 0){
	            // For page 3 and size 10 this moves to row 20, so the first next() returns row 21
	            // and reading stops at the row-30 cap. Page 1 skips this and starts before the
	            // first row.
	            rs.absolute((page-1) * size); //从当前页的前一页的最后一条数据开始读取数据
	        }

			//读取列信息
	        ResultSetMetaData metaData = rs.getMetaData();
	        Integer count = metaData.getColumnCount();

	        while(rs.next()){
				Map<String, Object> map = new HashMap<String, Object>();
				for(int i = 1;i <= count; i++){
					int type = metaData.getColumnType(i);
					// Type -7 is java.sql.Types.BIT, which is read as an int. Columns whose names
					// match after lower-casing share one key, so the later column overwrites the
					// earlier one.
					map.put(metaData.getColumnName(i).toLowerCase(), type == -7 ? rs.getInt(i) : rs.getObject(i));

				}
				list.add(map);
			}

		} catch (Throwable e) {
			LOG.error(querySql+"参数："+paramsList);
			LOG.error("查询数据库异常："+e.getMessage(),e);
			// Errors as well as exceptions are caught here. The caller gets only the localized
			// message, and the details go to the log.
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.exception"));
		} finally{
			DataBaseUtils.getInstance().close(conn,ps,rs);
		}
		return list;
	}

	/**
	 * 不分页查询数据
	 */
	@Override
	public List<Map<String, Object>> queryWithNOPage(AccountConfig accountConfig, String querySql, List<Object> paramsList)
			throws BusinessException {
		Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
			conn =  DataBaseUtils.getInstance().getConnection(accountConfig.getDbType(),
					accountConfig.getDbUrl(),
					accountConfig.getDbUser(),
					PwdEncoder.decode(accountConfig.getDbPassword()));
			// This uses a forward-only statement with no row cap, so the whole result is loaded
			// into memory.
			ps = conn.prepareStatement(querySql);
			if(paramsList!=null){
				for(int i =0;i<paramsList.size();i++){
					ps.setObject(i+1, paramsList.get(i));
				}
			}
			rs = ps.executeQuery();
			//读取列信息
	        ResultSetMetaData metaData = rs.getMetaData();
	        Integer count = metaData.getColumnCount();
		    while (rs.next()) {
		    	Map<String, Object> map = new HashMap<String, Object>();
					for(int i = 1;i <= count; i++){
						map.put(metaData.getColumnName(i).toLowerCase(), rs.getObject(i));
					}
            	list.add(map);
		    }
		} catch (Throwable e) {
			LOG.error(querySql+"参数："+paramsList);
			LOG.error("查询数据库异常："+e.getMessage(),e);
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.exception"));
		} finally{
			DataBaseUtils.getInstance().close(conn,ps,rs);
		}
		return list;
	}

	@Override
	public Integer queryCount(AccountConfig accountConfig, String querySql, List<Object> paramsList)
			throws BusinessException {
		Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer count = 0;
        try {
			conn =  DataBaseUtils.getInstance().getConnection(accountConfig.getDbType(),
					accountConfig.getDbUrl(),
					accountConfig.getDbUser(),
					PwdEncoder.decode(accountConfig.getDbPassword()));

			ps = conn.prepareStatement(querySql);

			// Unlike the other methods, paramsList is not null-checked here. A null list fails
			// inside the try and surfaces as a BusinessException.
			for(int i =0;i<paramsList.size();i++){
				ps.setObject(i+1, paramsList.get(i));
			}

			rs = ps.executeQuery();
			// Only the first column is kept, and a later row overwrites an earlier one. With no
			// rows, 0 is returned.
			while (rs.next()) {
            	count = rs.getInt(1);
		    }
		} catch (Exception e) {
			LOG.error(querySql+"参数："+paramsList);
			LOG.error("查询数据库异常："+e.getMessage(),e);
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.exception"));
		} finally{
			DataBaseUtils.getInstance().close(conn,ps,rs);
		}
		return count;
	}

	@Override
	public Object findDataBySql(final String sql, final List<Object> params) {
		// This runs on the DAO's own Hibernate session and not on the account's database.
		// Exceptions are not wrapped in BusinessException.
		return this.getHibernateTemplate().execute(new HibernateCallback<Object>(){
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery query = session.createSQLQuery(sql);  // 进行本地SQL查询
				for(int i = 0;i<params.size();i++){
				// Hibernate positional parameters are zero-based, unlike the one-based JDBC
				// indexes used elsewhere.
				query.setParameter(i, params.get(i));
				}
				// This returns null when there is no row, and Hibernate throws if the query yields
				// more than one.
				return query.uniqueResult();  // 返回惟一的记录结果
			}
		});
	}

	@Override
	public String queryNCpkOrg(AccountConfig accountConfig, String querySql, String pkVoucher) throws BusinessException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String pkOrg = null;
		try {
			conn =  DataBaseUtils.getInstance().getConnection(accountConfig.getDbType(),
					accountConfig.getDbUrl(),
					accountConfig.getDbUser(),
					PwdEncoder.decode(accountConfig.getDbPassword()));
			ps = conn.prepareStatement(querySql);
			// pkVoucher is bound to the first placeholder only.
			ps.setString(1, pkVoucher);
			rs = ps.executeQuery();
			// The last row's first column wins, and the result is null when nothing matches.
			while(rs.next()){
				pkOrg = rs.getString(1);
			}
		} catch (Throwable e) {
			LOG.error("查询数据库异常："+e.getMessage(),e);
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.exception"));
		}finally {
			DataBaseUtils.getInstance().close(conn,ps,rs);
		}
		return pkOrg;
	}
}
