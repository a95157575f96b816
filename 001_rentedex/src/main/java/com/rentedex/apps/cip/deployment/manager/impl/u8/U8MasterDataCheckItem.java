/*
 * Checks, through findUserInfoByMasterData on the u8PlugnApi bean, whether some U8 server is
 * marked as the master data source for org sync, fixing the result at construction.
 * U8PluginCheckItem reads getResult on this item to decide whether the database connectivity check
 * runs at all.
 */
package com.rentedex.apps.cip.deployment.manager.impl.u8;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.u8.api.U8PluginApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;

import org.apache.commons.logging.Log;

/**
 * @description 检查是否有服务器被设置为组织机构同步来源
 */
public class U8MasterDataCheckItem extends CheckItemAbstract {
    private static final Log logger = CtpLogFactory.getLog(U8MasterDataCheckItem.class);
    //修补措施
    private String correctDes = "";
    //检测结果描述
    private String checkResult = "";
    //是否通过
    private boolean isPass = false;

    public U8MasterDataCheckItem() {
        final U8PluginApi u8PlugnApi = (U8PluginApi) AppContext.getBean("u8PlugnApi");
        try {
            Boolean bol = u8PlugnApi.findUserInfoByMasterData();
            if (bol) {
                // On pass both checkResult and correctDes stay empty strings, so
                // getErrorDescription returns "" rather than a success message.
                isPass = true;
            } else {
                correctDes ="请在一个服务器中勾选[是否为主数据]设置为组织机构来源";
                checkResult = "没有服务器被设置为组织机构同步来源";
                isPass = false;
            }
        } catch (BusinessException e) {
            logger.error("查询u8主数据源报错" + e);
            // The exception's toString is embedded in the message the user sees, so it includes
            // the exception class name as well as its message.
            checkResult = "查询u8主数据源报错" + e;
            correctDes = "请检查u8主数据源的配置";
            isPass = false;
        }
    }



    @Override
    public boolean getResult() {
        return isPass;
    }

    @Override
    public String getErrorDescription() {
        return checkResult;
    }

    @Override
    public String getCorrect() {
        return correctDes;
    }
}
