/*
 * Builds submission statistics per organization for a chosen date range and publishes saved
 * statistics to views and message receivers. getStatMap reads the request (dates, selected
 * categories, magazines and scores, and the organization scope) and turns it into content codes,
 * column names and an orgType-to-id map in an InfoParamVO. It writes display attributes to the
 * request and ModelAndView, then returns what an OrganizationDimension strategy computes.
 * statisticsTimeAfterFind runs one HQL count or sum per content code and organization type through
 * infoStatDao, and merges the rows into an ordered map keyed by dimension, adding an adoption rate
 * and a total score. The remaining methods list id/name pairs for the current user, save a
 * statistics snapshot, list summaries in a time range, and translate publish scopes to and from
 * their "Type|id|publishType" string form.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.category.dao.CategoryDao;
import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.dao.InfoMagazinePublishDao;
import com.rentedex.apps.info.dao.InfoScoreDao;
import com.rentedex.apps.info.dao.InfoStatDao;
import com.rentedex.apps.info.dao.MagazineDao;
import com.rentedex.apps.info.manager.InfoStatManager;
import com.rentedex.apps.info.manager.MagazinePublishManager;
import com.rentedex.apps.info.po.InfoMagazinePublishView;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.apps.info.po.InfoStat;
import com.rentedex.apps.info.stat.ContentData;
import com.rentedex.apps.info.stat.InfoIsticsUtils;
import com.rentedex.apps.info.stat.InfoParamVO;
import com.rentedex.apps.info.stat.OrderContent;
import com.rentedex.apps.info.stat.OrganizationDimension;
import com.rentedex.apps.info.stat.StrategyInter;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.apps.info.vo.InfoStatVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.bulletin.manager.BulIssueManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.news.manager.NewsIssueManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

/**
 * The only instance fields are the collaborators injected through setters, and date formats are
 * created per call, so no per-request data is kept on the object between calls.
 */
public class InfoStatManagerImpl implements InfoStatManager{

    /**
     * Every DAO and manager below is set from outside through its setter; a method that reaches
     * one that was never set fails with a NullPointerException.
     */
    private CategoryDao                   categoryDao;
    private MagazineDao                   magazineDao;
    private InfoScoreDao                  infoScoreDao;
    private AppLogManager                 appLogManager;
    private BulTypeManager                bulTypeManager;
    private NewsTypeManager               newsTypeManager;
    private BulIssueManager               bulIssueManager;
    private NewsIssueManager              newsIssueManager;
    private UserMessageManager            userMessageManager;
    private OrgManager                    orgManager;
    private InfoMagazinePublishDao        infoMagazinePublishDao;
    private InfoStatDao                   infoStatDao;
    //发布管理
    private MagazinePublishManager magazinePublishManager;

    public void setMagazinePublishManager(MagazinePublishManager magazinePublishManager) {
        this.magazinePublishManager = magazinePublishManager;
    }

    public void setBulIssueManager(BulIssueManager bulIssueManager) {
        this.bulIssueManager = bulIssueManager;
    }

