/*
 * Stores and queries supervision records. Each record is a detail row for one supervised entity
 * (entityId plus entityType), with supervisor rows, log rows and per-log receiver rows tied to it
 * by the detail id. Methods use either the static DBAgent helpers or the inherited BaseDao helpers
 * (bulkUpdate, find, findUnique, executeUniqueCriteria). The detail's count column counts
 * hastening actions: saveDbLog raises it, getHastenTimes reads it, and deleteRemindersLog resets
 * it to 0 after deleting that detail's logs. getSuperviseList0 builds one filtered HQL query over
 * detail, supervisor and affair rows, and puts either a total or a page into the FlipInfo handed
 * in by getSuperviseListCount or getSuperviseList.
 */
package com.rentedex.ctp.common.supervise.dao;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseReceiver;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseTemplateRole;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.formula.functions.T;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Implements SuperviseDao on top of BaseDao; calls such as bulkUpdate, find, findUnique and
 * getHibernateTemplate come from that base class.
 */
public class SuperviseDaoImpl extends BaseDao<T> implements SuperviseDao {
    private static final Log log = LogFactory.getLog(SuperviseDaoImpl.class);

    @Override
    public void deleteSupervisorsBySupervisorIdAndDetailId(long superviseDetailId, long supervisorId)
            throws BusinessException {
        // Deletes only the supervisor rows that match both the detail id and the supervisor's user
        // id; both values are bound as named parameters from the map.
        String queryString = "delete from ColSupervisor as sor where sor.superviseId = :superviseId and sor.supervisorId = :supervisorId";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("superviseId", superviseDetailId);
        map.put("supervisorId", supervisorId);

        DBAgent.bulkUpdate(queryString, map);
    }

    @Override
    public void deleteSupervisorsByDetailId(long superviseDetailId) throws BusinessException {
        // Deletes every supervisor row of one detail, whoever the supervisor is; the detail row
        // itself stays.
        String queryString = "delete from CtpSupervisor as sor where sor.superviseId = :superviseId";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("superviseId", superviseDetailId);
        DBAgent.bulkUpdate(queryString, map);
    }

    @Override
    public List<CtpSuperviseTemplateRole> findRoleByTemplateId(long templateId) throws BusinessException {
        // Returns the role rows configured for one supervision template, matched on
        // superviseTemplateId.
        String hql = "from CtpSuperviseTemplateRole where superviseTemplateId = :templateId";
        Map map = new HashMap<String, Object>();
        map.put("templateId", templateId);

        return DBAgent.find(hql, map);
    }

    @Override
    public void deleteAllTemplateRole(long templateId) throws BusinessException {
        // Deletes all role rows of the template in one statement, so callers that rebuild the
        // roles can save a fresh set afterwards.
        String hqlString = "delete from CtpSuperviseTemplateRole where superviseTemplateId = :templateId";
        Map map = new HashMap<String, Object>();
        map.put("templateId", templateId);
        DBAgent.bulkUpdate(hqlString, map);
    }

    @Override
    public CtpSuperviseDetail getCurrentUserSupervise(int entityType, long entityId, long userId) throws BusinessException {
        HashMap<String,Object> paramMap =new HashMap<String,Object>();
        paramMap.put("entityId", entityId);
        paramMap.put("entityType", entityType);
        paramMap.put("userId", userId);


        // Joins detail and supervisor with a comma join plus su.superviseId=de.id, so only details
        // on which the given user is one of the supervisors match the entity.
        StringBuffer hql = new StringBuffer(new StringBuilder("select de from ")
                .append(CtpSuperviseDetail.class.getName()).append(" as de").toString());
        hql.append(new StringBuilder(" ,")
                .append(CtpSupervisor.class.getName()).append(" as su ").toString());
        hql.append(" where de.entityId=:entityId and de.entityType=:entityType ");
        hql.append(" and su.superviseId=de.id and su.supervisorId=:userId ");

        List<CtpSuperviseDetail> list=DBAgent.find(hql.toString(), paramMap);
        CtpSuperviseDetail sup=null;
        // The query has no ordering, so if several details match, the one returned is whichever
        // comes first; when nothing matches the result is null.
        if(list!=null && list.size()>0){
            sup=list.get(0);
        }
        return sup;
    }

    @Override
    public void saveOrUpdateDetail(CtpSuperviseDetail detail) throws BusinessException {
        DBAgent.save(detail);
    }

