/*
 * Backs file-type reports. Each uploaded attachment becomes a report record in a category, and a
 * comma-separated authorization string is expanded into per-entity auth rows. Creating, renaming,
 * re-authorizing, moving, deleting and changing the owner all persist through
 * reportCategoryManager and write app log entries. Name uniqueness is checked against every
 * file-report record of the user's login account, which existedFileReportName collects. An
 * attachment is linked to its record by setting the attachment's reference to the record id, and
 * that id is the key later attachment lookups use. The four collaborators are injected through
 * setters and must be set before use.
 */
package com.rentedex.apps.filereport.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.filereport.utils.FileReportUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.category.po.ReportRecordAuth;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

public class FileReportManagerImpl implements FileReportManager, FileReportAjaxManager {

    private Log LOG = CtpLogFactory.getLog(FileReportManagerImpl.class);

    // 附件管理模块
    private AttachmentManager attachmentManager;

    // 单位及人员管理模块
    private OrgManager orgManager;

    // 文件智能化报表的分类管理模块
    private ReportCategoryManager reportCategoryManager;

    // APP_LOG记录模块
    private AppLogManager appLogManager;

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    /**
     * Finds the attachments whose reference is designId, which saveFileReport sets to the record
     * id. It returns the first one's file URL, name, creation day as yyyy-MM-dd and its v value. A
     * non-numeric designId makes Long.valueOf throw NumberFormatException, and an empty result
     * makes get(0) throw.
     */
    @Override
    public Result getDownloadUrl(String designId) throws BusinessException {
        Map<String, Object> map = new HashMap<>();
        List<Attachment> atts = this.attachmentManager.getByReference(Long.valueOf(designId));
        Attachment attach = atts.get(0);
        map.put("fileId", attach.getFileUrl());
        map.put("fileName", attach.getFilename());
        map.put("fileDate", DateFormatUtils.format(attach.getCreatedate(), "yyyy-MM-dd"));
        map.put("v", attach.getV());
        return Result.ok().setData(map);
    }

