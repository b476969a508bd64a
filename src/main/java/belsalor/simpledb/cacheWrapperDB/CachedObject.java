/*
 * Wrapper stored by Cache, pairing a value with its key and type label.
 */
package belsalor.simpledb.cacheWrapperDB;

public class CachedObject {

  public CachedObject(String uuid, String type, Object object) {

    this.uuid = uuid;
    this.type = type;
    this.o = object;
  }

  public Object getObject() {
    return o;
  }

  Object o;
  String uuid;
  String type;

}
