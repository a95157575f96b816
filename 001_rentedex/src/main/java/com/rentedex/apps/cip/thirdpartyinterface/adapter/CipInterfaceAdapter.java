/*
 * Builds the inputs for one third-party interface call from configured assignments, sends the call
 * over HTTP/REST, SAP JCO, WebService or FTP, judges success from the response, and records a
 * monitor log. `send()` is the entry point, and it runs a fixed sequence. It loads the register
 * entry, fetches any certificate tokens, runs `parseInterfaceParam` (which fills `inParamMap`,
 * `monitorInParamMap` and `globalVariableMap`), and substitutes global variables into the address.
 * It then dispatches on `semantic.getProtocol()`, applies the exception configuration, calls the
 * `dealWithReturnVal` hook and extracts a certification token. The caller or subclass must set
 * `semantic`, `interfaceRegisterId` and `actionType` beforehand, and should run `parseParamJson`
 * so `paramValueList` is populated. Subclasses supply values through `getParamValueByType` and
 * `sendFTPRequest`, which return null here.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.enums.CIPGlobalEnum.CompareEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.bean.ExceptionConfigBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.ExceptionMessageBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JcoElementAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JcoNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JsonElementAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JsonNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.ParamAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.XmlAttrAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.XmlElementAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.XmlNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipCustomGroovyManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.processor.HttpProcessor;
import com.rentedex.apps.cip.thirdpartyinterface.processor.HttpSoapProcessor;
import com.rentedex.apps.cip.thirdpartyinterface.processor.SapJcoProcessor;
import com.rentedex.apps.cip.thirdpartyinterface.util.AcceptTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.ActionTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.CipMessageTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.ContentCharsetEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils.CIPUserBindingInfoEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils.CipInterfaceActionEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils.ParamDirectionEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils.ParamValueSetTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils.SystemGlobalEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceAccessProtocolEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceApplicationTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamDataType;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamEngineInvoke;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamPresetType;
import com.rentedex.apps.cip.thirdpartyinterface.util.RequestMethodEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.WhetherEnum;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.WSDLUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.formula.FormulaUtil;
import com.rentedex.ctp.common.formula.enums.DataType;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.formula.FormulaParam;
import com.rentedex.ctp.util.Base64;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;

/**
 * 
 * <p>Title: 第三方接口适配器基类</p>
 * <p>Description:所有接口处理类的父类 </p>
 */
public abstract class CipInterfaceAdapter
{
	private static Log log = CtpLogFactory.getLog(CipInterfaceAdapter.class);
	/** 接口注册ID **/
	protected Long interfaceRegisterId;
	/** 语意定义 **/
	protected CipInterfaceSemantic semantic;
	/**接口注册信息**/
	protected CipInterfaceRegister cipInterfaceRegister;
	/**注册信息PO**/
	protected RegisterPO registerPO;
	/**接口配置信息**/
	protected CIPConfig cipConfig;
	/**动作类型**/
	protected String actionType;
	/**接口参数赋值配置**/
	protected List<Map<String,Object>> paramValueList=null;
	/**参数回写配置**/
	protected List<Map<String,Object>> writeBackList=null;
	/**第三方消息映射**/
	protected List<Map<String,Object>> thirdMessageMapperList;
	/**第三方待办映射**/
	protected List<Map<String,Object>> thirdPendingMapperList;
	/**接口传入参数集合**/
	protected Map<String,Object> inParamMap=new HashMap<String,Object>();
	/**监控传入参数集合**/
	protected Map<String,Object> monitorInParamMap=new HashMap<String,Object>();
	/**TOKEN缓存**/
	protected Map<String,Object> tokenMap;
	
	/**
	 * Used to resolve the `RegisterPO` behind `cipConfig.getParam0()` for product and third-party
	 * pending user-info value types. It is never assigned in this class, so it has to be set by a
	 * subclass or caller before those value types are resolved.
	 */
	protected RegisterManager registerManager;
	/**接口注册管理类**/
	protected InterfaceRegisterManager interfaceRegisterManager;
	/** 所有全局变量**/
	protected Map<String,Object> globalVariableMap;
	
	/**
	 * Fetched lazily from `AppContext` the first time `dealWithBase64` needs to read an attachment
	 * stream.
	 */
	protected FileManager fileManager;
	/** 第三方系统接口管理**/
	protected CipInterfaceManager cipInterfaceManager;
	/**
	 * Fetched lazily from `AppContext` in `getGroovyData` when it is still null.
	 */
	protected CipCustomGroovyManager cipCustomGroovyManager;
	
	/**
	 * `cipInterfaceManager` is looked up eagerly because the token caches it exposes are read by
	 * `getCertificateToken` and `removeInvalidToken`, and the manager also builds the nested
	 * certificate call.
	 */
	protected CipInterfaceAdapter()
	{
		cipInterfaceManager = (CipInterfaceManager)AppContext.getBean("cipInterfaceManager");
	}
	