    @Override
    public void deleteSupervised(Long superviseId) throws BusinessException {
        // Supervisor rows go first, then the detail whose primary key equals superviseId, so that
        // no supervisor row is left pointing at a deleted detail.
        DBAgent.bulkUpdate(new StringBuilder("delete from ")
                .append(CtpSupervisor.class.getName()).append(" as b where b.superviseId=?").toString(), new Object[]{superviseId});
        DBAgent.bulkUpdate(new StringBuilder("delete from ")
                .append(CtpSuperviseDetail.class.getName()).append(" as b where b.id=?").toString(), new Object[]{superviseId});
    }

    @Override
    public void update(Object o){
        DBAgent.update(o);
    }

    @Override
    public CtpSuperviseDetail getSuperviseDetail(Long id) throws BusinessException {
        // Hibernate's get returns null when no detail has this id, rather than throwing.
        return (CtpSuperviseDetail) getHibernateTemplate().get(CtpSuperviseDetail.class, id);
    }

    @Override
    public void deleteSupervised(long userId, Map<String,Object> nameParameters) throws BusinessException{
        // Mixes a positional parameter for the user with the named list :superviseIds, which the
        // caller must put into nameParameters under the key "superviseIds".
        super.bulkUpdate(new StringBuilder("delete from ")
                .append(CtpSupervisor.class.getName()).append(" as cs where cs.supervisorId=? and cs.superviseId in (:superviseIds)").toString(), nameParameters, new Object[]{userId});
    }

    @Override
    public CtpSuperviseDetail getSupervise(int entityType, long entityId) throws BusinessException {
        DetachedCriteria criteria=DetachedCriteria.forClass(CtpSuperviseDetail.class);
        // Matches on both entity id and entity type, so the same entity id can have a separate
        // detail for each type; the result is expected to be a single detail or null.
        criteria.add(Restrictions.eq("entityId",entityId));
        criteria.add(Restrictions.eq("entityType", entityType));
        return (CtpSuperviseDetail) super.executeUniqueCriteria(criteria);
    }

    @Override
    public CtpSuperviseDetail getSupervise(long entityId) throws BusinessException {
        DetachedCriteria criteria=DetachedCriteria.forClass(CtpSuperviseDetail.class);
        // Matches on entity id alone, whatever the entity type.
        criteria.add(Restrictions.eq("entityId", entityId));
        return (CtpSuperviseDetail) super.executeUniqueCriteria(criteria);
    }

    @Override
    public void saveDbLog(long superviseId) throws BusinessException {
        Object[] obj = new Object[]{superviseId};
        // Raises the counter inside the database in one statement, with no read-and-write in Java;
        // for example, a count of 2 becomes 3. No named parameters are passed, only the positional
        // id.
        super.bulkUpdate(new StringBuilder("update ")
                .append(CtpSuperviseDetail.class.getName()).append(" as de set de.count=de.count+1 where id=?").toString(), null, obj);
    }

    @Override
    public int getHastenTimes(long superviseId) throws BusinessException {
        // Reads just the count column of one detail.
        Number count = (Number) this.findUnique(new StringBuilder("select de.count from ")
                .append(CtpSuperviseDetail.class.getName()).append(" as de where de.id=?").toString(), null, new Object[]{superviseId});
        // Returns 0 both when the detail does not exist and when its count is null.
        return count==null?0:count.intValue();

    }

    @Override
    public void updateContent(long superviseId, String content)throws BusinessException {
        // Overwrites the description of one detail; content and id are bound as named parameters.
        String hql=new StringBuilder("update ")
                .append(CtpSuperviseDetail.class.getName())
                .append(" as de set de.description=:description where id=:id").toString();
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("description", content);
        map.put("id", superviseId);
        DBAgent.bulkUpdate(hql, map);
    }

    @Override
    public List<CtpSuperviseDetail> getAllSuperviseDetailListInMySuperviseForPendingMore(long userId,	int status) throws BusinessException {
        // The left join goes through the colSupervisors association, but the where clause on
        // su.supervisorId keeps only details that have this user as a supervisor. Template-type
        // details are excluded by their enum ordinal, and the newest details come first.
        StringBuffer hql = new StringBuffer(new StringBuilder("select de from ")
                .append(CtpSuperviseDetail.class.getName()).append(" as de").toString());
        hql.append(new StringBuilder(" left join de.colSupervisors as su")
                .append(" where su.supervisorId=:supervisorId and de.status=:status and de.entityType <> ")
                .append(SuperviseEnum.superviseType.template.ordinal()).append(" order by de.createDate desc").toString());
        Map<String,Object> parameter = new HashMap<String,Object>();

        parameter.put("supervisorId", userId);
        parameter.put("status", status);

        List<CtpSuperviseDetail> list=DBAgent.find(hql.toString(), parameter);
        return list;
    }

