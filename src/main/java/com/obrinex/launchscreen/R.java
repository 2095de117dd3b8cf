package com.obrinex.launchscreen;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int backgroundColor = 2130968640;
        public static final int circleProgressBarStyle = 2130968740;
        public static final int progressColor = 2130969238;
        public static final int progressStartDegree = 2130969239;
        public static final int progressStrokeWidth = 2130969240;
        public static final int progressTimerStyle = 2130969241;
        public static final int textColor = 2130969384;
        public static final int widthOfTimerLine = 2130969466;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int close_btn = 2131230831;
        public static final int progress_bar = 2131230930;
        public static final int round = 2131230932;
        public static final int rounded_button = 2131230933;

        private drawable() {
        }
    }

    public static final class font {
        public static final int sf_pro_display_regular = 2131296259;

        private font() {
        }
    }

    public static final class id {
        public static final int activity_player = 2131361861;
        public static final int background_layout = 2131361879;
        public static final int circularProgressbar = 2131361912;
        public static final int close = 2131361917;
        public static final int cr = 2131361928;
        public static final int mywebview = 2131362099;
        public static final int progressbar = 2131362142;
        public static final int textView = 2131362256;

        private id() {
        }
    }

    public static final class layout {
        public static final int default_launchscreen = 2131558433;
        public static final int progress_timer = 2131558518;
        public static final int second_ssd_activity = 2131558520;
        public static final int webview_launchscreen = 2131558542;

        private layout() {
        }
    }

    public static final class raw {
        public static final int splash = 2131755014;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820572;
        public static final int progress_timer_description = 2131820653;

        private string() {
        }
    }

    public static final class style {
        public static final int Widget_CircularProgressBar = 2131886685;
        public static final int Widget_ProgressTimer = 2131886813;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircularProgressBar_progressColor = 0;
        public static final int CircularProgressBar_progressStartDegree = 1;
        public static final int CircularProgressBar_progressStrokeWidth = 2;
        public static final int[] CircularProgressBar = new int[]{2130969238, 2130969239, 2130969240};
        public static final int ProgressTimer_android_max = 1;
        public static final int ProgressTimer_android_progress = 2;
        public static final int ProgressTimer_android_text = 3;
        public static final int ProgressTimer_android_textSize = 0;
        public static final int ProgressTimer_backgroundColor = 4;
        public static final int ProgressTimer_progressColor = 5;
        public static final int ProgressTimer_textColor = 6;
        public static final int ProgressTimer_widthOfTimerLine = 7;
        public static final int[] ProgressTimer = new int[] {16842901, 16843062, 16843063, 16843087, 2130968640, 2130969238, 2130969384, 2130969466};

        private styleable() {
        }
    }


}
