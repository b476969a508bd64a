/*
 * Public mutable substance search criteria; all fields start unset, false or 0.
 */
package belsalor.simpledb;

public class SubstanceFilter {

  public String name = null;
  public boolean subString = false;
  public int[] substanceTypes = null;
  public boolean substanceTypesWithHierarchy = false;
  public int targetnameid = 0;
  public boolean definedInMedlineAbstracts = false;
}
