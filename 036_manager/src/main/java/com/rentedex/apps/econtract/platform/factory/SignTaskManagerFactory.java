package com.rentedex.apps.econtract.platform.factory;

import com.rentedex.apps.econtract.platform.abstractmanager.AbstractSignTaskManager;
import com.rentedex.ctp.common.AppContext;

import java.util.Map;

/** The sign task manager of a platform joined through an adapter: the bean "<type>SignTaskManager". */
public class SignTaskManagerFactory {

    public AbstractSignTaskManager getAbstractSignTaskManager(String type) {
        Map<String, AbstractSignTaskManager> managers = AppContext.getBeansOfType(AbstractSignTaskManager.class);
        AbstractSignTaskManager manager = managers.get(type + "SignTaskManager");
        if (manager == null) {
            throw new IllegalArgumentException("no adapter of the e-contract platform " + type);
        }
        return manager;
    }
}