    /**
     * Creates one report record per attachment in the given category, all sharing the same auth
     * string and the same set of auth entities. It then saves the records, the auth rows and the
     * attachments, and logs the joined file names. Every name check runs in the loop before any
     * save, so one duplicate name aborts the whole batch with nothing written.
     */
    @Override
    public void saveFileReport(Map<String, Object> map, List<Attachment> attachments, User user) throws BusinessException {
        // Loaded first so each new name is compared with the existing file-report records of the
        // user's login account.
        Map<String, ReportRecord> nameMap = existedFileReportName(user);
        Long reportCategoryId = MapUtils.getLong(map, "reportCategoryId");

        // 根目录不能添加文件类报表
        if(reportCategoryManager.isRootCategoryId(reportCategoryId)){
            throw new BusinessException(ResourceUtil.getString("report.category.notroot"));
        }

        // 指定分类不存在。
        ReportCategory category = reportCategoryManager.getReportCategory(reportCategoryId);
        if (category == null) {
            throw new BusinessException(ResourceUtil.getString("report.category.lose"));
        }

        String auth = MapUtils.getString(map, "auths");
        List<Pair<Integer, Long>> authEntites = convertToAuthEntities(auth);
        List<ReportRecord> addRecords = Lists.newArrayList();
        List<ReportRecordAuth> addRecordAuths = Lists.newArrayList();
        StringBuilder fileNames = new StringBuilder();
        for (Attachment attachment : attachments) {
            if (nameMap.containsKey(attachment.getFilename())) {
                throw new BusinessException(ResourceUtil.getString("filereport.report.dupname", attachment.getFilename()));
            }
            // Adding each accepted name with a null value also rejects a second attachment of the
            // same name within this batch.
            nameMap.put(attachment.getFilename(), null);
            // Each name is prefixed with the separator, and substring(1) in the log call drops the
            // first one: names a and b build "、a、b", which is logged as "a、b".
            fileNames.append("、").append(attachment.getFilename());
            ReportRecord record = new ReportRecord();
            // The record reuses the attachment id, so the record id, relatedId and the
            // attachment's reference fields all carry the same value.
            record.setId(attachment.getId());
            record.setRecordSubject(attachment.getFilename());
            record.setRecordModule(ReportCategoryConstants.RecordModule.FileReport.key);
            record.setReportCategoryId(reportCategoryId);
            record.setRecordType(ReportCategoryConstants.RecordModule.FileReport.key);
            record.setRelatedId(record.getId());
            record.setAuth(auth);
            record.setCreateDate(new Date());
            record.setCreateMember(user.getId());
            record.setOrgAccountId(user.getLoginAccount());
            record.setUseFlag(ReportCategoryConstants.RecordUseFlag.Enable.key);
            record.setPlatform(ReportCategoryConstants.RecordPlatform.MPC.key);
            record.setFileSize(attachment.getSize());
            addRecords.add(record);
            // Adds one auth row per parsed entity for each record: 2 attachments and 3 entities
            // give 6 rows.
            for (Pair<Integer, Long> p : authEntites) {
                ReportRecordAuth recordAuth = new ReportRecordAuth();
                recordAuth.setIdIfNew();
                recordAuth.setRecordId(record.getId());
                recordAuth.setAuthType(p.getKey());
                recordAuth.setAuthId(p.getRight());
                addRecordAuths.add(recordAuth);
            }
            // Linking the attachment to the record id here is what lets getByReference(recordId)
            // find the file later.
            attachment.setReference(record.getId());
            attachment.setSubReference(record.getId());
        }
        this.reportCategoryManager.saveReportRecord(addRecords);
        this.reportCategoryManager.saveReportRecordAuth(addRecordAuths);
        attachmentManager.create(attachments);

        appLogManager.insertLog(AppContext.getCurrentUser(), 6616, new String[] { AppContext.currentUserName(), fileNames.substring(1) });
    }

    /**
     * 返回文件类报表里已经存在名称
     */
    private Map<String, ReportRecord> existedFileReportName(User user) throws BusinessException {
        // Queries every file-report record of the user's login account and keys them by subject.
        // The FlipInfo uses -1 values and skips the total count. If two records share a subject,
        // the later one in the list wins, and an empty map is returned when none exist.
        Map<String, ReportRecord> nameMap = Maps.newHashMap();
        FlipInfo fi = new FlipInfo(-1, -1);
        fi.setNeedTotal(false);
        Map<String, Object> params = Maps.newHashMap();
        params.put("modules", Lists.newArrayList(ReportCategoryConstants.RecordModule.FileReport.key));
        params.put("orgAccountId", user.getLoginAccount());
        List<ReportRecord> list = this.reportCategoryManager.findReportRecord(params, fi);
        if (CollectionUtils.isNotEmpty(list)) {
            for (ReportRecord record : list) {
                nameMap.put(record.getRecordSubject(), record);
            }
        }
        return nameMap;
    }

    /**
     * 将权限转换为权限列表
     */
    private List<Pair<Integer, Long>> convertToAuthEntities(String auth) {
        // Parses a string of the form "NAME|id,NAME|id", where NAME is an OrgConstants.ORGENT_TYPE
        // constant name, into (enum ordinal, id) pairs in input order. Blank or null input gives
        // an empty list. An unknown name makes valueOf throw IllegalArgumentException, a slice
        // without "|" throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
        // NumberFormatException. Because the ordinal is stored, saved auth types depend on the
        // enum's declaration order.
        List<Pair<Integer, Long>> list = Lists.newArrayList();
        if (StringUtils.isNotBlank(auth)) {
            String[] slices = auth.split(",");
            for (String slice : slices) {
                String[] arr = slice.split("\\|");
                OrgConstants.ORGENT_TYPE orgentType = OrgConstants.ORGENT_TYPE.valueOf(arr[0]);
                list.add(Pair.of(orgentType.ordinal(), Long.parseLong(arr[1])));
            }
        }
        return list;
    }

