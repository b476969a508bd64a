/*
 * Public mutable criteria for name, synonym and accession lookups.
 */
package belsalor.simpledb;

public class NameFilter {
  
  public String name = null;
  public String accessionnumber = null;
  public boolean subString = false;
 
}
