package com.rentedex.apps.cip.component.manager;

import com.rentedex.apps.cip.component.po.CIPComponent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * CIP组件管理类
 *
 */
public interface CIPComponentManager {

	/**
	 * Writes the export file into the response. Callers must not write to the response afterwards.
	 */
	public void exportCIPComponent(HttpServletResponse response,CIPComponent component) throws BusinessException;

	public void importCIPComponent(Long fileId,Integer type,Boolean overType) throws BusinessException;

	public FlipInfo showComponentList(FlipInfo fi,Map<String,Object> params) throws BusinessException;

	public CIPComponent viewComponent(Long id) throws BusinessException;

	public Map<String,Object> checkComponentFile(File file,Integer type,Boolean checkVersion) throws BusinessException;

    /**
     * Imports from a File instead of an uploaded file id. checkVersion is passed separately from
     * the overwrite flag.
     */
    public void importCIPComponent(File file,Integer type,Boolean isover,Boolean checkVersion) throws BusinessException;

    public void importCIPComponentForBusiness(Long fileId, Integer type, Boolean overType, Map<String, Object> cipDataCacheMap) throws BusinessException;

	public Map<String,Object> checkSuperNode(Long sourceId) throws BusinessException;

    public FlipInfo showFileData(FlipInfo fi, Map<String,Object> params) throws BusinessException;

    public Boolean checkCopyRight(Long sourceId) throws BusinessException;

	public FlipInfo showComponentListXiXin(FlipInfo fi,Map<String,Object> params) throws BusinessException;

	/**
	 * Takes the component type as a string, unlike the Integer type used by the other methods.
	 */
	public Boolean checkComponentAuth(String componentType, String componentName)  throws BusinessException;

    public boolean hasComponent(String copyright, Integer type);
}
