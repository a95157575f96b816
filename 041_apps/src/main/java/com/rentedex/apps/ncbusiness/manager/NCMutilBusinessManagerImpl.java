package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.Strings;

import java.util.List;

/**
 * NC集群业务集成 manager
 */
public class NCMutilBusinessManagerImpl implements NCMutilBusinessManager {

    private NCBusiBindManager ncBusiBindManager;

    private TemplateManager templateManager;

    /**
     * 根据作业交换方列表，判断是不是NC集群应用
     * @return boolean
     */
    @Override
    public boolean isNCMutilApp() {
        List<NCMultiManager.Provider> list = NCMultiManager.getInstance().getProviderList();
        if (list != null && list.size() >= 2) {
            return true;
        } else if (list != null && list.size() == 1) {
            NCMultiManager.Provider provider = list.get(0);
            if ("0001".equals(provider.getId())) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据模板编号，获取绑定的作业交换方
     * @param templateCode 模板编号
     * @return NC作业交换方对象
     */
    @Override
    public NCMultiManager.Provider getBindProviderByTemplateCode(String templateCode) throws BusinessException {
        if (Strings.isBlank(templateCode)) {return null;}
        CtpTemplate template = templateManager.getTempleteByTemplateNumber(templateCode);
        if (template == null) {return null;}
        NCBusinessTemplateBind templateBind = ncBusiBindManager.getNCBindingByTempID(template.getId());
        if (templateBind == null) {return null; }
        NCMultiManager.Provider provider = NCMultiManager.getInstance().getProvider(templateBind.getNcMultiJcId());
        return provider;
    }

    public void setNcBusiBindManager(NCBusiBindManager ncBusiBindManager) {
        this.ncBusiBindManager = ncBusiBindManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }
}
