/*
 * Stand-in for the graph-browser host's edge model types (cgc.cutenet), which cannot be had here.
 */
package cgc.cutenet.graphic;

public class ModelType {

  public static final ModelType conearrow = new ModelType("conearrow");

  private String m_name;

  private ModelType(String name) {
    m_name = name;
  }

  public String toString() {
    return m_name;
  }
}
