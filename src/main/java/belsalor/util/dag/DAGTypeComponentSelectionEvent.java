package belsalor.util.dag;

import java.util.EventObject;

/**
 * Fired by a DAGTypeComponent when its selection, or its "include subtypes" choice, changes.
 */
public class DAGTypeComponentSelectionEvent extends EventObject {

  public DAGTypeComponentSelectionEvent(DAGTypeComponent source) {
    super(source);
  }
}
