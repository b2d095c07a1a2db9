/*
 * Robolectric tests that check the app as the Android host sees it against the build: package
 * identity and version, launcher label, icon and theme, that every generated resource id maps back
 * to its name, that the themes resolve to the app's colours, and that drawables, raw files and a
 * few configuration values load. Each test gets its field values from the single application
 * context Robolectric provides and from that context's Resources.
 */
package no.quaratia.boomerangmorgenbladet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void hostSeesTheBuildsIdentity() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals(BuildConfig.APPLICATION_ID, info.packageName);
        // The int VERSION_CODE is widened to long so it is compared with the long version code.
        assertEquals(BuildConfig.VERSION_CODE, info.getLongVersionCode());
        assertEquals(BuildConfig.VERSION_NAME, info.versionName);
    }

    @Test
    public void hostLoadsLabelIconAndTheme() {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo app = context.getApplicationInfo();
        assertEquals(resources.getString(R.string.app_name), app.loadLabel(packageManager).toString());
        assertEquals(R.mipmap.ic_launcher, app.icon);
        assertEquals(R.style.AppTheme, app.theme);
    }

    @Test
    public void everyIdInRResolvesToItsResource() throws Exception {
        // Each nested R class holds int ids. Each id must report a type name equal to its class's
        // simple name and an entry name that matches the field name once dots become underscores.
        // For example, a style entry Theme.App.SplashScreen matches the field
        // Theme_App_SplashScreen. getIdentifier must then return the same id.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name = resources.getResourceEntryName(id);
                assertEquals(type.getSimpleName(), resources.getResourceTypeName(id));
                assertEquals(field.getName(), name.replace('.', '_'));
                assertEquals(id, resources.getIdentifier(name, type.getSimpleName(), BuildConfig.APPLICATION_ID));
            }
        }
        // The id one past R.drawable.splashscreen_logo must name no resource.
        assertThrows(Resources.NotFoundException.class, () -> resources.getResourceName(R.drawable.splashscreen_logo + 1));
    }

    @Test
    public void themesTakeTheAppsColours() {
        // Each theme must resolve the platform attribute to the same ARGB value as the app's
        // colour resource.
        assertEquals(resources.getColor(R.color.colorPrimary, null), color(R.style.AppTheme, android.R.attr.colorPrimary));
        assertEquals(resources.getColor(R.color.splashscreen_background, null),
                color(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenBackground));
    }

    @Test
    public void resourcesLoad() throws Exception {
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
            for (Field field : type.getFields()) {
                // The field name is the failure message, so a drawable that loads as null is named
                // in the report.
                assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
            }
        }
        for (Field field : R.raw.class.getFields()) {
            // try-with-resources closes each raw stream after the null check.
            try (InputStream raw = resources.openRawResource(field.getInt(null))) {
                assertNotNull(field.getName(), raw);
            }
        }
        assertEquals(8081, resources.getInteger(R.integer.react_native_dev_server_port));
        assertEquals(BuildConfig.VERSION_NAME, resources.getString(R.string.expo_runtime_version));
        assertEquals("contain", resources.getString(R.string.expo_splash_screen_resize_mode));
    }

    /**
     * Reads one attribute from a theme style. Index 0 is the only attribute requested, and 0 is
     * returned if the theme leaves it unset. The finally block recycles the TypedArray even if
     * getColor throws.
     */
    private int color(int theme, int attribute) {
        TypedArray values = context.obtainStyledAttributes(theme, new int[] {attribute});
        try {
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }
}
