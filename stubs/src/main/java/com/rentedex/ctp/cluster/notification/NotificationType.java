// Stand-in for the host platform's kinds of cluster notification (only those that the parts send or handle).
package com.rentedex.ctp.cluster.notification;

public enum NotificationType {
    SSOTicketNewTicketInfo,
    SSOTicketRemoveTicketInfo,
    ThirdpartyTicketInfoAdd,
    ThirdpartyTicketInfoRemove,
    ThirdpartyTicketInfoRemoveByLogName,
    IndexWriteProperties,
    DocMetadataInitPart,
    EdocElementCmpElementsTable,
    NCMultiParaSetting,
    NCManagerNotify,
    BulDataModifyArticle,
    BulDataClickArticle,
    NewsModifyArticle,
    NewsClickArticle
}
