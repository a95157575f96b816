/*
 * Exposes flows of an internal and an external DEE engine to the data-magic engine as callable
 * services. loadAllServices lists flows from both engines as leaf summaries and their directories
 * as category summaries, pruning the directories when a search term is given. convert turns one
 * chosen summary into a ServiceConfig, resolving the flow through DeeUtils and storing the flow
 * id, engine type, version and name as method attributes. generateMethodContent later reads those
 * attributes back to fill one of three text templates by method type. convert must therefore run
 * on a summary built by getDeeFlowList before generating content from its method config.
 */
package com.rentedex.apps.dee.cap4;

import com.rentedex.apps.dee.manager.DeeTriggerDesignManager;
import com.rentedex.apps.dee.util.Constants;
import com.rentedex.apps.dee.util.Constants.DeeEnginType;
import com.rentedex.apps.dee.util.DeeUtils;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.magic.vo.MagicEnums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeField;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeResultApp;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.datamagic.engine.domain.base.DataMagicException;
import com.rentedex.datamagic.engine.domain.config.ArgsConfigGuide;
import com.rentedex.datamagic.engine.domain.config.EntryConfigItem;
import com.rentedex.datamagic.engine.domain.config.ResultConfigGuide;
import com.rentedex.datamagic.engine.domain.metadata.Metadata;
import com.rentedex.datamagic.engine.domain.metadata.MetadataConfig;
import com.rentedex.datamagic.engine.domain.service.ReturnConfig;
import com.rentedex.datamagic.engine.domain.service.ServiceArgumentConfig;
import com.rentedex.datamagic.engine.domain.service.ServiceConfig;
import com.rentedex.datamagic.engine.domain.service.ServiceMethodConfig;
import com.rentedex.datamagic.engine.out.service.OutService;
import com.rentedex.datamagic.engine.out.service.entry.CheckServiceResult;
import com.rentedex.datamagic.engine.out.service.entry.OutServiceInfo;
import com.rentedex.datamagic.engine.out.service.entry.ServiceProvider;
import com.rentedex.datamagic.engine.out.service.entry.ServiceQueryCondition;
import com.rentedex.datamagic.engine.out.service.entry.ServiceSummary;
import com.rentedex.datamagic.engine.out.service.entry.ServicesCategoryTree;
import com.rentedex.datamagic.engine.template.DataMagicMatchValue;
import com.rentedex.datamagic.engine.template.TemplateFormatUtls;
import com.rentedex.datamagic.engine.template.vo.TemplateVo;
import com.rentedex.datamagic.engine.utils.GenerateUtils;
import com.rentedex.v3x.dee.common.db.flow.model.FlowBean;
import com.rentedex.v3x.dee.common.db.parameter.model.ParameterBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.songjian.utils.StreamUtils;

/**
 * dee引擎接口
 * 
 */
public class DeeForCapMagicService implements OutService {
   
    private static final Log logger=CtpLogFactory.getLog(DeeForCapMagicService.class);
    /***
     * dee引擎类型
     */
    private static final String ENGIN_TYPE="engin_type";
    /***
     * dee引擎版本
     */
    public static final String DEE_VERSION = "dee_version";
    /**
     * Version used when a listed flow has a blank EXT6 column or a summary carries no dee_version
     * attribute; it feeds both the stored attribute and the generated magic version id.
     */
    private static final String DEFAULT_DEE_VERSION_VALUE = "V4.0";
    /**
     * dee流程id
     */
    public static final String DEE_FLOW_Id="deeFlowId";
    /**
     * dee引擎类型
     */
    public static final String DEE_ENGIN_TYPE="deeEnginType";
    /**
     * 流程名称
     */
    private static final String DEE_FLOW_NAME = "flowName";
    /**
     * 表单Api
     */
    private FormApi4Cap4 formApi4Cap4;
    /**
     * 触发流程设计管理器
     */
    private DeeTriggerDesignManager deeTriggerDesignManager;
    
    
    
    /**
     * Manager that loadAllServices depends on for flow lists and directory trees of both engines;
     * it must be injected before any listing call.
     */
    public void setDeeTriggerDesignManager(
			DeeTriggerDesignManager deeTriggerDesignManager) {
		this.deeTriggerDesignManager = deeTriggerDesignManager;
	}

	/**
	 * Form API used only by the template generators, to resolve the object class names placed into
	 * generated code.
	 */
	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }
    
    /**
     * 获取服务的提供者信息
     */
    @Override
    public OutServiceInfo getServiceInfo() {
        // The identity is the DEFAULT_DEE provider type, the same value provider() stamps as
        // source type, so services listed here are routed back to this class.
        OutServiceInfo info=new OutServiceInfo();
        info.setIdentity(MagicEnums.ProviderType.DEFAULT_DEE.getType());
        info.setDes("DEE数据交换接口");
        info.setName("DEE数据交换接口");
        return info;
    }
    
    /**
     * 检查服务，始终返回正常
     */
    @Override
    public CheckServiceResult checkService(ServiceConfig service) throws DataMagicException {
        // Performs no check on the given config; every call reports NORMAL, so a missing or
        // deleted DEE flow only surfaces later, when convert or the generated code runs.
        CheckServiceResult result=new CheckServiceResult();
        result.setResult(com.rentedex.datamagic.engine.out.service.entry.CheckServiceResult.CheckResultEnum.NORMAL);
        return result;
    }
