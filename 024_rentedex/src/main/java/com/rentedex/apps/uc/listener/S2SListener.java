/*
 * Receives packets from the S2S library through getPacket and writes each event's log text at info
 * level, skipping text that Strings.isNotBlank rejects.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.ctp.util.Strings;
import com.rentedex.s2s.S2sEvent;
import com.rentedex.s2s.S2sEventListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class S2SListener
  implements S2sEventListener
{
  private static final Log log = LogFactory.getLog(S2SListener.class);
  
  @Override
  public void getPacket(S2sEvent event)
  {
    if (Strings.isNotBlank(event.getLog())) {
      log.info(event.getLog());
    }
  }
}
