/*
 * Loads organization data from an external source into database tables: groups, units,
 * departments, posts, jobs, base person records, persons and part-time posts. The methods taking
 * only a list empty a "_jk" table and refill it. Groups and units are inserted straight into that
 * table. The other kinds are first staged in a matching "_jk_temp" table, then moved over by
 * operationalData. The overloads taking a CipSynScheme write to the tables without the "_jk"
 * suffix over a connection that getConnection picks for the scheme. For groups and units they
 * insert new ids and update existing ones; for the other kinds they delete a caller-supplied id
 * list and then insert. The JdbcAgent-based helpers (executeSql, executeBatch) serve the first
 * family and the plain-JDBC helpers (executeBatchByJdbc, queryIdsByJdbc) serve the second. Every
 * public method returns a message string, which is non-empty only when group or unit records
 * without an id were found.
 */
package com.rentedex.apps.cip.api.organization.impl;

import com.rentedex.apps.cip.api.organization.CipThirdpartyOrganizationFactory;
import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.enums.SynModeEnum;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.organization.util.DataBaseUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.TextEncoder;
import com.twelvemonkeys.lang.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.logging.log4j.util.Strings;

/**
 * Keeps no state beyond the logger. Each helper call opens and closes its own JDBCAgent or
 * Connection, so the separate deletes, inserts and updates made by one public method are not
 * committed as a single unit.
 */
public class CipThirdpartyOrganizationFactoryImpl implements CipThirdpartyOrganizationFactory{
	
	private static final Log log = LogFactory.getLog(CipThirdpartyOrganizationFactoryImpl.class);

	/**
	 * The delete runs before the empty check, so a null or empty list leaves mid_org_group_jk
	 * empty and returns "". A record with an empty id is not written; instead a localized error
	 * built from its name and code, followed by ";", is appended to the returned message. Example:
	 * ids "A", "", "A" give one error entry and a single row for A, holding the values of the
	 * third record.
	 */
	@Override
	public String saveOrUpdateThirdGroups(List<ERPOrgUnit> voList) throws BusinessException {
		//删除中间表数据
		this.executeSql("delete from mid_org_group_jk", null, false);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		// In this method the quoted id string is only checked for length, as a sign that at least
		// one record had an id; it is not used in any SQL.
		String groupIds = "";
		// Keyed by id, so a repeated id replaces the earlier record and each id is inserted only
		// once in this batch.
		Map<String,ERPOrgUnit> saveGroupMap = new HashMap<String, ERPOrgUnit>();
		for (int i = 0; i < voList.size(); i++) {
			if(StringUtil.isEmpty(voList.get(i).getId())) {
				message = message + ResourceUtil.getString("cip.organization.interface.primaryError",voList.get(i).getName(),voList.get(i).getCode()) +";";
			} else {
				groupIds = groupIds + ",'" + voList.get(i).getId()+"'";
				saveGroupMap.put(voList.get(i).getId(), voList.get(i));
			}
		}
		// Reached when every record lacked an id; the table has already been emptied, so only the
		// error text is returned.
		if(groupIds.length()==0) {
			return message;
		}
		List<List<Object>> insertSqlParamList = new ArrayList<List<Object>>();
		String insertSql= "insert into  mid_org_group_jk (ID,NAME,CODE,SHORT_NAME,PARENTID,IS_ENABLE,IS_DELETED,UPDATE_TIME) values(?,?,?,?,?,?,?,?)";
		for (Map.Entry<String, ERPOrgUnit> entry : saveGroupMap.entrySet()) {
			ERPOrgUnit group = entry.getValue();
			List<Object> parms = new ArrayList<Object>();
			parms.add(group.getId());
			parms.add(group.getName());
			parms.add(group.getCode());
			parms.add(group.getShortName());
			parms.add(group.getParentId());
			parms.add(group.getIsEnabled());
			parms.add(group.getIsDeleted());
			// A missing update time is replaced by the current time, so every row has a non-null
			// UPDATE_TIME.
			parms.add(group.getUpdateTime()!=null?group.getUpdateTime():new Date());
			insertSqlParamList.add(parms);
		}
		//批量执行
		if(insertSqlParamList.size()>0) {
			executeBatch(insertSqlParamList,insertSql);
		}
		return message;
	}

	/**
	 * Same flow as the group method but against mid_org_unit_jk, with the extra GROUPID column.
	 * Null or empty input still empties the table, and records without an id are reported in the
	 * returned message rather than written.
	 */
	@Override
	public String saveOrUpdateThirdUnits(List<ERPOrgUnit> voList) throws BusinessException {
		//删除中间表数据
		this.executeSql("delete from mid_org_unit_jk", null, false);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		String unitIds = "";
		// Despite its name, this map holds units keyed by id; a repeated id keeps only the last
		// unit.
		Map<String,ERPOrgUnit> saveGroupMap = new HashMap<String, ERPOrgUnit>();
		for (int i = 0; i < voList.size(); i++) {
			if(StringUtil.isEmpty(voList.get(i).getId())) {
				message = message + ResourceUtil.getString("cip.organization.interface.primaryError",voList.get(i).getName(),voList.get(i).getCode()) +";";
			} else {
				unitIds = unitIds + ",'" + voList.get(i).getId()+"'";
				saveGroupMap.put(voList.get(i).getId(), voList.get(i));		
			}
		}
		if(unitIds.length()==0) {
			return message;
		}
		List<List<Object>> insertSqlParamList = new ArrayList<List<Object>>();
		String insertSql= " insert into  mid_org_unit_jk (ID,NAME,CODE,SHORT_NAME,GROUPID,PARENTID,IS_ENABLE,IS_DELETED,UPDATE_TIME) values(?,?,?,?,?,?,?,?,?)";
		for (Map.Entry<String, ERPOrgUnit> entry : saveGroupMap.entrySet()) {
			ERPOrgUnit unit = entry.getValue();
			List<Object> parms = new ArrayList<Object>();
			parms.add(unit.getId());
			parms.add(unit.getName());
			parms.add(unit.getCode());
			parms.add(unit.getShortName());
			parms.add(unit.getGroupId());
			parms.add(unit.getParentId());
			parms.add(unit.getIsEnabled());
			parms.add(unit.getIsDeleted());
			parms.add(unit.getUpdateTime()!=null?unit.getUpdateTime():new Date());
			insertSqlParamList.add(parms);
		}
		//批量执行
		if(insertSqlParamList.size()>0) {
			executeBatch(insertSqlParamList,insertSql);
		}
		return message;
	}

