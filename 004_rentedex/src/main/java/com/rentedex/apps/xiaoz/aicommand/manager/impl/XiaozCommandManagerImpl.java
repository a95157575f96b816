package com.rentedex.apps.xiaoz.aicommand.manager.impl;

import com.rentedex.apps.xiaoz.aicommand.manager.XiaozCommandManager;
import com.rentedex.apps.xiaoz.aicommand.po.UserCommandPo;
import com.rentedex.apps.xiaoz.aicommand.vo.CommandVo;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the commands stored for a member.
 */
public class XiaozCommandManagerImpl implements XiaozCommandManager {

    @Override
    public List<CommandVo> getClientCommandByUser(Long userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        List<UserCommandPo> commands = DBAgent.find("from UserCommandPo where userId=:userId", params);
        List<CommandVo> result = new ArrayList<CommandVo>();
        for (UserCommandPo command : commands) {
            CommandVo vo = new CommandVo();
            vo.setIntentName(command.getIntentName());
            vo.setText(command.getText());
            vo.setDisplay(command.getDisplay());
            result.add(vo);
        }
        return result;
    }
}
