/*
 * Loads LocusLink entities from array.dat and their names from name.dat under a source directory,
 * then writes them to the database. The constructor parses both files into memory: Names keeps the
 * iid-to-text entries, and m_entityTable groups array.dat lines by accession number into
 * EntityStruct records. For each entity, store resolves the preferred name's database id, gets the
 * entity id from the locuslink manager, and links each name and species to that id. Names and
 * Species cache database ids, so a name or species shared by many entities is resolved once.
 */
package belsalor.simpledb.loadnames;

import belsalor.simpledb.managers.LocuslinkManager;
import belsalor.simpledb.managers.Managers;
import belsalor.simpledb.managers.NameLinkManager;
import belsalor.simpledb.managers.SpeciesLinkManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class LoadLocusLink
{
	NameLinkManager m_nameLinkDbManager;
	SpeciesLinkManager m_speciesLinkDbManager;
	LocuslinkManager m_locuslinkDbManager;
	Names m_names;
	Species m_species;
	/**
	 * Maps accession number (Integer) to EntityStruct; loadEntities fills it and store reads it.
	 */
	Hashtable m_entityTable = new Hashtable ();

	LoadLocusLink (String src, Managers m) throws Exception
	{
		m_nameLinkDbManager = m.getNameLinkManager ();
		m_speciesLinkDbManager = m.getSpeciesLinkManager ();
		m_locuslinkDbManager = m.getLocuslinkManager ();
		m_names = new Names (m.getNamesManager ());
		m_names . load (src + "name.dat");
		m_species = new Species (m.getSpeciesManager ());
		// Names must be loaded before this call, since loadEntities checks each preferred iid
		// against them.
		loadEntities (src + "array.dat");
	}

	void store () throws SQLException
	{
		System . out . println ("Storing Locuslink entities...");
		int counter = 0;
		for (Enumeration en = m_entityTable . keys (); en . hasMoreElements (); ) {
			int accessionNumber = (Integer)(en . nextElement ());
			EntityStruct es = (EntityStruct)(m_entityTable . get (accessionNumber));
			// A preferred iid that never appeared as a line's name iid is added here, so it also
			// gets a name link.
			if (!es . names . contains (new Integer (es . preferredName))) {
				System . out . println ("The preferred name for the entity with accessionNumber " + accessionNumber + " is not in its name set!!!! I'll add it automatically.\n");
				es . names . add (new Integer (es . preferredName));
			}
			//
			// Store name.
			// 
			int prefNameId = m_names . getDbId (es . preferredName);
			//
			// Store entity ID.
			//
			int entityID;
			try {
				// The entity id depends on the preferred name's database id, so the name is
				// resolved first. On failure the keys are printed and the exception is rethrown,
				// which ends the run.
				entityID = m_locuslinkDbManager . getID (accessionNumber, prefNameId);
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
				int nameID = m_names . getDbId (nid);
				m_nameLinkDbManager . create (nameID, 3, entityID);
			}
			//
			// Store species.
			//
			for (Iterator eMi = es . species . iterator (); eMi . hasNext (); ) {
				Integer ncbiIdSI = (Integer)(eMi . next ());
				int ncbiId = ncbiIdSI . intValue ();
				int speciesID = m_species . getDbId (ncbiId);
				m_speciesLinkDbManager . create (speciesID, 3, entityID);
			}
			counter ++;
			if (counter % 100 == 0)
				System . out . println (counter + "");
		}
		System . out . println ("Done!!");
	}

	/**
	 * Each line holds, separated by spaces, a name iid, an accession number, a preferred name iid
	 * and an optional NCBI species id. A missing field among the first three, or any non-numeric
	 * field, aborts the load with the line number. Example: "12 3456 7 9606" adds name 12 and
	 * species 9606 to entity 3456, whose preferred iid is 7.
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
			int ANId;
			int PNId;
			// -1 marks a line without a species field, and such a line adds no species.
			int ncbiId = -1;
			try {
				String strIId = tokenizer . nextToken ();
				IId = Integer . parseInt (strIId);
				String strANId = tokenizer . nextToken ();
				ANId = Integer . parseInt (strANId);
				String strPrefId = tokenizer . nextToken ();
				PNId = Integer . parseInt (strPrefId);
				if (tokenizer . hasMoreTokens ()) {
					String strNCBIId = tokenizer . nextToken ();
					ncbiId = Integer . parseInt (strNCBIId);
				}
			}
			catch (Exception ex) {
				throw new Exception ("Line " + lineNo + " |" + line + "| is wrong array.dat line (" + ex + ")");
			}
			
			EntityStruct es = (EntityStruct)(m_entityTable . get (new Integer (ANId)));
			if (es == null) {
				es = new EntityStruct (PNId);
				m_entityTable . put (new Integer (ANId), es);
			}
			else {
				// All lines for one accession number must carry the same preferred iid. The first
				// line seen fixes it, and a different value later is a data error.
				if (es . preferredName != PNId)
					throw new Exception ("Line " + lineNo + ": locus link entity with accession number: " + ANId + " has two preferred names - " + es . preferredName + " and " + PNId + "\n");
			}
			// store looks the preferred name up in name.dat
			if (m_names . getName (PNId) == null)
				throw new Exception ("Line " + lineNo + ": locus link entity with accession number: " + ANId + " has an unknown preferred name (iid: " + PNId + ")");
			es . names . add (new Integer (IId));
			
			if (ncbiId != -1)
				es . species . add (new Integer (ncbiId));
		}
		in . close ();
		System . out . println ("Done! - loaded " + m_entityTable . size () + " entities");
	}

	public static void main (String [] args) throws Exception
	{
		Managers m = new Managers (System . getProperty ("simpledb.dbURL", "jdbc:oracle:thin:@203.0.113.10:1521:belsalor"), System . getProperty ("simpledb.dbUserName", "USERNAME"), System . getProperty ("simpledb.dbUserPass", "PASSWORD"));
		LoadLocusLink x = new LoadLocusLink (args . length > 0 ? args [0] : "s:\\FlatFiles\\LocusLink\\dictionary\\", m);
		x . store ();
	}

	/**
	 * Per-accession accumulator: the preferred iid fixed by the first line, plus sets of name iids
	 * and NCBI ids, so repeated lines add no duplicate links.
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
