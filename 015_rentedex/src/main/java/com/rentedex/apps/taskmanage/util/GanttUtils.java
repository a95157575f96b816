package com.rentedex.apps.taskmanage.util;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a task Gantt chart. Where a project's tasks of all its phases are shown (phase 1),
 * the tasks stand under a row of their phase; else each task is a row.
 */
public final class GanttUtils {

    private static final long ALL_PHASES = 1L;

    private GanttUtils() {
    }

    public static List<GanttItem> parse2GanttItems(List<TaskInfo> tasks, Long projectPhaseId, ProjectManager projectManager)
            throws BusinessException {
        List<GanttItem> items = new ArrayList<GanttItem>();
        Map<Long, GanttItem> phases = new LinkedHashMap<Long, GanttItem>();
        boolean byPhase = projectPhaseId != null && projectPhaseId.longValue() == ALL_PHASES;
        for (TaskInfo task : tasks) {
            GanttItem item = new GanttItem(task.getId(), task.getSubject(), task.getPlannedStartTime(), task.getPlannedEndTime(),
                    task.getFinishRate() == null ? 0f : task.getFinishRate(), task.getStatus() == null ? 0 : task.getStatus(), true);
            Long phaseId = task.getProjectPhaseId();
            if (!byPhase || phaseId == null || phaseId.longValue() == ALL_PHASES) {
                items.add(item);
                continue;
            }
            GanttItem phaseItem = phases.get(phaseId);
            if (phaseItem == null) {
                ProjectPhase phase = projectManager.getProjectPhase(phaseId);
                phaseItem = phase == null ? new GanttItem(phaseId, String.valueOf(phaseId), null, null, 0f, 0, false)
                        : new GanttItem(phaseId, phase.getPhaseName(), phase.getPhaseBegintime(), phase.getPhaseClosetime(),
                                phase.getPhasePercent() == null ? 0f : phase.getPhasePercent(), 0, false);
                phases.put(phaseId, phaseItem);
                items.add(phaseItem);
            }
            phaseItem.getChildren().add(item);
        }
        return items;
    }

    /** The number of task rows (phase rows not counted). */
    public static int getGanttItemsTaskCount(List<GanttItem> items) {
        int count = 0;
        for (GanttItem item : items) {
            count += item.isTask() ? 1 : getGanttItemsTaskCount(item.getChildren());
        }
        return count;
    }
}
