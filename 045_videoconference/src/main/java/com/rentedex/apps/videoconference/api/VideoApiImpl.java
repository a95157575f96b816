/*
 * Checks whether the configured video-conference driver can be brought up. It reads the driver
 * class name from VideoConferenceConfig, creates that class by reflection as a VideoconferenceAPI,
 * and initialises it with the configured video parameters.
 */
package com.rentedex.apps.videoconference.api;

import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.apps.videoconference.util.VideoContants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import org.apache.commons.logging.Log;

public class VideoApiImpl extends AbstractVideoconferenceApi {
	private VideoconferenceAPI api;
	/**
	 * Static, so the last driver name read is shared by every instance.
	 */
	private static String driver;
	private final Log log;

	public VideoApiImpl() {
		this.log = CtpLogFactory.getLog(VideoApiImpl.class);
	}

	@Override
	public String checkVideoIsConnect() throws BusinessException {
		String result = "false";
		try {
			driver = VideoConferenceConfig
			        .getProperty(VideoContants.VIDEO_DRIVER_CLASS_NAME);
			// A blank driver name returns "false" followed by a message instead of throwing.
			if (Strings.isBlank(driver)) {
				return result + ": 没有配置视频驱动参数";
			}
			api = (VideoconferenceAPI) Class.forName(driver).newInstance();
			api.init(VideoConferenceConfig.getVideoParams());
			result = "true";
			return result;
		} catch (Exception e) {
			this.log.error("视频管理器初始化失败:" + e.getMessage());
			// A failure in class loading, casting or init is logged and rethrown wrapped in a
			// BusinessException.
			throw new BusinessException("视频管理器初始化失败:" + e.getMessage(), e);
		}
	}

}
