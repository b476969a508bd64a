/*
 * Implements the Database interface over SQL tables reached through JDBC, building each query as a
 * string and turning rows into SubstanceImpl, NameImpl and ActionImpl objects. One of the connect
 * methods must run first. It stores either a DataSource or a single persistent connection, then
 * calls initDatabase. That step reads the distinct substance types, and in string mode the
 * distinct action results, into in-memory DAGs with ids and matching string-to-id maps. Every
 * query method takes a connection from getConnection and returns it through closeConnection, which
 * leaves the persistent one open. Schema, view name and hierarchy flag shape the loaded maps only
 * when set before connect.
 */
package belsalor.simpledb.relational;

import belsalor.simpledb.Action;
import belsalor.simpledb.ActionSubstanceFilter;
import belsalor.simpledb.Database;
import belsalor.simpledb.DatabaseException;
import belsalor.simpledb.NameFilter;
import belsalor.simpledb.NameImpl;
import belsalor.simpledb.Substance;
import belsalor.simpledb.SubstanceFilter;
import belsalor.util.dag.DAGType;
import belsalor.util.dag.impl.DAGTypeMemoryImpl;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;

public class RelationalDatabase implements Database {


    /**
     * Table or view that supplies action rows; it is prefixed with m_schema in every action query
     * and in loadActionResults, and main replaces it with "action_ex1".
     */
    private String m_actionExView = "action_ex";
    /**
     * When true, result columns are read as integer ids and action types come from the action_type
     * tables; when false, result strings are mapped to ids through m_actionResultToDAGMap.
     */
    private boolean m_withActionTypeHierarchyTables = false;
    /**
     * Either empty or ending in a dot, and prepended to every table name in every query.
     */
    private String m_schema = "";
    /**
     * Set only by the four-argument connect. When non-null it takes precedence over m_dataSource
     * in getConnection and is closed only by close, never by closeConnection.
     */
    private Connection m_persistentConnection = null;
    private DataSource m_dataSource = null;

    /**
     * Substance type strings found at load time, numbered 0, 1, 2 in result order;
     * m_substanceTypeToDAGMap holds the reverse lookup from type string to Integer id, and both
     * are read by every substance query.
     */
    private DAGTypeMemoryImpl m_substnaceTypesDAG = null;
    private HashMap m_substanceTypeToDAGMap = null;
    /**
     * The same DAG and reverse-map pair for action result strings, filled only when hierarchy
     * tables are off.
     */
    private DAGTypeMemoryImpl m_actionResultsDAG = null;
    private HashMap m_actionResultToDAGMap = null;

    // Doubles single quotes so a value can be embedded in an SQL string literal.
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rebuilds both substance type structures from scratch, so a second call discards earlier ids.
     * Ids are dense and follow row order: if the query returns two types, the first gets 0 and the
     * second gets 1. The query has no order by, so the id given to a type may differ between
     * loads.
     */
    private void loadSubstanceTypes() throws SQLException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        m_substnaceTypesDAG = new DAGTypeMemoryImpl();
        m_substanceTypeToDAGMap = new HashMap();

