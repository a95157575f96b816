/*
 * Builds the data-magic metadata that exposes a DEE task as a callable service, along with the
 * identifiers that link a DEE flow to its magic counterpart. generationMagicMetaDataConfig,
 * createDeeMethodArg, genarationReturnConfig and createArgsConfigGuides each branch on the same
 * business method type: the external trigger, or the two relation types, which are handled
 * identically. The generated objects refer to one another by name rather than by reference,
 * through FormApi4Cap4 and GenerateUtils name builders. Each builder that produces a referenced
 * name must therefore use exactly the same name inputs as the place that looks that name up.
 */
package com.rentedex.apps.dee.cap4;

import com.rentedex.apps.dee.util.Constants.DeeEnginType;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormFieldComEnum;
import com.rentedex.cap4.form.util.Enums.FieldType;
import com.rentedex.cap4.magic.vo.MagicEnums.BusinessMethodType;
import com.rentedex.cap4.magic.vo.MagicEnums.Category;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeField;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.datamagic.engine.domain.AttributeType.Type;
import com.rentedex.datamagic.engine.domain.base.MagicDisplay;
import com.rentedex.datamagic.engine.domain.base.attr.ListAttrConfig;
import com.rentedex.datamagic.engine.domain.base.attr.MapAttrConfig;
import com.rentedex.datamagic.engine.domain.base.attr.ObjectAttrConfig;
import com.rentedex.datamagic.engine.domain.config.ArgsConfigGuide;
import com.rentedex.datamagic.engine.domain.config.ConfigEnum.InputType;
import com.rentedex.datamagic.engine.domain.config.EntryAnnotation;
import com.rentedex.datamagic.engine.domain.config.EntryConfigItem;
import com.rentedex.datamagic.engine.domain.metadata.MetadataConfig;
import com.rentedex.datamagic.engine.domain.metadata.ObjAttributeDef;
import com.rentedex.datamagic.engine.domain.service.ReturnConfig;
import com.rentedex.datamagic.engine.domain.service.ServiceArgumentConfig;
import com.rentedex.datamagic.engine.loader.GlobalConfigurationManager;
import com.rentedex.datamagic.engine.utils.GenerateUtils;
import com.rentedex.datamagic.engine.utils.PrivateUtils;
import com.rentedex.v3x.dee.common.db.parameter.model.ParameterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注意添加实体节点要在添加字段节点之前，毕竟属于父节点
 */
public class DeeForMagicUtils {
	
	/**
	 * Argument name for the DEE context parameter map, used both as a service argument in
	 * createDeeMethodArg and as the argument guide built in createArgsConfigGuides, so the two
	 * must stay equal.
	 */
	public static final String DEE_PARAMS="dee_params";
	
	/**
	 * Argument name for the map of DEE metadata converted to parameters; it appears only in
	 * createDeeMethodArg, which adds it for every service type.
	 */
	public static final String DEE_CONDITION="dee_conditions";
	
	/**
	 * The id is the fixed text "FFFF" and "dee0" followed by the MD5 of the decimal flow id, so
	 * the same flowId always yields the same business id. A null flowId is turned into the text
	 * "null" by String.valueOf and hashed like any other value.
	 */
	public static String generationMagicBusinessId(Long flowId){
		String targs=String.valueOf(flowId);
		String header="FFFF";
		String uuids=PrivateUtils.generateMD5(targs);
		return header+"dee0"+uuids;
	}
	
	/**
	 * Removes every dot, so "5.1.2" becomes "512", and a version without dots is returned
	 * unchanged. A null version throws NullPointerException at indexOf.
	 */
	public static String generationMagicVersion(String deeVsersion){
		if(deeVsersion.indexOf(".")!=-1){
			return deeVsersion.replace(".", "");
		}
		return deeVsersion;
	}
	
	/**
	 * Inverse of getMagicIdByFlowId: the internal engine subtracts one and the external engine
	 * adds one. For example, the internal magic id 101 gives flow 100. Any other type string,
	 * including null, throws BusinessException.
	 */
	public static Long getDeeFlowIdByMagicId(Long MagicId,String deeForMagicEnginType) throws BusinessException{
		if(DeeEnginType.DEE_ENGIN_IN.getMagic_type().equals(deeForMagicEnginType)){
			return MagicId-1l;
		}else if(DeeEnginType.DEE_ENGIN_OUT.getMagic_type().equals(deeForMagicEnginType)){
			return MagicId+1;
		}else{
			throw new BusinessException("未知的dee任务引擎类型:"+deeForMagicEnginType);
		}
	}
	
