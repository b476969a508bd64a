/*
 * Holds the name dictionary read from a name file, keyed by integer iid, and turns entries into
 * database ids only when asked. load fills the table, getName and defined answer from it, and
 * getDbId asks NamesManager once per iid and caches the answer in the entry.
 */
package belsalor.simpledb.loadnames;

import belsalor.simpledb.managers.NamesManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.SQLException;
import java.util.Hashtable;

class Names
{
	NamesManager m_namesDbManager;
	Hashtable m_tbl = new Hashtable ();

	Names (NamesManager m)
	{
		m_namesDbManager = m;
	}

	void load (String namesFile) throws Exception
	{
		BufferedReader in = new BufferedReader (new FileReader (namesFile));
		String line;
		System . out . println ("Loading names...");
		int lineNo = 0;
		while ((line = in . readLine ()) != null) {
			lineNo ++;
			// A line is an iid, one space, then the rest of the line as the name text, spaces
			// included. Example: "7 heat shock protein" gives iid 7 and the name "heat shock
			// protein".
			int spaceIndex = line . indexOf (' ');
			if (spaceIndex < 0)
				throw new Exception ("Line " + lineNo + " |" + line + "| is wrong\n");
			String nmbrStr = line . substring (0, spaceIndex);
			int iid = Integer . parseInt (nmbrStr);
			String name = line . substring (spaceIndex+1);
			// Names are kept to at most 150 characters.
			if (name . length () > 150) {
				String old = name;
				name = name . substring (0, 150);
				System . out . println ("Truncating name with iid: " + iid + " from\n\t|" + old + "| to \n\t|" + name . substring (0, 150) + "|");
			}
			// A repeated iid aborts the load instead of overwriting the first entry.
			if (defined (iid)) {
				throw new Exception ("Name number " + iid + " is duplicated\n");
			}
			m_tbl . put (new Integer (iid), new InternalNameStruct (name));
		}
		in . close ();
		System . out . println ("Done! - loaded: " + m_tbl . size () + " names");
	}

	String getName (int iid)
	{
		if (!defined (iid)) return null;
		InternalNameStruct m = (InternalNameStruct)(m_tbl . get (new Integer (iid)));
		return m . name;
	}

	int getDbId (int iid) throws SQLException
	{
		InternalNameStruct m = (InternalNameStruct)(m_tbl . get (new Integer (iid)));
		// -1, set when the entry is created, means not yet resolved; a non-negative id is reused
		// without a database call.
		if (m . dbid >= 0) return m . dbid;
		try {
			m . dbid = m_namesDbManager . getID (m . name);
		}
		catch (SQLException ex) {
			System . out . println ("Can't store the name: |" + m . name + "|");
			throw ex;
		}
		return m . dbid;
	}

	boolean defined (int id)
	{
		return m_tbl . get (new Integer (id)) != null;
	}

	class InternalNameStruct
	{
		String name;
		int dbid;

		InternalNameStruct (String n)
		{
			name = n;
			dbid = -1;
		}
	}
}
