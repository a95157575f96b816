/*
 * Lists the states of a stock application, each pairing an integer code with a resource key. The
 * code is exposed through value() for OfficeEnum, and the key is turned into display text only
 * when getDesc is called.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum StockApplyState implements OfficeEnum {

    delete(0 ,"office.constants.StockApplyState.ysc.js"),//删除
    pending(1,"office.book.bookAudit.dsp.js") ,//待审批

    sending(5,"office.constants.StockApplyState.dff.js") ,//待发放
    grantPart(6,"office.constants.StockApplyState.grant.part.js") ,//部分发放
    remanded(10,"office.constants.StockApplyState.yff.js"),//已发放
    noPass(15,"office.asset.assetUse.spbtg.js"),//审批不通过
    noSend(20,"office.constants.StockApplyState.ffbtg.js"),//发放不通过
    withdraw(25,"office.asset.assetUse.ycx.js"),//已撤销
    /**
     * The codes run 0, 1, 5, 6, 10, 15, 20, 25, and then this one is -100, outside that ascending
     * run.
     */
    pended(-100,"office.constants.BookInfoApplyState.ysp.js") ;//已审批

    private StockApplyState(Integer type, String key) {
        this.value = type;
        this.key = key;
    }
    public Integer value;
    public String key;


    /**
     * Resolves the key through ResourceUtil on each call, so the text is never cached in the enum.
     */
    public final String getDesc( ) {return ResourceUtil.getString(this.key);
    }
    @Override
    public Integer value() {
        return value;
    }
}
