/*
 * Turns portal pending rows into mobile pending-list items, one per row in input order.
 * convertPeningInfo copies the shared fields and maps the govdoc categories onto edoc ones. It
 * then branches by category: category 1 can be marked as sent back, document categories load their
 * EdocSummary and go through doEdoc, and all others look up attachments.
 */
package com.rentedex.apps.m1.common.bo.pending;

import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.apps.m1.edoc.bo.MEdocUtils;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.portal.section.PendingRow;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MPengingUtils {
	
	/**
	 * Fills result in place and returns it; summary and pr must be non-null, and pr's receive time
	 * must be a non-null string.
	 */
	public static MPendingListItem doEdoc(MPendingListItem result, EdocSummary summary, PendingRow pr, int app, WorkTimeManager workTimeManager) throws BusinessException {
		result.setHasAttsFlag(summary.isHasAttachments());	
		if (summary.getDocMark() != null) {
			result.setDocNumber(summary.getDocMark());//文号
		}
		if (summary.getSerialNo() != null) {
			result.setDocInternalNumber(summary.getSerialNo());
		}
		// A null sub-state counts as unread; any known sub-state other than 11 counts as read.
		boolean isRead = (pr.getSubState() != null) && (pr.getSubState()!=11);
		result.setReadFlag(isRead);
		Long deadLine = summary.getDeadline();
		String strd = pr.getReceiveTime();
		String receivePattern = "yyyy-MM-dd";
		// A relative-day label is replaced by today's date, and ":00" is appended so the text
		// matches the pattern with seconds; any other text is parsed as a bare date.
		if(strd.indexOf("今日")>=0) {
			strd = strd.replace("今日", MDateFormatterUtils.format(new Date(), "yyyy-MM-dd") + " ");	
			strd+=":00";
			receivePattern = "yyyy-MM-dd HH:mm:ss";
		} else if(strd.indexOf("Today")>=0) {
			strd = strd.replace("Today", MDateFormatterUtils.format(new Date(), "yyyy-MM-dd") + " ");	
			strd+=":00";
			receivePattern = "yyyy-MM-dd HH:mm:ss";
		}
		
		result.setReceiveDate(MDateFormatterUtils.strToDate(strd, receivePattern));
		// Computed only for a positive deadline, counted from the receive date, or from the
		// summary creation time when the receive text did not parse.
		if(deadLine != null && deadLine > 0){
			if(result.getReceiveDate() != null){
				result.setRemainingTime(MEdocUtils.calculateSurplusTime(result.getReceiveDate(), deadLine, workTimeManager));
			}else{
				result.setRemainingTime(MEdocUtils.calculateSurplusTime(summary.getCreateTime(), deadLine, workTimeManager));
			}
		}
		/*
		 * 双文号时不能查看正文;
		 * 应用类型22~24及40的公文，也不能查看正文
		 */
		if((summary.getDocMark2()!=null && summary.getDocMark2().trim().length()>0) && (summary.getSendTo2()!=null && summary.getSendTo2().trim().length()>0)){
			// Code 1 requires both the second mark and the second recipient to be non-blank.
			result.setSupportView(false);
			result.setCanNotViewType(1);
		}else if((app>=22 && app<=24) || app == 40){
			result.setSupportView(false);
			if(app == 22){
				result.setCanNotViewType(8);
			}else	if(app == 40){
				result.setCanNotViewType(10);
			}else{
				int contView = (app==23? 9:10);
				result.setCanNotViewType(contView);
			}
			
		}else{
			result.setSupportView(true);
		}
		return result;		
	}
	
	/**
	 * An exception from any manager call propagates and aborts the whole conversion.
	 */
	public static List<MPendingListItem> convertPeningInfo(List<PendingRow> pendingRows, EdocManager edocManager, 
			AttachmentManager attachmentManager, WorkTimeManager workTimeManager)throws BusinessException{
		List<MPendingListItem> result = new ArrayList<MPendingListItem>();
		for (PendingRow pr : pendingRows) {
			int app = pr.getApplicationCategoryKey();
			MPendingListItem mpText = new MPendingListItem();
			
			mpText.setName(pr.getSubject());
			mpText.setAffairID(pr.getId());
			mpText.setMmoduleID(pr.getObjectId());
			mpText.setStartMemberID(pr.getCreateMemberId());
			mpText.setStartMemberName(pr.getCreateMemberName());
			// app drives the branching below, while app2 becomes the final module type, which
			// overwrites the one set just below. A govdoc send row is therefore handled as edoc
			// send but reported under the generic edoc category.
			ApplicationCategoryEnum appEnum = ApplicationCategoryEnum.valueOf(app);
			int app2 = pr.getApplicationCategoryKey();
			if(appEnum == ApplicationCategoryEnum.govdocSend) {
				app = ApplicationCategoryEnum.edocSend.getKey();
				app2 = ApplicationCategoryEnum.edoc.getKey();
			} else if(appEnum == ApplicationCategoryEnum.govdocRec) {
				app = ApplicationCategoryEnum.edocRec.getKey();
				app2 = ApplicationCategoryEnum.edoc.getKey();
			}
			mpText.setModuleType(app);	
			
			mpText.setIcon(MChoosePersonUtils.getMemberIcon(mpText.getStartMemberID()));
			mpText.setHasAttsFlag(pr.getHasAttachments());
			mpText.setImportLevel((pr.getImportantLevel() == null) ? 1 : pr.getImportantLevel());		
			
			if ((pr.getSubState() != null) && (pr.getSubState()!=11)) {
				mpText.setReadFlag(true);
			}
			// Marked as sent back only when a sent-back-from name is present and the sub-state is
			// neither null nor 13.
			if (app == 1) {
				// 有回退人时标记为被回退
				if ((pr.getSubState() != null) && (pr.getSubState()!=13)) {
					
					if (Strings.isNotBlank(pr.getBackFromName())) {
						mpText.setBeBack(true);
					}
				}
			} else if((app>=19 && app<=24) || app == 40){
				// The summary is passed on unchecked, so one must exist for the row's object id.
				EdocSummary summary = edocManager.getEdocSummaryById(pr.getObjectId(), false);
				mpText = doEdoc(mpText,summary,pr,app, workTimeManager);
			} else {				
				// Can only raise the flag; a null or empty list keeps the value copied from the
				// row.
				List<Attachment> lstatt = attachmentManager.getByReference(pr.getObjectId(), pr.getObjectId());
				if (lstatt != null && lstatt.size() > 0) {
					mpText.setHasAttsFlag(true);
					
				}
			}
			mpText.setModuleType(app2);	
			mpText.setCreateDate(pr.getCreateDate());
			result.add(mpText);
		}
		return result;
	}
	
}
