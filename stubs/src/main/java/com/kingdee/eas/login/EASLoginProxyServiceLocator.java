// Stand-in for the EAS web-service client (no registry serves it): the locator of EAS's login service.
package com.kingdee.eas.login;

public class EASLoginProxyServiceLocator {
}
