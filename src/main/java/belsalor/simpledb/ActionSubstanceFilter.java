/*
 * Public mutable query settings for incident actions; both directions start on, with minimums of
 * 20 instances and 10 articles, and the type lists and dates start unset.
 */
package belsalor.simpledb;

import java.util.Date;

public class ActionSubstanceFilter {
  
  public boolean outActions = true;
  public boolean inActions = true;

  public int minInstanceCount = 20;
  public int minArticleCount = 10;
  
  public int[] actionResults = null;
  public boolean actionResultsWithHierarchy = false;

  public int[] substanceTypes = null;
  public boolean substanceTypesWithHierarchy = false;

  public Date newerThanDate = null;
  public Date olderThanDate = null;
}
