/*
 * Manages CIP component packages. On startup it collects the AbstractCIPComponentService beans
 * from AppContext into a map keyed by component type, then starts a background thread that loads
 * the bundled packages. Import and export calls are routed to the service registered for the type.
 * The check methods unzip an uploaded package into a temporary folder and read the serialized
 * CIPComponent from its ".ser" entries through a class-filtering stream. They inspect the
 * component and delete the folder in a finally block. Listing, lookup and existence queries go
 * straight to CIPComponentDao.
 */
package com.rentedex.apps.cip.component.manager;

import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.business.dao.CipFlowEventDao;
import com.rentedex.apps.cip.business.manager.CipFlowEventManager;
import com.rentedex.apps.cip.business.manager.FlowEventComponentManager;
import com.rentedex.apps.cip.business.module.CIPWorkFlowManager;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.component.CIPComponentUtils;
import com.rentedex.apps.cip.component.dao.CIPComponentDao;
import com.rentedex.apps.cip.component.enums.CompAuthTypeEnum;
import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.enums.EnumUtils;
import com.rentedex.apps.cip.component.po.CIPComponent;
import com.rentedex.apps.cip.component.service.AbstractCIPComponentService;
import com.rentedex.apps.cip.event.manager.CollaborationEventBinDingManager;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingConfigManager;
import com.rentedex.apps.cip.portal.dao.PortalConfigDao;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.ZipUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CIPComponentManagerImpl extends AbstractSystemInitializer implements CIPComponentManager {
    private static Log log = CtpLogFactory.getLog(CIPComponentManagerImpl.class);
    private FileManager fileManager;
    private RegisterManager registerManager;
    private CIPComponentDao cipComponentDao;
    private CIPUserConfigManager cipUserConfigManager;
    private PortalConfigDao portalConfigDao;
    private MessageOrPendingConfigManager messageOrPendingConfigManager;
    private CollaborationEventBinDingManager collaborationEventBinDingManager;
    private CIPConfigManager cipConfigManager;
    private CipFlowEventManager cipFlowEventManager;
    //创建绑定接口
    private FlowEventComponentManager flowEventComponentManager;
    private CipFlowEventDao cipFlowEventDao;
    public CipFlowEventDao getCipFlowEventDao() {
		return cipFlowEventDao;
	}

	public void setCipFlowEventDao(CipFlowEventDao cipFlowEventDao) {
		this.cipFlowEventDao = cipFlowEventDao;
	}

	/**
	 * Maps each component type key to the service that handles it. It stays null until initialize
	 * runs, so the routing methods must only be called after that. A type with no registered
	 * service gives a null service.
	 */
	private Map<Integer, AbstractCIPComponentService> compServiceMap = null;
    @SuppressWarnings("unchecked")
	@Override
    public void initialize() {
        super.initialize();
        // The map is rebuilt from scratch on each initialize call, so it reflects the beans
        // AppContext holds at that moment.
        compServiceMap = new HashMap<Integer, AbstractCIPComponentService>();
        Map<String,AbstractCIPComponentService> beanMap =AppContext.getBeansOfType(AbstractCIPComponentService.class);
       
        if(beanMap!=null){
	        Iterator<Map.Entry<String, AbstractCIPComponentService>> iter = beanMap.entrySet().iterator();
	        while (iter.hasNext()) {
	            Map.Entry entry = iter.next();
	            AbstractCIPComponentService service = (AbstractCIPComponentService) entry.getValue();
	            
	            // If two service beans report the same type, the one iterated later replaces the
	            // earlier one.
	            compServiceMap.put(service.getType(), service);
	        }
		}
        
       // The thread starts only after the map is filled, because its import calls are routed
       // through compServiceMap.
       new CIPComponentThread().start();
    }

    @Override
    public void exportCIPComponent(HttpServletResponse response, CIPComponent cipComponent) throws BusinessException {
    	// Routes by the component's own type; the chosen service writes the package to the
    	// response.
    	compServiceMap.get(cipComponent.getType()).exportCIPComponent(response, cipComponent);
    }

    @Override
    public void importCIPComponent(File zipFile, Integer type, Boolean isUpdate,Boolean isBuiltIn) throws BusinessException {
    	compServiceMap.get(type).importCIPComponent(zipFile, type, isUpdate,isBuiltIn);
    }

    @Override
    public void importCIPComponent(Long fileId, Integer type, Boolean isUpdate) throws BusinessException {
    	// Resolves the stored upload id to a file on disk.
    	File zipFile = fileManager.getFile(fileId,new Date());
        // A missing file is only logged and the method returns normally, so the caller gets no
        // exception and nothing is imported.
        if (!zipFile.exists()) {
            log.error("导入的CIP组件文件没找到！");
            return;
        }
        // Uploaded packages go through the four-argument overload with isBuiltIn false, which
        // keeps them under the manual-import rules in checkComponentFile.
        importCIPComponent(zipFile, type, isUpdate,false);
    }

    @Override
    public Map<String,Object> checkComponentFile(File zipFile, Integer type,Boolean isBuiltIn) throws BusinessException {
        // Returns the type, authType and guid of the first ".ser" component found. Every failure
        // path throws instead of returning, so a normal return always carries a map.
        Map<String,Object> returnMap = null;
        // 把附件解压到server下的压缩包临时文件
        ObjectInputStream ois = null;
        List<File> fileList = null;
        // Temporary extraction folder named by CIPComponentUtils.getFileName("zipfile"). The outer
        // finally deletes it on both success and failure.
        File destFile = new File(CIPComponentUtils.getFileName("zipfile"));
        try {
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            try {
                // An unzip failure is logged with its cause, but callers only see the generic
                // invalid-file message.
                fileList = ZipUtil.unzip(zipFile, destFile);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
                throw new BusinessException("文件无效，请检查！");
            }

            if (CollectionUtils.isNotEmpty(fileList)) {
                boolean flag = false;
                for (File file : fileList) {
                    // Only the first ".ser" entry is read; the break after returnMap is built
                    // stops the loop, and any later ".ser" entries are ignored.
                    if (file.getName().endsWith(".ser")) {
                        flag = true;
                        CIPComponent component = null;
                        try {
                            ois = openComponentStream(file);
                            component = (CIPComponent) ois.readObject();
                            // A null expected type accepts any component type; the bundled loader
                            // passes null. A mismatch is thrown inside this try, so the catch
                            // below replaces it with the same generic invalid-file message.
                            if(type!=null&&type.intValue()!=component.getType().intValue()){
                                throw new BusinessException("文件无效，请检查！");
                            }
                            
                        } catch (Exception e) {
                            log.error(e.getMessage(),e);
                            throw new BusinessException("文件无效，请检查！");
                        } finally {
                            if (null != ois) {
                                try {
                                    ois.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // Applink packages can only be accepted when the applink plugin is
                        // present.
                        if(CompTypeEnum.applink.getKey()==component.getType()&&!AppContext.hasPlugin("applink")){
                        	throw new BusinessException(ResourceUtil.getString("cip.import.notplugin.errortip", ResourceUtil.getString("cip.applink.name")));
                        }
                        /**校验非开发环境导出的接口只能预置加载**/
                        if(CompTypeEnum.thirdpartyinterface.getKey() ==component.getType()||CompTypeEnum.v5interface.getKey()==component.getType()){
	                        	if(component.getIsDevByExport()!=null&&!SystemEnvironment.isDev()){
	                        		if(isBuiltIn&&!component.getIsDevByExport()){
	                        			throw new BusinessException("生产环境中不做预置加载从生产环境导出的CIP组件！");
	                        		}
	                        		
	                        		if(!isBuiltIn&&component.getIsDevByExport()){
	                        			throw new BusinessException("生产环境中不能导入从开发环境导出的CIP组件！");
	                        		}
	                        	}
		                }
                       returnMap = new HashMap<String,Object>();
                       returnMap.put("type", component.getType());
                       returnMap.put("authType", component.getAuthType());
                       returnMap.put("guid", component.getGuid());
                       break;
                    }
                }
                // flag separates an archive that has files but no ".ser" entry from an archive
                // that unzipped to nothing.
                if (!flag) {
                    throw new BusinessException("压缩包中没有加密文件，请检查!");
                }
            } else {
                throw new BusinessException("压缩包中没有文件，请检查!");
            }
        } catch (Exception e) {
            // Every exception, including the BusinessExceptions thrown above, is rewrapped into a
            // new BusinessException that keeps only the message text.
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
            CIPComponentUtils.deleteFile(destFile);
        }
        return returnMap;
    }

    @AjaxAccess
    public Map<String,Object> checkComponentFile(Long fileId,Integer type) throws BusinessException {
    	File zipFile = fileManager.getFile(fileId,new Date());
        if (!zipFile.exists()) {
            log.error("导入的CIP组件文件没找到！");
            return null;
        }
        return checkComponentFile(zipFile, type,false);
    }

    @Override
    @AjaxAccess
    public Boolean checkComponentAuth(String authCode,String guid) throws BusinessException {
        if (Strings.isBlank(authCode)) {
            return false;
        } else {
            try {
                String cryptCode = CIPComponentUtils.getCryptCode(guid);
                if (authCode.equals(cryptCode)) {
                    return true;
                }
                log.error("组件授权码不正确，请检查，guid:"+guid+" 加密号："+SystemEnvironment.getDogNo());
                return false;
            } catch (Exception e) {
                log.error(e.getLocalizedMessage(), e);
                return false;
            }
        }
    }

    @Override
    public FlipInfo showComponentList(FlipInfo fi, Map<String, Object> map) throws BusinessException {
        // Paging and filtering are left entirely to the DAO; the map carries the query conditions.
        return cipComponentDao.getComponentList(fi, map);
    }
    
    @Override
    public FlipInfo showComponentListXiXin(FlipInfo fi, Map<String, Object> map) throws BusinessException {
        return cipComponentDao.getComponentListXinXin(fi, map);
    }

    @Override
    public boolean hasComponent(String copyrigth,Integer type) {
        return cipComponentDao.hasComponent(copyrigth, type);
    }

    @Override
    public CIPComponent viewComponent(Long id) throws BusinessException {
        return cipComponentDao.getComponent(id);
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setCipComponentDao(CIPComponentDao cipComponentDao) {
        this.cipComponentDao = cipComponentDao;
    }
    
    public int getSortOrder() {
        return 1;
    }

    /**
     * Wraps the file in an ObjectInputStream whose resolveClass checks each class name in the
     * stream against a fixed list of package prefixes before loading it.
     */
    private static ObjectInputStream openComponentStream(File file) throws IOException {
        final FileInputStream in = new FileInputStream(file);
        try {
            return new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    int i = 0;
                    // Counts the leading '[' characters, which mark array dimensions in a
                    // descriptor name.
                    while (i < name.length() && name.charAt(i) == '[') {
                        i++;
                    }
                    if (i > 0) {
                        // Object arrays are reduced to their element class. For example,
                        // "[[Lcom.rentedex.X;" gives i=2 and the name "com.rentedex.X", which is
                        // then checked like any other class.
                        if (i < name.length() && name.charAt(i) == 'L' && name.endsWith(";")) {
                            name = name.substring(i + 1, name.length() - 1);
                        } else {
                            // Arrays of primitives, such as "[I", have no element class name and
                            // are resolved without the prefix check.
                            return super.resolveClass(desc);
                        }
                    }
                    // Any class outside these prefixes raises InvalidClassException. readObject
                    // propagates it, and the calling methods treat it as an unreadable package.
                    if (!(name.startsWith("com.rentedex.") || name.startsWith("java.lang.")
                            || name.startsWith("java.util.") || name.startsWith("java.math.")
                            || name.startsWith("java.sql."))) {
                        throw new InvalidClassException(desc.getName(), "Unsupported class in component file");
                    }
                    return super.resolveClass(desc);
                }
            };
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

	public RegisterManager getRegisterManager() {
		return registerManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public CIPUserConfigManager getCipUserConfigManager() {
		return cipUserConfigManager;
	}

	public void setCipUserConfigManager(CIPUserConfigManager cipUserConfigManager) {
		this.cipUserConfigManager = cipUserConfigManager;
	}

	public PortalConfigDao getPortalConfigDao() {
		return portalConfigDao;
	}

	public void setPortalConfigDao(PortalConfigDao portalConfigDao) {
		this.portalConfigDao = portalConfigDao;
	}

	public MessageOrPendingConfigManager getMessageOrPendingConfigManager() {
		return messageOrPendingConfigManager;
	}

	public void setMessageOrPendingConfigManager(MessageOrPendingConfigManager messageOrPendingConfigManager) {
		this.messageOrPendingConfigManager = messageOrPendingConfigManager;
	}

	public CollaborationEventBinDingManager getCollaborationEventBinDingManager() {
		return collaborationEventBinDingManager;
	}

	public void setCollaborationEventBinDingManager(CollaborationEventBinDingManager collaborationEventBinDingManager) {
		this.collaborationEventBinDingManager = collaborationEventBinDingManager;
	}

	public CIPConfigManager getCipConfigManager() {
		return cipConfigManager;
	}

	public void setCipConfigManager(CIPConfigManager cipConfigManager) {
		this.cipConfigManager = cipConfigManager;
	}

	public CipFlowEventManager getCipFlowEventManager() {
		return cipFlowEventManager;
	}

	public void setCipFlowEventManager(CipFlowEventManager cipFlowEventManager) {
		this.cipFlowEventManager = cipFlowEventManager;
	}

	public FlowEventComponentManager getFlowEventComponentManager() {
		return flowEventComponentManager;
	}

	public void setFlowEventComponentManager(FlowEventComponentManager flowEventComponentManager) {
		this.flowEventComponentManager = flowEventComponentManager;
	}
	@Override
	@AjaxAccess
    public void importCIPComponentForBusiness(Long fileId, Integer type, Boolean isUpdate,Map<String,Object> map) throws BusinessException {
    	File zipFile = fileManager.getFile(fileId,new Date());
        if (!zipFile.exists()) {
            log.error("导入的CIP组件文件没找到！");
            return;
        }
        compServiceMap.get(type).importCIPComponent(zipFile,type,isUpdate,false,map);
    }
	@Override
	@AjaxAccess
	public Map<String, Object> checkSuperNode(Long fileId)
			throws BusinessException {
		Map<String,Object> map = new HashMap<String, Object>();
		boolean hasSuperNode = false;
		File zipFile = fileManager.getFile(fileId,new Date());
        if (!zipFile.exists()) {
            log.error("导入的CIP组件文件没找到！");
            return null;
        }
        // 把附件解压到server下的压缩包临时文件
        ObjectInputStream ois = null;
        List<File> fileList = null;
        File destFile = new File(CIPComponentUtils.getFileName("zipfile"));
        try {
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            try {
                // Unlike checkComponentFile, an unzip failure here does not stop the call;
                // fileList stays null and the loop is skipped.
                fileList = ZipUtil.unzip(zipFile, destFile);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
            }

            if (CollectionUtils.isNotEmpty(fileList)) {
                for (File file : fileList) {
                    if (file.getName().endsWith(".ser")) {
                        try {
                            ois = openComponentStream(file);
                            CIPComponent component = (CIPComponent) ois.readObject();
                            Map<String,Object> objectMap = component.getObjectMap();
                            List<CipFlowEvent> cipFlowEvents = (List<CipFlowEvent>) objectMap.get(EnumUtils.CIPCompObjectEnum.business.name());
                            List<WorkflowDBSuperNode> superNodes = (List<WorkflowDBSuperNode>) objectMap.get(EnumUtils.CIPCompObjectEnum.superNode.name());
                            // A missing business list is treated as empty, so no event ids are
                            // added.
                            for (CipFlowEvent cipFlowEvent : cipFlowEvents == null ? new ArrayList<CipFlowEvent>() : cipFlowEvents) {
                            	for (WorkflowDBSuperNode superNode : superNodes) {
									// Compares every event with every super node. Example: an
									// event with formId 7 and a super node bound to form app 7 put
									// "<eventId>"=true into the map.
									if(cipFlowEvent.getFormId().equals(superNode.getBindFormAppId())){
										map.put(cipFlowEvent.getId().toString(), true);
									}
								}
							}
                            // Every ".ser" entry is processed, and any one with a non-empty super
                            // node list sets the flag.
                            if(CollectionUtils.isNotEmpty(superNodes)){
                            	hasSuperNode = true;
                            }
                            
                        } catch (Exception e) {
                            log.error(e.getMessage(),e);
                        } finally {
                            if (null != ois) {
                                try {
                                    ois.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            } 
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
            CIPComponentUtils.deleteFile(destFile);
        }
        map.put("hasSuperNode", hasSuperNode);
        return map;
	}

	@Override
	@AjaxAccess
	public Boolean checkCopyRight(Long fileId) throws BusinessException {
		File zipFile = fileManager.getFile(fileId,new Date());
        if (!zipFile.exists()) {
            log.error("导入的CIP组件文件没找到！");
            return null;
        }
        // 把附件解压到server下的压缩包临时文件
        ObjectInputStream ois = null;
        List<File> fileList = null;
        File destFile = new File(CIPComponentUtils.getFileName("zipfile"));
        try {
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            try {
                fileList = ZipUtil.unzip(zipFile, destFile);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
            }

            if (CollectionUtils.isNotEmpty(fileList)) {
                for (File file : fileList) {
                    if (file.getName().endsWith(".ser")) {
                        try {
                            ois = openComponentStream(file);
                            CIPComponent component = (CIPComponent) ois.readObject();
                            String copyright = component.getCopyright();
                            if(!Strings.isNotBlank(copyright)||"上海西信".equals(copyright)){
                            	if(component.getAuthType()!=CompAuthTypeEnum.compAuth.getKey()){
                            		// Returning from inside the try still runs both finally
                            		// blocks, so the stream is closed and the temporary folder
                            		// deleted.
                            		return false;
                            	}
                            }else{
                            	return false;
                            }
                        } catch (Exception e) {
                            log.error(e.getMessage(),e);
                        } finally {
                            if (null != ois) {
                                try {
                                    ois.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            } 
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
            CIPComponentUtils.deleteFile(destFile);
        }
        return true;
	}

    
    public CIPWorkFlowManager getCipWorkFlowManager() {
		return cipWorkFlowManager;
	}

	public void setCipWorkFlowManager(CIPWorkFlowManager cipWorkFlowManager) {
		this.cipWorkFlowManager = cipWorkFlowManager;
	}
	private CIPWorkFlowManager cipWorkFlowManager;

	@Override
	@AjaxAccess
	public FlipInfo showFileData(FlipInfo fi, Map<String, Object> map)
			throws BusinessException {
		List<CipFlowEvent> cipFlowEvents = new ArrayList<CipFlowEvent>();
		// The "fileId" entry of map is required; its string form is parsed as the stored file id.
		File zipFile = fileManager.getFile(Long.valueOf(map.get("fileId").toString()),new Date());
        if (!zipFile.exists()) {
            log.error("导入的CIP组件文件没找到！");
            // A missing file returns the page object unchanged, without data.
            return fi;
        }
        // 把附件解压到server下的压缩包临时文件
        ObjectInputStream ois = null;
        List<File> fileList = null;
        File destFile = new File(CIPComponentUtils.getFileName("zipfile"));
        try {
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            try {
                fileList = ZipUtil.unzip(zipFile, destFile);
            } catch (Exception e) {
                log.error(e.getMessage(),e);
            }
            if (CollectionUtils.isNotEmpty(fileList)) {
                for (File file : fileList) {
                    if (file.getName().endsWith(".ser")) {
                        try {
                            ois = openComponentStream(file);
                            CIPComponent component = (CIPComponent) ois.readObject();
                            Map<String,Object> objectMap = component.getObjectMap();
                            // With several ".ser" entries, the last one read successfully supplies
                            // the list. A component without a business entry sets the list to
                            // null, and that null becomes the page data.
                            cipFlowEvents= (List<CipFlowEvent>) objectMap.get(EnumUtils.CIPCompObjectEnum.business.name());
                        } catch (Exception e) {
                            log.error(e.getMessage(),e);
                        } finally {
                            if (null != ois) {
                                try {
                                    ois.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            } 
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
            CIPComponentUtils.deleteFile(destFile);
        }
        // The whole flow event list is set as the page data; fi's paging fields are not applied to
        // it.
        fi.setData(cipFlowEvents);
            
		return fi;
	}
	
}
