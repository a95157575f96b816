/*
 * Scheduled job that moves each eligible project to the phase whose dates cover today. It reads
 * the candidate projects and loads all their phases in one query. For each project it picks a
 * phase that starts or ends today or spans the current moment, then saves in one batch only the
 * projects whose current phase differs. The DAOs are looked up from the application context on
 * each run, and errors are logged rather than thrown.
 */
package com.rentedex.apps.project.util;

import com.rentedex.apps.project.dao.ProjectConfigDao;
import com.rentedex.apps.project.dao.ProjectInfoPhaseDao;
import com.rentedex.apps.project.dao.ProjectSummaryQueryDao;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.Strings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoChangePhaseJob  implements QuartzJob {
	
	private static final Log logger = LogFactory.getLog(AutoChangePhaseJob.class);
	
	/**
	 * Any exception in the scan or in the batch save is caught and logged here, so execute never
	 * receives it.
	 */
	private void changePhsse(){
		
		ProjectSummaryQueryDao projectSummaryQueryDao= (ProjectSummaryQueryDao)AppContext.getBean("projectSummaryQueryDao");
		ProjectInfoPhaseDao projectInfoPhaseDao = (ProjectInfoPhaseDao)AppContext.getBean("projectInfoPhaseDao");
		ProjectConfigDao projectConfigDao = (ProjectConfigDao)AppContext.getBean("projectConfigDao");
		//查询出满足要求的项目
		try {
			List<ProjectSummaryInfo> projectList = projectSummaryQueryDao.findAutoChangePhaseProject();
			if(!projectList.isEmpty()){
				List<Long> projectIds = new ArrayList<Long>();
				for(ProjectSummaryInfo project : projectList){
					projectIds.add(project.getId());;
				}
				List<ProjectInfoPhase> phaseList = new ArrayList<ProjectInfoPhase>();
				if(!projectIds.isEmpty()){
					//查询项目下阶段信息
					phaseList = projectInfoPhaseDao.findPhaseByProjectIds(projectIds);
					Map<Long,Long> map = new HashMap<Long, Long>();
					Date currentTime = new Date();
					// When several phases of one project match, the last one in query order wins,
					// because map.put overwrites the earlier entry.
					for(ProjectInfoPhase phase: phaseList){
						Date phaseBeginTime = phase.getPhaseBegintime();
						Date phaseCloseTime = phase.getPhaseClosetime();
						// The same-day checks make a phase count on its first and last calendar
						// day even outside the exact instants, e.g. a phase closing today at 00:00
						// still matches at 15:00.
						if(DateUtils.isSameDay(phaseBeginTime, currentTime) 
								|| DateUtils.isSameDay(currentTime, phaseCloseTime) 
								|| (currentTime.after(phaseBeginTime) && phaseCloseTime.after(currentTime))){
							map.put(phase.getProjectId(), phase.getId());
						}
					}
					List<ProjectSummaryInfo> updateProjectList = new ArrayList<ProjectSummaryInfo>();
					if(!map.isEmpty()){
						for(ProjectSummaryInfo project : projectList){
							// Projects with no matching phase are left alone, and those already on
							// the matched phase are skipped, so the batch writes only real
							// changes.
							if(map.get(project.getId()) != null && !Strings.equals(map.get(project.getId()), project.getPhaseId())){
								project.setPhaseId(map.get(project.getId()).longValue());
								updateProjectList.add(project);
								// Logged after setPhaseId, so the message shows the new phase; the
								// id and name are joined with no separator.
								logger.info(MessageFormat.format("项目{0}自动执行切换阶段{1}!", project.getId()+project.getProjectName(), project.getPhaseId()));
							}
						}
						if(!updateProjectList.isEmpty()){
							projectConfigDao.updateProjectSummaryInfoList(updateProjectList);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("进行自动切换阶段定时任务出错：",e);
		}
		
		
		
	}

	@Override
	public void execute(Map<String, String> map) {
		long start = System.currentTimeMillis();
		try{
			changePhsse();
			// Elapsed time is logged whenever changePhsse returns, and since it catches its own
			// errors this includes failed runs.
			logger.info("完成进行中项目的自动切换项目阶段定时任务,耗时："+(System.currentTimeMillis()-start)+"MS");
			
		}catch(Exception e){
			logger.error("自动切换项目阶段出现异常:",e);
		}
	}

}