	/**
	 * Empties mid_org_department_jk and then fills it through mid_org_department_jk_temp. Unlike
	 * groups and units, records with a blank id (whitespace counts as blank) or an id already seen
	 * are dropped without any entry in the message, so this method always returns "". If the move
	 * from the temp table fails, a BusinessException is thrown after the mid table has already
	 * been emptied.
	 */
	@Override
	public String saveOrUpdateThirdDepartments(List<ERPOrgDept> voList) throws BusinessException {
		//删除中间表数据
		this.executeSql("delete from mid_org_department_jk", null, false);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		//清空临时表数据
		this.deleteTempData("mid_org_department_jk_temp");
		
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		StringBuilder insertTempSql = new StringBuilder();
		insertTempSql.append("insert into  mid_org_department_jk_temp ");
		insertTempSql.append(" (ID,NAME,CODE,UNITID,GROUPID,PARENTID "
				+ ",DEPARTMANAGERS,IS_ENABLE,IS_DELETED,UPDATE_TIME) ");
		insertTempSql.append(" values (?,?,?,?,?,?,?,?,?,?)");
		
		// Used as a set of ids already seen, so the first record with an id wins. Example: ids
		// "D1", " ", "D1", "D2" stage rows D1 (from the first record) and D2.
		Map<String,String> map = new HashMap<String, String>();
 		for(ERPOrgDept dept : voList) {
 			//ID主键必须有值且不重复,否则舍去
 			if(Strings.isBlank(dept.getId()) || map.containsKey(dept.getId())) {
 				continue;
 			} else {
 				map.put(dept.getId(), dept.getId());
 			}
 			List<Object> parms = new ArrayList<Object>();
 			parms.add(dept.getId());
 			parms.add(dept.getName());		
 			parms.add(dept.getCode());
 			parms.add(dept.getUnitId());
 			parms.add(dept.getGroupId());
 			parms.add(dept.getParentId());
 			parms.add(dept.getDepartmanagers());
 			parms.add(dept.getIsEnabled());
 			parms.add(dept.getIsDeleted());
			parms.add(dept.getUpdateTime()!=null?dept.getUpdateTime():new Date());
 			sqlList.add(parms);
		}
		// All staged rows go into the temp table in one JDBCAgent batch; any error becomes a
		// BusinessException before the move is attempted.
		this.executeBatch(sqlList,insertTempSql.toString());
		// The move deletes mid rows whose ids appear in the temp table and then copies every temp
		// row with insert-select, so the column order of the temp table must match the mid table.
		if(!this.operationalData("mid_org_department_jk_temp", "mid_org_department_jk")) throw new BusinessException("移动临时表数据到中间表失败！");
		return message;
	}

	/**
	 * Same staging flow as departments, for posts: mid_org_post_jk is emptied, records with a
	 * blank or repeated id are skipped, the rest are staged in mid_org_post_jk_temp, and a failed
	 * move throws.
	 */
	@Override
	public String saveOrUpdateThirdPosts(List<ERPOrgPost> voList) throws BusinessException {	
		//删除中间表数据
		this.executeSql("delete from mid_org_post_jk", null, false);
				
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		//清空临时表数据
		this.deleteTempData("mid_org_post_jk_temp");
		
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		StringBuilder insertTempSql = new StringBuilder();
		insertTempSql.append("insert into  mid_org_post_jk_temp ");
		insertTempSql.append(" (ID,NAME,CODE,ENTITYID,DEPARTMENTID,IS_RESPONPOST"
				+ ",IS_ENABLE,IS_DELETED,UPDATE_TIME) ");
		insertTempSql.append(" values (?,?,?,?,?,?,?,?,? )");
		
		Map<String,String> map = new HashMap<String, String>();
 		for(ERPOrgPost post : voList) {
 			//ID主键必须有值且不重复,否则舍去
 			if(Strings.isBlank(post.getId()) || map.containsKey(post.getId())) {
 				continue;
 			} else {
 				map.put(post.getId(), post.getId());
 			}
 			
 			List<Object> parms = new ArrayList<Object>();
 			parms.add(post.getId());
 			parms.add(post.getName());
 			parms.add(post.getCode());
 			parms.add(post.getEntityId());
 			parms.add(post.getDeptId());
 			// IS_RESPONPOST sits between DEPARTMENTID and IS_ENABLE; parameters are bound by
 			// position, so this order must follow the column list above.
 			parms.add(post.getIsResponpost());
 			parms.add(post.getIsEnabled());
 			parms.add(post.getIsDeleted());
			parms.add(post.getUpdateTime()!=null?post.getUpdateTime():new Date());
 			sqlList.add(parms);
		}
 		
 		this.executeBatch(sqlList,insertTempSql.toString());
		if(!this.operationalData("mid_org_post_jk_temp", "mid_org_post_jk")) throw new BusinessException("移动临时表数据到中间表失败！");
		
		return message;
	}

	/**
	 * Same staging flow for jobs, using mid_org_job_jk and mid_org_job_jk_temp; the records here
	 * are ERPOrgLevel objects. The returned message is always "".
	 */
	@Override
	public String saveOrUpdateThirdJobs(List<ERPOrgLevel> voList) throws BusinessException {
		//删除中间表数据
		this.executeSql("delete from mid_org_job_jk", null, false);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		//清空临时表数据
		this.deleteTempData("mid_org_job_jk_temp");
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		StringBuilder insertTempSql = new StringBuilder();
		insertTempSql.append("insert into  mid_org_job_jk_temp ");
		insertTempSql.append(" (ID,NAME,CODE,SORT,UNITID,IS_ENABLE,IS_DELETED,UPDATE_TIME) ");
		insertTempSql.append(" values (?,?,?,?,?,?,?,?) ");
		
		Map<String,String> map = new HashMap<String, String>();
 		for(ERPOrgLevel job : voList) {
 			//ID主键必须有值且不重复,否则舍去
 			if(Strings.isBlank(job.getId()) || map.containsKey(job.getId())) {
 				continue;
 			} else {
 				map.put(job.getId(), job.getId());
 			}
 			
 			List<Object> parms = new ArrayList<Object>();
 			parms.add(job.getId());
 			parms.add(job.getName());
 			parms.add(job.getCode());
 			// SORT comes before UNITID in this temp insert, matching the column list on the SQL
 			// text above; the direct-connection job insert lists these two columns the other way
 			// round.
 			parms.add(job.getSort());
 			parms.add(job.getUnitId());
 			parms.add(job.getIsEnabled());
 			parms.add(job.getIsDeleted());
			parms.add(job.getUpdateTime()!=null?job.getUpdateTime():new Date());
 			sqlList.add(parms);
		}
 		
 		this.executeBatch(sqlList,insertTempSql.toString());
		if(!this.operationalData("mid_org_job_jk_temp", "mid_org_job_jk")) throw new BusinessException("移动临时表数据到中间表失败！");
		
		return message;
	}