	/**
	 * Internal engines map flow id 100 to magic id 101, and every other engine type maps it to 99.
	 * The types are compared by their DEE type code rather than by enum identity.
	 */
	public static Long getMagicIdByFlowId(Long flowId,DeeEnginType deeEnginType){
		if(DeeEnginType.DEE_ENGIN_IN.getDee_type().equals(deeEnginType.getDee_type())){
			return flowId+1l;
		}else{
			return flowId-1l;
		}
	}
	
	/**
	 * Converts the magic-side type string back to the engine enum and rejects unknown or null
	 * strings with BusinessException, the same way getDeeFlowIdByMagicId does.
	 */
	public static DeeEnginType getDeeEnginTypeByMagicType(String deeForMagicEnginType) throws BusinessException{
		if(DeeEnginType.DEE_ENGIN_IN.getMagic_type().equals(deeForMagicEnginType)){
			return DeeEnginType.DEE_ENGIN_IN;
		}else if(DeeEnginType.DEE_ENGIN_OUT.getMagic_type().equals(deeForMagicEnginType)){
			return DeeEnginType.DEE_ENGIN_OUT;
		}else{
			throw new BusinessException("未知的dee任务引擎类型:"+deeForMagicEnginType);
		}
	}
	
	/**
	 * Returns the numeric category code as a decimal string: the internal DEE category for
	 * internal engines and the external DEE category for external ones.
	 */
	public static String getMagicCategoryByMagicEnginType(String deeForMagicEnginType) throws BusinessException{
		if(DeeEnginType.DEE_ENGIN_IN.getMagic_type().equals(deeForMagicEnginType)){
			return String.valueOf(Category.INTERNAL_DEE.getType());
		}else if(DeeEnginType.DEE_ENGIN_OUT.getMagic_type().equals(deeForMagicEnginType)){
			return String.valueOf(Category.EXTERAL_DEE.getType());
		}else{
			throw new BusinessException("未知的dee任务引擎类型:"+deeForMagicEnginType);
		}
	}
	
	/**
	 * Every display name and description in this class passes through this wrapper, so changing
	 * how labels are built only needs doing here.
	 */
	public static MagicDisplay generationMagicI18NObj(String content){
		return new MagicDisplay(content);
	}
	
	/**
	 * Returns the parent objects first and then one field object per element of fields. Later
	 * builders reference earlier ones only by name, and createMagicPageObj needs magicObj's name.
	 * An unknown method type throws before anything is returned.
	 */
	public static List<MetadataConfig> generationMagicMetaDataConfig(String businessId, String versionId,List<InfoPath_DeeField> fields
			,List<String> fieldsNames,int magicBusinessMethodType) throws BusinessException{
		List<MetadataConfig> metas=new ArrayList<MetadataConfig>();
		// For a trigger, magicObj is the outer row object whose "data" attribute points, by name,
		// at magicDataObj. The outer row object is added first even though it is built second.
		if(magicBusinessMethodType==BusinessMethodType.OUTERTRGGER.getType()){
			MetadataConfig magicDataObj=createTriggerReturnMagicDataObj(businessId,versionId,fields,fieldsNames);
			MetadataConfig magicObj=createTriggerReturnMagicObj(businessId,versionId,fields,fieldsNames);
			metas.add(magicObj);
			metas.add(magicDataObj);
			// The per-field objects are the targets that the other objects' attributes resolve to,
			// so a duplicate field name produces a duplicate object name here.
			for(InfoPath_DeeField field:fields){
				MetadataConfig fieldMeta=createDeeFieldMetaConfig(businessId,versionId,field);
				metas.add(fieldMeta);
			}
		}else if(magicBusinessMethodType==BusinessMethodType.RELATION_USER.getType()){
			// Relation services produce the row object, the paged result wrapping a list of rows,
			// and the condition object used by the "condition" argument. RELATION_SYS below builds
			// the identical list.
			MetadataConfig magicObj=createMagicObj(businessId, versionId, fields, fieldsNames);
			// magicObj is passed in so that the page object's data list can take magicObj's name
			// as its element type.
			MetadataConfig pageObj=createMagicPageObj(businessId, versionId, fields, fieldsNames,magicObj);
			MetadataConfig condition=createConditionMetaConfig(businessId, versionId);
			metas.add(magicObj);
			metas.add(pageObj);
			metas.add(condition);
			for(InfoPath_DeeField field:fields){
				MetadataConfig fieldMeta=createDeeFieldMetaConfig(businessId,versionId,field);
				metas.add(fieldMeta);
			}
		}else if(magicBusinessMethodType==BusinessMethodType.RELATION_SYS.getType()){
			MetadataConfig magicObj=createMagicObj(businessId, versionId, fields, fieldsNames);
			MetadataConfig pageObj=createMagicPageObj(businessId, versionId, fields, fieldsNames,magicObj);
			MetadataConfig condition=createConditionMetaConfig(businessId, versionId);
			metas.add(magicObj);
			metas.add(pageObj);
			metas.add(condition);
			for(InfoPath_DeeField field:fields){
				MetadataConfig fieldMeta=createDeeFieldMetaConfig(businessId,versionId,field);
				metas.add(fieldMeta);
			}
		}else{
			// Rejects any method type other than the three handled above; nothing built so far is
			// returned.
			throw new BusinessException("未知的数据魔方服务类型:"+magicBusinessMethodType);
		}
		return metas;
	}
	
