package com.zendemex.health.bean.event;

/**
 * Posted when a call screen opens: the waiting room (ConsultWaitActivity) closes.
 */
public class CloseWaitEvent {
}
