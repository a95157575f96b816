/*
 * Serves book-borrowing audit endpoints under "book". Details, state check and submit each go to
 * BookApplyManager, and the list endpoint returns an empty string. The detail endpoint treats the
 * incoming applyId first as an affair id. If an affair exists, it marks it read and loads the
 * application by the affair's objectId; otherwise it loads the application by the id itself. A
 * missing application yields state "-1" and, when an affair exists, that affair is flagged
 * deleted.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.office.manager.BookApplyManager;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("book")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces(MediaType.APPLICATION_JSON)
public class BookResource extends BaseResource {
	
	private static Log log = LogFactory.getLog(BookResource.class);
	private BookApplyManager bookApplyManager = (BookApplyManager)AppContext.getBean("bookApplyManager");
	private AffairManager affairManager =(AffairManager) AppContext.getBean("affairManager");
	private OrgManager orgManager =(OrgManager)AppContext.getBean("orgManager");


	@POST
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("audits")
	public Response findBookAudits(Map<String, Object> params){
		// The list endpoint has no query and always answers with an empty string body.
		return ok("");
	}

	@POST
	@Path("auditInfo")
	public Response bookAuditInfo(Map<String, Object> params) throws BusinessException {
		 
		Map<String,Object> resultMap=new HashMap<String,Object>();
		// The initial "0" is always overwritten by "1" or "-1" before returning.
		resultMap.put("state","0");
		// Unlike the auto endpoint there is no default here: a missing or non-numeric applyId
		// throws NumberFormatException.
		Long bookApplyId = Long.valueOf((String)params.get("applyId")) ;
		// The same number is tried as an affair id. Only when no affair matches is it used
		// directly as the application id.
		CtpAffair affair = affairManager.get(bookApplyId);
		BookApplyVO vo = new BookApplyVO();
		if(null == affair){
			vo = bookApplyManager.getBookApplyById(bookApplyId);
		}else{
			affairManager.updateAffairReaded(affair);
			vo =bookApplyManager.getBookApplyById(affair.getObjectId());
		}
		// The deleted flag is set only when the lookup went through an affair. A direct
		// application id with no record just yields "-1".
		if(null == vo){
			if(affair != null){
				affair.setDelete(Boolean.TRUE);//表单已删除 删除事项
				affairManager.updateAffair(affair);
			}
			resultMap.put("state","-1");
		}else{
			resultMap.put("state", "1");
			resultMap.put("bookApplyVO", vo);
		}
		return ok(resultMap);
	}
	
	@POST
	@Path("auditCheck")
	public Response bookAuditCheck(Map<String, Object> params){
		// applyId is parsed the same strict way as in auditInfo and passed to the manager as a
		// Long.
		Long bookApplyId = Long.valueOf((String)params.get("applyId")) ;
		return ok(bookApplyManager.checkBookInfoStateInApply(bookApplyId));	
	}
	
	@POST
	@Path("auditSubmit")
	public Response bookAuditSubmit(Map<String, Object> params){
		// The full request map is handed to the manager, and its result map is returned unchanged.
		Map<String,Object> resultMap = bookApplyManager.auditBookApply(params);
		return ok(resultMap);					
	}
}