    public void setNewsIssueManager(NewsIssueManager newsIssueManager) {
        this.newsIssueManager = newsIssueManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setBulTypeManager(BulTypeManager bulTypeManager) {
        this.bulTypeManager = bulTypeManager;
    }

    public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
        this.newsTypeManager = newsTypeManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setInfoMagazinePublishDao(InfoMagazinePublishDao infoMagazinePublishDao) {
        this.infoMagazinePublishDao = infoMagazinePublishDao;
    }

    public void setInfoStatDao(InfoStatDao infoStatDao) {
        this.infoStatDao = infoStatDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setInfoScoreDao(InfoScoreDao infoScoreDao) {
        this.infoScoreDao = infoScoreDao;
    }

	/**
	 * Queries categories with the current user's id, account id and login account as string
	 * filters and maps each to an id/name pair. The stored name is passed through
	 * ResourceUtil.getString as a resource key. The method never returns null: when nothing is
	 * found, the fresh empty list is returned.
	 */
	@Override
	public List<InfoStatVO> listCategory() throws BusinessException {
		 Map<String, String> paramMap  = new HashMap<String, String>();
		 // getCurrentUser must yield a user here, since its id and accounts are read immediately
		 // to build the filter map.
		 User user = AppContext.getCurrentUser();
		 paramMap.put("userId", String.valueOf(user.getId()));
	     paramMap.put("domainId", String.valueOf(user.getAccountId()));
	     paramMap.put("loginAccount", String.valueOf(user.getLoginAccount())); 
		 List<InfoStatVO> listVo = new ArrayList<InfoStatVO>();
		 List<GovCategory> result = categoryDao.findList(null, paramMap);
		 if(Strings.isNotEmpty(result)){
			for(int i =0 ;i<result.size();i++){
				InfoStatVO vo = new InfoStatVO();
				GovCategory gory = result.get(i);
				// Both branches resolve the name the same way, so system and user-defined
				// categories come out alike.
				if(gory.getIsSystem()){
					vo.setCateGoryName(ResourceUtil.getString(gory.getName()));
				}else{
					vo.setCateGoryName(ResourceUtil.getString(gory.getName()));
				}
				vo.setCateGoryId(result.get(i).getId());
				listVo.add(vo);
			}
			return listVo;
		 }else{
			 return listVo;
		 }
		 
	}

	/**
	 * Lists published magazines as id/name pairs, using the magazine id and subject in the
	 * category fields of InfoStatVO. The caller's params map is modified in place: listType is set
	 * to "listMagazinePublishDone" before the DAO call, so the map must be mutable and the caller
	 * sees the added key afterwards.
	 */
	@Override
	public List<InfoStatVO> listInfoMagazine( Map<String, String> params) throws BusinessException {
		params.put("listType", "listMagazinePublishDone");
		List<InfoMagazineVO> infoMagazineVO = magazineDao.getAllPublishList(null,params);
		List<InfoStatVO> listMagazine = new ArrayList<InfoStatVO>();
		 if(Strings.isNotEmpty(infoMagazineVO)){
			 for(int i=0 ;i<infoMagazineVO.size();i++){
				 InfoStatVO vo = new InfoStatVO();
				 InfoMagazineVO magazine = infoMagazineVO.get(i);
				 // The category setters are reused as a generic id/name slot, so magazines fill
				 // the same shape that listCategory and listInfoScore produce.
				 vo.setCateGoryId(magazine.getInfoMagazine().getId());
				 vo.setCateGoryName(magazine.getInfoMagazine().getSubject());
				 listMagazine.add(vo);
			 }
			 return listMagazine;
		 }else{
			 return listMagazine;
		 }
	}

	/**
	 * Same pattern as listCategory, but over score definitions from infoScoreDao, with the score's
	 * own name used as is rather than as a resource key.
	 */
	@Override
	public List<InfoStatVO> listInfoScore() throws BusinessException {
		 Map<String, String> paramMap  = new HashMap<String, String>();
		 List<InfoStatVO> listScore = new ArrayList<InfoStatVO>();
  		 User user = AppContext.getCurrentUser();
		 paramMap.put("userId", String.valueOf(user.getId()));
	     paramMap.put("domainId", String.valueOf(user.getAccountId()));
	     paramMap.put("loginAccount", String.valueOf(user.getLoginAccount()));
		 List<InfoScore> result = infoScoreDao.findList(null, paramMap);
		 if(Strings.isNotEmpty(result)){
			for(int i =0 ;i<result.size();i++){
				InfoStatVO vo = new InfoStatVO();
				InfoScore score = result.get(i);
				vo.setCateGoryId(score.getId());
				vo.setCateGoryName(score.getName());
				listScore.add(vo);
			}
			return listScore;
		 }else{
			 return listScore;
		 }

	}

	public void setCategoryDao(CategoryDao categoryDao) {
		this.categoryDao = categoryDao;
	}

	public void setMagazineDao(MagazineDao magazineDao) {
		this.magazineDao = magazineDao;
	}

    /**
     * 运行统计方法，返回统计结果
     * params : request 请求参数
     * modelAndView;
     */
	@Override
	public Map<Object, List<Object>> getStatMap(HttpServletRequest request,ModelAndView mav) throws Exception {
		
		// Runs in four stages: fix the date range, build content codes and column names, resolve
		// the organization scope into orgMap and the name arrays, then publish attributes and run
		// the strategy. A failed date parse surfaces as ParseException, since the method declares
		// Exception.
		InfoParamVO statParam = new InfoParamVO();
		SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat fmatToDate = new SimpleDateFormat("yyyy-MM-dd");
		/***************处理统计内容 ****************/
		String[] statContent = null;
		String fromdate = request.getParameter("fromdate");
   	    String todate  = request.getParameter("todate");
   	    // Both dates must be present for the request range to be used; the start is set to
   	    // midnight of fromdate and the end to 23:59:59 of todate, so the whole last day is
   	    // included.
   	    if (Strings.isNotBlank(fromdate)&&Strings.isNotBlank(todate)) {
   	    	statParam.setStarttime(fmat.parse(fromdate + " 00:00:00"));
   	    	statParam.setEndtime(fmat.parse(todate + " 23:59:59"));
        } else {
        	// Without a complete range, the period runs from the first day of the current month up
        	// to this moment, and fromdate/todate are rewritten as yyyy-MM-dd strings of those
        	// bounds.
        	Date nowDate = new Date();
            Date firstDayOfMonth = InfoDateTimeUtils.getFirstDayInMonth(nowDate);


            statParam.setStarttime(firstDayOfMonth);
            statParam.setEndtime(nowDate);
            fromdate = fmatToDate.format(statParam.getStarttime());
            todate = fmatToDate.format(statParam.getEndtime());
        }
   	    //由于需要 综合统计内容 在对应的页面页面进行显示，故在这里对 综合统计结果进行显示按照既定格式进行排布
   	    //[报送数,采用数,采用率,专栏1，专栏2，杂志1，杂志2，评分1，评分2,系统积分，手动评分，总分数] 该数据与对应页面的显示位置一致，在页面位置进行了固定显示
   	    StringBuffer bufferContent = new StringBuffer();
   	    StringBuffer bufferContentName = new StringBuffer();
   	    bufferContent.append("1,2,3");
   	    // The name list opens with an extra range label that has no code, and the closing suffix
   	    // below adds an extra info-id label, so strContentName always has two more entries than
   	    // statContent.
   	    bufferContentName.append(ResourceUtil.getString("infosend.label.stat.range")+",报送数(条),采用数(条),采用率(%)");
   	    String infoCategory = request.getParameter("infoCategoryIds");
   	    String infoMagazine = request.getParameter("infoMagazineIds");
   	    String infoScore = request.getParameter("infoScoreIds");
   	    // Starts at 10 and grows by one for each selected category, magazine or score, giving the
   	    // number of merged header cells the page uses.
   	    int colspans=10;//用于显示进行合并单元记录
   	    if(Strings.isNotBlank(infoCategory)){
   	    	// Each entry must be "id|name"; for example "101|Economy" adds code "101|category" and
   	    	// column "Economy(条)". An entry without "|" makes c[1] throw
   	    	// ArrayIndexOutOfBoundsException.
   	    	String[] categorys = infoCategory.split(",");
   	    	for(int i=0;i<categorys.length;i++){
   	    		String[] c = categorys[i].split("[|]");
   	    		bufferContent.append(","+c[0]+"|category");
   	    		bufferContentName.append(","+c[1]+"(条)");
   	    		colspans++;
   	    	}
   	    }
   	    if(Strings.isNotBlank(infoMagazine)){
   	    	String[] magazines = infoMagazine.split(",");
   	    	for(int i=0;i<magazines.length;i++){
   	    		String[] m = magazines[i].split("[|]");
   	    		bufferContent.append(","+m[0]+"|magazine");
   	    		bufferContentName.append(","+m[1]+"(条)");
   	    		colspans++;
   	    	}
   	    }
   	    if(Strings.isNotBlank(infoScore)){
   	    	String[] scores = infoScore.split(",");
   	    	for(int i=0;i<scores.length;i++){
   	    		String[] s = scores[i].split("[|]");
   	    		bufferContent.append(","+s[0]+"|score");
   	    		bufferContentName.append(","+s[1]+"(条)");
   	    		colspans++;
   	    	}
   	    }
   	    // Worked example: one category and one magazine give statContent
   	    // [1,2,3,"a|category","b|magazine",5,4,6] (8 codes) and 10 names.
   	    bufferContentName.append(",系统积分(分),手动评分(分),总分数(分),信息ID");
   	    bufferContent.append(",5,4,6");
        statContent = bufferContent.toString().split(",");
   	    String[] strContentName = bufferContentName.toString().split(",");
   		
   	    
   	    // Full-width enumeration comma used to split and join category names below and in
   	    // categoryIds.
   	    String LABEL_SIGN = "、";
		/****************处理统计部门*******************/
   	    Map<Integer, List<Long>> orgMap =  null;   //orgTyep--orgId
   	    String[] organizations = null;             //名称
   	    String[] orgNameIds = null;                //名称|Id
   	    // orgSelect holds comma-separated unit names; viewPeopleId holds comma-separated "Type|id"
   	    // entries in the same positions.
   	    String organizationName = request.getParameter("orgSelect");
   	    if(Strings.isNotBlank(organizationName)){
   	    	organizations = organizationName.split(",");
   	    }
   	    String organizationIds = request.getParameter("viewPeopleId");
   	    
   	    //首页顶上部分的组织统计
   	    boolean isFirstOrg =false;
   	    // The top-level scope is used when no ids were sent or the selected name is one of the
   	    // three top-level labels. When viewPeopleId is non-empty, orgSelect must also be present,
   	    // because its equals checks run on it.
   	    if(organizationIds==null||organizationIds.equals("")||organizationName.equals("集团")||organizationName.equals("组织")||organizationName.equals("一级单位")){
   	    	isFirstOrg=true;
   	    }else{
   	    	// Each viewPeopleId entry is "Type|id". Only the first entry's id is tested against
   	    	// the group id.
   	    	if(String.valueOf(OrgConstants.GROUPID).equals(organizationIds.split("[|]")[1])){
   	    		isFirstOrg=true;
   	    	}
   	    }
   	    if(!isFirstOrg){
   	    	// Pairs the i-th selected name with the id of the i-th viewPeopleId entry, e.g. name
   	    	// "Sales" and entry "Department|42" give "Sales|42". This assumes both lists have the
   	    	// same count and order.
   	    	orgMap = InfoIsticsUtils.getOrgMapByOrgId(organizationIds);
   	    	orgNameIds = new String[organizations.length];
   	    	String[] orgIds = organizationIds.split(",");
   	    	for(int jk=0;jk<organizations.length;jk++){
   	    		orgNameIds[jk] = organizations[jk]+"|"+orgIds[jk].split("[|]")[1];
   	    	}
   	    }else{
   	    	//集团或者组织
   	    	organizations = null;
   	    	orgNameIds = null;
   	    	// The top-level scope is rebuilt from scratch here: names, "name|id" pairs, an
   	    	// "Account|id,..." id string and a single orgMap entry under key 1.
   	    	orgMap = new HashMap<Integer, List<Long>>();
   	    	List<Long> orgIdList = new ArrayList<Long>();
   	    	int i=0;
   	    	organizationIds = "";
   	    	
   	    	// Product ids 4 and 2 are handled as multi-account editions, where every account
   	    	// except the first returned is shown; any other product id shows only the login
   	    	// account.
   	    	Boolean isGroup = "4".equals(String.valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId"))) || "2".equals(String.valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId")));
	        if(isGroup){
	        	 List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
	        	 // The arrays are sized one short because the first account is removed just below,
	        	 // before the loop fills positions 0 onward.
	        	 organizations = new String[accounts.size()-1];
	        	 orgNameIds = new String[accounts.size()-1];
	        	 accounts.remove(0);
	        	 for (V3xOrgAccount account:accounts){
	        		orgIdList.add(account.getId());
	        		organizations[i] = account.getName();
	        		organizationIds += "Account|"+account.getId()+",";
	        		orgNameIds[i] = account.getName()+"|"+account.getId();
	        		i++;
	        	 }
	        	 // Drops the comma left after the last "Account|id," entry.
	        	 organizationIds = organizationIds.substring(0, organizationIds.length()-1);
	        } else{
	        	//单位，只显示本单位的信息
	        	organizations = new String[1];
	        	orgNameIds = new String[1];
	        	User user = AppContext.getCurrentUser();
	        	orgIdList.add(user.getLoginAccount());
	        	organizations[i] = user.getLoginAccountName();
	        	organizationIds += "Account|"+user.getLoginAccount();
	        	orgNameIds[i] = user.getLoginAccountName()+"|"+user.getLoginAccount();
	        }
	        // Key 1 is the account organization type, as also read back under that key when
	        // domainId is built below.
	        orgMap.put(1, orgIdList);
   	    }
   	    String listType = "listInfoStat";
   	    statParam.setIsFirstOrg(isFirstOrg);
        statParam.setListType(listType);
        // Dimension type 2 is passed on to InfoIsticsUtils.getRealTempList when composite codes 3
        // and 6 are expanded.
        statParam.setDimensionType(2);//部门统计分析
        
        String recNodeCode = request.getParameter("recNodeCode");

        StrategyInter strategy=null;
        statParam.setOrgs(orgMap);
        
        //获取专栏或积分
        String processSituationCode = request.getParameter("statContentId");//专栏Id或者积分Id
        request.getParameter("manageSituationId");
        // Both stay empty strings, so splitting processSituation yields one empty element:
        // categoryArr is [""] and categLength is 1.
        String statContentId = "";
        String processSituation = "";  //专栏或积分名称
        // statContent and the category names go into statParam only when the request carries
        // statContentId.
        if(Strings.isNotBlank(processSituationCode)){
        	statParam.setStatContent(statContent);
        	statParam.setCategoryName(processSituation.split(LABEL_SIGN));
        	
        }
       //设定 专栏或积分名称
        String[] categoryArr = processSituation.split(LABEL_SIGN);
        // Names longer than ten characters are cut to their first ten plus "...", e.g. a
        // 14-character name becomes 10 characters and "...".
        for(int i=0;i<categoryArr.length;i++){
        	if(categoryArr[i].length()>10){
        		categoryArr[i] = categoryArr[i].substring(0,10)+"...";
        	}
        }
        request.setAttribute("category", categoryArr);
        request.setAttribute("categLength",processSituation.split(LABEL_SIGN).length);
        request.setAttribute("statContent", statContent);
        // The page receives the "Type|id" entries as an array, while the ModelAndView receives the
        // same string unsplit.
        request.setAttribute("organizationIds", organizationIds.split(","));
        request.setAttribute("organizationName", organizationName);
        request.setAttribute("starttime", fmat.format(statParam.getStarttime()));
        request.setAttribute("endtime", fmat.format(statParam.getEndtime()));
        mav.addObject("strContentName", strContentName);
        mav.addObject("organizationIds", organizationIds);
        mav.addObject("isFirstOrg", isFirstOrg);
        mav.addObject("colspans", colspans);//综合的合并显示单元格的 个数
        mav.addObject("title", "信息报送统计结果");//页面title标题显示
        //根据组织层级id，获取到其底下的所有组织
        Map hasChildrenOrgMap = InfoIsticsUtils.getHasChirdOrgMapByOrgId(organizationIds);
        statParam.setHasChirdOrgs(hasChildrenOrgMap);
        
        Iterator it = orgMap.keySet().iterator();
        //获取到集团、组织下底下展开的所有部门的统计
        int[] orgArr = new int[organizations.length];
        int kk=0;
        while(it.hasNext()){
        	int t = (Integer)it.next();
        	List<Long> ll = orgMap.get(t);
        	for(Long l : ll){
        		orgArr[kk++] = t;
        	}
        }
        request.setAttribute("orgArr", orgArr);
        //执行统计 返回统计结果
        strategy =  new OrganizationDimension();

        List<ContentData> statisticsContentList = new ArrayList<ContentData>();
        List statisticsContent = new ArrayList();
        // Every code goes into a single ContentData with order 1, so the strategy receives all
        // columns as one group in statContent order.
        int order = 1;
        if (statContent != null) {
            ContentData content1 = new ContentData();
            List<OrderContent> data1 = new ArrayList<OrderContent>();
            OrderContent oc = null;
            for (int i = 0; i < statContent.length; i++) {
                oc = new OrderContent();
                oc.setOrder(order);
                oc.setContentName(statContent[i]);
                data1.add(oc);
            }
            content1.setContents(data1);
            statisticsContentList.add(content1);
        }
        
       //查询统计结果
        Map<Object, List<Object>> map = new LinkedHashMap<Object, List<Object>>();
        if (statParam.getOrgs() != null) {
            String[] orgIds = organizationIds.split(",");
            String[] orgs = new String[orgIds.length];
            for(int i=0;i<orgIds.length;i++){
            	orgs[i] = orgIds[i].split("[|]")[1];
            }
            
            long[] domainId=null;
            if(isFirstOrg){
            	List<Long> orgIdList = orgMap.get(1);//1:单位类型
            	domainId = new long[orgIdList.size()];
            	for(int i=0;i<orgIdList.size();i++){
            		domainId[i]=orgIdList.get(i);
            	}
            }else{
            	domainId = InfoIsticsUtils.getDomainIds(orgIds);
            }
            
             Map<String, List<HashMap<String, String>>> categs = new HashMap<String, List<HashMap<String, String>>>();
             Map<String, List<ContentData>> submapCache = new HashMap<String, List<ContentData>>();
             
             // With statContentId empty, cates is a one-element array holding an empty string.
             String[] cates =statContentId.split("=");
             statParam.setCategorys(cates);
             // The strategy builds the result map from the request, the filled statParam and the
             // content list.
             map = strategy.statistics(request,statParam, statisticsContentList);
             
             
        } 
        // Converts result keys back to display names using the "name|id" pairs; orgNameIds is set
        // on both scope branches above, so it is non-null here.
        String[] organizationNames = orgNames(map,orgNameIds);
        //传递给前台界面信息
        request.setAttribute("statisticsContent", statisticsContent);
        request.setAttribute("organizations", organizationNames);
        request.setAttribute("organizationName", organizationName);
        // Copies the selection back so the page can redisplay the chosen scope, node code and
        // statistic ids.
        if (mav != null) {
        	if(organizationIds!=null){
        		String[] orgIds = organizationIds.split(",");
        		mav.addObject("orgIds", orgIds);
        	}
            mav.addObject("organizationId", organizationIds);
            mav.addObject("organizationName", organizationName);
            mav.addObject("recNodeCode", recNodeCode);
            mav.addObject("processSituationId", processSituationCode);
            mav.addObject("processSituation", processSituation);

        }
        return map;
	}
	
