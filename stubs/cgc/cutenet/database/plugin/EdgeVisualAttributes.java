/*
 * Stand-in for the graph-browser host's edge look (cgc.cutenet), which cannot be had here.
 */
package cgc.cutenet.database.plugin;

import cgc.cutenet.graphic.Double3;
import cgc.cutenet.graphic.ModelParameter;
import cgc.cutenet.graphic.ModelType;

public class EdgeVisualAttributes {

  public Double3 color;
  public ModelType modelType;
  public ModelParameter modelParams;
}
