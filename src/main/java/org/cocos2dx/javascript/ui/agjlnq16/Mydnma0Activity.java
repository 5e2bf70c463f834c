/*
 * Shows a fixed layout; touch events are passed to DetectTouchUtils before normal dispatch.
 */
package org.cocos2dx.javascript.ui.agjlnq16;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.kthgm.kithou.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class Mydnma0Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_org_cocos2dx_javascript_ui_agjlnq16_activity_mydnma0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super, so it sees every event whether or not a view later consumes it.
        DetectTouchUtils.activityOnTouch("org.coco2dx", ev);
        return super.dispatchTouchEvent(ev);
    }
}
