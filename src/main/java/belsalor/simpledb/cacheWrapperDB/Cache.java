/*
 * Bounded least-recently-used cache of CachedObject entries keyed by string id. A Hashtable gives
 * lookup by id, while a doubly linked list of ListNode records holds recency: the front is the
 * entry most recently stored or read, and the back is the next to be evicted. Each map entry
 * points at its list node, so both structures must always be changed together. All public methods
 * are synchronized on the cache.
 */
package belsalor.simpledb.cacheWrapperDB;

import java.util.Hashtable;

public class Cache {

  public Cache(int cacheSize, CachedObjectFactory objectFactory) {

    m_cacheSize = cacheSize;

    m_firstListNode = null;
    m_lastListNode = null;
    m_objectMap = new Hashtable();
    m_objectFactory = objectFactory;
  }

  /**
   * A hit moves the entry to the front; a capacity of zero or less disables the cache, so every
   * lookup misses.
   */
  public synchronized CachedObject getCachedObject(String id, String type) {

    if (m_cacheSize <= 0) {
      return null;
    }

    TableElement tableElement = (TableElement) m_objectMap.get(id);
    if (tableElement != null) {
      moveListNodeToFront(tableElement.listNode);

      return tableElement.object;
    }
    return null;
  }

  /**
   * Replaces any entry with the same id, evicts the back entry when full, then stores the
   * factory-built wrapper at the front. Example with capacity 2: put A, put B, get A, then put C
   * evicts B, leaving C then A.
   */
  public synchronized void putCachedObject(String id, String type, Object object) {

    if (m_cacheSize <= 0) {
      return;
    }

    // drop an existing entry so its list node does not stay behind
    TableElement existing = (TableElement) m_objectMap.get(id);
    if (existing != null) {
      m_objectMap.remove(id);
      removeListNode(existing.listNode);
    }

    // The map never holds more than m_cacheSize entries, so an equality check is enough.
    if (m_objectMap.size() == m_cacheSize) {

      ListNode listNode = m_lastListNode;

      m_objectMap.remove(listNode.id);
      removeListNode(listNode);
    }
    ListNode listNode = new ListNode(id);
    TableElement tableElement =
      new TableElement(listNode, m_objectFactory.build(id, type, object));

    m_objectMap.put(id, tableElement);

    addListNode(listNode);

  }

  /**
   * Removing an absent id is a no-op.
   */
  public synchronized void removeCachedObject(String id) {

    TableElement tableElement = (TableElement) m_objectMap.get(id);
    if (tableElement == null) {
      return;
    }

    m_objectMap.remove(id);
    removeListNode(tableElement.listNode);

  }

  private class ListNode {

    String id;
    ListNode prev;
    ListNode next;

    ListNode(String id) {
      this.id = id;
      this.prev = null;
      this.next = null;
    }
  };

  private void printList() {
  }

  private class TableElement {

    ListNode listNode;
    CachedObject object;

    TableElement(ListNode listNode, CachedObject object) {
      this.listNode = listNode;
      this.object = object;
    }
  };

  private void addListNode(ListNode listNode) {

    listNode.prev = null;
    listNode.next = m_firstListNode;

    if (m_firstListNode != null) {
      m_firstListNode.prev = listNode;
    }
    m_firstListNode = listNode;

    if (m_lastListNode == null) {
      m_lastListNode = listNode;
    }

    printList();
  }

  /**
   * Unlinks the node and fixes the head or tail when the node sits at either end.
   */
  private void removeListNode(ListNode listNode) {

    if (listNode.prev == null) {
      m_firstListNode = listNode.next;
    } else {
      listNode.prev.next = listNode.next;
    }

    if (listNode.next == null) {
      m_lastListNode = listNode.prev;
    } else {
      listNode.next.prev = listNode.prev;
    }

    listNode.next = null;
    listNode.prev = null;

    printList();
  }

  private void moveListNodeToFront(ListNode listNode) {

    removeListNode(listNode);
    addListNode(listNode);

  }

  private int m_cacheSize;
  private Hashtable m_objectMap;
  private ListNode m_firstListNode;
  private ListNode m_lastListNode;
  private CachedObjectFactory m_objectFactory;

}
