/*
 * Contract for checking whether the third-party report system is reachable.
 */
package com.rentedex.apps.thirdpartReport.manager;

public interface ThridReportManager {
    /**
     * 验证是否链接到第三方报表系统
     */
    public boolean isConnect();
}
