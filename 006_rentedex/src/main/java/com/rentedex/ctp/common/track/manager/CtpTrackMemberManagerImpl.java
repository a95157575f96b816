/*
 * Implements the track-member service by delegating to the injected CtpTrackMemberDao and
 * OrgManager, whose setters must be called before use. Most methods pass their arguments straight
 * through. The others adapt them first: a string object id is parsed to Long, a delete by object
 * id is wrapped in a parameter map, and an affair-id delete is split into pieces of 1000.
 * getTrackName turns comma-separated member ids into comma-joined member names.
 */
package com.rentedex.ctp.common.track.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.track.dao.CtpTrackMemberDao;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CtpTrackMemberManagerImpl implements CtpTrackMemberManager {
	private static final Log log = LogFactory.getLog(CtpTrackMemberManagerImpl.class);
	private CtpTrackMemberDao trackdao;
	private OrgManager orgManager;


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public CtpTrackMemberDao getTrackdao() {
		return trackdao;
	}

	public void setTrackdao(CtpTrackMemberDao trackdao) {
		this.trackdao = trackdao;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#save(java.util.List)
	 */
	@Override
	public void save(List<CtpTrackMember> list) {
		trackdao.save(list);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#deleteTrackInfo(java.util.Map)
	 */
	@Override
	public void deleteTrackInfo(Map map){
		trackdao.deleteTrackInfo(map);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#getColTrackMembers(java.lang.Long)
	 */
	@Override
	public List<CtpTrackMember> getColTrackMembers(Long affairId){
		return trackdao.getColTrackMembers(affairId);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#getTrackMembersByObjectIdAndTrackMemberId(java.lang.Long, java.lang.Long)
	 */
	@Override
	public List<CtpTrackMember> getTrackMembersByObjectIdAndTrackMemberId(Long objectId,
			Long trackMemberId) throws BusinessException{
		return trackdao.getTrackMembersByObjectIdAndTrackMemberId(objectId, trackMemberId);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#getTrackMembersByObjectId(java.lang.String)
	 */
	@Override
	public List<CtpTrackMember> getTrackMembersByObjectId(String objectId)
			throws NumberFormatException, BusinessException{
		// Long.valueOf throws NumberFormatException for non-numeric text, and the null track
		// member returns every track member of the object.
		List<CtpTrackMember> boList = trackdao.getTrackMembersByObjectIdAndTrackMemberId( Long.valueOf(objectId), null);
		return boList;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#getTrackLisByAffairId(java.lang.Long)
	 */
	@Override
	public List<CtpTrackMember> getTrackLisByAffairId(Long affairId)
			throws BusinessException {
		// This runs the same DAO query as getColTrackMembers.
		return trackdao.getColTrackMembers(affairId);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#deleteColTrackMembersByObjectId(java.lang.Long)
	 */
	@Override
	public void deleteColTrackMembersByObjectId(Long objectId) throws BusinessException {
		// Only the objectId key is set, so the DAO filters on it alone; a null objectId leaves the
		// DAO with no condition at all.
		Map<String, Long> params = new HashMap<String,Long>();
		params.put("objectId", objectId);
		trackdao.deleteTrackInfo(params);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#deleteColTrackMembersByAffairId(java.util.List)
	 */
	@Override
	public void deleteColTrackMembersByAffairId(List idList) throws BusinessException{
		// Strings.splitList splits the ids by 1000, and one bulk delete runs for each piece.
		List[] list = Strings.splitList(idList, 1000);
		for(List l : list){
			trackdao.deleteColTrackMembersByAffairId(l);
		}
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.manager.CtpTrackMemberManager#getTrackName(java.util.Map)
	 */
	@Override
	public String getTrackName(Map params){
		// A blank or missing "userId" entry returns this empty string.
		String userName = "";
		// The entry must be a String; any other type makes the cast throw ClassCastException.
		String ids = (String)params.get("userId");
		if( Strings.isNotBlank(ids)){
			 String[] strId= ids.split(",");
			try {
				for (int i = 0; i < strId.length; i++) {
					V3xOrgMember member = orgManager.getMemberById(Long.valueOf(strId[i]));
					 userName += member.getName()+",";
				}
			 } catch (NumberFormatException e) {
				log.error("通过用户ID获取用户类型转换错误",e);
			 } catch (BusinessException e) {
				log.error("通过用户ID获取用户对象出错",e);
			 }
			 // drop the trailing separator, if any name was collected
			 if (userName.endsWith(",")) {
				 // Drops the final separator; for example, "A,B," becomes "A,B".
				 userName = userName.substring(0, userName.length() - 1);
			 }
			 return userName;
		 }

		return userName;
	}

}
