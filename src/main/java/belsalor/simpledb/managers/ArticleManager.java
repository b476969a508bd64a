/*
 * Finds an article id by journal, volume, issue and page, all four matched as strings; it only
 * reads, giving -1 when no row matches.
 */
package belsalor.simpledb.managers;

import java.sql.SQLException;

public class ArticleManager extends SetManager {

    ArticleManager(DbTools dbTools) throws SQLException {
        super(dbTools, "article", "articleid", new String[]{"journal", "volume", "issue", "page"});
    }

    public int lookInDatabase(String journal, String volume, String issue, String page) throws SQLException {
        return lookInDatabase(new String[]{journal, volume, issue, page});
    }
}
