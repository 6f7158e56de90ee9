package com.fenrolia.newvideopalyer.player.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/** The video's surface, sized for a scale mode and zoomed by pinching. */
public class ResizeSurfaceView extends SurfaceView {

    /** The scale modes, in the order the controller's size button goes through them. */
    public static final String[] SCREEN_SIZES = {"Fit Screen", "Crop", "Stretch", "100%"};
    public static final String ZOOM_IN = "Zoom In";
    public static final String ZOOM_OUT = "Zoom Out";
    private static final int ZOOM_STEP = 10;

    private int mMinWidth;
    private int mMaxWidth;
    private int mZoomPercentage = 100;

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the surface for a mode within an area: "Fit Screen" shows the whole video as large as
     * fits, "Crop" fills the area and cuts what overflows, "Stretch" fills it and loses the aspect
     * ratio, "100%" shows the video's own pixels. The zoom goes back to 100%.
     */
    public void adjustSize(int areaWidth, int areaHeight, int videoWidth, int videoHeight, String mode) {
        int[] size = sizeFor(areaWidth, areaHeight, videoWidth, videoHeight, mode);
        mZoomPercentage = 100;
        setSize(size[0], size[1]);
    }

    /** Pinch zoom keeps the surface between a quarter of the video's own width and four times it. */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        mMinWidth = videoWidth / 4;
        mMaxWidth = videoWidth * 4;
    }

    /** Zooms the mode's size in or out by a step of 10%, within the bounds saveMinMaxVideoSize set. */
    public void zoomVideo(int areaWidth, int areaHeight, int videoWidth, int videoHeight, String mode, String zoom) {
        int percentage = mZoomPercentage + (ZOOM_IN.equals(zoom) ? ZOOM_STEP : -ZOOM_STEP);
        int[] size = sizeFor(areaWidth, areaHeight, videoWidth, videoHeight, mode);
        int width = size[0] * percentage / 100;
        if (width >= mMinWidth && width <= mMaxWidth) {
            mZoomPercentage = percentage;
            setSize(width, size[1] * percentage / 100);
        }
    }

    public int getZoomPercentage() {
        return mZoomPercentage;
    }

    private static int[] sizeFor(int areaWidth, int areaHeight, int videoWidth, int videoHeight, String mode) {
        if (videoWidth <= 0 || videoHeight <= 0 || mode.equals("Stretch")) {
            return new int[]{areaWidth, areaHeight};
        }
        if (mode.equals("100%")) {
            return new int[]{videoWidth, videoHeight};
        }
        float widthScale = (float) areaWidth / videoWidth;
        float heightScale = (float) areaHeight / videoHeight;
        float scale = mode.equals("Crop") ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
