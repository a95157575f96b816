/*
 * Carries score-rule data between web forms and the InfoScore entity. getInfoScore turns a request
 * parameter map into an InfoScore, either reusing a given entity or starting a new one, and
 * decides from the id parameter whether the record is new. covertEnumToString renders the enabled
 * items of the InfoScore enum as an HTML select named level, the same key getInfoScore later reads
 * back as the entity's enum item id. The remaining fields are plain properties used for display,
 * including id and name pairs for several publish ranges.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.apps.info.po.InfoScoreMagazine;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.List;
import java.util.Map;

public class InfoScoreVO {

	private Long id;
	private String name;
	/**
	 * Whole-number score for display; getInfoScore does not use it and instead gives the entity a
	 * score parsed as a double.
	 */
	private Integer score;
	private Integer state;
	private Integer type;
	private Long enumItem;
	private java.util.Date createTime;
	private Long createUserId;
	/**
	 * Same kind of flag that getInfoScore sets to 1 on an entity it treats as new; this field
	 * itself is set only through its setter.
	 */
	private Integer isSys;
	private String desc;
	private String infoScores;
	private InfoScoreMagazine infoScoreMagazine;
	private String currentState;
	private String infoType;
	private String createUserName;
	
	private  Long domainId;
	private String enumId;
	private String enumName;
	
	/**
	 * Plain property for markup; the static covertEnumToString returns its select string to the
	 * caller rather than storing it here.
	 */
	private String enumToString;
	
	
	private String publishRange;
	
	/**
	 * Ids and names are kept as parallel string fields for the publish range, the view range and
	 * the public range; their delimiter format is decided by whoever sets them, not by this class.
	 */
	private String publishRangeIds;
	
	private String publishRangeNames;
	
	private String viewPeopleId;
	
	private String publicViewPeopleId;
	
	private String orgSelectedTree;
	
	private String unitSelectedTree;
	
	private String viewPeople;
	
	private String publicViewPeople;
	
	private String publishToViewRangeIds;
	private String publishToViewRangeNames;
	private String publishToPublicRangeIds;
	private String publishToPublicRangeNames;

	
	/**
	 * Builds or updates an InfoScore from string-valued request parameters, each read with a
	 * String cast, so these keys must hold strings. The bulk copy through ParamUtil.mapToBean runs
	 * first and the explicit setters run after it, so for name, score, domainId, createUserId,
	 * desc, level, state and type the values parsed below replace whatever the bulk copy set.
	 * score, domainId, createUserId, level, state and type must be present and numeric; a missing
	 * or non-numeric value makes the parse calls below throw.
	 */
	public static InfoScore getInfoScore(Map<String, Object> params, InfoScore info){
	     String id = (String)params.get("id");
	    
		String name = (String)params.get("name");
		String desc = (String)params.get("desc");
		String createUserId = (String)params.get("createUserId");
		String state = (String)params.get("state");
		String level = (String)params.get("level");
		String domainId = (String)params.get("domainId");
		String score = (String)params.get("score");
		String type = (String)params.get("type");
				
		// Starting a fresh entity when none is supplied means the bulk copy always has a target
		// object.
		if (info == null) {
			info = new InfoScore();
		} 
		
		info = (InfoScore)ParamUtil.mapToBean(params,info,false);
		
		// A blank id or "0" marks a new record: it receives an id through setIdIfNew and isSys
		// becomes 1. Any other id is parsed as a Long, so "123" becomes 123 and a non-numeric id
		// throws here.
		if(Strings.isBlank(id) || "0".equals(id)){
			
			info.setIdIfNew();
			info.setIsSys(1);
		}else{
			info.setId(Long.valueOf(id));		
		}
		
		ParamUtil.getJsonDomain("colMainData");
		info.setName(name);
		// The score text is parsed as a double, so "85" becomes 85.0; level is stored as the enum
		// item id, which is the option value posted by the select that covertEnumToString builds.
		info.setScore(Double.parseDouble(score));
		info.setDomainId(Long.valueOf(domainId));
		info.setCreateUser(Long.valueOf(createUserId));
		info.setDesc(desc);
		info.setEnumitemId(Long.valueOf(level));;
		info.setState(Integer.parseInt(state));
		info.setType(Integer.valueOf(type));
		
		return info;
		
	}
	
	

	
	/**
	 * Fetches the enum manager bean from the application context, loads the items of
	 * InfoScore.enumId and emits them as an HTML select whose id and name are level. Only items
	 * whose state is 1 become options; each option's value is the item id and its label is the
	 * item's showvalue looked up through ResourceUtil. When no item qualifies, the result is an
	 * empty select element, still with its opening and closing tags.
	 */
	public static String covertEnumToString() throws BusinessException {
		EnumManager metadataManager = (EnumManager) AppContext.getBean("enumManagerNew");
		List<CtpEnumItem> metaItem = metadataManager.getEmumItemByEmumId(InfoScore.enumId);
		
		StringBuffer sbuff = new StringBuffer();
		sbuff.append("<select id='level' name='level' style='width:100%'>");		
		for (int x = 0; x < metaItem.size(); x++) {
			CtpEnumItem metaDataItem = metaItem.get(x);
			if (metaDataItem.getState().intValue() == 1) { 
				String name = ResourceUtil.getString(metaDataItem.getShowvalue());
				sbuff.append("<option value=" + metaDataItem.getId() + ">" + name + "</option>");
			}
		}
		sbuff.append("</select>");
		return sbuff.toString();
	}
	
	/**
	 * The accessors below store and return values exactly as given, with no conversion or
	 * validation.
	 */
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Long getEnumItem() {
		return enumItem;
	}
	public void setEnumItem(Long enumItem) {
		this.enumItem = enumItem;
	}
	public java.util.Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}
	public Long getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getInfoScores() {
		return infoScores;
	}
	public void setInfoScores(String infoScores) {
		this.infoScores = infoScores;
	}
	public InfoScoreMagazine getInfoScoreMagazine() {
		return infoScoreMagazine;
	}
	public void setInfoScoreMagazine(InfoScoreMagazine infoScoreMagazine) {
		this.infoScoreMagazine = infoScoreMagazine;
	}
	public String getCurrentState() {
		return currentState;
	}
	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}
	public String getInfoType() {
		return infoType;
	}
	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public Long getDomainId() {
		return domainId;
	}
	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}
	public String getEnumId() {
		return enumId;
	}
	public void setEnumId(String enumId) {
		this.enumId = enumId;
	}
	public String getEnumName() {
		return enumName;
	}
	public void setEnumName(String enumName) {
		this.enumName = enumName;
	}
	public String getEnumToString() {
		return enumToString;
	}
	public void setEnumToString(String enumToString) {
		this.enumToString = enumToString;
	}
	public String getPublishRange() {
		return publishRange;
	}
	public void setPublishRange(String publishRange) {
		this.publishRange = publishRange;
	}
	public String getPublishRangeIds() {
		return publishRangeIds;
	}
	public void setPublishRangeIds(String publishRangeIds) {
		this.publishRangeIds = publishRangeIds;
	}
	public String getPublishRangeNames() {
		return publishRangeNames;
	}
	public void setPublishRangeNames(String publishRangeNames) {
		this.publishRangeNames = publishRangeNames;
	}
	public String getViewPeopleId() {
		return viewPeopleId;
	}
	public void setViewPeopleId(String viewPeopleId) {
		this.viewPeopleId = viewPeopleId;
	}
	public String getPublicViewPeopleId() {
		return publicViewPeopleId;
	}
	public void setPublicViewPeopleId(String publicViewPeopleId) {
		this.publicViewPeopleId = publicViewPeopleId;
	}
	public String getOrgSelectedTree() {
		return orgSelectedTree;
	}
	public void setOrgSelectedTree(String orgSelectedTree) {
		this.orgSelectedTree = orgSelectedTree;
	}
	public String getUnitSelectedTree() {
		return unitSelectedTree;
	}
	public void setUnitSelectedTree(String unitSelectedTree) {
		this.unitSelectedTree = unitSelectedTree;
	}
	public String getViewPeople() {
		return viewPeople;
	}
	public void setViewPeople(String viewPeople) {
		this.viewPeople = viewPeople;
	}
	public String getPublicViewPeople() {
		return publicViewPeople;
	}
	public void setPublicViewPeople(String publicViewPeople) {
		this.publicViewPeople = publicViewPeople;
	}
	public String getPublishToViewRangeIds() {
		return publishToViewRangeIds;
	}
	public void setPublishToViewRangeIds(String publishToViewRangeIds) {
		this.publishToViewRangeIds = publishToViewRangeIds;
	}
	public String getPublishToViewRangeNames() {
		return publishToViewRangeNames;
	}
	public void setPublishToViewRangeNames(String publishToViewRangeNames) {
		this.publishToViewRangeNames = publishToViewRangeNames;
	}
	public String getPublishToPublicRangeIds() {
		return publishToPublicRangeIds;
	}
	public void setPublishToPublicRangeIds(String publishToPublicRangeIds) {
		this.publishToPublicRangeIds = publishToPublicRangeIds;
	}
	public String getPublishToPublicRangeNames() {
		return publishToPublicRangeNames;
	}
	public void setPublishToPublicRangeNames(String publishToPublicRangeNames) {
		this.publishToPublicRangeNames = publishToPublicRangeNames;
	}
	/**
	 * isSys accessors act on this VO only; the flag that getInfoScore sets lives on the InfoScore
	 * entity.
	 */
	public Integer getIsSys() {
		return isSys;
	}
	public void setIsSys(Integer isSys) {
		this.isSys = isSys;
	}
	
	
	

}
