/*
 * Reads and writes magazine publishing data through DBAgent HQL calls: publish records, publish
 * details, the per-magazine view entries that grant visibility, the summary rows linking info
 * items to magazines, publish views and publish score records. Each method stands alone. It puts
 * its named parameters in a fresh map and makes a single DBAgent find, count, save, saveOrUpdate,
 * saveAll or bulkUpdate call. The main composite query lists the publish views a user may see. It
 * joins each publish view to the view entries of its magazine and matches them by the user's
 * account or by any of the user's departments. No instance state is kept between calls.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.element.enums.ElementQueryCondition;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.dao.InfoMagazinePublishDao;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazinePublishView;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.apps.info.po.InfoPublishScoreRecord;
import com.rentedex.apps.info.vo.InfoPublishScoreRecordVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoMagazinePublishDaoImpl implements InfoMagazinePublishDao {

	/**
	 * Column order here is id, name, type, sourceId, publishTime, isOld. The row mapping in
	 * getInfoMagazinePublsihViewByUserInfo reads each Object[] by position in this order, so a
	 * change here must be matched there.
	 */
	public static final String select_info_magazine_publish_view_sql = "views.id, views.name, views.type, views.sourceId, views.publishTime, views.isOld";

	@SuppressWarnings("unchecked")
	@Override
	public List<InfoMagazinePublishRecord> getInfoMagazinePublishRecord(List<Long> magzineIdList) throws BusinessException {
		String hql = "from InfoMagazinePublishRecord where magazineId in (:magzineIdList)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magzineIdList", magzineIdList);
		return (List<InfoMagazinePublishRecord>) DBAgent.find(hql, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InfoMagazinePublishRecord> getInfoMagazinePublishRecord(Long magazineId) throws BusinessException {
		String hql = "from InfoMagazinePublishRecord where magazineId = :magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		return (List<InfoMagazinePublishRecord>) DBAgent.find(hql, params);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<InfoMagazineView> getInfoMagazineViewListByMagazineId(Long magazineId) throws BusinessException {
		String hql = "from InfoMagazineView where magazineId = :magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		return (List<InfoMagazineView>) DBAgent.find(hql, params);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<InfoMagazineSummary> getMagazineSummaryByMagazineId(Long magazineId) throws BusinessException {
		String hql = "from InfoMagazineSummary as obj where obj.magazineId=:magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		return (List<InfoMagazineSummary>) DBAgent.find(hql, params);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getMagazineIdListByInfoId(Long infoId) throws BusinessException {
		// Projects only the magazineId column, so each result element is a Long. One info item may
		// be linked to several magazines and yields one id per linking summary row.
		String hql = "select magazineId from InfoMagazineSummary as obj where obj.summaryId=:infoId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("infoId", infoId);
		return (List<Long>) DBAgent.find(hql, params);
	}

	@SuppressWarnings("unchecked")
	public List<InfoMagazinePublishRecord> getInfoMagazinePublishRecordByMagazineId(Long magazineId) throws BusinessException {
		// Same query and result as the single-id getInfoMagazinePublishRecord overload.
		String hql = "from InfoMagazinePublishRecord where magazineId = :magazineId";
		Map<String, Object> parameterMap = new HashMap<String,Object>();
		parameterMap.put("magazineId", magazineId);
		return (List<InfoMagazinePublishRecord>) DBAgent.find(hql, parameterMap);
	}



	@Override
	public void saveOrUpdatePublishDetail(InfoMagazinePublishDetail publishDetail) throws BusinessException {
		DBAgent.saveOrUpdate(publishDetail);
	}

	@Override
	public void saveOrUpdateInfoMagazinePublishRecord(InfoMagazinePublishRecord publishRecord) throws BusinessException {
		DBAgent.saveOrUpdate(publishRecord);
	}

	@Override
	public void saveAllInfoMagazinePublishRecord(List<InfoMagazinePublishRecord> publishRecordList) throws BusinessException {
		DBAgent.saveAll(publishRecordList);
	}


	@Override
	public void saveMagazineViewList(List<InfoMagazineView> views) throws BusinessException {
		// Null and empty lists are skipped without a DBAgent call, so callers may pass either.
		if(views!=null && views.size()>0){
			DBAgent.saveAll(views);
		}
	}

	@SuppressWarnings("unchecked")
	public List<InfoPublishScoreRecordVO> findInfoPublishScoreRecordList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
		String hql = "from InfoPublishScoreRecord where infoId=:infoId";
		Map<String, Object> parameterMap = new HashMap<String,Object>();
		// infoId must be present as a decimal string, otherwise Long.parseLong throws
		// NumberFormatException. flipInfo carries the paging, and InfoHelper turns the persisted
		// rows into VOs.
		parameterMap.put("infoId", Long.parseLong(params.get("infoId")));
		List<InfoPublishScoreRecord> list = (List<InfoPublishScoreRecord>) DBAgent.find(hql,parameterMap,flipInfo);
		return InfoHelper.convertInfoScoreRecord(list);
 	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InfoMagazinePublishView> getInfoMagazinePublsihViewByUserInfo(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
		// Selects distinct publish views whose sourceId equals the magazineId of a view entry that
		// either has viewType 1 and names the account, or has viewType 2 and names one of the
		// collected departments. distinct keeps one row when several entries match.
		StringBuffer hql = new StringBuffer("select");
		hql.append(" distinct " + InfoMagazinePublishDaoImpl.select_info_magazine_publish_view_sql);
		hql.append(" from InfoMagazinePublishView views,InfoMagazineView subView");
		hql.append(" where views.sourceId=subView.magazineId");
		hql.append(" and ((subView.viewType = 1 and subView.viewId=:accountId) or (subView.viewType=2 and subView.viewId in (:departId)))");
		// userDepartId, userId and accountId are all required numeric strings; a missing or
		// non-numeric value throws NumberFormatException.
		Long currentDeptId = Long.parseLong(paramMap.get("userDepartId"));
		Long currentUserId = Long.parseLong(paramMap.get("userId"));
		Long currentAccount = Long.parseLong(paramMap.get("accountId"));
		// The list returned by InfoHelper is extended in place, so it must accept add. The
		// contains checks keep department ids unique.
		List<Long> deptList = InfoHelper.getUserAllDepts(currentUserId, currentAccount);
		if(!deptList.contains(currentDeptId)){
			deptList.add(currentDeptId);
		}
		// deptIds is an optional comma-separated list. For example "12,15" with deptList [12]
		// gives [12, 15]. Parts are not trimmed, so "12, 15" fails on " 15".
		String deptIds = paramMap.get("deptIds");
		if(Strings.isNotBlank(deptIds)){
			String[] deptIdArray = deptIds.split(",");
			for(String did : deptIdArray){
				Long idValue = Long.parseLong(did);
				if(!deptList.contains(idValue)){
					deptList.add(idValue);
				}
			}
		}

		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("accountId", currentAccount);
		parameterMap.put("departId", deptList);

		// The name filter applies only when both the condition and name parameters are non-blank.
		// The value is escaped with SQLWildcardUtil and wrapped for a substring match, so "news"
		// becomes "%news%".
		if(Strings.isNotBlank(paramMap.get(ElementQueryCondition.condition.name())) && Strings.isNotBlank(paramMap.get(ElementQueryCondition.name.name()))) {
			hql.append(new StringBuilder(" and views.").append(ElementQueryCondition.name.name()).append(" like:").append(ElementQueryCondition.name.name()).toString());
			parameterMap.put(ElementQueryCondition.name.name(), new StringBuilder("%").append(SQLWildcardUtil.escape(paramMap.get(ElementQueryCondition.name.name()))).append("%").toString());
		}

		hql.append(" order by views.publishTime desc");
		
		// Each row is an Object[] of the selected columns, because the select lists properties
		// rather than the entity.
		List<Object[]> list = (List<Object[]>)DBAgent.find(hql.toString(), parameterMap, flipInfo);
		List<InfoMagazinePublishView> viewList = new ArrayList<InfoMagazinePublishView>();
		if(Strings.isNotEmpty(list)){
			for(Object[] obj : list){
				// index advances once per cast, in the order of the select column list.
				int index=0;
				InfoMagazinePublishView v = new InfoMagazinePublishView();
				v.setId((Long)obj[index++]);
				v.setName((String)obj[index++]);
				v.setType((Integer)obj[index++]);
				v.setSourceId((Long)obj[index++]);
				v.setPublishTime((Timestamp)obj[index++]);
				v.setIsOld((Boolean)obj[index++]);
				viewList.add(v);
			}
			return viewList;
		}
		return viewList;
	}

	@Override
	public void saveOrUpdateInfoMagazinePublishView(InfoMagazinePublishView magazineView) throws BusinessException {
		// A null view is ignored rather than passed to DBAgent.
		if(magazineView == null){
			return;
		}
		DBAgent.saveOrUpdate(magazineView);
	}
	@Override
	public void saveOrUpdateInfoMagazineView(InfoMagazineView magazineView) throws BusinessException {
		if(magazineView == null){
			return;
		}
		DBAgent.saveOrUpdate(magazineView);
	}

	@Override
	public void deleteInfoMagazinePublishDetail(Long magazineId) throws BusinessException {
		// Bulk HQL delete of every detail row of the magazine; nothing is loaded first.
		String hql = "delete from InfoMagazinePublishDetail where magazineId=:magazineId";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("magazineId", magazineId);
		DBAgent.bulkUpdate(hql, paramMap);
	}

	@Override
	public void deleteInfoMagazinePublishRecord(Long magazineId) throws BusinessException {
		String hql = "delete from InfoMagazinePublishRecord where magazineId=:magazineId";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("magazineId", magazineId);
		DBAgent.bulkUpdate(hql, paramMap);
	}

	@Override
	public void deleteInfoMagazinePublishView(Long sourceId) throws BusinessException {
		// Keyed by sourceId, which the user list query matches against a magazine id.
		String hql = "delete from InfoMagazinePublishView where sourceId=:sourceId";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("sourceId", sourceId);
		DBAgent.bulkUpdate(hql, paramMap);
	}

	@Override
	public void deleteInfoMagazineView(Long magazineId) throws BusinessException {
		String hql = "delete from InfoMagazineView where magazineId=:magazineId";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("magazineId", magazineId);
		DBAgent.bulkUpdate(hql, paramMap);
	}

	@Override
	public void saveOrUpdateInfoMagazinePublishListView(List<InfoMagazinePublishView> magazineView) throws BusinessException {
		DBAgent.saveAll(magazineView);
	}

	@Override
	public boolean isCalledByMagazineCanUpdateSummary(Long summaryId) throws BusinessException {
		// A null summaryId allows the update without querying.
		if(summaryId == null){
			return true;
		}
		// Counts joins between magazines and their summary links where the link names this summary
		// and the magazine's state is in the list below. Any match makes the answer false.
		StringBuffer hql = new StringBuffer();
		hql.append(" from InfoMagazine magazine,InfoMagazineSummary isum  where magazine.id=isum.magazineId ");
		hql.append(" AND isum.summaryId=:summaryId And magazine.state in(:states)");
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("summaryId", summaryId);
		List<Integer> statusList = new ArrayList<Integer>();
		statusList.add(Integer.valueOf(InfoConstant.INFO_MAGAZINE_WAIT_PUBLISH));

		statusList.add(Integer.valueOf(InfoConstant.INFO_MAGAZINE_PUBLISH));

		statusList.add(Integer.valueOf(InfoConstant.INFO_MAGAZINE_FILE));

		statusList.add(Integer.valueOf(InfoConstant.INFO_MAGAZINE_SEND));

		statusList.add(Integer.valueOf(InfoConstant.INFO_MAGAZINE_WAIT_EDIT));

		statusList.add(Integer.valueOf(InfoConstant.INFO_MAGAZINE_PASS_NOT_PUBLISH));
		
		statusList.add(Integer.valueOf(InfoConstant.INFO_MAGAZINE_CANCEL));
		
		map.put("states", statusList);
		int count = DBAgent.count(hql.toString(), map);
		if(count>0){
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public InfoMagazinePublishRecord getInfoMagazinePublishRecord(Long magaizneId, int publishDestType) throws BusinessException {
		// When several records match, the first one returned is used; the query has no order by,
		// so which one that is is not fixed. Returns null when none match.
		String hql = "from InfoMagazinePublishRecord where magazineId = :magazineId and publishDestType = :publishDestType";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId",magaizneId);
		params.put("publishDestType", publishDestType);
		List<InfoMagazinePublishRecord> infoMagazinePublishRecords = (List<InfoMagazinePublishRecord>) DBAgent.find(hql, params);
		if(Strings.isNotEmpty(infoMagazinePublishRecords)){
			return infoMagazinePublishRecords.get(0);
		}
		return null;
	}
}
