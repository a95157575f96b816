/*
 * Runs at system startup to do two one-off setup tasks. First it registers a daily Quartz job
 * named "autoChangePhaseJob", unless one is already registered. Then it walks every account's
 * projects and, for each non-public project, checks the organization team with the same id. If
 * that team's scope is not empty, it calls addTeamScope with an empty list. The three managers
 * come in through setters, and initialize uses all of them.
 */
package com.rentedex.apps.project.util;

import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class ProjectInitializer extends AbstractSystemInitializer {

    private static final Log LOG = CtpLogFactory.getLog(ProjectInitializer.class);

    private OrgManager        orgManager;
    private OrgManagerDirect orgManagerDirect;

    private ProjectQueryManager projectQueryManager;

    /**
     * initialize dereferences orgManager, orgManagerDirect and projectQueryManager, so all three
     * setters must have run before it is called.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }

    /**
     * 初始化QuartzJob,用于定时扫描
     */
    @Override
    public void initialize() {
        // The job step catches every Exception, so a scheduling failure never stops the repair
        // step from running.
        initializeAutoChangePhaseJob();
        // 修复历史的非公开项目数据
        repairPublicGroupProjects();
    }

    private void initializeAutoChangePhaseJob() {
        LOG.info("自动切换项目阶段定时任务创建开始...");
        try {
            // Checking group and name first keeps a restart from registering a second copy of the
            // same job.
            if (!QuartzHolder.hasQuartzJob("autoChangePhaseGroup", "autoChangePhase")) {
                // The first run falls on the next local midnight; for example, a start at 15:30
                // gives a first run at 00:00:00 the following day, and the job then repeats daily.
                Calendar currentDate = Calendar.getInstance();
                currentDate.add(Calendar.DATE, 1);
                currentDate.set(Calendar.HOUR_OF_DAY, 0);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                currentDate.set(Calendar.MILLISECOND, 0);
                LOG.info("下次调度时间：" + Datetimes.formatNoTimeZone(currentDate.getTime(), "yyyy-MM-dd HH:mm:ss"));
                //任务每天执行一次
				QuartzHolder.newQuartzJobPerDay("autoChangePhaseGroup", "autoChangePhase",
						currentDate.getTime(), "autoChangePhaseJob", null);
                LOG.info("自动切换项目阶段定时任务创建成功...");
            }
        } catch (Exception e) {
            LOG.error("自动切换项目阶段定时任务创建异常!", e);
        }
        LOG.info("自动切换项目阶段定时任务创建结束...");
    }

    /**
     * 非公开项目（public_state 为 1）的项目组如果仍有公开的选人范围，将其修复为私有组
     */
    private void repairPublicGroupProjects() {
        LOG.info("开始【修复历史的非公开项目但是依然能在选人界面中能看到】!");
        try {
            // 先查找所有单位
            List<V3xOrgAccount> allAccounts = orgManager.getAllAccounts();
            if(CollectionUtils.isEmpty(allAccounts)) {
                return;
            }

            List<Long> accountIds = new ArrayList<Long>();
            for(V3xOrgAccount account : allAccounts) {
                accountIds.add(account.getId());
            }

            // 根据单位查找项目
            List<ProjectSummaryInfo> allProjects = this.projectQueryManager.findProjectList(accountIds);
            if(CollectionUtils.isEmpty(allProjects)) {
                return;
            }

            // 找到所有的非公开项目
            List<ProjectSummaryInfo> notPublicList = new ArrayList<ProjectSummaryInfo>();
            for(ProjectSummaryInfo p : allProjects) {
                if(p.getPublicState() == 1) {
                    notPublicList.add(p);
                }
                p = null;
            }

            allProjects = null;

            if(CollectionUtils.isEmpty(notPublicList)) {
                return;
            }

            for(ProjectSummaryInfo p : notPublicList) {
                // The project's own id is used as the team id, so each project is matched to the
                // team that shares its id.
                V3xOrgTeam team = orgManager.getTeamById(p.getId());
                if(team != null) {
                    if(orgManager.isEmptyTeamScope(team) == false) {
                        // Only teams whose scope is not empty reach this call, so teams that are
                        // already private are left alone.
                        orgManagerDirect.addTeamScope(new ArrayList<>(0), team);
                        LOG.info("项目:" + p.getId() + "中[组公开:不公开】有公开的范围修复为私有组完成!");
                    }
                } else {
                    LOG.info("项目:" + p.getId() + "无对应的项目组!");
                }
                team = null;
            }
        } catch (BusinessException e) {
            LOG.error("【修复历史的非公开项目但是依然能在选人界面中能看到】异常！", e);
        }
        LOG.info("【修复历史的非公开项目但是依然能在选人界面中能看到】结束！");
    }

}
