/*
 * Receives third-party to-do items and task state changes. Single or batched items are converted
 * from request maps into ThirdPendingVO beans and saved or updated through the thirdPendingFactory
 * bean. Each handler calls getFactory first, which resolves that bean once and caches it. Every
 * endpoint answers with the CIPErrorMessage from the factory, or, for a state update with bad
 * parameters, one built locally.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.api.pending.ThirdPendingFactory;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * @Description : 第三方系统待办服务相关接口
 */
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
@Path("thirdpartyPending")
public class ThirdPendingResources extends BaseResource {
		
	private ThirdPendingFactory thirdPendingFactory = null;
    
    /**
     * 第三方待办接收代办事项
     * @param data
     * @return
     * @throws BusinessException
     */
    @POST
	@Path("receive")
	public Response receiveThirdPartyPending(Map<String, Object> data) throws BusinessException {

		ThirdPendingVO pending = new ThirdPendingVO();
		// setIdIfNew runs before the body is copied in. mapToBean receives true here, while the
		// batch endpoint passes false.
		pending.setIdIfNew();
		ParamUtil.mapToBean(data, pending, true);
		getFactory();
		CIPErrorMessage msg = thirdPendingFactory.saveOrUpdateThirdPending(pending);
		return ok(msg);
	}
    
    // Resolves and caches the factory bean. It returns nothing, so callers must invoke it before
    // touching the field.
    private void getFactory() {
    	if(thirdPendingFactory == null) {
   			thirdPendingFactory = (ThirdPendingFactory) AppContext.getBean("thirdPendingFactory");
		}
    }
    
    /**
	 * 第三方沟通待办数据接收 列表
	 * @return
	 * @throws BusinessException 
	 */
	@POST
	@Path("receive/pendings")
    public Response receiveThirdPartyPendings(Map<String, Object> param) throws BusinessException {
		// Batch items arrive under "pendingList"; registerCode is passed to the factory separately
		// and defaults to "" when absent.
		List<Map<String, Object>> data = (List<Map<String, Object>>)param.get("pendingList");
		List<ThirdPendingVO> voList = ParamUtil.mapsToBeans(data, ThirdPendingVO.class, false);
		getFactory();
		Object code = param.get("registerCode");
		CIPErrorMessage msg = thirdPendingFactory.saveOrUpdateThirdPendings(String.valueOf(code == null ? "" : code), voList);
		return ok(msg);
    }
    
    /**
     * 第三方待办接口接收代办状态更新
     * @param data
     * @throws BusinessException
     */
    @POST
	@Path("updatePendingState")
	@Consumes({"application/json", "application/xml"})
	@Produces(MediaType.APPLICATION_JSON)
	public Response updatePendingState(Map data) throws BusinessException {
    	CIPErrorMessage msg = new CIPErrorMessage();
    	// Any failure in this block is caught and recorded as a pendingDataErr entry carrying the
    	// exception message, so this endpoint still responds through ok. Failures include a
    	// missing key (toString on null), a non-integer state or subState, and an exception thrown
    	// by the factory.
    	try {
    		String registerCode = data.get("registerCode").toString();
        	String taskId = data.get("taskId").toString();
        	// state and subState accept numbers or numeric strings, since both go through toString
        	// and parseInt: 1 or "1" gives 1, while "1.0" throws and lands in the catch.
        	int state = Integer.parseInt(data.get("state").toString());
        	int subState = Integer.parseInt(data.get("subState").toString());
        	getFactory();
        	msg = thirdPendingFactory.updatePendingState(registerCode, taskId, state, subState);
		} catch (Exception e) {
			msg.addErrorMsg(CIPErrorMessage.MessageStatus.pendingDataErr, "参数传递错误：" + e.getMessage());
		}
        return ok(msg);
    }

}
