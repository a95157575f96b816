/*
 * Implements the M3 API by passing each call to an injected manager and reshaping the results into
 * strings, maps or lists of maps for callers. Managers arrive through the setters and none is
 * created here, so each method depends on its manager having been set; only the barcode lookup
 * checks its manager for null. Two static locks, shared by every instance, keep app reloads and
 * CAP4 builds from overlapping with themselves while letting one run beside the other. Both
 * message-data methods end in the same two-entry map, and the JSON variant parses its input first.
 */
package com.rentedex.apps.m3.api;

import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.manager.M3AppNewManager;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3AppInfoListVO;
import com.rentedex.apps.m3.message.manager.IM3MessageManager;
import com.rentedex.apps.m3.message.utils.M3MessageUtils;
import com.rentedex.apps.m3.message.utils.MessageUtil;
import com.rentedex.apps.m3.mobileOffice.authorization.manager.M3OfficeAuthManager;
import com.rentedex.apps.m3.product.manager.M3ProductManager;
import com.rentedex.apps.m3.serverbarcode.manager.M3ServerBarcodeManager;
import com.rentedex.apps.m3.signature.manager.M3IsignatureManager;
import com.rentedex.apps.m3.signature.vo.MIsignatureKeyVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileSecurityManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class M3ApiImpl implements M3Api {

    private static Log logger = CtpLogFactory.getLog(M3ApiImpl.class);

    /**
     * Static monitor for hotBuildApp, so only one reload runs at a time across all instances; it
     * is separate from lockCap4 so a CAP4 build does not block a reload.
     */
    private static final Object lock = new Object();

    /**
     * Static monitor for buildCap4App, serializing CAP4 builds independently of reloads.
     */
    private static final Object lockCap4 = new Object();

    // 手写签批实现相关
    private M3IsignatureManager m3IsignatureManager;


    // OFFICE控件认证生成KEY
    private M3OfficeAuthManager m3OfficeAuthManager;

    /** 调用服务器条码生成接口 */
    private M3ServerBarcodeManager m3ServerBarcodeManager;

	/* 调用文件权限控制接口 */
	private FileSecurityManager fileSecurityManager;

	private M3AppNewManager m3AppNewManager;

	private IM3MessageManager m3MessageManager;

	private M3AppInfoManager m3AppInfoManager;

	private M3ProductManager m3ProductManager;

    /**
     * 获取手写签批密钥
     *
     * @return String
     * @throws BusinessException
     */
	@Override
    public String getIsignatureKeysn(Long userId) throws BusinessException {
        // The user id is looked up as a string key; a null userId becomes the string "null"
        // through String.valueOf.
        MIsignatureKeyVo key = m3IsignatureManager.viewOne(String.valueOf(userId));
        // No stored record means the method returns null rather than throwing.
        if (key != null) return key.getKey();
        return null;
    }

    /**
     * 获取OfficeKey
     *
     * @param userId
     * @return
     * @throws BusinessException
     */
    @Override
    @Deprecated
    public String getOfficeAuthKey(Long userId) throws BusinessException {
        // Always returns null whatever the user; the Office key is only reachable through
        // getOfficeAuthKeyAndWPSKey.
        return null;
    }

    /**
     * 获取OfficeKey 和 WPSKey
     *
     * @param userId
     * @return
     * @throws BusinessException
     */
    @Override
    public Map<String, Object> getOfficeAuthKeyAndWPSKey(Long userId) throws BusinessException {
        return m3OfficeAuthManager.getOfficeInfoToClient(userId);
    }

    /**
     * 获取服务器服务器条码Id
     *
     * @return
     * @throws BusinessException
     */
	@Override
    public String getServerBarCodeId() throws BusinessException {
    	// The barcode manager is optional; without it the method returns null.
    	if(m3ServerBarcodeManager != null) {
    		String fileId = m3ServerBarcodeManager.getBarcodeId();
    		if(fileId != null) {
	    		// The id must parse as a long, so a non-numeric id throws NumberFormatException.
	    		// The check means the file is added to the no-login set only when it is not
	    		// already there.
	    		if(!fileSecurityManager.isNeedlessLogin(Long.parseLong(fileId))) {
	    			fileSecurityManager.addNeedlessLogin(fileId);
	    		}
    		}
    		// The id is returned whether or not it had to be registered; it is null when the
    		// manager has no barcode.
    		return fileId;
    	}
    	return null;
    }

    /**
     * 热构建移动应用
     *
     * @throws BusinessException
     */
	@Override
    public void hotBuildApp() throws BusinessException {
        // Holding the shared lock makes a second concurrent caller wait until the first reload
        // finishes.
        synchronized (lock) {
            m3AppNewManager.reloadV5Apps();
        }
    }

    /**
     * 生成CAP4的WAR包
     *
     * @param buildAppFile
     * @throws BusinessException
     */
    @Override
    public void buildCap4App(File... buildAppFile) throws BusinessException {
        synchronized ( lockCap4) {
            // The files are built under the fixed "cap4" type; the varargs array may be empty.
            m3AppNewManager.buildApp("cap4",buildAppFile);

        }
    }


	/**
	 * 获取统一待办地址
	 * @param messageId
	 * @return
	 */
	@Override
    public String getMobilePassUrl(String messageId) throws BusinessException {
		Map<String, Object> businesssMessageData = m3MessageManager.getBusinessMessageData(messageId);
		// A missing "mobilePassURL" entry yields the four-letter string "null", not a null
		// reference.
		return String.valueOf(businesssMessageData.get("mobilePassURL"));
	}

    /**
     * 根据UserHistoryMessage获取跳转参数以及只读判断值
     *
     * @param userHistoryMessage
     */
	@Override
    public Map<String, Object> getBusinessMsgData(UserHistoryMessage userHistoryMessage) throws BusinessException {
		// Sized for exactly the two entries put below.
		Map<String, Object> result = new HashMap<String,Object>(2);
		//跳转参数
		result.put("gotoParams", M3MessageUtils.getGotoParams(userHistoryMessage));
        //actionType 只读 0，可编辑 1
		boolean isReadOnly = MessageUtil.messageReadonlyFilter(userHistoryMessage);
		// The flag is stored as text: a read-only message gives "0" and an editable one gives "1".
		result.put("actionType", isReadOnly ? "0" : "1");
		return result;
	}

    /**
     * 根据UserHistoryMessageJSON获取跳转参数以及只读判断值
     *
     * @param userHistoryMessageJson
     */
	@Override
    public Map<String, Object> getBusinessMsgData(String userHistoryMessageJson) throws BusinessException {
		// Blank or null JSON, or JSON that parses to null, makes the method return null instead of
		// an empty map.
		if (Strings.isNotBlank(userHistoryMessageJson)) {
			UserHistoryMessage userHistoryMessage = (UserHistoryMessage) JSONUtil.parseJSONString(userHistoryMessageJson,
					UserHistoryMessage.class);
			if (userHistoryMessage != null) {
				return getBusinessMsgData(userHistoryMessage);
			}
		}
		return null;
	}

    /**
     * 获取当前用户的首页数据列表
     */
	@Override
    public List<Map<String, Object>> getCurrnetUserAppInfoListData() throws BusinessException {

        // Starts empty, so an empty manager result gives an empty list, not null.
        List<Map<String, Object>> appInfoList = new ArrayList<Map<String, Object>>(0);

        List<M3AppInfoListVO> appInfoListVOS = m3AppInfoManager.getCurrnetUserAppInfoListData();

        for (M3AppInfoListVO app : appInfoListVOS) {

            String json = JSONUtil.toJSONString(app);

            // Serializing each VO and parsing it back turns it into a generic map whose keys are
            // the property names JSONUtil writes.
            Map<String, Object> appMap = (Map<String, Object>) JSONUtil.parseJSONString(json, Map.class);

            appInfoList.add(appMap);
        }
        return appInfoList;
    }

    /**
     * 获取升级信息
     * @return
     * @throws BusinessException
     */
	@Override
    public Map<String, Object> getUpgradeInfo() throws BusinessException {
        return m3ProductManager.getUpgradeInfo();
    }

    public M3OfficeAuthManager getM3OfficeAuthManager() {
        return m3OfficeAuthManager;
    }

    /* ************************************** GET SET 开始 **************************************** */
    public void setM3OfficeAuthManager(M3OfficeAuthManager m3OfficeAuthManager) {
        this.m3OfficeAuthManager = m3OfficeAuthManager;
    }

    public M3IsignatureManager getM3IsignatureManager() {
        return m3IsignatureManager;
    }

    public void setM3IsignatureManager(M3IsignatureManager m3IsignatureManager) {
        this.m3IsignatureManager = m3IsignatureManager;
    }

    public M3ServerBarcodeManager getM3ServerBarcodeManager() {
        return m3ServerBarcodeManager;
    }

    public void setM3ServerBarcodeManager(M3ServerBarcodeManager m3ServerBarcodeManager) {
        this.m3ServerBarcodeManager = m3ServerBarcodeManager;
    }

    public FileSecurityManager getFileSecurityManager() {
        return fileSecurityManager;
    }

    public void setFileSecurityManager(FileSecurityManager fileSecurityManager) {
        this.fileSecurityManager = fileSecurityManager;
    }

    public M3AppNewManager getM3AppNewManager() {
        return m3AppNewManager;
    }

    public void setM3AppNewManager(M3AppNewManager m3AppNewManager) {
        this.m3AppNewManager = m3AppNewManager;
    }

    public IM3MessageManager getM3MessageManager() {
        return m3MessageManager;
    }

    public void setM3MessageManager(IM3MessageManager m3MessageManager) {
        this.m3MessageManager = m3MessageManager;
    }

    public M3AppInfoManager getM3AppInfoManager() {
        return m3AppInfoManager;
    }

    public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
        this.m3AppInfoManager = m3AppInfoManager;
    }

    public M3ProductManager getM3ProductManager() {
        return m3ProductManager;
    }

    public void setM3ProductManager(M3ProductManager m3ProductManager) {
        this.m3ProductManager = m3ProductManager;
    }

/* ************************************** GET SET 结束 **************************************** */

    /**
     * 获取移动应用列表
     * @return
     */
    @Override
    public List<Map<String, String>> getAppsAllByList() {
        List<AppInfoVO> appList = m3AppNewManager.getAppsAllByList();
        // Builds a plain view of each app with exactly four string entries.
        List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
        for (AppInfoVO appInfoVO : appList) {
            // LinkedHashMap keeps the keys in insertion order, so every map lists appId,
            // urlSchemes, bundleName and domain in that order.
            Map<String, String> appMap = new LinkedHashMap<String, String>();
            appMap.put("appId", appInfoVO.getAppId());
            appMap.put("urlSchemes", appInfoVO.getUrlSchemes());
            appMap.put("bundleName", appInfoVO.getBundleName());
            appMap.put("domain", appInfoVO.getDomain());
            newList.add(appMap);
        }
        return newList;
    }
}
