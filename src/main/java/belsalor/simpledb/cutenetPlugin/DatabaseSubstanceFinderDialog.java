/*
 * Searches the simple database for substances or names and turns the rows it finds into nodes of
 * the database browser's view model. The Search button reads the ID field first, then the name
 * field and search type. It fills the table through foundSubstances or foundNames, which also
 * record in table_type what kind of row the table holds. The add buttons read table_type, the
 * Individual/Selected/All choice and, for existing nodes, the node list index; they convert rows
 * to substance DBIds and call addModelNode or addToModelNode. The dialog listens to the browser's
 * state events to rebuild its node list or dispose itself.
 */
package belsalor.simpledb.cutenetPlugin;

import cgc.cutenet.database.DatabaseBrowser;
import cgc.cutenet.database.DatabaseBrowserStateEvent;
import cgc.cutenet.database.DatabaseBrowserStateListener;
import cgc.cutenet.database.DatabaseException;
import cgc.cutenet.database.view.DBId;
import cgc.cutenet.util.event.Event;

import com.borland.jbcl.layout.VerticalFlowLayout;

import belsalor.simpledb.Database;
import belsalor.simpledb.Name;
import belsalor.simpledb.NameFilter;
import belsalor.simpledb.Substance;
import belsalor.simpledb.SubstanceFilter;
import belsalor.util.dag.DAGType;
import belsalor.util.dag.DAGTypeComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Built for a SimpleDBInstance whose browser and database it uses throughout; with a null instance
 * it only lays out its controls.
 */
public class DatabaseSubstanceFinderDialog extends JDialog implements DatabaseBrowserStateListener {

   JPanel panel1 = new JPanel();
   BorderLayout borderLayout1 = new BorderLayout();

   JPanel jPanel1 = new JPanel();
   JButton addButton = new JButton();
   JButton closeButton = new JButton();
   JPanel jPanel2 = new JPanel();
   FlowLayout flowLayout1 = new FlowLayout();


  /**
   * Labels of the search type combo; their order must match combo_substance through
   * combo_locus_syn, since searchButton_actionPerformed switches on the selected index.
   */
  private String[] searchnames = {"Substance", "Taxonomy", "LocusLink Name", "LocusLink Acc", "LocusLink Syn"};
  /**
   * Labels of the add mode combo, in the order of combo_ind, combo_sel and combo_all that both add
   * handlers switch on.
   */
  private String[] nodetypes   = {"Individual", "Selected", "All"};


  /**
   * Search type indexes into searchnames; combo_substance is also stored in table_type to mark a
   * table of Substance rows.
   */
  private final int combo_substance = 0;
  private final int combo_tax =  1;
  private final int combo_locus_name = 2;
  private final int combo_locus_acc = 3;
  private final int combo_locus_syn = 4;

  private final int combo_ind = 0;
  private final int combo_sel = 1;
  private final int combo_all = 2;
  /**
   * What the table rows hold: combo_substance for Substance objects, any other search index for
   * Name objects. It starts at combo_substance, so an add before any search returns early because
   * m_currentSubstances is still null.
   */
  private int table_type      = 0;


  JComboBox searchtype = new JComboBox(searchnames);
  JComboBox nodetype   = new JComboBox(nodetypes );
  /**
   * Lists the browser's view nodes; its selected index is passed as the node index to
   * addToModelNode, so its items must stay in the order getViewNodeNames returns. Created in
   * jbInit and refilled by refresh.
   */
  JComboBox nodelist   ;

  JButton addNode = new JButton();


  JScrollPane jScrollPane1 = new JScrollPane();
   JPanel jPanel3 = new JPanel();
   JPanel jPanel4 = new JPanel();
   JTextField substanceIdTextField = new JTextField();
   JLabel jLabel1 = new JLabel();
   VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
   JPanel jPanel5 = new JPanel();
   JPanel jPanel6 = new JPanel();
   JRadioButton wholeNameRadioButton = new JRadioButton();
   JRadioButton prefixRadioButton = new JRadioButton();
   FlowLayout flowLayout3 = new FlowLayout();
   JTable substancesTable = new JTable();
   TitledBorder titledBorder1;
   JPanel jPanel7 = new JPanel();
   TitledBorder titledBorder2;
   VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
   JPanel jPanel8 = new JPanel();
   JTextField substanceNameTextField = new JTextField();
   JLabel jLabel2 = new JLabel();
   FlowLayout flowLayout2 = new FlowLayout();
   TitledBorder titledBorder3;
   JPanel jPanel9 = new JPanel();
   JButton searchButton = new JButton();
   ButtonGroup nameButtonGroup = new ButtonGroup();

