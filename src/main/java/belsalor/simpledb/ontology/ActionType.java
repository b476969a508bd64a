/*
 * A node in a type hierarchy where each type may have several parents and several children, held
 * in two Vectors that callers must fill as matching pairs. dump prints the subtree below a node,
 * and findAllParents collects the node itself plus every ancestor, so a shared ancestor appears
 * once.
 */
package belsalor.simpledb.ontology;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;


class ActionType
{
  ActionType(){
  }


  int      dbid;
  String   name;
  Vector   parents = new Vector();
  Vector   children = new Vector();



  void dump()
  {
    this.dump("");
  }



  private void dump(String indent){

    System.out.println(indent + "ActionType " + this.debugString());

    String newIndent = indent + " ";
    Enumeration e = children.elements();
    while(e.hasMoreElements())
      ((ActionType)e.nextElement()).dump( newIndent );
  }



  Vector findAllParents(){

    // The result includes this node itself, so a type with no parents yields a one-element Vector;
    // the order follows HashSet iteration, not hierarchy depth.
    HashSet set = this.findAllParents(new HashSet());
    Vector vect = new Vector();

    Iterator it = set.iterator();
    while (it.hasNext())
      vect.add(it.next());

    return vect;
  }



  HashSet findAllParents(HashSet allParents){

    // Already-visited nodes return at once, so an ancestor reached through two paths is walked
    // only once.
    if (allParents.contains(this))
      return allParents;

    allParents.add(this);

    Enumeration e = parents.elements();
    while (e.hasMoreElements())
      allParents = ((ActionType)e.nextElement()).findAllParents(allParents);

    return allParents;
  }



  String debugString()
  {
    return "[" + this.dbid + ", " + this.name + "]";
  }




  public String toString()
  {
    return name;
  }

}
