/*
 * Exports organization data for offline use as files with one JSON line per record, each an
 * UpdateEntity holding an entity type, an insert or delete handle and the entity. The files go in
 * the offline directory and are then zipped into the offline zip directory. The init methods dump
 * a full snapshot for the current account. The update methods take changed entities from the map's
 * list entry: a delete line for each entity whose update time is after its create time, then an
 * insert line for each enabled one. A static cache keyed by file name stops a name from being
 * built twice until removeCache frees it.
 */
package com.rentedex.apps.m3.contacts.offline.manager;

import com.rentedex.apps.m3.common.utils.M3FileUtils;
import com.rentedex.apps.m3.contacts.offline.vo.ConditionEntity;
import com.rentedex.apps.m3.contacts.offline.vo.DeleteEntity;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineDownloadFileCheck;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineEntityEnums.ConnectorType;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineEntityEnums.EntityType;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineEntityEnums.HandleType;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineEntityEnums.RelationShipType;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineFileCheck;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineInitCache;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineOrgLevel;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineOrgMember;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineOrgPost;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineOrgTeam;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineOrgUnit;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineRelatedMember;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineRelationship;
import com.rentedex.apps.m3.contacts.offline.vo.UpdateEntity;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.OrgConstants.MEMBER_STATE;
import com.rentedex.ctp.organization.OrgConstants.TeamMemberType;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.peoplerelate.enums.RelationType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * orgManager and enumManagerNew must be set before any export runs: every export reads
 * organization data through orgManager, and member conversion resolves location enum ids through
 * enumManagerNew. The export methods keep no per-call instance state, but all instances share the
 * static filecache.
 */
public class M3OfflineManagerImpl extends AbstractSystemInitializer implements M3OfflineManager{

    /**
     * Source of every organization read here: accounts, departments, posts, levels, members,
     * teams, second posts, team members and external work scopes.
     */
    private OrgManager orgManager;
    private OrgManagerDirect orgManagerDirect;

    /**
     * Shared by every instance and every request, keyed by file name. An entry is added with
     * success=false before a file is written and set to true once it is zipped. Requests for a
     * name that is already present return at once and write nothing. Entries stay until
     * removeCache is called or writing the file fails.
     */
    private static Map<String,OfflineInitCache> filecache = Collections.synchronizedMap(new HashMap<String,OfflineInitCache>());

    private final static Log log = LogFactory.getLog(M3OfflineManagerImpl.class);

    /**
     * Key in the caller-supplied maps for a Date; the init methods use its milliseconds to name
     * the file only when the name passed in is blank.
     */
    private static final String KEY_LAST_DATE = "lastDate";
    /**
     * Key in the caller-supplied maps for the list of changed V3xOrgEntity objects that the update
     * methods read; getOrgByClass reads the same literal directly.
     */
    private static final String KEY_LIST = "list";

    /**
     * 线下模式定时任务
     */
    private static final String JOB_GROUP_NAME = "m3OfflineContactsFileHandleJobGroupName";
    private static final String JOB_NAME = "m3OfflineContactsFileHandleJobName";
    /**
     * Bean id passed to QuartzHolder with the group and job name; initialize looks the job up by
     * group and name, so renaming either makes hasQuartzJob miss the existing job and a second one
     * is registered.
     */
    private static final String JOB_BEAN_ID = "m3OfflineContactsFileHandleJob";

    /**
     * Resolves the comma-separated enum item ids in a member's location into labels during member
     * conversion.
     */
    private EnumManager enumManagerNew;