   /**
    * Gives the names shown in the substances table's Type column.
    */
   DAGType                  m_substanceTypesDAG;
   private Map                     m_substanceTypesCounts;
  /**
   * Receives the new nodes and supplies the node names; null when the dialog was built without an
   * instance.
   */
  private DatabaseBrowser         m_databaseBrowser;
  /**
   * Answers every search and, for Name rows, the lookup of the substances that carry each name.
   */
  private Database                m_database;
  private SubstanceFilter         m_substanceFilter = new SubstanceFilter();

  private SimpleDBInstance        m_simpleDBInstance;


  /**
   * Rows of the last name search, read by the add methods by table row index; replaced on each
   * name search.
   */
  Vector m_currentNames = null;
  /**
   * Rows of the last substance search; a later name search leaves it as it was.
   */
  Vector m_currentSubstances = null;

   /**
    * X and Y start at 0 and an unparsable entry counts as 0; add_node_individual writes back X,
    * advanced by 10 per new node, and Y.
    */
   JTextField xTextField = new JTextField();
  JTextField yTextField = new JTextField();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  /**
   * Lets the user choose substance types, shown with their counts, to filter a substance name
   * search.
   */
  DAGTypeComponent substanceTypesDAG = new DAGTypeComponent();

   /**
    * Takes the DAG, counts, browser and database from the instance before building the controls,
    * because jbInit reads the browser for the node list. A failure while building is printed, and
    * pack is then skipped.
    */
   public DatabaseSubstanceFinderDialog(SimpleDBInstance simpleDBInstance, String title, boolean modal) {
     super((Frame)null, title, modal);
     m_simpleDBInstance     = simpleDBInstance;

     // The no-argument constructor passes no instance: the dialog is then built without a
     // database, types or browser.
     if (m_simpleDBInstance != null) {
       m_substanceTypesDAG    = m_simpleDBInstance.getSubstanceTypesDAG();
       m_substanceTypesCounts = m_simpleDBInstance.getSubstanceTypesCounts();

       substanceTypesDAG.setDAG(m_substanceTypesDAG, m_substanceTypesCounts);
       m_databaseBrowser = m_simpleDBInstance.getDBPlugin().getDatabaserBroswer();


	  m_database        = m_simpleDBInstance.getDatabase();
      // Registering before jbInit lets later state events reach refresh. The listener is removed
      // when the dialog is closed or the browser closes it.
      m_databaseBrowser.addDatabaseBrowserStateListener(this);
     }

     try {
       jbInit();
       pack();
     } catch(Exception e) {
       e.printStackTrace();
     }
   }

   /**
    * Builds the dialog without an instance, title or modality; no browser or database is attached.
    */
   public DatabaseSubstanceFinderDialog() {
     this(null, "", false);
   }

