/*
 * Converts the platform's organization entities (accounts, departments, posts, levels and members)
 * into the compact Uc transfer objects, reading from the org cache, the org DAO and the org
 * manager. Units are built by deptFormatUnit and AccountFormatUnit, and posts and levels are read
 * per account from the cache. Each member starts as a base record from the public FormatUcMember.
 * That record is then either overlaid with one Member_Post relationship by the private
 * FormatUcMember, or expanded by FormatUcMembers into one record per primary, second and
 * concurrent post. Three synchronized maps cache department, level and post names by id across
 * calls. The injected collaborators must be set through the setters before any method is called,
 * since none is null-checked.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.apps.zx.models.UcOrgLevel;
import com.rentedex.apps.zx.models.UcOrgMember;
import com.rentedex.apps.zx.models.UcOrgPost;
import com.rentedex.apps.zx.models.UcOrgUnit;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.CompareSortRelationship;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgRelationship;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Uc程序化调用组织模型相关方法实现
 */
public class UcOrgManagerImpl implements UcOrgManager {
    /**
     * Collaborators injected through the setters at the end of the class; methods dereference them
     * directly.
     */
    protected OrgCache orgCache;
    protected OrgDao orgDao;
    protected OrgManager orgManager;
    protected PortalApi portalApi;

    private static final Log log = LogFactory.getLog(UcOrgManagerImpl.class);
    /**
     * Appended to the member id to form the Ji value, so member 42 gets "42@localhost".
     */
    private String jidSuffix = "@localhost";

    /**
     * 获得岗位列表
     *
     * @param accountId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<UcOrgPost> getAllPosts(Long accountId) throws BusinessException{

        // The cache returns every post of the account, sealed ones included, so validity is
        // filtered in the loop below.
        List<V3xOrgPost> list = this.orgCache.getAllV3xOrgEntity(V3xOrgPost.class, accountId);

        List<UcOrgPost> postList = new ArrayList<UcOrgPost>();


        for (Iterator<V3xOrgPost> iterator = list.iterator(); iterator.hasNext();) {
            V3xOrgPost post = iterator.next();
            // Invalid posts are skipped, so every post returned by this method has V set to "1".
            if(!post.isValid()) continue;
            postList.add(FormatUcPost(post));
        }


        return postList;
    }
    /**
     * 获得指定ID单位下的子部门列表
     *
     * @param accountId
     * @param firtLayer 是否只需要第一层的
     * @return
     * @throws BusinessException
     */
    @Override
    public List<UcOrgUnit> getChildDeptsByAccountId(Long accountId, boolean firtLayer) throws BusinessException{
        //当前单位
        V3xOrgAccount currentAccount = (V3xOrgAccount)this.orgCache.getV3xOrgEntity(V3xOrgAccount.class,accountId );
        //下一层的部门
        List<V3xOrgDepartment> depats =  this.orgCache.getChildDeptByAccountId(accountId);

        // With firtLayer false, every department the cache returns for the account is kept. With
        // firtLayer true, only departments whose parent path equals the account's own path are
        // kept, which are its direct children.
        if(!firtLayer){
            return getUcOrgUnitByDept(depats, null);
        }else{
            return getUcOrgUnitByDept(depats, currentAccount.getPath());
        }
    }

    /**
     * 获得指定ID的部门
     *
     * @param deptId
     * @return
     * @throws BusinessException
     */
    @Override
    public UcOrgUnit getDeptsById(Long deptId) throws BusinessException{
        // A missing department gives null rather than an exception, so callers must check the
        // result.
        V3xOrgDepartment dept = (V3xOrgDepartment)this.getOrgManager().getEntityById(V3xOrgDepartment.class, deptId);
        if(dept != null){
            UcOrgUnit unit = deptFormatUnit(dept);
            return unit;
        }else{
            return null;
        }
    }

