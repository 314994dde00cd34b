/*
 * Pans and pinch-zooms an ImageView by editing a Matrix and applying it with setImageMatrix after
 * every touch event; this takes effect only when the view uses the MATRIX scale type. ACTION_DOWN
 * and ACTION_POINTER_DOWN copy matrix into savedMatrix and record the start point, or the finger
 * spacing and midpoint. Each ACTION_MOVE rebuilds matrix from that copy, so a change is measured
 * from the start of the gesture instead of being added up event by event. mode selects drag or
 * zoom and is reset as soon as any finger lifts.
 */
package com.garvorio.userapp;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class Touch implements View.OnTouchListener {
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * These matrices will be used to scale points of the image
     */


    // 0 = none, 1 = drag, 2 = zoom
    int mode = 0;

    PointF start = new  PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the zoom began, used as the divisor of the zoom ratio.
     */
    float oldDist = 1f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Because of this cast, the listener can only be attached to an ImageView.
        ImageView view = (ImageView) v;
        dumpEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN :
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 pixels do not start a zoom, which keeps a tiny divisor
                // out of the scale ratio.
                if (oldDist > 10f)
                {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);

                    mode = 2;
                }

                break;
            case MotionEvent.ACTION_UP :
            // Lifting any finger ends the gesture, and a finger still down does not pan until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP :
                mode=0;
                break;

            case MotionEvent.ACTION_MOVE :
                if (mode == 1)
                {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                else if(mode == 2)
                {
                    float newDist = 1f;

                    float values[] = new float[9];

                    newDist = spacing(event);
                    if (newDist > 10f)
                    {
                        matrix.set(savedMatrix);
                        // For example, fingers that start 100 apart and move to 150 apart scale
                        // the image by 1.5 about the midpoint.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    matrix.getValues(values);
                    // Entries 0 and 4 of the 3x3 values are the x and y scale factors.
                    float scalex = values[0];
                    float scaley = values[4];


                    // clamp the zoom to the range 0.5 .. 6.0
                    if(scalex <= 0.5f || scalex >= 6.0f)
                    {
                        float limit = scalex <= 0.5f ? 0.5f : 6.0f;
                        // For example, a scale of 7.0 gives a factor of 6.0/7.0, which brings it
                        // back to 6.0. A scale of 0.4 gives 0.5/0.4 = 1.25, which brings it up to
                        // 0.5.
                        scalex = limit/scalex;
                        scaley = limit/scaley;
                        matrix.postScale(scalex , scaley, mid.x, mid.y);


                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        // Returning true consumes the event, so the following move and up events keep arriving
        // here.
        return true;

    }


    /** Builds a description of an event for debugging; the text is not used */
    private void dumpEvent(MotionEvent event)
    {
        String[] names = {"DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP)
        {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++)
        {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );


    }

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, called only while two fingers are down.
        // Points (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);

    }


    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers, so (0,0) and (30,40) give (15,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);

    }
}