	/**
	 * 问题是名称重复，重复的话那么如果版本也重复就会有问题
	 * @param businessId
	 * @param versionId
	 * @param field
	 * @return
	 */
	public static MetadataConfig createDeeFieldMetaConfig(String businessId,String versionId,InfoPath_DeeField field){
		// The object name comes from GenerateUtils.generateServiceImplName, the same call
		// createMagicObj uses for each field attribute's type, which is how a row attribute
		// resolves to this object. The "value" attribute carries the field's type details, and the
		// six String attributes after it hold the cell name, the display texts and the data ids.
		MetadataConfig mc=new MetadataConfig();
		mc.setObjName(GenerateUtils.generateServiceImplName(businessId,versionId,field.getName()));
		//"value", "单元格名称", "主要显示值","次要显示值","显示名称","数据唯一标识","子数据唯一标识"
		ObjAttributeDef oad=createAttributeDef(field,"value");//根据字段信息配置
		mc.addAttr(oad);
		ObjAttributeDef fieldName=createAttributeDef("fieldName",Type.String);
		fieldName.addName(generationMagicI18NObj("单元格名称"));
		mc.addAttr(fieldName);
		
		ObjAttributeDef showValue=createAttributeDef("showValue",Type.String);
		showValue.addName(generationMagicI18NObj("主要显示值"));
		mc.addAttr(showValue);
		
		ObjAttributeDef showValue2=createAttributeDef("showValue2",Type.String);
		showValue2.addName(generationMagicI18NObj("次要显示值"));
		mc.addAttr(showValue2);
		
		ObjAttributeDef display=createAttributeDef("display",Type.String);
		display.addName(generationMagicI18NObj("显示名称"));
		mc.addAttr(display);
		
		ObjAttributeDef ID=createAttributeDef("id",Type.String);
		ID.addName(generationMagicI18NObj("数据唯一标识"));
		mc.addAttr(ID);
		
		ObjAttributeDef subID=createAttributeDef("subDataId",Type.String);
		subID.addName(generationMagicI18NObj("子数据唯一标识"));
		mc.addAttr(subID);
		return mc;
	}

	/**
	 * 返回值为List<Object>时候 返回对象
	 * @param businessId
	 * @param versionId
	 * @param fields
	 * @return
	 */
	public static MetadataConfig createTriggerReturnMagicObj(String businessId,String versionId,List<InfoPath_DeeField> fields,List<String> fieldsNames){
				
		// The bean is looked up on every call. The name key "triggerObj" must match
		// getTriggerReturnConfig, which declares a list of this object as the trigger's return
		// type.
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		String objName=formApi4Cap4.getObjName("triggerObj", businessId, versionId, fieldsNames);
		MetadataConfig r=new MetadataConfig();
		r.setObjName(objName);
		
		// dataId is a Long, success is an Integer status and msg is a String; these three describe
		// the outcome of one row, and data carries the row's cells.
		ObjAttributeDef dataId=new ObjAttributeDef();
		dataId.addName(generationMagicI18NObj("数据id"));
		dataId.setName("dataId");
		dataId.setType(Type.Long.getName());
		r.addAttr(dataId);
		
		ObjAttributeDef success=new ObjAttributeDef();
		success.addName(generationMagicI18NObj("成功失败状态"));
		success.setName("success");
		success.setType(Type.Integer.getName());
		r.addAttr(success);
		
		ObjAttributeDef msg=new ObjAttributeDef();
		msg.addName(generationMagicI18NObj("信息"));
		msg.setName("msg");
		msg.setType(Type.String.getName());
		r.addAttr(msg);
		
		ObjAttributeDef data=new ObjAttributeDef();
		data.addName(generationMagicI18NObj("行数据"));
		data.setName("data");
		data.setType(Type.Customization.getName());
		// The custom object's name and type are both the "trigger" object name, which is exactly
		// the name createTriggerReturnMagicDataObj gives its object, so "data" resolves to that
		// per-field object.
		ObjectAttrConfig subDef=new ObjectAttrConfig();
		subDef.setName(formApi4Cap4.getObjName("trigger", businessId, versionId, fieldsNames));
		subDef.setType(subDef.getName());
		subDef.setCustom(true);
		String subDefLimitConfig =JSONUtil.toJSONString(subDef);
		data.setLimitConfig(subDefLimitConfig);
		r.addAttr(data);
		
		return r;
	}
	
