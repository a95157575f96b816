package com.rentedex.apps.econtract.fdd.enums;

public enum FddApiEnums {
    CheckAccountInfo, GetBatchSignUrl, GetSignSentUrl, SignCancelTask, UploadFile;
}
