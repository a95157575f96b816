/*
 * Manages report templates for the current login account: it creates, edits, moves, deletes and
 * queries them, and builds category trees and paged listings for display. Each write keeps three
 * stores in step: the template row through the template DAO, its ReportTemplateAuth rows through
 * the auth manager, and a mirrored ReportRecord with ReportRecordAuth rows in the report category
 * manager, whose record id equals the template id. Access is described by an authValue string of
 * comma-separated "type|id" pairs, parsed by generateReportTemplateAuth and rebuilt by
 * getReportTemplateAuths. All collaborators arrive through setters and must be set before any
 * method runs.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.google.common.collect.Lists;
import com.rentedex.apps.seeyonreport.dao.RentedexReportTemplateDao;
import com.rentedex.apps.seeyonreport.enums.ReportTemplateEnum;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.apps.seeyonreport.utils.JSONHelper;
import com.rentedex.apps.seeyonreport.utils.RentedexReportTemplateUtil;
import com.rentedex.apps.seeyonreport.vo.ReportTemplateBVO;
import com.rentedex.apps.seeyonreport.vo.RentedexReportTreeVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.category.po.ReportRecordAuth;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

/**
 * Keeps no state besides the logger and the seven injected collaborators; all per-call data lives
 * in locals and in the maps passed in.
 */
public class RentedexReportTemplateManagerImpl implements RentedexReportTemplateManager {

    /**
     * Used only by updateReportTemplateCategory, to record a rejected move.
     */
    private static final Log LOGGER = CtpLogFactory.getLog(RentedexReportTemplateManagerImpl.class);

    /**
     * Persists ReportTemplate rows; the query methods here pass account, category, member and
     * auth-id filters down to it.
     */
    private RentedexReportTemplateDao rentedexReportTemplateDao;

    private OrgManager orgManager;

    private AppLogManager appLogManager;

    /**
     * Owns ReportTemplateAuth rows; in this class a template's permissions are deleted and
     * re-saved as a whole set, never patched row by row.
     */
    private RentedexReportTemplateAuthManager rentedexReportTemplateAuthManager;

    /**
     * Consulted only in checkReportTemplateAuth, to let an admin who created a template through
     * without a permission lookup.
     */
    private RentedexReportAdminManager rentedexReportAdminManager;

    /**
     * Its updateBiz runs after create, update, delete and re-authorization of templates, but not
     * after a category move.
     */
    private PrivilegeMenuManager privilegeMenuManager;

    /**
     * Owns categories and the ReportRecord/ReportRecordAuth mirror of each template, keyed by the
     * template id.
     */
    private ReportCategoryManager reportCategoryManager;

    public void setRentedexReportTemplateDao(RentedexReportTemplateDao rentedexReportTemplateDao) {
        this.rentedexReportTemplateDao = rentedexReportTemplateDao;
    }

