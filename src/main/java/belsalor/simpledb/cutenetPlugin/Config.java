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
            String s = (String) enumeration.nextElement();
            if (s.equals(m_defaultDatabaseName))
                continue;
            vector.add(s);
        }

        String names[] = new String[vector.size()];
        return (String[]) vector.toArray(names);
    }

    DatabaseConfig getDatabaseConfig(String s) {
        // Returns null for an unknown name.
        DatabaseConfig dbconfig = (DatabaseConfig) m_DBConfigHashtable.get(s);
        return dbconfig;
    }

    // Reads db1, db2, ... entries until the first missing name; db1 is the default database.
    private void readConfig(Properties properties) {
        int i = 1;
        do {
            // Keys look like belsalor.simpledb.cutenetPlugin.db1.name. Numbering must be
            // contiguous, because the first missing name ends the scan: db1, db2, db4 stops after
            // db2.
            String s = properties.getProperty((new StringBuffer()).append("belsalor.simpledb.cutenetPlugin").append(".db").append(i).append(".name").toString());
            if (s == null)
                return;
            if (i == 1)
                m_defaultDatabaseName = s;
            DatabaseConfig dbconfig = new DatabaseConfig();
            dbconfig.databaseName = s;
            dbconfig.cgiURL = properties.getProperty((new StringBuffer()).append("belsalor.simpledb.cutenetPlugin").append(".db").append(i).append(".cgiURL").toString());
            dbconfig.cgiDBID = properties.getProperty((new StringBuffer()).append("belsalor.simpledb.cutenetPlugin").append(".db").append(i).append(".cgiDBID").toString());
            dbconfig.nameSpacePrefix = properties.getProperty((new StringBuffer()).append("belsalor.simpledb.cutenetPlugin").append(".db").append(i).append(".nameSpacePrefix").toString());
            dbconfig.properties = properties;
            // The prefix has no trailing dot, e.g. belsalor.simpledb.cutenetPlugin.db2. It is kept
            // with the shared Properties so further dbN keys can be looked up.
            dbconfig.propertiesPrefix = (new StringBuffer()).append("belsalor.simpledb.cutenetPlugin").append(".").append("db").append(i).toString();
            // Database names are the keys, so a repeated name replaces the earlier entry. If a
            // later entry repeats db1's name, the default name maps to that later config.
            m_DBConfigHashtable.put(s, dbconfig);
            i++;
        } while (true);
    }
}
