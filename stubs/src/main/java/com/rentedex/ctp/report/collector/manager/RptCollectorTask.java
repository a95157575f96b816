// Stand-in for the host platform's report collection task: the host's collection schedule runs each task bean
// (in getOrder order) once a day, month, quarter, half-year and year, and offers a run of one collector again.
package com.rentedex.ctp.report.collector.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.collector.enums.RptTypeEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface RptCollectorTask {

    void runDayTask(Calendar endTime);

    void runMonthTask(Calendar endTime);

    void runQuarterTask(Calendar endTime);

    void runHalfOfYearTask(Calendar endTime);

    void runYearTask(Calendar endTime);

    int getOrder();

    /** Collects the periods missed before (a task that has none to catch up does nothing). */
    default void doUpgrade(RptTypeEnum rptType, Calendar endTime) throws BusinessException {
    }

    /** Saves what the run collected (a task that saves as it collects does nothing here). */
    default void doSaveData(RptTypeEnum rptType) throws BusinessException {
    }

    void deleleTaskData(String category, int year, int month, int day) throws BusinessException;

    List<String> getLogCategorys();

    String getTaskName();

    Date getSystemInstallDate() throws BusinessException;

    void doQuart(String category, int year, int month, int day, String rptType) throws BusinessException;
}
