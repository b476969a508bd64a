/*
 * Loads SwissProt entities from array.dat and names from name.dat under a source directory and
 * writes them to the database; accession numbers are kept as strings. loadEntities groups lines by
 * accession into EntityStruct records and checks every name and preferred iid against the loaded
 * names. store resolves the preferred name, gets the entity id from the SwissProt manager, then
 * links each non-empty name and each species the database knows. Names and Species cache database
 * ids across entities.
 */
package belsalor.simpledb.loadnames;

import belsalor.simpledb.managers.Managers;
import belsalor.simpledb.managers.NameLinkManager;
import belsalor.simpledb.managers.SpeciesLinkManager;
import belsalor.simpledb.managers.SwissProtManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class LoadSwissProt
{
	NameLinkManager m_nameLinkDbManager;
	SpeciesLinkManager m_speciesLinkDbManager;
	SwissProtManager m_swissProtDbManager;
	Names m_names;
	Species m_species;
	/**
	 * Maps accession string to EntityStruct; loadEntities fills it and store reads it.
	 */
	Hashtable m_entityTable = new Hashtable ();

	LoadSwissProt (String src, Managers m) throws Exception
	{
		m_nameLinkDbManager = m.getNameLinkManager ();
		m_speciesLinkDbManager = m.getSpeciesLinkManager ();
		m_swissProtDbManager = m.getSwissProtManager ();
		m_names = new Names (m.getNamesManager ());
		m_names . load (src + "name.dat");
		m_species = new Species (m.getSpeciesManager ());
		loadEntities (src + "array.dat");
	}

	void store () throws SQLException
	{
		System . out . println ("Storing entities...");
		int counter = 0;
		for (Enumeration en = m_entityTable . keys (); en . hasMoreElements (); ) {
			String accessionNumber = (String)(en . nextElement ());
			EntityStruct es = (EntityStruct)(m_entityTable . get (accessionNumber));
			// A missing preferred iid is added to the name set, so it is linked like the others,
			// unless its text is empty, which the name loop below skips.
			if (!es . names . contains (new Integer (es . preferredName))) {
				System . out . println ("The preferred name for the entity with accessionNumber " + accessionNumber + " is not in its name set!!!! I'll add it automatically.\n");
				es . names . add (new Integer (es . preferredName));
			}
			//
			// Store name.
			// 
			int prefNameId; 
			// loadEntities made sure the preferred iid is in name.dat. An empty preferred name is
			// never stored, and database id 1 is used in its place.
			if (m_names . getName (es . preferredName) . equals ("")) {
				System . out . println ("The preferred name for the entity with accessionNumber " + accessionNumber + " is empty. Assuing 1 as preferred name!!.\n");
				prefNameId = 1;
			}
			else
				prefNameId = m_names . getDbId (es . preferredName);
			//
			// Store entity ID.
			//
			int entityID;
			try {
				// On failure the accession and preferred name id are printed and the exception is
				// rethrown, which ends the run.
				entityID = m_swissProtDbManager . getID (accessionNumber, prefNameId);
			}
			catch (SQLException ex) {
				System . out . println ("Can't store swissprot entity (AN: " + accessionNumber + ", PN: " + prefNameId + ")");
				throw ex;
			}
			//
			// Store names.
			//
			for (Iterator eBi = es . names . iterator (); eBi . hasNext (); ) {
				Integer nameSI = (Integer)(eBi . next ());
				int nid = nameSI . intValue ();
				// Names with empty text are reported and get no link, following the same rule as
				// the preferred name above.
				if (m_names . getName (nid) . equals (""))
					System . out . println ("The SwissProt entry (AN: " + accessionNumber + ", PN: " + prefNameId + ") has an empty name attached (iid: " + nid + ")");
				else {
					int nameID = m_names . getDbId (nid);
					m_nameLinkDbManager . create (nameID, 2, entityID);
				}
			}
			//
			// Store species.
			//
			for (Iterator eMi = es . species . iterator (); eMi . hasNext (); ) {
				Integer ncbiIdSI = (Integer)(eMi . next ());
				int ncbiId = ncbiIdSI . intValue ();
				int speciesID = m_species . getDbId (ncbiId);
				// Species.getDbId returns whatever the species manager gave for this NCBI id. Here
				// -1 counts as not in the database, so only this link is skipped and the remaining
				// species and entities are still stored.
				if (speciesID == -1) {
					System . out . println ("The SwissProt entry (AN: " + accessionNumber + ", PN: " + prefNameId + ") has an a species (ncbi_id: " + ncbiId + ") that is not in the database");
					continue;
				}
				m_speciesLinkDbManager . create (speciesID, 2, entityID);
			}
			counter ++;
			if (counter % 100 == 0)
				System . out . println (counter + "");
		}
		System . out . println ("Done!!");
	}

	/**
	 * Each line needs four fields separated by spaces: name iid, accession string, preferred iid
	 * and NCBI id. A missing or non-numeric field aborts the load with the line number. Example:
	 * "21 P12345 20 9606" adds name 21 and species 9606 to entity P12345, whose preferred iid is
	 * 20.
	 */
	void loadEntities (String entities) throws Exception
	{
		System . out . println ("Loading entities...");
		String line;
		BufferedReader in = new BufferedReader (new FileReader (entities));
		int lineNo = 0;
		while ((line = in . readLine ()) != null) {
			lineNo ++;
			StringTokenizer tokenizer = new StringTokenizer (line, " ");
			int IId;
			String ANId;
			int PNId;
			int ncbiId = -1;
			try {
				String strIId = tokenizer . nextToken ();
				IId = Integer . parseInt (strIId);
				ANId = tokenizer . nextToken ();
				String strPrefId = tokenizer . nextToken ();
				PNId = Integer . parseInt (strPrefId);
				String strNCBIId = tokenizer . nextToken ();
				ncbiId = Integer . parseInt (strNCBIId);
			}
			catch (Exception ex) {
				throw new Exception ("Line " + lineNo + " |" + line + "| is wrong array.dat line (" + ex + ")");
			}
			
			EntityStruct es = (EntityStruct)(m_entityTable . get (ANId));
			if (es == null) {
				es = new EntityStruct (PNId);
				m_entityTable . put (ANId, es);
			}
			else {
				// The first line for an accession fixes its preferred iid, and any later line
				// naming a different one aborts the load.
				if (es . preferredName != PNId)
					throw new Exception ("Line " + lineNo + ": entity with accession number: " + ANId + " has two preferred names - " + es . preferredName + " and " + PNId + "\n");
			}
			// Both the name iid and the preferred iid of each line must be in name.dat.
			if (m_names . getName (IId) == null)
				throw new Exception ("Line " + lineNo + ": entity with accession number: " + ANId  + " has an unknown name (iid: " + IId + ")");
			if (m_names . getName (PNId) == null)
				throw new Exception ("Line " + lineNo + ": entity with accession number: " + ANId  + " has an unknown preferred name (iid: " + PNId + ")");
			
			es . names . add (new Integer (IId));
			// Every line adds its species, so one entity can collect several NCBI ids; the set
			// drops repeats.
			es . species . add (new Integer (ncbiId));
		}
		in . close ();
		System . out . println ("Done! - loaded " + m_entityTable . size () + " entities");
	}

	public static void main (String [] args) throws Exception
	{
		Managers m = new Managers (System . getProperty ("simpledb.dbURL", "jdbc:oracle:thin:@203.0.113.10:1521:belsalor"), System . getProperty ("simpledb.dbUserName", "USERNAME"), System . getProperty ("simpledb.dbUserPass", "PASSWORD"));
		LoadSwissProt x = new LoadSwissProt (args . length > 0 ? args [0] : "s:\\FlatFiles\\SwissProt\\dictionary\\", m);
		x . store ();
	}

	/**
	 * Per-accession accumulator: the preferred iid, plus sets of name iids and NCBI ids that drop
	 * duplicates.
	 */
	static class EntityStruct
	{
		int preferredName;
		HashSet names;
		HashSet species;

		EntityStruct (int n)
		{
			names = new HashSet ();
			species = new HashSet ();
			preferredName = n;
		}
	}
}
