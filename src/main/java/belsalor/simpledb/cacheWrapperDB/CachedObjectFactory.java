/*
 * Creates the wrapper that Cache stores for each put.
 */
package belsalor.simpledb.cacheWrapperDB;

public class CachedObjectFactory {

	public CachedObject build(String id, String type, Object object)
    {
		return new CachedObject(id,type,object);
	}
}