	//获取单位及单位下的部门
	@Override
	public List<UcOrgUnit> getAccounts(List<V3xOrgAccount> orgAccounts,boolean isContainDept)
			throws Exception {
		List<UcOrgUnit> units = new ArrayList<UcOrgUnit>();
		
		// Each account is followed right away by its first-layer departments, so the list runs
		// account, its departments, next account, and so on.
		for (V3xOrgAccount a : orgAccounts) {
			units.add(AccountFormatUnit(a));
			//单位下的部门
			if(isContainDept){
				units.addAll(this.getChildDeptsByAccountId(a.getId(),true));
			}
		}
		
		return units;
	}
	
	/**
	 * 获取单位下的部门
	 */
	@Override
	public List<UcOrgUnit> getDepts(List<V3xOrgDepartment> orgDepart)throws Exception{
		List<UcOrgUnit> units = new ArrayList<UcOrgUnit>();
		
		for (V3xOrgDepartment d : orgDepart){
			//部门
			units.add(deptFormatUnit(d));
		}
		return units;
	}

	//获取单位，可包含单位下的部门
	@Override
	public List<UcOrgUnit> getAccountInfo(V3xOrgAccount orgAccounts,boolean isContainDept)throws Exception{
		List<UcOrgUnit> units = new ArrayList<UcOrgUnit>();
		//单位
		units.add(AccountFormatUnit(orgAccounts));

		//单位下的部门
		if(isContainDept){
			// Unlike getAccounts, this passes false, so every department the cache returns for the
			// account is included, not only the first layer.
			units.addAll(this.getChildDeptsByAccountId(orgAccounts.getId(),false));
		}
		return units;
	}
	
    /**
     * 获得职务级别列表
     *
     * @param accountId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<UcOrgLevel> getAllLevels(Long accountId) throws BusinessException{
        // Unlike getAllPosts, levels are not filtered by validity; sealed levels appear with V set
        // to "0".
        List<V3xOrgLevel> list = this.orgCache.getAllV3xOrgEntity(V3xOrgLevel.class, accountId);

        List<UcOrgLevel> levelList = new ArrayList<UcOrgLevel>();
        for (Iterator<V3xOrgLevel> iterator = list.iterator(); iterator.hasNext(); ) {
            V3xOrgLevel level = iterator.next();

            levelList.add(FormatUcLevel(level));
        }

        return levelList;
    }

    /**
     * Name caches keyed by entity id, shared by all calls on this instance. Ids that resolve to
     * nothing are stored as "" so they are not looked up again. Entries are only ever added, so a
     * renamed entity keeps its cached name for the life of the instance.
     */
    private Map<Long,String> levelMap = Collections.synchronizedMap(new HashMap<Long,String>());
    private Map<Long,String> departmentMap = Collections.synchronizedMap(new HashMap<Long,String>());
    private Map<Long,String> postMap = Collections.synchronizedMap(new HashMap<Long,String>());

   
	/**
	 * Overlays a base record with one Member_Post relationship. Objective0Id is used as the
	 * department id and objective1Id as the post id, and the post type string is copied into Pt.
	 * For internal members, the level and post names come from the name maps, falling back to the
	 * org manager. For external members, OrgHelper supplies the post and level text and the
	 * relationship's post is ignored.
	 */
	private UcOrgMember FormatUcMember(V3xOrgMember member,UcOrgMember um,V3xOrgRelationship rel) throws Exception {
        
        if(rel.getObjective0Id()!=null){
            um.setDi(rel.getObjective0Id().toString());
            // A lookup result, including "" for a missing department, is stored so the next member
            // in the same department is served from the map.
            if(departmentMap.containsKey(rel.getObjective0Id())){
                um.setDn(departmentMap.get(rel.getObjective0Id()));
            }else{
                V3xOrgDepartment dept = orgManager.getDepartmentById(rel.getObjective0Id());
                if(dept!=null){
                    um.setDn(dept.getName());
                    departmentMap.put(rel.getObjective0Id(),dept.getName());
                }else{
                    um.setDn("");
                    departmentMap.put(rel.getObjective0Id(),"");
                }
            }
        }else{
            // Di is left as set by the base record; only the name is blanked.
            um.setDn("");
        }
        if(member.getIsInternal()){
            if(member.getOrgLevelId()!=null){
                if(levelMap.containsKey(member.getOrgLevelId())){
                    um.setLn(levelMap.get(member.getOrgLevelId()));
                }else{
                    V3xOrgLevel orgLevel = orgManager.getLevelById(member.getOrgLevelId());
                    if(orgLevel!=null){
                        um.setLn(orgLevel.getName());
                        levelMap.put(member.getOrgLevelId(),orgLevel.getName());
                    }else{
                        um.setLn("");
                        levelMap.put(member.getOrgLevelId(),"");
                    }
                }
            }else{
                um.setLn("");
            }
            if(rel.getObjective1Id()!=null){
                um.setPi(rel.getObjective1Id().toString());
                if(postMap.containsKey(rel.getObjective1Id())){
                    um.setPn(postMap.get(rel.getObjective1Id()));
                }else{
                    V3xOrgPost orgPost = orgManager.getPostById(rel.getObjective1Id());
                    if(orgPost!=null){
                        um.setPn(orgPost.getName());
                        postMap.put(rel.getObjective1Id(), orgPost.getName());
                    }else{
                        um.setPn("");
                        postMap.put(rel.getObjective1Id(),"");
                    }
                }
            }else{
                um.setPn("");
            }
        }else{
            // External members take post and level text from OrgHelper instead of the relationship
            // and the level map.
            um.setPn(OrgHelper.getExtMemberPriPost(member));
            um.setLn(OrgHelper.getExtMemberLevel(member));
        }
        
        // The same type strings that isValidMemberPost compares against, such as Main, Second or
        // Concurrent, end up in Pt.
        um.setPt(rel.getObjective5Id());
        return um;
    }
	
