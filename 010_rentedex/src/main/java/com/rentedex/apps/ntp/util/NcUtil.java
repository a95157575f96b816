/*
 * Static helpers for synchronising NC corporate structure into local org entities. They filter and
 * sort incoming corp records, and build per-type sync parameters whose start times come from
 * mapping and record tables. They also pick a matching local level, department, member or post
 * from candidate IDs, usually by requiring a non-deleted entity in the expected account. Most
 * lookups go through GuidMapper under type strings held here, so callers must use the same type
 * constants that were used when the mappings were written. One static NCUserPolice instance and
 * one static role map are shared by every caller.
 */
package com.rentedex.apps.ntp.util;

import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.OrgSynParameter;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.UUIDLong;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 
 * 同步用到的Util工具类
 * 
 */

public final class NcUtil {
    
    /**
     * Every member is static, so the class is never instantiated.
     */
    private NcUtil() {
    }
    
    private static final Log log = LogFactory.getLog(NcUtil.class);

    /**
     * Base time that getLastSyncDate falls back to when a sync type has no stored timestamp. It is
     * written in the same pattern that getLastSyncDate formats its result with.
     */
    public static final String DEFAULTTime = "2000-01-01 00:00:00";
    
    //外面获取的是公司账号表里的表名
    static final String NCCorpMapA8AccountType="com.rentedex.v3x.organization.domain.V3xOrgAccount";
    
    /**
     * Type key under which account mappings are stored in GuidMapper. createOrgSynParameters
     * compares the caller's mapType with it to choose the account branch, and getAccountId looks
     * pkCorp up under it first.
     */
    public static String getNCCorpMapA8AccountType() {
        return NCCorpMapA8AccountType;
    }

    /*
     * 单位和默认角色关联,这样单位里面的人员自然就加上了默认角色
     */
    private static Map<Long, V3xOrgRole> defultRoleByAccount = new HashMap<Long, V3xOrgRole>();

    /**
     * Returns the static map itself, so an entry one caller adds is seen by every other caller;
     * nothing in this class puts entries into it.
     */
    public static Map<Long, V3xOrgRole> getDefultRoleByAccount() {
        return defultRoleByAccount;
    }

    /**
     * 
     * 转换为Map
     * @param list
     * @param needSeal  false 不同步已封存 true 同步已封存
     */
    public static Map<String, ERPOrgCorp> toCorpMap(List<ERPOrgCorp> list,
            boolean needSeal,
            Object ...isDisplay) {
        // Keys the result by pkCorp. Null entries and blank pkCorp values are dropped, and a later
        // corp with a duplicate pkCorp replaces the earlier one. A null list gives an empty map.
        Map<String, ERPOrgCorp> rm = new HashMap<String, ERPOrgCorp>(2);
        if (list == null) {
            return rm;
        }
        synchronized (rm) {
            for (int i = 0; i < list.size(); i++) {
                ERPOrgCorp c = list.get(i);
                if ((c != null) && (!StringUtils.isBlank(c.getPkCorp()))) {
                    // A sealed (not enabled) corp is always logged. With needSeal false it is
                    // skipped; otherwise it is kept.
                    if (!c.isEnable()) {
                        log.warn(c.getUnitname() + "(" + c.getPkCorp() + ")" + "单位已经被封存");
                        if (!needSeal) {
                            continue;
                        }
                        // Passing any isDisplay argument suppresses the marker. The name is
                        // changed on the caller's own ERPOrgCorp, so converting the same list
                        // twice appends the marker twice.
                        if(isDisplay.length==0) {
                            c.setUnitname(c.getUnitname() + "(已经被封存)"); //封存的单位 在多级单位同步的时候界面显示标识
                        }                    
                    }
                    
                    rm.put(c.getPkCorp(), c);
                }
            }
        }
        return rm;
    }
    
