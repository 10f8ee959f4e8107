// Stand-in for the tickets API: ticket N is 15 numbers from 1 to 90 drawn by a Random seeded with N.
package ticketsapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.stream.Collectors;

public class TicketServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/iosAndroid/tambolacallerTicketsAPI/getTickets", exchange -> {
            int id = Integer.parseInt(exchange.getRequestURI().getQuery().replace("id=", ""));
            String ticket = "Ticket " + id + ":" + new Random(id).ints(1, 91).distinct().limit(15).sorted()
                    .mapToObj(number -> " " + number).collect(Collectors.joining());
            exchange.sendResponseHeaders(200, ticket.length());
            exchange.getResponseBody().write(ticket.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }
}
