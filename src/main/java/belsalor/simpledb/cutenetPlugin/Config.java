package belsalor.simpledb.cutenetPlugin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

class Config {
    private String m_defaultDatabaseName = null;
    private Hashtable m_DBConfigHashtable = new Hashtable();
    private final String m_configPrefix = "belsalor.simpledb.cutenetPlugin";

    Config(Properties properties) {
        readConfig(properties);
    }

    String getDefaultDatabaseName() {
        return m_defaultDatabaseName;
    }

    String[] getAllDatabaseNames() {
        Vector vector = new Vector();
        // The default name is always first, even when no db1 entry exists and it is null. The
        // other names follow in Hashtable order, which is unspecified.
        vector.add(m_defaultDatabaseName);
        for (Enumeration enumeration = m_DBConfigHashtable.keys(); enumeration.hasMoreElements();) {
            String name = (String) enumeration.nextElement();
            if (name.equals(m_defaultDatabaseName))
                continue;
            vector.add(name);
        }

        String names[] = new String[vector.size()];
        return (String[]) vector.toArray(names);
    }

    DatabaseConfig getDatabaseConfig(String databaseName) {
        // Returns null for an unknown name.
        return (DatabaseConfig) m_DBConfigHashtable.get(databaseName);
    }

    // Reads db1, db2, ... entries until the first missing name; db1 is the default database.
    private void readConfig(Properties properties) {
        int i = 1;
        do {
            // Keys look like belsalor.simpledb.cutenetPlugin.db1.name. Numbering must be
            // contiguous, because the first missing name ends the scan: db1, db2, db4 stops after
            // db2.
            String name = properties.getProperty(m_configPrefix + ".db" + i + ".name");
            if (name == null)
                return;
            if (i == 1)
                m_defaultDatabaseName = name;
            DatabaseConfig dbconfig = new DatabaseConfig();
            dbconfig.databaseName = name;
            dbconfig.cgiURL = properties.getProperty(m_configPrefix + ".db" + i + ".cgiURL");
            dbconfig.cgiDBID = properties.getProperty(m_configPrefix + ".db" + i + ".cgiDBID");
            dbconfig.nameSpacePrefix = properties.getProperty(m_configPrefix + ".db" + i + ".nameSpacePrefix");
            dbconfig.properties = properties;
            // The prefix has no trailing dot, e.g. belsalor.simpledb.cutenetPlugin.db2. It is kept
            // with the shared Properties so further dbN keys can be looked up.
            dbconfig.propertiesPrefix = m_configPrefix + ".db" + i;
            // Database names are the keys, so a repeated name replaces the earlier entry. If a
            // later entry repeats db1's name, the default name maps to that later config.
            m_DBConfigHashtable.put(name, dbconfig);
            i++;
        } while (true);
    }
}
