/*
 * Opens a Database from Properties by looking up a builder for a type name. The constructor
 * registers three builders: "relational", "httptunnel" and "cached". open reads
 * <prefix>.databaseType, picks the matching builder and passes it the same properties and prefix,
 * so each builder reads its own <prefix>.* keys. For example, prefix "main" with
 * main.databaseType=httptunnel and main.tunnelURL set yields an HttpTunnelDatabase for that URL.
 */
package belsalor.simpledb;

import belsalor.simpledb.cacheWrapperDB.cacheWrapperDB;
import belsalor.simpledb.httptunnel.HttpTunnelDatabase;
import belsalor.simpledb.relational.RelationalDatabase;

import java.util.Hashtable;
import java.util.Properties;

public class DatabaseFactory {

  public DatabaseFactory() {

    m_databaseBuilders.put("relational", new DatabaseBuilder() {

      public Database build(Properties properties, String dbPrefix)
          throws DatabaseException {
        String user = properties.getProperty(dbPrefix + ".dbUserName");
        String password = properties.getProperty(dbPrefix + ".dbUserPass");
        // The driver class falls back to a fixed default name when the dbDirverClass key is
        // absent.
        String driverClass =
            properties.getProperty(
                dbPrefix + ".dbDirverClass",
                "oracle.jdbc.driver.OracleDriver");
        String url = properties.getProperty(dbPrefix + ".dbURL");

        String actionExTable = properties.getProperty(dbPrefix + ".actionExTable");
        String schema = properties.getProperty(dbPrefix + ".schema");

        String withActionTypeHierarchyStr = properties.getProperty(dbPrefix + ".withActionTypeHierarchy");

        try {
          RelationalDatabase relationalDatabase =
            new RelationalDatabase();

          // Each optional setting is applied only when its key is present, and all of them are set
          // before connect is called.
          if (actionExTable != null) {
            relationalDatabase.setActionExView(actionExTable);
          }
          if (schema != null) {
            relationalDatabase.setSchema(schema);
          }
          if (withActionTypeHierarchyStr != null) {
        	  // Case-insensitive: "TRUE" or "True" turns the hierarchy tables on, and any other
        	  // value turns them off.
        	  relationalDatabase.setWithActionTypeHierarchyTables(withActionTypeHierarchyStr.toLowerCase().equals("true"));	    	  
          }
          
          relationalDatabase.connect(driverClass, url, user, password);

          return relationalDatabase;
        } catch (Exception e) {
          // Any failure while configuring or connecting, checked or unchecked, is wrapped with the
          // cause kept as detail.
          throw new DatabaseException("Can't build RelationalDatabase", e);
        }
      }
    });

    m_databaseBuilders.put("httptunnel", new DatabaseBuilder() {

      public Database build(Properties properties, String dbPrefix)
          throws DatabaseException {
        String tunnelURL = properties.getProperty(dbPrefix + ".tunnelURL");
        return new HttpTunnelDatabase(tunnelURL);
      }
    });

    m_databaseBuilders.put("cached", new DatabaseBuilder() {

      public Database build(Properties properties, String dbPrefix)
          throws DatabaseException {
        // The cached wrapper reads <prefix>.tunnelURL itself and fronts a tunnel database with an
        // in-memory cache.
        return new cacheWrapperDB(properties, dbPrefix);
      }
    });

  }

  public Database open(Properties properties, String dbPrefix)
      throws DatabaseException {

    String dbType =
      properties.getProperty(dbPrefix + ".databaseType");
    // A missing type key and an unregistered type name each fail with their own message.
    if (dbType == null) {
      throw new DatabaseException(
          "Can't open a database because there is not " + dbPrefix
              + ".databaseType property for the database");
    }

    DatabaseBuilder databaseBuilder =
      (DatabaseBuilder) m_databaseBuilders.get(dbType);
    if (databaseBuilder == null) {
      throw new DatabaseException("Unknown database type: " + dbType);
    }

    return databaseBuilder.build(properties, dbPrefix);
  }

  /**
   * Builder registry keyed by type name; each factory instance fills its own in the constructor.
   */
  Hashtable m_databaseBuilders = new Hashtable();

  static interface DatabaseBuilder {
  	public Database build(Properties properties, String dbPrefix)
    throws DatabaseException;
  }

}
