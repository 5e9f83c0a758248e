/*
 * Robolectric tests that load the app's manifest and resources in a simulated Android runtime and
 * check the values they produce. Each test instance takes the Application and its Resources once,
 * and every test reads from those. Theme checks go through resolve, which builds a new theme on
 * each call so styles never pile up. The drawable, mipmap and raw tests walk the generated R
 * classes by reflection, so any resource added later is checked without editing the tests.
 */
package mobi.dalvavik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void appStartsFromItsManifest() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("mobi.dalvavik.app", app.getPackageName());
    assertEquals("Dalvavik", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.style.AppTheme, info.theme);
    assertEquals(R.mipmap.ic_launcher, info.icon);
  }

  @Test
  public void valuesGiveTheirSettings() {
    assertEquals("Dalvavik", res.getString(R.string.app_name));
    assertEquals("1.0.0", res.getString(R.string.expo_runtime_version));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals(0xff023c69, res.getColor(R.color.colorPrimary, null));
  }

  @Test
  public void themesApplyTheirColorsAndImages() {
    assertEquals(R.color.colorPrimary, resolve(R.style.AppTheme, android.R.attr.colorPrimary));
    assertEquals(R.color.colorPrimaryDark, resolve(R.style.AppTheme, android.R.attr.colorPrimaryDark));
    assertEquals(R.drawable.rn_edit_text_material,
        resolve(R.style.AppTheme, android.R.attr.editTextBackground));
    assertEquals(R.color.splashscreen_background,
        resolve(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenBackground));
    assertEquals(R.drawable.splashscreen_logo,
        resolve(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenAnimatedIcon));
  }

  @Test
  public void drawablesAndMipmapsLoad() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field id : type.getFields()) {
        // R fields are static, so getInt(null) reads the resource id, and the field name becomes
        // the failure message that identifies which drawable failed to load.
        assertNotNull(id.getName(), res.getDrawable(id.getInt(null), null));
      }
    }
  }

  @Test
  public void rawFilesOpen() throws Exception {
    for (Field id : R.raw.class.getFields()) {
      try (InputStream in = res.openRawResource(id.getInt(null))) {
        // A first read of -1 means the stream has no bytes, so this passes only for empty raw
        // files; try-with-resources still closes the stream when the assertion fails.
        assertEquals(id.getName(), -1, in.read());
      }
    }
  }

  @Test
  public void viewKeepsCoilRequestManagerUnderItsId() {
    // The id comes from the coil3 library's own R class and is used here as a view tag key.
    int id = coil3.core.R.id.coil3_request_manager;
    View view = new View(app);
    Object manager = new Object();
    view.setTag(id, manager);
    assertSame(manager, view.getTag(id));
    assertEquals("coil3_request_manager", res.getResourceEntryName(id));
  }

  /**
   * Returns the resource id the attribute points to under the given style; because the TypedValue
   * starts at zero, an attribute that does not resolve yields 0.
   */
  private int resolve(int style, int attr) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    TypedValue value = new TypedValue();
    theme.resolveAttribute(attr, value, true);
    return value.resourceId;
  }
}
