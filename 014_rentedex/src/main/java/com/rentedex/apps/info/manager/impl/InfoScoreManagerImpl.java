/*
 * Manages information scores: it saves them, switches them on and off, checks names and bound
 * ranges for duplicates, and turns them into page objects, with the data access object holding the
 * records. A static in-memory cache, built lazily in initialize, indexes every score by id and by
 * domain id and is shared by all instances. The lookup methods read from that cache, while the
 * list, save and status methods go to the DAO directly. The DAO-driven enable paths first run
 * checkPublicRange and then stopEnableReportInfoScore, so that a domain keeps at most one enabled
 * report-type (type 0) score. The cache is reloaded inside updateInfoScoreState.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.dao.InfoScoreDao;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoScoreManager;
import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.apps.info.vo.InfoScoreVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 信息评分ManagerImpl实现类
 * 
 */
public class InfoScoreManagerImpl implements InfoScoreManager
{
    private static final Log log = LogFactory.getLog(InfoScoreManagerImpl.class);
    private InfoScoreDao infoScoreDao;
    private static final int ADD_DATA = 1;
    private static final int DEL_DATA = 2;
    
    /**
     * Volatile, so a thread calling a finder without the lock still sees the tables published by
     * initialize before this flag turns true.
     */
    private static volatile boolean initialized = false;
    
    /**
     * Static cache from score id to score, shared by every instance and filled only by initialize.
     */
    private static CacheMap<Long, InfoScore> scoreIdTable = null;
    /**
     * Static cache from domain id to that domain's scores, in DAO order; a domain with no scores
     * has no entry.
     */
    private static Hashtable<Long, List<InfoScore>> cmpScoresTable = null;
    private static List<InfoScore> allScores = null;
    
    private OrgManager orgManager;
    private EnumManager enumManagerNew;
    private AppLogManager appLogManager;
    public void setAppLogManager(AppLogManager appLogManager)
    {
        this.appLogManager = appLogManager;
    }
    
    // InfoScore初始化
    private synchronized void initialize() {
    	// Second check inside the lock: callers test the flag without holding the lock, so a
    	// thread that was waiting must not load the data again.
    	if(initialized)
    		return;
    	
    	// The cache map and the domain table are built in local variables and published to the
    	// static fields only when complete, so readers never see a half-filled table.
    	CacheAccessable factory = CacheFactory.getInstance(InfoScoreManagerImpl.class);
		CacheMap<Long, InfoScore> idTable = factory.createMap("InfoScore");
		Hashtable<Long, List<InfoScore>> cmpTable = new Hashtable<Long, List<InfoScore>>();
		// When the DAO returns null, empty tables are still published and the flag is still set,
		// so later lookups return null or empty results.
		List<InfoScore> scores = infoScoreDao.findAll();
		if (scores != null) {
			for (InfoScore s : scores) {
				idTable.put(s.getId(), s);
				List<InfoScore> cmpList = cmpTable.get(s.getDomainId());
				if (cmpList == null) {
					cmpList = new ArrayList<InfoScore>();
					cmpTable.put(s.getDomainId(), cmpList);
				}
				cmpList.add(s);
			}
		}
		// The three fields are assigned before the flag is set, so any thread that reads
		// initialized as true also sees the new tables.
		scoreIdTable = idTable;
		cmpScoresTable = cmpTable;
		allScores = scores;
    	
    	initialized  = true;
	}
    
    /**
	 * 加载信息评分数据
	 * @param infoScore
	 *            信息评分对象
	 * @param action
	 *            动作：1、保存；2、删除
	 */
    private void loadInfoData(InfoScore infoScore, int action) {
		List<InfoScore> cmpList = cmpScoresTable.get(infoScore.getDomainId());
		if (cmpList == null)
			cmpList = (List<InfoScore>) new ArrayList<InfoScore>();
		
		if (action == ADD_DATA) {
			

			if (!scoreIdTable.contains(infoScore.getId()))
				cmpList.remove(infoScore);

			cmpList.add(infoScore);

			//清除后再重新设置缓存 
			scoreIdTable.put(infoScore.getId(), infoScore);

		} else if (action == DEL_DATA) {
			cmpList.remove(infoScore);

			scoreIdTable.remove(infoScore.getId());
		}
		cmpScoresTable.put(infoScore.getDomainId(), cmpList);

	}
    
