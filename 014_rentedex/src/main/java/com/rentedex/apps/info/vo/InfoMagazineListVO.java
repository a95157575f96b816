/*
 * Builds list rows for info magazines. Each convert method copies fields from an InfoMagazine,
 * plus an InfoMagazineBO or a publish detail where taken, into this object. Creator and auditor
 * names come through OrgManager, and state labels through ResourceUtil keys. The four convert
 * methods fill different subsets, so fields a method skips keep their earlier values.
 * publishRangeName is a separate static helper that groups "name|…|type" entries by type and
 * labels each group through publishType.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.info.bo.InfoMagazineBO;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InfoMagazineListVO {
    
	/**杂志id*/
    private Long id;       
    /** 待办事项id */
    private Long affairId;    
    /**编号*/
    private String magazineNo;     
    private String subject;
    private Long createUserId;
    private String creater;
    /**状态*/
    private Integer state;
    private Integer flowState;
    private String stateName;    
    /** 创建时间 */
    private Timestamp createTime;      
    private Integer auditState;
    private String auditStateName;  
    /**审批时间*/
    private Timestamp auditTime;
    private CtpAffair ctpAffair;
    /**审批人名称集合*/
    private String auditMemberNames;
    private Timestamp publishLastTime;
    /** 发布范围 */
    private String publishRange;
    /**
     * Stays null until a convert method sets it. convert turns a null source into FALSE, while
     * convertMangazineVO and convertMangazineDetailVO copy null through.
     */
    private Boolean isOld = null;
    
    

	public String getPublishRange() {
		return publishRange;
	}
	public void setPublishRange(String publishRange) {
		this.publishRange = publishRange;
	}
	public void setFlowState(Integer flowState) {
		this.flowState = flowState;
	}
	public Integer getFlowState() {
		return flowState;
	}
	public Timestamp getPublishLastTime() {
		return publishLastTime;
	}
	public void setPublishLastTime(Timestamp publishLastTime) {
		this.publishLastTime = publishLastTime;
	}
	public String getAuditMemberNames() {
		return auditMemberNames;
	}
	public void setAuditMemberNames(String auditMemberNames) {
		this.auditMemberNames = auditMemberNames;
	}
	public CtpAffair getCtpAffair() {
		return ctpAffair;
	}
	public void setCtpAffair(CtpAffair ctpAffair) {
		this.ctpAffair = ctpAffair;
	}
	/**
     * 转化
     * @param infoMagazine
     * @throws BusinessException
     */
    public void convert(InfoMagazine infoMagazine, OrgManager orgManager) throws BusinessException{
        this.setId(infoMagazine.getId());
        this.setMagazineNo(infoMagazine.getMagazineNo());
        this.setSubject(infoMagazine.getSubject());
        this.setState(infoMagazine.getState());
        setFlowState(infoMagazine.getFlowState());
        // The state label key is built from the number, e.g. state 1 reads
        // "infosend.magazine.list.state.1".
        this.setStateName(ResourceUtil.getString("infosend.magazine.list.state."+infoMagazine.getState()));
        // Audit status 2 replaces the state label with the audit-state label, so both labels then
        // read "infosend.magazine.list.audit.state.2".
        if(infoMagazine.getAuditStatus() == 2){        	
        	this.setStateName(ResourceUtil.getString("infosend.magazine.list.audit.state."+infoMagazine.getAuditStatus()));	
        }
        this.setAuditState(infoMagazine.getAuditStatus());
        this.setAuditStateName(ResourceUtil.getString("infosend.magazine.list.audit.state."+infoMagazine.getAuditStatus()));
        this.setCreateTime(infoMagazine.getCreateTime());
        this.setAuditTime(infoMagazine.getAuditTime());
        this.setCreateUserId(infoMagazine.getCreateUserId());
        // getName is called on the lookup result without a null check, so the creator must exist
        // in OrgManager.
        this.setCreater(orgManager.getMemberById(infoMagazine.getCreateUserId()).getName());
        // Auditor ids go through InfoUtil.getMemberNames, so the ids string must follow its "x|id"
        // entry form.
        this.setAuditMemberNames(InfoUtil.getMemberNames(infoMagazine.getAuditMemberIds(),orgManager));
        this.setIsOld(infoMagazine.getIsOld()==null? Boolean.FALSE :infoMagazine.getIsOld());
      }
    /**
     * Unlike convert, this does not set flowState or isOld, and it takes the audit state from the
     * affair rather than from the magazine.
     */
    public void convertMagazineBO(InfoMagazine infoMagazine, OrgManager orgManager,InfoMagazineBO magazineBo) throws BusinessException{
        this.setId(infoMagazine.getId());
        this.setMagazineNo(infoMagazine.getMagazineNo());
        this.setSubject(infoMagazine.getSubject());
        this.setState(infoMagazine.getState());
        this.setStateName(ResourceUtil.getString("infosend.magazine.list.state."+infoMagazine.getState()));
        if(infoMagazine.getAuditStatus() == 2)
        	this.setStateName(ResourceUtil.getString("infosend.magazine.list.audit.state."+infoMagazine.getAuditStatus()));        
        this.setCreateTime(infoMagazine.getCreateTime());
        this.setAuditTime(infoMagazine.getAuditTime());
        this.setCreateUserId(infoMagazine.getCreateUserId());
        this.setCreater(orgManager.getMemberById(infoMagazine.getCreateUserId()).getName());        
        
        // affairId is -1 when the BO carries no affair.
        this.setAffairId(magazineBo.getCtpAffair()==null? -1L:magazineBo.getCtpAffair().getId());
        this.setCtpAffair(magazineBo.getCtpAffair());      
        this.setAuditMemberNames(InfoUtil.getMemberNames(infoMagazine.getAuditMemberIds(),orgManager));
        
       // 审核状态记录在affair的info_magazineAuditState中，无记录时为3
       Map<String, Object> extMap = AffairUtil.getExtProperty(magazineBo.getCtpAffair());
       if(extMap != null && extMap.get("info_magazineAuditState") != null){
           // The stored value is cast to Integer, so a value saved under another type throws
           // ClassCastException.
           this.setAuditState((Integer)extMap.get("info_magazineAuditState"));
       }
       else{
           this.setAuditState(3);
       }
       // The label follows the affair-derived audit state, e.g. no recorded value gives 3 and the
       // key "infosend.magazine.list.audit.state.3". The state-label override above still uses the
       // magazine's own audit status.
       this.setAuditStateName(ResourceUtil.getString("infosend.magazine.list.audit.state."+this.getAuditState()));
      }
    /**
     * Lightweight fill that sets no creator, state labels, audit state or affair; isOld is copied
     * as-is and may be null.
     */
    public void convertMangazineVO(OrgManager orgManager, InfoMagazine magazine) throws BusinessException{
		this.setId(magazine.getId());
		this.setMagazineNo(magazine.getMagazineNo());
		this.setSubject(magazine.getSubject());	
		this.setState(magazine.getState());
		this.setCreateTime(magazine.getCreateTime());				
		this.setAuditTime(magazine.getAuditTime());		
		this.setAuditMemberNames(InfoUtil.getMemberNames(magazine.getAuditMemberIds(),orgManager));
		this.setIsOld(magazine.getIsOld());		
    }
    /**
     * Fills only the fields a publish-detail row shows, with publishRange built by
     * getPublishRangeNames.
     */
    public void convertMangazineDetailVO(InfoMagazine magazine,InfoMagazinePublishDetail magaDetail, OrgManager orgManager) throws BusinessException{
		this.setId(magazine.getId());
		this.setMagazineNo(magazine.getMagazineNo());
		this.setSubject(magazine.getSubject());	
		this.setIsOld(magazine.getIsOld());	
		this.setPublishLastTime(magaDetail.getPublishLastTime());
		this.setPublishRange(getPublishRangeNames(magaDetail));
    }
    

    /**
     * Joins the view-range and public-range names with "、": "A" and "B" give "A、B", only "A" gives
     * "A", and both blank give "".
     */
    private String getPublishRangeNames(InfoMagazinePublishDetail magaDetail){
    	String viewRangeNames = magaDetail.getPublishToViewRangeNames();
    	String publishToPublicRangeNames = magaDetail.getPublishToPublicRangeNames();
    	String publishRangeNames = "";
    	if(Strings.isNotBlank(viewRangeNames)){
    		publishRangeNames  = publishRangeNames+viewRangeNames+"、";    		
    	}
    	if(Strings.isNotBlank(publishToPublicRangeNames)){
    		publishRangeNames  = publishRangeNames+publishToPublicRangeNames+"、";  
    	}
    	if(Strings.isNotBlank(publishRangeNames)){
    		publishRangeNames  = publishRangeNames.substring(0,publishRangeNames.length() - "、".length());//去掉最后一个“、”
    	}
    	return publishRangeNames;
    }
    
    
	/** 杂志id */
    public Long getId() {
        return id;
    }
    /** 杂志id */
    public void setId(Long id) {
        this.id = id;
    }
    public String getMagazineNo() {
        return magazineNo;
    }

    public void setMagazineNo(String magazineNo) {
        this.magazineNo = magazineNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }    
    public Integer getAuditState() {
        return auditState;
    }

    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }
    public String getAuditStateName() {
        return auditStateName;
    }

    public void setAuditStateName(String auditStateName) {
        this.auditStateName = auditStateName;
    }
    public Timestamp getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Timestamp auditTime) {
        this.auditTime = auditTime;
    }
    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }
    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }
    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }
    
    /**
     * Each entry is split on '|' and needs at least three parts: part 0 is the display name and
     * part 2 the numeric type. Shorter entries are skipped, and a non-numeric type throws
     * NumberFormatException.
     */
    public static String publishRangeName(String [] publish){
		Map<Integer,String> orgBuy = new HashMap<Integer,String>();
		StringBuilder sb = new StringBuilder();
		String [] publishRange ;
		int type;
		String pubName;
		for(int i=0;i<publish.length;i++){
			publishRange = publish[i].split("\\|");
			
			if(publishRange.length > 2){
				type = Integer.parseInt(publishRange[2]);
				pubName = publishRange[0];
				StringBuilder s = new StringBuilder();
				// For type 0 only the first entry is kept. For other types, names of the same type
				// are joined with ",", e.g. "A|x|1" and "B|y|1" give "A,B" for type 1.
				if(orgBuy.get(0)!= null &&  type == 0){
					continue ;
				}else if(orgBuy.get(type)!= null ){
					s.append(orgBuy.get(type)).append(",").append(pubName);
				}else{
					s.append(pubName);
				}
				orgBuy.put(type, s.toString());
			 } 
		}
		// Groups come out in HashMap key order, not input order. Type 0 writes only its label plus
		// "," and none of its names. Other types write the label then the names with no separator
		// between groups, e.g. type 1 adds "[组织公告]A,B".
		if(orgBuy.size() >0  ){
			Set<Integer> s = orgBuy.keySet();
			for(Integer i : s ){
				if( i== 0){
					sb.append("[查看页面],");
				}else{
					sb.append(publishType(i)).append(orgBuy.get(i));
				}
			}
		}
		orgBuy.clear();
		return sb.toString();
	}
	
	/**
	 * Maps types 0-4 to bracketed labels; any other type gives "", so its names appear without a
	 * label.
	 */
	private static String publishType(int type){
		String name = "";
		switch(type){
		case 0:
			name = "[查看页面]";
			break;
		case 1:
			name = "[组织公告]";
			break;
		case 2:
			name = "[组织新闻]";
			break;
		case 3:
			name = "[单位公告]";
			break;
		case 4:
			name = "[单位新闻]";
			break;
			
		}
		return name;
	}
	
	public Boolean getIsOld() {
		return isOld;
	}
	public void setIsOld(Boolean isOld) {
		this.isOld = isOld;
	}
	
	
}
