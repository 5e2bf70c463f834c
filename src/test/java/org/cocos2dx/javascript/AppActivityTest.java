package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixnovio.union.sdk.AdUnionTool;

import org.cocos2dx.javascript.ad.AdManager2;
import org.cocos2dx.javascript.box.utils.ActivityHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void appStartsAndInitialisesTheAdSdk() throws Exception {
        StubServer.start();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(activity.isResumed());
        assertTrue(AppActivity.isAdInit);
        assertSame(activity, ActivityHolder.getInstance().getActivity());
        assertEquals(1693100, AdManager2.getSplashSlotId());
        assertNotNull(AdUnionTool.getAdTool().getAdManager());
    }
}
