/*
 * Stand-in for the graph-browser host's state event (cgc.cutenet), which cannot be had here.
 * getAction() is 1 when the browser's node list changed and 2 when the browser closes.
 */
package cgc.cutenet.database;

import cgc.cutenet.util.event.Event;

public class DatabaseBrowserStateEvent extends Event {

  private int m_action;

  public DatabaseBrowserStateEvent(int action) {
    m_action = action;
  }

  public int getAction() {
    return m_action;
  }
}
