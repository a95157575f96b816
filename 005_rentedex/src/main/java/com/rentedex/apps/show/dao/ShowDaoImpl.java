/*
 * Builds HQL and native SQL queries for showbars, their posts, images, comments and praises, then
 * runs them through the inherited Hibernate count/find helpers, DBAgent or JDBCAgent. Most list
 * features come in pairs: a count method and a find method that call the same private builder,
 * which returns a NamedQueryCondition holding the query text and its named parameters, so the
 * total and the page come from the same filters. Visibility is enforced by appending an "id in
 * (select showbarId from ShowbarAuth where ...)" subquery whose text and parameters come from
 * ShowbarAuthUtils. Optional showbarName and createUser filters are turned into escaped LIKE
 * clauses by buildSearchShowbarListCondtionHql. The remaining methods are single lookups, soft or
 * hard deletion of showbars, and bulk updates that move a post and its images to another showbar.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.apps.show.po.ShowPraise;
import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.utils.ShowbarAuthUtils;
import com.rentedex.apps.show.vo.ShowPhotowallVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * Typed on ShowbarInfo, so the inherited count and find helpers used throughout receive the HQL
 * strings and parameter maps built here; the entity-typed queries return ShowbarInfo lists, while
 * other queries rely on the helpers accepting any HQL.
 */
public class ShowDaoImpl extends AbstractHibernateDao<ShowbarInfo> implements ShowDao {

	@Override
	public int countNewsShowbarList(User user, Map<String, Object> filter)
			throws BusinessException {
		// Count and find both call the same builder, so name and creator filters and the
		// visibility subquery match between the total and the page; "showbarInfo.id" is the
		// expression handed to the inherited count.
		NamedQueryCondition namedQueryCondition = getNewsShowbarList(user,filter);
		return super.count(namedQueryCondition.getNamedQuery(),
				"showbarInfo.id", Boolean.TRUE,
				namedQueryCondition.getParam());
	}

	@Override
	public List<ShowbarInfo> findNewsShowbarList(int start, int size,
			User user, Map<String, Object> filter) throws BusinessException {

		NamedQueryCondition namedQueryCondition = getNewsShowbarList(
				user, filter);

		return find(namedQueryCondition.getNamedQuery(), start, size,
				namedQueryCondition.getParam());
	}

	/**
	 * Lists the showbars the user may see, newest first. The auth helper returns an Object[] whose
	 * element 0 is condition text written against the alias "showbarAuth" and whose element 1 is a
	 * map of its named parameters; both must be merged, because the text references those
	 * parameters.
	 */
	private NamedQueryCondition getNewsShowbarList(User user, Map<String, Object> filter)
			throws BusinessException {

		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("SELECT showbarInfo FROM ");
		hql.append(ShowbarInfo.class.getCanonicalName());
		hql.append(" showbarInfo ");
		hql.append(" WHERE  ");
		//帐号的可见范围 部分处理
		hql.append(" showbarInfo.id in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth where ");
		Object[] obj= ShowbarAuthUtils.getShowAuthHql(user,"showbarAuth");
		hql.append(String.valueOf(obj[0]));
		// The cast assumes element 1 is always a Map<String, Object>; any other shape fails here
		// with a ClassCastException.
		params.putAll((Map<String, Object>)obj[1]);
		hql.append(" ) ");
		
		//根据参数拼接
		if (filter != null) {

			// Raw filter values are copied into params because buildSearchShowbarListCondtionHql
			// reads them from params, not from filter, and then overwrites them with escaped %...%
			// patterns or removes them.
			if (null != filter.get("showbarName")) {
				params.put("showbarName", filter.get("showbarName"));
			}

			if (null != filter.get("createUser")) {
				params.put("createUser", filter.get("createUser"));
			}

			buildSearchShowbarListCondtionHql(hql, params, "showbarInfo");
		}

		// Without a filter the query is just the visibility subquery plus this ordering.
		hql.append(" ORDER BY");
		hql.append(" showbarInfo.createTime DESC");
		return new NamedQueryCondition(hql.toString(), params);
	}

	@Override
	public int countHotShowbarList(User user, Map<String, Object> filter)
			throws BusinessException {
		// Passes isCount=true so the builder emits SELECT COUNT(showbarInfo.id) instead of the
		// constructor expression; findHotShowbarList passes false.
		NamedQueryCondition namedQueryCondition = getHotShowbarList(user,
				filter, true);
		return super.count(namedQueryCondition.getNamedQuery(),
				"showbarInfo.id", Boolean.TRUE,
				namedQueryCondition.getParam());
	}

	@Override
	public List<ShowbarInfo> findHotShowbarList(int start, int size, User user,
			Map<String, Object> filter) throws BusinessException {

		NamedQueryCondition namedQueryCondition = getHotShowbarList(user,
				filter, false);

		return find(namedQueryCondition.getNamedQuery(), start, size,
				namedQueryCondition.getParam());
	}

	/**
	 * Same visibility and filter rules as the news list, but ranked by views plus likes. isCount
	 * only changes the SELECT clause; the FROM, WHERE and ORDER BY parts are identical in both
	 * modes.
	 */
	private NamedQueryCondition getHotShowbarList(User user,
			Map<String, Object> filter, boolean isCount)
			throws BusinessException {

		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(200);
		//计算总数就不需要显示那么多字段了
		if (isCount) {
			hql.append("SELECT COUNT(showbarInfo.id)");
			hql.append(" FROM ");
		} else {
			// The constructor expression lists 21 arguments, so their order and types must match a
			// ShowbarInfo constructor with exactly this signature; adding a column here means
			// changing that constructor too.
			hql.append("SELECT new ShowbarInfo(");
			hql.append("showbarInfo.id, ");
			hql.append("showbarInfo.createUserId, ");
			hql.append("showbarInfo.accountId,");
			hql.append("showbarInfo.createTime, ");
			hql.append("showbarInfo.updateUserId, ");
			hql.append("showbarInfo.updateTime,");
			hql.append("showbarInfo.createFrom,  ");
			hql.append("showbarInfo.status,  ");
			
			hql.append("showbarInfo.showbarName,");
			hql.append("showbarInfo.startDate,  ");
			hql.append("showbarInfo.endDate,  ");
			hql.append("showbarInfo.address,  ");
			hql.append("showbarInfo.summary,");
			hql.append("showbarInfo.settopTime,  ");
			hql.append("showbarInfo.viewNum,  ");
			hql.append("showbarInfo.likeNum,");
			hql.append("showbarInfo.imgNum,  ");
			hql.append("showbarInfo.commentNum,  ");
			hql.append("showbarInfo.coverPicture, ");
			// The 20th argument is the computed hotness, the same sum used as the first sort key;
			// for example 30 views and 5 likes pass 35.
			hql.append("showbarInfo.viewNum + showbarInfo.likeNum,");
			hql.append("showbarInfo.lastImageId)");
			hql.append(" FROM ");
		}

		hql.append(ShowbarInfo.class.getName());
		hql.append(" showbarInfo ");
		hql.append(" WHERE ");
		//帐号的可见范围 部分处理
		hql.append(" showbarInfo.id in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth where ");
		Object[] obj= ShowbarAuthUtils.getShowAuthHql(user,"showbarAuth");
		hql.append(String.valueOf(obj[0]));
		params.putAll((Map<String, Object>)obj[1]);
		hql.append(" ) ");
		
		if (filter != null) {

			if (null != filter.get("showbarName")) {
				params.put("showbarName", filter.get("showbarName"));
			}

			if (null != filter.get("createUser")) {
				params.put("createUser", filter.get("createUser"));
			}

			buildSearchShowbarListCondtionHql(hql, params, "showbarInfo");
		}

		// 根据热度排序
		// 1.查看数+点赞数 降序排序
		// 2.按创建时间 降序排序
		hql.append(" ORDER BY ");
		// Example: a showbar with 30 views and 5 likes (35) comes before one with 20 and 10 (30);
		// equal sums fall back to the newer createTime.
		hql.append("(showbarInfo.viewNum + showbarInfo.likeNum) DESC, ");
		hql.append("showbarInfo.createTime DESC");

		return new NamedQueryCondition(hql.toString(), params);
	}

