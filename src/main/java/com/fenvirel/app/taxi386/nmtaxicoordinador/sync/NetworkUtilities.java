/*
 * Sends JSON POST requests to a configurable HTTP server for login, zone and bay lookups, shift
 * start and end, user updates, profile photo requests and service creation, and downloads profile
 * images to app storage. Each request method first calls getIp to rebuild the endpoint URLs from
 * shared preferences and checks Utils.isOnline. It then builds a connection through
 * getHttpURLConnection, writes the JSON body, and reads the reply only on HTTP 200. Failures are
 * logged or ignored and turned into a null result, so callers must treat null as no answer. The
 * URL fields are shared static state that getIp overwrites on every call.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.sync;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvirel.app.taxi386.nmtaxicoordinador.NMTaxiCoordinadorApp;
import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.BahiasBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.RespuestaWebServicesAllZona;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ServicioRequest;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ServicioResponse;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.UsuarioBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Holds only static members; each request method is self-contained and blocks the calling thread
 * for the whole round trip, since HttpURLConnection works synchronously.
 */
public class NetworkUtilities{

    /** Timeout (in ms) we specify for each http request */
    public static final int HTTP_REQUEST_TIMEOUT_MS = 30 * 1000;
    private static final String TAG =  "NetworkUtilities";
    /**
     * Read once when the class is first loaded, so NMTaxiCoordinadorApp.getContext must already
     * return a context at that point; getIp reuses this same preferences object.
     */
    static SharedPreferences pref  =  PreferenceManager.getDefaultSharedPreferences(NMTaxiCoordinadorApp.getContext());

    /**
     * Initial connection settings: each comes from its preference key, falls back to a string
     * resource, and has every space stripped, so a stored port of "80 80" becomes "8080".
     */
    public static String IP   = pref.getString("ip", NMTaxiCoordinadorApp.getContext().getString(R.string.configuracion_ip)).replaceAll(" ", "");
    public static String PUERTO = pref.getString("puerto", NMTaxiCoordinadorApp.getContext().getString(R.string.configuracion_puerto)).replaceAll(" ", "");
    public static String NEXT_BASE_URL = pref.getString("nexturl",NMTaxiCoordinadorApp.getContext().getString(R.string.configuracion_next_url)).replaceAll(" ", "");
    public static String BASE_URL  = "http://"+IP+":"+PUERTO+NEXT_BASE_URL;

    public static String URL_LOGIN            = BASE_URL+"user/loginClienteEdificio";
    public static String SET_USER_BEAN        = BASE_URL+"user/update";
    public static String GET_ALL_ZONA         = BASE_URL+"bahias/findAllZonaPrecio";
    public static String GET_BAHIA            = BASE_URL+"function/estadoTurno";
    /**
     * Start and end of a shift share one endpoint; setInicioJornada and setFinJornada tell them
     * apart only through the iniciarJornada flag in the body.
     */
    public static String SET_INICIO_TURNO     = BASE_URL+"function/turnoCoordinador";
    public static String SET_FIN_TURNO        = BASE_URL+"function/turnoCoordinador";
    public static String GET_FOTO_USUARIO     = BASE_URL+"user/updateImage";
    public static String SET_SERVICIO_IN_TO_SERVER         = BASE_URL+"service/crearServicioCoordinador";

    /**
     * Recomputes every URL field from the current preferences, so a changed ip, puerto or nexturl
     * takes effect on the next request without restarting the app. Any endpoint added above must
     * also be rebuilt here, or it keeps the address computed at class load.
     */
    private static void getIp(){
        IP   = pref.getString("ip",NMTaxiCoordinadorApp.getContext().getString(R.string.configuracion_ip)).replaceAll(" ","");
        PUERTO = pref.getString("puerto",NMTaxiCoordinadorApp.getContext().getString(R.string.configuracion_puerto)).replaceAll(" ","");
        NEXT_BASE_URL = pref.getString("nexturl",NMTaxiCoordinadorApp.getContext().getString(R.string.configuracion_next_url)).replaceAll(" ", "");
        BASE_URL  = "http://"+IP+":"+PUERTO+NEXT_BASE_URL;

        URL_LOGIN            = BASE_URL+"user/loginClienteEdificio";
        SET_USER_BEAN        = BASE_URL+"user/update";
        GET_ALL_ZONA         = BASE_URL+"bahias/findAllZonaPrecio";
        GET_BAHIA            = BASE_URL+"function/estadoTurno";
        SET_INICIO_TURNO     = BASE_URL+"function/turnoCoordinador";
        SET_FIN_TURNO        = BASE_URL+"function/turnoCoordinador";
        GET_FOTO_USUARIO     = BASE_URL+"user/updateImage";
        SET_SERVICIO_IN_TO_SERVER         = BASE_URL+"service/crearServicioCoordinador";
    }