    /**
     * Renames one record. If the new subject already belongs to this same record, it returns ok
     * without writing. If the subject belongs to another record of the account, it throws.
     * Otherwise it sets the subject and update date, saves the record and logs the old and new
     * names.
     */
    @Override
    public Result updateFileReportSubject(Map<String, Object> params) throws BusinessException {
        Long id = MapUtils.getLong(params, "id");
        String subject = MapUtils.getString(params, "subject");

        // 检查名称是否和已有名称重复
        Map<String, ReportRecord> nameMap = existedFileReportName(AppContext.getCurrentUser());
        if (nameMap.containsKey(subject)) {
            ReportRecord rrd = nameMap.get(subject);
            if (rrd.getId().equals(id)) {
                return Result.ok();
            } else {
                throw new BusinessException(ResourceUtil.getString("filereport.report.dupname2", subject));
            }
        }
        ReportRecord vReportRecord = this.reportCategoryManager.getReportRecord(id);
        String oldSubject = vReportRecord.getRecordSubject();
        vReportRecord.setRecordSubject(subject);
        vReportRecord.setUpdateDate(new Date());
        this.reportCategoryManager.updateReportRecord(vReportRecord);
        appLogManager.insertLog(AppContext.getCurrentUser(), 6617,
                new String[] { AppContext.currentUserName(), oldSubject, vReportRecord.getRecordSubject() });
        return Result.ok();
    }

    /**
     * Replaces the auth of every listed record by storing the new auth string on each record and
     * rebuilding its auth rows. The old rows for the ids are deleted before the updated records
     * and the new rows are saved.
     */
    @Override
    public Result updateFileReportAuth(Map<String, Object> params) throws BusinessException {
        // Ids arrive as plain objects and each is parsed from its toString(), so both numbers and
        // numeric strings are accepted.
        List<Object> objs = (List<Object>) params.get("ids");
        List<Long> ids = Lists.newArrayList();
        for (Object o : objs) {
            ids.add(Long.parseLong(o.toString()));
        }

        String auths = MapUtils.getString(params, "auths");
        List<Pair<Integer, Long>> authEntites = convertToAuthEntities(auths);
        // The display label is built once and shared by every log entry below.
        String authLabel = OrgHelper.showOrgEntities(auths, "、");
        List<ReportRecord> records = this.reportCategoryManager.findReportRecord(ids);
        // When none of the ids match a record, nothing is deleted or saved, yet the result is
        // still true.
        if (CollectionUtils.isNotEmpty(records)) {
            List<ReportRecordAuth> addRecordAuths = Lists.newArrayList();
            for (ReportRecord record : records) {
                for (Pair<Integer, Long> p : authEntites) {
                    ReportRecordAuth recordAuth = new ReportRecordAuth();
                    recordAuth.setIdIfNew();
                    recordAuth.setRecordId(record.getId());
                    recordAuth.setAuthType(p.getKey());
                    recordAuth.setAuthId(p.getRight());
                    addRecordAuths.add(recordAuth);
                }
                record.setAuth(auths);
                record.setUpdateDate(new Date());
                // One log entry is written per record inside the loop, before any database update
                // runs.
                appLogManager.insertLog(AppContext.getCurrentUser(), 6619, new String[] { AppContext.currentUserName(), record.getRecordSubject(), authLabel });
            }
            this.reportCategoryManager.deleteReportRecordAuthByRecordId(ids);
            this.reportCategoryManager.updateReportRecord(records);
            this.reportCategoryManager.saveReportRecordAuth(addRecordAuths);
        }
        return Result.of(true);
    }