    /**
     * 根据单位id查找所有信息评分数据
     */
    @Override
    public List<InfoScore> findAllInfoScoreListByDomainId(Long domainId)  {
    	if (!initialized) 
    		initialize();
    	// Returns the cached list object itself rather than a copy, or null when the domain has no
    	// scores.
    	return cmpScoresTable.get(domainId);
    }  

	/**
	 * 根据查询条件获取信息评分信息
	 * @param flipInfo
	 * @param paramMap
	 * @return
	 * @throws BusinessException
	 */
    @Override
    public FlipInfo getScoreList(FlipInfo flipInfo,Map<String, String> paramMap) throws BusinessException{
    	User user = AppContext.getCurrentUser();
		// Users without the F18_infoDatabase resource code get an empty page instead of an error.
		if (!InfoRoleHelper.checkUserHasInfoResourceCode(user, "F18_infoDatabase")) {
			flipInfo.setData(new ArrayList<InfoScoreVO>());
			return flipInfo;
		}
    	// The current user's id, account and login account are written into the caller's map,
    	// overwriting any entries with these keys, and the DAO filters by them.
    	paramMap.put("userId", String.valueOf(user.getId()));
    	paramMap.put("domainId", String.valueOf(user.getAccountId()));
        paramMap.put("loginAccount", String.valueOf(user.getLoginAccount()));
    	List<InfoScore> result = this.infoScoreDao.findList(flipInfo, paramMap);
    	List<InfoScoreVO> resultVo = this.getListScoreVO(result);
        if (flipInfo != null) {
        	flipInfo.setData(resultVo);
        }
    	return flipInfo;
    }
    
    /**
	 * 根据元数据ID，查询关联的信息评分是否存在
	 * 
	 * @param enumitemId
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public Boolean checkHasEnumitemId(Long enumitemId) throws BusinessException {
		return infoScoreDao.checkHasEnumitemId(enumitemId);
	}

    @Override
	public void saveScore(InfoScore score,Map params) throws BusinessException {
		// Only an enabled score has its ranges checked; checkPublicRange throws a RuntimeException
		// when another score already binds one of them.
		if(score.getState().intValue()==InfoEnums.UseStateEnum.USE_YES.key()){//先判断是否存在重复范围
		 	checkPublicRange(score);
		}
		if(score.getType().intValue() == 0 && score.getState().intValue()== InfoEnums.UseStateEnum.USE_YES.key()){//启用报告评分时先将本单位原启停用的报告评分停用
			stopEnableReportInfoScore(score.getDomainId());
		}
		Long enumitemId = score.getEnumitemId();
		// When the score refers to an enum item, the enum manager is looked up as a bean by name
		// and told that the item is referenced.
		if(enumitemId != null){
			EnumManager metadataManager = (EnumManager) AppContext.getBean("enumManagerNew");
			metadataManager.updateEnumItemRef(enumitemId);
		}
		
		this.infoScoreDao.saveScore(score);
	}

	public void updateInfoScoreState(List<Long> idList, int state) {
  		InfoScore infoScore = null;
  		// Holds the id of the last report-type score in the list that ends up enabled, or -1 when
  		// there is none.
  		long reportId = -1;//记录需要启用报告评分的id
  		for (int i = 0; i < idList.size(); i++) {
  			long id = idList.get(i);
  			// Each score is read from the cache and saved through the DAO with its new state.
  			infoScore = this.findInfoScoreById(id);
   			infoScore.setState(state);
   			this.infoScoreDao.saveScore(infoScore);
  			
  			if(infoScore.getType().intValue()==0&&infoScore.getState()==InfoEnums.UseStateEnum.USE_YES.key()){
  			   reportId=infoScore.getId();
  			}
  		}
  		// For example, with ids [5, 7], state USE_YES and score 7 of type 0, reportId becomes 7.
  		// Every other enabled type-0 score in the login account's domain is then set to USE_NO and
  		// saved.
  		if(reportId!=-1){
  		   // The candidates come from the cache, grouped by the current user's login account
  		   // rather than by the domain of the scores in idList.
  		   List <InfoScore> scoreList= this.findAllInfoScoreListByTypeAndState(CurrentUser.get().getLoginAccount(), 0, InfoEnums.UseStateEnum.USE_YES.key());
  		   if(scoreList!=null&&scoreList.size()>0){
  		      for(int i=0;i<scoreList.size();i++){
                if(scoreList.get(i).getId().longValue()!=reportId) {//修改报告评分启用时其它的停用
                    scoreList.get(i).setState(InfoEnums.UseStateEnum.USE_NO.key());
                    this.infoScoreDao.saveScore(scoreList.get(i));
                }
  		      }
  		   }
  		}
  		// Clearing the flag and calling initialize while holding the instance lock reloads every
  		// score from the DAO into fresh tables.
  		synchronized (this) {
  			initialized = false;
  			initialize();
  		}
  	}
  	
  	/**
  	 * 根据id查找信息评分
  	 * @param id
  	 * @return
  	 */
  	public InfoScore findInfoScoreById(Long id) {
  		// Lazily builds the cache on first use; returns null for an unknown id.
  		if (!initialized)
  			initialize();
  		return scoreIdTable.get(id);
  	}
  	
