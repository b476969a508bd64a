package belsalor.simpledb.cutenetPlugin;

import cgc.cutenet.database.DatabaseException;
import cgc.cutenet.database.plugin.DBInstance;
import cgc.cutenet.database.plugin.DBPlugin;
import cgc.cutenet.database.plugin.EdgeVisualAttributes;
import cgc.cutenet.database.plugin.IncidentActionQueryResult;
import cgc.cutenet.database.view.DBId;
import cgc.cutenet.graphic.ArrowParameter;
import cgc.cutenet.graphic.Double3;
import cgc.cutenet.graphic.ModelParameterFactory;
import cgc.cutenet.graphic.ModelType;

import com.xlreader.shared.io.S_ToBrowserDefault;

import belsalor.simpledb.Action;
import belsalor.simpledb.ActionSubstanceFilter;
import belsalor.simpledb.Database;
import belsalor.simpledb.DatabaseFactory;
import belsalor.simpledb.Substance;
import belsalor.util.dag.DAGType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * This class implements <code>DBInstance</code>. The tasks of this class implementation 
 * are as follows:
 * <ul>
 * <li> Open the simpleDatabase.</li>
 * <li> Show the control panel.</li>
 * <li> Delegate all other calls to the concerned objects.</li>
 * <li> Close the simpleDatabase.</li>
 * </ul>
 *
 */
public class SimpleDBInstance implements DBInstance {

  private SimpleDBPlugin         m_plugin;
  private DatabaseConfig         m_databaseConfig;

  private Database               m_simpleDatabase;

  /**
   * The static substance-to-action filter.
   */
  private ActionSubstanceFilter  m_actionSubstanceFilter = new ActionSubstanceFilter();

  /**
   * The action types hierarchy. Will be retreived from DB
   */
  private DAGType                m_actionTypesDAG;

  /**
   * top-level action type counts
   * Will be retreived from DB
   */
  private Map                    m_actionTypesCounts;

  /**
   * The substance types hierarchy. Will be retreived from DB
   */
  private DAGType                m_substanceTypesDAG;

  /**
   * top-level substance type counts
   * Will be retreived from DB
   */
  private Map                    m_substanceTypesCounts;

  private Date                   m_begDate;
  private Date                   m_endDate;

  // Will be retreived from the configuration
  String                         m_substanceNameSpace;
  String                         m_actionNameSpace;

  public SimpleDBInstance(SimpleDBPlugin plugin, DatabaseConfig databaseConfig) throws DatabaseException {
    m_databaseConfig = databaseConfig;
    m_plugin = plugin;
    try {
      // Initialize name space names
      if (m_databaseConfig.nameSpacePrefix == null) {
        throw new DatabaseException("The nameSpacePrix not specified");
      }
      m_substanceNameSpace = m_databaseConfig.nameSpacePrefix + "substance";
      m_actionNameSpace = m_databaseConfig.nameSpacePrefix + "action";

      // Open the database
      m_simpleDatabase =
          new DatabaseFactory().open(m_databaseConfig.properties, m_databaseConfig.propertiesPrefix);

      // retreive and cache database details
      m_actionTypesDAG = m_simpleDatabase.getAllActionTypes();
      m_actionTypesCounts = m_simpleDatabase.getActionNumberPerActionType();
      m_substanceTypesDAG = m_simpleDatabase.getAllSubstanceTypes();
      m_substanceTypesCounts = m_simpleDatabase.getSubstanceNumberPerSubstanceType();
      Date[] dates = m_simpleDatabase.getDatesRange();
      m_begDate = dates[0];
      m_endDate = dates[1];
    } catch (belsalor.simpledb.DatabaseException e) {
      // no instance is made, so the database opened above is closed here
      if (m_simpleDatabase != null)
        try { m_simpleDatabase.close(); } catch (belsalor.simpledb.DatabaseException ce) {}
      throw new DatabaseException("Can't open a database because: " + e);
    }
  }

  public String getDBInstanceName() {
    return m_databaseConfig.databaseName;
  }

