/*
 * Opens the fixture through DatabaseFactory twice. The flat database reports three root action
 * types, while the tree database reports regulation (1) as a root with children 2 and 3. Each
 * Database query is called on one or both, and returned lists are reduced to sorted ids or strings
 * so that row order does not matter.
 */
package belsalor.simpledb.relational;

import static belsalor.simpledb.TestDb.id;
import static org.junit.jupiter.api.Assertions.*;

import belsalor.simpledb.*;
import belsalor.util.dag.DAGType;

import java.text.SimpleDateFormat;
import java.util.*;
import org.junit.jupiter.api.*;

/** Every Database call through DatabaseFactory's relational type, on the fixture. */
class RelationalDatabaseTest {

  static Database flat;
  static Database tree;

  @BeforeAll
  static void load() throws Exception {
    // The second script supplies the belsalor40b schema, which findsNamesSynonymsAndAccessions
    // opens as a third database.
    TestDb.reset("fixture.sql", "belsalor40b.sql");
    flat = TestDb.open(false);
    tree = TestDb.open(true);
  }

  @AfterAll
  static void close() throws Exception {
    flat.close();
    tree.close();
  }

  /**
   * Parses at midnight in the default time zone, the form the expected dates are compared in.
   */
  static Date day(String s) throws Exception {
    return new SimpleDateFormat("yyyy-MM-dd").parse(s);
  }

  static List<Integer> substanceIds(List l) {
    List<Integer> ids = new ArrayList<>();
    for (Object o : l) ids.add(((Substance) o).getId());
    Collections.sort(ids);
    return ids;
  }

  static List<String> names(List l) {
    List<String> res = new ArrayList<>();
    // Each name becomes "id name preferredId", so findNames rows show 0 and findAccession rows
    // show the matched entry's id.
    for (Object o : l) res.add(((Name) o).getId() + " " + ((Name) o).getName() + " " + ((Name) o).getPreferredId());
    Collections.sort(res);
    return res;
  }

  /**
   * The default filter returns only actions 10, 11 and 12 for substance 1, while zero minimums
   * also admit 13 and 14.
   */
  static ActionSubstanceFilter all() {
    ActionSubstanceFilter f = new ActionSubstanceFilter();
    f.minInstanceCount = 0;
    f.minArticleCount = 0;
    return f;
  }

  /**
   * Every incident query here is about substance 1.
   */
  static List<Integer> incident(Database db, ActionSubstanceFilter f) throws Exception {
    List<Integer> ids = new ArrayList<>();
    for (Object o : db.findIncidentActionsQuery(1, f)) ids.add(((Database.IncidentActionsQueryResult) o).action.getId());
    Collections.sort(ids);
    return ids;
  }

  @Test
  void factoryRefusesMissingAndUnknownTypes() {
    // Builds properties under the prefix x; open needs x.databaseType, and it refuses the key when
    // it is missing or names an unknown type.
    Properties p = TestDb.relational("x", false);
    p.remove("x.databaseType");
    assertThrows(DatabaseException.class, () -> new DatabaseFactory().open(p, "x"));
    p.setProperty("x.databaseType", "oracle");
    DatabaseException e = assertThrows(DatabaseException.class, () -> new DatabaseFactory().open(p, "x"));
    assertTrue(e.getMessage().contains("Unknown database type"));
  }

  @Test
  void findsSubstanceById() throws Exception {
    Substance s = flat.findSubstance(3);
    assertEquals("aspirin", s.getName());
    assertEquals("drug", flat.getAllSubstanceTypes().getValueName(s.getTypeId()));
    assertNull(flat.findSubstance(99));
  }

  @Test
  void findsSubstancesByIdsInSlotOrder() throws Exception {
    // Results line up with the requested ids, so the missing id 99 leaves a null at index 1. An
    // empty or null array is refused outright.
    Substance[] s = flat.findSubstances(new int[] {3, 99, 1});
    assertEquals("aspirin", s[0].getName());
    assertNull(s[1]);
    assertEquals("TNF", s[2].getName());
    assertThrows(DatabaseException.class, () -> flat.findSubstances(new int[0]));
    assertThrows(DatabaseException.class, () -> flat.findSubstances((int[]) null));
  }

