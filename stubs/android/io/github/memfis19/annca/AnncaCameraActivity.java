// Stand-in for Annca's video capture screen (a device: there is no camera here). It records nothing itself:
// whoever plays the device (the run or a test) writes the video file, sets the result RESULT_OK with the
// file's path under the extra AnncaConfiguration.Arguments.FILE_PATH
// ("io.memfis19.annca.camera_video_file_path"), and finishes it. Leaving it otherwise answers RESULT_CANCELED.
// The capture settings arrive as the other AnncaConfiguration.Arguments extras.
// It must be declared in the app's manifest.
package io.github.memfis19.annca;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AnncaCameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Video camera");
        setContentView(textView);
    }
}
