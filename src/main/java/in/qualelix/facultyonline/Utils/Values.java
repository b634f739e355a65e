/*
 * Collects shared constants: the service action and stream-event codes that ActivityService reads,
 * and the schedule status names with matching colour strings. It also holds encoder, mode,
 * frame-rate, audio and resolution settings, plus a cached faculty id. getFacultyId is the only
 * method; it keeps FACULTY_ID in a static field once a positive value has been read from
 * SharedPreferences.
 */
package in.qualelix.facultyonline.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Values {
    public static final String SERVICE_ACTION_CONVEY = "CONVEY";
    public static final int STREAM_START = 1;
    public static final int STREAM_END = 2;

    public static final String INITIATED = "Initiated";
    public static final String APPROVED = "Approved";
    public static final String REJECTED = "Rejected";
    public static final String COMPLETED = "Completed";

    public static final String INITIATED_COLOR = "#7c7878";
    public static final String APPROVED_COLOR = "#15be7d";
    public static final String REJECTED_COLOR = "#d32f2f";
    public static final String COMPLETED_COLOR = "#333333";

    /**
     * The field is static and mutable, so one value is shared across the whole process and
     * outlives any single screen.
     */
    public static int FACULTY_ID = -1;

    public static int getFacultyId(Context mContext) {
        // Only positive ids count as cached. With nothing stored, the read yields -1, which is
        // returned and read again on the next call. A stored 42, for example, is cached after the
        // first call, and later calls skip SharedPreferences.
        if (FACULTY_ID > 0) {
            return FACULTY_ID;
        } else {
            SharedPreferences sp = mContext.getSharedPreferences(Util.SHARED_PREF, Context.MODE_PRIVATE);
            FACULTY_ID = sp.getInt(Util.PREF_FACULTY_ID, -1);
            return FACULTY_ID;
        }
    }

    // SOFT-ENCODER and HARD-ENCODER are used for setting encoder type

    public static final int SOFT_ENCODER = 2;
    public static final int HARD_ENCODER = 1;

    // BALANCED, HD, ADVANCED and SMOOTH MODES are used for setting video mode

    public static final int SMOOTH_MODE = 1;
    public static final int HD_MODE = 2;
    public static final int BALANCED_MODE = 1;
    public static final int HIGH_QUALITY_MODE = 3;
    public static final int ADVANCED_MODE = 2;

    // FPS Constants

    public static final int FPS_10 = 10;
    public static final int FPS_16 = 16;
    public static final int FPS_24 = 24;
    public static final int FPS_32 = 32;

    // Sampling Constants

    public static final int SAMPLING_16KHz = 16000;
    public static final int SAMPLING_22KHz = 22050;
    public static final int SAMPLING_32KHz = 32000;
    public static final int SAMPLING_44KHz = 44100;
    public static final int SAMPLING_48KHz = 48000;

    // Bitrate Constants

    public static final int BR_32 = 32;
    public static final int BR_64 = 64;
    public static final int BR_96 = 96;
    public static final int BR_128 = 128;
    public static final int BR_256 = 256;


    // Resolution Constants

    public static final int[] LOW_RESOLUTION = {640,360};
    /**
     * Each resolution array holds two values, such as 640 and 360, and the ID constants number the
     * three sizes 0, 1 and 2 from low to high.
     */
    public static final int LOW_RESOLUTION_ID = 0;

    public static final int[] MEDIUM_RESOLUTION = {854,480};
    public static final int MEDIUM_RESOLUTION_ID = 1;

    public static final int[] HIGH_RESOLUTION = {1280,720};
    public static final int HIGH_RESOLUTION_ID = 2;
}
