/*
 * Reads person data from an external ERP database described by an AccountConfig, and reads
 * MemberMapper rows by id through DBAgent. Both ERP queries open their own JDBC connection with
 * the stored password decoded by PwdEncoder and bind the caller's parameters by position. In
 * finally they close the connection, statement and result set through DataBaseUtils. The paged
 * query expects the caller's SQL to return the erpperson, erpunit and erpdept columns under those
 * labels, while the count query reads only the first column.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.MemberMapper;
import com.rentedex.apps.voucher.util.DataBaseUtils;
import com.rentedex.apps.voucher.vo.ErpPersonVO;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @Description 人员配置Dao层实现类
 */


public class MemberMapperDaoImpl extends BaseHibernateDao<MemberMapper> implements MemberMapperDao {

	private static Log log = LogFactory.getLog(MemberMapperDaoImpl.class);

	/**
	 * 通过id获取人员信息
	 */
	@Override
	public MemberMapper getMemberMapperById(Long id) {
		return (MemberMapper) DBAgent.get(MemberMapper.class, id);
	}

	/**
	 * 分页查询财务人员
	 *
	 * @param accountConfig 连接信息
	 * @param sql           查询语句
	 * @param paramsList    参数
	 * @param fi            分页信息
	 * @throws BusinessException
	 */
	@Override
	public List<ErpPersonVO> query(AccountConfig accountConfig, String sql, List<Object> paramsList, FlipInfo fi) throws BusinessException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Integer size = fi.getSize();
		Integer page = fi.getPage();
		List<ErpPersonVO> list = new ArrayList<ErpPersonVO>();
		try {
			conn = DataBaseUtils.getInstance().getConnection(
					accountConfig.getDbType(),
					accountConfig.getDbUrl(),
					accountConfig.getDbUser(),
					PwdEncoder.decode(accountConfig.getDbPassword())
			);
			// A scroll-insensitive cursor is needed because absolute() below jumps forward within
			// the result set.
			ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			//设置最大记录数
			ps.setMaxRows(size * page);
			for (int i = 0; i < paramsList.size(); i++) {
				ps.setObject(i + 1, paramsList.get(i));
			}
			rs = ps.executeQuery();
			// For page 3 and size 10 the cursor moves onto row 20, so next() starts at row 21 and
			// stops after row 30 because of the row cap. Page 1 skips this step and starts at row
			// 1.
			if (page - 1 > 0) {
				rs.absolute((page - 1) * size);
			}
			while (rs.next()) {
				ErpPersonVO vo = new ErpPersonVO();
				vo.setId(rs.getString("erppersonid"));
				vo.setErpPersonCode(rs.getString("erppersoncode"));
				vo.setErpPersonName(rs.getString("erppersonname"));
				vo.setErpUnitName(rs.getString("erpunitname"));
				vo.setErpUnitCode(rs.getString("erpunitcode"));
				vo.setErpDeptName(rs.getString("erpdeptname"));
				vo.setErpDeptCode(rs.getString("erpdeptcode"));
				list.add(vo);
			}
			return list;

		} catch (Exception e) {
			// Any failure, including a connection or driver error, is logged and rethrown as a
			// BusinessException without the cause attached.
			log.error("分页查询财务人员异常：" + e.getMessage(), e);
			throw new BusinessException("分页查询财务人员异常");
		} finally {
			DataBaseUtils.getInstance().close(conn, ps, rs);
		}
	}

	/**
	 * 查询NC中人员的个数
	 */
	@Override
	public Integer queryCount(AccountConfig accountConfig, String sql, List<Object> paramsList) throws BusinessException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Integer count = 0;
		try {
			conn = DataBaseUtils.getInstance().getConnection(
					accountConfig.getDbType(),
					accountConfig.getDbUrl(),
					accountConfig.getDbUser(),
					PwdEncoder.decode(accountConfig.getDbPassword())
			);
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < paramsList.size(); i++) {
				ps.setObject(i + 1, paramsList.get(i));
			}
			rs = ps.executeQuery();
			// Keeps the first column of the last row read; with no rows the count stays 0.
			while (rs.next()) {
				count = rs.getInt(1);
			}
			return count;
		} catch (Exception e) {
			log.error("查询NC人员数量时异常：" + e.getMessage(), e);
			throw new BusinessException("分页查询财务人员异常");
		} finally {
			DataBaseUtils.getInstance().close(conn, ps, rs);
		}
	}
}
