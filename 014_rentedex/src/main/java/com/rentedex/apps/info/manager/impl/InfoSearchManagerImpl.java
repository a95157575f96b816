/*
 * Runs the info search: it checks the current user's role, adjusts the report-unit filter in the
 * caller's query map, fetches rows through infoSearchDao, and turns each row's summary and score
 * detail into an InfoSearchVO. coverInfoSerchBOToVO does that conversion and also looks up a
 * category name and the magazine names for each row. getInfoBySearch fills the caller's paging
 * object, while getInfoSearchVOList returns a plain list. Both share the same filter handling and
 * error wrapping, and both need the DAO and category manager set through the setters before the
 * first call.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.apps.info.bo.InfoSearchBO;
import com.rentedex.apps.info.dao.InfoSearchDao;
import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoSearchManager;
import com.rentedex.apps.info.vo.InfoSearchVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoSearchManagerImpl implements InfoSearchManager {
    private static final Log  log = LogFactory.getLog(InfoSearchManagerImpl.class);
    /**
     * Used once for the list query and then once more per result row to fetch magazine names.
     */
    private InfoSearchDao infoSearchDao;
    private CategoryManager categoryManager;
    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) { this.orgManager = orgManager; }
    public void setInfoSearchDao(InfoSearchDao infoSearchDao) {
        this.infoSearchDao = infoSearchDao;
    }

    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

	@Override
    public FlipInfo getInfoBySearch(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {	
		User currentUser =AppContext.getCurrentUser();
		// A user without the F18_infoQuery resource gets null rather than an empty page, so
		// callers must handle a null result.
		if(!InfoRoleHelper.checkByInfoResourceCode(currentUser,"F18_infoQuery")) {
			return null;
		}
		List<InfoSearchBO> infoSearchBoList = new ArrayList<InfoSearchBO>();

		String reportUnitId = query.get(InfoQueryEumCondition.reportUnitId.name());
		try {
			if(Strings.isNotBlank(reportUnitId)){
				// Only the first comma-separated entry is checked. For example, "x|123,y|456"
				// becomes "x|123", and the split below gives ["x","123"].
				reportUnitId=reportUnitId.split(",")[0];
				// split takes a regex, and a bare "|" would match the empty string and split
				// between every character, so the pipe is put inside a character class.
				String[] unitId = reportUnitId.split("[|]") ;//取得所属单位id。
				// The text after "|" must parse as a Long. A value with no "|" or a non-numeric id
				// throws here and the call fails without searching. A group-level
				// unit clears the filter in the caller's own map, so the caller sees the change.
				if(Long.valueOf(unitId[1]).equals(OrgConstants.GROUPID)) { //如果所属单位===集团，则不管所属单位
					query.put(InfoQueryEumCondition.reportUnitId.name(), "");
				}
			}


		   // The DAO gets the caller's flipInfo for paging and the query map, which may have been
		   // changed just above.
		   infoSearchBoList = infoSearchDao.finInfoSearchList(flipInfo, query);

		   List<InfoSearchVO> infoSearchList =coverInfoSerchBOToVO(infoSearchBoList);

		   // When nothing matches, setData is skipped, so flipInfo keeps whatever data it already
		   // carried.
		   if (infoSearchList.size() > 0)
			   flipInfo.setData(infoSearchList);
	    } catch (Exception e) {
		   log.error("信息查询报错!", e);
		   if (e instanceof BusinessException) throw (BusinessException) e;
		   throw new RuntimeException(e);
	    }
        return flipInfo;
    }

	/**
	 * Uses the same filter handling and conversion as getInfoBySearch, but does no role check of
	 * its own and passes null in place of the paging object. It returns an empty list when nothing
	 * matches.
	 */
	@Override
	public List<InfoSearchVO> getInfoSearchVOList(Map<String, String> query)
			throws BusinessException {
		List<InfoSearchBO> infoSearchBoList = new ArrayList<InfoSearchBO>();
		List<InfoSearchVO> infoSearchList = new ArrayList<InfoSearchVO>();
		String reportUnitId = query.get(InfoQueryEumCondition.reportUnitId.name());
		try {
			if(Strings.isNotBlank(reportUnitId)){
				reportUnitId=reportUnitId.split(",")[0];
				String[] unitId = reportUnitId.split("[|]") ;//取得所属单位id。
				// This is the same first-entry group check as in getInfoBySearch, and here too it
				// writes to the caller's map.
				if(Long.valueOf(unitId[1]).equals(OrgConstants.GROUPID)) { //如果所属单位===集团，则不管所属单位
					query.put(InfoQueryEumCondition.reportUnitId.name(), "");
				}
			}

			infoSearchBoList = infoSearchDao.finInfoSearchList(null, query);

			infoSearchList =coverInfoSerchBOToVO(infoSearchBoList);


		} catch (Exception e) {
			log.error("信息查询报错!", e);
			if (e instanceof BusinessException) throw (BusinessException) e;
			throw new RuntimeException(e);
		}
		return infoSearchList;
	}

	/**
     * 把若干个BO的list,转成vo的list
     * @param infoSearchBO
     * @return
     * @throws BusinessException
     */
    private List<InfoSearchVO> coverInfoSerchBOToVO(List<InfoSearchBO> infoSearchBO)throws BusinessException{
    	// Builds one VO per input row, in input order. Each row must have a non-null summary and
    	// score detail, or the NullPointerException reaches the callers' catch blocks.
    	List<InfoSearchVO> searchList = new ArrayList<InfoSearchVO>();

        for(InfoSearchBO searchBO : infoSearchBO){
	    	InfoSearchVO search = new InfoSearchVO();
	    	search.setSummaryId(searchBO.getSummary().getId());
	    	search.setSubject(searchBO.getSummary().getSubject());
	    	search.setCategoryId(searchBO.getSummary().getCategoryId());

	    	// The category name stays unset when the id is null, the category is not found, or its
	    	// name is null.
	    	if(searchBO.getSummary().getCategoryId() != null){
	    		CategoryVO category = categoryManager.getCategoryById(searchBO.getSummary().getCategoryId().longValue());
	    		if(category != null){
	    			if(category.getName() != null){
	    				search.setCategoryName(category.getName());
	    			}
	    		}
	    	}

	        search.setReportUnit(searchBO.getSummary().getReportUnit());
	        search.setReportDept(searchBO.getSummary().getReportDept());
	        search.setReporter(searchBO.getSummary().getReporter());
	        search.setReportDate(searchBO.getSummary().getReportDate());
	        // The attachment field is filled from the summary's identifier.
	        search.setAttachment(searchBO.getSummary().getIdentifier());
	        search.setBodyType(searchBO.getSummary().getBodyType());
	        search.setState(searchBO.getSummary().getState());

	        search.setScoreId(searchBO.getInfoScoreDetail().getId());
	    	search.setScoreAutoMatic(searchBO.getInfoScoreDetail().getScoreAutoMatic());
	    	search.setScoreManual(searchBO.getInfoScoreDetail().getScoreManual());
	    	search.setScoreTotal(searchBO.getInfoScoreDetail().getScoreTotal());

	    	// This DAO call runs for every row, so the cost of a search grows with the number of
	    	// rows returned.
	    	String magazineNames = infoSearchDao.findMagazineNamesByInfoId(searchBO.getSummary().getId());
	    	search.setMagazineNames(magazineNames);

	        searchList.add(search);
        }
        return searchList;
    }
}
