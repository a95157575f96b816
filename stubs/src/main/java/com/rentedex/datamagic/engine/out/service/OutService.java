// Stand-in for the host platform's data magic engine (the form engine's service broker): a provider of outside services, which
// the engine lists, converts to its own service configuration and generates the calling code for.
package com.rentedex.datamagic.engine.out.service;

import com.rentedex.datamagic.engine.domain.base.DataMagicException;
import com.rentedex.datamagic.engine.domain.service.ServiceConfig;
import com.rentedex.datamagic.engine.domain.service.ServiceMethodConfig;
import com.rentedex.datamagic.engine.out.service.entry.CheckServiceResult;
import com.rentedex.datamagic.engine.out.service.entry.OutServiceInfo;
import com.rentedex.datamagic.engine.out.service.entry.ServiceProvider;
import com.rentedex.datamagic.engine.out.service.entry.ServiceQueryCondition;
import com.rentedex.datamagic.engine.out.service.entry.ServiceSummary;
import com.rentedex.datamagic.engine.out.service.entry.ServicesCategoryTree;
import com.rentedex.datamagic.engine.template.vo.TemplateVo;

import java.util.List;

public interface OutService {

    OutServiceInfo getServiceInfo();

    CheckServiceResult checkService(ServiceConfig service) throws DataMagicException;

    ServiceConfig convert(int type, ServiceSummary summary) throws DataMagicException;

    ServiceProvider provider(String businessId, String version, String serviceName);

    List<ServiceSummary> loadAllServices(int type, ServicesCategoryTree category, ServiceQueryCondition condition);

    TemplateVo generateMethodContent(int type, String businessId, String version, ServiceMethodConfig method);
}
