// Stand-in for the host platform's kinds of application server it may run on.
package com.rentedex.ctp.common.constants;

public enum ServerTypeEnum {
    Tomcat, WebLogic, WebSphere, JBoss
}
