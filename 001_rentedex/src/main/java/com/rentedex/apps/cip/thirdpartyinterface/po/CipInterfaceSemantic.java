/*
 * Holds one interface definition's settings together with its input and output parameter lists,
 * each stored as a JSON string whose top-level object carries a "params" array of parameter
 * objects. The lookup, add, update, delete and duplicate-check methods parse that string on demand
 * and work on the parsed maps. They choose the input side only when direction equals the "in" enum
 * name, and the output side otherwise. Edits stay in inParamMap or outParamMap until
 * saveInparamConfig or saveOutparamConfig writes them back to the strings. getParamFieldList reads
 * only the strings, so it sees edits only after a save.
 */
package com.rentedex.apps.cip.thirdpartyinterface.po;

import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

/**
 * @description 对方接口 接口语义实体，
 * 用于定义“接口模板”的具体发送格式，参数配置等
 * @title: CipInterfaceSemantic
 */

public class CipInterfaceSemantic extends BasePO {
	
	private static final long serialVersionUID = 9188833026309976762L;
	
	private static Log log = CtpLogFactory.getLog(CipInterfaceSemantic.class);
	
	// 目录类型
	private Integer categoryType;
	// 接口协议
    private Integer protocol;
    // 方法名称
    private String methodName;
    // 功能名称
    private String functionName;
    // 地址
    private String address;
	// 是否需要证书
    private Boolean isNeedcertificate;
    // 证书安全令牌 json {},自定义{code:"xx",name:"xx"}
    private String certificate;
    // 内容类型
    private Integer contentType;
    // 操作类型
    private Integer actionType;
    // 内容字符集
    private Integer contentCharset;
    // SAP 接口引用的系统ID
    private String jcoSysinfo;
    
    // 证书安全令牌id，自定义{id:1}
    private String certificateToken;
    // 入参 json {}，包含接口入参定义
    private String inparamConfig;
    // 出参 json {}，包含接口出参定义
    private String outparamConfig;
    // 异常 json {}，包含系统层面的异常
    private String exceptionConfig;
    
    // 创建时间
    private Date createTime;
    // 修改时间
    private Date updateTime;
    private String extAttr1;
    private String extAttr2;
    private String extAttr3;
    private String extAttr4;
    private String extAttr5;
    
