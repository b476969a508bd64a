/*
 * Rebuilds the action-type hierarchy tables in an Oracle database from a Protégé ontology project.
 * main runs the steps in a fixed order: connectDB prepares the insert statements,
 * clearOldHierarchy empties the edge tables and drops types no action refers to,
 * loadUsedActionTypes reads the surviving types and the highest id, loadOntologyClasses walks the
 * classes under the ActionType and RelationType roots, adding new types and linking parents, and
 * storeDag writes direct and transitive edges. The walk and storeDag share m_actionTypeSet,
 * m_frameIdToConcept and the id counter.
 */
package belsalor.simpledb.ontology;

import edu.stanford.smi.protege.model.Cls;
import edu.stanford.smi.protege.model.KnowledgeBase;
import edu.stanford.smi.protege.model.Project;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class LoadActionTypesHierarchy
{

  Connection m_conn;

  /**
   * Prepared once in connectDB and reused for every row, so none of them is usable before that
   * call.
   */
  PreparedStatement m_insertActionTypeStmt;
  PreparedStatement m_insertActionTypeDagStmt;
  PreparedStatement m_insertActionTypeDagTrcStmt;

  ActionTypeSet    m_actionTypeSet = new ActionTypeSet();

  /**
   * Maps a Protégé frame id to the node built for it, so a class reached through several
   * superclasses gets one node and its subtree is walked once.
   */
  Hashtable        m_frameIdToConcept = new Hashtable();


  /**
   * Stays -1 until loadUsedActionTypes runs; new ids are assigned as max + 1, so with an empty
   * table the first new type gets id 0.
   */
  int              m_maxActionTypeDbid = -1;




  void connectDB(String connection_string,
                 String uid,
                 String pwd)
  throws SQLException {

    System.out.println("Connecting to database...");
    DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());

    m_conn =
       DriverManager.getConnection(connection_string, uid, pwd);

    m_insertActionTypeStmt = m_conn.prepareStatement(
       "insert into action_type  (id, name) "+
       "values (?, ?)");

    m_insertActionTypeDagStmt = m_conn.prepareStatement(
       "insert into action_type_dag  (parent, child) "+
       "values (?, ?)");


      m_insertActionTypeDagTrcStmt = m_conn.prepareStatement(
         "insert into action_type_dag_trc (parent, child) values (?, ?)");

     System.out.println("DONE!");
  }



  void clearOldHierarchy() throws SQLException {

    System.out.println("clearOldHierarchy()");


    //"delete the old hierarchy"

    Statement stmt = m_conn.createStatement();
    stmt.execute("delete from action_type_dag");
    System.out.println("removed " + stmt.getUpdateCount() +
                       " records from action_type_dag table");


    stmt.execute("delete from action_type_dag_trc");
    System.out.println("removed " + stmt.getUpdateCount() +
                       " records from action_type_dag_trc table");


    // Only types whose id appears in action.result survive, so ids already referenced by actions
    // keep their rows and are matched by name during the ontology walk.
    stmt.execute("delete from action_type where id not in " +
                 "(select unique result from action)");

    System.out.println("removed " + stmt.getUpdateCount() +
                       " unused action_types");



    stmt.close();
  }






  void loadUsedActionTypes() throws SQLException {

     Statement stmt = m_conn.createStatement();
     ResultSet rs = stmt.executeQuery("select id, name from action_type");

     while (rs.next()) {

       ActionType c = new ActionType();
       c.dbid = rs.getInt(1);
       c.name = rs.getString(2);

       // Tracked so ids given to new ontology classes never collide with a kept row.
       if (this.m_maxActionTypeDbid < c.dbid)
         this.m_maxActionTypeDbid = c.dbid;

       m_actionTypeSet.addActionType(c);
     }//while

     rs.close();
     stmt.close();
  }





 //recursive tool for filling the m_actionTypeSet hashtables
  ActionType readClassChildren( ActionType parentConcept,
                                Cls clazz,
                                String indent)
  throws SQLException
  {

    // Lookup by name uses the lowercased class name, so two classes differing only in case map to
    // one type.
    String className = clazz.getName().toLowerCase();

    ActionType myConcept = (ActionType)m_frameIdToConcept.get(clazz.getFrameID());

    String newIndent= indent + "  ";

    // A class seen before, such as one with two superclasses, only gains the new parent link here;
    // its subclasses were already walked on the first visit.
    if (myConcept != null) { //no need to iterate -- just link

      if (parentConcept != null){

        myConcept.parents.add(parentConcept);
        parentConcept.children.add(myConcept);
      }


      return myConcept;
    }

    // Otherwise a stored type with the same name is reused, and a new row is inserted only when
    // the name is unknown.
    myConcept = m_actionTypeSet.getActionType(className);

    if (myConcept == null){
       myConcept = new ActionType();
       myConcept.name = className;

       // Example: if the highest stored id is 41, the first new class gets 42 and the next one 43.
       myConcept.dbid = ++m_maxActionTypeDbid;

       m_insertActionTypeStmt.setInt(1, myConcept.dbid);
       m_insertActionTypeStmt.setString(2, myConcept.name);
       m_insertActionTypeStmt.executeUpdate();

       m_actionTypeSet.addActionType(myConcept);
    }

    // Registered before recursing, so a subclass that leads back to this class hits the early
    // return above instead of looping.
    m_frameIdToConcept.put(clazz.getFrameID(), myConcept);

    if (parentConcept != null){
      myConcept.parents.add(parentConcept);
      parentConcept.children.add(myConcept);
    }

    //now do recursion on my nodes

    for (Iterator it = clazz.getDirectSubclasses().iterator(); it.hasNext(); )
    {
      Cls cl2 = (Cls)it.next();
      this.readClassChildren(myConcept, cl2, newIndent);
    }

    return myConcept;
  }



  void loadOntologyClasses(String pprjFilename)
  throws Exception {

     Collection errors = new ArrayList();
     // Loading problems are collected into errors rather than thrown, and any entry stops the run.
     Project project = new Project(pprjFilename, errors);

     // Ends the program without importing, as a failure. The old hierarchy has already been
     // deleted by this point.
     if (errors.size() > 0){

       System.out.println("Sorry -- errors\n");
       this.displayErrors(errors);
       System.exit(1);

     }


     KnowledgeBase kb = project.getKnowledgeBase();
     Cls cls;

     // Each root is walked with a null parent, so ActionType and RelationType themselves end up as
     // parentless roots.
     cls = kb.getCls("ActionType");
     if (cls == null){
        System.out.println("No ActionType class\n");
        System.exit(1);
     }

     System.out.println("Importing ActionTypes from the ontology...");

     this.readClassChildren(null, cls, "");

     // Relation types go into the same table, id counter and frame map as action types, so a class
     // reachable from both roots becomes a single node.
     cls = kb.getCls("RelationType");
     if (cls == null){
        System.out.println("No RelationType class\n");
        System.exit(1);
     }

     System.out.println("Importing RelationTypes from the ontology...");
     this.readClassChildren(null, cls, "");


     System.out.println("Done!!! " +
                         m_actionTypeSet.getAllActionTypes().size() +
                         " ActionTypes loaded!!!");
  }


  /**
   * For a chain A above B above C, C yields one action_type_dag row (B, C) and action_type_dag_trc
   * rows (C, C), (B, C) and (A, C), because findAllParents includes the type itself. A type kept
   * from the database but absent from the ontology gets only its self row.
   */
  public void storeDag() throws SQLException {

    //for each type recursivelly walk up to find all parents
    Enumeration e1 = m_actionTypeSet.getAllActionTypes().elements();
    while (e1.hasMoreElements()){

      ActionType c = (ActionType)e1.nextElement();

      Enumeration pdb = c.parents.elements();
      while (pdb.hasMoreElements()){
        ActionType p = (ActionType)pdb.nextElement();

        m_insertActionTypeDagStmt.setInt(1, p.dbid);
        m_insertActionTypeDagStmt.setInt(2, c.dbid);
        m_insertActionTypeDagStmt.executeUpdate();
      }


      Enumeration pdb2 = c.findAllParents().elements();
      while (pdb2.hasMoreElements()){
        ActionType p = (ActionType)pdb2.nextElement();

        m_insertActionTypeDagTrcStmt.setInt(1, p.dbid);
        m_insertActionTypeDagTrcStmt.setInt(2, c.dbid);
        m_insertActionTypeDagTrcStmt.executeUpdate();
      }
    }//while
  }



  void displayErrors(Collection errors)
  {
    for (Iterator it = errors.iterator(); it.hasNext(); ) {
      System.out.println("Error: " + it.next());
    }
  }






  public static void main(String[] args)
  throws Exception
  {
    LoadActionTypesHierarchy p = new LoadActionTypesHierarchy();
    // System properties override each connection default.
    p.connectDB(System.getProperty("simpledb.dbURL", "jdbc:oracle:thin:@203.0.113.10:1521:belsalor"),
                System.getProperty("simpledb.dbUserName", "dbuser"), System.getProperty("simpledb.dbUserPass", "dbpassword"));

    p.clearOldHierarchy();
    p.loadUsedActionTypes();
    // The first command-line argument, if given, is the path of the Protégé project file.
    p.loadOntologyClasses(args.length > 0 ? args[0] : "e:\\work\\ontology\\aa.pprj");
    p.storeDag();
  }













}
