/*
 * Checks the managers against the fixture database through one shared Managers. getID returns the
 * id of an existing row, or inserts a row under the next id. lookInDatabase returns -1 when the
 * row is absent, and the link and instance managers' create inserts rows as given.
 */
package belsalor.simpledb.managers;

import static belsalor.simpledb.TestDb.rows;
import static org.junit.jupiter.api.Assertions.*;

import belsalor.simpledb.TestDb;

import java.util.List;
import org.junit.jupiter.api.*;

class ManagersTest {

  static Managers m;

  @BeforeAll
  static void open() throws Exception {
    TestDb.reset("fixture.sql");
    m = new Managers(TestDb.URL, "root", "");
  }

  @Test
  void getIdReturnsTheExistingIdOrInsertsWithTheNextOne() throws Exception {
    // TNFA is already id 2. "new name" is absent (-1) until getID inserts it as 5, the next free
    // id, and a second new name then gets 6.
    assertEquals(2, m.getNamesManager().getID("TNFA"));
    assertEquals(-1, m.getNamesManager().lookInDatabase("new name"));
    assertEquals(5, m.getNamesManager().getID("new name"));
    assertEquals(6, m.getNamesManager().getID("other name"));
    assertEquals(5, m.getNamesManager().lookInDatabase("new name"));
    assertEquals(3, m.getActionTypeManager().getID("inhibition"));
    assertEquals(5, m.getActionTypeManager().getID("phosphorylation"));
    assertEquals(1, m.getActionManager().getID(2, 1, 3));
    // Asking again for the same triple returns the existing row's id instead of inserting a second
    // row.
    assertEquals(1, m.getActionManager().getID(2, 1, 3));
    // An unknown pair (1234, 5) is inserted as 3, while the pair (3569, 3) already exists as 2.
    assertEquals(3, m.getLocuslinkManager().getID(1234, 5));
    assertEquals(2, m.getLocuslinkManager().getID(3569, 3));
    assertEquals(1, m.getSwissProtManager().getID("P01375", 4));
    // Unlike getID, saveInDatabase inserts on every call: 9606 is stored twice, as 1 and 2, and
    // lookInDatabase then finds the first one.
    assertEquals(1, m.getSpeciesManager().saveInDatabase(9606, 1));
    assertEquals(2, m.getSpeciesManager().saveInDatabase(9606, 1));
    assertEquals(1, m.getSpeciesManager().lookInDatabase(9606));
    assertEquals(-1, m.getSpeciesManager().lookInDatabase(1));
    assertEquals(-1, m.getArticleManager().lookInDatabase("Nature", "1", "2", "3"));
  }

  @Test
  void substanceManagerMatchesNullOnlyToNull() throws Exception {
    SubstanceManager s = m.getSubstanceManager();
    // A null argument matches only a null column. Giving 7 where the fixture row has null creates
    // row 6, and the fully given call creates row 7, which its repeat finds again.
    assertEquals(3, s.getID("aspirin", "drug", null, null, null));
    assertEquals(6, s.getID("aspirin", "drug", null, 7, null));
    assertEquals(6, s.getID("aspirin", "drug", null, 7, null));
    assertEquals(7, s.getID("aspirin", "drug", 0.5f, 7, 0.25f));
    assertEquals(7, s.getID("aspirin", "drug", 0.5f, 7, 0.25f));
    assertEquals(List.of("7 aspirin drug 0.5 7 0.25"), rows("select * from substance where substanceid = 7"));
  }

  @Test
  void linkAndInstanceManagersInsert() throws Exception {
    m.getNameLinkManager().create(1, 4, 9);
    m.getSpeciesLinkManager().create(2, 3, 9);
    // The boolean argument is stored as T or F, as the expected actioninstance rows show.
    m.getActionInstanceManager().create(10, 20, 3, true, 1);
    m.getActionInstanceManager().create(10, 21, 4, false, 1);
    assertEquals(List.of("1 4 9"), rows("select * from namelink where oid = 9"));
    assertEquals(List.of("2 3 9"), rows("select * from specieslink"));
    assertEquals(List.of("10 20 3 T 1", "10 21 4 F 1"), rows("select * from actioninstance order by articleid"));
  }
}
