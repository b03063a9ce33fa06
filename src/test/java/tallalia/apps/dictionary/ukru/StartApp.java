/*
 * Runs the app interactively from a terminal as a single JUnit test. main runs it through
 * JUnitCore, prints failure traces and exits with 0 or 1. The test starts the app and prints the
 * screen. It then reads one command per line until end of input or quit; after each it runs the
 * looper, waits out a download and prints again. Printing walks the visible view tree, lists
 * showing alerts with their visible buttons, and reports a toast only when its text changed.
 */
package tallalia.apps.dictionary.ukru;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches HedgeDictUkRuActivity under Robolectric as Android launches it, with external
 * storage mounted and the dictionary site's stand-in (stubs/dict_site.py) as the HTTP proxy, prints
 * what its screen and dialogs show, then takes a user's actions from standard input, one a line:
 * yes, no, ok (a button of the topmost dialog); type TEXT (into the word field); tap ID (a view, such
 * as lang, chlang, clear, syllable, okBtn, dctRuDeLL); row N (the N-th listed row); menu ID
 * (settings, listDict, about); select ID N (a spinner's N-th item, from 0); seek N (the font size);
 * back; quit.
 */
public class StartApp extends RunningApp {
  /**
   * Text of the toast printed last, so that the same toast is not printed again after every
   * command.
   */
  private String lastToast;

  public static void main(String[] args) {
    Result result = new JUnitCore().run(StartApp.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    // System.exit runs the shutdown hook DictSite registered, which ends the dictionary script.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    start();
    print();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
      // Splits off only the command word, so type keeps the spaces in its text.
      String[] words = line.trim().split(" ", 2);
      String arg = words.length > 1 ? words[1] : "";
      switch (words[0]) {
        case "yes": case "ok": press(topDialog(), AlertDialog.BUTTON_POSITIVE); break;
        case "no": press(topDialog(), AlertDialog.BUTTON_NEGATIVE); break;
        // append adds the whole text in one change, unlike LookupTest's character-by-character
        // typing.
        case "type": ((TextView) app.findViewById(R.id.word)).append(arg); break;
        case "tap": app.findViewById(id(arg)).performClick(); break;
        // Rows are numbered from 1 here, as the printout numbers them.
        case "row": ((ViewGroup) app.findViewById(R.id.trns)).getChildAt(Integer.parseInt(arg) - 1).performClick(); break;
        case "menu": choose(id(arg)); break;
        case "select":
          String[] spin = arg.split(" ");
          ((Spinner) app.findViewById(id(spin[0]))).setSelection(Integer.parseInt(spin[1]));
          break;
        case "seek": ((SeekBar) app.findViewById(R.id.seekSize)).setProgress(Integer.parseInt(arg)); break;
        case "back": back(); break;
        // An unknown command is echoed after a question mark, and the loop goes on.
        default: System.out.println("? " + line);
      }
      idle();
      awaitDownload();
      print();
    }
  }

  private int id(String name) {
    return app.getResources().getIdentifier(name, "id", app.getPackageName());
  }

  /**
   * The last showing alert in the order of showing is taken as the topmost.
   */
  private static AlertDialog topDialog() {
    AlertDialog top = null;
    for (Dialog shown : ShadowDialog.getShownDialogs()) {
      if (shown.isShowing() && shown instanceof AlertDialog) {
        top = (AlertDialog) shown;
      }
    }
    return top;
  }

  private void print() {
    System.out.println("---- screen");
    print(app.findViewById(android.R.id.content));
    for (Dialog shown : ShadowDialog.getShownDialogs()) {
      // ProgressDialog extends AlertDialog, so it is checked first to be printed as progress
      // rather than as a dialog with buttons.
      if (shown instanceof ProgressDialog && shown.isShowing()) {
        System.out.println("progress dialog: " + shadowOf((AlertDialog) shown).getMessage());
      } else if (shown instanceof AlertDialog && shown.isShowing()) {
        AlertDialog alert = (AlertDialog) shown;
        System.out.println("dialog: " + shown(alert) + buttons(alert, AlertDialog.BUTTON_POSITIVE)
            + buttons(alert, AlertDialog.BUTTON_NEGATIVE));
      }
    }
    String toast = ShadowToast.getTextOfLatestToast();
    if (toast != null && !toast.equals(lastToast)) {
      System.out.println("toast: " + toast);
    }
    lastToast = toast;
    System.out.println("> ");
  }

  private static String buttons(AlertDialog alert, int which) {
    Button button = alert.getButton(which);
    // Only visible buttons are listed, so a dialog without a negative button shows just one.
    return button != null && button.getVisibility() == View.VISIBLE ? " [" + button.getText() + "]" : "";
  }

  private void print(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Ids above 0xffff are looked up as resource ids and prefixed with their entry name; other
    // views print without a name.
    String name = view.getId() > 0xffff ? app.getResources().getResourceEntryName(view.getId()) + ": " : "";
    if (view.getParent() == app.findViewById(R.id.trns)) {
      // Result rows carry their index as id, printed from 1 to match the row command.
      name = "row " + (view.getId() + 1) + ": ";
    }
    // TextView is checked first, so buttons and edit fields, which extend it, print as text.
    if (view instanceof TextView) {
      System.out.println(name + ((TextView) view).getText().toString().replace("\n", " | "));
    } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
      int image = resourceOf(((ImageView) view).getDrawable());
      System.out.println(name + "[" + (image != 0 ? app.getResources().getResourceEntryName(image) : "image") + "]");
    } else if (view instanceof Spinner) {
      System.out.println(name + ((Spinner) view).getSelectedItem());
    } else if (view instanceof SeekBar) {
      System.out.println(name + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