    //更改NC库中部门同步成A8部门的关系隔离表名
    static final String NCCorpMapA8DepartmentType="com.rentedex.v3x.organization.domain.V3xOrgDepartment.nc.corp";
    public static String getNCCorpMapA8DepartmentType() {
        return NCCorpMapA8DepartmentType;
    }
    /**
     * Uses a new SimpleDateFormat on each call. Any failure, including a null string or an invalid
     * pattern, is swallowed and gives null. DateFormat.parse only needs a matching prefix, so
     * trailing text is ignored.
     */
    public static Date parseDateString(String dateString, String partten) {
        Date d = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(partten);
            d = format.parse(dateString);
        } catch (Exception e) {
        }
        return d;
    }
    /**
     * Patterns run from most to least precise, and the order matters because parse accepts a
     * prefix: trying "yyyy-MM-dd" first would accept a full timestamp and drop its time. A value
     * ending in "08:30" fails the seconds pattern and is read by the minutes pattern. Returns null
     * when no pattern matches.
     */
    public static Date catchRightDate(String dateString) {
        Date d = null;

        d = parseDateString(dateString, "yyyy-MM-dd HH:mm:ss");
        if (d == null) {
            d = parseDateString(dateString, "yyyy-MM-dd HH:mm");
        }
        if (d == null) {
            d = parseDateString(dateString, "yyyy-MM-dd HH");
        }
        if (d == null) {
            d = parseDateString(dateString, "yyyy-MM-dd");
        }
        return d;
    }

    /**按单位编码对corps排序
     * @param corps 要排序的集合
     * @return  排序后的corps
     */
    public static List<ERPOrgCorp> sort(List<ERPOrgCorp> corps) {
        // Sorts the caller's list in place and returns that same list. Every element and its
        // unitcode must be non-null, or compare throws NullPointerException.
        Collections.sort(corps, NCCorpComparator.getInstance());
        return corps;
    }
    /**
     * 自定义SortEntity排序方法：按照ERPOrgCorp的UNITCODE排序
     **/
    static class NCCorpComparator implements Comparator<ERPOrgCorp>{

        /**
         * Created lazily on first getInstance and reused afterwards; compare keeps no state
         * between calls.
         */
        private static NCCorpComparator compareSortEntity;

        public static NCCorpComparator getInstance() {
            if (compareSortEntity == null) {
                compareSortEntity = new NCCorpComparator();
            }
            return compareSortEntity;
        }

        /**
         * Plain String ordering, not numeric: "10" sorts before "9".
         */
        public int compare(ERPOrgCorp ent1, ERPOrgCorp ent2) {
            int result = 0;
            String id1 = ent1.getUnitcode();
            String id2 = ent2.getUnitcode();
            result = id1.compareTo(id2);
            return result;
        }

    }

    /**
     * 得到同步用到的参数
     * @param ncOrgManager
     * @param lids 要同步的键值 例如单位同步的单位ID，人员同步的人员ID，纯同步组织模型的A8部门ID(多级)，
     * @param mapType 类型 隔离表区分同步的类型不同传入的不同类型 判断依据 单位的类型就是 com.rentedex.v3x.organization.domain.V3xOrgAccount 部门的类型 com.rentedex.v3x.organization.domain.V3xOrgDepartment.nc.corp
     * @param dataStr 时间
     * @return
     * @throws BusinessException
     */
    public static List<OrgSynParameter> createOrgSynParameters(NCOrgManager ncOrgManager,
            List<Long> lids,
            String mapType, String dataStr,boolean isAuto) throws BusinessException {
        // A null or empty lids list gives an empty result without touching the manager.
        List<OrgSynParameter> rl = new ArrayList<OrgSynParameter>();
        if(CollectionUtils.isEmpty(lids)) {
            return rl;
        }
        //如果取单位，则可以取单位ID和公司编码(NC库当中的)，如果取部门情况更加复杂，需要遍历
        if (mapType.equals(NcUtil.getNCCorpMapA8AccountType())) {
            for (Long id : lids) {
                if (id == null) {
                    continue;
                }
                rl.addAll(createOrgSynParameters(ncOrgManager, id, mapType, dataStr));
            }
        } else {
            // Any other type is treated as departments. With isAuto, each department ID's guid is
            // looked up under the department-corp type. Otherwise getAllA8Dept returns mapping
            // rows that already carry both the local ID and the guid, and null rows are skipped.
            if(isAuto) {
                for (Long deptId : lids) {
                    String id = ncOrgManager.getGuidMapper().getGuid(deptId, NcUtil.getNCCorpMapA8DepartmentType());              
                    rl.addAll(createSynParam(ncOrgManager, deptId, dataStr, id));
                }
            }else{
                List<CTPGuidMapper> aIds = ncOrgManager.getNcOrgRecordManager().getNCOrgSynRecordDao().getAllA8Dept( lids);
                for (CTPGuidMapper guidMapperPojo : aIds) {
                    if (guidMapperPojo == null) {
                        continue;
                    }
                    rl.addAll(createSynParam(ncOrgManager, guidMapperPojo.getLocalId(), dataStr, guidMapperPojo.getGuid()));
                }
            }
            
            
        }
        return rl;
    }

    /**
     * 得到同步用到的参数
     * @param ncOrgManager
     * @param localId
     * @param mapType
     * @param dataStr
     * @return
     */
    private static List<OrgSynParameter> createOrgSynParameters(NCOrgManager ncOrgManager,
            long localId, String mapType, String dataStr) {
        // Any exception from the guid lookup or from building parameters is logged and gives an
        // empty list rather than propagating.
        try {
            String guid = ncOrgManager.getGuidMapper().getGuid(localId, mapType);
            return createSynParam(ncOrgManager, localId, dataStr, guid);
        } catch (Exception e) {
            log.error("", e);
            return new ArrayList<OrgSynParameter>();
        }
    }

    private static List<OrgSynParameter> createSynParam(NCOrgManager ncOrgManager, long localId,
            String dataStr, String guid) throws BusinessException {
        // Produces one OrgSynParameter per sync type named in the stored record's memo. A blank
        // guid or a missing record gives an empty list.
        List<OrgSynParameter> rl = new ArrayList<OrgSynParameter>();
        //dataStr--上次同步的时间，来自隔离表最新时间,假如单位没有同步过，就以null来区分时间,隔离表、guid、localid来区分同步组织模型的哪步
        if (StringUtils.isNotBlank(guid)) {
                NCOrgSynRecord synRecord = ncOrgManager.getNcOrgRecordManager().getAccountMapperInfo(localId, guid);
                if(synRecord!=null){
                    String[] synType =splitSynTypePara(synRecord);//导入的配置记录中就包含了 要同步的类型
                    for (NCOrgEntityEnum synTypeEnum : getNCEntityEnumSort(synType)) {
                        // A non-null dataStr is used as is for every type. Only when it is null
                        // does each type get its own start time: its stored timestamp, or
                        // DEFAULTTime when it has none, both moved back through getLastSyncDate.
                        String tempDataStr = dataStr;
                        if (tempDataStr == null) {
                            NCOrgSynRecord	orgSynRecord = ncOrgManager.getNcOrgRecordManager().getTimeStampInfo(localId,guid, synTypeEnum.getKey()); //这里根据guid和键值取出隔离表的同步时间戳
                            if (orgSynRecord == null) { //初始化时间
                                tempDataStr = getLastSyncDate(null);
                            } else {
                                tempDataStr = getLastSyncDate(orgSynRecord.getDt());
                            }
                        }
                        OrgSynParameter osp = new OrgSynParameter();
                        osp.setLocalId(localId);
                        osp.setGuid(guid);
                        osp.setDate(tempDataStr);
                        osp.setEntityEnum(synTypeEnum);
                        rl.add(osp);
                    }
                }
        }
        return rl;
    }

    /**
     * NC里面的对象排序
     * @param synType
     * @return
     */
    private static List<NCOrgEntityEnum> getNCEntityEnumSort(String[] synType) {
        // Each memo segment must be the exact name of an NCOrgEntityEnum constant, or valueOf
        // throws IllegalArgumentException. The result follows NCOrgEntityEnumSort rather than memo
        // order, and duplicate segments are kept.
        List<NCOrgEntityEnum> sort = new ArrayList<NCOrgEntityEnum>();
        for (int i = 0; i < synType.length; i++) {
            sort.add(NCOrgEntityEnum.valueOf(synType[i]));
        }
        Collections.sort(sort, NCOrgEntityEnumSort.getInstance());
        return sort;
    }

    /**
     * 职务级别同步，只分级别的ID，没有分不同的单位，所以将同一账套同一级别怪异的查询出来 现在行为取不来同一级别，所以不采用该方法
     * 功能比较弱
     * @param om
     * @param levels OA真正的级别ID
     * @param voaid
     * @return
     */
    public static V3xOrgLevel getLevelFromIdList(OrgManager om, List<Long> levels, long voaid) {
        // Scans from the end of the list, so the last acceptable ID wins. A failed lookup is
        // logged and skipped. A voaid of -1 accepts a level from any account, and null is returned
        // when none qualifies.
        if (levels == null) {
            return null;
        }
        for (int i = levels.size() - 1; i > -1; i--) {
            Long lid = levels.get(i);
            if (lid != null) {
                V3xOrgLevel level = null;
                try {
                    level = om.getLevelById(lid);
                } catch (Exception e) {
                    log.error("", e);
                }
                if ((level == null) || (level.getIsDeleted())) {
                    continue;
                }
                long aid = level.getOrgAccountId();
                if ((voaid == aid) || (voaid == -1)) {
                    return level;
                }
            }
        }
        return null;
    }
    /**
     * 按编码取级别，级别可以返回到单位下
     * @param mapper
     * @param om
     * @param levels OA真正的级别ID
     * @param type 查询的方式
     * @param value 对应方式的值
     * @return
     */
    public static V3xOrgLevel getLevelByCode(GuidMapper mapper, OrgManager om, List<V3xOrgEntity> levels, String type, String value) {
        // Scans from the end of the list. An entry that is not a V3xOrgLevel fails the cast, is
        // logged and is skipped.
        if (levels == null) {
            return null;
        }
        for (int i = levels.size() - 1; i > -1; i--) {
            V3xOrgEntity entity = levels.get(i);
            if (entity != null) {
                V3xOrgLevel level = null;
                try {
                    level = (V3xOrgLevel)entity;
                } catch (Exception e) {
                    log.error("", e);
                }
                if ((level == null) || (level.getIsDeleted())) {
                    continue;
                }
                // For type "code", the code must equal value and the level must have no guid
                // mapped under the level type, so only an unmapped level is returned. For type
                // "name", only an already mapped level with that name is returned. Any other type
                // never matches and gives null.
                if("code".equals(type)){
                    if(!level.getCode().equals(value)){
                        continue;
                    }
                    List<String> guids = mapper.getGuids(level.getId(), "com.rentedex.v3x.organization.domain.V3xOrgLevel");
                                
                    if(CollectionUtils.isEmpty(guids)){
                        return level;
                    }
                }
                if("name".equals(type) && level.getName().equals(value)) {
                    List<String> guids = mapper.getGuids(level.getId(), "com.rentedex.v3x.organization.domain.V3xOrgLevel");
                    if(CollectionUtils.isNotEmpty(guids)){
                        return level;
                    }
                }               
                            
            }
        }
        return null;
    }
    /**
     * 职务级别同步，只分级别的ID，没有分不同的单位，所以将同一账套同一级别怪异的查询出来 
     * 功能比较弱
     * @param mapper
     * @param om
     * @param deps IP真正的部门ID(mapper的返回)
     * @param voaid
     * @param topDep  IOrgDepartment(与我匹配的 顶层部门)
     * @param corpDeptList(我的命中率较高的顶层部门 在利用扁平化处理之后 在此方法里面利用)
     * @return
     */
    public static long getDepIdFromIdList(GuidMapper mapper, OrgManager om, List<Long> deps, long voaid,V3xOrgDepartment topDep,List<V3xOrgDepartment> corpDeptList,long defaultId) throws BusinessException {
        // Returns defaultId unless deps is non-null and the effective account equals voaid. In
        // that case it returns the first department, in list order, that exists, has a path, is
        // not deleted and belongs to that account. Lookup failures propagate as BusinessException.
        long retId = defaultId;
        long taid = voaid;
        String fPath="";
        V3xOrgAccount account = om.getAccountById(voaid);
        if(account!=null){
             fPath=account.getPath();
        }
      // A given topDep replaces voaid as the account to match. If topDep belongs to another
      // account, the scan below is skipped and defaultId is returned.
      if(topDep!=null){
            taid=topDep.getOrgAccountId();
        }
        if  (deps != null) {
            if (taid == voaid) {
                if(topDep!=null && StringUtils.isNotBlank(topDep.getPath())){
                    fPath=topDep.getPath();
                }
                
            for (int i = 0; i < deps.size(); i++) {
                Long did = deps.get(i);
                if (did != null) {
                    V3xOrgDepartment dep = null;
                        dep = om.getDepartmentById(did);
                    
                    if ((dep == null) || (StringUtils.isBlank(dep.getPath())) || (dep.getIsDeleted())) {
                        continue;
                    }
                    long aid = dep.getOrgAccountId();
                    if ((taid == aid)) {
                        return did;
                    }
                }
            }
            }
        } else {
            return retId;
        }
        return retId;
    }

    /**
     * 职务级别同步，只分级别的ID，没有分不同的单位 功能比较弱 现在行为取不来同一级别，所以不采用该方法
     * @param mapper
     * @param om
     * @param deps IOrgDepartment
     * @param voaid
     * @param topDep
     * @param corpDeptList
     * @return
     */
    public static V3xOrgDepartment getDepFromList(GuidMapper mapper, OrgManager om, List deps, long voaid,V3xOrgDepartment topDep,boolean returnTop,List<V3xOrgDepartment> corpDeptList) throws BusinessException {
        // The fallback is topDep only when returnTop is true, otherwise null. It is returned for a
        // null or empty list and when no entry qualifies.
        V3xOrgDepartment rdep = null;
        if(true==returnTop){/** 返回顶层*/
            rdep = topDep;
        }
        if (deps == null) {
            return rdep;
        }
        
        if(deps.isEmpty()){
            return rdep;//如果IOrgDepartment没有数据，如果没有返回就为null
        }
        
      String fPath="0";
        if(topDep!=null && StringUtils.isNotBlank(topDep.getPath())){
            fPath=topDep.getPath();
        }
        for (int i = 0; i < deps.size(); i++) {
            // The list is raw: each non-null element must be a V3xOrgDepartment, or the cast
            // throws ClassCastException.
            V3xOrgDepartment dep = (V3xOrgDepartment)deps.get(i);
            if ((dep == null) || (StringUtils.isBlank(dep.getPath())) || (dep.getIsDeleted())) {
                continue;
            }
            List<String> guids = mapper.getGuids(dep.getId(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
            // The first valid department with no guid mapped under the department type is returned
            // as free to use.
            if(CollectionUtils.isEmpty(guids)) {
               return dep;
           }else{
               
               /** 非顶层 的补充性修复  **/
               if(!dep.getIsDeleted() && dep.getEnabled()==false){/**   将封存 部门  修复为删除 */
                   for(String guid:guids){
                       mapper.removeByLocalIdAndGuid(dep.getId(), guid);
                   }
                   return dep;
               }
           }
        }
        return rdep;
    }
    
    
    /**
     * 补充命中率
     * 
     * @param mapper
     * @param om
     * @param voaid
     * @param path
     */
    @SuppressWarnings("unchecked")
    public static List<V3xOrgDepartment> getCorpDeptList(GuidMapper mapper, OrgManager om,
    		long voaid, String path) {
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();
        // Checks every local ID mapped under the department-corp type. It keeps non-deleted
        // departments of voaid whose path starts with path. Per-ID failures, such as a missing
        // department or a null path, are logged and skipped, so a null path gives an empty list.
        Map<Long, String> ml = mapper.getAll(getNCCorpMapA8DepartmentType());
        if (ml != null) {
            for (Long pid : ml.keySet()) {
                if (pid == null) {
                    continue;
                }
                try {
                	V3xOrgDepartment fdep = om.getDepartmentById(pid);
                    if(fdep.getIsDeleted()){
                        continue;
                    }
                    long a4fid=fdep.getOrgAccountId();
                    if((voaid == a4fid) && fdep.getPath().startsWith(path) ){/** 判定为本单位*/
                        log.info(fdep.getName());
                        deps.add(fdep);
                    }
                } catch (Exception e) {
                    log.error("", e);
                }
            }
        }
        log.debug("ok deps");
        return deps;
	}
	
	
	public static V3xOrgDepartment catchRightDep(List<V3xOrgDepartment> dl,V3xOrgDepartment d,String path){
		// Returns d unless dl holds a department in the same account, under path, that is a strict
		// ancestor of d. A null d or dl gives null.
		if(d!=null && dl!=null){		    
			String fPath = "0";
			if (StringUtils.isNotBlank(path)) {
				fPath = path;
			}
			if (!fPath.endsWith(".")) {
				fPath = fPath + ".";
			}
			V3xOrgDepartment error=null;
            for (V3xOrgDepartment ref : dl) {
                long rid=ref.getOrgAccountId();
                long did=d.getOrgAccountId();
                if ((did==rid) && ref.getPath().startsWith(fPath)) {
                    if( d.getPath().startsWith(ref.getPath() + ".") && !d.getPath().equals(ref.getPath())){
                        error=ref;/** 一定不能等与自己 */
                        break;
                    }
                }
            }
            if(error==null){
                return d;
            }else{
                return null;
            }
		}else{
			return null;
		}
	}
    /**
     * 将查到的用户取出满足条件的第一个用户
     * @param om
     * @param members
     * @param voaid
     * @param isNeedAccount
     * @return
     */
    public static long getMemberIdFromIdList(OrgManager om, List<Long> members, long voaid, boolean isNeedAccount) {
        // Scans forward, so the first non-deleted member that qualifies wins. With isNeedAccount
        // false the account is ignored. A failed lookup is logged and skipped, and the result is
        // -1 when nothing qualifies.
        long retId = -1;
        if (members == null) {
            return retId;
        } 
        
        for(int i=0;i<members.size();i++){
            Long mid=members.get(i);
            if(mid !=null){
                V3xOrgMember m = null;
                try {
                    m = om.getMemberById(mid);
                } catch (Exception e) {
                    log.error("", e);
                }
                if ((m == null) || (m.getIsDeleted()) ) {
                    continue;
                }
                if(!isNeedAccount || (m.getOrgAccountId() == voaid)){
                    log.debug("本单位可用"+m.getOrgAccountId());
                    return m.getId();
                }
            }
        }
        return retId;
    }

    /**
     * 根据单位获取职务实体 职务不能复用，所以只能传入单位信息，用单位信息来搜索
     * @param om
     * @param posts
     * @param voaid
     * @return
     */
    public static long getPostIdFromIdList(OrgManager om, List<Long> posts, long voaid) {
        // Scans from the end of the list, so the last non-deleted post in account voaid wins.
        // Failed lookups are logged and skipped, and the result is -1 when none matches.
        long retId = -1;
        if (posts == null) {
            return retId;
        }

        for (int i = posts.size() - 1; i > -1; i--) {
            Long pid = posts.get(i);
            if (pid != null) {
                V3xOrgPost post = null;
                try {
                    post = om.getPostById(pid);
                } catch (Exception e) {
                    log.error("", e);
                }
                if ((post == null) || (post.getIsDeleted())) {
                    continue;
                }
                long aid = post.getOrgAccountId();
                if (voaid == aid) {
                    return pid;
                }
            }
        }
        return retId;
    }

    public static long getDepIdFromIdLists(GuidMapper mapper, OrgManager om, List<Long> deps, long accountId) {
        // Scans forward and returns the first department that exists, has a non-blank path, is not
        // deleted and belongs to accountId. Failed lookups are logged and skipped. The result is
        // -1 for a null or empty list or when nothing matches.
        long result = -1;
        if(CollectionUtils.isEmpty(deps)) {
            return result;
        }
        for (int i = 0; i < deps.size(); i++) {
            Long did = deps.get(i);
            if (did != null) {
                V3xOrgDepartment dep = null;
                try {
                    dep = om.getDepartmentById(did);
                } catch (Exception e) {
                    log.error("", e);
                }
                if ((dep != null) && (!StringUtils.isBlank(dep.getPath()))&&!dep.getIsDeleted()) {
                    
                    if((accountId == dep.getOrgAccountId())){
                          return did;  
                    }
                    
                }
            }
        }
        return result;
    }

    /**
     * One static instance shared by all code that uses NcUtil. The methods below only delegate to
     * it, so a flag set through one caller is read by every other caller.
     */
    private static NCUserPolice ncUserPolice = new NCUserPolice();

    public static boolean isSynNcUer() {
        return ncUserPolice.isSynNCUser();
    }
    
    public static boolean isSynNcUerEnabled() {
    	return ncUserPolice.isEnabled();
    }

    public static void setSynPost(String ncAccount) {
        ncUserPolice.setSynPost(ncAccount);
    }
    
    public static void setSynPost2Person(String ncAccount) {
        ncUserPolice.setSynPost2Person(ncAccount);
    }
    public static boolean isSynPost() {
        return ncUserPolice.isSynPost();
    }

    public static void clearSynPost(String ncAccount) {
        ncUserPolice.clearSynPost(ncAccount);
    }

    public static void setSynLevel(String ncAccount) {
        ncUserPolice.setSynLevel(ncAccount);
    }
    public static void setSynLevel2Person(String ncAccount) {
        ncUserPolice.setSynLevel2Person(ncAccount);
    }
    public static boolean isSynLevel() {
        return ncUserPolice.isSynLevel();
    }

    public static void clearSynLevel(String ncAccount) {
        ncUserPolice.clearSynLevel(ncAccount);
    }
    
    /**
     * Delegates to intUserConfig on the shared instance.
     */
    public static void initPoliceUserConfig() {
        ncUserPolice.intUserConfig();
    }

    public static long getAccountId(GuidMapper mapper, OrgManager om, String pkCorp)
            throws BusinessException {
        // The literal pkCorp "0001" resolves to the root account's ID when a root account exists;
        // otherwise it falls through to the normal lookup.
        if ("0001".equals(pkCorp)) {
            V3xOrgAccount account = om.getRootAccount();
            if (account != null) {
                return account.getId();
            }
        }
        long aid = mapper.getLocalId(pkCorp, NcUtil.getNCCorpMapA8AccountType());
        // -1 is treated here as "no mapping". As a fallback, a pkCorp mapped under the
        // department-corp type resolves to the owning account of that department: a department in
        // account 42 gives 42. A missing department or a BusinessException gives -1.
        if (aid == -1) { /** 通过深层次的方法索引出 来*/
            aid = mapper.getLocalId(pkCorp, NcUtil.getNCCorpMapA8DepartmentType());
            if (aid != -1) {
                try {
                    V3xOrgDepartment dep = om.getDepartmentById(aid);
                    if (dep != null) {
                        aid = dep.getOrgAccountId();
                    } else {
                        aid = -1;
                    }
                } catch (BusinessException e) {
                    log.error("", e);
                    aid = -1;
                }
            }
        }
        return aid;
    }    
    /**
     * 根据指定规则，从隔离参数表中解析出同步类型
     * @param synRecord 包含待解析的同步类型信息
     */
    private static String[] splitSynTypePara(NCOrgSynRecord synRecord) {
        // The regex "[.]" matches a literal dot. A plain "." would treat every character as a
        // separator and return an empty array. A memo of "X.Y" gives two types, and the memo must
        // be non-null.
        String[] synTypeParas = synRecord.getMemo().split("[.]");
        return synTypeParas;
    }
    /**
     * 自定义同步时间规则，取上次同步时间的前30分钟<br>
     * @param srd 隔离表的时间戳
     */
    private static String getLastSyncDate(Date srd) {
        // For example, a stored 10:45:00 gives 10:15:00, and 00:10:00 rolls back to 23:40:00 of
        // the previous day. The result is formatted as "yyyy-MM-dd HH:mm:ss".
        Calendar calendar = Calendar.getInstance();
        if (srd == null) {/** 不同的单位时间戳可能不一样，所以这里不能返回具体的同一时间戳 */
            calendar.setTime(Datetimes.parseDatetime(NcUtil.DEFAULTTime));
        } else {
            calendar.setTime(srd);
        }
        calendar.add(Calendar.MINUTE, -30);
        return Datetimes.format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 防止人员，部门重名，一般来自于兼容原人员单位
     * @param guidMapper
     * @param pkCorp
     * @return
     * @throws MapperException
     */
    public static String getCompatibleCorp(GuidMapper guidMapper, String pkCorp) throws MapperException {
        // A pkCorp that NumberUtils.isNumber accepts is returned unchanged. Any other pkCorp is
        // mapped, with the ":NC63" suffix, to a generated long. The first call creates that
        // mapping through UUIDLong, and later calls with the same pkCorp reuse it. The ID is
        // returned as a decimal string.
        if(!NumberUtils.isNumber(pkCorp)){
            long corpId = guidMapper.getLocalId(pkCorp + ":NC63", "filder_compatible_corp");
            if (corpId == -1) {
                corpId = UUIDLong.longUUID();
                guidMapper.map(corpId, pkCorp + ":NC63", "filder_compatible_corp");
            }  
            return String.valueOf(corpId);
        }else{
            return pkCorp;
        }   
        
    }


}
