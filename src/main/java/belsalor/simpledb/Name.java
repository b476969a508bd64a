/*
 * Serializable read-only view of a name, with its id and preferred id.
 */
package belsalor.simpledb;

import java.io.Serializable;

public interface Name extends Serializable{
  public int getId();
  
  public String getName();
  public int getPreferredId();
 
}
