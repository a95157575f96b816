// Stand-in for the host platform's moment at which an event reaches a listener: at once, or once the transaction that
// fired it commits (the event stand-in calls every listener at once).
package com.rentedex.ctp.event;

public enum EventTriggerMode {
    immediately,
    afterCommit
}
