/*
 * Event message holding an int type and either one payload object or an array of payloads.
 */
package com.zendemex.health.bean;

public class EventBusBean {
    public int type;
    public Object object;
    public Object[] objects;

    public EventBusBean(int type) {
        this.type = type;
    }

    public void setData(Object... objects) {
        this.objects = objects;
    }

    /**
     * With one non-array argument, Java picks this overload over the varargs one, so objects is
     * left unchanged.
     */
    public void setData(Object object) {
        this.object = object;
    }

    public EventBusBean(int type, Object... objects) {
        this.type = type;
        this.objects = objects;
    }

    public EventBusBean(int type, Object object) {
        this.type = type;
        this.object = object;
    }
}