	 /**
	  * Looks up categories by name within the given domains, returning raw id/domainId/name rows
	  * ordered by domain. names is split on the full-width comma, so "A、B" searches for both
	  * names. When names is null, the "names" parameter is bound to null.
	  */
	 public List categoryIds(long[] orgIds,String names){
         List<String> categorysIds = null;
         List<Long> orgId = new ArrayList<Long>();
         for(long id:orgIds){
                 orgId.add(id);
         }
         String hql = "select ef.id,ef.domainId,ef.name from InfoCategory as ef where ef.domainId in (:orgIds) and ef.name in (:names) order by domainId ";

         Map<String, Object> parameter = new HashMap<String, Object>();
         if(names!=null){
                 categorysIds = new  ArrayList<String>();
                 String[] tmps=names.split("、");
                 for(String name:tmps){
                         categorysIds.add(name);
                 }
         }
         parameter.put("names",categorysIds);
         parameter.put("orgIds",orgId);
         List list = infoStatDao.findListStat(hql, parameter);
         return list;
	 }
	 
	 /**
	  * For each content code, queries every organization type in statParam.getOrgs() and collects
	  * the grouped rows, then merges them into statMap, where each key's list gains one column per
	  * code. Codes 3 and 6 first append two helper columns each and then replace them with a
	  * single rate or total. statParam must carry orgs, hasChirdOrgs, times and dimension type, as
	  * getStatMap sets them.
	  */
	 @Override
	 public Map<Object, List<Object>> statisticsTimeAfterFind(InfoParamVO statParam,List contents){
		 // Two decimals with no forced leading digit: 25 formats as "25.00" and 0.5 as ".50".
		 DecimalFormat decimalFormat = new DecimalFormat("######.00");
		 
		 Map<Object, List<Object>> statMap = new LinkedHashMap<Object, List<Object>>();
	        
	        statParam.getCategoryMap();
	        Map hasChildOrgMap = statParam.getHasChirdOrgs();
	        Map<Integer, List<Long>> orgMap = statParam.getOrgs();
	        statParam.getCateIds();
	        statParam.getTimeType();
	        String listType = statParam.getListType();//查询类型
	        
	        // HQL entity names shared by the queries below.
	        String info_summary = "InfoSummary";
	        String info_publishScoreDetail = "InfoPublishScoreDetail";
	        String info_publishScoreRecord = "InfoPublishScoreRecord";
	        
	        // reports, collections, scoreAutoMatic and scoreManual carry the expanded query
	        // results of codes 3 and 6 from the query loop to the merge step of the same code.
	        List tempList = null;//临时保存查询数据
	        List reports = null;//保存报送结果
	        List collections = null;//保存采用结果
	        List<Long> dimensionList = null;
	        List scoreAutoMatic = null;
	        List scoreManual = null;

	        for(int i =0;i<contents.size();i++){
	        	String contentType = ((OrderContent)contents.get(i)).getContentName();
	        	List finalList = new ArrayList();
	        	List dimensionFinalList = new ArrayList();
	        	// Reset for every code, so a code that matches no branch contributes an empty list
	        	// rather than the previous code's rows.
	        	tempList = new ArrayList();//每次清空查询数据
	        	Iterator<Integer> it = orgMap.keySet().iterator();
	        	//判断请求的是部门、集团、组织统计的哪个内容
	        	while(it.hasNext()){
	        		int orgType = it.next();
	        		dimensionList = new ArrayList<Long>();
	                List<Long> orgIds = orgMap.get(orgType);
	                List<Long> hasChildOrgIds = (List<Long>)hasChildOrgMap.get(orgType);
	                String orgHql = "";
	                orgHql = InfoIsticsUtils.getOrgHqlByOrgType(orgType);
	                String dimensionGroup = InfoIsticsUtils.getOrgGroupHqlByTimeType(orgType);
	                List<Long> verifyIdsList = new ArrayList<Long>();
	                // Only ids for which InfoIsticsUtils.getAccountId succeeds for this type enter
	                // the dimension list; ids that throw BusinessException are left out after the
	                // stack trace is printed.
	                for (Long id : orgIds) {
	                	try {
	        				InfoIsticsUtils.getAccountId(InfoIsticsUtils.getTypeStr(orgType), id);
	        				dimensionList.add(id);
	        			} catch (BusinessException e) {
	        				e.printStackTrace();
	        			}
	                }
			        // Accumulates the valid ids across all organization types; statHandle receives
			        // this combined list together with the merged rows.
			        dimensionFinalList.addAll(dimensionList);//将所有的部门添加进去
			        //截取到相应组织，再进行分组
	                OrderContent oc =((OrderContent)contents.get(i));
	                int ccOrder = oc.getOrder();
	                
	                String organizationName = oc.getContentName();
	                String typeName = "";
	                String hql ="";
	                Map<String, Object> parameter =  new HashMap<String, Object>();
	                typeName = InfoIsticsUtils.getTypeStr(orgType);
	                //(1)报送数逻辑：
	 			    if(contentType.equals("1")||contentType.equals("3")){
	 			    	 hql = "select count(*),"+dimensionGroup+" from "+info_summary+" b "+orgHql+
				                		"  and b.reportDate >= :starttime and b.reportDate <= :endtime and b.state in (0,3) " +
				                		"   group by "+dimensionGroup; 
	 		        	// Department scope (type 2) binds the child-expanded ids so
	 		        	// sub-departments are counted; other types bind the selected ids directly.
	 		        	// Every query below follows the same rule.
	 		        	if(orgType ==2){
	 					    parameter.put("orgDepartmentId",hasChildOrgIds);
	 		        	}else{
	 		        		parameter.put("orgDepartmentId",orgIds);
	 		        	}
	 		            parameter.put("starttime",statParam.getStarttime());
	 		            parameter.put("endtime", statParam.getEndtime());
	 		            tempList = infoStatDao.findListStat(hql, parameter);
	 		            // For the rate code, rows are expanded with child-department data and kept
	 		            // in reports instead of being merged directly.
	 		            if(contentType.equals("3")){
	 			            	reports = InfoIsticsUtils.getRealTempList(statParam.getDimensionType(),orgType,tempList,hasChildOrgMap);//根据需要统计部门信息展开其子部门信息
	 		            }
	 		        }
	 			    //(2)采用数逻辑：
	 	            if(contentType.equals("2")||contentType.equals("3")){
	 	            	hql = "select count(*),"+dimensionGroup+" from "+info_summary+" b "+orgHql+
		                		"  and b.reportDate >= :starttime and b.reportDate <= :endtime  and b.publishState=1 and b.state in (0,3) " +
		                		" group by "+dimensionGroup+"  "; 
	 	            	if(orgType ==2){
						    parameter.put("orgDepartmentId",hasChildOrgIds);
	 	            	}else{
	 	            		parameter.put("orgDepartmentId",orgIds);
	 	            	}
	 	            	parameter.put("starttime",statParam.getStarttime());
	 	            	parameter.put("endtime", statParam.getEndtime());
	 	            	tempList = infoStatDao.findListStat(hql, parameter);
	 	            	if(contentType.equals("3")){
	 	            		collections = InfoIsticsUtils.getRealTempList(statParam.getDimensionType(),orgType,tempList,hasChildOrgMap);//根据需要统计部门信息展开其子部门信息
	 	            	}
	 	        }
	 	        //---(4)、(6)积分
	 	        if(contentType.equals("4")||contentType.equals("6")){
	 	        	hql = "select sum(info.scoreManual),"+dimensionGroup+" from "+info_summary+" as b ,"+info_publishScoreDetail+" as info "+orgHql+
	 	        			" and b.id=info.infoId " +
                		" and b.reportDate >= :starttime and b.reportDate <= :endtime and b.state in (0,3) " +
                		" group by "+dimensionGroup+" "; 
	 	        	if(orgType ==2){
					    parameter.put("orgDepartmentId",hasChildOrgIds);
	 	        	}else{
	 	        		parameter.put("orgDepartmentId",orgIds);
	 	        	}
	 	            parameter.put("starttime",statParam.getStarttime());
	 	            parameter.put("endtime", statParam.getEndtime());
	 	            tempList = infoStatDao.findListStat(hql, parameter);
	 	            if(contentType.equals("6")){
		 	            scoreAutoMatic = InfoIsticsUtils.getRealTempList(statParam.getDimensionType(),orgType,tempList,hasChildOrgMap);//根据需要统计部门信息展开其子部门信息
	 	            }
	 	        }
	 	        // Sums the automatic score the same way; code 6 keeps it as scoreManual. The total
	 	        // only adds the two, so these names do not affect the result.
	 	        if(contentType.equals("5")||contentType.equals("6")){
	 	        	hql = "select sum(info.scoreAutoMatic),"+dimensionGroup+" from "+info_summary+" as b ,"+info_publishScoreDetail+" as info "+orgHql+
	 	        			" and b.id=info.infoId " +
                		" and b.reportDate >= :starttime and b.reportDate <= :endtime and b.state in (0,3) " +
                		" group by "+dimensionGroup+" "; 
	 	        	if(orgType ==2){
					    parameter.put("orgDepartmentId",hasChildOrgIds);
	 	        	}else{
	 	        		parameter.put("orgDepartmentId",orgIds);
	 	        	}
	 	            parameter.put("starttime",statParam.getStarttime());
	 	            parameter.put("endtime", statParam.getEndtime());
	 	            tempList = infoStatDao.findListStat(hql, parameter);
	 	            if(contentType.equals("6")){
		 	            scoreManual = InfoIsticsUtils.getRealTempList(statParam.getDimensionType(),orgType,tempList,hasChildOrgMap);//根据需要统计部门信息展开其子部门信息
	 	            }
	 	        }
			    //专栏
	 	        if(contentType.contains("category")){
	 	        	//格式为 categoryId|category
		        	String category = contentType.split("[|]")[0];
		            hql = "select count(*),"+dimensionGroup+" from "+info_summary+" b "+orgHql+
		            		"  and b.reportDate >= :starttime and b.reportDate <= :endtime and "+
		            		" b.categoryId=:category and b.state in (0,3) " +
		            		" group by "+dimensionGroup+" "; 
		            if(orgType ==2){
					    parameter.put("orgDepartmentId",hasChildOrgIds);
		            }else{
		            	parameter.put("orgDepartmentId",orgIds);
		            }
		            parameter.put("starttime",statParam.getStarttime());
		            parameter.put("endtime", statParam.getEndtime());
		            parameter.put("category",Long.valueOf(category));
		            tempList = infoStatDao.findListStat(hql, parameter);
	 	        }
	 	        //杂志
	 	        if(contentType.contains("magazine")){
	 	        	String magazineId = contentType.split("[|]")[0];
	 	            hql = "select count(*),"+dimensionGroup+" from "+info_summary+" as b "+orgHql+
	 	            		" and b.id in (select magSummary.summaryId from InfoMagazine as magazine,InfoMagazineSummary as magSummary " +
	 	            		" where magSummary.magazineId=magazine.id and magazine.id in(:magazineId)) " +
	 	        			"and b.reportDate >= :starttime and b.reportDate <= :endtime and b.state in (0,3) "  +
	 	            		" group by "+dimensionGroup+" ";
	 	            if(orgType ==2){
					    parameter.put("orgDepartmentId",hasChildOrgIds);
	 	            }else{
	 	            	parameter.put("orgDepartmentId",orgIds);
	 	            }
	 	            parameter.put("starttime",statParam.getStarttime());
	 	            parameter.put("endtime", statParam.getEndtime());
	 	            parameter.put("magazineId",Long.valueOf(magazineId));
	 	            tempList = infoStatDao.findListStat(hql, parameter);
	 	        }
	 	        //评分
	 	        if(contentType.contains("score")){
	 	        	String record = contentType.split("[|]")[0];
	 	            hql = "select count(*),"+dimensionGroup+" from "+info_summary+" as b "+orgHql+
	 	            		" and  b.id in (select record.infoId from "+info_publishScoreRecord+"  as record " +
	 	            		"where record.scoreId like :record) and b.reportDate >= :starttime and b.reportDate <= :endtime and b.state in (0,3) "+
	 	            		" group by "+dimensionGroup+" "; 
	 	        	if(orgType ==2){
					    parameter.put("orgDepartmentId",hasChildOrgIds);
	 	            }else{
	 	            	parameter.put("orgDepartmentId",orgIds);
	 	            }
	 	            parameter.put("starttime",statParam.getStarttime());
	 	            parameter.put("endtime", statParam.getEndtime());
	 	           // The score id is matched by substring, with % wildcards on both sides of the
	 	           // LIKE pattern.
	 	           parameter.put("record","%"+record+"%");
	 	            tempList = infoStatDao.findListStat(hql, parameter);

	 	        }
	 	       // Rows from every organization type are appended, so one code's list can hold rows
	 	       // from several types before the merge.
	 	       finalList.addAll(tempList);//真实值
	        	}
	        	
	        	/*******数据合并统计********/
	        	//报送、采用、采用率
	             //通过statMap 存储报送数和采用数，并计算采用率
	        	 if(contentType.equals("3")){
	        		 InfoIsticsUtils.statHandle(statMap, reports, dimensionFinalList);
	        		 InfoIsticsUtils.statHandle(statMap, collections, dimensionFinalList);
	        		 Iterator its = statMap.keySet().iterator();
	        		 String percent = "";
	        		 while (its.hasNext()) {
	        			 Object key = its.next();
	        			 List<Object> list = statMap.get(key);
	        			 int size = list.size();
	        			 float baosong = Float.parseFloat(String.valueOf(list.get(0)));
	        			 float caiyong = Float.parseFloat(String.valueOf(list.get(1)));
	        			 // A zero on either side gives "0", which also avoids dividing by zero
	        			 // reports.
	        			 if (baosong == 0 || caiyong == 0) {
							percent = "0";
						}else {
							percent = decimalFormat.format((float)caiyong/(float)baosong*100);
						}
	        			 
	        			 // The last element is removed first so that size-2 still points at the
	        			 // other helper column.
	        			 list.remove(size-1);
	        			 list.remove(size-2);
	        			 list.add(percent);
	        		 }
	        	 }else{
	        		 // (4)手动评分、(5)系统积分、(6)总分数
	        		 if (contentType.equals("6")) {
	        			 InfoIsticsUtils.statHandle(statMap, scoreAutoMatic, dimensionFinalList);
	        			 InfoIsticsUtils.statHandle(statMap, scoreManual, dimensionFinalList);
	        			 Iterator its = statMap.keySet().iterator();
	        			 int sumMatic =0;
	        			 while (its.hasNext()) {
	        				 Object key = its.next();
	        				 List<Object> list = statMap.get(key);
	        				 int size = list.size();
	        				 double a = 0.0;
	        				 double m = 0.0;
	        				 // Sums may arrive as Double or Integer, so a failed Double cast falls
	        				 // back to Integer.
	        				 try {
	        					 a = ((Double)list.get(list.size()-4)).doubleValue();
								 m = ((Double)list.get(list.size()-3)).doubleValue();
							} catch (Exception e) {
								a = ((Integer)list.get(list.size()-4)).intValue();
								m = ((Integer)list.get(list.size()-3)).intValue();
							}
	        				 
	        				 // Each part is truncated before adding, e.g. 12.7 and 3.2 give
	        				 // 12+3=15, and the list ends with that integer in place of the two
	        				 // helper columns.
	        				 int autoMatic = new Double(a).intValue();
	        				 int manual = new Double(m).intValue();
	        				 sumMatic = autoMatic+manual;
	        				 list.remove(size-1);
	        				 list.remove(size-2);
	        				 list.add(sumMatic);
	        			 }
	        			 finalList.add("ids");
	        			 // The total is already stored, so the generic merge below is skipped for
	        			 // this code.
	        			 continue;
					}
	        		 // Plain codes (1, 2, 4, 5 and item codes) merge their collected rows directly
	        		 // as one new column per key.
	        		 InfoIsticsUtils.statHandle(statMap, finalList, dimensionFinalList);
	        	 }
	        }
	        
	        return statMap;

	 }
	//合计
	@SuppressWarnings("unused")
	private void statSum(Map<Object, List<Object>> map){
		// Adds a "sum" row to the map, totalling each column over all rows. Column count comes
		// from the first key's list, and every row must have at least that many entries.
		DecimalFormat decimalFormat = new DecimalFormat("######.00");
		Map<Object, List<Object>> tempMap = new HashMap<Object, List<Object>>();
        
        int length = 0;
        if(map.size()>0){
        	Iterator<Object> it2 = map.keySet().iterator();
        	length = map.get(it2.next()).size();
        }
        int kk=0;
        if(length>0){
        	List<Object> sumList = new ArrayList<Object>();
        	double[] sumArr = new double[length];
            Iterator<Object> it = map.keySet().iterator();
            while(it.hasNext()){
            	Object key = it.next();
            	List<Object> list = map.get(key);
            	int ii=0;
            	for(int i1=0;i1<length;i1++){
            		String strCheck = String.valueOf(list.get(i1));
            		// Text without "%" or "." is parsed as an integer, text with "." as a double,
            		// so "25.00" adds 25.0. Text that fails both parses throws
            		// NumberFormatException.
            		if(!strCheck.contains("%")&&!strCheck.contains(".")){  //数值
            			int b = Integer.parseInt(strCheck);
            			sumArr[i1]+=b;
                		ii++;
            		}else if(!strCheck.contains("%")&&strCheck.contains(".")){
            			double b = Double.parseDouble(strCheck);
            			sumArr[i1]+=b;
            		}else{
            			if(ii%2==0){
            				kk=2;
            			}
            			sumArr[i1]=-1;
            		}
            	}
            }
            for(int i1=0;i1<sumArr.length;i1++){
            	if(sumArr[i1]!=-1){
            		sumList.add(sumArr[i1]);
            	}else{
            		sumList.add("0");
            	}
            }
            // When the rate column was flagged, it is recomputed from the summed first two
            // columns, e.g. sums 12 and 3 give "25.00".
            if(sumArr.length>=3){
            	if(kk==2){
            		float baosong = Float.parseFloat(String.valueOf(sumList.get(0)));
           			 float caiyong = Float.parseFloat(String.valueOf(sumList.get(1)));
           			 String percent = "0.0";
           			 if (baosong != 0 || caiyong != 0) {
							percent = decimalFormat.format((float)caiyong/(float)baosong*100);
						}
            		sumList.set(2, percent);
            	}
            }
            // When the map keeps insertion order, as the LinkedHashMap from
            // statisticsTimeAfterFind does, the sum row comes after all organization rows.
            map.put("sum", sumList);
        }
	}
	
