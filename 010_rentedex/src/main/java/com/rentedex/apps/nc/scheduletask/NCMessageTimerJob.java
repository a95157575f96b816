/*
 * A background thread that polls for NC messages about once a minute. Each pass checks the ntp
 * setting nc.message.isopen. On cluster nodes that are not the main node, the loop never runs, so
 * only one node polls. The thread stops when it is interrupted.
 */
package com.rentedex.apps.nc.scheduletask;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.manager.ScheduleSectionManager;
import com.rentedex.ctp.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.AppContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCMessageTimerJob
  extends Thread
{
  private static final Log LOGGER = LogFactory.getLog(NCMessageTimerJob.class);
  private ScheduleSectionManager scheduleSectionManager;
  private boolean isRun = true;
  
  public void run()
  {
    // isRun turns false before the first pass, so non-main cluster nodes end run() at once.
    if ((ClusterConfigBean.getInstance().isClusterEnabled()) && (!ClusterConfigBean.getInstance().isClusterMain())) {
      this.isRun = false;
    }
    while (this.isRun) {
      try
      {
        if (this.scheduleSectionManager == null) {
          // The manager is looked up lazily and retried on later passes while it is null, so
          // starting before the context is ready only delays polling.
          this.scheduleSectionManager = ((ScheduleSectionManager)AppContext.getBean("ncScheduleSectionManager"));
        }
        if (this.scheduleSectionManager != null)
        {
          String isOpen = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.message.isopen");
          // The setting is re-read on every pass, so switching it to or from "Y" takes effect
          // within a minute without a restart.
          if ("Y".equals(isOpen)) {
            this.scheduleSectionManager.queryNCMessage();
          }
        }
      }
      catch (Throwable e)
      {
        LOGGER.error("NC取消息出错：", e);
      }
      try
      {
        // The sleep also follows a failed pass, so errors are retried after 60 seconds rather than
        // in a tight loop.
        Thread.sleep(60000L);
      }
      catch (InterruptedException e)
      {
        // This restores the interrupt flag and ends the loop; an interrupt during a query makes
        // the next sleep throw at once.
        Thread.currentThread().interrupt();
        this.isRun = false;
      }
    }
  }
}
