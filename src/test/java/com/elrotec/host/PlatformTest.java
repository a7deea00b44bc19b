/*
 * Checks that the platform service returns the context it was given and reports not root, and that
 * restartApp starts an activity of class Activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.platform.IServicePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void keepsTheContextAndRestartsTheLaunchActivity() {
        Application app = RuntimeEnvironment.getApplication();
        IServicePlatform platform = AbilityServiceFactory.getInstance().getPlatformService();
        platform.setContext(app);
        assertSame(app, platform.getContext());
        assertFalse(platform.isRoot());

        platform.restartApp(app);
        // Robolectric records started activities instead of launching them, so the intent can be
        // read back from the shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        // Masking with the flag checks that it is set while allowing other flags alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