/**
 * 将dee生成数据为魔方配置接口
 */
    @Override
    public ServiceConfig convert(int type, ServiceSummary summary) throws DataMagicException {
       

        // The engine type attribute must be present; getDeeFlowList always adds it, but a summary
        // from elsewhere without it throws a NullPointerException here.
        String deeForMagicEnginType = summary.getOtherAttr().get(ENGIN_TYPE).toString();
        // A missing version attribute falls back to V4.0, matching the default getDeeFlowList
        // applies to blank EXT6 values, so both paths produce the same magic version id.
        String dee_version = summary.getOtherAttr().get(DEE_VERSION)!=null? summary.getOtherAttr().get(DEE_VERSION).toString():DEFAULT_DEE_VERSION_VALUE;
        String versionId = DeeForMagicUtils.generationMagicVersion(dee_version);
        // The summary id is the magic id made in getDeeFlowList from the flow id and engine type,
        // so it must parse as a long; it is mapped back to the real flow id below.
        long magic_id  = Long.valueOf(summary.getId());
        long dee_flow_real_id = 0L;
        String businessId=null;
        Constants.DeeEnginType dee_type = null;

        String magic_category = null;
        String flowName = summary.getName();	//流程名称
        /**
         * 根据魔方id获取dee任务id
         */
        try{
            // Each lookup failure below is logged and rethrown as a DataMagicException whose
            // message is a localized resource key, so callers see one exception type with the
            // original cause only in the log.
            dee_flow_real_id = DeeForMagicUtils.getDeeFlowIdByMagicId(magic_id, deeForMagicEnginType);
        }catch(BusinessException e1){
            logger.error(e1.getLocalizedMessage(), e1);
            String msg=ResourceUtil.getString("dee.cap4.id.get");
            throw new DataMagicException(msg);
        }
        /**
         * 根据魔方id生成businessId
         */
        businessId = DeeForMagicUtils.generationMagicBusinessId(magic_id);
        try
        {
            // The DeeEnginType resolved here selects which engine getDeeFlow and getDeeParamers
            // query, and its dee_type is stored on the method for the templates.
            dee_type = DeeForMagicUtils.getDeeEnginTypeByMagicType(deeForMagicEnginType);
        } catch (BusinessException e2) {
            logger.error(e2.getLocalizedMessage(), e2);
            String msg=ResourceUtil.getString("dee.cap4.type.get");
            throw new DataMagicException(msg);
        }
        /**
         * 根据引擎类型获取魔方分类
         */
        try {
            magic_category = DeeForMagicUtils.getMagicCategoryByMagicEnginType(deeForMagicEnginType);
        } catch (BusinessException e2) {
            logger.error(e2.getLocalizedMessage(), e2);
            String msg=ResourceUtil.getString("dee.cap4.magic.get");
            throw new DataMagicException(msg);
        }

        
        FlowBean deeFlow = null;
        try {
            // A lookup that raises and a lookup that finds nothing both stop conversion, with
            // distinct message keys for the two cases.
            deeFlow = DeeUtils.getDeeFlow(dee_flow_real_id, dee_type);
        }
        catch(BusinessException e) {
            logger.error("magic接口配置:获取dee任务失败." + e.getLocalizedMessage(), e);
            String msg=ResourceUtil.getString("dee.cap4.flow.get");
            throw new DataMagicException(msg);
        }
        if(deeFlow == null){
            logger.error("magic接口配置:dee任务不能为空");
            String msg=ResourceUtil.getString("dee.cap4.flow.isnull");
            throw new DataMagicException(msg);
            
        }
        // Flow metadata holds the result set definition; without it no fields can be derived for
        // metadata, return or result configs.
        String metaData = deeFlow.getFLOW_META();
        InfoPath_DeeResultApp app=null;
        // A blank metadata string is tolerated only for the outer-trigger method type, in which
        // case app stays null and is passed on as is; every other type fails.
        if(StringUtils.isNotBlank(metaData))
        {
            try {
                // Either an exception or a null result from the default result app is reported
                // with the same localized message, so both cases look identical to the caller.
                app = DeeUtils.getResultAppDefaultOne(metaData);
            } catch (BusinessException e) {
                logger.error("magic接口配置:["+flowName+"]任务元数据结果集不能为空",e);
                String msg=ResourceUtil.getString("dee.cap4.meta");
                throw new DataMagicException(msg);
            }
            if(app==null){
                logger.error("magic接口配置:["+flowName+"]任务元数据结果集不能为空");
                String msg=ResourceUtil.getString("dee.cap4.meta");
                throw new DataMagicException(msg);
            }
            
        }else if(type!=MagicEnums.BusinessMethodType.OUTERTRGGER.getType())
        {
            logger.error("magic接口配置:["+flowName+"]任务元数据不能为空");
            String msg=ResourceUtil.getString("dee.cap4.meta");
            throw new DataMagicException(msg);
        }
        /**
         * 获取字段信息
         */
        List<InfoPath_DeeField> fields = DeeUtils.getDeeMetaFields(app);
        // Field names are collected once in metadata order and reused for both the metadata config
        // and the return config, so the two stay aligned.
        List<String> fieldNames =new ArrayList<String>();
        for(InfoPath_DeeField f:fields)
        {
            fieldNames.add(f.getName());
        }
        // A failed parameter lookup is logged and stops conversion, so no argument guides are
        // built without the flow parameters.
        List<ParameterBean> parameters = null;
        try {
            parameters = DeeUtils.getDeeParamers(dee_flow_real_id, dee_type);
        }
        catch(BusinessException e) {
            logger.error("magic接口配置:["+flowName+"]获取dee任务参数失败." + e.getLocalizedMessage(), e);
            String msg=ResourceUtil.getString("dee.cap4.flow.get");
            throw new DataMagicException(msg);
        }
        
        // Business id, version and category computed above are shared by the service config, its
        // metadata and the single method config, keeping them in one namespace.
        ServiceConfig config  = new ServiceConfig();
        config.setBusinessId(businessId);
        config.setVersion(versionId);
        config.setCategory(magic_category);
        // The summary name is used for both description and name, wrapped by the utility into its
        // i18n object.
        config.addDes(DeeForMagicUtils.generationMagicI18NObj(summary.getName()));
        config.addName(DeeForMagicUtils.generationMagicI18NObj(summary.getName()));
        /**
         * 生成元数据配置
         */
        List<MetadataConfig> mcList=null;
        try {
             // The method type is passed through so the metadata generator can shape entries per
             // type; a BusinessException here aborts conversion.
             mcList = DeeForMagicUtils.generationMagicMetaDataConfig(businessId, versionId, fields,fieldNames,type);
        } catch (BusinessException e1) {
            logger.error("magic接口配置:["+flowName+"]任务生成数据魔方元数据配置异常:"+e1.getLocalizedMessage(),e1);
            String msg=ResourceUtil.getString("dee.cap4.magic.meta");
            throw new DataMagicException(msg);
        }
        Metadata metadata  = new Metadata();
        metadata.setBusinessId(businessId);
        metadata.setVersion(versionId);
        metadata.setMetadatas(mcList);
        config.setMetadata(metadata);
        // Exactly one method config is produced per flow; the generated method name below is what
        // identifies it.
        List<ServiceMethodConfig> methodConfigs  = new ArrayList<ServiceMethodConfig>();
        ServiceMethodConfig _m  = new ServiceMethodConfig();
        // These four attributes are what generateUserRelationTemp, generateSysRelationTemp and
        // generateTrigerTemp read back with getOtherAttr(...).toString(), so each must be non-null
        // here.
        _m.addOtherAttr(DEE_FLOW_Id, dee_flow_real_id);
        _m.addOtherAttr(DEE_ENGIN_TYPE, dee_type.getDee_type());
        _m.addOtherAttr(DEE_VERSION, dee_version);
        // The display name from the flow record wins; the summary name is used when it is null, so
        // the flow-name attribute is always set.
        if(deeFlow.getDIS_NAME()!=null){
            _m.addOtherAttr(DEE_FLOW_NAME, deeFlow.getDIS_NAME());
        }else{
            _m.addOtherAttr(DEE_FLOW_NAME, summary.getName());
        }
        List<ServiceArgumentConfig> argsConfig  = DeeForMagicUtils.createDeeMethodArg(type, businessId, versionId);
        _m.setArgsConfig(argsConfig);
        // Same prefix pattern ("dee" plus method type) and flow id input as the service name set
        // in getDeeFlowList, so the two names agree when the id resolved from the magic id equals
        // that listing's FLOW_ID.
        _m.setMethodName(GenerateUtils.generateRandomMD5("dee"+String.valueOf(type), String.valueOf(dee_flow_real_id)));
        ReturnConfig rc =null;
        try {
            rc = DeeForMagicUtils.genarationReturnConfig(businessId, versionId, fieldNames,type);
        } catch (BusinessException e) {
            logger.error("magic接口配置:["+flowName+"]任务生成数据魔方返回信息配置异常:"+e.getLocalizedMessage(),e);
            String msg=ResourceUtil.getString("dee.cap4.magic.return");
            throw new DataMagicException(msg);
        }
        _m.setReturnConfig(rc);
        // Argument guides combine the flow parameters loaded earlier with the metadata fields,
        // which is why parameter loading must succeed first.
        List<ArgsConfigGuide> args = DeeForMagicUtils.createArgsConfigGuides(type,parameters,fields);
        _m.setArgsConfigGuide(args);

        // The result guide's entries supply the field names that the template generators read back
        // through getResultConfigGuide().getConfigList().
        ResultConfigGuide rg  = new ResultConfigGuide();
        rg.setConfigList(DeeForMagicUtils.getMetaResultItem(fields));
        _m.setResultConfigGuide(rg);
        _m.addDes(DeeForMagicUtils.generationMagicI18NObj(summary.getName()));
        _m.addName(DeeForMagicUtils.generationMagicI18NObj(summary.getName()));
        // The method type is stored as a string so it can be told apart when this config is later
        // handed to generateMethodContent.
        _m.setServiceType(String.valueOf(type));
        methodConfigs.add(_m);
        config.setMethodConfig(methodConfigs);
        return config;
    }
    /**
     * 根据服务的ID、业务编码、业务版本信息填充ServiceProvider这个类
     */
    @Override
    public ServiceProvider provider(String businessId, String version, String serviceName) {
        // Only copies the three keys and stamps the DEE provider type; nothing is looked up or
        // validated.
        ServiceProvider provider =new ServiceProvider();
        provider.setBusinessId(businessId);
        provider.setVersion(version);
        provider.setMethodName(serviceName);
        provider.setSourceType(MagicEnums.ProviderType.DEFAULT_DEE.getType());
        return provider;
    }
    /**
     * 获取所有的服务信息
     */
    @Override
    public List<ServiceSummary> loadAllServices(int type, ServicesCategoryTree category, ServiceQueryCondition condtion) {
        // Results from four independent queries are appended in order: internal flows, internal
        // directories, external flows, external directories. Each query has its own try block, so
        // a failure is logged and only that part is missing from the list.
        List<ServiceSummary> objs  = new ArrayList<ServiceSummary>();

            Map<String, Object> param =new HashMap<String, Object>();
            // An empty flowType and an empty flowName when no condition is given are passed to the
            // managers as the unfiltered query.
            param.put("flowType", "");
            if(condtion != null){
                param.put("flowName", condtion.getCondition()!=null?condtion.getCondition():"");
            }
            else
            {
                param.put("flowName", "");
            }
            // FlipInfo(1, 100000) is built here for the internal flow query; the external query
            // below gets its own new instance instead of reusing this one.
            FlipInfo page = new FlipInfo(1,100000);
         
            List<ServiceSummary> deeFlows=null;
            List<ServiceSummary> categorys=null;
            //内置引擎：首先获取任务，其次获取目录
            try
            {
                // deeFlows is kept in a variable because the directory pruning just below needs
                // the flows just loaded; if this call fails it stays null and pruning returns an
                // empty directory list.
                deeFlows = getDeeFlowList(type,page,param,DeeEnginType.DEE_ENGIN_IN);
                objs.addAll(deeFlows);
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
            }
            try {
                // When no search term is given all directories are returned; otherwise
                // removeInCategory keeps only directories on the ancestor chain of a matched flow,
                // including the root.
                categorys = getDeeFlowCategory(param,DeeEnginType.DEE_ENGIN_IN);
                //如果指定了查询条件，则删除不需要的目录
                if(condtion!=null&&StringUtils.isNotBlank(condtion.getCondition())){
                    //1.先从任务列表中找到对应的父目录
                    //2.将父目录加入结果
                    //3.向上追溯整个父目录链条
                    //4.将各级父目录加入结果并去重
                    categorys = removeInCategory(deeFlows,categorys);
                }
                objs.addAll(categorys);
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
            }
            //外置引擎:首先获取任务，其次获取目录
            try
            {
                page = new FlipInfo(1,100000);
                // deeFlows is reassigned so the pruning of external directories below works from
                // the external flow list.
                deeFlows = getDeeFlowList(type,page,param,DeeEnginType.DEE_ENGIN_OUT);
                objs.addAll(deeFlows);
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
            }
            try {
                categorys = getDeeFlowCategory(param,DeeEnginType.DEE_ENGIN_OUT);
                //如果指定了查询条件，则删除不需要的目录
                if(condtion!=null&&StringUtils.isNotBlank(condtion.getCondition())){
                    // The external root is found by its fixed name "外置引擎", as set in
                    // getDeeFlowCategory.
                    categorys = removeOutCategory(deeFlows,categorys);
                }
                objs.addAll(categorys);
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
            }
            
        return objs;
    }
	/**
	 * Keeps only the categories that lie on the parent chain of at least one flow, deduplicated by
	 * id in a map, so the result order follows HashMap iteration, not the input order.
	 */
	public List<ServiceSummary> removeInCategory(List<ServiceSummary> flows,
			List<ServiceSummary> categorys) {
		Map<String, Object> conditions = new HashMap<String,Object>();
		//内置根目录
		ServiceSummary in_root=null;
		// The internal root is recognised by the fixed name "内置引擎" that getDeeFlowCategory
		// assigns; its id is random per call, so it cannot be matched by id.
		if(categorys!=null&&categorys.size()>0){
			for(ServiceSummary s:categorys){
				if("内置引擎".equals(s.getName())){
					in_root=s;
					break;
				}
			}
		}
		// For a null or empty flow list no walk happens and the result is empty, so even the root
		// directory is dropped.
		if(flows!=null&&flows.size()>0){
			for(ServiceSummary s:flows){
				//开始向上追溯父节点，直到内置根目录
				getParentId(s,categorys,conditions,in_root);
			}
		}
		// Values are copied into a new list so the caller gets a List, not the map's live values
		// view.
		return new ArrayList<ServiceSummary>((Collection) conditions.values());
	}

	/**
	 * Same pruning as removeInCategory but anchored on the external root; the shared walk is
	 * getParentId.
	 */
	public List<ServiceSummary> removeOutCategory(List<ServiceSummary> flows,
			List<ServiceSummary> categorys) {
		Map<String, Object> conditions = new HashMap<String,Object>();
		//外置根目录
		ServiceSummary in_root=null;
		if(categorys!=null&&categorys.size()>0){
			for(ServiceSummary s:categorys){
				if("外置引擎".equals(s.getName())){
					in_root=s;
					break;
				}
			}
		}
		if(flows!=null&&flows.size()>0){
			for(ServiceSummary s:flows){
				//开始向上追溯父节点，直到外置根目录
				getParentId(s,categorys,conditions,in_root);
			}
		}
		// Result contains each kept category once, keyed by id.
		return new ArrayList<ServiceSummary>((Collection) conditions.values());
	}
	/**
	 * 根据当前的子目录，向上遍历出所有的父目录
	 * @param current
	 * @param categorys
	 * @param conditions
	 * @param root
	 * @return
	 */
	public ServiceSummary getParentId(ServiceSummary current,List<ServiceSummary> categorys,Map<String,Object> conditions,ServiceSummary root) {
		// Walks upward from current by matching its parentId against category ids, adding each
		// matched category to conditions. Example: flow F with parent A, A with parent root R. For
		// F, A is matched and added; F's parent is not R, so it recurses on A, which matches R,
		// adds R, and since A's parent is R returns A. The outer call returns A and the set is {A,
		// R}.
		if(categorys!=null&&categorys.size()>0){
			for(ServiceSummary s:categorys){
				// Ids are compared as strings; category and flow ids are both String.valueOf of
				// magic ids, so equal ids compare equal.
				if(current.getParentId().equals(s.getId())){
					ServiceSummary p =root;
					// The containsKey check keeps the first instance stored for an id when several
					// flows share ancestors.
					if(!conditions.containsKey(s.getId())){
						conditions.put(s.getId(), s);
					}
					//父节点已是根目录，停止追溯
					if(current.getParentId().equals(p.getId())){
						return current;
					}else{
						// The recursive call returns the top-level category under the root, or
						// null when a parent id is not in the list.
						p = getParentId(s, categorys,conditions,root);
						if(!conditions.containsKey(p.getId())){
							conditions.put(p.getId(), p);
						}
						return p;
					}
				}
			}
		}
		return null;
	}
    /**
     * 生成方法内容，这个是根据在魔方的接口调用的方法，会根据不同的方法调用获取不同的实现
     */
    @Override
    public TemplateVo generateMethodContent(int type,String businessId,String version, ServiceMethodConfig method) {
        // Stays null for any type other than the three handled below, as well as when generation
        // throws.
        TemplateVo contents=null;
        try
        {
            // System relation, user relation and outer trigger each use their own template
            // resource; the two relation generators fill the same placeholders.
            if(type == MagicEnums.BusinessMethodType.RELATION_SYS.getType())
            {
                contents = generateSysRelationTemp(businessId, version, method);
            }
            else if(type == MagicEnums.BusinessMethodType.RELATION_USER.getType())
            {
                contents = generateUserRelationTemp(businessId, version, method);
            }
            else if(type == MagicEnums.BusinessMethodType.OUTERTRGGER.getType())
            {
                contents = generateTrigerTemp(businessId, version, method);
            }
        }
        catch(Exception e)
        {
            logger.error("dee数据魔方接口模板生成错误:" + e.getLocalizedMessage(), e);
        }
        // Default imports are attached only to a generated template; a null result is logged and
        // returned as null to the caller.
        if(contents != null)
        {
            contents.setDependences(getDefultDepends());
        } else
        {
            logger.error("dee数据魔方接口模板生成为null！");
        }
        return contents;
    }
    /**
     * 生成用户关联模板
     * @param businessId
     * @param versionId
     * @param method
     */
    private TemplateVo generateUserRelationTemp(String businessId, String versionId, ServiceMethodConfig method) {
        
        // Template text is loaded from a resource named relative to this class's package and read
        // as UTF-8.
        InputStream is =DeeForCapMagicService.class.getResourceAsStream("deeUserRelationTemplate.txt");
        String template=StreamUtils.readStreamText(is, "UTF-8", true);
        // These attributes are the ones convert stored; toString() on a missing attribute would
        // throw, which generateMethodContent catches and logs, returning null.
        String flowId = method.getOtherAttr(DEE_FLOW_Id).toString();
        String dee_type = method.getOtherAttr(DEE_ENGIN_TYPE).toString();
        String dee_flow_name = method.getOtherAttr(DEE_FLOW_NAME).toString();
        String deeVersion = method.getOtherAttr(DEE_VERSION).toString();
        //生成模板
        ResultConfigGuide return_config = method.getResultConfigGuide();
        List<EntryConfigItem> metas = return_config.getConfigList();
        List<String> resultFiledList  = new ArrayList<String>();
        for(EntryConfigItem item:metas)
        {
            resultFiledList.add(item.getName());
        }
       
        // ext holds one map of class-name placeholders that is merged into the match values at the
        // end, after the per-field entries.
        List<Map<String, String>> ext  = new ArrayList<Map<String,String>>();
        Map<String, String> e  = new HashMap<String,String>();
        // The item entity name comes from the form API for a "relation" object over the result
        // fields, while the list type comes from the method's return config.
        String returnObjectItemClass=formApi4Cap4.getObjName("relation", businessId, versionId, resultFiledList);
        String returnObjectClass=method.getReturnConfig().getEntityType();
        e.put("resultListItemEntityName", returnObjectItemClass);
        e.put("resultListDefineName", returnObjectClass);
        ext.add(e);
        DataMagicMatchValue dmv  = new DataMagicMatchValue();
        dmv.put("businessId", businessId);
        dmv.put("versionId", versionId);
        dmv.put("deeType", dee_type);
        dmv.put("flowId", flowId);
        dmv.put("flowName", dee_flow_name);
        dmv.put("deeVersion",deeVersion);
        // One class-mapping line per result field is offered under the same resultDataClassMapp
        // key; each line pairs the field name with the service class name GenerateUtils builds for
        // it.
        for(String s:resultFiledList)
        {
            String names = GenerateUtils.generateServiceImplName(businessId, versionId, s);
            dmv.put("resultDataClassMapp", "resultDataClassMapp.put(\""+s+"\","+names+".class);");
        }
        // targetFormId is written into the template as the literal text 0L.
        dmv.put("targetFormId", "0L");
        // The first result field is the relation attribute, so an empty result config throws
        // IndexOutOfBoundsException here and no template is produced.
        dmv.put("toRelationAttr", resultFiledList.get(0));
        for(String k:resultFiledList)
        {
            dmv.put("resultFieldList", "resultFieldList.add(\""+k+"\");");
        }
        // Copies resultListItemEntityName and resultListDefineName into the match values.
        for(Map<String, String> t:ext)
        {
            for(Map.Entry<String, String> k:t.entrySet())
            {
                dmv.put(k.getKey(), k.getValue());
            }
        }
        
        // Placeholders in the template text are replaced from dmv by TemplateFormatUtls;
        // dependencies are added later by generateMethodContent.
        String content=TemplateFormatUtls.convert(template, dmv);
        TemplateVo result  = new TemplateVo();
        result.setContent(content);
        return result;
    }
    /**
     * 生成系统关联模板
     * @param businessId
     * @param versionId
     * @param method
     */
    private TemplateVo generateSysRelationTemp(String businessId, String versionId, ServiceMethodConfig method) {
        // Reads the system relation template and fills the same placeholders as the user relation
        // generator; only the resource file differs.
        InputStream is =DeeForCapMagicService.class.getResourceAsStream("deeSysRelationTemplate.txt");
        String template=StreamUtils.readStreamText(is, "UTF-8", true);
        String flowId = method.getOtherAttr(DEE_FLOW_Id).toString();
        String dee_type = method.getOtherAttr(DEE_ENGIN_TYPE).toString();
        String dee_flow_name = method.getOtherAttr(DEE_FLOW_NAME).toString();
        String deeVersion = method.getOtherAttr(DEE_VERSION).toString();
        //生成模板
        ResultConfigGuide return_config = method.getResultConfigGuide();
        List<EntryConfigItem> metas = return_config.getConfigList();
        List<String> resultFiledList  = new ArrayList<String>();
        for(EntryConfigItem item:metas)
        {
            resultFiledList.add(item.getName());
        }
        
        List<Map<String, String>> ext  = new ArrayList<Map<String,String>>();
        Map<String, String> e  = new HashMap<String,String>();
        String returnObjectClass=method.getReturnConfig().getEntityType();
        // The return list type is read before the item name here, the reverse of the user relation
        // variant; both values end up in the same two keys.
        String returnObjectItemClass=formApi4Cap4.getObjName("relation", businessId, versionId, resultFiledList);
        e.put("resultListItemEntityName", returnObjectItemClass);
        e.put("resultListDefineName", returnObjectClass);
        ext.add(e);
        DataMagicMatchValue dmv  = new DataMagicMatchValue();
        dmv.put("businessId", businessId);
        dmv.put("versionId", versionId);
        dmv.put("deeType", dee_type);
        dmv.put("flowId", flowId);
        dmv.put("flowName", dee_flow_name);
        dmv.put("deeVersion", deeVersion);
        for(String s:resultFiledList)
        {
            String names = GenerateUtils.generateServiceImplName(businessId, versionId, s);
            dmv.put("resultDataClassMapp", "resultDataClassMapp.put(\""+s+"\","+names+".class);");
        }
        dmv.put("targetFormId", "0L");
        // As in the user variant, the first result field is required and an empty result config
        // throws before the template is filled.
        dmv.put("toRelationAttr", resultFiledList.get(0));
        for(String k:resultFiledList)
        {
            dmv.put("resultFieldList", "resultFieldList.add(\""+k+"\");");
        }
        for(Map<String, String> t:ext)
        {
            for(Map.Entry<String, String> k:t.entrySet())
            {
                dmv.put(k.getKey(), k.getValue());
            }
        }
        
        String content=TemplateFormatUtls.convert(template, dmv);
        TemplateVo result  = new TemplateVo();
        result.setContent(content);
        return result;
    }
    /**
     * 生成触发器的模板
     * @param businessId
     * @param version
     * @param method
     */
    private TemplateVo generateTrigerTemp(String businessId, String version, ServiceMethodConfig method) {
        // The trigger template needs no per-field lines, only the return object classes and the
        // flow attributes.
        InputStream is =DeeForCapMagicService.class.getResourceAsStream("deeTrigerTemplate.txt");
        String template=StreamUtils.readStreamText(is, "UTF-8", true);
        String flowId = method.getOtherAttr(DEE_FLOW_Id).toString();
        String dee_type = method.getOtherAttr(DEE_ENGIN_TYPE).toString();
        String dee_flow_name = method.getOtherAttr(DEE_FLOW_NAME).toString();
        String deeVersion = method.getOtherAttr(DEE_VERSION).toString();
        //生成模板
        ResultConfigGuide return_config = method.getResultConfigGuide();
        List<EntryConfigItem> metas = return_config.getConfigList();
        List<String> returnFiledList = new ArrayList<String>();
        // Unlike the relation generators, a null or empty config list and null items are
        // tolerated, giving an empty field list for getObjName.
        if(metas!=null&&metas.size()>0){
        	for(EntryConfigItem item:metas)
        	{
        		if(item!=null){
        			returnFiledList.add(item.getName());
        		}
        	}
        }
        // The return config must be present; convert always sets one on the method it builds.
        String returnObjectClass=method.getReturnConfig().getEntityType();
        DataMagicMatchValue dmv  = new DataMagicMatchValue();
        dmv.put("returnObjectClass",returnObjectClass);
        dmv.put("businessId", businessId);
        dmv.put("versionId", version);
        dmv.put("deeType", dee_type);
        dmv.put("flowId", flowId);
        dmv.put("flowName", dee_flow_name);
        dmv.put("deeVersion", deeVersion);
        // The data class name comes from the form API for a "trigger" object over the collected
        // fields.
        String objName = formApi4Cap4.getObjName("trigger", businessId, version, returnFiledList);
        dmv.put("returnObjectDataClass", objName);
        String content=TemplateFormatUtls.convert(template, dmv);
        TemplateVo result  = new TemplateVo();
        result.setContent(content);
        return result;
    }

    /**
     * 生成默认依赖项
     * @return
     */
    private Set<String> getDefultDepends(){
        // Imports attached to every generated template so the filled code can refer to the DEE,
        // form and utility classes it uses.
        Set<String> result  = new HashSet<String>();
        result.add("java.util.*");
        result.add("com.rentedex.ctp.common.AppContext");
        result.add("com.rentedex.ctp.common.exceptions.BusinessException");
        result.add("com.rentedex.ctp.util.FlipInfo");
        result.add("com.rentedex.datamagic.engine.domain.base.DataMagicContext");
        result.add("com.alibaba.fastjson.JSONObject");
        result.add("com.rentedex.ctp.form.dee.bean.InfoPath_DeeField");
        result.add("com.rentedex.ctp.form.dee.bean.InfoPath_DeeResultApp");
        result.add("com.rentedex.ctp.form.dee.bean.InfoPath_DeeResultTable");
        result.add("com.rentedex.apps.dee.util.DeeUtils");
        result.add("com.rentedex.apps.dee.util.DeeBroker");
        result.add("com.rentedex.v3x.dee.Document");
        result.add("com.rentedex.v3x.dee.Parameters");
        result.add("com.rentedex.ctp.common.authenticate.domain.User");
        result.add("org.apache.commons.lang.StringUtils");
        result.add("com.rentedex.apps.dee.util.Constants");
        return result;
    }
    
    /**
     * 功能描述:获取dee工作流的目录信息
     *@param param
     *@param deeEnginType
     *@return
     *@throws Exception 
     */
    private List<ServiceSummary> getDeeFlowCategory(Map<String, Object> param,
            DeeEnginType deeEnginType) throws Exception{
        // Builds a flat list of directory summaries for one engine: a synthetic root first, then
        // each directory from the manager's tree, linked by parentId.
        List<ServiceSummary> objs  = new ArrayList<ServiceSummary>();

        // Engines are compared by dee_type string, so any type other than internal is treated as
        // external.
        if(DeeEnginType.DEE_ENGIN_IN.getDee_type().equals(deeEnginType.getDee_type())){
            //添加内置引擎的父文件夹
            long in_id = UUIDLong.longUUID();
            // The root gets a fresh random id on each call, so its id is not stable between
            // listings.
            ServiceSummary in = new ServiceSummary();
            in.setId(String.valueOf(in_id));
            in.setName("内置引擎");
            // A root is marked by having its own id as parentId; getParentId stops its walk there.
            in.setParentId(in.getId());
            in.setCategory(true);
            in.addOtherAttr("type",DeeEnginType.DEE_ENGIN_IN.getMagic_type());
            objs.add(in);
            
            // A null argument is passed to fetch the full internal directory tree as a list of
            // maps with id, parentId and name.
            List<Map<String, Object>> flowInTreeList = deeTriggerDesignManager.getFlowListTree(null);
            for(Map<String,Object> ts:flowInTreeList){
                ServiceSummary in_obj = new ServiceSummary();
                // id and parentId must be numeric strings; a non-numeric value throws, which
                // loadAllServices catches, dropping all directories of this engine.
                Long id =Long.valueOf(ts.get("id").toString());
                Long prarentId =Long.valueOf(ts.get("parentId").toString());
                // Directory ids are mapped to magic ids with the same function getDeeFlowList uses
                // for FLOW_TYPE_ID, so a flow's parentId matches the id of its directory here.
                Long magicId = DeeForMagicUtils.getMagicIdByFlowId(id, Constants.DeeEnginType.DEE_ENGIN_IN);
                Long magicPrarentId = DeeForMagicUtils.getMagicIdByFlowId(prarentId,Constants.DeeEnginType.DEE_ENGIN_IN);
                in_obj.setId(String.valueOf(magicId));
                in_obj.setName(ts.get("name").toString());
                //顶层目录挂到内置根目录下
                if(-1==prarentId.intValue()){
                	in_obj.setParentId(String.valueOf(in_id));
                }else{
                	 in_obj.setParentId(String.valueOf(magicPrarentId));
                }
               
                in_obj.setCategory(true);
                in_obj.addOtherAttr("type",DeeEnginType.DEE_ENGIN_IN.getMagic_type());
                objs.add(in_obj);
            }
            
        }else{
            //添加外置引擎的父文件夹
            long out_id = UUIDLong.longUUID();
            // External counterpart of the internal branch, with the root named "外置引擎" that
            // removeOutCategory searches for.
            ServiceSummary out = new ServiceSummary();
            out.setId(String.valueOf(out_id));
            out.setName("外置引擎");
            // Self-parent marks this entry as the root for the upward walk.
            out.setParentId(out.getId());
            out.setCategory(true);
            out.addOtherAttr("type",DeeEnginType.DEE_ENGIN_OUT.getMagic_type());
            objs.add(out);
            
            // Fetches the full external directory tree with the same map keys as the internal one.
            List<Map<String, Object>> flowOutTreeList = deeTriggerDesignManager.getOutFlowListTree(null);
            for(Map<String,Object> ts:flowOutTreeList){
                ServiceSummary out_obj = new ServiceSummary();
                Long id =Long.valueOf(ts.get("id").toString());
                Long prarentId =Long.valueOf(ts.get("parentId").toString());
                Long magicId = DeeForMagicUtils.getMagicIdByFlowId(id, Constants.DeeEnginType.DEE_ENGIN_OUT);
                Long magicPrarentId = DeeForMagicUtils.getMagicIdByFlowId(prarentId,Constants.DeeEnginType.DEE_ENGIN_OUT);
                out_obj.setId(String.valueOf(magicId));
                out_obj.setName(ts.get("name").toString());
                // Top-level external directories (parentId -1) are attached to the external root.
                if(-1==prarentId.intValue()){
                	 out_obj.setParentId(String.valueOf(out_id));
                }else{
                	 out_obj.setParentId(String.valueOf(magicPrarentId));
                }
                out_obj.setCategory(true);
                out_obj.addOtherAttr("type",DeeEnginType.DEE_ENGIN_OUT.getMagic_type());
                objs.add(out_obj);
            }
            
        }
        
        return objs;
    }
    
    
    /** 功能描述:根据查询条件获取dee任务列表,包括内引擎和外引擎
     *@param page
     *@throws Exception 
     */
    private List<ServiceSummary> getDeeFlowList(int magicServiceType,FlipInfo page,Map<String, Object> param, DeeEnginType deeEnginType) throws Exception {
        // Builds leaf summaries for one engine's flows; the internal manager returns FlowBean
        // objects while the external one returns string maps, so each branch reads its own shape.
        List<ServiceSummary> objs  = new ArrayList<ServiceSummary>();
        FlipInfo datas=null;
        if(DeeEnginType.DEE_ENGIN_IN.getDee_type().equals(deeEnginType.getDee_type())){
            ServiceSummary obj=null;
            // The page and filter map from loadAllServices go to the manager; getData() is cast to
            // the list type each manager is expected to return.
            datas = deeTriggerDesignManager.getFlowList(page, param);
            List<FlowBean> in_datas = (List<FlowBean>)datas.getData();
            for(FlowBean bean:in_datas){
                obj = new ServiceSummary();
                // The flow id becomes the summary id through getMagicIdByFlowId, the value convert
                // later maps back with getDeeFlowIdByMagicId.
                Long magicId = DeeForMagicUtils.getMagicIdByFlowId(Long.valueOf(bean.getFLOW_ID()), Constants.DeeEnginType.DEE_ENGIN_IN);
                // The flow's type id is mapped the same way as directory ids, which links the flow
                // under its directory.
                Long magicPrarentId = DeeForMagicUtils.getMagicIdByFlowId(Long.valueOf(bean.getFLOW_TYPE_ID()), Constants.DeeEnginType.DEE_ENGIN_IN);
                String id = String.valueOf(magicId);
                String cateId = String.valueOf(magicPrarentId);
                obj.setId(id);
                // The suffix marks the engine in the displayed name; convert uses the summary name
                // for descriptions, so the suffix is carried there too.
                obj.setName(bean.getDIS_NAME()+"[内]");
                obj.setParentId(cateId);
                obj.setCategory(false);
                // engin_type and dee_version are the two attributes convert reads from this
                // summary; dee_version falls back to V4.0 when EXT6 is blank.
                obj.addOtherAttr("engin_type", DeeEnginType.DEE_ENGIN_IN.getMagic_type());
                obj.addOtherAttr("dee_version", StringUtils.isNotBlank(bean.getEXT6())?bean.getEXT6():DEFAULT_DEE_VERSION_VALUE);
                obj.setVersion(DeeForMagicUtils.generationMagicVersion(StringUtils.isNotBlank(bean.getEXT6())?bean.getEXT6():DEFAULT_DEE_VERSION_VALUE));
                obj.setBusinessId(DeeForMagicUtils.generationMagicBusinessId(magicId));;
                // Service name is derived from the method type and flow id, so the same flow
                // listed for different types gets different names.
                obj.setServiceName(GenerateUtils.generateRandomMD5("dee"+String.valueOf(magicServiceType), bean.getFLOW_ID()));
                objs.add(obj);
            }
        }else{
            ServiceSummary obj=null;
            // External flows arrive as maps keyed by column names such as FLOW_ID, FLOW_TYPE_ID,
            // DIS_NAME and EXT6.
            datas = deeTriggerDesignManager.getOutFlowList(page, param);
            List<Map<String,String>> out_datas = (List<Map<String,String>>)datas.getData();
            for(Map<String,String> bean:out_datas){
                obj = new ServiceSummary();
                Long magicId = DeeForMagicUtils.getMagicIdByFlowId(Long.valueOf(bean.get("FLOW_ID")), Constants.DeeEnginType.DEE_ENGIN_OUT);
                Long magicPrarentId = DeeForMagicUtils.getMagicIdByFlowId(Long.valueOf(bean.get("FLOW_TYPE_ID")), Constants.DeeEnginType.DEE_ENGIN_OUT);
                String id = String.valueOf(magicId);
                String cateId = String.valueOf(magicPrarentId);
                obj.setId(id);
                // A missing DIS_NAME key makes the displayed name start with the text null.
                obj.setName(bean.get("DIS_NAME")+"[外]");
                obj.setParentId(cateId);
                obj.setCategory(false);
                obj.addOtherAttr("engin_type", DeeEnginType.DEE_ENGIN_OUT.getMagic_type());
                obj.addOtherAttr("dee_version", StringUtils.isNotBlank(bean.get("EXT6"))?bean.get("EXT6"):DEFAULT_DEE_VERSION_VALUE);
                obj.setVersion(DeeForMagicUtils.generationMagicVersion(StringUtils.isNotBlank(bean.get("EXT6"))?bean.get("EXT6"):DEFAULT_DEE_VERSION_VALUE));
                obj.setBusinessId(DeeForMagicUtils.generationMagicBusinessId(magicId));
                // Uses the raw FLOW_ID string as input, matching the internal branch, so names are
                // formed the same way for both engines.
                obj.setServiceName(GenerateUtils.generateRandomMD5("dee"+String.valueOf(magicServiceType), bean.get("FLOW_ID")));
                objs.add(obj);
            }
        }

        return objs;
    }
    
}
