/*
 * Stand-in for the tunnel server that HttpTunnelDatabase talks to, which cannot be had here. It
 * opens a Database with DatabaseFactory and answers each POST, as HttpTunnelDatabase.runCommand
 * writes it, by calling that database and writing the result back with ObjectOutputStream. A
 * DatabaseException is written back as the object.
 *
 * Start: HttpTunnelServer <port> <properties file> <prefix>
 */
package belsalor.simpledb.httptunnel;

import belsalor.simpledb.ActionSubstanceFilter;
import belsalor.simpledb.Database;
import belsalor.simpledb.DatabaseException;
import belsalor.simpledb.DatabaseFactory;
import belsalor.simpledb.NameFilter;
import belsalor.simpledb.SubstanceFilter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HttpTunnelServer implements HttpHandler {

  private Database m_database;
  private HttpServer m_server;

  public HttpTunnelServer(Database database, int port) throws IOException {
    m_database = database;
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    m_server.createContext("/", this);
    m_server.start();
  }

  public int getPort() {
    return m_server.getAddress().getPort();
  }

  public void stop() {
    m_server.stop(0);
  }

  public void handle(HttpExchange exchange) throws IOException {
    Object result;
    try {
      InputStream in = exchange.getRequestBody();
      result = call(parse(new String(in.readAllBytes(), "UTF-8")));
    } catch (DatabaseException e) {
      result = e;
    } catch (Exception e) {
      result = new DatabaseException("Tunnel server error", e);
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bytes);
    oos.writeObject(result);
    oos.close();
    exchange.sendResponseHeaders(200, bytes.size());
    OutputStream out = exchange.getResponseBody();
    out.write(bytes.toByteArray());
    out.close();
  }

  // A name given several times (an int array) keeps every value in order.
  static Map parse(String body) throws Exception {
    Map params = new HashMap();
    String[] pairs = body.split("&");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      if (eq < 0)
        continue;
      String name = URLDecoder.decode(pairs[i].substring(0, eq), "ISO-8859-1");
      String value = URLDecoder.decode(pairs[i].substring(eq + 1), "ISO-8859-1");
      List values = (List) params.get(name);
      if (values == null) {
        values = new Vector();
        params.put(name, values);
      }
      values.add(value);
    }
    return params;
  }

  Object call(Map p) throws Exception {
    String command = get(p, "command");
    if ("substanceId".equals(command))
      return m_database.findSubstance(Integer.parseInt(get(p, "substanceId")));
    if ("substanceFilter".equals(command)) {
      SubstanceFilter filter = new SubstanceFilter();
      filter.name = get(p, "substanceName");
      filter.subString = p.containsKey("subString");
      filter.targetnameid = Integer.parseInt(get(p, "targetnameid"));
      filter.substanceTypes = ints(p, "substanceTypes");
      filter.substanceTypesWithHierarchy = p.containsKey("substanceTypesWithHierarchy");
      return m_database.findSubstances(filter);
    }
    if ("nameFilter".equals(command) || "Synonyms".equals(command) || "accession".equals(command)) {
      NameFilter filter = new NameFilter();
      filter.name = get(p, "nameName");
      filter.accessionnumber = get(p, "accessionnumber");
      filter.subString = p.containsKey("subString");
      if ("nameFilter".equals(command))
        return m_database.findNames(filter);
      if ("Synonyms".equals(command))
        return m_database.findSynonyms(filter);
      return m_database.findAccession(filter);
    }
    if ("actionId".equals(command))
      return m_database.findAction(Integer.parseInt(get(p, "actionId")));
    if ("actionarray".equals(command)) {
      String list = get(p, "actionvector").replaceAll("[\\[\\] ]", "");
      String[] items = list.length() == 0 ? new String[0] : list.split(",");
      int[] ids = new int[items.length];
      for (int i = 0; i < ids.length; i++)
        ids[i] = Integer.parseInt(items[i]);
      return m_database.findActions(ids);
    }
    if ("incidentActions".equals(command)) {
      ActionSubstanceFilter filter = new ActionSubstanceFilter();
      filter.minInstanceCount = Integer.parseInt(get(p, "minInstanceCount"));
      filter.minArticleCount = Integer.parseInt(get(p, "minArticleCount"));
      filter.inActions = p.containsKey("inActions");
      filter.outActions = p.containsKey("outActions");
      filter.actionResults = ints(p, "actionResults");
      filter.actionResultsWithHierarchy = p.containsKey("actionResultsWithHierarchy");
      filter.substanceTypes = ints(p, "substanceTypes");
      filter.substanceTypesWithHierarchy = p.containsKey("substanceTypesWithHierarchy");
      filter.newerThanDate = date(p, "newerThanDate");
      filter.olderThanDate = date(p, "olderThanDate");
      return m_database.findIncidentActionsQuery(Integer.parseInt(get(p, "substanceId")), filter);
    }
    if ("actionTypes".equals(command))
      return m_database.getAllActionTypes();
    if ("substanceTypes".equals(command))
      return m_database.getAllSubstanceTypes();
    if ("dates".equals(command))
      return m_database.getDatesRange();
    if ("actionmap".equals(command))
      return m_database.getActionNumberPerActionType();
    if ("substancemap".equals(command))
      return m_database.getSubstanceNumberPerSubstanceType();
    throw new DatabaseException("Unknown command: " + command);
  }

  static String get(Map p, String name) {
    List values = (List) p.get(name);
    return values == null ? null : (String) values.get(0);
  }

  static int[] ints(Map p, String name) {
    List values = (List) p.get(name);
    if (values == null)
      return null;
    int[] res = new int[values.size()];
    for (int i = 0; i < res.length; i++)
      res[i] = Integer.parseInt((String) values.get(i));
    return res;
  }

  // The client writes dates as M/d/yy followed by " 12:00 AM".
  static Date date(Map p, String name) throws Exception {
    String value = get(p, name);
    return value == null ? null : new SimpleDateFormat("M/d/yy").parse(value);
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 3) {
      System.out.println("Usage: HttpTunnelServer <port> <properties file> <prefix>");
      return;
    }
    Properties properties = new Properties();
    FileInputStream in = new FileInputStream(args[1]);
    properties.load(in);
    in.close();
    Database database = new DatabaseFactory().open(properties, args[2]);
    HttpTunnelServer server = new HttpTunnelServer(database, Integer.parseInt(args[0]));
    System.out.println("Tunnel server on http://127.0.0.1:" + server.getPort() + "/ for " + args[2]);
  }
}
