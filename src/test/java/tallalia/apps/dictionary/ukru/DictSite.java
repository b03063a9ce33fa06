/*
 * Runs stubs/dict_site.py at most once per JVM and makes it the JVM's HTTP proxy, on the port the
 * script prints as its first output line.
 */
package tallalia.apps.dictionary.ukru;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Starts the dictionary site's stand-in, stubs/dict_site.py, once, and makes it this JVM's HTTP proxy. */
public final class DictSite {
  private DictSite() {}

  public static synchronized void start() throws IOException {
    // A set proxy port means the script is already running. The method is synchronized so that two
    // callers cannot both launch it.
    if (System.getProperty("http.proxyPort") != null) {
      return;
    }
    Process site = new ProcessBuilder("python3", "stubs/dict_site.py")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
    String port = new BufferedReader(new InputStreamReader(site.getInputStream())).readLine();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", port);
  }
}
