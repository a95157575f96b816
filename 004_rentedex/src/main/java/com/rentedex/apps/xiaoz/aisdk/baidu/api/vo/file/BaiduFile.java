package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.file;

/**
 * A file uploaded to the AI platform: the path it is known by there.
 */
public class BaiduFile {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
