package com.rentedex.apps.orgsync.action;

import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;

import java.util.List;

/**
 * @Description 接口
 */
public interface OrgSyncAction {

	/**
	 * 获取要同步的类型
	 * 
	 * @return
	 */
	public Class getA8EntityType();

	/**
	 * 取数
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public List getData(OrgSyncDataSource dataSource) throws BusinessException;

	/**
	 * 同步前处理
	 */
	public void before(OrgSyncDataSource dataSource) throws Exception;

	/**
	 * 执行同步
	 */
	public void execute(OrgSyncDataSource dataSource);

	/**
	 * 同步后处理
	 */
	public void after(OrgSyncDataSource dataSource) throws Exception;

	/**
	 * 同步时，创建V3xOrgEntity
	 * 
	 * @param accId
	 * @param index
	 * @return
	 */
	public V3xOrgEntity createA8Entity(OrgSyncDataSource dataSource, long accId, long rootId,
			OrgSyncAbstractEntity org, int index) throws Exception;

	/**
	 * 同步时，编辑V3xOrgEntity
	 * 
	 * @param ent
	 * @param index
	 * @return
	 */
	public V3xOrgEntity editA8Entity(OrgSyncDataSource dataSource, long accId, long rootId, V3xOrgEntity ent,
			OrgSyncAbstractEntity org, int index) throws Exception;

	/**
	 * 用来判断实体是否发生变化，变化的必须要修改
	 * 
	 * @param dataSource
	 * @param accId
	 * @param a8Entity
	 * @param org
	 * @param index
	 * @return 返回空，没有变化，返回字符串，变化内容提示
	 */
	public String isChanged(OrgSyncDataSource dataSource, long accId, long rootId, V3xOrgEntity a8Entity,
			OrgSyncAbstractEntity org, int index) throws Exception;

}