    @Override
    public void initialize() {
        // The job is registered only when QuartzHolder has none under this group and name, so
        // calling initialize again adds no duplicate.
        boolean hasJob = false;
        hasJob = QuartzHolder.hasQuartzJob(JOB_GROUP_NAME, JOB_NAME);
        if (!hasJob) {
            try {
                // The start time begins as 05:00:00.000 today and is then moved forward within the
                // week.
                Calendar currentDate = Calendar.getInstance();
                currentDate.set(Calendar.HOUR_OF_DAY, 5);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                currentDate.set(Calendar.MILLISECOND, 0);

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one and mapping
                // Sunday to 6 makes the shift 6 minus dayOfWeek. Wednesday gives 4-1=3 and a shift
                // of +3, landing on Saturday; Saturday gives 6 and a shift of 0; Sunday is mapped
                // to 6 and also shifts 0, so it stays on the same day. Monday through Saturday all
                // land on that week's Saturday.
                int dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK) - 1;
                if (dayOfWeek == 0) {
                    dayOfWeek = 6;
                }
                currentDate.add(Calendar.DATE, -dayOfWeek + 6);
                // The time is formatted and parsed back through Datetimes.parseNoTimeZone with the
                // same pattern; if parsing yields null, the job starts from the current moment
                // instead.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

                Date jobDate = Datetimes.parseNoTimeZone(sf.format(currentDate.getTime()), "yyyy-MM-dd HH:mm:ss.S");
                if (jobDate == null) {
                    jobDate = new Date();
                }
                // Registers the job with that start date and bean id; a duplicate job name or a
                // missing bean is only logged, and initialize returns normally without the job.
                QuartzHolder.newQuartzJobPerWeek(JOB_GROUP_NAME, JOB_NAME, jobDate, JOB_BEAN_ID, null);

            } catch (MutiQuartzJobNameException e) {
                log.error(e);
            } catch (NoSuchQuartzJobBeanException e) {
                log.error(e);
            }
        }
    }

    /**
     *
     * 描述  从map中按key取出对应的值
     * @param map
     * @param key
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    private Object getUpdateEntityAndLastTime(Map<String, Object> map,String key) throws BusinessException{
        // Returns null for a null map or a missing key, so callers get either a null Date and keep
        // the name they were passed, or a null list.
        if(map != null && map.containsKey(key)){
            return map.get(key);
        }
        return null;
    }

    /**
     * Claims a file name atomically. The check and the put run under the map object's own lock,
     * which is the lock Collections.synchronizedMap uses internally, so two requests for the same
     * name cannot both get true. Null values are never stored, so get alone decides whether the
     * name is taken.
     */
    private static boolean putIfAbsentCache(String key, OfflineInitCache entry){
        synchronized(filecache){
            if(filecache.get(key) != null){
                return false;
            }
            filecache.put(key, entry);
            return true;
        }
    }

    /**
     * Removes every key whose value is this exact entry object, compared by identity, so a failed
     * build frees the name it claimed even after the caller has reassigned its fileName variable.
     * Iterating a view of a synchronized map must be done while holding the map's lock, hence the
     * synchronized block.
     */
    private static void dropCache(OfflineInitCache entry){
        synchronized(filecache){
            Iterator<OfflineInitCache> it = filecache.values().iterator();
            while(it.hasNext()){
                if(it.next() == entry){
                    it.remove();
                }
            }
        }
    }



    @Override
    public String initMembers(String fileName,Map<String, Object> memberLastMap,Long currentAccountId) throws BusinessException {

        // Fast path: a name already in the cache, whether still being written or already finished,
        // is returned at once without writing anything.
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null){
            return fileName;
        }
        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        // The relations file name comes from the name as passed, before the blank-name
        // substitution below; "abc" gives "abc_re".
        String memberRelations = fileName+"_re";
        // This is the atomic check; between the get above and this call, another request may have
        // claimed the name.
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }

        BufferedWriter memberWriter = null;
        BufferedWriter memberRelationsWriter = null;
        // Files are written as path, separator, name, a dot and format; the same two values
        // rebuild the source paths passed to fileToZip after writing, so they must match what
        // getWriterInstance created.
        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        try {
            Date updateDate =  (Date)getUpdateEntityAndLastTime(memberLastMap,KEY_LAST_DATE);
            // Only a blank name is replaced: a lastDate of 1000 ms gives "1000_member". The cache
            // key stays the name that was passed in.
            if(Strings.isBlank(fileName) && null != updateDate){
                fileName = updateDate.getTime()+"_member";
            }
            memberWriter = M3FileUtils.getWriterInstance(path, fileName, format, false);
            memberRelationsWriter = M3FileUtils.getWriterInstance(path, memberRelations, format, false);
            // With a null map this is every member of the current account; otherwise it is the
            // map's list plus members rebuilt from its concurrents entry, as done in
            // getOrgByClass.
            List<V3xOrgMember> members = getOrgByClass(V3xOrgMember.class,memberLastMap,currentAccountId);
            for(V3xOrgMember m : members){
                Integer state = m.getState();
                // A null state becomes -1, which matches no enum ordinal, so such members are
                // skipped.
                int memberState = -1;
                if(state != null){
                    memberState = state.intValue();
                }
                // Only enabled, undeleted, on-board members are written; each gets one insert line
                // in the member file and its relationship lines in the relations file.
                if(m.getEnabled() && !m.getIsDeleted() && memberState == MEMBER_STATE.ONBOARD.ordinal()){
                    OfflineOrgMember offlineMember = convert(m);
                    UpdateEntity<OfflineOrgMember> ue = new UpdateEntity<OfflineOrgMember>();
                    ue.setEntity(offlineMember);
                    ue.setType(EntityType.Member.getAbbreviation());
                    ue.setHandle(HandleType.INSERT.getAbbreviation());
                    memberWriter.write(JSONUtil.toJSONString(ue));
                    memberWriter.newLine();

                    writeMemberRelationship(m, memberRelationsWriter);
                }
            }

        } catch (Exception e) {
            // On any failure the claim is dropped so a later request can rebuild the file, and the
            // name is returned without zipping either file; the finally block still closes both
            // writers.
            log.error(e.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                // Both writers are flushed and closed before the zipping below; an IOException
                // while closing is only logged, and the method still zips and reports success.
                if(memberWriter != null){
                    memberWriter.flush();
                    memberWriter.close();
                }
                if(memberRelationsWriter != null){
                    memberRelationsWriter.flush();
                    memberRelationsWriter.close();
                }
            } catch (IOException e) {
                log.error(e.getLocalizedMessage());
            }
        }
        String membersPath =  path + File.separator + fileName + "." + format;
        String relationshipsPath =  path + File.separator + memberRelations + "." + format;
        // Each file is zipped under its own name into the zip directory; the entry's success flag
        // becomes true only after both zip calls return.
        M3FileUtils.fileToZip(membersPath, M3FileUtils.getOfflineZipDirectory(), fileName);
        M3FileUtils.fileToZip(relationshipsPath, M3FileUtils.getOfflineZipDirectory(), memberRelations);
        cacheEntry.setSuccess(true);
        // The relations file gets its own cache entry, already marked successful; put overwrites
        // any existing entry for that name, so removeCache must be called for both names to free
        // them.
        OfflineInitCache relation = new OfflineInitCache();
        relation.setFileName(memberRelations);
        relation.setSuccess(true);
        filecache.put(memberRelations, relation);
        return fileName;
    }

    @Override
    public String initPosts(String fileName,Map<String, Object> postLastMap,Long currentAccountId) throws BusinessException {
        // Uses the same claim protocol as initMembers: a fast get, then the atomic
        // putIfAbsentCache, the claim dropped on failure, and success set after zipping.
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null){
            return fileName;
        }
        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }
        // With a null map, getOrgByClass returns a one-element list holding the current account,
        // so the loop below covers only that account.
        List<V3xOrgAccount> accounts = getOrgByClass(V3xOrgAccount.class,null,currentAccountId);
        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        BufferedWriter bw = null;
        try {
            Date updateDate =  (Date)getUpdateEntityAndLastTime(postLastMap,KEY_LAST_DATE);
            // A blank name with a lastDate of 1000 ms becomes "1000_post".
            if(Strings.isBlank(fileName) && null != updateDate){
                fileName = updateDate.getTime()+"_post";
            }
            bw = M3FileUtils.getWriterInstance(path, fileName, format, false);
            for(V3xOrgAccount a: accounts){
                // Every post of the account is written as an insert, enabled or not; the converted
                // record carries v=1 or v=2 to show which.
                List<V3xOrgPost> orgs =  orgManager.getAllPosts(a.getId());

                for(V3xOrgPost m :orgs){
                    OfflineOrgPost p = convert(m);
                    UpdateEntity<OfflineOrgPost> ue = new UpdateEntity<OfflineOrgPost>();
                    ue.setEntity(p);
                    ue.setType(EntityType.Post.getAbbreviation());
                    ue.setHandle(HandleType.INSERT.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(ue));
                    bw.newLine();
                }
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e) {
            }
        }
        // Built the same way as the writer's file name, so the zip reads the file just closed.
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        cacheEntry.setSuccess(true);
        return fileName;
    }

    @Override
    public String initUnits(String fileName,Map<String, Object> accountLastMap,Map<String, Object> departmentLastMap,Long currentAccountId) throws BusinessException {
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null){
            return fileName;
        }
        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }

        // As in initPosts, only the current account is covered.
        List<V3xOrgAccount> accounts = getOrgByClass(V3xOrgAccount.class,null,currentAccountId);
        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        BufferedWriter bw = null;
        try {
            Date accountTime =  (Date)getUpdateEntityAndLastTime(accountLastMap,KEY_LAST_DATE);
            Date departmentTime =  (Date)getUpdateEntityAndLastTime(departmentLastMap,KEY_LAST_DATE);
            // A blank name is replaced only when both dates are present, and the later date is
            // used: account 1000 and department 2000 give "2000_unit".
            if(Strings.isBlank(fileName) && null != accountTime && null != departmentTime){
                fileName = accountTime.before(departmentTime)? departmentTime.getTime()+"" : accountTime.getTime()+"";//比较更新时间,取较晚的
                fileName +="_unit";
            }
            bw = M3FileUtils.getWriterInstance(path, fileName, format, false);
            // A second fetch of the same one-element account list, used only for the ac flag
            // below.
            List<V3xOrgAccount> accList = this.getOrgByClass(V3xOrgAccount.class,null,currentAccountId);
            for(V3xOrgAccount a: accounts){
                List<V3xOrgDepartment> orgs =  orgManager.getAllDepartments(a.getId());

                // ac is 1 when List.contains, which compares with equals, finds the account in
                // accList, and 0 otherwise; departments are always written with 1.
                int ac=0;
                if(accList!=null && accList.contains(a)){
                    ac=1;
                }

                // Each account's line is written before the lines for that account's departments.
                OfflineOrgUnit account = convert(a, EntityType.Account,ac);
                UpdateEntity<OfflineOrgUnit> ueA = new UpdateEntity<OfflineOrgUnit>();
                ueA.setEntity(account);
                ueA.setType(EntityType.Account.getAbbreviation());
                ueA.setHandle(HandleType.INSERT.getAbbreviation());
                bw.write(JSONUtil.toJSONString(ueA));
                bw.newLine();

                for(V3xOrgDepartment d :orgs){
                    OfflineOrgUnit p = convert(d, EntityType.Department,1);
                    UpdateEntity<OfflineOrgUnit> ue = new UpdateEntity<OfflineOrgUnit>();
                    ue.setEntity(p);
                    ue.setType(EntityType.Department.getAbbreviation());
                    ue.setHandle(HandleType.INSERT.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(ue));
                    bw.newLine();
                }
            }


        } catch (Exception e) {
            log.error(e.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e) {
            }
        }
        // Zipping happens only when the loop ended without an exception; otherwise the method has
        // already returned from the catch block.
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        cacheEntry.setSuccess(true);
        return fileName;
    }

    @Override
    public String initLevels(String fileName,Map<String, Object> levelLastMap,Long currentAccountId) throws BusinessException {
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null){
            return fileName;
        }
        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }

        // Only the current account is covered; all of its levels are written as inserts, whatever
        // their enabled state.
        List<V3xOrgAccount> accounts = getOrgByClass(V3xOrgAccount.class,null,currentAccountId);
        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        BufferedWriter bw = null;
        try {
            Date updateDate =  (Date)getUpdateEntityAndLastTime(levelLastMap,KEY_LAST_DATE);
            // A blank name with a lastDate of 1000 ms becomes "1000_level".
            if(Strings.isBlank(fileName) && null != updateDate){
                fileName = updateDate.getTime()+"_level";
            }
            bw = M3FileUtils.getWriterInstance(path, fileName, format, false);
            for(V3xOrgAccount a: accounts){
                List<V3xOrgLevel> orgs =  orgManager.getAllLevels(a.getId());
                for(V3xOrgLevel l :orgs){
                    OfflineOrgLevel p = convert(l);
                    UpdateEntity<OfflineOrgLevel> ue = new UpdateEntity<OfflineOrgLevel>();
                    ue.setEntity(p);
                    ue.setType(EntityType.Level.getAbbreviation());
                    ue.setHandle(HandleType.INSERT.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(ue));
                    bw.newLine();
                }
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e) {
            }
        }
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        cacheEntry.setSuccess(true);
        return fileName;
    }

    @Override
    public List<OfflineDownloadFileCheck> checkFileExit(List<OfflineDownloadFileCheck> fileList,String type) throws BusinessException {
        // Updates each file check in place: await is true when M3FileUtils.checkFileExit finds no
        // file of that name in the zip directory, and false when it does. Entries with a null
        // check list are skipped, and the same list object is returned.
        String path = M3FileUtils.getOfflineZipDirectory();
        for(OfflineDownloadFileCheck c : fileList){
            if(c.getFileCheck() != null){
                for(OfflineFileCheck fileCheck : c.getFileCheck()){
                    boolean zipSuccess = M3FileUtils.checkFileExit(path,fileCheck.getName());
                    fileCheck.setAwait( !zipSuccess);
                }
            }
        }
        return fileList;
    }

    @Override
    public boolean removeCache(String key) throws BusinessException {
        // Returns true when no entry existed for the key and false when one was removed; either
        // way, the name can be claimed again afterwards.
        return filecache.remove(key) == null ? true : false;
    }


    @Override
    public String updatePost(String fileName, Map<String, Object> postLastMap,Long currentAccountId)
            throws BusinessException {
        // Entities listed under list in the map; each is read again by id, so the written record
        // reflects its current state.
        @SuppressWarnings("unchecked")
        List<V3xOrgEntity> list = (List<V3xOrgEntity>) getUpdateEntityAndLastTime(postLastMap, KEY_LIST);
        BufferedWriter bw = null;

        // The name is claimed after the list is read, with the same protocol as the init methods;
        // fileName is used as given, with no blank-name substitution.
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null)
            return fileName;

        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }

        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        try {
            bw = M3FileUtils.getWriterInstance(path, fileName, format, false);
            for(V3xOrgEntity e : list){
                V3xOrgPost p = this.orgManager.getPostById(e.getId());
                OfflineOrgPost ss = this.convert(p);
                // A post counts as updated when its update time is strictly later than its create
                // time. Created at 1000 ms and updated at 1500 ms gives 500 > 0, so a delete line
                // is written; equal times give 0, so at most the insert follows.
                boolean update = p.getUpdateTime().getTime() - p.getCreateTime().getTime() > 0l ? true : false;
                if(update){
                    UpdateEntity<DeleteEntity> deleteUe = new UpdateEntity<DeleteEntity>();
                    deleteUe.setHandle(HandleType.DELETE.getAbbreviation());
                    deleteUe.setType(EntityType.Post.getAbbreviation());
                    DeleteEntity de = new DeleteEntity();
                    // The delete entity holds one AND condition on oId equal to the post id, the
                    // field that convert stores the id in.
                    de.addCondition(new ConditionEntity(0, "oId", e.getId(),ConnectorType.AND.getKey()));
                    deleteUe.setEntity(de);
                    bw.write(JSONUtil.toJSONString(deleteUe));
                    bw.newLine();
                }
                // A disabled post gets no insert, so a post that was updated and disabled leaves
                // only its delete line; for the same id, the delete is always written before the
                // insert.
                if(p.getEnabled()){
                    UpdateEntity<OfflineOrgPost> up = new UpdateEntity<OfflineOrgPost>();
                    up.setEntity(ss);
                    up.setHandle(HandleType.INSERT.getAbbreviation());
                    up.setType(EntityType.Post.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(up));
                    bw.newLine();
                }
            }
        } catch (Exception e1) {
            log.error(e1.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e2) {
            }
        }

        cacheEntry.setSuccess(true);
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        return fileName;
    }


    @Override
    public String initRelatedMember(String fileName, Map<RelationType, List<V3xOrgMember>> relatedMemberMap)
            throws BusinessException {
        // Does not use filecache, so every call writes and zips the file again. The fourth writer
        // argument is true here, where the other methods pass false.
        BufferedWriter bw=null;
        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();
        try {
            bw = M3FileUtils.getWriterInstance(path, fileName, format, true);
            // The four relation types are read from the map and flattened in a fixed order,
            // leader, assistant, confrere then junior, into one list; each record keeps its type
            // as the enum constant's name.
            List<V3xOrgMember> leaderMembers = relatedMemberMap.get(RelationType.leader);
            List<V3xOrgMember> assistantMembers = relatedMemberMap.get(RelationType.assistant);
            List<V3xOrgMember> confrereMembers = relatedMemberMap.get(RelationType.confrere);
            List<V3xOrgMember> juniorMembers = relatedMemberMap.get(RelationType.junior);
            List<OfflineRelatedMember> offlineRelatedMembers = new ArrayList<OfflineRelatedMember>(0);
            convert(leaderMembers,RelationType.leader,offlineRelatedMembers);
            convert(assistantMembers,RelationType.assistant,offlineRelatedMembers);
            convert(confrereMembers,RelationType.confrere,offlineRelatedMembers);
            convert(juniorMembers,RelationType.junior,offlineRelatedMembers);
            for(OfflineRelatedMember offlineRelatedMamber : offlineRelatedMembers){
                UpdateEntity<OfflineRelatedMember> ue = new UpdateEntity<OfflineRelatedMember>();
                ue.setEntity(offlineRelatedMamber);
                ue.setType(EntityType.PeopleRelate.getAbbreviation());
                ue.setHandle(HandleType.INSERT.getAbbreviation());
                bw.write(JSONUtil.toJSONString(ue));
                bw.newLine();
            }
        } catch (Exception e) {
            // A failure is only logged; the file is still closed below and zipped with whatever
            // lines were written.
            log.error(e.getLocalizedMessage());
        } finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        return fileName;
    }

    @Override
    public String updateLevels(String fileName, Map<String, Object> levelLastMap,Long currentAccountId)
            throws BusinessException {
        @SuppressWarnings("unchecked")
        List<V3xOrgEntity> list = (List<V3xOrgEntity>) getUpdateEntityAndLastTime(levelLastMap, KEY_LIST);
        BufferedWriter bw = null;
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null)
            return fileName;

        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }

        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        try {
            bw = M3FileUtils.getWriterInstance(path, fileName, format, false);
            for(V3xOrgEntity e : list){
                V3xOrgLevel levels = this.orgManager.getLevelById(e.getId());
                OfflineOrgLevel s = this.convert(levels);
                // Uses the same rule as for posts: an update time of 2000 and a create time of
                // 1000 give 1000 > 0, so a delete on oId comes before the optional insert.
                boolean update = levels.getUpdateTime().getTime()-levels.getCreateTime().getTime()>0l?true:false;
                if(update){
                    UpdateEntity<DeleteEntity> deleteUe = new UpdateEntity<DeleteEntity>();
                    deleteUe.setHandle(HandleType.DELETE.getAbbreviation());
                    deleteUe.setType(EntityType.Level.getAbbreviation());
                    DeleteEntity de = new DeleteEntity();
                    de.addCondition(new ConditionEntity(0, "oId", e.getId(),ConnectorType.AND.getKey()));
                    deleteUe.setEntity(de );
                    bw.write(JSONUtil.toJSONString(deleteUe));
                    bw.newLine();
                }
                // Only enabled levels get an insert line.
                if(levels.getEnabled()){
                    UpdateEntity<OfflineOrgLevel> lue = new UpdateEntity<OfflineOrgLevel>();
                    lue.setEntity(s);
                    lue.setHandle(HandleType.INSERT.getAbbreviation());
                    lue.setType(EntityType.Level.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(lue));
                    bw.newLine();
                }
            }
        } catch (Exception e1) {
            log.error(e1.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e2) {
            }
        }

        cacheEntry.setSuccess(true);
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        return fileName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String updateUnits(String fileName, Map<String, Object> accountLastMap,
            Map<String, Object> departmentLastMap,Long currentAccountId) throws BusinessException {
        // Reads two lists: changed accounts from accountLastMap and changed departments from
        // departmentLastMap; all account lines are written before any department line.
        List<V3xOrgEntity> alist = (List<V3xOrgEntity>) getUpdateEntityAndLastTime(accountLastMap, KEY_LIST);
        List<V3xOrgEntity> dlist = (List<V3xOrgEntity>) getUpdateEntityAndLastTime(departmentLastMap, KEY_LIST);
        BufferedWriter bw = null;
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null)
            return fileName;

        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }

        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        try {
            bw = M3FileUtils.getWriterInstance(path, fileName, format, false);
            // Fetched once for the flag below, which is 1 when the changed account equals the one
            // account in this list and 0 otherwise.
            List<V3xOrgAccount> accList = this.getOrgByClass(V3xOrgAccount.class,null,currentAccountId);
            for(V3xOrgEntity e : alist){
                V3xOrgAccount ac =  this.orgManager.getAccountById(e.getId());
                boolean update = ac.getUpdateTime().getTime()-ac.getCreateTime().getTime()>0l?true:false;
                if(update){
                    UpdateEntity<DeleteEntity> deleteUe = new UpdateEntity<DeleteEntity>();
                    deleteUe.setHandle(HandleType.DELETE.getAbbreviation());
                    // Account and department lines in this file both use the Unit type
                    // abbreviation, while initUnits uses Account and Department; the converted
                    // entity's own t field still says Account or Department.
                    deleteUe.setType(EntityType.Unit.getAbbreviation());
                    DeleteEntity de = new DeleteEntity();
                    de.addCondition(new ConditionEntity(0, "oId", ac.getId(), ConnectorType.AND.getKey()));
                    deleteUe.setEntity(de);
                    bw.write(JSONUtil.toJSONString(deleteUe));
                    bw.newLine();
                }

                if(ac.getEnabled()){
                    int i = 0;
                    if(accList!=null && accList.contains(ac)){
                        i = 1;
                    }
                    OfflineOrgUnit s = convert(ac, EntityType.Account, i);
                    UpdateEntity<OfflineOrgUnit> accountUe = new UpdateEntity<OfflineOrgUnit>();
                    accountUe.setEntity(s);
                    accountUe.setHandle(HandleType.INSERT.getAbbreviation());
                    accountUe.setType(EntityType.Unit.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(accountUe));
                    bw.newLine();
                }
            }
            for(V3xOrgEntity d : dlist){
                V3xOrgDepartment depart =  this.orgManager.getDepartmentById(d.getId());
                // For departments, the update flag is computed from the list entity's own times,
                // while the enabled check uses the department read again by id.
                boolean update = d.getUpdateTime().getTime()-d.getCreateTime().getTime()>0l?true:false;
                if(update){
                    UpdateEntity<DeleteEntity> deleteUe = new UpdateEntity<DeleteEntity>();
                    deleteUe.setHandle(HandleType.DELETE.getAbbreviation());
                    deleteUe.setType(EntityType.Unit.getAbbreviation());
                    DeleteEntity de = new DeleteEntity();
                    de.addCondition(new ConditionEntity(0, "oId", d.getId(), ConnectorType.AND.getKey()));
                    deleteUe.setEntity(de);
                    bw.write(JSONUtil.toJSONString(deleteUe));
                    bw.newLine();
                }

                if(depart.getEnabled()){
                    OfflineOrgUnit s = convert(depart, EntityType.Department,1);
                    UpdateEntity<OfflineOrgUnit> departUe = new UpdateEntity<OfflineOrgUnit>();
                    departUe.setEntity(s);
                    departUe.setHandle(HandleType.INSERT.getAbbreviation());
                    departUe.setType(EntityType.Unit.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(departUe));
                    bw.newLine();
                }
            }
        } catch (Exception e1) {
            log.error(e1.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        }finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e2) {

                log.error(e2);
            }
        }

        cacheEntry.setSuccess(true);
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        return fileName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String updateMembers(String fileName, Map<String, Object> memberLastMap,Long currentAccountId)
            throws BusinessException {
        // Changed members come from the map's list; unlike initMembers, there is no on-board state
        // check here, only enabled and not deleted.
        List<V3xOrgEntity> list = (List<V3xOrgEntity>) getUpdateEntityAndLastTime(memberLastMap, KEY_LIST);
        BufferedWriter memberWriter = null;
        BufferedWriter memberRelationsWriter = null;

        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null)
            return fileName;
        // The relations file name comes from the passed name, so "abc" gives "abc_re"; there is no
        // blank-name substitution in this method.
        String memberRelations = fileName+"_re";

        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }
        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();
        try {
            memberWriter = M3FileUtils.getWriterInstance(path, fileName, format, false);
            memberRelationsWriter = M3FileUtils.getWriterInstance(path, memberRelations, format, false);
            for(V3xOrgEntity e : list){
                V3xOrgMember m = this.orgManager.getMemberById(e.getId());
                boolean update = m.getUpdateTime().getTime()-m.getCreateTime().getTime()>0l?true:false;
                // For an updated member, a delete on oId goes to the member file before the
                // optional insert.
                if(update){
                    UpdateEntity<DeleteEntity> deletemember = new UpdateEntity<DeleteEntity>();
                    deletemember.setHandle(HandleType.DELETE.getAbbreviation());
                    deletemember.setType(EntityType.Member.getAbbreviation());
                    DeleteEntity mde = new DeleteEntity();
                    mde.addCondition(new ConditionEntity(0,"oId",e.getId(),ConnectorType.AND.getKey()));
                    deletemember.setEntity(mde);
                    memberWriter.write(JSONUtil.toJSONString(deletemember));
                    memberWriter.newLine();
                }

                if(m.getEnabled() && !m.getIsDeleted()){
                    OfflineOrgMember v = this.convert(m);
                    UpdateEntity<OfflineOrgMember> ue = new UpdateEntity<OfflineOrgMember>();
                    ue.setEntity(v);
                    ue.setType(EntityType.Member.getAbbreviation());
                    ue.setHandle(HandleType.INSERT.getAbbreviation());
                    memberWriter.write(JSONUtil.toJSONString(ue));
                    memberWriter.newLine();
                }
                // The relations file gets a delete on mId, which covers every relationship row of
                // the member. Rows cannot be matched by oId, because writeMemberRelationship gives
                // each row a new random oId on every export.
                if(update){
                    UpdateEntity<DeleteEntity> deleteSecondPost = new UpdateEntity<DeleteEntity>();
                    deleteSecondPost.setHandle(HandleType.DELETE.getAbbreviation());
                    deleteSecondPost.setType(EntityType.Relationship.getAbbreviation());
                    DeleteEntity mspde = new DeleteEntity();
                    mspde.addCondition(new ConditionEntity(0,"mId",e.getId(),ConnectorType.AND.getKey()));
                    deleteSecondPost.setEntity(mspde);
                    memberRelationsWriter.write(JSONUtil.toJSONString(deleteSecondPost));
                    memberRelationsWriter.newLine();
                }
                // Relationship rows follow the same condition as the member insert, so a disabled
                // or deleted member is left with delete lines only.
                if(m.getEnabled() && !m.getIsDeleted()){
                    writeMemberRelationship(m, memberRelationsWriter);
                }
            }

        } catch (Exception e1) {
            log.error(e1.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                // The relations writer is closed first here; both writers are closed before
                // zipping.
                if(memberRelationsWriter != null){
                    memberRelationsWriter.flush();
                    memberRelationsWriter.close();
                }
                if(memberWriter != null){
                    memberWriter.flush();
                    memberWriter.close();
                }
            } catch (IOException e) {
            }
        }

        String membersPath =  path + File.separator + fileName + "." + format;
        String relationshipsPath =  path + File.separator + memberRelations + "." + format;
        M3FileUtils.fileToZip(membersPath, M3FileUtils.getOfflineZipDirectory(), fileName);
        M3FileUtils.fileToZip(relationshipsPath, M3FileUtils.getOfflineZipDirectory(), memberRelations);
        // As in initMembers, success is set after both zips, and the relations name gets its own
        // entry marked successful.
        cacheEntry.setSuccess(true);
        OfflineInitCache relation = new OfflineInitCache();
        relation.setFileName(memberRelations);
        relation.setSuccess(true);
        filecache.put(memberRelations, relation);
        return fileName;
    }
    @Override
    public String initTeam(String fileName, Map<String, Object> map,
            Long currentAccountId) throws BusinessException {
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null){
            return fileName;
        }
        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }

        // Only the current account is covered; every team is written as an insert with its member,
        // leader, supervisor and relative id lists.
        List<V3xOrgAccount> accounts = getOrgByClass(V3xOrgAccount.class,null,currentAccountId);
        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        BufferedWriter bw = null;
        try {
            Date updateDate =  (Date)getUpdateEntityAndLastTime(map,KEY_LAST_DATE);
            // A blank name with a lastDate of 1000 ms becomes "1000_team".
            if(Strings.isBlank(fileName) && null != updateDate){
                fileName = updateDate.getTime()+"_team";
            }
            bw = M3FileUtils.getWriterInstance(path, fileName, format, false);
            for(V3xOrgAccount a: accounts){
                List<V3xOrgTeam> teamList =  orgManager.getAllTeams(a.getId());
                for(V3xOrgTeam team : teamList){
                    OfflineOrgTeam ooTeam = convert(team);
                    UpdateEntity<OfflineOrgTeam> ue = new UpdateEntity<OfflineOrgTeam>();
                    ue.setEntity(ooTeam);
                    ue.setType(EntityType.Team.getAbbreviation());
                    ue.setHandle(HandleType.INSERT.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(ue));
                    bw.newLine();
                }
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e) {
            }
        }
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        cacheEntry.setSuccess(true);
        return fileName;
    }

    @Override
    public String updateTeam(String fileName, Map<String, Object> map,
            Long currentAccountId) throws BusinessException {
        @SuppressWarnings("unchecked")
        List<V3xOrgEntity> list = (List<V3xOrgEntity>) getUpdateEntityAndLastTime(map, KEY_LIST);
        BufferedWriter bw = null;
        OfflineInitCache cacheEntry = filecache.get(fileName);
        if(cacheEntry != null)
            return fileName;

        cacheEntry = new OfflineInitCache();
        cacheEntry.setSuccess(false);
        if(!putIfAbsentCache(fileName, cacheEntry)){
            return fileName;
        }

        String path = M3FileUtils.getOfflineDirectory();
        String format = M3FileUtils.getFileFormat();

        try {
            bw = M3FileUtils.getWriterInstance(path, fileName, format, false);
            for(V3xOrgEntity e : list){
                V3xOrgTeam team = this.orgManager.getTeamById(e.getId());
                OfflineOrgTeam offlineOrgTeam = this.convert(team);
                boolean update = team.getUpdateTime().getTime()-team.getCreateTime().getTime()>0l?true:false;
                if(update){
                    UpdateEntity<DeleteEntity> deleteUe = new UpdateEntity<DeleteEntity>();
                    deleteUe.setHandle(HandleType.DELETE.getAbbreviation());
                    deleteUe.setType(EntityType.Team.getAbbreviation());
                    DeleteEntity de = new DeleteEntity();
                    de.addCondition(new ConditionEntity(0, "oId", e.getId(),ConnectorType.AND.getKey()));
                    deleteUe.setEntity(de );
                    bw.write(JSONUtil.toJSONString(deleteUe));
                    bw.newLine();
                }
                // Only enabled teams get an insert line.
                if(team.getEnabled()){
                    UpdateEntity<OfflineOrgTeam> lue = new UpdateEntity<OfflineOrgTeam>();
                    lue.setEntity(offlineOrgTeam);
                    lue.setHandle(HandleType.INSERT.getAbbreviation());
                    lue.setType(EntityType.Team.getAbbreviation());
                    bw.write(JSONUtil.toJSONString(lue));
                    bw.newLine();
                }
            }
        } catch (Exception e1) {
            log.error(e1.getLocalizedMessage());
            dropCache(cacheEntry);
            return fileName;
        } finally{
            try {
                if(bw != null){
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e2) {
            }
        }

        cacheEntry.setSuccess(true);
        String sourcePath =  path + File.separator + fileName + "." + format;
        M3FileUtils.fileToZip(sourcePath, M3FileUtils.getOfflineZipDirectory(), fileName);
        return fileName;
    }


    //-----转换方法-----
    private OfflineOrgUnit convert(V3xOrgUnit a,EntityType type,int ac){
        // Maps a unit to its short-field offline form. The id is stored both as a number and as a
        // string, v is 1 for enabled and 2 for disabled, ins is 1 for internal and 0 otherwise,
        // and ac is whatever the caller passes.
        OfflineOrgUnit unit = new OfflineOrgUnit();
        unit.setFa(a.getSuperior());
        unit.setaId(a.getId());
        unit.setM(a.getId()+"");
        unit.setN(a.getName());
        unit.setPa(a.getPath());
        unit.setS(a.getSortId());
        unit.setV(a.getEnabled() ? 1 : 2);
        unit.setT(type.getAbbreviation());
        unit.setSc(a.getLevelScope());
        unit.setAc(ac);
        unit.setIns(a.getIsInternal() ? 1 : 0);
        return unit;
    }

    /**
     * Writes a member's relationship lines in a fixed order. First comes one Main line built from
     * the member's account, department, level and post. Then one Secondary line for each entry of
     * getSecond_post, and finally one PartTime line for each concurrent post. Every line gets a
     * new oId from UUIDLong.longUUID, so repeated exports give the same relationship different
     * ids.
     */
    private void writeMemberRelationship(V3xOrgMember m,BufferedWriter memberRelationsWriter) throws IOException, BusinessException{
        OfflineRelationship main = new OfflineRelationship();
        main.setaId(m.getOrgAccountId());
        main.setdId(m.getOrgDepartmentId());
        main.setlId(m.getOrgLevelId());
        main.setmId(m.getId());
        main.setoId(UUIDLong.longUUID());
        main.setpId(m.getOrgPostId());
        main.setT(RelationShipType.Main.getKey());

        // Second post ids from orgManager are attached to the Main line as a list; a null list and
        // null entries are skipped.
        List<MemberPost> secondPosts = orgManager.getMemberSecondPosts(m.getId());
        if(secondPosts!=null){
            int size = secondPosts.size();
            for(int i=0;i<size;i++){
                MemberPost memberPost = secondPosts.get(i);
                if(memberPost!=null){
                    main.addSPId(memberPost.getPostId());
                }
            }
        }

        UpdateEntity<OfflineRelationship> mainMp = new UpdateEntity<OfflineRelationship>();
        mainMp.setEntity(main);
        mainMp.setHandle(HandleType.INSERT.getAbbreviation());
        mainMp.setType(EntityType.Relationship.getAbbreviation());
        memberRelationsWriter.write(JSONUtil.toJSONString(mainMp));
        memberRelationsWriter.newLine();

        // Secondary lines take the account, department and post from the post entry, but the level
        // from the member's main level.
        for(MemberPost mp:m.getSecond_post()){
            OfflineRelationship s = new OfflineRelationship();
            s.setaId(mp.getOrgAccountId());
            s.setdId(mp.getDepId());
            s.setlId(m.getOrgLevelId());
            s.setmId(m.getId());
            s.setpId(mp.getPostId());
            s.setoId(UUIDLong.longUUID());
            s.setT(RelationShipType.Secondary.getKey());
            UpdateEntity<OfflineRelationship> secendMp = new UpdateEntity<OfflineRelationship>();
            secendMp.setEntity(s);
            secendMp.setHandle(HandleType.INSERT.getAbbreviation());
            secendMp.setType(EntityType.Relationship.getAbbreviation());
            memberRelationsWriter.write(JSONUtil.toJSONString(secendMp));
            memberRelationsWriter.newLine();
        }
        
        // On part-time lines, a null department, level or post id becomes 0, so the record always
        // carries numbers.
        for(MemberPost mp : m.getConcurrent_post()) {
        	OfflineRelationship s = new OfflineRelationship();
            s.setaId(mp.getOrgAccountId());
            s.setdId(mp.getDepId()==null ? 0L : mp.getDepId());
            s.setlId(mp.getLevelId()==null ? 0L : mp.getLevelId());
            s.setmId(m.getId());
            s.setpId(mp.getPostId()==null ? 0L : mp.getPostId());
            s.setoId(UUIDLong.longUUID());
            s.setT(RelationShipType.PartTime.getKey());
            UpdateEntity<OfflineRelationship> partTimeMp = new UpdateEntity<OfflineRelationship>();
            partTimeMp.setEntity(s);
            partTimeMp.setHandle(HandleType.INSERT.getAbbreviation());
            partTimeMp.setType(EntityType.Relationship.getAbbreviation());
            memberRelationsWriter.write(JSONUtil.toJSONString(partTimeMp));
            memberRelationsWriter.newLine();
        }
    }

    private OfflineOrgLevel convert(V3xOrgLevel l){
        // Has the same shape as the unit mapping, with the id as a number and as a string and v
        // set to 1 or 2; it also copies the group level id and the level id.
        OfflineOrgLevel r = new OfflineOrgLevel();
        r.setaId(l.getOrgAccountId());
        r.setoId(l.getId());
        r.setM(l.getId() + "");
        r.setN(l.getName());
        r.setS(l.getSortId());
        r.setV(l.getEnabled() ? 1 : 2);
        r.setGl(l.getGroupLevelId());
        r.setL(l.getLevelId());
        r.setT(EntityType.Level.getAbbreviation());
        return r;
    }

    private OfflineOrgPost convert(V3xOrgPost l){
        // Stores the id as oId and as a string, v as 1 or 2, and the Post type abbreviation.
        OfflineOrgPost r = new OfflineOrgPost();
        r.setaId(l.getOrgAccountId());
        r.setoId(l.getId());
        r.setM(l.getId() + "");
        r.setN(l.getName());
        r.setS(l.getSortId());
        r.setV(l.getEnabled() ? 1 : 2);
        r.setT(EntityType.Post.getAbbreviation());
        return r;
    }

    private OfflineOrgMember convert(V3xOrgMember m) throws BusinessException{
        OfflineOrgMember om = new OfflineOrgMember();
        om.setoId(m.getId());
        om.setM(m.getId()+"");
        om.setEm(m.getEmailAddress());
        om.setN(m.getName());
        om.setOff(m.getOfficeNum());
        om.setTe(m.getTelNumber());
        om.setS(m.getSortId());
        om.setV(m.getEnabled() ? 1 : 2);
        om.setPy(m.getPinyin());
        om.setT(EntityType.Member.getAbbreviation());
        // When the extPostLevel property is absent, String.valueOf turns it into the text null,
        // which matches neither prefix; the map is then empty, and ePost and eLevel are set to
        // null.
        Map<String, String> postAndLevel = getExtPostLevel(String.valueOf(m.getProperty("extPostLevel")));
        om.setePost(postAndLevel.get("p"));
        om.seteLevel(postAndLevel.get("l"));
        om.setPyh(m.getPinyinhead());
        // External members get ins 0 and a work scope string of type|id pairs joined by commas,
        // with none after the last. Two scope entities with ids 11 and 22 give t1|11,t2|22, where
        // t1 and t2 are the type names from OrgHelper. Internal members get ins 1 and a null ws.
        if(!m.getIsInternal()){
            om.setIns(0);
            List<V3xOrgEntity> workScopeList = orgManager.getExternalMemberWorkScope(m.getId(), false);
            String workScopes="";
            int number = 0;
            for(V3xOrgEntity entity:workScopeList){
                number++;
                String entityType = OrgHelper.getEntityTypeByClassSimpleName(entity.getClass().getSimpleName());
                String workScope=entityType+"|"+entity.getId();
                workScopes+=workScope;
                if(number<workScopeList.size()){
                    workScopes+=",";
                }
            }
            om.setWs(workScopes);
        }else{
            om.setIns(1);
            om.setWs(null);
        }

        String local = m.getLocation();
        //需要将enumid的值转换为枚举值

        if(Strings.isNotBlank(local)){
            // The location holds comma-separated enum item ids, each parsed with Long.valueOf; a
            // non-numeric id throws NumberFormatException, which initMembers or updateMembers
            // catches as a failed build. Labels of items found are joined in id order and unknown
            // ids are skipped; workadds stays unset for a blank location.
            String workspace = "";
            String[] localArray = local.split(",");
            for(String itemId : localArray){
                CtpEnumItem enumItem = enumManagerNew.getEnumItem(Long.valueOf(itemId));
                if(enumItem!=null){
                    if("".equals(workspace)){
                        workspace = enumItem.getLabel();
                    }else{
                        workspace+= ""+enumItem.getLabel();
                    }
                }
            }
            om.setWorkadds(workspace);
        }
        // The remaining contact fields are copied as they are, nulls included.
        om.setWx(m.getWeixin());
        om.setWb(m.getWeibo());
        om.setHomeadds(m.getAddress());
        om.setPort(m.getPostalcode());
        om.setAdds(m.getPostAddress());

        return om;
    }

    private OfflineOrgTeam convert(V3xOrgTeam team) throws BusinessException{
        // Makes four orgManager lookups per team, one for each TeamMemberType, and stores only the
        // entity ids.
        OfflineOrgTeam offlineOrgTeam = new OfflineOrgTeam();
        offlineOrgTeam.setoId(team.getId());
        offlineOrgTeam.setN(team.getName());
        offlineOrgTeam.setCreateId(team.getCreateId());
        offlineOrgTeam.setDepId(team.getDepId());
        offlineOrgTeam.setOwnerId(team.getOwnerId());
        offlineOrgTeam.setOtt(team.getType());
        offlineOrgTeam.setMembers(getMemeberIdsList(team.getId(),TeamMemberType.Member));
        offlineOrgTeam.setLeaders(getMemeberIdsList(team.getId(),TeamMemberType.Leader));
        offlineOrgTeam.setSupervisors(getMemeberIdsList(team.getId(),TeamMemberType.SuperVisor));
        offlineOrgTeam.setRelatives(getMemeberIdsList(team.getId(),TeamMemberType.Relative));

        return offlineOrgTeam;
    }

    private void convert(List<V3xOrgMember> members,RelationType type,List<OfflineRelatedMember> offlineRelatedMambers){
        // Appends to the list passed in instead of returning one, so calling it once per relation
        // type builds a single list in call order.
        for(V3xOrgMember member : members){
            OfflineRelatedMember offlineRelatedMamber = new OfflineRelatedMember();
            offlineRelatedMamber.setoId(member.getId());
            offlineRelatedMamber.setN(member.getName());
            offlineRelatedMamber.setT(type.name());
            offlineRelatedMambers.add(offlineRelatedMamber);
        }
    }

    private List<Long> getMemeberIdsList(Long teamId,TeamMemberType memberType) throws BusinessException{
        // Collects ids in the order getTeamMember returns them; an empty result gives an empty
        // list.
        List<Long> mIdList = new ArrayList<Long>(0);
        List<V3xOrgEntity> orgEntityList = this.orgManager.getTeamMember(teamId,memberType);
        for(V3xOrgEntity orgEntity :orgEntityList){
            mIdList.add(orgEntity.getId());
        }
        return mIdList;
    }

    private final Map<String, String> getExtPostLevel(String extPostLevel) {
        // Parses comma-separated pieces, so p:A,l:B yields p=A and l=B. The value is everything
        // after the first colon, and a later piece with the same prefix overwrites an earlier one.
        // Blank pieces are skipped, and a piece with leading spaces matches neither prefix.
        final Map<String, String> m = new HashMap<String, String>(2);
        if (extPostLevel != null) {
            final String[] res = extPostLevel.split(",");
            for (final String s : res) {
                if (s != null && !"".equals(s.trim())) {
                    if (s.startsWith("p:")) {
                        m.put("p", s.substring(s.indexOf(":") + 1));
                    }
                    if (s.startsWith("l:")) {
                        m.put("l", s.substring(s.indexOf(":") + 1));
                    }
                }
            }
        }
        return m;
    }

    private OfflineRelationship convertRelation(V3xOrgMember member) {
        // Builds a relationship from the member's main assignment only; unlike the Main line in
        // writeMemberRelationship, it sets no oId, type or second post ids.
        OfflineRelationship relation = new OfflineRelationship();
        relation.setaId(member.getOrgAccountId());
        relation.setdId(member.getOrgDepartmentId());
        relation.setlId(member.getOrgLevelId());
        relation.setmId(member.getId());
        relation.setpId(member.getOrgPostId());
        return relation;
    }


    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public OrgManagerDirect getOrgManagerDirect() {
        return orgManagerDirect;
    }

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    @SuppressWarnings("unchecked")
    private<T> List<T> getOrgByClass(Class clazz,Map<String, Object> entryLastMap,Long currentAccountId) throws BusinessException{
        // Without a map, asking for members gives every member of the given account, and asking
        // for accounts gives a one-element list holding that account; any other class gives null.
        if(clazz == V3xOrgMember.class ){
            if(entryLastMap == null)
                return (List <T>)orgManager.getAllMembers(currentAccountId);
        }else if(clazz == V3xOrgAccount.class){
            if(entryLastMap == null){
                List<V3xOrgAccount> list=new ArrayList<V3xOrgAccount>(1);
                list.add(orgManager.getAccountById(currentAccountId));
                return (List<T>) list;
            }
        }
        // With a map, the map's list entry is returned; for members, members rebuilt from the
        // concurrents entry are appended to it.
        if(entryLastMap != null){
            if(clazz == V3xOrgMember.class){
                @SuppressWarnings({ "unchecked" })
                List<T> members = null;
                // For each concurrent post, the member is read again and its department, post,
                // level and account are overwritten with the post's values, so the Main
                // relationship line written for it describes that concurrent assignment. Members
                // that are not found are skipped.
                List<MemberPost> memberPostList= (List<MemberPost>) entryLastMap.get("concurrents");
                if(memberPostList != null && !memberPostList.isEmpty()) {
                    members = new ArrayList<T>(0);
                    for(MemberPost memberPost : memberPostList) {
						V3xOrgMember member = this.getOrgManager().getMemberById(memberPost.getMemberId());
						if(member != null) {
							member.setOrgDepartmentId(memberPost.getDepId());
                            member.setOrgPostId(memberPost.getPostId());
                            member.setOrgLevelId(memberPost.getLevelId());
                            member.setOrgAccountId(memberPost.getOrgAccountId());
							members.add((T) member);
						}
                    }
                }

                // When both lists exist, the concurrent members are added to the map's own list in
                // place, so the caller's map changes. With 3 listed members and 2 concurrent
                // posts, one of whose members is missing, 4 entries are returned. With only
                // concurrents the new list is returned, and with neither, null.
                List<T> result =  (List<T>) entryLastMap.get("list");
                if(result != null) {
                    if(members != null) {
                        result.addAll(members);
                    }
                } else {
                    result = members;
                }

                return result;
            }
            return (List<T>) entryLastMap.get("list");
        }
        return null;
    }

    public EnumManager getEnumManagerNew() {
        return enumManagerNew;
    }

    /**
     * Must be set before members are exported, since member conversion resolves location ids
     * through it.
     */
    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }
}
