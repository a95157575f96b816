/*
 * Implements meeting template management over a template DAO and a resources DAO; the file and
 * attachment managers are used only during deletion. Deletion runs in a fixed order: the stored
 * document file when the data format is OfficeExcel or OfficeWord, then attachments, then the
 * template row, then its meeting resources. A BusinessException from the file or attachment step
 * stops the sequence before any database row is removed. The other methods pass straight to the
 * template DAO, except getTemplateMap, which builds an id-keyed map.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.dao.MeetingResourcesDao;
import com.rentedex.apps.meeting.dao.MeetingTemplateDao;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingTemplateManagerImpl implements MeetingTemplateManager {
	private static final Log LOGGER = LogFactory.getLog(MeetingTemplateManagerImpl.class);
    private MeetingTemplateDao meetingTemplateDao;
    private MeetingResourcesDao meetingResourcesDao;
    private FileManager fileManager;
    private AttachmentManager attachmentManager;
   

    @Override
    public void transDeleteTemplate( MeetingTemplate template ) throws BusinessException {

        // Only OfficeExcel and OfficeWord templates have a stored file removed; the template id
        // serves as the file id and is passed with the template's creation date.
        if ("OfficeExcel".equals(template.getDataFormat()) || "OfficeWord".equals(template.getDataFormat())) {
            try {
                fileManager.deleteFile(template.getId(), template.getCreateDate(), true);
            } catch (BusinessException e) {
                throw e;
            }
        }
		try {
			// Attachments are found with the template id as both reference and sub-reference. A
			// failure is logged and rethrown, so the template and its resources stay in place.
			attachmentManager.deleteByReference(template.getId(), template.getId()); // reference、subReference
		} catch (BusinessException e) {
			LOGGER.error("", e);
			throw e;
		}
        // The template row is deleted before its meeting resources, and both are keyed by the
        // template id.
        this.meetingTemplateDao.deleteTemplate(template);
        this.meetingResourcesDao.deleteMeetingResources(template.getId());
    }

    @Override
    public void saveOrUpdate( MeetingTemplate template ) throws BusinessException {

        this.meetingTemplateDao.saveOrUpdate(template);
    }

    @Override
    public Map<Long, MeetingTemplate> getTemplateMap( List<Long> idList ) throws BusinessException {
        Map<Long, MeetingTemplate> templateMap = new HashMap<Long, MeetingTemplate>();
        // An empty id list returns an empty map without querying. Otherwise each loaded template
        // is keyed by its id, so an id with no template has no entry.
        if (Strings.isNotEmpty(idList)) {
            List<MeetingTemplate> list = this.meetingTemplateDao.getTemplateListById(idList);
            for (MeetingTemplate po : list) {
                templateMap.put(po.getId(), po);
            }
        }
        return templateMap;
    }

    @Override
    public MeetingTemplate getTemplateById( Long id ) throws BusinessException {

        return this.meetingTemplateDao.getTemplateById(id);
    }

    @Override
    public MeetingTemplate getPeriodicityTemplate( Long periodicityId ) throws BusinessException {

        return this.meetingTemplateDao.getPeriodicityTemplate(periodicityId);
    }

    
    
	@Override
	public List<MeetingTemplate> getMyTemplateList(Long userId, Long accountId) throws BusinessException {

		return this.meetingTemplateDao.getMyTemplateList(userId, accountId);
	}

	@Override
	public List<MeetingTemplate> getAllSystemTemplateList(Long userId, Long accountId) throws BusinessException {

		return this.meetingTemplateDao.getAllSystemTemplateList(userId, accountId);
	}




	/**
	 * Setters for the injected collaborators; fileManager alone also has a getter.
	 */
	public void setMeetingTemplateDao( MeetingTemplateDao meetingTemplateDao ) {
        this.meetingTemplateDao = meetingTemplateDao;
    }

    public void setMeetingResourcesDao( MeetingResourcesDao meetingResourcesDao ) {
        this.meetingResourcesDao = meetingResourcesDao;
    }

	/**
	 * @param attachmentManager the attachmentManager to set
	 */
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

}
