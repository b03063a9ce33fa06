/*
 * Tests word lookup against UK-RU.db and RU-UK.db, fetched before each start. It covers the result
 * rows under the word field, the field's yellow or red background, the suggestion views, the
 * full-article view, direction switching and the clear button. The helpers read the result list
 * R.id.trns, whose rows are TextViews holding a word and its translation separated by a newline.
 * The last test shortens a file by one byte to show that a dictionary under its minimum size
 * counts as missing.
 */
package tallalia.apps.dictionary.ukru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.RandomAccessFile;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Looking words up in the dictionaries that the site's stand-in serves. */
public class LookupTest extends RunningApp {

  private EditText field() {
    return app.findViewById(R.id.word);
  }

  /**
   * Both dictionaries must be in place before start, or the start shows its missing-dictionary
   * dialogs.
   */
  private void startWithDictionaries() throws Exception {
    fetch("UK-RU.db");
    fetch("RU-UK.db");
    start();
  }

  /**
   * Appends one character at a time and runs the looper after each one, so every change is handled
   * as live typing would deliver it.
   */
  private void type(String text) {
    for (char c : text.toCharArray()) {
      field().append(String.valueOf(c));
      idle();
    }
  }

  private LinearLayout list() {
    return app.findViewById(R.id.trns);
  }

  private String row(int index) {
    return ((TextView) list().getChildAt(index)).getText().toString();
  }

  private int rows() {
    return list().getChildCount();
  }

  @Test
  public void typingListsUpToFiveMatchesAtTheChosenSizeOnAYellowField() throws Exception {
    startWithDictionaries();
    // ж finds nothing and turns the field red; the yellow checked at the end shows that ко turns
    // it back.
    type("ж");
    field().setText("");
    type("ко");
    assertEquals(5, rows());
    assertEquals("коза\nкоза", row(0));
    assertEquals("козак\nказак", row(1));
    assertEquals("колір\nцвет", row(4));
    // The default size setting is 6, so row text is 6 points converted to pixels for the display.
    float sixPoints = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6, app.getResources().getDisplayMetrics());
    assertEquals(sixPoints, ((TextView) list().getChildAt(0)).getTextSize(), 0.01);
    assertEquals(R.drawable.editbox_background_focus_yellow, resourceOf(field().getBackground()));
  }

  @Test
  public void aKeyReleaseOrATapLooksUpTheField() throws Exception {
    startWithDictionaries();
    field().getText().insert(0, "кни");
    idle();
    // Rows filled by the text change are removed, so the rows counted next come from the key
    // release alone, and later from the tap.
    list().removeAllViews();
    field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_I));
    assertEquals(2, rows());
    list().removeAllViews();
    field().performClick();
    assertEquals("книга\nкнига", row(0));
  }

  @Test
  public void noTableOrNoMatchTurnsTheFieldRedAndAnEmptyFieldQueriesNothing() throws Exception {
    startWithDictionaries();
    field().performClick();
    assertEquals(0, rows());
    assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
    type("ж");
    assertEquals(R.drawable.editbox_background_focus_red, resourceOf(field().getBackground()));
    // кот is a second input that turns the field red and lists no rows.
    field().setText("кот");
    idle();
    assertEquals(R.drawable.editbox_background_focus_red, resourceOf(field().getBackground()));
    assertEquals(0, rows());
  }

  @Test
  public void suggestionsOfferTheRepeatedContinuationsAndLookThemUp() throws Exception {
    startWithDictionaries();
    type("ко");
    // After ко the first suggestion is коза and the third is колес; tapping one puts it into the
    // field and looks it up.
    assertEquals(View.VISIBLE, app.findViewById(R.id.syllable).getVisibility());
    assertEquals("коза", text(R.id.syllable));
    assertEquals(View.VISIBLE, app.findViewById(R.id.syllable3).getVisibility());
    assertEquals("колес", text(R.id.syllable3));
    app.findViewById(R.id.syllable3).performClick();
    idle();
    assertEquals("колес", field().getText().toString());
    assertEquals(2, rows());
    assertEquals("колесниця\nколесница", row(1));
    // Typing н after колес hides the first suggestion.
    type("н");
    assertEquals(View.GONE, app.findViewById(R.id.syllable).getVisibility());
  }

  @Test
  public void aRepeatInTheLastOfMoreThanFiveMatchesIsSuggested() throws Exception {
    startWithDictionaries();
    // Switching to RU first makes the lookup use RU-UK.db, where кр gives more than five matches,
    // while only five rows are listed.
    app.findViewById(R.id.lang).performClick();
    type("кр");
    assertEquals(5, rows());
    assertEquals(View.VISIBLE, app.findViewById(R.id.syllable3).getVisibility());
    assertEquals("круто", text(R.id.syllable3));
  }

  @Test
  public void aTappedRowShowsItsFullArticleAndBackReturnsToTheList() throws Exception {
    startWithDictionaries();
    app.findViewById(R.id.clear).performClick();
    type("кор");
    list().getChildAt(0).performClick();
    assertEquals(0, rows());
    assertEquals(View.VISIBLE, app.findViewById(R.id.RLfull).getVisibility());
    // The article view holds the headword, a newline and the whole entry, whereas the row shows
    // only the first translation.
    assertEquals("кордон\nч. граница; за кордоном — за границей", text(R.id.full));
    InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    assertFalse(shadowOf(keyboard).isSoftInputVisible());
    back();
    assertEquals(View.GONE, app.findViewById(R.id.RLfull).getVisibility());
    assertEquals("кордон\nграница", row(0));
  }

  @Test
  public void switchingTheDirectionLooksUpInTheOtherDictionary() throws Exception {
    startWithDictionaries();
    app.findViewById(R.id.lang).performClick();
    assertEquals("RU", text(R.id.lang));
    type("кот");
    assertEquals("кот\nкіт", row(0));
    // chlang also flips the direction, here from RU back to UK.
    app.findViewById(R.id.chlang).performClick();
    assertEquals("UK", text(R.id.lang));
    field().setText("кі");
    idle();
    assertEquals("кіт\nкот", row(0));
  }

  @Test
  public void clearEmptiesTheFieldAndShowsTheKeyboard() throws Exception {
    startWithDictionaries();
    type("ко");
    app.findViewById(R.id.clear).performClick();
    assertEquals("", field().getText().toString());
    InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    assertTrue(shadowOf(keyboard).isSoftInputVisible());
  }

  @Test
  public void aDictionaryShorterThanItsMinimumIsNotOpenedAndItsDownloadIsOffered() throws Exception {
    startWithDictionaries();
    try (RandomAccessFile file = new RandomAccessFile(dict("UK-RU.db"), "rw")) {
      // 24433663 is one byte under the size DownloadTest requires of a downloaded UK-RU.db.
      file.setLength(24433663);
    }
    type("к");
    AlertDialog offer = dialog();
    // A dictionary that is too short is treated as missing: the lookup offers its download and
    // lists nothing.
    assertEquals(string(R.string.noDicTit_en) + " / " + string(R.string.wrngUkRuTxt_en), shown(offer));
    assertEquals(string(R.string.yes_en), offer.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    assertEquals(0, rows());
  }
}
