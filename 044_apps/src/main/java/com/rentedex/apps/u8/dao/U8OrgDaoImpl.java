/*
 * Implements the U8 organisation reads over JDBC, opening a connection per call through
 * DataSourceUtil and closing it, the statement and the result set in finally. The account, job
 * duty, department, job and person queries pass each row to the matching entity's ResultSet
 * constructor. Most other methods return an empty list or null without any query. The query
 * methods log exceptions at info level and return what they have collected so far, so callers get
 * an empty or partial result, not a BusinessException.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.pou8.U8Defdoc;
import com.rentedex.apps.u8.pou8.U8HiPsndocDeptchg;
import com.rentedex.apps.u8.pou8.U8OMDuty;
import com.rentedex.apps.u8.pou8.U8OrgCorp;
import com.rentedex.apps.u8.pou8.U8OrgDeptdoc;
import com.rentedex.apps.u8.pou8.U8OrgOmJob;
import com.rentedex.apps.u8.pou8.U8OrgPerson;
import com.rentedex.apps.u8.pou8.U8OrgUserDetail;
import com.rentedex.apps.u8.util.DataSourceUtil;
import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8OrgDaoImpl implements U8OrgDao{
	/**
	 * All methods share it; every caught exception is logged through it at info level.
	 */
	private static  Log log = LogFactory.getLog(U8OrgDaoImpl.class);

	/**
	 * 按账套号查询U8账套
	 */
	@Override
	public  List<U8OrgCorp> findAllCorp(U8DataSource u8DataSource,String caaId){
		List<U8OrgCorp> corpList = new ArrayList<U8OrgCorp>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			ps = conn.prepareStatement("SELECT * FROM UFSystem.dbo.ua_account where cAcc_Id=?");///////  UFSystem 这个不要写死
			ps.setString(1, caaId);
			rs = ps.executeQuery();
			while(rs.next()){
				U8OrgCorp u8OrgCorp = new U8OrgCorp(rs);
				corpList.add(u8OrgCorp);
			}
			// A return inside try still runs finally, so resources are closed before the list
			// reaches the caller.
			return corpList;
		} catch (Exception e){
			log.info("",e);
			// A failure partway through the loop returns the accounts read so far, which may be
			// none.
			return corpList;
		} finally {
			DataSourceUtil.close(conn, ps, rs);
		}
	}


	/**
	 * 获取集团级别的HR_HM_JobRank,方法与findCorpJobDuty一样，pk_corp取"0001"
	 *
	 * @param lastts
	 */
	@Override
	public  List<U8OMDuty> findGroupJobDuty(U8DataSource u8DataSource,String lastts) {
		return findCorpJobDuty(u8DataSource,"0001",lastts);
	}

	/*
	 * 查询HR_HM_JobRank职务表
	 *
	 * @param lastts
	 */
	@Override
	public  List<U8OMDuty> findCorpJobDuty(U8DataSource u8DataSource,String pkcorp, String lastts) {
		List<U8OMDuty> dutyList = new ArrayList<U8OMDuty>();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			stmt = conn.createStatement();
			// The query reads every HR_HM_JobRank row of the catalog. Neither pkcorp nor lastts
			// filters it, so group-level and corporation-level calls return the same rows.
			rs = stmt.executeQuery("SELECT * FROM "+u8DataSource.getInitialCatalog()+".dbo.HR_HM_JobRank");
			while (rs.next()) {
				U8OMDuty duty = new U8OMDuty(rs);
				dutyList.add(duty);
			}
		} catch (Exception e) {
			log.info("",e);
			return dutyList;
		} finally {
			DataSourceUtil.close(conn, stmt, rs);
		}
		return dutyList;
	}

	@Override
	public  List<String> findAllStopJob() throws BusinessException {
		// Returns a new empty list without querying.
		return new ArrayList<String>();
	}

	/*
	 *通过部门编号条件查询 相应的单个部门
	 */
	@Override
	public  U8OrgDeptdoc findDeptDocByCode(U8DataSource u8DataSource,String deptcode)
			throws BusinessException {
		// Stays null when no department has the code; with several matches the loop keeps the last
		// row.
		U8OrgDeptdoc u8OrgDeptdoc =null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			String sql="SELECT * FROM "+u8DataSource.getInitialCatalog()+".dbo.Department where cDepCode=?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, deptcode);
			rs = stmt.executeQuery();
			while (rs.next()) {
				u8OrgDeptdoc = new U8OrgDeptdoc(rs);
			}
		} catch (Exception e) {
			log.info("",e);
			return u8OrgDeptdoc;
		} finally {
			DataSourceUtil.close(conn, stmt, rs);
		}
		return u8OrgDeptdoc;
	}

	@Override
	public  List<U8OrgDeptdoc> findDeptDocByCorp(U8DataSource u8DataSource) throws BusinessException {
		List<U8OrgDeptdoc> deptdoc = new ArrayList<U8OrgDeptdoc>();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			stmt = conn.createStatement();
			String u8DBString = u8DataSource.getInitialCatalog();
			// The text after the first underscore in the catalog name is taken as the account ID,
			// so a catalog named DB_001_A gives 001. A name without an underscore throws
			// ArrayIndexOutOfBoundsException, which the catch below logs, and the method returns
			// an empty list.
			String caccId = u8DBString.split("_")[1];
			/*
			 * 父部门编码：
			 * 当前部门编码减去 CODINGRULE 中指定的当前等级对应位数的长度。
			 * 即：LEFT(当前部门编码，LEN(当前部门编码) - 等级对应的CODINGRULE位数)
			 */
			StringBuilder sql = new StringBuilder();
			// ROW_NUMBER numbers departments by begin date into SORT, while the rows themselves
			// are ordered by iDepOrder.
			sql.append("select ROW_NUMBER() OVER (ORDER BY DDEPBEGINDATE ASC) SORT, d.*,c.cUnitName unitname,c.cAcc_Id pk_corp,");
			// The character of CODINGRULE at position iDepGrade is the length cut off the end of
			// the code. With CODINGRULE '22', the grade 2 code '0105' loses 2 characters and gives
			// '01'. The grade 1 code '01' gives left('01', 0), an empty parent code.
			sql.append("left(d.cDepCode,len(d.cDepCode)-SUBSTRING(CODINGRULE, d.iDepGrade, 1)) pid ");
			// The three sources are linked only through the WHERE filters, so each department row
			// appears once for every account row and GradeDef row that pass them.
			sql.append("from ").append(u8DBString + ".DBO.DEPARTMENT d,UFSystem.dbo.ua_account c ,"+u8DBString+".DBO.GradeDef ");
			sql.append("where c.cacc_id=").append(caccId).append("  and KEYWORD='department' order by d.iDepOrder");
			rs = stmt.executeQuery(sql.toString());
			while (rs.next()) {
				String fathedept = rs.getString("pid");// pk_fathedept
				log.info("根据部门编码规则取父部门的编码："+fathedept);
				U8OrgDeptdoc u8OrgDeptdoc = new U8OrgDeptdoc(rs);
				// The parent code computed in SQL is set after construction, so it is the
				// pk_fathedept that callers see.
				u8OrgDeptdoc.setPk_fathedept(fathedept);
				deptdoc.add(u8OrgDeptdoc);
			}
		} catch (Exception e) {
			log.info("查询U8部门异常",e);
			// Failures return the departments read so far instead of throwing, although the
			// signature declares BusinessException.
			return deptdoc;
		} finally {
			DataSourceUtil.close(conn, stmt, rs);
		}

		return deptdoc;
	}

	@SuppressWarnings("unused")
	private  List<U8OrgDeptdoc> findAllDeptDoc(String lastts) {
		List<U8OrgDeptdoc> deptdoc = new ArrayList<U8OrgDeptdoc>();
		return deptdoc;
	}

	@Override
	public  List<U8OrgOmJob> findJobByCorp(U8DataSource u8DataSource) {
		List<U8OrgOmJob> jobList = new ArrayList<U8OrgOmJob>();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String source = u8DataSource.getInitialCatalog()+".dbo.";
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			stmt = conn.createStatement();
			// Each job also gets cDepGUID from the Department row with the same cDepCode, and its
			// rjobseries is replaced by the HR_CT050 description with a matching ccodeID. A scalar
			// subquery with no match yields NULL for that column.
			rs = stmt.executeQuery("SELECT pk_hr_om_job,cjobcode,vjobname,rjobrank, (select d.cDepGUID from "+source+"Department d where d.cDepCode = j.cDepCode) cDepGUID,cDepCode,(SELECT vdescription from "+source+"HR_CT050 h WHERE h.ccodeID = j.rjobseries) rjobseries FROM "+source+"hr_om_job j;");
			while (rs.next()) {
				U8OrgOmJob u8OrgOmJob = new U8OrgOmJob(rs);
				jobList.add(u8OrgOmJob);
			}
		} catch (Exception e) {
			log.info("",e);
			return jobList;
		} finally {
			DataSourceUtil.close(conn, stmt, rs);
		}
		return jobList;
	}

	@Override
	public  List<U8OrgPerson> findPersonHRByCorp(U8DataSource u8DataSource) {
		List<U8OrgPerson> personList = new ArrayList<U8OrgPerson>();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			stmt = conn.createStatement();
			// The LEFT JOIN keeps persons who have no UserHrPersonContro row, with NULL in the
			// joined columns. Only rows with REMPLOYSTATE 10 are read.
			rs = stmt.executeQuery("SELECT * FROM "+u8DataSource.getInitialCatalog()+".DBO.HR_HI_PERSON p LEFT JOIN "+u8DataSource.getInitialCatalog()+".DBO.UserHrPersonContro u on u.cPsn_Num=p.cPsn_Num where  p.REMPLOYSTATE = 10");
			while (rs.next()) {
				U8OrgPerson person = new U8OrgPerson(rs);
				personList.add(person);
			}
		} catch (Exception e) {
			log.info("",e);
			return personList;
		} finally {
			DataSourceUtil.close(conn, stmt, rs);
		}
		return personList;
	}

	@Override
	public String[][] findAllOldPersonByNewPKCorp(String pk_corp) throws BusinessException{
		// Returns null, not an empty array.
		return null;

	}

	@Override
	public  List<String> findAllDepartmentManagerPostPersonIds(String pk_corp) throws BusinessException {
		List<String> users=new ArrayList<String>();
		return users;
	}

	@Override
	public  List<U8OrgDeptdoc> findAllDeptByPKCorp(U8DataSource u8DataSource,String pk_corp) {
		try {
			// pk_corp is not used; the account comes from the catalog name inside
			// findDeptDocByCorp. That method catches its own errors, so this returns its list,
			// which is empty after a failure.
			return findDeptDocByCorp(u8DataSource);
		} catch (BusinessException e) {
			log.info(e.getMessage(),e);
			return null;
		}
	}

	@Override
	public  List<U8OrgPerson> findPersonHR(U8DataSource u8DataSource,String personCodeName,String value){
		List<U8OrgPerson> personList = new ArrayList<U8OrgPerson>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			// personCodeName goes into the SQL text as a column expression, so it has to name a
			// column of p or u, such as p.cPsn_Num. Only value is bound as a parameter.
			String sql = "SELECT * FROM "+u8DataSource.getInitialCatalog()+".DBO.HR_HI_PERSON p LEFT JOIN "+u8DataSource.getInitialCatalog()+".DBO. UserHrPersonContro u on u.cPsn_Num=p.cPsn_Num WHERE  p.REMPLOYSTATE = 10 AND "+personCodeName+" =?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, value);
			rs = stmt.executeQuery();
			while (rs.next()) {
				U8OrgPerson person = new U8OrgPerson(rs);
				personList.add(person);
			}
		} catch (Exception e) {
			log.info("",e);
			return personList;
		} finally {
			DataSourceUtil.close(conn, stmt, rs);
		}
		return personList;
	}

	@Override
	public  List<U8HiPsndocDeptchg> findAllPersonSecondPosts(String pk_corp){
		List<U8HiPsndocDeptchg> list = new ArrayList<U8HiPsndocDeptchg>();

		return list;
	}

	@Override
	public  List<U8Defdoc> findAllDutyRank(String lastts){
		// findAllNCDefdoc returns a new empty list for every code, so both rank lookups give empty
		// lists.
		return findAllNCDefdoc("HR234",lastts);
	}
	private  List<U8Defdoc> findAllNCDefdoc(String doclistcode,String lastts){
		List<U8Defdoc> list = new ArrayList<U8Defdoc>();
		return list;
	}
	@Override
	public  List<U8Defdoc> findAllJobRank(String lastts){
		return findAllNCDefdoc("HR113",lastts);
	}

	@Override
	public List<U8OrgUserDetail> findUserByPerson(
			String pk_psndoc) throws BusinessException {
		List<U8OrgUserDetail> list = new ArrayList<U8OrgUserDetail>();
		return list;
	}
	@Override
	public  List<U8HiPsndocDeptchg> findAllPersonSecondPosts(List<String> pk_psndocs){
		return new ArrayList<U8HiPsndocDeptchg>();
	}

	@Override
	public List<U8OrgUserDetail> findUserByLogin(String login)
			throws BusinessException {
		return new ArrayList<U8OrgUserDetail>();
	}

	@Override
	public U8OrgPerson getPersonHRByCode(String psncode)
			throws BusinessException {
		// Returns null for every code without querying.
		U8OrgPerson person = null;
		return person;
	}

	@Override
	public U8OrgCorp findCorpPK(String pk_acc)
			throws BusinessException {
		U8OrgCorp u8OrgCorp = null;
		return u8OrgCorp;
	}


	@Override
	public List<Object[]> findAllPersonByNCHiPsndocDeptchgAndDeptrespon(
			String pk_corp) throws BusinessException {
		List<Object[]> list = new ArrayList<Object[]>();
		return list;
	}


	@Override
	public List<U8OrgCorp> findU8Corp(U8DataSource u8DataSource, String caaId) {
		List<U8OrgCorp> corpList = new ArrayList<U8OrgCorp>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = DataSourceUtil.getConnection(u8DataSource);
			// 查询数据库的ua_account表
			ps = conn.prepareStatement("SELECT * FROM UFSystem.dbo.ua_account where cAcc_Id=?");///////  UFSystem 这个不要写死
			// 账套号
			ps.setString(1, caaId);
			rs = ps.executeQuery();
			while(rs.next()){
				U8OrgCorp u8OrgCorp = new U8OrgCorp(rs);
				corpList.add(u8OrgCorp);
			}
			// Same query, binding and error handling as findAllCorp; only the log message differs.
			return corpList;
		} catch (Exception e){
			log.info("查询u8公司异常",e);
			return corpList;
		} finally {
			DataSourceUtil.close(conn, ps, rs);
		}
	}

}
