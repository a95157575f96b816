/*
 * Builds a portal section that shows task statistics for one board as a chart inside an iframe.
 * The section title comes from the `columnsName` preference, then from the board's stored name,
 * then from a localized default. `projection` reads the chart type, period and size from the
 * preferences. It fetches the board's data through the injected `TaskStatisticsManager` and
 * encodes it into a `reportChart.do` URL. That URL is set on the inherited iframe before the
 * parent builds the template.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.manager.TaskStatisticsManager;
import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public  class  TaskStatisticsSection extends GenericIframeSection {
    private static final Log  logger       = LogFactory.getLog(TaskStatisticsSection.class);
                              
    /**
     * Set through the setter below; `getName`, `getBaseName` and `projection` all call it whenever
     * a `singleBoardId` preference is present.
     */
    private TaskStatisticsManager taskStatisticsManager;
                              

	public void setTaskStatisticsManager(TaskStatisticsManager taskStatisticsManager) {
		this.taskStatisticsManager = taskStatisticsManager;
	}

	@Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return "TaskStatisticsSection";
    }

    @Override
    public String getName(Map<String, String> preference) {
		// Resolution order: an explicit `columnsName` wins, then the board's stored name, then the
		// localized default.
		if (preference.get("columnsName") != null) {
            return preference.get("columnsName");
        }
        if (preference.get("singleBoardId") != null) {
            try {
                // A non-numeric id or a `BusinessException` is only logged, so control falls
                // through to the localized default name.
                TaskStatistics ts = taskStatisticsManager.selectTaskStatisticsById(Long.parseLong(preference.get("singleBoardId")));
                return ts.getName();
            } catch (NumberFormatException e) {
                logger.error(e.getLocalizedMessage(), e);
            } catch (BusinessException e) {
                logger.error(e.getLocalizedMessage(), e);
            }
        }
        
        return ResourceUtil.getString("taskmanage.statistics");
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("taskmanage.statistics");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
    	// Uses the same resolution order as `getName`, so the base name and the display name
    	// agree.
    	if (preference.get("columnsName") != null) {
            return preference.get("columnsName");
        }
        if (preference.get("singleBoardId") != null) {
            try {
                TaskStatistics ts = taskStatisticsManager.selectTaskStatisticsById(Long.parseLong(preference.get("singleBoardId")));
                return ts.getName();
            } catch (NumberFormatException e) {
                logger.error(e.getLocalizedMessage(), e);
            } catch (BusinessException e) {
                logger.error(e.getLocalizedMessage(), e);
            }
        }
        
        return ResourceUtil.getString("taskmanage.statistics");
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }
    
    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
    	// 单项统计
    	Long singleBoardId = null;
    	try {
    		// A missing preference makes `parseLong(null)` throw `NumberFormatException`; it is
    		// logged, the id stays null, and the data query below is skipped.
    		singleBoardId = Long.parseLong(preference.get("singleBoardId"));
    	} catch (NumberFormatException e) {
    		logger.error(e.getLocalizedMessage(), e);
    	}
    	
    	// Default chart size in pixels; the preference values replace these unchanged and get "px"
    	// appended in the URL.
    	String chartHeight = "210";
    	String chartWidth = "460";
    	if(preference.get("picHeight") != null){
    		chartHeight = preference.get("picHeight");
    	}
    	if(preference.get("picWidth") != null){
    		chartWidth = preference.get("picWidth");
    	}    	
    	
    	int timeType = 0;
    	if(preference.get("timeType") != null){
    		timeType = Integer.parseInt(preference.get("timeType"));
    	}
    	//获取开始、结束时间
    	Date startTime;
    	Date endTime;
    	Date now = new Date();
    	// `timeType` 0 gives the current week's first and last day; any other value, for example
    	// 1, gives the current month.
    	if(timeType == 0){
    		startTime = Datetimes.getFirstDayInWeek(now);
    		endTime = Datetimes.getLastDayInWeek(now);
    	}else{
    		startTime = Datetimes.getFirstDayInMonth(now);
    		endTime = Datetimes.getLastDayInMonth(now);
    	}
    	
    	//统计图类型
    	int chartType = 1;
    	int type = 7;//1为表，7为饼图，3为柱状图
    	if(preference.get("chartType") != null){
    		chartType = Integer.parseInt(preference.get("chartType"));
    		// Maps the preference to the chart engine's code: "0" gives 1 (table), "2" gives 3
    		// (bar), "1" or any other value keeps 7 (pie).
    		if(chartType == 0){
    			type = 1;
    		}else if(chartType == 1){
    			type = 7;
    		}else if(chartType == 2){
    			type = 3;
    		}
    	}     
    	
    	// 取统计数据
    	List<String> taskDataList = null;
    	Map<String,Object> params = new HashMap<String,Object>();
    	params.put("sId", singleBoardId);
    	params.put("startTime", DateUtil.format(startTime));
    	params.put("endTime", DateUtil.format(endTime));
    	try {
			// The manager is only called when a board id was parsed; otherwise the list stays null
			// and no chart URL is built.
			taskDataList = singleBoardId == null ? null : this.taskStatisticsManager.selectTaskStatisticsData(params, 1);
			if(taskDataList != null){
		    	// Element 0 holds the comma-separated index names and element 1 the matching
		    	// values, paired by position. For example, "Done,Open" with "3,5" gives names
		    	// [Done, Open] and values [3, 5].
		    	String[] indexNamesStr = taskDataList.get(0).split(",");
		    	String[] dataListStr = taskDataList.get(1).split(",");
		    	List<String> dataList = new ArrayList<String>();
		    	List<String> indexNames = new ArrayList<String>();
		    	for(int i=0;i<dataListStr.length;i++){
		    		indexNames.add(indexNamesStr[i]);
		    		dataList.add(dataListStr[i]);
		    	}
		    	// The values are wrapped as a single series, so the example above is sent as
		    	// [["3","5"]].
		    	List<List<String>> dateList2 = new ArrayList<List<String>>();
		    	dateList2.add(dataList);    	
		    	
		    	String baseUrl = AppContext.getRawRequest().getContextPath();
		    	String event = "[{name:'pointClick',func:onPointClick}]";
		    	// The data and names go as URL-encoded JSON, and the size is encoded with "px"
		    	// appended. `includeFile` is encoded as a whole, so its own period and board-id
		    	// query reaches the chart page intact.
		    	String url = new StringBuilder(baseUrl).
		    			append("/report/reportChart.do?method=showChart&dataList=").
		    			append(java.net.URLEncoder.encode(JSONUtil.toJSONString(dateList2), "UTF-8")).
		    			append("&indexNames=").
		    			append(java.net.URLEncoder.encode(JSONUtil.toJSONString(indexNames), "UTF-8")).
		    			append("&chartType=").append(type). 
		    			append("&legend=points_true").
		    			append("&height=").append(java.net.URLEncoder.encode(chartHeight, "UTF-8")).append("px").
		    			append("&width=").append(java.net.URLEncoder.encode(chartWidth, "UTF-8")).append("px").
		    			append("&event=").append(event).
		    			append("&includeFile=").append(java.net.URLEncoder.encode(new StringBuilder("/WEB-INF/jsp/apps/taskmanage/taskStatisticsViewEvent4Portal.js.jsp?startTime=").append(DateUtil.format(startTime)).append("&endTime=").append(DateUtil.format(endTime)).append("&singleBoardId=").append(singleBoardId).toString(),"UTF-8")).toString();
		    	// A pie chart is drawn in 3D with percent-of-total labels inside the slices. A
		    	// table or bar chart is flat, with outside value labels rounded to zero decimals.
		    	if(type == 7){ //饼图样式
		    		url = new StringBuilder(url).append("&is3d=true&insideLabel=").append(java.net.URLEncoder.encode("{%YPercentOfTotal}%","UTF-8")).toString();
		    		
		    	}else{
		    		url = new StringBuilder(url).append("&is3d=false&outsideLabel=").append(java.net.URLEncoder.encode("{%Value}{numDecimals:0}","UTF-8")).toString();	
		    	}
		    	
		    	// Reached only when the data was loaded and every encoding succeeded; after a
		    	// logged `BusinessException` or `UnsupportedEncodingException` this call is
		    	// skipped.
		    	super.setUrl(url);    	
			}
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(), e);
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getLocalizedMessage(), e);
		}

        // Frame settings are applied in every case, even when no chart URL was set above.
        super.setFrameborder("0");
        super.setScrolling("auto");
      
        return super.projection(preference);
    }
}
