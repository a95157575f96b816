/*
 * Reads and saves one member's app settings, with each request limited to the current user's own
 * memberId. Both endpoints reject a missing or foreign memberId by returning
 * ILLEGAL_REQUEST_PARAMETERS_ERROR inside a success response rather than an error status. Saving
 * builds a settings VO from the posted map and chooses between update and insert by its id. The
 * manager is fetched lazily from AppContext and cached.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.app.manager.M3UserAppSettingManager;
import com.rentedex.apps.m3.app.vo.M3UserAppSettingVO;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取和保存用户App设置
 */

@Consumes({"application/json", "application/xml"})
@Produces({"application/json"}) 
@Path("m3/user/settings") 
@Deprecated
public class M3UserSettingsResource extends BaseResource {

	private final static Log log = LogFactory.getLog(M3UserSettingsResource.class);
	private M3UserAppSettingManager m3UserAppSettingManager;
	@Path("get/{memberId}")
	@Deprecated
	@GET
	public Response getUserSettings(@PathParam("memberId")Long memberId){
		// The ownership check runs before any lookup, so this endpoint never reads another
		// member's settings.
		if(memberId == null || memberId != AppContext.currentUserId()){
			return success(new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR).build());
		}
		M3UserAppSettingVO m3UserAppSettingVO = getM3UserAppSettingManager().getUserAppSettingsByMemberId(memberId);
		 
		return success(new ResponseResult(m3UserAppSettingVO).build());
	}
	
	@Path("save")
	@Deprecated
	@POST
	public Response save(Map<String, Object> params)throws BusinessException {
		
		// id may be absent. Only memberId must be present and must match the current user.
		Long id = ParamUtil.getLong(params,"id");
		Long memberId = ParamUtil.getLong(params,"memberId");
		if(memberId == null || memberId != AppContext.currentUserId()){
			return success(new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR).build());
		}
		M3UserAppSettingVO m3UserAppSettingVO = new M3UserAppSettingVO();
			
		m3UserAppSettingVO.setId(id);
		// settings and ext1 to ext3 are copied as the strings ParamUtil returns, with no further
		// checks.
		m3UserAppSettingVO.setSettings(ParamUtil.getString(params,"settings"));
		m3UserAppSettingVO.setMemberId(memberId);
		
		m3UserAppSettingVO.setExt1(ParamUtil.getString(params,"ext1"));
		m3UserAppSettingVO.setExt2(ParamUtil.getString(params,"ext2"));
		m3UserAppSettingVO.setExt3(ParamUtil.getString(params,"ext3"));
		
		// A positive id updates an existing row. A null, zero or negative id inserts; for example,
		// id 0 goes to saveUserAppSettings. Either way, the manager's boolean becomes the response
		// payload.
		if(id != null && id > 0){
			boolean isUpdate = this.getM3UserAppSettingManager().updateUserAppSettings(m3UserAppSettingVO);
			return success(new ResponseResult(isUpdate).build());
		}else{	
			boolean isSave = this.getM3UserAppSettingManager().saveUserAppSettings(m3UserAppSettingVO);
			return success(new ResponseResult(isSave).build());
		}


	}

	// On the first call, fetches the m3UserAppSettingManager bean from AppContext and caches it,
	// unless the setter supplied one earlier.
	public M3UserAppSettingManager getM3UserAppSettingManager() {
		if(m3UserAppSettingManager==null){
			m3UserAppSettingManager = (M3UserAppSettingManager) AppContext.getBean("m3UserAppSettingManager");
		}
		return m3UserAppSettingManager;
	}

	public void setM3UserAppSettingManager(
			M3UserAppSettingManager m3UserAppSettingManager) {
		this.m3UserAppSettingManager = m3UserAppSettingManager;
	}
	
	
	
}