    /**
     * Moves records to another category. The ids are parsed before the checks, so a non-numeric id
     * throws even when the target is invalid. A root target or a missing target returns a false
     * Result with a message instead of throwing.
     */
    @Override
    public Result updateReportCategory(Map<String, Object> params) throws BusinessException {

        Long reportCategoryId = MapUtils.getLong(params, "reportCategoryId");
        List<String> ids = (List<String>) params.get("ids");
        List<Long> recordIds = Lists.newArrayList();
        for (String s : ids) {
            recordIds.add(Long.parseLong(s));
        }
        if (this.reportCategoryManager.isRootCategoryId(reportCategoryId)) {
            return Result.of(false, ResourceUtil.getString("report.category.notroot"));
        }
        ReportCategory targetCategory = this.reportCategoryManager.getReportCategory(reportCategoryId);
        if (targetCategory == null) {
            return Result.of(false, "目标分类不存在");
        }

        // Caches category names by id so each source category is fetched only once. The target's
        // name is seeded first, and a missing source category is cached as an empty string.
        Map<Long, String> caMap = new HashMap<>();
        caMap.put(reportCategoryId, targetCategory.getName());
        List<ReportRecord> records = this.reportCategoryManager.findReportRecord(recordIds);
        for (ReportRecord record : records) {
            if (!caMap.containsKey(record.getReportCategoryId())) {
                ReportCategory rc = this.reportCategoryManager.getReportCategory(record.getReportCategoryId());
                if (rc != null) {
                    caMap.put(record.getReportCategoryId(), rc.getName());
                } else {
                    caMap.put(record.getReportCategoryId(), "");
                }
            }
            // Logged before setReportCategoryId so the entry still sees the old category: moving a
            // record from A to B logs A, then B.
            appLogManager.insertLog(AppContext.getCurrentUser(), 6621,
                    new String[] { AppContext.currentUserName(), record.getRecordSubject(), caMap.get(record.getReportCategoryId()), caMap.get(reportCategoryId) });
            record.setReportCategoryId(reportCategoryId);
            record.setUpdateDate(new Date());
        }
        this.reportCategoryManager.updateReportRecord(records);
        return Result.of(true);
    }

    /**
     * Returns the record if the member may see it, otherwise null. It first searches enabled
     * records with this id whose auth matches any id orgManager returns for the member. If that
     * finds nothing, it returns the record itself when the member is its creator, and in that case
     * the enabled flag is not checked. ObjectUtils.equals copes with a null creator.
     */
    @Override
    public ReportRecord getReportRecordAuth(Long id, Long memberId) throws BusinessException {
        FlipInfo fi = new FlipInfo(-1, -1);
        fi.setNeedTotal(false);
        List<Long> authIds = orgManager.getAllUserDomainIDs(memberId);
        Map<String, Object> params = Maps.newHashMap();
        params.put("authIds", authIds);
        params.put("id", id);
        params.put("useFlag", ReportCategoryConstants.RecordUseFlag.Enable.key);
        List<ReportRecord> list = this.reportCategoryManager.findReportRecord(params, fi);
        if (CollectionUtils.isEmpty(list)) {
        	ReportRecord record = this.reportCategoryManager.getReportRecord(id);
        	if (record != null && ObjectUtils.equals(record.getCreateMember(), memberId)) {
        		return record;
        	} else {
        		return null;
        	}
        } else {
			return list.get(0);
		}
    }

    /**
     * Null or empty input does nothing and still returns true.
     */
    @Override
    public Result removeReportRecord(List<String> recordIds) throws BusinessException {
        if (CollectionUtils.isNotEmpty(recordIds)) {
            List<Long> ids = CommonTools.parseStrArr2Ids(recordIds.toArray(new String[recordIds.size()]));
            List<ReportRecord> rcs = this.reportCategoryManager.findReportRecord(ids);
            StringBuilder fileNames = new StringBuilder();
            for (ReportRecord reportRecord : rcs) {
                fileNames.append("、").append(reportRecord.getRecordSubject());
            }
            // Logs only when at least one record was found, which also keeps substring(1) off an
            // empty builder. The delete still runs for all ids.
            if (fileNames.length() > 0) {
                appLogManager.insertLog(AppContext.getCurrentUser(), 6618, new String[] { AppContext.currentUserName(), fileNames.substring(1) });
            }
            this.reportCategoryManager.deleteReportRecordAndAuth(ids);
        }
        return Result.of(true);
    }

