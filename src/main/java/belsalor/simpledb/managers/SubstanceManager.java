/*
 * Gets or creates substance ids from a name, a type and three optional numeric fields. Unlike the
 * SetManager subclasses it binds typed numbers and nulls, so the lookup query is rebuilt per call
 * with is null tests for absent fields, while the insert statement is prepared once and reused.
 * getID runs the lookup, inserts on a miss, and wraps any SQL error with every argument in the
 * message.
 */
package belsalor.simpledb.managers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SubstanceManager {

    DbTools m_dbTools;
    private PreparedStatement m_storePreparedStatement;
    /**
     * Last id issued, -1 until the first insert reads the table maximum; the same counting scheme
     * as SetManager.
     */
    private int m_nextID = -1;

    SubstanceManager(DbTools dbTools) throws SQLException {
        m_dbTools = dbTools;

        m_storePreparedStatement = m_dbTools.prepareStoreStatement("substance", "substanceid", new String[]{"name", "type", "substancep", "targetname", "targetnamep"});
    }

    /**
     * SQL equality never matches NULL, so each null argument becomes an is null test with no
     * placeholder, and index tracks the next placeholder. E.g. substanceP 0.5 with both target
     * fields null gives three placeholders: name, type, 0.5.
     */
    int lookInDatabase(String name, String type, Float substanceP, Integer targetName, Float targetNameP) throws SQLException {
        String sql = "select substanceid from substance where name = ? and type = ? and ";
        PreparedStatement ps = null;
        ResultSet rs = null;
        int index = 1;

        if (substanceP == null) {
            sql += "substancep is null and ";
        } else {
            sql += "substancep = ? and ";
        }

        if (targetName == null) {
            sql += "targetname is null and ";
        } else {
            sql += "targetname = ? and ";
        }

        if (targetNameP == null) {
            sql += "targetnamep is null";
        } else {
            sql += "targetnamep = ?";
        }

        // Prepared outside the try, so a failure here throws before there is anything to close.
        ps = m_dbTools.m_conn.prepareStatement(sql);

        try {
            ps.setString(index++, name);
            ps.setString(index++, type);

            // Binding follows the same order and null tests used to build the SQL text; any
            // difference would shift the parameters.
            if (substanceP != null) {
                ps.setFloat(index++, substanceP.floatValue());
            }

            if (targetName != null) {
                ps.setInt(index++, targetName.intValue());
            }

            if (targetNameP != null) {
                ps.setFloat(index++, targetNameP.floatValue());
            }

            rs = ps.executeQuery();

            if (!rs.next()) {
                return -1;
            }

            return rs.getInt(1);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                }
            }
        }
    }

    /**
     * Reuses the statement prepared in the constructor, whose parameters are id, name, type,
     * substancep, targetname, targetnamep in that order; null arguments are written as typed SQL
     * NULLs.
     */
    int saveInDatabase(String name, String type, Float substanceP,
            Integer targetName, Float targetNameP) throws SQLException {
        if (m_nextID == -1) {
            m_nextID = m_dbTools.findMax("substance", "substanceid");
        }

        // Pre-increment: when the table maximum is 7 the new row gets 8, which is also returned.
        m_storePreparedStatement.setInt(1, ++m_nextID);
        m_storePreparedStatement.setString(2, name);
        m_storePreparedStatement.setString(3, type);

        if (substanceP == null) {
            m_storePreparedStatement.setNull(4, java.sql.Types.FLOAT);
        } else {
            m_storePreparedStatement.setFloat(4, substanceP.floatValue());
        }

        if (targetName == null) {
            m_storePreparedStatement.setNull(5, java.sql.Types.INTEGER);
        } else {
            m_storePreparedStatement.setInt(5, targetName.intValue());
        }

        if (targetNameP == null) {
            m_storePreparedStatement.setNull(6, java.sql.Types.FLOAT);
        } else {
            m_storePreparedStatement.setFloat(6, targetNameP.floatValue());
        }

        m_storePreparedStatement.executeUpdate();

        return m_nextID;
    }

    public int getID(String name, String type, Float substanceP, Integer targetName, Float targetNameP) throws SQLException {
        int id = -1;

        try {
            id = lookInDatabase(name, type, substanceP, targetName, targetNameP);

            if (id == -1) {
                id = saveInDatabase(name, type, substanceP, targetName, targetNameP);
            }

            return id;
        } catch (SQLException ex) {
            throw new SQLException("Can't 'getId' for substance (name: " + name + ", type: " + type + ", substancep: " + substanceP + ", targetnameid: " + targetName + ", targetnamep: " + targetNameP + ") because: " + ex);
        }
    }
}
