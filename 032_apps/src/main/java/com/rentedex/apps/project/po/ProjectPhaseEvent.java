package com.rentedex.apps.project.po;

/**
 * An item linked to a project phase.
 */
public class ProjectPhaseEvent {
}