  public DBPlugin getDBPlugin() {
    return m_plugin;
  }

  /**
   * Return the node label for a simpledb substance
   */
  public String getNodeName(DBId[] dbids) throws DatabaseException {
    try {
      for (int i = 0; i < dbids.length; i++) {
        if (getSubstanceNameSpace().equals(dbids[i].getNameSpace())) {
          int substanceId = Integer.parseInt(dbids[i].getId());
          Substance ss = m_simpleDatabase.findSubstance(substanceId);
          if (ss != null) {
            return ss.getName();
          }
        }
      }
    } catch (belsalor.simpledb.DatabaseException e) {
      throw new DatabaseException("Can't read substance info because: " + e);
    } catch (NumberFormatException e) {
      throw new DatabaseException("Invalid database id");
    }
    return null;
  }

  public IncidentActionQueryResult[] getIncidentActions(DBId[] dbids) throws DatabaseException {
    try {
      // First collect all the incident action query results in the list
      List queryResults = new ArrayList();
      for (int i = 0; i < dbids.length; i++) {
        if (getSubstanceNameSpace().equals(dbids[i].getNameSpace())) {
          int substanceId = Integer.parseInt(dbids[i].getId());
          List qresults = m_simpleDatabase.findIncidentActionsQuery(substanceId, m_actionSubstanceFilter);
          queryResults.addAll(qresults);
        }
      }

      // Finally copy the results to the array of IncidentActionQueryResult 
      IncidentActionQueryResult[] results = new IncidentActionQueryResult[queryResults.size()];
      int i = 0;
      for (Iterator iter = queryResults.iterator(); iter.hasNext();) {
        Database.IncidentActionsQueryResult qr = (Database.IncidentActionsQueryResult)iter.next();
        results[i] = new IncidentActionQueryResult();
        results[i].out = qr.out;
        results[i].edgeDbid = new DBId(getActionNameSpace(), "" + qr.action.getId());
        results[i].nodeDbids = new DBId[1];
        results[i].nodeDbids[0] = new DBId(getSubstanceNameSpace(), "" + qr.otherSubstance.getId());
        i++;
      }
      return results;
    } catch (belsalor.simpledb.DatabaseException e) {
      throw new DatabaseException("Can't find incident actions because: " + e);
    } catch (NumberFormatException e) {
      throw new DatabaseException("Invalid database id");
    }
  }

