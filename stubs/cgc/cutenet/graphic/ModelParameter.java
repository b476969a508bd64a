/*
 * Stand-in for the graph-browser host's model parameters (cgc.cutenet), which cannot be had here.
 */
package cgc.cutenet.graphic;

public class ModelParameter {
}
