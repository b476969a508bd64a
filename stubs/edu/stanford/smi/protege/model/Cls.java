/*
 * Stand-in for the ontology editor's class frame (edu.stanford.smi.protege.model.Cls), which no
 * registry here serves. Only what LoadActionTypesHierarchy calls.
 */
package edu.stanford.smi.protege.model;

import java.util.ArrayList;
import java.util.Collection;

public class Cls {

  private String m_name;
  private Integer m_frameID;
  Collection m_directSubclasses = new ArrayList();

  Cls(String name, int frameID) {
    m_name = name;
    m_frameID = new Integer(frameID);
  }

  public String getName() {
    return m_name;
  }

  /**
   * Unique within the knowledge base.
   */
  public Object getFrameID() {
    return m_frameID;
  }

  public Collection getDirectSubclasses() {
    return m_directSubclasses;
  }
}
