/*
 * Carries a follow change across the event bus: an action code and the account id it applies to.
 */
package com.zenvivel.fly.ui.usercenter;

public class FollowChangedEvent {

    public final int action;
    public final int userId;

    public FollowChangedEvent(int action, int userId) {
        this.action = action;
        this.userId = userId;
    }

}
