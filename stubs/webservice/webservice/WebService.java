/*
 * Stand-in for the publisher's web service, which can't be had here: get.php served on this
 * machine by the JDK's own HTTP server, answering from the catalogue file beside it.
 * m=m (start) and m=d (background): the shows changed after t, and the episodes changed after t
 * of the shows listed in s; m=s (a show's detail): the shows listed in s and all their episodes.
 * The other parameters are ignored.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebService implements HttpHandler {

  private static String sUrl;

  // id, name, modified time
  private final List<String[]> mShows = new ArrayList<>();
  // id, show id, name, code, order weight, time
  private final List<String[]> mEpisodes = new ArrayList<>();

  /**
   * Starts the service once, on a free local port, and returns the URL that TVGlobal.SERVER_GET
   * takes.
   */
  public static synchronized String start() throws IOException {
    if (sUrl == null) {
      WebService service = new WebService();
      for (String line : Files.readAllLines(Paths.get("stubs/webservice/catalogue.txt"))) {
        String[] fields = line.split("\t");
        if (fields[0].equals("show")) {
          service.mShows.add(Arrays.copyOfRange(fields, 1, 4));
        } else if (fields[0].equals("episode")) {
          service.mEpisodes.add(Arrays.copyOfRange(fields, 1, 7));
        }
      }
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/get.php", service);
      server.start();
      sUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/get.php?";
    }
    return sUrl;
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    Map<String, String> query = new HashMap<>();
    for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
      int equals = pair.indexOf('=');
      query.put(pair.substring(0, equals), pair.substring(equals + 1));
    }
    List<String> showIds = Arrays.asList(query.getOrDefault("s", "").split(","));
    boolean detail = "s".equals(query.get("m"));
    long after = detail ? Long.MIN_VALUE : Long.parseLong(query.getOrDefault("t", "0"));

    StringBuilder json = new StringBuilder("{\"shows\":[");
    String separator = "";
    for (String[] show : mShows) {
      if (detail ? showIds.contains(show[0]) : Long.parseLong(show[2]) > after) {
        json.append(separator).append("{\"i\":").append(show[0]).append(",\"n\":").append(quote(show[1]))
            .append(",\"t\":").append(show[2]).append('}');
        separator = ",";
      }
    }
    json.append("],\"episodes\":[");
    separator = "";
    for (String[] episode : mEpisodes) {
      if (showIds.contains(episode[1]) && Long.parseLong(episode[5]) > after) {
        json.append(separator).append("{\"i\":").append(episode[0]).append(",\"s\":").append(episode[1])
            .append(",\"n\":").append(quote(episode[2])).append(",\"c\":").append(quote(episode[3]))
            .append(",\"o\":").append(episode[4]).append(",\"t\":").append(episode[5]).append('}');
        separator = ",";
      }
    }
    json.append("]}");

    byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static String quote(String text) {
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }
}
