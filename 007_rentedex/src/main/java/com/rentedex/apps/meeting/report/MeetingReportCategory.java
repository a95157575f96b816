package com.rentedex.apps.meeting.report;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.report.engine.api.bean.DataSourceType;
import com.rentedex.ctp.report.engine.api.interfaces.AbstractReportAppCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting app's place in the report engine: one data source type, the meeting tables of
 * MeetingTableDataSource, whose codes MeetingCustomEnumHandler shows.
 */
public class MeetingReportCategory extends AbstractReportAppCategory {

    public static final DataSourceType MEETING_SOURCETYPE = new DataSourceType(ApplicationCategoryEnum.meeting.name(), "meeting.report.table.source.type");

    @Override
    public String getAppCategory() {
        return ApplicationCategoryEnum.meeting.name();
    }

    @Override
    public List<DataSourceType> getReportAppSourceType() {
        List<DataSourceType> list = new ArrayList<DataSourceType>();
        list.add(MEETING_SOURCETYPE);
        return list;
    }

    @Override
    public List<String> getAppCategoryShowDataSource(DataSourceType sourceType) {
        List<String> list = new ArrayList<String>();
        if (MEETING_SOURCETYPE.getKey().equals(sourceType.getKey())) {
            list.add(ApplicationCategoryEnum.meeting.name());
        }
        return list;
    }
}
