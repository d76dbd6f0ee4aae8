/*
 * Named numeric constants of type int, long, float and double, plus one boxed Long, for use in
 * place of bare literals in other classes. The class has only static final fields and a private
 * constructor, so other classes cannot create instances and there is no state to share.
 */
package es.pelvovio.plataforma.utils;

/**
 * Final, so the constant holder cannot be subclassed.
 */
public final class ConstantesNumericas {

	// Numeros negativos
	public static final int NUMERO_MENOS_1 = -1;

	// Numeros enteros

	public static final int NUMERO_0 = 0;
	/**
	 * These are compile-time constants, so javac copies their values into calling classes;
	 * changing one means recompiling every class that uses it.
	 */
	public static final int NUMERO_1 = 1;
	public static final int NUMERO_2 = 2;
	public static final int NUMERO_3 = 3;
	public static final int NUMERO_4 = 4;
	public static final int NUMERO_5 = 5;
	public static final int NUMERO_6 = 6;
	public static final int NUMERO_7 = 7;
	public static final int NUMERO_8 = 8;
	public static final int NUMERO_9 = 9;
	public static final int NUMERO_10 = 10;
	public static final int NUMERO_11 = 11;
	public static final int NUMERO_12 = 12;
	public static final int NUMERO_13 = 13;
	public static final int NUMERO_14 = 14;
	public static final int NUMERO_15 = 15;
	public static final int NUMERO_16 = 16;
	public static final int NUMERO_17 = 17;
	public static final int NUMERO_18 = 18;
	public static final int NUMERO_19 = 19;
	public static final int NUMERO_20 = 20;
	public static final int NUMERO_21 = 21;
	public static final int NUMERO_22 = 22;
	public static final int NUMERO_23 = 23;

	/**
	 * The int run stops at 23 and resumes with isolated values, so there is no int constant for 24
	 * even though NUMERO_24L exists among the longs.
	 */
	public static final int NUMERO_25 = 25;

	public static final int NUMERO_31 = 31;
	public static final int NUMERO_35 = 35;
	public static final int NUMERO_59 = 59;
	public static final int NUMERO_64 = 64;
	public static final int NUMERO_81 = 81;
	public static final int NUMERO_82 = 82;
	public static final int NUMERO_83 = 83;
	public static final int NUMERO_84 = 84;
   	public static final int NUMERO_90 = 90;
	public static final int NUMERO_99 = 99;
	/**
	 * NUMERO_256 sits between 99 and 100, so the int list is not in numeric order; look constants
	 * up by name rather than by position.
	 */
	public static final int NUMERO_256 = 256;
	public static final int NUMERO_100 = 100;
	public static final int NUMERO_101 = 101;
	public static final int NUMERO_102 = 102;
	public static final int NUMERO_130 = 130;
	public static final int NUMERO_170 = 170;
	public static final int NUMERO_180 = 180;
	public static final int NUMERO_190 = 190;
	public static final int NUMERO_192 = 192;
	public static final int NUMERO_200 = 200;

	// Numeros de tipo long
	public static final long NUMERO_MENOS_1L = -1;
	/**
	 * Besides the -1 declared just above, the only long values are 0 to 10, 21 to 24 and 100.
	 */
	public static final long NUMERO_0L = 0;
	public static final long NUMERO_1L = 1;
	public static final long NUMERO_2L = 2;
	public static final long NUMERO_3L = 3;
	public static final long NUMERO_4L = 4;
	public static final long NUMERO_5L = 5;
	public static final long NUMERO_6L = 6;
	public static final long NUMERO_7L = 7;
	public static final long NUMERO_8L = 8;
	public static final long NUMERO_9L = 9;
	public static final long NUMERO_10L = 10;
	public static final long NUMERO_21L = 21;
	public static final long NUMERO_22L = 22;
	public static final long NUMERO_23L = 23;
	public static final long NUMERO_24L = 24;
	public static final long NUMERO_100L = 100;

	// Numeros con coma flotante
	public static final float NUMERO_0F = 0;
	/**
	 * The cast narrows the double literal 0.5 to float with no loss, since 0.5 is exact in binary.
	 */
	public static final float NUMERO_05F = (float) 0.5;
	public static final float NUMERO_7F = (float) 7;
	public static final float NUMERO_20F = (float) 20;
	public static final float NUMERO_30F = (float) 30;
	public static final float NUMERO_40F = (float) 40;
	public static final float NUMERO_85F = (float) 85;
	public static final float NUMERO_90F = (float) 90;
	public static final float NUMERO_100F = (float) 100;
	public static final float NUMERO_110F = (float) 110;
	public static final float NUMERO_200F = (float) 200;
	public static final float NUMERO_210F = (float) 210;
	public static final float NUMERO_250F = (float) 250;

	// Numeros con coma flotante de doble precision
	public static final double NUMERO_045D = 0.45;
	/**
	 * 0.5 is exact as a double, unlike the 0.45 declared just above, which stores only the nearest
	 * binary fraction.
	 */
	public static final double NUMERO_050D = 0.5;

	// Otros numeros
	public static final Long LONG_0 = new Long(0);

	/**
	 * Constructor privado para que no se instancien las clases.
	 *
	 */
	private ConstantesNumericas() {
	}
}
