/*
 * Bridges collaboration workflow callbacks to NCBusinessManager: submit goes to sendFlowstate,
 * while stop, step-back and cancel all go to revocationFlow. The onBefore variants return the
 * manager's String array to the caller, and the plain on variants discard it. NCsendOAEventImpl
 * uses the two array-returning checks. The manager must be injected through the setter before any
 * callback runs.
 */
package com.rentedex.apps.ncbusiness.listener;

import com.rentedex.apps.ncbusiness.manager.NCBusinessManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.event.CollaborationAbstractTaskEvent;

/**
 * 注册政策绑定的事件
 **/
public class NCBusinessBeforeEventImpl extends CollaborationAbstractTaskEvent {
    
    /**
     * Set only through setNcBusinessManager; every callback except getLabel, getId and sort
     * dereferences it.
     */
    private NCBusinessManager ncBusinessManager;
    
    @Override
    public String getLabel() 
    {
        return ResourceUtil.getString("ntp.business.message");
    }

    @Override
    public int getId() 
    {
        // The id is the hash of the label text, so a different label string gives a different id.
        return getLabel().hashCode();
    }

    @Override
    public int sort() 
    {
        return 1;
    }

    @Override
    public void onSubmit(long colSummaryId, String attitude, String content) throws Exception 
    {
        // The returned array is ignored here; only onBeforeSubmit passes it on.
        ncBusinessManager.sendFlowstate(colSummaryId, content, attitude);
    }

    @Override
    public void onStop(long colSummaryId, String attitude, String content) throws Exception 
    {   
        // Content is not forwarded; only the summary id and attitude reach revocationFlow.
        ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    @Override
    public void onStepBack(long colSummaryId, String attitude, String content) throws Exception 
    {
        ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    @Override
    public void onCancel(long colSummaryId, String attitude, String content) throws Exception 
    {
        ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    @Override
    public String[] onBeforeStart(String xml) throws Exception 
    {
        return ncBusinessManager.beforeStart(xml);
    }

    @Override
    public String[] onBeforeSubmit(long colSummaryId, String attitude, String content) throws Exception 
    {
        // Content is passed before attitude, the reverse of this method's parameter order.
        return ncBusinessManager.sendFlowstate(colSummaryId, content, attitude);
    }

    @Override
    public String[] onBeforeStop(long colSummaryId, String attitude, String content) throws Exception 
    {
        return ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    @Override
    public String[] onBeforeStepBack(long colSummaryId, String attitude, String content) throws Exception 
    {
        return ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    @Override
    public String[] onBeforeCancel(long colSummaryId, String attitude, String content) throws Exception 
    {
        return ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    public void setNcBusinessManager(NCBusinessManager ncBusinessManager) {
        this.ncBusinessManager = ncBusinessManager;
    }
}
