/*
 * Declares the service operations for meeting templates: deleting and saving one template, and
 * fetching templates by id, by a list of ids or by periodicity id. It also lists a user's own
 * templates or the system templates for a user and account.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface MeetingTemplateManager {
    /**
     * 删除模板
     * @param template
     * @throws BusinessException
     */
    void transDeleteTemplate( MeetingTemplate template ) throws BusinessException;

    void saveOrUpdate( MeetingTemplate template ) throws BusinessException;

    /**
     * The returned map is keyed by template id.
     */
    Map<Long, MeetingTemplate> getTemplateMap( List<Long> idList ) throws BusinessException;

    MeetingTemplate getTemplateById( Long id ) throws BusinessException;

    MeetingTemplate getPeriodicityTemplate( Long periodicityId ) throws BusinessException;

	/**
	 * 获得我的模板
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	List<MeetingTemplate> getMyTemplateList(Long userId, Long accountId) throws BusinessException;

	/**
	 * 获得系统模板
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	List<MeetingTemplate> getAllSystemTemplateList(Long userId, Long accountId) throws BusinessException;
}
