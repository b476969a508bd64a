/*
 * Caches species database ids by NCBI id. getDbId asks the species manager only on a cache miss
 * and stores whatever it returns, so each NCBI id is looked up at most once.
 */
package belsalor.simpledb.loadnames;

import belsalor.simpledb.managers.SpeciesManager;

import java.sql.SQLException;
import java.util.Hashtable;

class Species
{
	SpeciesManager m_speciesDbManager;
	Hashtable m_tbl = new Hashtable ();

	Species (SpeciesManager m)
	{
		m_speciesDbManager = m;
	}


	int getDbId (int ncbiId) throws SQLException
	{
		Integer ncbiIdI = new Integer (ncbiId);
		Integer eii = (Integer)(m_tbl . get (ncbiIdI));
		if (eii != null) return eii . intValue ();
		int id = m_speciesDbManager . lookInDatabase (ncbiId);
		m_tbl . put (ncbiIdI, new Integer (id));
		return id;
	}
}
