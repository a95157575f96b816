/*
 * Groups the SAP deployment checks: produce builds three child items in order (connection
 * parameters, sync method name, function connectivity), and each one runs its check in its own
 * constructor as it is created. The group's own result is always true with an empty fix text,
 * because nothing in this class reassigns isCheck or correctDes.
 */
package com.rentedex.apps.cip.deployment.manager.impl.sap;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;

import java.util.ArrayList;
import java.util.List;

/***
 * @description 检测SAP配置
 */
public class SapPluginCheckItem extends CheckItemAbstract {
    /**
     * 正确描述
     */
    private String correctDes = "";
    /**
     * 错误内容
     */
    private String errorDes = null;
    /**
     * 检测结果
     */
    private boolean isCheck = true;

    @Override
    public List<CheckItemInterface> produce() {
        List<CheckItemInterface> list = new ArrayList<CheckItemInterface>();

        //连接配置检测
        SapConnectConfiCheckItem connectConfig = new SapConnectConfiCheckItem();
        list.add(connectConfig);

        //检测启动参数中配置的同步方法名是否为ZHRI_OA_105
        SapSysDataResourceCheckItem synData = new SapSysDataResourceCheckItem();
        list.add(synData);

        //检测能否连接
        SapFuctionConnectCheckItem fuctionConnect = new SapFuctionConnectCheckItem();
        list.add(fuctionConnect);
        return list;
    }

    @Override
    public boolean getResult() {
        return this.isCheck;
    }

    @Override
    public String getErrorDescription() {
        // errorDes is set lazily to "检测通过" on the first call, and since nothing else assigns it,
        // every call returns that text.
        if (this.errorDes == null) {
            this.errorDes = "检测通过";
        }
        return this.errorDes;
    }

    @Override
    public String getCorrect() {
        return this.correctDes;
    }


}
