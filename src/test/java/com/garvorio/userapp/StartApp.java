package com.garvorio.userapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: what Android does at launch, with Robolectric as the host. Creates the launcher activity, follows each
 * activity the app starts (and Login at the guest home), saves a screenshot of every screen it reaches to
 * target/screens/ and prints its text.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity current = launch(SplashTestActivity.class);
        for (int step = 1; current != null && step <= 10; step++) {
            settle(current);
            String name = step + "-" + current.getClass().getSimpleName();
            System.out.println("== screen " + name);
            System.out.print(text(current.getWindow().getDecorView()));
            save(current.getWindow().getDecorView(), new File(screens, name + ".png"));
            Dialog dialog = latestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog on " + name);
                System.out.print(text(dialog.getWindow().getDecorView()));
                save(dialog.getWindow().getDecorView(), new File(screens, name + "-dialog.png"));
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                System.out.println("(asks Android for " + next.getAction() + ")");
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null && current instanceof GusetActivity) {
                // The guest home waits for a tap: goes on as a new user would, to Login.
                System.out.println("(taps Login)");
                current.findViewById(R.id.Login).performClick();
                next = shadowOf(current).getNextStartedActivity();
            }
            current = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the screen's requests finish: until it starts another activity, or three seconds pass. */
    private static void settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && started(activity) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(View root, File file) throws Exception {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot " + file + ")");
    }
}