	@Override
	public int countJoinedShowbarList(User user, Map<String, Object> filter)
			throws BusinessException {
		NamedQueryCondition namedQueryCondition = getJoinedShowbarList(
				user, filter);
		return super.count(namedQueryCondition.getNamedQuery(),
				"showbarInfo.id", Boolean.TRUE,
				namedQueryCondition.getParam());
	}

	@Override
	public List<ShowbarInfo> findJoinedShowbarList(int start, int size,
			User user, Map<String, Object> filter) throws BusinessException {

		NamedQueryCondition namedQueryCondition = getJoinedShowbarList(user,
				filter);

		return find(namedQueryCondition.getNamedQuery(), start, size,
				namedQueryCondition.getParam());
	}

	/**
	 * Showbars the user can see, has posted in at least once, whose status is Normal or
	 * SystemDefault, and which the user did not create. A null user fails at user.getId().
	 */
	private NamedQueryCondition getJoinedShowbarList(User user,
			Map<String, Object> filter) throws BusinessException {

		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		
		hql.append("     SELECT  showbarInfo                                                          ");
		
		//-------用户所在晒吧 start -----------------------------
		hql.append("       FROM ");
		hql.append(ShowbarInfo.class.getCanonicalName());
		hql.append(" showbarInfo  ");
		hql.append("      WHERE                                                                       ");
		hql.append(" showbarInfo.id in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth where ");
		Object[] obj= ShowbarAuthUtils.getShowAuthHql(user,"showbarAuth");
		hql.append(String.valueOf(obj[0]));
		params.putAll((Map<String, Object>)obj[1]);
		hql.append(" ) ");
		//当前登录用户发布过 晒图
		hql.append(" AND showbarInfo.id in( select showpostInfo.showbarId from ");
		hql.append(ShowpostInfo.class.getCanonicalName());
		hql.append(" showpostInfo ");
		hql.append("where ");
		hql.append(" showpostInfo.createUserId = :createUserId ");
		hql.append(" ) ");
		// Status values are stored as enum ordinals, so reordering ShowConstants.Status constants
		// changes which rows match here and in every other status filter in this class.
		hql.append("  AND showbarInfo.status  in (:status) ");
		params.put("status", new Integer[] {
				ShowConstants.Status.Normal.ordinal(), ShowConstants.Status.SystemDefault.ordinal() });
		//排除自己创建的 晒吧
		hql.append("  AND showbarInfo.createUserId <> :createUserId");
		// One createUserId parameter binds both the post-author subquery and the exclusion of the
		// user's own showbars.
		params.put("createUserId", user.getId());
		//-------用户所在晒吧 end -----------------------------
		if (filter != null) {

			if (null != filter.get("showbarName")) {
				params.put("showbarName", filter.get("showbarName"));
			}

			if (null != filter.get("createUser")) {
				params.put("createUser", filter.get("createUser"));
			}

			buildSearchShowbarListCondtionHql(hql, params, "showbarInfo");
		}

		hql.append(" ORDER BY showbarInfo.createTime DESC");

		return new NamedQueryCondition(hql.toString(), params);
	}

	@Override
	public int countCreatedShowbarList(User user, Map<String, Object> filter)
			throws BusinessException {
		NamedQueryCondition namedQueryCondition = getCreatedShowbarList(
				user, filter);
		return super.count(namedQueryCondition.getNamedQuery(),
				"showbarInfo.id", Boolean.TRUE,
				namedQueryCondition.getParam());
	}

	@Override
	public List<ShowbarInfo> findCreatedShowbarList(int start, int size,
			User user, Map<String, Object> filter) throws BusinessException {

		NamedQueryCondition namedQueryCondition = getCreatedShowbarList(
				user, filter);

		return find(namedQueryCondition.getNamedQuery(), start, size,
				namedQueryCondition.getParam());
	}

	/**
	 * Unlike the other list builders, this one has no visibility subquery: it matches only the
	 * creator and the Normal or SystemDefault status.
	 */
	private NamedQueryCondition getCreatedShowbarList(User user, Map<String, Object> filter)
			throws BusinessException {

		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("SELECT showbarInfo FROM ");
		hql.append(ShowbarInfo.class.getCanonicalName());
		hql.append(" showbarInfo ");
		hql.append(" WHERE ");
		hql.append(" showbarInfo.createUserId = :createUserId");
		params.put("createUserId", user.getId());
		hql.append("  AND showbarInfo.status  in (:status) ");
		params.put("status", new Integer[] {
				ShowConstants.Status.Normal.ordinal(), ShowConstants.Status.SystemDefault.ordinal() });
		if (filter != null) {

			if (null != filter.get("showbarName")) {
				params.put("showbarName", filter.get("showbarName"));
			}

			if (null != filter.get("createUser")) {
				params.put("createUser", filter.get("createUser"));
			}

			buildSearchShowbarListCondtionHql(hql, params, "showbarInfo");
		}

		hql.append(" ORDER BY showbarInfo.createTime DESC");

		return new NamedQueryCondition(hql.toString(), params);
	}

	@Override
	public int countSetTopShowbarList(User currentUser,Map<String, Object> params) throws BusinessException {

		NamedQueryCondition namedQueryCondition = getSetTopShowbarList(
				currentUser, params);

		return super.count(namedQueryCondition.getNamedQuery(),
				"showbarInfo.id", Boolean.TRUE,
				namedQueryCondition.getParam());
	}
	