	/**
	 * Same staging flow for base person records, using mid_org_person_base_jk and its temp table;
	 * the insert carries 37 columns per record.
	 */
	@Override
	public String saveOrUpdateThirdBasePersons(List<ERPOrgPersonBase> voList) throws BusinessException {
		//删除中间表数据
		this.executeSql("delete from mid_org_person_base_jk", null, false);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		//清空临时表数据
		this.deleteTempData("mid_org_person_base_jk_temp");
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		StringBuilder insertTempSql = new StringBuilder();
		insertTempSql.append("insert into  mid_org_person_base_jk_temp ");
		insertTempSql.append(" (ID,USED_NAME,AGE,GENDER,BIRTHDAY,NATION "
				+ ",BIRTHPLACE,ID_CARD,MARRIAGE,WORK_STARTING_DATE ");
		insertTempSql.append(" ,WORKING_TIME,SPECIALTY,HOBBY,RECORD_WAGE,"
				+ "EMAIL,TELPHONE,OFFICENUMBER,ADDRESS,POSTALCODE,WEBSITE  ");
		insertTempSql.append(" ,BLOG,QQ,MSN,WEIBO,WEIXIN,LOCATION,REPORTER,"
				+ "DEGREE,POSTADDRESS,POLITICS,yearsOFservice,EXT_ATTR_1,EXT_ATTR_2,EXT_ATTR_3,EXT_ATTR_4,EXT_ATTR_5,UPDATE_TIME ) ");
		// The placeholders are grouped 10 + 13 + 14 and the columns 10 + 10 + 17, so the groups do
		// not line up, but both total 37. That total also matches the 37 parameters added per
		// record below, so adding a column means changing all three places.
		insertTempSql.append(" values (?,?,?,?,?,?,?,?,?,?");
		insertTempSql.append(" ,?,?,?,?,?,?,?,?,?,?,?,?,?");
		insertTempSql.append(" ,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		
		Map<String,String> map = new HashMap<String, String>();
 		for(ERPOrgPersonBase basePerson : voList) {
 			//ID主键必须有值且不重复,否则舍去
 			if(Strings.isBlank(basePerson.getId()) || map.containsKey(basePerson.getId())) {
 				continue;
 			} else {
 				map.put(basePerson.getId(), basePerson.getId());
 			}
			List<Object> parms = new ArrayList<Object>();
 			parms.add(basePerson.getId());
 			parms.add(basePerson.getUserdName());
 			parms.add(basePerson.getAge());
 			parms.add(basePerson.getGender());
 			parms.add(basePerson.getBirthday());
 			parms.add(basePerson.getNation());
 			parms.add(basePerson.getBirthplace());
 			parms.add(basePerson.getId_card());
 			parms.add(basePerson.getMarriage());
 			parms.add(basePerson.getWork_starting_date());
 			parms.add(basePerson.getWork_time());
 			parms.add(basePerson.getSpecialty());
 			parms.add(basePerson.getHobby());
 			parms.add(basePerson.getRecord_wage());
 			parms.add(basePerson.getE_mail());
 			parms.add(basePerson.getTel_number());
 			parms.add(basePerson.getOffice_num());
 			parms.add(basePerson.getAddress());
 			parms.add(basePerson.getPost_code());
 			parms.add(basePerson.getWebsite());
 			parms.add(basePerson.getBlog());
 			parms.add(basePerson.getQQ());
 			parms.add(basePerson.getMsn());
 			parms.add(basePerson.getWeibo());
 			parms.add(basePerson.getWeixin());
 			parms.add(basePerson.getLocation());
 			parms.add(basePerson.getReporter());
 			parms.add(basePerson.getDegree());
 			parms.add(basePerson.getPost_address());
 			parms.add(basePerson.getPolitical_status());
 			parms.add(basePerson.getYearsOFservice());
 			parms.add(basePerson.getExt_attr_1());
 			parms.add(basePerson.getExt_attr_2());
 			parms.add(basePerson.getExt_attr_3());
 			parms.add(basePerson.getExt_attr_4());
 			parms.add(basePerson.getExt_attr_5());
			parms.add(basePerson.getUpdateTime()!=null?basePerson.getUpdateTime():new Date());
			sqlList.add(parms);
		}
 		
 		this.executeBatch(sqlList,insertTempSql.toString());
		if(!this.operationalData("mid_org_person_base_jk_temp", "mid_org_person_base_jk")) throw new BusinessException("移动临时表数据到中间表失败！");
		
		return message;
	}

	/**
	 * Same staging flow for persons, using mid_org_person_jk and its temp table. STATE and
	 * IS_FINISH are bound as Integer objects, and the level id is written into the JOBID column.
	 */
	@Override
	public String saveOrUpdateThirdPersons(List<ERPOrgPerson> voList) throws BusinessException {
		//删除中间表数据
		this.executeSql("delete from mid_org_person_jk", null, false);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		//清空临时表数据
		this.deleteTempData("mid_org_person_jk_temp");
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		StringBuilder insertTempSql = new StringBuilder();
		insertTempSql.append("insert into  mid_org_person_jk_temp ");
		insertTempSql.append(" (ID,PERSON_BASEID,STATE,NAME,CODE,LOGIN_NAME,DEPARTMENTID,UNITID,GROUPID,"
				+ "JOBID,POSTID "
				+ ",IS_FINISH,IS_ENABLE,IS_DELETED,UPDATE_TIME) ");
		insertTempSql.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		
		Map<String,String> map = new HashMap<String, String>();
 		for(ERPOrgPerson person : voList) {
 			//ID主键必须有值且不重复,否则舍去
 			if(Strings.isBlank(person.getId()) || map.containsKey(person.getId())) {
 				continue;
 			} else {
 				map.put(person.getId(), person.getId());
 			}
 			
 			List<Object> parms = new ArrayList<Object>();
 			parms.add(person.getId());
 			parms.add(person.getPersonBaseId());
 			// Integer.valueOf makes STATE bind as an Integer object in the parameter list.
 			parms.add(Integer.valueOf(person.getState()));
 			parms.add(person.getName());
 			parms.add(person.getCode());
 			parms.add(person.getLoginName());
 			parms.add(person.getDeptId());
 			parms.add(person.getUnitId());
 			parms.add(person.getGroupId());
 			// The getter named for a level supplies the JOBID column, the same mapping used for
 			// part-time posts.
 			parms.add(person.getLevelId());
 			parms.add(person.getPostId());
 			parms.add(Integer.valueOf(person.getIsFinish()));
 			parms.add(person.getIsEnabled());
 			parms.add(person.getIsDeleted());
			parms.add(person.getUpdateTime()!=null?person.getUpdateTime():new Date());
 			sqlList.add(parms);
		}
 		
 		this.executeBatch(sqlList,insertTempSql.toString());
		if(!this.operationalData("mid_org_person_jk_temp", "mid_org_person_jk")) throw new BusinessException("移动临时表数据到中间表失败！");
		
		return message;
	}

	/**
	 * Same staging flow for part-time post records, using mid_org_person_part_jk and its temp
	 * table. This insert has no IS_ENABLE column; each record carries a person id plus department,
	 * job (level), unit and post ids.
	 */
	@Override
	public String saveOrUpdateThirdPart(List<ERPOrgSecondPost> voList) throws BusinessException {
		//删除中间表数据
		this.executeSql("delete from mid_org_person_part_jk", null, false);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		//清空临时表数据
		this.deleteTempData("mid_org_person_part_jk_temp");
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		
		StringBuilder insertTempSql = new StringBuilder();
		insertTempSql.append("insert into  mid_org_person_part_jk_temp ");
		insertTempSql.append(" (ID,personId,DEPARTMENTID,JOBID,UNITID,POSTID "
				+ ",IS_FINISH,IS_DELETED,UPDATE_TIME) ");
		insertTempSql.append(" values (?,?,?,?,?,?,?,?,?) ");
		
		Map<String,String> map = new HashMap<String, String>();
 		for(ERPOrgSecondPost secondPost : voList) {
 			//ID主键必须有值且不重复,否则舍去
 			if(Strings.isBlank(secondPost.getId()) || map.containsKey(secondPost.getId())) {
 				continue;
 			} else {
 				map.put(secondPost.getId(), secondPost.getId());
 			}
			List<Object> parms = new ArrayList<Object>();
 			parms.add(secondPost.getId());
 			parms.add(secondPost.getPersonId());
 			parms.add(secondPost.getDeptId());
 			parms.add(secondPost.getLevelId());
 			parms.add(secondPost.getUnitId());
 			parms.add(secondPost.getPostId());
 			// IS_FINISH is boxed as an Integer, as it is for persons.
 			parms.add(Integer.valueOf(secondPost.getIsFinish()));
 			parms.add(secondPost.getIsDeleted());
			parms.add(secondPost.getUpdateTime()!=null?secondPost.getUpdateTime():new Date());
			sqlList.add(parms);
 		}
 		
 		this.executeBatch(sqlList,insertTempSql.toString());
		if(!this.operationalData("mid_org_person_part_jk_temp", "mid_org_person_part_jk")) throw new BusinessException("移动临时表数据到中间表失败！");
		
		return message;
	}

	//批量执行--sql
	private boolean executeBatch(List<List<Object>> dataList,String sql) throws BusinessException
	{
		JDBCAgent jdbcAgent = new JDBCAgent(true);
		try
		{
			jdbcAgent.batch1Prepare(sql);
			for(List<Object> data : dataList) {
				jdbcAgent.batch2Add(data);
			}
			jdbcAgent.batch3Execute();		
		}
		catch (Exception e)
		{
			log.error(e.getMessage(),e);
			throw new BusinessException(e.getMessage());
		}
		finally
		{
			jdbcAgent.close();
		}
		return true;
	}	
	 
	//执行单条sql的通用方法
	private List<Map<String,Object>> executeSql(String sql,List<Object> paramList,Boolean needReuslt) throws BusinessException{
        List<Map<String, Object>> dataList = null;
        JDBCAgent jdbcAgent = new JDBCAgent(true);
        try {
            if(null==paramList){
                jdbcAgent.execute(sql.toString());
            }else{
                jdbcAgent.execute(sql.toString(),paramList);
            }
            // 需要结果集时读取查询结果
            if(needReuslt!=null && needReuslt){
                dataList = jdbcAgent.resultSetToList();
            }          
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        } finally{
            jdbcAgent.close();
        }
        // 不需要结果集时直接返回null
        return dataList;
    }
	
	//删除临时表数据
	private boolean deleteTempData(String tableName) {
		String delSql = "delete from "+tableName;
        try {
			this.executeSql(delSql, null, false);
			return true;
		} catch (BusinessException e) {
			return false;
		}
	}
		
	//删除mid表中已经由临时表添加了的数据
	private boolean deleteMidSameTempData(String tempTableName,String minTableName) {
		String delSql = "delete from "+minTableName+"  where id in (select id from "+tempTableName+")";
        try {
            this.executeSql(delSql, null, false);
			return true;
		} catch (BusinessException e) {
			return false;
		}		
	}
	

	//移动临时表数据到mid表
	private boolean removeTempToMidData(String tempTableName,String minTableName) {
		String removeSql = "insert into "+minTableName+" select * from "+tempTableName;
        try {
            this.executeSql(removeSql, null, false);
			return true;
		} catch (BusinessException e) {
			return false;
		}
	}

	//临时表数据操作到mid表中
	private boolean operationalData(String tempTableName,String minTableName) {
		// Order matters: rows with the same ids are removed from the mid table before the copy,
		// and the temp table is cleared last. Each step swallows its own failure; the returned
		// flag shows whether the copy ran, and the temp table is kept when it did not.
		boolean flag = false;
        //删除中间表已经存在的由临时表带来的数据
		flag = deleteMidSameTempData(tempTableName,minTableName); 
		//移动临时表数据到mid表
		flag = removeTempToMidData(tempTableName,minTableName);
		// Only the copy's result decides whether to stop here; the delete's result has already
		// been overwritten.
		if(!flag) {
			return false;
		}
		//删除临时表数据
	    deleteTempData(tempTableName);
	    return flag;
	}

	//批量执行--基于JDBC
	private boolean executeBatchByJdbc(List<List<Object>> paramsList,String sql,CipSynScheme scheme) throws BusinessException
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			conn = getConnection(scheme);
			ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Auto-commit is turned off, so the batch takes effect only through the commit after
			// executeBatch. An empty parameter list still reaches executeBatch and the commit.
			conn.setAutoCommit(false);
			if(CollectionUtils.isNotEmpty(paramsList)) {
				for (int i = 0; i < paramsList.size(); i++) {
					for(int j=0;j<paramsList.get(i).size();j++)
					{
						 ps.setObject(j+1, paramsList.get(i).get(j));           
					}
					ps.addBatch();
				}
			}
			ps.executeBatch();
			conn.commit();
		} catch (Throwable e) {
			log.error("查询数据库异常：" + e.getMessage(), e);
			throw new BusinessException("查询数据库异常，请检查中间表或视图是否创建！");
		}

