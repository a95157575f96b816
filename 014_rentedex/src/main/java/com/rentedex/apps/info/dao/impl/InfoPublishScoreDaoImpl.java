/*
 * Reads and writes the score data of submitted info items: per-item score details
 * (InfoPublishScoreDetail) and individual score records (InfoPublishScoreRecord). The two paged
 * list queries build HQL text and a named-parameter map side by side, run it through DBAgent.find
 * with a FlipInfo page, and pass the raw rows to InfoHelper converters. The rows those converters
 * receive follow the column order of the select constants below. The remaining methods are thin
 * get, save and delete calls on DBAgent, keyed by primary key, info id or magazine id.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.dao.InfoPublishScoreDao;
import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoPublishScoreRecord;
import com.rentedex.apps.info.util.InfoQueryCondition;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoPublishScoreDetailVO;
import com.rentedex.apps.info.vo.InfoPublishScoreRecordVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description (时政新闻--已提交后的积分dao接口实现类)
 */
public class InfoPublishScoreDaoImpl implements InfoPublishScoreDao {
    
    // 查询时政积分情况列表字段
    public static final String select_Summary_SQL = "summary.id, summary.subject, summary.reportUnit, summary.reportDept, summary.reporter, summary.reportDate, summary.categoryId, summary.identifier, summary.state, summary.bodyType";
    /**
     * Detail columns come right after the summary columns in findInfoPublishScoreDetailList, so
     * each returned row holds the summary values first and then these.
     */
    public static final String select_PublishScoreDetail_SQL = "detail.id, detail.scoreReport, detail.scoreAutoMatic, detail.scoreManual, detail.scoreTotal, detail.scoreLastTime";
    /**
     * Used by findInfoPublishScoreRecordList after the summary columns; the query must join
     * InfoPublishScoreRecord under the alias scoreRecord.
     */
    public static final String select_PublishScoreRecord_SQL = "scoreRecord.id, scoreRecord.magazineId, scoreRecord.magazineName, scoreRecord.magazineNo, scoreRecord.publishTime, scoreRecord.publishDestType, scoreRecord.publishDestId, scoreRecord.publishDestName, scoreRecord.scoreId, scoreRecord.scoreName, scoreRecord.currentScore, scoreRecord.scoreEnumitemId, scoreRecord.scoreEnumitemName, scoreRecord.scoreUserId, scoreRecord.scoreTime, scoreRecord.scoreDesc, scoreRecord.scoreUserName";
    /**
     * Same columns as the record list plus scoreDetail.scoreAutoMatic as the last value of each
     * row. It only works in a query that joins InfoPublishScoreDetail as scoreDetail, which
     * findInfoStatPublishScoreRecordList does.
     */
    public static final String select_InfoStatPublishScoreRecord_SQL = "scoreRecord.id, scoreRecord.magazineId, scoreRecord.magazineName, scoreRecord.magazineNo, scoreRecord.publishTime, scoreRecord.publishDestType, scoreRecord.publishDestId, scoreRecord.publishDestName, scoreRecord.scoreId, scoreRecord.scoreName, scoreRecord.currentScore, scoreRecord.scoreEnumitemId, scoreRecord.scoreEnumitemName, scoreRecord.scoreUserId, scoreRecord.scoreTime, scoreRecord.scoreDesc, scoreRecord.scoreUserName"
                                                             +",scoreDetail.scoreAutoMatic";
    
    /**
     * Builds a paged list of score details for summaries that have an info affair. It covers
     * affairs held by any member of the current account in affair state 4 with summary state 3,
     * and the current user's own affairs in state 3 or 4 with summary state 0. Optional filters
     * are added only when the condition parameter is present. "distinct" drops repeated rows when
     * several affairs of the same summary match the join.
     */
    @Override
    public List<InfoPublishScoreDetailVO> findInfoPublishScoreDetailList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        StringBuffer buffer = new StringBuffer();
        buffer.append("select distinct ");
        buffer.append(select_Summary_SQL);
        buffer.append(",");
        buffer.append(select_PublishScoreDetail_SQL);
        
