/*
 * Stores species rows under a new oid and finds them by ncbi_id alone. saveInDatabase inserts
 * without checking for an existing row, while lookInDatabase matches only the ncbi_id column
 * through a one-off query and gives -1 when absent.
 */
package belsalor.simpledb.managers;

import java.sql.SQLException;

public class SpeciesManager extends SetManager {

    SpeciesManager(DbTools dbTools) throws SQLException {
        super(dbTools, "species", "oid", new String[]{"ncbi_id", "preferredname"});
    }

    public int saveInDatabase(int ncbi_id, int preferredName) throws SQLException {
        return saveInDatabase(new String[]{ncbi_id + "", preferredName + ""});
    }

    public int lookInDatabase(int ncbi_id) throws SQLException {
        return m_dbTools.findID(m_tableName, m_idColumn, new String[]{"ncbi_id"}, new String[]{ncbi_id + ""});
    }
}
