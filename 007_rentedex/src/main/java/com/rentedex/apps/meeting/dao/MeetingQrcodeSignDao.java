/*
 * Declares persistence operations for MeetingQrcodeSign records: saving and updating single
 * records, looking them up by meeting and user, listing them a page at a time with FlipInfo and
 * query parameters, and deleting one by id.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingQrcodeSign;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface MeetingQrcodeSignDao {

    public void save(MeetingQrcodeSign qrcodeSign);

    public void update(MeetingQrcodeSign qrcodeSign);

    public List<MeetingQrcodeSign> findByMeetingId(Long meetingId, Long userId);

    /**
     * 获取所有的签到二维码分页展示
     *
     * @param fi  分页参数
     * @param map 查询参数
     * @return 分页数据
     */
    public List<MeetingQrcodeSign> findByParams(FlipInfo fi, Map<String, Object> map);

    public void delete(Long id);
}
