/*
 * Turns task creations that came from the chat application into a chat notification. onTaskInfoAdd
 * fills a UcSystemMessage with the task, creator, managers and conversation, plus a desktop link
 * from getLinkUrl and a mobile forward link. It wraps the message with its text in an OAMessage
 * and publishes it as the creator, to a private chat when the task's source id is a member and to
 * a group otherwise. One timestamp taken at the start is shared by the message and the link.
 */
package com.rentedex.apps.zx.listener;

import com.google.common.collect.Maps;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.event.TaskInfoAddEvent;
import com.rentedex.apps.zx.io.rong.messages.OAMessage;
import com.rentedex.apps.zx.manager.S2SRongManager;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.models.UcSystemMessage;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.rentedex.com.utils.json.JSONUtils;

public class ZxTaskEventListener {
    private static final Log log = LogFactory.getLog(ZxTaskEventListener.class);

    private S2SRongManager s2sRongManager;
    private ZxGroupManager zxGroupManager;

    public void setS2sRongManager(S2SRongManager s2sRongManager) {
        this.s2sRongManager = s2sRongManager;
    }


    public void setZxGroupManager(ZxGroupManager zxGroupManager) {
        this.zxGroupManager = zxGroupManager;
    }

    @ListenEvent(event = TaskInfoAddEvent.class, async = true)
    public void onTaskInfoAdd(TaskInfoAddEvent taskInfoAddEvent) throws BusinessException {
        try {

            TaskInfoBO taskInfoBO = taskInfoAddEvent.getTaskInfoBO();
            //只处理来源于uc的任务
            if (taskInfoBO.getSourceType().intValue() != ApplicationCategoryEnum.uc.getKey()) {
                return;
            }
            
            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            UcSystemMessage um = new UcSystemMessage();

            um.setMi(String.valueOf(taskInfoBO.getId()));

            String ids = taskInfoBO.getManagers();
            StringBuilder names = new StringBuilder();
            // The managers value is a comma-separated id list. Each id is resolved to a display
            // name followed by a comma, so "7,9" yields "A,B," until the substring below cuts the
            // trailing comma.
            for (String id : ids.split(",")) {
                String managerName = OrgHelper.showMemberNameOnly(Long.valueOf(id));
                names.append(managerName).append(",");
            }

            um.setSi(String.valueOf(taskInfoBO.getCreateUser()));
            um.setSn(OrgHelper.showMemberNameOnly(taskInfoBO.getCreateUser()));

            Map<String, Object> extraMap = Maps.newHashMap();
            extraMap.put("managers", names.substring(0, names.length() - 1));
            um.setExtra(extraMap);

            String talkType = "";
            Long talkId = taskInfoBO.getSourceId();
            String talkName = "";
            // The source id is either a member, making this a private chat, or else a group looked
            // up in the group cache. The same id becomes the conversation id in the message.
            V3xOrgMember talker = OrgHelper.getMember(taskInfoBO.getSourceId());
            if (talker != null) {
                talkName = talker.getName();
                talkType = "personal";
            } else {
                ZxGroupInfo zxGroupInfo = zxGroupManager.getGroupInfoForCache(taskInfoBO.getSourceId());
                talkName = zxGroupInfo.getName();
                talkType = "group";
            }

            um.setUi(talkId.toString());
            um.setUn(talkName);

            um.setMc("task_create");
            um.setMt("1");
            um.setAt("1");

            um.setMl(getLinkUrl(taskInfoBO, timestamp));

            // These parameters are serialized to JSON and embedded in the mobile forward link.
            // Both linkParam0 and id carry the task id.
            Map<String, Object> gotoParamMap = Maps.newHashMap();
            gotoParamMap.put("messageCategory", ApplicationCategoryEnum.taskManage.getKey());
            gotoParamMap.put("messageType", 0);
            gotoParamMap.put("linkParam0", taskInfoBO.getId());
            gotoParamMap.put("linkUrl", "/taskmanage/taskinfo.do?method=openTaskMsg&from=msg&taskId={0}");
            gotoParamMap.put("linkType", "message.link.taskmanage.view");
            gotoParamMap.put("id", taskInfoBO.getId());

            String mobilePassUrl = "http://message.m3.cmp/v/layout/forwardMsg.html?appId=" + ApplicationCategoryEnum.taskManage.getKey()
                    + "&gotoParams=" + JSONUtil.toJSONString(gotoParamMap);
            um.setMMl(mobilePassUrl);

            um.setT(timestamp.toString());
            um.setIr("0");
            // The text is the creator's name followed by the task subject. It serves as both the
            // message body and the OAMessage content.
            String messageContent = OrgHelper.getMember(Long.valueOf(taskInfoBO.getCreateUser())).getName() + "创建了任务《" + taskInfoBO.getSubject() + "》。";
            um.setC(messageContent);


            Map<String, Object> extraDate = Maps.newHashMap();
            extraDate.put("messageType", 0);
            extraDate.put("messageCategory", "task_create");
            extraDate.put("message", um);

            // The full UcSystemMessage travels inside the extra JSON under the key message, beside
            // the category task_create.
            OAMessage oaMessage = new OAMessage(messageContent, JSONUtils.toJSON(extraDate));
            oaMessage.setType("RC:ImMsg");


            // Both publish calls send as the creator, with the source id as the single target. The
            // trailing numeric flags are passed through as given.
            if ("personal".equals(talkType)) {
                s2sRongManager.publishPrivate(String.valueOf(taskInfoBO.getCreateUser()),
                        new String[]{String.valueOf(taskInfoBO.getSourceId())}, oaMessage, null, null, 1);
            } else if ("group".equals(talkType)) {
                s2sRongManager.publishGroup(String.valueOf(taskInfoBO.getCreateUser()),
                        new String[]{String.valueOf(taskInfoBO.getSourceId())}, oaMessage, null, null, 1, 1, 1);

            }
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Builds the desktop link. M (creator id), L (link key) and T (timestamp millis) are joined
     * with &, encoded by LightWeightEncoder and URL-encoded as UTF-8 into enc, while P (task id)
     * stays plain. For creator 5 at millis 1000, the encoder input is
     * M=5&L=message.link.taskmanage.view&T=1000.
     */
    private String getLinkUrl(TaskInfoBO taskInfoBO, Timestamp timestamp) throws UnsupportedEncodingException {

        StringBuilder url = new StringBuilder("/uc/rest.do?method=pierce");
        String M = "";
        String L = "";

        M = "M=" + taskInfoBO.getCreateUser();
        L = "L=" + "message.link" + ".taskmanage.view";
        String T = "T=" + timestamp.getTime();

        String enc = LightWeightEncoder.encodeString(M + "&" + L + "&" + T);
        url.append("&enc=").append(URLEncoder.encode(enc, "UTF-8"));
        String P = "P=" + taskInfoBO.getId();
        url.append("&").append(P).append("&from=ucpc");

        return url.toString();
    }

}
