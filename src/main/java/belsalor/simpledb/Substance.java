/*
 * Serializable read-only view of a substance: id, name and type id.
 */
package belsalor.simpledb;

import java.io.Serializable;

public interface Substance extends Serializable {

  public int getId();

  public String getName();

  public int getTypeId();

}