    public void setRentedexReportTemplateAuthManager(RentedexReportTemplateAuthManager rentedexReportTemplateAuthManager) {
        this.rentedexReportTemplateAuthManager = rentedexReportTemplateAuthManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setRentedexReportAdminManager(RentedexReportAdminManager rentedexReportAdminManager) {
        this.rentedexReportAdminManager = rentedexReportAdminManager;
    }

    public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
        this.privilegeMenuManager = privilegeMenuManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    /**
     * Every tree and list built below starts from this account-scoped category list.
     */
    @Override
    public List<ReportCategory> getReportTemplateCategoryByAccountId(Long orgAccountId) throws BusinessException {
        return reportCategoryManager.findReportCategoryByAccountId(orgAccountId);
    }


    /**
     * Rejects a subject already used by a template in the same account and category (exact,
     * case-sensitive match), then inserts the template, its permission rows and the mirrored
     * report record. The template id is fixed by setIdIfNew before save and is reused as the
     * ReportRecord id and as each permission row's moduleId, so all stores point at the same key.
     */
    @Override
    public void saveReportTemplateForAjax(Map<String, Object> params) throws BusinessException {
        User currentUser = AppContext.getCurrentUser();
        Long categoryId = MapUtils.getLong(params, "categoryId");
        String subject = MapUtils.getString(params, "subject");
        List<ReportTemplate> existedList = this.getReportTemplate(currentUser.getLoginAccount(), categoryId);
        if (CollectionUtils.isNotEmpty(existedList)) {
            for (ReportTemplate template : existedList) {
                if (subject.equals(template.getSubject())) {
                    throw new BusinessException(ResourceUtil.getString("seeyonreport.report.template.dulipname.info"));
                }
            }

        }

        ReportTemplate reportTemplate = new ReportTemplate();
        reportTemplate.setIdIfNew();
        reportTemplate.setCategoryId(MapUtils.getLong(params, "categoryId"));
        reportTemplate.setType(MapUtils.getInteger(params, "type"));
        reportTemplate.setMemberId(currentUser.getId());
        reportTemplate.setSubject(MapUtils.getString(params, "subject"));
        reportTemplate.setCreateDate(new Date());
        reportTemplate.setState(ReportTemplateEnum.State.normal.ordinal());
        reportTemplate.setIsDelete(false);
        reportTemplate.setDescription(MapUtils.getString(params, "description"));
        reportTemplate.setOrgAccountId(currentUser.getLoginAccount());
        reportTemplate.setSort(MapUtils.getInteger(params, "sort"));
        reportTemplate.setCptFilename(MapUtils.getString(params, "cptFilename"));
        reportTemplate.setCptFiledir(MapUtils.getString(params, "cptFiledir"));
        reportTemplate.setModifyMemberId(currentUser.getId());
        reportTemplate.setModifyDate(new Date());
        // Condition rules arrive as JSON text but are stored XML-encoded; convertVoCondtions
        // decodes them back for display.
        String conditionInfo = MapUtils.getString(params, "conditionInfo");
        Object jsonObject = JSONUtil.parseJSONString(conditionInfo);
        reportTemplate.setConditionInfo(XMLCoder.encoder(jsonObject));
        reportTemplate.setConditionHtml(MapUtils.getString(params, "conditionHtml"));
        rentedexReportTemplateDao.save(reportTemplate);

        // Permission rows are built only after the template has its id, because each row's
        // moduleId is that new id.
        List<ReportTemplateAuth> reportTemplateAuthList = generateReportTemplateAuth(reportTemplate.getId(), MapUtils.getString(params, "authValue"));
        rentedexReportTemplateAuthManager.saveReportTemplateAuthBatch(reportTemplateAuthList);
        // 维护报表与分类的关系
        Pair<ReportRecord, List<ReportRecordAuth>> pair = getReportRecordAndAuths(reportTemplate, reportTemplateAuthList);
        // The record is saved before its auth rows, which reference it through recordId.
        reportCategoryManager.saveReportRecord(pair.getLeft());
        reportCategoryManager.saveReportRecordAuth(pair.getRight());
        privilegeMenuManager.updateBiz();
        ReportCategory category = reportCategoryManager.getReportCategory(reportTemplate.getCategoryId());
        // A missing category is logged with an empty name rather than failing.
        String categoryName = category == null ? "" : category.getName();
        // Log arguments: user name, template subject, category name.
        appLogManager.insertLog(currentUser, 6640, new String[] {currentUser.getName(), reportTemplate.getSubject(), categoryName});

    }

    /**
     * <p>根据报表模版对象和模版权限，生成报表记录和模版权限对象列表。</p>
     * 
     * @param reportTemplate 报表模版对象
     * @param reportTemplateAuthList 模版权限列表
     * @return 报表记录及其权限记录列表
     * @throws BusinessException
     */
    private Pair<ReportRecord, List<ReportRecordAuth>> getReportRecordAndAuths(ReportTemplate reportTemplate, List<ReportTemplateAuth> reportTemplateAuthList) throws BusinessException {
        // The record reuses the template id as both its own id and its relatedId; update and
        // delete later find the record by the template id alone.
        ReportRecord reportRecord = new ReportRecord();
        reportRecord.setId(reportTemplate.getId());
        reportRecord.setRecordSubject(reportTemplate.getSubject());
        reportRecord.setRecordModule(ReportCategoryConstants.RecordModule.RentedexReport.key);
        reportRecord.setReportCategoryId(reportTemplate.getCategoryId());
        reportRecord.setRelatedId(reportRecord.getId());
        // The module key doubles as the record type.
        reportRecord.setRecordType(ReportCategoryConstants.RecordModule.RentedexReport.key);
        reportRecord.setCreateDate(reportTemplate.getCreateDate());
        reportRecord.setUpdateDate(reportTemplate.getModifyDate());
        reportRecord.setCreateMember(reportTemplate.getMemberId());
        reportRecord.setOrgAccountId(reportTemplate.getOrgAccountId());
        reportRecord.setUseFlag(ReportCategoryConstants.RecordUseFlag.Enable.key);
        reportRecord.setPlatform(reportTemplate.getType());
        List<ReportRecordAuth> recordAuths = Lists.newArrayList();
        StringBuilder authInfo = new StringBuilder();
        if (CollectionUtils.isNotEmpty(reportTemplateAuthList)) {
            for (ReportTemplateAuth templateAuth : reportTemplateAuthList) {
                // A template auth stores its authType as an ORGENT_TYPE constant name; valueOf
                // throws IllegalArgumentException for any other text, which stops the rest of the
                // save.
                OrgConstants.ORGENT_TYPE orgType = OrgConstants.ORGENT_TYPE.valueOf(templateAuth.getAuthType());
                ReportRecordAuth recordAuth = new ReportRecordAuth();
                recordAuth.setIdIfNew();
                // Record auths store the enum ordinal, while template auths keep the name.
                recordAuth.setAuthType(orgType.ordinal());
                recordAuth.setAuthId(templateAuth.getAuthId());
                recordAuth.setRecordId(reportRecord.getId());
                recordAuths.add(recordAuth);
                authInfo.append(orgType.name()).append("|").append(templateAuth.getAuthId()).append(",");
            }
            // Drops the trailing comma. For example, auths (X,5) and (Y,7), with X and Y being
            // ORGENT_TYPE names, build "X|5,Y|7,", which becomes "X|5,Y|7". With no auths the
            // builder stays empty and the record's auth text is an empty string.
            authInfo.deleteCharAt(authInfo.length() - 1);
        }
        reportRecord.setAuth(authInfo.toString());
        return Pair.of(reportRecord, recordAuths);

    }

    /**
     * Unfiltered list of templates in one account and category; used here for the
     * duplicate-subject checks.
     */
    @Override
    public List<ReportTemplate> getReportTemplate(Long orgAccountId, Long categoryId) throws BusinessException {
        return this.rentedexReportTemplateDao.getReportTemplate(orgAccountId, categoryId);
    }


    /**
     * Each id may be any object whose toString is a decimal long. Ids with no matching template
     * are skipped by deleteReportTemplate(Long), and a missing or empty list does nothing.
     * Templates are deleted one at a time, each with its own permissions, record and log entry.
     */
    @Override
    public void deleteReportTemplateForAjax(Map<String, Object> params) throws BusinessException {
        // 删除模板
        List<Object> ids = (List<Object>) params.get("reportTemplateIds");
        if (CollectionUtils.isNotEmpty(ids)) {
            for (Object obj : ids) {
                deleteReportTemplate(Long.valueOf(Long.parseLong(obj.toString())));
            }
        }
    }


    /**
     * Returns whatever the DAO yields for the id, possibly null; checkReportTemplateAuth and
     * deleteReportTemplate(Long) check for null.
     */
    @Override
    public ReportTemplate getReportTemplate(Long templateId) throws BusinessException {
        return rentedexReportTemplateDao.get(templateId);
    }


    /**
     * Copies the entity into a view object, decodes its stored conditions into JSON and readable
     * text, then adds the permission display names and the raw authValue. auth and authValue stay
     * unset when the template has no permission rows.
     */
    @Override
    public ReportTemplateBVO getReportTemplateVo(Long templateId) throws BusinessException {
        ReportTemplate po = getReportTemplate(templateId);
        ReportTemplateBVO vo = new ReportTemplateBVO();
        BeanUtils.convert(vo, po);
        vo = convertVoCondtions(vo);
        String[] authInfo = getReportTemplateAuths(templateId);
        if (authInfo != null) {
            vo.setAuth(authInfo[0]);
            vo.setAuthValue(authInfo[1]);
        }
        return vo;
    }


    /**
     * Repeats the duplicate-subject check but skips the template being edited, so keeping the same
     * name passes. The template must already exist, because the loaded entity is overwritten and
     * saved with update. Creator, creation date, state and account are left as they were.
     * Permissions and record auths are replaced as a whole: old rows are deleted before the new
     * authValue is parsed and stored.
     */
    @Override
    public void updateReportTemplateForAjax(Map<String, Object> params) throws BusinessException {
        User user = AppContext.getCurrentUser();
        Long categoryId = MapUtils.getLong(params, "categoryId");
        String subject = MapUtils.getString(params, "subject");
        Long id = MapUtils.getLong(params, "id");

        List<ReportTemplate> list = this.getReportTemplate(user.getLoginAccount(), categoryId);
        if (CollectionUtils.isNotEmpty(list)) {
            for (ReportTemplate template : list) {
                // Example: renaming template 10 to "Sales" fails only if another template in that
                // account and category, with an id other than 10, already has the subject "Sales".
                if (template.getSubject().equals(subject) && !template.getId().equals(id)) {
                    throw new BusinessException(ResourceUtil.getString("seeyonreport.report.template.dulipname.info"));
                }
            }
        }

        ReportTemplate reportTemplate = getReportTemplate(id);

        reportTemplate.setCategoryId(MapUtils.getLong(params, "categoryId"));
        reportTemplate.setSubject(MapUtils.getString(params, "subject"));
        reportTemplate.setModifyDate(new Date());
        reportTemplate.setModifyMemberId(user.getId());
        reportTemplate.setSubject(MapUtils.getString(params, "subject"));
        reportTemplate.setDescription(MapUtils.getString(params, "description"));
        reportTemplate.setSort(MapUtils.getInteger(params, "sort"));
        reportTemplate.setCptFiledir(MapUtils.getString(params, "cptFiledir"));
        reportTemplate.setCptFilename(MapUtils.getString(params, "cptFilename"));
        reportTemplate.setType(MapUtils.getInteger(params, "type"));
        String conditionInfo = MapUtils.getString(params, "conditionInfo");
        Object jsonObject = JSONUtil.parseJSONString(conditionInfo);
        reportTemplate.setConditionInfo(XMLCoder.encoder(jsonObject));
        reportTemplate.setConditionHtml(MapUtils.getString(params, "conditionHtml"));
        rentedexReportTemplateDao.update(reportTemplate);

        // 找出原有权限
        List<ReportTemplateAuth> existTemplateAuthList = rentedexReportTemplateAuthManager.findReportTemplateAuthListByTemplateId(id);
        // Old auth rows are removed only if some exist; the new set is then saved even when it is
        // empty.
        if (CollectionUtils.isNotEmpty(existTemplateAuthList)) {
            rentedexReportTemplateAuthManager.deleteReportTemplateAuthBatch(existTemplateAuthList);
        }
        List<ReportTemplateAuth> reportTemplateAuthList = generateReportTemplateAuth(reportTemplate.getId(), MapUtils.getString(params, "authValue"));
        rentedexReportTemplateAuthManager.saveReportTemplateAuthBatch(reportTemplateAuthList);
        // 更新报表记录
        ReportRecord reportRecord = reportCategoryManager.getReportRecord(id);
        reportRecord.setRecordSubject(reportTemplate.getSubject());
        reportRecord.setReportCategoryId(reportTemplate.getCategoryId());
        reportRecord.setAuth(MapUtils.getString(params, "authValue"));
        reportRecord.setUpdateDate(new Date());
        reportRecord.setPlatform(reportTemplate.getType());
        reportCategoryManager.updateReportRecord(reportRecord);
        // 删除原有记录
        reportCategoryManager.deleteReportRecordAuthByRecordId(Lists.newArrayList(id));
        // With an empty authValue the record is left with no auth rows.
        if (CollectionUtils.isNotEmpty(reportTemplateAuthList)) {
            // 更新最新记录
            List<ReportRecordAuth> recordAuths = Lists.newArrayList();
            for (ReportTemplateAuth templateAuth : reportTemplateAuthList) {
                ReportRecordAuth recordAuth = new ReportRecordAuth();
                recordAuth.setIdIfNew();
                // Same name-to-ordinal conversion as getReportRecordAndAuths.
                recordAuth.setAuthType(OrgConstants.ORGENT_TYPE.valueOf(templateAuth.getAuthType()).ordinal());
                recordAuth.setAuthId(templateAuth.getAuthId());
                recordAuth.setRecordId(id);
                recordAuths.add(recordAuth);
            }
            reportCategoryManager.saveReportRecordAuth(recordAuths);
        }

        privilegeMenuManager.updateBiz();

        // Log arguments: user name and new subject.
        appLogManager.insertLog(user, 6641, new String[] {user.getName(), reportTemplate.getSubject()});

    }

    /**
     * Wraps flat id/pId/name/dir maps under a synthetic root with id 0 and pId -1. An entry is
     * attached to the root when its pId is null, equals its own id, or, compared as text, equals
     * the collaboration or form module key; any other entry keeps its pId. Example: a category
     * whose pId is the form module key becomes a child of 0, while a template with pId 42 stays
     * under category 42. Category maps carry no dir key, so their dir is copied as null.
     */
    private List<Map<String, Object>> treeUtil(List<Map<String, Object>> treeVo) {
        // 定义封装对象
        List<Map<String, Object>> wapperMapList = new ArrayList<Map<String, Object>>();
        // 根节点
        Map<String, Object> root = new HashMap<String, Object>();
        root.put("id", 0);
        root.put("name", ResourceUtil.getString("seeyonreport.report.toolbar.template"));
        root.put("pId", -1);
        wapperMapList.add(root);
        for (Map<String, Object> category : treeVo) {
            Map<String, Object> wapperMap = new HashMap<String, Object>();
            wapperMap.put("id", category.get("id"));
            boolean isPid = category.get("pId") == null || category.get("pId").equals(category.get("id")) ||
                    category.get("pId").toString().equals((ModuleType.collaboration.getKey()) + "") ||
                    category.get("pId").toString().equals((ModuleType.form.getKey()) + "");
            wapperMap.put("pId", isPid ? root.get("id") : category.get("pId"));
            wapperMap.put("name", category.get("name"));
            wapperMap.put("dir", category.get("dir"));
            wapperMapList.add(wapperMap);
        }
        return wapperMapList;
    }

    /**
     * Builds the selection tree for the current account: category nodes first, then template
     * nodes, pruned and then wrapped under a root by treeUtil. Condition "subject" filters
     * templates by value as their subject. "categoryId" narrows categories through
     * RentedexReportTemplateUtil and requires value to be a decimal long. Any other condition
     * lists everything. When isAll is false, only templates created by the current user are
     * included.
     */
    @Override
    public List<Map<String, Object>> getReportTemplate(String condition, String value, boolean isAll) throws BusinessException {
        long orgAccountId = AppContext.currentAccountId();
        List<Map<String, Object>> treeVo = new ArrayList<Map<String, Object>>();
        // 分类
        List<ReportCategory> templateCategories = getReportTemplateCategoryByAccountId(orgAccountId);

        // 模版
        String templateName = "";
        // 主题查询
        if ("subject".equals(condition)) {
            // Passed as the condition to the five-argument query, so value is used as the subject
            // filter; otherwise templateName stays empty and value is never applied to subjects.
            templateName = "subject";
        }
        // 分类查询
        else if ("categoryId".equals(condition)) {
            // Long.parseLong throws NumberFormatException when value is not a number.
            templateCategories = RentedexReportTemplateUtil.getQueryReportTemplateCategory(templateCategories, Long.parseLong(value));
        }

        // 过滤后的分类List
        List<Long> categoryIds = new ArrayList<Long>();

        // Every remaining category becomes a tree node. Under a categoryId query, only the
        // category whose id text equals value goes into categoryIds, so templates are fetched from
        // that one category.
        for (ReportCategory cate : templateCategories) {
            // 分类查询
            if ("categoryId".equals(condition)) {
                if (cate.getId().toString().equals(value)) {
                    categoryIds.add(cate.getId());
                }
            }
            else {
                categoryIds.add(cate.getId());
            }

            Map<String, Object> vo = new HashMap<String, Object>();
            vo.put("id", cate.getId());
            vo.put("name", ReportCategoryHelper.showReportCategoryName(cate));
            vo.put("pId", cate.getParentId());
            treeVo.add(vo);
        }

        // categoryIds is never null here, so templates are always limited to the listed
        // categories.
        List<ReportTemplate> reportTemplates = this.getReportTemplate(templateName, value, categoryIds, isAll, orgAccountId);
        for (ReportTemplate template : reportTemplates) {
            Map<String, Object> vo = new HashMap<String, Object>();
            vo.put("id", template.getId());
            vo.put("name", template.getSubject());
            vo.put("pId", template.getCategoryId());
            // A missing directory is set to "0" on the entity object itself before it is exposed
            // as dir.
            if (template.getCptFiledir() == null) {
                template.setCptFiledir("0");
            }

            vo.put("dir", template.getCptFiledir());
            treeVo.add(vo);
        }

        // Removal goes through the iterator so the list can shrink while it is walked. Each entry
        // is tested with RentedexReportTemplateUtil.hasChild against the list as it stands at that
        // moment, so earlier removals can affect later tests.
        Iterator<Map<String, Object>> iter = treeVo.iterator();
        while (iter.hasNext()) {
            Map<String, Object> vo = iter.next();
            // ReportTemplateCategory or ReportTemplate
            if (!RentedexReportTemplateUtil.hasChild(treeVo, vo)) {
                iter.remove();
            }
        }

        List<Map<String, Object>> wapperMapList = treeUtil(treeVo);
        return wapperMapList;
    }

    /**
     * Returns null when no account is given; otherwise it never returns null, since a null DAO
     * result becomes an empty list. The filters always include the account, not-deleted and normal
     * state. Subject is added only for condition "subject", categoryId only for a non-null list,
     * and memberId (the current user) only when isAll is false.
     */
    @Override
    public List<ReportTemplate> getReportTemplate(String condition, String value, List<Long> categoryIds, boolean isAll, Long orgAccountId) throws BusinessException {
        if (orgAccountId == null) {
            return null;
        }

        Map<String, Object> halMap = new HashMap<String, Object>();
        if ("subject".equals(condition)) {
            halMap.put("subject", value);
        }

        if (categoryIds != null) {
            halMap.put("categoryId", categoryIds);
        }

        halMap.put("orgAccountId", orgAccountId);
        halMap.put("delete", false);
        halMap.put("state", ReportTemplateEnum.State.normal.ordinal());

        if (!isAll) {
            halMap.put("memberId", AppContext.currentUserId());
        }

        List<ReportTemplate> result = rentedexReportTemplateDao.getReportTemplate(halMap);

        if (result == null) {
            result = new ArrayList<ReportTemplate>();
        }

        return result;
    }

    /**
     * 判断人员对报表模版的权限
     *
     * @param memberId
     * @param templateId
     * @return boolean
     */
    @Override
    public boolean checkReportTemplateAuth(Long memberId, Long templateId) throws BusinessException {
        // memberId不能为空且合法
        if (memberId == null || templateId == null) {
            // A null member or template id means no access.
            return false;
        }

        // A report admin gets access without the DAO check only for templates they created; other
        // admins fall through to the same domain check as everyone else.
        boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(memberId);

        if (isReportAdmin) {
            ReportTemplate rt = this.getReportTemplate(templateId);
            if (rt != null && memberId.equals(rt.getMemberId())) {
                return true;
            }
        }


        // The member's domain ids from getAllUserDomainIDs are matched by the DAO against the
        // template's permissions.
        List<Long> authIds = this.orgManager.getAllUserDomainIDs(memberId);

        return this.rentedexReportTemplateDao.checkReportTemplateAuth(authIds, templateId);

    }


    @Override
    public Integer getMaxReprotTemplateSort() throws BusinessException {
        return this.rentedexReportTemplateDao.getMaxReprotTemplateSort();
    }

    /**
     * Same as the three-argument form with no account filter (orgAccountId null).
     */
    @Override
    public List<ReportTemplate> getReportTemplateByAuth(Long categoryId, Long memberId) throws BusinessException {
        return this.getReportTemplateByAuth(categoryId, memberId, null);
    }

    /**
     * Merges templates the member can see through any of their domain ids with those they created,
     * then drops duplicates while keeping first-occurrence order, so permission-granted ones come
     * first. Example: an auth list [A,B] and a created list [B,C] yield [A,B,C]. A null member
     * gets an empty list.
     */
    @Override
    public List<ReportTemplate> getReportTemplateByAuth(Long categoryId, Long memberId, Long orgAccountId) throws BusinessException {
        // memberId不能为空且合法
        if (memberId == null) {
            return new ArrayList<ReportTemplate>();
        }

        List<ReportTemplate> returnResult = new ArrayList<ReportTemplate>();

        List<Long> authIds = this.orgManager.getAllUserDomainIDs(memberId);

        // 权限内做看到的模版
        List<ReportTemplate> authList = this.rentedexReportTemplateDao.getReportTemplateByAuth(categoryId, authIds, orgAccountId);
        // 我创建的模版
        List<ReportTemplate> myCreateList = this.getMyCreateReportTemplate(categoryId, memberId);

        returnResult.addAll(authList);
        returnResult.addAll(myCreateList);

        // 去掉重复的
        List<Long> ids = new ArrayList<Long>();
        // Each id is recorded after it is checked, so only the first template with a given id
        // survives.
        for (Iterator<ReportTemplate> iter = returnResult.iterator(); iter.hasNext();) {
            ReportTemplate template = iter.next();
            if (ids.contains(template.getId())) {
                iter.remove();
            }
            ids.add(template.getId());
        }

        return returnResult;
    }

    /**
     * Filter by creator; categoryId is passed to the DAO unchanged, including null.
     */
    @Override
    public List<ReportTemplate> getMyCreateReportTemplate(Long categoryId, Long memberId) throws BusinessException {
        // memberId不能为空且合法
        if (memberId == null) {
            return new ArrayList<ReportTemplate>();
        }

        return this.rentedexReportTemplateDao.getMyCreateReportTemplate(categoryId, memberId);
    }

    /**
     * The empty params map adds no filters beyond the creator.
     */
    @Override
    public List<ReportTemplate> findReportTemplateByCreateId(Long createId) throws BusinessException {
        return this.rentedexReportTemplateDao.findReportTemplateList(createId, new HashMap<String, Object>());
    }

    /**
     * Removes permission rows, then the template, then the mirrored record with its auth rows, and
     * writes a log entry for the current user. updateBiz runs after the template row is gone but
     * before the record is removed.
     */
    @Override
    public void deleteReportTemplate(ReportTemplate reportTemplate) throws BusinessException {
        // 删除权限
        List<ReportTemplateAuth> reportTemplateAuths = this.rentedexReportTemplateAuthManager.findReportTemplateAuthListByTemplateId(reportTemplate.getId());
        if (CollectionUtils.isNotEmpty(reportTemplateAuths)) {
            this.rentedexReportTemplateAuthManager.deleteReportTemplateAuthBatch(reportTemplateAuths);
        }
        // 删除报表
        this.rentedexReportTemplateDao.delete(reportTemplate);
        // 更新缓存
        privilegeMenuManager.updateBiz();
        // 删除报表和权限记录
        List<Long> recordIds = Lists.newArrayList(reportTemplate.getId());
        reportCategoryManager.deleteReportRecordAndAuth(recordIds);

        // Log arguments: current user name and the deleted subject.
        appLogManager.insertLog(AppContext.getCurrentUser(), 6642, new String[] {AppContext.currentUserName(), reportTemplate.getSubject()});
    }

    /**
     * Unknown ids are ignored, so bulk deletion passes over ids with no template.
     */
    @Override
    public void deleteReportTemplate(Long reportTemplateId) throws BusinessException {
        ReportTemplate reportTemplate = this.rentedexReportTemplateDao.get(reportTemplateId);
        if (reportTemplate != null) {
            deleteReportTemplate(reportTemplate);
        }

    }

    /**
     * Decodes the XML-stored conditions, which must be a list of groups, each a list of condition
     * maps, then fills conditionInfoJson and a readable systemCondition text. A null vo or blank
     * conditions return the input unchanged. Each condition prints leftBrackets, column, operator,
     * quoted value, rightBrackets and logical operator, separated by spaces. Example: "(", "Age",
     * ">", "30", ")", "and" gives "( Age > '30' ) and ".
     */
    private ReportTemplateBVO convertVoCondtions(ReportTemplateBVO vo) {
        if (vo == null) {
            return vo;
        }

        String xml = vo.getConditionInfo();
        if (Strings.isBlank(xml)) {
            return vo;
        }

        List<List<Map<String, String>>> list = (List<List<Map<String, String>>>) XMLCoder.decoder(xml);

        String json = JSONHelper.list2json(list);
        vo.setConditionInfoJson(json);

        StringBuilder show = new StringBuilder();
        for (Iterator<List<Map<String, String>>> item = list.iterator(); item.hasNext();) {
            List<Map<String, String>> itemL = item.next();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < itemL.size(); i++) {
                Map<String, String> map = itemL.get(i);
                String dsName = map.get("dsName");
                // Only the first condition of a group prints the data source name, followed by a
                // colon and a line break.
                if (i == 0) {
                    sb.append(dsName);
                    sb.append(":");
                    sb.append("\r\n");
                }

                String leftBrackets = map.get("leftBrackets");
                sb.append(leftBrackets);
                sb.append(" ");

                String dsColumnDisplay = map.get("dsColumnDisplay");
                sb.append(dsColumnDisplay);

                sb.append(" ");

                String operText = map.get("operText");
                sb.append(operText);

                sb.append(" ");


                // Values are wrapped in single quotes; a missing key is appended as the text null,
                // as StringBuilder does for a null String.
                String dsColumnValDisplay = map.get("dsColumnValDisplay");
                sb.append("'");
                sb.append(dsColumnValDisplay);
                sb.append("'");

                sb.append(" ");

                String rightBrackets = map.get("rightBrackets");
                sb.append(rightBrackets);

                sb.append(" ");

                String logicalOperators = map.get("logicalOperators");
                sb.append(logicalOperators);

                sb.append(" ");
            }
            // Each group ends on its own line.
            sb.append("\r\n");

            show.append(sb.toString());
        }

        vo.setSystemCondition(show.toString());
        return vo;

    }

