package com.rentedex.apps.econtract.platform.abstractmanager;

import com.rentedex.apps.econtract.fdd.vo.FddTempalteInfo;
import com.rentedex.apps.econtract.fdd.vo.Roles;
import com.rentedex.apps.econtract.fdd.vo.TempleteContent;
import java.util.List;
import java.util.Map;

/** The templates of a platform joined through an adapter (bean "<type>TemplateManager"). */
public abstract class AbstractTemplateManager {

    public abstract Map<String, TempleteContent> getFddTemplateLabels(String templateId);

    public abstract List<Roles> getFddTemplateRoles(String templateId);

    public abstract List<FddTempalteInfo> getTemplates();
}
