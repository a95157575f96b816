/*
 * Turns one U8 job row into a post in the organization model and reconciles it with the posts that
 * already exist. The ResultSet constructor fills the fields. createPost then resolves the account
 * id and hands off to doCreatePost. doCreatePost tries the mapped post first. If there is none,
 * checkPost matches by code and then by name, or a new post is built. A mapped post is renamed,
 * disabled or reused, depending on the stop flag and on the other U8 jobs mapped to it. Two pieces
 * of state link these calls: isAbortList, stored by createPost and read by isEnableStop, and the
 * createNew flag, set by newPost, doSetPost and catchA8Post and read by stopPost.
 */
package com.rentedex.apps.u8.pou8;

import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Besides the setters, the public fields pk_corp, pk_dep, isdeptrespon and isabort can also be
 * assigned directly.
 */
public class U8OrgOmJob extends U8OrgEntity implements Serializable{
	private static Log log = LogFactory.getLog(U8OrgOmJob.class);

	private String pk_om_job;
	private String jobcode;
	private String jobname;
	private String jobrank;
	public String pk_corp;
	public String pk_dep;
	private String jobType;	
	private int dr;
	public String isdeptrespon;
	
	
	/**
	 * Guids of U8 jobs that count as stopped. When other jobs share a post, only jobs outside this
	 * list keep that post active.
	 */
	private List<String> isAbortList;
	private OrgManagerDirect orgDriect = null;
	/**
	 * @return the isdeptrespon
	 */
	public String getIsdeptrespon() {
		return isdeptrespon;
	}
	/**
	 * @return the jobType
	 */
	public String getJobType() {
		return jobType;
	}
	/**
	 * @param jobType the jobType to set
	 */
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
	/**
	 * @param isdeptrespon the isdeptrespon to set
	 */
	public void setIsdeptrespon(String isdeptrespon) {
		this.isdeptrespon = isdeptrespon;
	}

public U8OrgOmJob(){
    setType(U8OrgEntityEnum.post);
    
}

	
	/**
	 * Reads only the row the cursor is on, so the caller must position it first. cjobcode is both
	 * the mapping key and the code, and the company comes from U8Util.pk_corp, not from the row.
	 * Every row starts as not deleted (dr 0) with isdeptrespon "Y". A missing column is logged and
	 * rethrown unchecked.
	 */
	public U8OrgOmJob(ResultSet result){  
		    setType(U8OrgEntityEnum.post);

		try {
			this.setPk_om_job(result.getString("cjobcode"));
			this.setJobcode(result.getString("cjobcode"));
			this.setJobname(result.getString("vjobname"));			
			this.setJobrank(result.getString("rjobrank"));
			this.setPk_corp(U8Util.pk_corp);
			this.setPk_dep(result.getString("cDepCode"));
			this.setJobType(result.getString("rjobseries"));
			
			this.setDr(0);
			this.setIsdeptrespon("Y");
			
		 
		} catch (SQLException e) {
			 
			log.error(e.getMessage(), e);
			throw new IllegalStateException(e);
		}
	}
	/**
	 * @return the pk_om_job
	 */
	public String getPk_om_job() {
		return pk_om_job;
	}
	/**
	 * @param pk_om_job the pk_om_job to set
	 */
	public void setPk_om_job(String pk_om_job) {
		this.pk_om_job = pk_om_job;
	}
	/**
	 * @return the jobcode
	 */
	public String getJobcode() {
		return jobcode;
	}
	/**
	 * @param jobcode the jobcode to set
	 */
	public void setJobcode(String jobcode) {
		// Trimmed; a null code is stored as null.
		this.jobcode = StringUtils.trim(jobcode);
	}
	/**
	 * @return the jobname
	 */
	public String getJobname() {
		return jobname;
	}
	/**
	 * @param jobname the jobname to set
	 */
	public void setJobname(String jobname) {
		// Trimming means a name of only spaces becomes empty, and doCreatePost then skips the row
		// as blank.
		this.jobname = StringUtils.trim(jobname);
	}
	/**
	 * @return the jobrank
	 */
	public String getJobrank() {
		return jobrank;
	}
	/**
	 * @param jobrank the jobrank to set
	 */
	public void setJobrank(String jobrank) {
		this.jobrank = jobrank;
	}
	
	public void setPk_corp(String newPk_corp) {
		this.pk_corp = newPk_corp;
	}
	public String getPk_corp() {
		return pk_corp;
	}
	