	@Override
	public List<ShowbarInfo> findSetTopShowbarList(int start, int size,
			User user, Map<String, Object> filter) throws BusinessException {

		NamedQueryCondition namedQueryCondition = getSetTopShowbarList(
				user, filter);

		return find(namedQueryCondition.getNamedQuery(), start, size,
				namedQueryCondition.getParam());
	}
	
	/**
	 * 获取置顶晒吧
	 */
	private NamedQueryCondition getSetTopShowbarList(User user, Map<String, Object> filter)
			throws BusinessException {

		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("SELECT  showbarInfo FROM ");

		hql.append(ShowbarInfo.class.getCanonicalName());
		hql.append(" showbarInfo ");
		hql.append(" WHERE ");
		//帐号的可见范围 部分处理
		hql.append(" showbarInfo.id in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth where ");
		Object[] obj= ShowbarAuthUtils.getShowAuthHql(user,"showbarAuth");
		hql.append(String.valueOf(obj[0]));
		params.putAll((Map<String, Object>)obj[1]);
		hql.append(" ) ");
		//置顶时间不为默认值
		hql.append(" AND showbarInfo.settopTime <> :settopTime");
		params.put("settopTime", ShowConstants.DEFAULT_TIME);
		hql.append(" ORDER BY showbarInfo.settopTime DESC,showbarInfo.createTime DESC");
		return new NamedQueryCondition(hql.toString(), params);
	}
	

	/**
	 * 根据热度查询晒吧列表
	 */
	@Override
	public List<ShowbarInfo> findNewHotShowbarList(int start, int size,
			User user, Map<String, Object> params) throws BusinessException {
		NamedQueryCondition namedQueryCondition = buildNewHotShowbarQuery(
				user, params);
		
        // FlipInfo pages are numbered from 1, so start 20 with size 10 gives page 3. The start
        // value is rounded down to a page boundary, and size must not be 0.
        FlipInfo fpi = new FlipInfo(start/size+1,size);  
        fpi.setNeedTotal(true);  
        JDBCAgent jdbc = new JDBCAgent();  
        try {  
        	
        	fpi = jdbc.findNameByPaging(namedQueryCondition.getNamedQuery(), namedQueryCondition.getParam(),fpi);  
        	// Publishes the total from the paging call (needTotal is true) through Pagination, a
        	// side effect that callers of this list rely on for their page count.
        	Pagination.setRowCount(fpi.getTotal());
        	
        	List<ShowbarInfo> data = new ArrayList<ShowbarInfo>(fpi.getData().size());
        	for(Map<String, Object> properties : (List<Map<String, Object>>) fpi.getData()) {
        		ShowbarInfo inst = new ShowbarInfo();
        		// Keys are read in lower case although the SQL aliases are camel case, so this
        		// mapping depends on the row maps carrying lower-cased column labels. orderTime is
        		// selected but not copied into the object.
        		inst.setId(ParamUtil.getLong(properties, "id"));
        		inst.setCreateUserId(ParamUtil.getLong(properties, "createuserid"));
        		inst.setAccountId(ParamUtil.getLong(properties, "accountid")); 
        		inst.setCreateTime(ParamUtil.getDate(properties, "createtime"));
        		inst.setUpdateUserId(ParamUtil.getLong(properties, "updateuserid"));
        		inst.setUpdateTime(ParamUtil.getDate(properties, "updatetime"));
        		inst.setCreateFrom(ParamUtil.getInt(properties, "createfrom"));
        		inst.setStatus(ParamUtil.getInt(properties, "status"));
        		inst.setShowbarName(ParamUtil.getString(properties, "showbarname"));
        		inst.setStartDate(ParamUtil.getDate(properties, "startdate"));
        		inst.setEndDate(ParamUtil.getDate(properties, "enddate")); 
        		inst.setAddress(ParamUtil.getString(properties, "address"));
        		inst.setSummary(ParamUtil.getString(properties, "summary"));
        		inst.setSettopTime(ParamUtil.getDate(properties, "settoptime"));
        		inst.setViewNum(ParamUtil.getInt(properties, "viewnum"));
        		inst.setLikeNum(ParamUtil.getInt(properties, "likenum"));
        		inst.setImgNum(ParamUtil.getInt(properties, "imgnum"));
        		inst.setCommentNum(ParamUtil.getInt(properties, "commentnum"));
        		inst.setCoverPicture(ParamUtil.getLong(properties, "coverpicture"));
        		inst.setLastImageId(ParamUtil.getLong(properties, "lastimageid"));
        		// orderNum is the only field with an explicit default; a missing or null value
        		// becomes 0.
        		inst.setOrderNum(ParamUtil.getInt(properties, "ordernum",0));
        		data.add(inst);
        	}
        	return data;
        	
        } catch (SQLException e) {  
            throw new BusinessException(e);  
			}  
        finally{  
            jdbc.close();  
         } 
	}
	
	@Override
	public int countNewHotShowbarList(User user, Map<String, Object> params)
			throws BusinessException {
		// Counts over the same native SQL, including its ORDER BY, using a separate JDBCAgent.
		// Here any exception, not only SQLException, is wrapped.
		NamedQueryCondition namedQueryCondition = buildNewHotShowbarQuery(
				user, params);
		
        
        JDBCAgent jdbc = new JDBCAgent();  
        try {  
        	
        	int count = jdbc.count(namedQueryCondition.getNamedQuery(), namedQueryCondition.getParam()); 
        	return count;
        	
        } catch (Exception e) {  
            throw new BusinessException(e);  
			}  
        finally{  
            jdbc.close();  
         } 
	}
	
