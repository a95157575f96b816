/*
 * Groups the U8 deployment checks: produce runs the master-data check first and adds the database
 * connectivity check only if that one passed. The group's own result is always true with an empty
 * fix text, because nothing in this class reassigns isCheck or correctDes.
 */
package com.rentedex.apps.cip.deployment.manager.impl.u8;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;

import java.util.ArrayList;
import java.util.List;

public class U8PluginCheckItem extends CheckItemAbstract {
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

        //检测主数据是否设置成同步来源
        final U8MasterDataCheckItem masterData = new U8MasterDataCheckItem();
        list.add(masterData);
        // The database check is skipped when no master data source is set, so the returned list
        // holds one item on failure and two on success.
        if (masterData.getResult()) {
            U8DBResourceConnect DBResourceConnect = new U8DBResourceConnect();
            list.add(DBResourceConnect);
        }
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
