/*
 * Builds full-text search index entries for meetings. The indexer gets the count and pages of
 * meeting ids for a date range from the outer DAO, then calls getIndexInfo for each id. That
 * method gathers the title, the body or the location of its file, and the attachments of the
 * meeting, its summary templates and its summary. It also adds the published summary text or file,
 * the author, the people allowed to see the entry, reply feedback and template text. All
 * collaborators are injected through setters and must be set before any index call.
 */
package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.meeting.dao.MeetingOuterDao;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.apps.meeting.manager.MeetingSummaryManager;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingSummaryTemplate;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.Partition;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.manager.MtReplyManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 会议全文检索索引实现
 */
public class MeetingIndexImpl implements IndexEnable {

	private static final Log LOGGER = LogFactory.getLog(MeetingIndexImpl.class);


    /**
     * Resource bundle used to turn a meeting state number into its display label.
     */
    private static final String MeetingResources ="com.rentedex.ctp.meeting.resources.i18n.MeetingResources";
	private MeetingOuterDao meetingOuterDao;
	private MeetingManager meetingManager;
	private MeetingSummaryManager meetingSummaryManager;
	private MtReplyManager replyManager;
    private AttachmentManager attachmentManager;
    private FileManager fileManager;
    private PartitionManager partitionManager;
    private OrgManager orgManager;
    private IndexApi indexApi;

    @Override
	public Integer getAppEnumKey() {

		return ApplicationCategoryEnum.meeting.getKey();
	}

	@Override
	public Integer findIndexResumeCount(Date beginDate, Date endDate) throws BusinessException {

		// The count comes straight from the outer DAO for the same date range used by the id
		// paging below.
		return meetingOuterDao.findIndexResumeCount(beginDate, endDate);
	}

	@Override
	public List<Long> findIndexResumeIDList(Date beginDate, Date endDate,
			Integer firstRow, Integer pageSize) throws BusinessException {

		// firstRow is handed to FlipInfo as its page value, together with the page size.
		FlipInfo finfo = new FlipInfo();
		finfo.setPage(firstRow);
		finfo.setSize(pageSize);

    	return meetingOuterDao.findIndexResumeIDList(beginDate, endDate, finfo);
	}

	@Override
	public Map<String, Object> findSourceInfo(Long arg0) throws BusinessException {

		// No source info is provided for meetings.
		return null;
	}

