/*
 * Shared get-or-create logic for tables made of an integer id column plus a fixed list of
 * string-valued columns. The constructor prepares one insert and one lookup statement that every
 * later call reuses; getID runs the lookup and inserts only on a miss.
 */
package belsalor.simpledb.managers;

import java.sql.PreparedStatement;
import java.sql.SQLException;

abstract class SetManager {

    protected DbTools m_dbTools = null;
    /**
     * Last id handed out, or -1 until the first insert reads the table's current maximum; after
     * that ids are counted up in memory and the table is not consulted again.
     */
    private int m_nextID = -1;
    protected String m_tableName;
    protected String m_idColumn;
    private String m_setColumns[];
    private PreparedStatement m_storePreparedStatement;
    private PreparedStatement m_findIdPreparedStatement;

    protected SetManager(DbTools dbTools, String tableName, String idColumn, String setColumns[]) throws SQLException {
        m_dbTools = dbTools;
        m_tableName = tableName;
        m_idColumn = idColumn;
        m_setColumns = setColumns;

        m_storePreparedStatement = m_dbTools.prepareStoreStatement(m_tableName, m_idColumn, m_setColumns);
        m_findIdPreparedStatement = m_dbTools.prepareFindID(m_tableName, m_idColumn, m_setColumns);
    }

    protected int lookInDatabase(String[] values) throws SQLException {
        return m_dbTools.executeFindID(m_findIdPreparedStatement, values);
    }

    protected int saveInDatabase(String[] values) throws SQLException {
        if (m_nextID == -1) {
            m_nextID = m_dbTools.findMax(m_tableName, m_idColumn);
        }

        // Pre-increment: with a maximum of 41 the new row gets 42, and 42 is what is returned.
        m_dbTools.executeStore(m_storePreparedStatement, ++m_nextID, values);

        return m_nextID;
    }

    protected int getID(String[] values) throws SQLException {
        int id = -1;

        id = lookInDatabase(values);

        if (id == -1) {
            id = saveInDatabase(values);
        }

        return id;
    }
}