    @Override
    public Integer getMySuperviseTotalCount(long userId, int status,Integer... superviseType)throws BusinessException {
        // Counts details supervised by the user whose entity is the objectId of an affair with
        // state 2 and an app in the computed list. Each such affair adds one to the count.
        StringBuffer hql = new StringBuffer(new StringBuilder("select count(de.id) from ")
                .append(CtpSuperviseDetail.class.getName()).append(" as de").toString());
        hql.append(new StringBuilder(",").append(CtpSupervisor.class.getName()).append(" as su ,")
                .append(CtpAffair.class.getName()).append(" as aff")
                .append(" where su.supervisorId=:supervisorId and su.superviseId=de.id  and de.entityType in (:entityType)" +
                        " and de.status=:status and aff.state=2 and de.entityId=aff.objectId and aff.app in (:affApp) ").toString());
        // With no type arguments, both type 1 and type 2 are counted.
        if(superviseType==null || superviseType.length==0){
            superviseType =new  Integer[]{1,2};
        }
        List<Integer> affApp = new ArrayList<Integer>();
        // Maps each type code to affair app keys: 1 adds the collaboration key, and 2 adds four
        // edoc keys. Other codes add nothing. For example, the arguments (1) give affApp
        // [collaboration] and entityType in (1).
        for(int i=0;i<superviseType.length;i++){
            if(superviseType[i] == 1){
                affApp.add(ApplicationCategoryEnum.collaboration.key());
            }else if(superviseType[i] == 2){
                affApp.add(ApplicationCategoryEnum.edoc.key());
                affApp.add(ApplicationCategoryEnum.edocSend.key());
                affApp.add(ApplicationCategoryEnum.edocRec.key());
                affApp.add(ApplicationCategoryEnum.edocSign.key());
            }
        }

        Map<String,Object> parameter = new HashMap<String,Object>();
        parameter.put("supervisorId", userId);
        // The same type codes are also bound to de.entityType, so each code selects both the
        // detail's entity type and the group of affair apps.
        parameter.put("entityType", superviseType);
        parameter.put("status", status);
        parameter.put("affApp", affApp);
        // The count is converted to Integer.
        Number total = (Number) super.findUnique(hql.toString(), parameter, new Object[]{});
        // Returns null if the query returns nothing; otherwise it narrows the numeric count to an
        // Integer.
        return total == null ? null : Integer.valueOf(total.intValue());
    }

    @Override
    public CtpSuperviseDetail get(long superviseId)throws BusinessException{
        return (CtpSuperviseDetail)DBAgent.get(CtpSuperviseDetail.class, superviseId);
    }

    @Override
    public List<CtpSupervisor> getSupervisors(long superviseId)throws BusinessException{
        // Returns every supervisor row of the detail; superviseId holds the detail's id.
        String hql = "select sup from CtpSupervisor sup where superviseId = :superviseId";
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("superviseId", superviseId);
        List<CtpSupervisor> list = DBAgent.find(hql,map);
        return list;
    }

    @Override
    public List getLogByDetailId(FlipInfo flipInfo, Map params)throws BusinessException {
        // Each row is an Object[] of eight values: log id, sender, model, content, send time,
        // supervise id, type and the sender's member name. The inner join to OrgMember leaves out
        // logs whose sender has no member row. params must hold "superviseId", and flipInfo
        // controls paging.
        String hql = "select a.id,a.sender,a.model,a.content,a.sendTime,a.superviseId,a.type,mem.name from CtpSuperviseLog a,OrgMember mem " +
                "where a.sender = mem.id and a.superviseId = :superviseId order by a.sendTime desc ";
        return DBAgent.find(hql,params,flipInfo);
    }

    @Override
    public List getLogBySuperviseId(Long superviseId)throws BusinessException {
        // Same projection and order as getLogByDetailId, but without paging; the map is built from
        // the id passed in.
        String hql = "select a.id,a.sender,a.model,a.content,a.sendTime,a.superviseId,a.type,mem.name from CtpSuperviseLog a,OrgMember mem " +
                "where a.sender = mem.id and a.superviseId = :superviseId order by a.sendTime desc ";
        Map<String,Long> map = new HashMap<String, Long>();
        map.put("superviseId", superviseId);
        return DBAgent.find(hql,map);
    }

