/*
 * Manages file and picture permission groups for discussion-group members in the current account,
 * keeping the database and ZxRongCache in step. A permission group (ZxGroupAuthGroup) owns one
 * ZxGroupAuth row per member, and every row carries the same four 0/1 flags. Saving or deleting a
 * group replaces those rows, updates the cache, and through modifyOldGroupAuth may copy the send
 * and receive file flags onto every discussion-group membership of those members. The AJAX methods
 * catch exceptions and reply with a JSON map whose "status" is "successed" or "failed".
 * validateAuth and getZxGroupAuthMemberVO read per-membership flags straight from the cache.
 */
package com.rentedex.apps.zx.manager.groupauth;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.zx.dao.ZxGroupDao;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.dao.groupauth.ZxGroupAuthDao;
import com.rentedex.apps.zx.dao.groupauth.ZxGroupAuthGroupDao;
import com.rentedex.apps.zx.enums.GroupAuthEnum;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.apps.zx.po.groupauth.ZxGroupAuth;
import com.rentedex.apps.zx.po.groupauth.ZxGroupAuthGroup;
import com.rentedex.apps.zx.utils.ZxJsonUtil;
import com.rentedex.apps.zx.vo.ZxGroupAuthMemberVO;
import com.rentedex.apps.zx.vo.ZxGroupAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 讨论组权限实现
 */
public class ZxGroupAuthManagerImpl implements ZxGroupAuthManager {
	private static final Log log = LogFactory.getLog(ZxGroupAuthManagerImpl.class);
	
	//讨论组DAO
	private ZxGroupDao zxGroupDao;
	//讨论组权限DAO
	private ZxGroupAuthDao zxGroupAuthDao;
	//讨论组权限组DAO
	private ZxGroupAuthGroupDao zxGroupAuthGroupDao;
	//讨论组缓存
	private ZxRongCache zxRongCache;
	
	/**
	 * @param zxGroupDao the zxGroupDao to set
	 */
	public void setZxGroupDao(ZxGroupDao zxGroupDao) {
		this.zxGroupDao = zxGroupDao;
	}
	
	/**
	 * @param zxGroupAuthDao the zxGroupAuthDao to set
	 */
	public void setZxGroupAuthDao(ZxGroupAuthDao zxGroupAuthDao) {
		this.zxGroupAuthDao = zxGroupAuthDao;
	}
	
	/**
	 * @param zxGroupAuthGroupDao the zxGroupAuthGroupDao to set
	 */
	public void setZxGroupAuthGroupDao(ZxGroupAuthGroupDao zxGroupAuthGroupDao) {
		this.zxGroupAuthGroupDao = zxGroupAuthGroupDao;
	}

	/**
	 * @param zxRongCache the zxRongCache to set
	 */
	public void setZxRongCache(ZxRongCache zxRongCache) {
		this.zxRongCache = zxRongCache;
	}

