package com.obrinex.sadmanager;

/**
 * Wrapper class for all existing resources defined within the app
 */
@SuppressWarnings("unused")
public final class R {
    /**
     * {@link R} is a util class, no need to instantiate it
     */
    private R() {
        //do nothing
    }

    public static final class string {
        public static final int app_name = 2131820572;

        /**
         * {@link R.string} is a util class, no need to instantiate it
         */
        private string() {
            //do nothing
        }
    }
}
