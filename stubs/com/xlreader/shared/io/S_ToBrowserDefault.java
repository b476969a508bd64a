/*
 * Stand-in for com.xlreader.shared.io.S_ToBrowserDefault, which no registry serves: it prints the
 * URL and opens it in the desktop's browser where browsing is supported.
 */
package com.xlreader.shared.io;

import java.awt.Desktop;
import java.net.URI;

public class S_ToBrowserDefault {

  public static void s_displayURL(String url) {
    System.out.println("URL: " + url);
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        Desktop.getDesktop().browse(new URI(url));
    } catch (Exception e) {
      System.out.println("Can't open the browser: " + e);
    }
  }
}
