// Stand-in for the data exchange engine (DEE) that the host platform embeds: its job that clears its own run logs. Those logs
// are the engine's, which is not here: there is nothing to clear.
package com.rentedex.v3x.dee.common.util;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

public class ClearLogReport implements Job {

    public void execute(JobExecutionContext context) {
    }
}
