/*
 * Accepts communication messages pushed by third-party systems, either as a batch under a
 * registration code or one at a time. The JSON maps are turned into MessageReceiveVo beans through
 * ParamUtil and handed to the thirdpartyMessageApi bean, whose result is returned unchanged. Each
 * handler calls getApi before using the field, so the bean is resolved once and then cached.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.api.message.ThirdpartyMessageApi;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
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

@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
@Path("thirdpartyMessage")
public class MessageReceiveResource extends BaseResource {

	private ThirdpartyMessageApi messageApi = null;
	
	/**
	 * 第三方沟通代办数据接收 列表
	 * @return
	 * @throws BusinessException 
	 */
	@POST
	@Path("receive/messageList")
    public Response receiveListMessage(Map<String, Object> data) throws BusinessException{
		
		// The batch must sit under "messages"; a value there that is not a List throws
		// ClassCastException at this cast.
		List<Map<String,Object>> messageList =(List<Map<String,Object>>)data.get("messages");
		List<MessageReceiveVo> list = ParamUtil.mapsToBeans(messageList, MessageReceiveVo.class, false);
		getApi();
		// A missing registerCode is sent on as "", not as the text "null" that String.valueOf
		// would give for a null.
		Object code= data.get("registerCode");
		return ok(messageApi.receiveListMessage(String.valueOf(code==null?"":code), list));
		
	}
	
	/**
	 * 第三方沟通待办数据接收 单个
	 * @return
	 * @throws BusinessException 
	 */
	@POST
	@Path("receive/singleMessage")
    public Response receiveSingleMessage(Map<String, Object> data) throws BusinessException{
		
		MessageReceiveVo vo = new MessageReceiveVo();
		// The whole body maps onto one bean; unlike the batch path, no registerCode is pulled out
		// separately.
		ParamUtil.mapToBean(data, vo, false);
		getApi();
		return ok(messageApi.receiveSingleMessage(vo));
		
	}
	
	// Fills the field on first use; callers ignore the return value and read the field directly.
	private ThirdpartyMessageApi getApi() {
		if(null == messageApi) {
			messageApi = (ThirdpartyMessageApi) AppContext.getBean("thirdpartyMessageApi");
		}
		return messageApi;
	}
}
