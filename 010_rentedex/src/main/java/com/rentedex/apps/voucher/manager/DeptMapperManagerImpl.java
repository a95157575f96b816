/*
 * Maintains mappings between organisation departments and ERP departments for an account
 * configuration, and builds the ERP department and company trees they are chosen from. ERP data is
 * read in the same way each time: load the AccountConfig, find the voucher implementation named by
 * its type through BaseVoucherManager, ask it for a map holding "querySql" and "params", and run
 * that through VoucherDao against the configuration. Stored mappings are read and written with
 * DeptMapperDao or DBAgent. toDeptMapperVO turns them into display objects, filling in account,
 * department and unit names from OrgManager. importDeptByAuto combines these steps and saves a new
 * mapping for each unmapped department whose code equals an ERP department code.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.dao.DeptMapperDao;
import com.rentedex.apps.voucher.dao.VoucherDao;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.DepartMapper;
import com.rentedex.apps.voucher.vo.DeptMapperVO;
import com.rentedex.apps.voucher.vo.ErpDeptVO;
import com.rentedex.apps.voucher.vo.ErpUnitVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 部门映射manager实现类
 * 
 */
public class DeptMapperManagerImpl implements DeptMapperManager {

    private DeptMapperDao deptMapperDao;

    private OrgManager orgManager;

    private AccountCfgManager accountCfgManager;

    private BaseVoucherManager baseVoucherManager;

    private VoucherDao voucherDao;

    private static final Log LOG = LogFactory.getLog(DeptMapperManagerImpl.class);

    public void setAccountCfgManager(AccountCfgManager accountCfgManager) {
        this.accountCfgManager = accountCfgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setDeptMapperDao(DeptMapperDao deptMapperDao) {
        this.deptMapperDao = deptMapperDao;
    }

    public void setBaseVoucherManager(BaseVoucherManager baseVoucherManager) {
        this.baseVoucherManager = baseVoucherManager;
    }

    public void setVoucherDao(VoucherDao voucherDao) {
        this.voucherDao = voucherDao;
    }

    public FlipInfo showDeptMapperList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // The DAO fills one page, then dealResult rebuilds every row of it into a full view
        // object.
        return dealResult(deptMapperDao.getDeptMapperList(params, fi));
    }

    public String saveDeptMapper(Map<String, Object> map) throws BusinessException {

        DepartMapper deptMapper = null;
        // The map must contain an "id" entry. A blank id means a new mapper; any other value loads
        // the stored one so the copied fields overlay it.
        String deptMapperId = map.get("id").toString();
        if (StringUtils.isNotBlank(deptMapperId)) {
            deptMapper = this.deptMapperDao.getDeptMapperById(Long.valueOf(deptMapperId));
        } else {
            deptMapper = new DepartMapper();
        }
        ParamUtil.mapToBean(map, deptMapper, false);
        // Set after the copy, so a value from the map never overrides the update time.
        deptMapper.setUpdateTime(new Date());

        // Insert versus update depends on whether the bean holds an id after the copy. A loaded
        // mapper keeps its id and creation time and is updated. One without an id gets a generated
        // id and creation time and is inserted.
        if (deptMapper.getId() == null) {
            deptMapper.setId(UUIDLong.longUUID());
            deptMapper.setCreateTime(new Date());
            deptMapperDao.insertDeptMapper(deptMapper);
        } else {
            deptMapperDao.updateDeptMapper(deptMapper);
        }

        // The same fixed string is returned for both insert and update.
        return "yes";
    }

    public void deleteDeptMapper(List<Map<String, Object>> deptMapperList) throws BusinessException {
        // Converts all the maps first and hands the whole list to the DAO in one delete call.
        List<DepartMapper> list = ParamUtil.mapsToBeans(deptMapperList, DepartMapper.class, false);
        deptMapperDao.deleteDeptMapper(list);
    }