   /**
    * Creates the borders, wires each button to its handler and nests the panels: add controls
    * along the bottom, search filters and the type chooser at the top, the result table in the
    * centre.
    */
   void jbInit() throws Exception {
     titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Filter");
     titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Substance Type");
     titledBorder3 = new TitledBorder("");
     panel1.setLayout(borderLayout1);

     addNode.setText("Add To Node");
     addNode.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
         addNode_actionPerformed(e);
       }
     });

     addButton.setText("New Node");
     addButton.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
         addButton_actionPerformed(e);
       }
     });
     closeButton.setText("Close");
     closeButton.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
         closeButton_actionPerformed(e);
       }
     });
     // Closing the window through its frame takes the same path as the Close button.
     this.addWindowListener(new java.awt.event.WindowAdapter() {
       public void windowClosing(java.awt.event.WindowEvent e) {
         closeButton_actionPerformed(null);
       }
     });


     jPanel2.setLayout(flowLayout1);
     flowLayout1.setAlignment(FlowLayout.LEFT);
     substanceIdTextField.setText("");
     substanceIdTextField.setColumns(8);
     // The listener forwards to a handler with an empty body, so typing in the ID field triggers
     // nothing until Search is pressed.
     substanceIdTextField.addInputMethodListener(new java.awt.event.InputMethodListener() {
       public void caretPositionChanged(InputMethodEvent e) {
       }
       public void inputMethodTextChanged(InputMethodEvent e) {
         substanceIdTextField_inputMethodTextChanged(e);
       }
     });
     jLabel1.setText("Substance ID: ");
     jPanel3.setLayout(verticalFlowLayout1);
     // Whole name search is the default; choosing Substring sets the filters' subString flag.
     wholeNameRadioButton.setSelected(true);
     wholeNameRadioButton.setText("Whole Name");
     prefixRadioButton.setText("Substring");
     prefixRadioButton.setToolTipText("");
     jPanel5.setLayout(verticalFlowLayout2);
     jPanel4.setLayout(flowLayout3);
     flowLayout3.setAlignment(FlowLayout.LEFT);
     jPanel2.setBorder(titledBorder1);
     jPanel7.setBorder(titledBorder2);
     substanceNameTextField.setPreferredSize(new Dimension(88, 21));
     substanceNameTextField.setColumns(7);
     jLabel2.setText("Name: ");
     jPanel8.setLayout(flowLayout2);
     flowLayout2.setAlignment(FlowLayout.LEFT);
     jPanel5.setBorder(titledBorder3);
     searchButton.setText("Search");
     searchButton.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
         searchButton_actionPerformed(e);
       }
     });
     jLabel3.setText("Y:");
     jLabel4.setText("X:");
     xTextField.setText("0");
     xTextField.setColumns(3);
     yTextField.setText("0");
     yTextField.setColumns(3);
     jScrollPane1.setPreferredSize(new Dimension(620, 150));
     this.getContentPane().add(panel1);
     panel1.add(jPanel1, BorderLayout.SOUTH);
     jPanel1.add(nodetype,   null);
     jPanel1.add(addButton,  null);
     jPanel1.add(addNode,  null);

	 // This reads m_databaseBrowser, which the constructor assigns before calling jbInit (or leaves
	 // null). Unlike refresh, names are shown here at full length.
	 String[] nodenames = m_databaseBrowser == null ? null : m_databaseBrowser.getViewNodeNames();
	 if( nodenames == null )
		nodenames= new String[]{ "Empty" };

  	 nodelist = new JComboBox(nodenames);

     jPanel1.add(nodelist,  null);

     jPanel1.add(closeButton, null);
     jPanel1.add(jLabel4, null);
     jPanel1.add(xTextField,  null);
     jPanel1.add(jLabel3, null);
     jPanel1.add(yTextField,  null);
     panel1.add(jPanel2, BorderLayout.NORTH);
     jPanel2.add(jPanel3, null);
     jPanel3.add(jPanel4,  null);
     jPanel4.add(jLabel1, null);
     jPanel4.add(substanceIdTextField, null);
     jPanel3.add(jPanel5, null);
     jPanel5.add(jPanel8,  null);
     jPanel8.add(jLabel2, null);
     jPanel8.add(substanceNameTextField, null);
     jPanel8.add(searchtype, null);
     jPanel5.add(jPanel6, null);
     jPanel6.add(wholeNameRadioButton, null);
     jPanel6.add(prefixRadioButton,  null);
     jPanel3.add(jPanel9, null);
     jPanel9.add(searchButton,  null);
     jPanel2.add(jPanel7,  null);
     jPanel7.add(substanceTypesDAG, null);
     panel1.add(jScrollPane1, BorderLayout.CENTER);
     jScrollPane1.getViewport().add(substancesTable, null);
     // The group makes the two match options exclusive, so subString is true exactly when
     // Substring is selected.
     nameButtonGroup.add(wholeNameRadioButton);
     nameButtonGroup.add(prefixRadioButton);
   }

  /**
   * Adds table rows to the existing view node selected in nodelist, in the way chosen in nodetype,
   * then rebuilds the node list. With no browser nodes the list holds only the placeholder, and
   * its index 0 is still passed on.
   */
  void addNode_actionPerformed(ActionEvent e)
  {
    int    type = nodetype.getSelectedIndex();
    int    node = nodelist.getSelectedIndex();

    switch( type )
    {
       case combo_ind :
        add_node_individual( false, node );
        break;
      case combo_sel :
        add_node_selected( false, node );
        break;
      case combo_all :
        add_node_all( false, node );
        break;
    }
    refresh();
  }

  /**
   * Same dispatch as addNode_actionPerformed, but each helper is called through its no-argument
   * form, which creates new nodes instead of adding to one; refresh then shows them in the node
   * list.
   */
  void addButton_actionPerformed(ActionEvent e) {

    switch( nodetype.getSelectedIndex() )
    {
      case combo_ind :
        add_node_individual();
        break;
      case combo_sel :
        add_node_selected();
        break;
      case combo_all :
        add_node_all();
        break;
    }
    refresh();
  }

	/**
	 * Refills nodelist from the browser in the browser's order, cutting each name to its first 30
	 * characters plus an ellipsis. A 42-character name shows as 33 characters, and a name of
	 * exactly 30 characters also gains the ellipsis. A null name array leaves only the placeholder
	 * item.
	 */
	public void refresh(){
		String[] nodenames = m_databaseBrowser.getViewNodeNames();

		if( nodenames == null )
			nodenames= new String[]{ "Empty" };
			// Runs whether or not the placeholder was used; only the assignment above depends on
			// the null check.
			nodelist.removeAllItems();
			for( int i=0; i < nodenames.length; i++ ){
				String str = null;
				if( nodenames[i].length( ) >= 30 )
					str = nodenames[i].substring(0, 30) + "...";
				else
					str = nodenames[i];
				nodelist.addItem( str );
			}
		 nodelist.invalidate();
	}

  /**
   * Puts every table row into one new node.
   */
  void add_node_all()
  {
    add_node_all(true, 0);
  }
  /**
   * Collects the substances behind every row into a single DBId array and sends it once: as a new
   * node named by the name field when newnode is set, otherwise into view node i_node.
   */
  void add_node_all(boolean newnode, int i_node)
  {
       int    x = 0;
       int    y = 0;
       try {
         x = Integer.parseInt(xTextField.getText());
       } catch( NumberFormatException e ) {}
       try {
         y = Integer.parseInt((yTextField.getText()));
       } catch( NumberFormatException e ) {}

       String nodeName  = substanceNameTextField.getText();

       // Substance rows with no substance search yet leave nothing to add.
       if( table_type == combo_substance && m_currentSubstances == null )
         return;

       if( table_type == combo_substance )
       {
         // The row count comes from the current model, which for Substance rows is
         // m_currentSubstances.size(), so every index below is in range.
         int rows = substancesTable.getRowCount();
         DBId[] sub_ids = new DBId[ rows ];
         for( int i=0; i < rows; i++ )
         {
           Substance s  = (Substance)m_currentSubstances.elementAt(i);
           // Each id becomes a string DBId in the instance's substance name space; every add path
           // uses the same conversion.
           sub_ids[ i ] = new DBId(m_simpleDBInstance.getSubstanceNameSpace(), s.getId()+ "" );
         }

         try
         {
           if( newnode )
           {
             m_databaseBrowser.addModelNode(sub_ids, nodeName );
             x += 10;
           }
           else
              m_databaseBrowser.addToModelNode(i_node, sub_ids);
         }
         catch(DatabaseException exception) {
           System.out.println("Exception while adding to a node: " + exception );
           exception.printStackTrace( System.out );
         }
       }
       else // table_type != combo_substance => gennames...
       {
         // For Name rows each name is turned into the substances whose target name id is that
         // name's id. A name whose lookup fails is printed and skipped, and the rest still go into
         // the node.
         int rows = substancesTable.getRowCount();
         List names_ids = new ArrayList();

         for( int i=0; i < rows; i++ )
         {
           Name n  = (Name)m_currentNames.elementAt(i);

   	      	SubstanceFilter filter = new SubstanceFilter();
	        filter.targetnameid = n.getId( );

	    	try
	    	{
	      		// ArrayList keeps duplicates, so a substance reached through two names appears
	      		// twice in the array.
	      		names_ids.addAll( m_database.findSubstances( filter ) );
	    	}
	    	catch( belsalor.simpledb.DatabaseException exception )
	    	{
	      		System.out.println("Exception while searching for substance: " + exception );
	      		exception.printStackTrace( System.out );
	    	}
         }

         try
         {
	 	    DBId[] n_ids = new DBId[ names_ids.size() ];
  		   	int z=0;
  		   	Iterator iterator = names_ids.iterator();
		   	while(iterator.hasNext())
	       	   	n_ids[z++] = new DBId(m_simpleDBInstance.getSubstanceNameSpace(), ((Substance)iterator.next()).getId() + "");


		         	if( newnode )
		         	{
		         	    m_databaseBrowser.addModelNode(n_ids,nodeName);
		         	    x += 10;
		         	}
		         	else
		         	{
		           		m_databaseBrowser.addToModelNode( i_node, n_ids);
		         	}
    	   	}
    	   	catch( DatabaseException exception )
    	   	{
      		   System.out.println("Exception while searching for substance: " + exception );
      		   exception.printStackTrace( System.out );
    	   	}

  	 }
  }

  void add_node_selected()
  {
    add_node_selected(true, 0);
  }

  /**
   * Like add_node_all but limited to the selected table rows, whose indexes map straight into the
   * row vectors. With nothing selected, an empty DBId array is still passed to the browser.
   */
  void add_node_selected(boolean newnode, int i_node)
  {
       int    x = 0;
       int    y = 0;
       try {
         x = Integer.parseInt(xTextField.getText());
       } catch( NumberFormatException e ) {}
       try {
         y = Integer.parseInt((yTextField.getText()));
       } catch( NumberFormatException e ) {}

       String nodeName  = substanceNameTextField.getText();

       // The guard prints a fixed message and returns without adding anything.
       if( table_type == combo_substance && m_currentSubstances == null )
       {
         System.out.println("ASSERT(ami waobshte ne triabwa da stawa)");
         return;
       }

       if( table_type == combo_substance )
       {
         int[] rows = substancesTable.getSelectedRows();
         DBId[] sub_ids = new DBId[ rows.length ];
         for( int i=0; i < rows.length; i++ )
         {
           Substance s  = (Substance)m_currentSubstances.elementAt(rows[ i ]);
           sub_ids[ i ] = new DBId(m_simpleDBInstance.getSubstanceNameSpace(), s.getId() + "");
         }

                    try
                    {
                         if( newnode )
                         {
                              m_databaseBrowser.addModelNode(sub_ids, nodeName);
                              x += 10;
                         }
                         else
                              m_databaseBrowser.addToModelNode( i_node, sub_ids );
                    }
                    catch(DatabaseException exception) {
                      System.out.println("Exception while adding to a node: " + exception );
                      exception.printStackTrace( System.out );
                    }
       }
       else // table_type != combo_substance => gennames...
       {
         int[] rows = substancesTable.getSelectedRows();
         ArrayList names_ids = new ArrayList();

         for( int i=0; i < rows.length; i++ )
         {
           Name n  = (Name)m_currentNames.elementAt(rows[ i ]);

                    SubstanceFilter filter = new SubstanceFilter();
                    filter.targetnameid = n.getId( );

                    try
                    {
                         names_ids.addAll( m_database.findSubstances( filter ) );
                    }
                    catch( belsalor.simpledb.DatabaseException exception )
                    {
                         System.out.println("Exception while searching for substance: " + exception );
                         exception.printStackTrace( System.out );
                    }

         }

         try
         {
                                        // The array is sized from the gathered list, so names
                                        // whose lookup failed contribute nothing to it.
                                        DBId[] n_ids = new DBId[ names_ids.size() ];
                                        for( int i=0; i < n_ids.length; i++ )
                                        {
                                             Substance sub =
                                        (Substance)names_ids.get( i );
                                             n_ids[ i ] = new DBId(m_simpleDBInstance.getSubstanceNameSpace(), sub.getId()+ "" );
                                        }
                                        if( newnode )
                                        {
                                             m_databaseBrowser.addModelNode(n_ids, nodeName);
                                             x += 10;
                                        }
                                        else
                                             m_databaseBrowser.addToModelNode( i_node, n_ids);
                                        }
                                        catch( DatabaseException exception )
                                        {
                                             System.out.println("Exception while searching for substance: " + exception );
                                             exception.printStackTrace( System.out );
                                        }

         }
  }


  /**
   * Makes one new, unnamed node per selected substance row, or one named node per selected name
   * row.
   */
  void add_node_individual()
  {
    add_node_individual(true, 0);
  }

  /**
   * Sends each selected row separately. A Substance row becomes a one-element node, created
   * through addModelNode(ids) without a name. A Name row becomes a node of all substances carrying
   * that name, named from the name field, so several selected names give several nodes with the
   * same name. A failure for one row is printed, and the loop goes on with the next.
   */
  void add_node_individual(boolean newnode, int i_node)
  {
       int    x = 0;
       int    y = 0;
       try {
         x = Integer.parseInt(xTextField.getText());
       } catch( NumberFormatException e ) {}
       try {
         y = Integer.parseInt((yTextField.getText()));
       } catch( NumberFormatException e ) {}

       String nodeName  = substanceNameTextField.getText();

       if( table_type == combo_substance && m_currentSubstances == null )
       {
         System.out.println("ASSERT(ami waobshte ne triabwa da stawa)");
         return;
       }

       if( table_type == combo_substance )
       {
         int[] rows = substancesTable.getSelectedRows();
         for( int i=0; i < rows.length; i++ )
         {
           Substance s  = (Substance)m_currentSubstances.elementAt(rows[ i ]);
           try
           {
						DBId[] ids = new DBId[ ] {new DBId(m_simpleDBInstance.getSubstanceNameSpace(), s.getId() + "")};
		                if( newnode )
		                {
		                    m_databaseBrowser.addModelNode(ids);
		                    x += 10;
		                }
		                else
		                { 
		                    m_databaseBrowser.addToModelNode( i_node, ids);
		                }
           }
           catch(DatabaseException exception) {
             System.out.println("Exception while adding to a node: " + exception );
             exception.printStackTrace( System.out );
           }
         }
       }
       else // table_type != combo_substance => gennames...
       {
         int[] rows = substancesTable.getSelectedRows();

         for( int i=0; i < rows.length; i++ )
         {
           Name n  = (Name)m_currentNames.elementAt(rows[ i ]);

           SubstanceFilter filter = new SubstanceFilter();
           filter.targetnameid = n.getId( );

           try
           {
    	      // A name with no substances still yields an empty array, which is passed on.
    	      List    names_ids = m_database.findSubstances( filter );
	       		DBId[] n_ids = new DBId[ names_ids.size() ];
        	 	int    k=0;
        	 	for (Iterator it=names_ids.iterator(); it.hasNext();)
        	 	{
            	 	Substance sub = (Substance) it.next();
              	 	n_ids[ k++ ] = new DBId(m_simpleDBInstance.getSubstanceNameSpace(), sub.getId()+ "" );
        	 	}
		
		         	if( newnode )
		         	{
		         	    m_databaseBrowser.addModelNode(n_ids, nodeName);
		         	    x += 10;
		         	}
		         	else
		         	{
		           		m_databaseBrowser.addToModelNode( i_node, n_ids);
		         	}
         }
         catch( DatabaseException exception )
         {
           System.out.println("Exception while searching for substance: " + exception );
           exception.printStackTrace( System.out );
         }
         catch( belsalor.simpledb.DatabaseException exception )
         {
           System.out.println("Exception while searching for substance: " + exception );
           exception.printStackTrace( System.out );
         }
         }
       }
       // Writes the parsed coordinates back: with X at 5 and three substance rows added as new
       // nodes, X becomes 35. Y is only normalized, so unparsable text becomes 0.
       xTextField.setText(x + "");
       yTextField.setText(y + "");
  }

  void closeButton_actionPerformed(ActionEvent e) {
    // Unregisters before hiding so a hidden dialog no longer rebuilds its node list. The dialog is
    // hidden, not disposed. The window's close control comes here too.
    if (m_databaseBrowser != null)
      m_databaseBrowser.removeDatabaseBrowserStateListener(this);
    setVisible(false);
  }

  void substanceIdTextField_actionPerformed(ActionEvent e) {

  }

  void substanceIdTextField_inputMethodTextChanged(InputMethodEvent e) {

  }
  /**
   * Shows the single substance with this id. When the lookup fails or returns null, the table
   * keeps its previous contents and table_type.
   */
  void searchAction_substanceid(int id)
  {
                    Substance found = null;
                    try
                    {
                         found = m_database.findSubstance(id);
                    }
                    catch( belsalor.simpledb.DatabaseException exception )
                    {
                         System.out.println("Exception while searching for substance: " + exception );
                         exception.printStackTrace( System.out );
                    }

                    if( found != null )
                    {
                         Vector s = new Vector();
                             s.add( found );
                        foundSubstances(s);
                         return;
                    }
  }
  /**
   * Builds a substance filter from the type chooser and the name field. An empty type selection
   * and an empty name both become null, and when both are null no search runs; otherwise the
   * result replaces the table.
   */
  void searchAction_substancename()
  {
                    SubstanceFilter filter   = new SubstanceFilter();
                    filter.substanceTypes    = substanceTypesDAG.getSelectedValueIds();
                    filter.substanceTypesWithHierarchy   = substanceTypesDAG.isSelectionHierarchical();
                    if( filter.substanceTypes.length == 0 )
                         filter.substanceTypes = null;
                    filter.name              = substanceNameTextField.getText();
                    if( filter.name.equals("") )
                         filter.name = null;

                    filter.subString         = prefixRadioButton.isSelected( );
                    // Set to 0 here, whereas the add methods set it to a name's id to look up that
                    // name's substances.
                    filter.targetnameid     = 0;

                    if( filter.name == null && filter.substanceTypes == null )
                         return;

                    try
                    {
                         foundSubstances(m_database.findSubstances(filter));
                    }
                    catch( belsalor.simpledb.DatabaseException exception )
                    {
                         System.out.println("Exception while searching for substance: " + exception );
                         exception.printStackTrace( System.out );
                    }
  }
  /**
   * Searches names by the name field text, whole or substring; an empty field runs nothing. Gives
   * the same query as searchAction_locusname, but foundNames records the taxonomy index in
   * table_type.
   */
  void searchAction_taxonomy()
  {
                         NameFilter filter = new NameFilter();
                         filter.name    = substanceNameTextField.getText();
                         if( filter.name.equals("") )
                              filter.name = null;
                         filter.subString = prefixRadioButton.isSelected();

                         if( filter.name == null )
                              return;

                         try
                         {
                              foundNames(m_database.findNames(filter));
                         }
                         catch( belsalor.simpledb.DatabaseException exception )
                         {
                              System.out.println("Exception while searching for names: " + exception );
                              exception.printStackTrace( System.out );
                         }

  }
  /**
   * Same name query as the taxonomy search; only the index stored in table_type differs.
   */
  void searchAction_locusname()
  {
                         NameFilter filter = new NameFilter();
                         filter.name    = substanceNameTextField.getText();
                         if( filter.name.equals("") )
                              filter.name = null;
                         filter.subString = prefixRadioButton.isSelected();

                         if( filter.name == null )
                              return;

                         try
                         {
                              foundNames(m_database.findNames(filter));
                         }
                         catch( belsalor.simpledb.DatabaseException exception )
                         {
                              System.out.println("Exception while searching for names: " + exception );
                              exception.printStackTrace( System.out );
                         }

  }
  
   /**
    * Matches the field text against accession numbers through findAccession rather than names;
    * results still arrive as Name rows.
    */
   void searchAction_locusacc()
   {
     NameFilter filter = new NameFilter();
     
     filter.accessionnumber    = substanceNameTextField.getText();
     if( filter.accessionnumber.equals("") )
         filter.accessionnumber = null;
     filter.subString = prefixRadioButton.isSelected();

     if( filter.accessionnumber == null )
          return;
     try
     {
          foundNames(m_database.findAccession(filter));
     }
     catch( belsalor.simpledb.DatabaseException exception )
     {
          System.out.println("Exception while searching for names: " + exception );
          exception.printStackTrace( System.out );
     }
	}
  
  /**
   * Searches synonyms with the name field text; unlike the other name searches, it prints a fixed
   * message when the field is empty.
   */
  void searchAction_locussyn()
  {
                         NameFilter filter = new NameFilter();
                         filter.name    = substanceNameTextField.getText();
                         if( filter.name.equals("") )
                              filter.name = null;
                         filter.subString = prefixRadioButton.isSelected();

                         if( filter.name == null )
                         {
                              System.out.println("Ami to nishte ne mozhe da se napravi!! :(");
                              return;
                         }

                         try
                         {
                              foundNames(m_database.findSynonyms(filter));
                         }
                         catch( belsalor.simpledb.DatabaseException exception )
                         {
                              System.out.println("Exception while searching for names: " + exception );
                              exception.printStackTrace( System.out );
                         }

  }
  /**
   * A positive integer in the ID field overrides every other filter and searches by id alone.
   * Zero, a negative number or text that does not parse falls through to the search type chosen in
   * the combo.
   */
  void searchButton_actionPerformed(ActionEvent e)
  {
       // check searchtext as substance-id (int)
       try {
         int id   = Integer.parseInt(substanceIdTextField.getText());
         if( id > 0 )
         {
              searchAction_substanceid(id);
              return;
         }
       } catch( NumberFormatException exception ) { }

       // table_type tells the add paths whether table rows hold Substance or Name objects. It is
       // set only when a search fills the table: foundSubstances stores combo_substance and
       // foundNames the name search's index, 1 to 4, all of which the add paths treat as names.
       switch(searchtype.getSelectedIndex() )
       {
         case combo_substance :
          searchAction_substancename();
          break;

         case combo_tax :
           searchAction_taxonomy();
           break;

         case combo_locus_name :
           searchAction_locusname();
           break;

         case combo_locus_acc :
           searchAction_locusacc();
           break;

         case combo_locus_syn :
           searchAction_locussyn();
           break;
       }
  }

  /**
   * Copies the result into a fresh Vector and installs a model with Id, Name and Type columns that
   * reads from m_currentSubstances on each call.
   */
  private void foundSubstances(List substances)
  {
    // the table now shows substances, whichever search produced them
    table_type = combo_substance;
    m_currentSubstances = new Vector();
	Iterator iterator = substances.iterator();
    while(iterator.hasNext())
       m_currentSubstances.add(iterator.next());

    substancesTable.setModel(
      new AbstractTableModel() {
        public int getColumnCount() { return 3; }
        public int getRowCount()    { return m_currentSubstances.size(); }
        public Object getValueAt(int rowIndex, int columnIndex) {
          Substance substance = (Substance)m_currentSubstances.elementAt(rowIndex);
          switch (columnIndex) {
            case 0:
              return (substance.getId() + "");
            case 1:
              return substance.getName();
            case 2:
              // The type id is shown by its name in the substance type DAG.
              return m_substanceTypesDAG.getValueName(substance.getTypeId());
          }
          // Reached only for a column outside 0 to 2, which the column count of 3 keeps JTable
          // from asking for.
          return "GGGG";
        }
        public String getColumnName(int column) {
          switch (column) {
            case 0:  return "Id";
            case 1:  return "Name";
            case 2:  return "Type";
          }
          return "GGGG";
        }
      }
      );
  }

  /**
   * Copies the names into a fresh Vector and installs a two-column Id and Name model over
   * m_currentNames.
   */
  private void foundNames( List names)
  {
    // the table now shows names; m_currentSubstances keeps whatever an earlier substance search left.
    table_type = searchtype.getSelectedIndex();
    m_currentNames = new Vector();
	Iterator iterator = names.iterator();
    while(iterator.hasNext())
       m_currentNames.add(iterator.next());

    substancesTable.setModel(
      new AbstractTableModel() {
        public int getColumnCount() { return 2; }
        public int getRowCount()    { return m_currentNames.size(); }
        public Object getValueAt(int rowIndex, int columnIndex) {
          Name name = (Name)m_currentNames.elementAt(rowIndex);
          switch (columnIndex) {
            case 0:
              return (name.getId() + "");
            case 1:
              return name.getName();
          }
          return "GGGG";
        }
        public String getColumnName(int column) {
          switch (column) {
            case 0:  return "Id";
            case 1:  return "Name";
          }
          return "GGGG";
        }
      }
      );
  }

  /**
   * Receives events from the browser the constructor registered with; only
   * DatabaseBrowserStateEvent is handled, and other events are ignored.
   */
  public void eventFired(Event event) {
    if (event instanceof DatabaseBrowserStateEvent)
      databaseBrowserStateChanged((DatabaseBrowserStateEvent)event);
  }

  /**
   * Action 1 rebuilds the node list; action 2 unregisters the dialog and disposes it. Any other
   * action is ignored.
   */
  public void databaseBrowserStateChanged(DatabaseBrowserStateEvent event)
  {
    switch( event.getAction() )
    {
      case 1 :
          refresh();
        break;
      case 2 :
          m_databaseBrowser.removeDatabaseBrowserStateListener(this);
          dispose();
        break;
    }
  }
}
