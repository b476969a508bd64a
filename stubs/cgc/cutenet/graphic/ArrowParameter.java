/*
 * Stand-in for the graph-browser host's arrow parameters (cgc.cutenet), which cannot be had here.
 */
package cgc.cutenet.graphic;

public class ArrowParameter extends ModelParameter {

  private float m_bodyRadius;

  public void setBodyRadius(float bodyRadius) {
    m_bodyRadius = bodyRadius;
  }

  public float getBodyRadius() {
    return m_bodyRadius;
  }

  public String toString() {
    return "arrow(bodyRadius=" + m_bodyRadius + ")";
  }
}
