/*
 * Builds and runs the SQL the managers share: the largest id in a table, an insert of an integer
 * id followed by string columns, and an id lookup by equality on string columns. Each
 * prepare/execute pair splits one operation so the statement can be built once and reused, while
 * store and findID prepare, run and close a statement within one call. Table and column names are
 * spliced into the SQL text; only values go through parameters.
 */
package belsalor.simpledb.managers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 *
 * Methods with PreparedStatement arguments are alternatives to methods that
 * automatically prepare their statements.
 *
 */
class DbTools {

    /**
     * SubstanceManager also prepares its own queries directly on this connection.
     */
    Connection m_conn = null;

    DbTools(Connection conn) {
        m_conn = conn;
    }

    /**
     * Returns the largest id, or 0 if no row comes back; max over an empty table yields one row
     * holding SQL NULL, which getInt also reads as 0, so the first id handed out is 1.
     */
    int findMax(String tableName, String idColumn) throws SQLException {
        Statement s = null;
        ResultSet rs = null;

        try {
            s = m_conn.createStatement();
            rs = s.executeQuery("select max(" + idColumn + ") from " + tableName);

            if (!rs.next()) {
                return 0;
            } else {
                return rs.getInt(1);
            }
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            }

            if (s != null) {
                try {
                    s.close();
                } catch (SQLException ex) {
                }
            }
        }
    }

    /**
     * One placeholder for the id plus one per column: table t, id column id and columns a, b give
     * insert into t (id, a, b) values (?, ?, ?). The caller owns the returned statement.
     */
    PreparedStatement prepareStoreStatement(String tableName, String idColumn, String[] columnNames) throws SQLException {
        String sql = "insert into " + tableName + " (" + idColumn;

        for (int i = 0; i < columnNames.length; i++) {
            sql += ", " + columnNames[i];
        }

        sql += ") values (";

        for (int i = 0; i < columnNames.length + 1; i++) {
            if (i > 0) {
                sql += ", ";
            }

            sql += "?";
        }

        sql += ")";

        return m_conn.prepareStatement(sql);
    }

    /**
     * Parameter 1 gets the id and parameters 2 onward get the values in order, so values must
     * follow the column list the statement was prepared with; each value is bound as a string.
     */
    void executeStore(PreparedStatement ps, int id, String[] values) throws SQLException {
        ps.setInt(1, id);

        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 2, values[i]);
        }

        ps.executeUpdate();
    }

    /**
     * Same insert as prepareStoreStatement plus executeStore, but prepared, run and closed within
     * this one call.
     */
    void store(String tableName, String idColumn, int id, String[] columnNames, String[] values) throws SQLException {
        PreparedStatement ps = null;

        // A length mismatch ends the whole process with exit status 3 instead of throwing.
        if (columnNames.length != values.length) {
            System.out.println("Ami towa e kato assert!!!");
            System.exit(3);
        }

        String sql = "insert into " + tableName + " (" + idColumn;

        for (int i = 0; i < columnNames.length; i++) {
            sql += ", " + columnNames[i];
        }

        sql += ") values (";

        for (int i = 0; i < columnNames.length + 1; i++) {
            if (i > 0) {
                sql += ", ";
            }

            sql += "?";
        }

        sql += ")";

        try {
            ps = m_conn.prepareStatement(sql);

            ps.setInt(1, id);

            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 2, values[i]);
            }

            ps.executeUpdate();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                }
            }
        }
    }

    /**
     * Columns a, b give select id from t where a = ? and b = ?. SQL equality never matches NULL,
     * so rows with null in a set column are not found this way.
     */
    PreparedStatement prepareFindID(String tableName, String idColumn, String[] columnNames) throws SQLException {
        String sql = "select " + idColumn + " from " + tableName + " where ";

        for (int i = 0; i < columnNames.length; i++) {
            if (i > 0) {
                sql += " and ";
            }

            sql += columnNames[i] + " = ?";
        }

        return m_conn.prepareStatement(sql);
    }

    /**
     * Returns the id from the first row or -1 when none matches; only the result set is closed,
     * the statement stays open for the caller's next use.
     */
    int executeFindID(PreparedStatement ps, String[] values) throws SQLException {
        ResultSet rs = null;

        try {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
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
        }
    }

    /**
     * One-shot form of prepareFindID plus executeFindID; the column list may be a subset of the
     * table's columns, as SpeciesManager uses it.
     */
    int findID(String tableName, String idColumn, String[] columnNames, String[] values) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;

        if (columnNames.length != values.length) {
            System.out.println("Ami towa e kato assert!!!");
            System.exit(3);
        }

        sql = "select " + idColumn + " from " + tableName + " where ";

        for (int i = 0; i < columnNames.length; i++) {
            if (i > 0) {
                sql += " and ";
            }

            sql += columnNames[i] + " = ?";
        }

        try {
            ps = m_conn.prepareStatement(sql);

            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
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
}
