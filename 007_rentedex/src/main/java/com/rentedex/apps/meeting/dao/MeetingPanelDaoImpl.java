/*
 * Stores and reads MeetingPanel records through the static DBAgent helper, implementing
 * MeetingPanelDao without any state of its own. Save, update and delete pass entities straight to
 * DBAgent. The finders build HQL with named parameters, either fixed (by account, by id list, or
 * by account and exact name) or assembled from optional filters with paging in findByParams.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingPanel;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议看板的Dao层实现类
 */
public class MeetingPanelDaoImpl implements MeetingPanelDao {

    /**
     * 持久化看板数据到数据库中
     *
     * @param mp 看板
     */
    @Override
    public void save(MeetingPanel mp) {
        DBAgent.save(mp);
    }

    /**
     * 更新看板信息到数据库中
     *
     * @param mp 看板
     */
    @Override
    public void update(MeetingPanel mp) {
        DBAgent.update(mp);
    }

    /**
     * 根据单位id获取单位下会议看板列表
     *
     * @param accountId 单位id
     * @return 会议看板列表
     */
    @Override
    public List<MeetingPanel> findMeetingPanelByAccountId(Long accountId) {
        Map<String, Object> hqlPramMap = new HashMap<>();
        String hql = "from MeetingPanel where accountId = :accountId";
        hqlPramMap.put("accountId", accountId);
        return DBAgent.find(hql, hqlPramMap);
    }

    /**
     * 根据看板id列表来查询看板数据
     *
     * @param ids 看板id列表
     * @return 会议看板列表
     */
    @Override
    public List<MeetingPanel> findPanelById(List<Long> ids) {
        Map<String, Object> hqlPramMap = new HashMap<>();
        String hql = "from MeetingPanel where Id in (:ids)";
        hqlPramMap.put("ids", ids);
        return DBAgent.find(hql, hqlPramMap);
    }


    /**
     * 根据条件查询所需的会议看板数据
     *
     * @param flipInfo
     * @param params
     * @return
     */
    @Override
    public List<MeetingPanel> findByParams(FlipInfo flipInfo, Map<String, Object> params) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParam = new HashMap<>(16);
        // '1=1' lets each optional filter be appended with a leading ' and', whichever filters are
        // present.
        hql.append("from MeetingPanel where 1=1");
        // containsKey decides, so a key that is present with a null value still adds its filter.
        // The name is escaped and wrapped in %, so 'board' is matched as '%board%'.
        if (params.containsKey("panelName")) {
            hql.append(" and panelName like :panelName");
            queryParam.put("panelName", "%" + SQLWildcardUtil.escape((String) params.get("panelName")) + "%");
        }
        if (params.containsKey("accountId")) {
            hql.append(" and accountId = :accountId");
            queryParam.put("accountId", params.get("accountId"));
        }
        hql.append(" order by createDate desc");
        // The rows are taken from flipInfo after the call, not from the return value of find, so
        // flipInfo must not be null.
        DBAgent.find(hql.toString(), queryParam, flipInfo);
        return flipInfo.getData();
    }

    /**
     * 根据看板列表来删除对应的会议看板
     *
     * @param meetingPanels
     */
    @Override
    public void delete(List<MeetingPanel> meetingPanels) {
        DBAgent.deleteAll(meetingPanels);
    }


    /**
     * 根据单位id和看板名称查询看板列表
     *
     * @param panelName 会议看板名称
     * @param accountId 单位id
     * @return
     */
    @Override
    public List<MeetingPanel> findPanelByName(String panelName, Long accountId) {
        Map<String, Object> hqlPramMap = new HashMap<>();
        // Requires an exact name match within one account. An empty list means no panel of that
        // account has that name.
        String hql = "from MeetingPanel where accountId = :accountId and panelName = :panelName";
        hqlPramMap.put("accountId", accountId);
        hqlPramMap.put("panelName", panelName);
        return DBAgent.find(hql, hqlPramMap);
    }
}
