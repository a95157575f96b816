/*
 * A template for one organization sync pass. execute pulls source records from getData, matches
 * each one to an existing A8 entity through GuidMapper, then creates, edits or skips it, and
 * stores the outcomes in an OrgSyncRecord that is saved at the end. Subclasses supply the entity
 * type, the data, and the create, edit and change-detection steps; before and after are optional
 * hooks around the loop. The collaborators are injected through setters and must be set before
 * execute runs. A failure on one record is counted and the loop continues, while a failure outside
 * the loop ends the pass but still saves the record with a memo.
 */
package com.rentedex.apps.orgsync.action;

import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.mamger.OrgSyncRecordManager;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.apps.orgsync.po.OrgSyncRecordDetail;
import com.rentedex.apps.orgsync.util.OrgEntityEnum;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @Description 抽象类
 */
public abstract class OrgSyncAbstractAction implements OrgSyncAction {
	private static Log log = LogFactory.getLog(OrgSyncAbstractAction.class);
	protected OrgSyncRecordManager orgSyncRecordManager;
	protected OrgManager orgManager;
	protected GuidMapper guidMapper;
	protected OrgManagerDirect orgManagerDirect;
	protected OrganizationServices organizationServices;

	/**
	 * @param orgSyncRecordManager
	 *            the orgSyncRecordManager to set
	 */
	public void setOrgSyncRecordManager(OrgSyncRecordManager orgSyncRecordManager) {
		this.orgSyncRecordManager = orgSyncRecordManager;
	}

	/**
	 * @return the orgManager
	 */
	public OrgManager getOrgManager() {
		return orgManager;
	}

	/**
	 * @param orgManager
	 *            the orgManager to set
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * @return the guidMapper
	 */
	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	/**
	 * @param guidMapper
	 *            the guidMapper to set
	 */
	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	/**
	 * @return the orgManagerDirect
	 */
	public OrgManagerDirect getOrgManagerDirect() {
		return orgManagerDirect;
	}

	/**
	 * @param orgManagerDirect
	 *            the orgManagerDirect to set
	 */
	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	/**
	 * This empty default runs after getData and before the first record is processed.
	 */
	public void before(OrgSyncDataSource dataSource) throws Exception {
	};

	/**
	 * This empty default runs after the loop, and only if no exception escaped it.
	 */
	public void after(OrgSyncDataSource dataSource) throws Exception {
	};