    /**
     * Uses the same root and re-parenting rule as treeUtil, but builds typed nodes and categories
     * only. The root has id 0 and every category is marked as a directory. Categories whose parent
     * is null, themselves, or the form or collaboration module key hang off the root.
     */
    @Override
    public List<RentedexReportTreeVO> getReportTemplateCategoryTree(Long accountId) throws BusinessException {
        List<RentedexReportTreeVO> treeList = new ArrayList<RentedexReportTreeVO>();

        RentedexReportTreeVO root = new RentedexReportTreeVO();
        root.setId(0l);
        root.setName(ResourceUtil.getString("seeyonreport.report.toolbar.template"));
        root.setDirectory(true);
        treeList.add(root);
        List<ReportCategory> categories = getReportTemplateCategoryByAccountId(accountId);
        if (CollectionUtils.isNotEmpty(categories)) {
            for (ReportCategory c : categories) {
                RentedexReportTreeVO vo = new RentedexReportTreeVO();
                vo.setId(c.getId());
                Long parentId = c.getParentId();
                boolean isDir = true;
                if (c.getParentId() == null || c.getParentId().equals(c.getId()) ||
                        (c.getParentId().longValue() == ModuleType.form.getKey()) ||
                        (c.getParentId().longValue() == ModuleType.collaboration.getKey())) {
                    parentId = root.getId();
                }
                vo.setDirectory(isDir);
                vo.setParentId(parentId);
                vo.setName(ReportCategoryHelper.showReportCategoryName(c));
                treeList.add(vo);
            }
        }
        return treeList;
    }

