/*
 * Loads species from array.dat and their names from name.dat under a source directory, then writes
 * each species and its names to the database. loadEntities groups lines by NCBI id into
 * EntityStruct records, each holding a preferred name iid and a set of name iids. store saves each
 * species with its preferred name's database id through the species manager, then links each of
 * its names to the returned species id. Names caches each name's database id, so an iid used many
 * times costs one lookup.
 */
package belsalor.simpledb.loadnames;

import belsalor.simpledb.managers.Managers;
import belsalor.simpledb.managers.NameLinkManager;
import belsalor.simpledb.managers.SpeciesManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class LoadSpecies
{
	Names m_names;
	/**
	 * Maps NCBI id (Integer) to EntityStruct; loadEntities fills it and store reads it.
	 */
	Hashtable m_entityTable = new Hashtable ();
	NameLinkManager m_nameLinkDbManager;
	SpeciesManager m_speciesDbManager;

	LoadSpecies (String src, Managers m) throws Exception
	{
		m_nameLinkDbManager = m.getNameLinkManager ();
		m_speciesDbManager = m.getSpeciesManager ();
		m_names = new Names (m.getNamesManager ());
		m_names . load (src + "name.dat");
		loadEntities (src + "array.dat");
	}

	void store () throws SQLException
	{
		System . out . println ("Storing species...");
		int counter = 0;
		for (Enumeration en = m_entityTable . keys (); en . hasMoreElements (); ) {
			int ncbiId = (Integer)(en . nextElement ());
			EntityStruct es = (EntityStruct)(m_entityTable . get (ncbiId));
			// A preferred iid missing from the name set is added, so the preferred name also
			// receives a name link below.
			if (!es . names . contains (new Integer (es . preferredName))) {
				System . out . println ("The preferred name for the species with ncbi_id " + ncbiId + " is not in its name set!!!! I'll add it automatically.\n");
				es . names . add (new Integer (es . preferredName));
			}
			//
			// Store name.
			// 
			int prefNameId = m_names . getDbId (es . preferredName);
			//
			// Store entity ID.
			//
			int speciesID;
			try {
				// saveInDatabase needs the preferred name's database id resolved just above. A
				// failure prints the keys and rethrows, which stops the run.
				speciesID = m_speciesDbManager . saveInDatabase (ncbiId, prefNameId);
			}
			catch (SQLException ex) {
				System . out . println ("Can't store swissprot entity (NCBI_ID: " + ncbiId + ", PN: " + prefNameId + ")");
				throw ex;
			}
			//
			// Store names.
			//
			for (Iterator eBi = es . names . iterator (); eBi . hasNext (); ) {
				Integer nameSI = (Integer)(eBi . next ());
				int nid = nameSI . intValue ();
				int nameID = m_names . getDbId (nid);
				m_nameLinkDbManager . create (nameID, 1, speciesID);
			}
			counter ++;
			if (counter % 100 == 0)
				System . out . println (counter + "");
		}
		System . out . println ("Done!!");
	}

	/**
	 * Lines hold, separated by spaces, a name iid, an NCBI id and an optional preferred name iid.
	 * Fewer than two fields, or a non-numeric field, aborts the load with the line number.
	 */
	void loadEntities (String entities) throws Exception
	{
		System . out . println ("Loading species...");
		String line;
		BufferedReader in = new BufferedReader (new FileReader (entities));
		int lineNo = 0;
		while ((line = in . readLine ()) != null) {
			lineNo ++;
			StringTokenizer tokenizer = new StringTokenizer (line, " ");
			int IId;
			int ncbiId;
			// -1 marks a line without a preferred name field.
			int preferredName = -1;
			try {
				String strIId = tokenizer . nextToken ();
				IId = Integer . parseInt (strIId);
				String strNCBIId = tokenizer . nextToken ();
				ncbiId = Integer . parseInt (strNCBIId);
				if (tokenizer . hasMoreTokens ()) {
					String strPNId = tokenizer . nextToken ();
					preferredName = Integer . parseInt (strPNId);
				}
			}
			catch (Exception ex) {
				throw new Exception ("Line " + lineNo + " |" + line + "| is wrong array.dat line (" + ex + ")");
			}
			
			EntityStruct es = (EntityStruct)(m_entityTable . get (new Integer (ncbiId)));

			if (es == null) {
				// The first line for a species that has no preferred field makes its own name iid
				// the preferred one. Example: "15 9606" creates species 9606 with preferred iid 15
				// and name set {15}.
				if (preferredName == -1) {
					System . out . println ("Line " + lineNo + " |" + line + "| has no preferredName. Assigning name to preferred name (" + IId + ")");
					preferredName = IId;
				}
				es = new EntityStruct (preferredName);
				m_entityTable . put (new Integer (ncbiId), es);
			}
			else {
				// A later line without a preferred field leaves the species' existing preferred
				// iid unchanged. Only an explicit, conflicting value is rejected.
				if (preferredName == -1) {
					System . out . println ("Line " + lineNo + " |" + line + "| has no preferredName. Accepting the old preferred name (" + es . preferredName + ")");
					preferredName = IId;					
				}
				else if (es . preferredName != preferredName)
					throw new Exception ("Line " + lineNo + ": entity with ncbi_id: " + ncbiId + " has two preferred names - " + es . preferredName + " and " + preferredName + "\n");
			}
			es . names . add (new Integer (IId));
		}
		in . close ();
		System . out . println ("Done! - loaded " + m_entityTable . size () + " species");
	}

	public static void main (String [] args) throws Exception
	{
		Managers m = new Managers (System . getProperty ("simpledb.dbURL", "jdbc:oracle:thin:@203.0.113.10:1521:belsalor"), System . getProperty ("simpledb.dbUserName", "USERNAME"), System . getProperty ("simpledb.dbUserPass", "PASSWORD"));
		LoadSpecies x = new LoadSpecies (args . length > 0 ? args [0] : "s:\\FlatFiles\\Taxonomy\\dictionary\\", m);
		x . store ();
	}

	/**
	 * Per-species accumulator: the preferred iid set by the first line seen, and a set of name
	 * iids, so duplicate lines collapse.
	 */
	static class EntityStruct
	{
		int preferredName;
		HashSet names;

		EntityStruct (int n)
		{
			names = new HashSet ();
			preferredName = n;
		}
	}
}