	@Override
	public void execute(OrgSyncDataSource dataSource) {
		// One summary record is made per pass, and each detail row links to it through
		// setRecordId.
		OrgSyncRecord logRecord = new OrgSyncRecord();
		logRecord.setId(UUIDLong.longUUID());
		logRecord.setMapType(dataSource.getMappingType());
		logRecord.setOpType(dataSource.getSyncOptType());
		logRecord.setSynType(OrgEntityEnum.keyByEntityType(this.getA8EntityType()));
		logRecord.setIsValid(1);
		logRecord.setMapLocalId(dataSource.getRootId());
		logRecord.setMapGuid(dataSource.getPk_Org());
		List<OrgSyncRecordDetail> listRecordDetails = new ArrayList<OrgSyncRecordDetail>();
		try {
			List orgs = getData(dataSource);
			log.info("开始同步:" + this.getA8EntityType().getName() + "@" + orgs.size());
			this.before(dataSource);
			for (int i = 0; i < orgs.size(); i++) {
				// Every element returned by getData must be an OrgSyncAbstractEntity. Any other
				// element throws a ClassCastException that the outer catch turns into an aborted
				// pass.
				OrgSyncAbstractEntity org = (OrgSyncAbstractEntity) orgs.get(i);
				OrgSyncRecordDetail logRecordDetail = new OrgSyncRecordDetail();
				logRecordDetail.setId(UUIDLong.longUUID());
				logRecordDetail.setRecordId(logRecord.getId());
				// The detail text has the form name(pk(orgPk)), for example "Sales(P1(O1))".
				logRecordDetail.setData(org.getEntityName() + "(" + org.getEntityPK() + "(" + org.getEntityOrgPK() + "))");
				long accId = -1;
				// accId stays -1 unless getRealAccid resolves an account for this record.
				accId = OrgSyncUtil.getRealAccid(orgManager, guidMapper, dataSource.getMappingType(), org, dataSource.getRootId());
				V3xOrgEntity acc = OrgSyncUtil.catchA8Entity(orgManager, guidMapper, this.getA8EntityType(), org.getEntityPK(),
						org.getEntityCode(), org.getEntityName(), accId);
				// For account syncs with a resolved accId, any mapping found under that accId is
				// removed. The lookup is then repeated with -1L, and the entity found that way, if
				// any, is mapped to the source key.
				if (this.getA8EntityType().equals(V3xOrgAccount.class) && accId != -1) {
					if (null != acc) {
						guidMapper.remove(acc.getId(), org.getEntityPK(), OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));
					}
					acc = OrgSyncUtil.catchA8Entity(orgManager, guidMapper, this.getA8EntityType(), org.getEntityPK(),
							org.getEntityCode(), org.getEntityName(), -1L);
					if (null != acc) {
						guidMapper.map(acc.getId(), org.getEntityPK(), OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));
					}
				}
				// The thread-context user is replaced for every record. Its login account is the
				// matched entity's id, or accId (possibly -1) when nothing matched.
				AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY",
						this.createCurrentUser(acc != null ? acc.getId() : accId));
				try {
					if (acc == null) {
						// A new entity is created only when DR is not "1" and ENDDATE counts as
						// empty. Deleted or ended records are skipped but still added to oknum.
						if (!"1".equals(org.getDR()) && OrgSyncUtil.isNullDate(org.getENDDATE())) {
							acc = this.createA8Entity(dataSource, accId, dataSource.getRootId(), org, i);
							guidMapper.map(acc.getId(), org.getEntityPK(), OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));
							logRecord.setOknum(logRecord.getOknum() + 1);
							logRecordDetail.appendAction("新建成功");
						} else {
							logRecord.setOknum(logRecord.getOknum() + 1);
							logRecordDetail.appendAction("停用或已删除部门跳过。");
						}
					} else {
						// A mapping is added only when this source key is not already listed, so
						// one A8 entity can hold several source keys.
						List<String> list = guidMapper.getGuids(acc.getId(), OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));
						if (!list.contains(org.getEntityPK())) {
							guidMapper.map(acc.getId(), org.getEntityPK(),
									OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));
						}
						String chMsg = this.isChanged(dataSource, accId, dataSource.getRootId(), acc, org, i);
						// A null or empty message from isChanged means no change. Otherwise the
						// entity is edited and the message is kept as the memo.
						if (StringUtils.isNotEmpty(chMsg)) {
							acc = this.editA8Entity(dataSource, accId, dataSource.getRootId(), acc, org, i);
							logRecordDetail.appendAction("修改成功");
							logRecordDetail.appendMemo(chMsg);
						} else {
							logRecordDetail.appendAction("没有变化");
						}
						logRecord.setOknum(logRecord.getOknum() + 1);
					}
				} catch (Exception e) {
					logRecordDetail.appendAction("失败");
					logRecordDetail.appendMemo(e.getMessage());
					logRecord.setFailnum(logRecord.getFailnum() + 1);
				}
				listRecordDetails.add(logRecordDetail);
			}
			// Details are attached only when the loop completes; if a Throwable escapes, the
			// record is saved with a memo but no details.
			logRecord.setDetails(listRecordDetails);
			this.after(dataSource);
			log.info("同步结束:" + this.getA8EntityType().getName());
		} catch (Throwable e) {
			logRecord.setMemo(e.getMessage());
		}
		try {
			// Saving is always attempted, and a BusinessException here is only logged.
			orgSyncRecordManager.saveRecord(logRecord, DateUtil.currentDate());
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * @return the organizationServices
	 */
	public OrganizationServices getOrganizationServices() {
		return organizationServices;
	}

	/**
	 * @param organizationServices
	 *            the organizationServices to set
	 */
	public void setOrganizationServices(OrganizationServices organizationServices) {
		this.organizationServices = organizationServices;
	}

	/**
	 * 创建同步用的当前用户
	 * 
	 * @param loginAccount
	 * @return
	 */
	protected User createCurrentUser(long loginAccount) {
		// A synthetic "SyncOrg" user with a random id and -1 for department, level and post; only
		// the login account varies between calls.
		User user = new User();
		user.setId(UUIDLong.longUUID());
		user.setLoginName("SyncOrg");
		user.setName("SyncOrg");
		user.setDepartmentId(-1L);
		user.setLevelId(-1L);
		user.setPostId(-1L);
		user.setLoginAccount(loginAccount);
		return user;
	}
}
