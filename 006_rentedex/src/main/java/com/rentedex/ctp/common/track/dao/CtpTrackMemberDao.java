/*
 * Defines persistence for CtpTrackMember rows: a bulk save, lookups by affair id or by object id
 * with an optional track member, and deletes driven by a parameter map or by a list of affair ids.
 */
package com.rentedex.ctp.common.track.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.track.CtpTrackMember;

import java.util.List;
import java.util.Map;

public interface CtpTrackMemberDao {

	public abstract void save(List<CtpTrackMember> list);

	/**
	 * The map's "affairId" and "objectId" entries pick which conditions the delete uses.
	 */
	public abstract void deleteTrackInfo(Map paraMap);

	public abstract List<CtpTrackMember> getColTrackMembers(Long affairId);

	public abstract List<CtpTrackMember> getTrackMembersByObjectIdAndTrackMemberId(
			Long objectId, Long trackMemberId) throws BusinessException;

	public abstract void deleteColTrackMembersByAffairId(List idList);

}
