/*
 * Stand-in for the graph-browser host's DatabaseException (cgc.cutenet), which cannot be had here.
 */
package cgc.cutenet.database;

public class DatabaseException extends Exception {

  public DatabaseException(String message) {
    super(message);
  }
}
