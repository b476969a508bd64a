/*
 * Checks that the httptunnel and cached database types answer every call exactly as the relational
 * type does. A tunnel server wraps a second relational Database, and the prefixes h and c point
 * the two client types at its /tunnel URL. Both sides' results go through text, which turns
 * substances, names, actions, query results, DAGs, arrays and lists into plain strings. Equal
 * strings therefore mean equal answers.
 */
package belsalor.simpledb.httptunnel;

import static org.junit.jupiter.api.Assertions.*;

import belsalor.simpledb.*;
import belsalor.util.dag.DAGType;

import java.text.SimpleDateFormat;
import java.util.*;
import org.junit.jupiter.api.*;

/** The httptunnel and cached types, through the tunnel server, against the relational type. */
class HttpTunnelDatabaseTest {

  static Database relational;
  static HttpTunnelServer server;
  static Properties props;

  @BeforeAll
  static void start() throws Exception {
    TestDb.reset("fixture.sql");
    relational = TestDb.open(false);
    // Port 0 lets the server bind any free port, which getPort then reads back for the URLs.
    server = new HttpTunnelServer(TestDb.open(false), 0);
    props = new Properties();
    String url = "http://127.0.0.1:" + server.getPort() + "/tunnel";
    props.setProperty("h.databaseType", "httptunnel");
    props.setProperty("h.tunnelURL", url);
    props.setProperty("c.databaseType", "cached");
    props.setProperty("c.tunnelURL", url);
  }

  @AfterAll
  static void stop() throws Exception {
    server.stop();
    relational.close();
  }

  /** A plain text of what a call returned, so the two sides can be compared. */
  static String text(Object o) {
    if (o == null) return "null";
    if (o instanceof Substance) return "S" + ((Substance) o).getId() + ((Substance) o).getName() + ((Substance) o).getTypeId();
    if (o instanceof Name) return "N" + ((Name) o).getId() + ((Name) o).getName() + ((Name) o).getPreferredId();
    if (o instanceof Action) {
      Action a = (Action) o;
      return "A" + a.getId() + "," + a.getUpstreamSubstanceId() + "," + a.getDownstreamSubstanceId() + "," + a.getActionTypeId()
          + "," + a.getInstanceCount() + "," + a.getArticleCount() + "," + a.getJournalCount() + "," + a.getFirstInstanceDate();
    }
    if (o instanceof Database.IncidentActionsQueryResult) {
      Database.IncidentActionsQueryResult r = (Database.IncidentActionsQueryResult) o;
      return r.out + text(r.action) + text(r.otherSubstance);
    }
    if (o instanceof DAGType) {
      DAGType d = (DAGType) o;
      StringBuilder sb = new StringBuilder();
      // For a DAG only the roots are written, each with its name and direct child ids, so deeper
      // levels are not compared. Lists and arrays recurse, with a semicolon after each element.
      for (int id : d.getRootValueIds()) sb.append(id).append(d.getValueName(id)).append(Arrays.toString(d.getChildValueIds(id)));
      return sb.toString();
    }
    if (o instanceof Object[]) return text(Arrays.asList((Object[]) o));
    if (o instanceof List) {
      StringBuilder sb = new StringBuilder("[");
      for (Object e : (List) o) sb.append(text(e)).append(";");
      return sb + "]";
    }
    return o.toString();
  }

  static void same(DbCall call, Database... dbs) throws Exception {
    // The relational result is the reference text that each other database must match.
    String expected = text(call.run(relational));
    for (Database db : dbs) assertEquals(expected, text(call.run(db)));
  }

  interface DbCall {
    Object run(Database db) throws Exception;
  }

