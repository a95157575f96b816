package com.rentedex.apps.taskmanage.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A row of a task Gantt chart: a project phase (holding its tasks) or a task, with its planned
 * period, progress and state.
 */
public class GanttItem {

    private final Long id;
    private final String name;
    private final Date start;
    private final Date end;
    private final float finishRate;
    private final int status;
    private final boolean task;
    private final List<GanttItem> children = new ArrayList<GanttItem>();

    public GanttItem(Long id, String name, Date start, Date end, float finishRate, int status, boolean task) {
        this.id = id;
        this.name = name;
        this.start = start;
        this.end = end;
        this.finishRate = finishRate;
        this.status = status;
        this.task = task;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public float getFinishRate() {
        return finishRate;
    }

    public int getStatus() {
        return status;
    }

    public boolean isTask() {
        return task;
    }

    public List<GanttItem> getChildren() {
        return children;
    }
}