		finally
		{
			DataBaseUtils.getInstance().close(conn, ps, rs);
		}
		return true;
	}

	//将以逗号结尾的ID串转换为in条件占位符,并把ID加入参数列表
	private String toInParams(String ids, List<Object> params) {
		StringBuilder holders = new StringBuilder();
		for (String id : ids.substring(0, ids.length()-1).split(",")) {
			String value = id.trim();
			if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length()-1).replace("''", "'");
			}
			if (holders.length() > 0) {
				holders.append(",");
			}
			holders.append("?");
			params.add(value);
		}
		return holders.toString();
	}

	//根据不同集成方式获取连接--基于JDBC
	private Connection getConnection(CipSynScheme scheme) throws SQLException{
		if (scheme.getSynMode().intValue() == SynModeEnum.interface_syn.getKey().intValue()) {
			return JDBCAgent.getDataSource().getConnection();
		}
		return DataBaseUtils.getInstance().getConnection(scheme.getDbdriver(), scheme.getDburl(), scheme.getDbuser(), TextEncoder.decode(scheme.getDbpwd()));
	}

	//查询ID--基于JDBC,结果每行以"id"为键
	private List<Map<String, Object>> queryIdsByJdbc(String sql, List<Object> params, CipSynScheme scheme) throws BusinessException {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection(scheme);
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.size(); i++) {
				ps.setObject(i+1, params.get(i));
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("id", rs.getObject(1));
				dataList.add(row);
			}
		} catch (Throwable e) {
			log.error("查询数据库异常：" + e.getMessage(), e);
			throw new BusinessException("查询数据库异常，请检查中间表或视图是否创建！");
		} finally {
			DataBaseUtils.getInstance().close(conn, ps, rs);
		}
		return dataList;
	}
	
	//直连方式
	@Override
	public String saveOrUpdateThirdGroups(List<ERPOrgUnit> voList,CipSynScheme scheme) throws BusinessException {
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		
		String groupIds = "";
		List<Object> groupIdParams = new ArrayList<Object>();
		Map<String,ERPOrgUnit> saveGroupMap = new HashMap<String, ERPOrgUnit>();
		for (int i = 0; i < voList.size(); i++) {
			if(StringUtil.isEmpty(voList.get(i).getId())) {
				message = message + ResourceUtil.getString("cip.organization.interface.primaryError",voList.get(i).getName(),voList.get(i).getCode()) +";";
			} else {
				// Adds one ",?" per valid id, and the leading comma is removed before the SQL is
				// built. Example: ids A and B give ",?,?", which becomes "in(?,?)" with params A
				// and B. A repeated id only repeats a value inside IN, while the map below still
				// holds it once.
				groupIds = groupIds + ",?";
				groupIdParams.add(voList.get(i).getId());
				saveGroupMap.put(voList.get(i).getId(), voList.get(i));
			}
		}
		if(groupIds.length()==0) {
			return message;
		}
		
		//查询旧数据ID
		String selectGroupSql = "select id from mid_org_group where id in("+groupIds.substring(1)+")";
		// The lookup reads through the scheme's connection, like the inserts and updates below.
		List<Map<String, Object>> oldIdslist = this.queryIdsByJdbc(selectGroupSql, groupIdParams, scheme);
		
		List<List<Object>> insertSqlParamList = new ArrayList<List<Object>>();
		List<List<Object>> updateSqlParamList = new ArrayList<List<Object>>();
		String insertSql= "insert into  mid_org_group (ID,NAME,CODE,SHORT_NAME,PARENTID,IS_ENABLE,IS_DELETED,UPDATE_TIME) values(?,?,?,?,?,?,?,?)";
		String updateSql = "update mid_org_group set NAME=?,CODE=?,SHORT_NAME=?,PARENTID=?,IS_ENABLE=?,IS_DELETED=?,UPDATE_TIME=? where ID=?";
		// Each distinct id is compared, by toString equality, against every id the lookup
		// returned; the scan stops at the first match. Example: the lookup finds A only, so A goes
		// to the update batch and B to the insert batch.
		for (Map.Entry<String, ERPOrgUnit> entry : saveGroupMap.entrySet()) {
			boolean isNotExist = true;
			for(Map<String, Object> map : oldIdslist) {
				if(map.get("id").toString().equals(entry.getKey())) {
					isNotExist = false;
					break;
				}
			}
			ERPOrgUnit group = entry.getValue();
			List<Object> parms = new ArrayList<Object>();
			if(isNotExist) {
				parms.add(group.getId());
				parms.add(group.getName());
				parms.add(group.getCode());
				parms.add(group.getShortName());
				parms.add(group.getParentId());
				parms.add(group.getIsEnabled());
				parms.add(group.getIsDeleted());
				parms.add(group.getUpdateTime()!=null?group.getUpdateTime():new Date());
				insertSqlParamList.add(parms);
			} else {
				parms.add(group.getName());
				parms.add(group.getCode());
				parms.add(group.getShortName());
				parms.add(group.getParentId());
				parms.add(group.getIsEnabled());
				parms.add(group.getIsDeleted());
				parms.add(group.getUpdateTime()!=null?group.getUpdateTime():new Date());
				parms.add(group.getId());
				updateSqlParamList.add(parms);
			}
		}
		
		//批量执行
		if(insertSqlParamList.size()>0) {
			executeBatchByJdbc(insertSqlParamList,insertSql,scheme);
		}
		if(updateSqlParamList.size()>0) {
			executeBatchByJdbc(updateSqlParamList,updateSql,scheme);
		}
		return message;
	}

	/**
	 * Upsert of units into mid_org_unit with the same lookup and split as groups, plus the GROUPID
	 * column. Empty input touches nothing, and records without an id are only reported in the
	 * message.
	 */
	@Override
	public String saveOrUpdateThirdUnits(List<ERPOrgUnit> voList,CipSynScheme scheme) throws BusinessException {
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}

		String unitIds = "";
		List<Object> unitIdParams = new ArrayList<Object>();
		// Despite its name, this map holds units keyed by id; a later unit with the same id
		// replaces the earlier one.
		Map<String,ERPOrgUnit> saveGroupMap = new HashMap<String, ERPOrgUnit>();
		for (int i = 0; i < voList.size(); i++) {
			if(StringUtil.isEmpty(voList.get(i).getId())) {
				message = message + ResourceUtil.getString("cip.organization.interface.primaryError",voList.get(i).getName(),voList.get(i).getCode()) +";";
			} else {
				unitIds = unitIds + ",?";
				unitIdParams.add(voList.get(i).getId());
				saveGroupMap.put(voList.get(i).getId(), voList.get(i));		
			}
		}
		if(unitIds.length()==0) {
			return message;
		}
		
		//查询旧数据ID
		String selectGroupSql = "select id from mid_org_unit where id in("+unitIds.substring(1)+")";
		// Read through the scheme's connection, like the writes below.
		List<Map<String, Object>> oldIdslist = this.queryIdsByJdbc(selectGroupSql, unitIdParams, scheme);
		
		
		List<List<Object>> insertSqlParamList = new ArrayList<List<Object>>();
		List<List<Object>> updateSqlParamList = new ArrayList<List<Object>>();
		String insertSql= " insert into  mid_org_unit (ID,NAME,CODE,SHORT_NAME,GROUPID,PARENTID,IS_ENABLE,IS_DELETED,UPDATE_TIME) values(?,?,?,?,?,?,?,?,?)";
		String updateSql = " update mid_org_unit set NAME=?,CODE=?,SHORT_NAME=?,GROUPID=?,PARENTID=?,IS_ENABLE=?,IS_DELETED=?,UPDATE_TIME=? where ID=?";
		
		for (Map.Entry<String, ERPOrgUnit> entry : saveGroupMap.entrySet()) {
			boolean isNotExist = true;
			// A unit found by the lookup goes to the update batch, where ID binds last for the
			// WHERE clause; any other unit is inserted.
			for(Map<String, Object> map : oldIdslist) {
				if(map.get("id").toString().equals(entry.getKey())) {
					isNotExist = false;
					break;
				}
			}
			
			ERPOrgUnit unit = entry.getValue();
			List<Object> parms = new ArrayList<Object>();
			if(isNotExist) {
				parms.add(unit.getId());
				parms.add(unit.getName());
				parms.add(unit.getCode());
				parms.add(unit.getShortName());
				parms.add(unit.getGroupId());
				parms.add(unit.getParentId());
				parms.add(unit.getIsEnabled());
				parms.add(unit.getIsDeleted());
				parms.add(unit.getUpdateTime()!=null?unit.getUpdateTime():new Date());
				insertSqlParamList.add(parms);
			} else {
				parms.add(unit.getName());
				parms.add(unit.getCode());
				parms.add(unit.getShortName());
				parms.add(unit.getGroupId());
				parms.add(unit.getParentId());
				parms.add(unit.getIsEnabled());
				parms.add(unit.getIsDeleted());
				parms.add(unit.getUpdateTime()!=null?unit.getUpdateTime():new Date());
				parms.add(unit.getId());
				updateSqlParamList.add(parms);				
			}
		}
		//批量执行
		if(insertSqlParamList.size()>0) {
			executeBatchByJdbc(insertSqlParamList,insertSql,scheme);
		}
		if(updateSqlParamList.size()>0) {
			executeBatchByJdbc(updateSqlParamList,updateSql,scheme);
		}
		return message;
	}

	/**
	 * Replacement works only when ids lists every id in voList, because the records are inserted
	 * as given. Blank or repeated ids are neither filtered nor reported here, and the message is
	 * always "".
	 */
	@Override
	public String saveOrUpdateThirdDepartments(List<ERPOrgDept> voList,CipSynScheme scheme,String ids) throws BusinessException {
		//删除中间表中指定ID的数据
		List<Object> idParams = new ArrayList<Object>();
		// The delete runs on the connection chosen by the scheme and before the empty check, so the
		// listed ids are removed even when voList is empty. The inserts below use the same
		// connection choice.
		this.executeBatchByJdbc(Collections.singletonList(idParams), "delete from mid_org_department where id in ("+toInParams(ids, idParams)+")", scheme);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		String sql = "";
 		for(ERPOrgDept dept : voList) {
 			// The SQL text is rebuilt on every pass but comes out identical each time; after the
 			// loop, sql holds it for the single batch below.
 			StringBuilder insertTempSql = new StringBuilder();
 			insertTempSql.append("insert into  mid_org_department ");
 			insertTempSql.append(" (ID,NAME,CODE,UNITID,GROUPID,PARENTID "
 					+ ",DEPARTMANAGERS,IS_ENABLE,IS_DELETED,UPDATE_TIME) ");
 			insertTempSql.append(" values (?,?,?,?,?,?,?,?,?,?)");
 			sql = insertTempSql.toString();
			List<Object> parms = new ArrayList<Object>();
 			parms.add(dept.getId());
 			parms.add(dept.getName());		
 			parms.add(dept.getCode());
 			parms.add(dept.getUnitId());
 			parms.add(dept.getGroupId());
 			parms.add(dept.getParentId());
 			parms.add(dept.getDepartmanagers());
 			parms.add(dept.getIsEnabled());
 			parms.add(dept.getIsDeleted());
			parms.add(dept.getUpdateTime()!=null?dept.getUpdateTime():new Date());
 			sqlList.add(parms);
		}
		// All departments are inserted in one batch committed together; a failure is thrown as a
		// BusinessException after the earlier delete has already been committed.
		this.executeBatchByJdbc(sqlList,sql,scheme);
		return message;
	}

	/**
	 * Direct-connection counterpart for posts: deletes the listed ids from mid_org_post in its own
	 * commit, even when voList is empty, then inserts every record as given in a single batch. The
	 * returned message is always "".
	 */
	@Override
	public String saveOrUpdateThirdPosts(List<ERPOrgPost> voList,CipSynScheme scheme,String ids) throws BusinessException {
		//删除中间表中指定ID的数据
		List<Object> idParams = new ArrayList<Object>();
		this.executeBatchByJdbc(Collections.singletonList(idParams), "delete from mid_org_post  where id in ("+toInParams(ids, idParams)+")", scheme);
				
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		String sql = "";
 		for(ERPOrgPost post : voList) {
 			StringBuilder insertTempSql = new StringBuilder();
 			insertTempSql.append("insert into  mid_org_post ");
 			insertTempSql.append(" (ID,NAME,CODE,ENTITYID,DEPARTMENTID,IS_RESPONPOST"
 					+ ",IS_ENABLE,IS_DELETED,UPDATE_TIME) ");
 			insertTempSql.append(" values (?,?,?,?,?,?,?,?,? )");
 			sql = insertTempSql.toString();
			List<Object> parms = new ArrayList<Object>();
 			parms.add(post.getId());
 			parms.add(post.getName());
 			parms.add(post.getCode());
 			parms.add(post.getEntityId());
 			parms.add(post.getDeptId());
 			parms.add(post.getIsResponpost());
 			parms.add(post.getIsEnabled());
 			parms.add(post.getIsDeleted());
			parms.add(post.getUpdateTime()!=null?post.getUpdateTime():new Date());
 			sqlList.add(parms);
		}
 		this.executeBatchByJdbc(sqlList,sql,scheme);
		return message;
	}

	/**
	 * Direct-connection counterpart for jobs in mid_org_job, using the same delete-then-insert
	 * order; the listed ids are removed before the empty check.
	 */
	@Override
	public String saveOrUpdateThirdJobs(List<ERPOrgLevel> voList,CipSynScheme scheme,String ids) throws BusinessException {
		//删除中间表中指定ID的数据
		List<Object> idParams = new ArrayList<Object>();
		this.executeBatchByJdbc(Collections.singletonList(idParams), "delete from mid_org_job where id in ("+toInParams(ids, idParams)+")", scheme);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		String sql = "";
 		for(ERPOrgLevel job : voList) {
 			StringBuilder insertTempSql = new StringBuilder();
 			insertTempSql.append("insert into  mid_org_job ");
 			// UNITID comes before SORT here, and the parameters below are added in that same
 			// order.
 			insertTempSql.append(" (ID,NAME,CODE,UNITID,SORT,IS_ENABLE,IS_DELETED,UPDATE_TIME) ");
 			insertTempSql.append(" values (?,?,?,?,?,?,?,?) ");
 			sql = insertTempSql.toString();
			List<Object> parms = new ArrayList<Object>();
 			parms.add(job.getId());
 			parms.add(job.getName());
 			parms.add(job.getCode());
 			parms.add(job.getUnitId());
 			parms.add(job.getSort());
 			parms.add(job.getIsEnabled());
 			parms.add(job.getIsDeleted());
			parms.add(job.getUpdateTime()!=null?job.getUpdateTime():new Date());
 			sqlList.add(parms);
		}
 		
 		this.executeBatchByJdbc(sqlList,sql,scheme);
		return message;
	}

	/**
	 * Direct-connection counterpart for base person records in mid_org_person_base. It binds the
	 * same 37 values in the same order as the staging insert, and the columns and placeholders
	 * must stay in step with them.
	 */
	@Override
	public String saveOrUpdateThirdBasePersons(List<ERPOrgPersonBase> voList,CipSynScheme scheme,String ids) throws BusinessException {
		//删除中间表中指定ID的数据
		List<Object> idParams = new ArrayList<Object>();
		this.executeBatchByJdbc(Collections.singletonList(idParams), "delete from mid_org_person_base where id in ("+toInParams(ids, idParams)+")", scheme);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		String sql = "";
 		for(ERPOrgPersonBase basePerson : voList) {
 			StringBuilder insertTempSql = new StringBuilder();
 			insertTempSql.append("insert into  mid_org_person_base  ");
 			insertTempSql.append(" (ID,USED_NAME,AGE,GENDER,BIRTHDAY,NATION "
 					+ ",BIRTHPLACE,ID_CARD,MARRIAGE,WORK_STARTING_DATE ");
 			insertTempSql.append(" ,WORKING_TIME,SPECIALTY,HOBBY,RECORD_WAGE,"
 					+ "EMAIL,TELPHONE,OFFICENUMBER,ADDRESS,POSTALCODE,WEBSITE  ");
 			insertTempSql.append(" ,BLOG,QQ,MSN,WEIBO,WEIXIN,LOCATION,REPORTER,"
 					+ "DEGREE,POSTADDRESS,POLITICS,yearsOFservice,EXT_ATTR_1,EXT_ATTR_2,EXT_ATTR_3,EXT_ATTR_4,EXT_ATTR_5,UPDATE_TIME ) ");
 			insertTempSql.append(" values (?,?,?,?,?,?,?,?,?,?"); 
 			insertTempSql.append(" ,?,?,?,?,?,?,?,?,?,?,?,?,?");
 			insertTempSql.append(" ,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
 			sql = insertTempSql.toString();
			List<Object> parms = new ArrayList<Object>();
 			parms.add(basePerson.getId());
 			parms.add(basePerson.getUserdName());
 			parms.add(basePerson.getAge());
 			parms.add(basePerson.getGender());
 			parms.add(basePerson.getBirthday());
 			parms.add(basePerson.getNation());
 			parms.add(basePerson.getBirthplace());
 			parms.add(basePerson.getId_card());
 			parms.add(basePerson.getMarriage());
 			parms.add(basePerson.getWork_starting_date());
 			parms.add(basePerson.getWork_time());
 			parms.add(basePerson.getSpecialty());
 			parms.add(basePerson.getHobby());
 			parms.add(basePerson.getRecord_wage());
 			parms.add(basePerson.getE_mail());
 			parms.add(basePerson.getTel_number());
 			parms.add(basePerson.getOffice_num());
 			parms.add(basePerson.getAddress());
 			parms.add(basePerson.getPost_code());
 			parms.add(basePerson.getWebsite());
 			parms.add(basePerson.getBlog());
 			parms.add(basePerson.getQQ());
 			parms.add(basePerson.getMsn());
 			parms.add(basePerson.getWeibo());
 			parms.add(basePerson.getWeixin());
 			parms.add(basePerson.getLocation());
 			parms.add(basePerson.getReporter());
 			parms.add(basePerson.getDegree());
 			parms.add(basePerson.getPost_address());
 			parms.add(basePerson.getPolitical_status());
 			parms.add(basePerson.getYearsOFservice());
 			parms.add(basePerson.getExt_attr_1());
 			parms.add(basePerson.getExt_attr_2());
 			parms.add(basePerson.getExt_attr_3());
 			parms.add(basePerson.getExt_attr_4());
 			parms.add(basePerson.getExt_attr_5());
			parms.add(basePerson.getUpdateTime()!=null?basePerson.getUpdateTime():new Date());
			sqlList.add(parms);
		}
 		
 		this.executeBatchByJdbc(sqlList,sql,scheme);
		
		return message;
	}

	/**
	 * Direct-connection counterpart for persons in mid_org_person. STATE and IS_FINISH are bound
	 * as Integer objects, and the level id goes into JOBID.
	 */
	@Override
	public String saveOrUpdateThirdPersons(List<ERPOrgPerson> voList,CipSynScheme scheme,String ids) throws BusinessException {
		//删除中间表中指定ID的数据
		List<Object> idParams = new ArrayList<Object>();
		this.executeBatchByJdbc(Collections.singletonList(idParams), "delete from mid_org_person  where id in ("+toInParams(ids, idParams)+")", scheme);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		String sql = "";
 		for(ERPOrgPerson person : voList) {
 			StringBuilder insertTempSql = new StringBuilder();
 			insertTempSql.append("insert into  mid_org_person ");
 			insertTempSql.append(" (ID,PERSON_BASEID,STATE,NAME,CODE,LOGIN_NAME,DEPARTMENTID,UNITID,GROUPID,"
 					+ "JOBID,POSTID "
 					+ ",IS_FINISH,IS_ENABLE,IS_DELETED,UPDATE_TIME) ");
 			insertTempSql.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
 			sql = insertTempSql.toString();
			List<Object> parms = new ArrayList<Object>();
 			parms.add(person.getId());
 			parms.add(person.getPersonBaseId());
 			parms.add(Integer.valueOf(person.getState()));
 			parms.add(person.getName());
 			parms.add(person.getCode());
 			parms.add(person.getLoginName());
 			parms.add(person.getDeptId());
 			parms.add(person.getUnitId());
 			parms.add(person.getGroupId());
 			parms.add(person.getLevelId());
 			parms.add(person.getPostId());
 			parms.add(Integer.valueOf(person.getIsFinish()));
 			parms.add(person.getIsEnabled());
 			parms.add(person.getIsDeleted());
			parms.add(person.getUpdateTime()!=null?person.getUpdateTime():new Date());
 			sqlList.add(parms);
		}
 		this.executeBatchByJdbc(sqlList,sql,scheme);
		return message;
	}

	/**
	 * Direct-connection counterpart for part-time posts in mid_org_person_part. The listed ids are
	 * deleted before the empty check, and then every record is inserted in one batch; there is no
	 * IS_ENABLE column.
	 */
	@Override
	public String saveOrUpdateThirdPart(List<ERPOrgSecondPost> voList,CipSynScheme scheme,String ids) throws BusinessException {
		//删除中间表中指定ID的数据
		List<Object> idParams = new ArrayList<Object>();
		this.executeBatchByJdbc(Collections.singletonList(idParams), "delete from mid_org_person_part  where id in ("+toInParams(ids, idParams)+")", scheme);
		
		String message = "";
		if(CollectionUtils.isEmpty(voList)) {
			return message;
		}
		
		List<List<Object>> sqlList = new ArrayList<List<Object>>();
		String sql = "";
 		for(ERPOrgSecondPost secondPost : voList) {
 			StringBuilder insertTempSql = new StringBuilder();
 			insertTempSql.append("insert into  mid_org_person_part  ");
 			insertTempSql.append(" (ID,personId,DEPARTMENTID,JOBID,UNITID,POSTID "
 					+ ",IS_FINISH,IS_DELETED,UPDATE_TIME) ");
 			insertTempSql.append(" values (?,?,?,?,?,?,?,?,?) ");
 			sql = insertTempSql.toString();
			List<Object> parms = new ArrayList<Object>();
 			parms.add(secondPost.getId());
 			parms.add(secondPost.getPersonId());
 			parms.add(secondPost.getDeptId());
 			parms.add(secondPost.getLevelId());
 			parms.add(secondPost.getUnitId());
 			parms.add(secondPost.getPostId());
 			// IS_FINISH is bound as an Integer, as in the staging insert for part-time posts.
 			parms.add(Integer.valueOf(secondPost.getIsFinish()));
 			parms.add(secondPost.getIsDeleted());
 			parms.add(secondPost.getUpdateTime()!=null?secondPost.getUpdateTime():new Date());
			sqlList.add(parms);
 		}
 		
 		this.executeBatchByJdbc(sqlList,sql,scheme);
		return message;
	}

}
