/*
 * Database that fronts an HTTP tunnel database with a shared 20000-entry LRU cache of substances
 * and actions. The constructor fetches the type hierarchies, the date range and the per-type
 * counts once, and the matching getters return those snapshots without contacting the backend
 * again. Single lookups by id check the cache first and store whatever the backend returns. Filter
 * and incident-action queries always go to the backend, but they feed every substance and action
 * they return into the cache, so later id lookups can hit. Name, synonym and accession searches
 * pass straight through uncached.
 */
package belsalor.simpledb.cacheWrapperDB;

import belsalor.simpledb.Action;
import belsalor.simpledb.ActionSubstanceFilter;
import belsalor.simpledb.Database;
import belsalor.simpledb.DatabaseException;
import belsalor.simpledb.NameFilter;
import belsalor.simpledb.Substance;
import belsalor.simpledb.SubstanceFilter;
import belsalor.simpledb.httptunnel.HttpTunnelDatabase;
import belsalor.util.dag.DAGType;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class cacheWrapperDB implements Database {

  Database m_database = null;

  Cache m_cache = null;

  Date[] DatesRange = null;
  Map ActionNumberPerActionType = null;
  Map SubstanceNumberPerSubstanceType = null;

  DAGType AllActionTypes = null;
  DAGType AllSubstanceTypes = null;

 
  CachedObjectFactory m_factory = null; 

  /**
   * One capacity covers both kinds, so substances and actions compete for the same slots.
   */
  static final int cacheSize = 20000;

  public cacheWrapperDB(Properties props, String dbPrefix)
      throws DatabaseException {

    // Only the tunnel URL is read from the properties; the backend is always an HTTP tunnel
    // database.
    String tunnelURL = props.getProperty(dbPrefix + ".tunnelURL");
    m_database = new HttpTunnelDatabase(tunnelURL);
    
    // Any backend failure here escapes the constructor, so no wrapper is created.
    AllActionTypes = m_database.getAllActionTypes();
    AllSubstanceTypes = m_database.getAllSubstanceTypes();
    DatesRange = m_database.getDatesRange();
    ActionNumberPerActionType = m_database.getActionNumberPerActionType();
    SubstanceNumberPerSubstanceType = m_database.getSubstanceNumberPerSubstanceType();
    m_factory = new CachedObjectFactory();
    m_cache = new Cache(cacheSize, m_factory);

  }

  public void close() throws DatabaseException {
    // do nothing
  }

  public Substance findSubstance(int substanceId) throws DatabaseException {

    // Keys are prefixed by kind, so substance 5 is "substanceId5" and action 5 is "actionId5", and
    // the two never collide.
    CachedObject cachedObject = m_cache.getCachedObject("substanceId" + substanceId, "Substance");
    if (cachedObject != null) {
      try {
        return (Substance) cachedObject.getObject();
      } catch (ClassCastException e) {
        // Turns a mismatched cached value into a checked DatabaseException instead of a runtime
        // failure.
        throw new DatabaseException("Wrong type of the returned object", e);
      }
    }

    Substance substance = m_database.findSubstance(substanceId);

    // The backend result is cached as is, null included, and a cached null is then returned on
    // later hits without a backend call.
    m_cache.putCachedObject("substanceId" + substanceId, "Substance", substance);
    return substance;
  }

  public Substance[] findSubstances(int[] substanceIds) throws DatabaseException {

    // Null or empty id arrays are rejected; otherwise each id goes through findSubstance, so
    // cached ids skip the backend.
    if (substanceIds == null) {
      throw new DatabaseException("null substanceIds array");
    }

    if (substanceIds.length == 0) {
      throw new DatabaseException("empty substanceIds array");
    }

    Substance[] result = new Substance[substanceIds.length];
    for (int i = 0; i < substanceIds.length; i++) {
      result[i] = findSubstance(substanceIds[i]);
    }

    return result;
  }

  public List findSubstances(SubstanceFilter substanceFilter) throws DatabaseException {
    List substances = m_database.findSubstances(substanceFilter);
    Iterator it = substances.iterator();
    while (it.hasNext()) {
      Substance substance = (Substance) it.next();
      // Every matched substance replaces or refreshes its cache entry and moves to the front.
      m_cache.putCachedObject("substanceId" + substance.getId(), "Substance", substance);
    }

    return substances;
  }

  public Action findAction(int actionId) throws DatabaseException {

    CachedObject cachedObject = m_cache.getCachedObject("actionId" + actionId, "Action");
    if (cachedObject != null) {
      try {
        return (Action) cachedObject.getObject();
      } catch (ClassCastException e) {
        throw new DatabaseException("Wrong type of the returned object", e);
      }
    }

    Action action = m_database.findAction(actionId);

    m_cache.putCachedObject("actionId" + actionId, "Action", action);
    return action;
  }

  public Action[] findActions(int[] actionIds) throws DatabaseException {

    if (actionIds == null) {
      throw new DatabaseException("null actionIds array");
    }

    if (actionIds.length == 0) {
      throw new DatabaseException("empty actionIds array");
    }

    // Result order matches actionIds; a duplicate id is looked up again and hits the cache after
    // the first lookup.
    Action[] result = new Action[actionIds.length];
    for (int i = 0; i < actionIds.length; i++) {
      result[i] = findAction(actionIds[i]);
    }

    return result;
  }

  public List findIncidentActionsQuery(int substanceId, ActionSubstanceFilter actionSubstanceFilter)
      throws DatabaseException {

    List incidentActions = m_database.findIncidentActionsQuery(substanceId, actionSubstanceFilter);
    Iterator it = incidentActions.iterator();
    while (it.hasNext()) {
      // Elements are the nested result type inherited from Database; each one caches both its
      // other substance and its action.
      IncidentActionsQueryResult icaqr = (IncidentActionsQueryResult) it.next();

      Action action = icaqr.action;
      Substance substance = icaqr.otherSubstance;

      m_cache.putCachedObject("substanceId" + substance.getId(), "Substance", substance);

      m_cache.putCachedObject("actionId" + action.getId(), "Action", action);

    }

    return incidentActions;
  }

  public List findNames(NameFilter nameFilter) throws DatabaseException {
    // Name searches are never cached.
    return m_database.findNames(nameFilter);
  }
  
  public List findSynonyms(NameFilter nameFilter) throws DatabaseException {
	    return m_database.findSynonyms(nameFilter);
	  }
  
  public List findAccession(NameFilter nameFilter) throws DatabaseException {
	    return m_database.findAccession(nameFilter);
	  }
  public DAGType getAllActionTypes() throws DatabaseException {
    // Returns the snapshot taken at construction, so later backend changes are not seen.
    return AllActionTypes;
  }

  public DAGType getAllSubstanceTypes() throws DatabaseException {
    return AllSubstanceTypes;
  }

  public Date[] getDatesRange() throws DatabaseException {
    return DatesRange;
  }
  
  public Map getActionNumberPerActionType() throws DatabaseException {
      return ActionNumberPerActionType;
  }

  public Map getSubstanceNumberPerSubstanceType() throws DatabaseException{
      return SubstanceNumberPerSubstanceType;
  }
  
}
