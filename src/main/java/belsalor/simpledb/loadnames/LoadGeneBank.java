/*
 * Reads a name dictionary from name.dat under the given directory into a Names table, then store
 * creates one name-link row per loaded name. The constructor must run first, because store walks
 * the table it fills. Names.getDbId turns each file iid into a database id and asks the names
 * manager only the first time an iid is seen.
 */
package belsalor.simpledb.loadnames;

import belsalor.simpledb.managers.Managers;
import belsalor.simpledb.managers.NameLinkManager;

import java.sql.SQLException;
import java.util.Enumeration;

public class LoadGeneBank
{
	Names m_names;
	NameLinkManager m_nameLinkDbManager;

	LoadGeneBank (String src, Managers m) throws Exception
	{
		m_nameLinkDbManager = m.getNameLinkManager ();
		m_names = new Names (m.getNamesManager ());
		m_names . load (src + "name.dat");
	}

	void store () throws SQLException
	{
		System . out . println ("Storing genebank names...");
		int counter = 0;
		// Keys come out in Hashtable order, not file order, so the progress count says how many
		// names are done, not which ones.
		for (Enumeration en = m_names . m_tbl . keys (); en . hasMoreElements (); ) {
			int iid = (Integer)(en . nextElement ());
			int nameID = m_names . getDbId (iid);
			m_nameLinkDbManager . create (nameID, 4, 0);
			counter ++;
			if (counter % 100 == 0)
				System . out . println (counter + "");
		}
		System . out . println ("Done!!");
	}

	public static void main (String [] args) throws Exception
	{
		Managers m = new Managers (System . getProperty ("simpledb.dbURL", "jdbc:oracle:thin:@203.0.113.10:1521:belsalor"), System . getProperty ("simpledb.dbUserName", "USERNAME"), System . getProperty ("simpledb.dbUserPass", "PASSWORD"));
		LoadGeneBank x = new LoadGeneBank (args . length > 0 ? args [0] : "s:\\FlatFiles\\GenBank\\dictionary\\", m);
		x . store ();
	}
}
