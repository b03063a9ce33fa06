/*
 * Base for the Robolectric tests. Before each class it starts the dictionary site as the HTTP
 * proxy, and before each test it marks external storage mounted. start() launches
 * HedgeDictUkRuActivity with a launcher intent. The action helpers press, choose and back run the
 * main looper afterwards, so the app's posted work is done before the caller asserts. fetch and
 * awaitDownload handle dictionary files under HedgeDict/ on external storage.
 */
package tallalia.apps.dictionary.ukru;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as Android launches it, with external storage mounted, and reads its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
  /**
   * Set by start(); it stays null until a test calls it.
   */
  protected HedgeDictUkRuActivity app;

  @BeforeClass
  public static void startSite() throws IOException {
    DictSite.start();
  }

  /**
   * Every test begins with storage mounted; a test that needs another state sets it after this
   * runs.
   */
  @Before
  public void mount() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  protected void start() {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    app = Robolectric.buildActivity(HedgeDictUkRuActivity.class, launcher).setup().get();
    idle();
  }

  /**
   * Runs the tasks queued on the main looper, so posted work and dialogs are in place before
   * assertions.
   */
  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected String text(int id) {
    return ((TextView) app.findViewById(id)).getText().toString();
  }

  protected String string(int id) {
    return app.getString(id);
  }

  protected static AlertDialog dialog() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  protected static String shown(AlertDialog dialog) {
    // Joins title and message with " / ", the form the tests compare against.
    return shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
  }

  protected static void press(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    idle();
  }

  protected void choose(int menuItem) {
    // Invokes the options-menu item by id, as selecting it from the menu would.
    app.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, menuItem, 0);
    idle();
  }

  protected void back() {
    app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    idle();
  }

  protected String settings() throws IOException {
    return new String(Files.readAllBytes(app.getFileStreamPath("settings.dat").toPath()));
  }

  protected static int resourceOf(Drawable drawable) {
    return shadowOf(drawable).getCreatedFromResId();
  }

  protected static File dict(String name) {
    return new File(Environment.getExternalStorageDirectory(), "HedgeDict/" + name);
  }

  /** Saves a dictionary from the site's stand-in into HedgeDict/, where a download puts it. */
  protected static void fetch(String name) throws IOException {
    dict(name).getParentFile().mkdirs();
    // The request goes through the HTTP proxy that DictSite sets.
    try (InputStream in = new URL("http://dict-files.example/projects/HedgeDict/" + name).openStream()) {
      Files.copy(in, dict(name).toPath());
    }
  }

  /** Runs the main looper until the download's progress dialog has gone, for a minute at most. */
  protected static void awaitDownload() throws InterruptedException {
    // 3000 rounds of 20 ms make the minute. The loop stops early once no progress dialog shows,
    // and returns without failing when the minute runs out.
    for (int i = 0; i < 3000 && downloading(); i++) {
      Thread.sleep(20);
      idle();
    }
  }

  private static boolean downloading() {
    // Only the most recent dialog counts, so a later dialog of any kind also ends the wait.
    Dialog latest = ShadowDialog.getLatestDialog();
    return latest instanceof ProgressDialog && latest.isShowing();
  }
}
