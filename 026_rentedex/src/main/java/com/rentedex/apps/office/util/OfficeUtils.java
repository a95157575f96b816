package com.rentedex.apps.office.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each role check is a thin wrapper around isOfficeAdmin with the role name from
 * OrgConstants.Role_NAME.
 */
public class OfficeUtils {
	private static final transient Log log = LogFactory.getLog(OfficeUtils.class);
	
	/**
	 * 车辆管理员
	 * @param orgManager
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public static boolean isCarsAdmin(OrgManager orgManager,Long userId,Long accountId){
		return isOfficeAdmin(orgManager,userId,accountId,OrgConstants.Role_NAME.CarsAdmin.name());
	}
	
	/**
	 * 车辆司机员
	 * @param orgManager
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public static boolean isCarsDriver(OrgManager orgManager,Long userId,Long accountId){
		return isOfficeAdmin(orgManager,userId,accountId,OrgConstants.Role_NAME.CarsDriver.name());
	}

	/**
	 * 库房管理员
	 * @param orgManager
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public static boolean isStocksAdmin(OrgManager orgManager,Long userId,Long accountId){
		return isOfficeAdmin(orgManager,userId,accountId,OrgConstants.Role_NAME.StocksAdmin.name());
	}

	/**
	 * 资产管理员
	 * @param orgManager
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public static boolean isAssetsAdmin(OrgManager orgManager,Long userId,Long accountId){
		return isOfficeAdmin(orgManager,userId,accountId,OrgConstants.Role_NAME.AssetsAdmin.name());
	}

	/**
	 * 图书管理员
	 * @param orgManager
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public static boolean isBooksAdmin(OrgManager orgManager,Long userId,Long accountId){
		return isOfficeAdmin(orgManager,userId,accountId,OrgConstants.Role_NAME.BooksAdmin.name());
	}
	
	/**
	 * 是否具有指定的办公管理角色
	 * @param orgManager
	 * @param userId
	 * @param accountId
	 * @param role
	 * @return
	 */
	public static boolean isOfficeAdmin(OrgManager orgManager,Long userId,Long accountId,String role){
		// Any exception from the lookup is logged and reported as not having the role, so callers
		// get false rather than an error.
		try {
			// An empty post-type array is passed, so no post type is given to isRole.
			return orgManager.isRole(userId, accountId, role, new OrgConstants.MemberPostType[0]);
		} catch (Exception e) {
			log.error("", e);
			return false;
		}
	}
	
	/**
	 * 生成待办不存在时的提示脚本：提示、刷新待办栏目并关闭窗口
	 * @return
	 */
	public static String pendingNotExists(){
		// The script only acts when the window was opened by another window exposing getCtpTop.
		// Otherwise it does nothing and the window stays open.
		StringBuilder js = new StringBuilder();		
		js.append("if(window.opener && window.opener.getCtpTop()){");
		js.append("  window.opener.getCtpTop().$.alert('").append(ResourceUtil.getString("office.padding.not.exists.js")).append("');");
	    js.append("  if(window.opener.getCtpTop().main.sectionHandler && window.opener.getCtpTop().main.sectionHandler.reload){");
	    // Reloads the pendingSection portlet so the missing item disappears from the list.
	    js.append("    window.opener.getCtpTop().main.sectionHandler.reload('pendingSection', true);");
	    js.append("  }");
	    js.append("  window.close();");		
		js.append("}");
		return js.toString();
	}
}