    /**
     * Pages the current user's templates in the current account, optionally within one category (0
     * or absent means all), and replaces the page data with display maps. The caller's params map
     * is modified: categoryId may be removed, and orgAccountId and memberId are overwritten.
     * Category lookups are cached for the call, so each distinct category id is fetched once, even
     * when the lookup yields null.
     */
    @Override
    public FlipInfo findReportTemplatesByCategoryId(FlipInfo fi, Map<String, Object> params) throws BusinessException {

        Long categoryId = MapUtils.getLong(params, "categoryId", Long.valueOf(0l));

        if (categoryId.equals(0l)) {
            params.remove("categoryId");
        }
        params.put("orgAccountId", AppContext.currentAccountId());
        params.put("memberId", AppContext.currentUserId());

        fi = this.rentedexReportTemplateDao.getReportTemplates(fi, params);
        List<ReportTemplate> data = fi.getData();

        if (CollectionUtils.isNotEmpty(data)) {
            Map<Long, ReportCategory> caches = new HashMap<Long, ReportCategory>();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

            for (ReportTemplate rt : data) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", rt.getId());
                map.put("subject", rt.getSubject());

                // A null type is treated as key 0 for both the value and its display text.
                Integer type = ObjectUtils.defaultIfNull(rt.getType(), 0);
                map.put("type", type);
                map.put("typeName", ReportTemplateEnum.TypeEnum.getEnumByKey(type).getText());

                String[] auths = getReportTemplateAuths(rt.getId());
                if (auths != null) {
                    map.put("auth", auths[0]);
                    map.put("authValue", auths[1]);
                }

                if (!caches.containsKey(rt.getCategoryId())) {
                    caches.put(rt.getCategoryId(), reportCategoryManager.getReportCategory(rt.getCategoryId()));
                }

                ReportCategory templateCategory = caches.get(rt.getCategoryId());

                map.put("categoryId", rt.getCategoryId());
                map.put("categoryName", ReportCategoryHelper.showReportCategoryName(templateCategory));

                map.put("memberId", rt.getMemberId());
                map.put("memberName", AppContext.currentUserName());

                map.put("modifyDate", rt.getModifyDate());

                map.put("sort", rt.getSort());

                list.add(map);
            }
            // When the page had data, it now holds maps instead of ReportTemplate entities.
            fi.setData(list);

        }