	/**
	 * Returns "firstDayOfMonth#today", both formatted as yyyy-MM-dd.
	 */
	private String getDateTime(){
        SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal_1=Calendar.getInstance();//获取当前日期 
        Calendar cal_2=Calendar.getInstance();
        cal_1.add(Calendar.MONTH, 0);
        cal_1.set(Calendar.DAY_OF_MONTH,1);
        String firstDay = fmat.format(cal_1.getTime());
        String toDate = fmat.format(cal_2.getTime());
        return firstDay + "#" + toDate;
	 }

	/**
	 * Reads the "infoStatData" JSON domain for the title and content, then stores a new InfoStat
	 * with a fresh long UUID, state 1, the current user's account, department and id, and the
	 * current time as creation time. The returned object is the one just passed to the DAO.
	 */
	@Override
	public InfoStat saveInfoStat() throws BusinessException {
		 Map params = ParamUtil.getJsonDomain("infoStatData"); 
		 User user = AppContext.getCurrentUser();
		 String content =  (String)params.get("content");
		 String statTitle = (String)params.get("statName");
		 Long statId = UUIDLong.longUUID();
		 InfoStat istat = new InfoStat();
		 istat.setId(statId);
		 istat.setAccountId(user.getLoginAccount());
		 istat.setDepartmentId(user.getDepartmentId());
		 istat.setCreateUserId(user.getId());
		 istat.setName(statTitle);
		 istat.setState(1);
		 istat.setStatResurlt(content);
		 istat.setCreateTime(new Timestamp(System.currentTimeMillis()));
		 infoStatDao.saveInfoStat(istat);
		return istat;
	}
	
	
	/**
	 * Selects and groups by the same expression, e.g. "orgAccountId" gives "select orgAccountId
	 * from INFO_SUMMARY  GROUP BY orgAccountId".
	 */
	private String getSql(String sql){
		return "select "+sql+" from INFO_SUMMARY  GROUP BY "+sql;
	}
	
