/*
 * Declares ZxBroadcastIssueScope persistence: listing and deleting every row whose named property
 * equals a value, and saving a batch.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastIssueScope;

import java.util.List;

/**
 * 显示层面Dao
 * <p/>
 */
public interface ZxBroadcastIssueScopeDao {

    List<ZxBroadcastIssueScope> listUcBroadcastIssueScope(String key, Object value);

    void deleteUcBroadcastIssueScopes(String key, Object value);

    void saveUcBroadcastIssueScope(List<ZxBroadcastIssueScope> zxBroadcastIssueScopes);

}
