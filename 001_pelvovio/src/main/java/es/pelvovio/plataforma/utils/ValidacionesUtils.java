package es.pelvovio.plataforma.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Validates Spanish tax identifiers (NIF/DNI, NIE and CIF) by control character. Every check
 * returns a boolean, but some methods throw on null or empty input instead of returning false.
 */
public class ValidacionesUtils {

    //Base del algoritmo de validación de NIF
    public static final java.lang.Integer BASE_ALGORITMO = 23;
    
    /**
     * Patrón del CIF.
     */
    private static final Pattern PATRON_CIF = Pattern.compile("[[A-H][J-N][P-S]UVW][0-9]{7}[0-9A-J]");
    
    /**
     * Letras iniciales cuyo carácter de control solo puede ser numérico.
     */
    private static final String CONTROL_SOLO_NUMEROS = "ABEH";
    /**
     * Initial letters whose control character can only be a letter. Initials in neither list
     * accept either form.
     */
    private static final String CONTROL_SOLO_LETRAS = "KPQS";
    /**
     * Indexed by the control digit, so 0 maps to J, 1 to A and 9 to I.
     */
    private static final String CONTROL_NUMERO_A_LETRA = "JABCDEFGHI";
    
    /*CONSTANES*/
    private static final int NUMERO_8=8;
    private static final int NUMERO_9=9;
    private static final int NUMERO_10=10;
    
    /**
     * Método que valida si un NIF es válido.
     *
     * @param nif Recibe el NIF a validar.
     * @return devuelve si el NIF es valido.
     */
    public static boolean validarNIF(String nif) {
        boolean correcto;
        String dniIntroducido;

        //Letras de control
        String letras = "TRWAGMYFPDXBNJZSQVHLCKET";

        correcto = true;
        dniIntroducido = nif;

        if (dniIntroducido != null && !"".equals(dniIntroducido)) {
            try {
                int numeroIntroducido;
                String letraIntroducida;
                String letraSeleccionada;

                // The number is everything but the last character. A one-character input leaves no
                // number, so it ends in NumberFormatException and returns false.
                numeroIntroducido = new Long(dniIntroducido.substring(0,
                        dniIntroducido.length() - 1)).intValue();
                letraIntroducida = dniIntroducido.substring(
                        dniIntroducido.length() - 1, dniIntroducido.length());
                // For a non-negative number the index is 0 to 22, so the 24th letter of the table
                // is never chosen.
                numeroIntroducido %= BASE_ALGORITMO;
                letraSeleccionada = letras.substring(numeroIntroducido, numeroIntroducido + 1);

                // This comparison is case-sensitive, so only an uppercase control letter passes
                // here.
                if (!letraIntroducida.equals(letraSeleccionada)) {
                    correcto = false;
                }
            } catch (NumberFormatException numberFormat) {
                correcto = false;
            } catch (NullPointerException nullEx) {
                correcto = false;
            } catch (StringIndexOutOfBoundsException indexEx) {
                correcto = false;
            }
        } else {
            correcto = false;
        }

        return correcto;
    }
    
    /**
     * Metodo que valida si un CIF es valido.
     *
     * @param cif Recibe el CIF a validar.
     * @return indica si el CIF es valido.
     */
    public static boolean isCif(String cif) {
        // A null input throws inside this try and is reported as false.
        try {
            if (!PATRON_CIF.matcher(cif).matches()) {
                return false;
            }

            // sumatorio de las posiciones pares
            int parA = sumarPosicionesPares(cif);

            if (parA == NumberUtils.INTEGER_MINUS_ONE.intValue()) {
                return false;
            }

            // sumatorio de las posiciones impares
            int nonB = sumarPosicionesImpares(cif);

            if (nonB == NumberUtils.INTEGER_MINUS_ONE.intValue()) {
                return false;
            }

            return digitos(cif, parA, nonB);
        } catch (Exception e) {
            return false;
        }
    }
    
    public static final boolean isCifNif(String cadena) {
		return isNif(cadena) || isCif(cadena);
	}
    