        int id = 0;
        try
        {
          con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery("select distinct type from " + m_schema + "substance");
          while (rs.next())
          {
              String type = rs.getString(1);
              m_substnaceTypesDAG.addDAGValue(id, type);
              m_substanceTypeToDAGMap.put(type, new Integer(id));
              ++id;
          }
        }
        finally
        {
          // Each close has its own try, so a failure closing the result set still lets the
          // statement and connection be released.
          if (rs != null) try { rs.close(); } catch(SQLException e) {}
          if (stmt != null) try { stmt.close(); } catch(SQLException e) {}
          if (con != null) closeConnection(con);
        }
    }

    /**
     * Same numbering scheme as loadSubstanceTypes, applied to the distinct result strings of the
     * action view; needed only in string mode, where result ids are not stored in the table.
     */
    private void loadActionResults() throws SQLException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        m_actionResultsDAG = new DAGTypeMemoryImpl();
        m_actionResultToDAGMap = new HashMap();

        int id = 0;
        try
        {
          con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery("select distinct result from " + m_schema + m_actionExView);
          while (rs.next())
          {
              String res = rs.getString(1);
              m_actionResultsDAG.addDAGValue(id, res);
              m_actionResultToDAGMap.put(res, new Integer(id));
              ++id;
          }
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch(SQLException e) {}
          if (stmt != null) try { stmt.close(); } catch(SQLException e) {}
          if (con != null) closeConnection(con);
        }
    }

    public void setActionExView(String actionExView) {
        m_actionExView = actionExView;
    }

    /**
     * A non-empty schema gets a trailing dot so it can be prefixed directly. "belsalor40a" turns
     * "substance" into "belsalor40a.substance". Null or empty leaves table names unqualified.
     */
    public void setSchema(String schema) {
      if (schema == null || schema.equals("")) {
        m_schema = "";
      }
      else {
        m_schema = schema + ".";
      }
    }

    /**
     * initDatabase reads this flag to decide whether result strings are loaded, so it must be set
     * before connect; the query methods read it again on every call.
     */
    public void setWithActionTypeHierarchyTables(boolean with) {
        m_withActionTypeHierarchyTables = with;
    }

    /**
     * Runs after a connection source exists and is shared by both connect methods. Results are
     * loaded only in string mode, because hierarchy mode reads integer ids straight from the
     * result column.
     */
    void initDatabase() throws SQLException
    {
     loadSubstanceTypes();
     if (!m_withActionTypeHierarchyTables)
       loadActionResults();

    }

    public RelationalDatabase() {
    }

    /**
     * Connections are later fetched per call from the data source. Type loading happens right
     * away, so a database failure surfaces here as a DatabaseException that wraps the
     * SQLException.
     */
    public void connect(DataSource dataSource) throws DatabaseException
    {
        m_dataSource = dataSource;

        try {
            initDatabase();
        } catch (SQLException ex) {
            throw new DatabaseException("Can't connect to the database", ex);
        }
    }

    /**
     * Loads and instantiates the driver class reflectively, registers it, and opens one connection
     * that every later call reuses. Any failure, including class loading or instantiation, becomes
     * a DatabaseException.
     */
    public void connect(String driverClass, String url, String user, String password) throws DatabaseException
    {
        try {
            System.out.println("Connecting to database...");

        DriverManager.registerDriver((Driver) Class.forName(driverClass).newInstance());
        m_persistentConnection = DriverManager.getConnection(url, user, password);

            System.out.println("DONE!");
        initDatabase();
        } catch (Exception ex) {
            throw new DatabaseException("Can't connect to the database", ex);
        }
    }

    /**
     * Precondition: one of the connect methods has run. The persistent connection is returned if
     * present; otherwise the data source supplies a fresh connection for each call.
     */
    protected Connection getConnection() throws SQLException {
        if (m_persistentConnection != null)
            return m_persistentConnection;
        return m_dataSource.getConnection();
    }

    /**
     * The identity check keeps the persistent connection alive across calls, while data-source
     * connections are closed after every use and any close error is ignored.
     */
    protected void closeConnection(Connection conn) {
        if (m_persistentConnection == conn)
            return;
        try {
            conn.close();
        } catch (SQLException ex) {
        }
    }

    /**
     * Affects only the persistent connection; in data-source mode nothing is held open, so the
     * call does nothing. The field is cleared only after a successful close.
     */
    public void close() throws DatabaseException {
        if (m_persistentConnection != null) {
            try {
                m_persistentConnection.close();
                m_persistentConnection = null;
            } catch (SQLException ex) {
                throw new DatabaseException("Can't close database", ex);
            }
        }
    }

    /**
     * Returns null when no row has the id. Otherwise the type string is translated through the map
     * filled at connect time.
     */
    public Substance findSubstance(int substanceId) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            con = getConnection();
          stmt = con.createStatement();
      rs = stmt.executeQuery("select name, type from " + m_schema + "substance where substanceid = " + substanceId);
            if (!rs.next()) return null;
            return new SubstanceImpl(substanceId, rs.getString(1), ((Integer)m_substanceTypeToDAGMap.get(rs.getString(2))).intValue());
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in find_substance", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }

    /**
     * Answers by position: res[i] is the substance for substanceIds[i], or null when the database
     * has no such row. For ids {7, 3} with only 3 stored, the result is {null, substance 3}. With
     * a repeated id such as {5, 5}, the map keeps the last index 1, so the result is {null,
     * substance 5}.
     */
    public Substance[] findSubstances(int[] substanceIds) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        if (substanceIds == null) {
            throw new DatabaseException("null substanceIds array");
        }
        if (substanceIds.length == 0) {
            throw new DatabaseException("empty substanceIds array");
        }

        // Produces the IN list, e.g. {7, 3} becomes "7,3"; sep is empty only before the first
        // element.
        StringBuffer sb = new StringBuffer();
        String sep = "";
        for (int i = 0; i < substanceIds.length; ++i) {
            sb.append(sep);
            sb.append("" + substanceIds[i]);
            sep = ",";
        }
        try {

            String sql = "select substanceid, name, type from " + m_schema + "substance" +
                         " where substanceId in (" + sb + ")";
            con = getConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            // Maps each requested id to its slot in the result array, so rows can arrive in any
            // order.
            HashMap map = new HashMap();
            for (int i = 0;i < substanceIds.length ; ++ i) {
                map.put(new Integer(substanceIds [i]), new Integer(i));
            }
            Substance []res = new Substance [substanceIds.length];
            while (rs.next()) {
                Substance substance = new SubstanceImpl(
                        rs.getInt(1), rs.getString(2), ((Integer)m_substanceTypeToDAGMap.get(rs.getString(3))).intValue());
                // A row whose id was not requested, or one that fills an already filled slot,
                // aborts the whole call with a DatabaseException.
                Integer key = (Integer)map.get(new Integer(substance.getId()));
                if (key == null) {
                    throw  new DatabaseException("Unexpected substance id returned from the database");
                }
                if (res[key.intValue()] != null) {
                    throw  new DatabaseException("A substance returned more than once");
                }
                res[key.intValue()] = substance;
            }
            return res;
        } catch (SQLException ex) {
            throw new DatabaseException("Error in find_substance", ex);
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (SQLException ex) {
                }
            if (con != null)
                closeConnection(con);
        }
    }

    /**
     * Builds the where clause from whichever filter fields are set. sep starts as " where " and
     * becomes " and " after the first condition, so the keyword appears once. With name "ras",
     * subString true and types {0}, the text ends in: where name like '%ras%' and type in ('<name
     * of type 0>') order by name. A null name, a targetnameid of 0 and null types select every
     * substance.
     */
    public List findSubstances(SubstanceFilter filter) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
          String sql = "select substanceid, name, type from " + m_schema + "substance";
          String sep = " where ";

          StringBuffer sb = new StringBuffer();
          sb.append(sql);

          if (filter.name != null) {
            if (filter.subString) {
              sb.append(sep + "name like '%" + escapeSql(filter.name) + "%'");
            }
            else {
              sb.append(sep + "name = '" + escapeSql(filter.name) + "'");
            }
            sep = " and ";
          }
          // A targetnameid of 0 means no restriction on targetname.
          if (filter.targetnameid != 0) {
              sb.append(sep + "targetname = '" + filter.targetnameid + "'");
              sep = " and ";
          }
          // Type ids are turned back into the strings stored in the substance table through the
          // connect-time DAG.
          if (filter.substanceTypes != null) {
              sb.append(sep + "type in (");
              for (int i = 0; i < filter.substanceTypes.length; ++i) {
                  if (i > 0)
                      sb.append(", ");
                  sb.append("'" + m_substnaceTypesDAG.getValueName(filter.substanceTypes[i]) + "'");
              }
              sb.append(")");
              sep = " and ";
          }
          sb.append(" order by name");
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(sb.toString());
            Vector res = new Vector();
            while (rs.next()) {
                Substance substance = new SubstanceImpl(
                        rs.getInt(1), rs.getString(2), ((Integer) m_substanceTypeToDAGMap.get(rs.getString(3))).intValue());
                res.add(substance);
            }
            return res;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in find_substance", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }

    /**
     * Joins names to locuslink through namelink, keeping only links whose dbid is 3, and matches
     * the accession number exactly or as a substring. Each result carries the name id, the name,
     * and locuslink.preferredname read as an int.
     */
    public List findAccession(NameFilter filter) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
          String sql = "select " + m_schema + "names.nameid, " + m_schema + "names.name, " +
                  m_schema + "locuslink.preferredname from " + m_schema + "names, " + m_schema + "namelink, " +
                  m_schema + "locuslink ";
          String sep = " where ";

          StringBuffer sb = new StringBuffer();
          sb.append(sql);

          if (filter.subString) {
            // The accession condition comes first, so the join conditions below can always start
            // with "and" whichever branch ran.
            sb.append( sep + m_schema + "locuslink.accessionnumber like '%" + escapeSql(filter.accessionnumber) + "%' ");
          }
          else {
            sb.append( sep + m_schema + "locuslink.accessionnumber = '" + escapeSql(filter.accessionnumber) + "' ");
          }

          sb.append( "and " + m_schema + "names.nameid = " + m_schema + "namelink.nameid and " +
                        m_schema + "namelink.oid = " + m_schema + "locuslink.oid and " +
                        m_schema + "namelink.dbid = 3");
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(sb.toString());
            Vector res = new Vector();
            while (rs.next()) {
                NameImpl name = new NameImpl(
                        rs.getInt(1), rs.getString(2), rs.getInt(3));
                res.add(name);
            }
            return res;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in find_name", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }




    /**
     * Returns every name that shares an oid with a matching name. n1 is the searched name; nl1 and
     * nl2 link it to an oid and back out to n2, and both links must have dbid 3. The group by
     * collapses duplicates when several matching names or links reach the same n2. The searched
     * name itself is included, because it links back to its own oid.
     */
    public List findSynonyms(NameFilter filter) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        int dbid = 3;

        try
        {

            StringBuffer sb = new StringBuffer();
          // The string ends with "n1.name " so the comparison operator and literal can be appended
          // next.
          String sql = "select n2.nameid, n2.name from " +
        		  m_schema + "names n1, " + m_schema + "namelink nl1, " + m_schema + "names n2, " + m_schema + "namelink nl2 " +
        		  "where n1.nameid = nl1.nameid and nl1.dbid = " + dbid + " and " +
        		  "nl1.oid = nl2.oid and nl2.dbid = " + dbid + " and nl2.nameid = n2.nameid and " +
                  "n1.name ";

          sb.append(sql);

          if (filter.subString) {
            sb.append( " like '%" + escapeSql(filter.name) + "%' ");
          }
          else {
            sb.append( " = '" + escapeSql(filter.name) + "' ");
          }

          sb.append("group by n2.nameid, n2.name");
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(sb.toString());
            Vector vec = new Vector();
            while (rs.next()) {
                NameImpl name = new NameImpl(
                        rs.getInt(1), rs.getString(2));
                vec.add(name);
            }
            return vec;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in find_name", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }



    /**
     * Runs three queries in sequence on one statement. First names lead to accession numbers, then
     * accession numbers lead to locuslink oids, and finally oids lead back to names with dbid 3.
     * Returns null when the filter has no name, and returns an empty list as soon as a stage finds
     * nothing.
     */
    public List findSynonyms_old(NameFilter filter) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;



        try
        {




            StringBuffer sb = new StringBuffer();
          String sql = "select " + m_schema + "locuslink.accessionnumber from " +
                  m_schema + "names, " + m_schema + "namelink, " +
                  m_schema + "locuslink ";
          String sep = " where ";

          sb.append(sql);

          if (filter.name == null) {
            return null;
          }
          sb.append( sep + m_schema + "names.name = '" + escapeSql(filter.name) + "' ");


          sb.append( "and " + m_schema + "names.nameid = " + m_schema + "namelink.nameid and " +
                        m_schema + "namelink.oid = " + m_schema + "locuslink.oid and " +
                        m_schema + "namelink.dbid = 3");
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(sb.toString());
            Vector vec = new Vector();
            while (rs.next()) {
                vec.add(new Integer(rs.getInt(1)));
            }
            // The result set is closed and cleared before stmt runs the next stage, so the finally
            // block does not close an old result set; stmt itself stays open for reuse.
            rs.close();
            rs = null;
            // No accession number, no synonym: an empty list would give "in ( )".
            if (vec.isEmpty())
                return vec;
            /////////////////////// Stage 2 //////////////////////////////////////////////////////
            sb = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            int n = vec.size();
            String sep2 = "";
            // Inlines the previous stage's values as a comma list; accession numbers 12 and 40
            // become "in ( 12, 40)".
            for (int i = 0;i < n; ++ i) {
                sb2.append(sep2 + "" + vec.get(i));
                sep2 = ", ";
            }
            sb.append("select " + m_schema + "locuslink.oid from " + m_schema + "locuslink ");
            sb.append("where " + m_schema + "locuslink.accessionnumber in ( " + sb2 + ")");

            rs = stmt.executeQuery(sb.toString());
            vec = new Vector();
            while (rs.next()) {
                vec.add(new Integer(rs.getInt(1)));
            }
            rs.close();
            rs = null;
            // An empty oid list would likewise produce an empty IN list, so the method returns
            // early here too.
            if (vec.isEmpty())
                return vec;

            /////////////////////// Stage 3 //////////////////////////////////////////////////////
            sb = new StringBuffer();
            sb2 = new StringBuffer();
            n = vec.size();
            sep2 = "";
            for (int i = 0;i < n; ++ i) {
                sb2.append(sep2 + "" + vec.get(i));
                sep2 = ", ";
            }
            sb.append("select " + m_schema + "names.nameid, " + m_schema + "names.name from " + m_schema + "names, " + m_schema + "namelink ");
            sb.append("where " + m_schema + "namelink.oid in ( " + sb2 + ")");
            sb.append(" and " + m_schema + "namelink.dbid = 3 and " + m_schema + "names.nameid = " + m_schema + "namelink.nameid");

            rs = stmt.executeQuery(sb.toString());
            vec = new Vector();
            while (rs.next()) {
                vec.add(

                        new NameImpl(rs.getInt(1), rs.getString(2))
                        );
            }
            rs.close();




          return vec;


        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in find_name", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }


    /**
     * Same name matching as findSubstances, applied to the names table and ordered by name; a null
     * name returns every row.
     */
    public List findNames(NameFilter filter) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
          String sql = "select nameid, name from " + m_schema + "names";
          String sep = " where ";

          StringBuffer sb = new StringBuffer();
          sb.append(sql);

          if (filter.name != null) {
            if (filter.subString) {
              sb.append(sep + "name like '%" + escapeSql(filter.name) + "%'");
            }
            else {
              sb.append(sep + "name = '" + escapeSql(filter.name) + "'");
            }
            sep = " and ";
          }
          sb.append(" order by name");
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(sb.toString());
            Vector res = new Vector();
            while (rs.next()) {
                NameImpl name = new NameImpl(
                        rs.getInt(1), rs.getString(2));
                res.add(name);
            }
            return res;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in find_name", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }

    /**
     * In hierarchy mode the column holds integer type ids. In string mode it holds result text,
     * translated through the map filled by loadActionResults. The column index lets callers read
     * column 4, 2 or 1 with the same rule.
     */
    private int readActionTypeId(ResultSet rs, int columnIndex) throws SQLException {
        if (m_withActionTypeHierarchyTables) return rs.getInt(columnIndex);
        return ((Integer)m_actionResultToDAGMap.get(rs.getString(columnIndex))).intValue();
    }

    /**
     * Expects the column order used by findAction and findActions: actionid, upstream, downstream,
     * result, instance_count, article_count, journal_count and age.
     */
    private Action buildActionFromRset(ResultSet rs) throws SQLException {
        return new ActionImpl(
                        rs.getInt(1),
                        rs.getInt(2),
                        rs.getInt(3),
                        readActionTypeId(rs, 4),
                        rs.getInt(5),
                        rs.getInt(6),
                        rs.getInt(7),
                        rs.getDate(8));
    }

    /**
     * Returns null when no row has the id; otherwise the row is mapped by buildActionFromRset.
     */
    public Action findAction(int actionId) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(
              "select actionid, upstream, downstream, result, instance_count, article_count, journal_count, age from " +
              m_schema + m_actionExView +
              " where actionid = " + actionId);
          if (!rs.next()) return null;
            return buildActionFromRset(rs);
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in find_substance", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }

    /**
     * Positional answer like findSubstances(int[]): res[i] belongs to actionIds[i] or stays null,
     * and unexpected or repeated rows abort the call.
     */
    public Action[] findActions(int[] actionIds) throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        if (actionIds == null) {
            throw new DatabaseException("null substanceIds array");
        }
        if (actionIds.length == 0) {
            throw new DatabaseException("empty substanceIds array");
        }

        StringBuffer sb = new StringBuffer();
        String sep = "";
        for (int i = 0; i < actionIds.length; ++i) {
            sb.append(sep);
            sb.append("" + actionIds[i]);
            sep = ",";
        }
        try {
            String sql = "select actionid, upstream, downstream, result, instance_count, article_count, journal_count, age from " +
                    m_schema + m_actionExView +
                    " where actionid in (" + sb + ")";
            con = getConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            HashMap map = new HashMap();
            for (int i = 0;i < actionIds.length ; ++ i) {
                map.put(new Integer(actionIds[i]), new Integer(i));
            }
            Action []res = new Action[actionIds.length];
            while (rs.next()) {
                Action action = buildActionFromRset(rs);
                Integer key = (Integer)map.get(new Integer(action.getId()));
                if (key == null) {
                    throw  new DatabaseException("Unexpected action id returned from the database");
                }
                if (res[key.intValue()] != null) {
                    throw  new DatabaseException("An action returned more than once");
                }
                res[key.intValue()] = action;
            }
            return res;
        } catch (SQLException ex) {
            throw new DatabaseException("Error in findActions", ex);
        } finally {
            if (rs != null)
                try { rs.close(); } catch (SQLException ex) {}
            if (stmt != null)
                try { stmt.close(); } catch (SQLException ex) {}
            if (con != null)
                closeConnection(con);
        }
    }

    /**
     * Lists actions touching substanceId, each paired with the substance at the other end. Empty
     * result or type arrays, or neither direction requested, return an empty list before any
     * query, since nothing can match. The query joins substance a (the given one), the action view
     * and substance b (the neighbour), then adds optional threshold, result, type and date
     * conditions.
     */
    public List findIncidentActionsQuery(
            int substanceId, ActionSubstanceFilter filter
    ) throws DatabaseException {
        Vector res = new Vector();
        if (filter.actionResults != null && filter.actionResults.length == 0) return res;
        if (filter.substanceTypes != null && filter.substanceTypes.length == 0) return res;
        if (filter.inActions == false && filter.outActions == false) return res;

        // True when the caller's result ids are meant as ancestors in the type hierarchy. The
        // query then joins action_type_dag_trc, so an action matches when any listed id is a
        // parent of its result.
        boolean reinterpreteActionResults =
                m_withActionTypeHierarchyTables && filter.actionResultsWithHierarchy && filter.actionResults != null;

        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
          StringBuffer sb = new StringBuffer();
          // the third column is non-zero when the substance is not the downstream end, i.e. the action is outgoing
          String vals = "act.actionid, act.result, a.substanceid - act.downstream, b.substanceid, b.name, b.type, " +
              "act.instance_count, act.article_count, act.journal_count, act.age";
          sb.append("select " + vals + " from " + m_schema + "substance a, " + m_schema + m_actionExView + " act, " + m_schema + "substance b");
          if (reinterpreteActionResults) {
            sb.append(", " + m_schema + "action_type_dag_trc at");
          }
          sb.append(" where a.substanceid=" + substanceId + " and ");
          // With both directions, the or-clause accepts b at either end of the action; with one
          // direction, only the matching end is joined.
          if (filter.inActions && filter.outActions) {
              sb.append("((a.substanceid = act.downstream and b.substanceid = act.upstream) or " +
                      " (a.substanceid = act.upstream and b.substanceid = act.downstream))");
          }
          else if (filter.outActions) {
              sb.append("a.substanceid = act.upstream and b.substanceid = act.downstream");
          }
          else {
              sb.append("a.substanceid = act.downstream and b.substanceid = act.upstream");
          }
          // The comparison is strict: a minimum of 2 keeps actions with 3 or more instances, and 0
          // or less adds no condition. The same holds for articles below.
          if (filter.minInstanceCount > 0) {
            sb.append(" and act.instance_count > " + filter.minInstanceCount);
          }
          if (filter.minArticleCount > 0) {
          sb.append(" and act.article_count > " + filter.minArticleCount);
          }
          if (filter.actionResults != null) {
              if (reinterpreteActionResults) {
                  sb.append(" and act.result = at.child and at.parent in (");
              }
              else {
                  sb.append(" and act.result in (");
              }
            for (int i = 0; i < filter.actionResults.length; ++i) {
                if (i > 0)
                    sb.append(", ");
                // Hierarchy mode writes the ids as numbers; string mode converts each id back to
                // its result text through the connect-time DAG.
                if (m_withActionTypeHierarchyTables)
                    sb.append("" + filter.actionResults[i]);
                else
                    sb.append("'" + m_actionResultsDAG.getValueName(filter.actionResults[i]) + "'");
            }
            sb.append(")");
          }
          if (filter.substanceTypes != null) {
            sb.append(" and b.type in (");
              for (int i = 0; i < filter.substanceTypes.length; ++i) {
                  if (i > 0)
                      sb.append(", ");
                  sb.append("'" + m_substnaceTypesDAG.getValueName(filter.substanceTypes[i]) + "'");
              }
            sb.append(")");
          }
          // Calendar counts months from 0, so one is added before formatting day, month and year
          // for the 'fmDD MM YYYY' pattern. This lower bound is inclusive (>=).
          if (filter.newerThanDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(filter.newerThanDate);
            int y = cal.get(Calendar.YEAR);
            int m = cal.get(Calendar.MONTH) + 1;
            int d = cal.get(Calendar.DATE);
            sb.append(
                " and act.age >= to_date('" + d + " " + m + " " + y + "', 'fmDD MM YYYY')");
          }
          // Same formatting; this upper bound is exclusive (<), so an action dated exactly
          // olderThanDate is left out.
          if (filter.olderThanDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(filter.olderThanDate);
            int y = cal.get(Calendar.YEAR);
            int m = cal.get(Calendar.MONTH) + 1;
            int d = cal.get(Calendar.DATE);
            sb.append(
                " and act.age < to_date('" + d + " " + m + " " + y + "', 'fmDD MM YYYY')");
          }
          if (reinterpreteActionResults) {
              sb.append(" group by " + vals);
          }
          sb.append(" order by b.name");

          con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(sb.toString());
          while (rs.next()) {
              Database.IncidentActionsQueryResult r = new Database.IncidentActionsQueryResult();
            int actionId = rs.getInt(1);
            int actionTypeId = readActionTypeId(rs, 2);
            // When upstream equals downstream, the difference is 0 and the self-loop is reported
            // as incoming.
            r.out = (rs.getInt(3) != 0);
            int otherId = rs.getInt(4);
            String otherName = rs.getString(5);
            String otherTypeName = rs.getString(6);
            int instance_count = rs.getInt(7);
            int article_count = rs.getInt(8);
            int journal_count = rs.getInt(9);
            Date age = rs.getDate(10);
              // Restores the stored direction: for an outgoing action the given substance is
              // upstream, so it becomes from and the neighbour becomes to.
              int from = r.out ? substanceId : otherId;
            int to = !r.out ? substanceId : otherId;
              r.otherSubstance = new SubstanceImpl(otherId, otherName, ((Integer)m_substanceTypeToDAGMap.get(otherTypeName)).intValue());
              r.action = new ActionImpl(actionId, from, to, actionTypeId, instance_count, article_count, journal_count, age);
            res.add(r);
          }
          return res;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in findIncidentActionsQuery", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }

    /**
     * In string mode this returns the DAG built at connect time without a query. In hierarchy mode
     * it builds a fresh DAG on one connection with two queries: nodes from action_type, then
     * parent-child edges from action_type_dag.
     */
    public DAGType getAllActionTypes() throws DatabaseException {
        if (!m_withActionTypeHierarchyTables) return m_actionResultsDAG;
        boolean loaded = false;
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        DAGTypeMemoryImpl dag = new DAGTypeMemoryImpl();

        try
        {
            con = getConnection();
        stmt = con.createStatement();
        rs = stmt.executeQuery(
              "select id, name from " +
              m_schema + "action_type");
          while (rs.next()) {
              dag.addDAGValue(rs.getInt(1), rs.getString(2));
          }
        loaded = true;
        }
        catch (SQLException ex)
        {
            // The connection is released here because the following finally closes only the
            // statement and result set, keeping the connection open for the edge query.
            if (con != null)
                closeConnection(con);
            throw new DatabaseException("Error in getAllActionTypes", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
        }
        if (!loaded) {
            if (con != null)
                closeConnection(con);
            return null;
        }
        // the connection stays open between the two queries
        try
        {
        stmt = con.createStatement();
        rs = stmt.executeQuery(
              "select parent, child from " +
              m_schema + "action_type_dag");
          while (rs.next()) {
              // Edges refer to ids added from action_type and are passed parent first.
              dag.addDAGValueRelation(rs.getInt(1), rs.getInt(2));
          }
          return dag;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Error in getAllActionTypes", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null)
            closeConnection(con);
        }

    }

    /**
     * No query: this returns the DAG built by loadSubstanceTypes, which is null before connect.
     */
    public DAGType getAllSubstanceTypes() throws DatabaseException {
        return m_substnaceTypesDAG;
    }

    /**
     * An aggregate query always yields one row, so next() is not checked. On an empty view, SQL
     * min and max give null and both dates are null.
     */
    public java.util.Date[] getDatesRange() throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(
              "select min(age), max(age) from " +
              m_schema + m_actionExView);
          rs.next();
          java.util.Date[] res = new java.util.Date[2];
          res[0] = rs.getDate(1);
          res[1] = rs.getDate(2);
          return res;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Can't find all getDatesRange", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }

    /**
     * Keys are the Integer ids from the connect-time map and values are Integer counts; a type
     * string added after connect has no id and is stored under a null key.
     */
    public Map getSubstanceNumberPerSubstanceType() throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        HashMap res = new HashMap();
        try
        {
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(
              "select type, count(*) from " +
              m_schema + "substance group by type");
          while (rs.next()) {
              String type = rs.getString(1);
              int count = rs.getInt(2);
              res.put(m_substanceTypeToDAGMap.get(type), new Integer(count));
          }
          return res;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Can't find all getActionNumberPerActionType", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }

    /**
     * Keys are type ids produced by readActionTypeId, so the same map shape results in both
     * hierarchy and string mode.
     */
    public Map getActionNumberPerActionType() throws DatabaseException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        HashMap res = new HashMap();
        try
        {
            con = getConnection();
          stmt = con.createStatement();
          rs = stmt.executeQuery(
              "select result, count(*) from " +
              m_schema + m_actionExView + " group by result");
          while (rs.next()) {
              int rt_id = readActionTypeId(rs, 1);
              int count = rs.getInt(2);
              res.put(new Integer(rt_id), new Integer(count));
          }
          return res;
        }
        catch (SQLException ex)
        {
            throw new DatabaseException("Can't find all getSubstanceNumberPerSubstanceType", ex);
        }
        finally
        {
          if (rs != null) try { rs.close(); } catch (SQLException ex) {}
          if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
          if (con != null) closeConnection(con);
        }
    }


    /**
     * Manual run in hierarchy mode. The schema and view are set before connect, and connection
     * settings come from the system properties simpledb.dbURL, simpledb.dbUserName and
     * simpledb.dbUserPass, with built-in defaults. It then runs an incident query, the date range
     * and both count maps, and dumps both type DAGs.
     */
    public static void main(String []args) throws Exception {
        try {
        RelationalDatabase rdb = new RelationalDatabase();
        rdb.setActionExView("action_ex1");
        rdb.setSchema("belsalor40a");
        rdb.setWithActionTypeHierarchyTables(true);
      rdb.connect("oracle.jdbc.driver.OracleDriver", System.getProperty("simpledb.dbURL", "jdbc:oracle:thin:@203.0.113.10:1521:belsalor"),
                     System.getProperty("simpledb.dbUserName", "tomcat"), System.getProperty("simpledb.dbUserPass", "<password>"));

        // A filter with only an upper date bound and zero thresholds, so neither count condition
        // is added.
        ActionSubstanceFilter filter = new ActionSubstanceFilter();
        Calendar cal = Calendar.getInstance();
        cal.set(2001, Calendar.FEBRUARY, 1);
        filter.olderThanDate = cal.getTime();
        filter.minArticleCount = 0;
        filter.minInstanceCount = 0;
        rdb.findIncidentActionsQuery(566, filter);


        rdb.getDatesRange();

        ((DAGTypeMemoryImpl)(rdb.getAllSubstanceTypes())).dump();
        ((DAGTypeMemoryImpl)(rdb.getAllActionTypes())).dump();

            Map atpa = rdb.getActionNumberPerActionType();
            for (Iterator iter = atpa.keySet().iterator(); iter.hasNext(); ) {
                Object key = iter.next();
            }
          for (Iterator iter = rdb.getSubstanceNumberPerSubstanceType().keySet().iterator(); iter.hasNext(); ) {
              Object key = iter.next();
          }

        }
        catch (DatabaseException e) {
            // DatabaseException keeps the wrapped cause, printed separately because the stack
            // trace alone is printed to System.out.
            e.printStackTrace(System.out);
            System.out.println("Internal exception: " + e.getInternalException());
        }

    }

}
