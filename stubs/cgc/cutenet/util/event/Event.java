/*
 * Stand-in for the graph-browser host's event base class (cgc.cutenet), which cannot be had here.
 * Only what the simpledb plug-in uses.
 */
package cgc.cutenet.util.event;

public class Event {
}
