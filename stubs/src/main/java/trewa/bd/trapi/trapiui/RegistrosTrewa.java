// Stand-in for the trewa workflow engine API: the records the engine keeps for each case (phases, steps, tasks, deadlines...).
package trewa.bd.trapi.trapiui;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Registros que el motor guarda en el almacen de un perfil junto a los expedientes (TrExpediente,
 * tabla {@link #EXPEDIENTES}). Se guardan en la tabla del almacen con su nombre, por su referencia;
 * para cambiar uno se guarda una copia modificada.
 */
public final class RegistrosTrewa {

	/** TrExpediente por REFEXP. */
	public static final String EXPEDIENTES = "expedientes";
	/** {@link FaseExpediente} por referencia (REFEXPXFAS). */
	public static final String FASES_EXPEDIENTE = "fasesExpediente";
	/** {@link Tramite} por referencia. */
	public static final String TRAMITES = "tramites";
	/** {@link TareaExpediente} por REFTAREAEXP. */
	public static final String TAREAS_EXPEDIENTE = "tareasExpediente";
	/** {@link CaducidadExpediente} por REFCADEXP. */
	public static final String CADUCIDADES_EXPEDIENTE = "caducidadesExpediente";
	/** {@link ModificacionCaducidad} por referencia. */
	public static final String MODIFICACIONES_CADUCIDAD = "modificacionesCaducidad";
	/** {@link UsuarioAsignado} por referencia. */
	public static final String USUARIOS_ASIGNADOS = "usuariosAsignados";
	/** {@link Mensaje} por REFMENSAJE. */
	public static final String MENSAJES = "mensajes";
	/** {@link RelacionExpediente} por referencia. */
	public static final String RELACIONES_EXPEDIENTE = "relacionesExpediente";

	private RegistrosTrewa() {
	}

	/**
	 * Paso de un expediente por una fase. Es fase actual mientras no tiene fecha de salida.
	 */
	public static class FaseExpediente implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ref;
		public long refExp;
		public long refFase;
		public long refDefProc;
		/** Transicion por la que se entro en la fase. */
		public Long refTransicion;
		/** Fase del expediente desde la que se llego (null si se entro por una de inicio o un evento). */
		public Long refFasePadre;
		/** Si la fase se abrio por un evento (o desciende de una abierta por un evento). */
		public boolean evento;
		public Timestamp fechaEntrada;
		public Timestamp fechaLimite;
		public Timestamp fechaSalida;
		/** Usuario que tramito la entrada. */
		public String usuario;
		/** Usuario que tiene reservada la fase. */
		public String usuarioBlq;
		public String observaciones;

		public boolean isActual() {
			return fechaSalida == null;
		}
	}

	/**
	 * Tramitacion de una transicion: lo que cambio, para poder deshacerla.
	 */
	public static class Tramite implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ref;
		public long refExp;
		public long refTransicion;
		/** Fase del expediente de la que se salio (null para las de inicio y los eventos). */
		public Long refFaseOrigen;
		/** Fase del expediente creada. */
		public long refFaseDestino;
		public List<Long> caducidadesIniciadas = new ArrayList<Long>();
		public List<Long> caducidadesFinalizadas = new ArrayList<Long>();
		/** Si una accion archivo el expediente. */
		public boolean archivado;
		public Timestamp fecha;
		public String usuario;
	}

	public static class TareaExpediente implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ref;
		public long refExp;
		public long refFaseExp;
		public long refFase;
		public long refTareaFase;
		public long refTarea;
		public long refDefProc;
		/** I iniciada, F finalizada, D descartada. */
		public String estado;
		public String tipo;
		public Timestamp fechaComienzo;
		public Timestamp fechaFinal;
		public Timestamp fechaLimite;
		public String usuario;
		public String observaciones;
	}

	public static class CaducidadExpediente implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ref;
		public long refExp;
		public long refCadu;
		public Timestamp fecha;
		public Timestamp fechaLimite;
		/** Fecha en que termino (por su transicion de fin); null mientras sigue en curso. */
		public Timestamp fechaFin;
		/** Fecha en que se suspendio; null si no esta suspendida. */
		public Timestamp fechaSuspension;
	}

	public static class ModificacionCaducidad implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ref;
		public long refCadExp;
		/** A ampliacion, R reduccion, S suspension, C reanudacion (continuacion). */
		public String tipo;
		public Timestamp fecha;
		public Timestamp fechaFinal;
		public String usuario;
		public String unidad;
		public Long numUnidades;
	}

	public static class UsuarioAsignado implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ref;
		public long refExp;
		public String codUsuario;
		public String razon;
		public String tipo;
		public Timestamp fechaAlta;
		public Timestamp fechaBaja;
	}

	public static class Mensaje implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ref;
		public Long refExp;
		public String texto;
		public String prioridad;
		public String destinatario;
		public String puestoDestino;
		public String remitente;
		public String leido;
		public Timestamp fecha;
	}

	public static class RelacionExpediente implements Serializable {
		private static final long serialVersionUID = 1L;
		public long ref;
		public long refExp;
		public long refExpRelacionado;
		public String tipoRelacion;
	}
}
