/*
 * Registers levels as an entity type and supplies their source records, but builds nothing.
 * createA8Entity and editA8Entity return null, and isChanged returns an empty string, the same
 * result that means "unchanged" in the department action.
 */
package com.rentedex.apps.orgsync.action;

import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgSyncDutyAction extends OrgSyncAbstractAction
{
	private static Log log = LogFactory.getLog(OrgSyncDutyAction.class);

	@SuppressWarnings("unchecked")
	@Override
	public Class getA8EntityType()
	{
		return V3xOrgLevel.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getData(OrgSyncDataSource s)
	{
		// Returns every level record from the source using the all-records filter.
		return s.getLevel("ORGSYNC_DATASOURCE_FILTER_ALL",null);
	}

	@Override
	public V3xOrgEntity createA8Entity(OrgSyncDataSource s, long accId,
			long rootId, OrgSyncAbstractEntity entity, int i) throws Exception
	{
		// 不支持此方法
		return null;
	}

	@Override
	public V3xOrgEntity editA8Entity(OrgSyncDataSource s ,long accId, long rootId,
			V3xOrgEntity a8entity, OrgSyncAbstractEntity entity, int i)
	{
		// 不支持此方法
		return null;
	}

	@Override
	public String isChanged(OrgSyncDataSource s, long accId, long rootId,
			V3xOrgEntity a8entity, OrgSyncAbstractEntity entity, int i)
			throws BusinessException
	{
		// 不支持此方法
		return "";
	}
}