  public EdgeVisualAttributes[] getEdgeVisualAttributes(DBId dbids[]) throws DatabaseException {
    EdgeVisualAttributes[] attrs = new EdgeVisualAttributes[dbids.length];
    if (dbids.length == 0) {
      return attrs;
    }

    // Prepare the array of action ids for the query
    ArrayList indexIdPairs = new ArrayList();
    for (int i = 0; i < dbids.length; i++) {
      if (getActionNameSpace().equals(dbids[i].getNameSpace())) {
        // Find id
        int actionId;
        try {
          actionId = Integer.parseInt(dbids[i].getId());
        } catch (NumberFormatException e) {
          System.out.println("Invalid database id: " + dbids[i].getId());
          continue;
        }

        int[] indexIdPair = new int[2];
        indexIdPair[0] = i;
        indexIdPair[1] = actionId;
        indexIdPairs.add(indexIdPair);
      }
    }

    // Finally fill int[]
    int[] actionIds = new int[indexIdPairs.size()];
    for (int i = 0; i < actionIds.length; i++) {
      actionIds[i] = ((int[])indexIdPairs.get(i))[1];
    }

    // fetch all incident actions
    Action as[] = null;
    try {
      as = m_simpleDatabase.findActions(actionIds);
    } catch (belsalor.simpledb.DatabaseException e) {
      throw new DatabaseException("Can't find incident actions because: " + e);
    }

    if (as.length != actionIds.length) {
      // Assertion
      System.out.println(
        "ASSERT(The simpledatabase doesn't return the same number of actions as requested");
        return attrs;
      }

    // The arrow body grows with the number of requested edges
    float arrowBodyRadius = dbids.length / 20.0f + 0.1f;

    // find the max first instance date
    Date maxdate = new Date(0);
    for (int i = 0; i < as.length; i++) {
      if (maxdate.before(as[i].getFirstInstanceDate())) {
        maxdate = as[i].getFirstInstanceDate();
      }
    }

    // Color the edge on the basis of year difference (recency).
    Calendar cal = Calendar.getInstance();
    int currentYear = cal.get(Calendar.YEAR);

    cal.setTime(maxdate);
    int year = cal.get(Calendar.YEAR); // Not related to deprecated getYear().

    int yearBackward = currentYear - year;
    Double3 edgecolor;

    if (yearBackward == 0) {
    	// current year
    	edgecolor = new Double3(1.0, 0.0, 0.0);
    } else if (yearBackward == 1) {
    	// previous year
    	edgecolor = new Double3(0.0, 1.0, 0.0);
    } else {
    	if (yearBackward < 22) {
    		// fade the third component from year 2 thru year 21
    		edgecolor = new Double3(0.0, 0.0, (1.0f - (yearBackward - 2) / 20.0f));
    	} else {
    		// constant color for anything older
    		edgecolor = new Double3(0.0, 0.0, 0.0);
    	}
    }

    // construct the EdgeVisualAttributes
    EdgeVisualAttributes edgeVisualAttributes = new EdgeVisualAttributes();
    edgeVisualAttributes.color = edgecolor;
    edgeVisualAttributes.modelType = ModelType.conearrow;
    edgeVisualAttributes.modelParams = ModelParameterFactory.create(edgeVisualAttributes.modelType);
    ((ArrowParameter)edgeVisualAttributes.modelParams).setBodyRadius(arrowBodyRadius);

    // fill result array
    for (int i = 0; i < indexIdPairs.size(); i++) {
      attrs[((int[])indexIdPairs.get(i))[0]] = edgeVisualAttributes;
    }

    return attrs;
  }

  public JPanel showNode(DBId[] dbids) throws DatabaseException {
    return null;
  }

  public JPanel showEdges(DBId[] dbids) throws DatabaseException {

    boolean debug = false;

    String cgiPrefix = m_databaseConfig.cgiURL + "/db1.pl?dbid=" + m_databaseConfig.cgiDBID + "&aids=";
    String cgiSuffix = "";

    // Construct URL
    // Collect the action ids
    String sep = "";
    boolean found = false;
    for (int i = 0; i < dbids.length; i++) {
      if (getActionNameSpace().equals(dbids[i].getNameSpace())) {
        cgiPrefix += sep + dbids[i].getId();
        sep = ",";
        found = true;
      }
    }

    // Add-up the debug info
    if (debug) {
      cgiSuffix += ("&debug=on");
    }

    String url = cgiPrefix + cgiSuffix;

    // Display the URL in the browser
    if (found) {
      S_ToBrowserDefault.s_displayURL(url);
    }
    return null;
  }

  public JPanel getDBInstanceControllPanel() {
    return new SimpleDBControllPanel(this);
  }

  ActionSubstanceFilter getActionSubstanceFilter() {
    return m_actionSubstanceFilter;
  }

  Database getDatabase() {
    return m_simpleDatabase;
  }

  DAGType getActionTypesDAG() {
    return m_actionTypesDAG;
  }

  Map getActionTypesCounts() {
    return m_actionTypesCounts;
  }

  DAGType getSubstanceTypesDAG() {
    return m_substanceTypesDAG;
  }

  Map getSubstanceTypesCounts() {
    return m_substanceTypesCounts;
  }

  Date getBegDate() {
    return m_begDate;
  }

  Date getEndDate() {
    return m_endDate;
  }

  public void close() throws DatabaseException {
    try {
      m_simpleDatabase.close();
    } catch (belsalor.simpledb.DatabaseException e) {
      throw new DatabaseException("Can't close the database becuase: " + e);
    }
  }

  String getSubstanceNameSpace() {
    return m_substanceNameSpace;
  }

  String getActionNameSpace() {
    return m_actionNameSpace;
  }

}
