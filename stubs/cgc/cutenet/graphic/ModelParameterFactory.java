/*
 * Stand-in for the graph-browser host's model parameter factory (cgc.cutenet), which cannot be had
 * here.
 */
package cgc.cutenet.graphic;

public class ModelParameterFactory {

  /**
   * An ArrowParameter for a cone arrow, a plain ModelParameter otherwise.
   */
  public static ModelParameter create(ModelType modelType) {
    if (modelType == ModelType.conearrow)
      return new ArrowParameter();
    return new ModelParameter();
  }
}
