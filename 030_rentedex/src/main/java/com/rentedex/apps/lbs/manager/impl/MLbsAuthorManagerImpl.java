/*
 * Manages per-member location authorization scopes inside the current account. Each stored scope
 * record holds a comma-separated list of "Type|id" entries, where the type is Account, Department
 * or Member. Listing and single lookups turn DAO records into MLbsAuthor view objects, resolving
 * names through OrgManager. getScopesMemberList expands the entries into concrete members,
 * createAuthorScope adds or edits a record, and deleteScopes removes records. Both the DAO and
 * OrgManager must be injected through the setters before any business method runs.
 */
package com.rentedex.apps.lbs.manager.impl;

import com.rentedex.apps.lbs.bo.MLbsAuthor;
import com.rentedex.apps.lbs.dao.MLbsAuthorDao;
import com.rentedex.apps.lbs.manager.MLbsAuthorManager;
import com.rentedex.apps.lbs.po.MLbsAuthorScope;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 定位授权处理实现类
 */
public class MLbsAuthorManagerImpl implements MLbsAuthorManager {

    /**
     * Only deleteScopes writes to this log, for ids it cannot parse.
     */
    private static final Log log = LogFactory.getLog(MLbsAuthorManagerImpl.class);
    private MLbsAuthorDao mLbsAuthorDao;
    private OrgManager orgManager;
    /**
     * These three prefixes appear before the "|" in stored scope entries, as in "Department|123".
     * They also serve as the keys of the map that convertIds builds.
     */
    private static final String C_sAccount = "Account";
    private static final String C_sDepart = "Department";
    private static final String C_sMember = "Member";
    @Override
    public FlipInfo getAll(FlipInfo info , Map<String, Object> param) throws BusinessException{
        param.clear();
        param.put("accountId",AppContext.currentAccountId());
        List<MLbsAuthorScope> result = mLbsAuthorDao.getListMLbsAuthor(info ,param);
        // When the DAO returns null or nothing, the page data becomes an empty list rather than
        // null.
        List<MLbsAuthor> resultList = new ArrayList<MLbsAuthor>(0);
        if(result!=null&&!result.isEmpty()){
            resultList = new ArrayList<MLbsAuthor>(result.size());
            for(MLbsAuthorScope authorScope : result){
                resultList.add(convert(authorScope));
            }
        }
        info.setData(resultList);
        return info;
    }


    /**
     * The author name is set only when the member still resolves. The raw scope string is kept
     * next to the display names, so an edit form can send it back unchanged.
     */
    private MLbsAuthor convert(MLbsAuthorScope scope) throws BusinessException{
        MLbsAuthor author = new MLbsAuthor();
        V3xOrgMember om = orgManager.getMemberById(scope.getMemberId());
        String idsStr = scope.getScopeIds() ;
        List<Long> ids = getId4Str(idsStr);
        if(om!=null){
            author.setAuthorUserName(om.getName());
        }
        author.setId(scope.getId());
        author.setAuthorUserId(scope.getMemberId());
        author.setScopes(getAuthorNames(ids));
        author.setScopesIds(scope.getScopeIds());
        return author;
    }


    /**
     * Keeps the part after "|" of each comma-separated entry and ignores the type. An entry with
     * no "|" or a non-numeric id throws and is skipped. For example, "Account|1,Member|2,x" gives
     * [1, 2].
     */
    private List<Long> getId4Str(String str){
        String[] array = str.split(",");
        List<Long> result = new ArrayList<Long>(array.length);
        for(String typeAndId : array){
            try{
                long id = Long.parseLong(typeAndId.split("\\|")[1]);
                result.add(id);
            }catch(Exception ex){

            }
        }
        return result ;
    }

    /**
     * Ids that no longer resolve are skipped. The trailing comma is then cut, so names A and B
     * give "A,B,", which becomes "A,B". No resolved names gives "".
     */
    private String getAuthorNames(List<Long> ids)throws BusinessException{
        StringBuilder sb = new StringBuilder();
        for(Long id : ids){
            V3xOrgEntity vom = orgManager.getEntityOnlyById(id);
            if(vom!=null){
                sb.append(vom.getName()).append(",");
            }
        }
        String sbS =   sb.toString();
        if(sbS.indexOf(",")!=-1){
            return sbS.substring(0,sb.lastIndexOf(","));
        }else{
            return sbS;
        }
    }

