package belsalor.util.dag;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows the values of a DAGType as a tree, a value with two parents under each of them, with the
 * count of each value where the count map holds one. The user selects values and may ask that a
 * selected value stands for its subtypes too.
 */
public class DAGTypeComponent extends JPanel {

  JTree m_tree = new JTree(new DefaultMutableTreeNode());
  JCheckBox m_hierarchicalCheckBox = new JCheckBox("Include subtypes");
  Vector m_listeners = new Vector();

  public DAGTypeComponent() {
    setLayout(new BorderLayout());
    m_tree.setRootVisible(false);
    m_tree.setShowsRootHandles(true);
    m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    m_tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        fireValueChanged();
      }
    });
    m_hierarchicalCheckBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        fireValueChanged();
      }
    });
    add(new JScrollPane(m_tree), BorderLayout.CENTER);
    add(m_hierarchicalCheckBox, BorderLayout.SOUTH);
  }

  /**
   * counts is keyed by Integer value id; it may be null.
   */
  public void setDAG(DAGType dag, Map counts) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    int[] ids = dag.getRootValueIds();
    for (int i = 0; i < ids.length; i++)
      root.add(buildNode(dag, counts, ids[i]));
    m_tree.setModel(new DefaultTreeModel(root));
  }

  private DefaultMutableTreeNode buildNode(DAGType dag, Map counts, int id) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Value(id, dag.getValueName(id), counts));
    int[] ids = dag.getChildValueIds(id);
    for (int i = 0; i < ids.length; i++)
      node.add(buildNode(dag, counts, ids[i]));
    return node;
  }

  /**
   * The ids of the selected values, each once; an empty array when nothing is selected.
   */
  public int[] getSelectedValueIds() {
    LinkedHashSet set = new LinkedHashSet();
    TreePath[] paths = m_tree.getSelectionPaths();
    for (int i = 0; paths != null && i < paths.length; i++) {
      Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
      set.add(new Integer(((Value) o).id));
    }
    int[] res = new int[set.size()];
    int k = 0;
    for (Iterator it = set.iterator(); it.hasNext();)
      res[k++] = ((Integer) it.next()).intValue();
    return res;
  }

  public boolean isSelectionHierarchical() {
    return m_hierarchicalCheckBox.isSelected();
  }

  public void addDAGTypeComponentSelectionListener(DAGTypeComponentSelectionListener listener) {
    m_listeners.add(listener);
  }

  void fireValueChanged() {
    DAGTypeComponentSelectionEvent event = new DAGTypeComponentSelectionEvent(this);
    for (Iterator it = new Vector(m_listeners).iterator(); it.hasNext();)
      ((DAGTypeComponentSelectionListener) it.next()).valueChanged(event);
  }

  static class Value {
    int id;
    String label;

    Value(int id, String name, Map counts) {
      this.id = id;
      Object count = counts == null ? null : counts.get(new Integer(id));
      label = count == null ? name : name + " (" + count + ")";
    }

    public String toString() {
      return label;
    }
  }
}
