package belsalor.util.dag;

import java.io.Serializable;

/**
 * A directed acyclic graph of typed values, each with an int id and a name. A value may have
 * several parents. It travels through the HTTP tunnel, so it must serialize.
 */
public interface DAGType extends Serializable {

  /**
   * Returns null for an id that is not in the graph.
   */
  public String getValueName(int id);

  /**
   * The ids of the values without a parent, in the order they were added.
   */
  public int[] getRootValueIds();

  /**
   * The ids of the direct children of a value, in the order the links were added.
   */
  public int[] getChildValueIds(int id);
}