    /**
     Verifica que un N.I.E. sea correcto.
     Sustituye la letra inicial X, Y o Z por 0, 1 o 2 y lo valida como N.I.F.
     *
     @param cadena N.I.E. con letra de control al final.
     @return true si el N.I.E. es valido.
     */
    public static final boolean isNie(String cadena) {
        // A null or empty input throws here rather than returning false.
        boolean valido = Boolean.FALSE;
        String nie = cadena.toUpperCase();
        boolean esNie = false;
        char letraPrefijoNie = nie.charAt(0);
        String prefijoNie = null;
        switch (letraPrefijoNie) {
            case 'X':
                prefijoNie = "0";
                break;
            case 'Y':
                prefijoNie = "1";
                break;
            case 'Z':
                prefijoNie = "2";
                break;
			default:
				break;
        }

        if (StringUtils.isNotBlank(prefijoNie)) {
            esNie = true;
            // The replaced letter is the first character, so replaceFirst changes position 0. For
            // example, X1234567L becomes 01234567L.
            nie = nie.replaceFirst(String.valueOf(letraPrefijoNie), prefijoNie);
        }

        if (esNie) {
            valido = isNif(nie);
        }

        return valido;
    }
    
    /**
     _ Verifica que un D.N.I. sea correcto.
     _ Valida D.N.I. de hasta 8 dígitos con letra de control al final; si no lo es, lo valida como NIF de 7 dígitos.
     _ @param cadena D.N.I. con letra de control al final. Ej: 99999999R
     _ @return true si el D.N.I. es valido 
     */
    public static final boolean isNif(String cadena) {
        boolean valido = Boolean.FALSE;
        // A null input throws NullPointerException here.
        String nif = cadena.toUpperCase();

        // Expresion regular con el formato del NIF
        Pattern nifPattern = Pattern.compile("(\\d{1,8})([TRWAGMYFPDXBNJZSQVHLCKEtrwagmyfpdxbnjzsqvhlcke])");
        Matcher m = nifPattern.matcher(nif);
        if (m.matches()) {
            String letra = m.group(2);
            // Letras aceptadas para el control del NIF
            String letras = "TRWAGMYFPDXBNJZSQVHLCKE";
            // The pattern allows at most 8 digits, so parseInt cannot overflow. Leading zeros are
            // optional, so 1R is accepted.
            int dni = Integer.parseInt(m.group(1));
            // For example, 12345678 % 23 = 14, and index 14 of the table is Z, so 12345678Z is
            // valid.
            dni %= BASE_ALGORITMO;
            String reference = letras.substring(dni, dni + 1);
            valido = reference.equalsIgnoreCase(letra);
        }
        if (!valido){
        	// The fallback gets the original input, not the uppercased one, and the CIF pattern
        	// only matches uppercase.
        	valido = validarNif7Digitos(cadena);
        }
        return valido;
    }
    
    /**
     * Verifica que un N.I.F. o un N.I.E. sea correcto.
     *
     * @param cadena N.I.F. o N.I.E. con letra de control al final.
     * @return true si el N.I.F./N.I.E. es valido.
     */
    public static final boolean isNifNie(String cadena) {
        return ValidacionesUtils.isNif(cadena) || ValidacionesUtils.isNie(cadena);
    }
    

