// Stand-in for the host platform's error that no job bean of that name is there.
package com.rentedex.ctp.common.quartz;

public class NoSuchQuartzJobBeanException extends com.rentedex.ctp.common.exceptions.BusinessException {

    private static final long serialVersionUID = 1L;

    public NoSuchQuartzJobBeanException(String beanName) {
        super("no job bean named " + beanName);
    }
}
