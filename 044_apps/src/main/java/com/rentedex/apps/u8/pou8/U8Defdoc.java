/*
 * Wraps one custom-document record and converts it into either an organization level (createRank)
 * or a post (createJobRank). Both paths first look for an existing entity through the GuidMapper
 * mapping of pk_defdoc, then by code, then by name, and build a new one only when all of these
 * fail. The inherited createNew flag is set along the way, and stopPost later reads it, so it must
 * be set before stopPost runs. An isseal of "Y" marks the record as stopped. catchRecordDetail
 * collects the action, data and memo text for the sync record.
 */
package com.rentedex.apps.u8.pou8;

import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8Defdoc extends U8OrgEntity implements Serializable {
	private static final long serialVersionUID = 6633892931592101892L;
	private static Log logger = LogFactory.getLog(U8Defdoc.class);

	/**
	 * pk_defdoc is the key looked up in, and written to, the GuidMapper for both levels and posts.
	 */
	private String pk_defdoc; // 流水号
	private String doccode; // 编码
	private String docname; // 名称
	private String pk_defdoc1;
	private String pk_defdoclist;
	private String pk_corp;
	/**
	 * NC系统中是否已停用
	 */
	private String isseal;

	/**
	 * dr is stored and returned but no method in this class reads it.
	 */
	private int dr;

	public U8Defdoc() {
		super();
		// Instances built with this constructor are tagged as rank entities.
		setType(U8OrgEntityEnum.rank);
	}

	public String getPk_defdoc() {
		return pk_defdoc;
	}

	public void setPk_defdoc(String pk_defdoc) {
		this.pk_defdoc = pk_defdoc;
	}

	public String getDoccode() {
		return doccode;
	}

	public void setDoccode(String doccode) {
		this.doccode = doccode;
	}

	public String getDocname() {
		return docname;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public String getPk_defdoc1() {
		return pk_defdoc1;
	}

	public void setPk_defdoc1(String pk_defdoc1) {
		this.pk_defdoc1 = pk_defdoc1;
	}

	public String getPk_defdoclist() {
		return pk_defdoclist;
	}

	public void setPk_defdoclist(String pk_defdoclist) {
		this.pk_defdoclist = pk_defdoclist;
	}

	public String getPk_corp() {
		return pk_corp;
	}

	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}

	public int getDr() {
		return dr;
	}

	public void setDr(int dr) {
		this.dr = dr;
	}

	public V3xOrgLevel createRank(GuidMapper mapper, OrgManager orgManager)
			throws BusinessException {
		setCreateNew(false);
		V3xOrgLevel level = null;
		// createRank treats only an exact upper-case "Y" as stopped, while the post methods
		// compare it ignoring case.
		boolean disabled =  (this.isseal != null && "Y".equals(this.isseal));
		
		// -1L is passed as the account argument here, while U8OMDuty passes its resolved account
		// id.
		level = U8Util.getLevelFromIdList(orgManager, mapper.getLocalIds(
				this.pk_defdoc, "com.rentedex.v3x.organization.domain.V3xOrgLevel"), -1L);
		// 停用的数据初始化的时候不进行导入
		if (level == null && disabled){
			return null;
		}
		// The account is resolved after the early return, so a stopped record with no existing
		// level never triggers this lookup.
		long accountId = U8Util.getAccountId(mapper, orgManager, this.pk_corp);
		if (level == null) {
			try {
				logger.info("code:" + this.doccode + " " + accountId);
				// A code match is tried before a name match, and both candidate lists go through
				// getLevelByCode with the same account id.
				List l = orgManager.getEntityList(V3xOrgLevel.class
						.getSimpleName(), "code", this.doccode, accountId);
				level = U8Util.getLevelByCode(mapper, orgManager, l, accountId);
				if (level != null) {
					setCreateNew(false);
				} else {
					l = orgManager.getEntityList(V3xOrgLevel.class
							.getSimpleName(), "name", this.docname, accountId);
					level = U8Util.getLevelByCode(mapper, orgManager, l,
							accountId);
					if (level == null) {
						level = new V3xOrgLevel();
						level.setIdIfNew();
						setCreateNew(true);
					}
				}
			} catch (BusinessException e) {
				// A BusinessException from either lookup is only logged; level stays null, and the
				// block below then builds a new level.
				logger.error(e);
			}
		}
		if (level == null) {
			level = new V3xOrgLevel();
			level.setIdIfNew();
			setCreateNew(true);
		}
		// Name, code, account and enabled flag are overwritten on found and new levels alike;
		// enabled ends up false only for an existing level, because a stopped record with no level
		// returned earlier.
		level.setUpdateTime(new Date());
		level.setOrgAccountId(accountId);
		level.setName(this.docname);
		level.setCode(this.doccode);
		level.setEnabled(!disabled);
		
		return level;
	}

	public V3xOrgPost createJobRank(GuidMapper mapper, OrgManager om, long voaid) {
		this.catchRecordDetail();
		// pm comes from the mapping of pk_defdoc; when it is null, checkPost runs the code and
		// name search and its result is returned directly.
		V3xOrgPost pm = PostHelper.catchA8PostsByMapper(doccode, docname, pk_defdoc, mapper, om, voaid); 
		V3xOrgPost post = null;
		if(pm == null){
			return this.checkPost(pm, om, voaid,  mapper);
		}else{
			this.catchRecordDetail().appendMemo("按岗位映射匹配现有岗位成功");
		}
		// A post bound to a group benchmark post yields null here, and nothing is synced.
		pm = this.BenchmarkPost(om, pm);
		if(pm == null)
			return null;
		post = pm;
		post.setName(docname);
		post.setCode(doccode);
		
		return this.doSetPost(mapper, voaid, post);
	}
	private V3xOrgPost BenchmarkPost(OrgManager om, V3xOrgPost pm) {
		try {
			List<V3xOrgRelationship>  rels =  om.getV3xOrgRelationship(OrgConstants.RelationshipType.Banchmark_Post, pm.getId(), pm.getOrgAccountId(), null);
			// Any relation of type Banchmark_Post means the post is bound; a null or empty list
			// returns the post unchanged.
			if(rels == null || rels.isEmpty())
				return pm;
			
			this.catchRecordDetail().setAction("忽略");			
			this.catchRecordDetail().appendData("岗位名：" + this.docname); 
			this.catchRecordDetail().appendData(" 岗位编码：" + this.doccode);
			this.catchRecordDetail().appendMemo(" 此岗位已经绑定集团基准岗,不再同步信息");
			
			logger.info("此岗位已经设置集团基准岗," + pm.getName() + " " + pm.getCode());
			return null;
		} catch (BusinessException e) {
			// On a BusinessException the post is returned as is, so a failed lookup counts as not
			// bound.
			logger.error("", e);
		}
		return pm;
	}

	private V3xOrgPost checkPost(V3xOrgPost post, OrgManager om, long voaid, GuidMapper mapper) {
		List<V3xOrgPost> lc = PostHelper.catchA8PostsByCode(this.doccode, om, voaid); 
		// The incoming post argument is discarded. The loop keeps the first entry that is neither
		// null nor deleted, e.g. [null, deleted, A, B] gives A.
		post = null;
		for (int i = 0; lc != null && post == null && i < lc.size(); i++) {
			post = (lc.get(i) == null || lc.get(i).getIsDeleted()) ? null : lc.get(i);
		}
		if (post == null) {
			List<V3xOrgPost> ln = PostHelper.catchA8PostsByName(this.docname, om, voaid); 
			post = PostHelper.catchA8PostByName(ln, this.docname);
			if (post == null) {
					// post is null here, so doSetPost falls through to newPost.
					return doSetPost( mapper, voaid, post);
			}else{
				this.catchRecordDetail().appendMemo("按岗位名：" + this.docname +"匹配现有岗位成功");
				if(this.BenchmarkPost(om, post) == null){
					// 已绑定基准岗的岗位只记录映射，不同步信息
					try {
						// For a bound post only the mapping from the post id to pk_defdoc is
						// written. A MapperException is logged and null is still returned.
						mapper.map(post.getId(), this.pk_defdoc, V3xOrgPost.class
								.getName());
					} catch (MapperException e) {
						logger.error(e.getMessage(), e);
					}
					return null;
				}else{
					// The post was matched by name, so only its code is brought in line; the
					// code-match branch below updates only the name.
					post.setCode(this.doccode);
					this.catchRecordDetail().appendMemo("设置新的岗位编码="+this.doccode);
					return doSetPost( mapper, voaid, post);
				}
			}	
		} else {
			this.catchRecordDetail().appendMemo("按岗位编码：" + this.doccode +"匹配现有岗位成功");
			if (this.BenchmarkPost(om, post) == null) {
				// 已绑定基准岗的岗位只记录映射，不同步信息
				try {
					mapper.map(post.getId(), this.pk_defdoc, V3xOrgPost.class
							.getName());
				} catch (MapperException e) {
					logger.error(e.getMessage(), e);
				}
				return null;
			}else{
				post.setName(this.docname);
				this.catchRecordDetail().appendMemo("\n 设置新的岗位名称="+this.docname);
				return doSetPost( mapper, voaid, post);
			}			
		}
	}

	private V3xOrgPost doSetPost(
			GuidMapper mapper,
			long voaid, V3xOrgPost post) {
		// Name and code are appended before the branch, so they appear in the record for new,
		// stopped and changed posts alike.
		this.catchRecordDetail().appendData("岗位名：" + this.docname); 
		this.catchRecordDetail().appendData(" 岗位编码：" + this.doccode);
		if (post == null) {
			return newPost(voaid);
		} else {
			// An existing post is never new, so stopPost reached from here always takes its
			// non-new branches.
			setCreateNew(false);
			if ("Y".equalsIgnoreCase(this.isseal)) {
				stopPost( mapper, post);
			} else {
				this.catchRecordDetail().setAction("修改");
				post.setEnabled(true);
			}
			return post;
		}
	}

	private V3xOrgPost newPost(long voaid) {
		V3xOrgPost post = new V3xOrgPost();
		setCreateNew(true);
		post.setTypeId(1L);
		post.setOrgAccountId(voaid);
		post.setName(this.docname);
		post.setCode(this.doccode);
		// A stopped record still gets a post built and createNew set to true, but null is returned
		// and the post is dropped.
		if ("Y".equalsIgnoreCase(this.isseal)) {
			this.catchRecordDetail().setAction("忽略");
			this.catchRecordDetail().appendMemo("\nNC已停用该岗位");
			return null;
		} else {
			this.catchRecordDetail().setAction("新增");
			post.setEnabled(true);
			return post;
		}
	}

	public V3xOrgPost stopPost(GuidMapper mapper, V3xOrgPost post) {
		if (post == null)
			return post;
		if ("Y".equalsIgnoreCase(this.isseal)) {
			// A new stopped post is disabled outright. An existing enabled post gets the DISABLED
			// status with its enabled flag left alone. An existing post that is already disabled
			// is left unchanged, and no action is recorded.
			if (createNew) {
				this.catchRecordDetail().setAction("新增.停用");
				post.setEnabled(false);
			} else if (post.getEnabled()) {
				this.catchRecordDetail().setAction("申请停用");
				post.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
			}
		} else {
			if (createNew) {
				this.catchRecordDetail().setAction("新增");
			} else {
				this.catchRecordDetail().setAction("修改");
			}
			post.setEnabled(true);
		}
		return post;
	}

	public String getIsseal() {
		return isseal;
	}

	public void setIsseal(String isseal) {
		this.isseal = isseal;
	}

}
