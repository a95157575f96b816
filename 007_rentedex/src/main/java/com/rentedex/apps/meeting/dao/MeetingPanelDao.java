package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingPanel;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 会议看板Dao接口
 */
public interface MeetingPanelDao {

    /**
     * 新建看板页面
     *
     * @param mp 会议看板对象
     */
    public void save(MeetingPanel mp);

    /**
     * 更新已有的会议看板
     * @param mp 会议看板对象
     */
    public void update(MeetingPanel mp);

    /**
     * 删除会议看板
     * @param meetingPanels 会议看板对象集合
     */
    public void delete(List<MeetingPanel> meetingPanels);

    /**
     * 获取所有的会议看板分页展示
     *
     * @param fi   分页参数
     * @param map  查询参数
     * @return 分页数据
     */
    public List<MeetingPanel> findByParams(FlipInfo fi, Map<String, Object> map);

    /**
     * 通过id集合查询会议看板对象数据集合
     *
     * @param ids 看板id集合
     * @return 会议看板集合
     */
    public List<MeetingPanel> findPanelById(List<Long> ids);

    /**
     * 通过会议看板名称查询会议看板
     *
     * @param panelName 会议看板名称
     * @param accountId 单位id
     * @return 会议看板
     */
    public List<MeetingPanel> findPanelByName(String panelName, Long accountId);

    /**
     * 获取当前单位下的所有会议看板
     *
     * @param accountId 单位id
     * @return 会议看板集合
     */
    public List<MeetingPanel> findMeetingPanelByAccountId(Long accountId);
}
