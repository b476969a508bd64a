/*
 * Stand-in for the graph-browser host's plug-in interface (cgc.cutenet), which cannot be had here.
 * The host creates the plug-in, hands it the browser, and asks it for database instances.
 */
package cgc.cutenet.database.plugin;

import cgc.cutenet.database.DatabaseBrowser;
import cgc.cutenet.database.DatabaseException;

public interface DBPlugin {

  public String[] getDBInstancesNames();

  public String getDefaultDBInstanceName();

  public void setDefaultDBInstanceName(String defaultDBInstanceName);

  public DBInstance getDBInstance(String databaseName) throws DatabaseException;

  public String getPluginName();

  public String getPluginVersion();

  public void setDatabaseBrowser(DatabaseBrowser databaseBrowser);

  public DatabaseBrowser getDatabaserBroswer();
}