    /**
     * 通过部门id获取部门等相关信息的map
     * 
     * @param id
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> selectDept(Long id) throws BusinessException {
        Map<String, Object> map = new HashMap<String, Object>();
        V3xOrgDepartment dept = orgManager.getDepartmentById(id);
        // The unit name comes from the organisation account that owns the department.
        V3xOrgAccount account = orgManager.getAccountById(dept.getOrgAccountId());
        map.put("unitName", account.getName());
        map.put("orgDepartmentCode", dept.getCode());
        map.put("orgDepartmentId", dept.getId());
        map.put("deptName", dept.getName());
        return map;
    }

    /**
     * 处理flipinfo中的结果集
     * 
     * @param fi
     * @return
     * @throws BusinessException
     */
    public FlipInfo dealResult(FlipInfo fi) throws BusinessException {
        List<DeptMapperVO> list = fi.getData();
        List<DeptMapperVO> listVO = new ArrayList<DeptMapperVO>();
        // Each row only supplies its id. The mapper is reloaded and rebuilt by toDeptMapperVO,
        // which costs one DAO load plus several organisation lookups per row. Row order is kept.
        for (DeptMapperVO deptVO : list) {
            DepartMapper dept = deptMapperDao.getDeptMapperById(deptVO.getId());
            DeptMapperVO o = toDeptMapperVO(dept);
            listVO.add(o);
        }
        fi.setData(listVO);
        return fi;
    }

    /**
     * 查看部门映射关系，并返回部门map
     * 
     * @param id
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> viewDeptMapper(Long id) throws BusinessException {
        DepartMapper dept = deptMapperDao.getDeptMapperById(id);
        Map<String, Object> map = new HashMap<String, Object>();
        DeptMapperVO deptVO = toDeptMapperVO(dept);
        ParamUtil.beanToMap(deptVO, map, false);
        return map;
    }

    /**
     * 通过accountId获取已经存在映射关系的部门
     * 
     * @param accountId
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> getExcludeDepts(Long accountId) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("select o.orgDepartmentId from ");
        // Uses the entity class's fully qualified name in the HQL and selects the organisation
        // department ids already mapped for this account.
        buffer.append(DepartMapper.class.getName()).append(" as o where o.accountId=:accountId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        List<Long> list = DBAgent.find(buffer.toString(), params);
        StringBuffer ids = new StringBuffer();
        if (CollectionUtils.isNotEmpty(list)) {
            // Only mapped departments without child departments are listed, as "Department|id"
            // joined by commas. For example, mapped ids 11 (no children), 12 (has children) and 13
            // (no children) give "Department|11,Department|13". No such departments give an empty
            // ids value.
            for (Long s : list) {
                // The comma depends on whether anything has been appended yet, not on loop
                // position, so skipping a department never leaves a stray separator.
                if (ids.length() == 0) {
                    List<V3xOrgDepartment> deptList = this.orgManager.getChildDepartments(s, false);
                    if (deptList.size() == 0) {
                        ids.append("Department|" + s);
                    }
                } else {
                    List<V3xOrgDepartment> deptList = this.orgManager.getChildDepartments(s, false);
                    if (deptList.size() == 0) {
                        ids.append(",Department|" + s);
                    }
                }
            }

        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ids", ids.toString());
        return map;
    }

    /**
     * 通过账套获取ERP部门树信息
     * 
     * @param param
     * @return
     * @throws BusinessException
     */
    public List<ErpDeptVO> showERPDeptTree(Map<String, Object> param) throws BusinessException {

        String accountId = param.get("accountId").toString();
        List<ErpDeptVO> voList = new ArrayList<ErpDeptVO>();
        if (accountId != null) {
            AccountConfig accountConfig = accountCfgManager.getAccountCfgById(Long.parseLong(accountId));
            BaseVoucher baseVoucher = this.baseVoucherManager.getBeanByName(accountConfig.getType());
            // The voucher implementation reads the configuration from param when it builds the
            // query, so it must be stored before getQueryDeptSql. This also changes the caller's
            // map.
            param.put("accountConfig", accountConfig);
            Map<String, Object> queryMap = baseVoucher.getQueryDeptSql(param);
            List<Object> paramsList = (List<Object>) queryMap.get("params");
            List<Map<String, Object>> list = voucherDao.queryWithNOPage(accountConfig,
                    queryMap.get("querySql").toString(), paramsList);

            // 添加根节点
            ErpDeptVO erpDeptVORoot = new ErpDeptVO();
            // The root id is the "units" value when one is given, otherwise "root". Rows without a
            // parent attach to this id.
            erpDeptVORoot.setId(param.get("units") == null ? "root" : param.get("units").toString());
            erpDeptVORoot.setCode("UnitCode");
            erpDeptVORoot.setName("单位");
            erpDeptVORoot.setNameCode(ResourceUtil.getString("voucher.plugin.cfg.deptmapper.unit"));
            erpDeptVORoot.setPid(null);
            erpDeptVORoot.setUnitId("");
            erpDeptVORoot.setUnitName("");
            voList.add(erpDeptVORoot);

            for (Map<String, Object> map : list) {
                ErpDeptVO erpDeptVO = new ErpDeptVO();
                // Each ERP row must provide pk_deptdoc, deptcode and deptname. The display text
                // joins code and name with a space, e.g. "D01 Sales".
                erpDeptVO.setId(map.get("pk_deptdoc").toString());
                erpDeptVO.setCode(map.get("deptcode").toString());
                erpDeptVO.setName(map.get("deptname").toString());
                erpDeptVO.setNameCode(map.get("deptcode") + " " + map.get("deptname"));
                // A missing, "~" or blank pid makes the department a child of the root. Any other
                // pid value is used as the parent id unchanged.
                if (map.get("pid") == null || "~".equals(map.get("pid")) || Strings.isBlank(map.get("pid").toString())) {
                    erpDeptVO.setPid(erpDeptVORoot.getId());
                } else {
                    erpDeptVO.setPid(map.get("pid").toString());
                }
                // Unit id and name are optional columns and stay unset when absent.
                if (map.get("pk_corp") != null) {
                    erpDeptVO.setUnitId(map.get("pk_corp").toString());
                }
                if (map.get("unitname") != null) {
                    erpDeptVO.setUnitName(map.get("unitname").toString());
                }
                voList.add(erpDeptVO);
            }
            return voList;
        }
        return voList;
    }

