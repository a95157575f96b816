/*
 * Contract for the scope rows of a broadcast issue, listed and deleted by a single property match
 * and saved as a batch.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastIssueScope;

import java.util.List;

public interface ZxBroadcastIssueScopeDao {

  public abstract List<ZxBroadcastIssueScope> listUcBroadcastIssueScope(String proption, Object value);

  public abstract void deleteUcBroadcastIssueScopes(String proption, Object value);

  public abstract void saveUcBroadcastIssueScope(List<ZxBroadcastIssueScope> scopes);
}
