package com.solvilio;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Temporary: the build links the app's resources and Robolectric reads them. The start's tests replace it. */
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test public void resourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("SolviLio", context.getString(R.string.app_name));
    }
}
