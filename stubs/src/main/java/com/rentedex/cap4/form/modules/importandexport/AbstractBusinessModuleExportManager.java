// Stand-in for the host platform's newer (cap4) form engine: a module that adds its
// data to a business package's export and reads it back on import, in the order of getSort.
package com.rentedex.cap4.form.modules.importandexport;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public abstract class AbstractBusinessModuleExportManager {

    public abstract Integer getSort();

    public abstract void exportData(BusinessDataBean businessDataBean, Map<String, Object> rootMap) throws BusinessException;

    public abstract void importData(BusinessDataBean businessDataBean, Map<String, Object> dataMap) throws BusinessException;
}
