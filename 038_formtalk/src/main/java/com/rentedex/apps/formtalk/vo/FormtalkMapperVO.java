/*
 * Moves one formtalk mapping between a ConnectFormtalkMapperPO row and this editable view. toPo
 * copies the plain fields onto the PO and packs everything else into one JSON string in
 * mapperData. fromPO works the other way: it reads the PO columns back, applies defaults, looks up
 * template and form names through beans taken from AppContext, and unpacks the JSON keys into the
 * matching fields. The eight JSON keys that toPo writes must stay in step with the ones fromPO
 * matches, because fromPO skips any key it does not recognise.
 */
package com.rentedex.apps.formtalk.vo;

import com.rentedex.apps.formtalk.manager.FormtalkMapperManager;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.utils.FormtalkContants;
import com.rentedex.apps.formtalk.utils.FormtalkMapperEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class FormtalkMapperVO implements Serializable{
	
	private static final long serialVersionUID = -657034290945296622L;

	private Long id;
	
	private Long formId;
	
	private Long templateId;
	
	private String templateName;
	
	private String connectFormtalkName;
	
	private String formName;
	
	/**
	 * Rows of the field grid, each holding the keys OAColumn and formtalkColumn; toPo reads these
	 * rows, and when this list is null it uses dataMap instead.
	 */
	private List<Map<String,String>> dataList;
	
	/**
	 * Holds startType, startValue and, once fromPO has run, startName; it is stored under the JSON
	 * key startMember.
	 */
	private Map<String,String> startMemerMap;
	
	private Integer formType;
	
	private String formtalkId;
	
	private List<Map<String,String>> confieldMap;
	
	/**
	 * Pairs of OA column to formtalk column; fromPO rebuilds it from the map returned by
	 * getMasterData, so pairs whose OA column is not among that map's keys drop out.
	 */
	private Map<String,String> dataMap;
	
	private String creatTime;

	private String transType;
	
	private List<Map<String, String>> flowfieldMap;
	
	/**
	 * Stored as String.valueOf of this Boolean in extAttr1, so null is written as "null" and reads
	 * back as false.
	 */
	private Boolean isConfInsert;
	
	private String formtalkFormType;
	
	private String formtalkFlowId;
	
	private String formtalkVer;
	
	/**
	 * Only an explicit FALSE is stored as "false"; both null and TRUE are written as "true".
	 */
	private Boolean isBackFill;
	
	public Boolean getIsBackFill() {
		return isBackFill;
	}

	public void setIsBackFill(Boolean isBackFill) {
		this.isBackFill = isBackFill;
	}

	public String getFormtalkVer() {
		return formtalkVer;
	}

	public void setFormtalkVer(String formtalkVer) {
		this.formtalkVer = formtalkVer;
	}

	public String getFormtalkFlowId() {
		return formtalkFlowId;
	}

	public void setFormtalkFlowId(String formtalkFlowId) {
		this.formtalkFlowId = formtalkFlowId;
	}

	public String getFormtalkFormType() {
		return formtalkFormType;
	}

	public void setFormtalkFormType(String formtalkFormType) {
		this.formtalkFormType = formtalkFormType;
	}

	public Boolean getIsConfInsert() {
		return isConfInsert;
	}

	public void setIsConfInsert(Boolean isConfInsert) {
		this.isConfInsert = isConfInsert;
	}

	public List<Map<String, String>> getFlowfieldMap() {
		return flowfieldMap;
	}

	public void setFlowfieldMap(List<Map<String, String>> flowfieldMap) {
		this.flowfieldMap = flowfieldMap;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public Map<String, String> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, String> dataMap) {
		this.dataMap = dataMap;
	}

	public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getConnectFormtalkName() {
        return connectFormtalkName;
    }

    public void setConnectFormtalkName(String connectFormtalkName) {
        this.connectFormtalkName = connectFormtalkName;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

	public List<Map<String, String>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, String>> dataList) {
		this.dataList = dataList;
	}

	public Map<String, String> getStartMemerMap() {
		return startMemerMap;
	}

	public void setStartMemerMap(Map<String, String> startMemerMap) {
		this.startMemerMap = startMemerMap;
	}

	public Integer getFormType() {
		return formType;
	}

	public void setFormType(Integer formType) {
		this.formType = formType;
	}

	public String getFormtalkId() {
		return formtalkId;
	}

	public void setFormtalkId(String formtalkId) {
		this.formtalkId = formtalkId;
	}

	public List<Map<String, String>> getConfieldMap() {
		return confieldMap;
	}

	public void setConfieldMap(List<Map<String, String>> confieldMap) {
		this.confieldMap = confieldMap;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	/**
	 * 将VO中的值copy到PO中
	 */
	public ConnectFormtalkMapperPO toPo(ConnectFormtalkMapperPO po) {
		// A null argument is replaced by a fresh PO, which then takes the new-record branch below.
		if(po == null) {
			po = new ConnectFormtalkMapperPO();
		}
		// formId and createTime are set only while the PO has no id, so an existing mapping keeps
		// its original form and creation time. This check runs before setIdIfNew, so it sees the
		// id exactly as it was passed in.
		if(po.getId() == null) {
	        po.setFormId(formId);
	        po.setCreateTime(new Date());
		}
        po.setTransType(transType);
        po.setExtAttr1(String.valueOf(isConfInsert));
		po.setTemplateId(templateId);
		po.setIdIfNew();
		po.setFormtalkId(formtalkId);
		// updateTime is stamped on every call, whether the record is new or existing.
		po.setUpdateTime(new Date());
		po.setFormType(formType);
		po.setConnectFormtalkName(connectFormtalkName);
		
		/*将表单字段列表中的OA字段与formtalk字段对应关系放到dataMap中，再整体序列化为JSON存入mapperData*/
		Map<String, Object> map = new LinkedHashMap<>();
		// LinkedHashMap keeps the pairs in row order, so the JSON lists them as they were entered;
		// a later row with the same OAColumn overwrites the earlier one.
		Map<String,String> dataMap = new LinkedHashMap<>();
		if(this.dataList == null) {
			// If dataMap is also null, putAll throws NullPointerException.
			dataMap.putAll(this.dataMap);
		} else {
			for (Map<String, String> datamap : dataList) {
				String colum = datamap.get("OAColumn");
				String formtalkColum = datamap.get("formtalkColumn");
				// Every row needs both keys: if OAColumn or formtalkColumn is missing, trim throws
				// NullPointerException.
				dataMap.put(colum.trim(), formtalkColum.trim());
			}
		}
		map.put("formtalkVer"	  , formtalkVer);
		map.put("formtalkFlowId"  , formtalkFlowId);
		map.put("formtalkFormType", formtalkFormType);
		map.put("data"  		  , dataMap);
		map.put("confieldMap"     , confieldMap);
		map.put("startMember"     , startMemerMap);
		map.put("flowfieldMap"    , flowfieldMap);
		map.put("isBackFill"	  , Boolean.FALSE.equals(isBackFill) ? "false" : "true");
		// The whole map is stored as one JSON string, and fromPO parses it back by these same key
		// names.
		po.setMapperData(JSONUtil.toJSONString(map));
		return po;	
	}
	
	public FormtalkMapperVO fromPO(ConnectFormtalkMapperPO po){
		// A null PO leaves this object unchanged, and it is still returned.
		if(po != null) {
			this.id 					= po.getId();
			this.templateId 			= po.getTemplateId();
			this.formId 				= po.getFormId();			
			this.connectFormtalkName 	= po.getConnectFormtalkName();
			this.formType 				= po.getFormType();
			this.creatTime 				= DateUtil.format(po.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
			this.formtalkId 			= po.getFormtalkId();
			this.transType 				= po.getTransType();
			this.isConfInsert 			= "true".equalsIgnoreCase(po.getExtAttr1());
			// These defaults are set before the JSON is read. If mapperData lacks the matching
			// keys, formtalkFormType and formtalkVer stay "0" and isBackFill stays true.
			this.formtalkFormType		= "0";
			this.formtalkVer			= "0";
			this.isBackFill				= true;
			//流程时,需要查询模板名称
			if(po.getFormType() == FormtalkMapperEnum.FLOW.getKey()) {
				TemplateManager templateManager = (TemplateManager)AppContext.getBean("templateManager");
				try {
					CtpTemplate template = templateManager.getCtpTemplate(this.templateId);
					// A deleted or disabled template shows a localized tip instead of its subject.
					// If getCtpTemplate throws BusinessException, templateName stays unset.
					if(FormtalkUtil.checkTemplateIsDeleteAndIsNotEnable(template)) {
						this.templateName 	= ResourceUtil.getString("formtalk.event.error.tip.11");
					}else {
						this.templateName 		= template.getSubject();	
					}
				} catch(com.rentedex.ctp.common.exceptions.BusinessException e) {
					// 查询模板失败时模板名称保持为空
				}
			}
			
			// The form is looked up through the CAP3 API first, and through the CAP4 API only when
			// that returns null. Either way, a deleted or disabled form gets a localized tip as
			// its name. This step relies on formId having been copied from the PO above.
			FormApi4Cap3 formApi4Cap3 = (FormApi4Cap3)AppContext.getBean("formApi4Cap3");
			FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4)AppContext.getBean("formApi4Cap4");
			FormBean formBean = formApi4Cap3.getForm(this.formId);
			if(formBean != null){
				if(FormtalkUtil.checkFormIsDeleteAndIsNotEnable(formBean)) {
					this.formName = ResourceUtil.getString("formtalk.event.error.tip.12");
				} else {
					this.formName 	= formBean.getFormName();
				}
			}else{
				com.rentedex.cap4.form.bean.FormBean cap4FormBean = formApi4Cap4.getForm(this.formId);
				if(FormtalkUtil.checkFormIsDeleteAndIsNotEnable4CAP(cap4FormBean)) {
					this.formName = ResourceUtil.getString("formtalk.event.error.tip.12");
				} else {
					this.formName = cap4FormBean.getFormName();
				}
			}
			
			/*获取ftmapper中的json数据，存入到各个对应的字段中*/
			if(StringUtils.isNotBlank(po.getMapperData())){
				// Entries are handled one at a time in their stored order, and keys outside the
				// eight known ones are skipped.
				Map<String, Object> map = (Map<String, Object>)JSONUtil.parseJSONString(po.getMapperData() , LinkedHashMap.class);
				Set<Map.Entry<String, Object>> dataSet = map.entrySet();
				for (Map.Entry<String, Object> s : dataSet) {
					if("isBackFill".equals(s.getKey()) ) {
						// A null value, or "true" in any letter case, gives true; any other value,
						// such as "false", gives false.
						isBackFill = s.getValue() == null || "true".equalsIgnoreCase(String.valueOf(s.getValue())) ;
					} else if("formtalkVer".equals(s.getKey()) ) {
						// A null or empty value falls back to "0"; formtalkFlowId below falls back
						// to an empty string instead.
						formtalkVer = (s.getValue() == null || StringUtils.isEmpty(String.valueOf(s.getValue())))
								? "0" : String.valueOf(s.getValue());
					} else if("formtalkFormType".equals(s.getKey()) ) {
						formtalkFormType = (s.getValue() == null || StringUtils.isEmpty(String.valueOf(s.getValue())))
								? "0" : String.valueOf(s.getValue());
					} else if("formtalkFlowId".equals(s.getKey()) ) {
						formtalkFlowId = (s.getValue() == null || StringUtils.isEmpty(String.valueOf(s.getValue())))
								? "" : String.valueOf(s.getValue());
					} else if("data".equals(s.getKey())){
						Map<String,String> dataMap = (Map<String,String>)s.getValue();
						try {
							FormtalkMapperManager formtalkMapperManager = (FormtalkMapperManager)AppContext.getBean("formtalkMapperManager");
							// The map from getMasterData supplies the keys, and a saved value
							// replaces the master value wherever the key matches. Example: saved
							// {a→x, old→y} with master keys a and b gives {a→x, b→b's master
							// value}, and old is dropped.
							Map<String, String> masterData = formtalkMapperManager.getMasterData(formId, true);//数据先从主表中取出,如果有相同key的说明格式不变，取原mapper关联值
							Set<String> masterKeySet = masterData.keySet();
							for (String string : masterKeySet) {
								String originalS = dataMap.get(string);
								if(originalS != null) { //不为空说明表单字段没变
									masterData.put(string, originalS);
								}
							}
							
							this.dataMap = masterData;
						} catch (BusinessException e) {
							// 取主表字段失败时保留原dataMap
							this.dataMap = dataMap;
						}
					}else if("confieldMap".equals(s.getKey())){
						 List<Map<String,String>> r = (List<Map<String,String>>)s.getValue();
					     this.confieldMap = r;
					}else if("flowfieldMap".equals(s.getKey())){
						 List<Map<String,String>> r = (List<Map<String,String>>)s.getValue();
					     this.flowfieldMap = r;
					}else if("startMember".equals(s.getKey())){
						Map<String,String> memberMap = (Map<String,String>)s.getValue();
						this.startMemerMap = memberMap;
						// startType must be a numeric string, since Integer.parseInt throws
						// NumberFormatException on null or non-numeric text. For a selected
						// member, startValue is read as a member id (NumberUtils.toLong yields 0
						// on bad input), and the member's name is added as startName.
						if(Integer.parseInt(startMemerMap.get("startType")) == FormtalkContants.StartMember.selectMember.getKey()) {
							String memberId = startMemerMap.get("startValue");
							try {
								OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
								V3xOrgMember member = orgManager.getMemberById(NumberUtils.toLong(memberId));
								if (member != null) {
									startMemerMap.put("startName", member.getName());
								}
							} catch (BusinessException e) {
								// 查询人员失败时不设置发起人名称
							}
						}else {
							// For other start types, a stored startName is kept; if there is none,
							// startValue is reused as the display name.
							if(!startMemerMap.containsKey("startName")) {
								startMemerMap.put("startName", startMemerMap.get("startValue"));
							}
						}
					}
					
				}
			}
		}
		
		// Returns this object itself, so a call can be chained straight off a new instance.
		return this;
	}
	
}
