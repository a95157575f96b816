/*
 * Looks up the third-party link for a message or to-do. Given a registration code and the third
 * party's message id, the config manager returns a map for the "M3" client. The endpoint answers
 * with success carrying that map, or a failure with an empty message when nothing is found. The
 * manager bean is fetched on the first request and kept in a field.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingConfigManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections4.MapUtils;

/**
 * 
 * <p>Title: 第三方沟通消息/第三方待办 扩展接口</p>
 */
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
@Path("cip/thirdpartyMessage")
public class ThirdpartyMessageExtendResource extends BaseResource{
	
	private MessageOrPendingConfigManager messageOrPendingConfigManager;

	/**
	 * 根据注册码以及第三方沟通/待办消息id获取消息数据，返回响应数据
	 * @param registerCode
	 * @param thirdMessageId
	 * @return
	 * @throws BusinessException
	 */
	@GET
	@Path("through/{registerCode}/{thirdMessageId}")
    public Response getThrough(@PathParam("registerCode")String registerCode, @PathParam("thirdMessageId") String thirdMessageId) throws BusinessException {
		if(messageOrPendingConfigManager == null) {
			messageOrPendingConfigManager = (MessageOrPendingConfigManager) AppContext.getBean("messageOrPendingConfigManager");
		}
		// The third argument fixes the client type as "M3"; this endpoint never asks for any
		// other.
		Map<String, String> throughMap = messageOrPendingConfigManager.getThirdpartyURL(registerCode, thirdMessageId, "M3");
		// MapUtils.isNotEmpty treats both null and an empty map as not found.
		if(MapUtils.isNotEmpty(throughMap)) {
			// The map is returned with an empty message and status 200.
			return super.success(throughMap, "", 200);
		} else {
			return super.fail("");
		}
	}
}
