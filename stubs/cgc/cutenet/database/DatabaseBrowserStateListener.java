/*
 * Stand-in for the graph-browser host's state listener (cgc.cutenet), which cannot be had here.
 */
package cgc.cutenet.database;

import cgc.cutenet.util.event.Event;

public interface DatabaseBrowserStateListener {

  public void eventFired(Event event);
}
