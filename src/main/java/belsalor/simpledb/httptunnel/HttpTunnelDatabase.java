package belsalor.simpledb.httptunnel;

import belsalor.simpledb.Action;
import belsalor.simpledb.ActionSubstanceFilter;
import belsalor.simpledb.Database;
import belsalor.simpledb.DatabaseException;
import belsalor.simpledb.NameFilter;
import belsalor.simpledb.Substance;
import belsalor.simpledb.SubstanceFilter;
import belsalor.util.dag.DAGType;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class implements <code>Database</code> interface
 * by sending the Database calls over HTTP, to the HTTP server implemented 
 * by <code>HttpTunnelServer</code> class.
 * The comunication engine is implemented as follows:
 * <ul>
 * <li> Every command in the Database interface has the correspondent command string, that
 * should be sent over to the server, to say which method to call.</li>
 * <li> The input parameters of the Database interface method are converted to http 
 * POST paremater keywords using correspondent keyword string as a name and parameter
 * value as a value. </li>
 * <li> For every invocation, the HTTP POST request is opened, and the all parameters 
 * are encoded into single HTTP POST request</li>
 * <li> All exceptions and error codes of the underlaying HTTP transaction are 
 * translated into the correspondent <code>Database</code> exceptions</li>
 * <ul>
 * 
 */
public class HttpTunnelDatabase implements Database {

  String m_tunnelURLString;
  URL m_tunnelURL;