        // GovCategory is joined whenever categoryName is non-blank, even without the condition
        // flag. In that case the join still narrows rows to summaries with a matching category,
        // but no name filter is applied.
        if(Strings.isNotBlank(params.get(InfoQueryEumCondition.categoryName.name()))) {
            buffer.append(" from InfoSummary summary, InfoPublishScoreDetail detail, CtpAffair affair, GovCategory category where 1=1 and summary.categoryId=category.id");
        } else {
            buffer.append(" from InfoSummary summary, InfoPublishScoreDetail detail, CtpAffair affair where 1=1");
        }
        buffer.append(" and summary.id=detail.infoId and summary.id=affair.objectId");
        buffer.append(" and affair.app=:app");
        buffer.append(" and (");
        
        // 分配是自己：未处理、待发布，已分配：待发布
        buffer.append(" ((");
        // Adding -1L guarantees at least one group, so the generated "in (...)" is never empty.
        List<Long> accountMemberIds = InfoHelper.getMemberIdListByAccountId(AppContext.currentAccountId());
        if(Strings.isEmpty(accountMemberIds)) {
        	accountMemberIds.add(-1L);
        }
        // 人员ID按每组300个拆分，分多个in条件查询
        List<List<Long>> result = createList(accountMemberIds, 300);
        for(int i=0; i<result.size(); i++) {
      	  buffer.append("affair.memberId in (:memberIdList" + i + ") ");
      	  parameterMap.put("memberIdList" + i, result.get(i));
      	  
      	  // "or" goes only between groups, so the last group is followed directly by the closing
      	  // parenthesis appended next.
      	  if(i< result.size()-1) {
      		buffer.append(" or ");
      	  } 
        }
        buffer.append(" ) and affair.state=4 and summary.state=3)");
        buffer.append(" or (affair.memberId=:memberId and affair.state in (3,4) and summary.state=0)");
        
        buffer.append(")");
        
        parameterMap.put("app", ApplicationCategoryEnum.info.key());
        parameterMap.put("memberId", AppContext.getCurrentUser().getId());
        
