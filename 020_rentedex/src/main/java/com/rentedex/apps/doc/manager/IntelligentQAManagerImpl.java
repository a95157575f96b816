/*
 * Backs an intelligent Q&A feature: it stores a per-account answer-source setting, maintains Q&A
 * model records through DocQAModelDao, and browses document-library folders so a model can be
 * linked to documents. Q&A models and browsed folders are both loaded in full and then paged in
 * memory on the supplied FlipInfo. A model's docId is a comma-separated list of document ids,
 * which getQAModelDetail turns into readable library/folder paths through getPathBydocId. Folder
 * browsing runs findDocResouce, which picks root or child folders, and then filterByParams, which
 * applies name, date and creator filters. getResouceList maps that result into display rows, and
 * the account scope is always the current user's login account from AppContext.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocQAModelDao;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocQAModel;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocInjectionUtil;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;

public class IntelligentQAManagerImpl implements IntelligentQAManager {
    private static final Log log = CtpLogFactory.getLog(IntelligentQAManagerImpl.class);
    private ConfigManager configManager;
    private DocQAModelDao docQAModelDao;
    private DocQAModel docQAModel;
    private DocLibManager docLibManager;

    private DocHierarchyManager docHierarchyManager;
    private OrgManager orgManager;

    public SystemConfig getSystemConfig() {
        return systemConfig;
    }

    public void setSystemConfig(SystemConfig systemConfig) {
        this.systemConfig = systemConfig;
    }

    private SystemConfig systemConfig;

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public DocHierarchyManager getDocHierarchyManager() {
        return docHierarchyManager;
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public DocLibManager getDocLibManager() {
        return docLibManager;
    }

    public void setDocLibManager(DocLibManager docLibManager) {
        this.docLibManager = docLibManager;
    }

    public DocQAModelDao getDocQAModelDao() {
        return docQAModelDao;
    }

    public DocQAModel getDocQAModel() {
        return docQAModel;
    }

    public void setDocQAModel(DocQAModel docQAModel) {
        this.docQAModel = docQAModel;
    }

    public void setDocQAModelDao(DocQAModelDao docQAModelDao) {
        this.docQAModelDao = docQAModelDao;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }


    /**
     * Upserts the answer source as config item intelligent_QA_source in category intelligent_QA
     * for one account; a blank source leaves the stored value untouched.
     */
    @Override
    @AjaxAccess
    public void saveAnswerSource(String source, Long accountId) {
        if (Strings.isNotBlank(source)) {
            // A null accountId falls back to the current user's login account, so callers may omit
            // it.
            accountId = null == accountId ? AppContext.getCurrentUser().getLoginAccount() : accountId;
            ConfigItem QASource = configManager.getConfigItemFromDB("intelligent_QA", "intelligent_QA_source", accountId);
            // When this account has no row yet, the item is created; otherwise the existing item
            // is updated in place.
            if (QASource == null) {
                configManager.addConfigItem("intelligent_QA", "intelligent_QA_source", source, accountId);
            } else {
                QASource.setConfigValue(source);
                configManager.updateConfigItem(QASource);
            }
        }
    }

    /**
     * Returns the constant "doc" for every account; accountId is not used and the value stored by
     * saveAnswerSource is not read here.
     */
    @Override
    @AjaxAccess
    public String getAnswerSource(Long accountId) {
        return "doc";
    }

    @Override
    @AjaxAccess
    public FlipInfo getQAModelList(FlipInfo fi, Map<String, Object> params) throws Exception {
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        // Overwrites any caller-supplied accountId, so the list is always scoped to the current
        // user's login account.
        params.put("accountId", accountId);
        List<DocQAModel> list = findQAModels(params);
        fi.setTotal(list.size());
        // bigNumber is the exclusive end index of the page, the smaller of the list size and
        // size*page. For size 10, page 2 and 25 models it is 20; for size 10, page 3 and 15 models
        // it is 15.
        int bigNumber = list.size() >= fi.getSize() * fi.getPage() ? fi.getSize() * fi.getPage() : list.size();
        // When the requested page starts at or past the end, the page is clamped to the last page
        // that has data. With size 10, page 3 and 15 models, start 20 is past 15, so page becomes
        // 14/10+1 = 2 and the slice is 10..15. An empty list gives (-1)/10+1 = 1 in integer
        // division, and an empty slice.
        if (fi.getSize() * (fi.getPage() - 1) >= bigNumber) {
            fi.setPage(Math.max(1, (bigNumber - 1) / fi.getSize() + 1));
        }
        // subList yields a view over the loaded list for the clamped page range.
        fi.setData(list.subList(fi.getSize() * (fi.getPage() - 1), bigNumber));
        return fi;
    }

    /**
     * params goes to the DAO unchanged; the callers in this class supply either accountId or id as
     * the lookup key.
     */
    @Override
    @AjaxAccess
    public List<DocQAModel> findQAModels(Map params) throws BusinessException {
        return docQAModelDao.findQAModels(params);
    }

    /**
     * Every string id is parsed before the DAO is called, so one non-numeric entry throws
     * NumberFormatException and this call deletes nothing.
     */
    @Override
    @AjaxAccess
    public void deleteQAModels(List<String> list) throws BusinessException {
        List<Long> insert = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            insert.add(Long.valueOf(list.get(i)));
        }
        docQAModelDao.deleteQAModel(insert);
    }

    /**
     * Looks the model up by id through findQAModels and takes the first match, returning null when
     * nothing matches. When the model has linked documents, their docId list is resolved to
     * display paths before returning.
     */
    @Override
    @AjaxAccess
    public DocQAModel getQAModelDetail(Long id) throws BusinessException {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        List<DocQAModel> qaModels = findQAModels(map);
        if (null != qaModels && !qaModels.isEmpty()) {
            DocQAModel model = qaModels.get(0);
            if (Strings.isNotBlank(model.getDocId())) {
                String bydocId = getPathBydocId(model.getDocId());
                model.setEx1(bydocId);   // ex1 返回拼接后的路径
            }
            return model;
        }
        return null;
    }

    /**
     * Turns a comma-separated docId list into a comma-separated list of paths, one per id and in
     * the same order. Each document's logicalPath is a dot-separated chain of resource ids; every
     * id in the chain is looked up, its name is kept, and the names are joined with "/".
     */
    @Override
    @AjaxAccess
    public String getPathBydocId(String ids) {
        //  根据docId取路径名【文档库/文档夹/...】
        if (Strings.isBlank(ids)) {
            return "";
        }
        String[] split = ids.split(",");
        List<String> list = new ArrayList<>();
        String result = new String();
        for (String s : split) {
            String value = new String();
            DocResourcePO resourceById = docHierarchyManager.getDocResourceById(Long.valueOf(s));
            if (null != resourceById) {
                // For a logicalPath of 1.3.5, the names of resources 1, 3 and 5 become something
                // like Lib/Folder/Doc. Chain ids that no longer resolve are dropped from the path
                // instead of failing.
                String[] split1 = resourceById.getLogicalPath().split("\\.");
                List<String> paths = new ArrayList<>();
                for (String s1 : split1) {
                    DocResourcePO id = docHierarchyManager.getDocResourceById(Long.valueOf(s1));
                    if (null != id) {
                        paths.add(id.getFrName());
                    }
                }
                value = Strings.join(paths, "/");
            }
            // An unknown document still adds an empty entry, so positions stay aligned with the
            // input: for ids 5,9 with 9 missing, the result is "Lib/Folder/Doc,".
            list.add(value);
        }
        result = Strings.join(list, ",");
        return result;
    }

    /**
     * Creates a model when params has no id and otherwise updates the existing one. Text fields
     * pass through DocInjectionUtil.filter before they are stored. Both branches stamp the current
     * login account, the current time and is_default 0.
     */
    @Override
    @AjaxAccess
    public void saveQAModel(Map params) throws BusinessException {
        String id = ParamUtil.getString(params, "id");
        String docId = ParamUtil.getString(params, "docId", true);
        String desc = ParamUtil.getString(params, "desc", true);
        String guiding = ParamUtil.getString(params, "guiding", true);
        // A missing no-answer reply gets a built-in default text, so a saved model always has a
        // reply to show.
        String theAnswer = ParamUtil.getString(params, "theAnswer", "未找到相关答案", true);
        // 过滤
        docId= DocInjectionUtil.filter(docId);
        desc= DocInjectionUtil.filter(desc);
        guiding=DocInjectionUtil.filter(guiding);
        theAnswer=DocInjectionUtil.filter(theAnswer);
        // The update branch requires the model to exist and throws BusinessException otherwise; it
        // never falls through to create.
        if (null != id) {
            DocQAModel detail = getQAModelDetail(Long.valueOf(id));
            if (null == detail) {
                throw new BusinessException("模型不存在");
            }
            // The account is reassigned on every update, so the stored account becomes the editing
            // user's login account.
            detail.setAccountId(AppContext.getCurrentUser().getLoginAccount());
            detail.setDocId(docId);
            detail.setModelName(ParamUtil.getString(params, "modelName"));
            detail.setUpdateTime(new Date());
            detail.setModelDesc(desc);
            detail.setGuidLanguage(guiding);
            detail.setNoAnsweRreply(theAnswer);
            detail.setIs_default(0);//是否默认设为0
            docQAModelDao.updateQAModel(detail);
        } else {
            DocQAModel detail = new DocQAModel();
            detail.setNewId();
            detail.setAccountId(AppContext.getCurrentUser().getLoginAccount());
            detail.setDocId(docId);
            detail.setModelName(ParamUtil.getString(params, "modelName", true));
            detail.setUpdateTime(new Date());
            detail.setModelDesc(desc);
            detail.setGuidLanguage(guiding);
            detail.setNoAnsweRreply(theAnswer);
            detail.setIs_default(0);//是否默认设为0
            docQAModelDao.saveQAModel(detail);

        }
    }

    /**
     * Lists document resources for picking. A parentId of 0, which is also the default when it is
     * absent, returns the root folders of the current account's document libraries. Any other
     * value returns the folders under that parent without an ACL check. Either list then goes
     * through filterByParams.
     */
    @Override
    @AjaxAccess
    public List<DocResourcePO> findDocResouce(Map<String, Object> params) {
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        List<DocResourcePO> result = new ArrayList<>();
        Long parentId = ParamUtil.getLong(params, "parentId", 0L);
        if (Objects.equals(parentId, 0L)) {
            // 获取文档空间
            List<DocLibPO> docLibs = docLibManager.getDocLibs(true, accountId);
            // 过滤
            List<Long> libIds = new ArrayList<>();
            // 视频库等特殊库根据需求过滤
            for (int i = 0; i < docLibs.size(); i++) {
                // Video libraries and custom video libraries are left out, so their roots never
                // appear at the top level.
                if (!checkIsVideo(docLibs.get(i))) {
                    libIds.add(docLibs.get(i).getId());
                }
            }
            // 根据id获取
            result = docHierarchyManager.getRootByLibIds(libIds);

        } else {
            // 获取文件夹
            result = docHierarchyManager.findFoldersWithOutAcl(parentId);
        }
        // 根据其他条件过滤
        result = filterByParams(result, params);
        return result;
    }

    /**
     * 按文档名、创建时间、修改时间、创建人过滤，并将国际化名称转换为显示名称
     */
    private List<DocResourcePO> filterByParams(List<DocResourcePO> result, Map<String, Object> params) {
        // 根据其他条件过滤
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        // peek calls setFrName on the resource objects themselves, replacing an i18n key with its
        // resolved text, so the name filter and the caller both see display names.
        return result.stream().peek(doc -> {
            if (Strings.isI18NKey(doc.getFrName())) {
                doc.setFrName(ResourceUtil.getString(doc.getFrName()));
            }
        }).filter(doc -> {
            // Each filter applies only when its key is present in params, and all present filters
            // must pass; with no filter keys, every resource is kept.
            boolean matches = true;
            // 根据文档名
            if (params.containsKey("docName")) {
                String docName = ParamUtil.getString(params, "docName");
                // Plain substring match on the resolved name, case-sensitive as String.contains
                // is.
                matches &= doc.getFrName().contains(docName);
            }
            // 根据时间创建

            if (params.containsKey("createTime")) {
                // The value must be a list of two date strings, start first and end second.
                List<String> createTimeRange = (List<String>) params.get("createTime");
                try {
                    Date startDate = DateUtil.parse(createTimeRange.get(0), MeetingConstant.DateFormatEnum.yyyyMMdd.getKey());
                    Date endDate = DateUtil.parse(createTimeRange.get(1), MeetingConstant.DateFormatEnum.yyyyMMdd.getKey());
                    // The end bound is moved 24 hours later and compared exclusively, so a
                    // resource created within a day after the parsed end date still matches. The
                    // start bound is inclusive.
                    Date endNextDay = new Date(endDate.getTime() + 24L * 60 * 60 * 1000);

                    matches &= !doc.getCreateTime().before(startDate) && doc.getCreateTime().before(endNextDay);
                } catch (ParseException e) {
                    log.error("parse error", e);
                    // An unparseable range excludes every resource and logs one error per
                    // resource.
                    return false;
                }
            }

            // 根据时间修改
            if (params.containsKey("updateTime")) {
                List<String> updateTimeRange = (List<String>) params.get("updateTime");
                try {
                    Date startDate = DateUtil.parse(updateTimeRange.get(0), MeetingConstant.DateFormatEnum.yyyyMMdd.getKey());
                    Date endDate = DateUtil.parse(updateTimeRange.get(1), MeetingConstant.DateFormatEnum.yyyyMMdd.getKey());
                    // Unlike createTime, the update range uses the parsed end date itself as an
                    // inclusive bound, with no day added.
                    matches &= !doc.getLastUpdate().before(startDate) && !doc.getLastUpdate().after(endDate);
                } catch (ParseException e) {
                    log.error("parse error", e);
                    return false;
                }
            }

            // 根据用户
            if (params.containsKey("userName")) {
                String userNameParam = ParamUtil.getString(params, "userName");
                try {
                    // Member names are looked up within the current login account; the resource
                    // matches when any member with that name created it.
                    List<V3xOrgMember> memberList = getOrgManager().getMemberByName(userNameParam, accountId);
                    if (memberList.isEmpty()) {
                        // When no member has that name, no resource can match.
                        matches = false;
                    } else {
                        // 如果找到的人员不为空  则根据docResourcePO 内的creatuser 去判断是否与搜索的人员一致；只要任意一个满足即可
                        boolean userMatches = memberList.stream().anyMatch(member -> member.getId().equals(doc.getCreateUserId()));
                        matches &= userMatches;
                    }
                } catch (BusinessException e) {
                    // If the member lookup fails, the error is logged and the user filter is
                    // skipped, leaving matches as the earlier filters set it.
                    log.error("get member error", e);
                }
            }


            return matches;
        }).collect(Collectors.toList());
    }


    /**
     * 如果是视频库或视频自定义库 返回true
     */
    private boolean checkIsVideo(DocLibPO lib) {
        // Compares the library's type byte with both video library type constants.
        return lib.getType() == Constants.VIDEO_LIB_TYPE.byteValue() || lib.getType() == Constants.VIDEO_CUSTOM_LIB_TYPE.byteValue();
    }

    /**
     * Builds one display row per resource with id, name, crateUser (the creator's name, or empty
     * when the member is not found), createTime and updateTime. Each row costs one member lookup.
     */
    private List<Map> resultDocPO(List<DocResourcePO> docResourcePOList) throws BusinessException {
        //   名称 创建者 创建时间 修改时间
        ArrayList<Map> maps = new ArrayList<>();
        for (DocResourcePO po : docResourcePOList) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", po.getId());
            map.put("name", po.getFrName());
            Long userId = po.getCreateUserId();
            V3xOrgMember memberById = orgManager.getMemberById(userId);
            if (null != memberById) {
                map.put("crateUser", memberById.getName());
            } else {
                map.put("crateUser", "");
            }
            map.put("createTime", po.getCreateTime());
            map.put("updateTime", po.getLastUpdate());
            maps.add(map);
        }
        return maps;
    }

    /**
     * Runs findDocResouce with the same filters, maps the results to display rows, then pages them
     * in memory with the same clamping as getQAModelList.
     */
    @Override
    @AjaxAccess
    public FlipInfo getResouceList(FlipInfo fi, Map<String, Object> params) throws Exception {
        List<DocResourcePO> docResouce = findDocResouce(params);
        List<Map> list=resultDocPO(docResouce);
        fi.setTotal(list.size());
        int bigNumber = list.size() >= fi.getSize() * fi.getPage() ? fi.getSize() * fi.getPage() : list.size();
        if (fi.getSize() * (fi.getPage() - 1) >= bigNumber) {
            fi.setPage(Math.max(1, (bigNumber - 1) / fi.getSize() + 1));
        }
        fi.setData(list.subList(fi.getSize() * (fi.getPage() - 1), bigNumber));
        return fi;
    }

}
