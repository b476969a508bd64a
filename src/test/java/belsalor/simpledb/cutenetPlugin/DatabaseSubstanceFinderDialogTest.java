/*
 * Drives the substance finder dialog the way a user would, by setting its fields, radio buttons
 * and combo boxes and clicking its buttons, then reads the result table and the browser's nodes.
 * Each test replaces the shared browser with a fresh one and opens a new instance and dialog. That
 * way nodes made by one test cannot shift the node indexes that another test asserts. The rows
 * come from the fixture that PluginTestBase loads.
 */
package belsalor.simpledb.cutenetPlugin;

import static org.junit.jupiter.api.Assertions.*;

import cgc.cutenet.database.DatabaseBrowser;
import cgc.cutenet.database.view.DBId;

import java.util.*;
import org.junit.jupiter.api.*;

class DatabaseSubstanceFinderDialogTest extends PluginTestBase {

  SimpleDBInstance instance;
  DatabaseSubstanceFinderDialog dialog;

  @BeforeEach
  void openDialog() throws Exception {
    // A new browser per test starts node numbering at zero, which every node index asserted below
    // depends on.
    browser = new DatabaseBrowser(settings);
    plugin.setDatabaseBrowser(browser);
    instance = open();
    dialog = new DatabaseSubstanceFinderDialog(instance, "Find Substance", false);
  }

  @AfterEach
  void closeDialog() throws Exception {
    // Disposes of the dialog before closing the instance it was built on.
    dialog.dispose();
    instance.close();
  }

  /**
   * type is the index in the search-type combo. substring selects the prefix radio button,
   * otherwise the whole-name one; both are set so the pair never disagrees.
   */
  void search(String id, String text, int type, boolean substring) {
    dialog.substanceIdTextField.setText(id);
    dialog.substanceNameTextField.setText(text);
    dialog.searchtype.setSelectedIndex(type);
    dialog.prefixRadioButton.setSelected(substring);
    dialog.wholeNameRadioButton.setSelected(!substring);
    dialog.searchButton.doClick();
  }

  List<String> table() {
    List<String> rows = new ArrayList<>();
    for (int r = 0; r < dialog.substancesTable.getRowCount(); r++) {
      StringBuilder sb = new StringBuilder();
      for (int c = 0; c < dialog.substancesTable.getColumnCount(); c++)
        sb.append(c > 0 ? " " : "").append(dialog.substancesTable.getValueAt(r, c));
      rows.add(sb.toString());
    }
    return rows;
  }

  static List<String> node(DatabaseBrowser b, int i) {
    List<String> ids = new ArrayList<>();
    for (DBId id : b.getModelNodeIds(i)) ids.add(id.getId());
    return ids;
  }

  /**
   * mode is the node-type combo index. newNode clicks addButton, which makes a new browser node;
   * otherwise addNode adds to the node picked in nodelist.
   */
  void add(int mode, boolean newNode) {
    dialog.nodetype.setSelectedIndex(mode);
    (newNode ? dialog.addButton : dialog.addNode).doClick();
  }

  @Test
  void searchesByIdNameAndEachNameSearch() {
    // A non-empty id field takes precedence: the name text is ignored and only substance 3 comes
    // back.
    search("3", "ignored", 2, false);
    assertEquals(List.of("3 aspirin drug"), table());
    search("", "TNF", 0, false);
    assertEquals(List.of("1 TNF protein"), table());
    // Id 0 behaves like an empty id, so the prefix search on TNF runs and also finds TNF receptor.
    search("0", "TNF", 0, true);
    assertEquals(List.of("1 TNF protein", "4 TNF receptor protein"), table());
    search("", "IL", 1, true);
    assertEquals(List.of("3 IL6"), table());
    search("", "TNFA", 2, false);
    assertEquals(List.of("2 TNFA"), table());
    search("", "7124", 3, false);
    assertEquals(2, table().size());
    search("", "TNFA", 4, false);
    assertEquals(Set.of("1 TNF", "2 TNFA"), new HashSet<>(table()));
    // an empty field runs no search: the table keeps the synonyms
    search("", "", 2, false);
    search("", "", 4, true);
    assertEquals(2, table().size());
  }