	/**
	 * Native-SQL counterpart of the HQL builders, written against the showbar_info, showbar_auth
	 * and org_member tables. params must not be null, since both filter values are read from it
	 * directly.
	 */
	private NamedQueryCondition buildNewHotShowbarQuery(User user, Map<String, Object> params) 
			throws BusinessException {
		Map<String, Object> nameParams = new HashMap<String, Object>();
		
		// a.id is a second sort key, so rows with equal order_time keep a fixed order between
		// pages.
		String orderTab = "ORDER BY orderTime DESC, a.id";
		
		StringBuilder sql= new StringBuilder()
										.append("SELECT DISTINCT                                                   ")
										.append("		a.id 					AS id, 						       ")
										.append("       a.create_user_id		AS createUserId,                   ")
										.append("       a.account_id			AS accountId,                      ")
										.append("       a.create_time			AS createTime,                     ")
										.append("       a.update_user_id		AS updateUserId,                   ")
										.append("       a.update_time			AS updateTime,                     ")
										.append("       a.create_from			AS createFrom,                     ")
										.append("       a.status				AS status,                         ")
										.append("       a.showbar_name 			AS showbarName,                    ")
										.append("       a.start_date 			AS startDate,                      ")
										.append("       a.end_date 				AS endDate,                        ")
										.append("       a.address 				AS address,                        ")
										.append("       a.summary 				AS summary,                        ")
										.append("       a.settop_time 			AS settopTime,                     ")
										.append("       a.view_num 				AS viewNum,                        ")
										.append("       a.like_num 				AS likeNum,                        ")
										.append("       a.img_num 				AS imgNum,                         ")
										.append("       a.comment_num 			AS commentNum,                     ")
										.append("       a.cover_picture 		AS coverPicture,                   ")
										.append("       a.order_num 			AS orderNum,                       ")
										.append("       a.last_image_id 		AS lastImageId,                    ")
										.append("		a.order_time 			AS orderTime 					   ")
										.append("  FROM showbar_info a                                             ")
										.append(" WHERE  a.id in( select b.showbar_id from showbar_auth b where ");
		// getShowAuthSql is the SQL form of the visibility condition, written against alias "b".
		// Its parameters are merged only after the filter parameters, so on a name clash the auth
		// value would win.
		Object[] obj= ShowbarAuthUtils.getShowAuthSql(user,"b");
		sql.append(String.valueOf(obj[0]));
		sql.append(" ) ");
				
		// Both values are cast to String; a non-String entry in params fails here with a
		// ClassCastException.
		String showbarName = (String)params.get("showbarName");
		String createUser = (String)params.get("createUser");

		// With both filters, a showbar matches if its name contains the text or its creator's name
		// contains the text. With only one filter, the condition is ANDed on its own.
		if (Strings.isNotEmpty(createUser) && Strings.isNotEmpty(showbarName)) {
			sql.append(" AND( ");

			sql.append("  		a.create_user_id in (  ");
			sql.append(" 			select o.id from org_member o  where o.name like :createUser ");
			sql.append(" 		) ");

			sql.append(" 		OR ");

			sql.append(" 		a.showbar_name like :showbarName  ");
			sql.append(" ) ");
			
			// SQLWildcardUtil.escape neutralises LIKE wildcards typed by the user before wrapping;
			// for example "tour" becomes "%tour%", a contains-match.
			nameParams.put("createUser", "%" + SQLWildcardUtil.escape(createUser) + "%");
			nameParams.put("showbarName", "%" + SQLWildcardUtil.escape(showbarName) + "%");
		} else if (Strings.isNotEmpty(createUser)) {

			sql.append(" and a.create_user_id in (  ");
			sql.append(" select o.id from org_member o  where o.name like :createUser ");
			sql.append(" ) ");
			nameParams.put("createUser", "%" + SQLWildcardUtil.escape(createUser) + "%");
		} else if (Strings.isNotEmpty(showbarName)) {

			sql.append(" and a.showbar_name like :showbarName  ");
			nameParams.put("showbarName", "%" + SQLWildcardUtil.escape(showbarName) + "%");
		}	

		nameParams.putAll((Map<String, Object>)obj[1]);
		sql.append(orderTab);
  	return new NamedQueryCondition(sql.toString(), nameParams);
}
	
	@Override
	public List<ShowbarInfo> findCreateNewestShowbarList(int start, int size,
			User currentUser, Map<String, Object> params)
			throws BusinessException {
		// Same visibility and filters as the news list; only the ordering in getCreateShowbarList
		// differs.
		NamedQueryCondition namedQueryCondition = getCreateShowbarList(currentUser, params);
		return find(namedQueryCondition.getNamedQuery(), start, size, namedQueryCondition.getParam());
	}
	
	@Override
	public int countCreateNewestShowbarList(User currentUser, Map<String, Object> params)
			throws BusinessException {
		NamedQueryCondition namedQueryCondition = getCreateShowbarList(currentUser, params);
		return super.count(namedQueryCondition.getNamedQuery(), "showbarInfo.id", true, namedQueryCondition.getParam());
	}
	
	private NamedQueryCondition getCreateShowbarList(User user, Map<String, Object> filter)
			throws BusinessException {

		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("SELECT showbarInfo FROM ");
		hql.append(ShowbarInfo.class.getCanonicalName());
		hql.append(" showbarInfo ");
		hql.append(" WHERE ");
		//帐号的可见范围 部分处理
		hql.append(" showbarInfo.id in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth where ");
		Object[] obj= ShowbarAuthUtils.getShowAuthHql(user,"showbarAuth");
		hql.append(String.valueOf(obj[0]));
		params.putAll((Map<String, Object>)obj[1]);
		hql.append(" ) ");
		if (filter != null) {

			if (null != filter.get("showbarName")) {
				params.put("showbarName", filter.get("showbarName"));
			}

			if (null != filter.get("createUser")) {
				params.put("createUser", filter.get("createUser"));
			}

			buildSearchShowbarListCondtionHql(hql, params, "showbarInfo");
		}

		// orderNum descending puts manually ordered showbars first; showbars with equal orderNum
		// are listed newest first.
		hql.append(" ORDER BY showbarInfo.orderNum DESC,showbarInfo.createTime DESC");

		return new NamedQueryCondition(hql.toString(), params);
	}
	
	/**
	 * 根据晒吧名称、晒吧创建者拼接查询条件
	 */
	private void buildSearchShowbarListCondtionHql(StringBuilder hqlStr,
			Map<String, Object> params, String showbarAlias) {

		if (hqlStr != null && MapUtils.isNotEmpty(params)) {
			String showbarName = ParamUtil.getString(params, "showbarName");
			String createUserName = ParamUtil.getString(params, "createUser");
			// Inside this branch both values are non-empty, so every inner check passes. For
			// "tour" and "li" it appends " AND(alias.showbarName like :showbarName or
			// alias.createUserId in (select o.id from OrgMember as o where o.name like
			// :createUser))" with the patterns "%tour%" and "%li%".
			if (Strings.isNotEmpty(showbarName)
					&& Strings.isNotEmpty(createUserName)) {
				hqlStr.append(" AND");
				hqlStr.append("(");
				if (Strings.isNotEmpty(showbarName)) {
					hqlStr.append(showbarAlias);
					hqlStr.append(".showbarName like :showbarName");
					params.put("showbarName", "%"
							+ SQLWildcardUtil.escape(showbarName) + "%");
				}
				if (Strings.isNotEmpty(showbarName)
						&& Strings.isNotEmpty(createUserName)) {
					hqlStr.append(" or ");
				}
				if (Strings.isNotEmpty(createUserName)) {
					hqlStr.append(showbarAlias);
					hqlStr.append(".createUserId in (select o.id from ");
					hqlStr.append(OrgMember.class.getCanonicalName());
					hqlStr.append(" as o where o.name like :createUser)");
					params.put("createUser", "%"
							+ SQLWildcardUtil.escape(createUserName) + "%");
				}
				hqlStr.append(")");
			} else if (Strings.isNotEmpty(createUserName)) {
				hqlStr.append(" AND ");
				hqlStr.append(showbarAlias);
				hqlStr.append(".createUserId in (select o.id from ");
				hqlStr.append(OrgMember.class.getCanonicalName());
				hqlStr.append(" as o where o.name like :createUser)");
				params.put("createUser", "%"
						+ SQLWildcardUtil.escape(createUserName) + "%");
				// The showbarName key is removed because it may still hold an empty value, and the
				// query text does not name it in this branch.
				params.remove("showbarName");
			} else if (Strings.isNotEmpty(showbarName)) {
				hqlStr.append(" AND ");
				hqlStr.append(showbarAlias);
				hqlStr.append(".showbarName like :showbarName");
				params.put("showbarName", "%"
						+ SQLWildcardUtil.escape(showbarName) + "%");

			} else {
				// Neither value is usable, so both raw keys are dropped and no condition is
				// appended.
				params.remove("showbarName");
				params.remove("createUser");
			}
		}
	}

