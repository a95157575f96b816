/*
 * Lets the voucher plugin start only when at least one of the "ncvoucher", "u8voucher" or
 * "easvoucher" plugins is reported present.
 */
package com.rentedex.apps.voucher;

import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class VoucherPluginDefinition implements PluginInitializer {
    @Override
    public boolean isAllowStartup(PluginDefinition plugindefinition, Logger log) {
        // Each check passes the class name through MclclzUtil.ioiekc and invokes its hasPlugin
        // with the plugin name, casting the result to boolean.
        boolean hasNCVoucher = (boolean)MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "hasPlugin", new Class[]{String.class}, null, new Object[]{"ncvoucher"});
        boolean hasU8Voucher = (boolean)MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "hasPlugin", new Class[]{String.class}, null, new Object[]{"u8voucher"});
        boolean hasEASVoucher = (boolean)MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "hasPlugin", new Class[]{String.class}, null, new Object[]{"easvoucher"});

        // Startup is refused only when all three checks return false.
        if (!hasNCVoucher && !hasU8Voucher && !hasEASVoucher) {
            return false;
        }
        return true;
    }
}