  @Test
  void newNodeAndAddToNodeForSubstanceRows() {
    search("", "TNF", 0, true);
    dialog.substancesTable.setRowSelectionInterval(1, 1);
    // Row 1 of the prefix search is substance 4, so the first new node holds only 4.
    add(0, true);
    assertEquals(List.of("4"), node(browser, 0));
    dialog.substancesTable.setRowSelectionInterval(0, 1);
    // Two selected rows in mode 0 make one node per row, taking the browser from one node to
    // three. Mode 1 then makes a single node holding both rows, named after the first row.
    add(0, true);
    assertEquals(3, browser.getViewNodeNames().length);
    add(1, true);
    assertEquals("TNF", browser.getViewNodeNames()[3]);
    assertEquals(List.of("1", "4"), node(browser, 3));
    dialog.substancesTable.clearSelection();
    // a name search with an empty field leaves the substance rows, still added as substances
    search("", "", 2, false);
    // With no row selected, mode 2 still puts both substance rows, 1 and 4, into one new node.
    add(2, true);
    assertEquals(List.of("1", "4"), node(browser, 4));

    dialog.nodelist.setSelectedIndex(0);
    dialog.substancesTable.setRowSelectionInterval(0, 0);
    add(0, false);
    add(1, false);
    add(2, false);
    // Row 0 is substance 1. Modes 0 and 1 each add 1 to node 0, and mode 2 adds both table rows,
    // so node 0 grows from [4] to [4, 1, 1, 1, 4]; duplicates are kept.
    assertEquals(List.of("4", "1", "1", "1", "4"), node(browser, 0));
  }

  @Test
  void nameRowsAddTheSubstancesOfThatTargetName() {
    // A name search lists name rows. In mode 2, with nothing selected, those three names become
    // substances 1 and 4 in a new node.
    search("", "TNF", 2, true);
    assertEquals(Set.of("1 TNF", "2 TNFA", "4 TNF-alpha"), new HashSet<>(table()));
    add(2, true);
    assertEquals(List.of("1", "4"), node(browser, 0));
    search("", "IL6", 2, false);
    dialog.substancesTable.setRowSelectionInterval(0, 0);
    // The IL6 name row in mode 1 gives a node holding substance 2, and mode 0 names its node after
    // the row.
    add(1, true);
    assertEquals(List.of("2"), node(browser, 1));
    add(0, true);
    assertEquals("IL6", browser.getViewNodeNames()[2]);
    assertEquals(List.of("2"), node(browser, 2));
    // Node 0 starts as [1, 4], and each of the three modes appends substance 2 once.
    dialog.nodelist.setSelectedIndex(0);
    add(0, false);
    add(1, false);
    add(2, false);
    assertEquals(List.of("1", "4", "2", "2", "2"), node(browser, 0));
  }

  @Test
  void nodeListFollowsTheBrowserUntilClose() throws Exception {
    assertEquals("Empty", dialog.nodelist.getItemAt(0));
    // Adding a browser node replaces the Empty placeholder. A name longer than thirty characters
    // is cut to its first thirty and followed by three dots.
    browser.addModelNode(new DBId[] {substance(1)}, "a node name of more than thirty characters");
    assertEquals(1, dialog.nodelist.getItemCount());
    assertEquals("a node name of more than thirt...", dialog.nodelist.getItemAt(0));
    // After close the list no longer follows the browser, so a second node leaves one entry.
    dialog.closeButton.doClick();
    browser.addModelNode(new DBId[] {substance(2)}, "second");
    assertEquals(1, dialog.nodelist.getItemCount());
  }

  @Test
  void noArgumentDialogIsBuiltWithoutAnInstance() {
    // The no-argument constructor still fills nodelist with the Empty placeholder.
    DatabaseSubstanceFinderDialog d = new DatabaseSubstanceFinderDialog();
    assertEquals("Empty", d.nodelist.getItemAt(0));
    d.dispose();
  }
}