	/**
	 * 返回值为List<Object>时候 返回对象
	 * 这里是返回对象的单元格对象
	 * @param businessId
	 * @param versionId
	 * @param fields
	 * @return
	 */
	public static MetadataConfig createTriggerReturnMagicDataObj(String businessId,String versionId,List<InfoPath_DeeField> fields,List<String> fieldsNames){
		
		// Holds one Object-typed attribute per field, named by the field name and labeled with its
		// display text. With an empty fields list the object has no attributes.
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		String objName=formApi4Cap4.getObjName("trigger", businessId, versionId, fieldsNames);
		MetadataConfig r=new MetadataConfig();
		r.setObjName(objName);
		for(InfoPath_DeeField field:fields){
			ObjAttributeDef oad=new ObjAttributeDef();
			String chName=field.getDisplay();
			MagicDisplay displayName=new MagicDisplay(chName);
			oad.addName(displayName);
			oad.setName(field.getName());
			oad.setType(Type.Object.getName());
			r.addAttr(oad);
		}
		return r;
	}
	
	
	/**
	 * The name comes from getRelationResultDataName through generationRelationReturnDataName, the
	 * same call getRelationReturnConfig uses, so the relation return value resolves to this
	 * object.
	 */
	public static MetadataConfig createMagicPageObj(String businessId, String versionId, List<InfoPath_DeeField> fields,List<String> fieldsNames,MetadataConfig magicObj){
		MetadataConfig mc=new MetadataConfig();
		String objName=generationRelationReturnDataName(businessId,versionId,fieldsNames);
		mc.setObjName(objName);
		ObjAttributeDef total=createAttributeDef("total",Type.Integer);
		total.addName(generationMagicI18NObj("数量"));
		mc.addAttr(total);
		
		ObjAttributeDef targerId=createAttributeDef("targetFormId",Type.Long);
		targerId.addName(generationMagicI18NObj("目标表单Id"));
		mc.addAttr(targerId);
		
		ObjAttributeDef targetFormType=createAttributeDef("targetFormType",Type.Integer);
		targetFormType.addName(generationMagicI18NObj("目标表单类型无流程还是有流程"));
		mc.addAttr(targetFormType);
		
		// The data attribute is a list whose element type is the row object's name. magicObj
		// therefore needs its name set before this point, which createMagicObj does.
		ObjAttributeDef datas=createAttributeDef("data",Type.ListArray);
		datas.addName(generationMagicI18NObj("数据列表"));
		ListAttrConfig dataListI=new ListAttrConfig();
		dataListI.setEntityType(magicObj.getObjName());
		String dataListItemDefLimitConfig=JSONUtil.toJSONString(dataListI);
		datas.setLimitConfig(dataListItemDefLimitConfig);
		mc.addAttr(datas);
		return mc;
	}
	
	/**
	 * 条件对象的属性：
	 * 关联逻辑表 (aliasTableName)
	 * 行关系 (rowOperation)
	 * 目标表字段名称(fieldName)
	 * 左扩符 (leftChar)   
	 * 右扩符(rightChar)
	 * 操作符 (operation)
	 * 字段值 (fieldValue)
	 * @param businessId
	 * @param version
	 * @return
	 */
	public static MetadataConfig createConditionMetaConfig(String businessId,String version){
		// The name comes from getRelationConditionName with the same businessId and version that
		// createDeeMethodArg uses for its "condition" list element type. fieldValue is typed
		// Object and the other six attributes are Strings, and none of them gets a display name.
		MetadataConfig mc=new MetadataConfig();
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		String aObjName=formApi4Cap4.getRelationConditionName(businessId, version);
		mc.setObjName(aObjName);
		ObjAttributeDef aliasTableName=createAttributeDef("aliasTableName",Type.String);
		mc.addAttr(aliasTableName);
		
		ObjAttributeDef rowOperation=createAttributeDef("rowOperation",Type.String);
		mc.addAttr(rowOperation);
		
		ObjAttributeDef fieldName=createAttributeDef("fieldName",Type.String);
		mc.addAttr(fieldName);
		
		ObjAttributeDef rightChar=createAttributeDef("rightChar",Type.String);
		mc.addAttr(rightChar);
		
		ObjAttributeDef leftChar=createAttributeDef("leftChar",Type.String);
		mc.addAttr(leftChar);
		
		ObjAttributeDef operation=createAttributeDef("operation",Type.String);
		mc.addAttr(operation);
		
		ObjAttributeDef fieldValue=createAttributeDef("fieldValue",Type.Object);
		mc.addAttr(fieldValue);
		
		return mc;
	}
	