        // Every filter below depends on this flag; without it only the fixed access conditions and
        // ordering apply.
        if(Strings.isNotBlank(params.get(InfoQueryCondition.condition.name()))) {
        	if(Strings.isNotBlank(params.get(InfoQueryEumCondition.subject.name()))) {
        		buffer.append(" and summary.subject like :" + InfoQueryEumCondition.subject.name());
        		// The user text is escaped with SQLWildcardUtil before being wrapped in %...%, so
        		// a typed % or _ is matched literally rather than acting as a wildcard.
        		parameterMap.put(InfoQueryEumCondition.subject.name(), "%" + SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.subject.name())) + "%");
        	}
        	
        	if(Strings.isNotBlank(params.get(InfoQueryEumCondition.reportUnit.name()))) {
        		buffer.append(" and summary.reportUnit like :" + InfoQueryEumCondition.reportUnit.name());
        		parameterMap.put(InfoQueryEumCondition.reportUnit.name(), "%" + SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.reportUnit.name())) + "%");
        	}
        	
        	if(Strings.isNotBlank(params.get(InfoQueryEumCondition.reportDept.name()))) {
        		buffer.append(" and summary.reportDept like :" + InfoQueryEumCondition.reportDept.name());
        		parameterMap.put(InfoQueryEumCondition.reportDept.name(), "%" + SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.reportDept.name())) + "%");
        	}

	        if (Strings.isNotBlank(params.get(InfoQueryEumCondition.categoryName.name()))) {
	            String value = params.get(InfoQueryEumCondition.categoryName.name());
	            // If the typed text is a substring of the localized system category name,
	            // categories whose name matches or any system category qualify. Otherwise isSystem
	            // is bound to false, so only non-system categories whose name contains the text
	            // match. For example, text absent from the system name gives "name like '%text%'
	            // and isSystem = false".
	            String systemCatg = ResourceUtil.getString("category.name.rczw");
	            boolean likeSys = systemCatg.indexOf(value) != -1;
	            if (likeSys) {
	                buffer.append(" and (category.name like :" + InfoQueryEumCondition.categoryName.name() + " or category.isSystem = :isSystem) ");
	            } else {
	                buffer.append(" and (category.name like :" + InfoQueryEumCondition.categoryName.name() + " and category.isSystem = :isSystem) ");
	            }
	            parameterMap.put("isSystem", likeSys);
	            parameterMap.put(InfoQueryEumCondition.categoryName.name(), "%" + SQLWildcardUtil.escape(value) + "%");
	        }

        	if(Strings.isNotBlank(params.get(InfoQueryEumCondition.reportUnitId.name()))) {
        		String reportUnitId = SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.reportUnitId.name()));
        		// 如果是集团域，那么不处理，查询所有数据
        		if(!("Account|" + InfoConstant.groupDomainId).equals(reportUnitId)) {
        			// The escaped value is split on commas, and each piece becomes its own partial
        			// "like" match ORed together. For example "a,b" gives "(summary.reportUnitId
        			// like '%a%' or summary.reportUnitId like '%b%')".
        			String[] reportUnitIds = reportUnitId.split(",");
        			if (reportUnitIds != null && reportUnitIds.length > 0) {
	        			buffer.append(" and (");
						for (int i = 0; i < reportUnitIds.length; i++) {
							if (i != 0) {
								buffer.append(" or ");
							}
							buffer.append(" summary.reportUnitId like :reportUnitId_" + i);
							parameterMap.put("reportUnitId_" + i, "%" + reportUnitIds[i] + "%");
						}
						buffer.append(")");
        			}
        		}
    		}

        	if (Strings.isNotBlank(params.get(InfoQueryEumCondition.reportDeptId.name()))) {
        		String reportDeptId = SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.reportDeptId.name()));
        		// Same comma-split, OR-joined partial match as the report unit filter, but it has
        		// no group-domain exemption.
        		String[] reportDeptIds = reportDeptId.split(",");
				if (reportDeptIds != null && reportDeptIds.length > 0) {
        			buffer.append(" and (");
					for (int i = 0; i < reportDeptIds.length; i++) {
						if (i != 0) {
							buffer.append(" or ");
						}
						buffer.append(" summary.reportDeptId like :reportDeptId_" + i);
						parameterMap.put("reportDeptId_" + i, "%" + reportDeptIds[i] + "%");
					}
					buffer.append(")");
				}
    		}

        	if(Strings.isNotBlank(params.get(InfoQueryEumCondition.categoryId.name()))) {
        		String categoryId = SQLWildcardUtil.escape(params.get(InfoQueryEumCondition.categoryId.name()));
        		String[] categoryIds = categoryId.split(",");
	        	if (categoryIds != null && categoryIds.length > 0) {
	        		List<Long> categoryIdList = new ArrayList<Long>();
	        		for (int i = 0; i < categoryIds.length; i++) {
	        			// Each entry is expected as "id|text", and only the part before the first
	        			// '|' is kept. A non-numeric prefix makes Long.parseLong throw
	        			// NumberFormatException.
	        			categoryIdList.add(Long.parseLong(categoryIds[i].split("[|]")[0]));
	        		}
	        		buffer.append(" and summary.categoryId in (:categoryId)");
	        		parameterMap.put("categoryId", categoryIdList);
	        	}
	        }

	        if (Strings.isNotBlank(params.get(InfoQueryEumCondition.reportDate.name()))) {
	            String reportDate = params.get(InfoQueryEumCondition.reportDate.name());
	            // The range has the form "start#end" and either side may be blank. "#end" sets
	            // only the upper bound. "start#" splits to a single element because String.split
	            // drops trailing empty strings, which is why date.length is checked before reading
	            // date[1].
	            String[] date = reportDate.split("#");
	            if (date != null && date.length > 0) {
	                if (Strings.isNotBlank(date[0])) {
	                    // The lower bound is taken from the start of its day and the upper bound
	                    // from the end of its day, so both end dates are included.
	                    Date stamp = Datetimes.getTodayFirstTime(date[0]);
	                    buffer.append(" and summary.reportDate >= :reportDate1");
	                    parameterMap.put("reportDate1", stamp);
	                }
	                if (date.length > 1 && Strings.isNotBlank(date[1])) {
	                    Date stamp = Datetimes.getTodayLastTime(date[1]);
                        buffer.append(" and summary.reportDate <= :reportDate2");
                        parameterMap.put("reportDate2", stamp);
	                }
	            }
	        }
	        
	        if(Strings.isNotBlank(params.get(InfoQueryEumCondition.publishTime.name()))) {
	        	String publishTime = params.get(InfoQueryEumCondition.publishTime.name());
	        	// Same "start#end" handling as reportDate, applied to the detail's last score time
	        	// instead of the report date.
	        	String[] date = publishTime.split("#");
	        	if (date != null && date.length > 0) {
	        		if (Strings.isNotBlank(date[0])) {
	            		Date stamp = Datetimes.getTodayFirstTime(date[0]);
	            		buffer.append(" and detail.scoreLastTime >= :publishTime1");
	            		parameterMap.put("publishTime1", stamp);
	            	}
	            	if (date.length > 1 && Strings.isNotBlank(date[1])) {
	            		Date stamp = Datetimes.getTodayLastTime(date[1]);
	            		buffer.append(" and detail.scoreLastTime <= :publishTime2");
	            		parameterMap.put("publishTime2", stamp);
	            	}
	        	}
	        }
        }
        
        buffer.append(" order by summary.reportDate desc, detail.scoreLastTime desc");
        
        // flipInfo supplies paging and receives the paging data from DBAgent. Each raw row is
        // converted to a detail VO by InfoHelper.
        List list = DBAgent.find(buffer.toString(), parameterMap, flipInfo);
        return InfoHelper.convertInfoScoreDetail(list);
    }
    
    @Override
    public InfoPublishScoreDetail getInfoPublishScoreDetailById(Long detailId) throws BusinessException {
        // Looks up by primary key; not matching by infoId.
        return (InfoPublishScoreDetail) DBAgent.get(InfoPublishScoreDetail.class, detailId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public InfoPublishScoreDetail getInfoPublishScoreDetailByInfoId(Long infoId) throws BusinessException {
        String hsql = "from InfoPublishScoreDetail where infoId=:infoId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("infoId", infoId);
        List list = DBAgent.find(hsql, params);
        // Several details for one infoId are not rejected; only the first returned is used, and
        // null means none exists.
        if (list!=null && list.size()!=0) {
        	return (InfoPublishScoreDetail) list.get(0);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<InfoPublishScoreRecord> getInfoPublishScoreRecordByInfoId(Long infoId) throws BusinessException {
        // Returns records of every type for the item; the overload below limits the result to one
        // type.
        String hsql = "from InfoPublishScoreRecord where infoId=:infoId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("infoId", infoId);
        return DBAgent.find(hsql, params);
    }
    
    @SuppressWarnings("unchecked")
	@Override
	public List<InfoPublishScoreRecord> getInfoPublishScoreRecordByInfoId(Long infoId, Integer type) throws BusinessException {
		String hsql = "from InfoPublishScoreRecord where infoId=:infoId and type=:type";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("infoId", infoId);
        params.put("type", type);
        return DBAgent.find(hsql, params);
	}

    @SuppressWarnings("unchecked")
	@Override
	public List<InfoPublishScoreRecord> getInfoPublishScoreRecordByMagazineId(List<Long> magazineId) throws BusinessException {
    	// Only records of type 1 are returned for the given magazines; the type is fixed here, not
    	// passed in.
    	String hsql = "from InfoPublishScoreRecord where magazineId in (:magazineId) and type=:type";
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("magazineId", magazineId);
    	params.put("type", 1);
        return DBAgent.find(hsql, params);
	}

	@Override
    public void saveOrUpdateInfoPublishScoreDetail(InfoPublishScoreDetail scoreDetail) throws BusinessException {
        DBAgent.saveOrUpdate(scoreDetail);
    }

    @Override
    public void saveOrUpdateAllInfoPublishScoreDetail(List<InfoPublishScoreDetail> scoreDetailList) throws BusinessException {
        // A null or empty list is ignored; otherwise each detail gets its own saveOrUpdate call.
        if (Strings.isNotEmpty(scoreDetailList)) {
            for (InfoPublishScoreDetail scoreDetail : scoreDetailList) {
                DBAgent.saveOrUpdate(scoreDetail);
            }
        }
    }

    @Override
    public void deleteInfoMagazinePubishDetail(Long infoId) throws BusinessException {
        // Loads the detail by info id and deletes it, doing nothing when none exists;
        // deleteInfoPublishScoreDetail behaves the same way.
        InfoPublishScoreDetail scoreDetail = getInfoPublishScoreDetailByInfoId(infoId);
        if (scoreDetail != null) {
            DBAgent.delete(scoreDetail);
        }
    }
    
    @Override
    public void deleteInfoMagazinePubishDetail(InfoPublishScoreDetail scoreDetail) throws BusinessException {
    	// Deletes the given entity directly, with no lookup and no null check.
    	DBAgent.delete(scoreDetail);
    }

    @Override
    public void deleteInfoPublishScoreDetail(Long infoId) throws BusinessException {
        InfoPublishScoreDetail scoreDetail = getInfoPublishScoreDetailByInfoId(infoId);
        if (scoreDetail != null) {
            DBAgent.delete(scoreDetail);
        }
    }
    
    @Override
    public void deleteInfoPublishScoreRecord(Long infoId) throws BusinessException {
        // Bulk HQL delete: removes every record of the item, whatever its type, without loading
        // entities first.
        String hql = "delete from InfoPublishScoreRecord where infoId = :infoId";
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("infoId", infoId);
        DBAgent.bulkUpdate(hql, parameterMap);
    }

    @Override
    public void deleteInfoPublishScoreRecordByMagazineId(Long magazineId) throws BusinessException {
    	// Removes every record tied to the magazine in one statement, regardless of type.
    	String hql = "delete from InfoPublishScoreRecord where magazineId = :magazineId";
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("magazineId", magazineId);
        DBAgent.bulkUpdate(hql, parameterMap);
    	
    }

	@Override
	public void deleteInfoReportScoreRecord(Long infoId) throws BusinessException {
		// Unlike deleteInfoPublishScoreRecord, this keeps records of every type except 0.
		String hql = "delete from InfoPublishScoreRecord where infoId = :infoId and type=0";
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("infoId", infoId);
        DBAgent.bulkUpdate(hql, parameterMap);
	}

	// ------------------------------------------------------------------------------------------------------
	// -------------------------------------------评分记录-------------------------------------------
	// ------------------------------------------------------------------------------------------------------
	@Override
	public List<InfoPublishScoreRecordVO> findInfoPublishScoreRecordList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
		// Lists the score records of one info item, newest score first. The infoId parameter must
		// be present and numeric, or Long.parseLong throws.
		StringBuffer buffer = new StringBuffer();
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		buffer.append("select ");
		buffer.append(select_Summary_SQL);
		buffer.append(" ,");
		buffer.append(select_PublishScoreRecord_SQL);
		buffer.append(" from InfoSummary summary, InfoPublishScoreRecord scoreRecord where summary.id=scoreRecord.infoId");
		buffer.append(" and summary.id = :infoId");
		parameterMap.put("infoId", Long.parseLong(params.get("infoId")));
		
		String listType = params.get("listType");
		// listType is mapped through InfoV5ListTypeEnum to a string of type codes and then
		// converted to integers. An empty result adds no type filter, so all types are listed.
		List<Integer> typeList = InfoUtil.convertStringToInteger(InfoMainEnum.InfoV5ListTypeEnum.getSubStateName(listType));
		if(Strings.isNotEmpty(typeList)) {
			buffer.append(" and scoreRecord.type in (:typeList)");
			parameterMap.put("typeList", typeList);
		}
		
		// Records with no scoreId are excluded from the list.
		buffer.append(" and scoreRecord.scoreId is not null");
		buffer.append(" order by scoreRecord.scoreTime desc");
		
		List list = DBAgent.find(buffer.toString(), parameterMap, flipInfo);
		return InfoHelper.convertInfoScoreRecord(list);
	}

	@Override
	public List<InfoPublishScoreRecordVO> findInfoStatPublishScoreRecordList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
		// Like findInfoPublishScoreRecordList, but for a set of info ids and with the detail
		// joined, so each row also carries scoreDetail.scoreAutoMatic for
		// InfoHelper.convertInfoStatScoreRecord.
		StringBuffer buffer = new StringBuffer();
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		buffer.append("select ");
		buffer.append(select_Summary_SQL);
		buffer.append(" ,");
		buffer.append(select_InfoStatPublishScoreRecord_SQL);
		buffer.append(" from InfoSummary summary, InfoPublishScoreDetail scoreDetail, InfoPublishScoreRecord scoreRecord where summary.id=scoreDetail.infoId and summary.id=scoreRecord.infoId");
		// Only summaries in state 0 or 3 qualify here, whatever ids are passed.
		buffer.append(" and summary.state in (0, 3)");

		buffer.append(" and summary.id in (:infoIdList)");
		// The ids arrive as a single string in the infoIds parameter and are converted to a Long
		// list bound to the "in" clause.
		parameterMap.put("infoIdList", InfoUtil.convertStringToLong(params.get("infoIds")));
		
		String listType = params.get("listType");
		List<Integer> typeList = InfoUtil.convertStringToInteger(InfoMainEnum.InfoV5ListTypeEnum.getSubStateName(listType));
		if (Strings.isNotEmpty(typeList)) {
			buffer.append(" and scoreRecord.type in (:typeList)");
			parameterMap.put("typeList", typeList);
		}
		
		buffer.append(" and scoreRecord.scoreId is not null");
		buffer.append(" order by scoreRecord.scoreTime desc");
		
		List list = DBAgent.find(buffer.toString(), parameterMap, flipInfo);
		return InfoHelper.convertInfoStatScoreRecord(list);
	}

	@Override
	public void saveOrUpdateInfoPublishScoreRecord(InfoPublishScoreRecord scoreRecord) throws BusinessException {
		DBAgent.saveOrUpdate(scoreRecord);
	}
	@Override
	public void saveOrUpdateAllInfoPublishScoreRecord(List<InfoPublishScoreRecord> scoreRecordList) throws BusinessException {
		// A null or empty list is ignored; otherwise each record gets its own saveOrUpdate call.
		if (Strings.isNotEmpty(scoreRecordList)) {
            for (InfoPublishScoreRecord scoreRecord : scoreRecordList) {
                DBAgent.saveOrUpdate(scoreRecord);
            }
        } 
	}

	@Override
	public void saveAllInfoPublishScoreRecord(List<InfoPublishScoreRecord> scoreRecordList) throws BusinessException {
		if (Strings.isNotEmpty(scoreRecordList)) {
			// Unlike the per-record loop above, all records are passed to DBAgent.saveAll in a
			// single call, and nothing happens on an empty list.
			DBAgent.saveAll(scoreRecordList);
		} 
	}
	
	@Override
	public void transStatScoreList(List<InfoPublishScoreRecord> ids) {
		// Deletes every record in the passed list.
		DBAgent.deleteAll(ids);
	}

	@Override
	public InfoPublishScoreRecord getInfoPublishRecord(long id) {
		// Loads a single record by its primary key.
		return (InfoPublishScoreRecord) DBAgent.get(InfoPublishScoreRecord.class, id);
	}
	
	@Override
	public void transInfoPublishScoreRecord(List<InfoPublishScoreDetail> detail) {
		// Updates every detail in the passed list through one DBAgent.updateAll call.
		DBAgent.updateAll(detail);
	}
	
	/**
	 * 将目标列表分割成以一定大小的新列表
	 * <pre> 前置条件：接入参数不能为空，size大于0 </pre> 
	 * <pre> 后置条件：分割成以一定大小的列表数组 </pre>
	 * @param targe
	 * @param size
	 * @return
	 */
	private List<List<Long>> createList(List<Long> targe,int size){
  	  
	    // The group count is a rounded-up division. For example, 650 ids with size 300 give 650 %
	    // 300 = 50, so 650 / 300 + 1 = 3 groups. A size of 0 throws ArithmeticException, and an
	    // empty list gives no groups at all.
	    List<List<Long>> listArr = new ArrayList<List<Long>>();
	    
	    //获取被拆分的数组个数
	    int arrSize = targe.size()%size==0?targe.size()/size:targe.size()/size+1;
	    for(int i=0;i<arrSize;i++) {
	    	List<Long> sub = new ArrayList<Long>();
	    	//把指定索引数据放入到列表中
	    	for(int j=i*size;j<=size*(i+1)-1;j++) {
	    		// This bound keeps the last group short: in the example only indexes 600 to 649
	    		// exist, so that group holds 50 ids.
	    		if(j<=targe.size()-1) {
	    			sub.add(targe.get(j));
	        }
	      } 
	      listArr.add(sub);
	    }
	    return listArr;
	} 
}