	public void parseInterfaceParam() throws Exception
	{
		// Prefix for every validation message. For example, app name `A` and interface `Q` give
		// `A_Q:参数`, and the parameter name or node path is appended. Without a `registerPO` the
		// app part and underscore are omitted.
		String prefix = (registerPO!=null?registerPO.getAppName()+"_":"")+cipInterfaceRegister.getInterface_name()+":参数";
		
		// Entries already in `inParamMap` are only checked, not rewritten, because the return
		// value of `checkDataValid` is discarded here. Names with no input-direction definition
		// are skipped, and so are structured types (XML, JSON, JSONArray, JcoTable, JcoStructure),
		// whose nodes are validated below instead.
		if(MapUtils.isNotEmpty(inParamMap))
		{
			for(Entry<String,Object> entry:inParamMap.entrySet()){
				CipParamField pf = semantic.getParamByName(entry.getKey(), ParamDirectionEnum.in.name());
				if(pf==null||ParamDataType.XML.getValue().equals(pf.getDataType())||ParamDataType.JSON.getValue().equals(pf.getDataType())
						||ParamDataType.JSONArray.getValue().equals(pf.getDataType())||ParamDataType.JcoTable.getValue().equals(pf.getDataType())
						||ParamDataType.JcoStructure.getValue().equals(pf.getDataType()))
					continue;
				checkDataValid(prefix+entry.getKey(),pf.getDataType(),pf.getStandard(),entry.getValue());
			}
		}
		// Without an assignment configuration the method ends after validating the preloaded
		// values.
		if(paramValueList==null)
			return;
		for(Map<String,Object> paramSet:paramValueList)
		{
			// Holds an alternate value for the monitor log only. When base64 conversion happened,
			// it is the value rebuilt with the raw attachment ids, so the log records ids rather
			// than encoded file content.
			Object filedValue = null;
			// Collects, per node key, the assigned value as it was before base64 encoding, so the
			// structured value can be rebuilt for the monitor map later.
			Map<String,Object> base64NodeMap = new HashMap<String,Object>();
			ParamAssignBean paramSetBean = new ParamAssignBean();
			// Copies the assignment map onto the bean. Entries without a `paramId` carry no link
			// to the semantic definition and are ignored.
			ParamUtil.mapToBean(paramSet,paramSetBean,false);
			if(paramSetBean.getParamId()==null){
				continue;
			}
			
			/**设置全局变量**/
			if(paramSetBean.getParamId().startsWith("GLOBAL_PARAM_PK_"))
			{
				if(null == globalVariableMap){
					globalVariableMap = new HashMap<String,Object>();
				}
				String globalName = paramSetBean.getParamId().replace("GLOBAL_PARAM_PK_", "");
				Object value = getParamValueByAssignInfo(paramSetBean.getParamValue().toString(),paramSetBean.getParamValueType(),paramSetBean.getParamDisplay());
				if(value == null || Strings.isBlank(value.toString())){
					throw new BusinessException(paramSetBean.getParamName()+" 不能为空，请检查！");
				}
				if(value != null)
					globalVariableMap.put(globalName, value);
				continue;
			}
			
			// Assignments whose parameter no longer exists in the input definition are logged and
			// skipped instead of failing the whole call.
			CipParamField cipParamField = semantic.getParamById(paramSetBean.getParamId(),ParamDirectionEnum.in.name());
			if(cipParamField==null)
			{
				log.info("语义定义中参数"+paramSetBean.getParamName()+"被删除,不处理！");
				continue;
			}
			
			// For customized preset parameters, `standard` holds a class name. The class is
			// instantiated through its no-argument constructor and its `getValue()` result is
			// stored directly, with no validation, required check or monitor entry.
			if(ParamPresetType.customized.getValue().equals(cipParamField.getIsPreset()))
			{
				Class<?> clazz = Class.forName(cipParamField.getStandard());
				Method method = clazz.getMethod("getValue");
				inParamMap.put(paramSetBean.getParamName(), method.invoke(clazz.newInstance()));
				continue;
			}
		
			Object fieldValue = null;
			// XML parameter: each node of the semantic's node map is matched by key to an element
			// assignment. The node's attributes are assigned first, then its text value, and
			// finally the whole node map is serialised into one XML string.
			if(ParamDataType.XML.getValue().equals(cipParamField.getDataType()))
			{
				Map<String,XmlNodeField> nodeFieldMap = cipParamField.findXmlNodeFieldMap();	
				if(MapUtils.isEmpty(nodeFieldMap))
					continue;
				Map<String,XmlElementAssignBean> xmlElementAssignMap = paramSetBean.getXmlElementSetMap();
				if(MapUtils.isEmpty(xmlElementAssignMap))
					continue;
				for(Entry<String,XmlNodeField> entry:nodeFieldMap.entrySet())
				{
					XmlNodeField nodeField = entry.getValue();
					
					XmlElementAssignBean assignBean = xmlElementAssignMap.get(entry.getKey());
					if(assignBean!=null)
					{
						// If the attribute list turns out empty, the `continue` skips this node's
						// text assignment and its required check as well.
						if(CollectionUtils.isNotEmpty(assignBean.getAttrsetV()))
						{
							List<XmlAttrAssignBean> attrAssignList = assignBean.getAttrSetList();
							if(CollectionUtils.isEmpty(attrAssignList))
								continue;
							for(XmlAttrAssignBean attrAssign:attrAssignList)
							{
								Object attrValue = getParamValueByAssignInfo(attrAssign.getValue(),attrAssign.getType(),attrAssign.getDisplay());
								nodeField.setAttributeValue(attrAssign.getAttrName(), attrValue);
							}
						}
						if(assignBean.getValue()!=null)
						{
							Object assignValue = getParamValueByAssignInfo(assignBean.getValue(),assignBean.getType(),assignBean.getDisplay());
							// Password nodes carry an encoded value that is decoded with
							// `TextEncoder` before validation.
							if("password".equals(nodeField.getDataType())){
								assignValue = TextEncoder.decode((String)assignValue);
							}
							// The value before `checkDataValid` is the attachment reference. It is
							// remembered here because `checkDataValid` replaces it with encoded
							// content.
							if(ParamDataType.base64.getValue().equals(nodeField.getDataType())){
								base64NodeMap.put(entry.getKey(), assignValue);
							}
							// `checkDataValid` may return a different value than it receives.
							// Decimals are rescaled, dates are re-formatted and base64 ids are
							// encoded, so the node stores the returned value.
							assignValue = checkDataValid(prefix+cipParamField.getName()+"."+InterfaceUtils.getXmlNodePathNoAttr(nodeField, nodeFieldMap),nodeField.getDataType(),nodeField.getStandard(),assignValue);
							nodeField.setAssignValue(assignValue);
						}
					}
					// A node counts as required unless its `isRequired` equals the value or the
					// text of `WhetherEnum.not`. Blank counts as missing, and the check also
					// covers nodes that received no assignment at all.
					if((nodeField.getAssignValue()==null||Strings.isBlank(nodeField.getAssignValue().toString()))&&!(WhetherEnum.not.getValue().equals(nodeField.getIsRequired())||WhetherEnum.not.getText().equals(nodeField.getIsRequired()))){
						throw new BusinessException(prefix+cipParamField.getName()+"."+InterfaceUtils.getXmlNodePathNoAttr(nodeField, nodeFieldMap)+"不能为空，请检查！");
					}
				}
				// The serialised form with encoded content goes to the interface. If any base64
				// nodes exist, the nodes are reset to their raw references and serialised again
				// for the monitor map.
				fieldValue = InterfaceUtils.xmlNodeMapToXml(nodeFieldMap);
				if(MapUtils.isNotEmpty(base64NodeMap)){
					for(Entry<String,Object> entry:base64NodeMap.entrySet()){
						nodeFieldMap.get(entry.getKey()).setAssignValue(entry.getValue());
					}
					filedValue = InterfaceUtils.xmlNodeMapToXml(nodeFieldMap);
				}
			}
			else if(ParamDataType.JSON.getValue().equals(cipParamField.getDataType())||ParamDataType.JSONArray.getValue().equals(cipParamField.getDataType()))
			{
				// JSON and JSONArray parameters follow the same per-node pattern as XML without
				// attributes. Messages use the node path, and the parameter's data type tells
				// `jsonNodeMapToJson` whether to produce an object or an array.
				Map<String,JsonNodeField> nodeFieldMap = cipParamField.findJsonNodeFieldMap();	
				if(MapUtils.isEmpty(nodeFieldMap))
					continue;
				Map<String,JsonElementAssignBean> jsonElementAssignMap = paramSetBean.getJsonElementSetMap();
				if(MapUtils.isEmpty(jsonElementAssignMap))
					continue;
				for(Entry<String,JsonNodeField> entry:nodeFieldMap.entrySet())
				{
					JsonNodeField nodeField = entry.getValue();
					
					JsonElementAssignBean assignBean = jsonElementAssignMap.get(entry.getKey());
					if(assignBean!=null)
					{
						Object assignValue = getParamValueByAssignInfo(assignBean.getValue(),assignBean.getType(),assignBean.getDisplay());
						if("password".equals(nodeField.getDataType())){
							assignValue = TextEncoder.decode((String)assignValue);
						}
						if(ParamDataType.base64.getValue().equals(nodeField.getDataType())){
							base64NodeMap.put(entry.getKey(), assignValue);
						}
						assignValue = checkDataValid(prefix+nodeField.getPath(),nodeField.getDataType(),nodeField.getStandard(),assignValue);
						nodeField.setAssignValue(assignValue);
					}
					if((nodeField.getAssignValue()==null||Strings.isBlank(nodeField.getAssignValue().toString()))&&!(WhetherEnum.not.getValue().equals(nodeField.getIsRequired())||WhetherEnum.not.getText().equals(nodeField.getIsRequired()))){
						throw new BusinessException(prefix+nodeField.getPath()+"不能为空，请检查！");
					}
				}
				fieldValue = InterfaceUtils.jsonNodeMapToJson(nodeFieldMap,cipParamField.getDataType());
				if(MapUtils.isNotEmpty(base64NodeMap)){
					for(Entry<String,Object> entry:base64NodeMap.entrySet()){
						nodeFieldMap.get(entry.getKey()).setAssignValue(entry.getValue());
					}
					filedValue = InterfaceUtils.jsonNodeMapToJson(nodeFieldMap,cipParamField.getDataType());
				}
			}
			else if(ParamDataType.JcoTable.getValue().equals(cipParamField.getDataType())||ParamDataType.JcoStructure.getValue().equals(cipParamField.getDataType()))
			{
				// JCO table and structure parameters use the same per-node pattern. Messages are
				// built from the parameter and node names, and the node map is converted by
				// `jcoNodeMapToTable` according to the data type.
				Map<String,JcoNodeField> nodeFieldMap = cipParamField.findJcoNodeFieldMap();	
				if(MapUtils.isEmpty(nodeFieldMap))
					continue;
				Map<String,JcoElementAssignBean> jcoElementAssignMap = paramSetBean.getJcoElementSetMap();
				if(MapUtils.isEmpty(jcoElementAssignMap))
					continue;
				for(Entry<String,JcoNodeField> entry:nodeFieldMap.entrySet())
				{
					JcoNodeField nodeField = entry.getValue();
					
					JcoElementAssignBean assignBean = jcoElementAssignMap.get(entry.getKey());
					if(assignBean!=null)
					{
						Object assignValue = getParamValueByAssignInfo(assignBean.getValue(),assignBean.getType(),assignBean.getDisplay());
						if("password".equals(nodeField.getDataType())){
							assignValue = TextEncoder.decode((String)assignValue);
						}
						if(ParamDataType.base64.getValue().equals(nodeField.getDataType())){
							base64NodeMap.put(entry.getKey(), assignValue);
						}
						assignValue = checkDataValid(prefix+cipParamField.getName()+"."+nodeField.getName(),nodeField.getDataType(),nodeField.getStandard(),assignValue);
						nodeField.setAssignValue(assignValue);
					}
					if((nodeField.getAssignValue()==null||Strings.isBlank(nodeField.getAssignValue().toString()))&&!(WhetherEnum.not.getValue().equals(nodeField.getIsRequired())||WhetherEnum.not.getText().equals(nodeField.getIsRequired()))){
						throw new BusinessException(prefix+cipParamField.getName()+"."+nodeField.getName()+"不能为空，请检查！");
					}
				}
				fieldValue = InterfaceUtils.jcoNodeMapToTable(nodeFieldMap,cipParamField.getDataType());
				if(MapUtils.isNotEmpty(base64NodeMap)){
					for(Entry<String,Object> entry:base64NodeMap.entrySet()){
						nodeFieldMap.get(entry.getKey()).setAssignValue(entry.getValue());
					}
					filedValue = InterfaceUtils.jcoNodeMapToTable(nodeFieldMap,cipParamField.getDataType());
				}
			}
			else
			{
				// Scalar parameter: the value is resolved from the assignment type and then
				// validated against the parameter's own type and standard.
				String paramValueKey = paramSetBean.getParamValue().toString();
				String dataType = cipParamField.getDataType();
				fieldValue = getParamValueByAssignInfo(paramValueKey,paramSetBean.getParamValueType(),paramSetBean.getParamDisplay());
				if ("password".equals(cipParamField.getDataType()))
				{
					// For password parameters the decoded display text replaces the resolved
					// value.
					fieldValue = TextEncoder.decode(paramSetBean.getParamDisplay());
				}
				else if(ParamDataType.stringarr.getValue().equals(dataType)||ParamDataType.decimalarr.getValue().equals(dataType))
				{
					// For array types, a single resolved value is wrapped in a one-element list.
					// The last two characters of the type code are dropped so that
					// `checkDataValid`, which recurses into lists, checks every element against
					// the element type.
					if(fieldValue!=null&&!(fieldValue instanceof List))
					{
						List<Object> vList = new ArrayList<Object>();
						vList.add(fieldValue);
						fieldValue = vList;
					}
					dataType = dataType.substring(0,dataType.length()-2);
				}
				else if(ParamDataType.base64.getValue().equals(dataType))
				{
					// Keeps the raw attachment reference for the monitor map before
					// `checkDataValid` encodes it.
					filedValue = fieldValue;
				}
				fieldValue = checkDataValid(prefix+cipParamField.getName(),dataType,cipParamField.getStandard(),fieldValue);
			}
			// Only an explicit `WhetherEnum.is` marks a top-level parameter as required, whereas
			// nodes above are required unless marked `not`.
			if(cipParamField.getIsRequired().equals(WhetherEnum.is.getValue())&&(fieldValue==null||Strings.isBlank(fieldValue.toString())))
			{
				throw new BusinessException(prefix+paramSetBean.getParamName()+" 不能为空，请检查！");
			}
			// The interface receives the validated value. The monitor map receives the
			// pre-encoding variant when one was captured, and otherwise the same value.
			inParamMap.put(paramSetBean.getParamName(), fieldValue);
			if(filedValue!=null){
				monitorInParamMap.put(paramSetBean.getParamName(), filedValue);
			}
			else{
				monitorInParamMap.put(paramSetBean.getParamName(), fieldValue);
			}
		}
	}
	
