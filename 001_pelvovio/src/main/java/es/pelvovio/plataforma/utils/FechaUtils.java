package es.pelvovio.plataforma.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class FechaUtils {

    static Logger log = LogManager.getLogger(FechaUtils.class);

    public static final String DEFAULT_FECHA_HORA = "dd/MM/yyyy HH:mm:ss";
    public static final String DEFAULT_FECHA      = "dd/MM/yyyy";

    /**
     * Day and month names come from the JVM default locale, so the output language follows the
     * server setting.
     */
    public static final String DEFAULT_FECHA_LETRAS      = "EEEE d 'de' MMMM 'de' yyyy";
    public static final String DEFAULT_FECHA_HORA_LETRAS = "EEEE d 'de' MMMM 'de' yyyy 'a las' HH:mm:ss";        


    /**
     * Returns null for a null or empty date and when parsing fails; the failure is only logged. A
     * null or empty pattern means DEFAULT_FECHA_HORA, so "31/12/2023" alone lacks the time and
     * yields null.
     */
    public static Timestamp stringToTimestamp(String pFecha, String pFormato) {

        Timestamp fechaTS = null;

        // A new SimpleDateFormat is built per call because instances are not thread-safe. It is
        // lenient, so "32/01/2023" with DEFAULT_FECHA rolls over to 1 February.
        try {
            //Si la fecha viene vacía no la formateamos
            if (pFecha != null && !pFecha.equals("")) {
                //Si el formato viene nulo o vacío
                if (pFormato == null || (pFormato != null &&
                    pFormato.equals(""))) {
                    //Asignamos el formato por defecto
                    pFormato = DEFAULT_FECHA_HORA;
                }

                //Construimos el formateador
                SimpleDateFormat formatter = new SimpleDateFormat(pFormato);

                //Formateamos la fecha
                Date fecha = formatter.parse(pFecha);

                //Lo convertimos a un timestamp
                fechaTS = new Timestamp(fecha.getTime());
            }
        } catch (Exception e) {
            log.error("Error en parseo StringToTimestamp de fecha "+pFecha+" en el formato "+pFormato);
        }

        return fechaTS;
    }

    /**
     * Returns an empty string, not null, for a null date or an invalid pattern.
     */
    public static String timeStampToString(Timestamp pFecha, String pFormato) {

        String fecha ="";
        try {
            //Si la fecha viene vacía no la formateamos
            if (pFecha != null) {
                //Si el formato viene nulo o vacío
                if (pFormato == null || (pFormato != null && pFormato.equals(""))) {
                    //Asignamos el formato por defecto
                    pFormato = DEFAULT_FECHA_HORA;
                }                

                //Construimos el formateador
                SimpleDateFormat formatter = new SimpleDateFormat(pFormato);

                //Formateamos la fecha
                fecha = formatter.format(new Date(pFecha.getTime()));
                
            }
        } catch (Exception e) {
            log.error("Error en parseo TimestampToString de fecha "+pFecha+" en el formato "+pFormato);
        }

        return fecha;
    }
    
}
