/*
 * Drives the paragraph editor on a document generated in the open case file. The steps are: start
 * the editor on the document, load its paragraphs, save edits, insert or delete paragraphs,
 * replace variables, then send the document to signature and sign it. The editor's working
 * paragraphs live in the session attribute arrayParrafosDocumento, which parrafos reads after each
 * step. The cargarEditor action chooses its operation from the accion parameter. Each test must
 * transition the file and generate the document before the editor can start on it.
 */
package es.pelvovio.plataforma.actions.editorparrafos;

import java.util.ArrayList;
import java.util.List;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import trewa.bd.trapi.trapiui.tpo.TrParrafo;

public class EditorParrafosActionTest extends PruebaDocumentosExpediente {

	private static final String NS = "/modulos/editorParrafos/";

	/**
	 * Returns null until an editor action has stored the array in the session.
	 */
	private TrParrafo[] parrafos() {
		return (TrParrafo[]) sesion.getAttribute("arrayParrafosDocumento");
	}

	public void testEditarParrafosYEnviarAFirma() throws Exception {
		// Applies a transition, then generates a document of the type given by refdoc and
		// refTipoDoc. listarDocumentos then returns that document first.
		tramitar("101");
		ejecutar("/modulos/documentosPermitidos/incorporaObservaciones.action", "refdoc", "33", "refTipoDoc", "33");
		ejecutar("/modulos/documentosPermitidos/generaDocumento.action", "comentario", "Informe");
		String ref = listarDocumentos().get(0).getDocumento().getRefDocumento();

		assertEquals("success", ejecutar(NS + "iniciarEditorParrafos.action", "doexp", ref));
		assertEquals("edicionParrafos", ejecutar(NS + "cargarEditor.action", "accion", "cargarEditor"));
		TrParrafo[] ps = parrafos();
		assertEquals(3, ps.length);
		List<String> guardar = new ArrayList<String>();
		// The save form posts npar, the paragraph count, followed by one group of fields for each
		// paragraph, suffixed with its position.
		guardar.add("accion"); guardar.add("guardar"); guardar.add("npar"); guardar.add(String.valueOf(ps.length));
		for (int j = 0; j < ps.length; j++) {
			// Every field is posted back unchanged except the text at index 2, which is replaced,
			// and all paragraphs are marked selected with S.
			String[] campos = {"parrafo" + j, j == 2 ? "La obra cumple la normativa." : ps[j].getPARRAFO(), "orden" + j, String.valueOf(ps[j].getORDEN()),
					"seleccion" + j, "S", "alineacion" + j, ps[j].getALINEACION(), "parrafodoc" + j, ps[j].getREFPARRDOC().toString(),
					"tipoparrafo" + j, ps[j].getTIPOPARRAFO().getREFTIPOPARR().toString()};
			for (String c : campos) {
				guardar.add(c);
			}
		}
		assertEquals("success", ejecutar(NS + "cargarEditor.action", guardar.toArray(new String[0])));
		assertEquals("La obra cumple la normativa.", parrafos()[2].getPARRAFO());
		// After the save, hayVariables is the string true, meaning the paragraphs still hold
		// variables to replace.
		assertEquals("true", sesion.getAttribute("hayVariables"));

		// Inserting a PIE paragraph at position 3 grows the array from 3 to 4.
		assertEquals("success", ejecutar(NS + "cargarEditor.action", "accion", "insertar", "parrafoSeleccionado", "3", "tipoParrafo", "PIE"));
		assertEquals(4, parrafos().length);
		assertEquals("success", ejecutar(NS + "cargarEditor.action", "accion", "sustituirVar"));
		// sustituirVar writes the file number into the second paragraph, and hayVariables turns to
		// false.
		assertEquals("Se ha recibido la solicitud del expediente " + usuario().getExpediente().getNumeroExpediente() + ".", parrafos()[1].getPARRAFO());
		assertEquals("false", sesion.getAttribute("hayVariables"));

		// cargarDatosPF loads the signature form. Its subject is Informe tecnico, not the comment
		// Informe typed when the document was generated.
		assertEquals("enviopfirma", ejecutar(NS + "firmantes.action", "accion", "cargarDatosPF"));
		assertEquals("Informe tecnico", sesion.getAttribute("asunto_pfirma"));
		assertEquals("listado", ejecutar(NS + "firmantes.action", "accion", "enviarPF", "tipo", "INFORME", "formLNotificaEmail", "N",
				"formLNotificaAviso", "N", "form_d_referencia", "R", "form_d_asunto", "Informe", "form_n_prioridad", "3", "form_t_texto", "T"));
		// Sending to signature sets the document state to E, and signing afterwards moves it to F.
		assertEquals("E", documento(ref).getEstado());
		assertEquals("listado", ejecutar(NS + "firmantes.action", "accion", "firmar", "organismo", "2", "puestotrabajo", "TRAM01",
				"usuariopuestotrabajo", "TRAMITA1", "txtpie", "La jefa de tramitacion", "txtfdo", "Ana Garcia"));
		assertEquals("F", documento(ref).getEstado());
	}

	/** Eliminar sin parrafo seleccionado no cambia el orden de los parrafos. */
	public void testEliminarSinParrafoSeleccionado() throws Exception {
		tramitar("101");
		ejecutar("/modulos/documentosPermitidos/incorporaObservaciones.action", "refdoc", "33", "refTipoDoc", "33");
		ejecutar("/modulos/documentosPermitidos/generaDocumento.action", "comentario", "Informe");
		ejecutar(NS + "iniciarEditorParrafos.action", "doexp", listarDocumentos().get(0).getDocumento().getRefDocumento());
		assertEquals("edicionParrafos", ejecutar(NS + "cargarEditor.action", "accion", "cargarEditor"));
		// Keeps the first order value, to show that eliminar without parrafoSeleccionado leaves
		// both the order and the count as they were.
		long primero = parrafos()[0].getORDEN();

		assertEquals("success", ejecutar(NS + "cargarEditor.action", "accion", "eliminar"));
		assertEquals(3, parrafos().length);
		assertEquals(primero, parrafos()[0].getORDEN());
	}

	public void testDocumentoQueNoExiste() throws Exception {
		// An unknown document gives error and leaves an exception in the session attribute
		// exception.
		assertEquals("error", ejecutar(NS + "iniciarEditorParrafos.action", "doexp", "999999"));
		assertNotNull(sesion.getAttribute("exception"));
	}
}