    /**
     * Pages file-report records for the current account and turns each into a display map.
     * Non-administrators are limited to records they created. The account and module keys are
     * always overwritten, so caller values for them are ignored. The FlipInfo is filled by
     * reportCategoryManager and returned, and its data is replaced with the maps only when the
     * page is non-empty.
     */
    @Override
    public FlipInfo findReportRecord(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        if (!AppContext.isAdministrator()) {
            params.put("createMember", AppContext.currentUserId());
        }
        params.put("orgAccountId", AppContext.currentAccountId());
        params.put("modules", Lists.newArrayList(ReportCategoryConstants.RecordModule.FileReport.key));
        List<ReportRecord> list = this.reportCategoryManager.findReportRecord(params, fi);
        if (CollectionUtils.isNotEmpty(list)) {
            List<Map<String, Object>> data = Lists.newArrayList();
            for (ReportRecord record : list) {
                Map<String, Object> en = Maps.newHashMap();
                data.add(en);
                en.put("id", record.getId());
                en.put("subject", record.getRecordSubject());
                Long reportCategoryId = record.getReportCategoryId();
                // The category is fetched for every row, with no cache as in updateReportCategory.
                ReportCategory category = this.reportCategoryManager.getReportCategory(reportCategoryId);
                // A missing category is logged and shown as an empty name rather than failing the
                // whole page.
                if (category == null) {
                    LOG.error(String.format("报表%d对应的分类%d不存在", record.getId(), reportCategoryId));
                    en.put("reportCategoryName", "");
                } else {
                    en.put("reportCategoryName", ReportCategoryHelper.showReportCategoryName(category));
                }
                en.put("fileSize", record.getFileSize());
                en.put("fileSizeFormat", FileReportUtil.formatSize(record.getFileSize()));
                en.put("createDate", record.getCreateDate());
                en.put("updateDate", record.getUpdateDate());
                // The label is built from the raw auth string, which is also returned unchanged
                // under "auth".
                en.put("authInfo", OrgHelper.showOrgEntities(record.getAuth(), ResourceUtil.getString("common.separator.label")));
                en.put("auth", record.getAuth());
                Long createMember = record.getCreateMember();
                en.put("createMemberName", OrgHelper.showMemberName(createMember));
            }
            fi.setData(data);
        }
        return fi;
    }

    /**
     * Changes the owner of the listed records to the given account and member. It logs one entry
     * per found record, with the new member's name, before the change is saved. The ids must be
     * strings: any other element type fails in the loop with ClassCastException.
     */
    @Override
    public Result setOwner(Map<String, Object> params) throws BusinessException {
        List<String> recordIdStr = (List<String>) params.get("ids");
        List<Long> ids = Lists.newArrayList();
        for (String str : recordIdStr) {
            ids.add(Long.parseLong(str));
        }
        Long accountId = MapUtils.getLong(params, "accountId");
        Long memberId = MapUtils.getLong(params, "memberId");
        List<ReportRecord> rcs = this.reportCategoryManager.findReportRecord(ids);
        String memberName = OrgHelper.showMemberName(memberId);
        for (ReportRecord reportRecord : rcs) {
            appLogManager.insertLog(AppContext.getCurrentUser(), 6620,
                    new String[] { AppContext.currentUserName(), reportRecord.getRecordSubject(), memberName });
        }
        this.reportCategoryManager.changeReportRecordOwner(ids, accountId, memberId);
        return Result.of(true);
    }
}
