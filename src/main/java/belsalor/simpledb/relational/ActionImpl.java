/*
 * Value holder implementing Action: the constructor copies each argument into a field and each
 * getter returns its field unchanged, with no checks or derived values. The counts and the
 * first-instance date are stored as given.
 */
package belsalor.simpledb.relational;

import belsalor.simpledb.Action;

import java.util.Date;

//========================= ActionImpl  ==========================
//================================================================


class ActionImpl implements Action
{


  public ActionImpl(int id,
                    int fromSubstanceId,
                    int toSubstanceId,
                    int actionTypeId,
                    int instanceCount,
                    int articleCount,
                    int journalCount,
                    Date firstInstanceDate)
  {
    m_id = id;
    // The source substance becomes upstream and the target substance becomes downstream.
    m_upstreamId = fromSubstanceId;
    m_downstreamId = toSubstanceId;

    m_actionTypeId = actionTypeId;

    m_instanceCount = instanceCount;
    m_articleCount = articleCount;
    m_journalCount = journalCount;

    // The same Date object is kept, so a caller changing it later also changes what
    // getFirstInstanceDate returns.
    m_firstInstanceDate = firstInstanceDate;
  }




  public int getId()
  {
    return this.m_id;
  }




  public  int getUpstreamSubstanceId() {
    return this.m_upstreamId;
  }


  public int  getDownstreamSubstanceId() {
    return this.m_downstreamId;
  }


  public  int getActionTypeId() {
    return this.m_actionTypeId;
  }


  public  int getInstanceCount() {
    return m_instanceCount;
  }

  public int getArticleCount() {
    return m_articleCount;
  }

  public int getJournalCount() {
    return m_journalCount;
  }


  public Date getFirstInstanceDate() {
    return this.m_firstInstanceDate;
  }






  /**
   * These fields are package-private and not final, so other classes in this package can change
   * them directly, bypassing the getters.
   */
  int m_id;

  int m_upstreamId;
  int m_downstreamId;

  int m_actionTypeId;

  int m_instanceCount;
  int m_articleCount;
  int m_journalCount;

  Date m_firstInstanceDate;

};