    /**
     * 通过账套id获取ERP公司树信息
     * 
     * @param accountId
     * @return
     * @throws BusinessException
     */
    public List<ErpUnitVO> getERPUnits(Long accountId) throws BusinessException {
        List<ErpUnitVO> voList = new ArrayList<ErpUnitVO>();
        AccountConfig accountConfig = accountCfgManager.getAccountCfgById(accountId);
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(accountConfig.getType());
        // Unlike the department query, the unit query gets an empty parameter map and no account
        // configuration.
        Map<String, Object> queryMap = baseVoucher.getQueryUnitSql(new HashMap<String, Object>());
        List<Object> paramsList = (List<Object>) queryMap.get("params");
        Object querySql = queryMap.get("querySql");
        // An implementation that returns no unit query gives an empty list, without even a root
        // node.
        if (querySql == null) {
            return voList;
        }
        List<Map<String, Object>> list = voucherDao.queryWithNOPage(accountConfig,
                queryMap.get("querySql").toString(), paramsList);
        
     // 添加根节点
        ErpUnitVO root = new ErpUnitVO();
        // Every company without a parent is attached to this fixed "root" id.
        root.setPkCorp("root");
        root.setUnitname("公司目录");
        root.setUnitcode("");
        voList.add(root);

        for (Map<String, Object> map : list) {
            ErpUnitVO erpUnitVO = new ErpUnitVO();
            erpUnitVO.setPkCorp(map.get("pk_corp").toString());
            erpUnitVO.setUnitname(map.get("unitname").toString());
            erpUnitVO.setUnitcode(map.get("unitcode").toString());
            // A null parent_id, or one that contains "~" anywhere, makes the company a child of
            // the root. For example, "~" goes to root and "1001" stays as it is.
            Object parentObject = map.get("parent_id");
            if(parentObject != null){
                String parentId = parentObject.toString();
                erpUnitVO.setFathercorp(parentId);
                if(parentId.indexOf("~") != -1){
                    erpUnitVO.setFathercorp(root.getPkCorp());
                }
            }else{
                erpUnitVO.setFathercorp(root.getPkCorp());
            }
            voList.add(erpUnitVO);
        }
        return voList;
    }

