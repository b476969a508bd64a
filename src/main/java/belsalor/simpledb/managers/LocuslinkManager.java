/*
 * Gets or creates the locuslink oid for an accession number and preferred name, both given as
 * integers and matched as their decimal strings.
 */
package belsalor.simpledb.managers;

import java.sql.SQLException;

public class LocuslinkManager extends SetManager {

    LocuslinkManager(DbTools dbTools) throws SQLException {
        super(dbTools, "locuslink", "oid", new String[]{"accessionnumber", "preferredname"});
    }

    public int getID(int accessionNumber, int preferredName) throws SQLException {
        return getID(new String[]{accessionNumber + "", preferredName + ""});
    }
}
