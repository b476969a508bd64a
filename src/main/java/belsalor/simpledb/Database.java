/*
 * Common contract for every database backend: lookups of substances, actions and names by id or by
 * filter, incident actions around a substance, and type hierarchies, date range and per-type
 * counts. Every method may throw DatabaseException. Lists are raw java.util.List values, so
 * callers cast their elements.
 */
package belsalor.simpledb;

import belsalor.util.dag.DAGType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface Database {
  
  public void close() throws DatabaseException; 

  public Substance findSubstance(int substanceId) throws DatabaseException;  
  public Substance[] findSubstances(int[] substanceIds) throws DatabaseException;  
  public List findSubstances(SubstanceFilter substanceFilter) throws DatabaseException;   
  
  public List findNames(NameFilter nameFilter) throws DatabaseException;
  public List findSynonyms(NameFilter nameFilter) throws DatabaseException;
  public List findAccession(NameFilter nameFilter) throws DatabaseException;
  
  public Action findAction(int actionId) throws DatabaseException;  
  public Action[] findActions(int[] actionIds) throws DatabaseException;  

  public List findIncidentActionsQuery(
      int substanceId,
      ActionSubstanceFilter actionSubstanceFilter) throws DatabaseException;

  public DAGType getAllActionTypes() throws DatabaseException;
  public DAGType getAllSubstanceTypes() throws DatabaseException;
  public Date[] getDatesRange() throws DatabaseException;
  public Map getActionNumberPerActionType() throws DatabaseException;
  public Map getSubstanceNumberPerSubstanceType() throws DatabaseException;
  
  /**
   * One row of findIncidentActionsQuery: the action, the other substance it touches and a
   * direction flag; the caching wrapper casts each list element to this type.
   */
  public static class IncidentActionsQueryResult implements Serializable{
      
      public boolean out; 
      public Action action; 
      public Substance otherSubstance;
  }
}
