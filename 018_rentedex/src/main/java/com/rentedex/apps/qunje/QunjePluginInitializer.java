/*
 * At startup, when Seal3Manager reports the plugin enabled, makes sure a top-level enum with two
 * child items exists: one item for integrated seal devices and one for other seals. It then
 * optionally runs SealTimers once right away, and schedules SealTimers through TimerHolder. The
 * first run date and the repeat interval both come from the same configured period string, so
 * getFirstRunDate and getRunPeriod must agree on its values. When the plugin is not enabled,
 * initialize only logs a message, and destroy only logs.
 */
package com.rentedex.apps.qunje;

import com.rentedex.apps.qunje.constants.Constants;
import com.rentedex.apps.qunje.manager.Seal3Manager;
import com.rentedex.apps.qunje.timer.SealTimers;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnum;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.timer.TimerHolder;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QunjePluginInitializer extends AbstractSystemInitializer {
	private static final Log log = LogFactory.getLog(QunjePluginInitializer.class);

	@Override
	public void initialize() {
		// The isStart check gates everything below: the enum creation and the timer scheduling.
		Seal3Manager seal3Manager=(Seal3Manager)AppContext.getBean("seal3Manager");
		if(seal3Manager.isStart()){
			//系统初始化时创建枚举
			EnumManager enumManagerNew=(EnumManager)AppContext.getBean("enumManagerNew");
			// The only guard is whether the top-level enum exists. If it does, neither child item
			// is checked or recreated, even if an earlier item save failed.
			if(enumManagerNew.getEnum(Constants.ENUMID)==null){
				//一级
				CtpEnum ctpEnum = new CtpEnum();
				ctpEnum.setId(Constants.ENUMID);
				ctpEnum.setEdit(false);
				ctpEnum.setEnumtype(0);
				ctpEnum.setCategory(0);
				ctpEnum.setEnumstate(1);
				ctpEnum.setDescription("用于群杰印章设备集成,勿改勿删!");
				ctpEnum.setOrgAccountId(null);
				ctpEnum.setIfuse("0");
				ctpEnum.setEnumname("印章设备");
				ctpEnum.setParentId(0L);
				ctpEnum.setSortnumber(0);
				
				// Each save has its own try, so a failure is logged and the following saves still
				// run.
				try {
					enumManagerNew.saveEnum(ctpEnum);
				} catch (BusinessException e) {
					log.error("群杰印章设备集成:",e);
				}
				
				//二级一
				CtpEnumItem item = new CtpEnumItem();
				// These fixed ids are what Seal3ManagerImpl depends on. initSealEnum hangs device
				// items under ENUMID_1, and doSealApply skips rows whose item's parent is
				// ENUMID_2.
				item.setId(Constants.ENUMID_1);
				item.setEnumvalue("1");
				item.setShowvalue("群杰印章设备");
				item.setRefEnumid(Constants.ENUMID);
				item.setState(1);
				item.setOutputSwitch(1);
				item.setRootId(0L);
				item.setParentId(Constants.ENUMID);
				item.setLevelNum(0);
				item.setSortnumber(Long.valueOf("1"));
				//保存
				try {
					enumManagerNew.saveEnumItem(Constants.ENUMID,2,item);
				} catch (BusinessException e) {
					log.error("群杰印章设备集成:",e);
				}
				//二级二
				item = new CtpEnumItem();
				item.setId(Constants.ENUMID_2);
				item.setEnumvalue("2");
				item.setShowvalue("非群杰印章设备");
				item.setRefEnumid(Constants.ENUMID);
				item.setState(1);
				item.setOutputSwitch(1);
				item.setRootId(0L);
				item.setParentId(Constants.ENUMID);
				item.setLevelNum(0);
				item.setSortnumber(Long.valueOf("2"));
				//保存
				try {
					enumManagerNew.saveEnumItem(Constants.ENUMID,2,item);
				} catch (BusinessException e) {
					log.error("群杰印章设备集成:",e);
				}
			}
			//定时器
			if(("立即执行").equals(Constants.RUNNING)){
				new SealTimers().run();
			}
			// Scheduling happens on every enabled startup, whether or not the immediate run above
			// took place.
			TimerHolder.newTimer(new SealTimers(), getFirstRunDate(), getRunPeriod());	
			log.info("群杰印章设备集成:初始化插件完成!");
			}else{
				log.info("群杰印章设备集成:未购买插件或者未完成配置,插件初始化失败！");
		}
	}

	@Override
	public void destroy() {
		log.info("群杰印章设备集成:销毁!");
	}
	
	/**
	 * 时间计算
	 * @return 定时器首次执行时间
	 */
	private static Date getFirstRunDate() {
		String period=Constants.PERIOD;
		Calendar calendar=Calendar.getInstance();
		if("每五分钟".equals(period)){
			calendar.add(Calendar.MINUTE, 5);
		}else if("每一小时".equals(period)){
			calendar.add(Calendar.HOUR, 1);
		}else if("每天0点".equals(period)){
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if(calendar.getTime().before(new Date())){
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else if("每天4点".equals(period)){
			calendar.set(Calendar.HOUR_OF_DAY, 4);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if(calendar.getTime().before(new Date())){
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else if("每天8点".equals(period)){
			calendar.set(Calendar.HOUR_OF_DAY, 8);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if(calendar.getTime().before(new Date())){
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else if("每天12点".equals(period)){
			calendar.set(Calendar.HOUR_OF_DAY, 12);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if(calendar.getTime().before(new Date())){
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else if("每天16点".equals(period)){
			calendar.set(Calendar.HOUR_OF_DAY, 16);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if(calendar.getTime().before(new Date())){
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else{
			calendar.set(Calendar.HOUR_OF_DAY, 20);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if(calendar.getTime().before(new Date())){
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return calendar.getTime();
	}
	/**
	 * Returns milliseconds: 300,000 for five minutes, 3,600,000 for one hour, and 86,400,000 for
	 * every daily choice. Daily schedules therefore repeat every 24 hours from the first date. The
	 * products are computed in int arithmetic, and the largest, 86,400,000, fits.
	 */
	private long getRunPeriod(){
		long runPeriod = 0L;
		String period=Constants.PERIOD;
		if("每五分钟".equals(period)){
			runPeriod = 1000 * 60 * 5;
		}else if("每一小时".equals(period)){
			runPeriod = 1000 * 60 * 60;
		}else{
			runPeriod = 1000 * 60 * 60 * 24;
		}
		return runPeriod;
	}
}
