/*
 * Searches the members of one organization account by a name or phone keyword, and lists which
 * global-search apps to show. searchPerson picks candidate members according to whether the caller
 * is internal or external. It filters them through the address-book checks, turns each hit into an
 * AddressBookMember via translateV3xOrgMemberToWebV3xOrgMember and setMemberPLD, then pages the
 * hits in memory and returns them in a map. The three managers are injected through setters and
 * must be set before either public method runs; no other state is kept between calls.
 */
package com.rentedex.apps.m3.search.manager.impl;

import com.rentedex.apps.addressbook.manager.AddressBookManager;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.addressbook.webmodel.AddressBookMember;
import com.rentedex.apps.addressbook.webmodel.AddressBookObject;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.m3.search.manager.M3SearchManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OuterWorkerAuthUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.v3x.system.util.WaterMarkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class M3SearchManagerImpl implements M3SearchManager {

    
    /**
     * Used for member, account, department, post and concurrent-post lookups.
     */
    private OrgManager orgManager;
	private AddressBookManager addressBookManager;
	private IndexApi indexApi;

    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setAddressBookManager(AddressBookManager addressBookManager) {
        this.addressBookManager = addressBookManager;
    }
    

    /**
     * 获取单位通讯录设置信息
     * @param accountId
     * @return
     */
    private AddressBookSet getAddressBookSet(Long accountId) {
        // An account with no stored address-book settings gets a fresh default AddressBookSet, so
        // the checks in searchPerson never receive a null settings object.
        AddressBookSet addressBookSet = addressBookManager.getAddressbookSetByAccountId(accountId);
        if (null == addressBookSet) {
            addressBookSet = new AddressBookSet();
        }
        return addressBookSet;
    }

    /**
     * 返回 V3Xmember 对应的web appmember
     * @param member
     * @param depId 可选
     * @throws BusinessException
     * @return
     */
    private AddressBookMember translateV3xOrgMemberToWebV3xOrgMember(V3xOrgMember member, Long accountId, Long depId) throws BusinessException{
        AddressBookMember addressBookMember = new AddressBookMember();
        // When the group root account is searched, both the second-post and the concurrent-post
        // branches below are skipped, so the member's own department, post and level are always
        // used.
        boolean isRootAccount = OrgConstants.GROUPID.equals(accountId);
        Long deptId = member.getOrgDepartmentId();
        // A missing level or post id becomes 0, so the lookups and setters in setMemberPLD get a
        // non-null id.
        Long levelId = member.getOrgLevelId()==null?0:member.getOrgLevelId();
        Long postId = member.getOrgPostId()==null?0:member.getOrgPostId();

        // This branch needs a non-null depId, but searchPerson, the only caller, always passes
        // null, so a search always starts from the member's main department. When a different
        // department is named, its second post is used, and if several entries match, the last one
        // wins.
        if (!isRootAccount && (depId != null) && !(deptId.equals(depId))) {//指定了其他部门时，取出指定部门的岗位信息
            deptId = depId;
            List<MemberPost> secondPost = member.getSecondPostByDeptId(depId);
            for(MemberPost post:secondPost){
                if (post.getDepId().equals(deptId)) {
                    postId = post.getPostId();
                }
            }
        }

        // A member whose home account differs from the searched account is shown with a concurrent
        // post held in that account, if one exists; otherwise the member's own post data is used.
        if (accountId != null && !isRootAccount && !member.getOrgAccountId().equals(accountId)) {
            Map<Long, List<MemberPost>> map = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
            if (map == null || map.isEmpty()) {//没有兼职信息，使用人员自身的岗位信息
                addressBookMember = setMemberPLD(member, postId, levelId, deptId);
            } else {
                if (depId == null) {
                    // With no department named, the first department key of the concurrent-post
                    // map is taken, so the choice follows that map's iteration order.
                    depId = map.keySet().iterator().next();
                }
                List<MemberPost> list = map.get(depId);
                if (list == null || list.isEmpty()) {
                    addressBookMember = setMemberPLD(member, postId, levelId, deptId);
                } else {
                    for(MemberPost memberPost : list) {
                        Long orgAccountId = memberPost.getOrgAccountId() == null ? 0 : memberPost.getOrgAccountId();
                        Long orgDepId = memberPost.getDepId() == null ? 0 : memberPost.getDepId();
                        Long orgMemberId = memberPost.getMemberId() == null ? 0 : memberPost.getMemberId();
                        Long mId = member.getId() == null ? 0 : member.getId();
                        // An entry is used only if its account, department and member all match,
                        // with null ids compared as 0. For example, an entry with a null
                        // department matches only when depId is 0. The break keeps the first
                        // matching entry.
                        if (orgAccountId.equals(accountId) && orgDepId.equals(depId == null ? 0:depId) && orgMemberId.equals(mId)) { //获取兼职岗位信息
                            Long deId = memberPost.getDepId();
                            Long posId = memberPost.getPostId();
                            Long levId = memberPost.getLevelId();
                            deptId = deId != null ? deId : 0;
                            postId = posId != null ? posId : 0;
                            levelId = levId != null ? levId : 0;
                            addressBookMember = setMemberPLD(member, postId, levelId, deptId);
                            break;
                        }
                    }
                }
            }
        } else { //本单位人员，使用主岗（或指定部门）的岗位信息
            // Covers members of the searched account itself, and every member when the root
            // account is searched.
            addressBookMember = setMemberPLD(member, postId, levelId, deptId);
        }
        return addressBookMember;
    }

    /**
     * 返回人员的岗位级别，职务，部门，账号信息
     *
     * @param member
     * @param postId
     * @param levelId
     * @param deId
     * @return
     * @throws BusinessException
     */
    private AddressBookMember setMemberPLD(V3xOrgMember member, Long postId, Long levelId, Long deId) throws BusinessException {
        AddressBookMember addressBookMember = new AddressBookMember();
        addressBookMember.setI(member.getId());
        addressBookMember.setN(member.getName());
        addressBookMember.setDId(deId);
        addressBookMember.setImg(OrgHelper.getAvatarImageUrl(member.getId()));
        // webV3xOrgDepartment部门
        V3xOrgDepartment dept = orgManager.getDepartmentById(deId);
        if (dept != null) {
            addressBookMember.setAId(dept.getOrgAccountId());
            addressBookMember.setDN(dept.getName());
        }
        // webv3xOrgPost职务
        V3xOrgPost post = orgManager.getPostById(postId);
        addressBookMember.setPId(postId);
        if (null != post) {
            // Post id -1 takes the displayed post name from the member's "postName" property
            // instead of from the post record.
            if (postId == -1) {
                addressBookMember.setPN(member.getProperty("postName").toString());
            }else {
                addressBookMember.setPN(post.getName());
            }
        }else{
            // When there is no post record, only external members get a post name, taken from
            // their primary external post; internal members leave it unset.
            if (!member.getIsInternal()) {
                addressBookMember.setPN(OrgHelper.getExtMemberPriPost(member));
            }
        }
        return addressBookMember;
    }


	@Override
	public Map<String, Object> searchPerson(long accountId, String key,String type, FlipInfo fi) throws BusinessException {
		// A blank type searches both name and phone. Types are compared exactly after splitting on
		// commas, so "Name, Telnum" matches only Name because of the leading space before Telnum.
		if(Strings.isBlank(type)){
			type = "Name,Telnum";
		}
		String[] searchType = type.split(",");
		
		
		User user = AppContext.getCurrentUser();
        V3xOrgMember currentMember = orgManager.getMemberById(user.getId());
        
        V3xOrgAccount account = orgManager.getAccountById(accountId);
        AddressBookSet addressBookSet = getAddressBookSet(accountId);
        AddressBookObject obj = new AddressBookObject();
        obj.setId(accountId);
        obj.setType("Account");
        obj.setName(account == null ? null : account.getName());
        
        // A blank key skips matching entirely, giving total 0 and no children. The key is
        // lowercased and compared with lowercased names and phone numbers, so "AN" matches
        // "Joanna".
        if (Strings.isNotBlank(key)) {
            key = key.toLowerCase();//ignore case
            
            // Both maps are passed to every checkLevelScope call made during this one search, so
            // they are shared across all the members checked in it.
            Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<Long, List<V3xOrgDepartment>>(); 
            Map<Long, Set<Long>> deptIdsMap = new HashMap<Long, Set<Long>>();
            
            if (user.isInternal()) {

                // Internal callers see all members of the account, plus the external workers in
                // their work scope who belong to this same account. The two lists are merged into
                // one UniqueList before matching.
                List<V3xOrgMember> resultList = orgManager.getAllMembers(accountId); //查询本单位的内部人员                
                List<V3xOrgMember> outMembers = orgManager.getMemberWorkScopeForExternal(user.getId(), false);//查询工作范围内的外部人员
                List<V3xOrgMember> outList = new ArrayList<V3xOrgMember>();
                if(Strings.isNotEmpty(outMembers)) {
					for (V3xOrgMember member : outMembers) {

						if (member.getOrgAccountId().equals(accountId)) {
							outList.add(member);
						}
                	}

				}
                List<V3xOrgMember> result=new UniqueList<V3xOrgMember>();//存放最终结果
                
                result.addAll(resultList);
                result.addAll(outList);
                
                for(V3xOrgMember m:result){
                	// Types are tried in the order given. The break after a hit means a member
                	// matching on both name and phone is added only once. Both kinds of hit must
                	// pass checkLevelScope, and a phone hit must also pass checkPhone for the
                	// current user and login account.
                	for(String st:searchType) {
            			//姓名匹配
            			if("Name".equals(st) && ((m.getName().toLowerCase().indexOf(key) >= 0) || Strings.isBlank(key))&&addressBookManager.checkLevelScope(currentMember, m, Long.valueOf(accountId), addressBookSet, deptsMap, deptIdsMap)){
            				AddressBookMember addressBookMember =translateV3xOrgMemberToWebV3xOrgMember(m,accountId,null);
                        	obj.addChild(addressBookMember);
                        	break;
            			}
            			//手机号匹配
            			if("Telnum".equals(st)&&Strings.isNotBlank(m.getTelNumber())&&((m.getTelNumber().toLowerCase().indexOf(key) >= 0)|| Strings.isBlank(key))&&addressBookManager.checkPhone(AppContext.currentUserId(), m.getId(), AppContext.getCurrentUser().getLoginAccount(), addressBookSet)&&addressBookManager.checkLevelScope(currentMember, m, Long.valueOf(accountId), addressBookSet, deptsMap, deptIdsMap)){
                        	AddressBookMember addressBookMember=translateV3xOrgMemberToWebV3xOrgMember(m,accountId,null);
                        	obj.addChild(addressBookMember);
                        	break;
                        }
            			
                	}
                   
                }
            } else {
                //外部人员，直接查询可访问人员，再按关键字过滤即可
                List<V3xOrgMember> memberList = (List) OuterWorkerAuthUtil.getCanAccessMembers(AppContext.getCurrentUser().getId(), AppContext.getCurrentUser().getDepartmentId(), AppContext.currentAccountId(), orgManager);
                for(V3xOrgMember m:memberList){
                	for(String st:searchType) {
            			//姓名匹配
            			if("Name".equals(st) && ((m.getName().toLowerCase().indexOf(key) >= 0) || Strings.isBlank(key))){
            				AddressBookMember addressBookMember =translateV3xOrgMemberToWebV3xOrgMember(m,accountId,null);
                        	obj.addChild(addressBookMember);
                        	break;
            			}
            			//手机号匹配
            			if("Telnum".equals(st)&&Strings.isNotBlank(m.getTelNumber())&&((m.getTelNumber().toLowerCase().indexOf(key) >= 0)|| Strings.isBlank(key))&&addressBookManager.checkPhone(AppContext.currentUserId(), m.getId(), AppContext.getCurrentUser().getLoginAccount(), addressBookSet)){
                        	AddressBookMember addressBookMember=translateV3xOrgMemberToWebV3xOrgMember(m,accountId,null);
                        	obj.addChild(addressBookMember);
                        	break;
                        }
                	}
                }

            }
            
          
        }
        // total is counted before paging, so it is the full number of hits, while children keeps
        // only the page chosen by fi. For example, 45 hits give total 45 even when the page holds
        // 20.
        int total = 0;

        if(obj.getChildren() != null){
            total = obj.getChildren().size();
            obj.setChildren(DBAgent.memoryPaging(obj.getChildren(), fi));
        }

        obj.setTotal(total);
        
        //组装数据成map
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("id", obj.getId());
        map.put("name", obj.getName());
        map.put("type", obj.getType());
        map.put("total", obj.getTotal());
        map.put("children", obj.getChildren());

		WaterMarkUtil.getWaterMarkSetings(map);
        return map;
	}

    //全局搜索安排的显示顺序
    @Override
    public String getAllIndexApp() {
        // Fixed display order of app ids; an id is emitted only if indexApi reports that app.
        String sort = "1,2,4,5,6,11,30,8,7,10,9,3";//排序
        StringBuilder result = new StringBuilder();
        // The address-book key and a comma always come first, so the string is never empty when
        // the last comma is cut below.
        result.append(ApplicationCategoryEnum.addressbook.getKey()).append(",");
        List<Integer> all = indexApi.getAllAppInt();
        for(String appId : sort.split(",")){
            if(all.contains(Integer.parseInt(appId))){
                result.append(appId).append(",");
            }
        }
        // Third-party integration, when present, is appended last with no trailing comma;
        // otherwise the final comma is removed. For example, if only apps 1 and 4 exist, the
        // result is the address-book key followed by ",1,4".
        if(all.contains(ApplicationCategoryEnum.ThirdPartyIntegration.getKey())){
            result.append(ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
            return result.toString();
        }else{
            return result.substring(0,result.length()-1).toString();
        }
    }

}
