/*
 * Checks whether the U8 plugin's database is reachable by calling getDBResourceConnect on the
 * u8PlugnApi bean once at construction. A false return and a BusinessException produce the same
 * failure text and fix hint; the exception is additionally logged. U8PluginCheckItem creates this
 * item only after the master-data check has passed.
 */
package com.rentedex.apps.cip.deployment.manager.impl.u8;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.u8.api.U8PluginApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;

import org.apache.commons.logging.Log;

/**
 * 检测U8数据库是否连接
 */
public class U8DBResourceConnect extends CheckItemAbstract {
    private static final Log logger = CtpLogFactory.getLog(U8DBResourceConnect.class);
    //修补措施
    private String correctDes = "";
    //检测结果描述
    private String checkResult = "";
    //是否通过
    private boolean isPass = false;

    public U8DBResourceConnect() {
        final U8PluginApi u8PlugnApi = (U8PluginApi) AppContext.getBean("u8PlugnApi");
        try {
            // The boolean reply becomes the pass flag directly, and the branch below only chooses
            // the messages.
            isPass = u8PlugnApi.getDBResourceConnect();
            if (isPass == false) {
                checkResult = "插件主数据未配置或配置失败";
                correctDes ="检查数据库工具或OA服务器的host文件是否配置IP地址";
            } else {
                // On success correctDes stays empty, so there is no fix hint to show.
                checkResult = "插件数据库连接成功";
            }
        } catch (BusinessException e) {
            // The exception is joined to the message through its toString, so the log entry
            // carries no stack trace.
            logger.error("数据库查询报错" + e);
            checkResult = "插件主数据未配置或配置失败";
            correctDes ="检查数据库工具或OA服务器的host文件是否配置IP地址";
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