	/**
	 * 返回值为List<Object>时候 返回对象
	 * @return
	 */
	public static MetadataConfig createMagicObj(String businessId,String versionId,List<InfoPath_DeeField> fields,List<String> fieldsNames){
		
		// Each field becomes a custom-object attribute whose type is the name of that field's
		// per-field object from createDeeFieldMetaConfig. Both sides call generateServiceImplName
		// with the same three inputs, so they agree.
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		String objName=formApi4Cap4.getObjName("relation", businessId, versionId, fieldsNames);
		MetadataConfig r=new MetadataConfig();
		r.setObjName(objName);
		for(InfoPath_DeeField field:fields){
			ObjAttributeDef oad=new ObjAttributeDef();
			String chName=field.getDisplay();
			MagicDisplay displayName=new MagicDisplay(chName);
			oad.addName(displayName);
			oad.setName(field.getName());
			oad.setType(Type.Customization.getName());
			ObjectAttrConfig oac=new ObjectAttrConfig();
			oac.setCustom(true);
			oac.setType(GenerateUtils.generateServiceImplName(businessId,versionId,field.getName()));
			String aLimitConfig=JSONUtil.toJSONString(oac);
			oad.setLimitConfig(aLimitConfig);
			r.addAttr(oad);
		}
		return r;
	}
	
	/**
	 * 生成关系存储属性名称
	 * @param businessId
	 * @param versionId
	 * @param fieldsNames
	 * @return
	 */
	public static String generationRelationReturnDataName(String businessId,String versionId,List<String> fieldsNames){
		// Kept separate so that the page object and the relation return config derive the same
		// name from one FormApi4Cap4 call.
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		return formApi4Cap4.getRelationResultDataName(businessId, versionId, fieldsNames);
	}
	
	
	/**
	 * 创建基本属性
	 * @param name
	 * @param type
	 * @return
	 */
	public static ObjAttributeDef createAttributeDef(String name,Type type){
		// Stores the type's name string, not the enum, since the metadata holds types as text; no
		// display name is added.
		ObjAttributeDef oad=new ObjAttributeDef();
		oad.setName(name);
		oad.setType(type.getName());
		return oad;
	}
	
	/**
	 * 接口返回值也会有单元格，针对与单元格作为单对象的时候的属性配置
	 * @param field
	 * @param name
	 * @return
	 */
	public static ObjAttributeDef createAttributeDef(InfoPath_DeeField field,String name){
		// Unlike the other overload, the type is always Object, and the name passed in becomes the
		// attribute name; the field's display text becomes the label.
		ObjAttributeDef oad=new ObjAttributeDef();
		oad.setType(Type.Object.getName());
		String aLimitConfig=getFieldLimit(field);
		oad.setLimitConfig(aLimitConfig);
		MagicDisplay displayName=new MagicDisplay(field.getDisplay());
		oad.addName(displayName);
		oad.setName(name);
		return oad;
	}
	
