/*
 * Serializable read-only view of an action: its id, upstream and downstream substance ids, type
 * id, counts and first instance date.
 */
package belsalor.simpledb;

import java.io.Serializable;
import java.util.Date;

public interface Action extends Serializable {

  public int getId();
  
  public int getUpstreamSubstanceId();
  public int getDownstreamSubstanceId();
  public int getActionTypeId();

  public int getInstanceCount();
  public int getArticleCount();
  public int getJournalCount();
  
  public Date getFirstInstanceDate();
  
}