    @Override
    public String getReceivers(long superviseLogId)throws BusinessException {
        // Joins receiver rows to OrgMember, so receivers with no member row are skipped; only the
        // receiver id (obj[0]) is used below.
        String hql = "select a.receiver, mem.name from CtpSuperviseReceiver a,OrgMember mem where a.receiver = mem.id and a.logId = :logId" ;
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("logId", superviseLogId);
        List list = DBAgent.find(hql,map);
        String receiverName = "";
        StringBuffer sb = new StringBuffer();
        // Appends each receiver's display name followed by a comma; for example, two receivers A
        // and B give "A,B,".
        for (int i = 0; i < list.size(); i++){
        Object[] obj = (Object[])list.get(i);
            sb.append(Functions.showMemberName((Long)obj[0])+",");
        }
        receiverName = sb.toString();
        // Drops the last comma, so "A,B," becomes "A,B". When there are no receivers the buffer
        // stays empty and the result is returned unchanged.
        if(Strings.isNotBlank(receiverName)){
            receiverName = receiverName.substring(0,receiverName.length()-1);
        }
        return receiverName;
    }

    @Override
    public void deleteSupervisor(Long supervisorId) throws BusinessException {
        // Deletes by the supervisor row's own primary key, not by the supervisor's user id.
        DBAgent.bulkUpdate(new StringBuilder("delete from ")
                .append(CtpSupervisor.class.getName()).append(" as b where b.id=?").toString(), new Object[]{supervisorId});
    }

    @Override
    public void saveCtpSuperviseReceiverAll(List<CtpSuperviseReceiver> receivers) throws BusinessException{
        // Persists the whole list of receiver rows in one call.
        DBAgent.saveAll(receivers);
    }

