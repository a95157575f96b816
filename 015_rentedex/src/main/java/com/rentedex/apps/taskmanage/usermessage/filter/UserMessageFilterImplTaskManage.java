/*
 * Decides whether a task-management message is delivered by matching its first argument against
 * the user's configured terminal codes, with "ALL" accepting every message.
 */
package com.rentedex.apps.taskmanage.usermessage.filter;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.usermessage.UserMessageFilter;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 项目与任务个人消息配置过滤器
 */
public class UserMessageFilterImplTaskManage implements UserMessageFilter {
    @Override
    public boolean doFilter(MessagePipeline messagePipeline, int msgCategoryId, Set<String> terminalCodeSet, Object... args) {
        // A null set falls back to the pipeline's default, whereas an empty set, or a call with no
        // arguments to match, blocks sending.
        if (terminalCodeSet == null) return messagePipeline.isDefaultSend();

        if (terminalCodeSet.isEmpty() || args == null || args.length == 0) return false;

        //如果发送了系统级的设置，直接发送
        if (terminalCodeSet.contains("ALL")) return true;

        //其他情况需要对接关系
        return terminalCodeSet.contains(String.valueOf(args[0]));

    }

    /**
     * Ties this filter to the task-management module key.
     */
    @Override
    public Integer getAppCategoryId() {
        //返回与各模板对接时指定的应用类型
        return ModuleType.taskManage.getKey();
    }
}
