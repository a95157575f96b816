/*
 * Quartz job whose execute method ignores the given parameter map and returns without doing
 * anything.
 */
package com.rentedex.apps.collaboration.quartz;

import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

public class AffairAutoDealJob implements QuartzJob {

    @Override
    public void execute(Map<String, String> arg0) {
        
    }

}
