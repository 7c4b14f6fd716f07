package com.solriren.xgonew;

public final class Manifest {
    public static final class permission {
        /**
         * Senders of BaseMainActivity.MESSAGE_RECEIVED_ACTION must hold this permission.
         */
        public static final String JPUSH_MESSAGE="com.solriren.xgonew.permission.JPUSH_MESSAGE";
    }
}
