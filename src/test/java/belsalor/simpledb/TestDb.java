/*
 * Test helper that points JDBC at a local MariaDB as root with an empty password. reset runs the
 * schema script and then each named fixture script. relational and open build the prefixed
 * Properties that DatabaseFactory reads and open a Database on them. id and rows let tests look up
 * a DAG id by name and read raw query results as text.
 */
package belsalor.simpledb;

import belsalor.util.dag.DAGType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Loads the shipped schema and the fixture into MariaDB, and opens databases on it. */
public class TestDb {

  public static final String URL = "jdbc:mariadb://127.0.0.1:3306/belsalor40a";

  /** Drops and recreates belsalor40a from the schema, then adds the fixture file's rows. */
  public static void reset(String... fixtures) throws Exception {
    // This URL names no database, so it can connect before the schema script runs;
    // allowMultiQueries lets one execute call run a whole script of many statements.
    try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/?allowMultiQueries=true", "root", "");
         Statement s = c.createStatement()) {
      s.execute(new String(Files.readAllBytes(Paths.get("src/main/sql/schema.sql")), "UTF-8"));
      // Fixtures run after the schema and in the order given, so a later script can rely on rows
      // from an earlier one.
      for (String f : fixtures)
        s.execute(new String(Files.readAllBytes(Paths.get("src/test/resources/" + f)), "UTF-8"));
    }
  }

  /**
   * Every key is prefix plus a dot, so several databases can share one Properties object. With
   * hierarchy set, two more keys turn on the action type hierarchy with table action_ex1.
   */
  public static Properties relational(String prefix, boolean hierarchy) {
    Properties p = new Properties();
    p.setProperty(prefix + ".databaseType", "relational");
    p.setProperty(prefix + ".dbDirverClass", "org.mariadb.jdbc.Driver");
    p.setProperty(prefix + ".dbURL", URL);
    p.setProperty(prefix + ".dbUserName", "root");
    p.setProperty(prefix + ".dbUserPass", "");
    p.setProperty(prefix + ".schema", "belsalor40a");
    if (hierarchy) {
      p.setProperty(prefix + ".withActionTypeHierarchy", "true");
      p.setProperty(prefix + ".actionExTable", "action_ex1");
    }
    return p;
  }

  public static Database open(boolean hierarchy) throws DatabaseException {
    return new DatabaseFactory().open(relational("t", hierarchy), "t");
  }

  /** The id a DAG gives the value of this name, searched from its roots down. */
  public static int id(DAGType dag, String name) {
    // Breadth-first from the roots, since remove(0) takes the oldest entry: a name found at
    // several depths gives the shallowest id. A value with two parents may be queued twice, which
    // only repeats work.
    List<Integer> todo = new ArrayList<>();
    for (int i : dag.getRootValueIds()) todo.add(i);
    while (!todo.isEmpty()) {
      int i = todo.remove(0);
      if (name.equals(dag.getValueName(i))) return i;
      for (int c : dag.getChildValueIds(i)) todo.add(c);
    }
    // Throws an AssertionError so that a missing name fails the calling test at once.
    throw new AssertionError("no value " + name);
  }

  /**
   * Each row becomes its columns joined by single spaces, with SQL NULL shown as the text null;
   * for example a row (1, 'TNF') gives "1 TNF".
   */
  public static List<String> rows(String sql) throws Exception {
    List<String> res = new ArrayList<>();
    try (Connection c = DriverManager.getConnection(URL, "root", "");
         ResultSet rs = c.createStatement().executeQuery(sql)) {
      int n = rs.getMetaData().getColumnCount();
      while (rs.next()) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= n; i++) sb.append(i > 1 ? " " : "").append(rs.getString(i));
        res.add(sb.toString());
      }
    }
    return res;
  }
}
