package com.rentedex.apps.xiaoz.aicommand.manager;

import com.rentedex.apps.xiaoz.aicommand.vo.CommandVo;

import java.util.List;

/**
 * The commands that the assistant's client offers a member.
 */
public interface XiaozCommandManager {

    List<CommandVo> getClientCommandByUser(Long userId);
}
