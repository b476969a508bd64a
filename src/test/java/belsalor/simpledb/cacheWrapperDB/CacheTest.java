/*
 * Tests Cache through its put, get and remove calls with a fixed capacity. In the first test, with
 * capacity two, reading a after putting a and b makes b the least recently used, so putting c
 * evicts b. Overwriting c then refreshes it, so adding d evicts a. The second test checks capacity
 * zero and removal of absent and present ids.
 */
package belsalor.simpledb.cacheWrapperDB;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CacheTest {

  /**
   * Turns a miss into null so that tests can use assertNull instead of checking for a null
   * CachedObject.
   */
  static Object get(Cache cache, String id) {
    CachedObject o = cache.getCachedObject(id, "T");
    return o == null ? null : o.getObject();
  }

  @Test
  void evictsTheLeastRecentlyUsedAndAHitMovesToFront() {
    Cache cache = new Cache(2, new CachedObjectFactory());
    cache.putCachedObject("a", "T", "A");
    cache.putCachedObject("b", "T", "B");
    assertEquals("A", get(cache, "a"));
    cache.putCachedObject("c", "T", "C");
    assertNull(get(cache, "b"));
    assertEquals("A", get(cache, "a"));
    assertEquals("C", get(cache, "c"));
    cache.putCachedObject("c", "T", "C2");
    cache.putCachedObject("d", "T", "D");
    assertNull(get(cache, "a"));
    assertEquals("C2", get(cache, "c"));
  }

  @Test
  void sizeZeroStoresNothingAndRemovingAnAbsentIdDoesNothing() {
    Cache none = new Cache(0, new CachedObjectFactory());
    none.putCachedObject("a", "T", "A");
    assertNull(get(none, "a"));
    Cache cache = new Cache(1, new CachedObjectFactory());
    cache.putCachedObject("a", "T", "A");
    cache.removeCachedObject("zz");
    assertEquals("A", get(cache, "a"));
    cache.removeCachedObject("a");
    assertNull(get(cache, "a"));
    cache.putCachedObject("b", "T", "B");
    assertEquals("B", get(cache, "b"));
  }
}
