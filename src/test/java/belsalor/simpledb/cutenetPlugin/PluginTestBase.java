/*
 * Shared setup for the plug-in tests. Once per test class it reloads the database with the fixture
 * and plugin scripts, reads config/simpledb.properties, and gives a new SimpleDBPlugin a
 * DatabaseBrowser built on those settings. Subclasses open the default instance through open and
 * build ids in the sdb name space with substance and action. find searches Swing component trees
 * for a typed child.
 */
package belsalor.simpledb.cutenetPlugin;

import belsalor.simpledb.TestDb;

import cgc.cutenet.database.DatabaseBrowser;
import cgc.cutenet.database.view.DBId;

import java.awt.Component;
import java.awt.Container;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;

/** Opens the plug-in on the shipped settings, as the host does, over the fixture. */
class PluginTestBase {

  /**
   * These fields are static so that the BeforeAll method can fill them; subclasses may replace
   * browser before each test.
   */
  static Properties settings;
  static DatabaseBrowser browser;
  static SimpleDBPlugin plugin;

  @BeforeAll
  static void openPlugin() throws Exception {
    TestDb.reset("fixture.sql", "plugin.sql");
    settings = new Properties();
    try (FileInputStream in = new FileInputStream("config/simpledb.properties")) {
      settings.load(in);
    }
    browser = new DatabaseBrowser(settings);
    plugin = new SimpleDBPlugin();
    plugin.setDatabaseBrowser(browser);
  }

  static SimpleDBInstance open() throws Exception {
    return (SimpleDBInstance) plugin.getDBInstance(plugin.getDefaultDBInstanceName());
  }

  static DBId substance(int id) {
    return new DBId("sdb.substance", "" + id);
  }

  static DBId action(int id) {
    return new DBId("sdb.action", "" + id);
  }

  /** The first component of this type inside c. */
  static <T> T find(Container c, Class<T> type) {
    // Depth-first in component order, so a match nested in an earlier child wins over a later
    // sibling; returns null when nothing matches.
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof Container) {
        T t = find((Container) child, type);
        if (t != null) return t;
      }
    }
    return null;
  }
}
