/*
 * Opens one database connection through the Oracle JDBC driver, builds every manager over it and
 * hands them out through getters. The SetManager subclasses and SubstanceManager share one DbTools
 * and prepare their statements during construction, so building Managers needs a reachable
 * database whose tables have the expected columns. The link and action-instance managers take the
 * raw connection and prepare a statement on each call.
 */
package belsalor.simpledb.managers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleDriver;

public class Managers {

    /**
     * The single connection every manager works over; no getter exposes it.
     */
    private Connection m_conn;
    private DbTools m_dbTools;
    private NamesManager m_namesManager;
    private SpeciesManager m_speciesManager;
    private SwissProtManager m_swissProtManager;
    private LocuslinkManager m_locuslinkManager;
    private SubstanceManager m_substanceManager;
    private ActionTypeManager m_actionTypeManager;
    private ActionManager m_actionManager;
    private ArticleManager m_articleManager;
    private NameLinkManager m_nameLinkManager;
    private SpeciesLinkManager m_speciesLinkManager;
    private ActionInstanceManager m_actionInstanceManager;

    /**
     * Manager constructors prepare statements and may throw SQLException, which propagates out of
     * this constructor.
     */
    public Managers(String url, String user, String password) throws SQLException {
        System.out.println("Connecting to database...");
        // The driver is registered before getConnection, so the URL must be one the Oracle driver
        // accepts.
        DriverManager.registerDriver(new OracleDriver());
        m_conn = DriverManager.getConnection(url, user, password);
        System.out.println("DONE!");

        // One DbTools is shared, so all the id-based managers issue their statements on the same
        // connection.
        m_dbTools = new DbTools(m_conn);

        m_namesManager = new NamesManager(m_dbTools);
        m_speciesManager = new SpeciesManager(m_dbTools);
        m_swissProtManager = new SwissProtManager(m_dbTools);
        m_locuslinkManager = new LocuslinkManager(m_dbTools);
        m_substanceManager = new SubstanceManager(m_dbTools);
        m_actionManager = new ActionManager(m_dbTools);
        m_actionTypeManager = new ActionTypeManager(m_dbTools);
        m_articleManager = new ArticleManager(m_dbTools);

        m_nameLinkManager = new NameLinkManager(m_conn);
        m_speciesLinkManager = new SpeciesLinkManager(m_conn);

        m_actionInstanceManager = new ActionInstanceManager(m_conn);
    }

    public NamesManager getNamesManager() {
        return m_namesManager;
    }

    public SpeciesManager getSpeciesManager() {
        return m_speciesManager;
    }

    public SwissProtManager getSwissProtManager() {
        return m_swissProtManager;
    }

    public LocuslinkManager getLocuslinkManager() {
        return m_locuslinkManager;
    }

    public NameLinkManager getNameLinkManager() {
        return m_nameLinkManager;
    }

    public SpeciesLinkManager getSpeciesLinkManager() {
        return m_speciesLinkManager;
    }

    public SubstanceManager getSubstanceManager() {
        return m_substanceManager;
    }

    public ActionTypeManager getActionTypeManager() {
        return m_actionTypeManager;
    }

    public ActionManager getActionManager() {
        return m_actionManager;
    }

    public ActionInstanceManager getActionInstanceManager() {
        return m_actionInstanceManager;
    }

    public ArticleManager getArticleManager() {
        return m_articleManager;
    }
}
