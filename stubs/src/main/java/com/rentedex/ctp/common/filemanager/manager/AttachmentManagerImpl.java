// Stand-in for the host platform's attachment service implementation (see AttachmentManager).
package com.rentedex.ctp.common.filemanager.manager;

public class AttachmentManagerImpl extends AttachmentManager {
}
