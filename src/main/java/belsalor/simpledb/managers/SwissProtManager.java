/*
 * Gets or creates the swissprot oid for a string accession number and an integer preferred name,
 * the latter matched as its decimal string.
 */
package belsalor.simpledb.managers;

import java.sql.SQLException;

public class SwissProtManager extends SetManager {

    SwissProtManager(DbTools dbTools) throws SQLException {
        super(dbTools, "swissprot", "oid", new String[]{"accessionnumber", "preferredname"});
    }

    public int getID(String accessionNumber, int preferredName) throws SQLException {
        return getID(new String[]{accessionNumber, preferredName + ""});
    }
}
