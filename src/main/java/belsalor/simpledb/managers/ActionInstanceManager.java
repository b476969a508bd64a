/*
 * Inserts one actioninstance row per create call over a connection supplied by the caller, with no
 * id generation and no check for an existing row. Any SQL failure is rethrown as a new
 * SQLException whose message lists all five arguments. The prepared statement is closed whether
 * the insert succeeds or fails.
 */
package belsalor.simpledb.managers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ActionInstanceManager {
    Connection m_conn;

    public ActionInstanceManager(Connection conn) {
        m_conn = conn;
    }

    public void create(int actionId, int articleId, int sentenceNumber, boolean negative, int run) throws SQLException {
        PreparedStatement ps = null;

        try {
            ps = m_conn.prepareStatement("insert into actioninstance (actionid, articleid, sentencenumber, negative, run) values (?, ?, ?, ?, ?)");

            ps.setInt(1, actionId);
            ps.setInt(2, articleId);
            ps.setInt(3, sentenceNumber);
            // The boolean is written as the one-character string T or F, not as a numeric or
            // boolean value.
            ps.setString(4, negative ? "T" : "F");
            ps.setInt(5, run);

            ps.executeUpdate();
        } catch (SQLException ex) {
            throw new SQLException("Can't create an ActionInstance (actionid: " + actionId + ", articleid: " + articleId + ", senteneNumber: " + sentenceNumber + ", negative: " + negative + ", run: " + run + ") bacause: " + ex);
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
