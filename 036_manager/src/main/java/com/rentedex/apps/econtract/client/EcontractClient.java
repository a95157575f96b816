package com.rentedex.apps.econtract.client;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties.pluginDef;
import com.rentedex.apps.econtract.enums.EnumUtil.EcontractTypeEnum;

/**
 * The e-contract platform in use (setting {@code plugin_econtract.econtract.type}, default {@code fdd}) and its
 * client ({@link EcontractPlatform}). A type other than the built-in ones is a platform joined through an adapter
 * ("new"): its sign tasks and templates go through the platform managers of that type.
 */
public final class EcontractClient {

    private static final EcontractClient INSTANCE = new EcontractClient();

    private EcontractClient() {
    }

    public static EcontractClient getInstance() {
        return INSTANCE;
    }

    public String getEcontractType() {
        return CIPRentedexConfigProperties.getSystemProperty(pluginDef.econtract, "econtract.type", EcontractTypeEnum.fdd.name());
    }

    /** True for a platform joined through an adapter, not one of the built-in types. */
    public boolean isNew() {
        String type = getEcontractType();
        for (EcontractTypeEnum builtIn : EcontractTypeEnum.values()) {
            if (builtIn.name().equals(type)) {
                return false;
            }
        }
        return true;
    }

    public EcontractPlatform getEcontract() {
        return new EcontractPlatform(getEcontractType(),
                CIPRentedexConfigProperties.getSystemProperty(pluginDef.econtract, "econtract.url", "http://localhost:18103"));
    }

    /** Whether the signing places are set on the platform (setting adapter.sealLocation, default 1). */
    public boolean hasSealLocation() {
        return "1".equals(CIPRentedexConfigProperties.getSystemProperty(pluginDef.econtract, "adapter.sealLocation", "1"));
    }

    /** How a signed file is fetched: "file" (downloaded) or "url". */
    public String getDownloadType() {
        return CIPRentedexConfigProperties.getSystemProperty(pluginDef.econtract, "adapter.downloadType", "file");
    }

    /** The form field that holds the contract files. */
    public String getTableField() {
        return CIPRentedexConfigProperties.getSystemProperty(pluginDef.econtract, "adapter.tableField", "");
    }

    /** Silent signing (without the signer's action) is offered by the eSign platform and the adapters. */
    public boolean isSupportSilentSignPlatform(String registerId) {
        return EcontractTypeEnum.eSign.name().equals(registerId) || isNew();
    }
}
