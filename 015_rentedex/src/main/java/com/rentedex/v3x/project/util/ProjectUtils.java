package com.rentedex.v3x.project.util;

import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import org.springframework.web.servlet.ModelAndView;

/**
 * 项目工具: the sort numbers of new member rows, the kinds of phase reminders and the project's
 * progress on a screen.
 */
public final class ProjectUtils {

	/** 阶段提醒类型: before the phase starts, before it ends. */
	public enum PhaseRemindType {
		PhaseBeforeStart, PhaseBeforeEnd
	}

	private static final ProjectUtils INSTANCE = new ProjectUtils();

	private int sort;

	private ProjectUtils() {
	}

	public static ProjectUtils getInstance() {
		return INSTANCE;
	}

	/** The next sort number: member rows saved later sort after those saved before. */
	public synchronized int getTheSort() {
		return ++sort;
	}

	/** Puts the project's progress (percent) on the screen as "projectProcess". */
	public static void addProjectProcess(ProjectCompose projectCompose, ModelAndView mav) {
		ProjectSummary summary = projectCompose == null ? null : projectCompose.getProjectSummary();
		Float process = summary == null || summary.getProjectProcess() == null ? 0F : summary.getProjectProcess();
		mav.addObject("projectProcess", process);
	}
}
