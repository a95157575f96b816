/*
 * Builds mobile template listings from the platform template service. getTemplateList gathers the
 * login account's form categories and the user's visible system templates, merges same-named
 * categories across accounts, turns both into tree nodes with parent ids, then returns folder
 * items followed by template items under one parent and pages them. In those nodes pId 0 marks the
 * root level, which callers reach with categoryID -1, while -100000 passes every template.
 * searchTemplate filters by subject and pages before converting, and recentTemplateList feeds
 * getPortalRecentTemplateList, which reshapes items into portal maps. The injected managers must
 * be set before the public methods run.
 */
package com.rentedex.apps.m1.template.manager.impl;

import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.portal.bo.MPortalUtils;
import com.rentedex.apps.m1.template.manager.MTemplateManager;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.apps.template.manager.CollaborationTemplateManager;
import com.rentedex.apps.template.vo.TemplateCategoryComparator;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.template.vo.TemplateTreeVo;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MTemplateManagerImpl implements MTemplateManager {

    private static final Log C_mc_log = LogFactory.getLog(MTemplateManagerImpl.class);
    private FormManager                 formManager;
    private TemplateManager             templateManager;
    private CollaborationTemplateManager collaborationTemplateManager;
    private OrgManager                  orgManager;

    /**
     * Turns the collected categories into tree nodes of type "category"; idList holds only the
     * login account's own category ids and decides, through checkPid, which parents are kept and
     * which nodes are lifted to the root (pId 0).
     */
    private void transCategoryTreeVo(Map<Long, CtpTemplateCategory> idCategory, List<TemplateTreeVo> listTreeVo, List<Long> idList) {
        TemplateTreeVo templateTreeVO = null;
        List<CtpTemplateCategory> categoryList = new ArrayList<CtpTemplateCategory>();
        for (CtpTemplateCategory ctpTemplateCategory : idCategory.values()) {
            categoryList.add(ctpTemplateCategory);
        }
        // Sorting here fixes the order in which folders later appear in the listing and therefore
        // on each page.
        Collections.sort(categoryList, new TemplateCategoryComparator());
        for (CtpTemplateCategory ctpTemplateCategory : categoryList) {
            // Categories with id 2 or 19 never get a node; children and templates pointing at 2
            // are moved to the root instead.
            if (ctpTemplateCategory.getId() == 2 || ctpTemplateCategory.getId() == 19) {
                continue;
            }
            templateTreeVO = new TemplateTreeVo();
            templateTreeVO.setId(ctpTemplateCategory.getId());
            templateTreeVO.setName(ctpTemplateCategory.getName());
            templateTreeVO.setType("category");
            // A node with null pId is never listed by convertFormCategoryList, which requires a
            // non-null parent.
            if (ctpTemplateCategory.getParentId() == null) {
                templateTreeVO.setpId(null);
            } else {
                // Example: idList [5, 7]; parent 9 is not in it, so checkPid returns true and the
                // node moves to pId 0, while parent 7 keeps pId 7, and parents 1 and 2 always
                // become 0.
                if (ctpTemplateCategory.getParentId() == 2 || (1 == ctpTemplateCategory.getParentId()) || checkPid(ctpTemplateCategory.getParentId(), idList)) {
                    templateTreeVO.setpId(0L);
                } else {
                    templateTreeVO.setpId(ctpTemplateCategory.getParentId());
                }
            }
            listTreeVo.add(templateTreeVO);
        }
    }

    /**
     * Returns true only when pidList is non-empty and contains no value equal to id; for an empty
     * list it returns false, so a parent is then kept as is.
     */
    private boolean checkPid(Long id, List<Long> pidList) {
        boolean result = false;
        for (Long pid : pidList) {
            if (id.equals(pid)) {
                result = false;
                break;
            }
            result = true;
        }
        return result;
    }

    private void transTemplateTreeVo(List<CtpTemplate> showTempletes, List<TemplateTreeVo> listTreeVo) throws BusinessException {
        // Uses the user's account id, not the login account used by getTemplateList, to decide
        // which templates get an account suffix.
        Long caccountId = AppContext.getCurrentUser().getAccountId();
        for (CtpTemplate ctpTemplate : showTempletes) {
            TemplateTreeVo templateTreeVO = new TemplateTreeVo();
            templateTreeVO.setId(ctpTemplate.getId());
            // A template from another account is shown as subject plus the short name in brackets,
            // for example "Expense(HQ)"; a blank short name leaves the subject alone.
            if (ctpTemplate.getOrgAccountId() != null && !ctpTemplate.getOrgAccountId().equals(caccountId)) {
                String shortName = orgManager.getAccountById(ctpTemplate.getOrgAccountId()).getShortName();
                if (Strings.isNotBlank(shortName)) {
                    templateTreeVO.setName(ctpTemplate.getSubject() + "(" + shortName + ")");
                } else {
                    templateTreeVO.setName(ctpTemplate.getSubject());
                }
            } else {
                templateTreeVO.setName(ctpTemplate.getSubject());
            }
            templateTreeVO.setType(ctpTemplate.getType());
            // A template filed under category 2 becomes a root-level node, matching the handling
            // of category 2 above.
            templateTreeVO.setpId(ctpTemplate.getCategoryId() == 2 ? 0 : ctpTemplate.getCategoryId());
            templateTreeVO.setCategoryType(ctpTemplate.getModuleType());
            templateTreeVO.setWorkflowId(ctpTemplate.getWorkflowId());
            listTreeVo.add(templateTreeVO);
        }
    }

    /**
     * Builds one page of a category's content: sub-folders first, then templates whose node parent
     * equals categoryID; categoryID -1 lists only root folders and no templates. The total counts
     * folders plus templates before paging, so a page can hold both kinds.
     */
    @Override
    public MPageData<MTemplateListItem> getTemplateList(long categoryID, int startIndex, int size) throws BusinessException {
        MPageData<MTemplateListItem> result = new MPageData<MTemplateListItem>();
        User user = AppContext.getCurrentUser();
        Long orgAccountId = user.getLoginAccount();
        List<Integer> typesL = new ArrayList<Integer>();
        // Only form-module categories and templates are listed here.
        typesL.add(ModuleType.form.ordinal());

        List<CtpTemplateCategory> templeteCategory = new ArrayList<CtpTemplateCategory>();
        List<CtpTemplateCategory> templeteCategoryTemp = templateManager.getCategorys(orgAccountId, typesL);
        for (CtpTemplateCategory ctpTemplateCategory : templeteCategoryTemp) {
            // A null delete flag counts as not deleted.
            if (ctpTemplateCategory.isDelete() == null || !ctpTemplateCategory.isDelete()) {
                templeteCategory.add(ctpTemplateCategory);
            }
        }
        Map<Long, CtpTemplateCategory> idCategory = new HashMap<Long, CtpTemplateCategory>();
        List<Long> idList = new ArrayList<Long>();
        /*
         * 需要加上name的映射关系,为了让同名的分类合并起来显示
         */
        Map<String, CtpTemplateCategory> nameCategory = new HashMap<String, CtpTemplateCategory>();
        for (CtpTemplateCategory c : templeteCategory) {
            // With duplicate names the last category seen wins the name slot; it is the target for
            // merging templates from other accounts.
            nameCategory.put(c.getName(), c);
            // idList is complete after this loop; categories added later from templates never
            // enter it, and checkPid depends on that.
            idList.add(c.getId());
            idCategory.put(c.getId(), c);
        }
        List<CtpTemplate> systemTempletes = templateManager.getSystemTempletesByMemberId(user.getId(), null, typesL);

        // Boolean.valueOf yields true only for the text "true" in any letter case; any other flag
        // value hides templates from other accounts.
        boolean isShowOuter = Boolean.valueOf(Functions.getSysFlag("col_showOtherAccountTemplate").toString());

        List<CtpTemplate> showTempletes = new ArrayList<CtpTemplate>();
        for (CtpTemplate ctpTemplate : systemTempletes) {
            if (!ctpTemplate.getOrgAccountId().equals(orgAccountId)) {
                if (!isShowOuter) {
                    continue;
                } else {
                    // A template with category 0 is still shown but adds no category.
                    if (ctpTemplate.getCategoryId() != 0) {
                        CtpTemplateCategory tc = templateManager.getCtpTemplateCategory(ctpTemplate.getCategoryId());
                        if (tc != null) {
                            // When a local category has the same name, the template object itself
                            // is re-pointed: an outer "Finance" with id 30 and a local "Finance"
                            // with id 12 give the template category 12, so it is listed under the
                            // local folder.
                            CtpTemplateCategory n = nameCategory.get(tc.getName());
                            if (n != null) {
                                /*
                                 * 如果存在该分类则指向该分类
                                 */
                                ctpTemplate.setCategoryId(n.getId());
                            } else {
                                // An outer category with a new name becomes its own folder; its id
                                // is not added to idList, so only its parent id is tested there.
                                idCategory.put(tc.getId(), tc);
                                nameCategory.put(tc.getName(), tc);
                            }
                        }
                    }
                }
            } else { // 主单位，需要的分类都查出来
                // Own-account templates add their category when it is not yet known by id, which
                // also brings back a category dropped above as deleted if a shown template points
                // at it.
                if (ctpTemplate.getCategoryId() != 0) {
                    CtpTemplateCategory tc = templateManager.getCtpTemplateCategory(ctpTemplate.getCategoryId());
                    if (tc != null) {
                        CtpTemplateCategory n = idCategory.get(tc.getId());
                        if (n == null) {
                            idCategory.put(tc.getId(), tc);
                            nameCategory.put(tc.getName(), tc);
                        }
                    }
                }
            }
            // Every template not skipped is kept, including ones whose category lookup returned
            // null.
            showTempletes.add(ctpTemplate);
        }
        List<TemplateTreeVo> categoryList = new ArrayList<TemplateTreeVo>();
        transCategoryTreeVo(idCategory, categoryList, idList);

        List<TemplateTreeVo> templateList = new ArrayList<TemplateTreeVo>();
        transTemplateTreeVo(showTempletes, templateList);

        // Folders come before templates in the combined list, and paging is applied to that list
        // as a whole.
        List<MTemplateListItem> pageList = convertFormCategoryList(categoryID, categoryList, templateList);
        pageList.addAll(convertFormTemplateList(categoryID, templateList));
        result.setTotal(pageList.size());
        List<MTemplateListItem> resultList = MPageUtils.getPageResult(pageList, startIndex, size);
        result.setDataList(resultList);
        return result;
    }

    /**
     * Counts nodes whose pId equals parentID, treating two nulls as equal; a null source gives 0.
     */
    private int getChildCategoryNum(List<TemplateTreeVo> source, Long parentID) {
        int count = 0;
        if (source != null) {
            for (TemplateTreeVo vo : source) {
                if (vo.getpId() == null && parentID == null) {
                    count++;
                    continue;
                }
                if (vo.getpId() != null && vo.getpId().equals(parentID)) {
                    count++;
                }
            }
            return count;
        }
        return count;
    }

    /**
     * Counts template nodes whose parent id equals categoryID, used as the folder's template
     * count.
     */
    private int getChildTemplateNum(List<TemplateTreeVo> source, long categoryID) {
        int result = 0;
        for (TemplateTreeVo ctp : source) {
            if (ctp.getpId() == categoryID) {
                result++;
            }
        }
        return result;
    }

    /**
     * Makes a folder item for each category node but keeps only the children of the requested
     * parent; the child counts cover all nodes, not just the current page.
     */
    private List<MTemplateListItem> convertFormCategoryList(long categoryID, List<TemplateTreeVo> source, List<TemplateTreeVo> ctp) throws BusinessException {
        List<MTemplateListItem> resultList = new ArrayList<MTemplateListItem>();
        MTemplateListItem result = null;
        for (TemplateTreeVo category : source) {
            result = new MTemplateListItem();
            // Each category node costs one lookup of its category record to obtain the creation
            // date.
            result.setCreateDate(templateManager.getCategorybyId(category.getId()).getCreateDate());
            result.setTitle(category.getName());
            result.setItemType(MTemplateListItem.C_iTemplateItemType_Folder);
            result.setParentFolderID(category.getpId());
            result.setChildTemplateNum(getChildTemplateNum(ctp, category.getId()));
            result.setChildFolderNum(getChildCategoryNum(source, category.getId()));
            result.setTemplateName(category.getName());
            result.setBelongFolderID(category.getId());
            // Example: with categoryID -1 a node with pId 0 is kept and one with pId 5 is not;
            // with categoryID 5 only nodes with pId 5 are kept.
            if (categoryID == -1 && category.getpId() != null && category.getpId() == 0) {
                resultList.add(result);
            } else {
                if (category.getpId() != null && category.getpId() == categoryID) {
                    resultList.add(result);
                }
            }

        }
        return resultList;
    }

    /**
     * Reloads the full template by the node's id and copies its fields into a template item.
     */
    private MTemplateListItem convertFormTemplate(TemplateTreeVo treeVo) throws BusinessException {
        MTemplateListItem result = new MTemplateListItem();
        CtpTemplate ctp = templateManager.getCtpTemplate(treeVo.getId());
        result = new MTemplateListItem();
        // Flow type is 1 when the template has a workflow id and 2 when it has none.
        result.setTemplateFlowType(ctp.getWorkflowId() == null ? 2 : 1);
        result.setCreateDate(ctp.getCreateDate());
        result.setTemplateID(ctp.getId());
        result.setFormID(ctp.getBody() == null ? 0L : ctp.getBody());
        result.setFormName(ctp.getSubject());
        result.setItemType(MTemplateListItem.C_iTemplateItemType_Template);
        // Falls back to the creation date when the template has never been modified.
        result.setLastModifyTime(MDateFormatterUtils.format(ctp.getModifyDate() == null ? ctp.getCreateDate() : ctp.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
        result.setModuleType(ctp.getModuleType());
        result.setTemplateName(ctp.getSubject());
        result.setTitle(ctp.getSubject());
        result.setTemplateType(getType(ctp.getType()));
        return result;
    }

    /**
     * Converts a template already in hand without reloading it, and returns null for any body type
     * other than "20", so callers must check the result.
     */
    private MTemplateListItem convertFormTemplate(CtpTemplate ctp) throws BusinessException {
        if (!"20".equals(ctp.getBodyType())) {
            return null;
        }
        MTemplateListItem result = new MTemplateListItem();
        result = new MTemplateListItem();
        result.setTemplateFlowType(ctp.getWorkflowId() == null ? 2 : 1);
        result.setCreateDate(ctp.getCreateDate());
        result.setTemplateID(ctp.getId());
        result.setFormID(ctp.getBody() == null ? 0L : ctp.getBody());
        result.setFormName(ctp.getSubject());
        result.setItemType(MTemplateListItem.C_iTemplateItemType_Template);
        result.setLastModifyTime(MDateFormatterUtils.format(ctp.getModifyDate() == null ? ctp.getCreateDate() : ctp.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
        result.setModuleType(ctp.getModuleType());
        result.setTemplateName(ctp.getSubject());
        result.setTitle(ctp.getSubject());
        result.setTemplateType(getType(ctp.getType()));
        return result;
    }

    /**
     * Keeps template items whose node parent matches categoryID, with the special values described
     * below.
     */
    private List<MTemplateListItem> convertFormTemplateList(long categoryID, List<TemplateTreeVo> source) throws BusinessException {
        List<MTemplateListItem> resultList = new ArrayList<MTemplateListItem>();
        MTemplateListItem result = null;
        for (TemplateTreeVo treeVo : source) {
            // Conversion, including its template lookup, runs for each node before the filter
            // decides whether to keep it.
            result = convertFormTemplate(treeVo);
            // the root level (-1) lists no templates; -100000 accepts every template
            if (categoryID != -1 && (categoryID == treeVo.getpId() || categoryID == -100000L)) {
                resultList.add(result);
            }

        }
        return resultList;
    }

    /**
     * Maps the template type text to a number: "text" gives 3, "workflow" 2, and any other value,
     * null included, 1.
     */
    private int getType(String type) {
        int result = 1;
        if ("template".equals(type)) { // 表单模板 4
            result = 4;
        } else if ("text".equals(type)) {
            result = 3;
        } else if ("workflow".equals(type)) {
            result = 2;
        }
        return result;
    }

    /**
     * Keeps templates from the collaboration and form modules with module type 1, body type "20"
     * and a subject containing condition, then pages the nodes and converts only that page.
     */
    @Override
    public MPageData<MTemplateListItem> searchTemplate(int searchMethod, String condition, int startIndex, int size) throws BusinessException {
        MPageData<MTemplateListItem> result = new MPageData<MTemplateListItem>();
        Long userID = AppContext.currentUserId();
        List<Integer> typesL = new ArrayList<Integer>();
        typesL.add(ModuleType.collaboration.ordinal());
        typesL.add(ModuleType.form.ordinal());
        List<CtpTemplate> sysTemplateList = templateManager.getSystemTempletesByMemberId(userID, null, typesL);

        List<CtpTemplate> filterList = new ArrayList<CtpTemplate>();
        if (sysTemplateList != null) {
            for (CtpTemplate ctp : sysTemplateList) {
                String bodyType = ctp.getBodyType();
                // indexOf of an empty string is 0, so an empty condition matches every such
                // template.
                if (ctp.getModuleType() == 1 && ctp.getSubject().indexOf(condition) > -1
                        && "20".equals(bodyType)) {
                    filterList.add(ctp);
                }
            }
        }

        List<TemplateTreeVo> templateList = new ArrayList<TemplateTreeVo>();
        transTemplateTreeVo(filterList, templateList);
        // The total counts all matches, while only the page picked from the nodes is converted, so
        // only those templates are reloaded.
        result.setTotal(filterList.size());
        List<TemplateTreeVo> pageList = MPageUtils.getPageResult(templateList, startIndex, size);
        // -100000 makes convertFormTemplateList keep every node of the page whatever its parent.
        List<MTemplateListItem> resultPageList = convertFormTemplateList(-100000L, pageList);
        result.setDataList(resultPageList);
        return result;
    }

    /**
     * Converts the user's recent templates into items; params is not read, and templates rejected
     * by the converter are dropped.
     */
    @Override
    public MPageData<MTemplateListItem> recentTemplateList(Map<String, Object> params) throws BusinessException {
        MPageData<MTemplateListItem> result = new MPageData<MTemplateListItem>();
        // Called with the fixed arguments "1,2" and 10, so the caller controls neither.
        List<CtpTemplate> personalRencentTemplete = templateManager.getPersonalRencentTemplete("1,2", 10);
        List<MTemplateListItem> resultList = new LinkedList<MTemplateListItem>();

        for (CtpTemplate template : personalRencentTemplete) {
            MTemplateListItem item = convertFormTemplate(template);
            if(item!=null){
                resultList.add(item);
            }
        }
        // The total equals the number of items kept after conversion, which can be less than the
        // number fetched.
        result = MPageUtils.convert2PageObj(resultList, resultList.size());
        return result;
    }

    /**
     * Returns null rather than an empty map when there is no recent template.
     */
    @Override
    public Map<String, Object> getPortalRecentTemplateList(int size) throws BusinessException {
        MPageData<MTemplateListItem> pageList = recentTemplateList(null);
        Map<String, Object> result = null;
        if (pageList != null && pageList.getTotal() > 0) {
            List<MTemplateListItem> dataList = pageList.getDataList();
            int dataSize = dataList.size();
            if (dataSize > size) {
                // Only the first size items are shown while the total stays the full count: with 7
                // recent templates and size 3, three entries go out with total 7; a negative size
                // makes subList throw.
                dataList = dataList.subList(0, size);
            }
            List<Object> portalDataList = new ArrayList<Object>();
            Map<String, Object> portalData;
            for (MTemplateListItem item : dataList) {
                portalData = new HashMap<String, Object>();
                portalData.put("templateName", item.getTemplateName());
                portalData.put("templateType", item.getTemplateType());
                portalData.put("templateFlowType", item.getTemplateFlowType());
                Map<String, Object> params = new HashMap<String, Object>();
                // The value under "formID" is the template id.
                params.put("formID", item.getTemplateID());
                MPortalUtils.addPortalExtendParams(1, "authentication/form/create", params, portalData);
                portalDataList.add(portalData);
            }
            result = MPortalUtils.wrapListData(portalDataList, pageList.getTotal());
        }
        return result;
    }

    /**
     * Records use of the template for the current user and returns a message whose fields are all
     * left at their initial values.
     */
    @Override
    public MResultMessage updateTemplateHistory(long templateID) throws BusinessException {
        MResultMessage result = new MResultMessage();
        collaborationTemplateManager.updateTempleteHistory(templateID, AppContext.currentUserId());
        return result;
    }

    /**
     * Only a flow-form template is checked against the current user; any other template passes,
     * and a refusal carries the localized "m1.template.cannot.use" text.
     */
    @Override
    public MResultMessage checkTemplateRight(long templateID, boolean flowForm) throws BusinessException {
        boolean flag = false;
        if (flowForm) {
            flag = templateManager.checkTemplete(templateID, AppContext.currentUserId());
        } else {
            flag = true;
        }
        MResultMessage result = new MResultMessage();
        result.setSuccess(flag);
        if (!flag) {
            String errorMsg = ResourceUtil.getString("m1.template.cannot.use");
            result.setMessage(errorMsg);
        }
        return result;
    }

    /*****************************************************************
     * 注入接口
     *****************************************************************/
    public FormManager getFormManager() {
        return formManager;
    }

    /**
     * Injected by setter.
     */
    public void setFormManager(FormManager formManager) {
        this.formManager = formManager;
    }

    public TemplateManager getTemplateManager() {
        return templateManager;
    }

    /**
     * getTemplateList, searchTemplate, recentTemplateList and getPortalRecentTemplateList all call
     * this manager, and checkTemplateRight does when flowForm is true, so it must be set before
     * any of them runs.
     */
    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    /**
     * Needed only when a template from another account is turned into a tree node, to read that
     * account's short name.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public CollaborationTemplateManager getCollaborationTemplateManager() {
        return collaborationTemplateManager;
    }

    /**
     * Used only by updateTemplateHistory.
     */
    public void setCollaborationTemplateManager(CollaborationTemplateManager collaborationTemplateManager) {
        this.collaborationTemplateManager = collaborationTemplateManager;
    }
}
