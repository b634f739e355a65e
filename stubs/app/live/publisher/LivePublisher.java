/*
 * Stand-in for a live-streaming publisher library (camera capture, video encoder and RTMP push).
 * The camera, the encoder and the ingest server are a device and a host that are not here, so this
 * only keeps what it was given: the settings, the ingest address and whether it is publishing.
 */
package live.publisher;

import android.view.SurfaceView;

public class LivePublisher {

    private final SurfaceView preview;
    private int videoMode;
    private int encoder;
    private int[] previewResolution;
    private int[] outputResolution;
    private String url;
    private boolean publishing;

    public LivePublisher(SurfaceView preview) {
        this.preview = preview;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public void setEncoder(int encoder) {
        this.encoder = encoder;
    }

    public void setPreviewResolution(int width, int height) {
        previewResolution = new int[]{width, height};
    }

    public void setOutputResolution(int width, int height) {
        outputResolution = new int[]{width, height};
    }

    /**
     * Only records the address and sets the flag. No camera is opened and nothing is sent, unlike
     * the library, which streams to the address.
     */
    public void startPublish(String url) {
        this.url = url;
        publishing = true;
    }

    public void stopPublish() {
        publishing = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public int getEncoder() {
        return encoder;
    }

    public int[] getPreviewResolution() {
        return previewResolution;
    }

    public int[] getOutputResolution() {
        return outputResolution;
    }

    public String getUrl() {
        return url;
    }
}