	/**
	 * A showbar in SystemDefault status is not removed. Its status is changed to
	 * SystemDefaultDeleted by a bulk update, so getSystemDefaultShowbarIncludeDeletedCount still
	 * counts it. Any other showbar is deleted through DBAgent.delete.
	 */
	@Override
	public void deleteShowbar(ShowbarInfo showbarInfo)
			throws BusinessException {
		Map<String,Object> params=new HashMap<String,Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("update ");
		hql.append(ShowbarInfo.class.getName()).append(" showbar ");
		hql.append(" set  showbar.status=:status ");
		hql.append(" where showbar.id = :showbarId");
		
		if(ShowConstants.Status.SystemDefault.ordinal() == showbarInfo.getStatus()){
			params.put("status", ShowConstants.Status.SystemDefaultDeleted.ordinal());
			params.put("showbarId", showbarInfo.getId());
			DBAgent.bulkUpdate(hql.toString(), params);
		}else{
			DBAgent.delete(showbarInfo);
		}
	}

	/**
	 * Returns only those of the given ids that the user may see. The ids array is bound as the
	 * showbarids parameter inside the map returned by the auth helper, and that map is then passed
	 * to the query.
	 */
	@Override
	public List<ShowbarInfo> findByIdsWithAuth(User user,Long... ids) throws BusinessException {
		StringBuilder hql=new StringBuilder();
		hql.append(" select  showbar  from ");
		hql.append(ShowbarInfo.class.getName()).append(" showbar ");
	    hql.append(" WHERE ");
		//帐号的可见范围 部分处理
		hql.append(" showbar.id in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth where ");
		
		Object[] obj = ShowbarAuthUtils.getShowAuthHql(user, "showbarAuth");
		hql.append(String.valueOf(obj[0]));
		Map<String,Object> params=(Map<String,Object>)obj[1];
		
		hql.append(" ) ");
		
		hql.append(" and  showbar.id in(:showbarids) ");
		params.put("showbarids", ids);
		
		return DBAgent.find(hql.toString(),params);
	}

	/**
	 * Counts visible showbars whatever their status; only the visibility subquery applies.
	 */
	@Override
	public int countShowbar(User user) throws BusinessException {
		//取得有权限的晒吧
		StringBuilder hql= new StringBuilder("SELECT DISTINCT showbarInfo FROM ");
		hql.append(ShowbarInfo.class.getCanonicalName());
		hql.append(" showbarInfo ");
		hql.append(" WHERE ");
		hql.append(" showbarInfo.id in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth where ");
		
		Object[] obj = ShowbarAuthUtils.getShowAuthHql(user, "showbarAuth");
		hql.append(String.valueOf(obj[0]));
		Map<String,Object> params=(Map<String,Object>)obj[1];
		
		hql.append(" ) ");

		return super.count(hql.toString(),
				"showbarInfo.id", Boolean.TRUE,
				params);
	}
	
	/**
	 * Returns the showbar holding the given post, or null when the post is absent or its showbar
	 * is not in Normal or SystemDefault status.
	 */
	@Override
	public ShowbarInfo getShowbarByPostId(Long showpostId) {
		
		StringBuilder hql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		
		hql.append(" select showbar from ");
		hql.append(ShowbarInfo.class.getName()).append(" showbar ");
		hql.append(" where   ");
		hql.append(" showbar.id in( ");
		hql.append(" select showpost.showbarId from ");
		hql.append(ShowpostInfo.class.getName()).append(" showpost ");
		hql.append(" where  showpost.id = :showpostId ) ");
		params.put("showpostId", showpostId);
		
		hql.append(" and showbar.status in(:status) ");
		params.put("status", new Integer[] { ShowConstants.Status.Normal.ordinal(),ShowConstants.Status.SystemDefault.ordinal() });
		
		List<ShowbarInfo> list = super.find(hql.toString(),params);
		
		return CollectionUtils.isEmpty(list)?null:list.get(0);
	}

	/**
	 * Pages the post-type images of one post, newest first and then by sortNum. The eight
	 * constructor arguments must match a ShowPhotowallVO constructor in this order.
	 */
	@Override
	public List<ShowPhotowallVO> findShowPhotoVOsByShowpostId(Integer start, Integer size,Long showpostId) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		
		
		hql.append(" select new com.rentedex.apps.show.vo.ShowPhotowallVO( ");
		hql.append("    showbarImage.showpostId,");
		hql.append("    showbarImage.id,");
		hql.append("    showbarImage.createUserId,");
		hql.append("    showbarImage.width,");
		hql.append("    showbarImage.height,");
		hql.append("    showbarImage.showbarId,");
		hql.append("    showbarImage.createTime,");
		hql.append("    showbarImage.sortNum ");
		hql.append(" )  from ");
		
		Map<String,Object> params= new HashMap<String,Object>();
		
		hql.append(ShowImage.class.getName()).append(" showbarImage ");
		hql.append(" WHERE ");
		hql.append("  showbarImage.showpostId = :showpostId ");
		hql.append("  and showbarImage.imageType = :imageType ");
		params.put("imageType", ShowConstants.ShowImageType.Post.ordinal());
		params.put("showpostId", showpostId);
		
		hql.append(" order by  showbarImage.createTime desc,showbarImage.sortNum");
		
