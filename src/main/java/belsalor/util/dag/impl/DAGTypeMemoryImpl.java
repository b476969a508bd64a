/*
 * Builds a DAGType in memory from two kinds of calls. addDAGValue records an id with its name.
 * addDAGValueRelation appends a child to the parent's list and marks the child as having a parent.
 * The queries read these shared maps and set: a root is any named id never marked as a child, and
 * children come back in the order their links were added. Both maps are LinkedHashMaps, so values
 * and link lists keep their insertion order.
 */
package belsalor.util.dag.impl;

import belsalor.util.dag.DAGType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * DAGType held in memory. Values are added first, then the parent/child links between them.
 */
public class DAGTypeMemoryImpl implements DAGType {

  public DAGTypeMemoryImpl() {
  }

  public void addDAGValue(int id, String name) {
    m_names.put(new Integer(id), name);
  }

  /**
   * A link may name ids never passed to addDAGValue; such ids get a child list but never appear
   * among the roots. A repeated link is stored twice in the parent's list.
   */
  public void addDAGValueRelation(int parent, int child) {
    Integer c = new Integer(child);
    children(new Integer(parent)).add(c);
    m_hasParent.add(c);
  }

  public String getValueName(int id) {
    return (String) m_names.get(new Integer(id));
  }

  /**
   * Only ids given a name can be roots, in the order of their first addDAGValue; a later put for
   * the same id keeps its original place in the LinkedHashMap.
   */
  public int[] getRootValueIds() {
    Vector roots = new Vector();
    for (Iterator it = m_names.keySet().iterator(); it.hasNext();) {
      Object id = it.next();
      if (!m_hasParent.contains(id))
        roots.add(id);
    }
    return toArray(roots);
  }

  /**
   * An id with no links, or one never added, gives an empty array rather than null.
   */
  public int[] getChildValueIds(int id) {
    Vector c = (Vector) m_children.get(new Integer(id));
    return c == null ? new int[0] : toArray(c);
  }

  /**
   * Prints every value with its id, then one line per link.
   */
  public void dump() {
    System.out.println("DAG values: " + m_names.size());
    for (Iterator it = m_names.keySet().iterator(); it.hasNext();) {
      Object id = it.next();
      System.out.println("  " + id + " " + m_names.get(id));
    }
    for (Iterator it = m_children.keySet().iterator(); it.hasNext();) {
      Object id = it.next();
      System.out.println("  " + id + " -> " + m_children.get(id));
    }
  }

  /**
   * Creates and registers the list on the first link from this parent, so later links append to
   * the same Vector.
   */
  private Vector children(Integer id) {
    Vector c = (Vector) m_children.get(id);
    if (c == null) {
      c = new Vector();
      m_children.put(id, c);
    }
    return c;
  }

  private static int[] toArray(Vector ids) {
    int[] res = new int[ids.size()];
    for (int i = 0; i < res.length; i++)
      res[i] = ((Integer) ids.get(i)).intValue();
    return res;
  }

  private LinkedHashMap m_names = new LinkedHashMap();
  private LinkedHashMap m_children = new LinkedHashMap();
  private HashSet m_hasParent = new HashSet();
}
