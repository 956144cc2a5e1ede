/*
 * Event posted on the bus to ask subscribers to refresh; its state tells whether a login or a
 * logout caused it.
 */
package com.renmeren.rosebugs.eventbus;

public class UpdateEvent {

    private TYPE mType;
    private final STATE mState;

    // 가능한 모든 케이스
    public enum TYPE {
        REFRESH
    }

    public enum STATE {
        NONE,
        LOG_IN,
        LOG_OUT
    }

    public UpdateEvent(TYPE type, STATE state) {
        mType = type;
        mState = state;
    }

    public STATE getState() {
        return mState;
    }

    public TYPE getType() {
        return mType;
    }

}
