/*
 * Displays a fixed layout; every touch event goes to DetectTouchUtils before default dispatch.
 */
package org.cocos2dx.javascript.ui.agjlnq16;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.kthgm.kithou.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class Mvtkcd3Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_org_cocos2dx_javascript_ui_agjlnq16_activity_mvtkcd3);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called ahead of super, so events are reported regardless of which view consumes them.
        DetectTouchUtils.activityOnTouch("org.coco2dx", ev);
        return super.dispatchTouchEvent(ev);
    }
}
