/*
 * Declares ZxBroadcastIssueBody persistence: lookup of one row by a property name and value, save,
 * and delete by id.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastIssueBody;

/**
 * 内容中文部分
 * <p/>
 */
public interface ZxBroadcastIssueBodyDao {

    ZxBroadcastIssueBody getUcBroadcastIssueBody(String key, Object value);

    void saveUcBroadcastIssueBody(ZxBroadcastIssueBody zxBroadcastIssueBody);

    void deleteUcBroadcastIssueBody(Long id);

}
