/*
 * Scheduled Quartz job that asks CipInterfaceManager to remove invalid interface reference
 * records, logging a start message and, on success, a completion message. The manager arrives
 * through the setter and must be set before execute runs. Only BusinessException is caught and
 * logged, so any other exception leaves the job.
 */
package com.rentedex.apps.cip.thirdpartyinterface.task;

import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;

public class CipConfigRefHandlerQuartz implements QuartzJob {
    private CipInterfaceManager cipInterfaceManager;

    private  static  Log log = CtpLogFactory.getLog(CipConfigRefHandlerQuartz.class);
    @Override
    public void execute(Map<String, String> map) {
        try {
            log.info("开始扫描无效CIPConfig记录....");

            cipInterfaceManager.removeInvalidInterfaceRef();
            log.info("无效CIPConfig记录清除完成！");
        }catch (BusinessException e) {
            log.error(e.getLocalizedMessage(), e);
        }
    }

    public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
        this.cipInterfaceManager = cipInterfaceManager;
    }
}
