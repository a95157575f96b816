/*
 * Task notification events grouped into filter categories; several constants share one key, for
 * example CreateTask, UpdateTask and DeleteTask all map to 1, so the key cannot identify a single
 * event.
 */
package com.rentedex.apps.taskmanage.enums;

public enum TaskMessageFilterKey {
    CreateTask(1), //新建任务
    UpdateTask(1),//已有父任务的创建子任务走这里
    DeleteTask(1),
    CreateFeedback(2),//新创建的反馈
    UpdateFeedback(2),//已有父任务的创建反馈通知
    AutoCreateFeedback(2),//任务自动提交反馈
    AutoCreateTask(2),
    AutoDeleteTask(2),
    AutoModifyTask(2),
    ReplyTask(3),
    RefrenceReply(3),
    RemindBeforeStart(4),
    RemindBeforeEnd(4),
    CreateTask2Auditor(5),
    AuditMessage(6), 
    OverdueTask(7);
    
    private int fliterKey;
    
    private TaskMessageFilterKey(int key){
        this.fliterKey=key;
    }
    
    /**
     * The key is reachable only as a string, for example "4" for RemindBeforeEnd.
     */
    public String getKeyString(){
        return String.valueOf(this.fliterKey);
    }
}
