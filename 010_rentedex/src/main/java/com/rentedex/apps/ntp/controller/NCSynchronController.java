/*
 * Serves the admin pages that link local accounts and departments to ERP corporation records and
 * choose what each link synchronizes. The list, tree and edit handlers combine three sources: the
 * guidMapper maps from local id to ERP key (one map for the account type, one for the department
 * type), the local organization read through orgManager, and the ERP corporation list keyed by
 * pkCorp through NcUtil.toCorpMap. The save and update handlers check the merged guidMapper maps
 * first. They then pass OrgSynParameter objects and dot-separated option strings built by
 * synTypeParam to ncOrgRecordManager. View handlers return a named page; the save and update
 * handlers return null and write a script reply only when a check fails.
 */
package com.rentedex.apps.ntp.controller;

import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.apps.ntp.manager.NCOrgSynRecordManager;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.OrgSynParameter;
import com.rentedex.apps.ntp.util.NCMap;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.apps.ntp.vo.ERPOrgEntityVO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgAccount;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * The annotation names the group administrator and account administrator role types that this
 * controller is checked against.
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
public class NCSynchronController extends BaseController {

    // Reads and writes the sync records for each mapping: the mapper rows, their entity options
    // and their communication options.
    private NCOrgSynRecordManager ncOrgRecordManager;

    private OrgManager            orgManager;

    // Used for the sync run, the Filder calls and the filter configs.
    private NCOrgManager          ncOrgManager;

    // getAll(type) returns a map from local id to ERP key for one type. Handlers merge the account
    // and department maps, so a local id is looked up across both kinds at once.
    private GuidMapper            guidMapper;// 单位，部门映射关系表

    // Starts a sync with both arguments null and renders no view.
    public ModelAndView operation(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ncOrgManager.synThreadOperation(null, null);
        return null;
    }

    /**
     * 显示左边菜单
     */
    public ModelAndView showMenu(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/nc/handConfigMenu");
        return mav;
    }

    /**
     * 显示手动同步的页面
     */
    public ModelAndView handSychron(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/nc/handSynch");
        return mav;
    }

