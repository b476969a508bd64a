/*
 * Serves as the plugin entry point. setDatabaseBrowser has to run before the other calls, because
 * it builds the Config from the browser's properties and takes the default instance name from it.
 * getDBInstancesNames and getDBInstance then read that Config. Each getDBInstance call constructs
 * a new SimpleDBInstance for the named database.
 */
package belsalor.simpledb.cutenetPlugin;

import cgc.cutenet.database.DatabaseBrowser;
import cgc.cutenet.database.DatabaseException;
import cgc.cutenet.database.plugin.DBInstance;
import cgc.cutenet.database.plugin.DBPlugin;

import belsalor.simpledb.DatabaseFactory;

/**
 * This class implements the <code>DBPlugin</code> interface
 * Tasks of this class are:
 * <ul>
 * <li>Hold the databaser information</li>
 * <li>Create the DBInstance for the given database name</li>
 * </ul>
 *
 */
public class SimpleDBPlugin implements DBPlugin {

  DatabaseBrowser m_databaseBrowser;
  DatabaseFactory m_databaseFactory;
  /**
   * Stays null until setDatabaseBrowser runs, yet getDBInstancesNames and getDBInstance
   * dereference it.
   */
  Config          m_config = null;
  String          m_defaultDBInstanceName = null;

  public SimpleDBPlugin() {
    m_databaseFactory = new DatabaseFactory();
  }

  public String[] getDBInstancesNames() {
    return m_config.getAllDatabaseNames();
  }

  public String getDefaultDBInstanceName() {
    return m_defaultDBInstanceName;
  }

  public void setDefaultDBInstanceName(String defaultDBInstanceName) {
    m_defaultDBInstanceName = defaultDBInstanceName;
  }

  public DBInstance getDBInstance(String databaseName) throws DatabaseException {
    DatabaseConfig databaseConfig = m_config.getDatabaseConfig(databaseName);
    // Every call opens a new database rather than reusing one, and the caller should close it. It
    // throws DatabaseException when the config has no name space prefix or the open fails.
    return new SimpleDBInstance(this, databaseConfig);
  }

  public String getPluginName() {
    return "SimpleDatabase";
  }

  public String getPluginVersion() {
    return "v0.1";
  }

  public void setDatabaseBrowser(DatabaseBrowser databaseBrowser) {
    m_databaseBrowser = databaseBrowser;

    // Initialie the configuration system
    m_config = new Config(m_databaseBrowser.getConfigPoperties());
    // Replaces any default set earlier through setDefaultDBInstanceName.
    m_defaultDBInstanceName = m_config.getDefaultDatabaseName();
  }

  public DatabaseBrowser getDatabaserBroswer() {
    return m_databaseBrowser;
  }

}
