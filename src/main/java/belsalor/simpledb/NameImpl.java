/*
 * Immutable Name holding an id, a name and a preferred id.
 */
package belsalor.simpledb;

public class NameImpl implements Name{

  /**
   * With this constructor the preferred id stays at 0.
   */
  public NameImpl(int id, String name){
    m_id = id;
    m_name = name;
  }

  public NameImpl(int id, String name,int p_id){
    m_id = id;
    m_name = name;
    m_p_id = p_id;
  }

  public int getId(){
    return m_id;
  }

  public String getName(){
    return m_name;
  }

  public int getPreferredId(){
    return m_p_id ;
  }

  private int m_id;
  private String m_name;
  private int m_p_id;

}