  @Test
  void findsSubstancesByFilter() throws Exception {
    SubstanceFilter f = new SubstanceFilter();
    f.name = "TNF";
    assertEquals(List.of(1), substanceIds(flat.findSubstances(f)));
    f.subString = true;
    // A substring match on "TNF" also finds substance 4. Adding the drug type then empties the
    // result, so the conditions combine.
    assertEquals(List.of(1, 4), substanceIds(flat.findSubstances(f)));
    f.substanceTypes = new int[] {id(flat.getAllSubstanceTypes(), "drug")};
    assertEquals(List.of(), substanceIds(flat.findSubstances(f)));
    f = new SubstanceFilter();
    f.substanceTypes = new int[] {id(flat.getAllSubstanceTypes(), "protein")};
    assertEquals(List.of(1, 2, 4), substanceIds(flat.findSubstances(f)));
    f = new SubstanceFilter();
    f.targetnameid = 1;
    assertEquals(List.of(1, 4), substanceIds(flat.findSubstances(f)));
  }

  @Test
  void findsNamesSynonymsAndAccessions() throws Exception {
    NameFilter f = new NameFilter();
    f.name = "TNF";
    assertEquals(List.of("1 TNF 0"), names(flat.findNames(f)));
    // TNF-alpha shares the oid, but through swissprot (dbid 2), not locuslink
    assertEquals(List.of("1 TNF 0", "2 TNFA 0"), names(flat.findSynonyms(f)));
    Properties p = TestDb.relational("b", true);
    p.setProperty("b.schema", "belsalor40b");
    Database other = new DatabaseFactory().open(p, "b");
    // In belsalor40b, TNF's synonym is cachectin rather than TNFA.
    assertEquals(List.of("1 TNF 0", "7 cachectin 0"), names(other.findSynonyms(f)));
    other.close();
    f.subString = true;
    assertEquals(List.of("1 TNF 0", "2 TNFA 0", "4 TNF-alpha 0"), names(flat.findNames(f)));
    f = new NameFilter();
    f.accessionnumber = "7124";
    assertEquals(List.of("1 TNF 1", "2 TNFA 1"), names(flat.findAccession(f)));
    // As a substring, "35" matches accession 3569.
    f.accessionnumber = "35";
    f.subString = true;
    assertEquals(List.of("3 IL6 3"), names(flat.findAccession(f)));
  }

  @Test
  void findsActions() throws Exception {
    Action a = flat.findAction(10);
    assertEquals(1, a.getUpstreamSubstanceId());
    assertEquals(2, a.getDownstreamSubstanceId());
    assertEquals("activation", flat.getAllActionTypes().getValueName(a.getActionTypeId()));
    assertEquals(30, a.getInstanceCount());
    assertEquals(12, a.getArticleCount());
    assertEquals(5, a.getJournalCount());
    assertEquals(day("2001-02-01"), a.getFirstInstanceDate());
    // The tree database gives action 10 the type id 2, activation under regulation.
    assertEquals(2, tree.findAction(10).getActionTypeId());
    assertNull(flat.findAction(99));
    Action[] as = tree.findActions(new int[] {12, 99, 10});
    assertEquals(12, as[0].getId());
    assertNull(as[1]);
    assertEquals(10, as[2].getId());
  }

