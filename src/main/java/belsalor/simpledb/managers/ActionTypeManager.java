/*
 * Looks up or creates action_type rows keyed by name alone: lookInDatabase only reads and gives -1
 * when absent, while getID inserts a missing name.
 */
package belsalor.simpledb.managers;

import java.sql.SQLException;

public class ActionTypeManager extends SetManager {

    ActionTypeManager(DbTools dbTools) throws SQLException {
        super(dbTools, "action_type", "id", new String[]{"name"});
    }

    public int lookInDatabase(String name) throws SQLException {
        return lookInDatabase(new String[]{name});
    }

    public int getID(String name) throws SQLException {
        return getID(new String[]{name});
    }
}