	/**
	 * Lists the id, account, department and start user of every summary reported inside the range,
	 * as InfoStatVO objects.
	 */
	@Override
	public List<InfoStatVO> InfoIds(String startTime, String endTime) throws ParseException{
		Map<String, Object> parameter =  new HashMap<String, Object>();
		StringBuffer sf = new StringBuffer();
		SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sf.append("select summary.id,summary.orgAccountId,summary.orgDepartmentId,summary.startUserId from InfoSummary as summary where  summary.reportDate >= :starttime and summary.reportDate <= :endtime");
		// Both bounds need the full yyyy-MM-dd HH:mm:ss form; a date alone raises ParseException
		// to the caller.
		parameter.put("starttime",fmat.parse(startTime));
        parameter.put("endtime", fmat.parse(endTime));
		List list = infoStatDao.findListStat(sf.toString(), parameter);
		List<InfoStatVO> listVo = new ArrayList<InfoStatVO>();
		 if(Strings.isNotEmpty(list)){
			for(int i =0 ;i<list.size();i++){
				int n = 0;
				InfoStatVO vo = new InfoStatVO();
				Object[] object = (Object[]) list.get(i);
				vo.setId((Long) object[n++]);
				vo.setOrgAccountId((Long)object[n++]);
				// Department and start user may be null in a row and are then stored as -1; id and
				// account are cast directly.
				vo.setOrgDepartmentId(object[n]==null?-1:(Long)object[n]);
				n++;
				vo.setStartUserId(object[n]==null?-1:(Long)object[n]);
				listVo.add(vo);
			}
			return listVo;
		 }else{
			 return listVo;
		 }
	}

