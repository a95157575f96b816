/*
 * Defines the service-level contract for track members. Most operations mirror the DAO. It adds a
 * lookup by a string object id, an affair-id lookup alias, a delete by object id, an affair-id
 * delete that accepts any list size, and name resolution from comma-separated user ids.
 */
package com.rentedex.ctp.common.track.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.track.CtpTrackMember;

import java.util.List;
import java.util.Map;

public interface CtpTrackMemberManager {

	public abstract void save(List<CtpTrackMember> list);

	public abstract void deleteTrackInfo(Map paraMap);

	public abstract List<CtpTrackMember> getColTrackMembers(Long affairId);

	public abstract List<CtpTrackMember> getTrackMembersByObjectIdAndTrackMemberId(
			Long objectId, Long trackMemberId) throws BusinessException;

	/** The same (all the object's track members where the member is null). */
	default List<CtpTrackMember> getTrackMembers(Long objectId, Long trackMemberId) throws BusinessException {
		// Both arguments are passed on unchanged, so implementations only need the abstract lookup
		// method.
		return getTrackMembersByObjectIdAndTrackMemberId(objectId, trackMemberId);
	}

	/**
	 * NumberFormatException is declared because the object id arrives as a string and must be
	 * parsed.
	 */
	public abstract List<CtpTrackMember> getTrackMembersByObjectId(String objectId)
			throws NumberFormatException, BusinessException;

	public abstract List<CtpTrackMember> getTrackLisByAffairId(Long affairId)
			throws BusinessException;

	public abstract void deleteColTrackMembersByObjectId(Long objectId)
			throws BusinessException;

	public abstract void deleteColTrackMembersByAffairId(List idList)
			throws BusinessException;

	/**
	 * The names are resolved from the "userId" entry of the map.
	 */
	public abstract String getTrackName(Map param);

}
