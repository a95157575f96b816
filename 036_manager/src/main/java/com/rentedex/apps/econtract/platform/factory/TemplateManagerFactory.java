package com.rentedex.apps.econtract.platform.factory;

import com.rentedex.apps.econtract.platform.abstractmanager.AbstractTemplateManager;
import com.rentedex.ctp.common.AppContext;

import java.util.Map;

/** The template manager of a platform joined through an adapter: the bean "<type>TemplateManager". */
public class TemplateManagerFactory {

    public AbstractTemplateManager getAbstractTemplateManager(String type) {
        Map<String, AbstractTemplateManager> managers = AppContext.getBeansOfType(AbstractTemplateManager.class);
        AbstractTemplateManager manager = managers.get(type + "TemplateManager");
        if (manager == null) {
            throw new IllegalArgumentException("no adapter of the e-contract platform " + type);
        }
        return manager;
    }
}