	@AjaxAccess
	@Override
	public String saveGroupAuthMsg(String msg, boolean isCoverOld) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			// A null msg throws NullPointerException, which the catch below turns into "failed"
			// with no error_message.
			Preconditions.checkNotNull(msg);
			// New groups are stamped with this account, and edits are refused for groups owned by
			// any other account.
			Long accountId = AppContext.currentAccountId();
			Timestamp currentTimeStamp = new Timestamp(System.currentTimeMillis());
			ZxGroupAuthVO zxGroupAuthVO = JSONUtil.parseJSONString(msg, ZxGroupAuthVO.class);
			Long groupId = zxGroupAuthVO.getId();
			List<ZxGroupAuth> zxGroupAuths = null;
			if(groupId == null) {
				//新建权限
				//数据库组
				ZxGroupAuthGroup zxGroupAuthGroup = new ZxGroupAuthGroup.Builder().accountId(accountId)
																		          .createDate(currentTimeStamp)
																		          .updateDate(currentTimeStamp)
																		          .build();
				// transGroupAuthList rejects a null groupId, so this path relies on the built
				// group already carrying an id. The duplicate-member check runs here, before any
				// insert, so a conflict aborts the save with nothing written.
				zxGroupAuths = this.transGroupAuthList(zxGroupAuthGroup.getId(), zxGroupAuthVO);
				//插入数据库
				zxGroupAuthDao.insert(zxGroupAuths);
				zxGroupAuthGroupDao.insert(zxGroupAuthGroup);
				//更新缓存
				zxRongCache.updateZxGroupAuth(null, zxGroupAuths);
			} else {
				//修改权限
				ZxGroupAuthGroup zxGroupAuthGroup = Optional.of(zxGroupAuthGroupDao.getGroupAuthGroup(groupId)).get();
				// An unknown id makes Optional.of throw NullPointerException, so the reply is only
				// "failed". An account mismatch throws BusinessException, whose text reaches the
				// client.
				if(!accountId.equals(zxGroupAuthGroup.getAccountId())) {
					throw new BusinessException("无权修改该权限");
				}
				zxGroupAuthGroup.setUpdateDate(currentTimeStamp);
				// Members already cached under this same group pass the duplicate check, so
				// re-saving an unchanged member list succeeds.
				zxGroupAuths = this.transGroupAuthList(zxGroupAuthGroup.getId(), zxGroupAuthVO);
				//更新数据库
				zxGroupAuthDao.delete(groupId);
				// All rows of the group are deleted and then rewritten, so members left out of the
				// new list lose their permission row.
				zxGroupAuthDao.insert(zxGroupAuths);
				zxGroupAuthGroupDao.update_(zxGroupAuthGroup);
				//更新缓存
				zxRongCache.updateZxGroupAuth(groupId, zxGroupAuths);
			}
			// Only the send and receive file flags are pushed to existing memberships. The picture
			// flags stay on the ZxGroupAuth rows only.
			if(isCoverOld) {
				//修改旧权限
				modifyOldGroupAuth(zxGroupAuths);
			}
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			// Only BusinessException text, such as duplicate names or refused access, is exposed.
			// Other failures report just "failed".
			if(e instanceof BusinessException) {
				result.put("error_message", e.getMessage());
			}
		}
		return JSONUtil.toJSONString(result);
	}

	@AjaxAccess
	@Override
	public FlipInfo listAdmin(FlipInfo flipInfo, Map<String, Object> param) {
		// These checks are outside any try, so a null argument propagates to the caller as
		// NullPointerException.
		Preconditions.checkNotNull(flipInfo);
		Preconditions.checkNotNull(param);
		//查看哪个组织下的权限
		Long accountId = AppContext.currentAccountId();
		// Any caller-supplied accountId is overwritten, so the listing covers only the session's
		// account.
		param.put("accountId", accountId);
		List<ZxGroupAuthVO> zxGroupAuthVOS = Lists.newArrayList();
		// The caller's sort settings are replaced: groups always come back oldest first.
		flipInfo.setSortField("createDate");
		flipInfo.setSortOrder("asc");
		for(ZxGroupAuthGroup zxGroupAuthGroup : zxGroupAuthGroupDao.listGroupAuthGroup(flipInfo, param)) {
			// transVO runs one listGroupAuth query per group on the page.
			zxGroupAuthVOS.add(transVO(zxGroupAuthGroup));
		}
		flipInfo.setData(zxGroupAuthVOS);
		return flipInfo;
	}

	@AjaxAccess
	@Override
	public String getDetail(Long groupId) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			Preconditions.checkNotNull(groupId);
			// A missing group reaches transVO as null, fails its precondition and is reported as
			// "failed".
			ZxGroupAuthVO zxGroupAuthVO = transVO(zxGroupAuthGroupDao.getGroupAuthGroup(groupId));
			result.put("status", "successed");
			result.put("data", zxGroupAuthVO);
		} catch (Exception e) {
			result.put("status", "failed");
			log.error(e.getMessage(), e);
		}
		return JSONUtil.toJSONString(result);
	}
	
	/**
	 * ZxGroupAuthGroup转ZxGroupAuthVO
	 * 
	 * @param zxGroupAuthGroup
	 * @return
	 */
	private ZxGroupAuthVO transVO(ZxGroupAuthGroup zxGroupAuthGroup) {
		// Flags are read from the first row only; this relies on transGroupAuthList writing
		// identical flags to every row of a group.
		Preconditions.checkNotNull(zxGroupAuthGroup);
		Long accountId = AppContext.currentAccountId();
		//组成员
		StringBuilder typeAndIdsBuf = new StringBuilder();
		//查询数据库ZxGroupAuth
		List<ZxGroupAuth> zxGroupAuths = zxGroupAuthDao.listGroupAuth(zxGroupAuthGroup.getId());
		// A group with no member rows yields a VO holding only id and accountId, with no flags or
		// names.
		if(zxGroupAuths.isEmpty()) {
			return new ZxGroupAuthVO.Builder().id(zxGroupAuthGroup.getId())
											  .accountId(accountId)
											  .build();
		}
		//取第一行权限状态
		ZxGroupAuth firstAuth = zxGroupAuths.get(0);
		//先取四种状态0，禁用，1启用
		Integer canSendFile = firstAuth.getCanSendFile();
		// These Integers are unboxed in the comparisons below, so a null flag throws
		// NullPointerException.
		Integer canSendPicture = firstAuth.getCanSendPicture();
		Integer canReceiveFile = firstAuth.getCanReceiveFile();
		Integer canReceivePicture = firstAuth.getCanReceivePicture();
		//符号
		Character correct = '\u221A';
		Character wrong = '\u2718';
		//转字符，启用用√，禁用用✘
		Character sendFile = canSendFile == 1 ? correct : wrong;
		// Only the value 1 maps to the check mark; 0 or any other value maps to the cross.
		Character sendPicture = canSendPicture == 1 ? correct : wrong;
		Character receiveFile = canReceiveFile == 1 ? correct : wrong;
		Character receivePicture = canReceivePicture == 1 ? correct : wrong;
		//合并成员，格式为 类型|ID
		for(ZxGroupAuth zxGroupAuth : zxGroupAuths) {
			// Each row adds "<type>|<memberId>,". Two members 5 and 7 give "<type>|5,<type>|7,"
			// and the trailing comma is cut below.
			typeAndIdsBuf.append(OrgConstants.ORGENT_TYPE.Member)
						 .append("|")
						 .append(zxGroupAuth.getMemberId())
						 .append(",");
		}
		//去掉最后多余的，
		String typeAndIds = typeAndIdsBuf.substring(0, typeAndIdsBuf.length() - 1);
		// memberNames is derived from the same typeAndIds string, so names follow row order.
		return new ZxGroupAuthVO.Builder().id(zxGroupAuthGroup.getId())
										  .accountId(accountId)
										  .typeAndIds(typeAndIds)
										  .memberNames(OrgHelper.showOrgEntities(typeAndIds, ","))
										  .canSendFile(canSendFile)
										  .canSendPicture(canSendPicture)
										  .canReceiveFile(canReceiveFile)
										  .canReceivePicture(canReceivePicture)
										  .sendFile(sendFile)
										  .sendPicture(sendPicture)
										  .receiveFile(receiveFile)
										  .receivePicture(receivePicture)
										  .build();
	}
	
	/**
	 * 解析typeAndIds为List<ZxGroupAuth>
	 * 
	 * @param groupId
	 * @param zxGroupAuthVO
	 * @return
	 */
	private List<ZxGroupAuth> transGroupAuthList(Long groupId, ZxGroupAuthVO zxGroupAuthVO) throws Exception {
		// groupId must be non-null even for a new group, since it is copied into every row.
		Preconditions.checkNotNull(groupId);
		Preconditions.checkNotNull(zxGroupAuthVO);
		List<ZxGroupAuth> zxGroupAuths = Lists.newArrayList();
		//重复权限人员名字
		StringBuilder duplicateMemberName = new StringBuilder();
		// The typeAndIds string is resolved into members here, and each member yields at most one
		// row.
		for(V3xOrgMember member : OrgHelper.getMembersByElements(zxGroupAuthVO.getTypeAndIds())) {
			// A member cached under a different group is recorded and skipped instead of failing
			// at once. All conflicts are thus gathered, and one exception lists every name, for
			// example "A,B" followed by the message.
			if(zxRongCache.existsGroupAuth(member.getId())) {
				//判断，如果重复，且不相同组，整体返回给前端组人员重复
				if(!zxRongCache.getZxGroupAuth(member.getId()).getGroupId().equals(groupId)) {
					//获取重复人员的名字
					duplicateMemberName.append(member.getName()).append(",");
					continue;
				}
			}
			// Every row copies the same four flags from the VO, which is what transVO's first-row
			// read depends on.
			ZxGroupAuth zxGroupAuth = new ZxGroupAuth.Builder().groupId(groupId)
															   .memberId(member.getId())
															   .canSendFile(zxGroupAuthVO.getCanSendFile())
															   .canSendPicture(zxGroupAuthVO.getCanSendPicture())
															   .canReceiveFile(zxGroupAuthVO.getCanReceiveFile())
															   .canReceivePicture(zxGroupAuthVO.getCanReceivePicture())
															   .build();
			zxGroupAuths.add(zxGroupAuth);
		}
		//如果人员重复，抛异常出去
		if(duplicateMemberName.length() > 0) {
			//去掉后面的逗号
			throw new BusinessException(duplicateMemberName.substring(0, duplicateMemberName.length() - 1) + "已经设置过，请重新设置");
		}
		return zxGroupAuths;
	}

	@AjaxAccess
	@Override
	public String deleteGroup(Long groupId) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			Preconditions.checkNotNull(groupId);
			ZxGroupAuthGroup zxGroupAuthGroup = zxGroupAuthGroupDao.getGroupAuthGroup(groupId);
			// A missing group and a foreign account both raise BusinessException, but this method
			// never adds error_message, so the client sees only "failed".
			if(zxGroupAuthGroup == null || !Long.valueOf(AppContext.currentAccountId()).equals(zxGroupAuthGroup.getAccountId())) {
				throw new BusinessException("无权删除该权限");
			}
			//恢复组内人员的发送、接收文件权限
			List<ZxGroupAuth> needDeleteGroupAuths = zxGroupAuthDao.listGroupAuth(groupId);
			// Send and receive file rights are reset to 1 before propagation, so members regain
			// them in all their discussion groups. Picture flags are left unchanged.
			for(ZxGroupAuth zxGroupAuth : needDeleteGroupAuths) {
				zxGroupAuth.setCanSendFile(1);
				zxGroupAuth.setCanReceiveFile(1);
			}
			// Propagation runs before the rows are deleted because it needs them. The group, its
			// rows and then the cache entry are removed in that order.
			modifyOldGroupAuth(needDeleteGroupAuths);
			zxGroupAuthGroupDao.delete_(groupId);
			//删除数据库行记录
			zxGroupAuthDao.delete(groupId);
			//更新缓存
			zxRongCache.removeZxGroupAuth(groupId);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
		}
		return JSONUtil.toJSONString(result);
	}
	
	@Override
	public ZxGroupAuthMemberVO getZxGroupAuthMemberVO(Long groupId, Long memberId) throws CloneNotSupportedException {
		// groupId is not checked here. If the cache returns null, Optional.of throws
		// NullPointerException instead of returning a default VO.
		Preconditions.checkNotNull(memberId);
		ZxGroupMember zxGroupMember = Optional.of(zxRongCache.getZxGroupMember(groupId, memberId)).get();
		return new ZxGroupAuthMemberVO.Builder().memberId(zxGroupMember.getMemberId())
											    .canSendFile(zxGroupMember.getCanSendFile())
											    .canSendPicture(zxGroupMember.getCanSendPicture())
											    .canReceiveFile(zxGroupMember.getCanReceiveFile())
											    .canReceivePicture(zxGroupMember.getCanReceivePicture())
											    .build();
	}

	@Override
	public Boolean validateAuth(Long groupId, Long memberId, GroupAuthEnum groupAuthEnum) throws Exception {
		//校验权限
		Preconditions.checkNotNull(groupId);
		Preconditions.checkNotNull(memberId);
		Preconditions.checkNotNull(groupAuthEnum);
		Boolean flag = false;
		// A null membership from the cache makes the chosen branch throw NullPointerException when
		// it reads the flag.
		ZxGroupMember zxGroupMember = zxRongCache.getZxGroupMember(groupId, memberId);
		switch (groupAuthEnum) {
			case SENDFILE:
				// Only a stored value of 1 grants the right; 0 or any other value denies it.
				flag = zxGroupMember.getCanSendFile() == 1 ? true : false;
				break;
			case SENDPICTURE:
				flag = zxGroupMember.getCanSendPicture() == 1 ? true : false;
				break;
			case RECEIVEFILE:
				flag = zxGroupMember.getCanReceiveFile() == 1 ? true : false;
				break;
			case RECEIVEPICTURE:
				flag = zxGroupMember.getCanReceivePicture() == 1 ? true : false;
				break;
			default:
				// Reached only for constants other than the four handled above.
				throw new Exception("没有该枚举，请检查参数");
		}
		return flag;
	}

	@Override
	public void savePersonalGroupAuthMsg(Long groupId, String msg) throws Exception {
		Preconditions.checkNotNull(groupId);
		// An empty msg does nothing. Any other text is parsed as a JSON list of member VOs.
		Preconditions.checkNotNull(msg);
		//设置个人权限
		if(!"".equals(msg)) {
			//保存权限
			//组成员
			List<ZxGroupAuthMemberVO> updateMembers = ZxJsonUtil.transList(msg, ZxGroupAuthMemberVO.class);
			//需要更新权限的组成员（原人不变的基础上更新权限）
			List<ZxGroupMember> needUpdateMembers = Lists.newArrayList();
			// Each listed member's membership in this group comes from the cache. Only the file
			// flags that are non-null in the VO are applied, and picture flags in msg are ignored.
			for(ZxGroupAuthMemberVO zxGroupAuthMemberVO : updateMembers) {
				ZxGroupMember zxGroupMember = zxRongCache.getZxGroupMember(groupId, zxGroupAuthMemberVO.getMemberId());
				if(zxGroupAuthMemberVO.getCanSendFile() != null) {
					zxGroupMember.setCanSendFile(zxGroupAuthMemberVO.getCanSendFile());
				}
				if(zxGroupAuthMemberVO.getCanReceiveFile() != null) {
					zxGroupMember.setCanReceiveFile(zxGroupAuthMemberVO.getCanReceiveFile());
				}
				// The batch goes to the database first and then to the cache, so a failed database
				// update leaves the cache unchanged.
				needUpdateMembers.add(zxGroupMember);
			}
			//更新数据库
			zxGroupDao.updateGroupMember(needUpdateMembers);
			//更新缓存
			zxRongCache.putZxGroupMember(needUpdateMembers);
		}
	}
	
	/**
	 * 修改旧的人员权限
	 * 
	 * @param zxGroupAuths
	 */
	private void modifyOldGroupAuth(List<ZxGroupAuth> zxGroupAuths)
			      throws CloneNotSupportedException, BusinessException {
		// Each entry's send and receive file flags overwrite those of every membership the member
		// holds. One batch update and one cache put then cover all of them.
		Preconditions.checkNotNull(zxGroupAuths);
		List<ZxGroupMember> totalZxGroupMembers = Lists.newArrayList();
		for(ZxGroupAuth zxGroupAuth : zxGroupAuths) {
			//更新所在组权限
			List<ZxGroupMember> zxGroupMembers = zxRongCache.getZxGroupMembers(zxGroupAuth.getMemberId());
			// getZxGroupMembers returns every membership of the member. A member in three
			// discussion groups adds three entries to the batch.
			for(ZxGroupMember zxGroupMember : zxGroupMembers) {
				zxGroupMember.setCanReceiveFile(zxGroupAuth.getCanReceiveFile());
				zxGroupMember.setCanSendFile(zxGroupAuth.getCanSendFile());
				totalZxGroupMembers.add(zxGroupMember);
			}
		}
		//更新数据库
		zxGroupDao.updateGroupMember(totalZxGroupMembers);
		//更新缓存
		zxRongCache.putZxGroupMember(totalZxGroupMembers);
	}
}
