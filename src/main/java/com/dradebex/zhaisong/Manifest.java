package com.dradebex.zhaisong;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name, prefixed with the app package com.dradebex.zhaisong.
         */
        public static final String JPUSH_MESSAGE="com.dradebex.zhaisong.permission.JPUSH_MESSAGE";
    }
}