	public Integer getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(Integer categoryType) {
		this.categoryType = categoryType;
	}
	public Integer getProtocol() {
		return protocol;
	}
	public void setProtocol(Integer protocol) {
		this.protocol = protocol;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Boolean getIsNeedcertificate() {
		return isNeedcertificate;
	}
	public void setIsNeedcertificate(Boolean isNeedcertificate) {
		this.isNeedcertificate = isNeedcertificate;
	}
	public String getCertificate() {
		return certificate;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public Integer getContentType() {
		return contentType;
	}
	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}
	public Integer getActionType() {
		return actionType;
	}
	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}
	public Integer getContentCharset() {
		return contentCharset;
	}
	public void setContentCharset(Integer contentCharset) {
		this.contentCharset = contentCharset;
	}
	public String getInparamConfig() {
		return inparamConfig;
	}
	public void setInparamConfig(String inparamConfig) {
		this.inparamConfig = inparamConfig;
	}
	public String getOutparamConfig() {
		return outparamConfig;
	}
	public void setOutparamConfig(String outparamConfig) {
		this.outparamConfig = outparamConfig;
	}
	public String getExceptionConfig() {
		return exceptionConfig;
	}
	public void setExceptionConfig(String exceptionConfig) {
		this.exceptionConfig = exceptionConfig;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public String getExtAttr1() {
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
	public String getCertificateToken() {
		return certificateToken;
	}
	public void setCertificateToken(String certificateToken) {
		this.certificateToken = certificateToken;
	}
	
	
	/** 以下是接口参数相关方法**/
	//入参的map
	private Map<String, Object> inParamMap = new HashMap<String, Object>();
	//出参的map
	private Map<String, Object>	outParamMap = new HashMap<String, Object>();
	
	private Map<Long, CipInterfaceRegister> certificateInterfaceRegisterMap;
	
	private Map<Long, CIPConfig> certificateCipConfigMap;
	
	private List<Map<String, Object>> resultList;
	
	/**
	 * 根据id获取入出参参数
	 * @param paramId
	 * @param direction
	 * @return
	 */
	public CipParamField getParamById(String paramId, String direction){
		// Finds one parameter of the chosen side by its "id" value and returns the first match
		// copied into a new CipParamField, or null when nothing matches. The parsed JSON is kept
		// only in a local variable here. Until a mutating method or a map setter fills the field,
		// each call parses the config string again.
		Map<String, Object> map = null;
        // Any direction other than the "in" enum name, null included, selects the output
        // configuration.
        if(EnumUtils.ParamDirectionEnum.in.name().equals(direction)){ //inparamConfig
        	map = inParamMap;
        	if (MapUtils.isEmpty(map)) {
        		if (Strings.isNotBlank(inparamConfig)) {
        			map = (Map<String, Object>) JSONUtil.parseJSONString(inparamConfig);
        		}
        	}
        }else {
        	map = outParamMap;
        	if (MapUtils.isEmpty(map)) {
        		if (Strings.isNotBlank(outparamConfig)) {
        			map = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
        		}
        	}
        }
        
        // When the config string is blank the map stays empty and has no "params" key, so
        // paramsList is null and the method falls through to return null.
        List<Map<String, Object>> paramsList = (List<Map<String, Object>>) map.get("params");
         
        if(CollectionUtils.isNotEmpty(paramsList)){
        	for(Map<String, Object> param : paramsList){
        		// The given string is compared with the stored value by equals, and the first
        		// equal entry wins.
        		if(paramId.equals(param.get("id"))){
        			CipParamField cipParamField = new CipParamField();
        			ParamUtil.mapToBean(param, cipParamField, false);
        			return cipParamField;
        		}
        	}
        }
		return null;
	}
	
	/**
	 * 根据名称获取入出参参数
	 * @param paramName
	 * @param direction
	 * @return
	 */
	public CipParamField getParamByName(String paramName, String direction){
		// Works the same way as getParamById but matches the entry's "name" value; when names
		// repeat, the first in list order is returned.
		Map<String, Object> map = null;
		if(EnumUtils.ParamDirectionEnum.in.name().equals(direction)){ //inparamConfig
        	map = inParamMap;
        	if (MapUtils.isEmpty(map)) {
        		if (Strings.isNotBlank(inparamConfig)) {
        			map = (Map<String, Object>) JSONUtil.parseJSONString(inparamConfig);
        		}
        	}
        }else {
        	map = outParamMap;
        	if (MapUtils.isEmpty(map)) {
        		if (Strings.isNotBlank(outparamConfig)) {
        			map = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
        		}
        	}
        }
        
        List<Map<String, Object>> paramsList = (List<Map<String, Object>>) map.get("params");
        
        if(CollectionUtils.isNotEmpty(paramsList)){
        	for(Map<String, Object> param : paramsList){
        		if(paramName.equals(param.get("name"))){
        			CipParamField cipParamField = new CipParamField();
        			ParamUtil.mapToBean(param, cipParamField, false);
        			return cipParamField;
        		}
        	}
        }
		return null;
	}
	
	/**
	 * 保存更新参数
	 * @param paramField
	 * @param direction
	 */
	public void updateParam(CipParamField paramField, String direction){
		// Overwrites the fields of the stored entry whose "id" equals paramField's id, changing
		// the parsed map in place. Unlike the lookups, the parse here is cached in inParamMap or
		// outParamMap, so the edit survives for a later save. Only the first matching entry is
		// changed, and when no id matches, no entry changes.
		List<Map<String, Object>> paramList = null;
    	if(EnumUtils.ParamDirectionEnum.in.name().equals(direction)){ //inparamConfig
    		if (MapUtils.isEmpty(inParamMap)) {
    			if (Strings.isNotBlank(inparamConfig)) {
        			inParamMap = (Map<String, Object>) JSONUtil.parseJSONString(inparamConfig);
        		}
    		}
    		paramList = (List<Map<String, Object>>) inParamMap.get("params");
    	}else{
    		if (MapUtils.isEmpty(outParamMap)) {
    			if (Strings.isNotBlank(outparamConfig)) {
        			outParamMap = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
        		}
    		}
    		paramList = (List<Map<String, Object>>) outParamMap.get("params");
    	}
    	
    	
    	for(Map<String, Object> bean : paramList){
    		if(paramField.getId().equals(bean.get("id"))){
    			// When the stored dataType differs from the new one, the old paramConfig key is
    			// removed before copying, so the previous type's value is not kept on the entry.
    			if(!paramField.getDataType().equals(bean.get("dataType").toString())){
    				bean.remove("paramConfig");
    			}
    			try {
					ParamUtil.beanToMap(paramField, bean, false);
				} catch (Exception e) {
					// A failed copy is only logged by its message; the method returns normally and
					// the caller is not told.
					log.error(e.getMessage());
				}
    			break;
    		}
    	}
    	
	}
	
	/**
	 * 添加参数
	 * @param paramField
	 * @param direction
	 */
	public void addParam(CipParamField paramField, String direction){
		// Appends paramField as a new map at the end of the chosen side's "params" list. When the
		// parsed config has no list yet, one is created and stored first. No duplicate check is
		// made here; callers use checkIsRepeat for that.
		List<Map<String, Object>> paramList = null;
    	if(EnumUtils.ParamDirectionEnum.in.name().equals(direction)){ //inparamConfig
    		if (MapUtils.isEmpty(inParamMap)) {
    			if (Strings.isNotBlank(inparamConfig)) {
        			inParamMap = (Map<String, Object>) JSONUtil.parseJSONString(inparamConfig);
        		}
    		}
    		paramList = (List<Map<String, Object>>) inParamMap.get("params");
    		if(paramList == null){
    			paramList = new ArrayList<Map<String, Object>>();
    			inParamMap.put("params", paramList);
    		}
    	}else{
    		if (MapUtils.isEmpty(outParamMap)) {
    			if (Strings.isNotBlank(outparamConfig)) {
        			outParamMap = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
        		}
    		}
    		paramList = (List<Map<String, Object>>) outParamMap.get("params");
    		if(paramList == null){
    			paramList = new ArrayList<Map<String, Object>>();
    			outParamMap.put("params", paramList);
    		}
    	}
    	
    	Map<String, Object> map = new HashMap<String, Object>();
    	paramList.add(ParamUtil.beanToMap(paramField, map, true));

	}
	
	/** 
	 * 检查参数是否冲突
	 * @param paramField
	 * @param direction
	 * @return
	 */
	public boolean checkIsRepeat(CipParamField paramField, String direction){
		
		// Returns true when some other entry of the chosen side has the same "name" as paramField,
		// and false when the params list is missing. The entry carrying paramField's own id is
		// skipped, so keeping a name unchanged during an update does not count. Example: with
		// params [{id:a,name:x},{id:b,name:y}], checking {id:b,name:x} gives true and checking
		// {id:a,name:x} gives false.
		Map<String, Object> map = null;
		if(EnumUtils.ParamDirectionEnum.in.name().equals(direction)){ //入参
			if (MapUtils.isEmpty(inParamMap)) {
				if (Strings.isNotBlank(inparamConfig)) {
        			inParamMap = (Map<String, Object>) JSONUtil.parseJSONString(inparamConfig);
        		}
			}
			map = inParamMap;
		}else{
			if (MapUtils.isEmpty(outParamMap)) {
				if (Strings.isNotBlank(outparamConfig)) {
        			outParamMap = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
        		}
			}
			map = outParamMap;
		}
		List<Map<String, Object>> listMap = (List<Map<String, Object>>) map.get("params");
		boolean isRepeat = false;
		if(listMap == null){
			return isRepeat;
		}
		for(Map<String, Object> bean : listMap){ // 名称进行检查
			if(bean.get("id").equals(paramField.getId())){
				continue;
			}
			if(bean.get("name").equals(paramField.getName())){
				isRepeat = true;
			}
		}
		
		return isRepeat;
	}
	
	/**
	 * 转换成json字符串并赋值给对应的属性
	 */
	public String saveInparamConfig(){
		// Writes inParamMap back to inparamConfig only when the map has entries, and returns the
		// string either way. An empty map leaves the existing string as it is. After every param
		// is deleted the map still holds a "params" key with an empty list, so it is still saved.
		if(MapUtils.isNotEmpty(inParamMap)){
			this.inparamConfig = JSONUtil.toJSONString(inParamMap);
		}
		return this.inparamConfig;
	}
	
	/**
	 * 转换成json字符串并赋值给对应的属性
	 */
	public String saveOutparamConfig(){
		// Does the same for the output side, with the same empty-map rule.
		if(MapUtils.isNotEmpty(outParamMap)){
			this.outparamConfig = JSONUtil.toJSONString(outParamMap);
		}
		return this.outparamConfig;
	}
	
	/**
	 * 删除参数
	 * @param idMap
	 * @param direction
	 */
	public void deleteParam(Map<String,String> idMap, String direction){
		// Removes every entry of the chosen side whose "id" is a key of idMap; the values of idMap
		// are not read. It builds a new list of the remaining entries and puts it under "params".
		// Example: entries with ids a, b and c and idMap keys {b} leave a then c, in their
		// original order.
		Map<String, Object> map = null;
		if(EnumUtils.ParamDirectionEnum.in.name().equals(direction)){ //入参
			if (MapUtils.isEmpty(inParamMap)) {
				if (Strings.isNotBlank(inparamConfig)) {
        			inParamMap = (Map<String, Object>) JSONUtil.parseJSONString(inparamConfig);
        		}
			}
			map = inParamMap;
		}else{
			if (MapUtils.isEmpty(outParamMap)) {
				if (Strings.isNotBlank(outparamConfig)) {
        			outParamMap = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
        		}
			}
			map = outParamMap;
		}
		List<Map<String, Object>> listMap = (List<Map<String, Object>>) map.get("params");
		List<Map<String, Object>> resultList = new ArrayList<Map<String,Object>>();
		for(Map<String, Object> bean : listMap){
			if(!idMap.containsKey(bean.get("id"))){
				resultList.add(bean);
			}
		}
		map.put("params", resultList);
	}
	
	public Map<String, Object> getInParamMap() {
		return inParamMap;
	}
	public void setInParamMap(Map<String, Object> inParamMap) {
		this.inParamMap = inParamMap;
	}
	public Map<String, Object> getOutParamMap() {
		return outParamMap;
	}
	public void setOutParamMap(Map<String, Object> outParamMap) {
		this.outParamMap = outParamMap;
	}
	
	public String getJcoSysinfo() {
		return jcoSysinfo;
	}
	public void setJcoSysinfo(String jcoSysinfo) {
		this.jcoSysinfo = jcoSysinfo;
	}
	public CipInterfaceSemantic getClone() {
		// The method starts from a new empty instance. If clone() throws, the error is logged and
		// that empty instance is returned instead of null.
		CipInterfaceSemantic clone = new CipInterfaceSemantic();
		try {
			clone = (CipInterfaceSemantic) this.clone();
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return clone;
	}
	public void setCertificateInterfaceRegisterMap(Map<Long, CipInterfaceRegister> certificateInterfaceRegisterMap) {
		this.certificateInterfaceRegisterMap = certificateInterfaceRegisterMap;
	}
	public void setCertificateCipConfigMap(Map<Long, CIPConfig> certificateCipConfigMap) {
		this.certificateCipConfigMap = certificateCipConfigMap;
	}
	public Map<Long, CipInterfaceRegister> getCertificateInterfaceRegisterMap() {
		return certificateInterfaceRegisterMap;
	}
	public Map<Long, CIPConfig> getCertificateCipConfigMap() {
		return certificateCipConfigMap;
	}
	
	/**
	 * Converts every entry of the chosen side's "params" list into a CipParamField, in list order,
	 * reading only the JSON string and not the parsed maps. Unlike the other methods, direction
	 * must match the "in" or "out" enum name exactly. Any other direction, a blank string, an
	 * empty object, or an empty or missing list returns null rather than an empty list.
	 */
	public List<CipParamField> getParamFieldList(String direction) {
		String configString = null;		
		if(EnumUtils.ParamDirectionEnum.in.name().equals(direction)){ //入参
			configString = this.inparamConfig;
		}else if (EnumUtils.ParamDirectionEnum.out.name().equals(direction)){
			configString = this.outparamConfig;
		}
		
		if (Strings.isBlank(configString)) {
			return null;
		}
		
		Map<String, Object> map = null;
		map = (Map<String, Object>) JSONUtil.parseJSONString(configString);
		if(MapUtils.isEmpty(map)){
			return null;
		}
		
		List<Map<String, Object>> paramList = (List<Map<String, Object>>) map.get("params");
		if(CollectionUtils.isEmpty(paramList)){
			return null;
		}
		
		List<CipParamField> list = new ArrayList<CipParamField>();
		
		CipParamField cipParamField = null;
		for(Map<String, Object> entry : paramList){
			cipParamField = new CipParamField();
			ParamUtil.mapToBean(entry, cipParamField, false);
			list.add(cipParamField);
		}
		return list;
	}
}
