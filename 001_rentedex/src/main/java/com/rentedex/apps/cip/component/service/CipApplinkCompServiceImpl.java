/*
 * Imports and exports components of the application-link type. Export walks a comma-separated list
 * of register IDs. For each one it collects the product, user mapping, single sign-on, message,
 * pending and event settings, together with the CIPConfig entries and interface registers those
 * settings reference, into one object map, and it packs each register's plugin folder and jar as a
 * zip. Import reverses this: excuteImport saves the deserialized lists in a fixed order through
 * the injected managers, and excuteFileImport copies jars into WEB-INF/lib and unpacks config
 * archives into the plugin folder.
 */
package com.rentedex.apps.cip.component.service;

import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.apps.cip.component.CIPComponentUtils;
import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.enums.EnumUtils;
import com.rentedex.apps.cip.event.manager.CollaborationEventBinDingManager;
import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingConfigManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.dao.PortalConfigDao;
import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.ZipUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

//应用接入组件的导入导出
public class CipApplinkCompServiceImpl extends AbstractCIPComponentService {

	/**
	 * These collaborators are injected through the setters at the end of the class and used by
	 * both import and export.
	 */
	private CIPUserConfigManager cipUserConfigManager;
	private MessageOrPendingConfigManager messageOrPendingConfigManager;
	private PortalConfigDao portalConfigDao;
	private CollaborationEventBinDingManager collaborationEventBinDingManager;
	private RegisterManager registerManager;
	
