// Stand-in for Annca (video camera, a device): launchCamera starts the capture screen, AnncaCameraActivity,
// for a result under the configuration's request code, passing the capture settings as extras.
package io.github.memfis19.annca;

import android.app.Activity;
import android.content.Intent;

import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

public class Annca {

    private final AnncaConfiguration configuration;

    public Annca(AnncaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void launchCamera() {
        Activity activity = configuration.getActivity();
        Intent intent = new Intent(activity, AnncaCameraActivity.class);
        intent.putExtra(AnncaConfiguration.Arguments.MEDIA_ACTION, configuration.getMediaAction());
        intent.putExtra(AnncaConfiguration.Arguments.MEDIA_QUALITY, configuration.getMediaQuality());
        intent.putExtra(AnncaConfiguration.Arguments.VIDEO_FILE_SIZE, configuration.getVideoFileSize());
        intent.putExtra(AnncaConfiguration.Arguments.MINIMUM_VIDEO_DURATION, configuration.getMinimumVideoDuration());
        activity.startActivityForResult(intent, configuration.getRequestCode());
    }
}
