package com.rentedex.apps.doc.enums;

/** The answers of the check before documents are packed for download together. */
public final class DocBatchDownloadEnums {

    private DocBatchDownloadEnums() {
    }

    /** Why a document can't be packed (its i18n key), and the summary of a selection that holds such documents. */
    public enum ErrorMsg {
        NOT_HAVE_DOWNLOAD_ACL("doc.batch.download.no.acl"),
        EXIST_NOT_HAVE_DOWNLOAD_ACL_DOC("doc.batch.download.exist.no.acl"),
        TYPE_NOT_SUPPORT_DOWNLOAD("doc.batch.download.type.unsupported"),
        EXIST_TYPE_NOT_SUPPORT_DOWNLOAD_DOC("doc.batch.download.exist.type.unsupported"),
        NOT_HAVE_SECRET_LEVEL("doc.batch.download.no.secret.level");

        private final String key;

        ErrorMsg(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** Whether all the selected documents can be packed. */
    public enum ErrorType {
        ALL_CAN_DOWNLOAD(0), EXIST_CANT_DOWNLOAD_DOC(1);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
