// Stand-in for the host platform's error that a job of that name is registered already.
package com.rentedex.ctp.common.quartz;

public class MutiQuartzJobNameException extends com.rentedex.ctp.common.exceptions.BusinessException {

    private static final long serialVersionUID = 1L;

    public MutiQuartzJobNameException(String jobName) {
        super("a job named " + jobName + " is registered already");
    }
}
