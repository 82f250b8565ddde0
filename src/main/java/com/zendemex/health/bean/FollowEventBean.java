/*
 * Carries a user id and its follow state as one event value; the constructor stores followState in
 * hasFlow.
 */
package com.zendemex.health.bean;

public class FollowEventBean {

    public String uid;
    public int hasFlow;

    public FollowEventBean(String uid, int followState) {
        this.uid = uid;
        this.hasFlow = followState;
    }

    public int getHasFlow() {
        return hasFlow;
    }

    public String getUid() {
        return uid;
    }
}
