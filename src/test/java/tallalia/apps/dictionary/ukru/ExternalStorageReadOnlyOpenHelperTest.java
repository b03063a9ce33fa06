/*
 * Checks two refusals by ExternalStorageReadOnlyOpenHelper: construction throws
 * AndroidRuntimeException when storage is unmounted, and a file present under a name the helper
 * doesn't know gives no readable database.
 */
package tallalia.apps.dictionary.ukru;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.AndroidRuntimeException;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The helper's own rules: mounted storage only, and only the dictionaries it knows by name. */
public class ExternalStorageReadOnlyOpenHelperTest extends RunningApp {

  @Test(expected = AndroidRuntimeException.class)
  public void refusesUnmountedStorage() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    new ExternalStorageReadOnlyOpenHelper("UK-RU.db");
  }

  @Test
  public void opensNoFileUnderAnUnknownName() throws Exception {
    fetch("UK-RU.db");
    // The copy makes the name the only difference from a real dictionary, so the null result comes
    // from the name, not from the content.
    Files.copy(dict("UK-RU.db").toPath(), dict("UK-UK.db").toPath());
    ExternalStorageReadOnlyOpenHelper helper = new ExternalStorageReadOnlyOpenHelper("UK-UK.db");
    assertTrue(helper.databaseFileExists());
    assertNull(helper.getReadableDatabase());
  }
}
