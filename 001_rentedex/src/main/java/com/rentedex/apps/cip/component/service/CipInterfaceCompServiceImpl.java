/*
 * Exports and imports third-party interface registers with their products as a component.
 * getExportObjectMap loads each requested interface and its product, refusing any interface
 * without a semantic. getExportFiles adds the matching id-named .txt files from the plugin's
 * thirdpartyinterface folder, and excuteFileImport copies incoming .txt files back into that
 * folder. excuteImport saves products, registers and interfaces through the inherited helpers.
 */
package com.rentedex.apps.cip.component.service;

import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.enums.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class CipInterfaceCompServiceImpl extends AbstractCIPComponentService {
	private static Log log = CtpLogFactory.getLog(CipInterfaceCompServiceImpl.class);

	@Override
	public Integer getType() {
		return CompTypeEnum.thirdpartyinterface.getKey();
	}

	@Override
	protected void excuteImport(Map<String, Object> objectMap, Boolean isUpdate, Boolean isBuildIn) throws BusinessException {
		super.importProductAndRegister(objectMap, isUpdate); //调用接口注册和产品注册导入
		super.saveInterfaceList(objectMap, isUpdate, isBuildIn);//保存接口列表
	}

	@Override
	protected void excuteFileImport(File file) throws BusinessException {
		// Only .txt files are handled; any other file is ignored without error.
		if (file.getName().endsWith(".txt")) {
			String path = SystemEnvironment.getApplicationFolder() + "/WEB-INF/cfgHome/plugin/cip/thirdpartyinterface" + File.separator;
			File f = new File(path + file.getName());
			// A failure to create the target file is only logged; the copy below then reports its
			// own failure as a BusinessException.
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					log.error(e.getLocalizedMessage(),e);
				}
			}
			try {
				FileUtil.copyFile(file, f);
			} catch (IOException e) {
				throw new BusinessException(e.getLocalizedMessage());
			}
		}
	}

	@Override
	public Map<String, Object> getExportObjectMap(String sourceIds) throws BusinessException {
		Map<String, Object> objectMap = new HashMap<String, Object>();
		// Each id must parse as a long, or NumberFormatException ends the export.
		String[] ids = sourceIds.split(",");
		List<CipInterfaceRegister> cipInterfaceRegisterList = new ArrayList<CipInterfaceRegister>();
		List<ProductRegister> productRegisterList = new ArrayList<ProductRegister>();
		for (String sourceId : ids) {
			Long interfaceRegisterId = Long.parseLong(sourceId);
			//接口注册
			CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
			//判断语义标识是否为空
			if(cipInterfaceRegister.getSemantic() == null){
                // An interface with a null semantic aborts the whole export, and the message names
                // that interface.
                throw new BusinessException("cip.component.nosemantic", new Object[] { cipInterfaceRegister.getInterface_name()});
			}
			cipInterfaceRegisterList.add(cipInterfaceRegister);
			//产品注册
			ProductRegister productRegister = productRegisterManager.getProductRegisterById(cipInterfaceRegister.getProductId());
			// One product entry is added per interface, so interfaces that share a product repeat
			// it in the list.
			productRegisterList.add(productRegister);
		}
		objectMap.put(EnumUtils.CIPCompObjectEnum.thirdinterface.name(), cipInterfaceRegisterList);
		objectMap.put(EnumUtils.CIPCompObjectEnum.product.name(), productRegisterList);
		return objectMap;
	}

	@Override
	public List<File> getExportFiles(Map<String, Object> objectMap) throws BusinessException {
		List<File> files = new ArrayList<File>();
		try {
			List<CipInterfaceRegister> interfaceRegisters = (List<CipInterfaceRegister>) objectMap.get(EnumUtils.CIPCompObjectEnum.thirdinterface.name());
			String path = SystemEnvironment.getApplicationFolder() + "/WEB-INF/cfgHome/plugin/cip/thirdpartyinterface";
			//循环接口注册，查找txt文件路径添加到files集合中
			for (CipInterfaceRegister interf : interfaceRegisters) {
				// The attached file is named by the interface id, for example id 12 gives 12.txt;
				// interfaces without such a file are skipped.
				String id = interf.getId() + ".txt";
				if (new File(path + File.separator + id).exists()) {
					files.add(new File(path + File.separator + id));
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing thirdinterface list, is logged and rethrown as
			// BusinessException with its message.
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		}
		return files;
	}
}
