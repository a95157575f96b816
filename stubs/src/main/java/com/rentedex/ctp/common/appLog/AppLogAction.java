// Stand-in for the host platform's kinds of entries in the application log.
package com.rentedex.ctp.common.appLog;

public enum AppLogAction {
    RssChanelChange_Create,
    RssChanelChange_Update,
    Edoc_RegEdoc,
    Report_auth_new,
    Report_auth_update,
    Report_auth_delete
}
