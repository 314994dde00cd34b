// Stand-in for Annca's AnncaConfiguration (video camera, a device): the activity that asks, the request code
// the capture screen answers under, and the capture settings, with the intent extra names the screen uses.
package io.github.memfis19.annca.internal.configuration;

import android.app.Activity;

/**
 * Unlike Annca's AnncaConfiguration, this stub declares no media action or media quality constants
 * such as MEDIA_ACTION_VIDEO, so its builder stores whatever plain ints it is given.
 */
public final class AnncaConfiguration {

    public interface Arguments {
        String FILE_PATH = "io.memfis19.annca.camera_video_file_path";
        String MEDIA_ACTION = "io.memfis19.annca.media_action";
        String MEDIA_QUALITY = "io.memfis19.annca.camera_media_quality";
        String VIDEO_FILE_SIZE = "io.memfis19.annca.video_file_size";
        String MINIMUM_VIDEO_DURATION = "io.memfis19.annca.minimum_video_duration";
    }

    private final Activity activity;
    private final int requestCode;
    private final int mediaAction;
    private final int mediaQuality;
    private final long videoFileSize;
    private final int minimumVideoDuration;

    private AnncaConfiguration(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        mediaAction = builder.mediaAction;
        mediaQuality = builder.mediaQuality;
        videoFileSize = builder.videoFileSize;
        minimumVideoDuration = builder.minimumVideoDuration;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getMediaAction() {
        return mediaAction;
    }

    public int getMediaQuality() {
        return mediaQuality;
    }

    public long getVideoFileSize() {
        return videoFileSize;
    }

    public int getMinimumVideoDuration() {
        return minimumVideoDuration;
    }

    public static class Builder {

        private final Activity activity;
        private final int requestCode;
        private int mediaAction;
        private int mediaQuality;
        private long videoFileSize = -1;
        private int minimumVideoDuration = -1;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public Builder setMediaAction(int mediaAction) {
            this.mediaAction = mediaAction;
            return this;
        }

        public Builder setMediaQuality(int mediaQuality) {
            this.mediaQuality = mediaQuality;
            return this;
        }

        public Builder setVideoFileSize(long videoFileSize) {
            this.videoFileSize = videoFileSize;
            return this;
        }

        public Builder setMinimumVideoDuration(int minimumVideoDuration) {
            this.minimumVideoDuration = minimumVideoDuration;
            return this;
        }

        public AnncaConfiguration build() {
            return new AnncaConfiguration(this);
        }
    }
}