	/**
	 * Plain delegation to the DAO.
	 */
	@Override
	public InfoStat getStatObjec(long id) {
		return infoStatDao.getStatObjec(id);
	}

	/**
	 * 统计信息发布到视图表中信息
     * 应用场景： 统计发布后信息统计消息提醒
     */
    private void publishToView(String unitIdStr, InfoStat infoStat) throws BusinessException {
        //存发布
        Timestamp currentDate = new Timestamp(System.currentTimeMillis());
        // Removes the views stored earlier under this statistic's id, so the views saved below
        // replace them.
        magazineDao.deleteMagazineView(infoStat.getId());
        // Each entry is "Type|id"; Account and Department entries also determine who is notified.
        String[] _unitIdStr = unitIdStr.split(",");
        List<InfoMagazineView> views = new ArrayList<InfoMagazineView>(_unitIdStr.length);
        //存统计发布
        InfoMagazinePublishView magazinePublishView = new InfoMagazinePublishView();
        magazinePublishView.setIdIfNew();
        magazinePublishView.setName(infoStat.getName());
        magazinePublishView.setSourceId(infoStat.getId());
        magazinePublishView.setType(1);
        magazinePublishView.setPublishTime(new Timestamp(System.currentTimeMillis()));
        magazinePublishView.setIsOld(Boolean.FALSE);
        //如果是集团版信息统计，默认会选择集团，那么此时应该发布到各组织下
        if(_unitIdStr.length == 1 && String.valueOf(InfoConstant.groupDomainId).equals(_unitIdStr[0].split("\\|")[1])) {
            OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
            List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
            List<String> accountsList = new ArrayList<String>();
            for(V3xOrgAccount account : accounts) {
                String tempAccount = "Account|" + account.getId();
                accountsList.add(tempAccount);
            }
            _unitIdStr = accountsList.toArray(new String[accountsList.size()]);
        }
        // Tracks members already added, so someone in several selected units receives only one
        // message.
        Map<Long, Long> memberIdMap = new HashMap<Long, Long>();
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        for(int i=0;i<_unitIdStr.length;i++) {
            String[] _idStr = _unitIdStr[i].split("\\|");
            InfoMagazineView view = new InfoMagazineView();
            view.setIdIfNew();
            view.setCreateTime(currentDate);
            view.setMagazineId(infoStat.getId());
            view.setViewId(Long.parseLong(_idStr[1]));
            //视图类型定义：
            //1. 按单位（可以是集团、单位）发布；2. 按部门发布
            if("Account".equals(_idStr[0])) {
                view.setViewType(1);
                List<V3xOrgMember> listA = this.orgManager.getAllMembers(view.getViewId());
                for(int m = 0; m < listA.size(); m++) {
                    Long memberId = listA.get(m).getId();
                    if(!memberIdMap.containsKey(memberId)) {
                        memberIdMap.put(memberId, memberId);
                        receivers.add(new MessageReceiver(memberId, memberId, "message.link.info.stat.view", new Object[] { infoStat.getId() }));
                    }
                }
            } else if("Department".equals(_idStr[0])) {
                view.setViewType(2);
                List<V3xOrgMember> listD = this.orgManager.getMembersByDepartment(view.getViewId(), false);
                for(int  w = 0; w < listD.size(); w++) {
                    Long memberId = listD.get(w).getId();
                    if(!memberIdMap.containsKey(memberId)) {
                        memberIdMap.put(memberId, memberId);
                        receivers.add(new MessageReceiver(memberId, memberId, "message.link.info.stat.view", new Object[] { infoStat.getId() }));
                    }
                }
            }
            views.add(view);
        }
        // The publish record and views are saved before the message goes out.
        infoMagazinePublishDao.saveOrUpdateInfoMagazinePublishView(magazinePublishView);
        magazineDao.saveMagazineView(views);
        User user = AppContext.getCurrentUser();
        // The message is sent only when at least one member was found, with the current user as
        // sender.
        if(Strings.isNotEmpty(receivers)) {
            userMessageManager.sendSystemMessage(new MessageContent("infosend.magazine.publish", infoStat.getName(), user.getName()), 
                        ApplicationCategoryEnum.info, user.getId(), receivers);
        }

    }
    