    /**
     * A8和NC组织机构映射关系
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView handSynch(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/nc/handConfig");
        // The flag is unboxed from the untyped getFlag result; a null flag would throw here.
        boolean sys_isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        mav.addObject("sys_isGroupVer", sys_isGroupVer);
        return mav;
    }

    /**
     * 更新映射
     */
    public ModelAndView updateConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // NumberUtils.toLong yields 0 for a missing or non-numeric value, so these never throw. id
        // is the local id the mapping had; orgId is the one chosen in the form.
        Long id = NumberUtils.toLong(request.getParameter("id"));
        Long orgId = NumberUtils.toLong(request.getParameter("orgId"));
        String curNcId = request.getParameter("curNcId");
        String dept = request.getParameter("department");
        String post = request.getParameter("post");
        String member = request.getParameter("people");
        String level = request.getParameter("level");
        String mobile = request.getParameter("mobile");
        String office = request.getParameter("office");
        String email = request.getParameter("email");
        String isNewPerson = request.getParameter("isNewPerson");
        String allMap = request.getParameter("allMap");
        // 判断映射是否已经重复
        Map<Long, String> orgMaps = guidMapper.getAll(NcUtil.getNCCorpMapA8AccountType());
        orgMaps.putAll(guidMapper.getAll(NcUtil.getNCCorpMapA8DepartmentType()));
        // 判断映射是否有错
        if ((id.longValue() != orgId.longValue()) && orgMaps.containsKey(orgId)) {
            super
                .rendJavaScript(response,
                                "parent.getA8Top().endProc();"
                                        + "alert('"
                                        + ResourceUtil.getString("ntp.org.list.org.repeat")
                                        + "');"
                                        + "parent.document.getElementById('submintCancel').disabled = false;"
                                        + "parent.document.getElementById('submintConfig').disabled = false;");
            return null;
        }
        // When allMap is "allMap", the same entity and communication options are written to every
        // existing mapping before the edited one is saved.
        if ((allMap != null) && "allMap".equals(allMap)) {
            for (Map.Entry<Long, String> entry : orgMaps.entrySet()) {
                // The sync type is passed as null for these bulk updates.
                ncOrgRecordManager.updateAccountEntityInfo(entry.getKey(), getOrgSynParam(entry.getKey(),
                                                                                          entry.getValue(), null, synTypeParam(
                                                                                                                               dept,
                                                                                                                               level,
                                                                                                                               post,
                                                                                                                               member)));
                // 通讯录信息
                ncOrgRecordManager
                    .updateCommunicationInfo(entry.getKey(), entry.getValue(), synTypeParam(mobile, office, email,
                                                                                            isNewPerson));
            }
        }
        // 更新单位或部门信息
        String type = request.getParameter("orgType");
        // The parameter carries id, the previously mapped local id, while orgId, the newly chosen
        // one, is passed as a separate argument.
        ncOrgRecordManager.updateAccountMapperInfo(orgId, getOrgSynParam(id, curNcId, type, synTypeParam(dept, level,
                                                                                                         post, member)));
        // Communication options are stored under the new orgId and the current ERP key.
        ncOrgRecordManager.updateCommunicationInfo(orgId, curNcId, synTypeParam(mobile, office, email, isNewPerson));
        return null;
    }

    /**
     * 修改配置
     */
    public ModelAndView editConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/nc/editConfig");
        String type = request.getParameter("type");
        String ncId = request.getParameter("ncId");
        String edit = request.getParameter("edit");
        // A missing orgId becomes 0, so the account or department lookup below gets 0.
        Long orgId = NumberUtils.toLong(request.getParameter("orgId"));

        NCMap ncMap = new NCMap();

        // type must be present; any value other than the account type constant is treated as a
        // department.
        if (type.equals(NcUtil.getNCCorpMapA8AccountType())) {
            V3xOrgAccount account = orgManager.getAccountById(orgId);
            ncMap.setV3xOrgAccount(account);
        }
        else {
            V3xOrgDepartment dept = orgManager.getDepartmentById(orgId);
            ncMap.setV3xOrgDept(dept);
        }
        ncMap.setType(type);
        //从接口中获取NC重新全部组织。
        ERPOrgCorp ncCorp;
        try {
            // Any failure while fetching or keying the ERP corporations becomes a
            // BusinessException with the nc.org.sync.notErp message. An unknown ncId gives a null
            // ncCorp, which the lists below leave out.
            ncCorp = NcUtil.toCorpMap(ERPBaseBean.getERPDao().findAllCorp(null), true).get(ncId);
        }
        catch (Exception e) {
            throw new BusinessException(ResourceUtil.getString("nc.org.sync.notErp"));
        }
        ncMap.setErpOrgCorp(ncCorp);
        mav.addObject("ncMap", ncMap);
        // Both lists hold at most the currently mapped corporation, so the edit page offers no
        // other ERP record.
        List<String> ncAccountString = new ArrayList<String>();
        if (ncCorp != null) {
            ncAccountString.add(ncCorp.getPkCorp());
        }

        List<ERPOrgCorp> ncAccountsForPage = new ArrayList<ERPOrgCorp>();
        if (ncCorp != null) {
            ncAccountsForPage.add(ncCorp);
        }

        mav.addObject("ncAccounts", ncAccountsForPage);
        mav.addObject("ncAccountString", ncAccountString);
        mav.addObject("accountOrg", NcUtil.getNCCorpMapA8AccountType());
        mav.addObject("deptOrg", NcUtil.getNCCorpMapA8DepartmentType());
        if (edit != null) {
            mav.addObject("edit", edit);
        }
        /** 获取机构同步参数 */
        NCOrgSynRecord typeRecord = ncOrgRecordManager.getAccountMapperInfo(orgId, ncId);
        if (typeRecord != null) {
            String[] synTypes = typeRecord.getMemo().split("[.]");
            for (int i = 0; i < synTypes.length; i++) {
                if (!StringUtils.isBlank(synTypes[i])) {
                    if (synTypes[i].equals(NCOrgEntityEnum.department.name())) {
                        mav.addObject(NCOrgEntityEnum.department.name(), true);
                    }
                    else if (synTypes[i].equals(NCOrgEntityEnum.level.name())) {
                        mav.addObject(NCOrgEntityEnum.level.name(), true);
                    }
                    else if (synTypes[i].equals(NCOrgEntityEnum.post.name())) {
                        mav.addObject(NCOrgEntityEnum.post.name(), true);
                    }
                    else {
                        // Any other non-blank token sets the people flag, so its exact text is not
                        // checked.
                        mav.addObject(NCOrgEntityEnum.people.name(), true);
                    }
                }
            }
        }

        /** 通讯信息同步参数 */
        NCOrgSynRecord communication = ncOrgRecordManager.getAccountMapperCommunicationInfo(orgId, ncId);
        if (communication != null && StringUtils.isNotBlank(communication.getMemo())) {
            String[] commTypes = communication.getMemo().split("[.]");
            for (int i = 0; i < commTypes.length; i++) {
                if (!StringUtils.isBlank(commTypes[i])) {
                    if (NCConstants.CommunicationType.mobile.name().equals(commTypes[i])) {
                        mav.addObject("mobile", NCConstants.CommunicationType.mobile.name());
                    }
                    if (NCConstants.CommunicationType.officePhone.name().equals(commTypes[i])) {
                        mav.addObject("office", NCConstants.CommunicationType.officePhone.name());
                    }
                    if (NCConstants.CommunicationType.eMail.name().equals(commTypes[i])) {
                        mav.addObject("email", NCConstants.CommunicationType.eMail.name());
                    }
                    if (NCConstants.CommunicationType.isNewPerson.name().equals(commTypes[i])) {
                        mav.addObject("isNewPerson", NCConstants.CommunicationType.isNewPerson.name());
                    }
                }
            }
        }
        return mav;
    }

    /**
     * 删除配置
     */
    public ModelAndView delConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // id is a comma-separated list whose items are space-separated "localId type [erpKey]".
        // For "12 T1 K1,34 T2", the first item uses K1 and the second looks up local id 34 in the
        // map for type T2.
        String strid = request.getParameter("id");
        if (StringUtils.isNotBlank(strid)) {
            String[] arrIds = strid.split("[,]");
            if (null != arrIds) {
                for (String strId : arrIds) {
                    String[] mapStr = strId.split(" ");
                    String NC_PK = "";
                    // The ERP key is taken from the item only when it has exactly three parts.
                    if (mapStr.length == 3) {
                        NC_PK = mapStr[2];
                    }
                    if (StringUtils.isBlank(NC_PK)) {
                        // The second part is used directly as the mapper type. Long.parseLong
                        // throws on a non-numeric first part, while the delete call below uses
                        // toLong.
                        Map<Long, String> accoutMap = guidMapper.getAll(mapStr[1]);
                        NC_PK = accoutMap.get(Long.parseLong(mapStr[0]));
                    }
                    // The mapper row is deleted first, then the Filder entry for the same ERP key.
                    // The key may be null when no mapping was found.
                    ncOrgRecordManager.delAccountMapperInfo(NumberUtils.toLong(mapStr[0]), NC_PK, mapStr[1]);
                    ncOrgManager.deleteFilder(NC_PK);
                }
            }
        }
        // Sends the parent frame back to the mapping page, with the CSRF suffix appended to the
        // URL.
        return super.redirectModelAndView("/ncOrgController.do?method=handSynch" + Functions.csrfSuffix(), "parent");
    }

    public ModelAndView showAccountDeptsInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/nc/listConfig");
        // Called before the rows are built, ahead of each setFilderEnable call.
        ncOrgManager.readFilderAccount();
        String accountIdStr = request.getParameter("id");
        // id must be a numeric account id; otherwise a NumberFormatException is thrown.
        Long accountId = Long.parseLong(accountIdStr);
        Map<Long, String> deptMap = guidMapper.getAll(NcUtil.getNCCorpMapA8DepartmentType());
        List<NCMap> ncMaps = new ArrayList<NCMap>();
        Set deptIds = deptMap.keySet();

        // 放入单位信息
        String ncAccountId = guidMapper.getGuid(accountId, NcUtil.getNCCorpMapA8AccountType());
        V3xOrgAccount account = orgManager.getAccountById(accountId);
        // The account row is added only when the account has an ERP key.
        if (ncAccountId != null && !StringUtils.isEmpty(ncAccountId)) {
            NCMap ncMap = new NCMap();
            ncMap.setV3xOrgAccount(account);
            ncMap.setType(NcUtil.getNCCorpMapA8AccountType());
            // The ERP fetch is not wrapped here, so its failures propagate as thrown. The full ERP
            // list is also fetched again for each department row.
            ncMap.setErpOrgCorp(NcUtil.toCorpMap(ERPBaseBean.getERPDao().findAllCorp(null), true).get(ncAccountId));
            ncMap.setFilderEnable(guidMapper, ncOrgManager);
            ncMaps.add(ncMap);
        }
        // 放入部门信息
        List<NCMap> deptMaps = new ArrayList<NCMap>();
        for (Object deptId : deptIds) {
            V3xOrgDepartment dept = orgManager.getDepartmentById(Long.parseLong(String.valueOf(deptId)));
            // Keeps only departments that still exist and belong to the requested account.
            if (dept != null && dept.getOrgAccountId().equals(accountId)) {
                String ncId = String.valueOf(deptMap.get(deptId));
                NCMap ncMap = new NCMap();
                ncMap.setV3xOrgDept(dept);
                ncMap.setType(NcUtil.getNCCorpMapA8DepartmentType());
                ncMap.setErpOrgCorp(NcUtil.toCorpMap(ERPBaseBean.getERPDao().findAllCorp(null), true).get(ncId));
                ncMap.setFilderEnable(guidMapper, ncOrgManager);
                ncMap.setV3xOrgAccount(account);
                deptMaps.add(ncMap);
            }
        }
        // 排序部门信息
        Collections.sort(deptMaps, new BeanComparator("v3xOrgDept.sortId"));
        ncMaps.addAll(deptMaps);
        // Pages the combined list. For first=20, pageSize=20 and 25 rows, the view gets
        // subList(20,25); for first=40 it gets subList(25,25), which is empty, because of
        // Math.min.
        Integer first = Pagination.getFirstResult();
        Integer pageSize = Pagination.getMaxResults();
        Pagination.setRowCount(ncMaps.size());
        List<NCMap> sublist = null;
        if ((first + pageSize) > ncMaps.size()) {
            sublist = ncMaps.subList(Math.min(first, ncMaps.size()), ncMaps.size());
        }
        else {
            sublist = ncMaps.subList(first, first + pageSize);
        }
        mav.addObject("ncMaps", sublist);
        mav.addObject("accountOrg", NcUtil.getNCCorpMapA8AccountType());
        mav.addObject("deptOrg", NcUtil.getNCCorpMapA8DepartmentType());

        String synchType = request.getParameter("synchType");
        // auto is set only when synchType is given.
        if (StringUtils.isNotBlank(synchType)) {
            mav.addObject("auto", true);
        }
        return mav;
    }

    public ModelAndView showAccountsCofigTree(HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        ModelAndView modelAndView = new ModelAndView("plugin/nc/accountsConfigTree");
        List<ERPOrgCorp> ncAccountList;// NC单位信息
        //从接口中获取NC重新全部组织。
        try {
            // An ERP failure is reported as a BusinessException with the nc.org.sync.notErp
            // message.
            ncAccountList = ERPBaseBean.getERPDao().findAllCorp(null);
        }
        catch (Exception e) {
            throw new BusinessException(ResourceUtil.getString("nc.org.sync.notErp"));
        }

        Map<String, ERPOrgCorp> ncAccounts = NcUtil.toCorpMap(ncAccountList, true);
        List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
        Map<Long, String> accoutMap = guidMapper.getAll(NcUtil.getNCCorpMapA8AccountType());

        Map<Long, ERPOrgCorp> resultMap = new HashMap<Long, ERPOrgCorp>();
        Set<Long> accountIds = accoutMap.keySet();
        // Maps each mapped local account id to its ERP corporation. The value is null when the
        // stored key is absent from the ERP list.
        for (Long accountId : accountIds) {
            ERPOrgCorp ncOrgCorp = ncAccounts.get(accoutMap.get(accountId));
            resultMap.put(accountId, ncOrgCorp);
        }
        List<WebV3xOrgAccount> resultlist = new ArrayList<WebV3xOrgAccount>();
        Long groupAccountId = null;
        // groupAccountId ends as the id of the last group account in list order, or null when
        // there is none.
        for (V3xOrgAccount account : accountlist) {
            WebV3xOrgAccount webaccount = new WebV3xOrgAccount();
            if (account.isGroup()) {
                groupAccountId = account.getId();
            }
            webaccount.setV3xOrgAccount(account);

            Long superId = account.getSuperior();
            // A null or 0 superior means there is none. Otherwise the superior's short name is
            // shown, and only if that account exists.
            if (null != superId && superId != 0) {
                V3xOrgAccount superaccount = orgManager.getAccountById(superId);
                if (null != superaccount) {
                    webaccount.setSuperiorName(superaccount.getShortName());
                }
            }
            resultlist.add(webaccount);
        }
        modelAndView.addObject("accountlist", resultlist);
        modelAndView.addObject("accoutMap", resultMap);
        modelAndView.addObject("groupAccountId", groupAccountId);
        return modelAndView;
    }

    /**
     * 整个同步映射列表
     */
    public ModelAndView listConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/nc/listConfig");
        // 取面页数据信息
        Map<String, ERPOrgCorp> ncAccounts;
        //从接口中获取NC重新全部组织。
        try {
            ncAccounts = NcUtil.toCorpMap(ERPBaseBean.getERPDao().findAllCorp(null), true);
        }
        catch (Exception e) {
            throw new BusinessException(ResourceUtil.getString("nc.org.sync.notErp"));
        }
        Map<Long, String> accoutMap = guidMapper.getAll(NcUtil.getNCCorpMapA8AccountType());
        Map<Long, String> deptMap = guidMapper.getAll(NcUtil.getNCCorpMapA8DepartmentType());
        // 删除无效的映射信息
        ncOrgManager.delInvalidMapperInfo(accoutMap, deptMap);
        ncOrgManager.readFilderAccount();
        List<NCMap> ncMaps = new ArrayList<NCMap>();
        Set<Long> accountIds = accoutMap.keySet();
        Set<Long> deptIds = deptMap.keySet();
        // 放入单位信息
        for (Long orgId : accountIds) {
            V3xOrgAccount account = orgManager.getAccountById(orgId);
            // Group accounts and ids with no local account are left out of the list.
            if (account != null && !account.isGroup()) {
                String ncId = String.valueOf(accoutMap.get(orgId));
                NCMap ncMap = new NCMap();
                ncMap.setV3xOrgAccount(account);
                ncMap.setErpOrgCorp(ncAccounts.get(ncId));
                ncMap.setType(NcUtil.getNCCorpMapA8AccountType());
                ncMap.setFilderEnable(guidMapper, ncOrgManager);
                ncMaps.add(ncMap);
            }
        }
        // 按单位的排序字段排序
        Collections.sort(ncMaps, new BeanComparator("v3xOrgAccount.sortId"));
        // 放入部门信息
        List<NCMap> deptMaps = new ArrayList<NCMap>();
        for (Long deptId : deptIds) {
            V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
            if (dept != null) {
                V3xOrgAccount account = orgManager.getAccountById(dept.getOrgAccountId());
                NCMap ncMap = new NCMap();
                // The owning account may be null; the row is still listed with its department.
                ncMap.setV3xOrgAccount(account != null ? account : null);
                ncMap.setV3xOrgDept(dept);
                String ncId = String.valueOf(deptMap.get(deptId));
                ncMap.setType(NcUtil.getNCCorpMapA8DepartmentType());
                ncMap.setErpOrgCorp(ncAccounts.get(ncId));
                ncMap.setFilderEnable(guidMapper, ncOrgManager);
                deptMaps.add(ncMap);
            }
        }
        // 排序部门信息
        Collections.sort(deptMaps, new BeanComparator("v3xOrgDept.sortId"));
        ncMaps.addAll(deptMaps);
        Integer first = Pagination.getFirstResult();
        Integer pageSize = Pagination.getMaxResults();
        Pagination.setRowCount(ncMaps.size());
        List<NCMap> sublist = null;
        // Same paging as the account view: a start past the end yields an empty page instead of an
        // exception.
        if ((first + pageSize) > ncMaps.size()) {
            sublist = ncMaps.subList(Math.min(first, ncMaps.size()), ncMaps.size());
        }
        else {
            sublist = ncMaps.subList(first, first + pageSize);
        }
        mav.addObject("ncMaps", sublist);
        mav.addObject("accountOrg", NcUtil.getNCCorpMapA8AccountType());
        mav.addObject("deptOrg", NcUtil.getNCCorpMapA8DepartmentType());

        String synchType = request.getParameter("synchType");
        // Here auto is set when synchType is blank or absent.
        if (!StringUtils.isNotBlank(synchType)) {
            mav.addObject("auto", true);
        }
        return mav;
    }

    /**
     * 添加映射信息
     */
    public ModelAndView addConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ModelAndView mav = new ModelAndView("plugin/nc/addConfig");
        // 显示A8单位对应关系
        Map<String, ERPOrgCorp> ncAccountsMap = NcUtil.toCorpMap(ERPBaseBean.getERPDao().findAllCorp(null), false);
        // Both lists leave out ERP records already mapped to any account or department, so a new
        // mapping can only use a free record.
        List<ERPOrgCorp> ncAccountsForPage = getNcAccountsForPage(ncAccountsMap);
        List<String> ncAccountString = getNcAccountsString(ncAccountsMap);
        mav.addObject("ncAccounts", ncAccountsForPage);
        mav.addObject("ncAccountString", ncAccountString);
        mav.addObject("accountOrg", NcUtil.getNCCorpMapA8AccountType());
        mav.addObject("deptOrg", NcUtil.getNCCorpMapA8DepartmentType());
        // A new mapping starts with all four entity options checked.
        mav.addObject(NCOrgEntityEnum.department.name(), true);
        mav.addObject(NCOrgEntityEnum.level.name(), true);
        mav.addObject(NCOrgEntityEnum.post.name(), true);
        mav.addObject(NCOrgEntityEnum.people.name(), true);

        // These put the enum constants themselves, while editConfig puts their names; isNewPerson
        // is not preset.
        mav.addObject("mobile", NCConstants.CommunicationType.mobile);
        mav.addObject("office", NCConstants.CommunicationType.officePhone);
        mav.addObject("email", NCConstants.CommunicationType.eMail);
        return mav;
    }

    /**
     * 保存配置
     */
    public ModelAndView createConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Long.parseLong throws on a missing or non-numeric orgId, so orgId is never null below.
        Long orgId = Long.parseLong(request.getParameter("orgId"));
        String ncId = request.getParameter("ncId");
        String dept = request.getParameter("department");
        String post = request.getParameter("post");
        String member = request.getParameter("people");
        String level = request.getParameter("level");
        String type = request.getParameter("orgType");
        String mobile = request.getParameter("mobile");
        String office = request.getParameter("office");
        String email = request.getParameter("email");
        String isNewPerson = request.getParameter("isNewPerson");
        String allMap = request.getParameter("allMap");
        // 进行数据验证
        Map<Long, String> orgMaps = guidMapper.getAll(NcUtil.getNCCorpMapA8AccountType());
        orgMaps.putAll(guidMapper.getAll(NcUtil.getNCCorpMapA8DepartmentType()));
        // Checks run only when ncId is present. The local id must not already be mapped, and the
        // ERP key must not already be used by any account or department. The two cases give
        // different messages.
        if ((ncId != null) && (orgId != null)) {
            if (orgMaps.containsKey(orgId)) {
                super.rendJavaScript(response,
                                "parent.getA8Top().endProc();"
                                        + "alert('"
                                        + ResourceUtil.getString("ntp.org.list.org.repeat")
                                        + "');"
                                        + "parent.document.getElementById('submintCancel').disabled = false;"
                                        + "parent.document.getElementById('submintConfig').disabled = false;");
                return null;
            }
            if (orgMaps.containsValue(ncId)) {
                super.rendJavaScript(response,
                                "parent.getA8Top().endProc();"
                                        + "alert('"
                                        + ResourceUtil.getString("ntp.org.list.nc.repeat")
                                        + "');"
                                        + "parent.document.getElementById('submintCancel').disabled = false;"
                                        + "parent.document.getElementById('submintConfig').disabled = false;");
                return null;
            }
        }
        // Bulk updates cover only existing mappings, because the new one is saved after this loop.
        // Unlike in updateConfig, the form's type is passed here.
        if ((allMap != null) && "allMap".equals(allMap)) {
            for (Map.Entry<Long, String> entry : orgMaps.entrySet()) {
                // 机构人员信息
                ncOrgRecordManager.updateAccountEntityInfo(entry.getKey(), getOrgSynParam(entry.getKey(), entry
                    .getValue(), type, synTypeParam(dept, level, post, member)));
                // 通讯录信息
                ncOrgRecordManager
                    .updateCommunicationInfo(entry.getKey(), entry.getValue(), synTypeParam(mobile, office, email,
                                                                                            isNewPerson));
            }
        }

        // 新建单位或部门信息
        ncOrgRecordManager.saveAccountMapperInfo(getOrgSynParam(orgId, ncId, type, synTypeParam(dept, level, post,
                                                                                                member)));
        // 新建通讯录信息
        ncOrgRecordManager.saveCommunicationRecord(orgId, ncId, synTypeParam(mobile, office, email, isNewPerson));

        return null;
    }

    /**
     * 过滤配置
     */
    public ModelAndView showFilterConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The corporation key is passed to the manager unchecked and may be null.
        String ncOrgCorp = request.getParameter("ncOrgCorp");
        ModelAndView mav = new ModelAndView("plugin/nc/filterConfig");
        mav.addObject("ncOrgCorp", ncOrgCorp);
        List<ERPOrgEntityVO> entityList = ncOrgManager.getAllFilterConfigs(ncOrgCorp);
        mav.addObject("entityList", entityList);
        return mav;
    }

    /**
     * 机构同步参数
     * 
     * @param id 单位ID,部门ID
     * @param curNcId NC主键
     * @param type 组织单位,部门
     * @param synTypePara 同步参数
     * @return
     */
    private OrgSynParameter getOrgSynParam(Long id, String curNcId, String type, String synTypePara) {
        // Only these four fields are set; type may be null, as in the bulk updates in
        // updateConfig.
        OrgSynParameter param = new OrgSynParameter();
        param.setGuid(curNcId);
        param.setLocalId(id);
        param.setSynType(type);
        param.setSynTypePara(synTypePara);
        return param;
    }

    /**
     * 获取当前通讯录记录
     * 
     * @param orgId A8的单位ID,部门ID
     * @param curNcId NC主键
     * @return
     * @throws BusinessException
     */
    private NCOrgSynRecord getSynCommunicationRecord(Long orgId, String curNcId) throws BusinessException {
        NCOrgSynRecord record;
        // Looks the record up under the fixed category "org_sync_communication".
        record = ncOrgRecordManager.getCommunicationRecord(orgId, curNcId, "org_sync_communication");
        return record;
    }

    /**
     * 取得未映射的NC单位
     * 
     * @return
     */
    private List<ERPOrgCorp> getNcAccountsForPage(Map<String, ERPOrgCorp> ncAccountsMap) {
        List<ERPOrgCorp> ncAccountsForPage = new ArrayList<ERPOrgCorp>();
        // Merges both mapping types so that an ERP record used by either an account or a
        // department counts as taken.
        Map<Long, String> orgMaps = guidMapper.getAll(NcUtil.getNCCorpMapA8AccountType());
        orgMaps.putAll(guidMapper.getAll(NcUtil.getNCCorpMapA8DepartmentType()));
        Collection<String> guids = orgMaps.values();
        for (Iterator it = ncAccountsMap.values().iterator(); it.hasNext();) {
            ERPOrgCorp ncAccount = (ERPOrgCorp) it.next();
            // contains on the values view scans every mapping, once for each ERP record.
            if (!guids.contains(ncAccount.getPkCorp())) {
                ncAccountsForPage.add(ncAccount);
            }
        }
        // Only this list is sorted, through NcUtil.sort.
        return NcUtil.sort(ncAccountsForPage);
    }

    /**
     * 取得未映射的NC单位主键
     * 
     * @return
     */
    private List<String> getNcAccountsString(Map<String, ERPOrgCorp> ncAccountsMap) {
        // Uses the same filter as getNcAccountsForPage but keeps only the keys, unsorted, in the
        // ERP map's iteration order.
        List<String> ncAccountsForPage = new ArrayList<String>();
        Map<Long, String> orgMaps = guidMapper.getAll(NcUtil.getNCCorpMapA8AccountType());
        orgMaps.putAll(guidMapper.getAll(NcUtil.getNCCorpMapA8DepartmentType()));
        Collection<String> guids = orgMaps.values();
        for (Iterator it = ncAccountsMap.values().iterator(); it.hasNext();) {
            ERPOrgCorp ncAccount = (ERPOrgCorp) it.next();
            if (!guids.contains(ncAccount.getPkCorp())) {
                ncAccountsForPage.add(ncAccount.getPkCorp());
            }
        }
        return ncAccountsForPage;
    }

    /**
     * 生成OrgSynParameter
     * 
     * @param orgId
     * @return
     */
    private OrgSynParameter createOrgSynParameter(Long orgId, String ncId, String startDate) {
        // Sets a start date, the ERP key and the local id, but no sync type or options.
        OrgSynParameter orgSynParameter = new OrgSynParameter();
        orgSynParameter.setDate(startDate);
        orgSynParameter.setGuid(ncId);
        orgSynParameter.setLocalId(orgId);
        return orgSynParameter;
    }

    /**
     * 设置同步参数
     * 
     * @param dept
     * @param level
     * @param post
     * @param member
     * @return
     */
    private String synTypeParam(String dept, String level, String post, String member) {
        // Writes tokens in the fixed order level, dept, post, member, whatever the order the
        // caller passes them in. Each non-null value is followed by a dot, and all nulls give "".
        // The communication calls pass (mobile, office, email, isNewPerson), so the stored order
        // is office, mobile, email, isNewPerson. For example, mobile="mobile" and office=null give
        // "mobile.".
        StringBuilder sb = new StringBuilder();
        sb.append(level != null ? level + "." : "");
        sb.append(dept != null ? dept + "." : "");
        sb.append(post != null ? post + "." : "");
        sb.append(member != null ? member + "." : "");
        return sb.toString();
    }

    // The four setters inject the managers and mapper used by the handlers above.
    public void setNcOrgManager(NCOrgManager ncOrgManager) {
        this.ncOrgManager = ncOrgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public void setNcOrgRecordManager(NCOrgSynRecordManager ncOrgRecordManager) {
        this.ncOrgRecordManager = ncOrgRecordManager;
    }
}
