package com.rentedex.apps.m3.environment.enums;

public enum FailureAction {
    /**继续执行其它任务**/
    Continue,
    /**停止并退出 注：任务队列中 一个方法的失败会导致任务队列中所有任务的终止 **/
    Stop,
    /**停止当前方法但是不影响下一个方法的执行,用于自己执行中有子任务时(如果子任务执行失败会有返回值要这么做) **/
    StopCurrent

}
