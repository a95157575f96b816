/*
 * A Quartz job whose every run asks the injected ScheduleSectionManager to query NC messages.
 */
package com.rentedex.apps.nc.scheduletask;

import com.rentedex.apps.nc.manager.ScheduleSectionManager;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCMessageQuartzJob
  implements QuartzJob
{
  private static final Log logger = LogFactory.getLog(NCMessageQuartzJob.class);
  private ScheduleSectionManager scheduleSectionManager;
  
  public void setScheduleSectionManager(ScheduleSectionManager scheduleSectionManager)
  {
    this.scheduleSectionManager = scheduleSectionManager;
  }
  
  /**
   * The parameter map is ignored.
   */
  public void execute(Map<String, String> arg0)
  {
    try
    {
      this.scheduleSectionManager.queryNCMessage();
    }
    catch (Throwable e)
    {
      // Catching Throwable keeps any failure, including a null manager from a missing injection,
      // out of the scheduler; it is logged with an empty message.
      logger.error("", e);
    }
  }
}