	/**
	 * 获取字段属性
	 * @param field
	 * @return
	 */
	private static String getFieldLimit(InfoPath_DeeField field){
		// The empty initial value is always replaced by the JSON form of the attribute map from
		// setLimitExtAttr.
		String aLimitConfig="";
		Map<String,Object> extAttr=setLimitExtAttr(field);
		aLimitConfig=JSONUtil.toJSONString(extAttr);
		return aLimitConfig;
	}
	
	
	/**
	 * 单元格属性
	 * @param field
	 * @return
	 */
	private static Map<String,Object> setLimitExtAttr(InfoPath_DeeField field){
		
		// Field types are matched case-sensitively. "varchar", "longtext", "decimal" and any
		// unmatched or null type all become a text input stored as VARCHAR; only "timestamp" and
		// "datetime" get date inputs.
		Map<String,Object> result=new HashMap<String,Object>();
		
		if("varchar".equals(field.getFieldtype())||"longtext".equals(field.getFieldtype())){
			result.put("inputType",FormFieldComEnum.TEXT.getKey());
			result.put("fieldType",FieldType.VARCHAR.getKey());
			result.put("inputTypeText",FormFieldComEnum.TEXT.getText());
		}else if("decimal".equals(field.getFieldtype())){
			result.put("inputType",FormFieldComEnum.TEXT.getKey());
			result.put("fieldType",FieldType.VARCHAR.getKey());
			result.put("inputTypeText",FormFieldComEnum.TEXT.getText());
		}else if("timestamp".equals(field.getFieldtype())){
			// "timestamp" maps to the extended date input with the DATETIME field type, while
			// "datetime" below maps to the extended date-time input with the TIMESTAMP field type.
			result.put("inputType",FormFieldComEnum.EXTEND_DATE.getKey());
			result.put("fieldType",FieldType.DATETIME.getKey());
			result.put("inputTypeText",FormFieldComEnum.EXTEND_DATE.getText());
		}else if("datetime".equals(field.getFieldtype())){
			result.put("inputType",FormFieldComEnum.EXTEND_DATETIME.getKey());
			result.put("fieldType",FieldType.TIMESTAMP.getKey());
			result.put("inputTypeText",FormFieldComEnum.EXTEND_DATETIME.getText());
		}else{
			result.put("inputType",FormFieldComEnum.TEXT.getKey());
			result.put("fieldType",FieldType.VARCHAR.getKey());
			result.put("inputTypeText",FormFieldComEnum.TEXT.getText());
		}
		result.put("ownerTableName",field.getTableName());
		// masterField is "1" only when getIsmaster() equals the String "true" exactly and "0"
		// otherwise. enumLevel, isFinalChild and digitNum are fixed at "0" for every field.
		result.put("masterField",("true".equals(field.getIsmaster())?"1":"0"));
		result.put("enumLevel","0");
		result.put("isFinalChild","0");
		String chName=field.getDisplay();
		result.put("displayName",chName);
		result.put("fieldLength",field.getFieldlength());
		result.put("digitNum","0");
		return result;
	}
	
	
	
	/**
	 * 非触发类型还需要条件、已经选择的数据ID和分页参数
	 * @return
	 */
	public static List<ServiceArgumentConfig>  createDeeMethodArg(int serviceType,String businessId, String version){
		// A trigger service gets two arguments: dee_params and dee_conditions. Relation services
		// get six, in this order: condition, selectedToMasterDataId, page, pageSize, then the same
		// two maps.
		List<ServiceArgumentConfig> argsConfig= new ArrayList<ServiceArgumentConfig>();
		// The integer type and the condition object name are resolved before the branch even
		// though only the relation branch uses them. The page arguments take their type from the
		// global configuration rather than from Type.Integer.
		String type = GlobalConfigurationManager.getIntegerType().getName();
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		String aObjName=formApi4Cap4.getRelationConditionName(businessId, version);
		if(serviceType==BusinessMethodType.OUTERTRGGER.getType()){
			
		}else{
			
			// The condition argument is a list of condition objects named by
			// getRelationConditionName, the same name createConditionMetaConfig gives the
			// condition object.
			ServiceArgumentConfig condition=new ServiceArgumentConfig();
			condition.setType(Type.ListArray.getName());
			condition.addName(generationMagicI18NObj("条件"));
			condition.setArgsName("condition");
			ListAttrConfig mac=new ListAttrConfig();
			mac.setEntityType(aObjName);
			condition.setLimitConfig(JSONUtil.toJSONString(mac));
			argsConfig.add(condition);
			
			ServiceArgumentConfig selectedMasterDataId=new ServiceArgumentConfig();
			selectedMasterDataId.setArgsName("selectedToMasterDataId");
			selectedMasterDataId.setType(Type.String.getName());
			selectedMasterDataId.addName(generationMagicI18NObj("已经选择的数据ID"));
			argsConfig.add(selectedMasterDataId);
			
			ServiceArgumentConfig pagee=new ServiceArgumentConfig();
			pagee.setArgsName("page");
			pagee.addName(generationMagicI18NObj("分页属性-页"));
			pagee.addDes(generationMagicI18NObj("分页属性-页"));
			pagee.setType(type);//page
			argsConfig.add(pagee);
			
			ServiceArgumentConfig pageSizee=new ServiceArgumentConfig();
			pageSizee.setArgsName("pageSize");
			pageSizee.addName(generationMagicI18NObj("分页属性-每页显示多少数据"));
			pageSizee.addDes(generationMagicI18NObj("分页属性-每页显示多少数据"));
			pageSizee.setType(type);//pageSize
			argsConfig.add(pageSizee);
			
		}
		
		// Both map arguments serialize the same MapAttrConfig, with String keys and Object values,
		// so changing it affects dee_params and dee_conditions together.
		ServiceArgumentConfig params=new ServiceArgumentConfig();
		params.setArgsName(DEE_PARAMS);
		params.addName(generationMagicI18NObj("dee-参数"));
		params.addDes(generationMagicI18NObj("dee-参数"));
		params.setType(Type.Map.getName());
		MapAttrConfig ss=new MapAttrConfig();
		ss.setKeyType(Type.String.getName());
		ss.setVelueType(Type.Object.getName());
		params.setLimitConfig(JSONUtil.toJSONString(ss));
		argsConfig.add(params);
		
		ServiceArgumentConfig dee_condition=new ServiceArgumentConfig();
		dee_condition.setArgsName(DEE_CONDITION);
		dee_condition.addName(generationMagicI18NObj("dee元数据转参数"));
		dee_condition.addDes(generationMagicI18NObj("dee元数据转参数"));
		dee_condition.setType(Type.Map.getName());
		dee_condition.setLimitConfig(JSONUtil.toJSONString(ss));
		argsConfig.add(dee_condition);
		
		return argsConfig;
	}
	