    /**
     * Appends account members, then department members, then individual members, without merging
     * the three lists. A member reached by more than one entry can therefore appear more than
     * once. When there is no record for the member and account, the result is an empty list, never
     * null.
     */
    @Override
    public List<V3xOrgMember> getScopesMemberList(long memberId, long accountId) throws BusinessException {
        MLbsAuthorScope scopePo = mLbsAuthorDao.getScopesByMemberId(memberId,accountId);
        List<V3xOrgMember> result = null;
        if(scopePo!=null){
            String ids = scopePo.getScopeIds();
            result = new LinkedList<V3xOrgMember>();
            Map<String,List<Long>> idMap = convertIds(ids);
            result.addAll(getMemberByAccountIds(idMap.get(C_sAccount)));
            result.addAll(getMemberByDepartIds(idMap.get(C_sDepart)));
            result.addAll(getMemberByIds(idMap.get(C_sMember)));
        }else{
            result = new ArrayList<V3xOrgMember>(0);
        }
        return result;
    }


    private List<V3xOrgMember> getMemberByAccountIds(List<Long> list)throws BusinessException{
        List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
        for(Long accountId : list){
            result.addAll(orgManager.getAllMembers(accountId, true));
        }
        return result;
    }
    /**
     * 获取部门下的成员
     * @param list 部门id
     * @return
     * @throws BusinessException
     */
    private List<V3xOrgMember> getMemberByDepartIds(List<Long> list)throws BusinessException{
        List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
        for(Long departmentId : list){
            List<V3xOrgMember> members=new ArrayList<V3xOrgMember>();;
            members = orgManager.getAllMembersByDepartmentId(departmentId,true,null,null,null,null,null,null);
            result.addAll(members);
        }
        return result;
    }

    /**
     * Ids that do not resolve, or that point to a disabled member, are dropped.
     */
    private List<V3xOrgMember> getMemberByIds(List<Long> list)throws BusinessException{
        List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
        V3xOrgMember member = null ;
        for(Long memberId : list){
            member = orgManager.getMemberById(memberId);
            if(member!=null&&member.getEnabled()){
                result.add(member);
            }
        }
        return result;
    }


    /**
     * The returned map always holds all three keys, each with a list that may be empty, so callers
     * can iterate without null checks. One try block wraps the whole loop. The first malformed
     * entry stops parsing, and only the entries before it are kept. For example,
     * "Account|1,Member|x,Department|3" gives Account [1] and leaves Department and Member empty.
     * Entries with any other type are ignored.
     */
    private Map<String,List<Long>> convertIds(String ids){
        Map<String, List<Long>> result = new HashMap<String, List<Long>>();
        List<Long> accountList = new LinkedList<Long>() ;
        List<Long> departList = new LinkedList<Long>() ;
        List<Long> membertList = new LinkedList<Long>() ;
        String[] idStr = ids.split(",");
        try{
            for(int x=0;x<idStr.length;x++){
                String[] typeAndId = idStr[x].split("\\|");
                if(typeAndId!=null&&typeAndId.length>0){
                    if(C_sAccount.equals(typeAndId[0])){
                        accountList.add(Long.parseLong(typeAndId[1]));
                    }else if(C_sDepart.equals(typeAndId[0])){
                        departList.add(Long.parseLong(typeAndId[1]));
                    }else if(C_sMember.equals(typeAndId[0])){
                        membertList.add(Long.parseLong(typeAndId[1]));
                    }
                }
            }
        }catch(Exception ex){}
        result.put(C_sAccount,accountList);
        result.put(C_sDepart,departList);
        result.put(C_sMember,membertList);
        return result ;
    }

    /**
     * 查询一条定位授权的记录信息
     * @param id 定位授权用户id
     * @return MLbsAuthor
     * @throws BusinessException
     */
    @Override
    public MLbsAuthor viewOneInfo(long id) throws BusinessException{
        // The lookup is limited to the current account, and the method returns null when the
        // member has no record there.
        MLbsAuthorScope scope = mLbsAuthorDao.getScopesByMemberId(id,AppContext.currentAccountId());
        if(scope==null){
            return null;
        }
        return convert(scope);
    }

