/*
 * Tests that the plug-in's control panel writes what the user sets into the instance's
 * ActionSubstanceFilter: the count sliders, the direction buttons, the date sliders and the two
 * type choosers. Each test moves sliders or clicks buttons directly and then reads the filter's
 * public fields. The chooser test also runs a query to show that the filter is applied. choose
 * picks tree nodes by the label DAGTypeComponent builds, which is a name followed by a count in
 * brackets.
 */
package belsalor.simpledb.cutenetPlugin;

import static belsalor.simpledb.TestDb.id;
import static org.junit.jupiter.api.Assertions.*;

import belsalor.simpledb.ActionSubstanceFilter;
import belsalor.util.dag.DAGTypeComponent;

import cgc.cutenet.database.plugin.IncidentActionQueryResult;
import cgc.cutenet.database.view.DBId;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class SimpleDBControllPanelTest extends PluginTestBase {

  /** Selects the chooser's values whose labels start with these names. */
  static void choose(DAGTypeComponent chooser, String... names) {
    JTree tree = find(chooser, JTree.class);
    List<TreePath> paths = new ArrayList<>();
    // Matching on name plus " (" skips values that have no count, and it skips longer names that
    // merely start with the given one. The root has a null user object, hence the null check.
    Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
    while (e.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      for (String name : names)
        if (node.getUserObject() != null && node.getUserObject().toString().startsWith(name + " ("))
          paths.add(new TreePath(node.getPath()));
    }
    // A value with two parents appears under each of them and would match twice, so every name
    // must be found exactly once.
    assertEquals(names.length, paths.size());
    tree.setSelectionPaths(paths.toArray(new TreePath[0]));
  }

  @Test
  void countSlidersKeepArticlesAtOrUnderInstancesAndButtonsSetDirection() throws Exception {
    SimpleDBInstance instance = open();
    ActionSubstanceFilter f = instance.getActionSubstanceFilter();
    f.minInstanceCount = 25;
    f.minArticleCount = 15;
    // The panel is built after the fields are set, and its sliders start from them.
    SimpleDBControllPanel panel = (SimpleDBControllPanel) instance.getDBInstanceControllPanel();
    assertEquals(25, f.minInstanceCount);
    assertEquals(15, f.minArticleCount);
    assertEquals(25, panel.minInstanceCountSlider.getValue());
    // Moving instances to 12 and then articles to 15 raises instances to 15, so articles never
    // exceed instances.
    panel.minInstanceCountSlider.setValue(12);
    panel.minArticleCountSlider.setValue(15);
    assertEquals(15, f.minInstanceCount);
    assertEquals(15, f.minArticleCount);
    // Lowering instances below the article count pulls articles down with it, to 4.
    panel.minInstanceCountSlider.setValue(4);
    assertEquals(4, f.minInstanceCount);
    assertEquals(4, f.minArticleCount);
    // Each radio button sets both direction flags: in only, out only, then both.
    panel.inDirectionsRadioButton.doClick();
    assertTrue(f.inActions && !f.outActions);
    panel.outDirectionsRadioButton.doClick();
    assertTrue(!f.inActions && f.outActions);
    panel.bothDirectionsRadioButton.doClick();
    assertTrue(f.inActions && f.outActions);
    instance.close();
  }

  @Test
  void dateSlidersSetAndClearTheDatesAndANewPanelKeepsThem() throws Exception {
    SimpleDBInstance instance = open();
    SimpleDBControllPanel panel = (SimpleDBControllPanel) instance.getDBInstanceControllPanel();
    ActionSubstanceFilter f = instance.getActionSubstanceFilter();
    assertNull(f.newerThanDate);
    assertNull(f.olderThanDate);
    // the first action is of June 1999: one step a month from June 1999
    panel.newerThanSlider.setValue(20);
    panel.olderThanSlider.setValue(30);
    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    assertEquals("2001-02-01", day.format(f.newerThanDate));
    assertEquals("2002-01-01", day.format(f.olderThanDate));
    // Building the panel again must keep the dates the first panel set.
    instance.getDBInstanceControllPanel();
    assertEquals("2001-02-01", day.format(f.newerThanDate));
    assertEquals("2002-01-01", day.format(f.olderThanDate));
    // The ends of the sliders mean no bound: 0 for newer and the maximum for older both set the
    // dates back to null.
    panel.newerThanSlider.setValue(0);
    panel.olderThanSlider.setValue(panel.olderThanSlider.getMaximum());
    assertNull(f.newerThanDate);
    assertNull(f.olderThanDate);
    instance.close();
  }

  @Test
  void typeChoosersNarrowTheIncidentActions() throws Exception {
    SimpleDBInstance instance = open();
    SimpleDBControllPanel panel = (SimpleDBControllPanel) instance.getDBInstanceControllPanel();
    ActionSubstanceFilter f = instance.getActionSubstanceFilter();
    // Zero counts keep the default thresholds from hiding the fixture's actions.
    f.minInstanceCount = 0;
    f.minArticleCount = 0;
    choose(panel.actionResultsDAG, "activation");
    choose(panel.substanceTypesDAG, "protein");
    // The checkbox is the substance chooser's include-subtypes box. Clicking it sets
    // substanceTypesWithHierarchy only; the action result flag stays false.
    find(panel.substanceTypesDAG, JCheckBox.class).doClick();
    assertArrayEquals(new int[] {id(instance.getActionTypesDAG(), "activation")}, f.actionResults);
    assertArrayEquals(new int[] {id(instance.getSubstanceTypesDAG(), "protein")}, f.substanceTypes);
    assertTrue(f.substanceTypesWithHierarchy);
    assertFalse(f.actionResultsWithHierarchy);
    // With both choices applied, substance 1 keeps a single incident action, action 10.
    IncidentActionQueryResult[] r = instance.getIncidentActions(new DBId[] {substance(1)});
    assertEquals(1, r.length);
    assertEquals("10", r[0].edgeDbid.getId());
    // Clearing the selection sets actionResults to null, not to an empty array, and the same query
    // returns two actions again.
    find(panel.actionResultsDAG, JTree.class).clearSelection();
    assertNull(f.actionResults);
    assertEquals(2, instance.getIncidentActions(new DBId[] {substance(1)}).length);
    instance.close();
  }

  @Test
  void findSubstanceOpensTheFinder() throws Exception {
    SimpleDBInstance instance = open();
    SimpleDBControllPanel panel = (SimpleDBControllPanel) instance.getDBInstanceControllPanel();
    // The panel gives no handle on the dialog, so the test finds it among all visible windows.
    panel.m_substanceFindButton.doClick();
    DatabaseSubstanceFinderDialog dialog = null;
    for (Window w : Window.getWindows())
      if (w instanceof DatabaseSubstanceFinderDialog && w.isVisible()) dialog = (DatabaseSubstanceFinderDialog) w;
    assertNotNull(dialog);
    dialog.closeButton.doClick();
    assertFalse(dialog.isVisible());
    instance.close();
  }
}
