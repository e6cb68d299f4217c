/*
 * Stand-in for the app's own server, which can't be had here. It answers every call that
 * NetworkUtilities makes, a POST of JSON to http://<ip>:<puerto><nexturl><endpoint>, with JSON and
 * status 200 (500 on its own failure), each reply computed from the request and the data. The data
 * come from the JSON file that the system property "servidor.datos" names (by default
 * stubs/servidor.json) and change in memory only. It also serves the users' pictures from the
 * folder "imagenes" beside that file. The tests and the start example run it in-process.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServidorCoordinador {

    private static final String[] ENDPOINTS = {"user/loginClienteEdificio", "user/update",
            "bahias/findAllZonaPrecio", "function/turnoCoordinador", "function/estadoTurno",
            "user/updateImage", "service/crearServicioCoordinador"};

    private final HttpServer server;
    private final JsonObject datos;
    private final Path imagenes;
    private final Set<Long> enJornada = new HashSet<>();
    private final List<JsonObject> recibidas = new ArrayList<>();

    /** Starts on a free port of this machine. */
    public ServidorCoordinador() throws IOException {
        Path archivo = Paths.get(System.getProperty("servidor.datos", "stubs/servidor.json")).toAbsolutePath();
        datos = JsonParser.parseString(Files.readString(archivo)).getAsJsonObject();
        imagenes = archivo.getParent().resolve("imagenes");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public int getPuerto() {
        return server.getAddress().getPort();
    }

    public void detener() {
        server.stop(0);
    }

    /** The bodies received at an endpoint, oldest first. */
    public synchronized List<JsonObject> recibidas(String endpoint) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject recibida : recibidas) {
            if (recibida.get("endpoint").getAsString().equals(endpoint)) {
                lista.add(recibida.getAsJsonObject("cuerpo"));
            }
        }
        return lista;
    }

    private void atender(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath();
        String tipo = "application/json;charset=utf-8";
        int estado = 200;
        byte[] respuesta;
        try {
            if (exchange.getRequestMethod().equals("GET") && ruta.contains("/imagenes/")) {
                respuesta = Files.readAllBytes(imagenes.resolve(ruta.substring(ruta.lastIndexOf('/') + 1)));
                tipo = "image/png";
            } else {
                String endpoint = null;
                for (String conocido : ENDPOINTS) {
                    if (ruta.endsWith("/" + conocido)) {
                        endpoint = conocido;
                    }
                }
                if (endpoint == null) {
                    throw new IllegalArgumentException("Ruta desconocida: " + ruta);
                }
                JsonObject peticion = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + ruta.substring(0, ruta.length() - endpoint.length());
                respuesta = responder(endpoint, peticion, base).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            estado = 500;
            respuesta = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(estado, respuesta.length);
        exchange.getResponseBody().write(respuesta);
        exchange.close();
    }

    private synchronized JsonObject responder(String endpoint, JsonObject peticion, String base) {
        JsonObject recibida = new JsonObject();
        recibida.addProperty("endpoint", endpoint);
        recibida.add("cuerpo", peticion);
        recibidas.add(recibida);
        switch (endpoint) {
            case "user/loginClienteEdificio":
                return login(peticion);
            case "user/update":
                return actualizarUsuario(peticion);
            case "bahias/findAllZonaPrecio":
                return zonas(peticion);
            case "function/turnoCoordinador":
                return turno(peticion);
            case "function/estadoTurno":
                return estadoTurno(peticion);
            case "user/updateImage":
                return imagen(peticion, base);
            default:
                return crearServicio(peticion, base);
        }
    }

    private JsonObject login(JsonObject peticion) {
        for (JsonElement elemento : datos.getAsJsonArray("usuarios")) {
            JsonObject usuario = elemento.getAsJsonObject();
            if (usuario.get("user").equals(peticion.get("user")) && usuario.get("password").equals(peticion.get("password"))) {
                JsonObject respuesta = usuario.deepCopy();
                respuesta.remove("password");
                respuesta.addProperty("success", true);
                respuesta.addProperty("mensaje", "Bienvenido, " + usuario.get("name").getAsString());
                return respuesta;
            }
        }
        return rechazo("mensaje", "Usuario o contraseña incorrectos");
    }

    /** Stores the fields sent; the password only when actualizarPassword asks for it. */
    private JsonObject actualizarUsuario(JsonObject peticion) {
        JsonObject usuario = buscar("usuarios", peticion.get("id"));
        if (usuario == null) {
            return rechazo("mensaje", "Usuario desconocido");
        }
        for (Map.Entry<String, JsonElement> campo : peticion.entrySet()) {
            if (!campo.getValue().isJsonNull() && !campo.getKey().startsWith("password")
                    && !campo.getKey().equals("id") && !campo.getKey().equals("success")) {
                usuario.add(campo.getKey(), campo.getValue());
            }
        }
        if (peticion.has("actualizarPassword") && peticion.get("actualizarPassword").getAsBoolean()) {
            usuario.add("password", peticion.get("password"));
        }
        return exito("Datos actualizados");
    }

    private JsonObject zonas(JsonObject peticion) {
        JsonObject usuario = buscar("usuarios", peticion.get("id"));
        if (usuario == null) {
            return rechazo("mensaje", "Usuario desconocido");
        }
        JsonArray zonas = new JsonArray();
        for (JsonElement elemento : datos.getAsJsonArray("zonas")) {
            JsonObject zona = elemento.getAsJsonObject().deepCopy();
            zona.addProperty("asignada", zona.get("id").equals(usuario.get("zonaId")));
            zonas.add(zona);
        }
        JsonObject respuesta = exito(zonas.size() + " zonas");
        respuesta.add("zonas", zonas);
        return respuesta;
    }

    /** Starts or ends the coordinator's shift; a start brings the zone assigned to it. */
    private JsonObject turno(JsonObject peticion) {
        JsonObject usuario = buscar("usuarios", peticion.get("id"));
        if (usuario == null) {
            return rechazo("mensaje", "Usuario desconocido");
        }
        long id = peticion.get("id").getAsLong();
        if (!peticion.get("iniciarJornada").getAsBoolean()) {
            return enJornada.remove(id) ? exito("Jornada finalizada") : rechazo("mensaje", "La jornada no está iniciada");
        }
        if (!enJornada.add(id)) {
            return rechazo("mensaje", "La jornada ya está iniciada");
        }
        JsonObject zona = buscar("zonas", usuario.get("zonaId"));
        JsonObject respuesta = exito("Jornada iniciada en la zona " + zona.get("nombre").getAsString());
        respuesta.add("zona", zona.deepCopy());
        return respuesta;
    }

    private JsonObject estadoTurno(JsonObject peticion) {
        if (buscar("usuarios", peticion.get("id")) == null) {
            return rechazo("mensaje", "Usuario desconocido");
        }
        JsonArray agentes = new JsonArray();
        for (JsonElement bahia : datos.getAsJsonArray("bahias")) {
            if (bahia.getAsJsonObject().get("coordinadorId").equals(peticion.get("id"))) {
                agentes.add(bahia.deepCopy());
            }
        }
        JsonObject respuesta = exito(agentes.size() + " bahías");
        respuesta.add("agentes", agentes);
        return respuesta;
    }

    private JsonObject imagen(JsonObject peticion, String base) {
        JsonObject usuario = buscar("usuarios", peticion.get("id"));
        if (usuario == null) {
            return rechazo("mensaje", "Usuario desconocido");
        }
        JsonObject respuesta = exito("Imagen de perfil");
        respuesta.addProperty("imagenPerfil", base + "imagenes/" + usuario.get("imagenPerfil").getAsString());
        return respuesta;
    }

    private JsonObject crearServicio(JsonObject peticion, String base) {
        if (buscar("usuarios", peticion.get("operadorId")) == null) {
            return rechazo("observacion", "Coordinador desconocido");
        }
        JsonObject zona = buscar("zonas", peticion.get("bahiaDestinoId"));
        if (zona == null) {
            return rechazo("observacion", "Zona de destino desconocida");
        }
        long numero = datos.get("ultimoServicio").getAsLong() + 1;
        datos.addProperty("ultimoServicio", numero);
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("success", true);
        respuesta.addProperty("servicioId", numero);
        respuesta.addProperty("url", base + "servicio/" + numero);
        respuesta.addProperty("observacion", "Servicio " + numero + " hacia " + peticion.get("destinoDireccion").getAsString()
                + " (" + zona.get("nombre").getAsString() + ") en el móvil " + peticion.get("taxistaPlaca").getAsString()
                + " por $" + peticion.get("valor").getAsString());
        return respuesta;
    }

    /** The element of the list whose id is the one given, or null. */
    private JsonObject buscar(String lista, JsonElement id) {
        for (JsonElement elemento : datos.getAsJsonArray(lista)) {
            if (id != null && elemento.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) {
                return elemento.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject exito(String mensaje) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("success", true);
        respuesta.addProperty("mensaje", mensaje);
        return respuesta;
    }

    private static JsonObject rechazo(String clave, String motivo) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("success", false);
        respuesta.addProperty(clave, motivo);
        return respuesta;
    }
}