	/**
	 * Checks run in a fixed order. Null or blank values return unchanged, lists are checked
	 * element by element, base64 is converted, decimal and boolean syntax is enforced, and a blank
	 * standard ends the checks. Otherwise the standard gives a maximum string length, a decimal
	 * scale or a date pattern. For `string` and `decimal` the standard must parse as an integer.
	 */
	private Object checkDataValid(String paramName,String dataType,String standard,Object value) throws BusinessException{
		if(value==null||Strings.isBlank(value.toString()))
			return value;
		if(value instanceof List)
		{
			List<Object> oList = (List<Object>)value;
			List<Object> resultList = new ArrayList<Object>();
			for(Object o:oList){
				o = checkDataValid(paramName,dataType,standard,o);
				resultList.add(o);
			}
			return resultList;
		}
		if(ParamDataType.base64.getValue().equals(dataType)){
			return dealWithBase64(value);
		}
		// Decimal values must pass `NumberUtils.isNumber`. Booleans must be `true` or `false` in
		// any letter case, so `TRUE` passes and `1` fails.
		if(ParamDataType.decimal.getValue().equals(dataType)&&!NumberUtils.isNumber(value.toString())){
				throw new BusinessException(paramName+"不是数字类型，请检查:"+value.toString());
		}else if(ParamDataType.bool.getValue().equals(dataType)&&(!"true".equalsIgnoreCase(value.toString())&&!"false".equalsIgnoreCase(value.toString()))){
			throw new BusinessException(paramName+"不是布尔类型，请检查:"+value.toString());
		}
		if(Strings.isBlank(standard))
			return value;
		// Length check example: standard `10` and a 12-character value throw, reporting both the
		// maximum and the actual length.
		if(ParamDataType.string.getValue().equals(dataType)&&value.toString().length()>Integer.parseInt(standard)){
			throw new BusinessException(paramName+"超过最大长度，最大长度"+standard+",实际长度"+value.toString().length());
		}else if(ParamDataType.decimal.getValue().equals(dataType)){
			// A positive standard builds a pattern with that many zero decimals. Standard `2`
			// gives `#.00`, so `3.14159` becomes `3.14` and `5` becomes `5.00`, while standard `0`
			// leaves the value as given.
			if(Integer.parseInt(standard)>0)
			{
				String fix = "";
				for(int i=0;i<Integer.parseInt(standard);i++)
				{
					fix = fix+"0";
				}
				DecimalFormat df = new DecimalFormat("#."+fix);
				value = df.format(Double.parseDouble(value.toString()));
			}
		}else if(ParamDataType.date.getValue().equals(dataType)){
			try{
				// The date is parsed and re-formatted with the same pattern. This normalises its
				// shape, so with `yyyy-MM-dd` a single-digit month or day comes back zero-padded,
				// and unparseable text raises a message naming the required pattern.
				SimpleDateFormat format = new SimpleDateFormat(standard);
				/** 日期中的不间断空格(0xA0)替换为普通空格，以便匹配格式 **/
				value = value.toString().replaceAll("[\\u00A0]+", " ");
				value = format.format(format.parse(value.toString()));
			}catch(ParseException e){
				throw new BusinessException(paramName+"日期格式不对，要求格式"+standard+",实际"+value.toString());
			}
		}
		return value;
	}
	
