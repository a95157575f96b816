/*
 * Uploads files for the FTP action. The constructor fills the inherited fields and keeps two lists
 * of file ids, fetching registerManager and fileManager from AppContext if they are unset; unlike
 * the adapters that call parseParamJson, it does not. sendFTPRequest does nothing when both lists
 * are empty. Otherwise it reads the FTP settings from the semantic's extAttr4 JSON into an
 * FTPInfoBean and passes them, both lists and the file manager to a new FTPProcessor, returning
 * that processor's map keyed by Long.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.bean.FTPInfoBean;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.processor.FTPProcessor;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * @description FTP接口适配器
 *
 *   */
public class CipInterfaceFTPAdapter extends CipInterfaceAdapter {


    /**
     * Both lists go to uploadFile unchanged; either may be null or empty.
     */
    private List<Long> fileIdList;
    private List<Long> dateFileList;


    public CipInterfaceFTPAdapter(CipInterfaceSemantic cipInterfaceSemantic, RegisterPO registerPO, CIPConfig cipConfig
        , List<Long> fileIdList, List<Long> dateFileList) {
        this.semantic = cipInterfaceSemantic;
        this.registerPO = registerPO;
        this.cipConfig = cipConfig;
        this.actionType = EnumUtils.CipInterfaceActionEnum.ftp.getKey();
        this.fileIdList = fileIdList;
        this.dateFileList = dateFileList;
        this.interfaceRegisterId = cipConfig.getObjectId();
        if (registerManager == null) {
            registerManager = (RegisterManager) AppContext.getBean("registerManager");
        }
        if (fileManager == null) {
            fileManager = (FileManager) AppContext.getBean("fileManager");
        }
    }

    @Override
    protected Map<Long, String> sendFTPRequest() throws BusinessException {
        // Returns null rather than an empty map, and only when both lists are null or empty; one
        // non-empty list is enough to upload.
        if (CollectionUtils.isEmpty(fileIdList) && CollectionUtils.isEmpty(dateFileList)) {
            return null;
        }
        // extAttr4 must hold JSON that parses into an FTPInfoBean.
        FTPInfoBean ftpInfoBean = (FTPInfoBean) JSONUtil.parseJSONString(semantic.getExtAttr4(), FTPInfoBean.class);
        //上传附件
        FTPProcessor ftpProcessor = new FTPProcessor();
        return ftpProcessor.uploadFile(ftpInfoBean, fileIdList, dateFileList, fileManager);
    }


}
