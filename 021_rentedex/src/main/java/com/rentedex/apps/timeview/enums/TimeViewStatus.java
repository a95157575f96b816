/*
 * Two-state completion flag for time-view entries. It translates each state into the status codes
 * used by plans, tasks, meetings and calendar events, so a query can filter each source app by its
 * own codes. The ordinal, 0 or 1, is the integer form that callers use.
 */
package com.rentedex.apps.timeview.enums;

import com.rentedex.apps.calendar.enums.StatesEnum;
import com.rentedex.apps.taskmanage.enums.TaskStatus;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public enum TimeViewStatus {
    /**
     * Declaration order fixes the ordinals that callers index by, so reordering these constants
     * swaps the meaning of 0 and 1.
     */
    unfinshed,
    finshed;
    public static List<TimeViewStatus>findAll(){
        return Arrays.asList(TimeViewStatus.values());
    }

    /**
     * Returns null when no ordinal matches, for example for key 2 or -1, instead of throwing.
     */
    public static TimeViewStatus getArrangeByKey(int key){
        TimeViewStatus arrange = null;
        for (TimeViewStatus sa :TimeViewStatus.values()){
            if (sa.ordinal()==key){
                arrange = sa;
                break;
            }
        }
        return  arrange;
    }
    /**
     * Plan statuses are strings: "3" for finished, and "1", "2" and "5" for every other state.
     */
    public Collection<? extends String> getPlanStatus() {
        if(this.equals(TimeViewStatus.finshed))
            return Arrays.asList("3");
        else
            return Arrays.asList("1", "2", "5");
    }

    public Collection<? extends TaskStatus> getTaskStatus() {
        if(this.equals(TimeViewStatus.finshed))
            return Arrays.asList(TaskStatus.finished);
        else
            return Arrays.asList(TaskStatus.notstarted, TaskStatus.marching);
    }

    /**
     * Meeting states are plain integers: 30 and 31 count as finished, 10 and 20 as unfinished.
     */
    public Collection<? extends Integer> getMeetingStatus() {
        if(this.equals(TimeViewStatus.finshed))
            return Arrays.asList(30, 31);
        else
            return Arrays.asList(10, 20);
    }

    /**
     * Finished maps to the completed key; unfinished maps to the to-be-arranged, arranged and
     * in-hand keys.
     */
    public Collection<? extends Integer> getCalEventStatus() {
        if(this.equals(TimeViewStatus.finshed))
            return Arrays.asList(StatesEnum.completed.getKey());
        else
            return Arrays.asList(StatesEnum.toBeArranged.getKey(), StatesEnum.hasBeenArranged.getKey(), StatesEnum.inHand.getKey());
    }
}