	@Override
	public IndexInfo getIndexInfo(Long id) throws BusinessException {
		// Returns null when the meeting no longer exists, so nothing is indexed for that id.
		MtMeeting meeting = meetingManager.getMeetingById(id);

		 if (meeting == null) {
	            return null;
	        }
		 
		 IndexInfo indexInfo = new IndexInfo();
		 indexInfo.setTitle(meeting.getTitle());

		 // Collects attachments from the meeting, each summary template and the summary, then
		 // converts them all together below.
		 List<Attachment> attachments = new ArrayList<Attachment>();
		 List<Attachment> attach = attachmentManager.getByReference(meeting.getId());
	        if (attach != null && attach.size() > 0) {
	            attachments.addAll(attach);
	     }
	     //会议纪要模板的附件
	     List<MeetingSummaryTemplate> templateList = meetingSummaryManager.getSummaryTemplateListByMeetingId(id);
	     if(Strings.isNotEmpty(templateList)){
	         for(MeetingSummaryTemplate template : templateList){
	        	// Templates are looked up with their own id used for both reference arguments.
	        	List<Attachment> attachment = attachmentManager.getByReference(template.getId(), template.getId());
	             if (attachment != null && attachment.size() > 0) {
	                 attachments.addAll(attachment);
	             }
	         }
	     }
	      // Partition and folder are both derived from the meeting creation date and are only used
	      // for non-HTML bodies.
	      Partition partition = partitionManager.getPartition(meeting.getCreateDate(), true);
	        String formatType = meeting.getDataFormat() ;
	        String contentPath = fileManager.getFolder(meeting.getCreateDate(), false);
	        MeetingSummary summary = null;
	        Accessory summaryToAccessory = null;
	        if (meeting.getRecordId() != null) {
	        	summary = meetingSummaryManager.getSummaryById(meeting.getRecordId());
	        	 List<Attachment> summary_attach = attachmentManager.getByReference(summary.getId());
	             if (summary_attach != null && summary_attach.size() > 0) {
	                 attachments.addAll(summary_attach);
	             }
	        }
	        // HTML bodies are indexed as text, together with the creator, attendee, emcee and
	        // recorder names, so those names are searchable too.
	        if (("HTML").equals(formatType)) {
	            indexInfo.setContentType(13);
	            String content = meeting.getContent()+ meeting.getCreateUserName()
	            		+ meeting.getConfereesNames() + meeting.getEmceeName()
	            		+ meeting.getRecorderName();
	            indexInfo.setContent(content);
	        } else {
	            // Each other format gets its own type code; an unrecognised format leaves the
	            // content type unset but still takes this file branch.
	            if (("OfficeWord").equals(formatType)) {
	                indexInfo.setContentType(4);
	            } else if (("OfficeExcel").equals(formatType)) {
	                indexInfo.setContentType(8);
	            } else if (("WpsWord").equals(formatType)) {
	                indexInfo.setContentType(14);
	            } else if (("WpsExcel").equals(formatType)) {
	                indexInfo.setContentType(15);
	            }
	            Date date = new Date(meeting.getCreateDate().getTime());
	            // For file-based bodies the content field holds the body file's numeric id, so a
	            // non-numeric value makes parseLong throw.
	            indexInfo.setContentID(Long.parseLong(meeting.getContent()));
	            indexInfo.setContentAreaId(partition.getId().toString());
	            // Only the last 11 characters of the folder path, plus the platform file
	            // separator, are stored as the path.
	            indexInfo.setContentPath(contentPath.substring(contentPath.length() - 11) + System.getProperty("file.separator"));
				indexInfo.setContentCreateDate(date);
	        }
	        // Only a published summary is indexed: HTML text is appended to any existing content,
	        // while Office or WPS summaries become an extra accessory.
	        if(summary != null && MeetingHelper.isPublish(summary.getState()) && ("HTML").equals(summary.getDataFormat())) {
	            indexInfo.setContent(indexInfo.getContent() == null ? summary.getContent() : indexInfo.getContent() + summary.getContent());
	        }else if(summary != null && MeetingHelper.isPublish(summary.getState()) && (("OfficeWord").equals(summary.getDataFormat()) 
	        		|| ("OfficeExcel").equals(summary.getDataFormat())
	        		|| ("WpsWord").equals(summary.getDataFormat()) 
	        		|| ("WpsExcel").equals(summary.getDataFormat()))) {
	            summaryToAccessory = MeetingHelper.summaryToAccessory(summary);
	        }
	        
	        //补充indexInfo的其他信息
	        indexInfo.setEntityID(meeting.getId());
	        indexInfo.setAppType(ApplicationCategoryEnum.meeting);
	        indexInfo.setCreateDate(meeting.getCreateDate());
	        indexInfo.setAuthor(meeting.getCreateUserName());
	        // When no creator name is stored, the author is looked up from the organization; a
	        // lookup failure is logged and the author stays null.
	        if(meeting.getCreateUserName() == null){
	            V3xOrgMember member = null;
	            try {
	                member = (V3xOrgMember) orgManager.getEntityById(V3xOrgMember.class, meeting.getCreateUser());       
	              if (member != null) {
	                  indexInfo.setAuthor(member.getName());
	              }
	            } catch (BusinessException e) {
                    LOGGER.error("",e);
	            }
	          
	        }
	        //附件转为索引附件
	        List<Accessory> accessories=indexApi.attToAccessory(attachments, indexInfo);
	        if(summaryToAccessory != null){
	        	// attToAccessory may return null, so a new list is created before the summary
	        	// accessory is added.
	        	if(accessories == null){
	        		accessories = new ArrayList<Accessory>();
	        		accessories.add(summaryToAccessory);
	        	}else{
	        		accessories.add(summaryToAccessory);
	        	}
	        }
	        indexInfo.setAccessories(accessories);
	        //获取权限信息
	 		//得到人员Id
	 		List<String> ownerList = new ArrayList<String>();
	 		 String confereeStr = meeting.getConferees();
		        String[] conferees = StringUtils.split(confereeStr, ",");
		        for(String conferee : conferees){
		            ownerList.add(conferee);
		        }
		        String leaderStr = meeting.getLeader();
		        if(Strings.isNotEmpty(leaderStr)){
		            String[] leaders = StringUtils.split(leaderStr, ",");
		            for(String leader : leaders){
		                ownerList.add(leader);
		            }
		        }
		        String impartStr = meeting.getImpart();
		        if(Strings.isNotEmpty(impartStr)){
		            String[] imparts = StringUtils.split(impartStr, ",");
		            for(String impart : imparts){
		                ownerList.add(impart);
		            }
		        }
		        ownerList.add(meeting.getEmceeId().toString());
		        ownerList.add(meeting.getRecorderId().toString());
                ownerList.add(meeting.getCreateUser().toString());
		        AuthorizationInfo authorizationInfo = new AuthorizationInfo();
		        if (ownerList.size() > 0){
		        	authorizationInfo.setOwner(ownerList);
		        }
	 		indexInfo.setAuthorizationInfo(authorizationInfo);
			// The creator is also recorded as the start member, and the attachment flag is copied
			// from the meeting.
			indexInfo.setStartMemberId(meeting.getCreateUser());
			indexInfo.setHasAttachment(meeting.isHasAttachments());

	      //设置扩展属性
	        List<MtReply> replys = replyManager.findByPropertyNoInit("meetingId", meeting.getId());
			
			// Opinions are concatenated as name:feedback pairs followed by a space, so a reply
			// from user A with feedback yes gives "A:yes "; blank feedback becomes a single space.
			StringBuilder opinion = new StringBuilder();
			for(MtReply reply :replys){
			    String name = "";
			    // The organization name is looked up for every reply but used only when the reply
			    // has no stored user name.
			    V3xOrgMember member = (V3xOrgMember) orgManager.getEntityById(V3xOrgMember.class, reply.getUserId());
	            if (null != member) {
	                name = member.getName();
	            }
				opinion.append(reply.getUserName()==null ? name : reply.getUserName() );
				opinion.append(":"+(Strings.isBlank(reply.getFeedback()) ? " " : reply.getFeedback())).append(" " );
			}
			indexInfo.setOpinion(opinion.toString());
			
			StringBuilder comment = new StringBuilder();
			List<MeetingSummaryTemplate> summaryTemplateList = meetingSummaryManager.getSummaryTemplateListByMeetingId(meeting.getId());
			// The comment field is the plain concatenation of every summary template's content,
			// with no separator.
			for(MeetingSummaryTemplate template:summaryTemplateList){
				comment.append(template.getContent());
			}
			indexInfo.setComment(comment.toString());
			indexInfo.setStartTime(meeting.getBeginDate());
			indexInfo.setEndTime(meeting.getEndDate());
			// The state label comes from the bundle key mt.mtMeeting.state. followed by the
			// numeric state.
			indexInfo.setState(ResourceBundleUtil.getString(MeetingResources, "mt.mtMeeting.state."+meeting.getState()));
		return indexInfo;
	}

	@Override
	public boolean isShowIndexSummary(Long id,
			Map<String, String> extendProperties) throws BusinessException {

		// Summaries are always shown for meeting hits.
		return true;
	}
	public void setMeetingManager(MeetingManager meetingManager) {
		this.meetingManager = meetingManager;
	}

	public void setMeetingOuterDao(MeetingOuterDao meetingOuterDao) {
		this.meetingOuterDao = meetingOuterDao;
	}
	public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager) {
		this.meetingSummaryManager = meetingSummaryManager;
	}
    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }
    public void setReplyManager(MtReplyManager replyManager) {
		this.replyManager = replyManager;
	}

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }
    
    public void setOrgManager(OrgManager orgManager) {
    	this.orgManager = orgManager;
	}
    
    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }
    
    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }
}
