/*
 * Stand-in for the graph-browser host's database instance interface (cgc.cutenet), which cannot be
 * had here.
 */
package cgc.cutenet.database.plugin;

import cgc.cutenet.database.DatabaseException;
import cgc.cutenet.database.view.DBId;

import javax.swing.JPanel;

public interface DBInstance {

  public String getDBInstanceName();

  public DBPlugin getDBPlugin();

  public String getNodeName(DBId[] dbids) throws DatabaseException;

  public IncidentActionQueryResult[] getIncidentActions(DBId[] dbids) throws DatabaseException;

  public EdgeVisualAttributes[] getEdgeVisualAttributes(DBId[] dbids) throws DatabaseException;

  public JPanel showNode(DBId[] dbids) throws DatabaseException;

  public JPanel showEdges(DBId[] dbids) throws DatabaseException;

  public JPanel getDBInstanceControllPanel();

  public void close() throws DatabaseException;
}