    /**
     * 删除
     * @param ids
     * @return
     * @throws BusinessException
     */
    @Override
    public String deleteScopes(String[] ids) throws BusinessException {
        // Ids that are not numeric are logged and skipped. The DAO is still called with the ids
        // that remain, even when none remain. A null array deletes nothing, yet the success
        // message is still returned.
        List<Long> idsL = new ArrayList<Long>() ;
        if(ids!=null){
            for(String id : ids){
                try{
                    idsL.add(Long.valueOf(id));
                }catch(NumberFormatException e){
                    log.info("deleteScopes error:"+e.getMessage());
                }
            }
            mLbsAuthorDao.deleteAuthors(idsL,AppContext.currentAccountId());
        }
        return ResourceUtil.getString("m1.lbs.author.delete.success");
    }

    @Override
    public MLbsAuthor getScopes(long memberId, long accountId) throws BusinessException {
        // Returns null when the member has no record in the given account.
        MLbsAuthorScope scopePo = mLbsAuthorDao.getScopesByMemberId(memberId,accountId);
        if(scopePo!=null){
            return convert(scopePo);
        }
        return null;
    }

    @Override
    public String createAuthorScope(Map<String, Object> param) throws BusinessException {
        // An oprType of 1, which is also the default, means add, and any other value means edit.
        // scopeExists is looked up by member id alone, across accounts. A new record is refused
        // only when the existing one belongs to the current account, and the refusal is returned
        // as a localized message rather than thrown.
        long memberId = ParamUtil.getLong(param,"authorUserId");
        int  type = ParamUtil.getInt(param,"oprType", 1 ,false);
        MLbsAuthorScope scope = null;
        scope = new MLbsAuthorScope();
        MLbsAuthorScope scopeExists =  mLbsAuthorDao.getScope(memberId);
        if(type!=1){
            String editStr = (String)param.get("editAuthorUser");
            boolean editUsr = "true".equals(editStr);
            // Edit with the authorized user changed: the new member is checked for an existing
            // record, as on add. The record is then saved under the id from the request, with a
            // fresh create date and no update date.
            if(editUsr){
                long id = ParamUtil.getLong(param,"id");
                if(scopeExists!=null&&scopeExists.getAccountId()==AppContext.currentAccountId()){
                    return ResourceUtil.getString("m1.lbs.author.memberauthored" , ParamUtil.getString(param,"authorUserName"));
                }
                scope.setId(id);
                scope.setAccountId(AppContext.currentAccountId());
                scope.setMemberId(memberId);
                scope.setCreateDate(new Date());
                scope.setScopeIds(ParamUtil.getString(param,"scopesIds"));
                mLbsAuthorDao.saveAuthorInfo(scope);
            }else{
                // Edit of scopes only: the member's record in the current account is updated. If
                // that record is missing, a new one is created with a random id and create date.
                // The update date is set in both cases.
                MLbsAuthorScope current = mLbsAuthorDao.getScopesByMemberId(memberId,AppContext.currentAccountId());
                if(current==null){
                    current = scope;
                    // The id is the low 64 bits of a random UUID, so it can be negative.
                    current.setId(UUID.randomUUID().getLeastSignificantBits());
                    current.setAccountId(AppContext.currentAccountId());
                    current.setMemberId(memberId);
                    current.setCreateDate(new Date());
                }
                current.setUpdateDate(new Date());
                current.setScopeIds(ParamUtil.getString(param,"scopesIds"));
                mLbsAuthorDao.saveAuthorInfo(current);
            }
            return ResourceUtil.getString("m1.lbs.author.edit.success");
        }else{
            // The add path applies the same duplicate check, but with the add success message.
            if(scopeExists!=null&&scopeExists.getAccountId()==AppContext.currentAccountId()){
                return ResourceUtil.getString("m1.lbs.author.memberauthored", ParamUtil.getString(param,"authorUserName"));
            }
            scope.setId(UUID.randomUUID().getLeastSignificantBits());
            scope.setAccountId(AppContext.currentAccountId());
            scope.setMemberId(memberId);
            scope.setCreateDate(new Date());
            scope.setScopeIds(ParamUtil.getString(param,"scopesIds"));
            mLbsAuthorDao.saveAuthorInfo(scope);
        }
        return ResourceUtil.getString("m1.lbs.author.add.success");
    }

    /**
     * The DAO and OrgManager are exposed through these accessors so they can be injected from
     * outside, because the class never creates them itself.
     */
    public MLbsAuthorDao getmLbsAuthorDao() {
        return mLbsAuthorDao;
    }

    public void setmLbsAuthorDao(MLbsAuthorDao mLbsAuthorDao) {
        this.mLbsAuthorDao = mLbsAuthorDao;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
}