    /**
     * Joins the selected publish targets into one comma-separated scope. The "查看页面" (view page)
     * label adds viewPeopleId. The "公共信息" (public info) label adds the org tree, unit tree and
     * public view ids. publishRange must be present, since indexOf is called on it.
     */
    private String getPublishDefinationByJsonMap(Map<String, String> data) throws BusinessException{
        String includePublishScope = data.get("publishRange");//获取发布范围的类型
        String viewScopeIds = data.get("viewPeopleId");//获取 页面显示的内容
        String publicViewScopeIds =data.get("publicViewPeopleId");//获取 公共栏发布的 内容
        String orgSelectedTypeIds = data.get("orgSelectedTree");//获取 新闻 和 公告 发布的组织内容
        String unitSelectedTypeIds = data.get("UnitSelectedTree");//获取 新闻 和 公告 发布的单位内容
        
        StringBuilder publishScope = new StringBuilder();//存储发布的信息
        if(includePublishScope.indexOf("查看页面")>=0 && Strings.isNotBlank(viewScopeIds)){
            //查看页面
            publishScope.append(viewScopeIds);
            publishScope.append(",");
        } 
        if(includePublishScope.indexOf("公共信息")>=0){
            if(Strings.isNotBlank(orgSelectedTypeIds)){
                publishScope.append(orgSelectedTypeIds);
                publishScope.append(",");
            }
            if(Strings.isNotBlank(unitSelectedTypeIds)){
                publishScope.append(unitSelectedTypeIds);
                publishScope.append(",");
            }
            if(Strings.isNotBlank(publicViewScopeIds)){
                publishScope.append(publicViewScopeIds);
                publishScope.append(",");
            }
        }
        // Removes the trailing comma, e.g. "Account|1|0,X|5|1," becomes "Account|1|0,X|5|1"; an
        // empty scope stays empty.
        if(Strings.isNotBlank(publishScope.toString())){
            String _str = publishScope.toString();
            publishScope = new StringBuilder(
               _str.substring(0, _str.length()-1)
            );
        }
        return publishScope.toString();
    }

    
    /**
     * Reverses getPublishDefinationByJsonMap: splits the stored publish range and fills the VO's
     * scope fields with ids plus looked-up names. A VO field is set only when its value is
     * non-blank, so other fields keep their earlier values. A null infoStat leaves the VO
     * untouched.
     */
    private void setPublishDefinationToMagazine(InfoMagazineVO magazineVO, InfoStat infoStat) throws BusinessException{

        String publishRange = "";
        String viewPeopleId = "";
        String publicViewPeopleId = "";
        String orgSelectedTree = "";
        String unitSelectedTree = "";
        String viewPeople = "";
        String publicViewPeople = "";
        
        boolean selectedPublishToView = false;
        boolean selectedPublishToPublic = false;
        
        if(infoStat != null) {
            String publishScope_Str = infoStat.getPublishRange();
            if(Strings.isNotBlank(publishScope_Str)) {
                 String[] publishScope_Arry = publishScope_Str.split(",");
                 for(String str : publishScope_Arry) {
                     // Three-part entries are "unitType|destId|publishType". Type 0 is the view
                     // page; 4 and 2 are unit and organization news, and 3 and 1 are unit and
                     // organization bulletins. Two-part entries are public-view units.
                     if(str.split("\\|").length > 2) {//查看页面、新闻、公告
                         String unitType = str.split("\\|")[0];
                         String publishType = str.split("\\|")[2];
                         Long destId = Long.parseLong(str.split("\\|")[1]);
                         String typeName = "";
                         if(Integer.parseInt(publishType) == 0) {//发布页面
                             String unitName = "";
                             if("Account".equals(unitType)) {//集团、单位发布的名称处理
                                 unitName = orgManager.getAccountById(destId).getName();
                             } else {
                                 unitName = orgManager.getDepartmentById(destId).getName();
                             }
                             // Names and ids are collected with trailing commas that are trimmed
                             // once all entries are read.
                             viewPeople += unitName + ",";
                             viewPeopleId += unitType + "|" + destId + "|" + publishType + ",";
                             selectedPublishToView = true;
                         } else if(4 == Integer.parseInt(publishType)) {//公共栏-单位新闻
                             typeName = this.newsTypeManager.getById(destId).getTypeName();
                             unitSelectedTree += typeName + "|" + destId + "|" +publishType + ",";
                             selectedPublishToPublic = true;
                         } else if(3 == Integer.parseInt(publishType)) {//公共栏-单位公告
                             typeName = this.bulTypeManager.getById(destId).getTypeName();
                             unitSelectedTree += typeName + "|" + destId + "|" +publishType + ",";
                             selectedPublishToPublic = true;
                         } else if(2 == Integer.parseInt(publishType)) {//公共栏-组织新闻
                             typeName = this.newsTypeManager.getById(destId).getTypeName();
                             orgSelectedTree += typeName + "|" + destId + "|" +publishType + ",";
                             selectedPublishToPublic = true;
                         } else if(1 == Integer.parseInt(publishType)) {//公共栏-组织公告
                             typeName = this.bulTypeManager.getById(destId).getTypeName();
                             orgSelectedTree += typeName + "|" + destId + "|" +publishType + ",";
                             selectedPublishToPublic = true;
                         }
                     } else {//公共信息查看范围（单位或部门）
                         publicViewPeopleId += str + ",";
                         Long unitId = Long.parseLong(str.split("\\|")[1]);
                         if("Account".equals(str.split("\\|")[0])) {
                             publicViewPeople += this.orgManager.getAccountById(unitId).getName() + ",";
                         } else {
                             publicViewPeople += this.orgManager.getDepartmentById(unitId).getName() + ",";
                         }
                     }
                 }
                 
            }
            // Uses the same two labels that getPublishDefinationByJsonMap searches for, joined
            // with a full-width comma whose last occurrence is cut off below.
            if(selectedPublishToView) {
                publishRange += "查看页面" + "，";
            }
            if(selectedPublishToPublic) {
                publishRange += "公共信息" + "，";
            }
            if(Strings.isNotBlank(publishRange)) {
                publishRange = publishRange.substring(0, publishRange.length()-1);
                magazineVO.setPublishRange(publishRange);
            }
            if(Strings.isNotBlank(viewPeopleId)) {
                viewPeopleId = viewPeopleId.substring(0, viewPeopleId.length()-1);
                magazineVO.setViewPeopleId(viewPeopleId);
            }
            if(Strings.isNotBlank(publicViewPeopleId)) {
                publicViewPeopleId = publicViewPeopleId.substring(0, publicViewPeopleId.length()-1);
                magazineVO.setPublicViewPeopleId(publicViewPeopleId);
            }
            if(Strings.isNotBlank(orgSelectedTree)) {
                orgSelectedTree = orgSelectedTree.substring(0,orgSelectedTree.length() -1);
                magazineVO.setOrgSelectedTree(orgSelectedTree);
            }
            if(Strings.isNotBlank(unitSelectedTree)) {
                unitSelectedTree = unitSelectedTree.substring(0,unitSelectedTree.length() -1);
                magazineVO.setUnitSelectedTree(unitSelectedTree);
            }
            if(Strings.isNotBlank(viewPeople)) {
                viewPeople = viewPeople.substring(0,viewPeople.length() -1);
                magazineVO.setViewPeople(viewPeople);
            }
            if(Strings.isNotBlank(publicViewPeople)) {
                publicViewPeople = publicViewPeople.substring(0,publicViewPeople.length() -1);
                magazineVO.setPublicViewPeople(publicViewPeople);
            }
        }
    }
    