	/**
	 * 按服务类型生成返回值配置
	 * @return
	 * @throws BusinessException 
	 */
	public static ReturnConfig genarationReturnConfig(String businessId, String versionId,List<String> fieldsNames,int magicBusinessMethodType) throws BusinessException{
		// Trigger services return a list of trigger row objects; both relation types return the
		// single paged result object. Unknown types throw BusinessException, just as in
		// generationMagicMetaDataConfig.
		if(magicBusinessMethodType==BusinessMethodType.OUTERTRGGER.getType()){
			return getTriggerReturnConfig(businessId, versionId, fieldsNames);
		}else if(magicBusinessMethodType==BusinessMethodType.RELATION_SYS.getType()){
			return getRelationReturnConfig(businessId, versionId, fieldsNames);
		}else if(magicBusinessMethodType==BusinessMethodType.RELATION_USER.getType()){
			return getRelationReturnConfig(businessId, versionId, fieldsNames);
		}else{
			throw new BusinessException("未知的数据魔方服务类型:"+magicBusinessMethodType);
		}
	}
	
	
	/**
	 * The list element type uses the "triggerObj" name key, matching the outer row object from
	 * createTriggerReturnMagicObj rather than the per-cell "trigger" object.
	 */
	private static ReturnConfig getTriggerReturnConfig(String businessId, String versionId,List<String> fieldsNames){
		ReturnConfig rc=new ReturnConfig();
		rc.addDes(generationMagicI18NObj("这是返回值描述"));
		rc.setType(Type.ListArray.getName());
		ListAttrConfig subDef=new ListAttrConfig();
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		subDef.setEntityType(formApi4Cap4.getObjName("triggerObj", businessId,versionId,fieldsNames));
		rc.setLimitConfig(JSONUtil.toJSONString(subDef));
		return rc;
	}
	
	/**
	 * The return is a custom object whose name and type are both the relation result data name,
	 * that is, the page object built by createMagicPageObj.
	 */
	private static ReturnConfig getRelationReturnConfig(String businessId, String versionId,List<String> fieldsNames){
		ReturnConfig rc=new ReturnConfig();
		rc.addDes(generationMagicI18NObj("这是返回值描述"));
		rc.setType(Type.Customization.getName());//Obj
		ObjectAttrConfig subDef=new ObjectAttrConfig();
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		subDef.setName(formApi4Cap4.getRelationResultDataName(businessId, versionId,fieldsNames));
		subDef.setType(subDef.getName());
		subDef.setCustom(true);
		rc.setLimitConfig(JSONUtil.toJSONString(subDef));
		return rc;
	}

	
	/**
	 * 1、内置dee任务的dee参数和分页参数和条件参数
	 * @param magicBusinessMethodType
	 * @param parameters(dee任务上下文参数，这些参数每个都存在)
	 * @param fields(单元格列表，这些参数不一定每个都存在的特性)
	 * @return
	 */
	public static List<ArgsConfigGuide> createArgsConfigGuides(int magicBusinessMethodType,List<ParameterBean> parameters,List<InfoPath_DeeField> fields){
		// The dee_params guide is always first, built from parameters only. Only RELATION_SYS adds
		// a second guide, for "condition". Trigger, RELATION_USER and any unknown type return just
		// that one guide, and unknown types do not throw here.
		List<ArgsConfigGuide> args=new ArrayList<ArgsConfigGuide>();
		
		
		/**
		 * 1、dee_params的参数
		 */
		ArgsConfigGuide deeParamGuide=new ArgsConfigGuide();
		deeParamGuide.setArgsName(DEE_PARAMS);
		List<EntryConfigItem> paramsC=getDeeParamsConfigItem(parameters);
		EntryAnnotation ea=new EntryAnnotation();
		ea.setConfigList(paramsC);
		deeParamGuide.setGuide(ea);
		args.add(deeParamGuide);
		
		
		/**
		 * 2、如果内置任务则需要条件
		 */
		
		if(magicBusinessMethodType==BusinessMethodType.OUTERTRGGER.getType()){
			
		}else if(magicBusinessMethodType==BusinessMethodType.RELATION_SYS.getType()){
			// The guide name "condition" matches the argument name given by createDeeMethodArg,
			// which is what connects this guide to that argument.
			ArgsConfigGuide conditions=getRelationSysCondition("condition", parameters,fields);
			args.add(conditions);
		}else if(magicBusinessMethodType==BusinessMethodType.RELATION_USER.getType()){
		}
		
		return args;
	}
	
