/*
 * Converts organization business objects (accounts, departments, posts, members, levels, member
 * principals, relationship lists and teams) into flat entity objects whose fields are all text.
 * Each static method builds a fresh entity and copies fields one by one with the same conventions:
 * ids and numbers are turned into text through String.valueOf, null text becomes "", boolean flags
 * become "1" or "0", and create and update times are written as yyyy-MM-dd. The methods share no
 * state and can be called in any order. Only principalToEntity reaches outside its argument,
 * fetching the password from a container bean, and only getPwd uses the logger.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.RelationshipEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.security.MessageEncoder;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;

import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ToEntity {
	/**
	 * Written to only by getPwd, when the encoder cannot be created.
	 */
	private static final Log log = LogFactory.getLog(ToEntity.class);
    public static AccountOrDepartmentEntity accountToEntity(V3xOrgAccount org) {
    	// A new SimpleDateFormat is made on each call because the class is not thread-safe and
    	// these methods are static. The pattern keeps only the day, so two updates on the same day
    	// give the same text.
    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	AccountOrDepartmentEntity entity= new AccountOrDepartmentEntity();
    	entity.setUnit_id(String.valueOf(org.getId()));
    	// Null text fields are stored as "", so the entity never carries null for name, code, path
    	// and the like.
    	entity.setName(org.getName()==null?"":org.getName());
    	entity.setType(org.getType().name()==null?"":org.getType().name());
    	entity.setSort_id(String.valueOf(org.getSortId()));
    	// Create and update times must be non-null, since the format call cannot handle a null
    	// date.
    	entity.setUpdate_time(format.format(org.getUpdateTime()));
    	// Boolean flags are encoded as "1" for true and "0" for false.
    	entity.setEnable((org.getEnabled())?"1":"0");
    	entity.setIs_delete((org.getIsDeleted())?"1":"0");
    	entity.setStatus(String.valueOf(org.getStatus()));
    	entity.setSecond_name(org.getSecondName()==null?"":org.getSecondName());
    	entity.setCode(org.getCode()==null?"":org.getCode());
    	entity.setShort_name(org.getShortName()==null?"":org.getShortName());
    	entity.setIs_group((org.getIsGroup())?"1":"0");
    	entity.setPath(org.getPath()==null?"":org.getPath());
    	entity.setIs_internal((org.getIsInternal())?"1":"0");
    	// Numeric fields pass through String.valueOf, so a level scope of 3 becomes "3".
    	entity.setLevel_scope(String.valueOf(org.getLevelScope()));
    	entity.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
    	entity.setCreate_time(format.format(org.getCreateTime()));
    	entity.setDescription(org.getDescription()==null?"":org.getDescription());
    	return entity;
	}
    
    
    /**
     * Copies the same fields in the same way as accountToEntity into the same entity type, so a
     * change to one mapping should be mirrored in the other.
     */
    public static AccountOrDepartmentEntity departmentToEntity(V3xOrgDepartment org) {
    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	AccountOrDepartmentEntity entity= new AccountOrDepartmentEntity();
    	entity.setUnit_id(String.valueOf(org.getId()));
    	entity.setName(org.getName()==null?"":org.getName());
    	entity.setType(org.getType().name()==null?"":org.getType().name());
    	entity.setSort_id(String.valueOf(org.getSortId()));
    	entity.setUpdate_time(format.format(org.getUpdateTime()));
    	entity.setEnable((org.getEnabled())?"1":"0");
    	entity.setIs_delete((org.getIsDeleted())?"1":"0");
    	entity.setStatus(String.valueOf(org.getStatus()));
    	entity.setSecond_name(org.getSecondName()==null?"":org.getSecondName());
    	entity.setCode(org.getCode()==null?"":org.getCode());
    	entity.setShort_name(org.getShortName()==null?"":org.getShortName());
    	entity.setIs_group((org.getIsGroup())?"1":"0");
    	entity.setPath(org.getPath()==null?"":org.getPath());
    	entity.setIs_internal((org.getIsInternal())?"1":"0");
    	entity.setLevel_scope(String.valueOf(org.getLevelScope()));
    	entity.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
    	entity.setCreate_time(format.format(org.getCreateTime()));
    	entity.setDescription(org.getDescription()==null?"":org.getDescription());
    	return entity;
	}
    
    
    public static PostEntity postToEntity(V3xOrgPost org) {
    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	PostEntity entity= new PostEntity();
    	entity.setPost_id(String.valueOf(org.getId()));
    	entity.setName(org.getName()==null?"":org.getName());
    	entity.setCode(org.getCode()==null?"":org.getCode());
    	entity.setEnable((org.getEnabled())?"1":"0");
    	// The post type comes from getEntityType, with null stored as "".
    	entity.setType(org.getEntityType()==null?"":org.getEntityType());
    	entity.setSort_id(String.valueOf(org.getSortId()));
    	entity.setCreate_time(format.format(org.getCreateTime()));
    	entity.setUpdate_time(format.format(org.getUpdateTime()));
    	entity.setDesciption(org.getDescription()==null?"":org.getDescription());
    	entity.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
    	entity.setIs_delete((org.getIsDeleted())?"1":"0");
    	entity.setStatus(String.valueOf(org.getStatus()));
    	return entity;
	}
    
    
    /**
     * Fills a member entity from the member's own fields, its named extra properties, an avatar
     * URL and the extra post and level looked up through OrgHelper.
     */
    public static MemberEntity memberToEntity(V3xOrgMember org) {
    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	MemberEntity entity= new MemberEntity();
    	entity.setMember_id(String.valueOf(org.getId()));
    	entity.setName(org.getName()==null?"":org.getName());
    	entity.setCode(org.getCode()==null?"":org.getCode());
    	entity.setIs_internal((org.getIsInternal())?"1":"0");
    	entity.setIs_loginable((org.getIsLoginable())?"1":"0");
    	entity.setIs_virtual((org.getIsVirtual())?"1":"0");
    	entity.setIs_admin((org.getIsAdmin())?"1":"0");
    	entity.setIs_assigned((org.getIsAssigned())?"1":"0");
    	entity.setType(String.valueOf(org.getType()));
    	entity.setState(String.valueOf(org.getState()));
    	entity.setIs_enable((org.getEnabled())?"1":"0");
    	entity.setIs_deleted((org.getIsDeleted())?"1":"0");
    	entity.setStatus(String.valueOf(org.getStatus()));
    	entity.setSort_id(String.valueOf(org.getSortId()));
    	entity.setOrg_department_id(String.valueOf(org.getOrgDepartmentId()));
    	entity.setOrg_post_id(String.valueOf(org.getOrgPostId()));
    	entity.setOrg_level_id(String.valueOf(org.getOrgLevelId()));
    	entity.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
    	entity.setDescription(org.getDescription()==null?"":org.getDescription());
    	// The cast to Object selects String.valueOf(Object), so a missing property becomes the
    	// text "null" rather than "", unlike the name fields above. Mobile is read from the
    	// officenumber property and telephone from telnumber.
    	entity.setMobile(String.valueOf((Object) org.getProperty("officenumber")));
    	entity.setTelephone(String.valueOf((Object) org.getProperty("telnumber")));
    	entity.setEmail(String.valueOf((Object) org.getProperty("emailaddress")));
    	// Communication is always set to "" and is not read from the member.
    	entity.setCommunication("");
    	entity.setBlog(String.valueOf((Object) org.getProperty("blog")));
    	entity.setWebsite(String.valueOf((Object) org.getProperty("website")));
    	entity.setPostalcode(String.valueOf((Object) org.getProperty("postalcode")));
    	entity.setAddress(String.valueOf((Object) org.getProperty("address")));
    	entity.setSex(String.valueOf((Object) org.getProperty("gender")));
    	// The photo is an avatar URL built from the member id only.
    	entity.setPhoto(Functions.getAvatarImageUrl(org.getId()));
    	entity.setCreate_time(format.format(org.getCreateTime()));
    	entity.setUpdate_time(format.format(org.getUpdateTime()));
    	entity.setExtPost(OrgHelper.getExtMemberPriPost(org));
    	entity.setExtLevel(OrgHelper.getExtMemberLevel(org));
    	return entity;
	}
    
    /**
     * The account level id is taken from getLevelId and the group level id from getGroupLevelId.
     */
    public static LevelEntity levelToEntity(V3xOrgLevel org) {
    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	LevelEntity entity= new LevelEntity();
    	entity.setLevel_id(String.valueOf(org.getId()));
    	entity.setName(org.getName()==null?"":org.getName());
    	entity.setCode(org.getCode()==null?"":org.getCode());
    	entity.setEnable((org.getEnabled())?"1":"0");
    	entity.setAccount_level_id(String.valueOf(org.getLevelId()));
    	entity.setGroup_level_id(String.valueOf(org.getGroupLevelId()));
    	entity.setSort_id(String.valueOf(org.getSortId()));
    	entity.setCreate_time(format.format(org.getCreateTime()));
    	entity.setUpdate_time(format.format(org.getUpdateTime()));
    	entity.setDesciption(org.getDescription()==null?"":org.getDescription());
    	entity.setOrg_account_id(String.valueOf(org.getOrgAccountId()));
    	entity.setIs_delete((org.getIsDeleted())?"1":"0");
    	entity.setStatus(String.valueOf(org.getStatus()));
    	return entity;
	}
    
    /**
     * Builds the login record for a member. The password manager is fetched from AppContext on
     * each call, so the application context must already be running.
     */
    public static PrincipalEntity principalToEntity(V3xOrgMember org) {
    	PrincipalManager principalManager = (PrincipalManager) AppContext.getBean("principalManager");
    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	PrincipalEntity entity= new PrincipalEntity();
    	V3xOrgPrincipal principal = org.getV3xOrgPrincipal();
    	entity.setMember_id(String.valueOf(org.getId()));
    	try {
			String pwd = principalManager.getPassword(org.getId());
	    	entity.setPassWord(pwd);
		} catch (NoSuchPrincipalException e) {
			// A member with no principal gets an empty password instead of an exception reaching
			// the caller.
			entity.setPassWord("");
		}
    	
    	// The login name is "" both when the member has no principal and when the principal has no
    	// login name.
    	entity.setLogin_name(principal== null?"":principal.getLoginName()==null?"":principal.getLoginName());
    	entity.setIs_enable((org.getEnabled())?"1":"0");
    	entity.setCreate_time(format.format(org.getCreateTime()));
    	entity.setUpdate_time(format.format(org.getUpdateTime()));
    	return entity;
	}

	/**
	 * Encodes pwd together with logName through MessageEncoder. If the algorithm is unavailable,
	 * the error is logged and "" is returned, so callers see an empty string rather than an
	 * exception.
	 */
	public static String getPwd(String logName, String pwd) {
		 MessageEncoder encode= null; 
		 String pwdC="";
		try {
			encode = new MessageEncoder(); 
			pwdC=encode.encode(logName, pwd);
		} catch (NoSuchAlgorithmException e) {
			log.error("", e);
		}
		return pwdC;
	}
	 /**
	  * Produces one RelationshipEntity per relationship, in list order. A null or empty list gives
	  * an entity with an empty relationship list, never null.
	  */
	 public static UserPostEntity userPostToEntity(Long memberId,List<V3xOrgRelationship> listRelationship) {
	    	DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    	UserPostEntity entity= new UserPostEntity();
	    	entity.setMember_id(String.valueOf(memberId));
	    	List<RelationshipEntity> listEntity=new ArrayList<RelationshipEntity>();
	    	if(CollectionUtils.isNotEmpty(listRelationship)){
	    		for (V3xOrgRelationship orgRelationship : listRelationship) {
	    			RelationshipEntity relationshipEntity = new RelationshipEntity();
	    			relationshipEntity.setOrg_account_id(String.valueOf(orgRelationship.getOrgAccountId()));
	    			// Objective slots 0, 1 and 2 hold the department, post and level ids. The type
	    			// is taken from slot 5 as it is, without String.valueOf.
	    			relationshipEntity.setDepartment_id(String.valueOf(orgRelationship.getObjective0Id()));
	    			relationshipEntity.setPost_id(String.valueOf(orgRelationship.getObjective1Id()));
	    			relationshipEntity.setLevel_id(String.valueOf(orgRelationship.getObjective2Id()));
	    			relationshipEntity.setType(orgRelationship.getObjective5Id());
	    			relationshipEntity.setCreate_time(format.format(orgRelationship.getCreateTime()));
	    			listEntity.add(relationshipEntity);
				}
	    	}
	    	entity.setListRelationshipEntity(listEntity);
		    return entity;
	}
	 
	 /**
	  * memberIds must be non-null, because its size gives the member count (three ids give "3"),
	  * and the list is handed to the entity as received. The owner id is stored as group_nick.
	  */
	 public static GroupEntity groupEntity(V3xOrgTeam org,List<Long> memberIds) {
	    	GroupEntity entity= new GroupEntity();
	    	entity.setGroup_id(String.valueOf(org.getId()));
	    	entity.setGroup_name(org.getName()==null?"":org.getName());
	    	entity.setGroup_nick(String.valueOf(org.getOwnerId()));
	    	entity.setGroup_type(String.valueOf(org.getType()));
	    	entity.setGroup_member_num(String.valueOf(memberIds.size()));
	    	entity.setGroup_mbers(memberIds);
	    	return entity;
		}
}
