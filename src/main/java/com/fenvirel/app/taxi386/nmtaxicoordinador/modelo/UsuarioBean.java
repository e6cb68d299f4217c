/*
 * Holds one coordinator user's account, contact, device, status and address data and converts it
 * between three forms: a JSON request body built by toJson, an object filled from a server JSON
 * reply by jsonToUserBan, and an Android Parcel written by writeToParcel and read back by the
 * Parcel constructor through CREATOR. Most String getters turn a null field or the literal text
 * "null", in any letter case, into "" and store that back, so the field itself changes on first
 * read. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * Gson's @Expose marks the fields Gson includes when it is configured to skip unannotated ones.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;
import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

public class UsuarioBean implements Parcelable {

    /**
     * Tag passed to Utils.log when toJson or jsonToUserBan catches a JSONException.
     */
    private static final String TAG = "UsuarioBean";

    //Variables relacionadas con los datos del coordinador  utiilizado
    private long _id;
    /**
     * Read from the reply key "id" and written by toJson under "id"; _id above is separate, is
     * touched by neither JSON method and travels only in the parcel.
     */
    @Expose
    private long id;
    @Expose
    private String name;
    @Expose
    private String lastname;
    @Expose
    private String fullName;
    @Expose
    private String numberPhone1;
    @Expose
    private String numberPhone2;
    @Expose
    private String user;
    /**
     * Neither JSON method reads or writes this flag; it changes only through its setter, the
     * constructor and the parcel.
     */
    @Expose
    private boolean actualizarPassword;
    @Expose
    private String password;
    @Expose
    private String password2;
    @Expose
    private String email;
    @Expose
    private long registred;
    @Expose
    private String estado;
    @Expose
    private String ip;
    @Expose
    private String software;
    /**
     * Gate in jsonToUserBan: unless the reply carries success true, only success and mensaje are
     * copied and every other field keeps its default.
     */
    @Expose
    private boolean success;
    private String mensaje;
    @Expose
    private String imagenPerfil;
    @Expose
    private String imagen;
    // Para serializar --- restaurar en josn por defecto false
    @Expose
    private boolean actualizarCodigoGcm;
    @Expose
    private String codigoGcm;
    /**
     * Filled from the reply key "enTurno", not from a key with this name.
     */
    private boolean jornada;
    /**
     * Filled from the integer reply key "actividadId"; stays 0 when the key is absent.
     */
    private int estadoServidor;
    /**
     * Read flat from the reply key "empresaId", but toJson sends it nested as
     * {"empresa":{"id":...}}.
     */
    @Expose
    private long empresaId;
    private String movil;
    private long idDispositivo;
    private boolean terminosCondiciones;


    @Expose
    private boolean solicitarClave = false;
    private String tipoVia;
    private String nombreVia;
    private String duplicador;
    private String numeroPuerta;
    @Expose
    private String address;
    /**
     * Stays 0.0, like longitud, when the reply has no "latitud" key, so 0.0 cannot be told apart
     * from a missing coordinate.
     */
    @Expose
    private double latitud;
    @Expose
    private double longitud;

    /**
     * Only carried in the parcel, as a nested Parcelable; it may be null, which writeParcelable
     * and readParcelable accept.
     */
    private ZonaAsignadaBean zona;



    /**
     * jsonToUserBan starts from this constructor, so any key missing from a reply leaves these
     * false flags and Java's null or zero defaults in place.
     */
    public UsuarioBean(){
        // Por defecto false la actualizacion del password, cuando se necesita actualizar cambiar a true y
        // en la respuesta del servidor volver a modificar esta variable a false
       actualizarPassword = false;
       solicitarClave = false;
    }




    public String getCodigoGcm() {
        return codigoGcm;
    }

    public void setCodigoGcm(String codigoGcm) {
        this.codigoGcm = codigoGcm;
    }

    public boolean isActualizarCodigoGcm() {
        return actualizarCodigoGcm;
    }

    public void setActualizarCodigoGcm(boolean actualizarCodigoGcm) {
        this.actualizarCodigoGcm = actualizarCodigoGcm;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * Example: a stored "NULL" returns "" and the field now holds "". toJson reads the raw fields,
     * so whether it sends "" or the original value depends on whether this getter ran first.
     */
    public String getName() {
        if (name == null) {
            name = "";
        } else if (name.equalsIgnoreCase("null")) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        if (lastname == null) {
            lastname = "";
        } else if (lastname.equalsIgnoreCase("null")) {
            lastname = "";
        }
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * Concatenates getName() and getLastname(), so a missing name never shows as "null". The
     * stored fullName is not used.
     */
    public String getFullName() {
        // Example: name null and lastname "Ruiz" gives " Ruiz"; both missing gives a single space,
        // never an empty string.
        return getName() + " " + getLastname();
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNumberPhone1() {
        if (numberPhone1 == null) {
            this.numberPhone1 = "";
        } else if (this.numberPhone1.equalsIgnoreCase("null")) {
            this.numberPhone1 = "";
        }
        return numberPhone1;
    }

    public void setNumberPhone1(String numberPhone1) {
        this.numberPhone1 = numberPhone1;
    }

    public String getNumberPhone2() {
        if (numberPhone2 == null) {
            this.numberPhone2 = "";
        } else if (numberPhone2.equalsIgnoreCase("null")) {
            this.numberPhone2 = "";
        }
        return numberPhone2;
    }

    public void setNumberPhone2(String numberPhone2) {
        this.numberPhone2 = numberPhone2;
    }

    public String getUser() {
        if (user == null) {
            this.user = "";
        } else if (user.equalsIgnoreCase("null")) {
            this.user = "";
        }
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isActualizarPassword() {
        return actualizarPassword;
    }

    public void setActualizarPassword(boolean actualizarPassword) {
        this.actualizarPassword = actualizarPassword;
    }

    /**
     * Same normalisation as getName: a stored "Null" comes back, and stays, as "".
     */
    public String getPassword() {
        if (password == null) {
            this.password = "";
        } else if (password.equalsIgnoreCase("null")) {
            this.password = "";
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        if (email == null) {
            this.email = "";
        } else if (email.equalsIgnoreCase("null")) {
            this.email = "";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isJornada() {
        return jornada;
    }

    public void setJornada(boolean jornada) {
        this.jornada = jornada;
    }

    public int getEstadoServidor() {
        return estadoServidor;
    }

    public void setEstadoServidor(int estadoServidor) {
        this.estadoServidor = estadoServidor;
    }

    /**
     * Taken as a long from the reply key "registred"; 0 when absent.
     */
    public long getRegistred() {
        return registred;
    }

    public void setRegistred(long registred) {
        this.registred = registred;
    }

    public String getEstado() {
        if (estado == null) {
            this.estado = "";
        } else if (estado.equalsIgnoreCase("null")) {
            this.estado = "";
        }
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getIp() {
        if (ip == null) {
            this.ip = "";
        } else if (ip.equalsIgnoreCase("null")) {
            this.ip = "";
        }
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSoftware() {
        if (software == null) {
            this.software = "";
        } else if (software.equalsIgnoreCase("null")) {
            this.software = "";
        }
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Not normalised, so it can return null when the reply had no "mensaje" key.
     */
    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    /**
     * Unlike the name and contact getters, the image getters return the raw value, which may be
     * null or the text "null".
     */
    public String getImagenPerfil() {
        return imagenPerfil;
    }

    public void setImagenPerfil(String imagenPerfil) {
        this.imagenPerfil = imagenPerfil;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public long getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(long empresaId) {
        this.empresaId = empresaId;
    }

    /**
     * Returned raw: no null-to-empty conversion here, unlike getUser or getEmail.
     */
    public String getMovil() {
        return movil;
    }

    public void setMovil(String movil) {
        this.movil = movil;
    }

    public long getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(long idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public boolean isTerminosCondiciones() {
        return terminosCondiciones;
    }

    public void setTerminosCondiciones(boolean terminosCondiciones) {
        this.terminosCondiciones = terminosCondiciones;
    }




    public String getTipoVia() {
        if (tipoVia == null){
            tipoVia = "";
        }else if (tipoVia.equalsIgnoreCase("null")){
            tipoVia = "";
        }
        return tipoVia;
    }

    public void setTipoVia(String tipoVia) {
        this.tipoVia = tipoVia;
    }

    public String getNombreVia() {
        if (nombreVia == null){
            nombreVia = "";
        }else if (nombreVia.equalsIgnoreCase("null")){
            nombreVia = "";
        }
        return nombreVia;
    }

    public void setNombreVia(String nombreVia) {
        this.nombreVia = nombreVia;
    }

    public String getDuplicador() {
        if (duplicador == null){
            duplicador = "";
        }else if (duplicador.equalsIgnoreCase("null")){
            duplicador = "";
        }
        return duplicador;
    }

    public void setDuplicador(String duplicador) {
        this.duplicador = duplicador;
    }

    public String getNumeroPuerta() {
        if (numeroPuerta == null){
            numeroPuerta = "";
        }else if (numeroPuerta.equalsIgnoreCase("null")){
            numeroPuerta = "";
        }
        return numeroPuerta;
    }

    public void setNumeroPuerta(String numeroPuerta) {
        this.numeroPuerta = numeroPuerta;
    }

    /**
     * The address getters share one rule: null or "null" in any case becomes "" and is written
     * back to the field.
     */
    public String getAddress() {
        if (address == null){
            address = "";
        }else if (address.equalsIgnoreCase("null")){
            address = "";
        }
        return address;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ZonaAsignadaBean getZona() {
        return zona;
    }

    public void setZona(ZonaAsignadaBean zona) {
        this.zona = zona;
    }

    /**
     * Collect values message to json object
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        // Sends only id, name, lastname, password, numberPhone1, email and the nested empresa id.
        // Android's JSONObject.put with a null value removes the key, so a null field is simply
        // absent, e.g. {"id":5,"empresa":{"id":2}} when all strings are null.
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("id", this.id);
            jsonObject.put("name", this.name);
            jsonObject.put("lastname", this.lastname);
            jsonObject.put("password", this.password);
            jsonObject.put("numberPhone1", this.numberPhone1);
            jsonObject.put("email", this.email);

            JSONObject jsonObjectEmpresa = new JSONObject();
            jsonObjectEmpresa.put("id", this.empresaId);


            jsonObject.put("empresa", jsonObjectEmpresa);
        } catch (JSONException e) {
            // On an exception the partly filled object is still returned rather than null.
            Utils.log(TAG, e);
        }
        return jsonObject;
    }


    /**
     * Recibe un objeto json y los valores internos los asigna a un objeto de la clase UsuarioBean
     *
     * @param jsonObject
     * @return UsuarioBean
     */
    public static UsuarioBean jsonToUserBan(JSONObject jsonObject) {
        // Never returns null: the bean is created before any call that can throw, and a
        // JSONException stops copying midway and returns the partly filled bean. A null jsonObject
        // fails at has() with a NullPointerException, which is not caught.
        UsuarioBean usuarioBean = null;
        try {

            usuarioBean = new UsuarioBean();

            if (jsonObject.has("success")){
                // getBoolean accepts true/false or the strings "true"/"false"; any other value
                // throws, and the bean comes back with success still false.
                usuarioBean.setSuccess(jsonObject.getBoolean("success"));
            }
            if (jsonObject.has("mensaje")){
                usuarioBean.setMensaje(jsonObject.getString("mensaje"));
            }

            // success is read before this check, so the key order within the reply does not
            // matter.
            if (usuarioBean.isSuccess()) {

                if (jsonObject.has("id")){
                    usuarioBean.setId(jsonObject.getLong("id"));
                }
                if (jsonObject.has("name")){
                    // A JSON null here comes back from getString as the text "null", which the
                    // getters later turn into "".
                    usuarioBean.setName(jsonObject.getString("name"));
                }
                if (jsonObject.has("lastname")){
                    usuarioBean.setLastname(jsonObject.getString("lastname"));
                }
                if (jsonObject.has("fullName")){
                    // Stored, but getFullName builds its value from name and lastname instead.
                    usuarioBean.setFullName(jsonObject.getString("fullName"));
                }
                if (jsonObject.has("numberPhone1")){
                    usuarioBean.setNumberPhone1(jsonObject.getString("numberPhone1"));
                }
                if (jsonObject.has("numberPhone2")){
                    usuarioBean.setNumberPhone2(jsonObject.getString("numberPhone2"));
                }
                if (jsonObject.has("user")){
                    usuarioBean.setUser(jsonObject.getString("user"));
                }
                if (jsonObject.has("email")){
                    usuarioBean.setEmail(jsonObject.getString("email"));
                }
                if (jsonObject.has("registred")){
                    usuarioBean.setRegistred(jsonObject.getLong("registred"));
                }
                if (jsonObject.has("estado")){
                    usuarioBean.setEstado(jsonObject.getString("estado"));
                }
                if (jsonObject.has("ip")){
                    usuarioBean.setIp(jsonObject.getString("ip"));
                }
                if (jsonObject.has("software")){
                    usuarioBean.setSoftware(jsonObject.getString("software"));
                }

                if (jsonObject.has("imagen")){
                    usuarioBean.setImagen(jsonObject.getString("imagen"));
                }
                if (jsonObject.has("imagenPerfil")){
                    usuarioBean.setImagenPerfil(jsonObject.getString("imagenPerfil"));
                }
                if (jsonObject.has("enTurno")){
                    // Reply key "enTurno" maps to jornada.
                    usuarioBean.setJornada(jsonObject.getBoolean("enTurno"));
                }
                if (jsonObject.has("actividadId")){
                    // getInt also accepts numeric strings, so "3" becomes 3; a non-numeric value
                    // throws and ends copying.
                    usuarioBean.setEstadoServidor(jsonObject.getInt("actividadId"));
                }
                if (jsonObject.has("empresaId")){
                    // empresaId arrives flat here even though toJson nests it under "empresa".
                    usuarioBean.setEmpresaId(jsonObject.getLong("empresaId"));
                }
                if (jsonObject.has("movil")){
                    usuarioBean.setMovil(jsonObject.getString("movil"));
                }
                if (jsonObject.has("idDispositivo")){
                    usuarioBean.setIdDispositivo(jsonObject.getLong("idDispositivo"));
                }
                if (jsonObject.has("address")){
                    usuarioBean.setAddress(jsonObject.getString("address"));
                }
                if (jsonObject.has("latitud")){
                    // getDouble accepts numbers or numeric strings; the coordinates are copied
                    // last, so an earlier failure leaves both at 0.0.
                    usuarioBean.setLatitud(jsonObject.getDouble("latitud"));
                }
                if (jsonObject.has("longitud")){
                    usuarioBean.setLongitud(jsonObject.getDouble("longitud"));
                }

            }

        } catch (JSONException e) {
            Utils.log(TAG, e);
        }
        return usuarioBean;
    }


    /**
     * Reads fields in the same order writeToParcel writes them; adding, removing or reordering a
     * field on only one side shifts every later read.
     */
    protected UsuarioBean(Parcel in) {
        id = in.readLong();
        _id = in.readLong();
        name = in.readString();
        lastname = in.readString();
        fullName = in.readString();
        numberPhone1 = in.readString();
        numberPhone2 = in.readString();
        user = in.readString();
        // Booleans travel as one byte each: 1 for true, 0 for false, and any non-zero byte reads
        // back as true.
        actualizarPassword = in.readByte() != 0;
        password = in.readString();
        password2 = in.readString();
        email = in.readString();
        registred = in.readLong();
        estado = in.readString();
        ip = in.readString();
        software = in.readString();
        success = in.readByte() != 0;
        mensaje = in.readString();
        imagenPerfil = in.readString();
        imagen = in.readString();
        actualizarCodigoGcm = in.readByte() != 0;
        codigoGcm = in.readString();
        jornada = in.readByte() != 0;
        estadoServidor = in.readInt();
        empresaId = in.readLong();
        movil = in.readString();
        idDispositivo = in.readLong();
        terminosCondiciones = in.readByte() != 0;
        solicitarClave = in.readByte() != 0;
        tipoVia = in.readString();
        nombreVia = in.readString();
        duplicador = in.readString();
        numeroPuerta = in.readString();
        address = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
        // The class loader of ZonaAsignadaBean lets the Parcel find that type's CREATOR; a null
        // written for zona reads back as null.
        zona = in.readParcelable(ZonaAsignadaBean.class.getClassLoader());
    }

    /**
     * Android locates this public static field named CREATOR to rebuild instances from a Parcel,
     * for example when the bean is passed in an Intent or Bundle.
     */
    public static final Creator<UsuarioBean> CREATOR = new Creator<UsuarioBean>() {
        @Override
        public UsuarioBean createFromParcel(Parcel in) {
            return new UsuarioBean(in);
        }

        @Override
        public UsuarioBean[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcelable.Creator expects.
            return new UsuarioBean[size];
        }
    };

    /**
     * Not normalised and not touched by either JSON method; it is set through its setter or
     * restored from the parcel.
     */
    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    /**
     * Starts false from both the field initialiser and the constructor; only the parcel and setter
     * change it, since neither JSON method uses it.
     */
    public boolean isSolicitarClave() {
        return solicitarClave;
    }

    public void setSolicitarClave(boolean solicitarClave) {
        this.solicitarClave = solicitarClave;
    }

    @Override
    public int describeContents() {
        // 0 means no special contents, such as file descriptors, are reported for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field by field, including id before _id
        // and every boolean as a single byte.
        dest.writeLong(id);
        dest.writeLong(_id);
        dest.writeString(name);
        dest.writeString(lastname);
        dest.writeString(fullName);
        dest.writeString(numberPhone1);
        dest.writeString(numberPhone2);
        dest.writeString(user);
        dest.writeByte((byte) (actualizarPassword ? 1 : 0));
        dest.writeString(password);
        dest.writeString(password2);
        dest.writeString(email);
        dest.writeLong(registred);
        dest.writeString(estado);
        dest.writeString(ip);
        dest.writeString(software);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(mensaje);
        dest.writeString(imagenPerfil);
        dest.writeString(imagen);
        dest.writeByte((byte) (actualizarCodigoGcm ? 1 : 0));
        dest.writeString(codigoGcm);
        dest.writeByte((byte) (jornada ? 1 : 0));
        dest.writeInt(estadoServidor);
        dest.writeLong(empresaId);
        dest.writeString(movil);
        dest.writeLong(idDispositivo);
        dest.writeByte((byte) (terminosCondiciones ? 1 : 0));
        dest.writeByte((byte) (solicitarClave ? 1 : 0));
        dest.writeString(tipoVia);
        dest.writeString(nombreVia);
        dest.writeString(duplicador);
        dest.writeString(numeroPuerta);
        dest.writeString(address);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        // flags is passed through to zona so it is written with the same flags as this bean; a
        // null zona is written as a null marker.
        dest.writeParcelable(zona, flags);
    }
}
