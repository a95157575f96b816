/*
 * Decides whether a user message passes this filter for the calendar application category, using
 * only the given type set and the pipeline's default.
 */
package com.rentedex.apps.calendar.usermessage.filter;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.usermessage.UserMessageFilter;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 消息过滤器(拦截器)
 */
public class UserMessageFilterImplCalendar implements UserMessageFilter {

  /**
   * Null types defer to messagePipeline.isDefaultSend(); otherwise a message passes only when the
   * set contains "ALL", so an empty set blocks it.
   */
  public boolean doFilter(MessagePipeline messagePipeline, int extentionType, Set<String> types, Object... args) {
    //如果types为null,则是否忽略该服务，要依赖系统默认值
    if(types == null) {
      return messagePipeline.isDefaultSend();
    }
    return types.contains("ALL");
  }

  public Integer getAppCategoryId() {
    return ApplicationCategoryEnum.calendar.getKey();
  }

}