    /**
     * Prepares, without opening, a POST connection that sends and accepts JSON. The caller
     * supplies the body length for Content-Length and must write that many bytes. The same timeout
     * is applied to connecting and to reading.
     */
    private static HttpURLConnection getHttpURLConnection(String url, boolean do_output, boolean do_input, int length, int timeout_ms) throws Exception{
        URL url_ = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) url_.openConnection();
        urlConnection.setDoOutput(do_output);
        urlConnection.setDoInput(do_input);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type","application/json;charset=utf-8");
        urlConnection.setRequestProperty("Accept","application/json");
        urlConnection.setRequestProperty("Content-Length",Integer.toString(length));
        // Disables caching so every state query reaches the server instead of reusing an earlier
        // reply.
        urlConnection.setUseCaches(false);
        urlConnection.setConnectTimeout(timeout_ms);
        urlConnection.setReadTimeout(timeout_ms);
        return urlConnection;
    }


    /**
     * Reads the whole stream as one string: the \A delimiter matches only at the start of input,
     * so Scanner returns everything as a single token. An empty stream has no token, and the empty
     * string is returned instead.
     */
    private static String convertStreamToString(InputStream is){
        try{
            return new Scanner(is).useDelimiter("\\A").next();
        }catch (NoSuchElementException e) {
            return "";
        }
    }

    /**
     * Connects to the server and authenticates the provided username and
     * password.
     * @param username The user's username
     * @param password The user's password
     * @param authtoken not used
     */
    public static UsuarioBean authenticate(String username, String password, String authtoken) {
        // Offline, the method returns null without any request. The body is {"user":...,
        // "password":...}, written as UTF-8.
        getIp();
        boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
        UsuarioBean usuarioBean = null;
        if(success){
            final HttpURLConnection urlConnection;
            try {
                JSONObject usuario = new JSONObject();
                usuario.put("user", username);
                usuario.put("password", password);
                // If building the connection fails, for example on a malformed URL from bad
                // preferences, the outer catch logs it and the method returns null.
                urlConnection = getHttpURLConnection(URL_LOGIN, true, true, usuario.toString().getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                try {
                    // Order matters: the body must be written and the writer closed before
                    // getResponseCode, which completes the request and waits for the reply.
                    urlConnection.connect();
                    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                    wr.write(usuario.toString());
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK){
                        StringBuilder builder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                        builder.setLength(0);
                        // Lines are appended without their line breaks; valid JSON only has breaks
                        // between tokens, so the joined text parses the same.
                        for (String line; (line = reader.readLine()) != null;) {
                            builder.append(line);
                        }
                        Gson gson = new Gson();
                        try{
                            // Uses a plain Gson rather than the @Expose-only parser used
                            // elsewhere, so every matching field of UsuarioBean is filled; a
                            // malformed reply is logged here and leaves the result null.
                            usuarioBean = gson.fromJson(builder.toString(),UsuarioBean.class);
                        }catch (Exception e){
                            Utils.log(TAG,e);
                        }
                    }else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
                        String result = convertStreamToString(urlConnection.getErrorStream());
                        Log.e(TAG,result);
                    }
                } catch (Exception e) {
                    Utils.log(TAG+" "+URL_LOGIN,e);
                }finally{
                    if(urlConnection!=null){
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e){
                Utils.log(TAG+" "+URL_LOGIN,e);
            }
        }
        return usuarioBean;
    }

    /**
     * Requests the zones available to the given user
     * @return the server response, or null on failure
     * @param usuarioBean the logged in user
     */
    public static RespuestaWebServicesAllZona getAllZona(final UsuarioBean usuarioBean) {
        // Sends only the user's id; a null usuarioBean throws before any connection is made, is
        // logged by the outer catch, and gives null.
        getIp();
        boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
        RespuestaWebServicesAllZona respuestaWebServicesAllZona = null;
        if(success){
            final HttpURLConnection urlConnection;
            try {
                // Besides the "dd-MM-yyyy h:mm:ss a" pattern (12-hour clock with an AM/PM marker),
                // this parser skips every field lacking @Expose, so only annotated fields of
                // RespuestaWebServicesAllZona and its nested types are read.
                Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a").disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
                final JSONObject json = new JSONObject();
                json.put("id", usuarioBean.getId());
                final String requestString = json.toString();
                urlConnection = getHttpURLConnection(GET_ALL_ZONA, true, true, requestString.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                try {
                    urlConnection.connect();
                    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                    wr.write(requestString);
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK){
                        StringBuilder builder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                        builder.setLength(0);
                        for (String line; (line = reader.readLine()) != null;) {
                            builder.append(line);
                        }
                        // A reply that does not fit this type throws here and is logged by the
                        // catch below, leaving null.
                        respuestaWebServicesAllZona = gson.fromJson(builder.toString(), RespuestaWebServicesAllZona.class);
                    }else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
                        String result = convertStreamToString(urlConnection.getErrorStream());
                        Log.e(TAG, result);
                    }
                } catch (Exception e) {
                    Utils.log(TAG+" "+GET_ALL_ZONA,e);
                }finally{
                    if(urlConnection != null){
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e){
                Utils.log(TAG+" "+GET_ALL_ZONA,e);
            }
        }
        return respuestaWebServicesAllZona;
    }

    /**
     * Requests the shift state of the bays for the given user
     * @return the bays, or null when the server reports no success
     * @param usuarioBean the logged in user
     */
    public static ArrayList<BahiasBean> getTurnoByZona(final UsuarioBean usuarioBean) {
        // Returns null when offline, when the reply is not 200 (which, unlike the other methods,
        // is never logged), when the reply's success flag is false, or on any exception.
        getIp();
        boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
        ArrayList<BahiasBean> bahiasBeanArrayList = null;
        if(success){
            final HttpURLConnection urlConnection;
            try {
                final JSONObject json = new JSONObject();
                json.put("id",usuarioBean.getId());
                final String requestString = json.toString();
                urlConnection = getHttpURLConnection(GET_BAHIA, true, true, requestString.length(), HTTP_REQUEST_TIMEOUT_MS);
                try {
                    urlConnection.connect();
                    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                    wr.write(requestString);
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK){
                        StringBuilder builder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                        builder.setLength(0);
                        for (String line; (line = reader.readLine()) != null;) {
                            builder.append(line);
                        }
                        // The reply is expected as {"success": boolean, "agentes": [...]}; a
                        // missing success key or agentes array makes org.json throw, which is
                        // logged and yields null.
                        JSONObject jsonResponse = new JSONObject(builder.toString());
                        boolean success_ = jsonResponse.getBoolean("success");
                        if(success_){
                            // This parser does not require @Expose, so every BahiasBean field with
                            // a matching key is filled. The agentes array is turned back into text
                            // and parsed as List<BahiasBean>; Gson builds an ArrayList for a List
                            // type, which is why the result fits the ArrayList variable.
                            Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a").disableHtmlEscaping().serializeNulls().create();
                            Type listType = new TypeToken<List<BahiasBean>>(){}.getType();
                            bahiasBeanArrayList = gson.fromJson(jsonResponse.getJSONArray("agentes").toString(), listType);
                        }
                    }
                } catch (Exception e) {
                    Utils.log(TAG+" "+GET_BAHIA, e);
                }finally{
                    if(urlConnection != null){
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e){
                Utils.log(TAG+" "+GET_BAHIA,e);
            }
        }
        return bahiasBeanArrayList;
    }


    /**
     * Starts the user's shift, sending the last known location when there is one
     * @return the server response, or null on failure
     * @param usuarioBean the logged in user
     * @param lastLocation last known location, may be null
     */
    public static JSONObject setInicioJornada(final UsuarioBean usuarioBean, final Location lastLocation)    {
            // The body always carries id and iniciarJornada=true; latitud and longitud are added
            // only when lastLocation is non-null, so with no fix the server receives just
            // {"id":..,"iniciarJornada":true}.
            getIp();
            boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
            JSONObject jsonResponse = null;
            if(success){
                final HttpURLConnection urlConnection;
                try {
                    final JSONObject json = new JSONObject();
                    json.put("id",usuarioBean.getId());
                    json.put("iniciarJornada", true);
                    if(lastLocation!=null){
                        json.put("latitud", lastLocation.getLatitude());
                        json.put("longitud", lastLocation.getLongitude());
                    }
                    final String requestString = json.toString();
                    urlConnection = getHttpURLConnection(SET_INICIO_TURNO, true, true, requestString.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                    try {
                        urlConnection.connect();
                        OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                        wr.write(requestString);
                        wr.close();
                        int statusCode = urlConnection.getResponseCode();
                        if (statusCode == HttpURLConnection.HTTP_OK){
                            StringBuilder builder = new StringBuilder();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                            builder.setLength(0);
                            for (String line; (line = reader.readLine()) != null;) {
                                builder.append(line);
                            }
                            // The raw reply is returned as a JSONObject and its fields are left to
                            // the caller; a reply that is not a JSON object throws and is logged,
                            // leaving null.
                            jsonResponse = new JSONObject(builder.toString());
                        }else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
                            String result = convertStreamToString(urlConnection.getErrorStream());
                            Log.e(TAG, result);
                        }
                    } catch (Exception e) {
                        Utils.log(TAG+" "+SET_INICIO_TURNO, e);
                    }finally{
                        if(urlConnection != null){
                            urlConnection.disconnect();
                        }
                    }
                } catch (Exception e){
                    Utils.log(TAG+" "+SET_INICIO_TURNO,e);
                }
            }
            return jsonResponse;
    }


    /**
     * Ends the shift through the same endpoint as setInicioJornada, sending iniciarJornada=false
     * and no location. It returns the parsed reply, or null when offline, on a non-200 status or
     * on any exception; only status 500 has its error body logged.
     */
    public static JSONObject setFinJornada(final UsuarioBean usuarioBean)    {
        getIp();
        boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
        JSONObject jsonResponse = null;
        if(success){
            final HttpURLConnection urlConnection;
            try {
                final JSONObject json = new JSONObject();
                json.put("id", usuarioBean.getId());
                json.put("iniciarJornada", false);
                final String requestString = json.toString();
                urlConnection = getHttpURLConnection(SET_FIN_TURNO, true, true, requestString.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                try {
                    urlConnection.connect();
                    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                    wr.write(requestString);
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK){
                        StringBuilder builder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                        builder.setLength(0);
                        for (String line; (line = reader.readLine()) != null;) {
                            builder.append(line);
                        }
                        jsonResponse = new JSONObject(builder.toString());
                    }else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
                        String result = convertStreamToString(urlConnection.getErrorStream());
                        Log.e(TAG, result);
                    }
                } catch (Exception e) {
                    Utils.log(TAG+" "+SET_FIN_TURNO, e);
                }finally{
                    if(urlConnection != null){
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e){
                Utils.log(TAG+" "+SET_FIN_TURNO,e);
            }
        }
        return jsonResponse;
    }


    public static JSONObject setUserBean(final UsuarioBean usuarioBean){
        getIp();
        boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
        JSONObject jsonResponse = null;
        if(success){
            final HttpURLConnection urlConnection;
            try {
                Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a").disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
                // Passing the Gson text through JSONObject checks that it is a JSON object; a null
                // bean serializes to the text null, which org.json rejects with an exception that
                // the outer catch logs.
                final String requestString = new JSONObject(gson.toJson(usuarioBean)).toString();
                urlConnection = getHttpURLConnection(SET_USER_BEAN, true, true, requestString.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                try {
                    urlConnection.connect();
                    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                    wr.write(requestString);
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK){
                        StringBuilder builder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                        builder.setLength(0);
                        for (String line; (line = reader.readLine()) != null;) {
                            builder.append(line);
                        }
                        jsonResponse = new JSONObject(builder.toString());
                    }
                } catch (Exception e) {
                    Utils.log(TAG+" "+SET_USER_BEAN, e);
                }finally{
                    if(urlConnection != null){
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e){
                Utils.log(TAG+" "+SET_USER_BEAN,e);
            }
        }
        return jsonResponse;
    }

    /**
     * Posts the user's id to the user/updateImage endpoint and returns the reply parsed as JSON;
     * non-200 replies and exceptions both give null, and only the exceptions are logged.
     */
    public static JSONObject getFotoUsuario(final UsuarioBean usuarioBean){
        getIp();
        boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
        JSONObject jsonResponse = null;
        if(success){
            final HttpURLConnection urlConnection;
            try {
                final JSONObject json = new JSONObject();
                json.put("id", usuarioBean.getId());
                final String requestString = json.toString();
                urlConnection = getHttpURLConnection(GET_FOTO_USUARIO, true, true, requestString.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                try {
                    urlConnection.connect();
                    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                    wr.write(requestString);
                    wr.close();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        StringBuilder builder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                        builder.setLength(0);
                        for (String line; (line = reader.readLine()) != null;) {
                            builder.append(line);
                        }
                        jsonResponse = new JSONObject(builder.toString());
                    }

                } catch (Exception e) {
                    Utils.log(TAG+" "+GET_FOTO_USUARIO, e);
                }finally{
                    if(urlConnection != null){
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e){
                Utils.log(TAG+" "+GET_FOTO_USUARIO,e);
            }
        }
        return jsonResponse;
    }


    /**
     * Downloads fileUrl directly, not through BASE_URL even though getIp runs first, into a file
     * named nombreFoto in the app's external fotoPerfil directory, replacing any file of that
     * name. IOExceptions during the copy are swallowed without a log and other exceptions are
     * logged. Nothing is returned, so callers cannot tell whether the image was saved.
     */
    public static void getAndSaveImagenPerfil(String fileUrl, String nombreFoto){
        getIp();
        boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
        if(success){
            try{
                File file = new File(NMTaxiCoordinadorApp.getContext().getExternalFilesDir("fotoPerfil"), nombreFoto);
                // try-with-resources closes both streams on every path, flushing the buffered
                // output; a transfer that stops midway leaves what was written so far in the file,
                // since nothing deletes it.
                try (InputStream is = new URL(fileUrl).openStream();
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {

                    // Copies one byte per read call; the BufferedOutputStream batches the writes,
                    // while the input side is unbuffered.
                    for (int b; (b = is.read()) != -1; ) {
                        os.write(b);
                    }
                } catch (IOException e) {
                    // download errors are ignored
                }
            }catch (Exception e){
                Utils.log(TAG+" getAndSaveImagenPerfil",e);
            }
        }
    }

    public static ServicioResponse setServicioInToServer(final ServicioRequest servicioRequest) {
        getIp();
        Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a").disableHtmlEscaping().serializeNulls().create();
        boolean success =  Utils.isOnline(NMTaxiCoordinadorApp.getContext());
        ServicioResponse servicioResponse = null;
        if(success){
            final HttpURLConnection urlConnection;
            try {
                final String requestString = gson.toJson(servicioRequest, ServicioRequest.class);
                urlConnection = getHttpURLConnection(SET_SERVICIO_IN_TO_SERVER, true, true, requestString.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                try {
                    urlConnection.connect();
                    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                    wr.write(requestString);
                    wr.close();
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK){
                        StringBuilder builder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                        builder.setLength(0);
                        for (String line; (line = reader.readLine()) != null;) {
                            builder.append(line);
                        }
                        servicioResponse = gson.fromJson(builder.toString(), ServicioResponse.class);
                    }else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
                        String result = convertStreamToString(urlConnection.getErrorStream());
                        Log.e(TAG, result);
                    }
                } catch (Exception e) {
                    Utils.log(TAG+" "+SET_SERVICIO_IN_TO_SERVER,e);
                }finally{
                    if(urlConnection != null){
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e){
                Utils.log(TAG+" "+SET_SERVICIO_IN_TO_SERVER,e);
            }
        }
        return servicioResponse;
    }

}
