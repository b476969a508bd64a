/*
 * Stand-in for the graph-browser host's DatabaseBrowser (cgc.cutenet), which cannot be had here.
 * It is not the host: it holds the properties it was made with and a list of model nodes (a name
 * and the ids in it), prints each node it makes or adds to, and tells its listeners with a
 * DatabaseBrowserStateEvent of action 1 whenever the node list changes.
 */
package cgc.cutenet.database;

import cgc.cutenet.database.view.DBId;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class DatabaseBrowser {

  private Properties m_properties;
  private Vector m_nodeNames = new Vector();
  private Vector m_nodeIds = new Vector();
  private Vector m_listeners = new Vector();

  public DatabaseBrowser(Properties properties) {
    m_properties = properties;
  }

  public Properties getConfigPoperties() {
    return m_properties;
  }

  /**
   * Null while there is no node, as the plug-in expects.
   */
  public String[] getViewNodeNames() {
    if (m_nodeNames.isEmpty())
      return null;
    return (String[]) m_nodeNames.toArray(new String[0]);
  }

  /**
   * The ids that node i holds.
   */
  public DBId[] getModelNodeIds(int i) {
    return (DBId[]) ((Vector) m_nodeIds.get(i)).toArray(new DBId[0]);
  }

  public void addModelNode(DBId[] ids, String name) throws DatabaseException {
    m_nodeNames.add(name);
    m_nodeIds.add(new Vector(Arrays.asList(ids)));
    System.out.println("New node " + (m_nodeNames.size() - 1) + " '" + name + "': " + Arrays.asList(ids));
    fire(1);
  }

  public void addModelNode(DBId[] ids) throws DatabaseException {
    addModelNode(ids, ids.length == 1 ? ids[0].toString() : "node " + m_nodeNames.size());
  }

  public void addToModelNode(int i, DBId[] ids) throws DatabaseException {
    if (i < 0 || i >= m_nodeIds.size())
      throw new DatabaseException("No node " + i);
    ((Vector) m_nodeIds.get(i)).addAll(Arrays.asList(ids));
    System.out.println("Added to node " + i + " '" + m_nodeNames.get(i) + "': " + Arrays.asList(ids));
    fire(1);
  }

  public void addDatabaseBrowserStateListener(DatabaseBrowserStateListener listener) {
    m_listeners.add(listener);
  }

  public void removeDatabaseBrowserStateListener(DatabaseBrowserStateListener listener) {
    m_listeners.remove(listener);
  }

  void fire(int action) {
    DatabaseBrowserStateEvent event = new DatabaseBrowserStateEvent(action);
    for (Iterator it = new Vector(m_listeners).iterator(); it.hasNext();)
      ((DatabaseBrowserStateListener) it.next()).eventFired(event);
  }
}