    /**
     * Valida un NIF de 7 digitos alfanumericos con numero-letra de control.
     *
     * @param nif DNI/NIF con numero-letra de control
     * @return true si el DNI es válido, false en cualquier otro caso
     */
    private static final boolean validarNif7Digitos(String nif) {
        try {
            if (!PATRON_CIF.matcher(nif).matches()) {
                return false;
            }

            // sumatorio de las posiciones pares
            int parA = 0;
            // Even positions 2, 4 and 6; position 0 is the initial letter.
            for (int i = 2; i < NUMERO_8; i += 2) {
                int digito = Character.digit(nif.charAt(i), NUMERO_10);
                if (digito < 0) {
                    return false;
                }
                parA += digito;
            }

            // sumatorio de las posiciones impares
            int nonB = 0;
            // Odd positions 1, 3, 5 and 7 are doubled.
            for (int i = 1; i < NUMERO_9; i += 2) {
                int digito = Character.digit(nif.charAt(i), NUMERO_10);
                if (digito < 0) {
                    return false;
                }

                // las posiciones impares se multiplican por 2, si es necesario se
                // resta
                // 9 al resultado
                int nn = 2 * digito;
                if (nn > NUMERO_9) {
                    // A doubled digit above 9 is replaced by the sum of its digits, so 8 gives 16,
                    // which gives 7.
                    nn = 1 + (nn - NUMERO_10);
                }
                nonB += nn;
            }

            // sumatorio parcial
            int parcialC = parA + nonB;

            // sumatorio total
            // sumatori total =/=0
            int digitoE = parcialC % NUMERO_10;

            // sumatori total == 0
            int digitoD = digitoE > 0 ? NUMERO_10 - digitoE : 0;

            // caracteres iniciales (pos 1) y finales (pos 9) del nif
            char letraIni = nif.charAt(0);
            char caracterFin = nif.charAt(NUMERO_8);

            // The control character is checked as a letter unless the initial is in ABEH, and as a
            // digit unless the initial is in KPQS.
            return (CONTROL_SOLO_NUMEROS.indexOf(letraIni) < 0 && CONTROL_NUMERO_A_LETRA.charAt(digitoD) == caracterFin)
                    || (CONTROL_SOLO_LETRAS.indexOf(letraIni) < 0 && digitoD == Character.digit(caracterFin, NUMERO_10));

        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Primer bucle de la comprobación
     * @param cif
     * @return
     */
    private static int sumarPosicionesPares(String cif){
    	// sumatorio de las posiciones pares
        int parA = 0;
        for (int i = 2; i < NUMERO_8; i += 2) {
            int digito = Character.digit(cif.charAt(i), NUMERO_10);
            if (digito < 0) {
                // The sums are never negative, so -1 cannot collide with a real result.
                return NumberUtils.INTEGER_MINUS_ONE;
            }
            parA += digito;
        }
        return parA;
    }
    
    /**
     * Segundo bucle de la comprobación
     * @param cif
     * @return
     */
    private static int sumarPosicionesImpares(String cif){
    	// sumatorio de las posiciones impares
        int nonB = 0;
        for (int i = 1; i < NUMERO_9; i += 2) {
            int digito = Character.digit(cif.charAt(i), NUMERO_10);
            if (digito < 0) {
                return NumberUtils.INTEGER_MINUS_ONE;
            }

            // las posiciones impares se multiplican por 2, si es necesario se
            // resta
            // NUMERO_9 al resultado
            int nn = 2 * digito;
            if (nn > NUMERO_9) {
                nn = 1 + (nn - NUMERO_10);
            }
            nonB += nn;
        }
        return nonB;
    }
    
    /**
     * Comprueba los digitos
     * @param cif
     * @param parA
     * @param nonB
     * @return
     */
    private static boolean digitos(String cif,int parA, int nonB){
    	// Example A58818501: parA = 8+1+5 = 14 and nonB = 1+7+7+0 = 15. That gives C = 29, E = 9
    	// and D = 1. A requires a numeric control, and the final 1 matches.
    	boolean esControlValido;
        // sumatorio parcial
        int parcialC = parA + nonB;
        // sumatorio total
        // sumatori total =/=0
        int digitoE = parcialC % NUMERO_10;

        // sumatori total == 0
        int digitoD = digitoE > 0 ? NUMERO_10 - digitoE : 0;

        // caracteres iniciales (pos 1) y finales (pos 9) del cif
        char letraIni = cif.charAt(0);
        char caracterFin = cif.charAt(NUMERO_8);

        // The first test compares a letter control through CONTROL_NUMERO_A_LETRA. The second
        // compares a numeric control directly.
        esControlValido =
                (CONTROL_SOLO_NUMEROS.indexOf(letraIni) < 0 && CONTROL_NUMERO_A_LETRA.charAt(digitoD) == caracterFin)
                || (CONTROL_SOLO_LETRAS.indexOf(letraIni) < 0 && digitoD == Character.digit(caracterFin, NUMERO_10));

        return esControlValido;
    }
}
