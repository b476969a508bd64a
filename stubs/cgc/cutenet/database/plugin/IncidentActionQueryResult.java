/*
 * Stand-in for the graph-browser host's incident edge record (cgc.cutenet), which cannot be had
 * here.
 */
package cgc.cutenet.database.plugin;

import cgc.cutenet.database.view.DBId;

public class IncidentActionQueryResult {

  public boolean out;
  public DBId edgeDbid;
  public DBId[] nodeDbids;
}
