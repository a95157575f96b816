/*
 * Stores group and group-member operation logs through their DAOs, either directly or by firing a
 * ZxGroupLogEvent, and turns a page of stored logs into display rows. listZxGroupLogVO lets the
 * DAO fill the given FlipInfo with ZxGroupLog records, optionally limited to groups matched by
 * name. It then resolves group and member names for each record, builds a Chinese sentence for the
 * operation, and swaps the page data for ZxGroupLogVO rows. The DAOs must be injected through the
 * setters before any call.
 */
package com.rentedex.apps.zx.manager.log;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.rentedex.apps.zx.dao.ZxGroupDao;
import com.rentedex.apps.zx.dao.log.ZxGroupLogDao;
import com.rentedex.apps.zx.dao.log.ZxGroupMemberLogDao;
import com.rentedex.apps.zx.enums.ZxEnums;
import com.rentedex.apps.zx.event.ZxGroupLogEvent;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.po.log.ZxGroupLog;
import com.rentedex.apps.zx.po.log.ZxGroupMemberLog;
import com.rentedex.apps.zx.vo.log.ZxGroupLogVO;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZxGroupLogManagerImpl implements ZxGroupLogManager {

    private ZxGroupLogDao zxGroupLogDao;
    private ZxGroupMemberLogDao zxGroupMemberLogDao;
    private ZxGroupDao zxGroupDao;

    public void setZxGroupDao(ZxGroupDao zxGroupDao) {
        this.zxGroupDao = zxGroupDao;
    }

    public void setZxGroupManager(ZxGroupManager zxGroupManager) {
    }

    public void setZxGroupLogDao(ZxGroupLogDao zxGroupLogDao) {
        this.zxGroupLogDao = zxGroupLogDao;
    }

    public void setZxGroupMemberLogDao(ZxGroupMemberLogDao zxGroupMemberLogDao) {
        this.zxGroupMemberLogDao = zxGroupMemberLogDao;
    }

    @Override
    public void saveGroupLog(ZxGroupLog zxGroupLog) {
        zxGroupLogDao.saveGroupLog(zxGroupLog);
    }

    @Override
    public void saveGroupMemberLogs(List<ZxGroupMemberLog> zxGroupMemberLogs) {
        zxGroupMemberLogDao.saveGroupMemberLogs(zxGroupMemberLogs);
    }

    /**
     * Writes nothing itself, unlike the two save methods above: it packs both logs into a
     * ZxGroupLogEvent with this manager as source and hands it to EventDispatcher, so persistence
     * depends on whatever handles that event.
     */
    @Override
    public void saveGroupLogsAsynchronous(ZxGroupLog zxGroupLog, List<ZxGroupMemberLog> zxGroupMemberLogs) {
        ZxGroupLogEvent event = new ZxGroupLogEvent(this);
        event.setZxGroupLog(zxGroupLog);
        event.setZxGroupMemberLogs(zxGroupMemberLogs);
        EventDispatcher.fireEvent(event);
    }

    @Override
    @AjaxAccess
    public FlipInfo listZxGroupLogVO(FlipInfo flipInfo, Map params) {
        // With no parameters the DAO pages every group log into flipInfo. Otherwise only condition
        // "name" filters, and any other condition falls back to the same unfiltered listing and
        // ignores value.
        if (params.isEmpty()) {
            zxGroupLogDao.listZxGroupLog(flipInfo);
        } else {
            final String condition = (String) params.get("condition");
            final String value = (String) params.get("value");

            if ("name".equals(condition)) {
                // Finds the groups matching the name value by passing a one-entry map keyed "name"
                // to listGroupAll, then collects their IDs so the log query covers only those
                // groups.
                List<ZxGroupInfo> zxGroupInfos = zxGroupDao.listGroupAll(null, new HashMap<String, String>() {{
                    put(condition, value);
                }});
                // Guava's Lists.transform returns a lazy view, so getId runs when the DAO reads
                // the list, not here.
                List<Long> groupIds = Lists.transform(zxGroupInfos, new Function<ZxGroupInfo, Long>() {
                    @Override
                    public Long apply(ZxGroupInfo zxGroupInfo) {
                        return zxGroupInfo.getId();
                    }
                });

                zxGroupLogDao.listZxGroupLog(flipInfo, groupIds);
            } else {
                zxGroupLogDao.listZxGroupLog(flipInfo);
            }
        }
        // Relies on the DAO having filled flipInfo with ZxGroupLog records; the same FlipInfo is
        // returned with this list replaced by the view rows built below.
        List<ZxGroupLog> data = flipInfo.getData();
        List<ZxGroupLogVO> result = Lists.newArrayList();
        ZxGroupLogVO zxGroupLogVO;
        for (ZxGroupLog zxGroupLog : data) {
            zxGroupLogVO = new ZxGroupLogVO();
            zxGroupLogVO.setId(zxGroupLog.getId().toString());
            zxGroupLogVO.setCreateDateStr(zxGroupLog.getCreateDate().toString());
            // One group lookup per log row, so a page of N logs makes N group queries, plus the
            // member-log queries below.
            String groupName = zxGroupDao.getGroup(zxGroupLog.getGroupId()).getName();
            zxGroupLogVO.setGroupName(groupName);
            zxGroupLogVO.setGroupTypeStr("普通群");
            String operatorName = OrgHelper.showMemberNameOnly(zxGroupLog.getOperatorId());
            String operationData = "";
            // These five operation types describe a list of members, so their text is built from
            // the member logs; when a log has no member rows, operationData stays empty.
            // Enum.valueOf throws IllegalArgumentException if the stored type name matches no
            // constant.
            if (ZxEnums.groupOperation.valueOf(zxGroupLog.getOperationType()) == ZxEnums.groupOperation.ADD
                    || ZxEnums.groupOperation.valueOf(zxGroupLog.getOperationType()) == ZxEnums.groupOperation.ADD_QR
                    || ZxEnums.groupOperation.valueOf(zxGroupLog.getOperationType()) == ZxEnums.groupOperation.CREATE
                    || ZxEnums.groupOperation.valueOf(zxGroupLog.getOperationType()) == ZxEnums.groupOperation.KICK
                    || ZxEnums.groupOperation.valueOf(zxGroupLog.getOperationType()) == ZxEnums.groupOperation.DISMISS) {
                List<ZxGroupMemberLog> zxGroupMemberLogs = zxGroupMemberLogDao.listZxGroupMemberLog(zxGroupLog.getId());
                if (zxGroupMemberLogs != null && !zxGroupMemberLogs.isEmpty()) {
                    StringBuilder memberNamesBuf = new StringBuilder();
                    for (ZxGroupMemberLog zxGroupMemberLog : zxGroupMemberLogs) {
                        memberNamesBuf.append(OrgHelper.showMemberNameOnly(zxGroupMemberLog.getMemberId())).append(",");
                    }
                    // Drops the trailing comma: members A and B give "A,B," and then "A,B". The
                    // non-empty check above guarantees there is at least one comma to remove.
                    String memberNames = memberNamesBuf.substring(0, memberNamesBuf.length() - 1);
                    switch (ZxEnums.groupOperation.valueOf(zxGroupLog.getOperationType())) {
                        case CREATE:
                            operationData = operatorName + "创建了群组《" + groupName + "》，人员包括：" + memberNames;
                            break;
                        case DISMISS:
                            operationData = operatorName + "解散了群组《" + groupName + "》，人员包括：" + memberNames;
                            break;
                        case ADD:
                            operationData = operatorName + "在群组《" + groupName + "》中增加了人员：" + memberNames;
                            break;
                        case ADD_QR:
                            operationData = memberNames + "通过扫描二维码进入了群组《" + groupName + "》";
                            break;
                        case KICK:
                            operationData = operatorName + "在群组《" + groupName + "》中去除了人员：" + memberNames;
                            break;
                    }
                }
            } else {
                // Any operation type not handled in this switch leaves operationData as the empty
                // string.
                switch (ZxEnums.groupOperation.valueOf(zxGroupLog.getOperationType())) {
                    case QUIT:
                        operationData = operatorName + "退出了群组《" + groupName + "》";
                        break;
                    case UPDATE_CREATOR:
                        // Here operationData holds the new owner's member ID as text; Long.valueOf
                        // throws NumberFormatException if it is not numeric.
                        operationData = operatorName + "将群组《" + groupName + "》的群主改为了" + OrgHelper.showMemberNameOnly(Long.valueOf(zxGroupLog.getOperationData()));
                        break;
                    case UPDATE_NAME:
                        // operationData is expected to be the old and new names joined by one
                        // comma, e.g. "Dev,Ops" gives 《Dev》 renamed to 《Ops》; with no comma, index
                        // 1 is out of range.
                        String[] groupNameArr = zxGroupLog.getOperationData().split(",");
                        operationData = operatorName + "将群组《" + groupNameArr[0] + "》的名称修改为《" + groupNameArr[1] + "》";
                        break;
                    case UPDATE_BULLETIN:
                        operationData = operatorName + "发布了公告：" + zxGroupLog.getOperationData();
                        break;
                }
            }
            zxGroupLogVO.setOperationData(operationData);
            // Status 0 means failure; every other value is shown as success.
            zxGroupLogVO.setOperationStatusStr((zxGroupLog.getOperationStatus() == 0) ? "失败" : "成功");
            zxGroupLogVO.setOperatorName(operatorName);
            zxGroupLogVO.setOperationTypeStr(ZxEnums.groupOperation.valueOf(zxGroupLog.getOperationType()).getValue());
            // Only ucpc and mobile set a client label; other client types leave it unset, and an
            // unknown name makes valueOf throw.
            switch (Constants.login_useragent_from.valueOf(zxGroupLog.getClientType())) {
                case ucpc:
                    zxGroupLogVO.setClientType("PC端");
                    break;
                case mobile:
                    zxGroupLogVO.setClientType("移动端");
                    break;
            }
            result.add(zxGroupLogVO);
        }
        flipInfo.setData(result);
        return flipInfo;
    }
}
