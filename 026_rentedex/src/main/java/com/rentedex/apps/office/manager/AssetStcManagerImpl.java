/*
 * Produces office asset usage statistics per department or per member, either as an in-memory
 * paged list or as a spreadsheet export, and also lists application records one per row. Each
 * public entry point first limits the query to assets in the asset houses the current user
 * administers. The statistic paths then resolve which departments or members to report on, run the
 * DAO query and turn the raw column maps into AssetStcInfoVO rows. Organization lookups go through
 * OrgManager with the current account from AppContext, and most lookup failures are swallowed so a
 * row keeps empty names. The caller's request map is changed along the way and is read by every
 * step.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.dao.AssetStcInfoDao;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.vo.AssetStcInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class AssetStcManagerImpl implements AssetStcManager {
    private static final Log log = LogFactory.getLog(AssetStcManagerImpl.class);

    /**
     * Collaborators are injected through the setters below, and each query method reads them
     * directly.
     */
    private AssetStcInfoDao assetStcInfoDao;

    private OrgManager orgManager;

    private AssetHouseManager assetHouseManager;

    private AssetInfoDao assetInfoDao;
    
    private EnumManager enumManagerNew;

    public EnumManager getEnumManagerNew() {
        return enumManagerNew;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public AssetHouseManager getAssetHouseManager() {
        return assetHouseManager;
    }

    public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
        this.assetHouseManager = assetHouseManager;
    }

    public AssetInfoDao getAssetInfoDao() {
        return assetInfoDao;
    }

    public void setAssetInfoDao(AssetInfoDao assetInfoDao) {
        this.assetInfoDao = assetInfoDao;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public AssetStcInfoDao getAssetStcInfoDao() {
        return assetStcInfoDao;
    }

    public void setAssetStcInfoDao(AssetStcInfoDao assetStcInfoDao) {
        this.assetStcInfoDao = assetStcInfoDao;
    }

    @Override
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
    public FlipInfo findAssetInfoStc(FlipInfo fi, Map<String, Object> useMap) {
        // Nothing is queried unless at least one asset type is selected; with none, fi is returned
        // untouched.
        if (useMap.get("assetTypes") != null && Strings.isNotBlank(useMap.get("assetTypes").toString())) {
            String queryType = useMap.get("queryType").toString();
            // Restricts the query to assets in the asset houses the current user administers; see
            // findyAssetInfoIds.
            useMap.put("assetInfoIds", findyAssetInfoIds());
            String assetTypes = useMap.get("assetTypes").toString();
            // Consumes any explicit "entityId" selection from useMap; without one it yields every
            // member or department of the current account.
            List<Long> entityIds = getEntityIds(queryType, useMap);
            // An empty list is not put, so in that case the DAO sees no entityIds key.
            if (Strings.isNotEmpty(entityIds)) {
                useMap.put("entityIds", entityIds);
            }
            List<LinkedHashMap<String, Object>> find = assetStcInfoDao.find(useMap);
            // Writes back the values captured before the query, so getAssetVos reads the
            // assetTypes and queryType the caller supplied.
            useMap.put("assetTypes", assetTypes);
            useMap.put("queryType", queryType);
            List<AssetStcInfoVO> assetVos = getAssetVos(entityIds, find, useMap);
            // Paging happens in memory over the full result, so every entity row is built before
            // the page is cut.
            DBAgent.memoryPaging(assetVos, fi);
        }
        return fi;
    }

    @Override
    public DataRecord expEXLS(Map<String, Object> useMap) {
        DataRecord dr = new DataRecord();
        // Built before the type check; it holds display labels under "keys" and the matching
        // x<type>type column keys under "values", in the same order.
        Map<String, List<String>> assetTypeList = getAssetTypeList(useMap);
        // queryType is read before the type check, so it must be present even when no type is
        // selected.
        String queryType = useMap.get("queryType").toString();
        if (useMap.get("assetTypes") != null && Strings.isNotBlank(useMap.get("assetTypes").toString())) {
            useMap.put("assetInfoIds", findyAssetInfoIds());
            String assetTypes = useMap.get("assetTypes").toString();
            List<Long> entityIds = getEntityIds(queryType, useMap);
            if (entityIds != null && entityIds.size() > 0) {
                useMap.put("entityIds", entityIds);
            }
            List<LinkedHashMap<String, Object>> find = assetStcInfoDao.find(useMap);
            useMap.put("assetTypes", assetTypes);
            useMap.put("queryType", queryType);
            List<AssetStcInfoVO> assetVos = getAssetVos(entityIds, find, useMap);
            dr.setTitle("办公设备统计");
            dr.setSheetName("sheet1");
            List<String> keys = assetTypeList.get("keys");
            List<String> values = assetTypeList.get("values");
            // Member mode writes the workbook straight to the raw HTTP response and returns null,
            // so the caller must not also render the DataRecord.
            if ("member".equals(queryType)) {
                HSSFWorkbook wb = new HSSFWorkbook();
                List<String> items = new ArrayList<String>();
                items.add("使用部门");
                items.add("使用人");
                items.addAll(keys);
                ExpXlsUtils.createXls_headOne(wb, items, "办公设备统计");
                // Groups rows by department id in first-seen order, so the body writer gets one
                // list per department.
                Map<Long, List<AssetStcInfoVO>> map = getMap(assetVos);
                ExpXlsUtils.createXsl_body_style2ByAsset(wb, map,values,4);
                ExpXlsUtils.downExcalFile("办公设备统计.xls",wb,AppContext.getRawResponse());
                return null;
            }else{
                // Department mode puts the department name in column 0 (width 30), then one column
                // per selected type (width 20); with two types both arrays have length 3.
                String[] columnName = new String[keys.size() + 1];
                columnName[0] = "使用部门";
                short[] columnWith = new short[keys.size() + 1];
                columnWith[0] = 30;
                for (int i = 0; i < keys.size(); i++) {
                    columnName[i + 1] = keys.get(i);
                    columnWith[i + 1] = 20;
                }
                dr.setColumnName(columnName);
                dr.setColumnWith(columnWith);
                for (AssetStcInfoVO assetStcInfoVO : assetVos) {
                    DataRow row = new DataRow();
                    row.addDataCell(assetStcInfoVO.getDepartMentName(), 1);
                    // Walks the column keys in the same order as the header labels, so each cell
                    // lines up with its header; a missing map or key yields "0".
                    for (String valus : values) {
                        Map<String, Object> assetCountMap = assetStcInfoVO.getAssetCountMap();
                        if (assetCountMap != null) {
                            Object value = assetCountMap.get(valus);
                            row.addDataCell(value != null ? value.toString() : "0", 1);
                        } else {
                            row.addDataCell("0", 1);
                        }
                    }
                    dr.addDataRow(row);
                }
            }
        }
        // Returns an empty DataRecord when no asset type was selected.
        return dr;
    }

    @Override
    public FlipInfo findByApply(FlipInfo fi, Map<String, Object> useMap) {
        // There is no asset-type check here; only the administered-asset restriction is added
        // before the DAO query.
        useMap.put("assetInfoIds", findyAssetInfoIds());
        List<LinkedHashMap<String, Object>> findByApply = assetStcInfoDao.findByApply(useMap);
        List<AssetStcInfoVO> assetStcByApp = getAssetStcByApp(findByApply);
        DBAgent.memoryPaging(assetStcByApp, fi);
        return fi;
    }

    /**
     * Turns each raw application row into a VO, resolving department and member ids to names.
     */
    private List<AssetStcInfoVO> getAssetStcByApp(List<LinkedHashMap<String, Object>> datas) {
        List<AssetStcInfoVO> assetStcInfoVOs = new ArrayList<AssetStcInfoVO>();
        for (LinkedHashMap<String, Object> value : datas) {
            String departMentName = "";
            String memberName = "";
            String assetNum = AutoStcSqlUtil.getValueByMap(value, "asset_num");
            String assetName = AutoStcSqlUtil.getValueByMap(value, "asset_name");
            String assetBrand = AutoStcSqlUtil.getValueByMap(value, "asset_brand");
            String assetModel = AutoStcSqlUtil.getValueByMap(value, "asset_model");
            String assetDesc = AutoStcSqlUtil.getValueByMap(value, "asset_desc");
            String applyNum = "";

            String amount0 = AutoStcSqlUtil.getValueByMap(value, 0, "amount0","string");
            String amount1 = AutoStcSqlUtil.getValueByMap(value, 0, "amount1","string");
            // The quantity is amount0 minus amount1, e.g. 10 and 4 give "6"; both must parse as
            // integers, or parseInt throws and the whole listing fails.
            applyNum = String.valueOf(Integer.parseInt(amount0) - Integer.parseInt(amount1));
            // apply_date is formatted down to seconds; a missing date gives an empty string.
            String applyDate = value.get("apply_date") != null ? DateUtil.format((Date)value.get("apply_date"),"yyyy-MM-dd HH:mm:ss"):"";
            String deptId = AutoStcSqlUtil.getValueByMap(value, 0, "apply_dept","string");
            String memberId = AutoStcSqlUtil.getValueByMap(value, 0, "apply_user","string");
            if (Strings.isNotBlank(deptId)) {
                departMentName = getDepartMentName(Long.valueOf(deptId));
            }
            if (Strings.isNotBlank(memberId)) {
                V3xOrgMember memberById = null;
                try {
                    // A failed member lookup is logged and leaves the member name empty instead of
                    // dropping the row.
                    memberById = orgManager.getMemberById(Long.valueOf(memberId));
                } catch (Exception e) {
                    log.error("", e);
                }
                memberName = memberById != null ? memberById.getName() : "";
            }

            AssetStcInfoVO assetStcInfoVO = new AssetStcInfoVO();
            assetStcInfoVO.setDepartMentName(departMentName);
            assetStcInfoVO.setMemberName(memberName);
            assetStcInfoVO.setApplyDate(applyDate);
            assetStcInfoVO.setAssetDesc(assetDesc);
            assetStcInfoVO.setAssetPP(assetBrand);
            assetStcInfoVO.setAssetXH(assetModel);
            assetStcInfoVO.setAssetNum(assetNum);
            assetStcInfoVO.setAssetName(assetName);
            assetStcInfoVO.setAssetNum(applyNum);
            assetStcInfoVOs.add(assetStcInfoVO);
        }

        return assetStcInfoVOs;
    }

    /**
     * Merges query rows into one VO per entity: each id in entityIds starts as a placeholder with
     * names only, each row fills in its counts, and entities without any row are appended
     * afterwards with no counts.
     */
    private List<AssetStcInfoVO> getAssetVos(List<Long> entityIds, List<LinkedHashMap<String, Object>> datas, Map<String, Object> useMap) {
        List<AssetStcInfoVO> assetStcInfoVOs = new ArrayList<AssetStcInfoVO>();
        String queryType = useMap.get("queryType").toString();
        Map<Long, AssetStcInfoVO> map = new HashMap<Long, AssetStcInfoVO>();
        // Pre-builds a placeholder for each requested entity, keyed by id, so entities with no
        // data still appear.
        for (Long entityId : entityIds) {
            map.put(entityId, getAssetStcInfoByType(entityId, queryType));
        }

        // With no selected type the placeholders are discarded and an empty list is returned.
        if (useMap.get("assetTypes") != null && Strings.isNotBlank(useMap.get("assetTypes").toString())) {
            String assetTypes = useMap.get("assetTypes").toString();
            for (LinkedHashMap<String, Object> value : datas) {
                Long entityId = 0L;
                Long deptId = 0L;
                String applyEntityStr = "";
                String deptIdStr = "";
                // Member mode keys rows by apply_user and also reads apply_dept for the department
                // column; department mode keys rows by apply_dept.
                if ("member".equals(queryType)) {
                    applyEntityStr = AutoStcSqlUtil.getValueByMap(value, 0, "apply_user","String");
                    deptIdStr = AutoStcSqlUtil.getValueByMap(value, 0, "apply_dept","String");
                } else {
                    applyEntityStr = AutoStcSqlUtil.getValueByMap(value, 0, "apply_dept","String");
                }
                // A blank id leaves entityId at 0, and a VO is then built for id 0.
                if (Strings.isNotBlank(applyEntityStr)) {
                    entityId = Long.valueOf(applyEntityStr);
                }
                if (Strings.isNotBlank(deptIdStr)) {
                    deptId = Long.valueOf(deptIdStr);
                }
                AssetStcInfoVO assetStcInfoVO = map.get(entityId);
                if (assetStcInfoVO == null) {
                    assetStcInfoVO = getAssetStcInfoByType(entityId, queryType);
                }
                // Removing the entity marks it as having data, so only entities without a row
                // remain for the final addAll.
                map.remove(entityId);

                String[] split = assetTypes.split(",");
                List<Map<String, Object>> assetTypeList = new ArrayList<Map<String, Object>>();
                Map<String, Object> typeMap = new HashMap<String, Object>();
                // For assetTypes "1,3" this builds keys x1type and x3type; each count is the
                // column minus its _1 column after truncating to int, e.g. "5.0" and "2.0" give 3.
                for (String type : split) {
                    String keys = "x" + type + "type";
                    int value1 = Double.valueOf(AutoStcSqlUtil.getValueByMap(value, 0, keys,"String")).intValue();
                    int value2 = Double.valueOf(AutoStcSqlUtil.getValueByMap(value, 0, keys + "_1","String")).intValue();
                    typeMap.put(keys, value1 - value2);
                }
                // In member mode the row's apply_dept replaces the department the placeholder took
                // from the member's post.
                if ("member".equals(queryType)) {
                    assetStcInfoVO.setDepartMentId(deptId);
                    assetStcInfoVO.setDepartMentName(getDepartMentName(deptId));
                }
                assetTypeList.add(typeMap);
                assetStcInfoVO.setAssetCountMap(typeMap);
                // The same counts are kept both as a map, which the export reads, and as a
                // one-element JSON array string.
                assetStcInfoVO.setAssetCount(JSONUtil.toJSONString(assetTypeList));
                assetStcInfoVOs.add(assetStcInfoVO);

            }
            // Entities without rows come after all rows, in HashMap order.
            assetStcInfoVOs.addAll(map.values());
        }
        return assetStcInfoVOs;
    }

    /**
     * Builds a name-only VO for a member or department id; any organization exception is ignored
     * and the partly filled VO is returned.
     */
    private AssetStcInfoVO getAssetStcInfoByType(Long entityId, String type) {
        AssetStcInfoVO assetStcInfoVO = new AssetStcInfoVO();
        String entityName = "";
        try {
            if ("member".equals(type)) {
                V3xOrgMember member = orgManager.getMemberById(entityId);
                entityName = member != null ? member.getName() : "";
                assetStcInfoVO.setMemberId(entityId);
                assetStcInfoVO.setMemberName(entityName);
                // The member's department comes from getDeptByMember, which handles members whose
                // account differs from the current one.
                V3xOrgDepartment deptByMember = getDeptByMember(entityId);
                if (deptByMember != null) {
                    assetStcInfoVO.setDepartMentId(deptByMember.getId());
                    assetStcInfoVO.setDepartMentName(deptByMember.getName());
                }
            } else {
                V3xOrgDepartment departMent = orgManager.getDepartmentById(entityId);
                entityName = departMent != null ? departMent.getName() : "";
                assetStcInfoVO.setDepartMentId(entityId);
                assetStcInfoVO.setDepartMentName(entityName);
            }
            assetStcInfoVO.setAssetCount("");
        } catch (Exception e) {
        }

        return assetStcInfoVO;
    }

    /**
     * Resolves the entity ids to report on; an exception stops resolution and the ids collected so
     * far are returned.
     */
    private List<Long> getEntityIds(String type, Map<String, Object> params) {
        List<Long> entityIds = new ArrayList<Long>();
        try {
            if (params.get("entityId") != null) {
                String entityIdStr = params.get("entityId").toString();
                if (Strings.isNotBlank(entityIdStr)) {
                    // A value such as type|12,type|34 yields 12 and 34; entries without a part
                    // after '|' are skipped.
                    String[] split = entityIdStr.split(",");
                    for (String str : split) {
                        // entries have the form "type|id"
                        String[] split2 = str.split("[|]");
                        if (split2.length > 1) {
                            entityIds.add(Long.valueOf(split2[1]));
                        }
                    }
                }
                // The key is removed, so the raw selection no longer sits in the map the caller
                // passes to the DAO; an explicit but blank selection returns an empty list.
                params.remove("entityId");
                return entityIds;
            }
            // Without an explicit selection, every member or every department of the current
            // account is reported.
            if ("member".equals(type)) {
                List<V3xOrgMember> allMembers = orgManager.getAllMembers(AppContext.currentAccountId());
                for (V3xOrgMember member : allMembers) {
                    entityIds.add(member.getId());
                }
            } else {
                List<V3xOrgDepartment> allDepartments = orgManager.getAllDepartments(AppContext.currentAccountId());
                for (V3xOrgDepartment departMent : allDepartments) {
                    entityIds.add(departMent.getId());
                }
            }
        } catch (Exception e) {
        }
        return entityIds;
    }


    /**
     * Finds the department a member belongs to within the current account, or null if none matches
     * or a lookup throws.
     */
    private V3xOrgDepartment getDeptByMember(Long memberId) {
        V3xOrgDepartment departMent = null;
        try {
            Long deptId = null;
            V3xOrgMember member = orgManager.getMemberById(memberId);
            if (member != null) {
                Long accountId = AppContext.currentAccountId();
                if (accountId != null && !member.getOrgAccountId().equals(accountId)) {
                    // member belongs to another account: use the concurrent post's department
                    Map<Long, List<MemberPost>> map = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
                    if (map != null && !map.isEmpty()) {
                        // Only the first department key of the concurrent-post map is tried; a
                        // post counts only if its account, department and member all match, with
                        // null ids compared as 0.
                        Long depId = map.keySet().iterator().next();
                        List<MemberPost> list = map.get(depId);
                        if (list != null && !list.isEmpty()) {
                            Long zero = 0L;
                            for (MemberPost p : list) {
                                Long
                                        orgAccountId =
                                        p.getOrgAccountId() == null ? zero : p.getOrgAccountId(),
                                        orgDepId = p.getDepId() == null ? zero : p.getDepId(),
                                        orgMemberId = p.getMemberId() == null ? zero : p.getMemberId(),
                                        mId = member.getId() == null ? zero : member.getId();
                                if (orgAccountId.equals(accountId) && orgDepId.equals(depId == null ? zero : depId) && orgMemberId.equals(mId)) {
                                    deptId = orgDepId;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Same account, or no current account: the member's main department is used.
                    deptId = member.getOrgDepartmentId();
                }
                if (deptId != null) {
                    departMent = orgManager.getDepartmentById(deptId);
                }
            }
        } catch (Exception e) {
        }
        return departMent;
    }

    /**
     * Returns an empty string for an unknown id or any lookup failure, so callers never get null.
     */
    private String getDepartMentName(Long id) {
        String dName = "";
        try {
            V3xOrgDepartment dept = orgManager.getDepartmentById(id);
            dName = dept != null ? dept.getName() : "";
        } catch (Exception e) {
        }
        return dName;
    }

    /**
     * Collects the ids of all assets stored in asset houses the current user administers.
     */
    private List<Long> findyAssetInfoIds() {
        //判断资产审核权限
        List<Long> findAdminHasAclByUser = assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
        // -1 is added so the house filter list is never empty.
        if (findAdminHasAclByUser.isEmpty()) {
            findAdminHasAclByUser.add(-1L);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("assetHouseId", findAdminHasAclByUser);
        List<AssetInfoPO> findBy = assetInfoDao.findBy(params);
        List<Long> ids = new ArrayList<Long>();
        for (AssetInfoPO assetInfoPO : findBy) {
            ids.add(assetInfoPO.getId());
        }
        // Likewise an empty result becomes [-1], so the assetInfoIds filter handed to the DAO
        // queries is never an empty list.
        if (ids.isEmpty()) {
            ids.add(-1L);
        }
        return ids;
    }
    /**
    * @Description 描述：获得资产类型枚举集合
    * @Param [params]
    * @return java.util.Map<java.lang.String,java.util.List<java.lang.String>>
    */
    private Map<String, List<String>> getAssetTypeList(Map<String, Object> params) {
        List<CtpEnumItem>  enumItems = new ArrayList<CtpEnumItem>();
        Map<String, List<String>>  reurnMap = new HashMap<String, List<String>>();
        try {
            enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
        } catch (BusinessException e) {
            log.error("",e);
        }
        List<String> assetTypeKeys = new ArrayList<String>();
        String assetTypes = params.get("assetTypes") != null ? params.get("assetTypes").toString() : "";//所有选择的ID
        String[] split = assetTypes.split(",");
        List<String> assetTypeValues = new ArrayList<String>();
        // Keeps only enabled items (output switch 1) whose enum value is among the selected ids,
        // in enum order; a selected id without an enabled item is dropped.
        for (CtpEnumItem item : enumItems) {
        	if(item.getOutputSwitch()==1){
        		for (String type : split) {
                    if (type.equals(item.getEnumvalue())) {//选中的
                        assetTypeValues.add(ResourceUtil.getString(item.getShowvalue()));
                        String keys = "x" + type + "type";
                        assetTypeKeys.add(keys);
                    }
                }
        	}
        }
        // Display labels go under "keys" and column keys under "values"; expEXLS reads them under
        // these names.
        reurnMap.put("keys",assetTypeValues);
        reurnMap.put("values",assetTypeKeys);
        return reurnMap;
    }
    /**
    * @Description 描述：转Map
    * @Param [asserStcInfoVOs]
    * @return java.util.Map<java.lang.Long,java.util.List<com.rentedex.apps.office.vo.AssetStcInfoVO>>
    */
    private Map<Long, List<AssetStcInfoVO>> getMap(List<AssetStcInfoVO> asserStcInfoVOs) {
        // Commons LinkedMap keeps insertion order, and putting an existing key again does not move
        // it, so departments stay in the order their first VO appears.
        Map<Long, List<AssetStcInfoVO>> map = new LinkedMap();
        List<AssetStcInfoVO> list = null;
        for (AssetStcInfoVO assetStcInfoVO : asserStcInfoVOs) {
            list = map.get(assetStcInfoVO.getDepartMentId());
            if (list == null) {
                list = new ArrayList<AssetStcInfoVO>();
            }
            list.add(assetStcInfoVO);
            map.put(assetStcInfoVO.getDepartMentId(), list);
        }
        return map;
    }
}
