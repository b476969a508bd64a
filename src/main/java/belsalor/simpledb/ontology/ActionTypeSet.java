/*
 * Registry of ActionType nodes, kept in insertion order in a Vector and indexed by database id and
 * by name in two Hashtables; addActionType is the only writer and updates all three together.
 */
package belsalor.simpledb.ontology;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;


class ActionTypeSet
{


  ActionTypeSet(){}



  /** returns Vector of all types */
  Vector getAllActionTypes()
  {
    return m_conceptVector;
  }




/** returns all types without parents */
  Vector findRootActionTypes(){

    Vector roots = new Vector();
    Enumeration e = m_conceptVector.elements();
    while (e.hasMoreElements()){
      ActionType t = (ActionType)e.nextElement();
      // A type counts as a root only when nothing has linked it as a child, so this is meaningful
      // only after the parent links are filled in.
      if (t.parents.size() == 0)
        roots.add(t);
    }

    return roots;
  }





  ActionType getActionType(int idAction)
  {
    Integer key = new Integer(idAction);
    return (ActionType)m_idToActionTypeHashTable.get(key);
  }



  void addActionType(ActionType c)
  {
    m_conceptVector.add(c);
    // A later type with the same id or name replaces the earlier one in that lookup table, but
    // both stay in the Vector; Hashtable rejects null, so a null name throws NullPointerException.
    m_idToActionTypeHashTable.put(new Integer(c.dbid), c);
    m_nameToActionTypeHashTable.put(c.name, c);
  }




  ActionType getActionType(String name)
  {
    return (ActionType)m_nameToActionTypeHashTable.get(name);
  }





  private Vector m_conceptVector = new Vector();
  private Hashtable m_idToActionTypeHashTable = new Hashtable();
  private Hashtable m_nameToActionTypeHashTable = new Hashtable();

};
