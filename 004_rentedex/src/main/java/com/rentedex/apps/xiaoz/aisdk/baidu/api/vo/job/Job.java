package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.job;

/**
 * A job that the AI platform runs in the background (importing a dictionary): its id, state and message;
 * messageKey names what it was made for.
 */
public class Job {
    private String jobId;
    private String messageKey;
    private String status;
    private String message;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
