/*
 * Static helpers for importing and exporting CIP components: download headers and temp paths, an
 * MD5-based code, recursive deletion, a build-version gate, and duplicate resolution for imported
 * product registers, application registers and other entities. The service and DAO beans are
 * fetched from AppContext once, at class initialization, and shared by every call.
 * handleRepeatProduct rewrites product and version ids and, in the same pass, re-points the
 * productId and versionNO of the register and interface lists passed with it, so those lists must
 * be given in that call to stay consistent.
 */
package com.rentedex.apps.cip.component;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.component.dao.CIPComponentDao;
import com.rentedex.apps.cip.component.po.CIPComponent;
import com.rentedex.apps.cip.dao.RegisterDao;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.web.util.WebUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public class CIPComponentUtils {
	
	private  static Log log = CtpLogFactory.getLog(CIPComponentUtils.class);
	
	private static CIPComponentDao cipComponentDao = (CIPComponentDao) AppContext
			.getBean("cipComponentDao");
	
	private static ProductRegisterManager productRegisterManager = (ProductRegisterManager) AppContext
			.getBean("productRegisterManager");
	 
	private static CIPConfigManager	cipConfigManager = (CIPConfigManager) AppContext.getBean("cipConfigManager");
	private static RegisterManager	registerManager = (RegisterManager) AppContext.getBean("registerManager");
	private static RegisterDao registerDao =(RegisterDao) AppContext.getBean("registerDao");
	 

	/**
	 * The download name is adapted by FileUtil for the current request and appended directly after
	 * "attachment;"; no "filename=" prefix is added here.
	 */
	public static void setHeader(HttpServletResponse response, String filename,String charset)
			throws UnsupportedEncodingException {
		response.setContentType("application/octet-stream; charset="+ charset);
		filename = FileUtil.getDownloadFileName(WebUtil.getRequest(), filename);
		response.setHeader("Content-disposition", "attachment;" + filename + "");
	}
	
	public static String getFileName(String fileName) {
		return SystemEnvironment.getSystemTempFolder() + File.separator +fileName;
	} 
	
	/**
	 * If MD5 hashing throws, the error is logged and the guid itself is returned in place of the
	 * hash.
	 */
	public static String getCryptCode(String guid) {
		String result=null;
		try {
			result=CIPUtil.getMD5(guid, SystemEnvironment.getDogNo());
		} catch (Exception e) {
			result =guid;
			log.error(e.getLocalizedMessage(),e);
		}
		return result;
	}
	
	/*
	 * 递归删除文件及目录
	 */	
	public static void  deleteFile(File file) {
		// Depth-first: children are handled before their directory is deleted, since File.delete
		// cannot remove a directory that still has entries. For a plain file listFiles returns
		// null, so only the file itself is deleted.
		if (!file.exists()) {
			return;
		}
		File[] files = file.listFiles(); 
		if(files != null && files.length>0) {
			for(File f:files) {
				if(f.isFile()) {  
					f.delete();  
				}  
				 deleteFile(f); 
			}
		}
		file.delete();

	}
	
		
	/*
	 * 检查当前加载组件是否符合预加载条件
	 */	
	public static boolean checkIsImportByBuild(CIPComponent component) {
		// Returns false as soon as any stored component with the same name has extAttr1 at or
		// above the current build version; a null extAttr1 is ignored and no match gives true. The
		// test is String.compareTo, character by character: stored "V5.1" against build "V5.0" is
		// positive and blocks the import.
		List<CIPComponent> componentList = cipComponentDao.getComponentsByName(component.getName());
		Boolean flag = true;
		if(CollectionUtils.isNotEmpty(componentList)) {
			String buildVersion = SystemEnvironment.getCtpProductBuildVersion();
			for(CIPComponent cipComponent : componentList) {
				//按照build版本号 小于或者等于组件已存在的版本号 不执行导入，反之执行导入
				if(cipComponent.getExtAttr1() == null || cipComponent.getExtAttr1().compareTo(buildVersion)<0) {
					continue;
				}
				log.info("预加载组件:"+component.getName()+" 版本号："+
				buildVersion+ "的版本号小于或等于组件库中已存在的组件："+cipComponent.getName()+" 版本号："+cipComponent.getExtAttr1()+",不加载！");
				flag = false;
				break;
			}
		}
		return flag;
	}
	
	
	/*
	 * 根据productID和productCode 判断组件库是否重复 ，重复则根据是否覆盖操作，修改productRegisterList 对象的值
	 */
	@SuppressWarnings("unchecked")
	public static List<ProductRegister>  handleRepeatProduct(List<ProductRegister> productRegisterList,
			List<RegisterPO> registerPOList,List<CipInterfaceRegister> interfaceRegisterList,Boolean isUpdate) 
					throws BusinessException {
		// Works on a copy: entries are swapped or dropped only in the returned list, though shared
		// entries may still have id, version and name changed in place.
		List<ProductRegister> list =  new ArrayList<ProductRegister>(productRegisterList);
		if(CollectionUtils.isNotEmpty(productRegisterList)) {
			ProductRegister pRegister = null;
			Map<String,String> verisonIdMap =null;
			Map<Long,Map<String, String>> productVersionIdMap = new HashMap<Long,Map<String, String>>();
			for(ProductRegister pr :productRegisterList) {  
				// First match by id: the stored record's version JSON absorbs the imported
				// versions without taking their memos. Without isUpdate the stored record replaces
				// the import in the result; with isUpdate the import stays but takes the merged
				// version JSON.
				pRegister =  productRegisterManager.getProductRegisterById(pr.getId());
				if(pRegister != null) {  
					verisonIdMap =mergeProductVersion(pRegister, pr, false);
					productVersionIdMap.put(pRegister.getId(), verisonIdMap);
					if(!isUpdate) {						
						list.remove(pr);
						list.add(pRegister);
					}else {
						pr.setProductVersion(pRegister.getProductVersion());
					}
				}else {
					// No id match: fall back to the product code; with no match either, the import
					// stays as a new product.
					ProductRegister productRegister = productRegisterManager.getProductRegisterByCode(pr.getProductCode());
					if(productRegister == null) {
						continue;
					}
					// Without isUpdate nothing is added back after this removal, so a product
					// matched only by code leaves the returned list while its registers are still
					// re-pointed.
					list.remove(pr);
					// The imported id is saved before being overwritten so that registers and
					// interface registers still pointing at it can be re-pointed below.
					Long tempId = pr.getId(); 
					pr.setId(productRegister.getId());
					List<CIPConfig> destVersionParamList = productRegister.getCipConfigList();
					List<CIPConfig> origVersionParamList = pr.getCipConfigList();
					//重复判断——版本id一致
					//如果覆盖，则用导入的数据覆盖组件库中的
					if(isUpdate) {	
						String destVersion = productRegister.getProductVersion();
						try { 
							// copyProperties(dest, orig) copies the import onto the stored record;
							// the id survives because pr already carries the stored id, and
							// restoring the stored version JSON next makes mergeProductVersion
							// merge into it.
							BeanUtils.copyProperties(productRegister, pr);
						} catch (Exception e) {
							log.error(e.getLocalizedMessage(),e);
							throw new BusinessException(e.getLocalizedMessage());  
						}
						productRegister.setProductVersion(destVersion);
						list.add(productRegister);
					}
					// Yields a map from each imported versionId to its id in the stored product,
					// or null when the import has no versions.
					verisonIdMap = mergeProductVersion(productRegister,
							pr ,isUpdate); 
					// Parameters are remapped only in this code-matched branch; an id match leaves
					// stored parameters as they are.
					productRegister.setCipConfigList(
							mergeProductVersionParam(destVersionParamList,origVersionParamList,verisonIdMap));
					//产品注册信息
					productVersionIdMap.put(productRegister.getId(), verisonIdMap);
					//应用注册信息的productId同步
					if(CollectionUtils.isNotEmpty(registerPOList)) {
						for (RegisterPO po : registerPOList) {
							if(po.getProductId().equals(tempId)) {
								po.setProductId(productRegister.getId());
							}
						}
					}
					//接口注册信息的productId同步
					if(CollectionUtils.isNotEmpty(interfaceRegisterList)) {
						for (CipInterfaceRegister interfaceRegister : interfaceRegisterList) {
							if(interfaceRegister.getProductId().equals(tempId)) {
								interfaceRegister.setProductId(productRegister.getId());
							}
						} 
					}	
				}
			}   
			Map<String, Object> map = new HashMap <String, Object>();
			for(ProductRegister pr :list) {
				String productName = pr.getProductName();
				//判重处理后同步名称
				map.put("properties", "productName");
				map.put("value", productName);
				map.put("id", pr.getId());
				// Appends "1" until the name is free for this id: "CRM" taken gives "CRM1", then
				// "CRM11". The map is reused, with all three keys set on each pass.
				while(productRegisterManager.checkDuplicate(map)) {
					productName += "1";
					map.put("value", productName);
				}
				pr.setProductName(productName);
			}
			//应用注册信息的versionNO同步
			if(CollectionUtils.isNotEmpty(registerPOList)) {
				// Registers already carry the final product id, so each versionNO is replaced from
				// that product's map; with no map, or a null one, the value is kept.
				for (RegisterPO po : registerPOList) {
					if(!productVersionIdMap.containsKey(po.getProductId())
							|| productVersionIdMap.get(po.getProductId()) == null) {
						continue;
					}
					if(productVersionIdMap.get(po.getProductId()).containsKey(po.getVersionNO())) {
						po.setVersionNO(productVersionIdMap.get(po.getProductId()).get(po.getVersionNO()));
					}
				}
			}
		}
		return list;
	}
	
	/*
	 * 合并组件中的项目参数
	 */
	private static List<CIPConfig> mergeProductVersionParam(List<CIPConfig> destVersionParamList, List<CIPConfig> origVersionParamList,
			Map<String, String> verisonIdMap) { 
		// Returns an empty list when both lists are empty, and the stored list unchanged when
		// there are no imported parameters or no version map. Otherwise stored parameters are
		// keyed by value1, mapped imported ones take the stored id and replace that entry, and
		// unmapped ones are dropped: with map {"3"->"5"}, imported "3" becomes "5" and overrides
		// stored "5". The result follows HashMap order.
		List<CIPConfig> list = new ArrayList<CIPConfig>();
		//如果这两个都为空， 则直接返回一个空的list  .
		if(CollectionUtils.isEmpty(destVersionParamList) 
				&& CollectionUtils.isEmpty(origVersionParamList)) {
			return list;
		}  
		//如果源项目中的参数为空，直接返回目的项目，此时目的项目中可能存在多余版本的参数，不需要处理
		if(CollectionUtils.isEmpty(origVersionParamList)) {
			return destVersionParamList;
		}
		//版本对应情况不存在
		if(MapUtils.isEmpty(verisonIdMap)) {
			return destVersionParamList;
		}
		//如果目的项目中参数为空,此时将源项目的参数copy过去
		Map<String,CIPConfig> destVersionIdParamMap = new HashMap<String,CIPConfig>();
		if(CollectionUtils.isNotEmpty(destVersionParamList)) {
			for(CIPConfig config : destVersionParamList) {
				destVersionIdParamMap.put(config.getValue1(),config);
			}
		}
		//同步versionId
		for(CIPConfig config : origVersionParamList) {
			if(!verisonIdMap.containsKey(config.getValue1())) {
				continue;
			}
			config.setValue1(verisonIdMap.get(config.getValue1()));
			destVersionIdParamMap.put(config.getValue1(), config);
		} 
		//补充数据后返回
		list = new ArrayList<CIPConfig>(destVersionIdParamMap.values());
		return list;
	}

	/*
	 * 合并组件中的产品版本和源组件的版本信息
 	 * 	 
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> mergeProductVersion(ProductRegister dest,ProductRegister orig,Boolean isUpdate) {
		// Versions are JSON objects matched by versionNO. A match maps the imported versionId to
		// the stored one, and with isUpdate it also copies versionMemo and paramId. An unmatched
		// version is appended with its id raised by one until no stored id uses it: stored "1","2"
		// and imported "2" gives "3". The merged list is written back to dest.
		List<Map<String, String>> origVersionList = (List<Map<String, String>>) JSONUtil.parseJSONString(orig.getProductVersion());
		if(CollectionUtils.isEmpty(origVersionList)) {
			return null;
		}
		List<Map<String, String>> destVersionList = (List<Map<String, String>>) JSONUtil.parseJSONString(dest.getProductVersion());
		Map<String,String> destVersionMap = new HashMap<String,String>(destVersionList.size());
		Map<String,String> destVersionIdMap = new HashMap<String,String>();
		Map<String,Map<String,String>> destVersionsMap = new HashMap<String,Map<String,String>>(destVersionList.size());
		for(Map<String,String> destVersion : destVersionList) {
			destVersionMap.put(destVersion.get("versionNO"),destVersion.get("versionId"));
			destVersionsMap.put(destVersion.get("versionNO"), destVersion);
		}
		for(Map<String,String> origVersion : origVersionList) {
			if(destVersionMap.containsKey(origVersion.get("versionNO"))) {
				Map<String,String> destVersion = destVersionsMap.get(origVersion.get("versionNO"));
				if(isUpdate) {//判断是否覆盖
					destVersion.put("versionMemo", origVersion.get("versionMemo"));
					destVersion.put("paramId", origVersion.get("paramId"));
				}
				destVersionIdMap.put(origVersion.get("versionId"), destVersion.get("versionId"));
			}else {
				//生成新的版本id来替换
				String versionId =origVersion.get("versionId");
				while(destVersionMap.containsValue(versionId)) {
					versionId = String.valueOf(Integer.parseInt(versionId) + 1);
				}
				destVersionIdMap.put(origVersion.get("versionId"), versionId);
				origVersion.put("versionId", versionId);
				destVersionList.add((origVersion));
				destVersionMap.put(origVersion.get("versionNO"),origVersion.get("versionId"));
			} 
		}
		dest.setProductVersion(JSONUtil.toJSONString(destVersionList));
		return destVersionIdMap;
	}

	/*
	 *OA通道应用注册信息处理重复实体
	 *
	 */
	public static void handleRepeatRegisterPO(List<RegisterPO> poList, Boolean isUpdate) {
		// Without isUpdate, each register found by id is swapped for the stored one, which keeps
		// the imported productId. Each register is then saved on its own after its name gets "1"
		// appended until free. If another id owns its appCode, it takes
		// registerDao.getMaxAppCode(). A BusinessException skips only that register.
		List<RegisterPO> list = new ArrayList<RegisterPO>(poList);
		if(CollectionUtils.isNotEmpty(poList)) {
			RegisterPO rep;
			RegisterPO po ;
			for(int i =0;i<poList.size();i++) {
				po= poList.get(i);
				rep = registerManager.getRegisterById(po.getId());
				if(rep != null && !isUpdate) {
					rep.setProductId(po.getProductId());
					//不覆盖——替换掉对应的元素
					list.remove(po);
					list.add(rep);
				}
			}
			for (RegisterPO register : list) {
				try {
					//key:appCode 、appName:应用名称、systemNameCode:系统编码 ,id
					//先处理appname判重，再处理app code判重
					String appName = register.getAppName();
					while(registerManager.checkSameAppName(register.getId().toString(),appName)) {
						appName += "1";
					}
					register.setAppName(appName);
					RegisterPO po2 = registerManager
							.getRegisterIdByCode(String.valueOf(register.getAppCode()));
					if(po2 != null && !po2.getId().equals(register.getId())) {
						register.setAppCode(registerDao.getMaxAppCode());
					}
					List<RegisterPO> rpList = new ArrayList<>();
					rpList.add(register);
					registerManager.saveRegisterForComp(rpList);
				} catch (BusinessException e) {
					log.info("CIP导入应用注册编码判重异常:",e);
				}
			}		
		}
	}

	/*
	 * 根据id判重
	 */
	public static <T> List<T> handleRepeatEntityById(List<T> poList,Class<?> clazz) {
		// Keeps, in input order, the elements with no row of clazz under the same id; each must be
		// a BasePO, and a null or empty input gives an empty list.
		List<T> list =new ArrayList<T>();
		if(CollectionUtils.isNotEmpty(poList)) {
			for(T t : poList) {
				BasePO po = (BasePO) t;
				BasePO basePO = (BasePO) DBAgent.get(clazz, po.getId());
				if(basePO == null) {
					list.add(t);
				}
			}
		}
		return(list);
	}

	/**
	 * Adds the config for configId, then follows param0 as the parent id until a config is missing
	 * or param0 is empty, so the list runs child first; param0 must parse as a Long.
	 */
	public static void findParentConfig(Long configId, List<CIPConfig> cipconfigLists) {
		CIPConfig config = cipConfigManager.findCIPConfigById(configId);
		if(config!=null) {
			cipconfigLists.add(config);
			if(Strings.isNotEmpty(config.getParam0())){
				Long id = Long.valueOf(config.getParam0());
				findParentConfig(id, cipconfigLists);
			}
		}
	}
}
