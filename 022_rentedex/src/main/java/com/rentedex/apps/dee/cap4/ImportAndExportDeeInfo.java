/*
 * Exports and imports DEE flow definitions, together with the service-provider links that point at
 * them, as part of a business package. On export, it parses the invoked services from the
 * "MagicBusinessRelation" map. It splits the flow ids of methods whose names start with "dee" into
 * in and out lists, stores one provider entry per such method under deeKey in the root map, and
 * has DeeApi write drp files into a "dee" folder. On import, it looks for that "dee" folder beside
 * the attachment or view folder and passes the in_ and out_ drp files to DeeApi. It then saves one
 * provider record per distinct business id read back from deeKey. Export and import must agree on
 * both the "dee" folder name and the deeKey value.
 */
package com.rentedex.apps.dee.cap4;

import com.rentedex.apps.dee.api.DeeApi;
import com.rentedex.apps.dee.util.Constants;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.modules.importandexport.AbstractBusinessModuleExportManager;
import com.rentedex.cap4.form.modules.importandexport.BusinessDataBean;
import com.rentedex.cap4.magic.po.MagicServiceProviderPO;
import com.rentedex.cap4.magic.vo.MagicEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.datamagic.engine.domain.service.ServiceConfig;
import com.rentedex.datamagic.engine.domain.service.ServiceMethodConfig;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ImportAndExportDeeInfo extends AbstractBusinessModuleExportManager {
    
    /**
     * Both exportData and importData call this, so it must be injected before either one runs.
     */
    private DeeApi deeApi;
    
    /**
     * Only importData uses this, to persist the rebuilt provider records.
     */
    private FormApi4Cap4 formApi4Cap4;
    
    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
    
        this.formApi4Cap4 = formApi4Cap4;
    }

    /**
     * exportData writes the provider list under this key and importData reads it back, so a change
     * here breaks round trips of packages made before the change.
     */
    private static String deeKey = "dee_key";
    
    public void setDeeApi(DeeApi deeApi) {
    
        this.deeApi = deeApi;
    }
    
    @Override
    public Integer getSort() {
    
        return 20;
    }

    /**
     * 导出方法
     */
    @SuppressWarnings("unchecked")
    @Override
    public void exportData(BusinessDataBean businessDataBean, Map<String, Object> rootMap) throws BusinessException {
        // 关联包导入导出
        Map<String, Object> businessRelationMap = (Map<String, Object>)rootMap.get("MagicBusinessRelation");
        String invokeServices = ParamUtil.getString(businessRelationMap,"invokeServices");
        List<ServiceConfig> invokeList = new ArrayList<ServiceConfig>();
        // Each list element is turned back into text and parsed again as a ServiceConfig, so every
        // element must be a JSON object string matching that type.
        List<Object> invokeItems = JSONUtil.parseJSONString(invokeServices, List.class);
        for(Object o : invokeItems){
            invokeList.add(JSONUtil.parseJSONString(o.toString(),ServiceConfig.class));
        }
        // With no invoked services, export ends here, adds nothing to rootMap and writes no files.
        if(invokeList == null || invokeList.size() == 0){
            return;
        }
        List<Map<String,String>> providers = new ArrayList<Map<String,String>>();
        List<String> outFlows = new ArrayList<String>();
        List<String> inFlows = new ArrayList<String>();
        for(ServiceConfig config : invokeList){
            List<ServiceMethodConfig> services = config.getMethodConfig();
            for(ServiceMethodConfig s : services){
                // 快捷关联方法事件方法
                Object deeFlowId = null;
                Object deeFlowType = null;
                // Only methods whose names start with "dee" are read for flow attributes. All
                // other methods keep null values and are skipped just below.
                if(s.getMethodName().startsWith("dee")){
                    deeFlowId = s.getOtherAttr("deeFlowId");
                    deeFlowType = s.getOtherAttr("deeEnginType");
                }
                // A dee method that lacks either deeFlowId or deeEnginType gets no flow id and no
                // provider entry.
                if(deeFlowId == null || deeFlowType == null){
                    continue;
                }
                // A type that matches neither the in constant nor the out constant adds no flow
                // id, but it still falls through and records a provider entry.
                if(Constants.DeeEnginType.DEE_ENGIN_IN.getDee_type().equals(deeFlowType.toString())){
                    inFlows.add(deeFlowId.toString());
                }else if(Constants.DeeEnginType.DEE_ENGIN_OUT.getDee_type().equals(deeFlowType.toString())){
                    outFlows.add(deeFlowId.toString());
                }
                // These three keys must match the ones importData reads when it rebuilds
                // MagicServiceProviderPO records.
                Map<String,String> provider = new HashMap<String,String>();
                provider.put("MethodName", s.getMethodName());
                provider.put("BusinessId", config.getBusinessId());
                provider.put("Version", config.getVersion());
                providers.add(provider);
            }
        }
        // Providers are stored, and files written, only when at least one in or out flow id was
        // collected.
        if(inFlows.size() > 0 || outFlows.size() > 0){
            rootMap.put(deeKey, providers);
            // This is a plain concatenation, so the zip folder must already end with a separator.
            // For example, "/tmp/pkg/" gives "/tmp/pkg/dee".
            String baseFolder = businessDataBean.getZipFolder() + "dee";
            deeApi.exportDeeFlowDrpFile(baseFolder, inFlows, outFlows);
        }
    }

    /**
     * 导入方法
     */
    @SuppressWarnings("unchecked")
    @Override
    public void importData(BusinessDataBean businessDataBean, Map<String, Object> dataMap) throws BusinessException {
        // The base folder is the parent of the attachment folder, or of the view folder when there
        // is no attachment folder. That parent is where the exported "dee" folder is looked for.
        File baseFolder = null;
        String deeFolder = "";
        File baseFile = businessDataBean.getAttachmentFolder();
        if (baseFile == null) {
            baseFile = businessDataBean.getViewFolder();
        }
        if (baseFile != null) {
            baseFolder = baseFile.getParentFile();
        }
        String path = "";
        if (baseFolder != null) {
            path = baseFolder.getAbsolutePath();
        }
        // When neither folder is available, the path stays empty and import does nothing at all,
        // including the provider records.
        if (StringUtils.isNotBlank(path)) {
            deeFolder = path + File.separator + "dee";
            File dir = new File(deeFolder);
            // When the dee folder is absent, the provider list in dataMap is skipped as well,
            // because that step is nested inside this check.
            if (dir.exists()) {
                //拿到drp文件
                File[] inDrps = dir.listFiles(new FileFilter(){
                    @Override
                    public boolean accept(File pathname) {
                        String name = pathname.getName();
                        // The file-name prefix alone decides which engine a drp file goes to. For
                        // example, in_a.drp goes to the in engine and out_a.drp to the out engine.
                        if(name.startsWith("in_") && name.endsWith(".drp")){
                            return true;
                        }
                        return false;
                    }});
                File[] outDrps = dir.listFiles(new FileFilter(){
                    @Override
                    public boolean accept(File pathname) {
                        String name = pathname.getName();
                        if(name.startsWith("out_") && name.endsWith(".drp")){
                            return true;
                        }
                        return false;
                    }});
                // listFiles returns null when the path is not a readable directory, which is why
                // both arrays are null-checked. Out files are imported before in files.
                if(outDrps != null && outDrps.length > 0 ){
                    deeApi.importDrp2OutDeeEngin(Arrays.asList(outDrps));
                }
                if(inDrps != null && inDrps.length > 0){
                    deeApi.importDrp2InDeeEngin(Arrays.asList(inDrps));
                }
                // 关联包导入导出
                if(dataMap.containsKey(deeKey)){
                    // This unchecked cast relies on the entry being a list of string maps, exactly
                    // as exportData stored it.
                    List<Map<String,String>> providers = (List<Map<String,String>>)dataMap.get(deeKey);
                    if(providers.size() > 0){
                        Map<String,Map<String,String>> filterProviders = new HashMap<String,Map<String,String>>();
                        // 过滤相同 businessId
                        for(Map<String,String> provider : providers){
                            String b_id = provider.get("BusinessId");
                            // The first provider seen for a business id wins and later ones are
                            // dropped. For example, entries (deeA, B1), (deeB, B1) and (deeC, B2)
                            // save deeA for B1 and deeC for B2.
                            if(filterProviders.containsKey(b_id)){
                                continue;
                            }
                            filterProviders.put(b_id, provider);
                        }
                        for(Map<String,String> provider : filterProviders.values()){
                            // Each record is stamped with the current time and the current user,
                            // gets the DEFAULT_DEE source type and ON status, and is saved through
                            // FormApi4Cap4.
                            MagicServiceProviderPO providerPo = new MagicServiceProviderPO();
                            providerPo.setBusinessId(provider.get("BusinessId"));
                            providerPo.setVersionId(provider.get("Version"));
                            providerPo.setCreateDate(new Date());
                            providerPo.setCreater(AppContext.currentUserId());
                            providerPo.setIdIfNew();
                            providerPo.setMethodName(provider.get("MethodName"));
                            providerPo.setSourceType(MagicEnums.ProviderType.DEFAULT_DEE.getType());
                            providerPo.setStatus(MagicEnums.ProviderStatus.ON.getType());
                            formApi4Cap4.saveProvider(providerPo);
                        }
                    }
                }
            }
        }
    }

}
