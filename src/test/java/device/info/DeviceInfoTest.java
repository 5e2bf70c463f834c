/*
 * Checks that app startup hands the device-info library its context. It also checks that the
 * library reads a saved country, the locale country, and a CPU model rather than a number.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.cocos2dx.javascript.BaseApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void theAppGivesTheLibraryItsContext() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ContextHolder.context);
        DeviceInfo info = DeviceInfo.getInstance();
        assertNotNull(info.deviceUuid);
        // A country written to the "d_data" preferences under "key_real_country" is what
        // getSavedCountry returns. getCountry still gives the locale's country, which is US under
        // Robolectric's default locale.
        PrefUtil.putString("d_data", "key_real_country", "DE");
        assertEquals("DE", LocaleInfo.getSavedCountry());
        assertEquals("US", LocaleInfo.getCountry(app));
    }

    @Test
    public void cpuNameIsTheModelNotACoreIndex() {
        // Clearing the flag makes init run again on the shared instance. The cpu name must then
        // not be digits only, such as "3".
        DeviceInfo.initialized = false;
        DeviceInfo info = DeviceInfo.getInstance();
        info.init(RuntimeEnvironment.getApplication());
        assertFalse(info.cpuName, info.cpuName.matches("\\d+"));
    }
}