        return fi;
    }

    /**
     * Applies one authValue to every listed template. All their old permission rows are deleted in
     * one batch. Then each template gets freshly parsed rows, its record's auth text and update
     * date are refreshed, and its record auth rows are replaced. templateIds must be present,
     * since the list is iterated directly. updateBiz runs once at the end.
     */
    @Override
    public void updateReportTemplateAuth(Map<String, Object> params) throws BusinessException {
        List<Long> templateIds = new ArrayList<Long>();

        for (Object o : (List<Object>) params.get("templateIds")) {
            templateIds.add(Long.valueOf(Long.parseLong(o.toString())));
        }

        List<ReportTemplateAuth> existAuths = rentedexReportTemplateAuthManager.findReportTemplateAuthListByTemplateId(templateIds);
        rentedexReportTemplateAuthManager.deleteReportTemplateAuthBatch(existAuths);

        String authValue = MapUtils.getString(params, "authValue");

        for (Long templateId : templateIds) {
            // authValue is parsed again for each template so that every row gets its own id and
            // that template's moduleId.
            List<ReportTemplateAuth> list = generateReportTemplateAuth(templateId, authValue);
            rentedexReportTemplateAuthManager.saveReportTemplateAuthBatch(list);
            // 报表记录
            ReportRecord vReportRecord = reportCategoryManager.getReportRecord(templateId);
            vReportRecord.setAuth(authValue);
            vReportRecord.setUpdateDate(new Date());
            reportCategoryManager.saveReportRecord(vReportRecord);

            reportCategoryManager.deleteReportRecordAuthByRecordId(Lists.newArrayList(templateId));

            List<ReportRecordAuth> recordAuths = Lists.newArrayList();
            for (ReportTemplateAuth templateAuth : list) {
                ReportRecordAuth recordAuth = new ReportRecordAuth();
                recordAuth.setIdIfNew();
                recordAuth.setAuthType(OrgConstants.ORGENT_TYPE.valueOf(templateAuth.getAuthType()).ordinal());
                recordAuth.setAuthId(templateAuth.getAuthId());
                recordAuth.setRecordId(templateId);
                recordAuths.add(recordAuth);
            }
            reportCategoryManager.saveReportRecordAuth(recordAuths);

        }

        privilegeMenuManager.updateBiz();
    }

    /**
     * Parses authValue of the form "type|id,type|id" into permission rows for one template; an
     * empty or null string yields an empty list. Each pair needs a type and a decimal id,
     * otherwise indexing or parseLong throws. A row's account comes from the org entity looked up
     * by type and id. Example: "X|5,Y|7" gives two rows with authType X and Y, ids 5 and 7, and
     * moduleId set to templateId.
     */
    private List<ReportTemplateAuth> generateReportTemplateAuth(Long templateId, String authValue) throws BusinessException {
        List<ReportTemplateAuth> reportTemplateAuthList = new ArrayList<ReportTemplateAuth>();

        if (StringUtils.isNotEmpty(authValue)) {
            // Character classes are used because | is a regex metacharacter; [,] matches the same
            // as a plain comma.
            String[] auths = authValue.split("[,]");
            for (String auth : auths) {
                String[] str = auth.split("[|]");

                ReportTemplateAuth rta = new ReportTemplateAuth();

                rta.setIdIfNew();
                rta.setModuleType(ReportTemplateEnum.AuthModuleType.template.ordinal());
                rta.setModuleId(templateId);

                rta.setAuthType(str[0]);
                rta.setAuthId(Long.parseLong(str[1]));
                rta.setCreateDate(new Date());

                V3xOrgEntity e = orgManager.getEntity(rta.getAuthType(), rta.getAuthId());
                rta.setOrgAccountId(e.getOrgAccountId());
                reportTemplateAuthList.add(rta);

            }
        }

        return reportTemplateAuthList;
    }

    /**
     * Moves templates to a category after checking for subject clashes. Subjects already in the
     * target category of the current account are intersected with the subjects of the templates
     * being moved, and any overlap aborts the move, naming the clashing subjects joined by commas.
     * Example: the target holds "A" and "B" and the move includes "B" and "C"; the intersection is
     * ["B"] and the exception is thrown before anything is changed.
     */
    @Override
    public void updateReportTemplateCategory(Map<String, Object> params) throws BusinessException {
        Long categoryId = MapUtils.getLong(params, "categoryId");

        List<Long> templateIds = new ArrayList<Long>();

        for (Object o : (List<Object>) params.get("templateIds")) {
            templateIds.add(Long.valueOf(Long.parseLong(o.toString())));
        }

        // 同名校验
        List<ReportTemplate> othersList = getReportTemplate(Long.valueOf(AppContext.currentAccountId()), categoryId);

        List<ReportTemplate> inputList = findReportTemplateList(templateIds);

        List<String> otherSujectList = new ArrayList<String>();

        List<String> inputSubjectList = new ArrayList<String>();

        // Extracts each template's subject to fill the two subject lists.
        Transformer transformer = new Transformer() {
            public Object transform(Object input) {
                return ((ReportTemplate) input).getSubject();
            }
        };
        CollectionUtils.collect(othersList, transformer, otherSujectList);

        CollectionUtils.collect(inputList, transformer, inputSubjectList);

        Collection<String> intersection = CollectionUtils.intersection(otherSujectList, inputSubjectList);
        if (CollectionUtils.isNotEmpty(intersection)) {
            LOGGER.error("目标分类下存在同名模板[" + StringUtils.join(intersection, ",") + "],请修改模板名称后再移动.");
            throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.error.move", StringUtils.join(intersection, ",")));
        }

        // On success the new category is set on the loaded template entities, and their mirrored
        // records get the new category and update date.
        for (ReportTemplate template : inputList) {
            template.setCategoryId(categoryId);
        }

        // 刷新报表记录
        List<ReportRecord> records = reportCategoryManager.findReportRecord(templateIds);
        for (ReportRecord record : records) {
            record.setReportCategoryId(categoryId);
            record.setUpdateDate(new Date());
        }
        reportCategoryManager.updateReportRecord(records);

    }

    /**
     * A null or empty id list returns an immutable empty list without querying.
     */
    @Override
    public List<ReportTemplate> findReportTemplateList(List<Long> templateIds) throws BusinessException {
        if (CollectionUtils.isEmpty(templateIds)) {
            return Collections.emptyList();
        }
        return rentedexReportTemplateDao.findReportTemplateList(templateIds);
    }

    /**
     * Builds [display text, raw authValue] for a template, or returns null when it has no
     * permission rows. Example: rows (X,5) and (Y,7) append ",X|5,Y|7", and substring(1) drops the
     * leading comma. The first element is OrgHelper.showOrgEntities applied to that text with the
     * localized separator label.
     */
    private String[] getReportTemplateAuths(Long templateId) throws BusinessException {
        List<ReportTemplateAuth> auths = rentedexReportTemplateAuthManager.findReportTemplateAuthListByTemplateId(templateId);
        if (CollectionUtils.isEmpty(auths)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (ReportTemplateAuth auth : auths) {
            sb.append(",").append(auth.getAuthType()).append("|").append(auth.getAuthId());
        }
        String authInfo = sb.substring(1);
        return new String[] {OrgHelper.showOrgEntities(authInfo, ResourceUtil.getString("common.separator.label")),
                authInfo};

    }

    /**
     * Boxes memberId and hands the filter map straight to the DAO.
     */
    @Override
    public List<ReportTemplate> findReportTemplateList(long memberId, Map<String, Object> params) throws BusinessException {
        return rentedexReportTemplateDao.findReportTemplateList(Long.valueOf(memberId), params);
    }


    /**
     * A member with no domain ids gets an immutable empty list without a query; otherwise the DAO
     * matches templates against those ids.
     */
    @Override
    public List<ReportTemplate> findAuthReportTemplateList(long memberId, Map<String, Object> params) throws BusinessException {
        List<Long> authIds = this.orgManager.getAllUserDomainIDs(memberId);

        if (CollectionUtils.isEmpty(authIds)) {
            return Collections.emptyList();
        }

        return this.rentedexReportTemplateDao.findAuthReportTemplateList(authIds, params);
    }

}
