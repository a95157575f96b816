/*
 * Runs as a scheduled job that sends a system message prepared earlier and saved to disk. The
 * parameters give the start date, which picks the partition folder, and the file name. The file
 * holds a serialized array of the message content, the receiver list and an integer argument. The
 * file is deleted after a successful send.
 */
package com.rentedex.apps.dashboard.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.Datetimes;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;

/**
 * 延迟发送的消息执行类
 *
 */
public class RptIndexMessageExcutor implements QuartzJob {

	private static final Log logger = CtpLogFactory.getLog(RptIndexMessageExcutor.class);

	private UserMessageManager userMessageManager;
	private PartitionManager partitionManager;

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	@Override
	public void execute(Map<String, String> parameters) {
		ObjectInputStream inputStream = null;
		FileInputStream fileStream = null;
		try {
			Date startDate = Datetimes.parseNoTimeZone(parameters.get("startDate"), "yyyy-MM-dd HH:mm:ss");
			String fileName = parameters.get("fileName");
			String path = partitionManager.getFolder(startDate, true);
			File file = new File(path, fileName);
			// This exception is caught below, so a missing file is only logged.
			if (!file.exists()) {
				throw new RuntimeException("执行的文件不存在！");
			}
			fileStream = new FileInputStream(file);
			inputStream = new ObjectInputStream(fileStream);
			Object objects[] = (Object[]) inputStream.readObject();
			MessageContent messageContent = (MessageContent) objects[0];
			List<MessageReceiver> receiverList = (List<MessageReceiver>) objects[1];
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.behavioranalysis, 2L, receiverList, new Object[] {(Integer) objects[2]});
			// Closed before the delete so the file is no longer held open; the second close in
			// finally does no harm on a closed stream.
			IOUtils.closeQuietly(inputStream);
			file.delete();
		} catch (Exception e) {
			// Any failure, including parse, read or send errors, is logged and not rethrown, and
			// the file is kept.
			logger.error("", e);
		}
		finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(fileStream);
		}
	}
}
