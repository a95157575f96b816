/*
 * Declares the reads that pull organisation data out of U8: accounts, job duties, departments,
 * jobs, persons, users and second posts. Methods that take a U8DataSource query that source's
 * catalog, while the others get only corporation, person, login or timestamp keys. Every method
 * except findAllCorp and findU8Corp declares BusinessException.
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
import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 关于U8的所有方法
 */
public interface U8OrgDao {
	public List<String> findAllStopJob() throws BusinessException;// 查询已经离职的人员

	/**
	 * job_rank 职务表，上次更新的时间戳
	 *
	 * @param lastts
	 */
	public List<U8OMDuty> findGroupJobDuty(U8DataSource u8DataSource, String lastts) throws BusinessException;// 职务表，集团数据

	/**
	 * job_rank 职务表，上次更新的时间戳
	 */
	public List<U8OMDuty> findCorpJobDuty(U8DataSource u8DataSource, String pk_corp, String lastts)
			throws BusinessException;// 职务表

	public List<U8OrgDeptdoc> findDeptDocByCorp(U8DataSource u8DataSource) throws BusinessException; // 查询部门数据

	public List<U8OrgOmJob> findJobByCorp(U8DataSource u8DataSource) throws BusinessException;// om_job,多部门设置为多个岗位

	public List<U8OrgPerson> findPersonHRByCorp(U8DataSource u8DataSource) throws BusinessException; // 查询hi_person人员数据

	public String[][] findAllOldPersonByNewPKCorp(String pk_corp) throws BusinessException;// 人员,且关系在NCHiPsndocDept中有记录

	public List<String> findAllDepartmentManagerPostPersonIds(String pk_corp) throws BusinessException;// 人员，注意如果有两个主岗一个在岗一个兼岗，这样的人不能同步到NC

	public List<U8OrgDeptdoc> findAllDeptByPKCorp(U8DataSource u8DataSource, String pk_corp) throws BusinessException; // 部门表

	/**
	 * The second argument is written into the SQL as a column expression and the third is bound as
	 * its value, whatever the parameter names say.
	 */
	public List<U8OrgPerson> findPersonHR(U8DataSource u8DataSource,String cond,String pk_deptdoc)throws BusinessException;// 人员,按指定字段过滤

	public List<U8HiPsndocDeptchg> findAllPersonSecondPosts(String pk_corp) throws BusinessException;// 人员兼职,按单位过滤

	public List<U8Defdoc> findAllDutyRank(String lastts) throws BusinessException;// 职务级别表

	public List<U8Defdoc> findAllJobRank(String lastts) throws BusinessException;// 职级表

	public List<U8OrgUserDetail> findUserByPerson(String pk_psndoc) throws BusinessException;//获取账户，但是这里无法获取密码，以及用户类别

	public List<U8HiPsndocDeptchg> findAllPersonSecondPosts(List<String> pk_psndocs) throws BusinessException;// 人员兼职, 按人员pk列表过滤

	public List<U8OrgUserDetail> findUserByLogin(String login) throws BusinessException;

	public U8OrgPerson getPersonHRByCode(String code) throws BusinessException;

	public U8OrgCorp findCorpPK(String pk_corp) throws BusinessException;


	public List<Object[]> findAllPersonByNCHiPsndocDeptchgAndDeptrespon(String pk_corp) throws BusinessException;

	/**
	 * In the implementation this yields null when no department has the code, and the last match
	 * when several do.
	 */
	public U8OrgDeptdoc findDeptDocByCode(U8DataSource u8DataSource,String deptcode) throws BusinessException;

	/**
	 * The account is looked up by its ID in a fixed system catalog. Errors are logged and give an
	 * empty or partial list, not an exception.
	 */
	public List<U8OrgCorp> findAllCorp(U8DataSource u8DataSource,String account) ;

	List<U8OrgCorp> findU8Corp(U8DataSource u8DataSource,String account);
}
