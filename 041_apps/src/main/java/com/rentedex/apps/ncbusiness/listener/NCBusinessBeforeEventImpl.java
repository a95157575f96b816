package com.rentedex.apps.ncbusiness.listener;

import com.rentedex.apps.ncbusiness.manager.NCBusinessManager;
import com.rentedex.ctp.form.modules.event.CollaborationAbstractTaskEvent;

/**
 * <p>Description:NC\u4E1A\u52A1\u96C6\u6210\u6D41\u7A0B\u89E6\u53D1\u4E8B\u4EF6</p>
 */
public class NCBusinessBeforeEventImpl  extends CollaborationAbstractTaskEvent {

    /**
     * nc业务规则接口
     */
    private NCBusinessManager ncBusinessManager;

    /**
     * 标签名称
     */
    @Override
    public String getLabel() {
        return "NC业务集成流程触发事件";
    }

    /**
     * 标签ID
     */
    @Override
    public int getId() {
        // The id is the hash of the label text, so changing the label string also changes the id
        // this event is registered under.
        return this.getLabel().hashCode();
    }

    /**
     * 标签顺序
     */
    @Override
    public int sort() {
        return 1;
    }

    /**
     * 节点提交后，发送NC消息 修改业务处理状态---onSubmit
     * @param colSummaryId 协同id
     * @param attitude 意见
     * @param content 转换状态值
     */
    @Override
    public void onSubmit(long colSummaryId, String attitude, String content) throws Exception {
        // Note the argument swap: the event supplies (attitude, content) but sendFlowstate takes
        // (id, content, attitude). The returned array is dropped here.
        ncBusinessManager.sendFlowstate(colSummaryId, content, attitude);
    }


    /**
     * 事件完成后，结束流程修改业务处理状态---onStop
     * @throws Exception
     */
    @Override
    public void onStop(long colSummaryId, String attitude, String content)
            throws Exception {
        // Stop, step back and cancel all use the same revocation call. content is not passed on.
        ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }


    /**
     *事件完成后，退回流程修改业务处理状态-onStepBack
     * @throws Exception
     */
    @Override
    public void onStepBack(long colSummaryId, String attitude, String content)
            throws Exception {
        ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }



    /**
     * 事件完成后，取消流程修改业务处理状态 -onCancel
     */
    @Override
    public void onCancel(long colSummaryId, String attitude, String content)
            throws Exception {
        ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    /**
     * 启动流程前事件---onBeforeStart
     * @throws Exception
     */
    @Override
    public String[] onBeforeStart(String xml) throws Exception {
        // The raw start XML goes to the manager unchanged, and its result array is returned to the
        // workflow engine.
        return ncBusinessManager.beforeStart(xml);
    }

    /**
     *  提交前事件
     * @param colSummaryId 协同ID
     * @param attitude 处理意见
     * @param content 提交确认意见
     * @return
     * @throws Exception
     */
    @Override
    public String[] onBeforeSubmit(long colSummaryId, String attitude, String content)
            throws Exception {
        // This is the same call as onSubmit, so the flow state is sent both before and after
        // submit. Here the result is returned to the engine.
        return ncBusinessManager.sendFlowstate(colSummaryId, content, attitude);

    }

    /**
     * 结束流程前事件
     * @param colSummaryId 协同ID
     * @param attitude 处理意见
     * @param content 提交确认意见
     * @return
     * @throws Exception
     */
    @Override
    public String[] onBeforeStop(long colSummaryId, String attitude, String content)
            throws Exception {
        // The before-stop, before-step-back and before-cancel hooks return the revocation result,
        // while their after-event counterparts discard it.
        return  ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    /**
     * 退回流程前事件
     * @param colSummaryId 协同ID
     * @param attitude 处理意见
     * @param content 提交确认意见
     * @return
     * @throws Exception
     */
    @Override
    public String[] onBeforeStepBack(long colSummaryId, String attitude, String content)
            throws Exception {
        return ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    /**
     *取消流程前事件
     * @param colSummaryId 协同ID
     * @param attitude 处理意见
     * @param content 提交确认意见
     * @return
     * @throws Exception
     */
    @Override
    public String[] onBeforeCancel(long colSummaryId, String attitude, String content)
            throws Exception {
        return ncBusinessManager.revocationFlow(colSummaryId, attitude);
    }

    /**
     * 设置nc接口
     * @param ncBusinessManager
     */
    public void setNcBusinessManager(NCBusinessManager ncBusinessManager) {
        this.ncBusinessManager = ncBusinessManager;
    }
}