  /**
   * Constructs new Database instance using Http Tunneling
   * @param tunnelURL is the complete url of the HttpTunnelServet pointed to by 
   * this implementation of the Database interface
   */
  public HttpTunnelDatabase(String tunnelURL) throws DatabaseException {
    m_tunnelURLString = tunnelURL;
    try {
      System.out.println("Opening Tunnel database..." + m_tunnelURLString);
      m_tunnelURL = new URL(m_tunnelURLString);
    } catch (MalformedURLException e) {
      throw new DatabaseException("Malformed URL: " + m_tunnelURLString, e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#close()
   */
  public void close() throws DatabaseException {
    // There is nothing to be closed here 
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#findSubstance(int)
   */
  public Substance findSubstance(int ssid) throws DatabaseException {
    Hashtable parameters = new Hashtable();
    parameters.put("substanceId", "" + ssid);
    try {
      return (Substance)runCommand("substanceId", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#findSubstances(int[])
   */
  public Substance[] findSubstances(int[] ssids) throws DatabaseException {
    if (ssids == null) {
      throw new DatabaseException("null substanceIds array");
    }
    if (ssids.length == 0) {
      throw new DatabaseException("empty substanceIds array");
    }

    Substance[] results = new Substance[ssids.length];
    for (int i = 0; i < ssids.length; i++) {
      results[i] = findSubstance(ssids[i]);
    }
    return results;
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#findSubstances(belsalor.simpledb.SubstanceFilter)
   */
  public List findSubstances(SubstanceFilter filter) throws DatabaseException {
    Hashtable parameters = new Hashtable();
    if (filter.name != null) {
      parameters.put("substanceName", filter.name);
    }
    if (filter.subString) {
      parameters.put("subString", "1");
    }
    parameters.put("targetnameid", Integer.toString(filter.targetnameid));

    if (filter.substanceTypes != null) {
      parameters.put("substanceTypes", filter.substanceTypes);
    }
    if (filter.substanceTypesWithHierarchy) {
      parameters.put("substanceTypesWithHierarchy", "1");
    }
    try {
      return (Vector)runCommand("substanceFilter", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#findNames(belsalor.simpledb.NameFilter)
   */
  public List findNames(NameFilter filter) throws DatabaseException {
    Hashtable parameters = new Hashtable();
    if (filter.name != null) {
      parameters.put("nameName", filter.name);
    }
    if (filter.subString) {
      parameters.put("subString", "1");
    }
    try {
      return (Vector)runCommand("nameFilter", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }
  
  // Name lookups: synonyms and accession numbers
  public List findSynonyms(NameFilter filter) throws DatabaseException {
    Hashtable parameters = new Hashtable();
    if (filter.name != null) {
      parameters.put("nameName", filter.name);
    }
    if (filter.subString) {
      parameters.put("subString", "1");
    }
    try {
      return (Vector)runCommand("Synonyms", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  public List findAccession(NameFilter filter) throws DatabaseException {
    Hashtable parameters = new Hashtable();
    if (filter.accessionnumber != null) {
      parameters.put("accessionnumber", filter.accessionnumber);
    }
    if (filter.subString) {
      parameters.put("subString", "1");
    }
    try {
      return (Vector)runCommand("accession", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#findAction(int)
   */
  public Action findAction(int actionId) throws DatabaseException {
    Hashtable parameters = new Hashtable();
    parameters.put("actionId", "" + actionId);
    try {
      return (Action)runCommand("actionId", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#findAction(int)
   */
  public Action[] findActions_old(int actionId[]) throws DatabaseException {
    if (actionId == null) {
      throw new DatabaseException("null actionIds array");
    }
    if (actionId.length == 0) {
      throw new DatabaseException("empty actionIds array");
    }

    Action[] results = new Action[actionId.length];
    for (int i = 0; i < actionId.length; i++) {
      results[i] = findAction(actionId[i]);
    }
    return results;
  }

  public Action[] findActions(int actionId[]) throws DatabaseException {
    if (actionId == null) {
      throw new DatabaseException("null actionIds array");
    }
    if (actionId.length == 0) {
      throw new DatabaseException("empty actionIds array");
    }

    Hashtable parameters = new Hashtable();
    
    Vector actionvector = new Vector();
    for (int i = 0; i < actionId.length; i++) {
      actionvector.add(Integer.toString(actionId[i]));
    }
    
    parameters.put("actionvector", actionvector.toString());
    try {
      return (Action[])runCommand("actionarray", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }

  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#findInActions(int, belsalor.simpledb.ActionSubstanceFilter)
   */
  public List findIncidentActionsQuery(int ssid, ActionSubstanceFilter filter)
    throws DatabaseException {
    Hashtable parameters = new Hashtable();
    parameters.put("substanceId", "" + ssid);
    parameters.put("minInstanceCount", "" + filter.minInstanceCount);
    parameters.put("minArticleCount", "" + filter.minArticleCount);
    if (filter.inActions) {
      parameters.put("inActions", "1");
    }
    if (filter.outActions) {
      parameters.put("outActions", "1");
    }
    if (filter.actionResults != null) {
      parameters.put("actionResults", filter.actionResults);
    }
    if (filter.actionResultsWithHierarchy) {
      parameters.put("actionResultsWithHierarchy", "1");
    }
    if (filter.substanceTypes != null) {
      parameters.put("substanceTypes", filter.substanceTypes);
    }
    if (filter.substanceTypesWithHierarchy) {
      parameters.put("substanceTypesWithHierarchy", "1");
    }
    // Prepare the date filters; the format has to match the one the server expects
    // Example: 4/4/02 12:00 AM
    SimpleDateFormat df = new SimpleDateFormat("M/d/yy' 12:00 AM'");
    if (filter.newerThanDate != null) {
      parameters.put("newerThanDate", df.format(filter.newerThanDate));
    }
    if (filter.olderThanDate != null) {
      parameters.put("olderThanDate", df.format(filter.olderThanDate));
    }
    System.out.println("newerThanDate: " + parameters.get("newerThanDate"));

    try {
      return (Vector)runCommand("incidentActions", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#getAllActionTypes()
   */
  public DAGType getAllActionTypes() throws DatabaseException {
    Hashtable parameters = new Hashtable();
    try {
      return (DAGType)runCommand("actionTypes", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#getAllSubstanceTypes()
   */
  public DAGType getAllSubstanceTypes() throws DatabaseException {
    Hashtable parameters = new Hashtable();
    try {
      return (DAGType)runCommand("substanceTypes", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#getDatesRange()
   */
  public java.util.Date[] getDatesRange() throws DatabaseException {
    Hashtable parameters = new Hashtable();
    try {
      return (Date[])runCommand("dates", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#getActionNumberPerActionType()
   */
  public Map getActionNumberPerActionType() throws DatabaseException {
    Hashtable parameters = new Hashtable();
    try {
      return (Map)runCommand("actionmap", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /* (non-Javadoc)
   * @see belsalor.simpledb.Database#getSubstanceNumberPerSubstanceType()
   */
  public Map getSubstanceNumberPerSubstanceType() throws DatabaseException {
    Hashtable parameters = new Hashtable();
    try {
      return (Map)runCommand("substancemap", parameters);
    } catch (ClassCastException e) {
      throw new DatabaseException("Wrong type of the returned object", e);
    }
  }

  /**
   * Sends the command over the Http Post with set of parameters
   * @param command the command name
   * @param parameters the command parameters <name,value> pairs to be sent as POST
   * @return the object returned by the server side
   * @throws DatabaseException
   */
  Object runCommand(String command, Hashtable parameters) throws DatabaseException {
    try {
      // Open connection
      HttpURLConnection connection = (HttpURLConnection)m_tunnelURL.openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");

      // Write the parameters
      BufferedWriter wr =
        new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
      wr.write("command=" + encode(command));
      for (Enumeration e = parameters.keys(); e.hasMoreElements();) {
        String name = (String)e.nextElement();
        Object value = parameters.get(name);

        // encode the parameter name
        String encname = encode(name);

        // if value is an array of ints, produce list of <name,value> pairs
        if (value instanceof int[]) {
          int[] vector = (int[])value;
          for (int i = 0; i < vector.length; i++) {
            // encode the parameter value
        String encvalue = encode("" + vector[i]);
        
            wr.write("&" + encname + "=" + encvalue);            
          }
        }

        // if value is an array of objects, produce list of <name,value> pairs
        else if (value instanceof Object[]) {
          Object[] vector = (Object[])value;
          for (int i = 0; i < vector.length; i++) {
        // encode the parameter value
        String encvalue = encode(vector[i].toString());
            wr.write("&" + encname + "=" + encvalue);
          }

        } else {
          wr.write("&" + encname + "=" + encode(value.toString()));
        }
      }
      wr.close();

      // Get http response
      int response = connection.getResponseCode();
      if (response != HttpURLConnection.HTTP_OK) {
        throw new DatabaseException("Bad http reponse code: " + response);
      }

      // process the http response InputStream
      ObjectInputStream ois = new ObjectInputStream(connection.getInputStream());
      Object result = ois.readObject();

      if (result instanceof DatabaseException) {
        throw new DatabaseException("Server retured a database Exception", (DatabaseException)result);
      }
      return result;
    } catch (ClassNotFoundException e) {
      throw new DatabaseException("ClassNotFoundException in readObject", e);
    } catch (IOException e) {
      e.printStackTrace();
      throw new DatabaseException("IOException in readObject", e);
    }
  }

  // URL-encodes the value for the POST body
  static String encode(String value) {
    char[] chars = value.toCharArray();
    StringBuffer sb = new StringBuffer((chars.length << 1));
    for(int i = 0; i < chars.length; i++){
	if ((    (chars[i] >= 'a') && (chars[i] <= 'z'))
	    ||
	    (    (chars[i] >= 'A') && (chars[i] <= 'Z'))
	    ||
	    (    (chars[i] >= '0') && (chars[i] <= '9'))
	    ) {
	    // add normal chars
	    sb.append(chars[i]);
	} else if (chars[i] == ' ') {
	    // space to +
	    sb.append('+');
	} else if (chars[i] > (char)255) {
	    // '?' for all over 255 chars
	    sb.append("?");
	} else {
	    // Hex encode all other chars, always in two digits
	    sb.append((chars[i] < 16 ? "%0" : "%") + Integer.toHexString(chars[i]).toUpperCase());
	}
    }
 
    return sb.toString();
  }

  public static void main(String[] args) throws DatabaseException {
    System.out.println("Hello..");
    System.out.println(encode("asdg+ gl/?as=dg"));
  }

}
