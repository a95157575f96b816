/*
 * Keeps per-article publish scores for magazine publishing: one detail row per article holds
 * report, automatic, manual, last and total scores, and score records log each scoring event.
 * Report scoring sets the automatic score to the configured report score. Automatic scoring starts
 * from that report score and adds the score configured for each publish destination of the
 * article's magazine, either summing all of them or, when the max switch is on, combining them per
 * enum item. Manual grading adds to the manual part and deleting statistics records takes from it,
 * and these scoring paths rewrite the total as automatic plus manual. Reads, writes and permission
 * checks go through the DAOs, managers and AppContext, and the collaborators must be wired through
 * the setters before any call.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.bo.InfoMaxScoreResult;
import com.rentedex.apps.info.dao.InfoPublishScoreDao;
import com.rentedex.apps.info.dao.InfoScoreDao;
import com.rentedex.apps.info.dao.MagazineDao;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoPublishScoreManager;
import com.rentedex.apps.info.manager.InfoScoreManager;
import com.rentedex.apps.info.manager.InfoSwitchSetManager;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoPublishScoreRecord;
import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.apps.info.vo.InfoPublishScoreDetailVO;
import com.rentedex.apps.info.vo.InfoPublishScoreRecordVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Methods read the current user from AppContext for account ids, user ids and resource-code
 * checks, so they need a logged-in request context.
 */
public class InfoPublishScoreManagerImpl implements InfoPublishScoreManager {
	private MagazineDao magazineDao;
    private InfoScoreDao infoScoreDao;
    private InfoPublishScoreDao infoPublishScoreDao;
    private InfoSwitchSetManager infoSwitchSetManager;
    private InfoScoreManager infoScoreManager;
    /**
     * Refers to the manager interface this class implements; saveInfoAutoMaticScore loads existing
     * details through it rather than calling infoPublishScoreDao directly.
     */
    private InfoPublishScoreManager infoPublishScoreManager;
    private AppLogManager appLogManager;
    
