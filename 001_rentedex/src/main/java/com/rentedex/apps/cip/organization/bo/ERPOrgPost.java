/*
 * Turns one ERP post record into a local V3xOrgPost during organization sync. createPost picks the
 * path through the stored ERP-to-local id mapping. An unmapped record is matched by code plus
 * name, then by name alone, and otherwise built new. A mapped record goes through updatePost.
 * doSetPost and isEnableStop then set the returned post's status, and each step writes an action
 * and a memo to the record detail. processDepartmentPost is a separate step that gathers the posts
 * of each local department in a shared MultiValueMap.
 */
package com.rentedex.apps.cip.organization.bo;

import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.manager.syn.CipSynUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.UUIDLong;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/** 
 * 岗位实体对象
 */
public class ERPOrgPost extends ERPOrgEntity {
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -4075107473505734639L;
	private static Log log =CtpLogFactory.getLog(ERPOrgPost.class);
	private String entityId;//岗位所属实体ID
	private String deptId;//岗位所属部门ID
	private Integer isResponpost=0;//是否是负责人岗位
	/*
	 *此次同步中的被禁用实体
	 * */
	private List<String> isAbortList;
	
	/**
	 * id, is_deleted and is_enable are read without a null check, so a map missing any of them
	 * throws. name, code, entityid and departmentid fall back to an empty string, and isResponpost
	 * keeps 0 when is_responpost is absent.
	 */
	public ERPOrgPost(Map<String, Object> postMap){
		this.setId(postMap.get("id").toString());
		this.setName(postMap.get("name")==null?"":postMap.get("name").toString());
		this.setCode(postMap.get("code")==null?"":postMap.get("code").toString());
		this.setEntityId(postMap.get("entityid")==null?"":postMap.get("entityid").toString());
		this.setDeptId(postMap.get("departmentid")==null?"":postMap.get("departmentid").toString());
		this.setType(CipEnumUtils.ERPOrgEntityEnum.post.name());
		if(postMap.get("is_responpost")!=null){
			this.setIsResponpost(Integer.parseInt(postMap.get("is_responpost").toString()));
		}
		
		this.setIsDeleted(Integer.parseInt(postMap.get("is_deleted").toString()));
		this.setIsEnabled(Integer.parseInt(postMap.get("is_enable").toString()));
	}
	public ERPOrgPost(){
		
	}
	
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String departmentId) {
        this.entityId = departmentId;
    }
	
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	
	public Integer getIsResponpost() {
		return isResponpost;
	}
	public void setIsResponpost(Integer isResponpost) {
		this.isResponpost = isResponpost;
	}

	/**
	 * Returns early for a disabled, deleted or department-less record. Otherwise it resolves the
	 * ERP department to a local id, where -1 means unmapped, and adds the post under that id. It
	 * skips the add if the department is missing or already lists a post with the same id.
	 * MultiValueMap.put appends, so one key gathers every post of a department.
	 */
	public void processDepartmentPost(V3xOrgPost post, Long accontId, GuidMapper guidMapper, OrgManager orgManager, MultiValueMap allDeptPostMap)throws Exception{
		if(!this.isEnable() || this.isDeleted()){
			return ;
		}
		if(StringUtils.isBlank(deptId)){
			return ;
		}
		long did = CipSynUtil.getDeptIdByThirdId(this.deptId, guidMapper, orgManager, accontId);
		
		if(notNeedAddDepartmentPost(post,did,orgManager,allDeptPostMap)){
			return ;
		}
		if(did==-1){
			return ;
		}
		V3xOrgDepartment dep = orgManager.getDepartmentById(did);
		if(dep == null){
			return ;
		}
		allDeptPostMap.put(did, post);
		log.info("add post to department  ok");
	}

	
	/**
	 * Returns true for an unmapped department or when the department's current posts already
	 * include this post id. In that case the existing post object, not the passed one, is put into
	 * the map. A failed lookup is logged and counts as not present.
	 */
	private boolean notNeedAddDepartmentPost(V3xOrgPost post,long did, OrgManager orgManager, MultiValueMap allDeptPostMap)throws Exception{
		if(did==-1){
			return true;
		}
		try {
			List<V3xOrgPost> l = orgManager.getDepartmentPost(did);
			if(l!=null&& !l.isEmpty()){
				for(V3xOrgPost p:l){
					if(p!=null){
						if(p.getId().equals(post.getId())){
							allDeptPostMap.put(did, p);
							return true;
						}
					}
				}
				return false;
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return false;
	}
	/**
	 * Returns null when the record is skipped. A blank name or code, including the empty string
	 * the constructor substitutes for a missing value, is skipped before any lookup.
	 */
	public V3xOrgPost createPost(OrgManagerDirect orgManagerDirect,GuidMapper guidMapper, OrgManager orgManager, Long topAccountId,
			List<String> abortList)throws BusinessException{
		this.catchRecordDetail().appendData("岗位名："+this.name+" 岗位编码："+this.code);
		if(StringUtils.isBlank(name) || StringUtils.isBlank(code)){
			this.catchRecordDetail().setAction("忽略");
			this.catchRecordDetail().appendMemo(" 岗位名称或岗位编码为空");
			return null;
		}
		// Kept for isEnableStop and updatePost, which read it when checking which other ERP ids
		// still use a local post.
		this.isAbortList = abortList;
		long postId = CipSynUtil.getPostIdByThirdId(this.id, guidMapper, orgManager, topAccountId);
		V3xOrgPost post = null;
		if(postId==-1){
			//新增
			if(!this.isEnable() || this.isDeleted()){
				//如果已经被封存
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().appendMemo(" ERP已停用或删除该岗位");
				return null;
			}
			// Only enabled, undeleted records reach this call, so doSetPost never takes its
			// disabling branch from here.
			post = checkPost(orgManager, null, orgManagerDirect, topAccountId, guidMapper);
			return post;
		}else{
			//更新
			post = orgManager.getPostById(postId);
			return updatePost(orgManagerDirect,guidMapper, orgManager, topAccountId,post);
		}
	}
	
	
	/**
	 * A post found by code counts only if its name also matches. Failing that, a post found by
	 * name is taken and given the ERP code, and with neither doSetPost builds a new post. A
	 * matched post bound to a group benchmark post is only mapped to this ERP id, and null is
	 * returned.
	 */
	private V3xOrgPost checkPost(OrgManager orgManager,V3xOrgPost post,
			OrgManagerDirect orgManagerDirect, long accountId, GuidMapper mapper) throws BusinessException{
		V3xOrgPost a8PostByCode = CipSynUtil.catchA8PostsByCode(code, orgManager, accountId);
		if(a8PostByCode!=null){
			if(a8PostByCode.getName().equals(name)){
				post = a8PostByCode;
			}
		}
		
   		if(post == null){
   			post = CipSynUtil.catchA8PostsByName(this.name, orgManager, accountId);
   			if(post == null){
				return doSetPost(mapper, accountId, post);
   			}else{
   				this.catchRecordDetail().appendMemo("按岗位名："+this.name+"匹配现有岗位成功");
   				//已绑定集团基准岗的岗位只建立映射，不再同步
   				if(benchmarkPost(orgManager, post)==null){
   					mapper.map(post.getId(), id, ERPOrgPost.class.getName());
   					return null;
   				}
   				post.setCode(this.code);//老岗位，设置新岗位编码
   				this.catchRecordDetail().appendMemo("设置新的岗位编码="+this.code);
   				return doSetPost(mapper, accountId, post);
   			}
   		}else{
   			this.catchRecordDetail().appendMemo("按岗位编码："+this.code+"匹配现有岗位成功");
   			if(benchmarkPost(orgManager, post)==null){
   				try {
					mapper.map(post.getId(), id, ERPOrgPost.class.getName());
				} catch (MapperException e) {
					log.error(e.getMessage(),e);
				}
   				return null;
   			}
   			this.catchRecordDetail().appendMemo(" 岗位名称和岗位编码全都匹配 "+this.name+" "+this.code);
   			return doSetPost(mapper, accountId, post);
   		}
   		
  	}

	/**
	 * With null it builds an unsaved new post with a random long id, typeId 1 and this record's
	 * name and code. With an existing post it runs isEnableStop for a deleted or disabled record,
	 * or else sets the post to NORMAL and enabled.
	 */
	V3xOrgPost doSetPost(GuidMapper mapper, long accountId, V3xOrgPost post) {
		if(post == null){
			post = new V3xOrgPost();
			this.setCreateNew(true);
			post.setId(UUIDLong.longUUID());
			post.setOrgAccountId(accountId);
			post.setName(this.name);
			post.setCode(this.code);
			
			post.setTypeId(1L);
			this.catchRecordDetail().setAction("新增");
			return post;
		}else{
			this.setCreateNew(false);
			//如果岗位是需要删除的.
			if(this.isDeleted() || !this.isEnable()){
				isEnableStop(mapper, post);
			}else {
				this.catchRecordDetail().setAction("修改");
				post.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
				post.setEnabled(true);
			}
		}
		return post;
	}

	//岗位不再映射到其他未停用的ERP岗位时，申请停用
	private void isEnableStop(GuidMapper mapper, V3xOrgPost post) {
		// Acts only on a still-enabled post. It disables the post only when every ERP id mapped to
		// it is this record's id or is in isAbortList. For example, with mapped ids [A, B] and
		// this id A, the post is disabled if B is listed and kept if B is not.
		if(post.getEnabled()){
			List<String> guidList = mapper.getGuids(post.getId(), ERPOrgPost.class.getName());
			boolean isDisable=true;
			for(int i =guidList.size()-1;i>-1;i--){
				String string = guidList.get(i);
				//判断此岗位是否还存在于其他组织关系中
				if(!this.id.equals(string) && !isAbortList.contains(string)){
					isDisable=false;
					break;
				}
			}
			if(isDisable){
				this.catchRecordDetail().setAction("申请停用");
				//岗位执行申请停用
				post.setName(post.getName());
				post.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
			}
		}
	}
	
	//岗位已绑定集团基准岗时返回null，此岗位不需要同步
	private V3xOrgPost benchmarkPost(OrgManager orgManager, V3xOrgPost post) {
		try {
			// A failed lookup is logged, and the post is treated as unbound and returned.
			List<V3xOrgRelationship> rels = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Banchmark_Post, post.getId(), post.getOrgAccountId(), null);
			if(rels != null && !rels.isEmpty()){
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().appendData("岗位名："+this.name+" 岗位编码："+this.code);
				this.catchRecordDetail().appendMemo("此岗位已经绑定集团基准岗,不再同步信息");
				return null;
			}
		} catch (BusinessException e) {
			log.error("",e);
		}
		return post;
	}

	/**
	 * Returns null for a post bound to a benchmark post. Otherwise it returns either the renamed
	 * mapped post, a post matched by the new name, or a fresh post.
	 */
	private V3xOrgPost updatePost(OrgManagerDirect orgManagerDirect,GuidMapper mapper, OrgManager orgManager, long accountId, V3xOrgPost post){
		V3xOrgPost newPost=null;
		catchRecordDetail().setAction("修改");
		this.catchRecordDetail().appendMemo("按岗位映射匹配现有岗位成功");
		
		//已绑定集团基准岗的岗位不再同步
		if(benchmarkPost(orgManager, post)==null){
				return null;
		}
		boolean cleanRelationShip =false;
		boolean isDisabled=false;
		//判断岗位的名字是否一样
		if(!name.equals(post.getName())){
			newPost = CipSynUtil.catchA8PostsByName(this.name, orgManager, accountId);
			
			if(newPost!=null){
				try {
					isEnableStop(mapper,post);
					if(post.getStatus()!=null && post.getStatus()==OrgConstants.ORGENT_STATUS.DISABLED.ordinal()){
						isDisabled=true;
						orgManagerDirect.updatePost(post);
						mapper.remove(post.getId(), id, ERPOrgPost.class.getName());
					}
					cleanRelationShip=true;
					this.catchRecordDetail().appendMemo(" 岗位更名并且匹配现有岗位成功");
				} catch (Exception e) {
					log.error(e.getMessage(),e);
				}
			}
			
			//判断是否还有除此岗位外的其他岗位
			List<String> guidList = mapper.getGuids(post.getId(), ERPOrgPost.class.getName());
			// This flag becomes true when another live ERP id still maps to the old post. Then, if
			// no post with the new name exists, a new post is returned and the old post keeps its
			// name.
			boolean isDisable=false;
			for(String string : guidList){
				//判断此岗位是否还存在于其他组织关系中
				if(!this.id.equals(string) && !isAbortList.contains(string)){
					isDisable=true;
					break;
				}
			}
			//新建岗位
			if(isDisable && newPost==null){
				newPost = new V3xOrgPost();
				this.setCreateNew(true);
				newPost.setId(UUIDLong.longUUID());
				newPost.setOrgAccountId(accountId);
				newPost.setName(this.name);
				newPost.setCode(this.code);
				
				newPost.setTypeId(1L);
				this.catchRecordDetail().setAction("新增");
				return newPost;
			}
		}
		if(newPost==null){
			newPost=post;
			newPost.setName(this.name);
			newPost.setCode(this.code);
		}
		// doSetPost is skipped only when the old post was just disabled above, so the matched
		// post's status is left as it was.
		if(!isDisabled){
			newPost=doSetPost(mapper, accountId, newPost);
		}
		//岗位停用或更名匹配到其他岗位时，删除部门岗关系
		if(((this.isDeleted() || !this.isEnable()) && newPost.getStatus()==OrgConstants.ORGENT_STATUS.DISABLED.ordinal()) || cleanRelationShip){
			long did=-1;
			try {
				did = CipSynUtil.getDeptIdByThirdId(this.deptId, mapper, orgManager, accountId);
				EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveMap = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
				objectiveMap.put(OrgConstants.RelationshipObjectiveName.objective0Id, newPost.getId());
				List<V3xOrgRelationship> l = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Department_Post, did, newPost.getOrgAccountId(), objectiveMap);
				if(l!=null){
					for(V3xOrgRelationship pr:l){
						orgManagerDirect.deleteOrgRelationship(pr);
						log.info("删除部门岗: "+newPost.getName() +" "+newPost.getCode());
					}
				}
				if(this.isDeleted() || !this.isEnable()){
					this.catchRecordDetail().appendMemo(" ERP撤销此岗位");
				}
			} catch (Exception e) {
				log.error("",e);
			}
		}
		return newPost;
	}
}
