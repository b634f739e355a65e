package in.qualelix.facultyonline.Interface;

/**
 * Callback telling whether the session list has changed.
 */

public interface OnSessionListChanged {
    /**
     * The flag tells listeners whether the list needs reloading.
     */
    void onSessionListChanged(boolean isChanged);
}
