/*
 * Inserts one namelink row of three integers (nameid, dbid, oid) per call, with no duplicate check
 * and no id generation. The statement is prepared per call and closed afterward; SQL errors
 * propagate unchanged.
 */
package belsalor.simpledb.managers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class NameLinkManager {
    Connection m_conn;

    public NameLinkManager(Connection conn) {
        m_conn = conn;
    }

    public void create(int nameId, int dbId, int oid) throws SQLException {
        PreparedStatement ps = null;

        try {
            ps = m_conn.prepareStatement("insert into namelink (nameid, dbid, oid) values (?, ?, ?)");
            ps.setInt(1, nameId);
            ps.setInt(2, dbId);
            ps.setInt(3, oid);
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
}
