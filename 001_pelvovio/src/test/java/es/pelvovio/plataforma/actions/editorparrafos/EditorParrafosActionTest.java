package es.pelvovio.plataforma.actions.editorparrafos;

import java.util.ArrayList;
import java.util.List;

import es.pelvovio.plataforma.actions.modulos.documentosAsociados.PruebaDocumentosExpediente;
import trewa.bd.trapi.trapiui.tpo.TrParrafo;

public class EditorParrafosActionTest extends PruebaDocumentosExpediente {

	private static final String NS = "/modulos/editorParrafos/";

	private TrParrafo[] parrafos() {
		return (TrParrafo[]) sesionHttp.getAttribute("arrayParrafosDocumento");
	}

	public void testEditarParrafosYEnviarAFirma() throws Exception {
		tramitar("101");
		ejecutar("/modulos/documentosPermitidos/incorporaObservaciones.action", "refdoc", "33", "refTipoDoc", "33");
		ejecutar("/modulos/documentosPermitidos/generaDocumento.action", "comentario", "Informe");
		String ref = listarDocumentos().get(0).getDocumento().getRefDocumento();

		assertEquals("success", accion(NS + "iniciarEditorParrafos.action", "doexp", ref).execute());
		assertEquals("edicionParrafos", accion(NS + "cargarEditor.action", "accion", "cargarEditor").execute());
		TrParrafo[] ps = parrafos();
		assertEquals(3, ps.length);
		List<String> guardar = new ArrayList<String>();
		guardar.add("accion"); guardar.add("guardar"); guardar.add("npar"); guardar.add(String.valueOf(ps.length));
		for (int j = 0; j < ps.length; j++) {
			String[] campos = {"parrafo" + j, j == 2 ? "La obra cumple la normativa." : ps[j].getPARRAFO(), "orden" + j, String.valueOf(ps[j].getORDEN()),
					"seleccion" + j, "S", "alineacion" + j, ps[j].getALINEACION(), "parrafodoc" + j, ps[j].getREFPARRDOC().toString(),
					"tipoparrafo" + j, ps[j].getTIPOPARRAFO().getREFTIPOPARR().toString()};
			for (String c : campos) {
				guardar.add(c);
			}
		}
		assertEquals("success", accion(NS + "cargarEditor.action", guardar.toArray(new String[0])).execute());
		assertEquals("La obra cumple la normativa.", parrafos()[2].getPARRAFO());
		assertEquals("true", sesionHttp.getAttribute("hayVariables"));

		assertEquals("success", accion(NS + "cargarEditor.action", "accion", "insertar", "parrafoSeleccionado", "3", "tipoParrafo", "PIE").execute());
		assertEquals(4, parrafos().length);
		assertEquals("success", accion(NS + "cargarEditor.action", "accion", "sustituirVar").execute());
		assertEquals("Se ha recibido la solicitud del expediente " + usuario().getExpediente().getNumeroExpediente() + ".", parrafos()[1].getPARRAFO());
		assertEquals("false", sesionHttp.getAttribute("hayVariables"));

		assertEquals("enviopfirma", accion(NS + "firmantes.action", "accion", "cargarDatosPF").execute());
		assertEquals("Informe tecnico", sesionHttp.getAttribute("asunto_pfirma"));
		assertEquals("listado", accion(NS + "firmantes.action", "accion", "enviarPF", "tipo", "INFORME", "formLNotificaEmail", "N",
				"formLNotificaAviso", "N", "form_d_referencia", "R", "form_d_asunto", "Informe", "form_n_prioridad", "3", "form_t_texto", "T").execute());
		assertEquals("E", documento(ref).getEstado());
		assertEquals("listado", accion(NS + "firmantes.action", "accion", "firmar", "organismo", "2", "puestotrabajo", "TRAM01",
				"usuariopuestotrabajo", "TRAMITA1", "txtpie", "La jefa de tramitacion", "txtfdo", "Ana Garcia").execute());
		assertEquals("F", documento(ref).getEstado());
	}

	public void testDocumentoQueNoExiste() throws Exception {
		assertEquals("error", accion(NS + "iniciarEditorParrafos.action", "doexp", "999999").execute());
		assertNotNull(sesionHttp.getAttribute("exception"));
	}
}