  	/**
  	 * 根据单位id、评分类型、评分启停用状态查找信息评分数据
  	 * @param domainId
  	 * @param type
  	 * @param state
  	 * @return
  	 */
  	public List<InfoScore> findAllInfoScoreListByTypeAndState(Long domainId, int type, int state) {
  		if (!initialized)
  			initialize();
  		// Always returns a new list, empty when the domain is not cached or nothing matches type
  		// and state, so callers can change it without touching the cache.
  		List<InfoScore> scoreList = new ArrayList<InfoScore>() ;
  		List<InfoScore> list = cmpScoresTable.get(domainId);
  		if(list!=null){
  		    for (InfoScore infoScore : list) {
  			    if (infoScore.getType().intValue() == type && infoScore.getState().intValue() == state) {
  				    scoreList.add(infoScore);
  			    }
  		    }		  	    
  		    return scoreList;
  		}else{
  			return scoreList;
  		}
  	}
	
	/**
	 * 页面对象转型
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public InfoScoreVO addScore() throws BusinessException {
		// Prefills a new page object with the current user as creator, the current time and the
		// current account as domain; nothing is persisted here.
		Long current = AppContext.getCurrentUser().getId();
		InfoScoreVO score = new InfoScoreVO();
		score.setCreateTime(new Timestamp(System.currentTimeMillis()));
		score.setCreateUserId(current);
		score.setCreateUserName(orgManager.getMemberById(current).getName());
		score.setDomainId(AppContext.currentAccountId());
		return score;
	}

	/**
	 * 根据id获取信息评分
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public InfoScore getInfoScoreById(Long id) throws BusinessException {
		
		return this.infoScoreDao.getScore(id);
	}
	
	/**
	 * 根据id获取信息评分页面对象
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public InfoScoreVO getInfoScoreVOById(Long id) throws BusinessException {
		
		// Reads from the DAO, not the cache, and returns null when no score has this id.
		InfoScore info = this.infoScoreDao.getScore(id);
        if(info != null)
        {
        	InfoScoreVO scoreVO = scoreConverter(info);
        	return scoreVO;
        }
		return null;
	}

	/**
	 * 修改状态
	 * @param params
	 * @return
	 */
	@Override
	public String updateScoreStatus(Map params) {
		User user = AppContext.getCurrentUser();
		// Without the F18_infoDatabase resource code the result is the empty string and nothing
		// changes.
		if (!InfoRoleHelper.checkUserHasInfoResourceCode(user, "F18_infoDatabase")) {
			return "";
		}
        // ids is a comma-separated list of score ids; state is parsed from text, with 1 meaning
        // enable and 0 meaning disable.
        String elementIds = (String)params.get("ids");
        int state = Integer.valueOf((String) params.get("state"));
        
        String[] idss = elementIds.split(",");
        if (idss != null && idss.length>0) {
            try {
        	// Ids are handled in order and each is saved at once, so an exception on one id stops
        	// the loop while the earlier ids stay changed.
        	for (int i = 0; i < idss.length; i++) {
        		InfoScore score =this.infoScoreDao.getScore(Long.valueOf(idss[i]));
        		// Enabling first checks range conflicts and, for a report score, disables the
        		// domain's other enabled report scores.
        		if(state == 1){
        			checkPublicRange(score);
        		}
        		if(state == 1 && score.getType().intValue() == 0){// 启用
        			stopEnableReportInfoScore(score.getDomainId());
        		}
        		score.setState(state);
                        // An application log entry records the acting user's name and the score
                        // name, once for enable and once for disable.
                        if(state==1) {
                            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Score_Enable, new String[] {AppContext.getCurrentUser().getName(), score.getName()});
                        }
                        if(state==0) {// 停用
                            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Score_Disabled, new String[] {AppContext.getCurrentUser().getName(), score.getName()});
                        }
                        this.infoScoreDao.saveScore(score);
        	}
        	// Success is reported as the string "true"; on failure the exception message is
        	// returned instead.
        	return "true";
            } catch (NumberFormatException e) {
        	log.error("获取修改状态失败",e);
        	return e.getMessage();
            }catch (RuntimeException ex) {
        	return ex.getMessage();
            } catch (BusinessException e) {
        	log.error("获取修改状态失败",e);
        	return e.getMessage();
            }
        }
        return "true";
	}
	
	/**
	 * 启用报告评分时先将本单位原启停用的报告评分停用
	 * @param domainId
	 */
	private void stopEnableReportInfoScore(Long domainId){
		// Type 0 is the report score type; every enabled report score of the domain is set to
		// USE_NO and saved.
		List <InfoScore> infoScores= infoScoreDao.getInfoScoresByDomainIdTypeAndState(domainId,0,InfoEnums.UseStateEnum.USE_YES.key());
		if(infoScores!=null){
			for(InfoScore infoScore:infoScores){
				infoScore.setState(InfoEnums.UseStateEnum.USE_NO.key());
				infoScoreDao.saveScore(infoScore);
			}
		}
	}
	
	/**
	 * 公开范围、查看范围是否已经绑定，如果已经绑定，则不允许修改
	 * @param score
	 */
  
  private void checkPublicRange(InfoScore score) throws BusinessException {//检查公开范围重复绑定
	    // The id lists are comma-separated and the name lists are separated by "、"; ids and names
	    // are matched by position.
	    String viewRangeIds= score.getPublishToViewRangeIds();
		String viewRangeNames= score.getPublishToViewRangeNames();
		String publicRangeIds=score.getPublishToPublicRangeIds();
		String publicRangeNames=score.getPublishToPublicRangeNames();

        if(Strings.isNotBlank(viewRangeIds)) {
			String [] viewRangeIdArray=viewRangeIds.split(",");
			String [] viewRangeNameArray=viewRangeNames.split("、");
			for(int i=0;i<viewRangeIdArray.length;i++){
	            String viewId= viewRangeIdArray[i];
				// View-range entries are plain ids and are looked up with destination type 0.
				InfoScore tempScore = infoScoreDao.getAllInfoScoreByDest(0, viewId,score.getDomainId());
				// A hit on the score's own id is allowed, so saving an existing score with
				// unchanged ranges does not report a conflict with itself.
				if(tempScore!=null&&!tempScore.getId().equals(score.getId())){
					throw new RuntimeException(ResourceUtil.getString("infosend.score.alert.repeatBindRange",viewRangeNameArray[i], tempScore.getName()));
				}
			}
		}
		if(Strings.isNotBlank(publicRangeIds)) {
				String [] publicRangeIdArray=publicRangeIds.split(",");
				String [] publicRangeNameArray=publicRangeNames.split("、");
				for(int i=0;i<publicRangeIdArray.length;i++){
					String publicIdInfo=publicRangeIdArray[i];
					// Each public-range entry has the form type|id; for example "1|42" is looked
					// up with type 1 and destination id "42".
					String [] publicIdInfoArray=publicIdInfo.split("\\|");
					Integer tempType=Integer.parseInt(publicIdInfoArray[0]);
					InfoScore tempScore = infoScoreDao.getAllInfoScoreByDest(tempType, publicIdInfoArray[1],score.getDomainId());
					if(tempScore!=null&&!tempScore.getId().equals(score.getId())){
					    throw new RuntimeException(ResourceUtil.getString("infosend.score.alert.repeatBindRange",publicRangeNameArray[i], tempScore.getName()));
					}
				}
	    	
		}
	}

	/**
	 * 判断评分名称重复
	 * @param id
	 * @param scoreName
	 * @return 
	 */
	@Override
	public Boolean getScoreName(String id, String scoreName) throws BusinessException {
		// Compares the trimmed name against every score the DAO lists for the current user, domain
		// and login account, without paging.
		boolean isRepeatName = false;
		User user = AppContext.getCurrentUser();
		Map<String, String> paramMap =new HashMap<String, String>();
		paramMap.put("userId", String.valueOf(user.getId()));
    	paramMap.put("domainId", String.valueOf(user.getAccountId()));
    	paramMap.put("loginAccount", String.valueOf(user.getLoginAccount()));
		if(Strings.isNotBlank(scoreName)){
			List<InfoScore> result = this.infoScoreDao.findList(null, paramMap);
			if(result != null){
				for(InfoScore infoScore : result ){
					// An id of "0" or "" means a new score; any other id names the score being
					// edited, which is skipped so that it does not clash with itself.
					if((!"0".equals(id) && !"".equals(id) && infoScore.getId().longValue()== Long.parseLong(id) )){//修改评分
						continue;
					}
					if(scoreName.trim().equals(infoScore.getName())){
						isRepeatName = true;
						break;
					}
				}
			}
		}
		return isRepeatName;
	}
	
	/**
	 * 获取当前单位已经绑定的公开范围
	 * @return
	 */
	@Override
	public String getBindPublishRangeByCurrentAccount() throws BusinessException {
		// Same DAO call as checkHasBindPublishRangeByCurrentAccount, keyed by the current user's
		// login account.
		return infoScoreDao.getInfoScoreRangeByDomainId(AppContext.getCurrentUser().getLoginAccount());
	}
	
	/**
	 * 获取当前单位已经绑定的公开范围
	 * @return
	 */
	public String checkHasBindPublishRangeByCurrentAccount() throws BusinessException {
		Long domainId = AppContext.getCurrentUser().getLoginAccount();
		return infoScoreDao.getInfoScoreRangeByDomainId(domainId);
	}

	/**
	 * 根据查看范围获取信息评分数据
	 */
	@Override
	public InfoScore getInfoScoreByDest(Integer destType, String destId) throws BusinessException {
		User user = AppContext.getCurrentUser();
		// The destination is looked up within the current user's login account.
		return infoScoreDao.getInfoScoreByDest(destType, destId, user.getLoginAccount());
	}
	
	/**
	 * 获取当前登录单位栏目点击报告数评分数据
	 * @return
	 */
	@Override
	public InfoScore getInfoReportScore() throws BusinessException {
		Long domainId = AppContext.getCurrentUser().getLoginAccount();
		return this.infoScoreDao.getInfoReportScore(domainId);
	}
