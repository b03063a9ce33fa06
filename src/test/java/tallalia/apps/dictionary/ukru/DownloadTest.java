/*
 * Tests each way a user can start a dictionary download: the start dialog, the lookup dialog, and
 * a tap on the Dictionaries screen. Each successful case checks the file size, the finished toast
 * and the ok mark on that screen. Two failure cases point the HTTP proxy at a closed port, or at a
 * local server that sends half of what it announces. Both expect no file, the no-connection dialog
 * and a return to the UK main screen.
 */
package tallalia.apps.dictionary.ukru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Downloading a dictionary from the site's stand-in, by each way in, and without a connection. */
public class DownloadTest extends RunningApp {

  /**
   * Waits for the progress dialog to close. Then it requires the saved file to reach minimum
   * bytes, the finished toast, the word field back on screen, and the ok drawable on the mark view
   * after opening the Dictionaries screen.
   */
  private void assertDownloaded(String name, long minimum, int mark) throws Exception {
    awaitDownload();
    assertTrue(dict(name).length() >= minimum);
    assertEquals(string(R.string.finDown_en), ShadowToast.getTextOfLatestToast());
    assertNotNull(app.findViewById(R.id.word));
    choose(R.id.listDict);
    assertEquals(R.drawable.ok, resourceOf(((ImageView) app.findViewById(mark)).getDrawable()));
  }

  @Test
  public void yesInTheStartDialogDownloadsTheDictionary() throws Exception {
    start();
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    Dialog progress = ShadowDialog.getLatestDialog();
    assertTrue(progress instanceof ProgressDialog);
    assertEquals(string(R.string.strtDown_en), shadowOf((ProgressDialog) progress).getMessage());
    assertDownloaded("UK-RU.db", 24433664, R.id.dctUkRuIm);
  }

  @Test
  public void yesInTheLookupDialogDownloadsTheDictionary() throws Exception {
    start();
    // Declines the start dialog, then flips the direction to RU so that typing asks for the
    // missing RU-UK dictionary.
    press(dialog(), AlertDialog.BUTTON_NEGATIVE);
    app.findViewById(R.id.lang).performClick();
    ((TextView) app.findViewById(R.id.word)).setText("к");
    idle();
    assertEquals(string(R.string.noDicTit_en) + " / " + string(R.string.wrngRuUkTxt_en), shown(dialog()));
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    assertDownloaded("RU-UK.db", 35691520, R.id.dctRuUkIm);
  }

  @Test
  public void tappingAMissingDictionaryDownloadsIt() throws Exception {
    start();
    choose(R.id.listDict);
    app.findViewById(R.id.dctRuDeLL).performClick();
    assertDownloaded("RU-DE.db", 9154560, R.id.dctRuDeIm);
  }

  /** Answers each request with half of the bytes it announces, then drops the connection. */
  private static void serveHalfFiles(ServerSocket site) {
    try {
      while (true) {
        try (Socket request = site.accept()) {
          BufferedReader headers = new BufferedReader(new InputStreamReader(request.getInputStream()));
          // Skips the request headers, which end at an empty line.
          while (!headers.readLine().isEmpty()) {}
          // Announces 65536 bytes but writes only 32768; closing the socket at the end of the try
          // cuts the body short.
          request.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 65536\r\n\r\n".getBytes());
          request.getOutputStream().write(new byte[32768]);
        }
      }
    } catch (IOException closed) {
      // the test is over
    }
  }

  private void assertNoDownloadThrough(int proxyPort) throws Exception {
    // The proxy port is swapped only for this start and download, and finally restores it so that
    // later tests still reach the dictionary site.
    String sitePort = System.getProperty("http.proxyPort");
    System.setProperty("http.proxyPort", String.valueOf(proxyPort));
    try {
      start();
      press(dialog(), AlertDialog.BUTTON_POSITIVE);
      awaitDownload();
    } finally {
      System.setProperty("http.proxyPort", sitePort);
    }
    assertFalse(dict("UK-RU.db").exists());
    AlertDialog noConnection = dialog();
    assertEquals(string(R.string.noConTit_en) + " / " + string(R.string.noConTxt_en), shown(noConnection));
    press(noConnection, AlertDialog.BUTTON_POSITIVE);
    assertEquals("UK", text(R.id.lang));
  }

  @Test
  public void withoutAConnectionNoFileIsLeftAndTheMainScreenFollows() throws Exception {
    // Binding port 0 takes a free port; closing the socket leaves nothing listening there, so the
    // download's connection is refused.
    int closedPort;
    try (ServerSocket unused = new ServerSocket(0)) {
      closedPort = unused.getLocalPort();
    }
    assertNoDownloadThrough(closedPort);
  }

  @Test
  public void aConnectionDroppedPartwayLeavesNoFileAndIsNotShownAsFinished() throws Exception {
    try (ServerSocket site = new ServerSocket(0)) {
      // accept blocks, so serving runs on its own thread; leaving the try closes the socket and
      // ends that thread.
      new Thread(() -> serveHalfFiles(site)).start();
      assertNoDownloadThrough(site.getLocalPort());
    }
  }
}
