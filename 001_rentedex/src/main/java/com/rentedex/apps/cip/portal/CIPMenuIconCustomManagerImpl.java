/*
 * Supplies the id of a custom icon-library CSS file for menus. It reads a cached portal icon
 * style, takes its modified CSS id, and returns that id as a string only when the file manager
 * still has a record for it; otherwise it returns null. portalApi and fileManager must be injected
 * through the setters before use.
 */
package com.rentedex.apps.cip.portal;

import com.rentedex.apps.cip.portal.menubinding.manager.MenuIconCustomManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalIconStyle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CIPMenuIconCustomManagerImpl implements MenuIconCustomManager {
	private static Log LOGGER = LogFactory.getLog(CIPMenuIconCustomManagerImpl.class);
	private PortalApi portalApi;
	private FileManager fileManager;
	@Override
	/**
	 * 获得图标库自定义CSS文件ID，注意返回的不是路径 ， 而是v3x_file中的ID
	 *
	 */
	public String getMenuIconCustomPath() {
		// Looks up the cached style entry keyed by 1; a missing entry, a null css id, a missing
		// file or a BusinessException all end in null.
		PortalIconStyle file=portalApi.getPortalIconStyleFromCache(Long.parseLong("1"));
		if(file!=null){
			Long cssId=file.getModifiedCssId();
			if(null != cssId){
				try {
					if(fileManager.getV3XFile(cssId) == null){
						return null;
					}else {
						return  String.valueOf(cssId);
					}
				} catch (BusinessException e) {
					// The exception is logged and swallowed, so callers see null exactly as when
					// no custom CSS exists.
					LOGGER.error("图标库自定义菜单取css异常", e);
				}
			}
		}
		return null;
	}
	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
}
