// Stand-in for the host platform's data handed to a workflow event.
package com.rentedex.ctp.workflow.event;

public class EventDataContext {
}
