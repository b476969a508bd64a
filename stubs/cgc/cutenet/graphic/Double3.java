/*
 * Stand-in for the graph-browser host's vector of three doubles (cgc.cutenet), which cannot be had
 * here.
 */
package cgc.cutenet.graphic;

public class Double3 {

  public double x;
  public double y;
  public double z;

  public Double3(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public String toString() {
    return "(" + x + ", " + y + ", " + z + ")";
  }
}