	public int getDr() {
		return dr;
	}
	public void setDr(int dr) {
		this.dr = dr;
	}
	
	
	/**
	 * isAbortList is stored before anything else because isEnableStop reads it later in the same
	 * run. Without a top account, the account id comes from the mapper entry for pk_corp.
	 */
	public V3xOrgPost createPost(OrgManagerDirect  orgDriect,List<String>isAbortList,GuidMapper mapper, OrgManager om, V3xOrgAccount topAccount,V3xOrgDepartment depart, List<V3xOrgDepartment> departList) throws BusinessException {
		this.isAbortList=isAbortList;
		if (topAccount == null) {
			return doCreatePost(orgDriect, mapper, om, mapper.getLocalId(pk_corp, V3xOrgAccount.class.getName()),depart,departList);
		} else return doCreatePost(orgDriect, mapper, om, topAccount.getId(),depart,departList);
	}
	
	/**
	 * Returns the post the caller should save, or null when the row is skipped. Each outcome
	 * records an action and memo in the record detail.
	 */
	protected V3xOrgPost doCreatePost(OrgManagerDirect  orgDriect,GuidMapper mapper, OrgManager om, long voaid,V3xOrgDepartment depart, List<V3xOrgDepartment> departList) throws BusinessException  {
		catchRecordDetail().appendData("岗位名："+this.jobname);
		catchRecordDetail().appendData(" 岗位编码："+this.jobcode);
				
		if(StringUtils.isBlank(this.jobname)||StringUtils.isBlank(this.jobcode)){
		    catchRecordDetail().setAction("忽略");
		    catchRecordDetail().appendMemo(" NC岗位名称或岗位编码为空");
		    return null;
		}
		
		V3xOrgPost pm= PostHelper.catchA8PostsByMapper(jobcode,jobname,pk_om_job,mapper,om, voaid);
		// A stopped U8 job with no mapped post is ignored, so no post is created only to be
		// disabled.
		if(pm==null&&"Y".equalsIgnoreCase(this.isabort)){//没有映射岗位并且停用状态的跳过操作
			catchRecordDetail().setAction("忽略");
			catchRecordDetail().appendMemo(" NC已停用该岗位");
			return null;
		}
		V3xOrgPost post=null;
		// pm is null here; checkPost searches by code, then by name, and otherwise builds a new
		// post.
		if(pm==null){
			return  checkPost(om,pm,orgDriect, voaid, mapper);
		}
		catchRecordDetail().setAction("修改");
		catchRecordDetail().appendMemo("按岗位映射匹配现有岗位成功");
		// A post bound to a group benchmark post is left unchanged, and the row yields null.
		if(BenchmarkPost( om,  pm)==null){
			return null;
		}
		boolean cleanRelationShip=false;
		boolean isDisabled=false;
		//按映射岗位匹配岗位成功
		if(!jobname.equals(pm.getName())){//岗位存在更名情况,按名称精确匹配岗位成功，但映射表中存在push名称为新名称的数据
			List<V3xOrgPost> ln = PostHelper.catchA8PostsByName(jobname, om, voaid);
			post=PostHelper.catchA8PostByName(ln,jobname);
			if(post!=null){//更名后存在实体
				try{
					// If one does, the old mapped post may be disabled. When that happens it is
					// saved and its mapping to this job is removed. cleanRelationShip makes the
					// department links of the returned post get dropped below. Errors are only
					// logged.
					isEnableStop(mapper, pm);
					if(pm.getStatus()!=null&&pm.getStatus()==OrgConstants.ORGENT_STATUS.DISABLED.ordinal()){
						isDisabled=true; 
						orgDriect.updatePost(pm);
						mapper.remove(pm.getId(),pk_om_job,"com.rentedex.v3x.organization.domain.V3xOrgPost");
					} 
					cleanRelationShip=true;
					catchRecordDetail().appendMemo(" 岗位更名并且匹配现有岗位成功");						
				}catch (Exception e) {
					log.error(e.getMessage(), e);
				} 
				
			}
			//判断更名后pk是否存在其他映射,存在就严格执行创建岗位的逻辑,否则非严格执行
			List<String> guidList=mapper.getGuids(pm.getId(),"com.rentedex.v3x.organization.domain.V3xOrgPost");
			boolean isDisable=false;
			for (String string : guidList) {
				if(!pk_om_job.equals(string)&&!isAbortList.contains(string)){
					isDisable=true;
					break;
				}
			}
			//重名情况且映射中存在数据
			if(isDisable&&post==null){
				return  newPost( voaid);
			}
		}
		
		//未匹配到同名岗位时沿用映射岗位
		if(post==null){
			post=pm;
			post.setName(jobname);
			post.setCode(jobcode);
		}
		
		//停用状态下，存在映射实体，不执行实体更新操作，非停用状态下会更新岗位数据
		if(!isDisabled){
			post=doSetPost(mapper, voaid, post);
		}
		// Department–post links are removed for a stopped job whose post ended up disabled, or
		// after a rename.
		if(("Y".equalsIgnoreCase(this.isabort)&&post.getStatus()==OrgConstants.ORGENT_STATUS.DISABLED.ordinal())||cleanRelationShip) {//岗位停用或更名时删除部门岗位关联关系
			try{
				//查找到停用的岗位进行关系取消
				List<Long>lids = mapper.getLocalIds(pk_dep, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
				// -1 stands for the department id when pk_dep has no mapping list.
				long did = -1;
					
				if(lids != null){
					did = U8Util.getDepIdFromIdList(mapper, om, lids, voaid,depart,departList,-1);
				}
				EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
				enummap.put(OrgConstants.RelationshipObjectiveName.objective0Id, post.getId());
				//获取部门岗位关系实体
				List<V3xOrgRelationship> postRelationShips=om.getV3xOrgRelationship(OrgConstants.RelationshipType.Department_Post, did, post.getOrgAccountId(), enummap);
				if(postRelationShips!=null){
					for(V3xOrgRelationship orgRelationship:postRelationShips){//删除部门岗位关联关系
						orgDriect.deleteOrgRelationship(orgRelationship);
						log.info("删除部门岗: "+post.getName()+" "+post.getCode());
					}
				}
				// After a rename without a stop, the post is returned here, so the revoke memo is
				// not written.
				if(!"Y".equalsIgnoreCase(this.isabort)) return post;
				catchRecordDetail().appendMemo(" NC撤销此岗位");
			}catch(Exception e){
				log.error("", e);
			}
		}
		
		return post;
	}
	
	
	/**
	 * Returns pm when the post has no Banchmark_Post relationships or when the query fails.
	 * Returns null when a binding exists, after clearing the action and writing name and code into
	 * the record detail again.
	 */
	private V3xOrgPost BenchmarkPost(OrgManager orgManager, V3xOrgPost pm) {
		List<V3xOrgRelationship> rels;
		try {
			rels = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Banchmark_Post,pm.getId(),pm.getOrgAccountId(),null);
			if(rels==null||rels.isEmpty())	return pm;
			catchRecordDetail().setAction("");
			catchRecordDetail().appendData("岗位名："+this.jobname);
			catchRecordDetail().appendData(" 岗位编码："+this.jobcode);
			catchRecordDetail().appendMemo("此岗位已经绑定集团基准岗,不再同步信息");	
			log.info("此岗位已经设置集团基准岗," + pm.getName() + " " + pm.getCode());
		} catch (BusinessException e) {
			log.error("",e);
			//不阻止岗位同步
			return pm;
		}
		//不修改
		return null;
	}
	/**检查或重新更新岗位数据
	 * @param orgManager
	 * @param post
	 * @param om
	 * @param voaid
	 * @param mapper
	 * @return
	 * @throws BusinessException
	 */
	private V3xOrgPost checkPost(OrgManager orgManager, V3xOrgPost post,
			OrgManagerDirect om, long voaid, GuidMapper mapper)
			throws BusinessException {
		//按映射岗位匹配岗位失败
		List<V3xOrgPost> lc = PostHelper.catchA8PostsByCode(jobcode, orgManager, voaid);
		post=PostHelper.catchA8PostByCode(lc,jobname);
		if(post==null){
			List<V3xOrgPost> ln = PostHelper.catchA8PostsByName(jobname, orgManager, voaid);
			post=PostHelper.catchA8PostByName(ln,jobname);
			if(post==null){
				// post is null, so doSetPost falls through to newPost.
				return doSetPost(mapper, voaid, post);
			}
			catchRecordDetail().appendMemo("按岗位名："+this.jobname+"匹配现有岗位成功");	
			// A benchmark-bound match is still mapped to this job so later runs find it through
			// the mapper, but nothing is returned for saving.
			if(BenchmarkPost( orgManager,  post)==null){
				mapper.map(post.getId(), pk_om_job, V3xOrgPost.class.getName());
				return null;
			}
			// A post matched by name takes over the U8 code.
			post.setCode(jobcode);
			catchRecordDetail().appendMemo("设置新的岗位编码="+jobcode);
			return doSetPost(mapper, voaid, post);
		}
		//按岗位编码匹配成功
		catchRecordDetail().appendMemo("按岗位编码："+this.jobcode+"匹配现有岗位成功");
		// Same handling as the name match above, except that a MapperException from the mapping is
		// only logged.
		if(BenchmarkPost( orgManager,  post)==null){
			try {
				mapper.map(post.getId(), pk_om_job, V3xOrgPost.class.getName());
			} catch (MapperException e) {
				log.error(e.getMessage(),e);
			}
			return null;
		}
		catchRecordDetail().appendMemo(" 岗位名称和岗位编码全都匹配 "+jobname+" "+jobcode);
		return doSetPost(mapper, voaid, post);
	}
	/**
	 * @return the pk_dep
	 */
	public String getPk_dep() {
		return pk_dep;
	}
	/**
	 * @param pk_dep the pk_dep to set
	 */
	public void setPk_dep(String pk_dep) {
		this.pk_dep = pk_dep;
	}
	/**
	 * @return the isabort
	 */
	public String getIsabort() {
		return isabort;
	}
	/**
	 * @param isabort the isabort to set
	 */
	public void setIsabort(String isabort) {
		this.isabort = isabort;
	}
	public String isabort;
	/**
	 * 中文status含义和A8一样
	 * @param mapper
	 * @param post
	 * @return
	 */
	public V3xOrgPost stopPost(GuidMapper mapper, V3xOrgPost post) {
		// A null post is returned as is. For a stopped job, a new post is just disabled and an
		// existing one goes through isEnableStop. Otherwise an existing post's status is reset to
		// NORMAL, and the post is enabled in both cases.
		if(post==null)return post;
		if("Y".equalsIgnoreCase(this.isabort)){
		    if(createNew) {
				catchRecordDetail().setAction("新增.停用");
				post.setEnabled(false);
		    }
		    else {
		    	isEnableStop(mapper, post);
		    }
		    
		}else {
		    if(createNew){
		    	catchRecordDetail().setAction("新增");
		    }
		    else{
		    	catchRecordDetail().setAction("修改");
		    	post.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
		    }
		    post.setEnabled(true);
		}
		return post;
	}
	/**
	 * Acts only on enabled posts. Every guid mapped to the post must be this job or in isAbortList
	 * before the post is disabled. Example: guids [J1] with pk_om_job J1 disables it; [J1, J3]
	 * with J3 active leaves it unchanged.
	 */
	private void isEnableStop(GuidMapper mapper, V3xOrgPost post) {
		if(post.getEnabled()){
			boolean isDisable = true;
			List<String> guidList=mapper.getGuids(post.getId(),"com.rentedex.v3x.organization.domain.V3xOrgPost");
			for(int i=guidList.size()-1;i>-1;i--){
				String string=guidList.get(i);				
				if(!pk_om_job.equals(string)&&!isAbortList.contains(string)){
					isDisable=false;
					break;
				}
			}
			if(isDisable){//没有具体停用岗位，没有映射其他NC岗位数据
				catchRecordDetail().setAction("申请停用");
				post.setName(post.getName());//重设名称，发起更新
				post.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
			}
		}
	}
	/**
	 * Tries the mapping first, then the first post in the account with the same code, and finally
	 * an empty new post. createNew records which case applied.
	 */
	V3xOrgPost catchA8Post(GuidMapper mapper, OrgManager om, long voaid) throws BusinessException {
		V3xOrgPost post = null;
		
		long uid = mapper.getLocalId(pk_om_job, V3xOrgPost.class.getName());
		if (uid != -1) {
			post = om.getPostById(uid);
			this.setCreateNew(false);
			return post;
		}
		try {
			// The fallback is the first post in the account with the same code. Lookup errors are
			// passed to the caller.
			List l = om.getEntityList(V3xOrgPost.class.getSimpleName(), "code", this.jobcode, voaid);
			if (l != null && !l.isEmpty()) {
				post = (V3xOrgPost) l.get(0);
				this.setCreateNew(false);
				return post;
			}
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		post = new V3xOrgPost();
		this.setCreateNew(true);
		return post;
	}
	/**
	 * A null post becomes a new post. Otherwise createNew is cleared first, so stopPost takes its
	 * existing-post branch.
	 */
	V3xOrgPost doSetPost(GuidMapper mapper, long voaid, V3xOrgPost post) {
		if (post == null) {
			return this.newPost(voaid);
		}
		this.setCreateNew(false);
		
		if("Y".equalsIgnoreCase(this.isabort)){
		    stopPost(mapper, post);
		}else {
		    catchRecordDetail().setAction("修改");
		    post.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());		   
		    post.setEnabled(true);
		}
		return post;
	}
	
	/**
	 * Builds an enabled post in account voaid from the current name and code, with type id 1. This
	 * method does not save it.
	 */
	V3xOrgPost newPost(long voaid) {
		V3xOrgPost post = new V3xOrgPost();
		this.setCreateNew(true);
		post.setOrgAccountId(voaid);
		post.setName(jobname);
		post.setCode(jobcode);
		post.setTypeId(1L);
		catchRecordDetail().setAction("新增");
		post.setEnabled(true);
		return post;
	}
	

}