/*
 * 
 * 以下为转换公用代码
 * 
 * 
 */
	private InfoScoreVO scoreConverter(InfoScore infoScore)throws BusinessException{
		InfoScoreVO vo = new InfoScoreVO();
		vo.setId(infoScore.getId());
		vo.setName(infoScore.getName());
		// Unboxes the score, the type and the state, so each must be set on the stored score.
		vo.setScore(infoScore.getScore().intValue());
		vo.setCreateTime(infoScore.getCreateTime());
		int type = infoScore.getType();
		int state = infoScore.getState();
		String currentState= ResourceUtil.getString("infosend.status.enable");
 		String infoType = ResourceUtil.getString("infosend.score.type.publish.label");
 		// Type 0 gets the report label and every other type the publish label; USE_NO gets the
 		// disabled label and every other state the enabled label.
 		if(type == 0){
 			infoType = ResourceUtil.getString("infosend.score.type.report.label");
 		}
 		if(state == InfoEnums.UseStateEnum.USE_NO.key()){
 			currentState= ResourceUtil.getString("infosend.status.disable");
 		}
		vo.setIsSys(infoScore.getIsSys());
		vo.setType(type);
		// The enum id is the text of the enum item id; it is cleared below when the item is
		// missing or has no show value.
		vo.setEnumId(String.valueOf(infoScore.getEnumitemId()));
		vo.setInfoType(infoType);
		vo.setState(infoScore.getState());
		vo.setCurrentState(currentState);
		vo.setCreateUserId(infoScore.getCreateUser());
		// A failed creator-name lookup is only logged, and the object is still returned without
		// that name.
		try {
			vo.setCreateUserName(orgManager.getMemberById(infoScore.getCreateUser()).getName());
		} catch (BusinessException e) {
			log.error("查詢用戶名出錯", e);
		}
		vo.setDesc(infoScore.getDesc());
		try {
			CtpEnumItem enumItem = enumManagerNew.getCtpEnumItem(infoScore.getEnumitemId());
			if(enumItem!=null&& Strings.isNotBlank(enumItem.getShowvalue())){
			    vo.setEnumToString(ResourceUtil.getString(enumItem.getShowvalue()));
			}else{
			    vo.setEnumToString("");
			    vo.setEnumId("");
			}
		} catch (BusinessException e1) {
			log.error("",e1);
		}
		vo.setDomainId(infoScore.getDomainId());
		// Joins the view and public range names with "、"; for example, view names "A、B" and public
		// names "C" give "A、B、C、", and the last character is then cut off to give "A、B、C".
		String infoScores="";
		if(Strings.isNotBlank(infoScore.getPublishToViewRangeNames())){
			infoScores+=infoScore.getPublishToViewRangeNames()+"、";
		}
		if(Strings.isNotBlank(infoScore.getPublishToPublicRangeNames())){
			infoScores+=infoScore.getPublishToPublicRangeNames()+"、";
		}
		if(Strings.isNotBlank(infoScores)){
			infoScores=infoScores.substring(0, infoScores.length()-1);
		}
		vo.setInfoScores(infoScores);
		
		//多组详细信息
		vo.setPublishToViewRangeIds(infoScore.getPublishToViewRangeIds());
		vo.setPublishToViewRangeNames(infoScore.getPublishToViewRangeNames());
		vo.setPublishToPublicRangeIds(infoScore.getPublishToPublicRangeIds());
		vo.setPublishToPublicRangeNames(infoScore.getPublishToPublicRangeNames());
		
		return vo;
	}
	/**
	 * Copies only the basic fields, with no labels and no organization or enum lookups.
	 */
	public InfoScoreVO covertScoreVO(InfoScore info){
		 InfoScoreVO  vo = new InfoScoreVO ();
		 vo.setId(info.getId());
		 vo.setCreateTime(info.getCreateTime());
		 vo.setName(info.getName());
		 vo.setDesc(info.getDesc());
		 vo.setScore(info.getScore().intValue());
		 vo.setCreateUserId(info.getCreateUser());
		 vo.setDomainId(info.getDomainId());
		 vo.setState(info.getState());
	     return vo;
    }
	
    /**
     * Converts each score through scoreConverter; when the input has no elements an empty list is
     * returned instead.
     */
    public List<InfoScoreVO> getListScoreVO(List<InfoScore> score)throws BusinessException{
 	   List<InfoScoreVO> voList = new ArrayList<InfoScoreVO>();
 	   if(Strings.isNotEmpty(score)) {
 		   for (InfoScore s : score) {
 			   voList.add(scoreConverter(s));
 		   }
 		   return voList;
 	   }else{
 		   return voList;
 	   }
     }
