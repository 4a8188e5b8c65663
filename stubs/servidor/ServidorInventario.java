// Stand-in for the inventory server: Valida_Tienda.php and ConteoInvLargo.php on the JDK's HTTP server,
// with the stores (T;number;name) and products (P;code;description) of inventario.txt, counting in memory.
package servidor;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ServidorInventario {
    private final Map<String, String> Tiendas = new HashMap<String, String>();
    private final Map<String, String> Productos = new HashMap<String, String>();
    private final Map<String, Integer> Conteos = new HashMap<String, Integer>();
    public final HttpServer Servidor;

    public ServidorInventario(int Puerto) throws IOException {
        for (String Linea : Files.readAllLines(Paths.get("stubs/servidor/inventario.txt"))) {
            String[] Campos = Linea.split(";", 3);
            (Campos[0].equals("T") ? Tiendas : Productos).put(Campos[1], Campos[2]);
        }
        Servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Puerto), 0);
        Servidor.createContext("/Valida_Tienda.php", Intercambio -> {
            Map<String, String> Parametros = Parametros(Intercambio);
            String Nombre = Tiendas.get(Parametros.get("No_Tienda"));
            Responde(Intercambio, Nombre == null ? "{}" : new Gson().toJson(Map.of("DQNombreTienda", Nombre)));
        });
        Servidor.createContext("/ConteoInvLargo.php", Intercambio -> {
            Map<String, String> Parametros = Parametros(Intercambio);
            String Codigo = Parametros.get("Codigo");
            String Descripcion = Productos.get(Codigo);
            if (Descripcion == null) {
                Responde(Intercambio, "Codigo no encontrado: " + Codigo);
                return;
            }
            Integer Cantidad = Conteos.merge(Parametros.get("No_Tienda") + "|" + Parametros.get("Ubica") + "|" + Codigo, 1, Integer::sum);
            Responde(Intercambio, new Gson().toJson(Map.of("Descripcion", Descripcion, "Cantidad", String.valueOf(Cantidad))));
        });
        Servidor.start();
    }

    private static Map<String, String> Parametros(HttpExchange Intercambio) throws IOException {
        Map<String, String> Parametros = new HashMap<String, String>();
        for (String Par : new String(Intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] Partes = Par.split("=", 2);
            if (Partes.length == 2)
                Parametros.put(URLDecoder.decode(Partes[0], StandardCharsets.UTF_8), URLDecoder.decode(Partes[1], StandardCharsets.UTF_8));
        }
        return Parametros;
    }

    private static void Responde(HttpExchange Intercambio, String Texto) throws IOException {
        byte[] Cuerpo = Texto.getBytes(StandardCharsets.UTF_8);
        Intercambio.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        Intercambio.sendResponseHeaders(200, Cuerpo.length);
        try (OutputStream Salida = Intercambio.getResponseBody()) {
            Salida.write(Cuerpo);
        }
    }

    public static void main(String[] args) throws IOException {
        new ServidorInventario(Integer.parseInt(args[0]));
    }
}
