/*
 * Collects the string constants the paragraph editor shares. All are public static final
 * compile-time constants, and their values are pairwise distinct, so each can serve as its own
 * key. Java copies such constants into every class that reads them, so a class compiled against an
 * old value keeps that value until it is recompiled too.
 */
package es.pelvovio.plataforma.editorParrafos;

public class Constantes {
	/**
	 * SUCCESS, FAILURE, ERROR and EXCEPTION each hold the lowercase spelling of their own name;
	 * the rest of this group is camelCase.
	 */
	public static final String SUCCESS 									= "success"; 							
	public static final String FAILURE 									= "failure"; 	
	public static final String ERROR 									= "error"; 								
	public static final String EXCEPTION 								= "exception"; 								
	public static final String ERROR_LOGIN 								= "errorLogin"; 
	public static final String LISTADO 									= "listado"; 	
	public static final String EMPLEADOS 								= "empleados"; 
	public static final String ENVIOPF 									= "enviopfirma"; 
	public static final String EDICION_PARRAFOS 						= "edicionParrafos"; 

	public static final String INTERFACE_TRAPIUI 						= "apiUI"; 
	public static final String PROPERTIES_AGENDA 						= "propiedadesAgenda"; 
	public static final String DOCEXP 									= "docExp"; 
	public static final String ARRAY_TIPOS_PARRAFOS 					= "arrayTiposParrafos"; 
	public static final String ARRAY_PARRAFOS_DOCUMENTO 				= "arrayParrafosDocumento"; 
	public static final String SELECC_PARRAFO 							= "seleccParrafo";
	public static final String ABREV_TIPO_PARRAFO 						= "abrevTipoParrafo";
	public static final String ORDEN_PARRAFO 							= "ordenParrafo";
	public static final String INDICE_PARRAFO 							= "indiceParrafo";
	public static final String PARRAFO_EDITABLE                         = "parrafoEditable";
	public static final String MENSAJE_PFIRMA							= "mensajePfirma";
	
	public static final String ARRAY_FIRMANTES_TIPODOC 					= "arrayFirmantesTipoDoc";
	public static final String ARRAY_FIRMAS_DOCEXP						= "arrayFirmasDocExp";
	/**
	 * The value keeps the upper-case run from the name, so it is not plain camelCase;
	 * String.equals is case-sensitive, so copy the value exactly as written.
	 */
	public static final String USUARIO_TRAPIUI							= "usuarioTrAPIUI";
	public static final String ARRAY_EMPLEADOS 							= "arrayEmpleados";

	public static final String ARRAY_TIPOS_DOC_PF 						= "arrayTiposDocPF";
	public static final String ARRAY_ESTADOS_PF 						= "arrayEstadosPF";
	public static final String EMAIL_USUARIO 							= "emailUsuario";
	
	//Obtencion PDF
	public static final String ARRAY_DOCSEXP_INCLUIR 					= "arrayDocsExpIncluir";

	public static final String ARRAY_LIST_DOCUMENTOS 					= "arrayListDocumentos"; 
	public static final String ARRAY_LIST_DOCS_HERMANOS 				= "arrayListDocsHermanos";
	public static final String HAY_VARIABLES 					         = "hayVariables";
	public static final String HASHTABLE_VERSIONES_DOC 					= "hashtableVersionesDoc";
	/**
	 * Here the value shortens the name's hashtable prefix to hash, so the constant name cannot be
	 * used to rebuild the value.
	 */
	public static final String HASHTABLE_MENSAJES_ELIMINAR_DOC 			= "hashMensajesEliminarDoc";

	public static final String ARBOL_EXPEDIENTES_AGENDA 				= "arbolExpedientesAgenda";
	public static final String ARBOL_FASE_ACTUAL_AGENDA 				= "arbolFaseActualAgenda";
	public static final String LISTADO_EXPEDIENTES 						= "listadoExpedientes";
	/**
	 * Unlike its neighbours, this value repeats the constant's own upper-case name.
	 */
	public static final String TODOS_SELECCIONADOS 						= "TODOS_SELECCIONADOS";
	public static final String HASHSET_EXP_SELECCIONADOS 				= "hashSetExpSeleccionados";
	public static final String LISTADO_COND_ACC_AVI 					= "listadoCondAccAvi";
	public static final String LISTADO_MENSAJES_TRAMITAR 				= "listadoMensajesTramitar";
	public static final String LISTADO_MENSAJES_TAREAS 					= "listadoMensajesTareas";
	/**
	 * This value and the next spell out listado and Expediente in full rather than mirroring the
	 * abbreviated constant name.
	 */
	public static final String ARRAY_LIST_NOTAS_EXP 	               	= "listadoNotasExpediente"; 
	public static final String ARRAY_LIST_CADUCIDADES_EXP               = "listadoCaducidadesExpediente"; 

	// Datos del *Listado Datos agrupados.
	public static final String VALORES_DISTINTOS 				= "**********";
	
	/**
	 * Literal text wrapped in # marks at both ends; it is the only value here that contains a
	 * space.
	 */
	public static final String CONTENIDO_PARRAFO_NUEVO					= "#Inserte texto#";

}
