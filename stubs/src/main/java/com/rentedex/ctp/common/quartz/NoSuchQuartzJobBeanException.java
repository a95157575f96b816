// Stand-in for the host platform's error that no job bean of that name is there.
package com.rentedex.ctp.common.quartz;

public class NoSuchQuartzJobBeanException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchQuartzJobBeanException(String beanName) {
        super("no job bean named " + beanName);
    }
}