/*
 * 
 * 以上为转换公用代码
 * 
 * 
 */
	
	/**
	 * 获取所有在用(启用+停用)的信息评分公开范围，多组用逗号分隔
	 */
	@Override
	public String getInfoScorePublishRanges() throws BusinessException {
		String bindPublishRange="";
		// Collects the type 1 (publish) scores of the login account, enabled and disabled alike;
		// report scores are left out.
		List<InfoScore> enableList= infoScoreDao.getInfoScoresByDomainIdTypeAndState(AppContext.getCurrentUser().getLoginAccount(), 1, InfoEnums.UseStateEnum.USE_YES.key());
		List<InfoScore> disableList= infoScoreDao.getInfoScoresByDomainIdTypeAndState(AppContext.getCurrentUser().getLoginAccount(), 1, InfoEnums.UseStateEnum.USE_NO.key());
		List<InfoScore> list=new ArrayList<InfoScore>();
		if(Strings.isNotEmpty(enableList)) {
			list.addAll(enableList);
		}
		if(Strings.isNotEmpty(disableList)) {
			list.addAll(disableList);
		}
		if(Strings.isNotEmpty(list)){
			for(InfoScore infoScore:list){
				if(Strings.isNotBlank(infoScore.getPublishToViewRangeIds())){
					// A view range is written as one entry, 0|scoreId|view names|score name,
					// followed by a comma.
					bindPublishRange+="0|"+infoScore.getId()+"|"+infoScore.getPublishToViewRangeNames()+"|"+infoScore.getName()+",";
				}
				if(Strings.isNotBlank(infoScore.getPublishToPublicRangeIds())){
					String publicRangeIds=infoScore.getPublishToPublicRangeIds();
					String publicRangeNames=infoScore.getPublishToPublicRangeNames();
					String [] publicRangeNameArray=publicRangeNames.split("、");
					String []publicRangeIdArray=publicRangeIds.split(",");
					// Each public id, already of the form type|id, is paired by position with its
					// name; for example, ids "1|42,2|43" with names "X、Y" and score S give
					// "1|42|X|S,2|43|Y|S,", trailing comma included.
					for(int i=0;i<publicRangeIdArray.length;i++){
						String s= publicRangeIdArray[i];
						bindPublishRange+=s+"|"+publicRangeNameArray[i]+"|"+infoScore.getName()+",";
					}
				}
			}
		}
		return bindPublishRange;
	}

    @Override
    public FlipInfo getEnablePublishScoreList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
        User user = AppContext.getCurrentUser();
        // The caller's map is forced to state 1, type 1 and condition "enablePublish", so only the
        // account's enabled publish scores are listed, whatever filters it held before.
        paramMap.put("domainId", String.valueOf(user.getAccountId()));
        paramMap.put("state", String.valueOf(1));
        paramMap.put("type", String.valueOf(1));
        paramMap.put("condition", "enablePublish");
        List<InfoScore> result = infoScoreDao.findScoreListByCombination(flipInfo, paramMap);
        List<InfoScoreVO> resultVo = getListScoreVO(result);
        if (flipInfo != null) {
            flipInfo.setData(resultVo);
        }
        return flipInfo;
    }

    public void setInfoScoreDao(InfoScoreDao infoScoreDao) {
        this.infoScoreDao = infoScoreDao;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

}
