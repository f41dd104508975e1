/*
 * Checks under Robolectric that starting the app lands on Launch_Activity, the home screen, and
 * that the running application object is a MyApplication.
 */
package com.evtavia.independacedayphoto;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentOpensHome() throws Exception {
        assertTrue(AppStart.launch() instanceof Launch_Activity);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
    }
}
