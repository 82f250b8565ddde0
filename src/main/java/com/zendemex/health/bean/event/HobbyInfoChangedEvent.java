/*
 * Carries a HobbyBean together with an event code: CREATE (1), CHANGED (2) or RECYCLE (3). The
 * one-argument constructor defaults the code to CHANGED.
 */
package com.zendemex.health.bean.event;

import androidx.annotation.IntDef;

import com.zendemex.health.bean.HobbyBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HobbyInfoChangedEvent {

    @IntDef({
            Event.CREATE,
            Event.CHANGED,
            Event.RECYCLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {

        int CREATE = 1;
        int CHANGED = 2;
        int RECYCLE = 3;
    }

    /**
     * Event is only a lint hint, so any int is accepted at runtime; event and mBean are public and
     * can be changed after construction.
     */
    public HobbyInfoChangedEvent(@Event int event, HobbyBean bean) {
        this.event = event;
        mBean = bean;
    }

    public HobbyInfoChangedEvent(HobbyBean bean) {
        this(Event.CHANGED, bean);
    }

    public int event;

    public HobbyBean mBean;

    public HobbyBean getBean() {
        return mBean;
    }

    public int getEvent() {
        return event;
    }
}
