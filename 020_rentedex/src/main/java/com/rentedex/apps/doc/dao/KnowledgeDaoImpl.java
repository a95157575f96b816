/*
 * Hibernate-style data access for a document library and a knowledge-points ranking feature, with
 * every query run through DBAgent using named parameters. Document queries mostly select
 * DocResourcePO rows under a logical path by matching the path plus ".%", strip a fixed set of
 * frType values through HQL_FR_TYPE, and sort with ORDER_BY. Paged queries fill the FlipInfo the
 * caller passes in and return that same object. Ranking methods keep DocRankingPO level
 * definitions, whose score bounds use -10000 for an open end, and DocRankingUsePO score entries,
 * which are summed per user and filtered by the unit's excluded-member settings.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocRankingUsePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.doc.vo.DocRankingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KnowledgeDaoImpl implements KnowledgeDao {
	
	private static Log LOG = LogFactory.getLog(KnowledgeDaoImpl.class);

	/**
	 * Appended to most document queries so that rows with any of these eleven frType values never
	 * appear in listings, counts or searches; each clause starts with " and", so it must follow an
	 * existing where condition.
	 */
	private static final String HQL_FR_TYPE = " and dr.frType!=32" + 
			" and dr.frType!=33" + 
			" and dr.frType!=35" + 
			" and dr.frType!=34" + 
			" and dr.frType!=110" + 
			" and dr.frType!=111" + 
			" and dr.frType!=46" + 
			" and dr.frType!=45" + 
			" and dr.frType!=44" + 
			" and dr.frType!=43" + 
			" and dr.frType!=31";
	
	/**
	 * Newest update first; frOrder only breaks ties between rows with equal lastUpdate.
	 */
	private static final String ORDER_BY = " order by dr.lastUpdate desc, dr.frOrder";

	/**
	 * A library's root is its row with parentFrId 0. If there are zero rows or more than one, the
	 * method logs an error and returns null, as it also does for a null libId.
	 */
	@Override
	public DocResourcePO getLibRootFolder(Long libId) throws BusinessException {
		DocResourcePO rootFolder = null;
		if(libId!=null){
			String hql = "from DocResourcePO as dr where dr.parentFrId =0 and dr.docLibId=:libId";
			HashMap<String, Long> params = new HashMap<String, Long>();
			params.put("libId", libId);
			List<DocResourcePO> list = DBAgent.find(hql, params);
			if(list.size() == 1){
				rootFolder = list.get(0);
			} else {
				LOG.error("文档库("+libId+")文档夹未被创建");
			}
		}
		return rootFolder;
	}	
	
	@Override
	public List<DocResourcePO> getNextDocFolders(Long folderId) throws BusinessException {
		// Only direct children with frType 31 are returned, ordered by frOrder; descendants
		// further down are not included.
		String hql = "from DocResourcePO as dr where dr.parentFrId = :folderId and dr.frType=31 order by dr.frOrder";
		HashMap<String, Long> params = new HashMap<String, Long>();
		params.put("folderId", folderId);
		return DBAgent.find(hql, params);
	}

	@Override
	public List<DocResourcePO> getAllDocFolders(String logicalPath) throws BusinessException {
		String hql = "from DocResourcePO as dr where dr.logicalPath like :logicalPath and dr.frType=31 order by dr.frOrder";
		HashMap<String, String> params = new HashMap<String, String>();
		// The trailing ".%" matches descendants only: for path "12.34" it matches "12.34.56" but
		// not "12.34" itself or "12.345".
		params.put("logicalPath", logicalPath+".%");
		return DBAgent.find(hql, params);
	}

	@Override
	public int getCountOfMyDocLib(Long docLibOrFolderId) throws BusinessException {
		String hql = "select count(*) from DocResourcePO as dr where dr.logicalPath like :logicalPath" +
			HQL_FR_TYPE;
		Map<String, String> params = new HashMap<String, String>();
		// The id alone is used as the path prefix, so only rows whose logical path begins with
		// that id and a dot are counted.
		params.put("logicalPath", docLibOrFolderId+".%");
		return DBAgent.count(hql, params);
	}

	@Override
	public  FlipInfo docQueryByProperty(FlipInfo flipInfo, String logicalPath, String property, String... param)
			throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("logicalPath", logicalPath + ".%");
		StringBuilder sb = new StringBuilder();
		// param[0] is dereferenced here for every property, so callers must pass at least one
		// non-null element, even for properties that do not use it.
		boolean isQueryCreater = (!param[0].isEmpty() && "createUser".equals(property));
		boolean isQuerySponsor = (!param[0].isEmpty() && "sponsor".equals(property));
		
		sb.append("select dr from DocResourcePO as dr");
		// The member join (and the metadata join for sponsor) is added only when a name was given;
		// an empty name leaves the search unfiltered over the whole path.
		if(isQueryCreater || isQuerySponsor){
			sb.append(", OrgMember as o");
		}
		if(isQuerySponsor) {
			sb.append(", DocMetadata as dm");
		}
		sb.append(" where dr.logicalPath like :logicalPath");
		
		if(isQueryCreater){
			// createUser matches the member on the document's creator id, while sponsor reaches
			// the member through DocMetadata.reference1.
			sb.append(" and dr.createUserId = o.id ");
		} else if(isQuerySponsor) {
			sb.append(" and dr.id = dm.docResourceId and dm.reference1 = o.id ");
		}
	
		if ("frName".equals(property)) {//主题
			sb.append(" and dr.frName like :frNameValue" 
				+ HQL_FR_TYPE + ORDER_BY);
			// User text is trimmed and escaped by SQLWildcardUtil before being wrapped in %, so %
			// or _ typed by the user is not treated as a wildcard.
			params.put("frNameValue", "%" + SQLWildcardUtil.escape(param[0].trim()) + "%");
			DBAgent.find(sb.toString(), params, flipInfo);
			return flipInfo;
		} else if ("contentType".equals(property)) {//类型
			sb.append(" and dr.frType = :frTypeValue"
				+ HQL_FR_TYPE + ORDER_BY);
			// contentType expects a numeric string; Long.valueOf throws NumberFormatException for
			// anything else.
			params.put("frTypeValue", Long.valueOf(param[0]));
			DBAgent.find(sb.toString(), params, flipInfo);
			return flipInfo;
		} else if ("keyWords".equals(property)) {//关键词
			sb.append(" and dr.keyWords like :keyWordsValue"
				+ HQL_FR_TYPE + ORDER_BY);
			params.put("keyWordsValue", "%" + SQLWildcardUtil.escape(param[0].trim()) + "%");
			DBAgent.find(sb.toString(), params, flipInfo);
			return flipInfo;
		} else if ("createTime".equals(property)){//创建时间
			// For date ranges, param[0] is the start date and param[1] the end date, both as
			// "yyyy-MM-dd". Null or "" leaves that side of the range open, giving four query
			// shapes.
			boolean beginFlag = (param[0]==null || "".equals(param[0])) ? true : false;
			boolean endFlag = (param[1]==null || "".equals(param[1])) ? true : false;
			if(beginFlag && endFlag){ //开始日期，结束日期均为空
				sb.append(HQL_FR_TYPE + ORDER_BY);
				DBAgent.find(sb.toString(), params, flipInfo);
				return flipInfo;
			} else if(beginFlag){//开始日期为空，结束日期不为空
				sb.append( " and dr.createTime <= :createTimeendDate"
						+ HQL_FR_TYPE + ORDER_BY);
				// The parsed end date goes through Datetimes.getLastTime, and start dates go
				// through getFirstTime, before binding, and both bounds are inclusive (>=, <=).
				Date endTime = Datetimes.getLastTime(Datetimes.parseNoTimeZone(param[1], "yyyy-MM-dd"));
				params.put("createTimeendDate", endTime);
				DBAgent.find(sb.toString(), params, flipInfo);
				return flipInfo;
			} else if(endFlag){//开始日期不为空，结束日期为空
				sb.append( " and dr.createTime >= :createTimestartDate"
						+ HQL_FR_TYPE + ORDER_BY);
				Date beginTime = Datetimes.getFirstTime(Datetimes.parseNoTimeZone(param[0], "yyyy-MM-dd"));
				params.put("createTimestartDate", beginTime);
				DBAgent.find(sb.toString(), params, flipInfo);
				return flipInfo;
			} else {//开始日期，结束日期均不为空
				sb.append(" and dr.createTime >= :createTimestartDate and dr.createTime <= :createTimeendDate"
						+ HQL_FR_TYPE + ORDER_BY);
				Date beginTime = Datetimes.getFirstTime(Datetimes.parseNoTimeZone(param[0], "yyyy-MM-dd"));
				Date endTime = Datetimes.getLastTime(Datetimes.parseNoTimeZone(param[1], "yyyy-MM-dd"));
				params.put("createTimestartDate", beginTime);
				params.put("createTimeendDate", endTime);
				DBAgent.find(sb.toString(), params, flipInfo);
				return flipInfo;
			}
		} else if ("createUser".equals(property)){//创建者
			// Repeats the check made for isQueryCreater; the o alias exists only when the join was
			// added above.
			if(!param[0].isEmpty()){
				sb.append(" and o.name like :nameValue");
				params.put("nameValue", "%" + SQLWildcardUtil.escape(param[0].trim()) + "%");
			}
			sb.append(HQL_FR_TYPE);
			sb.append(ORDER_BY );
			DBAgent.find(sb.toString(), params, flipInfo);
			return flipInfo;
		} else if ("sponsor".equals(property)){//主办者
			if(!param[0].isEmpty()){
				sb.append(" and o.name like :nameValue");
				params.put("nameValue", "%" + SQLWildcardUtil.escape(param[0].trim()) + "%");
			}
			sb.append(HQL_FR_TYPE);
			sb.append(ORDER_BY );
			DBAgent.find(sb.toString(), params, flipInfo);
			return flipInfo;
		} else if ("startDate".equals(property)) {//有效开始时间
			boolean beginFlag = (param[0]==null || "".equals(param[0])) ? true : false;
			boolean endFlag = (param[1]==null || "".equals(param[1])) ? true : false;
			// startDate builds a separate query in sbStr and ignores sb. It always joins
			// DocMetadata and filters on dm.date1, so documents without a metadata row are never
			// returned, even with both dates empty.
			StringBuilder sbStr = new StringBuilder();
			
			if(beginFlag && endFlag){
				sbStr.append("select dr from DocResourcePO as dr, DocMetadata as dm "
						+ "where dr.id = dm.docResourceId and dr.logicalPath like :logicalPath" 
						+ HQL_FR_TYPE + ORDER_BY);
				DBAgent.find(sbStr.toString(), params, flipInfo);
				return flipInfo;
			} else if(beginFlag){//开始日期为空，结束日期不为空
				sbStr.append("select dr from DocResourcePO as dr, DocMetadata as dm "
						+ "where dr.id = dm.docResourceId and dm.date1 <= :date1endDate "
						+ " and dr.logicalPath like :logicalPath" 
						+ HQL_FR_TYPE + ORDER_BY);
				Date endTime = Datetimes.getLastTime(Datetimes.parseNoTimeZone(param[1], "yyyy-MM-dd"));
				params.put("date1endDate", endTime);
				DBAgent.find(sbStr.toString(), params, flipInfo);
				return flipInfo;
			} else if(endFlag){//开始日期不为空，结束日期为空
				sbStr.append("select dr from DocResourcePO as dr, DocMetadata as dm "
						+ "where dr.id = dm.docResourceId and dm.date1 >= :date1startDate "
						+ "and dr.logicalPath like :logicalPath" 
						+ HQL_FR_TYPE + ORDER_BY);
				Date beginTime = Datetimes.getFirstTime(Datetimes.parseNoTimeZone(param[0], "yyyy-MM-dd"));
				params.put("date1startDate", beginTime);
				DBAgent.find(sbStr.toString(), params, flipInfo);
				return flipInfo;
			} else {//开始日期，结束日期均不为空
				sbStr.append("select dr from DocResourcePO as dr, DocMetadata as dm "
						+ "where dr.id = dm.docResourceId and dm.date1 >= :date1startDate "
						+ "and dm.date1 <= :date1endDate " 
						+ " and dr.logicalPath like :logicalPath" 
						+ HQL_FR_TYPE + ORDER_BY);
				Date beginTime = Datetimes.getFirstTime(Datetimes.parseNoTimeZone(param[0], "yyyy-MM-dd"));
				Date endTime = Datetimes.getLastTime(Datetimes.parseNoTimeZone(param[1], "yyyy-MM-dd"));
				params.put("date1startDate", beginTime);
				params.put("date1endDate", endTime);
				DBAgent.find(sbStr.toString(), params, flipInfo);
				return flipInfo;
			}
		} else {
			// An unrecognised property returns a new, empty FlipInfo rather than the caller's, so
			// paging settings on the passed object are not carried back.
			return new FlipInfo();
		}
	}

	@Override
	public FlipInfo getAllDocsByAjaxPage(String logicalPath, FlipInfo flipInfo) throws BusinessException {
		String hql = "from DocResourcePO as dr where dr.logicalPath like :logicalPath"
				+ HQL_FR_TYPE + ORDER_BY;
		Map<String, String> params =new HashMap<String, String>();
		params.put("logicalPath", logicalPath+".%");
		DBAgent.find(hql, params, flipInfo);
		return flipInfo;
	}

	@Override
	public DocResourcePO findDocResource(Long libId, Long sourceId) throws BusinessException {
		if(libId!=null) {
			String hql = "from DocResourcePO as dr where dr.id = :id and dr.docLibId=:libId";
			HashMap<String, Long> params = new HashMap<String, Long>();
			params.put("id", sourceId);
			params.put("libId", libId);
			List<DocResourcePO> list = DBAgent.find(hql, params);
			if(list.size() >= 1){
				return list.get(0);
			}
		}
		return null;
	}

	@Override
	public DocResourcePO findDocByFavoriteSource(Long libId, Long favoriteSourceId){
		// Delegates to the list form with a single id and returns its first hit, or null.
		if(libId!=null && favoriteSourceId != null){
			List<Long> docs = new ArrayList<Long>();
			docs.add(favoriteSourceId);
			List<DocResourcePO> list = findDocsByFavoriteSourceIds(libId, docs);
			if(list.size() >= 1){
				return list.get(0);
			}
		}
		return null;
	}

	@Override
	public List<DocResourcePO> findDocsByFavoriteSourceIds(Long libId, List<Long> favoriteSourceIds){
		// Strings.isNotEmpty guards the in(:ids) clause. A null libId or an empty list returns a
		// new empty ArrayList without a query.
		if(libId != null && Strings.isNotEmpty(favoriteSourceIds)){
			String hql = "from DocResourcePO as dr where dr.favoriteSource in(:ids) and dr.docLibId=:libId";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("ids", favoriteSourceIds);
			params.put("libId", libId);
			return DBAgent.find(hql, params);
		}
		return new ArrayList<DocResourcePO>();
	}

	@Override
	public List<Map<String, Long>> findDocByFavoriteSource(Long libId, List<Long> sourceIds){
		if(libId!=null && !sourceIds.isEmpty()){
			// Each result is a map with keys "id" (document id) and "sourceId" (its
			// favoriteSource), built by HQL "new map".
			String hql = "select new map(dr.id as id,dr.favoriteSource as sourceId) "
					+ "from DocResourcePO as dr where dr.favoriteSource in (:favoriteSource) and dr.docLibId=:libId";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("libId", libId);
			List<Map<String, Long>> list = new ArrayList<Map<String, Long>>();
			
			List<Map<String, Long>> allList = new ArrayList<Map<String, Long>>();
			
			List<Long> dpids = new ArrayList<Long>();
			//超过1000个时分批查询，每批1000个
			if(sourceIds.size()>1000){
				int len = 0;
				for(int i=0; i< sourceIds.size(); i++) {
					len++;
					dpids.add(sourceIds.get(i));
					if(len % 1000 == 0 || len == sourceIds.size()) {
						params.put("favoriteSource", dpids);
						list = DBAgent.find(hql, params);
						allList.addAll(list);
						// The same dpids list is bound on every batch and cleared only after find
						// has run, so each query sees just its own batch.
						dpids.clear();
					}
				}
			}else {
				params.put("favoriteSource", sourceIds);
				list = DBAgent.find(hql, params);
				allList.addAll(list);
			}
			return allList;
		}
		// The returned empty list is immutable, unlike the mutable list built on the query path.
		return Collections.emptyList();
	}

	@Override
	public List getByHqlNamedQuery(String hql, @SuppressWarnings("rawtypes") Map map, FlipInfo fi) {
		// Runs caller-supplied HQL with its named parameters and paging unchanged.
		return DBAgent.find(hql, map, fi);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<DocAlertLatestPO> getOtherOrgPushedDocAlertPOs(Long pushUserId, Long curAcceptUserId,Long docResourceId) throws BusinessException {
		Map map = new HashMap();
		map.put("pushUserId", pushUserId);
		map.put("docResourceId", docResourceId);
		map.put("curAcceptUserId", curAcceptUserId);
		// Finds alert rows for this document last pushed by pushUserId, but addressed to any
		// recipient other than curAcceptUserId.
		String hql = "select dal from DocAlertLatestPO dal where dal.lastUserId = :pushUserId and dal.docResourceId = :docResourceId and dal.alertUserId <> :curAcceptUserId";
		return DBAgent.find(hql, map);
	}

	@Override
	public void saveDocRankingUse(DocRankingUsePO docRankingUse) throws BusinessException {
		DBAgent.save(docRankingUse);
	}

	@Override
	public void deleteIntegralOfAllPeople() throws BusinessException {
		// Bulk HQL delete with no where clause: removes every DocRankingUsePO row, so every user's
		// accumulated score is erased.
		String hql = "delete DocRankingUsePO";
		DBAgent.bulkUpdate(hql,new Object[]{});		
	}

	@Override
	public void deleteIntegralLevel(List<Long> levelIds) throws BusinessException {
		// Each entity is a new DocRankingPO carrying only an id, which is enough for deleteAll to
		// identify the rows to remove.
		List<DocRankingPO> entities = new ArrayList<DocRankingPO>();
		for(Long docRankingId : levelIds){
			DocRankingPO docRanking = new DocRankingPO();
			docRanking.setId(docRankingId);
			entities.add(docRanking);
		}
		DBAgent.deleteAll(entities);
	}

	@Override
	public void saveIntegralLevel(DocRankingPO docRanking)throws BusinessException  {
		DBAgent.save(docRanking);	
	}

	@Override
	public DocRankingPO getDocRankingById(Long id)throws BusinessException {
		return (DocRankingPO) DBAgent.get(DocRankingPO.class, id);
	}

	@Override
	public Integer isSameRankingByMedal(String medalName, Long daRenLevelId) {
		// Counts levels that already use this medal name. When an id is given, that level is left
		// out, so saving an edited level under its current name counts 0.
		String hql = "select count(*) from DocRankingPO dr where dr.medal=:medal";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("medal", medalName);
		if(daRenLevelId != null) {
			hql += " and id!= :id";
			param.put("id", daRenLevelId);
		}
		return DBAgent.count(hql, param);
	}

	@Override
	@SuppressWarnings("unchecked")
	public FlipInfo findAllDarenLevels(FlipInfo fi, @SuppressWarnings("rawtypes") Map params) throws BusinessException {
		List<DocRankingPO> result = DBAgent.loadAll(DocRankingPO.class, fi);
		List<DocRankingVO> listVO = new ArrayList<DocRankingVO>();

		for (DocRankingPO docRanking : result) {
			DocRankingVO vo = new DocRankingVO();
			vo.setId(docRanking.getId());
			
			vo.setIntegralLevel(docRanking.getIntegralLevel());
			vo.setMedal(docRanking.getMedal());
			vo.setMedalIcon(docRanking.getMedalIcon());
			vo.setDescription(docRanking.getDescription());
			// -10000 marks an open bound. A row with minScore -10000 and maxScore 50 displays "50"
			// followed by the "doc.down" text, one with maxScore -10000 displays min plus
			// "doc.up", and the rest display "min~max".
			if(docRanking.getMinScore() == -10000) {
				vo.setIntegratingRange(docRanking.getMaxScore() + ResourceUtil.getString("doc.down"));
			} else if(docRanking.getMaxScore() == -10000) {
				vo.setIntegratingRange(docRanking.getMinScore() + ResourceUtil.getString("doc.up"));
			} else {
				vo.setIntegratingRange(docRanking.getMinScore() + "~" + docRanking.getMaxScore());
			}
			listVO.add(vo);
		}
		// The loaded PO page is replaced by VOs in fi's data, so callers receive display rows, not
		// entities.
		fi.setData(listVO);
		return fi;
	}

	@Override
	public List<DocRankingPO> findAllDocRankings() throws BusinessException {
		return DBAgent.loadAll(DocRankingPO.class);
	}

	@Override
	public void updateIntegralLevel(DocRankingPO docRanking) throws BusinessException {
		DBAgent.update(docRanking);	
	}

	/**
	 * Returns how many other levels (id != daRenLevelId) the proposed range would overlap, with 0
	 * meaning no overlap. Interior comparisons are strict, so ranges that only share an endpoint,
	 * such as 100~200 and 200~300, are not counted.
	 */
	@Override
	public int isIntegralRangeCover(Double minScore, Double maxScore, Long daRenLevelId) {
		Map params = new HashMap();
		//最小值为-10000，代表负无穷
		if(minScore == -10000) {
			// New range open below, up to maxScore: it collides with any other open-below level,
			// or with any level whose span contains maxScore. For example, max 150 hits an
			// existing 100~200, or an open-above level starting at 100.
			String hql = "select count(*) from DocRankingPO as dr" +
			" where dr.id != :daRenLevelId and (" +
			"(:maxScore > dr.minScore and :maxScore < dr.maxScore) or " +
			"dr.minScore = -10000 or " +
			"(dr.maxScore = -10000 and :maxScore > dr.minScore)" +
			")";
			params.put("daRenLevelId", daRenLevelId);
			params.put("maxScore", maxScore);
			int count = DBAgent.count(hql, params);
			return count;
		} else if(maxScore == -10000){//最大值为-10000，代表正无穷
			// New range open above, from minScore: it collides with any other open-above level, or
			// with a level whose span contains minScore, including an open-below level ending
			// above it.
			String hql = "select count(*) from DocRankingPO as dr" +
				" where dr.id != :daRenLevelId and (" +
				"(:minScore > dr.minScore and :minScore < dr.maxScore) or " +
				"dr.maxScore = -10000 or " +
				"(dr.minScore = -10000 and :minScore < dr.maxScore)" +
				")";
			params.put("daRenLevelId", daRenLevelId);
			params.put("minScore", minScore);
			int count = DBAgent.count(hql, params);
			return count;
		} else {//当前积分范围不为负无穷，也不为正无穷时
			// Bounded range: counts overlap when either endpoint lies inside another range, when
			// the new range fully covers a bounded one (0~500 covers 100~200), or when it crosses
			// into an open-ended level.
			String hql = "select count(*) from DocRankingPO as dr" +
					" where dr.id != :daRenLevelId and (" +
					"(:minScore > dr.minScore and :minScore < dr.maxScore) or " +
					"(:maxScore > dr.minScore and :maxScore < dr.maxScore) or " +
					"(:minScore <= dr.minScore and :maxScore >= dr.maxScore and dr.minScore != -10000 and dr.maxScore != -10000) or " +
					"(dr.minScore = -10000 and :maxScore < dr.maxScore) or " +
					"(dr.maxScore = -10000 and :maxScore > dr.minScore)" +
					")";
				params.put("daRenLevelId", daRenLevelId);
				params.put("minScore", minScore);
				params.put("maxScore", maxScore);
				int count = DBAgent.count(hql, params);
				return count;
		}
	}

	/**
	 * 按单位查询人员积分排名，可按本周或本月统计
	 */
	@Override
	public List<Object> getKnowledgeRankingByDateType(FlipInfo flipInfo, Long unitId, String dateType) throws BusinessException {
		List<Object> list = null;
		Date date = new Date();
		Map<Object, Object> params = new HashMap<Object, Object>();
		// Sums each user's score entries within one unit. With dateType "week" or "month" the sum
		// is restricted to the current period; any other value sums all time.
		String hql = "select userId, sum(rankingScore) as totalScore from DocRankingUsePO where unitId=:unitId ";
		params.put("unitId", unitId);
		if("week".equals(dateType)){
			Date beginDate = Datetimes.getFirstDayInWeek(date);
			Date endDate = Datetimes.getLastDayInWeek(date);
			// Both bounds are strict, so entries exactly at the period's first or last instant
			// returned by Datetimes are left out.
			hql += "and createTime > :beginDate and createTime < :endDate ";
			params.put("beginDate", beginDate);
			params.put("endDate", endDate);
		}else if("month".equals(dateType)){
			Date beginDate = Datetimes.getFirstDayInMonth(date);
			Date endDate = Datetimes.getLastDayInMonth(date);
			hql += " and createTime > :beginDate and createTime < :endDate ";
			params.put("beginDate", beginDate);
			params.put("endDate", endDate);
			
		}
		//取该单位设置的排除人员
		Set<Long> excludeMemberIds = KnowledgeIntegralPropertiesUtil.getMemberIdsByAccount(unitId);
		if(Strings.isNotEmpty(excludeMemberIds)){
			// Users configured as excluded for this unit are filtered out before grouping.
			hql += " and userId not in(:excludePeopleIds) ";
			params.put("excludePeopleIds", excludeMemberIds);
		}
		
		if(KnowledgeIntegralPropertiesUtil.isAllAccountExclude(unitId)){
			// When the whole unit is configured as excluded, the always-false condition makes the
			// query return no rows while keeping the same paging flow.
			hql += " and 1=0 ";
		}
		
		//按照各人员积分和降序，保证人员唯一性
		hql += " group by userId order by sum(rankingScore) desc";
		params.put("unitId", unitId);
		
		list = DBAgent.find(hql, params, flipInfo);
		return list;
	}

	/**
	 * 获取用户在该单位内的累计分值
	 */
	@Override
	public Double getKnowledgeScoreByUserId(Long unitId, Long userId) throws BusinessException {
		String hql = "select sum(rankingScore) as totalScore from DocRankingUsePO where unitId=:unitId and userId=:userId";
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("unitId", unitId);
		params.put("userId", userId);
		List<Object> list = DBAgent.find(hql, params);
		// sum() over no rows yields a single null rather than an empty list, hence the null check.
		// Either case returns 0.
		if(!list.isEmpty() && list.get(0) != null) {
			return (Double) list.get(0);
		}
		return 0d;
	}

	@Override
	public DocRankingPO getKnowledgeLevelByLevelId(Integer integralLevel) throws BusinessException {
		// The first level with this integralLevel number is returned.
		String hql = "from DocRankingPO where integralLevel=:integralLevel";
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("integralLevel", integralLevel);
		List<DocRankingPO> result = DBAgent.find(hql, params);
		return result.get(0) ;
	}

	@Override
	public DocResourcePO getDocResById(Long id){
		return (DocResourcePO) DBAgent.get(DocResourcePO.class, id);
	}
	
	/**
	 * 查询知识积分排名
	 * @param parames
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Map<String, Object>> queryKnowledgeRankingForRank(Map<String, Object> parames) throws BusinessException {
		
		// Uses the same grouping, ordering and exclusion rules as getKnowledgeRankingByDateType,
		// but returns maps keyed "userId" and "totalScore", takes unitId and any other bound
		// values from parames, and applies no paging.
		String hql ="select new map(userId as userId, sum(rankingScore) as totalScore) from DocRankingUsePO dru where dru.unitId=:unitId ";
		
		//取该单位设置的排除人员
		Long accountId = (Long) parames.get("unitId");
		Set<Long> excludeMemberIds = KnowledgeIntegralPropertiesUtil.getMemberIdsByAccount(accountId);
		if(Strings.isNotEmpty(excludeMemberIds)){
			hql += " and userId not in(:excludePeopleIds) ";
			parames.put("excludePeopleIds", excludeMemberIds);
		}
		//如果配置里是全部人员排除，则直接不显示
		if(KnowledgeIntegralPropertiesUtil.isAllAccountExclude(accountId)){
			hql += " and 1=0 ";
		}
		
		//按照各人员积分和降序，保证人员唯一性
		hql += " group by userId order by sum(rankingScore) desc";
		List<Map<String, Object>> list = DBAgent.find(hql, parames);
		
		//当前人在排除名单里时，加上排除标识
		if((Strings.isNotEmpty(excludeMemberIds) && excludeMemberIds.contains(AppContext.currentUserId()))//如果排除人员里有当前人
				|| KnowledgeIntegralPropertiesUtil.isAllAccountExclude(accountId)){//如果是全部人员排除
			// The caller's map is used as an output channel: "excludePeople" is set when the
			// current user is excluded or the whole unit is excluded, so the caller can flag that
			// user.
			parames.put("excludePeople", "excludePeople");
		}
		//移除仅供查询使用的参数
		parames.remove("excludePeopleIds");
		
		return list;
	}
	
	@Override
	public List<Long> findFavoriteByType(Long libId, Long frType) {
		// Returns one favoriteSource per matching row; rows without a source are skipped, and
		// duplicates are kept.
		String hql = "SELECT t.favoriteSource FROM DocResourcePO t WHERE t.docLibId =:libId "
				+ "AND t.frType =:frType AND t.favoriteSource IS NOT NULL";
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("libId", libId);
		params.put("frType", frType);
		List<Long> list = DBAgent.find(hql, params);
		return list;
	}

	@Override
	public Map<Long, Date> findFavoritesByType(Long libId, Long frType) {
		String hql = "SELECT t.favoriteSource,t.createTime FROM DocResourcePO t WHERE t.docLibId =:libId "
				+ "AND t.frType =:frType AND t.favoriteSource IS NOT NULL";
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("libId", libId);
		params.put("frType", frType);
		List<Object[]> list = DBAgent.find(hql, params);
		Map<Long, Date> map = new HashMap<Long, Date>();
		if (Strings.isNotEmpty(list)) {
			for (Object[] obj : list) {
				// If several rows share a favoriteSource, the later row's createTime overwrites
				// the earlier one, so each source appears once.
				map.put((Long) obj[0], (Date) obj[1]);
			}
		}
		return map;
	}
}