	/**
	 * Turns attachment references into base64 text. A numeric value is read as one file id. Any
	 * other value is parsed as a JSON list of ids, each converted recursively, and the result is
	 * returned as a JSON array string in which unreadable ids stay as ids. Any failure is logged
	 * and the original value is returned unchanged.
	 */
	private Object dealWithBase64(Object value)
	{
		if(value==null)
			return null;
		Long valueId = null;
		InputStream in =null;
		try{
			if(!NumberUtils.isNumber(value.toString()))
			{
				//尝试将多附件转成json类型
				List<Long> valueIdList = (List<Long>)JSONUtil.parseJSONString(value.toString());
				// An empty JSON list skips this block and reaches `parseLong`. That throws, and
				// the outer catch then returns the original value.
				if(CollectionUtils.isNotEmpty(valueIdList))
				{
					List<Object> baseCodeList = new ArrayList<Object>();
					for(Long attachId:valueIdList)
					{
						Object base64Encode = dealWithBase64(attachId);
						if(base64Encode!=null){
							baseCodeList.add(base64Encode);
						}else{
							baseCodeList.add(attachId);
						}
					}
					return JSONUtil.toJSONString(baseCodeList);
				}
			}
			
			valueId = Long.parseLong(value.toString());
			if(fileManager==null)
				fileManager = (FileManager)AppContext.getBean("fileManager");
			// The first lookup uses the id alone. If it throws, the dated overload is tried with
			// the current date.
			try{
				in = fileManager.getFileInputStream(valueId);
			}catch(Exception e){
				log.debug(e.getLocalizedMessage(),e);
				in = fileManager.getFileInputStream(valueId,DateUtil.currentDate());
			}
			// A missing stream yields the id as a `Long` instead of encoded text.
			if(in == null)
				return valueId;
			byte[] bytes = IOUtils.toByteArray(in);
			log.info("BASE64转换成功："+valueId);
			return Base64.encodeString(bytes);
		}catch(Exception e){
			
			log.error("BASE64转换错误"+e.getLocalizedMessage(),e);
			return value;
		}finally{
			// The stream is closed whether encoding succeeded or not, and close failures are
			// ignored.
			if(in!=null){try {in.close();}catch (IOException e){}}
		}
	}
	
