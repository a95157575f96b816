/*
 * Finds and adjusts organization posts (V3xOrgPost) during U8 job synchronisation. Lookups go
 * through GuidMapper local ids, or through OrgManager.getEntityList by code or name within one org
 * account; list filters then pick a single post. The tryChange methods recode or rename a matched
 * post in memory and note the change in a U8OrgSynRecordDetail memo, leaving any saving to the
 * caller. Exceptions from OrgManager calls and setters are logged and turned into null returns.
 */
package com.rentedex.apps.u8.pou8;

import com.rentedex.apps.u8.po.U8OrgSynRecordDetail;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class PostHelper
{
  private static Log log = LogFactory.getLog(PostHelper.class);

  /**
   * Walks the local ids mapped to pk_om_job from last to first and returns the first post that
   * exists, is not deleted and belongs to account voaid; with ids [5, 9], id 9 is tried first. A
   * failing lookup for one id is logged and the next id is tried, and null means no id qualified.
   */
  public static V3xOrgPost catchA8PostsByMapper(String jobcode, String jobname, String pk_om_job, GuidMapper mapper, OrgManager om, long voaid)
  {
    List lids = mapper.getLocalIds(pk_om_job, 
      "com.rentedex.v3x.organization.domain.V3xOrgPost");
    if (lids != null) {
      for (int i = lids.size() - 1; i > -1; i--) {
        Long id = (Long)lids.get(i);
        try {
          V3xOrgPost post = om.getPostById(id.longValue());
          if ((post == null) || (post.getIsDeleted().booleanValue()))
            continue;
          long aid = post.getOrgAccountId().longValue();
          if (voaid != aid)
            continue;
          return post;
        } catch (Exception e) {
          log.error("error", e);
        }
      }
    }
    return null;
  }

  /**
   * Queries posts whose code equals jobcode within account voaid; returns null, not an empty list,
   * if the query throws.
   */
  public static List catchA8PostsByCode(String jobcode, OrgManager om, long voaid)
  {
    try
    {
      List l = 
        om.getEntityList(
        V3xOrgPost.class
        .getSimpleName(), "code", jobcode, Long.valueOf(voaid));
      return l;
    } catch (Exception e) {
      log.error("error", e);
    }return null;
  }

  /**
   * Returns the first non-deleted post whose name exactly equals name; blank-named posts are
   * skipped, and name must be non-null.
   */
  public static V3xOrgPost catchA8PostByName(List<V3xOrgPost> posts, String name)
  {
    if (posts == null)
      return null;

    for (V3xOrgPost post : posts) {
      if ((post == null) || (StringUtils.isBlank(post.getName())) || 
        (post.getIsDeleted().booleanValue()))
        continue;
      if (name.equals(post.getName()))
        return post;
    }
    return null;
  }

  public static List catchA8PostsByName(String jobname, OrgManager om, long voaid)
  {
    try
    {
      List list = 
        om.getEntityList(
        V3xOrgPost.class
        .getSimpleName(), "name", jobname, Long.valueOf(voaid));
      return list;
    } catch (Exception e) {
      log.error("error job name", e);
    }return null;
  }

  /**
   * Matches on post name, not code: returns the first non-deleted post whose name equals name and
   * logs each comparison. Unlike catchA8PostByName, it does not skip blank names.
   */
  public static V3xOrgPost catchA8PostByCode(List<V3xOrgPost> posts, String name)
  {
    if (posts == null)
      return null;

    for (V3xOrgPost post : posts) {
      if ((post == null) || (post.getIsDeleted().booleanValue())) {
        continue;
      }
      log.info("jobname=" + name + " post.getName()=" + post.getName());
      if (name.equals(post.getName())) {
        return post;
      }
    }
    return null;
  }

  public static V3xOrgPost tryChangeCodeA8PostByName(String pk_om_job, String jobcode, GuidMapper mapper, V3xOrgPost posts, String name, U8OrgSynRecordDetail recordDetail)
  {
    if (posts == null)
      return null;
    if (StringUtils.isBlank(name))
      return null;
    log.info("jobname=" + name);
    log.debug("post.getName()=" + posts.getName());
    // Both names are trimmed before comparing, so " Clerk " matches "Clerk"; on a match only the
    // in-memory code changes.
    if (name.trim().equals(posts.getName().trim()))
    {
      try {
        posts.setCode(jobcode);
        recordDetail.appendMemo("设置新的岗位编码=" + jobcode);
        return posts;
      } catch (Exception e) {
        log.error(e.getMessage(), e);
        return null; }
    }
    return null;
  }

  public static V3xOrgPost tryChangeNameA8PostByCode(String pk_om_job, String jobname, GuidMapper mapper, V3xOrgPost post, String code, U8OrgSynRecordDetail recordDetail)
  {
    log.info("jobcode=" + code);
    log.debug("post.getCode()=" + post.getCode());
    // Trimmed codes are compared; a match sets the new name and adds it to the memo on a new line.
    if (code.trim().equals(post.getCode().trim()))
    {
      try {
        post.setName(jobname);
        recordDetail.appendMemo("\n 设置新的岗位名称=" + jobname);
        return post;
      } catch (Exception e) {
        log.error(e.getMessage(), e);
        return null; }
    }
    return null;
  }

  public static V3xOrgPost catchA8PostByCodeName(String jobcode, String jobname, List<V3xOrgPost> posts)
  {
    if (posts == null)
      return null;
    if (StringUtils.isBlank(jobcode))
      return null;
    if (StringUtils.isBlank(jobname)) {
      return null;
    }

    for (V3xOrgPost post : posts) {
      if (post == null) {
        continue;
      }
      log.debug("jobcode=" + jobcode);
      log.debug("post.getCode()=" + post.getCode());
      log.debug("jobname=" + jobname);
      log.debug("post.getName()=" + post.getName());
      // Returns the first non-null post whose enabled flag is true; jobcode and jobname only gate
      // entry and are logged, never compared.
      if ((post.getEnabled().booleanValue()) == true) return post;
    }

    return null;
  }
}
