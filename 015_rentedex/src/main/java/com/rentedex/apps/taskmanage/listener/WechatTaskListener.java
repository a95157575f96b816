/*
 * Mirrors task additions, updates and deletions to a WeChat to-do service by posting form
 * parameters over HTTP. Each handler is bound to one event type through @ListenEvent and checks
 * the WeChat enable flag. It builds the URL from WechatUtil.getIp() plus a fixed path and closes
 * the client in a finally block. Failures are only logged and never rethrown, and nothing is
 * retried. Add and update send the same task fields, with update adding a status; delete sends
 * only the task id.
 */
package com.rentedex.apps.taskmanage.listener;

import com.rentedex.apps.taskmanage.event.TaskInfoAddEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoDeleteEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoUpdateEvent;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.ctp.wechat.util.WechatUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 微信任务监听器
 */
public class WechatTaskListener {
    private static final Log logger = LogFactory.getLog(WechatTaskListener.class);
    
    /**
     * Dates only, so the time of day of the creation and planned end times is not sent.
     */
    private static final String DATE_FORMAT ="yyyy-MM-dd";
    
    @ListenEvent(event = TaskInfoAddEvent.class,async = true)
    public void addTask(TaskInfoAddEvent event){
        TaskInfo taskInfo = event.getTaskInfo();
        if(taskInfo != null){
            String taskId = String.valueOf(taskInfo.getId());
            if(isEnableWechat()) {
                String todoId = taskId;
                // Concatenating with an empty string turns a null subject into the text "null", so
                // the field is sent rather than omitted; the same holds for content.
                String todoName = taskInfo.getSubject()+"";
                String todoDetail = taskInfo.getContent()+"";
                // String.valueOf already yields "null" for a null value, so the appended empty
                // string changes nothing here.
                String createUser = String.valueOf(taskInfo.getCreateUser())+"";
                String managers = String.valueOf(taskInfo.getManagers())+"";//任务负责人
                String createTime = DateUtil.format(taskInfo.getCreateTime(),DATE_FORMAT) + "";
                String endTime = DateUtil.format(taskInfo.getPlannedEndTime(),DATE_FORMAT) + "";

                // The path is appended directly to the returned base, so that base must not end
                // with a slash or the request path gets a double slash.
                String ip = WechatUtil.getIp();
                String url = ip + "/todolist/createTodo";
                HttpClientUtil httpUtil = new HttpClientUtil();
                try {
                    httpUtil.open(url,"post");
                    httpUtil.addParameter("todoId",todoId);
                    httpUtil.addParameter("todoName",todoName);
                    httpUtil.addParameter("todoDetail",todoDetail);
                    httpUtil.addParameter("createTime",createTime);
                    httpUtil.addParameter("doneTime",endTime);
                    httpUtil.addParameter("userId",createUser);
                    httpUtil.addParameter("managers",managers);
                    //微信穿透
                    httpUtil.addParameter("siteURL",SystemEnvironment.getInternetSiteURL());
                    httpUtil.send();
                }catch(Exception e){
                    logger.error("与微信同步新增任务失败，[任务id:"+taskId+"]",e);
                }finally{
                    // Runs even when open itself threw, so the client is closed on every path
                    // through the try.
                    httpUtil.close();
                }
            }else{
                // A disabled interface is logged at error level once per task event.
                logger.error("未启用微信接口,[任务:"+taskId+"]同步失败!");
            }
        }
    }

    @ListenEvent(event = TaskInfoUpdateEvent.class,async = true)
    public void updateTask(TaskInfoUpdateEvent event){
        TaskInfo taskInfo = event.getTaskInfo();
        if(taskInfo != null){
            String taskId = String.valueOf(taskInfo.getId());
            if(isEnableWechat()) {
                String todoId = taskId;
                String todoName = taskInfo.getSubject()+"";
                String todoDetail = taskInfo.getContent()+"";
                String createUser = String.valueOf(taskInfo.getCreateUser())+"";
                String managers = String.valueOf(taskInfo.getManagers())+"";//任务负责人
                String createTime = DateUtil.format(taskInfo.getCreateTime(),DATE_FORMAT) + "";
                String endTime = DateUtil.format(taskInfo.getPlannedEndTime(),DATE_FORMAT) + "";
                // The task status is converted by TaskUtils into the WeChat status value, and only
                // that value's key is sent.
                String status = TaskUtils.convertStatus4Wechat(taskInfo.getStatus()).getKey() + "";

                String ip = WechatUtil.getIp();
                String url = ip + "/todolist/updateByTaskId";
                HttpClientUtil httpUtil = new HttpClientUtil();
                try {
                    httpUtil.open(url,"post");
                    httpUtil.addParameter("todoId",todoId);
                    httpUtil.addParameter("todoName",todoName);
                    httpUtil.addParameter("todoDetail",todoDetail);
                    httpUtil.addParameter("createTime",createTime);
                    httpUtil.addParameter("doneTime",endTime);
                    httpUtil.addParameter("userId",createUser);
                    httpUtil.addParameter("managers",managers);
                    httpUtil.addParameter("status",status);
                    //微信穿透
                    httpUtil.addParameter("siteURL",SystemEnvironment.getInternetSiteURL());
                    httpUtil.send();
                }catch(Exception e){
                    logger.error("与微信同步更新任务失败，[任务id:"+taskId+"]",e);
                }finally{
                    httpUtil.close();
                }
            }else{
                logger.error("未启用微信接口,[任务:"+taskId+"]同步失败!");
            }
        }
    }

    @ListenEvent(event = TaskInfoDeleteEvent.class,async = true)
    public void deleteTask(TaskInfoDeleteEvent event){
        // The id is read before the enable check so both the failure log and the disabled log can
        // name the task.
        String taskId = String.valueOf(event.getTaskInfo().getId());
        if(isEnableWechat()) {
            String ip = WechatUtil.getIp();
            String url = ip + "/todolist/delByTaskId";
            HttpClientUtil httpUtil = new HttpClientUtil();
            try {
                httpUtil.open(url,"post");
                httpUtil.addParameter("taskId",taskId);
                httpUtil.send();
            }catch (Exception e) {
                logger.error("与微信同步删除任务失败，[任务id:"+taskId+"]",e);
            }finally {
                httpUtil.close();
            }
        }else{
            logger.error("未启用微信接口,[任务:"+taskId+"]同步失败!");
        }
    }

    /**
     * Only the exact string "0" disables syncing; null, an empty string, "1" or any other value
     * count as enabled.
     */
    private boolean isEnableWechat(){
        String wechatConfig = WechatUtil.getEnable();
        return !"0".equals(wechatConfig);
    }
}
