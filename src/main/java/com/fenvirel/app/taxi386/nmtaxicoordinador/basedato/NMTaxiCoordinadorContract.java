/*
 * Column and key name strings grouped into interfaces; NMTaxiCoordinadorBaseDato builds its tables
 * from PuntosZonaColumn, ZonaColumn and UserBeanColumn.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.basedato;

public class NMTaxiCoordinadorContract {

    public NMTaxiCoordinadorContract() {
    }

    public interface PuntosZonaColumn {
        String PUNTO_ZONA_ID = "puntoZonaId";
        String ZONA_ID = "zonaId";
        String LATITUD = "latitud";
        String LONGITUD = "longitud";
    }

    /**
     * ID "_id" is the local autoincrement key, while ZONA_ID names a separate "id" column.
     */
    public interface ZonaColumn {
        String ID = "_id";
        String ZONA_ID = "id";
        String NOMBRE = "nombre";
        String CODIGO = "codigo";
        String DIRECCION = "direccion";
        String VALOR = "valor";
        String ASIGNADA = "asignada";
        String VERSION = "version";
    }

    public interface BaseColumn {
        String ID = "_id";
        String FECHA_SISTEMA = "fechaSistema";
        String ELIMINADO = "eliminado";
    }

    /**
     * Inherits ID, FECHA_SISTEMA and ELIMINADO from BaseColumn, which is how the User table gets
     * its key and an eliminado column that defaults to 0. Some names here, such as TURNO and
     * MENSAJE, are not among the columns onCreate creates.
     */
    public interface UserBeanColumn extends BaseColumn {
        String USER_ID = "id";
        String NAME = "name";
        String LASTNAME = "lastname";
        String FULLNAME = "fullName";
        String NUMBERPHONE1 = "numberPhone1";
        String NUMBERPHONE2 = "numberPhone2";
        String USER = "user";
        String PASSWORD = "password";
        String EMAIL = "email";
        String REGISTRED = "registred";
        String ESTADO = "estado";
        String ESTADO_SERVIDOR = "actividadId";
        String TERMINOS_CONDICIONES = "terminosCondiciones";
        String IMAGEN = "imagen";
        String ADDRESS = "address";
        String LATITUD = "latitud";
        String LONGITUD = "longitud";
        String IP = "ip";
        String SOFTWARE = "software";
        String IMAGEN_PERFIL = "imagenPerfil";
        String EMPRESA_ID = "empresaId";
        String MOVIL = "movil";
        String DISPOSITIVO_ID = "idDispositivo";
        String TURNO = "enTurno";

        String MENSAJE = "mensaje";
        String SUCCESS = "success";
    }

    public interface  Respuesta {
        String MENSAJE = "mensaje";
        String TITULO = "titulo";
        String SUCCESS = "success";
    }
}
