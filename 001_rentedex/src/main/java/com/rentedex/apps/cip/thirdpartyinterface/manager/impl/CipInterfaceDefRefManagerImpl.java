/*
 * Collects the CIP configuration ids that interface definitions point to through their semantic
 * certificate settings, registered under the interfaceDef reference type. It walks every
 * registered interface, resolves its semantic definition either from the register or through
 * CipParamManager, and reads certificateCipConfigId from each certificate entry.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceRefManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipParamManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Both managers are injected through setters and must be set before getRefCipConfigIdList runs.
 */
public class CipInterfaceDefRefManagerImpl implements CipInterfaceRefManager {
    private InterfaceRegisterManager interfaceRegisterManager;
    private CipParamManager cipParamManager;
    @Override
    public EnumUtils.CipInterfaceRefTypeEnum getRefType() {
        return EnumUtils.CipInterfaceRefTypeEnum.interfaceDef;
    }

    @Override
    public List<Long> getRefCipConfigIdList() throws BusinessException {
        // An empty condition map loads every register. Null, not an empty list, is returned when
        // there are none.
        List<CipInterfaceRegister> interfaceRegisterList = interfaceRegisterManager.findByConditions(new HashMap<String, Object>());
        if(CollectionUtils.isEmpty(interfaceRegisterList)){
            return null;
        }
        List<Long> cipConfigIdList = new ArrayList<>();
        for (CipInterfaceRegister interfaceRegister : interfaceRegisterList) {
            if(interfaceRegister.getSemanticId() == null){
                continue;
            }
            // The semantic attached to the register is used, and it is loaded by id only when it
            // is absent.
            CipInterfaceSemantic interfaceSemantic = interfaceRegister.getSemantic();
            if(interfaceSemantic == null){
                interfaceSemantic = cipParamManager.getSemanticDefById(interfaceRegister.getSemanticId());
            }
            // The certificate is a JSON array of maps, and each map must carry
            // certificateCipConfigId. Ids are appended in order, with duplicates kept.
            if (interfaceSemantic.getIsNeedcertificate() && !Strings.isBlank(interfaceSemantic.getCertificate())) {
                List<Map<String, Object>> list = (List<Map<String, Object>>)JSONUtil.parseJSONString(interfaceSemantic.getCertificate());

                for (Map<String, Object> map : list) {
                    Long certificateCipConfigId = Long.valueOf(map.get("certificateCipConfigId").toString());
                    cipConfigIdList.add(certificateCipConfigId);
                }
            }
        }
        return cipConfigIdList;
    }

    public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
        this.interfaceRegisterManager = interfaceRegisterManager;
    }

    public void setCipParamManager(CipParamManager cipParamManager) {
        this.cipParamManager = cipParamManager;
    }
}
