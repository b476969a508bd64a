/*
 * Maps an action, given by three integers, to its id in the action table, inserting a new row when
 * none matches, through SetManager's lookup-or-insert logic.
 */
package belsalor.simpledb.managers;

import java.sql.SQLException;

public class ActionManager extends SetManager {

    ActionManager(DbTools dbTools) throws SQLException {
        super(dbTools, "action", "actionid", new String[]{"result", "upstream", "downstream"});
    }

    public int getID(int result, int upstream, int downstream) throws SQLException {
        try {
            // Integers become strings because SetManager binds every set column with setString, so
            // result 5 is matched as "5".
            return getID(new String[]{result + "", upstream + "", downstream + ""});
        } catch (SQLException ex) {
            throw new SQLException("Can't 'getId' for Action (result: " + result + ", upstream: " + upstream + ", downstream: " + downstream + ") because: " + ex);
        }
    }
}
