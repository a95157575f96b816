/*
 * Holds one sync scheme setup: the scheme and entity it belongs to, a type, the third-party org id
 * and name, three flags, a JSON scope, four def-prefixed strings and five spare extension
 * attributes, plus names and a system label. Apart from plain accessors, getThirdOrgType reads
 * extAttr1 under a second name. getScopeString turns the scope JSON into a readable list of entity
 * names.
 */
package com.rentedex.apps.cip.organization.po;

import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

public class CipSynSchemeInit extends BasePO {

	private static final long serialVersionUID = -1789278516387930139L;

	private Long id;
	
	private Long schemeId;
	
	private Long entityId ;
	
	private Integer type; 
	
	private String thirdOrgid;
	
	private String thirdOrgname;

	/**
	 * This flag and increortotal and autobind are Boolean wrappers, so each reads as null until
	 * set, and callers that unbox them must allow for that.
	 */
	private Boolean isFilter;
	
	/**
	 * JSON text whose object keys department, post, level and people are read by getScopeString.
	 */
	private String scope;
	
	private Boolean increortotal;

	private Boolean autobind;
	
	private String defPost;
	
	private String defLevel;
	
	private String defPwd;
	
	private String defOwner;

	private String extAttr1;

	private String extAttr2;

	private String extAttr3;

	private String extAttr4;

	private String extAttr5;

	private String schemeName;

	private String entityName;


	private String thirdSystem;



    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getThirdOrgid() {
		return thirdOrgid;
	}

	public void setThirdOrgid(String thirdOrgid) {
		this.thirdOrgid = thirdOrgid;
	}

	public String getThirdOrgname() {
		return thirdOrgname;
	}

	public void setThirdOrgname(String thirdOrgname) {
		this.thirdOrgname = thirdOrgname;
	}

	public Boolean getIsFilter() {
		return isFilter;
	}

	public void setIsFilter(Boolean isFilter) {
		this.isFilter = isFilter;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public Boolean getIncreortotal() {
		return increortotal;
	}

	public void setIncreortotal(Boolean increortotal) {
		this.increortotal = increortotal;
	}

	public Boolean getAutobind() {
		return autobind;
	}

	public void setAutobind(Boolean autobind) {
		this.autobind = autobind;
	}

	public String getDefPost() {
		return defPost;
	}

	public void setDefPost(String defPost) {
		this.defPost = defPost;
	}

	public String getDefLevel() {
		return defLevel;
	}

	public void setDefLevel(String defLevel) {
		this.defLevel = defLevel;
	}

	public String getDefPwd() {
		return defPwd;
	}

	public void setDefPwd(String defPwd) {
		this.defPwd = defPwd;
	}

	public String getDefOwner() {
		return defOwner;
	}

	public void setDefOwner(String defOwner) {
		this.defOwner = defOwner;
	}

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getExtAttr1() {
        return extAttr1;
    }

    /**
     * Returns the same field as getExtAttr1, so setting extAttr1 also changes this value.
     */
    public String getThirdOrgType() {
        return extAttr1;
    }
	public void setExtAttr1(String extAttr1) {
        this.extAttr1 = extAttr1;
    }

    public String getExtAttr2() {
        return extAttr2;
    }

    public void setExtAttr2(String extAttr2) {
        this.extAttr2 = extAttr2;
    }

    public String getExtAttr3() {
        return extAttr3;
    }

    public void setExtAttr3(String extAttr3) {
        this.extAttr3 = extAttr3;
    }

    public String getExtAttr4() {
        return extAttr4;
    }

    public void setExtAttr4(String extAttr4) {
        this.extAttr4 = extAttr4;
    }

    public String getExtAttr5() {
        return extAttr5;
    }

    public void setExtAttr5(String extAttr5) {
        this.extAttr5 = extAttr5;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getThirdSystem() {
        return thirdSystem;
    }

    public void setThirdSystem(String thirdSystem) {
        this.thirdSystem = thirdSystem;
    }

    public String getScopeString(){
        // The parsed object is cast unchecked to a map. Only key presence matters: any non-null
        // value counts, and the numbers themselves are never read.
        Map<String,Integer> scopJson=(Map<String, Integer>)JSONUtil.parseJSONString(scope);

        StringBuilder sb=new StringBuilder();
        // Keys are checked in a fixed order, and each present key adds its enum display name and a
        // 、 separator. For example, scope {"people":1,"department":1} yields the department name,
        // 、, then the people name, whatever the key order in the JSON.
        if(scopJson.get("department") != null)
            sb.append(CipEnumUtils.ERPOrgEntityEnum.department.getName()).append("、");
        if(scopJson.get("post") != null)
            sb.append(CipEnumUtils.ERPOrgEntityEnum.post.getName()).append("、");
        if(scopJson.get("level") != null)
            sb.append(CipEnumUtils.ERPOrgEntityEnum.level.getName()).append("、");
        if(scopJson.get("people") != null)
            sb.append(CipEnumUtils.ERPOrgEntityEnum.people.getName()).append("、");
        // drop the trailing separator
        if(sb.length() > 0)
            sb.deleteCharAt(sb.length() -1);
        // With none of the four keys present the result is an empty string, and any other keys in
        // scope are ignored.
        return sb.toString();
    }


}