    public List<ErpUnitVO> showERPUnitTree(Map<String, Object> param) throws BusinessException {
        // The "accountId" entry must be present and must parse as a long.
        return this.getERPUnits(Long.parseLong(param.get("accountId").toString()));
    }

    /**
     * 通过OA部门id 和账套ID判断部门是否存在映射
     * 
     * @param accountId
     * @param orgDeptId
     * @return
     * @throws BusinessException
     */
    public DepartMapper checkDeptMapper(Long accountId, Long orgDeptId) throws BusinessException {
        // Returns null when no mapping exists. If several exist, the first in DAO order is
        // returned.
        List<DepartMapper> list = deptMapperDao.getDeptMapperByAccountAndOrgDeptId(accountId, orgDeptId);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 通过账套id获取部门映射关系集合
     * 
     * @param accountId
     * @return
     * @throws BusinessException
     */
    public List<DepartMapper> getDeptMapperByAccountId(Long accountId) throws BusinessException {
        return deptMapperDao.getDeptMapperByAccountId(accountId);
    }

    /**
     * 根据编码自动匹配组织单位下部门与erp部门的映射关系
     * 
     * @param param
     * @return
     * @throws BusinessException
     */
    public String importDeptByAuto(Map<String, Object> param) throws BusinessException {

        // The param map must hold accountId, orgAccountId and erpUnitId entries.
        Long accountId = Long.parseLong(param.get("accountId").toString());
        String orgUnitId = param.get("orgAccountId").toString();
        String erpUnitId = param.get("erpUnitId").toString();
        if(Strings.isNotBlank(erpUnitId)){
            // A non-blank ERP unit is passed on as "units" in the same map that getQueryDeptSql
            // receives.
            param.put("units", erpUnitId);
        }
        AccountConfig config = accountCfgManager.getAccountCfgById(accountId);
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(config.getType());
        // A blank organisation unit falls back to the first account from getAllAccounts. If there
        // are no accounts, a message is returned and nothing is matched.
        if (Strings.isBlank(orgUnitId)) {
            List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
            if (CollectionUtils.isEmpty(accountList)) {
                return ResourceUtil.getString("voucher.plugin.cfg.automatch.dept.createunit");
            }
            orgUnitId = accountList.get(0).getId().toString();
        }
        List<V3xOrgDepartment> deptList = orgManager.getAllDepartments(Long.parseLong(orgUnitId));
        param.put("accountConfig", config);
        Map<String, Object> queryMap = baseVoucher.getQueryDeptSql(param);
        List<Object> paramsList = (List<Object>) queryMap.get("params");
        List<Map<String, Object>> list = voucherDao.queryWithNOPage(config, queryMap.get("querySql").toString(),
                paramsList);
        // Keyed by ERP department code, so when codes repeat the last row wins. Only id, code,
        // name and unit name are kept because matching needs nothing else.
        Map<String, ErpDeptVO> voMap = new HashMap<String, ErpDeptVO>();
        for (Map<String, Object> map : list) {
            ErpDeptVO erpDeptVO = new ErpDeptVO();
            erpDeptVO.setId(map.get("pk_deptdoc").toString());
            erpDeptVO.setCode(map.get("deptcode").toString());
            erpDeptVO.setName(map.get("deptname").toString());
            if (map.get("unitname") != null) {
                erpDeptVO.setUnitName(map.get("unitname").toString());
            }
            voMap.put(erpDeptVO.getCode(), erpDeptVO);
        }
        int m = autoMatchByCode(deptList, voMap, accountId);
        // The number of mappings actually created is passed into the result message.
        return ResourceUtil.getString("voucher.plugin.cfg.automatch.dept.infor", m);
    }

    /**
     * 自动映射部门
     * 
     * @param deptList
     * @param voMap
     * @param accountId
     * @return
     */
    private int autoMatchByCode(List<V3xOrgDepartment> deptList, Map<String, ErpDeptVO> voMap, Long accountId) {
        // Empty input on either side returns 0 and saves nothing.
        if (CollectionUtils.isEmpty(deptList) || MapUtils.isEmpty(voMap)) {
            return 0;
        }
        // Organisation departments already mapped for this account are skipped, so running the
        // import again adds only new pairs.
        List<Long> deptIds = new UniqueList(this.getDeptPKByAccountId(accountId));
        List<DepartMapper> mapperList = new ArrayList<DepartMapper>();
        for (V3xOrgDepartment dept : deptList) {
            if (Strings.isBlank(dept.getCode())) {
                LOG.info("部门：" + dept.getName() + " 编码为空，不作匹配");
                continue;
            }
            // Matching is exact equality of the organisation department code and the ERP
            // department code.
            ErpDeptVO vo = voMap.get(dept.getCode());
            if (vo == null) {
                LOG.info("部门：" + dept.getName() + "  " + dept.getCode() + " 未找到相同编码，不作匹配");
                continue;
            }
            if (!deptIds.contains(dept.getId())) {
                LOG.info("部门：" + dept.getName() + " 与ERP部门" + vo.getName() + " 映射,编码：" + vo.getCode());
                DepartMapper mapper = new DepartMapper();
                mapper.setId(UUIDLong.longUUID());
                mapper.setAccountId(accountId);
                mapper.setCreateTime(new Date());
                mapper.setUpdateTime(new Date());
                mapper.setErpDeptName(vo.getName());
                mapper.setErpUnitName(vo.getUnitName());
                mapper.setOrgDepartmentId(dept.getId());
                mapper.setErpDeptCode(vo.getCode());
                mapper.setErpDeptId(vo.getId());
                mapperList.add(mapper);
            } else {
                LOG.info("部门：" + dept.getName() + "  " + dept.getCode() + " 已作映射，不处理");
            }

        }
        // All new mappers are saved in one call after the loop. For example, with five
        // departments, one blank code, one without a match and one already mapped, two are saved
        // and 2 is returned.
        DBAgent.saveAll(mapperList);
        return mapperList.size();
    }

    /**
     * 获取某一个账套已维护的部门主键信息
     * 
     * @param accountId
     * @return
     */
    private List<Long> getDeptPKByAccountId(Long accountId) {
        StringBuilder hql = new StringBuilder();
        // Same selection as getExcludeDepts, written with the short entity name.
        hql.append("select o.orgDepartmentId from DepartMapper as o where o.accountId=:accountId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 将deptMapper po类转化为vo类
     * 
     * @param dept
     * @return
     * @throws BusinessException
     */
    public DeptMapperVO toDeptMapperVO(DepartMapper dept) throws BusinessException {
        // Needs the account configuration, the organisation department and its owning account.
        // Each of these is looked up for every call.
        AccountConfig cfg = accountCfgManager.getAccountCfgById(dept.getAccountId());
        V3xOrgDepartment department = orgManager.getDepartmentById(dept.getOrgDepartmentId());
        String unitName = orgManager.getAccountById(department.getOrgAccountId()).getName();
        DeptMapperVO deptVO = new DeptMapperVO();
        deptVO.setId(dept.getId());
        deptVO.setAccountId(dept.getAccountId());
        deptVO.setOrgDepartmentId(dept.getOrgDepartmentId());
        deptVO.setOrgDepartmentCode(department.getCode());
        deptVO.setAccountName(cfg.getName());
        deptVO.setUnitName(unitName);
        // A deleted department gets the deleted suffix even if it is also disabled. Only enabled,
        // undeleted departments show their plain name.
        if (department.getIsDeleted()) {
            deptVO.setDeptName(department.getName() + ResourceUtil.getString("voucher.plugin.cfg.deptmapper.deleteDept"));
        } else if (!department.getEnabled()) {
            deptVO.setDeptName(department.getName() + ResourceUtil.getString("voucher.plugin.cfg.deptmapper.disableDept"));
        } else {
            deptVO.setDeptName(department.getName());
        }
        deptVO.setErpUnitName(dept.getErpUnitName());
        deptVO.setErpDeptName(dept.getErpDeptName());
        deptVO.setErpDeptCode(dept.getErpDeptCode());
        deptVO.setCreateTime(dept.getCreateTime());
        deptVO.setUpdateTime(dept.getUpdateTime());
        return deptVO;
    }

}
