package com.rentedex.ctp.common.track.dao;

import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the DAO with HQL run through DBAgent, always binding values as named parameters.
 */
public class CtpTrackMemberDaoImpl implements CtpTrackMemberDao {

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.dao.CtpTrackMemberDao#save(java.util.List)
	 */
	@Override
	public void save(List<CtpTrackMember> list) {
		DBAgent.saveAll(list);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.dao.CtpTrackMemberDao#deleteTrackInfo(java.util.Map)
	 */
	@Override
	public void deleteTrackInfo(Map paraMap){
		// Starting with "where 1=1" lets each optional condition be appended with "and". If
		// neither key is non-null, the statement has no filter and deletes every row.
		StringBuffer sb = new StringBuffer("delete from CtpTrackMember where 1=1 ");
		if(paraMap.get("affairId") != null){
			sb.append(" and affairId = :affairId ");
		}
		if(paraMap.get("objectId") != null){
			sb.append(" and objectId = :objectId ");
		}

		// The whole map is passed as the parameter set; for example, {affairId: 7} gives "...
		// where 1=1 and affairId = :affairId".
		DBAgent.bulkUpdate(sb.toString(), paraMap);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.dao.CtpTrackMemberDao#getColTrackMembers(java.lang.Long)
	 */
	@Override
	public List<CtpTrackMember> getColTrackMembers(Long affairId) {
		String hql = "from CtpTrackMember where affairId= :affairId";
		Map paraMap = new HashMap();
		paraMap.put("affairId", affairId);
		return DBAgent.find(hql, paraMap);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.common.track.dao.CtpTrackMemberDao#getTrackMembersByObjectIdAndTrackMemberId(java.lang.Long, java.lang.Long)
	 */
	@Override
	public List<CtpTrackMember> getTrackMembersByObjectIdAndTrackMemberId(Long objectId,
			Long trackMemberId){

		Map<String,Object> nameParameters=new HashMap<String,Object>();
		nameParameters.put("objectId", objectId);
		String hql = " from CtpTrackMember where objectId = :objectId ";
		// A null trackMemberId drops this condition, so every track member of the object is
		// returned.
		if(trackMemberId != null) {
			hql += "and trackMemberId = :trackMemberId ";
			nameParameters.put("trackMemberId", trackMemberId);
		}

		return  DBAgent.find(hql, nameParameters);
	}

	@Override
	public void deleteColTrackMembersByAffairId(List idList){
		// The whole list is bound to the IN clause; the manager splits large lists before calling
		// this.
		String hql = "delete from CtpTrackMember where affairId in (:aId)";
		Map map = new HashMap();
		map.put("aId", idList);
		DBAgent.bulkUpdate(hql, map);
	}

}