	@Override
	public Integer getType() {
		// Because of this key, the base export deletes the per-register zips from getExportFiles
		// after streaming.
		return CompTypeEnum.applink.getKey();
	}
	private static Log log = CtpLogFactory.getLog(CipApplinkCompServiceImpl.class);
	/**
	 * 导入组件处理方法，导入
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void excuteImport(Map<String, Object> objectMap, Boolean isUpdate,Boolean isBuiltIn)  throws BusinessException{
		//导入产品和应用,组件中只包含元数据，所以不需要执行导入应用程序的逻辑代码
		super.importProductAndRegister(objectMap,isUpdate);
		//保存第三方接口
		super.saveInterfaceList(objectMap,isUpdate,isBuiltIn);
		//保存配置项
		List<CIPConfig> configs=(List<CIPConfig>) objectMap.get(EnumUtils.CIPCompObjectEnum.cipconfig.name());
		// Configs are saved after products, registers and interfaces, and before the settings
		// whose interface fields pointed at them on export.
		cipConfigManager.saveConfigForComp(configs,null,isUpdate);
		//保存人员映射配置
		List<CIPUserBindingConfig> userBindList = (List<CIPUserBindingConfig>) objectMap.get(EnumUtils.CIPCompObjectEnum.usermapper.name());
		cipUserConfigManager.saveUserConfigListForComp(userBindList,isUpdate);
		//保存待办消息配置
		List<MessageOrPending> pendingList = (List<MessageOrPending>) objectMap.get(EnumUtils.CIPCompObjectEnum.thirdpending.name());
		// Pending and message settings go through the same manager method; they are exported under
		// separate keys, fetched with type "1" and "0", but saved the same way.
		messageOrPendingConfigManager.saveMessageOrPendingForComp(pendingList,isUpdate);
		//保存消息配置
		List<MessageOrPending> messageList = (List<MessageOrPending>) objectMap.get(EnumUtils.CIPCompObjectEnum.thirdmessage.name());
		messageOrPendingConfigManager.saveMessageOrPendingForComp(messageList,isUpdate);
		//保存单点登录配置
		List<ThirdpartyPortal> thirdSSLList = (List<ThirdpartyPortal>) objectMap.get(EnumUtils.CIPCompObjectEnum.thirdsso.name());
		// Single sign-on settings are saved through the DAO directly rather than through a
		// manager.
		portalConfigDao.saveThirdpartyPortalForComp(thirdSSLList,isUpdate);
		//保存事件
		List<EventBindingPO> eventBinds = (List<EventBindingPO>) objectMap.get(EnumUtils.CIPCompObjectEnum.thirdevent.name());
		collaborationEventBinDingManager.saveEventBindingForComp(eventBinds,isUpdate);
	}

	//导入组件处理方法，主要是导入jar包和三方应用中其余的资源文件
	@Override
	protected void excuteFileImport(File file)  throws BusinessException{
		// Only .zip entries are processed; any other non-.ser entry from the package is ignored.
		if(file.getName().endsWith(".zip")){
			File directory = new File(CIPComponentUtils.getFileName("zipfiles"));
			try{

				// Each inner zip is expected to match what getExportFiles builds: an optional
				// <appCode>.jar plus an <appCode>_config.zip of plugin resources.
				List<File> files = ZipUtil.unzip(file, directory);
				for(File f:files){
					if(f.getName().endsWith(".jar")){ //将jar包拷贝到WEB-INF/lib目录下
						// The jar keeps its own name under WEB-INF/lib, and the parent directory
						// is created when missing.
						File dir = new File(SystemEnvironment.getApplicationFolder()+"/WEB-INF/lib/"+f.getName());
						if(!dir.getParentFile().exists()){
							dir.getParentFile().mkdirs();
						}
						FileUtil.copyFile(f,dir);
					}else if(f.getName().endsWith("_config.zip")){ //将插件目录下的资源文件（配置文件，页面，模板等）解压到/WEB-INF/cfgHome/plugin下
						File dir = new File(SystemEnvironment.getApplicationFolder()+"/WEB-INF/cfgHome/plugin/");
						// Config archives are unpacked into the shared plugin folder, not into a
						// folder for each app.
						ZipUtil.unzip(f, dir);
					}
				}
			}catch(Exception e) {
				log.error(e.getLocalizedMessage(),e);
				throw new BusinessException(e.getLocalizedMessage());
			}finally{
				// The extraction folder is deleted even when copying or unzipping fails.
				CIPComponentUtils.deleteFile(directory);
			}

		}
	}
	/**
	 * 获取要导出的对象信息
	 * @param sourceId
	 * @return
	 * @throws BusinessException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> getExportObjectMap(String sourceId) throws BusinessException {
		// sourceId holds comma-separated register IDs, and each part must parse as a long or
		// Long.parseLong throws; for example "12,15" yields registers 12 and 15. The lists
		// accumulate across all IDs and are stored under the CIPCompObjectEnum keys that
		// excuteImport reads.
		Map<String, Object> objectMap = new HashMap<String, Object>();
		String[] ids = sourceId.split(",");
		List<RegisterPO> registerList = new ArrayList<RegisterPO>();
		List<CipInterfaceRegister> cipInterfaceRegisterList = new ArrayList<CipInterfaceRegister>();
		List<ProductRegister> productRegisterList = new ArrayList<ProductRegister>();
		List<CIPUserBindingConfig> userBindList = new ArrayList<CIPUserBindingConfig>();
		List<ThirdpartyPortal> thirdSSOList = new ArrayList<ThirdpartyPortal>();
		List<MessageOrPending> pendingList = new ArrayList<MessageOrPending>();
		List<MessageOrPending> messageList = new ArrayList<MessageOrPending>();
		List<EventBindingPO> eventBinds = new ArrayList<EventBindingPO>();
		List<CIPConfig> configs = new ArrayList<CIPConfig>();
 		for(String s:ids){
			//1、处理应用注册
			List<Long> interfaceIds = new ArrayList<>();
			Long id = Long.parseLong(s);
			RegisterPO register = registerManager.getRegisterById(id);
			if(register!=null){
				registerList.add(register);
			}
			//2、处理人员映射
			CIPUserBindingConfig configItem = cipUserConfigManager.findUserConfig(id);
			if(configItem!=null){
				userBindList.add(configItem);
				if(configItem.getInterfaceId()!=null){
					CIPConfig config = cipConfigManager.findCIPConfigById(configItem.getInterfaceId());
					if(config!=null){
						interfaceIds.add(config.getObjectId());
						// Each reference adds the config again, so one config referenced by
						// several settings appears several times in configs.
						configs.add(config);
					}
				}
			}
			//3、处理单点登录
			ThirdpartyPortal ssl = portalConfigDao.getThirdpartyPortalByRegisterId(id);
			if(ssl!=null){
				thirdSSOList.add(ssl);
				if(ssl.getInterfaceId() !=null){
					CIPConfig config = cipConfigManager.findCIPConfigById(ssl.getInterfaceId());
					if(config!=null){
						interfaceIds.add(config.getObjectId());
						configs.add(config);
					}
				}
			}
			//4、处理消息推送
			MessageOrPending message = messageOrPendingConfigManager.getMessageOrPendingInfo(id, "0");
			if(message!=null){
				messageList.add(message);
				// A message can reference configs in two places: extAttr4 holds a config ID as
				// text, and extAttr2 holds JSON whose interfaceId field names another.
				if(Strings.isNotBlank(message.getExtAttr4())){
					CIPConfig config = cipConfigManager.findCIPConfigById(Long.valueOf(message.getExtAttr4()));
					if(config!=null){
						interfaceIds.add(config.getObjectId());
						configs.add(config);
					}
				}
				if(Strings.isNotBlank(message.getExtAttr2())){
					Map<String,Object> interfaceMap = (Map<String, Object>) JSONUtil.parseJSONString(message.getExtAttr2());
					// The value is cast directly to Long, so the JSON parser must produce a Long
					// for this field.
					Long configId = (Long) interfaceMap.get("interfaceId");
					CIPConfig config = cipConfigManager.findCIPConfigById(configId);
					if(config!=null){
						interfaceIds.add(config.getObjectId());
						configs.add(config);
					}
				}
			}
			//5、处理待办配置
			MessageOrPending pending = messageOrPendingConfigManager.getMessageOrPendingInfo(id, "1");
			if(pending!=null){
				pendingList.add(pending);
				if(Strings.isNotBlank(pending.getExtAttr4())){
					CIPConfig config = cipConfigManager.findCIPConfigById(Long.valueOf(pending.getExtAttr4()));
					if(config!=null){
						interfaceIds.add(config.getObjectId());
						configs.add(config);
					}
				}
				if(Strings.isNotBlank(pending.getExtAttr2())){
					Map<String,Object> interfaceMap = (Map<String, Object>) JSONUtil.parseJSONString(pending.getExtAttr2());
					Long configId = (Long) interfaceMap.get("interfaceId");
					CIPConfig config = cipConfigManager.findCIPConfigById(configId);
					if(config!=null){
						interfaceIds.add(config.getObjectId());
						configs.add(config);
					}
				}
			}
			//6、事件
            List<EventBindingPO> events = collaborationEventBinDingManager.findEventBindingPOListByRegisterId(id);
            // events is used without a null check, so the manager is expected to return an empty
            // list when a register has no events.
            if(!events.isEmpty()){
				eventBinds.addAll(events);
				for (EventBindingPO eventBindingPO : events) {
					if(eventBindingPO.getInterfaceID()!=null){
						CIPConfig config = cipConfigManager.findCIPConfigById(eventBindingPO.getInterfaceID());
						if(config!=null){
							interfaceIds.add(config.getObjectId());
							configs.add(config);
						}
					}
					// When extAttr1 is "1", extAttr2 carries a second config ID as text.
					if("1".equals(eventBindingPO.getExtAttr1()) && Strings.isNotBlank(eventBindingPO.getExtAttr2())){
						CIPConfig config = cipConfigManager.findCIPConfigById(Long.parseLong(eventBindingPO.getExtAttr2()));
						if(config!=null){
							interfaceIds.add(config.getObjectId());
							configs.add(config);
						}
					}
				}
			}
            //7:处理接口和产品
			if(register!=null){
				ProductRegister productRegister = productRegisterManager.getProductRegisterById(register.getProductId());
				// The product is added without a null check, so whatever the manager returns for
				// the register's productId goes into the list.
				productRegisterList.add(productRegister);
			}
			// The referenced interfaces are fetched and resolved by toSetSemantic; any interface
			// without a semantic ID aborts the whole export with a BusinessException naming that
			// interface.
			List<CipInterfaceRegister> cipInterfaceRegisters = interfaceRegisterManager.findByIds(interfaceIds);
			List<CipInterfaceRegister>  cirList = interfaceRegisterManager.toSetSemantic(cipInterfaceRegisters);
			for (CipInterfaceRegister cipInterfaceRegister : cirList) {
				if (cipInterfaceRegister.getSemanticId() == null) {
					throw new BusinessException("cip.component.nosemantic", new Object[]{cipInterfaceRegister.getInterface_name()});
				} else {
					cipInterfaceRegisterList.add(cipInterfaceRegister);
				}
			}
		}
		// Every list is stored even when empty, so the import side always finds each key.
		objectMap.put(EnumUtils.CIPCompObjectEnum.register.name(), registerList);
		objectMap.put(EnumUtils.CIPCompObjectEnum.thirdinterface.name(), cipInterfaceRegisterList);
		objectMap.put(EnumUtils.CIPCompObjectEnum.product.name(), productRegisterList);
		objectMap.put(EnumUtils.CIPCompObjectEnum.usermapper.name(), userBindList);
		objectMap.put(EnumUtils.CIPCompObjectEnum.thirdmessage.name(), messageList);
		objectMap.put(EnumUtils.CIPCompObjectEnum.thirdpending.name(), pendingList);
		objectMap.put(EnumUtils.CIPCompObjectEnum.thirdsso.name(), thirdSSOList);
		objectMap.put(EnumUtils.CIPCompObjectEnum.thirdevent.name(), eventBinds);
		objectMap.put(EnumUtils.CIPCompObjectEnum.cipconfig.name(), configs);
		return objectMap;
	}
	/**
	 * 提供插件文件导出能力
	 * @param objectMap
	 * @return
	 * @throws BusinessException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<File> getExportFiles(Map<String, Object> objectMap) throws BusinessException {
		List<RegisterPO> registerList=(List<RegisterPO>) objectMap.get(EnumUtils.CIPCompObjectEnum.register.name());
		// Only the registers in the map are used; with none, an empty list is returned and the
		// base export zips just the .ser file.
		if(CollectionUtils.isEmpty(registerList)){
			return new ArrayList<File>();
		}
		List<File> compressFiles = new ArrayList<File>();
		for(RegisterPO register:registerList){
			try{
				File actionFile = new File(SystemEnvironment.getApplicationFolder()+ "/WEB-INF/cfgHome/plugin/"+register.getAppCode());
				// A register without a plugin/<appCode> folder contributes no file, even if its
				// jar exists.
				if(actionFile.exists()){
					File des = new File(CIPComponentUtils.getFileName(String.valueOf(register.getAppCode())));
					FileUtil.copyFile(actionFile,des);
					File compressFile = new File(CIPComponentUtils.getFileName(register.getAppCode()+"_config.zip"));
					// The plugin folder is packed as <appCode>_config.zip, the suffix
					// excuteFileImport looks for on import.
					ZipUtil.zip(actionFile,compressFile,true,"UTF-8","");
					List<File> files = new ArrayList<File>();
					files.add(compressFile);
					File jarFile = new File(SystemEnvironment.getApplicationFolder()+ "/WEB-INF/lib/"+register.getAppCode()+".jar");
					// The jar is optional; when present it is packed beside the config zip.
					if(jarFile.exists()){
						files.add(jarFile);
					}
					File desFile = new File(CIPComponentUtils.getFileName(register.getAppCode()+".zip"));
					ZipUtil.zip(files,desFile);
					//删除临时生成的配置压缩包
					for(File f: files){
						if(f!=null && f.exists()){
							if(f.getName().endsWith("_config.zip")){
								f.delete();
							}
						}
					}
					// Points to the same path as desFile; the base export deletes these files
					// after streaming because this is the applink type.
					compressFiles.add(new File(CIPComponentUtils.getFileName(register.getAppCode()+".zip")));
				}

			}catch(Exception e){
				log.error("导出应用接入文件异常："+e.getLocalizedMessage(),e);
				throw new BusinessException(e.getLocalizedMessage());
			}

		}
		return compressFiles;
	}

	public void setCipUserConfigManager(CIPUserConfigManager cipUserConfigManager) {
		this.cipUserConfigManager = cipUserConfigManager;
	}
	public void setMessageOrPendingConfigManager(MessageOrPendingConfigManager messageOrPendingConfigManager) {
		this.messageOrPendingConfigManager = messageOrPendingConfigManager;
	}

	public void setPortalConfigDao(PortalConfigDao portalConfigDao) {
		this.portalConfigDao = portalConfigDao;
	}

	public void setCollaborationEventBinDingManager(CollaborationEventBinDingManager collaborationEventBinDingManager) {
		this.collaborationEventBinDingManager = collaborationEventBinDingManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
	
	

}
