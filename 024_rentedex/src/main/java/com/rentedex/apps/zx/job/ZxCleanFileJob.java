/*
 * Quartz job that asks the zxFileManager bean to clean files. A BusinessException is logged and
 * swallowed, while other exceptions pass to the caller.
 */
package com.rentedex.apps.zx.job;

import com.rentedex.apps.zx.manager.file.ZxFileManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxCleanFileJob implements QuartzJob {
    private static final Log log = LogFactory.getLog(ZxCleanFileJob.class);
    /**
     * Looked up from AppContext when the job object is built, so the bean must already exist by
     * then.
     */
    private ZxFileManager zxFileManager = (ZxFileManager) AppContext.getBean("zxFileManager");

    @Override
    public void execute(Map<String, String> map) {
        try {
            zxFileManager.cleanFile();
        }catch (BusinessException e){
            log.error(e.getMessage(),e);
        }
    }
}
