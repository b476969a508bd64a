/*
 * Value holder implementing Substance: it stores an id, a name and a type id given to the
 * constructor and returns them through getters, with private fields that nothing reassigns.
 */
package belsalor.simpledb.relational;

import belsalor.simpledb.Substance;

class SubstanceImpl implements Substance
{


  public SubstanceImpl(int substanceId,
                       String name,
                       int typeId)
   {
   m_id = substanceId;
   m_name = name;
   m_typeId = typeId;
  }


  public int getId() {
     return m_id;
  }



  public String getName() {
     return m_name;
  }



  public int getTypeId() {
     return m_typeId;
  }



   private int m_id;
   private String m_name;
   private int m_typeId;

};
