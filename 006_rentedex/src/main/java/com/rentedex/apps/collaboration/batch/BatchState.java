package com.rentedex.apps.collaboration.batch;

/**
 *类描述：批量处理状态
 */
public enum BatchState {
	Normal(0), /*标志为正常的状态*/
	NotSupport(11), /*标志为选择的人员触发的集合中分支条件不一致*/
	PolicyNotOpe(12), /*标志为当前节点的权限没有操作权限*/
	ProcessLocked(13), /*标志为当前流程已锁*/
	NoSuchSummary(14), /*标志为当前affairId对应的summary不存在*/
	NewFlow(15), /*标志为当前节点是一个新流程*/
	FormNotNull(16), /*标志为当前节点是一个表单，而且不为空*/
	ProcessNeedPerson(17), /*标志为流程设计时候表单需要选择人员*/
	InvidateNode(18), /*标志为后台的流程不允许批处理回退*/
	HaveReturn(19), /*标志为当前的节点是是否被其他人回退*/
	Error(20), /*标志为处理异常*/
	PolicyNotOpe1(21), /*标志为当前节点的权限没有操作权限*/
	FormNotZhiHui(22), /*标志为表单中批注的办理意见不一致*/
	SpecialBackNode(23), /*标志为被回退节点是分发节点、终止节点、分支节点*/
	hasSameWorkFlow(24), /*流程中节点可跳转的节点有多个选项，导致事件的提交结果不一样*/
	hasFinished(25); /*流程已经结束的情况，被加进了并发节点*/
	
	private int code;

    BatchState(int c){
        this.code = c;
    }
    
    public int getCode() {
    	return code;
    }
}
