/*
 * Tests SimpleDBInstance and SimpleDBPlugin against the fixture: the list of configured instances,
 * node names, incident actions, edge visual attributes and the URL that showEdges prints. The
 * tests that change settings copy the shared settings into a new Properties, so their changes stay
 * local. Each test that opens the default instance closes it before it ends.
 */
package belsalor.simpledb.cutenetPlugin;

import static org.junit.jupiter.api.Assertions.*;

import cgc.cutenet.database.DatabaseException;
import cgc.cutenet.database.plugin.EdgeVisualAttributes;
import cgc.cutenet.database.plugin.IncidentActionQueryResult;
import cgc.cutenet.database.view.DBId;
import cgc.cutenet.graphic.ArrowParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.*;
import org.junit.jupiter.api.Test;

class SimpleDBInstanceTest extends PluginTestBase {

  @Test
  void pluginListsTheInstancesUpToTheFirstGapDefaultFirst() {
    Properties p = new Properties();
    p.putAll(settings);
    // Setting db5 does not add a fourth name: only three instances are listed, with the default
    // first.
    p.setProperty("belsalor.simpledb.cutenetPlugin.db5.name", "after a gap");
    SimpleDBPlugin other = new SimpleDBPlugin();
    other.setDatabaseBrowser(new cgc.cutenet.database.DatabaseBrowser(p));
    String[] names = other.getDBInstancesNames();
    assertEquals("simpledb", names[0]);
    assertEquals(Set.of("simpledb", "simpledb-tunnel", "simpledb-cached"), new HashSet<>(Arrays.asList(names)));
    assertEquals(3, names.length);
    assertEquals("simpledb", other.getDefaultDBInstanceName());
  }

  @Test
  void opensTheDatabaseAndRefusesAMissingNameSpacePrefix() throws Exception {
    SimpleDBInstance instance = open();
    assertEquals("simpledb", instance.getDBInstanceName());
    // The x.substance id is skipped and substance 3 gives aspirin. An action id gives null, and a
    // non-numeric substance id throws.
    assertEquals("aspirin", instance.getNodeName(new DBId[] {new DBId("x.substance", "1"), substance(3)}));
    assertNull(instance.getNodeName(new DBId[] {action(3)}));
    assertThrows(DatabaseException.class, () -> instance.getNodeName(new DBId[] {new DBId("sdb.substance", "x")}));
    instance.close();

    Properties p = new Properties();
    p.putAll(settings);
    // Without db1's nameSpacePrefix setting the instance refuses to open.
    p.remove("belsalor.simpledb.cutenetPlugin.db1.nameSpacePrefix");
    SimpleDBPlugin other = new SimpleDBPlugin();
    other.setDatabaseBrowser(new cgc.cutenet.database.DatabaseBrowser(p));
    assertThrows(DatabaseException.class, () -> other.getDBInstance("simpledb"));
  }

  @Test
  void incidentActionsCarryNameSpacesDirectionAndIds() throws Exception {
    SimpleDBInstance instance = open();
    // The x.substance id adds nothing. Each result carries its action and the other substance as
    // sdb ids, with out giving the direction.
    IncidentActionQueryResult[] r = instance.getIncidentActions(new DBId[] {substance(1), new DBId("x.substance", "2")});
    List<String> seen = new ArrayList<>();
    for (IncidentActionQueryResult q : r)
      seen.add(q.out + " " + q.edgeDbid + " " + Arrays.asList(q.nodeDbids));
    Collections.sort(seen);
    // the default filter: more than 20 instances and 10 articles
    assertEquals(List.of("false sdb.action:11 [sdb.substance:3]", "true sdb.action:10 [sdb.substance:2]",
        "true sdb.action:12 [sdb.substance:4]"), seen);
    instance.close();
  }

  static double[] color(SimpleDBInstance instance, int actionId) throws Exception {
    EdgeVisualAttributes a = instance.getEdgeVisualAttributes(new DBId[] {action(actionId)})[0];
    return new double[] {a.color.x, a.color.y, a.color.z};
  }

  @Test
  void edgeColourFollowsTheNewestYearAndRadiusTheEdgeCount() throws Exception {
    SimpleDBInstance instance = open();
    // The id that is not an action gets null, and actions 10 and 15 share one attribute object.
    // Action 10's colour depends on the other ids in the call: next to 15 its red part is 1.0,
    // while alone it is black.
    EdgeVisualAttributes[] attrs = instance.getEdgeVisualAttributes(new DBId[] {action(10), substance(1), action(15)});
    assertNull(attrs[1]);
    assertSame(attrs[0], attrs[2]);
    assertEquals(1.0, attrs[0].color.x);
    assertEquals(0.25f, ((ArrowParameter) attrs[0].modelParams).getBodyRadius(), 1e-6);
    assertArrayEquals(new double[] {0, 1, 0}, color(instance, 16));
    assertArrayEquals(new double[] {0, 0, 0.85}, color(instance, 17), 1e-6);
    assertArrayEquals(new double[] {0, 0, 0}, color(instance, 10));
    // An empty id array gives an empty result, not an error.
    assertEquals(0, instance.getEdgeVisualAttributes(new DBId[0]).length);
    instance.close();
  }

  @Test
  void showEdgesHandsTheCgiUrlToTheBrowser() throws Exception {
    SimpleDBInstance instance = open();
    // showEdges prints to System.out, so the stream is swapped, and the finally block restores it
    // even if a call throws.
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      instance.showEdges(new DBId[] {action(10), substance(1), action(12)});
      // A call with no action ids prints nothing, so only one line is captured; in the first call
      // the substance id is left out of aids.
      instance.showEdges(new DBId[] {substance(1)});
    } finally {
      System.setOut(old);
    }
    assertEquals("URL: http://127.0.0.1:8080/cgi-bin/db1.pl?dbid=1&aids=10,12", out.toString().trim());
    instance.close();
  }
}