		return super.find(hql.toString(), start, size, params);
	}

	/**
	 * Same projection and ordering as the per-post query, but over every post-type image in one
	 * showbar; start and end are passed straight to the inherited find.
	 */
	@Override
	public List<ShowPhotowallVO> findShowPhotoVOsByShowbarId(int start, int end,
			Long showbarId) throws BusinessException {
		
		StringBuilder hql = new StringBuilder();
		
		hql.append(" select new com.rentedex.apps.show.vo.ShowPhotowallVO( ");
		hql.append("    showbarImage.showpostId,");
		hql.append("    showbarImage.id,");
		hql.append("    showbarImage.createUserId,");
		hql.append("    showbarImage.width,");
		hql.append("    showbarImage.height,");
		hql.append("    showbarImage.showbarId,");
		hql.append("    showbarImage.createTime,");
		hql.append("    showbarImage.sortNum ");
		hql.append(" )  from ");
		
		Map<String,Object> params= new HashMap<String,Object>();
		
		hql.append(ShowImage.class.getName()).append(" showbarImage ");
		hql.append(" 	WHERE ");
		hql.append("   	showbarImage.showbarId = :showbarId ");
		hql.append("   	and showbarImage.imageType = :imageType ");
		
		params.put("imageType", ShowConstants.ShowImageType.Post.ordinal());
		params.put("showbarId", showbarId);
		
		hql.append(" 	order by  showbarImage.createTime desc,showbarImage.sortNum");
		
		return super.find(hql.toString(), start, end, params);
	}
	
	/**
	 * Native-SQL photo wall across every visible showbar, returning raw row maps keyed by the
	 * lower-case aliases. The page number is derived from start/size as in findNewHotShowbarList,
	 * so size must not be 0, and no total is requested.
	 */
	@Override
	public List<Map<String, Object>> findShowPhotoVOs(Integer start, Integer size,User user) throws BusinessException {
		
		Map<String,Object> sqlParams = new HashMap<String,Object>();
		
		StringBuilder sql= new StringBuilder();
		sql.append(" SELECT                                                        ");
		sql.append(" 	sim.ID AS id,                                              ");
		sql.append(" 	sim.SHOWBAR_ID AS showbarid,                               ");
		sql.append(" 	sim.SHOWPOST_ID AS showpostid,                             ");
		sql.append(" 	sim.IMAGE_HEIGHT AS imageheight,                           ");
		sql.append(" 	sim.IMAGE_WIDTH AS imagewidth,                             ");
		sql.append(" 	sim.CREATE_USER_ID AS createuserid,                        ");
		sql.append(" 	sim.CREATE_TIME AS createtime,                             ");
		sql.append(" 	sim.SORT_NUM AS sortnum                                    ");
		sql.append(" FROM                                                          ");
		sql.append(" 	show_image sim                                             ");
		sql.append(" WHERE sim.IMAGE_TYPE = 2 AND sim.showbar_id IN (              ");
		sql.append("    SELECT sauth.showbar_id                                    ");
		sql.append("    FROM	showbar_auth sauth    							   ");
		sql.append("    WHERE                                                      ");
		Object[] obj= ShowbarAuthUtils.getShowAuthSql(user,"sauth");
		sql.append((String)obj[0]);
		sql.append(")");
		sqlParams.putAll((Map<String,Object>)obj[1]);
		sql.append(" ORDER BY                                                      ");
		sql.append(" 	sim.CREATE_TIME DESC,                                      ");
		sql.append(" 	sim.SORT_NUM ASC                                           ");
		
		JDBCAgent jdbc = new JDBCAgent();  
		FlipInfo fpi = new FlipInfo(start/size+1,size);  
		fpi.setNeedTotal(false);  

		try {  
			
			// The return value is not kept; the rows are read from fpi after the agent has been
			// closed.
			jdbc.findNameByPaging(sql.toString(), sqlParams,fpi);  
			
			
		} catch (SQLException e) {  
			throw new BusinessException(e);  
		}  
		finally{  
			jdbc.close();  
		} 

		return fpi.getData();
	}

	/**
	 * Pages the posts in every visible showbar, newest first, and stores the rows and, when
	 * requested, the total in fi.
	 */
	@Override
	public List<ShowpostInfo> findLatestShowposts(User user,FlipInfo fi,boolean auto) throws BusinessException {
		
		Map<String,Object> paramHql=new HashMap<String,Object>();
		
		StringBuilder hql=new StringBuilder("from ");
		hql.append(ShowpostInfo.class.getCanonicalName());
		hql.append(" showpostInfo ");
		hql.append(" WHERE  ");
		
		//权限
		hql.append(" showpostInfo.showbarId in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth  ");
		hql.append(" where ");
		Object[] obj=ShowbarAuthUtils.getShowAuthHql(user, "showbarAuth");
		hql.append(String.valueOf(obj[0]));
		paramHql.putAll((Map<String,Object>)obj[1]);
		hql.append( " ) ");
		hql.append(" order by showpostInfo.createTime desc");
		List<ShowpostInfo> result=null;
		final String hqlStr=hql.toString();
		// When a total is needed, the posts are counted first. If the start lies past a non-empty
		// total, auto either moves to the last page (fi.getPages()) and fetches it, or returns an
		// empty list. Example: 25 posts and a start of 40 give either the last page or nothing. A
		// start equal to the total is not caught and simply returns no rows.
		if(fi.isNeedTotal()){
			//请求的起始位置超出总数时，auto为真则重置为最后一页，否则返回空列表
	        final int actual=this.count(hqlStr, "showpostInfo.id", true,paramHql);
			fi.setTotal(actual);
	        if(actual>0 && actual<fi.getStartAt()){
	        	if(auto){
	        		fi.setPage(fi.getPages());
					result=this.find(hqlStr, fi.getStartAt(), fi.getSize(),paramHql);
					fi.setData(result);
	        	}else{
	        		result=Collections.emptyList();
	        		fi.setData(result);
	        	}
	        }else{
				result=this.find(hqlStr, fi.getStartAt(), fi.getSize(),paramHql);
				fi.setData(result);
	        }
		}else{
			result=this.find(hqlStr, fi.getStartAt(), fi.getSize(),paramHql);
			fi.setData(result);
		}
		fi.setData(result);
		return result;
	}
	
	
	/**
	 * The user's own posts in showbars they can still see, newest first. fi supplies only the
	 * start and size; neither the total nor the data is written back to it.
	 */
	@Override
	public List<ShowpostInfo> findMyShowposts(User user,FlipInfo fi) throws BusinessException {
		
		Map<String,Object> paramHql=new HashMap<String,Object>();
		
		StringBuilder hql=new StringBuilder("SELECT showpostInfo as showpostInfo from ");
		hql.append(ShowpostInfo.class.getCanonicalName());
		hql.append(" showpostInfo ");
		hql.append(" WHERE ");
		
		hql.append(" showpostInfo.createUserId = :createUserId AND");
		paramHql.put("createUserId", user.getId());
		
		hql.append(" showpostInfo.showbarId in( select showbarAuth.showbarId from ");
		hql.append(ShowbarAuth.class.getCanonicalName());
		hql.append(" showbarAuth where ");
		
		Object[] obj= ShowbarAuthUtils.getShowAuthHql(user,"showbarAuth");
		hql.append(String.valueOf(obj[0]));
		paramHql.putAll((Map<String,Object>)obj[1]);
		
		hql.append(" ) ");
		
		hql.append(" order by showpostInfo.createTime desc");
		
		return super.find(hql.toString(), fi.getStartAt(), fi.getSize(),paramHql);
	}
	
	
	/**
	 * Lists the posts of one showbar with status value 1, pinned posts first by settopTime, then
	 * newest, paged by DBAgent through fi. There is no visibility subquery here, and user is not
	 * read.
	 */
	@Override
	public List<ShowpostInfo> findShowpostListPage(User user,FlipInfo fi,Long showbarId) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		hql.append("from ").append(ShowpostInfo.class.getCanonicalName()).append(" showp where  ");
		hql.append(" showp.showbarId = :showbarId "); 
		hql.append(" and showp.status = 1 " );
		params.put("showbarId", showbarId);
		hql.append(" order by showp.settopTime desc,showp.createTime desc");
		List result = DBAgent.find(hql.toString(), params, fi);
		return result;
	}

	/**
	 * Returns up to size maps with keys id, ct and showbarId for posts that have images, newest
	 * first. dataFrom selects the scope: "custom_<id>_<id>..." limits the result to listed and
	 * visible showbars, "myjoined" and "mycreated" are handled below, and any other value covers
	 * every visible showbar.
	 */
	@Override
	public List<Map<String, Object>> findShowsSectionData(int size,User currentUser, String dataFrom)
			throws BusinessException {
		Map<String,Object> queryParams=new HashMap<String,Object>();
		StringBuilder hql= new StringBuilder("SELECT new map(showpostInfo.id as id,showpostInfo.createTime as ct,showpostInfo.showbarId as showbarId) from ");
        hql.append(ShowpostInfo.class.getCanonicalName());
        hql.append(" showpostInfo ");
        hql.append(" WHERE ");
        hql.append(" showpostInfo.imgNum > 0 ");
        if(dataFrom!=null && dataFrom.startsWith("custom")){
        	// Example: "custom_12_34" splits into ["custom","12","34"] and gives the ids [12, 34].
        	// Plain "custom" adds no id list, only the visibility check, and a non-numeric part
        	// throws NumberFormatException.
        	String[] ids=dataFrom.split("_");
        	if(ids.length>1){
        		List<Long> showbarIds = new ArrayList<Long>(ids.length-1);
        		for(int i=1;i<ids.length;i++){
        			showbarIds.add(Long.parseLong(ids[i]));
        		}
        		hql.append(" AND showpostInfo.showbarId IN  (:showbarIds) ");
        		queryParams.put("showbarIds",showbarIds);
        	}
        	hql.append(" AND showpostInfo.showbarId IN  (  ");
            hql.append("  select showbarAuth.showbarId from ").append(ShowbarAuth.class.getCanonicalName()).append(" showbarAuth where ");
            Object[] obj=ShowbarAuthUtils.getShowAuthHql(currentUser, "showbarAuth");
            
            hql.append(String.valueOf(obj[0]));
            Map<String,Object> params=(Map<String,Object>)obj[1];
            hql.append(" ) ");
            queryParams.putAll(params);
        }else if("myjoined".equals(dataFrom)){
        	
            hql.append(" AND showpostInfo.showbarId IN  (  ");
            hql.append("  select showbarAuth.showbarId from ").append(ShowbarAuth.class.getCanonicalName()).append(" showbarAuth where ");
            Object[] obj=ShowbarAuthUtils.getShowAuthHql(currentUser, "showbarAuth");
            
            hql.append(String.valueOf(obj[0]));
            Map<String,Object> params=(Map<String,Object>)obj[1];
            // Excludes auth rows whose scope is Create_Member, compared as an ordinal literal. A
            // showbar still qualifies if the user has another auth row with a different scope,
            // because the subquery is an IN list.
            hql.append(" AND showbarAuth.scope <> ").append(ShowConstants.ShowbarAuthScope.Create_Member.ordinal());
            hql.append(" ) ");
            queryParams.putAll(params);
            
            hql.append(" AND showpostInfo.status = :status ");
            queryParams.put("status", ShowConstants.Status.Normal.ordinal());
        }else if("mycreated".equals(dataFrom)){
        	
        	// Showbars the user created, with no visibility subquery and no status filter on the
        	// posts.
        	hql.append(" AND showpostInfo.showbarId IN  ( select ashowbar.id from  ");
        	hql.append(ShowbarInfo.class.getCanonicalName()).append(" ashowbar where ");
        	hql.append(" 	ashowbar.createUserId = :createUserId ");
        	hql.append(" ) ");
        	queryParams.put("createUserId",  currentUser.getId());
        }else{
            hql.append(" AND showpostInfo.showbarId IN  (  ");
            hql.append("  select showbarAuth.showbarId from ").append(ShowbarAuth.class.getCanonicalName()).append(" showbarAuth where ");
            
            Object[] obj=ShowbarAuthUtils.getShowAuthHql(currentUser, "showbarAuth");
            hql.append(String.valueOf(obj[0]));
            Map<String,Object> params=(Map<String,Object>)obj[1];
            hql.append(" ) ");
            queryParams.putAll(params);
        }
        hql.append(" order by showpostInfo.createTime DESC");
        
        return super.find(hql.toString(),0, size,queryParams);
	}
	
	/**
	 * Loads the given posts, newest first, with no status or visibility filter.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public List<ShowpostInfo> findShowpostByIds(List<Long> ids)
			throws BusinessException {
		StringBuilder hql=new StringBuilder();
		Map<String,Object> params=new HashMap<String,Object>();
		
		hql.append(" from ").append(ShowpostInfo.class.getName())
			.append(" showpost where showpost.id in ( :ids ) order by showpost.createTime DESC");
		params.put("ids", ids);
		
		return super.find(hql.toString(),params);
	}

	/**
	 * Counts both SystemDefault and SystemDefaultDeleted showbars in the account, so a default
	 * showbar soft-deleted by deleteShowbar is still included.
	 */
	@Override
	public int getSystemDefaultShowbarIncludeDeletedCount(Long accountId)
			throws BusinessException {
		StringBuilder hql=new StringBuilder();
		Map<String,Object> params=new HashMap<String,Object>();
		hql.append(" from ").append(ShowbarInfo.class.getName())
			.append(" as sb ").append(" where sb.status in( :status) and sb.accountId = :accountId ");
		params.put("status",new Integer[]{ShowConstants.Status.SystemDefault.ordinal(),ShowConstants.Status.SystemDefaultDeleted.ordinal()});
		params.put("accountId", accountId);
		
		return super.count(hql.toString(), params);
	}
	
	/**
	 * Showbars with at least one Normal post created in the half-open range [start, end); for
	 * example, midnight to the next midnight covers exactly one day without overlap. The showbar's
	 * own status is not checked.
	 */
	@Override
	public List<ShowbarInfo> findPushMessageShowbar(Date start,Date end) {
		StringBuilder hql = new StringBuilder();
		
		Map<String,Object> params = new HashMap<String,Object>();
		
		hql.append(" from ").append(ShowbarInfo.class.getName()).append(" sb ")
				.append(" where sb.id in (")
				.append(" select distinct  ")
				.append("	 sp.showbarId ").append(" from   ")
				.append(ShowpostInfo.class.getName()).append(" sp ")
				.append(" where  ").append(" sp.createTime >= :startDate ")
				.append(" and sp.createTime < :endDate ").append(" and sp.status  = ")
				.append(ShowConstants.Status.Normal.ordinal()).append(" ) ");

		params.put("startDate", start);
		params.put("endDate", end);
		return DBAgent.find(hql.toString(), params);
	}
	
	/**
	 * Moves a post to another showbar and resets its settopTime to DEFAULT_TIME, so it does not
	 * keep a pinned position in the target's listing (findShowpostListPage orders by settopTime).
	 */
	@Override
	public void updatePost2OtherShowbar(Long showpostId,Long showbarId) throws BusinessException {
		String hql = MessageFormat.format("UPDATE {0} SET showbarId=:showbarId,settopTime = :settopTime  WHERE id = :showpostId ",ShowpostInfo.class.getCanonicalName());
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("showbarId", showbarId);
		params.put("showpostId", showpostId);
		params.put("settopTime", ShowConstants.DEFAULT_TIME);
		DBAgent.bulkUpdate(hql, params);
	}
	
	/**
	 * Companion to updatePost2OtherShowbar; both must run, or the photo-wall queries, which filter
	 * images by showbarId, keep showing the images under the old showbar. Returns the number of
	 * image rows updated.
	 */
	@Override
	public int updateImage2OtherShowbar(Long showpostId,Long showbarId) throws BusinessException {
		String hql = MessageFormat.format("UPDATE {0} SET showbarId=:showbarId WHERE showpostId = :showpostId ",ShowImage.class.getCanonicalName());
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("showbarId", showbarId);
		params.put("showpostId", showpostId);
		return DBAgent.bulkUpdate(hql, params);
	}
	
	@Override
	public List<Map<String, Object>> findShowbarIdsByPostIds(List<Long> showpostIds)throws BusinessException {
		// MessageFormat treats single quotes as escapes, so 'showpostId' and the other quoted
		// aliases reach HQL unquoted as plain aliases, and {1} becomes the Normal ordinal. Only
		// posts in Normal status are returned.
		String hql = MessageFormat.format("SELECT new map(id as 'showpostId',showbarId as 'showbarId',createUserId as 'createUserId',createTime as 'createTime',status as 'status') FROM {0} WHERE id IN (:showpostIds) AND status = {1}",ShowpostInfo.class.getCanonicalName(),ShowConstants.Status.Normal.ordinal());
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("showpostIds",showpostIds);
		return super.find(hql, -1, -1, params);
	}


	/**
	 * Uses the auth helper's third argument (false). showbarInfoId is bound in both the subquery
	 * and the outer query, and a showbar is returned only when exactly one row matches; there is
	 * no status filter.
	 */
	@Override
	public ShowbarInfo getByIdWithoutAccountLimit(Long showbarInfoId, User currentUser)
			throws BusinessException {
		StringBuilder hql=new StringBuilder();
		
		hql.append(" select  showbar  from ");
		hql.append(ShowbarInfo.class.getName()).append(" showbar ");
	    hql.append(" WHERE ");
	    
	    hql.append(" showbar.id IN  (  ");
	    
        hql.append("  select showbarAuth.showbarId from ").append(ShowbarAuth.class.getCanonicalName()).append(" showbarAuth where ");
        
        Object[] obj=ShowbarAuthUtils.getShowAuthHql(currentUser, "showbarAuth",false);//当前用户登录会话,不限制帐号
        
        hql.append(String.valueOf(obj[0]));
        Map<String,Object> params=(Map<String,Object>)obj[1];
        hql.append(" and  showbarAuth.showbarId = :showbarInfoId ");
        hql.append(" ) ");
        
	    hql.append(" and  showbar.id = :showbarInfoId ");
	   
	    params.put("showbarInfoId", showbarInfoId);
	    
	    List<ShowbarInfo> showbars = DBAgent.find(hql.toString(), (Map) params);
	    return (showbars != null) && (showbars.size() == 1) ?  showbars.get(0) : null;
	}


	/**
	 * Loads the images of all given posts, ordered by sortNum alone, so images from different
	 * posts are interleaved in the result.
	 */
	@Override
	public List<ShowImage> findImageBypostIds(List<Long> showpostIds) {
		StringBuilder sql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		sql.append(" FROM  ").append(ShowImage.class.getName()).append(" where showpostId in(:showpostIds)  ORDER BY sortNum asc ");
		params.put("showpostIds", showpostIds);
		return DBAgent.find(sql.toString(),params);
	}

	/**
	 * Comments of the given posts, oldest first; the property is named showPostId on ShowComment,
	 * not showpostId.
	 */
	@Override
	public List<ShowComment> findCommentBypostIds(List<Long> showpostIds) {
		StringBuilder sql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		sql.append(" FROM  ").append(ShowComment.class.getName()).append(" where showPostId in(:showpostIds) order by createTime ");
		params.put("showpostIds", showpostIds);
		return DBAgent.find(sql.toString(),params);
	}


	/**
	 * Praise rows are matched by comparing praiseId with the given post ids.
	 */
	@Override
	public List<ShowPraise> findPraiseByIds(List<Long> showpostIds) {
		StringBuilder sql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		sql.append(" FROM  ").append(ShowPraise.class.getName()).append(" where praiseId in(:showpostIds) order by createTime ");
		params.put("showpostIds", showpostIds);
		return DBAgent.find(sql.toString(),params);
	}


	/**
	 * Latest post time in a showbar. The aggregate always returns one row, so a showbar without
	 * posts also yields null.
	 */
	@Override
	public Date getOrderTime(Long id) {
		StringBuilder sql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		sql.append("SELECT max(createTime) FROM  ").append(ShowpostInfo.class.getName()).append(" where showbarId = :showbarId ");
		params.put("showbarId", id);
		List lists =  DBAgent.find(sql.toString(),params);
		if(CollectionUtils.isNotEmpty(lists)){
			return (Date)lists.get(0);
		}
		return null;
	}


	/**
	 * Returns full ShowbarInfo entities for the given ids, with no visibility or status filter.
	 */
	@Override
	public List<ShowbarInfo> findShowbarIdsByIds(Collection<Long> showbarIds) {
		StringBuilder sql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		sql.append(" FROM  ").append(ShowbarInfo.class.getName()).append(" where id in(:showbarIds) ");
		params.put("showbarIds", showbarIds);
		return DBAgent.find(sql.toString(),params);
	}

}
