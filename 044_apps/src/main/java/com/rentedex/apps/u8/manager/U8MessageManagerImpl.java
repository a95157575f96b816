/*
 * Builds U8 message lists for a mapped user and, at startup, registers a repeating message sync
 * task. init gives the task its schedule section manager and a repeat interval, then registers it.
 * The interval is read from a config item, or that item is seeded with the default when absent.
 * getU8MessageByMapperBean turns a millisecond timestamp into a formatted date string for the DAO
 * query and maps each returned row into a bean.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.dao.IMessageDao;
import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.apps.u8.scheduletask.U8MessageSyncTask;
import com.rentedex.apps.u8.vo.U8MessageBean;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8MessageManagerImpl implements IU8MessageManager {
	private static final Log log = LogFactory.getLog(U8MessageManagerImpl.class);
	private IMessageDao messageDao;
	U8MessageSyncTask msgTask = new U8MessageSyncTask();
	private ScheduleSectionManager scheduleSectionManager;
    private ConfigManager configManager;
    /**
     * The same pattern formats the query timestamp and parses the date column back, so both sides
     * must use this layout.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
	public void init() {
		msgTask.setScheduleSectionManager(scheduleSectionManager);
		// The default is set before the config lookup so that a missing config item is seeded with
		// this value.
		msgTask.setRepeateTime(60);
		ConfigItem taskRepeateTime = configManager.getConfigItem("com.ctp.plugin.u8.Configuration", "TASK_REPEATE_TIME");
		if(taskRepeateTime == null){
			configManager.addConfigItem("com.ctp.plugin.u8.Configuration", "TASK_REPEATE_TIME", String.valueOf(msgTask.getRepeateTime()));
		}else{
			// A non-numeric stored value makes Integer.valueOf throw NumberFormatException, and
			// init fails before the task is registered.
			msgTask.setRepeateTime(Integer.valueOf(taskRepeateTime.getConfigValue()));
		}
		// Registration comes last, so the task starts with the final interval and manager.
		msgTask.registerSyncTask();
	}

	@Override
	public List<U8MessageBean> getU8MessageByMapperBean(U8UserMapperBean bean,long timeStamp) throws BusinessException {
		List<U8MessageBean> mList= new ArrayList<U8MessageBean>();
		// timeStamp is epoch milliseconds, formatted in the JVM default time zone.
		List<Object[]> objList = messageDao.getU8MessageByMapperBean(bean, dateFormat.format(new Date(timeStamp)));
		if(objList!=null && objList.size()>0){
			try{
				// Columns are read by position: type, title, content, sender, receiver, send date.
				// A null column or an unparsable date aborts the whole list.
				for(Object[] objs:objList){
					U8MessageBean msg = new U8MessageBean();
				    // Every message built here starts with state "0".
				    msg.setMsgstate("0");
				    msg.setMsgtype(objs[0].toString());
				    msg.setTitle(objs[1].toString());
				    msg.setContent(objs[2].toString());
				    msg.setSender(objs[3].toString());
				    msg.setReceiver(objs[4].toString());
				    msg.setSenddate(dateFormat.parse(objs[5].toString()));
				    mList.add(msg);
				}
			}catch(Exception e){
				log.debug(e.getMessage(),e);;
				// The cause is only logged at debug level, and the thrown BusinessException
				// carries no message.
				throw new BusinessException();
			}
		}
		// A null or empty DAO result yields an empty list, not null.
		return mList;
	}



	public void setMessageDao(IMessageDao messageDao) {
		this.messageDao = messageDao;
	}



	public void setScheduleSectionManager(
			ScheduleSectionManager scheduleSectionManager) {
		this.scheduleSectionManager = scheduleSectionManager;
	}



	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	
}
