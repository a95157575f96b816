/*
 * Reads organization data (groups, units, departments, posts, job levels, persons and part-time
 * assignments) from a sync scheme's middle tables and turns each row into a business object. Every
 * method builds SQL with table names resolved by InterfaceUtils.getTableName for the scheme. It
 * collects positional bind values in a list in the same order as the placeholders, runs the query
 * through the inherited queryWithNOPage, and maps each returned row. Incremental lookups append
 * the scheme's update-time condition and bind dateString, so only rows changed after that point
 * come back. List lookups log and skip rows that fail to convert, while single-row lookups return
 * the first match or null.
 */
package com.rentedex.apps.cip.organization.dao.impl;

import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgEntity;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.dao.CipBaseDao;
import com.rentedex.apps.cip.organization.dao.CipOrgSynDao;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.enums.SynModeEnum;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CipOrgSynDaoImpl extends CipBaseDao implements CipOrgSynDao{

    /**
     * Extra person columns from the joined base table (alias b), spliced unqualified into both
     * person select lists; because the join is a left join, a person with no base row is still
     * returned with these columns null.
     */
    private String baseString = " USED_NAME,AGE,GENDER,BIRTHDAY,NATION,BIRTHPLACE," +
            "ID_CARD,MARRIAGE,WORK_STARTING_DATE,WORKING_TIME," +
            "SPECIALTY,HOBBY,RECORD_WAGE,EMAIL,TELPHONE," +
            "OFFICENUMBER,ADDRESS,POSTALCODE,WEBSITE,BLOG,QQ," +
            "MSN,WEIBO,WEIXIN,LOCATION,REPORTER," +
            "DEGREE,POSTADDRESS,POLITICS,yearsOFservice\t," +
            "EXT_ATTR_1,EXT_ATTR_2,EXT_ATTR_3,EXT_ATTR_4,EXT_ATTR_5 ";
    private static Log log = CtpLogFactory.getLog(CipOrgSynDaoImpl.class);

    /**
     * Returns every group row with no update-time, enabled or deleted filter, ordered by name
     * rather than code like the other lookups.
     */
    @Override
    public List<ERPOrgUnit> findAllGroup(CipSynScheme scheme) throws BusinessException {
        String sql="select ID,NAME,CODE,SHORT_NAME,PARENTID,IS_ENABLE,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_GROUP")+"  order by name ";
        List<Object> params=new ArrayList<Object>();
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql,params);
        List<ERPOrgUnit> groupList=new ArrayList<ERPOrgUnit>();
        // A row whose conversion throws is logged with its name and code and dropped, so the
        // result can be shorter than the row count; the same pattern repeats in the other list
        // lookups.
        for(Map<String,Object> map:list){
            try {
            	groupList.add(new ERPOrgUnit(map,CipEnumUtils.ERPOrgEntityEnum.group.name()));
            }catch (Exception e){
            	log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
            }
        }
        return groupList;
    }

    /**
     * Delegates with a null group id, so the GROUPID condition is skipped, and with a fixed early
     * start string, so the update-time filter lets through every unit changed after it.
     */
    @Override
    public List<ERPOrgUnit> findAllCorp(CipSynScheme scheme) throws BusinessException {
        return this.findAllCorpByGroupId(scheme, null,"2000-01-01 00:00");
    }

    @Override
    public List<ERPOrgUnit> findAllCorpByGroupId(CipSynScheme scheme,String groupId,String dateString) throws BusinessException {
    	StringBuilder sb=new StringBuilder();
    	// The always-true "1=1" lets every later condition, optional or not, start with " and "
    	// without checking whether a WHERE clause already exists.
    	sb.append("select ID,NAME,CODE,SHORT_NAME,GROUPID,PARENTID,IS_ENABLE,IS_DELETED,UPDATE_TIME from "+InterfaceUtils.getTableName(scheme, "MID_ORG_UNIT")+" where 1=1 ");
        sb.append(InterfaceUtils.getUpdateTimeSql(scheme));
        List<Object> params=new ArrayList<Object>();
        // dateString is added before groupId because the update-time fragment is appended before
        // the GROUPID condition, and the parameters bind by position.
        params.add(dateString);
        if(Strings.isNotBlank(groupId)){
        	sb.append(" and GROUPID=?");
        	params.add(groupId);
        }
        sb.append("  order by code ");
        List<Map<String,Object>> list= queryWithNOPage(scheme, sb.toString(),params);
        List<ERPOrgUnit> corpList=new ArrayList<ERPOrgUnit>();
        for(Map<String,Object> map:list){
            try {
                corpList.add(new ERPOrgUnit(map,CipEnumUtils.ERPOrgEntityEnum.unit.name()));
            }catch (Exception e){
                log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
            }
        }
        return corpList;
    }
    
    @Override
    public List<ERPOrgUnit> findAllChildUnits(CipSynScheme scheme,String unitId) throws BusinessException {
        // Returns only the direct children of unitId, not the whole subtree, with no update-time
        // or deleted filter.
        String sql="select ID,NAME,CODE,SHORT_NAME,GROUPID,PARENTID,IS_ENABLE,IS_DELETED,UPDATE_TIME from "+InterfaceUtils.getTableName(scheme, "MID_ORG_UNIT")+" where PARENTID=? ";
        List<Object> params=new ArrayList<Object>();
        params.add(unitId);
        sql+=" order by code ";
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql,params);
        List<ERPOrgUnit> corpList=new ArrayList<ERPOrgUnit>();
        for(Map<String,Object> map:list){
            try {
                corpList.add(new ERPOrgUnit(map,CipEnumUtils.ERPOrgEntityEnum.unit.name()));
            }catch (Exception e){
                log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
            }
        }
        return corpList;
    }

    @Override
    public List<ERPOrgDept> findAllDeptByUnitId(CipSynScheme scheme,String unitId,String dateString) throws BusinessException {
        StringBuilder sb=new StringBuilder();
    	// The UNITID placeholder comes before the update-time fragment, so unitId must be bound
    	// before dateString; the post and job-level lookups below follow the same order.
    	sb.append("select ID,NAME,CODE,UNITID,GROUPID,PARENTID,departmanagers,IS_ENABLE,UPDATE_TIME,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_DEPARTMENT")+" where  UNITID=? ");
        sb.append(InterfaceUtils.getUpdateTimeSql(scheme));
        sb.append("  order by code ");
        List<Object> params=new ArrayList<Object>();
        params.add(unitId);
        params.add(dateString);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sb.toString(),params);
        List<ERPOrgDept> deptList=new ArrayList<ERPOrgDept>();
        for(Map<String,Object> map:list){
            try {
                deptList.add(new ERPOrgDept(map));
            }catch (Exception e){
                log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
            }

        }
        return deptList;
    }

    @Override
    public ERPOrgUnit findCorpByUnitId(CipSynScheme scheme,String unitId) throws BusinessException {
        // Unlike the group and department lookups by id, this one excludes deleted units, so a
        // deleted unit id yields null.
        String sql="select ID,NAME,CODE,SHORT_NAME,GROUPID,PARENTID,IS_ENABLE,IS_DELETED,UPDATE_TIME from "+InterfaceUtils.getTableName(scheme, "MID_ORG_UNIT")+" where IS_DELETED=0 and id=?";
        List<Object> params=new ArrayList<Object>();
        params.add(unitId);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql,params);
        Iterator iterator = list.iterator();
        if(iterator.hasNext()) {
            Map<String,Object> map=(Map<String, Object>) iterator.next();
            // Only the first row is used, and any exception thrown while building the unit reaches
            // the caller instead of being logged and skipped as in the list methods.
            return new ERPOrgUnit(map, CipEnumUtils.ERPOrgEntityEnum.unit.name());
        }
        return null;
    }

    @Override
    public ERPOrgUnit findGroupByGroupId(CipSynScheme scheme,String groupId) throws BusinessException {
        // There is no IS_DELETED condition here, so a deleted group is still returned.
        String sql="select ID,NAME,CODE,SHORT_NAME,PARENTID,IS_ENABLE,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_GROUP")+" where 1=1 and id=? ";
        List<Object> params=new ArrayList<Object>();
        params.add(groupId);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql,params);
        Iterator iterator = list.iterator();
        if(iterator.hasNext()) {
            Map<String,Object> map=(Map<String, Object>) iterator.next();
            return new ERPOrgUnit(map,CipEnumUtils.ERPOrgEntityEnum.group.name());
        }
        return null;
    }
    
    @Override
    public ERPOrgDept findDeptByDeptId(CipSynScheme scheme, String deptId) throws BusinessException {
        // Deleted and disabled departments are both returned; callers read IS_DELETED and
        // IS_ENABLE from the object.
        String sql="select ID,NAME,CODE,UNITID,GROUPID,PARENTID,departmanagers,IS_ENABLE,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_DEPARTMENT")+" where id=? ";
        List<Object> params=new ArrayList<Object>();
        params.add(deptId);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql,params);
        Iterator iterator = list.iterator();
        if(iterator.hasNext()) {
            Map<String,Object> map=(Map<String, Object>) iterator.next();
            return new ERPOrgDept(map);
        }
        return null;
    }

    @Override
    public List<ERPOrgDept> findAllChildDepts(CipSynScheme scheme,String deptId) throws BusinessException {
    	// Direct child departments of deptId only, with no update-time or deleted filter.
    	String sql="select ID,NAME,CODE,UNITID,GROUPID,PARENTID,departmanagers,IS_ENABLE,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_DEPARTMENT")+" where parentid=? order by code ";
        List<Object> params=new ArrayList<Object>();
        params.add(deptId);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql,params);
        List<ERPOrgDept> deptList=new ArrayList<ERPOrgDept>();
        for(Map<String,Object> map:list){
            try {
                deptList.add(new ERPOrgDept(map));
            }catch (Exception e){
                log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
            }
        }
        return deptList;
    }


    /**
     * 根据机构id获集团下所有部门
     * @param groupId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<ERPOrgDept> findAllDeptByGroupId(CipSynScheme scheme,String groupId,String dateString) throws BusinessException {
    	StringBuilder sb=new StringBuilder();
    	// The "unitid is null" condition limits the result to departments hanging directly under
    	// the group, not those inside one of its units.
    	sb.append("select ID,NAME,CODE,UNITID,GROUPID,PARENTID,departmanagers,IS_ENABLE,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_DEPARTMENT")+" where groupid=? and unitid is null ");
        sb.append(InterfaceUtils.getUpdateTimeSql(scheme));
        sb.append("  order by code ");
        List<Object> params=new ArrayList<Object>();
        params.add(groupId);
        params.add(dateString);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sb.toString(),params);
        List<ERPOrgDept> deptList=new ArrayList<ERPOrgDept>();
        for(Map<String,Object> map:list) {
        	try {
        		deptList.add(new ERPOrgDept(map));
			} catch (Exception e) {
				log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
			}
        }
        return deptList;
    }
    /**
     * 根据所属机构ID获取所有岗位信息
     * @param scheme
     * @param unitId
     * @param dateString
     * @return
     * @throws BusinessException
     */
    @Override
    public List<ERPOrgPost> findAllPostByUnitId(CipSynScheme scheme,String unitId,String dateString) throws BusinessException {
    	StringBuilder sb=new StringBuilder();
    	// Posts are matched on ENTITYID, which is compared with the passed unit id.
    	sb.append("select ID,NAME,CODE,ENTITYID,DEPARTMENTID,IS_RESPONPOST,IS_ENABLE,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_POST")+" where ENTITYID=?  ");
        sb.append(InterfaceUtils.getUpdateTimeSql(scheme));
        sb.append("  order by code ");
        List<Object> params=new ArrayList<Object>();
        params.add(unitId);
        params.add(dateString);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sb.toString(),params);
        List<ERPOrgPost> postList=new ArrayList<ERPOrgPost>();
        for(Map<String,Object> map:list) {
        	try {
        		postList.add(new ERPOrgPost(map));
			} catch (Exception e) {
				log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
			}
        }
        return postList;
    }
    /**
     * 根据所属部门ID获取所有岗位信息
     * @param scheme
     * @param deptId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<ERPOrgPost> findAllPostByDeptId(CipSynScheme scheme,String deptId) throws BusinessException {
    	// No update-time filter: every post of the department is returned, deleted or disabled
    	// ones included.
    	String sql="select ID,NAME,CODE,ENTITYID,DEPARTMENTID,IS_RESPONPOST,IS_ENABLE,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_POST")+" where DEPARTMENTID=?  order by code ";
        List<Object> params=new ArrayList<Object>();
        params.add(deptId);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql,params);
        List<ERPOrgPost> postList=new ArrayList<ERPOrgPost>();
        for(Map<String,Object> map:list) {
        	try {
        		postList.add(new ERPOrgPost(map));
			} catch (Exception e) {
				log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
			}
        }
        return postList;
    }

    /**
     * 查询停用岗位ids
     */
    @Override
    public List<String> findAllPostWithStop(CipSynScheme scheme) throws BusinessException {
        // A post counts as stopped when it is deleted or disabled; only the ids are returned, as
        // strings, and the list is empty when none match.
        String sql="select ID from "+InterfaceUtils.getTableName(scheme, "MID_ORG_POST")+" where IS_DELETED=1 or IS_ENABLE=0 ";
    	List<Map<String,Object>> list=queryWithNOPage(scheme, sql, null);
        List<String> values=new ArrayList<String>();
    	if(CollectionUtils.isNotEmpty(list)){
    		for(Map<String, Object> map:list){
                values.add(map.get("id").toString());
    		}
    	}
        return values;
    }

    @Override
    public List<ERPOrgLevel> findAllLevelByEntityId(CipSynScheme scheme,String unitId,String dateString) throws BusinessException {
    	StringBuilder sb=new StringBuilder();
    	// Job levels come from the MID_ORG_JOB table, filtered by unit and by the update-time
    	// fragment.
    	sb.append("select ID,NAME,CODE,SORT,UNITID,IS_ENABLE,IS_DELETED from "+InterfaceUtils.getTableName(scheme, "MID_ORG_JOB")+" where  UNITID=? ");
        sb.append(InterfaceUtils.getUpdateTimeSql(scheme));
        sb.append("  order by code ");
        List<Object> params=new ArrayList<Object>();
        params.add(unitId);
        params.add(dateString);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sb.toString(),params);
        List<ERPOrgLevel> levelList=new ArrayList<ERPOrgLevel>();
        for(Map<String,Object> map:list) {
        	try {
        		levelList.add(new ERPOrgLevel(map));
			} catch (Exception e) {
				log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
			}
        }
        return levelList;
    }


    /**
     * 根据机构id获取集团下所有人员信息
     * @param groupId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<ERPOrgPerson> findAllPersonByGroupId(CipSynScheme scheme,String groupId,String dateString) throws BusinessException {
        StringBuilder sb=new StringBuilder();
        // Persons attached directly to the group (UNITID null), joined to their base row so the
        // baseString columns are filled when one exists.
        sb.append("select p.ID,p.LOGIN_NAME,NAME,CODE,PERSON_BASEID,STATE,DEPARTMENTID,UNITID,GROUPID,JOBID,POSTID,p.IS_FINISH,p.IS_ENABLE,p.IS_DELETED,"+baseString+" from "+
                InterfaceUtils.getTableName(scheme,"MID_ORG_PERSON")+" p left join "+
                InterfaceUtils.getTableName(scheme,"MID_ORG_PERSON_BASE")+" b on b.id=p.PERSON_BASEID where  GROUPID=? and UNITID is null ");
        // Oracle is detected from the local database type in interface sync mode, and otherwise
        // from the scheme's JDBC driver class; in both cases update_time is formatted to text
        // before comparing. Because the pattern is zero-padded from year down to second, text
        // order equals time order, provided dateString uses the same pattern.
        if(scheme.getSynMode().intValue()==SynModeEnum.interface_syn.getKey().intValue() && "oracle".equalsIgnoreCase(JDBCAgent.getDBType())){
            sb.append(" and (to_char(p.update_time,'yyyy-mm-dd hh24:mi:ss')>? or to_char(b.update_time,'yyyy-mm-dd hh24:mi:ss')>?) ");
        }else if(scheme.getSynMode().intValue()!=SynModeEnum.interface_syn.getKey().intValue() && "oracle.jdbc.driver.OracleDriver".equals(scheme.getDbdriver())){
            sb.append(" and (to_char(p.update_time,'yyyy-mm-dd hh24:mi:ss')>? or to_char(b.update_time,'yyyy-mm-dd hh24:mi:ss')>?) ");
        }else{
            // On other databases the timestamps are compared directly, leaving any conversion of
            // the dateString parameter to the database.
            sb.append(" and (p.update_time>? or b.update_time>?) ");
        }
        sb.append("  order by code ");
        List<Object> params=new ArrayList<Object>();
        params.add(groupId);
        // dateString is bound twice because the condition has two placeholders, and a person is
        // returned when either the person row or its base row changed after that point.
        params.add(dateString);
        params.add(dateString);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sb.toString(),params);
        List<ERPOrgPerson> personList=new ArrayList<ERPOrgPerson>();
        for(Map<String,Object> map:list) {
        	try {
        		personList.add(new ERPOrgPerson(map));
			} catch (Exception e) {
				log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
			}
        }
        return personList;
    }
    /**
     * 根据所属机构ID获取机构下所有人员信息
     * @param scheme
     * @param unitId
     * @param dateString
     * @return
     * @throws BusinessException
     */
    @Override
    public List<ERPOrgPerson> findAllPersonByUnitId(CipSynScheme scheme,String unitId,String dateString) throws BusinessException {
    	StringBuilder sb=new StringBuilder();
    	sb.append("select p.ID,p.LOGIN_NAME,NAME,CODE,PERSON_BASEID,STATE,DEPARTMENTID,UNITID,GROUPID,JOBID,POSTID,p.IS_FINISH,p.IS_ENABLE,p.IS_DELETED,"+baseString+" from "+
    			InterfaceUtils.getTableName(scheme,"MID_ORG_PERSON")+" p left join "+
    			InterfaceUtils.getTableName(scheme,"MID_ORG_PERSON_BASE")+" b on b.id=p.PERSON_BASEID where  UNITID=? ");
        if(scheme.getSynMode().intValue()==SynModeEnum.interface_syn.getKey().intValue() && "oracle".equalsIgnoreCase(JDBCAgent.getDBType())){
            sb.append(" and (to_char(p.update_time,'yyyy-mm-dd hh24:mi:ss')>? or to_char(b.update_time,'yyyy-mm-dd hh24:mi:ss')>?) ");
        }else if(scheme.getSynMode().intValue()!=SynModeEnum.interface_syn.getKey().intValue() && "oracle.jdbc.driver.OracleDriver".equals(scheme.getDbdriver())){
            sb.append(" and (to_char(p.update_time,'yyyy-mm-dd hh24:mi:ss')>? or to_char(b.update_time,'yyyy-mm-dd hh24:mi:ss')>?) ");
        }else{
            sb.append(" and (p.update_time>? or b.update_time>?) ");
        }
        sb.append("  order by code ");
        List<Object> params=new ArrayList<Object>();
        params.add(unitId);
        params.add(dateString);
        params.add(dateString);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sb.toString(),params);
        List<ERPOrgPerson> personList=new ArrayList<ERPOrgPerson>();
        for(Map<String,Object> map:list) {
        	try {
        		personList.add(new ERPOrgPerson(map));
			} catch (Exception e) {
				log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
			}
        }
        return personList;
    }
    /**
     * 根据所属部门ID获取部门下所有人员信息
     * @param scheme
     * @param deptId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<ERPOrgPerson> findAllPersonByDeptId(CipSynScheme scheme,String deptId) throws BusinessException {
        // Queries only the person table, with no base join, so none of the baseString columns are
        // loaded; deleted persons are excluded and there is no update-time filter.
        String sql="select ID,NAME,CODE,LOGIN_NAME,PERSON_BASEID,STATE,DEPARTMENTID,UNITID,GROUPID,JOBID,POSTID,IS_FINISH,IS_ENABLE,IS_DELETED from "+
                InterfaceUtils.getTableName(scheme,"MID_ORG_PERSON")+" where IS_DELETED=0 and DEPARTMENTID=?   order by code ";
        List<Object> params=new ArrayList<Object>();
        params.add(deptId);
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql,params);
        List<ERPOrgPerson> personList=new ArrayList<ERPOrgPerson>();
        for(Map<String,Object> map:list) {
        	try {
        		personList.add(new ERPOrgPerson(map));
			} catch (Exception e) {
				log.error(map.get("name")+" "+map.get("code")+" "+e.getLocalizedMessage());
			}
        }
        return personList;
    }

    /**
     * 查询所有部门负责人岗位人员关系(岗位为部门负责人岗位)
     * @return
     */
    @Override
    public List<String> findAllDepartmentManagerPostPersonIds(CipSynScheme scheme,String thirdOrgId)throws BusinessException {
    	StringBuilder bufSql = new StringBuilder();
		bufSql.append(" SELECT person.id FROM "+InterfaceUtils.getTableName(scheme,"MID_ORG_POST")+" post,"+InterfaceUtils.getTableName(scheme,"MID_ORG_PERSON")+" person ");
		// A person qualifies when the main post is a responsible post that is neither deleted nor
		// disabled, and the person is not deleted and has STATE 1.
		bufSql.append(" where person.POSTID=post.id and post.IS_RESPONPOST=1 and post.is_deleted=0 ");
        bufSql.append(" and post.is_enable=1 and person.is_deleted=0 and person.STATE=1 ");
        List<Map<String,Object>> list= queryWithNOPage(scheme, bufSql.toString(),null);
        // The result stays null rather than empty when no rows match, so callers must check for
        // null before iterating.
        List<String> result=null;
        if(CollectionUtils.isNotEmpty(list)){
        	result=new ArrayList<String>();
        	for(Map<String,Object> map:list) {
        		result.add(map.get("id").toString());
        	}
        }
        return result;
    }

    /**
     * 查询所有部门负责人岗位兼职人员关系(岗位为部门负责人岗位)
     * @param thirdOrgId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findAllPersonByPartTimeAndDeptrespon(CipSynScheme scheme,String thirdOrgId)throws BusinessException {
    	// Part-time assignments in the given unit whose post is an active responsible post,
    	// returned as raw row maps without conversion, ordered by post code.
    	String sql="select part.personId,part.DEPARTMENTID,part.is_finish from "+InterfaceUtils.getTableName(scheme,"MID_ORG_POST")+" post,"
    			+InterfaceUtils.getTableName(scheme,"MID_ORG_PERSON_part")+" part where post.id=part.postid and post.IS_RESPONPOST=1"
                + " and post.is_deleted=0  and post.is_enable=1 and part.unitid=? and part.is_deleted=0 order by post.code";
        List<Object> params=new ArrayList<Object>();
        params.add(thirdOrgId);
        return queryWithNOPage(scheme, sql, params);
    }

    @Override
    public List<ERPOrgSecondPost> findAllPersonByPartTime(CipSynScheme scheme) throws BusinessException {
        // The inner join drops part-time rows whose unit is missing from the unit table and adds
        // that unit's group id; deleted assignments are kept, and their IS_DELETED flag is
        // selected for the caller.
        String sql="select part.personId,part.DEPARTMENTID,part.postid,part.JOBID,part.UNITID,part.is_finish,part.IS_DELETED,unit.groupid from "+InterfaceUtils.getTableName(scheme,"MID_ORG_PERSON_part")+" part inner join  "
                + InterfaceUtils.getTableName(scheme,"MID_ORG_UNIT")+" unit on unit.id=part.unitid";
        List<Map<String,Object>> list= queryWithNOPage(scheme, sql, null);
        List<ERPOrgSecondPost> secondPosts=new ArrayList<>();
        for(Map<String,Object> map:list) {
            try {
                secondPosts.add(new ERPOrgSecondPost(map));
            } catch (Exception e) {
                log.error(map.get("personid")+" "+map.get("postid")+" "+e.getLocalizedMessage());
            }
        }
        return secondPosts;
    }



	@Override
	public Collection<? extends ERPOrgEntity> findEntityWithSql(CipSynScheme scheme, String sql, String type) throws BusinessException {
		// Runs the given SQL as is, with no bind parameters; its result must expose id, name and
		// code columns, and every row becomes a plain entity tagged with the passed type.
		List<Map<String, Object>> list=queryWithNOPage(scheme, sql, null);
		List<ERPOrgEntity> entityList=new ArrayList<>();
		if(CollectionUtils.isNotEmpty(list)) {
			ERPOrgEntity entity=null;
			for(Map<String, Object> map:list) {
				entity=new ERPOrgEntity();
				entity.setType(type);
				entity.setId(map.get("id").toString());
				// A missing name or code becomes an empty string, while the id is required and is
				// read with toString directly.
				entity.setName(map.get("name")==null? "":map.get("name").toString());
				entity.setCode(map.get("code")==null? "":map.get("code").toString());
				entityList.add(entity);
			}
		}
		return entityList;
	}

}