    /**
     * Each typeIdStr entry is "name|typeId|publishType". Types 1 and 3 go to bulletins with the
     * scope and the print flag as a string, and types 2 and 4 go to news. Any other type is passed
     * over.
     */
    private void publishToBulAndNews(InfoStat stat, String publishScope, boolean allowPrint, String typeIdStr) throws BusinessException {
        String[] typeIdStr_Arry = typeIdStr.split(",");
        for(String s : typeIdStr_Arry) {
            Integer publishType =  Integer.parseInt(s.split("\\|")[2]);
            String typeId = s.split("\\|")[1];    
            if(publishType == 1 || publishType == 3) {
                bulIssueManager.issueInfoStatBulletion(stat,publishScope,allowPrint+"",typeId);
            }else if(publishType == 2 ||publishType == 4){
                try {
                    newsIssueManager.issueInfoStatNews(stat,typeId);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BusinessException(e.getMessage());
                }
            }
        }
        
    }

	/**
	 * Takes result keys in map order and, for each one, uses the name part of an orgNameIds entry
	 * whose id part equals the key. Output positions follow map order, and a later matching entry
	 * overwrites an earlier one.
	 */
	private String[] orgNames(Map<Object, List<Object>> map,String[] orgNameIds) {
		Iterator its = map.keySet().iterator();
		int ii=0;
		// Sized by the name pairs, not by the map; a key with no match leaves null at its
		// position, and more keys than pairs overflow the array.
		String[] orgNames = new String[orgNameIds.length];
		while(its.hasNext()){
			Object key = its.next();
			for(int k=0;k<orgNameIds.length;k++){
				// The "|" before the key means only a whole id matches, e.g. key 2 matches "X|2"
				// but not "X|12".
				if(orgNameIds[k].endsWith("|" + key.toString())){
					orgNames[ii] = orgNameIds[k].split("[|]")[0];
				}
			}
			ii++;
		}
		return orgNames;
	}
	
}
