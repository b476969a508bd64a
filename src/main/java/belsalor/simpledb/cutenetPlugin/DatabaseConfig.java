/*
 * Plain holder for one database's settings, filled field by field by Config.
 */
package belsalor.simpledb.cutenetPlugin;

import java.util.Properties;

class DatabaseConfig {

    String databaseName;
    String cgiURL;
    String cgiDBID;
    Properties properties;
    String propertiesPrefix;
    String nameSpacePrefix;
}