    @Override
    public void updateDetailStatusByModuleIdAndType(Long summaryId, SuperviseEnum.superviseState state,SuperviseEnum.superviseType type) throws BusinessException {
        StringBuffer hql=new StringBuffer();
        // State and type are stored as enum ordinals, so reordering the constants of either enum
        // would change what existing rows mean.
        hql.append("update CtpSuperviseDetail set status=:status where entityId=:entityId and  entityType=:entityType");
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("status", state.ordinal());
        params.put("entityId", summaryId);
        params.put("entityType", type.ordinal());
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    @Override
    public boolean isSupervisor(Long userId, Long summaryId) throws BusinessException {
        boolean isSuperviser = false;
        // Counts details on the entity, of any type, that list the user as a supervisor; the
        // positional values go in the order summaryId, then userId.
        String hql = "select count(de.id) from CtpSuperviseDetail as de ,CtpSupervisor as su where su.superviseId=de.id and de.entityId=? and su.supervisorId=?";
        List results = super.find(hql, new Object[]{summaryId,userId});
        if(Strings.isNotEmpty(results)){
            // Hibernate returns HQL count() as a Long, hence the cast; any count above zero makes
            // the user a supervisor.
            if((Long)results.get(0)>0){
                isSuperviser=true;
            }
        }
        return isSuperviser;
    }

    @Override
    public int getSuperviseListCount(Map<String, List<Object>> map) throws BusinessException {
         // A fresh FlipInfo only carries the total back; the count branch of getSuperviseList0
         // never fills its data.
         FlipInfo  filpInfo = new FlipInfo();
         this.getSuperviseList0(filpInfo,map,true);
         return filpInfo.getTotal();
    }

    @Override
    public List<Object> getSuperviseList(FlipInfo filpInfo, Map<String, List<Object>> map) throws BusinessException {
        // Puts the page into the caller's FlipInfo, using its paging settings, and returns that
        // page's rows.
        this.getSuperviseList0(filpInfo, map, false);
        return filpInfo.getData();
    }

    @SuppressWarnings("unchecked")
    private void getSuperviseList0(FlipInfo filpInfo, Map<String, List<Object>> map, boolean isOnlyCount) throws BusinessException {
        List<CtpSuperviseDetail> superviseList = new ArrayList<CtpSuperviseDetail>();
        Map<String,Object> parameterMap = new HashMap<String,Object>();

        // Projects 19 columns: eight detail columns (id, awakeDate, count, entityId, description,
        // status, entityType), then the affair's app, subject, sender, dates, level and other
        // fields. Callers read the rows by position, so changing this order breaks them.
        StringBuffer hql=new StringBuffer("select ")
                .append("de.id").append(",de.awakeDate").append(",de.count").append(",de.entityId").append(",de.description")
                .append(",de.status").append(",de.entityType").append(",aff.app")
                .append(",aff.subject").append(",aff.senderId")
                .append(",aff.createDate").append(",aff.importantLevel").append(",aff.resentTime")
                .append(",aff.forwardMember").append(",aff.bodyType").append(",aff.identifier ")
                .append(",aff.id ").append(",aff.extProps ").append(",aff.coverTime ")
                .append(" from ")
                .append(CtpSuperviseDetail.class.getName()).append(" as de")
                .append(", ").append(CtpSupervisor.class.getName()).append(" as su")
                .append(", ").append(CtpAffair.class.getName()).append(" as aff ");
                // The base clauses always use :userId and :status, so the filter map must supply
                // the "userId" and "status" keys, or the query has unbound parameters.
                hql.append(" where su.superviseId=de.id and de.entityId=aff.objectId ");
                hql.append(" and su.supervisorId=:userId and de.status=:status");
                // Keeps affairs in state 2, and also those in state 1 with subState 16.
                hql.append(" and (aff.state=2 or (aff.state=1 and aff.subState=16)) ");

        if(map != null){
            // Final per-kind flags for edoc, free collaboration and template collaboration. They
            // are computed after the loop from the filter flags below.
            boolean isEdoc = false;//公文
            boolean isColFree = false;//自由协同
            boolean isColTemplate = false;//模板协同

            // The "entityType" key sets the entity flags and the "catagory" key sets the category
            // flags. A kind is selected only if both filters that are present allow it.
            boolean isEntityFilter = false;
            boolean isEdocEntity = false;
            boolean isColFreeEntity = false;
            boolean isColTemplateEntity = false;


            boolean isCategoryFilter = false;
            boolean isEdocCategory = false;
            boolean isColFreeCategory = false;
            boolean isColTemplateCategory = false;

            Iterator<String> it = map.keySet().iterator();
            while(it.hasNext()){
                String condition = it.next() ;
                if(StringUtils.isNotBlank(condition)){
                    String textfield = "" ;
                    String textfieldEnd = "";
                    List<Object> values = map.get(condition);
                    // One value fills textfield, and two values fill textfield and textfieldEnd
                    // (used by the date range). Three or more values leave both empty.
                    if(Strings.isNotEmpty(values)){
                        int size = values.size();
                        if(size == 1){
                            textfield = values.get(0).toString();
                        }
                        if(size == 2){
                            textfield = values.get(0).toString();
                            textfieldEnd = values.get(1).toString();
                        }
                    }

                    // Uses the raw values rather than textfield. The summary ordinal turns on both
                    // collaboration kinds, and the edoc ordinal turns on edoc.
                    if("entityType".equals(condition)){
                        isEntityFilter = true;
                        List<Integer> li=new ArrayList<Integer>();
                        for(int i = 0 ; i<values.size();i++){
                            if(values.get(i)!=null){
                                li.add( NumberUtils.toInt(values.get(i).toString()));
                            }
                        }
                        if(li.contains(SuperviseEnum.superviseType.summary.ordinal())){
                            isColFreeEntity = true;
                            isColTemplateEntity = true;
                        }
                        if(li.contains(SuperviseEnum.superviseType.edoc.ordinal())){
                            isEdocEntity = true;
                        }
                    } else if("catagory".equals(condition)){
                        isCategoryFilter = true;
                        if(Strings.isNotBlank(textfield)){
                            String[] categorys = textfield.split(",");
                            for(String c : categorys){
                                if("catagory_coll".equals(c)){
                                    isColFreeCategory = true;
                                }else if("catagory_edoc".equals(c)){
                                    isEdocCategory = true;
                                }else if("catagory_collOrFormTemplete".equals(c)){
                                    isColTemplateCategory = true;
                                }
                            }
                        }
                    } else if("status".equals(condition)){
                        // NumberUtils.toInt returns 0 when the text is empty or not a number, so a
                        // bad status becomes status 0.
                        parameterMap.put("status", NumberUtils.toInt(textfield));
                    } else if("userId".equals(condition)){
                        parameterMap.put("userId", NumberUtils.toLong(textfield));
                    }
                    else if("templete".equals(condition)) {
                        // Entries starting with "C_" are template category ids with the prefix
                        // removed, and the rest are template ids. Each list keeps at most 1000
                        // entries, and extra entries are dropped. For example, "C_5,12" gives
                        // categories [5] and ids [12].
                        if (Strings.isNotBlank(textfield)) {
                            String[] idArr = textfield.split(",");
                            List<Long> tempIdList = new ArrayList<Long>();
                            List<Long> tempCategoryIdList = new ArrayList<Long>();
                            for (String tempId : idArr) {
                                if (Strings.isNotBlank(tempId)) {
                                    if (tempId.contains("C_")) {
                                        if (tempCategoryIdList.size() < 1000) {
                                            String categoryIdStr = tempId.substring(2, tempId.length());
                                            Long categoryId = NumberUtils.toLong(categoryIdStr);
                                            tempCategoryIdList.add(categoryId);
                                        }
                                    } else {
                                        if (tempIdList.size() < 1000) {
                                            Long id = NumberUtils.toLong(tempId);
                                            tempIdList.add(id);
                                        }

                                    }
                                }
                            }
                            // Picks one subquery form: ids and categories combined with OR, ids
                            // only, or categories only. Nothing is added when both lists are
                            // empty.
                            if (Strings.isNotEmpty(tempIdList)) {
                                if (Strings.isNotEmpty(tempCategoryIdList)) {
                                    hql.append("and aff.templeteId in (select t.id from CtpTemplate as t where t.categoryId in(:tempCategoryIdList)" +
                                            " or t.id in(:tempIdList))");
                                    parameterMap.put("tempCategoryIdList", tempCategoryIdList);
                                    parameterMap.put("tempIdList", tempIdList);
                                } else {
                                    hql.append("and aff.templeteId in (select t.id from CtpTemplate as t where t.id in(:tempIdList))");
                                    parameterMap.put("tempIdList", tempIdList);
                                }

                            } else if (Strings.isNotEmpty(tempCategoryIdList)) {
                                hql.append(" and aff.templeteId in (select t.id from CtpTemplate as t where t.categoryId in(:tempCategoryIdList))");
                                parameterMap.put("tempCategoryIdList", tempCategoryIdList);
                            }
                        }
                    }
                    else if("subject".equals(condition)) {
                        if (StringUtils.isNotBlank(textfield)) {
                            hql.append(" and aff.subject like :subject ");
                            // Escapes SQL wildcards in the user's text, then wraps it in % so the
                            // subject only has to contain it.
                            parameterMap.put("subject", new StringBuilder("%").append(SQLWildcardUtil.escape(textfield)).append("%").toString());
                        }
                    }
                    else if("importLevel".equals(condition)) {
                        if (StringUtils.isNotBlank(textfield)) {
                            // Level 6 is handled apart from levels 1 to 5: it means the affair's
                            // level is outside 1 to 5 or null.
                            String[] levels = textfield.split(",");
                            List<Integer> list = new ArrayList<Integer>();
                            List<Integer> newList = new ArrayList<Integer>();
                            for (String le : levels) {
                                list.add(NumberUtils.toInt(le));
                            }

                            // If only 6 is chosen, levels 1 to 5 are excluded and null is allowed.
                            // If 6 is combined with other levels, those levels are removed from
                            // the exclusion list: "6,2" excludes [1,3,4,5], so level 2, null and
                            // any level outside 1 to 5 match. If the split gives exactly six
                            // entries, no level clause is added.
                            if (list.contains(6)) {//普通
                                if (list.size() == 1) {
                                    newList.add(1);
                                    newList.add(2);
                                    newList.add(3);
                                    newList.add(4);
                                    newList.add(5);

                                    hql.append(" and (aff.importantLevel not in (:_importantLevel) or aff.importantLevel is null ) ");
                                    parameterMap.put("_importantLevel", newList);
                                } else if (list.size() != 6) {
                                    newList.add(1);
                                    newList.add(2);
                                    newList.add(3);
                                    newList.add(4);
                                    newList.add(5);
                                    list.remove(Integer.valueOf(6));
                                    newList.removeAll(list);
                                    hql.append(" and (aff.importantLevel not in (:_importantLevel) or aff.importantLevel is null ) ");
                                    parameterMap.put("_importantLevel", newList);
                                }
                            } else {
                                // Without 6, one level is compared with =, and several levels use
                                // IN with the parsed list.
                                if (levels.length == 1) {
                                    hql.append(" and aff.importantLevel =:importantLevel ");
                                    parameterMap.put("importantLevel", NumberUtils.toInt(textfield));
                                } else if (levels.length > 1) {
                                    hql.append(" and aff.importantLevel in (:importantLevel) ");
                                    parameterMap.put("importantLevel", list);
                                }
                            }
                        }

                    }
                    else if("sender".equals(condition)) {
                        // Matches affairs whose sender's member name contains the escaped text,
                        // using an exists subquery against OrgMember.
                        hql.append(" and exists (select mem.id from OrgMember mem where mem.id=aff.senderId and  mem.name like :senderName) ");
                        parameterMap.put("senderName", new StringBuilder("%").append(SQLWildcardUtil.escape(textfield)).append("%").toString());
                    }
                    else if("createDate".equals(condition)) {
                        // The start date is widened to the first moment of that day and the end
                        // date to the last moment of its day; either bound may be left out.
                        if (Strings.isNotBlank(textfield)) {
                            hql.append(" and aff.createDate>=:beginDate ");
                            parameterMap.put("beginDate", Datetimes.getTodayFirstTime(textfield));
                        }
                        if (Strings.isNotBlank(textfieldEnd)) {
                            hql.append(" and aff.createDate<=:endDate ");
                            parameterMap.put("endDate", Datetimes.getTodayLastTime(textfieldEnd));
                        }
                    }

                }

            }
            // isAll holds when each filter is either absent or selects all three kinds. isColAll
            // holds when both collaboration kinds are allowed. isAll is tested first, so isColAll
            // only applies when edoc is not allowed.
            boolean isAll = ((!isEntityFilter || (isColFreeEntity && isColTemplateEntity && isEdocEntity)) && (!isCategoryFilter || (isColFreeCategory && isColTemplateCategory && isEdocCategory)));
            boolean isColAll = ((!isEntityFilter || (isColFreeEntity && isColTemplateEntity)) && (!isCategoryFilter || (isColFreeCategory && isColTemplateCategory)));

            // A kind is included when every present filter allows it. For example, entityType
            // [summary] with catagory "catagory_coll" gives free collaboration true, template
            // false and edoc false.
            isColFree = ((!isEntityFilter || isColFreeEntity)&& (!isCategoryFilter || isColFreeCategory));
            isColTemplate = ((!isEntityFilter || isColTemplateEntity) && (!isCategoryFilter || isColTemplateCategory));
            isEdoc = ((!isEntityFilter || isEdocEntity) && (!isCategoryFilter || isEdocCategory));


            if(isAll){
                // Uses ranges instead of lists: entity types from the summary ordinal to the edoc
                // ordinal, and apps from the collaboration key to the edocSign key. This relies on
                // the numeric order of those values.
                hql.append(" and (de.entityType  between :entityTypecol and :entityTypeedoc)  ");
                parameterMap.put("entityTypecol", SuperviseEnum.superviseType.summary.ordinal());
                parameterMap.put("entityTypeedoc", SuperviseEnum.superviseType.edoc.ordinal());

                hql.append(" and aff.app  between :firstappall and :lastappall ");
                parameterMap.put("firstappall",ApplicationCategoryEnum.collaboration.key());
                parameterMap.put("lastappall",ApplicationCategoryEnum.edocSign.key());

            }else if(isColAll){
                hql.append(" and (de.entityType  =  :entityTypecol)  ");
                parameterMap.put("entityTypecol", SuperviseEnum.superviseType.summary.ordinal());
            }else {
                // Builds an OR of one clause per selected kind inside parentheses, and needOr adds
                // "or" between them. For example, free collaboration plus edoc gives "and ( (…) or
                // (…) )". If no kind is selected, no type clause is added at all.
                boolean needOr = false;

                if(isColFree || isColTemplate || isEdoc ){
                    hql.append(" and (");
                }
                if(isColFree){
                    needOr = true;
                    // Free and template collaboration share the summary type and the collaboration
                    // app; they differ only in whether the affair's template id is null.
                    hql.append(" ( de.entityType  =  :entityTypecol  ");
                    parameterMap.put("entityTypecol", SuperviseEnum.superviseType.summary.ordinal());
                    hql.append(" and aff.app = :capp and templete_id is null )");
                    parameterMap.put("capp", ApplicationCategoryEnum.collaboration.key());
                }
                if(isColTemplate){
                    if(needOr){
                        hql.append(" or ");
                    }else{
                        needOr = true;
                    }
                    hql.append("( de.entityType  =  :entityTypecol  ");
                    // Binds :entityTypecol again with the same value, so free and template clauses
                    // can both appear without a conflict.
                    parameterMap.put("entityTypecol", SuperviseEnum.superviseType.summary.ordinal());
                    hql.append(" and aff.app = :tapp and templete_id is not null) ");
                    parameterMap.put("tapp", ApplicationCategoryEnum.collaboration.key());
                }
                if(isEdoc){
                    if(needOr){
                        hql.append(" or ");
                    }
                    hql.append("  (de.entityType = :entityTypeedoc  ");
                    parameterMap.put("entityTypeedoc", SuperviseEnum.superviseType.edoc.ordinal());
                    hql.append(" and aff.app between :firstapp and :lastapp ) ");
                    // The edoc clause accepts the app keys from edocSend to edocSign as a range.
                    parameterMap.put("firstapp",ApplicationCategoryEnum.edocSend.key());
                    parameterMap.put("lastapp",ApplicationCategoryEnum.edocSign.key());
                }
                if(isColFree || isColTemplate || isEdoc ){
                    hql.append(")");
                }

            }
        }
        // The same ordering is added for both the count and the page queries.
        hql.append(" order by aff.createDate desc");


        // The count path sets only the total, while the find path pages with filpInfo and stores
        // the rows as its data.
        if(isOnlyCount){
            int total = DBAgent.count(hql.toString(), parameterMap);
            filpInfo.setTotal(total);
        }else {
            List<Object> list=DBAgent.find(hql.toString(), parameterMap,filpInfo);
            filpInfo.setData(list);
        }
    }

    /**
     * 获取公文全部APP枚举key值集合
     */
    private static List<Integer> getAllEdocApplicationCategoryEnumKey(){
        // Lists four edoc-related app keys. This set has edocRegister but not edocSign, unlike the
        // set getMySuperviseTotalCount uses for type 2.
        List<Integer> keys = new ArrayList<Integer>();
        keys.add(ApplicationCategoryEnum.edoc.key());
        keys.add(ApplicationCategoryEnum.edocRec.key());
        keys.add(ApplicationCategoryEnum.edocRegister.key());
        keys.add(ApplicationCategoryEnum.edocSend.key());
        return keys;
    }

    @Override
    public void updateEdocStatusBySummaryId(long summaryId) throws BusinessException {
        // Marks the edoc-type detail of this summary as supervised, using the state and type
        // ordinals as positional values.
        super.bulkUpdate("update CtpSuperviseDetail as de set status=? where entityId=? and entityType=?", null,
                new Object[]{SuperviseEnum.superviseState.supervised.ordinal(), summaryId,SuperviseEnum.superviseType.edoc.ordinal()});

    }

    @Override
    public void deleteRemindersLog(int entityType, long entityId) throws BusinessException{

            // Looks up the detail by type and entity and does nothing if none exists. Otherwise it
            // deletes that detail's logs and resets the count to 0 so that getHastenTimes reports
            // 0, then saves the change through update.
            CtpSuperviseDetail detail =  getSupervise(entityType,entityId);
            if(detail != null){
                long superviseId = detail.getId();
                StringBuffer sb=new StringBuffer();
                sb.append("delete from CtpSuperviseLog log where log.superviseId = ?");
                bulkUpdate(sb.toString(), null, new Object[]{superviseId});
                detail.setCount(0L);
                update(detail);
            }

    }

    @Override
    public void deleteRemindersLog(long ModuleId) throws BusinessException{
        // Same steps as the overload above, but the detail is found by entity id alone, whatever
        // its type.
        CtpSuperviseDetail detail =  getSupervise(ModuleId);
        if(detail != null){
            long superviseId = detail.getId();
            StringBuffer sb=new StringBuffer();
            sb.append("delete from CtpSuperviseLog log where log.superviseId = ?");
            bulkUpdate(sb.toString(), null, new Object[]{superviseId});
            detail.setCount(0L);
            update(detail);
        }

    }

    @Override
    public void deleteLogBySuperviseId(long superviseId)throws BusinessException{
        StringBuffer sb=new StringBuffer();
        // Deletes only the logs; unlike deleteRemindersLog, it leaves the detail's count
        // unchanged.
        sb.append("delete from CtpSuperviseLog log where log.superviseId = ?");
        bulkUpdate(sb.toString(), null, new Object[]{superviseId});
    }
}
