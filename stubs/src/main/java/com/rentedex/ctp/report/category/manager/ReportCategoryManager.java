// Stand-in for the host platform's report centre: it knows each module's binding, the beans that implement
// ReportCategoryBinding; the categories of each account (host/report.properties: category.<id>=<account id>,
// <category above>,<sort>,<name>); the records of the apps' reports and their grants (tables ReportRecord and
// ReportRecordAuth), and which member opened which report (table ReportRecordRead). Categories that the apps make
// (saveReportCategory) are kept while the start runs.
package com.rentedex.ctp.report.category.manager;

import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.category.po.ReportRecordAuth;
import com.rentedex.ctp.report.category.po.ReportRecordRead;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.DBAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ReportCategoryManager implements ApplicationContextAware {

    private ApplicationContext context;
    private final Map<Long, ReportCategory> categories = new ConcurrentHashMap<Long, ReportCategory>();

    public ReportCategoryManager() {
        Properties file = new Properties();
        try (InputStream in = ReportCategoryManager.class.getResourceAsStream("/host/report.properties")) {
            if (in != null) {
                file.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("host/report.properties can't be read", e);
        }
        for (String key : file.stringPropertyNames()) {
            if (key.startsWith("category.")) {
                String[] v = file.getProperty(key).split(",", 4);
                Long id = Long.valueOf(key.substring("category.".length()));
                categories.put(id, new ReportCategory(id, v[3], Long.valueOf(v[1]), Integer.valueOf(v[2]), Long.valueOf(v[0])));
            }
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext context) {
        this.context = context;
    }

    /** The binding of the module, or null where no bean binds it. */
    public ReportCategoryBinding getReportCategoryBinding(int module) {
        for (ReportCategoryBinding binding : context.getBeansOfType(ReportCategoryBinding.class).values()) {
            if (binding.getModule() == module) {
                return binding;
            }
        }
        return null;
    }

    /** The account's categories, in their sort order. */
    public List<ReportCategory> findReportCategoryByAccountId(Long accountId) {
        List<ReportCategory> found = new ArrayList<ReportCategory>();
        for (ReportCategory category : categories.values()) {
            if (category.getOrgAccountId().equals(accountId)) {
                found.add(category);
            }
        }
        Collections.sort(found, new Comparator<ReportCategory>() {
            public int compare(ReportCategory a, ReportCategory b) {
                return a.getSort().compareTo(b.getSort());
            }
        });
        return found;
    }

    public ReportCategory getReportCategory(Long id) throws BusinessException {
        return id == null ? null : categories.get(id);
    }

    public void saveReportRecord(ReportRecord record) {
        DBAgent.saveOrUpdate(record);
    }

    public void updateReportRecord(ReportRecord record) {
        DBAgent.saveOrUpdate(record);
    }

    public void updateReportRecord(List<ReportRecord> records) {
        DBAgent.updateAll(records);
    }

    public ReportRecord getReportRecord(Long id) throws BusinessException {
        return DBAgent.get(ReportRecord.class, id);
    }

    @SuppressWarnings("unchecked")
    public List<ReportRecord> findReportRecord(List<Long> ids) {
        return ids.isEmpty() ? new ArrayList<ReportRecord>()
                : DBAgent.find("from ReportRecord where id in (:ids)", Collections.singletonMap("ids", ids));
    }

    public void saveReportRecordAuth(List<ReportRecordAuth> auths) {
        DBAgent.saveAll(auths);
    }

    public void deleteReportRecordAuthByRecordId(List<Long> recordIds) {
        DBAgent.bulkUpdate("delete from ReportRecordAuth where recordId in (:ids)", Collections.singletonMap("ids", recordIds));
    }

    /** Deletes the records and their grants. */
    public void deleteReportRecordAndAuth(List<Long> recordIds) {
        if (recordIds.isEmpty()) {
            return;
        }
        deleteReportRecordAuthByRecordId(recordIds);
        DBAgent.bulkUpdate("delete from ReportRecord where id in (:ids)", Collections.singletonMap("ids", recordIds));
    }

    /** Notes that the member opened the report; true where it is the first time. */
    public boolean saveReportRecordReadIfNew(Long memberId, Long recordId) throws BusinessException {
        if (findReportRecordRead(memberId, recordId) != null) {
            return false;
        }
        ReportRecordRead read = new ReportRecordRead();
        read.setIdIfNew();
        read.setMemberId(memberId);
        read.setReportRecordId(recordId);
        read.setReadDate(new Date());
        DBAgent.save(read);
        return true;
    }

    /** The member's opening of the report, null where the member has not opened it. */
    public ReportRecordRead findReportRecordRead(Long memberId, Long recordId) throws BusinessException {
        List<ReportRecordRead> reads = findReportRecordReads(memberId, Collections.singletonList(recordId));
        return reads.isEmpty() ? null : reads.get(0);
    }

    /** The member's openings of these reports. */
    @SuppressWarnings("unchecked")
    public List<ReportRecordRead> findReportRecordReads(Long memberId, List<Long> recordIds) throws BusinessException {
        if (recordIds == null || recordIds.isEmpty()) {
            return new ArrayList<ReportRecordRead>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("ids", recordIds);
        return DBAgent.find("from ReportRecordRead where memberId = :memberId and reportRecordId in (:ids)", params);
    }

    /** Whether the report is new to the member: the member has not opened it. */
    public boolean isReportRecordRemindNew(Long recordId, Long memberId) throws BusinessException {
        return findReportRecordRead(memberId, recordId) == null;
    }

    /** Whether the id is the root of the tree of categories. */
    public boolean isRootCategoryId(Long id) {
        return ReportCategory.ROOT_ID.equals(id);
    }

    /** Keeps the categories that an app made. */
    public void saveReportCategory(List<ReportCategory> made) {
        for (ReportCategory category : made) {
            categories.put(category.getId(), category);
        }
    }

    /** The account's categories of this name. */
    public List<ReportCategory> findReportCategoryByName(String name, Long accountId) {
        List<ReportCategory> found = new ArrayList<ReportCategory>();
        for (ReportCategory category : findReportCategoryByAccountId(accountId)) {
            if (category.getName().equals(name)) {
                found.add(category);
            }
        }
        return found;
    }

    /** The categories right under the category, or all below it (all: true). */
    public List<ReportCategory> findChidrenReportCategory(ReportCategory parent, boolean all) {
        List<ReportCategory> found = new ArrayList<ReportCategory>();
        if (parent == null) {
            return found;
        }
        for (ReportCategory category : findReportCategoryByAccountId(parent.getOrgAccountId())) {
            if (parent.getId().equals(category.getParentId())) {
                found.add(category);
                if (all) {
                    found.addAll(findChidrenReportCategory(category, true));
                }
            }
        }
        return found;
    }

    /** The categories of the signed-in member's account as a tree: the root, then each category under its parent (one
     *  whose parent is no category of the account stands under the root). */
    public List<TreeNode<Long>> findCurrentVReportCategory() {
        List<TreeNode<Long>> tree = new ArrayList<TreeNode<Long>>();
        TreeNode<Long> root = new TreeNode<Long>();
        root.setId(ReportCategory.ROOT_ID);
        root.setName("report.category.root");
        root.setCategory(true);
        tree.add(root);
        List<ReportCategory> own = findReportCategoryByAccountId(AppContext.currentAccountId());
        for (ReportCategory category : own) {
            TreeNode<Long> node = new TreeNode<Long>();
            node.setId(category.getId());
            node.setName(category.getName());
            node.setParentId(categories.containsKey(category.getParentId()) ? category.getParentId() : ReportCategory.ROOT_ID);
            node.setCategory(true);
            tree.add(node);
        }
        return tree;
    }

    public void saveReportRecord(List<ReportRecord> records) {
        DBAgent.saveAll(records);
    }

    /** Notes a change of the report's data (kind 1: its design, 2: its data): the record's update date. */
    public void saveReportRecordLog(ReportRecord record, int kind) {
        record.setUpdateDate(new Date());
        DBAgent.update(record);
    }

    /** The records of the category. */
    public List<ReportRecord> findReportRecordByCategoryId(Long categoryId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportCategoryIds", Collections.singletonList(categoryId));
        return findReportRecord(params);
    }

    /** The records that show the report design. */
    @SuppressWarnings("unchecked")
    public List<ReportRecord> findReportRecordByReportId(Long designId) {
        return DBAgent.find("from ReportRecord where relatedId = :id", Collections.singletonMap("id", designId));
    }

    /** Hands the records to the member of the account. */
    public void changeReportRecordOwner(List<Long> recordIds, Long accountId, Long memberId) {
        List<ReportRecord> records = findReportRecord(recordIds);
        for (ReportRecord record : records) {
            record.setOrgAccountId(accountId);
            record.setCreateMember(memberId);
            record.setUpdateDate(new Date());
        }
        DBAgent.updateAll(records);
    }

    /** The modules whose bindings the member may use: their keys and names. */
    public List<Map.Entry<Integer, String>> findReportBinding(Long memberId, Long accountId) {
        List<Map.Entry<Integer, String>> found = new ArrayList<Map.Entry<Integer, String>>();
        for (ReportCategoryBinding binding : context.getBeansOfType(ReportCategoryBinding.class).values()) {
            found.add(new AbstractMap.SimpleEntry<Integer, String>(binding.getModule(), binding.getModuleDisplayName()));
        }
        return found;
    }

    public List<ReportRecord> findReportRecord(Map<String, Object> conditions) {
        return findReportRecord(conditions, null);
    }

    /** The records that match the conditions given (a page of them where fi is given, newest first): id, modules,
     *  orgAccountId, createMember, useFlag, platforms, subject (part of it), formIds, reportCategoryIds, recordType,
     *  types (record types), authIds (granted to one of these entities; with rootId: or made in the account). */
    @SuppressWarnings("unchecked")
    public List<ReportRecord> findReportRecord(Map<String, Object> conditions, FlipInfo fi) {
        StringBuilder hql = new StringBuilder("from ReportRecord r where 1=1");
        Map<String, Object> params = new HashMap<String, Object>();
        String[][] equal = {{"id", "id"}, {"orgAccountId", "orgAccountId"}, {"createMember", "createMember"}, {"useFlag", "useFlag"},
                {"recordType", "recordType"}};
        for (String[] e : equal) {
            if (conditions.get(e[0]) != null) {
                hql.append(" and r.").append(e[1]).append(" = :").append(e[0]);
                params.put(e[0], conditions.get(e[0]));
            }
        }
        String[][] in = {{"modules", "recordModule"}, {"platforms", "platform"}, {"formIds", "formId"}, {"reportCategoryIds", "reportCategoryId"},
                {"types", "recordType"}};
        for (String[] e : in) {
            if (conditions.get(e[0]) != null) {
                hql.append(" and r.").append(e[1]).append(" in (:").append(e[0]).append(")");
                params.put(e[0], conditions.get(e[0]));
            }
        }
        if (conditions.get("subject") != null) {
            hql.append(" and r.recordSubject like :subject");
            params.put("subject", "%" + conditions.get("subject") + "%");
        }
        if (conditions.get("authIds") != null) {
            hql.append(" and r.id in (select a.recordId from ReportRecordAuth a where a.authId in (:authIds))");
            params.put("authIds", conditions.get("authIds"));
        }
        hql.append(" order by r.createDate desc");
        if (fi != null && fi.getSize() > 0) {
            return DBAgent.find(hql.toString(), params, fi);
        }
        return DBAgent.find(hql.toString(), params);
    }

    public List<ReportRecord> findAuthReportRecord(User user, ReportCategoryConstants.RecordPlatform... platforms) throws BusinessException {
        return findAuthReportRecord(user, new HashMap<String, Object>(), platforms);
    }

    /** The records in use that are granted to the member (to the member or a unit, post, level or team the member is
     *  in) or that the member made, on these platforms, that match the conditions (as findReportRecord). */
    public List<ReportRecord> findAuthReportRecord(User user, Map<String, Object> conditions, ReportCategoryConstants.RecordPlatform... platforms)
            throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>(conditions);
        params.put("useFlag", ReportCategoryConstants.RecordUseFlag.Enable.key);
        if (platforms != null && platforms.length > 0) {
            List<Integer> keys = new ArrayList<Integer>();
            for (ReportCategoryConstants.RecordPlatform platform : platforms) {
                keys.add(platform.key);
            }
            params.put("platforms", keys);
        }
        List<ReportRecord> mine = new ArrayList<ReportRecord>();
        Map<String, Object> own = new HashMap<String, Object>(params);
        own.put("createMember", user.getId());
        mine.addAll(findReportRecord(own));
        params.put("authIds", ((OrgManager) context.getBean("orgManager")).getAllUserDomainIDs(user.getId()));
        for (ReportRecord record : findReportRecord(params)) {
            boolean known = false;
            for (ReportRecord made : mine) {
                known |= made.getId().equals(record.getId());
            }
            if (!known) {
                mine.add(record);
            }
        }
        return mine;
    }
}
