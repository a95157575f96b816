/*
 * Manages per-member device licences for the current account: how many Android and iPhone devices
 * each member may use, and which devices each member has actually bound. Licence rows come from
 * the auth DAO, bound devices from the client-bind DAO, and listInfo joins the two by counting
 * bindings under a "memberId.clientType" key. getOrgAuthInfo compares the product-wide licence
 * totals with the sum of per-member grants. createAuth uses that summary to refuse grants that
 * would exceed what is left. recovery shrinks grants back to the devices really bound.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.service.impl;

import com.rentedex.apps.m3.authorization.mobileAuth.dao.M3XiaozhiAuthDao;
import com.rentedex.apps.m3.authorization.mobileAuth.dao.M3XiaozhiClientBindDao;
import com.rentedex.apps.m3.authorization.mobileAuth.po.OrgXiaoZhiAuthPo;
import com.rentedex.apps.m3.authorization.mobileAuth.po.XiaoZhiClientInfo;
import com.rentedex.apps.m3.authorization.mobileAuth.service.M3XiaoZhiAuthManager;
import com.rentedex.apps.m3.authorization.mobileAuth.vo.M3XiaoZhiAuthVo;
import com.rentedex.apps.m3.authorization.mobileAuth.vo.M3XiaoZhiClientInfo;
import com.rentedex.apps.m3.authorization.mobileAuth.vo.OrgXiaoZhiAuthInfo;
import com.rentedex.apps.m3.product.manager.M3ProductManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class M3XiaoZhiAuthManagerImpl implements M3XiaoZhiAuthManager {
    
    /**
     * Source of bound-device records, looked up by account, by member or by a list of members, and
     * also used to write new bindings.
     */
    private M3XiaozhiClientBindDao m3XiaozhiClientBindDao;
    
    /**
     * Source and sink of per-member licence rows, whose id is used throughout as the member id.
     */
    private M3XiaozhiAuthDao m3XiaozhiAuthDao;
    
    /**
     * Resolves member ids to members for display names and supplies the account's member list for
     * the name search in listInfo.
     */
    private OrgManager orgManager;
    
    /**
     * Supplies the account-wide licence totals, read as index 0 for Android and index 1 for
     * iPhone.
     */
    private M3ProductManager m3ProductManager;
    @Override
    public Map<String, String> getAllAuthedMembers() throws BusinessException{

        // Builds the picker value used by createAuth: names under "text" and "Member|<id>" entries
        // under "value", both comma-joined in the same order. It takes every licensed member by
        // passing page and size -1 to listInfo with no name filter.
        Map<String, Object> params = new HashMap<String, Object>();
        FlipInfo flip = new FlipInfo();
        flip.setNeedTotal(false);
        flip.setSize(-1);
        flip.setPage(-1);
        this.listInfo(flip, params);
        List<M3XiaoZhiAuthVo> data = flip.getData();
        List<String> names = new ArrayList<String>(data.size());
        List<String> values = new ArrayList<String>(data.size());
        for (M3XiaoZhiAuthVo vo : data) {
            names.add(vo.getMemberName());
            values.add("Member|" + vo.getId());
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("text", Strings.join(names, ","));
        result.put("value", Strings.join(values, ","));
        return result;
    }
    
    @Override
    public OrgXiaoZhiAuthInfo getOrgAuthInfo() throws BusinessException {
        OrgXiaoZhiAuthInfo info = new OrgXiaoZhiAuthInfo();
        // Product totals are read first; grants and bindings are summed over the lists fetched
        // below.
        int[] xiaozhiAuth = m3ProductManager.xiaozhiOrgAuth();
        Map<String,Object> params = new HashMap<String, Object>();
        FlipInfo flip = new FlipInfo();
        flip.setNeedTotal(false);
        flip.setSize(-1);
        flip.setPage(-1);
        this.listInfo(flip, params);
        
        int allAndroidAuthedCount = 0,allAndroidUsedCount = 0, allAndroidReleaseCount = 0,
                allIPhoneAuthedCount = 0,  allIPhoneUsedCount  = 0,  allIPhoneReleaseCount = 0;
        
        // This sum feeds the "used" figures, so residue means licences not yet granted to anyone.
        // For example, a total of 100 Android licences with grants of 20 and 10 gives a residue of
        // 70.
        List<OrgXiaoZhiAuthPo> allAuthInfo = m3XiaozhiAuthDao.listAllAuthInfo();
        
        for (OrgXiaoZhiAuthPo p : allAuthInfo) {
            allAndroidAuthedCount += p.getAndroidCount();
            allIPhoneAuthedCount += p.getIphoneCount();
        }

        // Release is the sum of each member's granted-but-unbound slots from listInfo. A member
        // granted 5 who has bound 2 adds 3.
        List<M3XiaoZhiAuthVo> data = flip.getData();
        for (M3XiaoZhiAuthVo vo : data) {
            allAndroidReleaseCount += vo.getAndroidResidue();
            allIPhoneReleaseCount += vo.getIphoneResidue();
        }
        
        info.setAndroidCount(xiaozhiAuth[0]);
        info.setAndroidUsed(allAndroidAuthedCount); //此项不计算总体的设备使用绑定的数量
        info.setAndroidResidue(info.getAndroidCount() - info.getAndroidUsed());
        info.setAndroidRelease(allAndroidReleaseCount);
        
        info.setIphoneCount(xiaozhiAuth[1]);
        info.setIphoneUsed(allIPhoneAuthedCount);//此项不计算总体的设备使用绑定的数量
        info.setIphoneResidue(info.getIphoneCount() - info.getIphoneUsed());
        info.setIphoneRelease(allIPhoneReleaseCount);
        info.setConpanyName(AppContext.currentAccountName());
        return info;
    }
    
    @Override
    public FlipInfo listInfo(FlipInfo info,Map<String, Object> params) throws BusinessException {
        // The search is always scoped to the current account id, whether or not a name filter is
        // given.
        Map<String, Object> search = new HashMap<String, Object>();
        long accountId = AppContext.currentAccountId();
        search.put("accountId", accountId);
        List<Long> ids = new LinkedList<Long>();
        String name = ParamUtil.getString(params, "memberName");
        List<OrgXiaoZhiAuthPo> data = null;
        // A blank memberName lists every licence row. Otherwise the search narrows to members
        // whose name contains the text.
        if (Strings.isNotBlank(name)) {
            List<V3xOrgMember> memberList = orgManager.getAllMembers(accountId);
            for (V3xOrgMember m : memberList) {
                if (m.getName().contains(name)) {
                    ids.add(m.getId());
                }
                // The check runs after the add, so at most 21 matching ids are collected before
                // the scan stops.
                if (ids.size() > 20) {
                    break;
                }
            }
            if (!ids.isEmpty()) {
                search.put("memberId", ids);
                m3XiaozhiAuthDao.listAuthInfo(info, search);
                data = info.getData();
            } else {
                data = new ArrayList<OrgXiaoZhiAuthPo>(0);
            }
        } else {
            m3XiaozhiAuthDao.listAuthInfo(info, search);
            data = info.getData();
        }
        
        //查询绑定信息
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        // Bindings are counted only when there are licence rows to annotate. Each binding bumps
        // the counter for its "memberId.clientType" key, so two Android bindings for member 7 give
        // "7.android" → 2.
        if (!data.isEmpty()) {
            List<XiaoZhiClientInfo> clientListInfo = m3XiaozhiClientBindDao.listClientByAccountId(accountId);
            for (XiaoZhiClientInfo i : clientListInfo) {
                String key = i.getMemberId() + "." + i.getClientType();
                Integer number = mapper.get(key);
                number = number == null ? 1 : ++number;
                mapper.put(key, number);
            }
        }
        
        List<M3XiaoZhiAuthVo> list = new ArrayList<M3XiaoZhiAuthVo>(data.size());
        for (OrgXiaoZhiAuthPo p : data) {
            // The name lookup may find nothing, in which case memberName stays unset on the row.
            V3xOrgMember member = orgManager.getMemberById(p.getId());
            M3XiaoZhiAuthVo temp = new M3XiaoZhiAuthVo();
            // These keys must match the format built above and the literal client types "android"
            // and "iphone". Any other client type is counted but never read.
            String androidkey = p.getId() + "." + "android";
            String iphoneKey = p.getId() + "." + "iphone";
            Integer androidUsed = mapper.get(androidkey);
            androidUsed = androidUsed == null ? 0: androidUsed;
            Integer iphoneUsed = mapper.get(iphoneKey);
            iphoneUsed = iphoneUsed == null ? 0: iphoneUsed;
            temp.setAndroidCount(p.getAndroidCount());
            temp.setAndroidUsed(androidUsed);
            // Residue is not clamped: 2 granted and 3 bound gives -1.
            temp.setAndroidResidue(temp.getAndroidCount() - temp.getAndroidUsed());
            
            temp.setIphoneCount(p.getIphoneCount());
            temp.setIphoneUsed(iphoneUsed);
            temp.setIphoneResidue(temp.getIphoneCount() - temp.getIphoneUsed());
            
            if (member != null) {
                temp.setMemberName(member.getName());
            }
            temp.setId(p.getId());
            list.add(temp);
        }
        // The DAO's page of licence rows is replaced in place by the view rows, so callers read
        // M3XiaoZhiAuthVo from the same FlipInfo.
        info.setData(list);
        return info;
    }

    @Override
    public M3XiaoZhiAuthVo viewOne(long id) throws BusinessException {
        
        M3XiaoZhiAuthVo vo = new M3XiaoZhiAuthVo();
        // Returns null when the member has no licence row. Otherwise bindings are counted per
        // type, and types other than "android" and "iphone" are ignored.
        OrgXiaoZhiAuthPo po = m3XiaozhiAuthDao.gerInfoByMemberId(id);
        if (po != null) {
            V3xOrgMember member = orgManager.getMemberById(po.getId());
            if (member != null) {
                vo.setMemberName(member.getName());
            }
            List<XiaoZhiClientInfo> clientInfo = m3XiaozhiClientBindDao.listClientByMemberId(po.getId());
            int androidUsed = 0 ,iphoneUsed = 0;
            if (clientInfo != null) {
                for (XiaoZhiClientInfo i : clientInfo) {
                    if ("android".equals(i.getClientType())) {
                        androidUsed++;
                    } else if ("iphone".equals(i.getClientType())) {
                        iphoneUsed++;
                    }
                }
            }
            
            // The id is taken from the argument, not from the looked-up row.
            vo.setId(id);
            vo.setAndroidCount(po.getAndroidCount());
            vo.setAndroidUsed(androidUsed);
            vo.setAndroidResidue(vo.getAndroidCount() - vo.getAndroidUsed());
            
            vo.setIphoneCount(po.getIphoneCount());
            vo.setIphoneUsed(iphoneUsed);
            vo.setIphoneResidue(vo.getIphoneCount() - vo.getIphoneUsed());
            return vo;
        }
        return null;
    }

    @Override
    public Map<String, Object> createBindInfo(long memberId,long accountId, String clientType, String device) throws BusinessException {
        XiaoZhiClientInfo info = new XiaoZhiClientInfo();
        info.setIdIfNew();
        info.setBindDate(new Date());
        info.setAccountId(accountId);
        info.setClientId(device);
        info.setClientType(clientType);
        info.setMemberId(memberId);
        info.setBindDate(new Date());
        
        // The reply holds only the DAO's bind outcome under "status". No licence count is checked
        // here.
        boolean result = m3XiaozhiClientBindDao.bind(info);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("status", result);
        return data;
    }

    @Override
    public Map<String, Object> createAuth(Map<String, Object> params) throws BusinessException {
        // The same Android and iPhone counts are applied to every listed member. Missing counts
        // default to 0.
        int androidCount = ParamUtil.getInt(params, "androidCount",0);
        int iPhoneCount = ParamUtil.getInt(params, "iPhoneCount",0);
        String memberIds = ParamUtil.getString(params, "members");
        if (Strings.isNotBlank(memberIds)) {
            // Each entry is expected in the "Member|<id>" form produced by getAllAuthedMembers.
            // The prefix is stripped, and entries that still do not parse are dropped silently.
            String[] mlist = memberIds.split(",");
            List<Long> memberIdList = new ArrayList<Long>(mlist.length);
            for (String m : mlist) {
                m = m.replaceAll("Member\\|", "").trim();
                try {
                    memberIdList.add(Long.parseLong(m));
                } catch (Exception e) {
                }
            }
            int tempAndroidCount = 0,tempiPhoneCount = 0;
            List<OrgXiaoZhiAuthPo> updateList = new LinkedList<OrgXiaoZhiAuthPo>();
            // The remaining pool is the product total minus all current grants, so a member's
            // existing grant is already counted in it.
            OrgXiaoZhiAuthInfo orgAuth = this.getOrgAuthInfo();
            int residueAndroid = orgAuth.getAndroidResidue(); //查询剩余android设备数量
            int residueIPhone = orgAuth.getIphoneResidue(); //查询剩余IPhone设备数量
            
            List<OrgXiaoZhiAuthPo> authedList = m3XiaozhiAuthDao.listAuthInfoByAccount(AppContext.currentAccountId());
            // For members who already hold a row, only the change counts against the pool. Going
            // from 2 to 5 Android adds 3, and going from 5 to 2 gives back 3.
            for (OrgXiaoZhiAuthPo p : authedList) {
                if (memberIdList.contains(p.getId())) {
                    p.setUpdateDate(new Date());
                    //计算与原授权数量的差异
                    int tempIphone = p.getIphoneCount();
                    int tempAndroid = p.getAndroidCount();
                    updateList.add(p);
                    memberIdList.remove(p.getId());
                    tempAndroidCount += androidCount - tempAndroid;
                    tempiPhoneCount += iPhoneCount - tempIphone;
                }
            }
            List<OrgXiaoZhiAuthPo> createList = new LinkedList<OrgXiaoZhiAuthPo>();
            // Ids still left in the list are treated as new members, who get fresh rows with the
            // full counts.
            for (Long id : memberIdList) {
                OrgXiaoZhiAuthPo p = new OrgXiaoZhiAuthPo();
                p.setId(id);
                p.setCreateDate(new Date());
                p.setAccountId(AppContext.currentAccountId());
                p.setAndroidCount(androidCount);
                p.setIphoneCount(iPhoneCount);
                createList.add(p);
            }
            // Example: a pool of 10 Android, one existing member raised from 2 to 5 (+3) and two
            // new members at 5 each (+10) totals 13, which exceeds 10. The request is refused.
            tempiPhoneCount += (memberIdList.size() * iPhoneCount);
            tempAndroidCount += (memberIdList.size() * androidCount);
            // Both limit checks run before any write, so a refusal leaves every stored row
            // unchanged.
            if (tempAndroidCount > residueAndroid) {
                return getResult(false, ResourceUtil.getString("m3.xiaozhi.handle.auth.error.1","android"));
            }
            
            if (tempiPhoneCount > residueIPhone) {
                return getResult(false, ResourceUtil.getString("m3.xiaozhi.handle.auth.error.1","iPhone"));
            }
            
            // New rows are saved before existing rows are updated. An empty members string skips
            // all of this and still reports success.
            if (createList.size() > 0) {
                m3XiaozhiAuthDao.saveAuthInfo(createList);
            }
            
            if (updateList.size() > 0) {
                for(OrgXiaoZhiAuthPo p : updateList) {
                    p.setAndroidCount(androidCount);
                    p.setIphoneCount(iPhoneCount);
                    p.setUpdateDate(new Date());
                }
                m3XiaozhiAuthDao.updateAuthInfo(updateList);
            }
        }
        return getResult(true, ResourceUtil.getString("ctp.dr.save.success.js"));
    }

    @Override
    public Map<String, Object> checkExists(long memberId) throws BusinessException {
        // Returns a failure result when the member cannot be found and null otherwise, so callers
        // must treat null as "exists".
        V3xOrgMember member = orgManager.getMemberById(memberId);
        if (member == null) {
            return getResult(false, "人员不存在了");
        }
        return null;
    }

    @Override
    public Map<String, Object> recovery(List<String> ids) throws BusinessException {
        if (ids != null && !ids.isEmpty()) {
            // Ids that are not numbers are skipped. The rest select the licence rows to reclaim.
            List<Long> memberIds= new ArrayList<Long>(ids.size());
            for (String id : ids) {
                try {
                    memberIds.add(Long.parseLong(id));
                } catch (NumberFormatException e) {
                }
            }
            FlipInfo info = new FlipInfo();
            Map<String, Object> search = new HashMap<String, Object>();
            info.setNeedTotal(false);
            // The licence query asks for page 1 with a page size of 20.
            info.setPage(1);
            info.setSize(20);
            search.put("memberId", memberIds);
            //先查询出物理绑定的数量
            List<OrgXiaoZhiAuthPo> list = m3XiaozhiAuthDao.listAuthInfo(info, search);
            List<XiaoZhiClientInfo> clientInfo = m3XiaozhiClientBindDao.listClientByMembers(memberIds, AppContext.currentAccountId());
            Map<String, Integer> mapper = new HashMap<String, Integer>();
            for(XiaoZhiClientInfo i : clientInfo) {
                String key = i.getMemberId() + "." + i.getClientType();
                Integer number = mapper.get(key);
                number = number == null ? 1 : ++number;
                mapper.put(key, number);
            }
            List<OrgXiaoZhiAuthPo> updateList = new ArrayList<OrgXiaoZhiAuthPo>();
            List<OrgXiaoZhiAuthPo> deleteList = new ArrayList<OrgXiaoZhiAuthPo>();
            // Each grant is cut down to the devices actually bound. Granted 5 Android with 2 bound
            // becomes 2. A member with no bound device of either type loses the row entirely.
            for (OrgXiaoZhiAuthPo po : list) {
                Integer androidCount = mapper.get(po.getId() + "." + "android");
                androidCount = androidCount == null ? 0 : androidCount; 
                Integer iphoneCount = mapper.get(po.getId() + "." + "iphone");
                iphoneCount = iphoneCount == null ? 0 : iphoneCount; 
                if (iphoneCount == 0 && androidCount == 0) {
                    deleteList.add(po);
                    continue;
                }
                
                po.setAndroidCount(androidCount);
                po.setIphoneCount(iphoneCount);
                po.setUpdateDate(new Date());
                updateList.add(po);
            }
            boolean result = m3XiaozhiAuthDao.updateAuthInfo(updateList);
            // The && short-circuits, so the delete is not attempted when the update reports false,
            // and the result is true only if both succeed.
            result = result && m3XiaozhiAuthDao.deleteAuthInfo(deleteList);
            return getResult(result, ResourceUtil.getString("m3.xiaozhi.handle.success.0"));
        } 
        // A null or empty id list returns a failure without touching storage.
        return getResult(false, "参数为空!");
    }
    
    @Override
    public Map<String, Integer> clientStatistics() throws BusinessException {
        Map<String, Integer> result = new HashMap<String, Integer>();
        // Counts are per client type, taken straight from the bind DAO without scoping to an
        // account here.
        int android = m3XiaozhiClientBindDao.countByClient("android");
        int iphone = m3XiaozhiClientBindDao.countByClient("iphone");
        result.put("iphone", iphone);
        result.put("android", android);
        return result;
    }
    @Override
    public List<XiaoZhiClientInfo> findClientList(long memberId,String clientType) throws BusinessException {
        // Keeps only bindings whose type equals clientType exactly. Bindings with a blank type are
        // never returned.
        List<XiaoZhiClientInfo>  all = m3XiaozhiClientBindDao.listClientByMemberId(memberId);
        List<XiaoZhiClientInfo> result = new ArrayList<XiaoZhiClientInfo>(all.size());
        for (XiaoZhiClientInfo info : all) {
            String ct = info.getClientType();
            if (Strings.isNotBlank(ct) && ct.equals(clientType)) {
                result.add(info);
            }
        }
        return result;
    }
    
    /**
     * Shared reply shape for the action methods: a "success" flag and a display "message".
     */
    private static Map<String, Object> getResult(boolean success,String message) {
        Map<String,Object> result = new HashMap<String, Object>();
        result.put("success", success);
        result.put("message", message);
        return result;
    }
    
    public M3XiaozhiClientBindDao getM3XiaozhiClientBindDao() {
        return m3XiaozhiClientBindDao;
    }
    public void setM3XiaozhiClientBindDao(M3XiaozhiClientBindDao m3XiaozhiClientBindDao) {
        this.m3XiaozhiClientBindDao = m3XiaozhiClientBindDao;
    }
    public M3XiaozhiAuthDao getM3XiaozhiAuthDao() {
        return m3XiaozhiAuthDao;
    }
    public void setM3XiaozhiAuthDao(M3XiaozhiAuthDao m3XiaozhiAuthDao) {
        this.m3XiaozhiAuthDao = m3XiaozhiAuthDao;
    }
    public OrgManager getOrgManager() {
        return orgManager;
    }
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public M3ProductManager getM3ProductManager() {
        return m3ProductManager;
    }

    public void setM3ProductManager(M3ProductManager m3ProductManager) {
        this.m3ProductManager = m3ProductManager;
    }

    @Override
    public List<M3XiaoZhiClientInfo> showMemberClients(String memberId) throws BusinessException {
        // Throws NumberFormatException for a non-numeric id. A member without a licence row gets
        // an empty list.
        long member = Long.parseLong(memberId);
        OrgXiaoZhiAuthPo po = m3XiaozhiAuthDao.gerInfoByMemberId(member);
        if (po == null) {
            return new ArrayList<M3XiaoZhiClientInfo>();
        }
        // The licence row's creation date is shown as the authorisation date on every entry, or an
        // empty string when it is absent.
        Date authDate = po.getCreateDate();
        String authDateS = "";
        if (authDate != null) {
            authDateS = DateUtil.format(authDate, "yyyy-MM-dd HH:mm");
        }
        V3xOrgMember m = this.orgManager.getMemberById(member);
        List<XiaoZhiClientInfo> list = m3XiaozhiClientBindDao.listClientByMemberId(member);
        List<M3XiaoZhiClientInfo> result = new ArrayList<M3XiaoZhiClientInfo>();
        int androidBound =0,iphoneBound=0;
        // One entry is made per real binding, while the bound devices of each type are counted for
        // the padding below.
        for (XiaoZhiClientInfo p : list){
            M3XiaoZhiClientInfo is = new M3XiaoZhiClientInfo();
            is.setBindDate(DateUtil.format(p.getBindDate(), "yyyy-MM-dd HH:mm"));
            is.setClientId(p.getClientId());
            if ("android".equals(p.getClientType())) {
                androidBound++;
            }
            if ("iphone".equals(p.getClientType())) {
                iphoneBound++;
            }
            is.setClientType(p.getClientType());
            is.setMemberName(m != null ? m.getName() : null);
            is.setAuthDate(authDateS);
            result.add(is);
        }
        // Unused licence slots are shown as placeholder entries with empty device id and bind
        // date. Granted 3 Android with 1 bound adds 2 placeholders.
        if (po.getAndroidCount() > androidBound) {
            for (int x = androidBound ; x < po.getAndroidCount() ; x++) {
                M3XiaoZhiClientInfo is = new M3XiaoZhiClientInfo();
                is.setAuthDate(authDateS);
                is.setBindDate("");
                is.setClientId("");
                is.setClientType("android");
                is.setMemberName(m != null ? m.getName() : null);
                result.add(is);
            }
        }
        // When bindings of a type equal or exceed its grant, no placeholders of that type are
        // added.
        if (po.getIphoneCount() > iphoneBound) {
            for (int y = iphoneBound ; y < po.getIphoneCount() ; y++) {
                M3XiaoZhiClientInfo is = new M3XiaoZhiClientInfo();
                is.setAuthDate(authDateS);
                is.setBindDate("");
                is.setClientId("");
                is.setClientType("iphone");
                is.setMemberName(m != null ? m.getName() : null);
                result.add(is);
            }
        }
        return result;
    }

}
