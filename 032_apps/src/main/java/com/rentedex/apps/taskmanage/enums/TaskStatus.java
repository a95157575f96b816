package com.rentedex.apps.taskmanage.enums;

/**
 * The states of a task, by which the task API filters.
 */
public enum TaskStatus {
}
