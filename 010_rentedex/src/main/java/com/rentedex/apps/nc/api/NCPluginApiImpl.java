/*
 * Copies each provider from NCMultiManager into a new NCMultiLedgerConf with its account code, id,
 * name and URL, keeping the provider order. With no providers, the result is an empty list.
 */
package com.rentedex.apps.nc.api;

import com.rentedex.apps.nc.bo.NCMultiLedgerConf;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class NCPluginApiImpl extends AbstractNCPluginApi {
  @Override
  public List<NCMultiLedgerConf> readNCMultiLedgerConf() throws BusinessException {
    List<NCMultiLedgerConf> ncMulInfoList = new ArrayList<NCMultiLedgerConf>();
    List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
    for (NCMultiManager.Provider provider : providerList) {
      NCMultiLedgerConf ncMulInfo = new NCMultiLedgerConf();
      ncMulInfo.setAccountCode(provider.getAccountCode());
      ncMulInfo.setId(provider.getId());
      ncMulInfo.setName(provider.getName());
      ncMulInfo.setUrl(provider.getUrl());
      ncMulInfoList.add(ncMulInfo);
    }
    return ncMulInfoList;
  }
}