    /**
     * 获得成员列表
     *
     * @param sourceIds 关系表中的源ID（成员）
     * @return
     * @throws BusinessException
     */
    @Override
    public List<UcOrgMember> getUcOrgMembers(List<Long> sourceIds) throws BusinessException{
        List<UcOrgMember> memberList = new UniqueList<UcOrgMember>();

        // Reads every Member_Post relationship whose source is one of sourceIds. A member with
        // several relationships yields one record per relationship.
        List<V3xOrgRelationship> rels = orgCache.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post,sourceIds, null, null);

        for (V3xOrgRelationship rel : rels) {
            // The cached instance is read without cloning. setSortId is applied to the result of
            // cloneEntityImmutableDecorator instead, so the relationship's sort id is not written
            // onto the instance from getV3xOrgEntityNoClone.
            V3xOrgMember member = (V3xOrgMember)orgCache.getV3xOrgEntityNoClone(V3xOrgMember.class, rel.getSourceId());
            // Missing members, invalid members and administrators are skipped.
            if (member != null && member.isValid() && !member.getIsAdmin()) {
                V3xOrgMember newMember = (V3xOrgMember)OrgHelper.cloneEntityImmutableDecorator(member);
                newMember.setSortId(rel.getSortId());
                
                // The base is built from the clone carrying the relationship's sort id, with
                // isSingle false because the overlay fills department, level and post names.
                UcOrgMember um = FormatUcMember(newMember,false);
                try{
                	// The overlay reads the internal flag and level id from the cached member. A
                	// failure is logged and only that relationship's record is dropped.
                	memberList.add(FormatUcMember(member,um,rel));
                }catch(Exception e){
                	log.error(e.getMessage(),e);
                }
            }
        }
        return memberList;
    }

    /**
     * 获取组织模型所有人员
     *
     * @param accountId 不为空 获取该单位下所有人员
     * @return
     * @throws BusinessException
     */
    @Override
    public List<UcOrgMember> getAllMembers(Long accountId) throws BusinessException{
        List<UcOrgMember> memberList = new UniqueList<UcOrgMember>();


        V3xOrgAccount account = getOrgManager().getAccountById(accountId);

        // An unknown account gives an empty list, not null.
        if(account == null) return memberList; //返回空集合

        //获取指定单位下的所有Member


        List<V3xOrgRelationship> rels = orgCache.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post, null, account.getId(), null);

        // Same per-relationship pattern as getUcOrgMembers, but the relationships are selected by
        // account id instead of by member ids.
        for (V3xOrgRelationship rel : rels) {


            V3xOrgMember member = (V3xOrgMember)orgCache.getV3xOrgEntityNoClone(V3xOrgMember.class, rel.getSourceId());
            if (member != null && member.isValid() && !member.getIsAdmin()) {
                V3xOrgMember newMember = (V3xOrgMember)OrgHelper.cloneEntityImmutableDecorator(member);
                newMember.setSortId(rel.getSortId());
                
                UcOrgMember um = FormatUcMember(newMember,false);
                try{
                	memberList.add(FormatUcMember(member,um,rel));
                }catch(Exception e){
                	log.error(e.getMessage(),e);
                }
            }
        }

        return memberList;
    }
    
    /**
     * 获取所有人员 外部单位和内部单位全部都要
     *
     * @param accounts 不为空 获取该单位的所有人员
     * @return
     * @throws BusinessException
     */
    @Override
    public List<UcOrgMember> getAllMembersWithOuter(List<V3xOrgAccount> accounts) throws BusinessException{
    	List<UcOrgMember> memberList = new UniqueList<UcOrgMember>();

    	//获取所有指定单位下的所有Member

    	List<Long> accountIds = new ArrayList<Long>();
    	// Account ids are gathered so that the DAO can be queried once for all accounts.
    	for (V3xOrgAccount a : accounts){
    		accountIds.add(a.getId());
    	}

    	// Relationship rows come straight from the DAO rather than the cache, for every listed
    	// account, internal or outer. They are sorted with the shared comparator so the output
    	// follows that order.
    	List<OrgRelationship> relsPo = orgDao.getOrgRelationshipPOByAccountsAndMembers(OrgConstants.RelationshipType.Member_Post, null, accountIds, null, null);
    	Collections.sort(relsPo, CompareSortRelationship.getInstance2());
    	// All cached members are indexed by id once, so each relationship resolves its member with
    	// a map lookup.
    	List<V3xOrgMember> allMembers = orgCache.getAllV3xOrgEntityNoClone(V3xOrgMember.class, null);
    	Map<Long, V3xOrgMember> allMemberMap = new ConcurrentHashMap<Long, V3xOrgMember>();
    	for(V3xOrgMember m : allMembers){
    		allMemberMap.put(m.getId(), m);
    	}
    	for(OrgRelationship rel : relsPo) {
    		// Relationships that fail the department and post rules of isValidMemberPost are
    		// ignored.
    		if(!isValidMemberPost(rel)){
    			continue;
    		}
    		V3xOrgMember member = allMemberMap.get(rel.getSourceId());
    		if (member != null && member.isValid() && !member.getIsAdmin()) {
    			// Each qualifying relationship expands its member into all of that member's posts
    			// through FormatUcMembers with names filled in.
    			memberList.addAll(this.FormatUcMembers(member, true));
    		}
    	}

        return memberList;
    }

    /**
     * 主岗、兼职岗需有部门和岗位，副岗需有部门，其他类型均无效
     *
     * @param rel
     * @return
     */
    private boolean isValidMemberPost(OrgRelationship rel) {
        // Both relationship forms reduce to the same three-field check below.
        return isValidMemberPost(rel.getObjective0Id(),rel.getObjective1Id(),rel.getObjective5Id());
    }
    private boolean isValidMemberPost(V3xOrgRelationship rel) {
        return isValidMemberPost(rel.getObjective0Id(),rel.getObjective1Id(),rel.getObjective5Id());
    }
    /**
     * Examples: type Main with department 10 and post 20 gives true, Main with department -1 gives
     * false, Second with department 10 and no post gives true, Concurrent with no post gives
     * false, and any other or null type gives false.
     */
    private boolean isValidMemberPost(Long objective0Id, Long objective1Id, String objective5Id) {
        if(Strings.equals(objective5Id,OrgConstants.MemberPostType.Concurrent.name()) || Strings.equals(objective5Id,OrgConstants.MemberPostType.Main.name())){
            return objective0Id!=null && !Strings.equals(objective0Id,Long.valueOf(-1)) && objective1Id!=null;
        }
        if(Strings.equals(objective5Id,OrgConstants.MemberPostType.Second.name())){
            return objective0Id!=null && !Strings.equals(objective0Id,Long.valueOf(-1));
        }
        return false;
    }

    /**
     * 格式化为扩展的部门格式，其余没有的属性需要自己填写
     *
     * @param orgDepartments 部门列表
     * @param currentAccountPath 设置的哪个单位的父路径
     * @return
     */
    private List<UcOrgUnit> getUcOrgUnitByDept(List<V3xOrgDepartment> orgDepartments , String currentAccountPath) {
        // A null path keeps every department; a non-null path keeps only departments whose parent
        // path equals it exactly.
        List<UcOrgUnit> units = new ArrayList<UcOrgUnit>();
        for (V3xOrgDepartment cDept : orgDepartments) {
            if(currentAccountPath!=null){
                if(currentAccountPath.equals(cDept.getParentPath())){
                    UcOrgUnit unit = deptFormatUnit(cDept);
                    units.add(unit);
                }
            }else{
                UcOrgUnit unit = deptFormatUnit(cDept);
                units.add(unit);
            }
        }
        return units;
    }
    
    /**
     * 格式化为扩展的部门格式，其余没有的属性需要自己填写
     *
     * @param cDept
     * @return
     */
    @Override
    public UcOrgUnit deptFormatUnit(V3xOrgDepartment cDept) {
    	// Ls is fixed at -1 and Se and St at 0. Ii and V become 1/0 and "1"/"0" from the internal
    	// and valid flags.
    	UcOrgUnit unit = new UcOrgUnit();
        // id
        unit.setI(cDept.getId().toString());
        unit.setN(cDept.getName());// name
        unit.setT(cDept.getType().toString());// type 用来判断是部门还是单位，以及后续做一些区分的
        unit.setP(cDept.getPath());//path
        unit.setIi(cDept.getIsInternal() ? 1 : 0);//是否是内部单位or部门
        unit.setSi(cDept.getSortId().intValue());//sortid 排序用，服务端根据此字段排序，客户端根据返回的队列，顺序显示
        unit.setLs(-1);//级别范围 和职务级别中的范围是一致的，说明该职务的授权范围用的是层级结构的时候才用的到
        unit.setPp(cDept.getParentPath());//parent path
        unit.setSe(0);//是否是外部单位
        unit.setSt(0);//单位状态
        unit.setV(cDept.isValid() ? "1" : "0");//valid是否封存
    	return unit;
    }
    /**
     * 格式化为扩展的单位格式，其余没有的属性需要自己填写
     *
     * @param a
     * @return
     */
    @Override
    public UcOrgUnit AccountFormatUnit(V3xOrgAccount a) throws BusinessException{
        // Accounts are always marked internal (Ii 1), with Mc 0 and Ls taken from the account's
        // level scope.
        UcOrgUnit unit = new UcOrgUnit();
        unit.setI(a.getId().toString()); // id
        unit.setN(a.getName()); // name
        unit.setT(a.getType().toString()); // type
        unit.setP(a.getPath()); // path
        unit.setIi(1); // isinternal
        unit.setSi(a.getSortId().intValue()); // sortid
        unit.setLs(a.getLevelScope()); // levelscope
        unit.setMc(0); // maxmembercount
        unit.setPp(a.getParentPath()); // parentpath
        unit.setSe(0); // isexternal
        unit.setSt(0);
        unit.setV(a.isValid() ? "1" : "0");
        
        //设置单位的logo
        unit.setL(""); 
        
        // Only units of type Account get a logo, built as the context path followed by the path
        // PortalApi returns. Other unit types keep "".
        if(a.getType().equals(OrgConstants.UnitType.Account)) {
        	unit.setL(SystemEnvironment.getContextPath() + this.portalApi.getAccountLogo(a.getId()));
        }
        
    	return unit;
    }
    
    /**
     * 格式化为扩展的岗位格式，其余没有的属性需要自己填写
     *
     * @param post
     * @return
     */
    @Override
    public UcOrgPost FormatUcPost(V3xOrgPost post) {

        UcOrgPost ucOrgPost = new UcOrgPost();

        // Ids become strings and V becomes "1" or "0". getAllPosts only passes valid posts here.
        ucOrgPost.setI(post.getId().toString());
        ucOrgPost.setN(post.getName());
        ucOrgPost.setAi(post.getOrgAccountId().toString());
        ucOrgPost.setSi(post.getSortId().intValue());
        ucOrgPost.setV(post.isValid() ? "1" : "0");
        
        return ucOrgPost;
    }

    /**
     * 格式化为扩展的职务级别格式，其余没有的属性需要自己填写,
     * 用到的属性：id(I)、name(N)、accountId(AI)、levelId(LI)、sortId(SI)、groupLevelId(GI)
     *
     * @param level
     * @return
     */
    @Override
    public UcOrgLevel FormatUcLevel(V3xOrgLevel level) {

        UcOrgLevel ucLevel = new UcOrgLevel();
        ucLevel.setI(level.getId().toString());
        ucLevel.setN(level.getName());
        ucLevel.setAi(level.getOrgAccountId().toString());
        ucLevel.setLi(level.getLevelId());
        ucLevel.setSi(level.getSortId().intValue());
        // Gi is left unset when the level has no group level.
        if(level.getGroupLevelId() != null){
        	ucLevel.setGi(level.getGroupLevelId().intValue());
        }
        ucLevel.setV(level.isValid() ? "1" : "0");
        
        return ucLevel;
    }

    @Override
    public List<UcOrgMember> FormatUcMembers(V3xOrgMember m,boolean isSingle) throws BusinessException{
        // The first entry is the member's primary record with names filled in when isSingle is
        // true. Each second or concurrent post then adds a copy from um.clone() with its own ids,
        // names and Pt.
        List<UcOrgMember> members = new ArrayList<UcOrgMember>();
        //一岗
        UcOrgMember um = FormatUcMember(m,isSingle);
        members.add(um);
        
        //二岗
        List<MemberPost> deputyPost = this.orgManager.getMemberSecondPosts(m.getId());
        // A second post overrides only the department and post fields and keeps the primary
        // record's account and level. Any exception, for example from a name lookup, is logged and
        // only that post is omitted.
        for (MemberPost post : deputyPost) {
            try{
                UcOrgMember deputy = (UcOrgMember)um.clone();
                deputy.setDi(post.getDepId().toString());
                deputy.setPi(post.getPostId().toString());
                deputy.setDn(this.orgManager.getDepartmentById(post.getDepId()).getName());
                deputy.setPn(this.orgManager.getPostById(post.getPostId()).getName());
                deputy.setPt("Second");
                members.add(deputy);
            }catch(Exception e){
            	log.error(e.getMessage(),e);
            }
        }

        //三岗
        List<MemberPost> concurrentPost = this.orgManager.getMemberConcurrentPosts(m.getId());
        // A concurrent post may sit in another account, so Ai and An are also replaced. Each
        // missing id becomes "", and each name lookup that returns null becomes "".
        for (MemberPost post : concurrentPost) {
            try{
                UcOrgMember deputy = (UcOrgMember)um.clone();
                deputy.setAi(post.getOrgAccountId().toString());
                if(post.getDepId() != null){
                    deputy.setDi(post.getDepId().toString());
                }else{
                	deputy.setDi("");
                }
                if(post.getLevelId() != null){
                    deputy.setLi(post.getLevelId().toString());
                }else{
                	deputy.setLi("");
                }
                if(post.getPostId() != null){
                    deputy.setPi(post.getPostId().toString());
                }else{
                	deputy.setPi("");
                }
                if(post.getOrgAccountId() != null){
                    deputy.setAn(this.orgManager.getAccountById(post.getOrgAccountId()).getName());
                }else{
                	deputy.setAn("");
                }
                V3xOrgDepartment dep = this.orgManager.getDepartmentById(post.getDepId());
                if(dep != null){
                    deputy.setDn(dep.getName());
                }else{
                	deputy.setDn("");
                }
                V3xOrgLevel levelObject = this.orgManager.getLevelById(post.getLevelId());
                if(levelObject != null){
                    deputy.setLn(levelObject.getName());
                }else{
                	deputy.setLn("");
                }
                V3xOrgPost postObject = this.orgManager.getPostById(post.getPostId());
                if(postObject != null){
                    deputy.setPn(postObject.getName());
                }else{
                	deputy.setPn("");
                }
                deputy.setPt("Concurrent");
                members.add(deputy);
            }catch(Exception e){
            	log.error(e.getMessage(),e);
            }
        }
        
        return members;
    }

    /**
     * 获取扩展的成员实体，有些属性需要你根据属性的含义填进去
     *
     * @param m          获得该人员的信息
     * @param isSingle 是否填充部门、级别、岗位名称
     * @return 组装后的对象
     */
    @Override
    public UcOrgMember FormatUcMember(V3xOrgMember m, boolean isSingle) throws BusinessException{

        // Ji is the id plus the suffix and P is an avatar path, so member 42 gets
        // "/rest/orgMember/avatar/42?maxWidth=200". Dn, Ln and Pn are only filled when isSingle is
        // true; otherwise the caller fills them.
        UcOrgMember orgM = new UcOrgMember();

        orgM.setJi(m.getId() + jidSuffix);//jid

        orgM.setAi(m.getOrgAccountId().toString());//单位ID
        orgM.setAn(this.orgManager.getAccountById(m.getOrgAccountId()).getName());//单位名称

        orgM.setP("/rest/orgMember/avatar/" + m.getId() + "?maxWidth=200" );//人员头像路径

        orgM.setMi(m.getId().toString()); //memberID
        orgM.setN(m.getName()); // name
        orgM.setDi(m.getOrgDepartmentId() != null ? m.getOrgDepartmentId().toString() : "");//部门ID,orgDepartment id
        orgM.setLi(m.getOrgLevelId() != null ? m.getOrgLevelId().toString() : "");//级别ID
        orgM.setPi(m.getOrgPostId() != null ? m.getOrgPostId().toString() : "");//岗位ID
        // Names are looked up only on request, because the relationship-based callers overlay them
        // afterwards.
        if(isSingle){
            if(m.getOrgDepartmentId()!=null){
                V3xOrgDepartment dept = this.orgManager.getDepartmentById(m.getOrgDepartmentId());
                orgM.setDn(dept != null ? dept.getName() : "");//部门名称
            }else{
                orgM.setDn("");//部门名称
            }

            V3xOrgLevel orgLevel = this.orgManager.getLevelById(m.getOrgLevelId());

            if (orgLevel != null) {
                orgM.setLn(orgLevel.getName());//级别名称
            }else{
                orgM.setLn("");//级别名称
            }

            V3xOrgPost orgPost = this.orgManager.getPostById(m.getOrgPostId());


            if (orgPost != null) {
                orgM.setPn(orgPost.getName());//岗位名称
            }else{
                orgM.setPn("");//岗位名称
            }
        }
        // M is always ""; the phone numbers come from the member's properties below.
        orgM.setM(""); //mobile

        orgM.setG(m.getGender().toString());//gender

        //property使用的属性：officenumber 办公室电话、telnumber 手机号 、emailaddress邮箱
        Object officeNumber = m.getProperties().get("officenumber");
        orgM.setMb((officeNumber != null ? officeNumber.toString() : ""));//办公室电话

        Object telNumber = m.getProperties().get("telnumber");
        orgM.setTp((telNumber != null ? telNumber.toString() : ""));//手机号

        Object emailAddress = m.getProperties().get("emailaddress");
        orgM.setE((emailAddress != null ? emailAddress.toString() : ""));//邮箱

        orgM.setIi(m.getIsInternal() ? "1" : "0");//isinternal
        orgM.setSi(m.getSortId().intValue());//sortid

        orgM.setUt(m.getUpdateTime().toString());//更新时间

        // 外部人员的授权范围：实体类型|ID，逗号分隔
        if(!m.getIsInternal() && OrgConstants.ExternalType.Inner.ordinal()==m.getExternalType()){
            // Collects one "type|id," entry per scope entity, so two entities with ids 10 and 20
            // give "<type>|10,<type>|20,". The trailing comma is then cut off.
            StringBuilder staff_access = new StringBuilder();
            List<V3xOrgEntity> externalMemberWorkScope = orgManager.getExternalMemberWorkScope(m.getId(), false);
            for(V3xOrgEntity ent:externalMemberWorkScope){
                staff_access.append(ent.getEntityType()+"|"+ent.getId()+",");
            }
            // When nothing was appended, the empty builder is stored unchanged as "". Members that
            // do not match the condition above get "" as well.
            if(Strings.isNotBlank(staff_access.toString()) && staff_access.toString().length()>1){
                orgM.setA(staff_access.toString().substring(0,staff_access.toString().length()-1));
            }else{
                orgM.setA(staff_access.toString());
            }
        }else{
            orgM.setA("");
        }
        //拼音 全拼和简拼
        orgM.setSn(StringUtil.getPingYin(m.getName()));
        orgM.setAbn(StringUtil.getPinYinHeadChar(m.getName()));

        orgM.setV(m.getIsValid() ? "1" : "0");

        // Gl and Ml are always set to null here.
        orgM.setGl(null);//相应的群组ID
        orgM.setMl(null);







        return orgM;
    }

    // 根据单位访问范围设置判断该单位是否可访问
    @Override
    public boolean getAccountIsCanAccess(Long accountId) throws BusinessException{
        // The account is accessible by default, and an empty relationship list returns true. The
        // first relationship that is blank or CAN_ACCESS stops the scan with true, and the first
        // NOT_ACCESS stops it with false. Any other value is skipped.
        boolean b = true;
        List<V3xOrgRelationship> rels = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Account_AccessScope, accountId, accountId, null);
        for(V3xOrgRelationship bo:rels){
            if(Strings.isBlank(bo.getObjective5Id()) || OrgConstants.Account_AccessScope_Type.CAN_ACCESS.name().equals(bo.getObjective5Id())){
                break;
            }
            else if(OrgConstants.Account_AccessScope_Type.NOT_ACCESS.name().equals(bo.getObjective5Id())){
                b = false;
                break;
            }
        }
        return b;
    }

    public void setOrgCache(OrgCache orgCache) {
        this.orgCache = orgCache;
    }

    public void setOrgDao(OrgDao orgDao) {
        this.orgDao = orgDao;
    }

    @Override
    public List<UcOrgMember> getMemberById(Long memberId) throws BusinessException{
        List<UcOrgMember> list = new ArrayList<UcOrgMember>();
        // An unknown member gives null, not an empty list, unlike getAllMembers.
        V3xOrgMember memeber = orgManager.getMemberById(memberId);
        if(memeber!=null){
            list.addAll(FormatUcMembers(memeber,true));
            return list;
        }else{
            return null;
        }
    }

    /**
     * Used internally by getDeptsById and getAllMembers in place of the field.
     */
    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}
}
