/*
 * Holds what a magazine publication page shows: where the page was opened from, the magazine and
 * affair ids being published, and the view, public, bulletin org and bulletin unit ranges as id
 * and name strings. It also holds the publish state and the publisher's name, id, account,
 * department and time. Five Integer constants from 0 to 4 give the open-from types that
 * openFromType is compared against. Several fields are public and also have accessors, so a value
 * can be changed either way with the same effect.
 */
package com.rentedex.apps.info.vo;

public class MagazinePublishDisplayVO {

	
	//首页总栏目点击更多（含公告发布/提交问卷/公告点击更多）
	public static final Integer MAGAZINE_PUBLISH_OPENTYPE_FROMSCORE = 0;
	
	//首页新闻信息查看，点击更多
	public static final Integer MAGAZINE_PUBLISH_OPENTYPE_FROMNEW = 1;
	
	//首页和刊
	public static final Integer MAGAZINE_PUBLISH_OPENTYPE_FROMPUBLISH = 2;
	
	//发布范围，门户
	public static final Integer MAGAZINE_PUBLISH_OPENTYPE_FROMPORTAL = 3;
	
	//问卷调查待办更多
	public static final Integer MAGAZINE_PUBLISH_OPENTYPE_FROMSTAT = 4;
	
	/**
	 * Single magazine id as a Long, unlike publishMagazineIds, which carries ids as one string
	 * that this class never parses.
	 */
	private Long magazineId;
	//打开来源类型
	public Integer openFromType;

	public String publishMagazineIds;
	
	public String publishAffairIds;
	
	/**
	 * Range ids and names sit in separate strings; no code here keeps their order or count
	 * aligned, so callers must set matching pairs.
	 */
	private String publishToViewRangeIds;
	
	private String publishToViewRangeNames;
	
	/**
	 * Separate from publishToViewRangeNames; setting one leaves the other unchanged.
	 */
	private String publishToViewRangeNamesOfAll;
	
	private String publishToPublicRangeIds;
	
	private String publishToPublicRangeNames;
	
	/**
	 * Bulletin org and unit ranges follow the same id and name pairing as the view and public
	 * ranges, but are public fields.
	 */
	public String publishBullentinOrgRangeIds;
	
	public String publishBullentinOrgRangeNames;
	
	public String publishBullentinUnitRangeIds;
	
	public String publishBullentinUnitRangeNames;
	

	public String publishRangeNames;

	//发布人
	private String publishUserName;
	/**
	 * Kept as a String, not a Long like magazineId, so it is stored exactly as given.
	 */
	private String publishUserId;
	/**
	 * The explicit null initializers match Java's default for fields and change nothing.
	 */
	private String publishAccountName=null;
	private String publishDeptName=null;
	/**
	 * Text, not a Date, so its format is whatever the caller sets.
	 */
	private String publishTime=null;

	/**
	 * Returns null when no open-from type was set.
	 */
	public Integer getOpenFromType() {
		return openFromType;
	}	

	public void setOpenFromType(Integer openFromType) {
		this.openFromType = openFromType;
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

	public String getPublishBullentinOrgRangeIds() {
		return publishBullentinOrgRangeIds;
	}

	public void setPublishBullentinOrgRangeIds(String publishBullentinOrgRangeIds) {
		this.publishBullentinOrgRangeIds = publishBullentinOrgRangeIds;
	}

	public String getPublishBullentinUnitRangeIds() {
		return publishBullentinUnitRangeIds;
	}

	public void setPublishBullentinUnitRangeIds(String publishBullentinUnitRangeIds) {
		this.publishBullentinUnitRangeIds = publishBullentinUnitRangeIds;
	}

	public String getPublishBullentinOrgRangeNames() {
		return publishBullentinOrgRangeNames;
	}

	public void setPublishBullentinOrgRangeNames(
			String publishBullentinOrgRangeNames) {
		this.publishBullentinOrgRangeNames = publishBullentinOrgRangeNames;
	}

	public String getPublishBullentinUnitRangeNames() {
		return publishBullentinUnitRangeNames;
	}

	public void setPublishBullentinUnitRangeNames(
			String publishBullentinUnitRangeNames) {
		this.publishBullentinUnitRangeNames = publishBullentinUnitRangeNames;
	}

	public String getPublishRangeNames() {
		return publishRangeNames;
	}

	public void setPublishRangeNames(String publishRangeNames) {
		this.publishRangeNames = publishRangeNames;
	}


	public String getPublishMagazineIds() {
		return publishMagazineIds;
	}

	public void setPublishMagazineIds(String publishMagazineIds) {
		this.publishMagazineIds = publishMagazineIds;
	}

	public Long getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(Long magazineId) {
		this.magazineId = magazineId;
	}

	public String getPublishAffairIds() {
		return publishAffairIds;
	}

	public void setPublishAffairIds(String publishAffairIds) {
		this.publishAffairIds = publishAffairIds;
	}

	
	public String getPublishToViewRangeNamesOfAll() {
		return publishToViewRangeNamesOfAll;
	}
	public void setPublishToViewRangeNamesOfAll(String publishToViewRangeNamesOfAll) {
		this.publishToViewRangeNamesOfAll = publishToViewRangeNamesOfAll;
	}

	/**
	 * Declared among the accessors; an Integer that stays null until setPublishState runs, with no
	 * values defined in this class.
	 */
	private Integer publishState;
	public Integer getPublishState() {
		return publishState;
	}

	public void setPublishState(Integer publishState) {
		this.publishState = publishState;
	}

	public String getPublishUserName() {
		return publishUserName;
	}

	public void setPublishUserName(String publishUserName) {
		this.publishUserName = publishUserName;
	}

	public String getPublishUserId() {
		return publishUserId;
	}

	public void setPublishUserId(String publishUserId) {
		this.publishUserId = publishUserId;
	}

	public String getPublishDeptName() {
		return publishDeptName;
	}

	public void setPublishDeptName(String publishDeptName) {
		this.publishDeptName = publishDeptName;
	}

	public String getPublishAccountName() {
		return publishAccountName;
	}

	public void setPublishAccountName(String publishAccountName) {
		this.publishAccountName = publishAccountName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	


}