    /**
     * Resolves the description of the enum item attached to a destination score, which is copied
     * onto automatic score records.
     */
    private EnumManager enumManagerNew;
    private InfoManager infoManager;
    
    
    public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}
    
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	@Override
    public FlipInfo getInfoPublishScoreDetailList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
		// A blank or missing listType falls back to the default query name, and the caller's map
		// is changed in place. Any orgAccountId passed in is replaced with the current user's
		// login account.
		String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoPublishScore" : paramMap.get("listType");
		paramMap.put("listType", listType);
		paramMap.put("orgAccountId", AppContext.getCurrentUser().getLoginAccount()+"");
        List<InfoPublishScoreDetailVO> publishScoreList = infoPublishScoreDao.findInfoPublishScoreDetailList(flipInfo, paramMap);
        flipInfo.setData(publishScoreList);
        return flipInfo;
    }

    @Override
    public FlipInfo getInfoPublishScoreRecordList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
    	String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoPublishScoreRecord" : paramMap.get("listType");
		paramMap.put("listType", listType);
		// Without an infoId the query is skipped and flipInfo comes back holding whatever data it
		// already had.
		if (Strings.isNotBlank(paramMap.get("infoId"))) {
            List<InfoPublishScoreRecordVO> publishScoreList = infoPublishScoreDao.findInfoPublishScoreRecordList(flipInfo, paramMap);
	        flipInfo.setData(publishScoreList);
		}
        return flipInfo;
    }

    @Override
    public FlipInfo getInfoStatPublishScoreRecordList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
    	String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoStatPublishScoreRecord" : paramMap.get("listType");
		paramMap.put("listType", listType);
		// As with the single-article list, a blank infoIds skips the query and leaves flipInfo's
		// data untouched.
		if (Strings.isNotBlank(paramMap.get("infoIds"))) {
            List<InfoPublishScoreRecordVO> publishScoreList = infoPublishScoreDao.findInfoStatPublishScoreRecordList(flipInfo, paramMap);
	        flipInfo.setData(publishScoreList);
		}
        return flipInfo;
    }

	@Override
    public InfoPublishScoreDetail getInfoPublishScoreDetailById(Long detailId) throws BusinessException {
        return infoPublishScoreDao.getInfoPublishScoreDetailById(detailId);
    }

    @Override
    public InfoPublishScoreDetail getInfoPublishScoreDetailByInfoId(Long infoId) throws BusinessException {
    	return infoPublishScoreDao.getInfoPublishScoreDetailByInfoId(infoId);
    }

    @Override
    public Double saveInfoTotalScore(List<InfoMagazineSummary> summaryList,List<InfoMagazinePublishRecord> publishRecordList) throws BusinessException {
    	InfoPublishScoreDetail scoreDetail=null;
    	List<InfoPublishScoreDetail> scoreDetailList=new ArrayList<InfoPublishScoreDetail>();
    	
    	if(Strings.isNotEmpty(summaryList)){//如果刊物文章列表不为空
    		for(int i=0;i<summaryList.size();i++){
    			Long infoId=summaryList.get(i).getSummaryId();
    			scoreDetail=infoPublishScoreManager.getInfoPublishScoreDetailByInfoId(infoId);
    			if(scoreDetail!=null){
    				scoreDetail.setScoreAutoMatic(getInfoAutoMaticScore(publishRecordList));
    			}
    			scoreDetailList.add(scoreDetail);
    		}
    	}
        return null;
    }

    /**
     * For each article in the magazine, builds one automatic score record per publish record of
     * that article's magazine, recomputes the detail through setInfoAutoMaticScore, and saves the
     * detail and records. The return value is the automatic score of the last article handled, or
     * 0 when the summary list is empty. publishRecordList is iterated directly, so it must be
     * non-null whenever there are articles.
     */
    @Override
    public Double saveInfoAutoMaticScore(InfoMagazineVO magazineVO) throws BusinessException {
		List<InfoMagazineSummary> summaryList=magazineVO.getSummaryList();//刊物文章列表
		List<InfoMagazinePublishRecord> publishRecordList=magazineVO.getPublishRecordList();//刊物发布记录对象列表
		
		Double scoreAutoMatic=0d;
		InfoPublishScoreDetail scoreDetail=null;
		InfoPublishScoreRecord scoreRecord=null;
		List<InfoPublishScoreDetail> scoreDetailList=null;
		List<InfoPublishScoreRecord> scoreRecordList=null;
		User user=AppContext.getCurrentUser();
    	if(Strings.isNotEmpty(summaryList)){//如果刊物文章列表不为空
    		for(int i=0;i<summaryList.size();i++){
    			Long magazineId=summaryList.get(i).getMagazineId();
    			Long infoId=summaryList.get(i).getSummaryId();
    			
    			// Both lists are rebuilt for each article, so the saves at the end of the loop
    			// body write only that article's detail and records.
    			scoreDetailList=new ArrayList<InfoPublishScoreDetail>();
    			scoreRecordList=new ArrayList<InfoPublishScoreRecord>();
    			
    			scoreDetail=infoPublishScoreManager.getInfoPublishScoreDetailByInfoId(infoId);
    			if(scoreDetail==null){//如果新增文章，则新增一个记录
    				// Every score starts at 0.0 so the additions in setInfoAutoMaticScore and the
    				// total below never unbox a null.
    				scoreDetail=new InfoPublishScoreDetail();
    				scoreDetail.setNewId();
    				scoreDetail.setInfoId(infoId);
    				scoreDetail.setScoreReport(0.0);
    				scoreDetail.setScoreAutoMatic(0.0);
    				scoreDetail.setScoreManual(0.0);
    				scoreDetail.setScoreTotal(0.0);
    			}
    			
    			for(InfoMagazinePublishRecord publishRecord : publishRecordList){
    				// Only publish records of the same magazine as this article count; a publish
    				// record with no magazine id is skipped.
    				if(publishRecord.getMagazineId()!=null && publishRecord.getMagazineId().longValue()==magazineId.longValue()){
    					// The configured score is looked up by destination type and id within the
    					// current user's login account; when none is found the record is still
    					// saved, with a current score of 0.
    					InfoScore infoScore=infoScoreDao.getInfoScoreByDest(publishRecord.getPublishDestType(), publishRecord.getPublishDestId(), user.getLoginAccount());
    					
    					scoreRecord=new InfoPublishScoreRecord();
    					scoreRecord.setNewId();
    					// The type is stored as the enum ordinal, so reordering
    					// InfoPublishScoreTypeEnum would change the meaning of rows already saved.
    					scoreRecord.setType(InfoEnums.InfoPublishScoreTypeEnum.autoMatic.ordinal());
    					scoreRecord.setPublishRecordId(publishRecord.getId());//记录发布记录Id
    					scoreRecord.setMagazineId(magazineId);//记录刊物Id
    					scoreRecord.setMagazineNo(publishRecord.getMagazineNo());//记录刊物期数
    					scoreRecord.setMagazineName(publishRecord.getMagazineName());//记录刊物名称
    					scoreRecord.setInfoId(infoId);//记录文章Id
    					scoreRecord.setPublishDestId(publishRecord.getPublishDestId());
    					scoreRecord.setPublishDestName(publishRecord.getPublishDestName());
    					scoreRecord.setPublishTime(publishRecord.getPublishTime());
    					scoreRecord.setPublishDestType(publishRecord.getPublishDestType());
    					scoreRecord.setScoreDetailId(scoreDetail.getId());

    					if(infoScore!=null){
    						scoreRecord.setScoreId(String.valueOf(infoScore.getId()));
    						scoreRecord.setScoreName(infoScore.getName());
    						if(infoScore.getEnumitemId()!=null){
    							// Both the enum item id and its description are copied onto the
    							// record, so max-mode grouping in setInfoAutoMaticScore can later
    							// work from the record alone.
    							scoreRecord.setScoreEnumitemId(String.valueOf(infoScore.getEnumitemId()));
    							CtpEnumItem enumItem=enumManagerNew.getCtpEnumItem(infoScore.getEnumitemId());
    							if(enumItem!=null){
    								scoreRecord.setScoreEnumitemName(enumItem.getDescription());
    							}
    						}
    						
    						scoreRecord.setCurrentScore(infoScore.getScore());//记录当前得分
    					}else{
    						scoreRecord.setCurrentScore(0d);//记录当前得分
    					}
    					
    					scoreRecord.setScoreUserId(user.getId());
    					scoreRecord.setScoreTime(DateUtil.currentTimestamp());
    					scoreRecordList.add(scoreRecord);
    				}
    			}
    			
    			// The new records are passed in memory and saved only after this call, so the
    			// stored records read inside setInfoAutoMaticScore do not yet include them.
    			// Example: a report score of 2.0, stored records worth 3.0 and new records worth
    			// 1.5 give 6.5 in sum mode.
    			scoreAutoMatic=setInfoAutoMaticScore(scoreRecordList,scoreDetail);//自动打分
    			scoreDetail.setScoreLastUserId(AppContext.getCurrentUser().getId());//最后评分人
    			scoreDetail.setScoreLastTime(DateUtil.currentTimestamp());//最后评分时间
    			scoreDetail.setScoreAutoMatic(scoreAutoMatic);//得分
    			// The last score shown equals the new automatic score, and the total adds the
    			// manual part, for example 6.5 + 1.0 = 7.5.
    			scoreDetail.setScoreLast(scoreDetail.getScoreAutoMatic());
    			scoreDetail.setScoreTotal(scoreDetail.getScoreAutoMatic()+scoreDetail.getScoreManual());//总得分
    			
    			scoreDetailList.add(scoreDetail);
    			infoPublishScoreDao.saveOrUpdateAllInfoPublishScoreDetail(scoreDetailList);
    			infoPublishScoreDao.saveAllInfoPublishScoreRecord(scoreRecordList);
    		}
    	}
        return scoreAutoMatic;
    }
    @Override
    public Double saveInfoManualScore() throws BusinessException {
        return null;
    }

    /**
     * Sets both the report score and the automatic score to the configured report score, or to 0
     * when none is configured, creating the detail with a zero manual score if the article has
     * none. Any earlier automatic score is overwritten rather than added to. Example: a report
     * score of 2.0 and an existing manual score of 1.5 give an automatic score of 2.0 and a total
     * of 3.5.
     */
    @Override
    public InfoPublishScoreDetail saveInfoReportScore(Long infoId) throws BusinessException {
        InfoScore infoScore = getInfoReportScoreBean();
        Double scoreReport= infoScore == null ? 0 : infoScore.getScore();
        InfoPublishScoreDetail detail = infoPublishScoreDao.getInfoPublishScoreDetailByInfoId(infoId);//获取发布积分详细信息
        if(detail == null){
            detail = new InfoPublishScoreDetail();
            detail.setNewId();
            detail.setInfoId(infoId);
            detail.setScoreLastTime(DateUtil.currentTimestamp());
            detail.setScoreState(0);//最后评分状态
            detail.setScoreManual(0d);//人工评分
            detail.setScoreLastUserId(AppContext.getCurrentUser().getId());
        }
        // Stores the combining mode active when the report score was set: 1 for max, 0 for sum.
        boolean isMax= infoSwitchSetManager.checkIsMaxSetScore();//是否是取最大值
        detail.setScoreSwitch(isMax?1:0);
        detail.setScoreReport(scoreReport);//报送评分
        detail.setScoreAutoMatic(scoreReport);//自动评分
        // Covers a stored detail whose manual score is null, so the total below can unbox it.
        if(detail.getScoreManual()==null){
            detail.setScoreManual(0d);//人工评分默认为0.0
        }
        detail.setScoreTotal(detail.getScoreAutoMatic()+detail.getScoreManual());//总得分
        detail.setScoreLast(scoreReport);//最后评分
        /** 保存发布积分详细信息 */
        infoPublishScoreDao.saveOrUpdateInfoPublishScoreDetail(detail);

        // The detail is saved first. The record built here is saved just after the DAO deletes the
        // article's earlier report record, so repeated report scoring replaces that record instead
        // of adding another.
        InfoPublishScoreRecord scoreRecord = new InfoPublishScoreRecord();
        scoreRecord.setNewId();//主键Id
        scoreRecord.setInfoId(infoId);
        scoreRecord.setScoreId(infoScore == null ? null : String.valueOf(infoScore.getId()));
        scoreRecord.setCurrentScore(scoreReport);
        scoreRecord.setScoreTime(DateUtil.currentTimestamp());
        scoreRecord.setScoreUserId(AppContext.getCurrentUser().getId());
        scoreRecord.setType(InfoEnums.InfoPublishScoreTypeEnum.report.ordinal());
        scoreRecord.setPublishType(InfoEnums.InfoMagazinePublishTypeEnum.magazine.ordinal());

        /** 删除之前的一条库表信息 */
        infoPublishScoreDao.deleteInfoReportScoreRecord(infoId);
        /** 保存报送评分记录信息 */
        infoPublishScoreDao.saveOrUpdateInfoPublishScoreRecord(scoreRecord);
        return detail;
    }
    
    /**
     * 删除发布积分详细信息
     */
    public void deleteInfoMagazinePubishDetail(Long infoId) throws BusinessException {
        // The delete runs only when a detail exists, so an article that was never scored causes no
        // delete call.
        InfoPublishScoreDetail detail = infoPublishScoreDao.getInfoPublishScoreDetailByInfoId(infoId);//获取发布积分详细信息
        if(detail!=null){
        	infoPublishScoreDao.deleteInfoMagazinePubishDetail(infoId);
        	
        }
	}

    /**
     * Unlike getInfoReportScoreBean, this hides a missing report-score setting by returning 0.
     */
    @Override
    public Double getInfoReportScore() throws BusinessException {
        InfoScore infoScore = infoScoreManager.getInfoReportScore();
        if(infoScore!=null){
            return infoScore.getScore();
        }
        return 0d;
    }

    /**
     * 取得报送打分bean
     * @return
     * @throws BusinessException
     */
    private InfoScore getInfoReportScoreBean() throws BusinessException {
        /** 取得报送打分bean */
        InfoScore infoScore = infoScoreManager.getInfoReportScore();
        return infoScore;
    }

    /**
     * Computes an automatic score from publish records and saves nothing itself; unlike
     * setInfoAutoMaticScore it does not start from the report score. In sum mode each score found
     * is added. In max mode scores are grouped by enum item and only the largest of each group
     * counts, while scores lacking an enum item or a value are ignored. Example: destinations
     * scored 3.0 and 2.0 under one enum item and 1.0 under another give 6.0 in sum mode and 4.0 in
     * max mode.
     */
    @Override
    public Double getInfoAutoMaticScore(List<InfoMagazinePublishRecord> publishRecordList) throws BusinessException {
    	Double autoMaticScore=0d;
    	
    	boolean isMax= infoSwitchSetManager.checkIsMaxSetScore();//是否是取最大值
    	
    	if(Strings.isNotEmpty(publishRecordList)){
    		Map<String,Double> maxScoreMap=new HashMap<String,Double>();
    		for(InfoMagazinePublishRecord publishRecord : publishRecordList){
    			InfoScore infoScore= infoScoreManager.getInfoScoreByDest(publishRecord.getPublishDestType(), publishRecord.getPublishDestId());
    			if(!isMax && infoScore!=null){
    				autoMaticScore+=infoScore.getScore();
    			}else if(isMax && infoScore!=null && infoScore.getEnumitemId()!=null && infoScore.getScore()!=null){
    				//同枚举项，取其中最大值
    				String enumitemId=String.valueOf(infoScore.getEnumitemId());
    				Double maxScore=maxScoreMap.get(enumitemId);
    				// Keeps the larger score for each enum item id, using the id's string form as
    				// the map key.
    				if(maxScore==null || infoScore.getScore()>maxScore){
    					maxScoreMap.put(enumitemId, infoScore.getScore());
    				}
    			}
    		}
    		for(Double maxScore : maxScoreMap.values()){
    			autoMaticScore+=maxScore;
    		}
    		return autoMaticScore;
    	}
        return autoMaticScore;
    }

    /**
     * 设置自动打分
     * @param newScoreRecordList
     * @param scoreDetail
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private Double setInfoAutoMaticScore(List<InfoPublishScoreRecord> newScoreRecordList,InfoPublishScoreDetail scoreDetail) throws BusinessException {
    	// The automatic score starts from the detail's report score, so the value returned already
    	// includes it and callers must not add the report score again.
    	Double autoMaticScore = scoreDetail.getScoreReport();//报送得分
    	
    	//是否是取最大值
    	boolean isMax= infoSwitchSetManager.checkIsMaxSetScore();

        List<InfoPublishScoreRecord> scoreRecordList=new ArrayList<InfoPublishScoreRecord>();
        // Stored records of this article are loaded with the literal 1 as the second argument and
        // merged with the new, still unsaved records, so both sets are combined the same way.
        List<InfoPublishScoreRecord> oldInfoPublishScoreList = infoPublishScoreDao.getInfoPublishScoreRecordByInfoId(scoreDetail.getInfoId(), 1);
        scoreRecordList.addAll(oldInfoPublishScoreList);//老的评分记录
        scoreRecordList.addAll(newScoreRecordList);//新的评分记录
    	
    	// Sum mode adds each record that has a current score; with no records at all, the final
    	// return gives the report score alone.
    	if(!isMax){
    		if(Strings.isNotEmpty(scoreRecordList)){
        		for(InfoPublishScoreRecord scoreRecord : scoreRecordList){
        			if(scoreRecord.getCurrentScore()!=null){
        				autoMaticScore+=scoreRecord.getCurrentScore();
        			}
        		}
        		return autoMaticScore;
        	}
    	}else{
    		// Max mode groups records by their stored enum item id; a record without one is placed
    		// in no group and so adds nothing.
    		Map<Long,List<InfoMaxScoreResult>> scoreResultMap = new HashMap<Long,List<InfoMaxScoreResult>>();
    		if(Strings.isNotEmpty(scoreRecordList)){
    			List<InfoMaxScoreResult> resultList=new ArrayList<InfoMaxScoreResult>();
                for(InfoPublishScoreRecord scoreRecord : scoreRecordList){
                	InfoMaxScoreResult result=new InfoMaxScoreResult();
                	result.setInfoId(scoreDetail.getInfoId());
                    result.setScore(scoreRecord.getCurrentScore());
                    resultList.add(result);
                    //同枚举项作比较
                    if(Strings.isNotBlank(scoreRecord.getScoreEnumitemId())){
                    	// parseLong throws NumberFormatException if a stored enum item id is not
                    	// numeric.
                    	Long enumitemId=Long.parseLong(scoreRecord.getScoreEnumitemId());
                        if(!scoreResultMap.containsKey(enumitemId)){
                        	List<InfoMaxScoreResult> list=new ArrayList<InfoMaxScoreResult>();
                        	list.add(result);
                        	scoreResultMap.put(enumitemId, list);
                        }else{
                        	scoreResultMap.get(enumitemId).add(result);
                        }
                    }
                }
    		}

            if(scoreResultMap!=null){
            	for(Iterator it=scoreResultMap.entrySet().iterator(); it.hasNext();){
            		Map.Entry entry = (Map.Entry)it.next();
            		List<InfoMaxScoreResult> list=(List<InfoMaxScoreResult>) entry.getValue();
            		//同枚举项目，取其中最大值
            		Collections.sort(list);
            		autoMaticScore+=list.get(0).getScore();
            	}
        	}
    	}
        
        return autoMaticScore;
    }

    /**
     * Recomputes one article's automatic score from the score records stored for the magazines
     * that contain it, starting again from the report score, and updates the total. The detail is
     * changed only in memory and returned unsaved, and null is returned when the article has no
     * detail.
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public InfoPublishScoreDetail cancelInfoAutoMaticScore(Long infoId) throws BusinessException {
    	Double autoMaticScore=0d;
    	//是否是取最大值
    	boolean isMax= infoSwitchSetManager.checkIsMaxSetScore();

    	InfoPublishScoreDetail scoreDetail=infoPublishScoreDao.getInfoPublishScoreDetailByInfoId(infoId);
    	if(scoreDetail!=null){
    		autoMaticScore=scoreDetail.getScoreReport();
    		// Records are fetched by magazine, for every magazine containing the article, and then
    		// narrowed to those whose info id matches.
    		List<Long> magzineIdList=magazineDao.getMagazineSummaryBySummaryId(infoId);
            List<InfoPublishScoreRecord> magazineRecordList = infoPublishScoreDao.getInfoPublishScoreRecordByMagazineId(magzineIdList);
            List<InfoPublishScoreRecord> scoreRecordList = new ArrayList<InfoPublishScoreRecord>();
            if(magazineRecordList!=null){
            	for(InfoPublishScoreRecord magazineRecord : magazineRecordList){
            		if(infoId.equals(magazineRecord.getInfoId())){
            			scoreRecordList.add(magazineRecord);
            		}
            	}
            }
            // Sum mode adds the current scores stored on the records, that is, the values frozen
            // when each record was written.
            if(!isMax){
            	if(Strings.isNotEmpty(scoreRecordList)){
            		for(InfoPublishScoreRecord scoreRecord : scoreRecordList){
            			if(scoreRecord.getCurrentScore()!=null){
            				autoMaticScore+=scoreRecord.getCurrentScore();
            			}
            		}
            	}
            }else{
            	autoMaticScore=scoreDetail.getScoreReport();
            	Map<Long,List<InfoMaxScoreResult>> scoreResultMap = new HashMap<Long,List<InfoMaxScoreResult>>();
            	if(Strings.isNotEmpty(scoreRecordList)){
            		List<InfoMaxScoreResult> resultList=new ArrayList<InfoMaxScoreResult>();
                    for(InfoPublishScoreRecord scoreRecord : scoreRecordList){
                		// Max mode instead looks up the destination score again for the current
                		// account, so it uses the scores configured now. A record whose
                		// destination has no score adds nothing, and grouping still uses the enum
                		// item id saved on the record.
                		InfoScore infoScore=infoScoreDao.getInfoScoreByDest(scoreRecord.getPublishDestType(), 
                				scoreRecord.getPublishDestId(), AppContext.currentAccountId());
    					if(infoScore!=null){
    						InfoMaxScoreResult result=new InfoMaxScoreResult();
    						result.setInfoId(scoreDetail.getInfoId());
    		    			result.setScore(infoScore.getScore());
    		    			resultList.add(result);
    			            //同枚举项作比较
	    		            if(Strings.isNotBlank(scoreRecord.getScoreEnumitemId())){
	    		            	Long enumitemId=Long.parseLong(scoreRecord.getScoreEnumitemId());
	    		                if(!scoreResultMap.containsKey(enumitemId)){
	    		                	List<InfoMaxScoreResult> list=new ArrayList<InfoMaxScoreResult>();
	    		                	list.add(result);
	    		                	scoreResultMap.put(enumitemId, list);
	    		                }else{
	    		                	scoreResultMap.get(enumitemId).add(result);
	    		                }
	    		            }
    					}
                    }
            	}
            	if(scoreResultMap!=null){
                	for(Iterator it=scoreResultMap.entrySet().iterator(); it.hasNext();){
                		Map.Entry entry = (Map.Entry)it.next();
                		List<InfoMaxScoreResult> list=(List<InfoMaxScoreResult>) entry.getValue();
                		// Each group contributes its maximum, as in setInfoAutoMaticScore.
                		Collections.sort(list);
                		autoMaticScore+=list.get(0).getScore();
                	}
            	}
            }
            scoreDetail.setScoreAutoMatic(autoMaticScore);
            // The detail's manual score must be non-null here for the sum to unbox.
            scoreDetail.setScoreTotal(scoreDetail.getScoreAutoMatic()+scoreDetail.getScoreManual());//总得分
    	}
        return scoreDetail;
    }

    /**
     * Adds one manual score to each article listed in infoIds, writing a manual record per article
     * and raising the detail's manual and total scores. A user holding neither resource code gets
     * "success" back with nothing saved. The same currentScore applies to every id, and an article
     * without a detail receives a record only. Records and details are handed to the DAO after the
     * loop, so a parse error partway through throws before those save calls are reached.
     */
    @Override
    public String saveManualGrading(Map paramMap) throws BusinessException {
    	if(!AppContext.getCurrentUser().hasResourceCode("F18_magazineCheck") && !AppContext.getCurrentUser().hasResourceCode("F18_infoStatToScore")){
    		 return "success";
    	 }
         String currentScore=(String) paramMap.get("currentScore");
         String scoreTime=(String) paramMap.get("scoreTime");
         String scoreUserName=(String) paramMap.get("scoreUserName");
         String scoreTypeIds=(String) paramMap.get("scoreTypeIds");
         String scoreDesc=(String) paramMap.get("scoreDesc");
         String infoIds=(String) paramMap.get("infoIds");
         String scoreType=(String) paramMap.get("scoreType");
         
         List<InfoPublishScoreRecord> scoreRecords = new ArrayList<InfoPublishScoreRecord>();
         List<InfoPublishScoreDetail> scoreDetails=new ArrayList<InfoPublishScoreDetail>();
         
    	 // infoIds is a comma-separated list of numeric ids and must be present; an empty part or
    	 // a non-number makes parseLong throw.
    	 String[] infoIdArray=infoIds.split(",");
    	 for(String infoId : infoIdArray){
	    	 long infoId_l=Long.parseLong(infoId);
	    	 double currentScore_d=Double.valueOf(currentScore);
	    	 
	    	 InfoPublishScoreRecord ipScoreRecored = new InfoPublishScoreRecord();
	         ipScoreRecored.setIdIfNew();
	         ipScoreRecored.setInfoId(infoId_l);
	         ipScoreRecored.setType(InfoEnums.InfoPublishScoreTypeEnum.manual.ordinal());
	         ipScoreRecored.setPublishType(InfoEnums.InfoMagazinePublishTypeEnum.magazine.ordinal());
	         // scoreTypeIds is stored unparsed as the record's score id.
	         ipScoreRecored.setScoreId(scoreTypeIds);
	         ipScoreRecored.setCurrentScore(currentScore_d);
	         ipScoreRecored.setScoreUserName(scoreUserName);//评分人
	         // A blank scoreTime leaves the record without a score time; otherwise the text is
	         // parsed by InfoDateTimeUtils.
	         if(Strings.isNotBlank(scoreTime)){
	        	 ipScoreRecored.setScoreTime(new Timestamp(InfoDateTimeUtils.parseDatetimeWithoutSecond(scoreTime).getTime()));//评分时间
	         }
	         ipScoreRecored.setScoreDesc(scoreDesc);//描述
	         scoreRecords.add(ipScoreRecored);
	         InfoPublishScoreDetail scoreDetail=infoPublishScoreDao.getInfoPublishScoreDetailByInfoId(infoId_l);
	         if(scoreDetail!=null){
	        	 // Example: a manual score of 1.0, an automatic score of 4.0 and a currentScore of
	        	 // 2.5 give a manual score of 3.5 and a total of 7.5.
	        	 scoreDetail.setScoreManual(scoreDetail.getScoreManual()+currentScore_d);
	        	 scoreDetail.setScoreTotal(scoreDetail.getScoreManual()+scoreDetail.getScoreAutoMatic());
	        	 scoreDetail.setScoreLastUserId(AppContext.getCurrentUser().getId());//最后评分人
	        	 scoreDetail.setScoreLastTime(new Timestamp(new Date().getTime()));//最后评分时间
	        	 scoreDetail.setScoreLast(currentScore_d);//最后一次评分
	        	 
	        	 scoreDetails.add(scoreDetail);
	         }
	         //业务日志
	         InfoSummary infoSummary = infoManager.getInfoSummary(infoId_l);
	         //手工评分
	         if("scoreForm".equals(scoreType)){
	        	 appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_ManualRating, new String[] {AppContext.getCurrentUser().getName(),infoSummary.getSubject()});
	         }else{
	        	 appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_Statistics, new String[] {AppContext.getCurrentUser().getName(),infoSummary.getSubject()});
	         }
    	 }
    	 infoPublishScoreDao.saveOrUpdateAllInfoPublishScoreRecord(scoreRecords);
    	 infoPublishScoreDao.saveOrUpdateAllInfoPublishScoreDetail(scoreDetails);
    	 return "success";
    }

    /**
     * Removes the article's detail and its score records outright instead of recomputing any
     * score.
     */
    @Override
    public void cancelInfoReportScore(Long infoId) throws BusinessException {
    	//删除发布积分 详细信息
    	infoPublishScoreDao.deleteInfoMagazinePubishDetail(infoId);
    	//删除发布记录
    	infoPublishScoreDao.deleteInfoPublishScoreRecord(infoId);
    }

	/**
	 * Removes statistics score records by id and subtracts each record's score from its article's
	 * manual score. Only users with F18_infoStatToScore can do this; for others the method returns
	 * with nothing changed. Example: a manual score of 3.5, a record score of 2.5 and an automatic
	 * score of 4.0 give a manual score of 1.0 and a total of 5.0.
	 */
	@Override
	public void delStatScoreList(Map params) throws NumberFormatException, BusinessException{
		if(!AppContext.getCurrentUser().hasResourceCode("F18_infoStatToScore")){
   		 return ;
   	 }
		String elementIds = (String) params.get("ids");
	    String[] sIds = elementIds.split(",");
			List<InfoPublishScoreRecord> list = new ArrayList<InfoPublishScoreRecord>();
			for(int i=0;i<sIds.length;i++){
				// The list later sent to transStatScoreList holds stub records carrying only the
				// id; the full record is loaded separately below to learn its article and score.
				InfoPublishScoreRecord record = new InfoPublishScoreRecord();
				record.setId(Long.valueOf(sIds[i]));
				list.add(record);
			//重新计算统计通过的积分	
				 record = infoPublishScoreDao.getInfoPublishRecord(Long.valueOf(sIds[i]));
				 InfoPublishScoreDetail scoreDetail  = infoPublishScoreDao.getInfoPublishScoreDetailByInfoId(record.getInfoId());
				 if(scoreDetail!=null){
				 double detailMaual = scoreDetail.getScoreManual();
				 double recordmMaual = record.getCurrentScore();
				 double lastMaual = detailMaual - recordmMaual;
				 scoreDetail.setScoreManual(lastMaual);
				 scoreDetail.setScoreTotal(scoreDetail.getScoreManual()+scoreDetail.getScoreAutoMatic());
				 }
				 //业务日志
			     InfoSummary infoSummary = infoManager.getInfoSummary(record.getInfoId());
			     // Each detail is saved inside the loop and reloaded on the next pass, so several
			     // ids of the same article subtract one after another.
			     if(scoreDetail!=null){
			    	 infoPublishScoreDao.saveOrUpdateInfoPublishScoreDetail(scoreDetail);
			     }
			     appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_StatisticsDelete, new String[] {AppContext.getCurrentUser().getName(),infoSummary.getSubject()});
		
			}
			// The stub records reach the DAO only after every score adjustment and log entry in
			// the loop.
			infoPublishScoreDao.transStatScoreList(list);
		
	}

    /**
     * Collaborators are wired through these setters and none is checked for null before use.
     */
    public void setInfoSwitchSetManager(InfoSwitchSetManager infoSwitchSetManager) {
        this.infoSwitchSetManager = infoSwitchSetManager;
    }

    public void setInfoScoreManager(InfoScoreManager infoScoreManager) {
        this.infoScoreManager = infoScoreManager;
    }

    public void setInfoPublishScoreManager(InfoPublishScoreManager infoPublishScoreManager) {
        this.infoPublishScoreManager = infoPublishScoreManager;
    }

    public void setInfoPublishScoreDao(InfoPublishScoreDao infoPublishScoreDao) {
        this.infoPublishScoreDao = infoPublishScoreDao;
    }

    public void setInfoScoreDao(InfoScoreDao infoScoreDao) {
        this.infoScoreDao = infoScoreDao;
    }

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}
	
	public void setMagazineDao(MagazineDao magazineDao) {
		this.magazineDao = magazineDao;
	}

}
