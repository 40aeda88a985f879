/*
 * Holds fixed int constants in two nested classes: named string identifiers, and int arrays
 * together with index constants that pick positions inside those arrays. Nothing here computes
 * anything; callers read the fields directly. The int fields are compile-time constants, but the
 * array elements stay writable even though the array references are final.
 */
package com.alnorix.jalrolor;

public final class ResourceIds {

    /**
     * Each identifier is distinct, and the values rise strictly in the same order as the names,
     * which are listed alphabetically.
     */
    public static final class StringIds {
        public static final int app_name = 2131165349;
        public static final int app_update_error_md5 = 2131165360;
        public static final int button_close = 2131165410;
        public static final int call_text = 2131165580;

        public static final int dialog_no_network_message = 2131165715;
        public static final int dialog_no_network_title = 2131165716;
        public static final int dialog_use_mobile_checkbox = 2131165718;
        public static final int dialog_use_mobile_message = 2131165719;
        public static final int dialog_use_mobile_title = 2131165720;

        public static final int format_network_exception = 2131165776;
        public static final int friday = 2131165799;
        public static final int menu_capture = 2131165998;
        public static final int menu_picture_camera = 2131166030;
        public static final int menu_picture_gallery = 2131166031;
        public static final int menu_preview = 2131166032;
        public static final int monday = 2131166058;
        public static final int msg_app_release_size = 2131166062;
        public static final int msg_app_release_time = 2131166063;
        public static final int msg_app_releasenote = 2131166064;
        public static final int msg_camera_framework_bug = 2131166072;
        public static final int msg_gernal_network_error = 2131166136;
        public static final int msg_intent_failed = 2131166166;
        public static final int msg_network_error_client_protocol_exception = 2131166185;
        public static final int msg_network_error_statue = 2131166187;
        public static final int msg_op_canceled = 2131166207;
        public static final int msg_op_failed = 2131166208;
        public static final int msg_op_successed = 2131166209;
        public static final int msg_progressdialog_wait = 2131166224;
        public static final int msg_sd_unavailable = 2131166240;
        public static final int msg_unsupport_operation = 2131166250;
        public static final int saturday = 2131166535;
        public static final int sms_text = 2131166569;
        public static final int sunday = 2131166585;
        public static final int thursday = 2131166642;
        public static final int tip_no_existed_photo_in_service = 2131166648;
        public static final int tuesday = 2131166732;
        public static final int wenesday = 2131166775;
    }

    /**
     * Each constant prefixed with an array's name is a position within that array, and constants
     * are not declared in index order, so read each by its value.
     */
    public static final class Styleable {
        /**
         * For example, CircleImageView_border_color = 1 selects the second element of
         * CircleImageView, while border_width = 0 selects the first.
         */
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_overlay = 2;
        public static final int CircleImageView_border_width = 0;
        /**
         * Reordering these elements would change which entry each index constant above selects.
         */
        public static final int[] CircleImageView = new int[]{2130772020, 2130772021, 2130772022};
        /**
         * These four index constants cover positions 0 to 3 of the four-element DrawableImageView
         * array, each exactly once.
         */
        public static final int DrawableImageView_backgroundDrawableHeight = 2;
        public static final int DrawableImageView_backgroundDrawableWidth = 3;
        public static final int DrawableImageView_srcDrawableHeight = 0;
        public static final int DrawableImageView_srcDrawableWidth = 1;
        public static final int[] DrawableImageView = new int[]{2130772046, 2130772047, 2130772048, 2130772049};
        /**
         * DrawableTextView has two elements, so only indices 0 and 1 are valid, and index 2 would
         * throw ArrayIndexOutOfBoundsException.
         */
        public static final int DrawableTextView_drawableHeight = 0;
        public static final int DrawableTextView_drawableWidth = 1;
        public static final int[] DrawableTextView = new int[]{2130772050, 2130772051};
    }
}
