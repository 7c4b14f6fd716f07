package com.solriren.xgonew;

public final class Manifest {
    public static final class permission {
        /**
         * Senders of the push actions (BaseMainActivity's and MainActivity's
         * MESSAGE_RECEIVED_ACTION, NotifyService's) must hold this permission.
         */
        public static final String JPUSH_MESSAGE="com.solriren.xgonew.permission.JPUSH_MESSAGE";
    }
}
