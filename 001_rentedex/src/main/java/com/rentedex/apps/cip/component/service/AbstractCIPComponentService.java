/*
 * Imports and exports CIP components packaged as zip files, leaving the type-specific saving and
 * file gathering to subclasses. Import unzips the package into a temporary folder and deserializes
 * each .ser entry into a CIPComponent. It hands that component's object map to the subclass's
 * excuteImport, passes every other entry to excuteFileImport, then sets the authorization fields
 * and stores the component through the DAO. Export serializes the component with an object map
 * built by getExportObjectMap, zips it together with the files from getExportFiles and streams the
 * zip into the HTTP response. The map field carries an optional authorization code from the
 * five-argument import overload into the import loop.
 */
package com.rentedex.apps.cip.component.service;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.component.CIPComponentUtils;
import com.rentedex.apps.cip.component.dao.CIPComponentDao;
import com.rentedex.apps.cip.component.enums.CompAuthTypeEnum;
import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.enums.EnumUtils;
import com.rentedex.apps.cip.component.po.CIPComponent;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public abstract class AbstractCIPComponentService {
	private static Log log = CtpLogFactory.getLog(AbstractCIPComponentService.class);
	/**
	 * Only the authoCode entry is read, and the import loop removes it after first use, so a later
	 * .ser entry or a later call without a fresh map gets no code.
	 */
	protected Map<String,Object> map;
	
	/**
	 * Subclasses return the CompTypeEnum key they handle; export compares it when deciding which
	 * temporary files to delete.
	 */
	public abstract Integer getType();
	/**
	 * 组件包导入，保存元数据
	 * @param objectMap
	 * @param isUpdate
	 * @return void
	 */
	public void importProductAndRegister(Map<String, Object> objectMap, Boolean isUpdate)  throws BusinessException{
		// The lists are read under CIPCompObjectEnum names, the same keys that the subclass's
		// getExportObjectMap writes, so export and import must agree on them.
		List<ProductRegister> productList = (List<ProductRegister>) objectMap.get(EnumUtils.CIPCompObjectEnum.product.name());
		List<RegisterPO> registerPOList=(List<RegisterPO>) objectMap.get(EnumUtils.CIPCompObjectEnum.register.name());
		List<CipInterfaceRegister> interfaceRegister =(List<CipInterfaceRegister>) objectMap.get(EnumUtils.CIPCompObjectEnum.thirdinterface.name());
		//处理需要产品需要更新的组件
		productList =CIPComponentUtils.handleRepeatProduct(productList,registerPOList,interfaceRegister,isUpdate);
		//保存产品
		productRegisterManager.saveProductRegisterListForComp(productList);
		//保存应用
		if(CollectionUtils.isNotEmpty(registerPOList)){
			// Registers are processed only when the list has entries, whereas the product save
			// above runs unconditionally.
			CIPComponentUtils.handleRepeatRegisterPO(registerPOList,isUpdate);
		}
	}

	/**
	 * 验证上传文件是否合法
	 * @param fileId
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	public Boolean checkComponentFile(Long fileId, Integer type) throws BusinessException {
		  return true;
	}

	public Boolean checkComponentAuth() throws BusinessException {
		return true;
	}
	/**
	 * 保存第三方接口元数据
	 * @param objectMap
	 * @param isUpdate
	 * @param isBuiltIn
	 * @return void
	 */
	public void saveInterfaceList(Map<String, Object> objectMap,Boolean isUpdate,Boolean isBuiltIn) throws BusinessException {
		List<CipInterfaceRegister> cipInterfaceRegisterList=(List<CipInterfaceRegister>) objectMap.get(EnumUtils.CIPCompObjectEnum.thirdinterface.name());
		//保存接口
		if(!isUpdate){  //非更新导入时按ID去重
			// On a fresh import, entries sharing an ID are collapsed before saving; on update the
			// list is passed on unchanged.
			cipInterfaceRegisterList=CIPComponentUtils.handleRepeatEntityById(cipInterfaceRegisterList,CipInterfaceRegister.class);
		}
		interfaceRegisterManager.saveInterfaceRegisterListForComp(cipInterfaceRegisterList,isBuiltIn);
	}

	/**
	 * Needs at least one .ser entry in the package, otherwise it raises a BusinessException after
	 * the loop; any failure, including ones from subclasses, is logged and rethrown as a
	 * BusinessException carrying only the message, and the temporary folder is deleted in every
	 * case.
	 */
	public void importCIPComponent(File zipFile, Integer type, Boolean isUpdate, Boolean isBuiltIn)  throws BusinessException{
		ObjectInputStream ois = null;
		List<File> fileList=null;
		File destFile = new File(CIPComponentUtils.getFileName("zipfile"));
		try {
			if(!destFile.exists()){
				destFile.mkdir();
			}
			//组件包中可能存放的是序列化文件或者存放jar包，解压缩
				fileList=ZipUtil.unzip(zipFile, destFile);
			CIPComponent component=null;
			if(CollectionUtils.isNotEmpty(fileList)){
				boolean flag =false;
				for(File file:fileList){
					// Reset for each entry so that a non-.ser file does not save the component
					// read from an earlier entry again.
					component=null;
					//授权码只取一次，取后即从参数中移除
					String authocode = null;
					// The code is taken only by the first .ser entry; removing it from map means
					// later entries in the same package get none.
					if(file.getName().endsWith(".ser") && map!=null && map.get("authoCode")!=null){
						authocode = (String) map.get("authoCode");
						map.remove("authoCode");
					}
					if(file.getName().endsWith(".ser")){
						flag = true;
						// Class resolution goes through isComponentClass, so the stream refuses
						// any type outside the listed package prefixes before it is instantiated.
						ois=new ObjectInputStream(new FileInputStream(file)){
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
								if(!isComponentClass(desc.getName())){
									throw new InvalidClassException(desc.getName(), "组件包中包含不支持的类型");
								}
								return super.resolveClass(desc);
							}
						};
						component=(CIPComponent) ois.readObject();
						// Closed here right after reading; the finally block closes ois again,
						// which also covers a failure between opening and this line.
						ois.close();
						// For built-in imports, components that checkIsImportByBuild rejects are
						// neither imported nor saved.
						if(isBuiltIn && !CIPComponentUtils.checkIsImportByBuild(component)){
							continue;
						}
						if(isBuiltIn){
							log.info("加载CIP预置组件:"+component.getName());
						}
						excuteImport(component.getObjectMap(),isUpdate,isBuiltIn);
					}else{
						excuteFileImport(file);
					}
					if(component != null){
						if(isBuiltIn){
							// Built-in components are stamped with the product build version in
							// extAttr1.
							component.setExtAttr1(SystemEnvironment.getCtpProductBuildVersion());
						}
                        String copyright = component.getCopyright();

                        if(Strings.isNotBlank(copyright)){
                            if("上海西信".equals(copyright)){
                                component.setType(CompTypeEnum.business.getKey());
                                component.setAuthType(CompAuthTypeEnum.compAuth.getKey());
                                if(Strings.isNotBlank(authocode)){
                                    component.setAuthCode(authocode);
                                }

                            }else{
                                if(component.getAuthType() == CompAuthTypeEnum.compAuth.getKey()){
                                    component.setAuthCode(CIPComponentUtils.getCryptCode(component.getGuid()));
                                }
                            }
                        }else{
                            if(component.getAuthType() == CompAuthTypeEnum.compAuth.getKey()){
                                component.setAuthCode(CIPComponentUtils.getCryptCode(component.getGuid()));
                            }
                        }



						// Runs after excuteImport, so a component is stored only if its metadata
						// import did not throw.
						cipComponentDao.saveCipComponent(component);
					}
				}
				// flag records whether any .ser entry was seen, including one skipped during a
				// built-in import.
				if(!flag){
					throw new BusinessException("压缩包中没有加密文件，请检查!");
				}
			}else{
				throw new BusinessException("压缩包中没有文件，请检查!");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		}finally{
			if(ois!=null){
				try {
					ois.close();
				} catch (IOException e) {
				}
			}
			CIPComponentUtils.deleteFile(destFile);
		}
	}

	/**
	 * Strips leading '[' marks from array descriptors: a single remaining letter is a primitive
	 * element type, so "[[I" becomes "I" and passes, and an "L...;" wrapper is unwrapped, so
	 * "[Ljava.util.Date;" is checked as "java.util.Date". Non-array names are checked as given
	 * against the prefix list.
	 */
	private static boolean isComponentClass(String name) {
		String n = name;
		boolean isArray = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		return n.startsWith("com.rentedex.") || n.startsWith("java.lang.") || n.startsWith("java.util.")
				|| n.startsWith("java.math.") || n.startsWith("java.sql.");
	}

	/**
	 * Stores the extra parameters in the map field before delegating, so that the import loop can
	 * pick up authoCode.
	 */
	public void importCIPComponent(File zipFile, Integer type, Boolean isUpdate, Boolean isBuiltIn,Map<String,Object> map)  throws BusinessException{
		this.map = map;
		this.importCIPComponent(zipFile, type, isUpdate, isBuiltIn);
	}
	
	protected abstract void excuteImport(Map<String, Object> objectMap,Boolean isUpdate,Boolean isBuiltIn)  throws BusinessException;
	protected abstract void excuteFileImport(File file)  throws BusinessException;
	protected CIPComponentDao cipComponentDao;
	@SuppressWarnings("unchecked")
	public void exportCIPComponent(HttpServletResponse response, CIPComponent cipComponent) throws BusinessException {
		// The name is required because it also names the temporary .ser and .zip files.
		if (Strings.isBlank(cipComponent.getName())) {
			throw new BusinessException("cip.component.name.notnull");
		}
		ObjectOutputStream oos = null;
		ServletOutputStream os = null;
		InputStream in = null;
		File file = null;
		File zipFile=null;
		List<File> files=null;
		try {
			cipComponent.setIsDevByExport(SystemEnvironment.isDev());
			String fileName=cipComponent.getName()+".ser";
			file = new File(CIPComponentUtils.getFileName(fileName));
			oos = new ObjectOutputStream(new FileOutputStream(file));
			// The object map is set before writeObject so it travels inside the serialized
			// component; getExportFiles then reads the same map.
			cipComponent.setObjectMap(this.getExportObjectMap(cipComponent.getSourceId()));
			oos.writeObject(cipComponent);
			oos.flush();
			zipFile=new File(CIPComponentUtils.getFileName(cipComponent.getName()+".zip"));
			files = this.getExportFiles(cipComponent.getObjectMap()) ;
			// A null result from the subclass is replaced with an empty list so the .ser file can
			// still be added.
			if(files == null){
				files = new ArrayList<File>();
			}
			files.add(file);
			ZipUtil.zip(files,zipFile);
			response.setCharacterEncoding("UTF-8");
			CIPComponentUtils.setHeader(response, zipFile.getName(), "UTF-8");
			os = response.getOutputStream();
			in = new FileInputStream(zipFile);
			// Copies the zip to the response in 1 MB chunks until read returns -1.
			byte[] b = new byte[1024 * 1024];
			int len = -1;
			while ((len = in.read(b)) != -1) {
				os.write(b, 0, len);
			}
			os.flush();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		} finally {
			if(oos!=null){
				try {
					oos.close();
				} catch (IOException e) {}
			}
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {}
			}
			if(os!=null){
				try {
					os.close();
				} catch (IOException e) {}
			}
			if (file != null && file.exists()) {
				file.delete();
			}
			if (zipFile != null && zipFile.exists()) {
				zipFile.delete();
			}
			// The files from getExportFiles are deleted only for the applink type; for that
			// service they are the per-register zips it built in the temporary area.
			if(files != null && CompTypeEnum.applink.getKey() == cipComponent.getType().intValue()){
				for(File f : files){
					if(f != null && f.exists()){
						f.delete();
					}
				}
			}
		}

	}
	/**
	 * The returned map becomes the component's object map, so its keys must match what
	 * excuteImport reads.
	 */
	public abstract Map<String, Object> getExportObjectMap(String sourceId) throws BusinessException;
	public abstract List<File> getExportFiles(Map<String, Object> objectMap) throws BusinessException;

	protected ProductRegisterManager productRegisterManager;
	protected InterfaceRegisterManager interfaceRegisterManager;

	public void setCipComponentDao(CIPComponentDao cipComponentDao) {
		this.cipComponentDao = cipComponentDao;
	}
	public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

	public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
		this.interfaceRegisterManager = interfaceRegisterManager;
	}

	protected CIPConfigManager cipConfigManager;
	public void setCipConfigManager(CIPConfigManager cipConfigManager) {
		this.cipConfigManager = cipConfigManager;
	}

}
