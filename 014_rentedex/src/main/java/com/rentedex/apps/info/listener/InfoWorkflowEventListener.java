package com.rentedex.apps.info.listener;

/**
 * 信息报送流程的事件：信息在调用流程引擎时告诉引擎(及其事件监听)本次操作的类型
 */
public class InfoWorkflowEventListener {

    /** 普通处理 */
    public static final Integer COMMONDISPOSAL = 0;
    /** 终止 */
    public static final Integer STETSTOP = 1;
    /** 超期自动跳过 */
    public static final Integer AUTOSKIP = 2;
    /** 指定回退后，被回退者处理完直接提交给回退者 */
    public static final Integer SpecialBackSubmitTO = 3;
    /** 指定回退后，流程重新流转 */
    public static final Integer SpecialBackReRun = 4;

    private InfoWorkflowEventListener() {
    }
}
