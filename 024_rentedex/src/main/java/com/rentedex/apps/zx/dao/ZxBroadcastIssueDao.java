/*
 * Declares ZxBroadcastIssue persistence: paged lists of one creator's issues by status with an
 * optional title search, a fixed-size newest list, and get, save and delete by id.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastIssue;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 内容非中文部分Dao
 * <p/>
 */

public interface ZxBroadcastIssueDao {

    List<ZxBroadcastIssue> listUcBroadcastIssue(final Map<String, Object> param, FlipInfo flipInfo,boolean search);

    ZxBroadcastIssue getUcBroadcastIssue(Long id);

    void saveUcBroadcastIssue(ZxBroadcastIssue zxBroadcastIssue);

    List<ZxBroadcastIssue> listDraftUcBroadcastIssue(final Map<String, Object> param, FlipInfo flipInfo,boolean search);

    List<ZxBroadcastIssue> listNewestUcBroadcastIssue();

    void deleteUcBroadcastIssue(Long id);

}
