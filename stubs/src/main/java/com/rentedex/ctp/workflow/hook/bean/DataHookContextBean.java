// Stand-in for the host platform's DataHookContextBean.
package com.rentedex.ctp.workflow.hook.bean;

public class DataHookContextBean {
}
