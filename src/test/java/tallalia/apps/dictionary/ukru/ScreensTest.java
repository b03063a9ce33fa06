/*
 * Tests the screens reached from a start with given settings. settings.dat joins three fields with
 * &&&: the interface language index, the dictionary pair and the font size in points. By the
 * resource suffixes the tests expect, index 0 is English, 1 Russian, 2 Ukrainian and 3 French.
 * Tests write that file before start, close the start dialogs with their negative button, then
 * walk the menu screens, the Back key and the missing-storage alert.
 */
package tallalia.apps.dictionary.ukru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Start, options menu, Settings, Dictionaries, About, the Back key and the missing SD card. */
public class ScreensTest extends RunningApp {

  /**
   * Writes settings.dat into the app's private files before start(), so the activity reads it.
   */
  private static void writeSettings(String data) throws Exception {
    try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings.dat", Context.MODE_PRIVATE)) {
      out.write(data.getBytes());
    }
  }

  /**
   * Declines every dialog shown so far, such as the missing-dictionary offers of a first start.
   */
  private void closeDialogs() {
    for (Dialog shown : ShadowAlertDialog.getShownDialogs()) {
      press((AlertDialog) shown, AlertDialog.BUTTON_NEGATIVE);
    }
  }

  @Test
  public void firstStartWritesSettingsAndOffersBothMissingDictionaries() throws Exception {
    start();
    // A first start without settings.dat writes the defaults: English, ukru and 6 points.
    assertEquals("0&&&ukru&&&6&&&", settings());
    // dict("") is the HedgeDict directory, which the start creates.
    assertTrue(dict("").isDirectory());
    List<Dialog> shown = ShadowAlertDialog.getShownDialogs();
    // Both dictionaries of the ukru pair are missing, so two offers are shown, RU-UK's first.
    assertEquals(2, shown.size());
    assertEquals(string(R.string.noDicTit_en) + " / " + string(R.string.noRuUkTxt_en), shown((AlertDialog) shown.get(0)));
    assertEquals(string(R.string.noDicTit_en) + " / " + string(R.string.noUkRuTxt_en), shown((AlertDialog) shown.get(1)));
    assertEquals(string(R.string.yes_en), ((AlertDialog) shown.get(1)).getButton(AlertDialog.BUTTON_POSITIVE).getText());
    closeDialogs();
    assertFalse(shown.get(0).isShowing() || shown.get(1).isShowing());
    assertEquals("UK", text(R.id.lang));
    assertEquals(string(R.string.thankYou_en), text(R.id.thankyou));
  }

  @Test
  public void noDialogWhenBothDictionariesArePresent() throws Exception {
    fetch("UK-RU.db");
    fetch("RU-UK.db");
    start();
    assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
  }

  @Test
  public void optionsMenuIsTitledInTheInterfaceLanguage() throws Exception {
    writeSettings("3&&&ukru&&&6&&&");
    start();
    // The menu is built on a RoboMenu, and onCreateOptionsMenu is called directly so that its
    // titles can be read.
    Menu menu = new RoboMenu(app);
    app.onCreateOptionsMenu(menu);
    assertEquals(string(R.string.menuSet_fr), menu.findItem(R.id.settings).getTitle());
    assertEquals(string(R.string.menuDictLst_fr), menu.findItem(R.id.listDict).getTitle());
    assertEquals(string(R.string.menuAbout_fr), menu.findItem(R.id.about).getTitle());
  }

  @Test
  public void settingsAreChangedSavedOnBackAndReadByTheNextStart() throws Exception {
    start();
    closeDialogs();
    choose(R.id.settings);
    assertEquals(string(R.string.menuSet_en), text(R.id.settTxt));
    assertEquals(R.drawable.ukru, resourceOf(((ImageView) app.findViewById(R.id.pairPict)).getDrawable()));

    ((Spinner) app.findViewById(R.id.messSpin)).setSelection(2);
    idle();
    assertEquals(string(R.string.menuSet_uk), text(R.id.settTxt));
    assertEquals(string(R.string.menuChPr_uk), text(R.id.pairCpTxt));
    assertEquals("UK", text(R.id.messTxt));

    ((Spinner) app.findViewById(R.id.pairSpin)).setSelection(0);
    idle();
    assertEquals(R.drawable.enru, resourceOf(((ImageView) app.findViewById(R.id.pairPict)).getDrawable()));

    SeekBar size = app.findViewById(R.id.seekSize);
    // The seek bar runs from 0 to 25. Its progress is the font size in points, shown as "12pt" at
    // that same size.
    assertEquals(25, size.getMax());
    size.setProgress(12);
    TextView sizeTxt = app.findViewById(R.id.sizeTxt);
    assertEquals("12pt", sizeTxt.getText().toString());
    assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 12, app.getResources().getDisplayMetrics()),
        sizeTxt.getTextSize(), 0.01);

    // Back from Settings saves 2, enru and 12, and returns to the main screen in Ukrainian with
    // direction EN.
    back();
    assertEquals("2&&&enru&&&12&&&", settings());
    assertEquals("EN", text(R.id.lang));
    assertEquals(string(R.string.thankYou_uk), text(R.id.thankyou));

    // A fresh start reads the saved file: direction EN, and a Ukrainian offer of the missing EN-RU
    // dictionary.
    start();
    assertEquals("EN", text(R.id.lang));
    assertEquals(string(R.string.noDicTit_uk) + " / " + string(R.string.noEnRuTxt_uk), shown(dialog()));
  }

  @Test
  public void dictionariesScreenMarksWhatIsPresent() throws Exception {
    // Only RU-EN.db is present, and the settings choose a Russian interface.
    fetch("RU-EN.db");
    writeSettings("1&&&ukru&&&6&&&");
    start();
    closeDialogs();
    choose(R.id.listDict);
    assertEquals(string(R.string.lstDict_ru), text(R.id.dctTitle));
    assertEquals(string(R.string.thankYou_ru), text(R.id.dctThankyou));
    assertEquals(string(R.string.lstRuEn_ru), text(R.id.dctRuEn));
    assertEquals(string(R.string.lstUkEn_ru), text(R.id.dctUkEn));
    assertEquals(R.drawable.ok, resourceOf(((ImageView) app.findViewById(R.id.dctRuEnIm)).getDrawable()));
    assertEquals(R.drawable.no, resourceOf(((ImageView) app.findViewById(R.id.dctEnRuIm)).getDrawable()));
    // The row of a present dictionary takes no tap; a missing one's does, and a tap starts its
    // download.
    assertFalse(app.findViewById(R.id.dctRuEnLL).hasOnClickListeners());
    assertTrue(app.findViewById(R.id.dctEnRuLL).hasOnClickListeners());
  }

  @Test
  public void aboutShowsItsTextsAndOkReturnsToTheMainScreen() throws Exception {
    writeSettings("2&&&ukru&&&6&&&");
    start();
    closeDialogs();
    choose(R.id.about);
    assertEquals(string(R.string.abtVer_uk), text(R.id.version));
    assertEquals(string(R.string.abtDescr_uk), text(R.id.descr));
    assertEquals(string(R.string.abtLic_uk), text(R.id.licence));
    assertEquals(string(R.string.abtCrt_uk), text(R.id.create));
    assertEquals(string(R.string.ok_uk), text(R.id.okBtn));
    app.findViewById(R.id.okBtn).performClick();
    assertNotNull(app.findViewById(R.id.word));
  }

  @Test
  public void backShowsTheMainScreenFromAScreenAndEndsTheProcessFromTheMainScreen() throws Exception {
    start();
    closeDialogs();
    choose(R.id.listDict);
    back();
    assertNotNull(app.findViewById(R.id.word));
    assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    // Deleting settings.dat shows that Back from the main screen writes it again before the
    // process is killed.
    app.getFileStreamPath("settings.dat").delete();
    back();
    assertEquals("0&&&ukru&&&6&&&", settings());
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
  }

  @Test
  public void missingSdCardIsAlertedUntilItIsMounted() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    start();
    AlertDialog alert = dialog();
    assertEquals(string(R.string.noSDTit_en) + " / " + string(R.string.noSDTxt_en), shown(alert));
    // While storage stays removed, OK on the alert brings up a new alert.
    press(alert, AlertDialog.BUTTON_POSITIVE);
    AlertDialog again = dialog();
    assertNotSame(alert, again);
    assertTrue(again.isShowing());

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Once storage is mounted, OK brings no new alert and the main screen works: typing shows the
    // missing-dictionary offer.
    press(again, AlertDialog.BUTTON_POSITIVE);
    assertSame(again, dialog());
    ((TextView) app.findViewById(R.id.word)).setText("к");
    idle();
    assertEquals(string(R.string.noDicTit_en) + " / " + string(R.string.wrngUkRuTxt_en), shown(dialog()));
  }
}
