/*
 * Receives the event that DAGTypeComponent fires whenever a tree selection or its subtype checkbox
 * changes.
 */
package belsalor.util.dag;

import java.util.EventListener;

public interface DAGTypeComponentSelectionListener extends EventListener {

  public void valueChanged(DAGTypeComponentSelectionEvent event);
}