  @Test
  void incidentActionsFollowDirectionAndStrictMinimums() throws Exception {
    List res = flat.findIncidentActionsQuery(1, new ActionSubstanceFilter());
    assertEquals(List.of(10, 11, 12), incident(flat, new ActionSubstanceFilter()));
    // out is true when substance 1 is upstream; action 11 is the only incoming one of the three.
    for (Object o : res) {
      Database.IncidentActionsQueryResult r = (Database.IncidentActionsQueryResult) o;
      assertEquals(r.action.getId() != 11, r.out);
      assertEquals(r.out ? 1 : r.otherSubstance.getId(), r.action.getUpstreamSubstanceId());
      assertEquals(r.out ? r.otherSubstance.getId() : 1, r.action.getDownstreamSubstanceId());
    }
    assertEquals(List.of(10, 11, 12, 13, 14), incident(flat, all()));
    ActionSubstanceFilter f = all();
    // Without outgoing actions only the incoming ones, 11 and 13, remain; with both directions off
    // nothing remains.
    f.outActions = false;
    assertEquals(List.of(11, 13), incident(flat, f));
    f.inActions = false;
    assertEquals(List.of(), incident(flat, f));
    f = all();
    f.inActions = false;
    assertEquals(List.of(10, 12, 14), incident(flat, f));
  }

  @Test
  void incidentActionsDatesAreNewerInclusiveOlderExclusive() throws Exception {
    ActionSubstanceFilter f = all();
    // 2001-02-01 is action 10's first instance date, so 10 is kept by newerThanDate and dropped by
    // olderThanDate.
    f.newerThanDate = day("2001-02-01");
    assertEquals(List.of(10, 12, 13), incident(flat, f));
    f = all();
    f.olderThanDate = day("2001-02-01");
    assertEquals(List.of(11, 14), incident(tree, f));
  }

  @Test
  void incidentActionsByResultsAndOtherSubstanceTypes() throws Exception {
    ActionSubstanceFilter f = all();
    f.actionResults = new int[] {id(flat.getAllActionTypes(), "activation")};
    assertEquals(List.of(10, 13), incident(flat, f));
    // In the tree database no action has regulation (1) itself as its type. With the hierarchy,
    // the filter widens to its children 2 and 3, so also listing 3 changes nothing.
    f.actionResults = new int[] {1};
    assertEquals(List.of(), incident(tree, f));
    f.actionResultsWithHierarchy = true;
    assertEquals(List.of(10, 11, 13, 14), incident(tree, f));
    f.actionResults = new int[] {1, 3};
    assertEquals(List.of(10, 11, 13, 14), incident(tree, f));
    f = all();
    f.substanceTypes = new int[] {id(flat.getAllSubstanceTypes(), "drug")};
    assertEquals(List.of(11), incident(flat, f));
    // An empty array matches nothing, unlike the default, which does not filter at all; the same
    // holds for actionResults below.
    f.substanceTypes = new int[0];
    assertEquals(List.of(), incident(flat, f));
    f = all();
    f.actionResults = new int[0];
    assertEquals(List.of(), incident(flat, f));
  }

  @Test
  void typesAndFigures() throws Exception {
    DAGType flatTypes = flat.getAllActionTypes();
    assertEquals(3, flatTypes.getRootValueIds().length);
    DAGType treeTypes = tree.getAllActionTypes();
    assertArrayEquals(new int[] {1, 4}, treeTypes.getRootValueIds());
    assertArrayEquals(new int[] {2, 3}, treeTypes.getChildValueIds(1));
    assertEquals("regulation", treeTypes.getValueName(1));
    DAGType substanceTypes = flat.getAllSubstanceTypes();
    assertEquals(3, substanceTypes.getRootValueIds().length);

    // Index 0 holds the earliest date and index 1 the latest.
    Date[] range = flat.getDatesRange();
    assertEquals(day("1999-06-15"), range[0]);
    assertEquals(day("2010-01-01"), range[1]);

    Map counts = flat.getActionNumberPerActionType();
    assertEquals(2, counts.get(id(flatTypes, "activation")));
    assertEquals(1, counts.get(id(flatTypes, "binding")));
    // The map is keyed by type id and has no entry for regulation (1), since no action uses that
    // type directly.
    assertEquals(Map.of(2, 2, 3, 2, 4, 1), tree.getActionNumberPerActionType());
    counts = flat.getSubstanceNumberPerSubstanceType();
    assertEquals(3, counts.get(id(substanceTypes, "protein")));
    assertEquals(1, counts.get(id(substanceTypes, "small molecule")));
  }
}
