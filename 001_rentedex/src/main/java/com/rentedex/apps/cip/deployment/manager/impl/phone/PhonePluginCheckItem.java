/*
 * Acts as a parent check item that reports a pass and hands the real work to a
 * PhoneConnectCheckItem from produce(). Nothing in this class changes isCheck or correctDes.
 */
package com.rentedex.apps.cip.deployment.manager.impl.phone;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;

import java.util.ArrayList;
import java.util.List;

public class PhonePluginCheckItem extends CheckItemAbstract {
    private String correctDes = "";// 描述信息

    private String errorDes = null;// 错误信息

    private boolean isCheck = true;// 是否检测通过，true：通过，false:不通过

    @Override
    public List<CheckItemInterface> produce() {
        // Each call builds a new child. Because PhoneConnectCheckItem checks in its constructor,
        // every call repeats the lookup.
        List<CheckItemInterface> list = new ArrayList<>();

        PhoneConnectCheckItem connectCheckItem = new PhoneConnectCheckItem();
        list.add(connectCheckItem);

        return list;
    }

    @Override
    public boolean getResult() {
        return this.isCheck;
    }

    @Override
    public String getErrorDescription() {
        // A null errorDes is replaced once with the pass text and then reused.
        if (errorDes == null) {
            errorDes = "检测通过";
        }
        return errorDes;
    }

    @Override
    public String getCorrect() {
        return correctDes;
    }
}