  @Test
  void tunnelAndCacheAnswerAsTheRelationalDatabase() throws Exception {
    DatabaseFactory factory = new DatabaseFactory();
    Database tunnel = factory.open(props, "h");
    Database cached = factory.open(props, "c");
    Database[] both = {tunnel, cached};
    same(db -> db.findSubstance(3), both);
    same(db -> db.findSubstance(99), both);
    same(db -> db.findSubstances(new int[] {3, 99, 1}), both);
    SubstanceFilter sf = new SubstanceFilter();
    sf.name = "TNF";
    sf.subString = true;
    sf.substanceTypes = new int[] {0, 2};
    same(db -> db.findSubstances(sf), both);
    // The same filter object is reused: dropping the type list and setting targetnameid tests a
    // second kind of query.
    sf.substanceTypes = null;
    sf.targetnameid = 1;
    same(db -> db.findSubstances(sf), both);
    NameFilter nf = new NameFilter();
    nf.name = "TNF";
    same(db -> db.findNames(nf), both);
    same(db -> db.findSynonyms(nf), both);
    nf.accessionnumber = "12";
    nf.subString = true;
    same(db -> db.findNames(nf), both);
    same(db -> db.findAccession(nf), both);
    same(db -> db.findAction(10), both);
    same(db -> db.findActions(new int[] {12, 99, 10}), both);

    ActionSubstanceFilter f = new ActionSubstanceFilter();
    // The default filter comes first, then zero counts with in actions turned off.
    same(db -> db.findIncidentActionsQuery(1, f), both);
    f.minInstanceCount = 0;
    f.minArticleCount = 0;
    f.inActions = false;
    same(db -> db.findIncidentActionsQuery(1, f), both);
    f.inActions = true;
    f.outActions = false;
    // The last query combines out actions off, result and type lists and a date range.
    f.actionResults = new int[] {0, 1, 2};
    f.substanceTypes = new int[] {1, 2};
    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    f.newerThanDate = day.parse("1999-06-15");
    f.olderThanDate = day.parse("2010-01-01");
    same(db -> db.findIncidentActionsQuery(1, f), both);
    // This makes sure the case above does not match only because both sides return nothing.
    assertEquals(1, tunnel.findIncidentActionsQuery(1, f).size());

    same(Database::getAllActionTypes, both);
    same(Database::getAllSubstanceTypes, both);
    // getDatesRange returns an array, so it is wrapped in a list for text to compare element by
    // element.
    same(db -> Arrays.asList(db.getDatesRange()), both);
    same(Database::getActionNumberPerActionType, both);
    same(Database::getSubstanceNumberPerSubstanceType, both);
    tunnel.close();
    cached.close();
  }

  @Test
  void serverErrorReachesTheCaller() throws Exception {
    HttpTunnelDatabase tunnel = new HttpTunnelDatabase("http://127.0.0.1:" + server.getPort() + "/tunnel");
    // An unknown command reaches the client as a DatabaseException carrying the server's message.
    DatabaseException e = assertThrows(DatabaseException.class, () -> tunnel.runCommand("noSuchCommand", new Hashtable()));
    assertTrue(e.getMessage().contains("Unknown command"));
    // A prefix with no databaseType key fails to open with a DatabaseException.
    assertThrows(DatabaseException.class, () -> new DatabaseFactory().open(props, "missing"));
  }

  @Test
  void cachedAnswersARepeatedSubstanceFromItsCache() throws Exception {
    Database tunnel = new DatabaseFactory().open(props, "h");
    Database cached = new DatabaseFactory().open(props, "c");
    // The first read fills the cache. After the row is renamed, the tunnel sees dextrose while
    // cached still gives glucose, through both the single and the array lookup.
    assertEquals("glucose", cached.findSubstance(5).getName());
    try (java.sql.Connection c = java.sql.DriverManager.getConnection(TestDb.URL, "root", "")) {
      // The row is changed directly through JDBC, bypassing both client databases.
      c.createStatement().executeUpdate("update substance set name = 'dextrose' where substanceid = 5");
      assertEquals("dextrose", tunnel.findSubstance(5).getName());
      assertEquals("glucose", cached.findSubstance(5).getName());
      assertEquals("glucose", cached.findSubstances(new int[] {5})[0].getName());
      // Puts the original name back so that the other tests in the class see the fixture as
      // loaded.
      c.createStatement().executeUpdate("update substance set name = 'glucose' where substanceid = 5");
    }
  }
}