	/**
	 * 内置任务的条件参数
	 * @param name
	 * @param parameters(dee任务上下文参数，这些参数每个都存在)
	 * @param fields(单元格列表，这些参数不一定每个都存在的特性)
	 * @return
	 */
	private static ArgsConfigGuide getRelationSysCondition(String name,List<ParameterBean> parameters,List<InfoPath_DeeField> fields){
		// The guide lists every context parameter first and every field after it. For example, two
		// parameters and three fields give five entries in that order.
		ArgsConfigGuide conditionGuide=new ArgsConfigGuide();
		conditionGuide.setArgsName(name);
		List<EntryConfigItem> items=new ArrayList<EntryConfigItem>();
		items.addAll(getDeeParamsConfigItem(parameters));
		items.addAll(getDeeMetaConfigItem(fields));
		EntryAnnotation ea=new EntryAnnotation();
		ea.setConfigList(items);
		conditionGuide.setGuide(ea);
		return conditionGuide;
	}
	
	/**
	 * A null or empty parameter list yields an empty list instead of an error. Each item is named
	 * by PARA_NAME and labeled by DIS_NAME.
	 */
	private static List<EntryConfigItem> getDeeParamsConfigItem(List<ParameterBean> parameters){
		List<EntryConfigItem> items=new ArrayList<EntryConfigItem>();
		if(parameters!=null&&parameters.size()>0){
			for(ParameterBean parameter:parameters){
				EntryConfigItem item=new EntryConfigItem();
				// Every item may be filled from a form field, an OA system variable or direct user
				// input, offered in that order.
				String[] aInputType = new String[]{InputType.FORM_FIELD.getKey(),InputType.OA_SYSTEM_VARIABLE.getKey(),InputType.USER_INPUT.getKey()};
				item.setInputType(aInputType);
				item.setName(parameter.getPARA_NAME());
				MagicDisplay displayName=new MagicDisplay(parameter.getDIS_NAME());
				item.addName(displayName);
				items.add(item);
			}
		}
		return items;
	}
	
	/**
	 * Same shape as getDeeParamsConfigItem, with the field name and display text in place of the
	 * parameter name and label; null or empty fields give an empty list.
	 */
	private static List<EntryConfigItem> getDeeMetaConfigItem(List<InfoPath_DeeField> fields){
		List<EntryConfigItem> items=new ArrayList<EntryConfigItem>();
		if(fields!=null&&fields.size()>0){
			for(InfoPath_DeeField field:fields){
				EntryConfigItem item=new EntryConfigItem();
				String[] aInputType = new String[]{InputType.FORM_FIELD.getKey(),InputType.OA_SYSTEM_VARIABLE.getKey(),InputType.USER_INPUT.getKey()};
				item.setInputType(aInputType);
				item.setName(field.getName());
				MagicDisplay displayName=new MagicDisplay(field.getDisplay());
				item.addName(displayName);
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * 结果导航
	 * @param fields
	 * @return
	 */
	public static List<EntryConfigItem> getMetaResultItem(List<InfoPath_DeeField> fields){
		
		// The result guide reuses the field entries unchanged, so result items and condition field
		// items always have the same names, labels and input types.
		return getDeeMetaConfigItem(fields);
	}

	


}
