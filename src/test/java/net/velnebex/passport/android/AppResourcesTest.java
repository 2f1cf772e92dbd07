/*
 * Reads an app string and resolves the Material colorPrimary attribute through AppTheme, checking
 * that it equals the app's primary color resource.
 */
package net.velnebex.passport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that the build links (app and libraries) are what the app reads at run time. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appResourcesAndMaterialThemeResolve() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Passport", app.getString(R.string.app_name));
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        TypedValue value = new TypedValue();
        // resolveAttribute with true follows references, so value.data holds the final color int
        // compared with R.color.primary.
        assertTrue(themed.getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, value, true));
        assertEquals(app.getColor(R.color.primary), value.data);
    }
}
