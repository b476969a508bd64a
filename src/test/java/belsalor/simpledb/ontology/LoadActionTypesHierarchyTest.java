/*
 * Rebuilds the action type hierarchy with LoadActionTypesHierarchy, running its steps in order
 * over the fixture plus two actions that use types 2 and 4. It then checks action_type, the direct
 * edges in action_type_dag and the transitive closure in action_type_dag_trc.
 */
package belsalor.simpledb.ontology;

import static belsalor.simpledb.TestDb.rows;
import static org.junit.jupiter.api.Assertions.*;

import belsalor.simpledb.TestDb;

import java.util.*;
import org.junit.jupiter.api.Test;

class LoadActionTypesHierarchyTest {

  /**
   * Fill %s with the edge table; each row is the parent's name followed by the child's name.
   */
  static final String NAMES = "select p.name, c.name from %s d join action_type p on p.id = d.parent join action_type c on c.id = d.child";

  @Test
  void rebuildsTheHierarchyFromTheOntology() throws Exception {
    TestDb.reset("fixture.sql");
    // action 1 uses activation (2) and binding (4); regulation and inhibition are unused
    try (java.sql.Connection c = java.sql.DriverManager.getConnection(TestDb.URL, "root", "")) {
      c.createStatement().executeUpdate("insert into action values (1, 2, 1, 2), (2, 4, 1, 3)");
    }
    // The steps run in this order, with connectDB first.
    LoadActionTypesHierarchy p = new LoadActionTypesHierarchy();
    p.connectDB(TestDb.URL, "root", "");
    p.clearOldHierarchy();
    p.loadUsedActionTypes();
    p.loadOntologyClasses("samples/ontology/actions.pprj");
    p.storeDag();

    // The types used by actions keep their ids, 2 and 4. Classes found only in the ontology get
    // new ids from 5 in an order the test does not fix, so they are compared as a set.
    List<String> types = rows("select id, name from action_type order by id");
    assertEquals(List.of("2 activation", "4 binding"), types.subList(0, 2));
    assertEquals(Set.of("5 actiontype", "6 regulation", "7 inhibition", "8 phosphorylation", "9 relationtype"),
        new HashSet<>(types.subList(2, types.size())));
    assertEquals(Set.of("actiontype regulation", "regulation activation", "regulation inhibition",
        "regulation phosphorylation", "binding phosphorylation", "relationtype binding"),
        new HashSet<>(rows(String.format(NAMES, "action_type_dag"))));
    // The closure holds each type paired with itself, so phosphorylation appears as its own
    // ancestor. It also reaches phosphorylation through both its parents, regulation and binding.
    assertEquals(Set.of("phosphorylation phosphorylation", "regulation phosphorylation", "actiontype phosphorylation",
        "binding phosphorylation", "relationtype phosphorylation"),
        new HashSet<>(rows(String.format(NAMES, "action_type_dag_trc") + " where c.name = 'phosphorylation'")));
    // 17 is 7 self pairs, plus 6 direct edges, plus 4 two-step pairs: actiontype to activation,
    // inhibition and phosphorylation, and relationtype to phosphorylation.
    assertEquals(List.of("17"), rows("select count(*) from action_type_dag_trc"));
  }
}
