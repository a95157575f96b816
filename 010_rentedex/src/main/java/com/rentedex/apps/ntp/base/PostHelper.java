/*
 * Static helpers that find a local post for an external job by id mapping, by code or by name
 * within one account, and that rename or recode a matched post in memory. The list queries return
 * null on any exception, and the list filters treat a null list as no match.
 */
package com.rentedex.apps.ntp.base;

import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class PostHelper {

	private static Log log = LogFactory.getLog(PostHelper.class);

	/**
	 * 通过映射查找本单位未删除的岗位。
	 * 
	 * @param jobcode
	 * @param jobname
	 * @param pk_om_job
	 * @param mapper
	 * @param om
	 * @param voaid
	 * @return
	 */
	public static V3xOrgPost catchA8PostsByMapper(String jobcode,
			String jobname, String pk_om_job, GuidMapper mapper,
			OrgManager om,long voaid) {

		// One external key can map to several local ids; scanning from the end prefers the last
		// one listed. Missing, deleted or other-account posts are skipped, and a lookup that
		// throws is logged before the next id is tried. For ids [11, 22] with 22 deleted, post 11
		// is returned.
		List<Long> lids = mapper.getLocalIds(pk_om_job,
				"com.rentedex.v3x.organization.domain.V3xOrgPost");
		if (lids == null) {
			return null;
		}
		for (int i = lids.size() - 1; i > -1; i--) {
			Long id = lids.get(i);
			try {
				V3xOrgPost post = om.getPostById(id);
				if (post == null) {
					continue;
				}
				if (post.getIsDeleted()) {
					continue;
				}
                long aid = post.getOrgAccountId();
				if (voaid != aid) {
					continue;
				}
				return post;
			} catch (Exception e) {
				log.error("error",e);
			}

		}
		return null;
	}

	public static List catchA8PostsByCode(String jobcode,
			OrgManager om,long accid) {

		try {
			// Returns null rather than an empty list when the query throws, so callers must check
			// for null.
			return om.getEntityList(V3xOrgPost.class.getSimpleName(), "code",
					jobcode,accid);
		} catch (Exception e) {
			log.error("error",e);
			return null;
		}
	}

	public static V3xOrgPost catchA8PostByName(List<V3xOrgPost> posts,
			String name) {
		if (posts == null) {
			return null;
		}
		for (V3xOrgPost post : posts) {
			if (post == null) {
				continue;
			}
			
			// Active posts with a blank name are skipped, so a blank search name cannot match
			// them; name itself must be non-null.
			if(StringUtils.isBlank(post.getName())&&post.getIsDeleted()==false){
				continue;
			}
			if (post.getIsDeleted()==false && name.equals(post.getName())) {
				return post;
			}

		}
		return null;
	}

	public static List catchA8PostsByName(String jobname,
			OrgManager om,long accid) {

		try {
			return om.getEntityList(V3xOrgPost.class.getSimpleName(), "name",
					jobname,accid);
		} catch (Exception e) {
			log.error("error job name",e);
			return null;
		}
	}

	/**
	 * Returns the first non-deleted post whose name equals the given string, logging each
	 * comparison at info level.
	 */
	public static V3xOrgPost catchA8PostByCode(List<V3xOrgPost> posts,
			String name) {
		if (posts == null) {
			return null;
		}
		    
		for (V3xOrgPost post : posts) {
			if (post == null) {
				continue;
			}
			if(post.getIsDeleted()){
				continue;
			}
			log.info("jobname=" +name+ " post.getName()=" +post.getName());
			if (name.equals(post.getName())) {
				return post;
			}

		}
		return null;
	}

	/**
	 * 名称相同时设置新的岗位编码。
	 * 
	 * @param pk_om_job
	 * @param jobcode
	 * @param mapper
	 * @param posts
	 * @param name
	 * @return
	 */
	public static V3xOrgPost tryChangeCodeA8PostByName(String pk_om_job,
			String jobcode, GuidMapper mapper, V3xOrgPost posts, String name,
			NCOrgSynRecordDetail recordDetail) {
		if (posts == null) {
			return null;
		}
		if (StringUtils.isBlank(name)) {
			return null;
		}
		log.info("jobname=" +name);
		log.debug("post.getName()=" +posts.getName());
		// Names are compared after trimming, so " Clerk " matches "Clerk"; the post's name must be
		// non-null. Only the in-memory post and the record memo change here.
		if (name.trim().equals(posts.getName().trim())) {
			try {
				posts.setCode(jobcode);
				recordDetail.appendMemo("设置新的岗位编码="+jobcode);
				return posts;
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return null;

			}

		}
		return null;
	}
	/**
	 * 编码相同时设置新的岗位名称。
	 * 
	 * @param pk_om_job
	 * @param jobname
	 * @param mapper
	 * @param post
	 * @param code
	 * @return
	 */
	public static V3xOrgPost tryChangeNameA8PostByCode(String pk_om_job,
			String jobname, GuidMapper mapper, V3xOrgPost post, String code,
			NCOrgSynRecordDetail recordDetail) {
		
		log.info("jobcode=" +code );
		log.debug("post.getCode()=" +post.getCode());
		// Works like the name case: codes are compared after trimming, and code, post and the
		// post's code must all be non-null.
		if(code.trim().equals(post.getCode().trim())){
			try {
				post.setName(jobname);
				recordDetail.appendMemo("\n 设置新的岗位名称="+jobname);
				return post;
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return null;
				
			}
			
		}
		return null;
	}

	/**
	 * 编码和名称均不为空时，返回列表中第一个启用的岗位。
	 * 
	 * @param jobcode
	 * @param jobname
	 * @param posts
	 * @return
	 */
	public static V3xOrgPost catchA8PostByCodeName(String jobcode,
			String jobname, List<V3xOrgPost> posts) {
		if (posts == null) {
			return null;
		}
		if (StringUtils.isBlank(jobcode)) {
			return null;
		}
		if (StringUtils.isBlank(jobname)) {
			return null;
		}
		// After the blank checks, code and name are only logged, not compared. The first non-null
		// enabled post is returned, so a list of [disabled, enabled] yields the second.
		for (V3xOrgPost post : posts) {
			if (post == null ) {
				continue;
			}
			log.debug("jobcode=" +jobcode );
			log.debug("post.getCode()=" +post.getCode());
			log.debug("jobname=" +jobname);
			log.debug("post.getName()=" +post.getName());
			if (post.getEnabled()) {
				return post;
			}
		}
		return null;

	}
}
