/*
 * Stand-in for the graph-browser host's DBId (cgc.cutenet), which cannot be had here: an id within
 * a name space.
 */
package cgc.cutenet.database.view;

public class DBId {

  private String m_nameSpace;
  private String m_id;

  public DBId(String nameSpace, String id) {
    m_nameSpace = nameSpace;
    m_id = id;
  }

  public String getNameSpace() {
    return m_nameSpace;
  }

  public String getId() {
    return m_id;
  }

  public String toString() {
    return m_nameSpace + ":" + m_id;
  }
}
