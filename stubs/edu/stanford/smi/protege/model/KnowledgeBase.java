/*
 * Stand-in for the ontology editor's knowledge base (edu.stanford.smi.protege.model.KnowledgeBase),
 * which no registry here serves. Only what LoadActionTypesHierarchy calls.
 */
package edu.stanford.smi.protege.model;

import java.util.LinkedHashMap;

public class KnowledgeBase {

  private LinkedHashMap m_classes = new LinkedHashMap();

  /**
   * Null when no class has this name.
   */
  public Cls getCls(String name) {
    return (Cls) m_classes.get(name);
  }

  Cls getOrCreateCls(String name) {
    Cls cls = getCls(name);
    if (cls == null) {
      cls = new Cls(name, m_classes.size() + 1);
      m_classes.put(name, cls);
    }
    return cls;
  }
}
