/*
 * Converts five kinds of ERP organization records (company, department, job, person and duty) into
 * one flat value object with id, name, code, parentId and type. Each constructor copies the
 * source's key, name and code, and sets a fixed type tag. Only the company and department
 * constructors fill parentId, so objects built from the other three kinds start with a null
 * parentId.
 */
package com.rentedex.apps.ntp.vo;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.ctp.util.Strings;

public class ERPOrgEntityVO {

    private String id;
    private String name;
    private String code;
    private String parentId;
    private String type;
    
    public ERPOrgEntityVO(ERPOrgCorp entity) {
    	this.id=entity.getPkCorp();
    	this.name=entity.getUnitname();
    	this.code=entity.getUnitcode();
    	this.parentId=entity.getFathercorp();
    	// The company type is the literal "unit", while the other constructors take their tag from
    	// an NCOrgEntityEnum constant name.
    	this.type="unit";
    }
    
    public ERPOrgEntityVO(ERPOrgDeptdoc  entity) {
    	this.id=entity.getPkDeptdoc();
    	this.name=entity.getDeptname();
    	this.code=entity.getDeptcode();
    	// A department whose parent-department key is blank or equals "~" is placed directly under
    	// its company. For example, pkFathedept "~" with pkCorp "C1" gives parentId "C1", while
    	// pkFathedept "D7" gives "D7".
    	if (Strings.isBlank(entity.getPkFathedept()) || "~".equals(entity.getPkFathedept())) {
    		this.parentId=entity.getPkCorp();
		} else {
			this.parentId=entity.getPkFathedept();
		}
    	// The stored tag is the enum constant's name() string, not the enum itself.
    	this.type=NCOrgEntityEnum.department.name();
    }
    
    public ERPOrgEntityVO(ERPOrgOmJob entity) {
    	this.id=entity.getPkOmJob();
    	this.name=entity.getJobName();
    	this.code=entity.getJobCode();
    	// No parent is set for jobs, so parentId stays null unless setParentId is called.
    	this.type= NCOrgEntityEnum.post.name();
    }
    
    public ERPOrgEntityVO(ERPOrgPerson entity) {
    	this.id=entity.getPkPsndoc();
    	this.name=entity.getPsnname();
    	this.code=entity.getPsncode();
    	this.type= NCOrgEntityEnum.people.name();
    }
    
    public ERPOrgEntityVO(ERPOMDuty entity) {
    	this.id=entity.getPkOmDuty();
    	this.name=entity.getDutyName();
    	this.code=entity.getDutyCode();
    	this.type= NCOrgEntityEnum.level.name();
    }
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
