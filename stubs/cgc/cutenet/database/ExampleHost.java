/*
 * Example of the graph-browser host's part, which cannot be had here; it is not the host. It reads
 * a settings file, makes the stand-in DatabaseBrowser with it, loads the simpledb plug-in, opens
 * an instance (the default one, or -Dinstance=NAME), shows its control panel in a window, and for
 * each substance id on the command line prints the node name, the incident actions and their edge
 * attributes, then asks the instance to show those edges.
 *
 * Start: ExampleHost <properties file> [substance id ...]
 */
package cgc.cutenet.database;

import cgc.cutenet.database.plugin.DBInstance;
import cgc.cutenet.database.plugin.EdgeVisualAttributes;
import cgc.cutenet.database.plugin.IncidentActionQueryResult;
import cgc.cutenet.database.view.DBId;

import belsalor.simpledb.cutenetPlugin.SimpleDBPlugin;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JFrame;

public class ExampleHost {

  public static void main(String[] args) throws Exception {
    Properties properties = new Properties();
    FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "config/simpledb.properties");
    properties.load(in);
    in.close();

    DatabaseBrowser browser = new DatabaseBrowser(properties);
    SimpleDBPlugin plugin = new SimpleDBPlugin();
    plugin.setDatabaseBrowser(browser);
    System.out.println("Plug-in: " + plugin.getPluginName() + " " + plugin.getPluginVersion());
    System.out.println("Instances: " + Arrays.asList(plugin.getDBInstancesNames()));

    String name = System.getProperty("instance", plugin.getDefaultDBInstanceName());
    DBInstance instance = plugin.getDBInstance(name);
    System.out.println("Opened: " + instance.getDBInstanceName());

    JFrame frame = new JFrame(instance.getDBInstanceName());
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(instance.getDBInstanceControllPanel());
    frame.pack();
    frame.setVisible(true);

    String prefix = "belsalor.simpledb.cutenetPlugin.db";
    int db = 1;
    while (!name.equals(properties.getProperty(prefix + db + ".name")))
      db++;
    String substanceNameSpace = properties.getProperty(prefix + db + ".nameSpacePrefix") + "substance";
    for (int i = 1; i < args.length; i++) {
      DBId[] node = new DBId[] {new DBId(substanceNameSpace, args[i])};
      System.out.println("Node " + args[i] + ": " + instance.getNodeName(node));
      IncidentActionQueryResult[] results = instance.getIncidentActions(node);
      DBId[] edges = new DBId[results.length];
      for (int k = 0; k < results.length; k++)
        edges[k] = results[k].edgeDbid;
      EdgeVisualAttributes[] attrs = instance.getEdgeVisualAttributes(edges);
      for (int k = 0; k < results.length; k++)
        System.out.println("  " + (results[k].out ? "out " : "in  ") + results[k].edgeDbid + " "
            + Arrays.asList(results[k].nodeDbids) + " color " + attrs[k].color + " " + attrs[k].modelParams);
      instance.showEdges(edges);
    }
  }
}