	@SuppressWarnings("unused")
	protected Object getParamValueByAssignInfo(String paramValueKey,String paramVType,String display) throws BusinessException
	{
		Object value = null;
		try{
			if(ParamValueSetTypeEnum.eventSelect.name().equals(paramVType)){
				value = getParamValueByType(paramVType,paramValueKey,display);
			}else if(ParamValueSetTypeEnum.seeyonconfigSelect.name().equals(paramVType)){
				value = CIPRentedexConfigProperties.getSystemProperty(null, paramValueKey);
			}else if(ParamValueSetTypeEnum.productSelect.name().equals(paramVType)){
				// The product value source is the register named by `cipConfig.getParam0()`, tried
				// first as a code and then as a numeric id, or this adapter's own `registerPO`
				// when no `param0` is configured. Its `paramValue` JSON map is then read by
				// `paramValueKey`.
				RegisterPO registerPO = null;
				if(cipConfig!=null&&Strings.isNotBlank(cipConfig.getParam0())){
					registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
					if(registerPO == null){
						registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
					}
				}else{
					registerPO = this.registerPO;
				}
				String registerParamValue = registerPO.getParamValue();
				if(Strings.isNotBlank(registerParamValue)){
					Map<String,String> paramValue = (Map<String,String>)JSONUtil.parseJSONString(registerParamValue);
					value = paramValue.get(paramValueKey);
				}
			}else if(ParamValueSetTypeEnum.systemSelect.name().equals(paramVType)){
				// The system enum names a no-argument method on `ParamEngineInvoke`, which is
				// invoked reflectively on its singleton.
				SystemGlobalEnum systemGlobalEnum = SystemGlobalEnum.getEnumByKey(paramValueKey);
				Method method = ParamEngineInvoke.class.getMethod(systemGlobalEnum.getCallBackMehtod());
				value = method.invoke(ParamEngineInvoke.getInstance());
			}else if(ParamValueSetTypeEnum.fieldSelect.name().equals(paramVType)){
				value = getParamValueByType(paramVType,paramValueKey,display);
			}else if(ParamValueSetTypeEnum.workflowSelect.name().equals(paramVType)){
				value = getParamValueByType(paramVType,paramValueKey,display);
			}else if(ParamValueSetTypeEnum.approveSelect.name().equals(paramVType)){
				value = getParamValueByType(paramVType,paramValueKey,display);
			}else if(ParamValueSetTypeEnum.certificateSelect.name().equals(paramVType)){
				// Certificate tokens come from `tokenMap`, which `dealWithCertificate` fills
				// before parameters are parsed. On test runs `send` skips that step, so this
				// lookup has no map to read from.
				value = tokenMap.get(paramValueKey);
			}else if(ParamValueSetTypeEnum.thirdPendingUserInfoSelect.name().equals(paramVType)){
				// Here `param0` is mandatory. The resolved register id is passed to the
				// `ParamEngineInvoke` method named by the user-binding enum.
				RegisterPO registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
				if(registerPO == null){
					registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
				}
				Long registerId = registerPO.getId();
				CIPUserBindingInfoEnum systemGlobalEnum = CIPUserBindingInfoEnum.getEnumByKey(paramValueKey);
				Method method = ParamEngineInvoke.class.getMethod(systemGlobalEnum.getCallBackMehtod(),Long.class);
				value = method.invoke(ParamEngineInvoke.getInstance(),registerId);
			}else if(ParamValueSetTypeEnum.fixedValue.name().equals(paramVType)){
				// Fixed values take the display text with every single quote removed, so `'abc'`
				// becomes `abc`.
				value =display;
				if(value != null){
					value = value.toString().replaceAll("'", "");
				}
				
			}else if(ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(paramVType)){
				String customGroovyId = null;
				// The key is a JSON list of references. If several entries carry `customGroovyId`,
				// the last one wins.
				if(Strings.isNotBlank(paramValueKey) && !Strings.equals("[]", paramValueKey))
				{
					List<Map<String,Object>> paramValues = (List<Map<String,Object>>)JSONUtil.parseJSONString(paramValueKey);
					for(Map<String,Object> map:paramValues)
					{
						if(map.containsKey("customGroovyId"))
						{
							customGroovyId = map.get("customGroovyId").toString();
						}
					}
				}
				value = getGroovyData(paramValueKey,display,customGroovyId);
			} else if("".equals(paramVType)){
				value =display;
			}
		}
		catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new BusinessException(e.getMessage());
		}
		if(value==null)
			log.info("参数："+paramValueKey+" 未获取到设置的参数值！");
		return value;
	}
	/**
	 * 按公式参数类型转换参数值（单值）
	 * @param formulaParam
	 * @param value
	 * @return
	 */
	private Object getFormulaParamData(FormulaParam formulaParam,Object value) throws BusinessException {
		if(formulaParam != null){
			DataType dataType = formulaParam.getType();
			switch (dataType){
				case String:
					return value;
				case Numberic:
					return Long.valueOf(value.toString());
				case DateTime:
					try {
						return DateUtil.parse(value.toString(),"yyyy-MM-dd HH:mm:ss");
					} catch (ParseException e) {
						throw new BusinessException("参数转化失败，请检查！");
					}
				case Date:
					try {
						return DateUtil.parse(value.toString());
					} catch (ParseException e) {
						throw new BusinessException("参数转化失败，请检查！");
					}
				case Bool:
					return Boolean.valueOf(value.toString());
				default:
					log.warn("ctp.formulas.error.unknownDataType");
			}
		}
		return null;
	}
	/**
	 * 根据参数值类型获取不同的值
	 * @param paramVType 参数类型
	 * @param paramValueKey	参数对应的值
	 * @param display	参数显示内容
	 * @return
	 * @throws BusinessException
	 */
	protected Object getParamValueByType(String paramVType,String paramValueKey,String display) throws BusinessException
	{
		// Hook for event, field, workflow and approval value types. Here it always yields null, so
		// those assignments stay empty unless a subclass overrides it.
		return null;
	}
	
	/**
	 * 依据接口注册ID调用第三方系统接口  
	 *@return 返回第三方系统影响信息 
	 */
	public CipInterfaceReturn send()
	{
		CipInterfaceReturn cipInterfaceReturn = new CipInterfaceReturn();
		String returnValue = "";
		try
		{
			if(null == interfaceRegisterManager){
				interfaceRegisterManager = (InterfaceRegisterManager)AppContext.getBean("interfaceRegisterManager");
			}
			// The register entry is re-read from the cache on every call, replacing whatever the
			// field held.
			cipInterfaceRegister = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
			// Test actions skip token retrieval, so certificate-type values stay unresolved during
			// tests.
			if(!CipInterfaceActionEnum.test.getKey().equals(actionType))
				dealWithCertificate();
			// Parameters are parsed before global substitution because `parseInterfaceParam` is
			// what fills `globalVariableMap`.
			parseInterfaceParam();
			dealWithGlobalVariable();
			Integer protocol = semantic.getProtocol();
			Integer categoryType = semantic.getCategoryType();
			// REST shares the HTTP path. The request method text comes from
			// `semantic.getActionType()` through `RequestMethodEnum`.
			if(InterfaceAccessProtocolEnum.HTTP.getValue().equals(protocol.toString())||protocol.toString().equals(InterfaceAccessProtocolEnum.REST.getValue()))//REST沿用HTTP的处理
			{
				if(Strings.isBlank(semantic.getAddress())){
					throw new BusinessException("接口地址为空，请检查！");
				}
				String requestMethod = RequestMethodEnum.getEnumByKey(semantic.getActionType().toString()).getText();
				cipInterfaceReturn.setRequestMethod(requestMethod);
				cipInterfaceReturn.setInterfaceUrl(semantic.getAddress());
				// For page-link interfaces the semantic is attached to the result, except on test
				// runs. If no output parameters are defined, `isCall` is cleared, no request is
				// sent and `returnValue` stays empty.
				if(categoryType!=null && InterfaceApplicationTypeEnum.pagelink.getValue().equals(categoryType.toString())){
					if(!CipInterfaceActionEnum.test.getKey().equals(actionType)){
						cipInterfaceReturn.setSemantic(semantic);
					}
					List<CipParamField> cipParamFieldList = semantic.getParamFieldList(ParamDirectionEnum.out.name());
					if(CollectionUtils.isEmpty(cipParamFieldList))
						cipInterfaceReturn.setIsCall(false);
				}
				if(cipInterfaceReturn.getIsCall())
					returnValue = requestHttp(cipInterfaceReturn,requestMethod);
			}
			else if(InterfaceAccessProtocolEnum.JCO.getValue().equals(protocol.toString()))
			{
				// The JCO system info is a JSON map with keys `ip`, `sysno`, `clientId`, `user`
				// and an encoded `pwd`. The returned map becomes the output parameters as is and
				// is also serialised as the return string.
				String jString = semantic.getJcoSysinfo();
				Map<String,String> map = (Map<String,String>)JSONUtil.parseJSONString(jString);
				Map<String,Object> returnMap = new SapJcoProcessor(map.get("ip"),map.get("sysno"),map.get("clientId"),map.get("user"),TextEncoder.decode(map.get("pwd")),"ZH").sendJcoRequest(inParamMap, semantic.getFunctionName(),semantic.getParamFieldList(ParamDirectionEnum.out.name()));
				returnValue = JSONUtil.toJSONString(returnMap);
				cipInterfaceReturn.setOutParams(returnMap);
			}
			else if(InterfaceAccessProtocolEnum.Webservice.getValue().equals(protocol.toString()))
			{
				String contentCharset = ContentCharsetEnum.getEnumByKey(semantic.getContentCharset().toString()).getText();
				cipInterfaceReturn.setRequestMethod("POST");
				cipInterfaceReturn.setInterfaceUrl(semantic.getAddress());
				// The WebService request template is the `message` entry of the input
				// configuration. `getCompleteMessage` fills it from `inParamMap`, and the reply is
				// parsed into output parameters.
				String message = ((Map<String,String>)JSONUtil.parseJSONString(semantic.getInparamConfig())).get("message");
				if(Strings.isBlank(message)){
					throw new BusinessException("WebService传入报文为空，请检查！");
				}
				String content = getCompleteMessage(message,semantic.getMethodName());
				returnValue = new HttpSoapProcessor(RequestMethodEnum.POST.getText(),contentCharset,ActionTypeEnum.xml.getText(),AcceptTypeEnum.xml.getText()).sendSoapXmlRequest(content,semantic.getAddress(),semantic.getExtAttr2());
				dealWithSoapReturn(returnValue,semantic,cipInterfaceReturn);
			}
			else if (InterfaceAccessProtocolEnum.FTP.getValue().equals(protocol.toString()))
			{
				Map<Long, String> ftpMap = sendFTPRequest();
				cipInterfaceReturn.setEventFileMap(ftpMap);
			}

			// Protocols without a branch fall through with an empty return string and are then
			// judged only by the exception configuration.
			cipInterfaceReturn.setReturnString(returnValue);
			// The exception configuration sets `isSuccess` before the subclass hook runs, so the
			// hook sees that verdict. The token is only extracted if success still holds after
			// both.
			dealWithErrorAndException(cipInterfaceReturn);
			dealWithReturnVal(cipInterfaceReturn);
			if(cipInterfaceReturn.getIsSuccess()&&semantic.getCategoryType()!=null&&InterfaceApplicationTypeEnum.certification.getValue().equals(semantic.getCategoryType().toString())){
				String certificateToken = semantic.getCertificateToken();
				Object token = null;
				// A token reference `param#path` is split at the first `#` only. The part before
				// names an XML or JSON output parameter and the rest locates a node within it,
				// while a reference without `#` names an output parameter directly.
				if(certificateToken != null && certificateToken.indexOf("#")!=-1){
					String[] arr = certificateToken.split("#",2);
					CipParamField cipParamField = semantic.getParamByName(arr[0], ParamDirectionEnum.out.name());
					Object paramValue = cipInterfaceReturn.getOutParams().get(cipParamField.getName());
					if(paramValue==null||Strings.isBlank(paramValue.toString()))
						throw new BusinessException("认证接口获得的认证令牌参数："+cipParamField.getName()+"值为空，请检查！");
					if(ParamDataType.XML.getValue().equals(cipParamField.getDataType()))
						 token = InterfaceUtils.getNodeValueFromXml(paramValue.toString(),cipParamField,arr[1],null);
					else if(ParamDataType.JSON.getValue().equals(cipParamField.getDataType()))
						 token = InterfaceUtils.getNodeValueFromJson(paramValue.toString(),cipParamField,arr[1]);
				}else{
					token = cipInterfaceReturn.getOutParams().get(certificateToken);
				}
				if(token == null)
					throw new BusinessException("认证接口获得的认证令牌"+semantic.getCertificateToken()+"为空，请检查！");
				cipInterfaceReturn.setToken(token.toString());
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			cipInterfaceReturn.setErrorMsg("异常："+(e.getMessage()==null?"请联系管理员检查":e.getMessage()));
			cipInterfaceReturn.setErrorDatail(e.getStackTrace());
			cipInterfaceReturn.setIsSuccess(false);
			cipInterfaceReturn.setReturnString(returnValue);
		}finally{
			// Runs on success and failure alike. A failed call that needed a certificate drops the
			// cached tokens so the next call fetches fresh ones, and the monitor log is written
			// every time.
			cipInterfaceReturn.setInParams(monitorInParamMap);
			if(semantic.getIsNeedcertificate()&&!cipInterfaceReturn.getIsSuccess()){
				removeInvalidToken();
			}
			saveMonitorLog(cipInterfaceReturn);
		}
		return cipInterfaceReturn;
	}
	
	/**
	 * For each certificate entry, the cached token is removed by interface id. The returned token
	 * is then used as the key for removing its timestamp from the time cache.
	 */
	private void removeInvalidToken(){
		List<Map<String,String>> certificateList = (List<Map<String,String>>)JSONUtil.parseJSONString(semantic.getCertificate());
		if(CollectionUtils.isEmpty(certificateList))
			return;
		for(Map<String,String> map:certificateList){
			if(cipInterfaceManager.getInterfaceTokenCache().contains(map.get("id"))){
				cipInterfaceManager.getInterfaceTokenTimeCache().remove(cipInterfaceManager.getInterfaceTokenCache().remove(map.get("id")));
			}
		}
	}
	/**
	 * 基于FTP协议访问第三方系统，并返回附件
	 * @return
	 */
	protected Map<Long, String> sendFTPRequest() throws BusinessException {
		// FTP hook; here it always yields null, leaving the event file map empty unless a subclass
		// overrides it.
		return null;
	}
	
	/**
	 * JSON and XML content types send one parameter's string value as the body, so two input
	 * parameters there raise an error. GET requests still go through `HttpProcessor` with the
	 * parameter map, and other content types always send the whole map through it. The raw reply
	 * is then copied into the output parameters.
	 */
	private String requestHttp(CipInterfaceReturn cipInterfaceReturn,String requestMethod) throws BusinessException
	{
		String contentType = ActionTypeEnum.getEnumByKey(semantic.getContentType().toString()).getText();
		String contentCharset = ContentCharsetEnum.getEnumByKey(semantic.getContentCharset().toString()).getText();
		// The accept type stays `0` unless `extAttr3` holds a different non-empty code, which is
		// then mapped through `AcceptTypeEnum`.
		String acceptType = "0";
		if (StringUtils.isNotEmpty(semantic.getExtAttr3())&&!acceptType.equals(semantic.getExtAttr3())) {
			acceptType = AcceptTypeEnum.getEnumByKey(semantic.getExtAttr3().toString()).getText();
		}
		StringBuilder content = new StringBuilder();
		String returnValue;
		if(contentType.equals(ActionTypeEnum.json.getText())||contentType.equals(ActionTypeEnum.xml.getText()))
		{
			if(inParamMap.size()>1)
			{
				throw new BusinessException("content-type:"+contentType+" 类型下只能设置一个传入参数！");
			}
			if(MapUtils.isNotEmpty(inParamMap)){
				Object o = inParamMap.values().iterator().next();
				if(o!=null)
					content.append(o.toString());
			}
			
			if("GET".equalsIgnoreCase(requestMethod)){
			    returnValue = new HttpProcessor(requestMethod,contentCharset,contentType,acceptType).sendHttpRequest(inParamMap,semantic.getAddress());
			}else{
				returnValue = new HttpSoapProcessor(requestMethod,contentCharset,contentType,acceptType).sendSoapXmlRequest(content.toString(),semantic.getAddress(),null);
			}
		}
		else
		{
		   returnValue = new HttpProcessor(requestMethod,contentCharset,contentType,acceptType).sendHttpRequest(inParamMap,semantic.getAddress());
		}
		dealWithHttpReturn(returnValue,semantic,cipInterfaceReturn);
		return returnValue;
	}
	
	/**
	 * Replaces `${name}` placeholders in the address with URL-encoded global variables in the
	 * semantic's charset. For example, `/api/${tenant}/items` with tenant `a b` becomes
	 * `/api/a+b/items`. Unknown or blank variables leave their placeholder in place, and the
	 * rewritten address is stored back on `semantic`.
	 */
	private void dealWithGlobalVariable() throws BusinessException{
		if(null == globalVariableMap)
			return;
		String address = semantic.getAddress();
		if(Strings.isBlank(address))
			return;
		if(address.indexOf("${")!=-1&&address.indexOf("}")!=-1){
			List<String> ls = new ArrayList<String>();
			// The lookbehind and lookahead capture only the text between `${` and `}`, matched
			// non-greedily, so adjacent placeholders are found separately.
			Pattern pattern = Pattern.compile("(?<=\\$\\{)(.+?)(?=\\})");
			Matcher matcher = pattern.matcher(address);
			while(matcher.find())
			{  
				ls.add(matcher.group());
			}
			try
			{
				String contentCharset = ContentCharsetEnum.getEnumByKey(semantic.getContentCharset().toString()).getText();
				for(String s:ls){
					if(globalVariableMap.containsKey(s) && Strings.isNotBlank(globalVariableMap.get(s).toString())){
						address = address.replace("${"+s+"}", URLEncoder.encode(globalVariableMap.get(s).toString(), contentCharset));
					}
				}
			}catch (UnsupportedEncodingException e)
			{
				log.error("全局变量URL编码异常："+e.getMessage(),e);
				throw new BusinessException(e.getMessage());
			}
			semantic.setAddress(address);
		}
	}
	
	/**
	 * 针对某些的复杂返回值，具体的业务适配器可以通过此方法改变接口返回值对象，使其符合业务要求
	 * @param cipInterfaceReturn
	 * @throws BusinessException
	 */
	public void dealWithReturnVal(CipInterfaceReturn cipInterfaceReturn) throws BusinessException{

	}
	
	/**
	 * Decides success from the configured success-sign node and only acts when a success or
	 * failure value is configured. A missing or blank sign means failure. The success comparison
	 * `compare` takes precedence over the failure comparison `compareE`, whose result is negated,
	 * and if neither is set `isSuccess` keeps its previous value.
	 */
	private void dealWithErrorAndException(CipInterfaceReturn cipInterfaceReturn) throws BusinessException
	{
		Map<String,Object> outParams = cipInterfaceReturn.getOutParams();
		String exceptionConfig = semantic.getExceptionConfig();
		if(Strings.isBlank(exceptionConfig))
			return;
		ExceptionConfigBean configBean = (ExceptionConfigBean)JSONUtil.parseJSONString(exceptionConfig,ExceptionConfigBean.class);
		if(!Strings.isBlank(configBean.getSuccValue())||!Strings.isBlank(configBean.getFailValue()))
		{
			// For example, with operator `equal`, a non-decimal type, sign value `OK` and success
			// value `ok`, the call counts as successful because strings compare ignoring case.
			Object succSignValue = InterfaceUtils.getNodeValueByExceptionConfig(outParams, configBean.getSuccSign(),configBean.getSuccReferenceId(),semantic);
			if(succSignValue==null||Strings.isBlank(succSignValue.toString()))
			{
				cipInterfaceReturn.setIsSuccess(false);
			}else{
				if(Strings.isNotBlank(configBean.getCompare()))
					cipInterfaceReturn.setIsSuccess(getCompareResult(configBean.getCompare(),succSignValue,configBean.getSuccValue(),configBean.getSuccType()));
				else if(Strings.isNotBlank(configBean.getCompareE()))
					cipInterfaceReturn.setIsSuccess(!getCompareResult(configBean.getCompareE(),succSignValue,configBean.getFailValue(),configBean.getSuccType()));				
			}
			if(!cipInterfaceReturn.getIsSuccess())
			{
				// On failure the prompt node's value becomes the error message. When translation
				// is enabled and a configured entry matches the value ignoring case, the raw value
				// becomes the error code and the translation becomes the message, with the first
				// match winning.
				Object errInfoValue = InterfaceUtils.getNodeValueByExceptionConfig(outParams, configBean.getPromptInfo(),configBean.getPromptReferenceId(),semantic);
				if(errInfoValue!=null)
				{
					List<ExceptionMessageBean> messageBeanList = configBean.getErrorMess();
					ExceptionMessageBean exceptionMessageBean = CollectionUtils.isNotEmpty(messageBeanList)?messageBeanList.get(0):null;
					if(exceptionMessageBean != null){
						for(ExceptionMessageBean messageBean:messageBeanList){
							if (errInfoValue.toString().equalsIgnoreCase(messageBean.getParamValue())&&WhetherEnum.is.getValue().equals(configBean.getIsTrans())) 
							{
								cipInterfaceReturn.setErrorCode(errInfoValue.toString());
								errInfoValue = messageBean.getTrans();
								break;
							}	
						}
					}
					cipInterfaceReturn.setErrorMsg(errInfoValue);
				}else{
					cipInterfaceReturn.setErrorMsg("根据错误与提示设置获取的错误信息为空！");
				}
			}
		}
	}
	
	/**
	 * `include` is a substring test for any type. Decimal types compare as `BigDecimal`, so `10.0`
	 * equals `10`, and non-numeric text throws. Other types support only `equal`, `noequal` (both
	 * ignoring case) and `noinclude`, so any other operator yields false.
	 */
	private boolean getCompareResult(String compare,Object succSignValue,String succValue,String succType){
		boolean compareFlag = false;
		if(CompareEnum.include.getValue().equals(compare))
			compareFlag = succSignValue.toString().indexOf(succValue)!=-1;
		else
			if(ParamDataType.decimal.getValue().equals(succType))
			{
				int compareTo =  new  BigDecimal(succSignValue.toString()).compareTo(new BigDecimal(succValue));
				if(CompareEnum.great.getValue().equals(compare))
					 compareFlag =  compareTo==1;
				else if(CompareEnum.goe.getValue().equals(compare))
					 compareFlag =  compareTo>=0;
				else if(CompareEnum.less.getValue().equals(compare))
					 compareFlag =  compareTo<0;
				else if(CompareEnum.loe.getValue().equals(compare))
					 compareFlag =  compareTo<=0;
				else if(CompareEnum.equal.getValue().equals(compare))
					 compareFlag =  compareTo==0;
				else if(CompareEnum.noequal.getValue().equals(compare))
					 compareFlag =  compareTo!=0;
			}
			else
			{	
				if(CompareEnum.equal.getValue().equals(compare))
					compareFlag = succSignValue.toString().equalsIgnoreCase(succValue);
				else if(CompareEnum.noinclude.getValue().equals(compare))
					 compareFlag = succSignValue.toString().indexOf(succValue)==-1;
				else if(CompareEnum.noequal.getValue().equals(compare))
					 compareFlag = !succSignValue.toString().equalsIgnoreCase(succValue);
			}
		return compareFlag;
	}
	/**
	 * 存储日志到第三方消息跟踪表中
	 * @param cipInterfaceReturn
	 */
	private void saveMonitorLog(CipInterfaceReturn cipInterfaceReturn)
	{
		try {
			Map<String,Object> param = new HashMap<String,Object>();
			//第三方消息跟踪监控
			param.put("link", "true");
			param.put("isMessage", "true");
			Map<String,Object> message = new HashMap<String,Object>();
			message.put("paramValue", JSONUtil.toJSONString(cipInterfaceReturn.getInParams()));
			message.put("messageData", JSONUtil.toJSONString(cipInterfaceReturn.getOutParams()));
			param.put("message",JSONUtil.toJSONString(message));
			Map<String,Object> messageInfo = new HashMap<String,Object>();
			messageInfo.put("sender", "本系统");
			messageInfo.put("receiver",(registerPO==null?"重发":registerPO.getAppName()));
			messageInfo.put("interfaceId", interfaceRegisterId);	
			messageInfo.put("reSend", "true");
			LogApplicationEnum appEnum = null;
			// Interfaces of the `V5Interface` type are logged under `V5INTERFACE` as other
			// messages. Everything else is logged as third-party call messages.
			if(cipInterfaceRegister.getInterfaceType()!=null&&cipInterfaceRegister.getInterfaceType().equals(InterfaceTypeEnum.V5Interface.getKey())){
				appEnum = LogApplicationEnum.V5INTERFACE;
				messageInfo.put("messageType",CipMessageTypeEnum.other_message.getKey());
			}else{
				appEnum = LogApplicationEnum.THIRDPART;
				messageInfo.put("messageType",CipMessageTypeEnum.call_message.getKey());
			}
			param.put("messageInfo", JSONUtil.toJSONString(messageInfo));
			
			
			// 调用第三方接口日志
			LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10001", cipInterfaceRegister.getInterface_name(),EnumUtils.CipInterfaceActionEnum.getEnumByKey(actionType).getText());
			
			String[] succesDetailParams = new String[]{registerPO==null?"重发":registerPO.getAppName(), cipInterfaceRegister.getInterface_name()};
			String[] failDetailParams =new String[]{registerPO==null?"重发":registerPO.getAppName(), cipInterfaceReturn.getErrorMsg()};
			String[] detailParams = cipInterfaceReturn.getIsSuccess()?succesDetailParams:failDetailParams;
			LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, cipInterfaceReturn.getIsSuccess()?"10002":"10003",detailParams);
			CIPActionLogFactory.createLog(appEnum, actionMessage, detailMessage, Long.valueOf(AppContext.currentUserId()),null, param);
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
	}
	/**
	 * 处理认证接口
	 * @throws BusinessException
	 */
	protected void dealWithCertificate() throws BusinessException 
	{
		if(semantic.getIsNeedcertificate())
		{
			String certificate = semantic.getCertificate();
			List<Map<String,String>> certificateList = (List<Map<String,String>>)JSONUtil.parseJSONString(certificate);
			for(Map<String,String> map:certificateList){
				String token = getCertificateToken(map.get("id"),map.get("certificateCipConfigId"),map.get("time"));
				token = token.replace("\r\n", "");
				if(tokenMap==null){
					tokenMap = new HashMap<String,Object>();
				}
				tokenMap.put(map.get("token"), token);
			}
		}
	}
	
	/**
	 * A token is reused while it is younger than the validity window. For example, `time` = `30`
	 * gives 1,800,000 ms. Otherwise a nested certification adapter is built for `registerPO` and
	 * its `send()` runs with its own logging, and a failure aborts with its error message. New
	 * tokens are cached by id, with their fetch time cached by token.
	 */
	private String getCertificateToken(String interfaceRegisterId,String certificateCipConfigId,String validTime)
			throws BusinessException {
		String token = (String) cipInterfaceManager.getInterfaceTokenCache().get(interfaceRegisterId);
		boolean flag = false;
		if (token == null) {
			flag = true;
		} else {
			Long tokenTime = (Long) cipInterfaceManager.getInterfaceTokenTimeCache().get(token);
			if (new Date().getTime() - tokenTime >= (Long.parseLong(validTime)*60*1000)) {
				flag = true;
			}
		}
		if (flag) {// 过期的话重新获取
			CipInterfaceReturn interfaceReturn = cipInterfaceManager.callInterfaceForCertificate(Long
					.parseLong(certificateCipConfigId), registerPO.getId()).send();
			if (!interfaceReturn.getIsSuccess()) {
				throw new BusinessException("获取认证信息异常," + interfaceReturn.getErrorMsg());
			}
			token = interfaceReturn.getToken();
			cipInterfaceManager.getInterfaceTokenCache().put(interfaceRegisterId, token);
			cipInterfaceManager.getInterfaceTokenTimeCache().put(token, new Date().getTime());
		}
		return token;
	}
	/**
	 * 根据WebService命名空间获取具体传入的完整报文
	 * @param message
	 * @param operationName
	 * @return
	 * @throws BusinessException
	 */
	private String getCompleteMessage(String message,String operationName) throws BusinessException
	{
		try{
			Document doc = DocumentHelper.parseText(message);
			Element root = doc.getRootElement();
			String prefix = WSDLUtils.getNameSpacePrefix(root);
			Element e=(Element)root.selectNodes("//"+prefix+":"+operationName).get(0);
			@SuppressWarnings("unchecked")
			List<Element> list = e.elements();
			for(Element child:list){
				QName qname = child.getQName();
				if(inParamMap.containsKey(qname.getName()))
				{
					Object value = inParamMap.get(qname.getName());
					if(value != null &&value instanceof List){
						for(Object o:(List<Object>)value){
							if(o!=null&&!Strings.isBlank(o.toString())){
								Element arrayEle = child.addElement(qname.getName());
								arrayEle.setText(o.toString());
							}
						}
					}else{
						child.setText(value==null?"":value.toString());
					}
				}
			}
			return doc.asXML();
		}catch(Exception e){
			log.error(e.getMessage()+" "+message,e);
			throw new BusinessException("生成WebService请求报文错误,请查看日志！");
		}
	}
	
	/**
	 * 处理WebService返回报文
	 * @param returnValue
	 * @param semantic
	 * @param cipInterfaceReturn
	 * @throws BusinessException
	 */
	protected void dealWithSoapReturn(String returnValue,CipInterfaceSemantic semantic,CipInterfaceReturn cipInterfaceReturn)throws BusinessException
	{
		try{
			// 第三方返回的报文不允许DOCTYPE，防止外部实体注入
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(returnValue));
			Element root = doc.getRootElement();
			// The body is looked up as `Body` first and then `body`, and the element `methodName +
			// "Response"` inside it holds the output values.
			Element bodyElement = root.element("Body");
			if(bodyElement==null)
				bodyElement = root.element("body");
			Element e=bodyElement.element(semantic.getMethodName()+"Response");
			List<Element> list = e.elements();
			
			for(Element child:list){
				Object object = null;
				QName qname = child.getQName();
				Attribute attribute = child.attribute("type");
				// Children whose `type` attribute contains `Array` become arrays of their items'
				// text, and any other child becomes its text. The first item fixes the shape: a
				// nested array item creates a `String[][]` with one row per item, otherwise a
				// `String[]`. For example, three plain items give a `String[3]`.
				if(attribute!=null&&attribute.getValue().indexOf("Array")!=-1)
				{
					@SuppressWarnings("unchecked")
					List<Element> childList = child.elements();
					for(int i=0;i<childList.size();i++)
					{
						Attribute a = childList.get(i).attribute("type");
						if(a!=null&&a.getValue().indexOf("Array")!=-1)
						{
							List<Element> childChildList = childList.get(i).elements();
							if(object == null)
								object = new String[childList.size()][childChildList.size()];
							String[][] arrayArray = (String[][])object;
							String[] array = new String[childChildList.size()];
							for(int j=0;j<childChildList.size();j++)
							{
								array[j] = childChildList.get(j).getText();
							}
							arrayArray[i] = array;
						}
						else
						{
							if(object == null)
								object = new String[childList.size()];
							String[] array = (String[])object;
							array[i] = childList.get(i).getText();
						}
					}
				}
				else
				{
					object = child.getText();
				}
				// Outputs are keyed by the element's local name, so a later element with the same
				// name overwrites an earlier one.
				cipInterfaceReturn.getOutParams().put(qname.getName(), object);
			}
		}catch(Exception e){
			log.error(e.getMessage()+" "+returnValue,e);
			throw new BusinessException("WebService返回报文解析错误,请查看日志！");
		}
	}
	
	/**
	 * 将HTTP接口返回结果放入参数中
	 * @param returnValue
	 * @param semantic
	 * @param cipInterfaceReturn
	 * @throws BusinessException
	 */
	public void dealWithHttpReturn(String returnValue,CipInterfaceSemantic semantic,CipInterfaceReturn cipInterfaceReturn)throws BusinessException
	{
		// A blank reply adds no output parameters. Otherwise every defined output parameter
		// receives the same complete reply string; two parameters would both hold the whole body.
		if(Strings.isBlank(returnValue))
			return;
		try{
			List<CipParamField> cipParamFieldList = semantic.getParamFieldList(ParamDirectionEnum.out.name());
			if(CollectionUtils.isEmpty(cipParamFieldList))
				return;
			for(CipParamField cipParamField:cipParamFieldList)
			{
				cipInterfaceReturn.getOutParams().put(cipParamField.getName(), returnValue);
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		}
	}
	
	/**
	 * Loads the assignment configuration from `cipConfig.getValue0()`. Without a `paramAssign` key
	 * `paramValueList` becomes null, and `parseInterfaceParam` then only validates. `thirdMessage`
	 * and `thirdPending` are exclusive here: when both keys exist only the message mapping is
	 * loaded.
	 */
	public void parseParamJson()
	{
		if(cipConfig==null)
			return;
		String configValueJson = cipConfig.getValue0();
		if(Strings.isNotBlank(configValueJson)){
			Map<String,Object> configValueMap = (Map<String,Object>)JSONUtil.parseJSONString(configValueJson);
			paramValueList = (List<Map<String,Object>>)configValueMap.get("paramAssign");
			if(configValueMap.containsKey("writeBack"))
				writeBackList = (List<Map<String,Object>>)configValueMap.get("writeBack");
			if(configValueMap.containsKey("thirdMessage")){
				thirdMessageMapperList = (List<Map<String,Object>>)configValueMap.get("thirdMessage");
			}else if(configValueMap.containsKey("thirdPending")){
				thirdPendingMapperList = (List<Map<String,Object>>)configValueMap.get("thirdPending");
			}
		}
	}

	/**
	 * 获取groovy公式参数赋值
	 * @param paramValueKey
	 * @param display
	 * @param customGroovyId
	 * @return
	 * @throws BusinessException
	 */
	protected Object getGroovyData(String paramValueKey,String display,String customGroovyId ) throws BusinessException {
		Object result = null;
		Map<String,Object> paramMap = new HashMap<String,Object>();
		if(null == cipCustomGroovyManager){
			cipCustomGroovyManager = (CipCustomGroovyManager)AppContext.getBean("cipCustomGroovyManager");
		}
		Map<String,Object> maps = cipCustomGroovyManager.getFormulaData(customGroovyId);
		StringBuilder sb = new StringBuilder();
		List<FormulaParam> formulaParams=new ArrayList<FormulaParam>();
        if(maps.containsKey("name")){
            sb.append(maps.get("name")+"(");
			if(maps.containsKey("formulaParams")){
				formulaParams = (List<FormulaParam>)maps.get("formulaParams");
				for (FormulaParam formulaParam : formulaParams){
					sb.append(formulaParam.getName());
					if(formulaParams.indexOf(formulaParam)!=(formulaParams.size()-1)){
						sb.append(",");
					}
				}
			}
            sb.append(")");
        }
		//获取公式中参数的FieldName
		String newStr = display.substring(display.indexOf("(") + 1, display.length() - 1);
		String[] params = StringUtil.split(newStr, ",", true);
		List<String> list = new ArrayList<String>();
		// Collects the arguments in order, repeats included; the i-th argument fills the i-th
		// formula parameter.
		for(int i=0;i<params.length;i++){
			String s = params[i];
			// Only `<...>` and `{...}` arguments are collected, and a piece with `<` but no `>` is
			// joined with the next piece to rejoin a reference containing a comma. Other pieces
			// are not collected, so positions count collected arguments only.
			if (Pattern.matches("<.*>", s)) {
				list.add(s);
			}else if(Pattern.matches("\\{.*\\}", s)){
				list.add(s);
			}else if(s.contains("<")&&!s.contains(">")){
				if(i+1<params.length){
					s = s+","+params[i+1];
				}
				list.add(s);
			}
		}
			
		if(Strings.isNotBlank(paramValueKey) && !Strings.equals("[]", paramValueKey))
		{
			List<Map<String,Object>> paramValues = (List<Map<String,Object>>)JSONUtil.parseJSONString(paramValueKey);
			for(Map<String,Object> map:paramValues)
			{
				if(map.get("customGroovyId")!=null)
				{
					// References marked with `customGroovyId` contribute every entry of the stored
					// hand-input values directly to the binding map.
					Map<String,Object> groovyParamData = cipCustomGroovyManager.getCustomGroovyParamData(customGroovyId,display,null);
					if(groovyParamData!=null&&groovyParamData.containsKey("handInputValue"))
					{
						Map<String,Object>  valueMap = (Map<String,Object> )groovyParamData.get("handInputValue");
						paramMap.putAll(valueMap);
					}
				}
				else
				{
					// Other references are resolved recursively through
					// `getParamValueByAssignInfo`. A null result aborts with the reference's
					// display text, and an already bound parameter is never overwritten.
					Object value = getParamValueByAssignInfo(map.get("value").toString(), map.get("type").toString(),map.get("display").toString());
					if(value!=null){
						// For example, display "f({A},{B},{B})" with reference "{B}" fills
						// formulaParams[1] and formulaParams[2].
						for(int i=0;i<list.size();i++){
							if(!list.get(i).equals(map.get("display").toString())){
								continue;
							}
							FormulaParam formulaParam= formulaParams.get(i);
							if(formulaParam!=null&&paramMap.get(formulaParam.getName())==null){
								paramMap.put(formulaParam.getName(), getFormulaParamData(formulaParam,value));
							}
						}
					}else{
						throw new BusinessException("引用值"+map.get("display").toString() +"取数失败，请检查输入的内容是否正确");
					}
				}
			}
		}
		try{
			result = FormulaUtil.eval(sb.toString(),paramMap);
		}catch(ScriptException e){
			throw new BusinessException("groovy函数算法错误，请检查");
		}
		log.info("groovy函数" + display+"参数赋值"+ paramMap.values().toString()+"计算结果="+result);
		if(result !=null){
			// `Timestamp` extends `Date`, so it is tested separately. Timestamps keep the time of
			// day, while other dates are reduced to `yyyy-MM-dd`.
			if(result instanceof Date && !(result instanceof Timestamp)){
				result = DateUtil.format((Date)result,"yyyy-MM-dd");
			}else if(result instanceof Timestamp){
				result = DateUtil.format((Date)result,"yyyy-MM-dd HH:mm:ss");
			}
		}
		return result;
	}
}
