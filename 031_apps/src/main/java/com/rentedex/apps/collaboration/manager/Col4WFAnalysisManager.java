package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 协同流程的模板分析：单位内某模板在时间段内（按发起时间）、这些流程状态的流程。
 */
public interface Col4WFAnalysisManager {

	/** 平均运行时长（工作分钟），没有流程时为0 */
	public Integer getAvgRunWorkTimeByTempleteId(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate);

	/** 流程数 */
	public Integer getCaseCountByTempleteId(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate);

	/** 运行时长（工作分钟）超过基准时长的流程数 */
	public Integer getCaseCountGTSD(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate,
			int standardDuration);

	/** 超期流程占流程数的比例，没有流程时为0 */
	public Double getOverCaseRatioByTempleteId(Long accountId, Long templeteId, List<Integer> states, Date beginDate, Date endDate);

	/**
	 * 流程统计的穿透：某单位、部门或人员（entityType、entityId）在时间段内某状态（state）的事项，一页；
	 * 每行 [事项ID，标题，流程ID，模板ID，发起时间，处理期限（分钟），接收时间，完成时间，人员ID，超期时长]
	 */
	public List<Object[]> transStatList(FlipInfo flipInfo, Map<String, Object> params);
}
