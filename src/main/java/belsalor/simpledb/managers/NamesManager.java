/*
 * Gets the nameid for a name in the names table: lookInDatabase only reads and gives -1 when
 * absent, while getID first inserts a missing name under a new id.
 */
package belsalor.simpledb.managers;

import java.sql.SQLException;

public class NamesManager extends SetManager {

    NamesManager(DbTools dbTools) throws SQLException {
        super(dbTools, "names", "nameid", new String[]{"name"});
    }

    public int lookInDatabase(String name) throws SQLException {
        return lookInDatabase(new String[]{name});
    }

    public int getID(String name) throws SQLException {
        return getID(new String[]{name});
    }
}
