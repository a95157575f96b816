// Stand-in for the host platform's scheduled job: the scheduler calls execute with the job's parameters.
package com.rentedex.ctp.common.quartz;

import java.util.Map;

public interface QuartzJob {

    void execute(Map<String, String> parameters);
}
