package com.rentedex.apps.cip.deployment.manager.impl.video;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.videoconference.api.VideoApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 视频会议连接 检测
 */
public class VideConnectCheckItem extends CheckItemAbstract {

	//更正建议
	private String correctDes = "";
	//检测结果描述
	private String checkResult = "";
	//是否检测通过
	private boolean isPass = false;
	
	/**
	 * The check runs once, here in the constructor. The getters only report the result it stored.
	 */
	public VideConnectCheckItem() {
		
		VideoApi videoconferenceApi  = (VideoApi) AppContext.getBean("videoApi");
		try{
			String videoIsPass = videoconferenceApi.checkVideoIsConnect();
			// Any reply that contains "true" anywhere counts as connected. Any other reply becomes
			// the exception message that the catch block reports.
			if(!videoIsPass.contains("true")){
				throw new BusinessException(videoIsPass);
			}else{
				checkResult = "视频会议连接正常";
				isPass = true;
			}
		}catch(BusinessException e){
			// The detail shown is the text between the first and second colon of the message, or the whole message when it has no colon.
			String[] message = e.getMessage().split(":");
			isPass = false;
			checkResult = "视频会议连接异常："+(message.length > 1 ? message[1] : e.getMessage());
			correctDes = "请联系进入CIP集成平台->协同+->视频会议，按照检测结果配置正确的参数设置";
		}
		
	}
	
	@Override
	public boolean getResult() {
		return isPass;
	}

	@Override
	public String getErrorDescription() {
		return checkResult;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}

}
