/*
 * Syncs posts from an external data source into platform posts, in the same way the level action
 * handles levels. getData supplies every source post. isChanged, createA8Entity and editA8Entity
 * compare, create and update one post against one source record. after runs stopPost, which tags
 * mapped posts missing from the source. Unlike levels, create passes typeId "4" and no account
 * entry in its map, edit does not reset the account, and isChanged returns early when nothing
 * differs.
 */
package com.rentedex.apps.orgsync.action;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncPost;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.PostManager;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgSyncPostAction extends OrgSyncAbstractAction {

	private static Log log = LogFactory.getLog(OrgSyncPostAction.class);

	@Override
	public void after(OrgSyncDataSource s) throws Exception {
		stopPost(s);
	}
	
	/**
	 * Walks every account unit under the sync root and checks each mapped post against the full
	 * source post list. A post with no match is tagged with a stop suffix when the sync option
	 * type is 1.
	 */
	private void stopPost(OrgSyncDataSource s) throws BusinessException {
		// 获取数据源的所有职务
		List<OrgSyncAbstractEntity> listSAPPost = null;
		// If the source has no posts, the method returns before any post can be tagged.
		listSAPPost = new ArrayList<OrgSyncAbstractEntity>(s.getPost("ORGSYNC_DATASOURCE_FILTER_ALL", null));
		if (null == listSAPPost || listSAPPost.size() == 0) return;
		String path = "";
		// The root is read as an account under account mapping and as a department otherwise. Its
		// path limits which units are scanned.
		if (s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
			V3xOrgAccount rootEntity = orgManager.getAccountById(s.getRootId());
			path = rootEntity.getPath();
		} else {
			V3xOrgDepartment rootEntity = orgManager.getDepartmentById(s.getRootId());
			
			path = rootEntity.getPath();
		}
		List<OrgUnit> listUnit = OrgSyncUtil.getOrgUnitPOByPath(path);
	
		// 循环单位下的职务
		for (OrgUnit unit : listUnit) {
			// Posts are read per account, so units of any other type are skipped.
			if (!"Account".equals(unit.getType())) continue;
			List<V3xOrgPost> listOrgPost = orgManager.getAllPosts(unit.getId());
			for (V3xOrgPost orgPost : listOrgPost) {
				List<String> listGuid = guidMapper
					.getGuids(orgPost.getId(), OrgSyncUtil
						.getEntityMappingKey(this.getA8EntityType()));
				// A post with no GUID mapping was never synced from the source and is left alone.
				if (null == listGuid || listGuid.size() == 0) continue;
				String pkOrg = "";
				// Under account mapping, the org PK to compare is the GUID of the unit's account.
				// Otherwise it is the data source's own org PK.
				if (s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
					pkOrg = guidMapper.getGuid(unit.getOrgAccountId(), OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
				} else {
					pkOrg = s.getPk_Org();
				}
				boolean havePost = false;
				for (OrgSyncAbstractEntity SAPPost : listSAPPost) {
					// At the group root with account mapping, a matching PK is enough. Elsewhere
					// the source post's org PK must also equal pkOrg.
					if (s.getRootId() == OrgSyncConstants.ORG_A8GROUPROOTID.longValue()
							&& s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
						// 集团根节点按单位映射时，只比对「岗位」的sourceId和基础信息表的entityPK
						for (String guid : listGuid) {
							if (guid.equals(SAPPost.getEntityPK())) {
								havePost = true;
								break;
							}
						}
					} else {
						/**
						 * 比对「岗位」表的sourceId和基础信息表的entityPK以及基础信息表所属单位的pk是否一致，如果一致则标识存在
						 **/
						for (String guid : listGuid) {
							if (guid.equals(SAPPost.getEntityPK()) && SAPPost.getEntityOrgPK().equals(pkOrg)) {
								havePost = true;
								break;
							}
						}
					}
					if (havePost) break;
				}
	
				// Tagging happens only for sync option type 1, and the endsWith check keeps the
				// suffix from being appended again on later runs.
				if (s.getSyncOptType() == 1 && !havePost) {
					V3xOrgPost stopPost = orgManager.getPostById(orgPost.getId());
					if (!stopPost.getName().endsWith("(" + ResourceUtil.getString("orgsync.org.sync.appstop") + ")")) {
						stopPost.setName(stopPost.getName() + "(" + ResourceUtil.getString("orgsync.org.sync.appstop") + ")");
						orgManagerDirect.updatePost(stopPost);
					}
				}
			}
		}
	}

	@Override
	public Class getA8EntityType() {
		return V3xOrgPost.class;
	}

	@Override
	public List getData(OrgSyncDataSource s) {
		return s.getPost("ORGSYNC_DATASOURCE_FILTER_ALL", null);
	}

	@Override
	public V3xOrgEntity createA8Entity(OrgSyncDataSource s, long accId, long rootId, OrgSyncAbstractEntity entity, int i)
			throws Exception {
		// Builds the parameter map for PostManager.createPost, creates the post under accId and
		// returns it reloaded by the new ID.
		PostManager dm = (PostManager) AppContext.getBean("postManager");
		OrgSyncPost sapPost = (OrgSyncPost) entity;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("code", sapPost.getPOSTCODE()); // 职务编码
		paramMap.put("name", sapPost.getPOSTNAME()); // 职务名称
		paramMap.put("sortIdtype", "1");
		paramMap.put("typeId", "4");
		// For example, ENDDATE null with DR "0" gives "true", while any end date or DR "1" gives
		// "false".
		if (OrgSyncUtil.isNullDate(sapPost.getENDDATE()) && !"1".equals(sapPost.getDR())) 
			paramMap.put("enabled", "true");
		else paramMap.put("enabled", "false");

		// The new post goes last in its account: a maximum of 12 gives sortId 13.
		int maxNum = orgManagerDirect.getMaxSortNum(getA8EntityType().getSimpleName(), accId);
		paramMap.put("sortId", String.valueOf(maxNum + 1));
		long returnAccId = dm.createPost(String.valueOf(accId), paramMap);
		return orgManager.getPostById(returnAccId);
	}

	@Override
	public V3xOrgEntity editA8Entity(OrgSyncDataSource s, long accId, long rootId, V3xOrgEntity a8Post, OrgSyncAbstractEntity sapPost, int i)
			throws BusinessException {
		log.info("开始修改：" + a8Post.getName());
		// Copies code, name and enabled state, then saves with updatePost. The post's account is
		// left unchanged.
		a8Post.setCode(sapPost.getEntityCode());
		a8Post.setName(sapPost.getEntityName());
		if ((OrgSyncUtil.isNullDate(sapPost.getENDDATE()) && !"1".equals(sapPost.getDR())))
			a8Post.setEnabled(true);
		else
			a8Post.setEnabled(false);
		orgManagerDirect.updatePost((V3xOrgPost) a8Post);
		log.info("修改完成：" + a8Post.getName());
		return a8Post;
	}

	@Override
	public String isChanged(OrgSyncDataSource s, long accId, long rootId, V3xOrgEntity a8Post, OrgSyncAbstractEntity sapPost, int i)
			throws BusinessException {
		log.info("进入比较:" + a8Post.getName());
		StringBuilder sb = new StringBuilder();

		// Returns an empty string at once when name, non-null code, enabled state and account all
		// match the source. A null code always falls through to the labelled checks.
		if (a8Post.getName().equals(sapPost.getEntityName()) && a8Post.getCode() != null && a8Post.getCode().equals(sapPost.getEntityCode())
				&& a8Post.getEnabled().equals(OrgSyncUtil.isNullDate(sapPost.getENDDATE()) && !"1".equals(sapPost.getDR()))
				&& a8Post.getOrgAccountId().longValue() == accId) return "";

		if (a8Post.getCode() == null || !a8Post.getCode().equals(sapPost.getEntityCode())) {
			sb.append("名称改变");
		}

		if (!a8Post.getName().equals(sapPost.getEntityName())) {
			sb.append("编码改变");
		}

		// Same enabled rule as create and edit. getEnabled returns a Boolean, compared by equals
		// with the autoboxed result.
		boolean isNotStop = OrgSyncUtil.isNullDate(sapPost.getENDDATE()) && !"1".equals(sapPost.getDR());

		if (!a8Post.getEnabled().equals(isNotStop)) {
			sb.append("状态改变");
		}

		// A post whose account differs from accId gets a label. editA8Entity does not change the
		// account, so this label can come back on later runs.
		if (a8Post.getOrgAccountId().longValue() != accId) {
			sb.append("公司改变");
		}
		log.info("完成比较:" + sb.toString());
		return sb.toString();
	}
}
