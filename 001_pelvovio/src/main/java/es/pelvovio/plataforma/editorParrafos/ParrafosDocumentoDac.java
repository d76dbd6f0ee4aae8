/*
 * Builds one HTML fragment, returned as a string, that renders a document's paragraphs as form
 * controls for an in-page editor. The fragment holds page-level hidden fields, then one table row
 * per shown paragraph, then a small inline script for that paragraph. Every control name ends in
 * the paragraph's array index, so client functions such as seleccionarParrafo, cambioParrafo and
 * cambioEtiqueta can find them through document.forms[0]. The document's MODOGEN value picks the
 * layout: "P" builds cells from the paragraph type's editor items, and "R" uses a fixed
 * label-plus-textarea pair. Text is passed through escaparHtml before it goes into attribute
 * values or element bodies.
 */
package es.pelvovio.plataforma.editorParrafos;

import trewa.bd.trapi.trapiui.tpo.TrDocumentoExpediente;
import trewa.bd.trapi.trapiui.tpo.TrParrafo;
import trewa.bd.trapi.trapiui.tpo.editor.TrItemEditor;
import trewa.bd.trapi.trapiui.tpo.editor.TrTipoParrafoEditor;

public class ParrafosDocumentoDac {

	/**
	 * Obtiene un listado de parrafos con todas sus caracter&iacute;sticas de un documento
	 * expediente y que sea editable su contenido. Los p&aacute;rrafos no pueden ser borrados,
	 * s&oacute;lo sus caracter&iacute;sticas: estilo de la etiqueta, estilo del p&aacute;rrafo,
	 * alineaci&oacute;n y etiqueta del p&aacute;rrafo.
	 *
	 * @param datosParr					array de p&aacute;rrafos de un documento
	 * @param docExp					documento expediente
	 * @return String
	 */
	public String obtenerTablaHTMLParrafos(TrParrafo[] datosParr,TrDocumentoExpediente docExp){
		// estiloParrafo and estiloEtiqueta are reassigned for each paragraph, so nothing carries
		// over from one paragraph to the next.
		String estiloParrafo=null;
		int nNumParrafos=0;
		String estiloEtiqueta=null;
		// Read once for the whole document: only an estado of exactly "R" leaves inputs writable;
		// any other value adds a readonly attribute to the editable controls.
		String estado=docExp.getESTADO();
		// A null array counts as zero paragraphs, so the result is just the opening table tag and
		// the hidden fields.
		if(datosParr != null){
			nNumParrafos=datosParr.length;
		}
		StringBuffer htmlParrafos = new StringBuffer();
		htmlParrafos.append("\n<table align=\"center\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
		// npar is the full array length, skipped "&nbsp;" paragraphs included. The client must
		// tolerate gaps in the indexed field names, e.g. no parrafo2 when entry 2 is skipped.
		htmlParrafos.append("\n<input type=\"hidden\" name=\"npar\" id=\"npar\" value=\""+nNumParrafos+"\">");
		// These hidden fields start at -1 or "S" and are only ever written by client-side script;
		// nothing here reads them back.
		htmlParrafos.append("\n<input type=\"hidden\" name=\"parrafoSeleccionado\" id=\"parrafoSeleccionado\" value=\"-1\">");
		htmlParrafos.append("\n<input type=\"hidden\" name=\"parrafoEditable\" id=\"parrafoEditable\" value=\"S\">");
		htmlParrafos.append("\n<input type=\"hidden\" name=\"focoetiqueta\" value=\"-1\">");
		htmlParrafos.append("\n<input type=\"hidden\" name=\"focoparrafo\" value=\"-1\">");
		htmlParrafos.append("\n<input type=\"hidden\" name=\"ultimofoco\" value=\"-1\">");

		for(int i=0;i<nNumParrafos;i++){

			//Si el p&aacute;rrafo contiene &nbsp; no se muestra
			if(AgendaUtil.compruebaValorCadena(datosParr[i].getPARRAFO()).equals("&nbsp;"))
				continue;

			//Guardamos como hidden la informacion del parrafo
			htmlParrafos.append("\n<input type=\"hidden\" name=\"seleccion"+i+"\" id=\"seleccion"+i+"\">");
			// Each paragraph must carry a document reference and a paragraph type with its own
			// reference, because toString is called on them with no null check.
			htmlParrafos.append("\n<input type=\"hidden\" name=\"parrafodoc"+i+"\" id=\"parrafodoc"+i+"\" value=\""+datosParr[i].getREFPARRDOC().toString()+"\">");
			htmlParrafos.append("\n<input type=\"hidden\" name=\"tipoparrafo"+i+"\" id=\"tipoparrafo"+i+"\" value=\""+datosParr[i].getTIPOPARRAFO().getREFTIPOPARR().toString()+"\">");
			//Estilo del parrafo por defecto
			estiloParrafo=AgendaUtil.obtenerEstiloCSSParrafo(datosParr[i].getESTILO(),datosParr[i].getALINEACION());
			estiloEtiqueta=AgendaUtil.obtenerEstiloCSSEtiqueta(datosParr[i].getESTILOETIQ());
			// Both focus handlers store the index i in the hidden seleccion field; onClickE also
			// tells cambioEtiqueta which label has focus.
			String onClick= "onFocus=\"cambioNinguno();document.forms[0].seleccion"+i+".value="+i+"\"";
			String onClickE="onFocus=\"cambioEtiqueta('"+i+"');document.forms[0].seleccion"+i+".value="+i+"\"";
			htmlParrafos.append("\n<tr>");
			htmlParrafos.append("\n<td width=\"100%\"><table width=\"100%\" border=\"0\" cellspacing=\"0\">");

			//Los desactivo y los oculto, sólo son informativos
			htmlParrafos.append("\n<div style=\"display: none;visibility:hidden\">");
			htmlParrafos.append("\n<input type=\"checkbox\" name=\"etinegrita"+i+"\" id=\"etinegrita"+i+"\" value=\"N\" "+onClick+">N");
			htmlParrafos.append("\n<input type=\"checkbox\" name=\"negrita"+i+"\" id=\"negrita"+i+"\" value=\"N\" "+onClick+">N");
				// The alignment radios share one name and are written in the order I, C, D, J, so
				// they take indexes 0 to 3 in the browser's radio list; the script at the end of
				// the loop depends on that order.
				htmlParrafos.append("\n<input type=\"radio\" name=\"alineacion"+i+"\" id=\"alineacion"+i+"\" value=\"I\" "+onClick+"><b>I</b>");
				htmlParrafos.append("\n<input type=\"checkbox\" name=\"eticursiva"+i+"\" id=\"eticursiva"+i+"\" value=\"K\" "+onClick+">K");
				htmlParrafos.append("\n<input type=\"checkbox\" name=\"cursiva"+i+"\" id=\"cursiva"+i+"\" value=\"K\" "+onClick+">K");
				htmlParrafos.append("\n<input type=\"radio\" name=\"alineacion"+i+"\" id=\"alineacion"+i+"\" value=\"C\" "+onClick+"><b>C</b>");
				htmlParrafos.append("\n<input type=\"checkbox\" name=\"etisubrayado"+i+"\" id=\"etisubrayado"+i+"\" value=\"S\" "+onClick+">S");
				htmlParrafos.append("\n<input type=\"checkbox\" name=\"subrayado"+i+"\" id=\"subrayado"+i+"\" value=\"S\" "+onClick+">S");
				htmlParrafos.append("\n<input type=\"radio\" name=\"alineacion"+i+"\" id=\"alineacion"+i+"\" value=\"D\" "+onClick+"><b>D</b>");
				htmlParrafos.append("\n<input type=\"radio\" name=\"alineacion"+i+"\" id=\"alineacion"+i+"\" value=\"J\" "+onClick+"><b>J</b>");
			htmlParrafos.append("\n</div>");

			htmlParrafos.append("\n<input type=\"hidden\" name=\"orden"+i+"\" id=\"orden"+i+"\" value=\""+datosParr[i].getORDEN()+"\" size=\"4\" class=\"texto_formulario\" readonly>");
			htmlParrafos.append("\n</td>");
			// With a MODOGEN other than "P" or "R", the row gets no content cells, only the hidden
			// fields and the script.
			if(docExp.getMODOGEN().equals("P")){
				String abrevAux=datosParr[i].getTIPOPARRAFO().getABREVIATURA();
				String colorDefecto="";
				String title="";
				TrTipoParrafoEditor tipoParrafo=datosParr[i].getTIPOPARRAFO().getTIPOPARRAFOEDITOR();
				// For a type not defined in the XML, the abbreviation passed to the handlers is
				// blanked, a yellow background is added to every item's style, and a tooltip
				// naming the type is set for the textarea-based items.
				if(!tipoParrafo.isDefinidoXml()){
					abrevAux="";
					colorDefecto="BACKGROUND-COLOR: #ffff56;";
					title="El tipo de párrafo "+datosParr[i].getTIPOPARRAFO().getABREVIATURA()+" no está definido en el xml";
				}
	            // onClickP passes the paragraph's order, its abbreviation (empty for an undefined
	            // type) and its EDITABLE flag to seleccionarParrafo.
	            String onClickP="onFocus=\"seleccionarParrafo("+datosParr[i].getORDEN()+",'"+abrevAux+"','"+datosParr[i].getEDITABLE()+"'); cambioParrafo('"+i+"');\"";
	            // Only an EDITABLE of exactly "N" makes the paragraph read-only, and getEDITABLE
	            // must not be null because equals is called on it.
	            boolean parEditable=true;
	            if(datosParr[i].getEDITABLE().equals("N"))
	            	parEditable=false;

	            // Each editor item of the type yields one table cell, written in item order with
	            // the item's width percentage and alignment.
	            for(int k=0;k<tipoParrafo.getSizeItems();k++){
	            	TrItemEditor item=tipoParrafo.getItemEditor(k);

					htmlParrafos.append("\n<td bgcolor=\"#FAFAFA\" width=\""+item.getTamanio()+"%\" align=\""+item.getAlign()+"\" valign=\""+item.getValign()+"\">");
					// str joins the item's style and any default colour, and adds readonly when
					// the paragraph is not editable; every item control below appends it.
					String str=" style=\""+item.getStyle()+colorDefecto+"\""+(datosParr[i].getEDITABLE().equals("N") ? " readonly" : "");
					// A "text" item shows the label above the input only when the paragraph is
					// editable; in both cases the label is also kept in the hidden etiqueta field.
					if(item.getTipo().equals("text")){
		            	String txtEtiqueta="";
		            	String parra=AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getPARRAFO()));

						if(datosParr[i].getETIQUETA()!=null){
							txtEtiqueta=AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getETIQUETA()));
						}

						if(parEditable){
							// maxlength is written only when the item gives a positive value; zero
							// or less leaves the input unbounded.
							htmlParrafos.append("\n"+txtEtiqueta+"<br><input "+(estado.equals("R") ? "" : "readonly")+" type=\"text\" name=\"parrafo"+i+"\" id=\"parrafo"+i+"\" value=\""+parra+"\" class=\""+estiloEtiqueta+"\" size=\""+item.getSize()+"\" "
								+(item.getMaxlength()>0 ? "maxlength=\""+item.getMaxlength()+"\" " : "")+str+" "+onClickE+">");
						}else{
							htmlParrafos.append("\n<input "+(estado.equals("R") ? "" : "readonly")+" type=\"text\" name=\"parrafo"+i+"\" id=\"parrafo"+i+"\" value=\""+parra+"\" class=\""+estiloEtiqueta+"\" size=\""+item.getSize()+"\" "
								+(item.getMaxlength()>0 ? "maxlength=\""+item.getMaxlength()+"\" " : "")+str+" "+onClickE+">");
						}


						htmlParrafos.append("\n<input type=\"hidden\" name=\"etiqueta"+i+"\" id=\"etiqueta"+i+"\" value=\""+txtEtiqueta+"\">");
					}
					else if(item.getTipo().equals("textarea")){
						// For a "textarea" item, parra holds the escaped label, not the paragraph
						// text; it is printed before the textarea and stored in the hidden
						// etiqueta field.
						String parra=AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getETIQUETA()));

						// Row estimate: length divided by the item width, minus length divided by
						// 380, using integer division. For 1000 characters and width 50 that is 20
						// - 2 = 18. The item width must be non-zero and the paragraph text
						// non-null here.
						int num = (datosParr[i].getPARRAFO().length())/item.getTamanio() - (datosParr[i].getPARRAFO().length())/380;

						// split drops trailing empty strings, so "a\nb\n" counts 2 lines. The
						// larger of this line count and the estimate is kept, and the rows
						// attribute then uses the larger of that and the item's own rows.
						int num2 = datosParr[i].getPARRAFO().split("\n").length;
						if(num2 > num)
							num = num2;

						htmlParrafos.append("\n"+parra+"<textarea "+(estado.equals("R") ? "" : "readonly")+" title=\""+title+"\" name=\"parrafo"+i+"\" id=\"parrafo"+i+"\" value=\""+AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getPARRAFO()))+"\" class=\""
							+estiloParrafo+"\" cols=\""+item.getCols()+"\" rows=\""+(num > item.getRows() ? num : item.getRows())+"\""+str+" "+onClickP+">"
							+AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getPARRAFO()))+"</textarea>");
						htmlParrafos.append("\n<input type=\"hidden\" name=\"etiqueta"+i+"\" id=\"etiqueta"+i+"\" value=\""+parra+"\">");
					}
					else if(item.getTipo().equals("vacio")){
						// A "vacio" item leaves its cell empty.
						htmlParrafos.append("\n");
					}
					else if(item.getTipo().equals("salto_pagina")){
						// A page break is always read-only, whatever estado is, and always shows
						// the fixed text; only its row count depends on the paragraph's lines.
						int num = datosParr[i].getPARRAFO().split("\n").length;
						htmlParrafos.append("\n<textarea readonly title=\"Salto de página\" name=\"parrafo"+i+"\" id=\"parrafo"+i+"\" value=\"*SALTO DE PÁGINA*\" class=\""
							+estiloParrafo+"\" cols=\""+item.getCols()+"\" rows=\""+(num > item.getRows() ? num : item.getRows())+"\""+str+" "+onClickP+">"
							+"*SALTO DE PÁGINA*</textarea>");
					}
					else if(item.getTipo().equals("imagen")){
						// Images use onClick instead of onFocus but call the same selection
						// functions as onClickP.
						String onClickImg=" onClick=\"seleccionarParrafo("+datosParr[i].getORDEN()+",'"+abrevAux+"','"+datosParr[i].getEDITABLE()+"'); cambioParrafo('"+i+"');\"";


						// A stored image is loaded from the DescargarImagen servlet by document
						// and paragraph reference, and can be edited by double-click only when
						// estado is "R"; the empty placeholder always offers double-click.
						if(datosParr[i].getIMAGEN() != null){
							String dblClickImagen=(estado.equals("R") ? " ondblclick=\"parent.modificarImagen();\"" : "");
							htmlParrafos.append("\n<img width=\""+item.getWidth()+ "\" height=\""+ item.getHeight()
		                   		+ "\" src=../editor/DescargarImagen?idDoc="+docExp.getREFDOCEXP().toString()+"&idParrafoDoc="+datosParr[i].getREFPARRDOC().toString()+onClickImg+dblClickImagen+">");
						}
						else{
							htmlParrafos.append("\n<img title=\"Doble click para añadir una imagen\" width=\""+item.getWidth()+ "\" height=\""+ item.getHeight()
	                       			+ "\" "+onClickImg+" ondblclick=\"parent.modificarImagen();\">");
						}
					}
					else if (item.getTipo().equals("tabla")) {
						// The line count is kept for the rows of the editing textarea further
						// down, not for the preview table.
						int num = datosParr[i].getPARRAFO().split("\n").length;
						//Capa para ver la tabla
						String displayCapaTabla="none";
						//Si el parrafo no es editable se muestra directamente la tabla
						if(datosParr[i].getEDITABLE().equals("N"))
							displayCapaTabla="block";
						// Two layers per table paragraph, capaTabla and capaEditar, are switched
						// by the show and hide calls in the two icons. A non-editable paragraph
						// opens on the preview; an editable one opens on the edit layer.
						htmlParrafos.append("\n<div id=\"capaTabla"+i+"\" style=\"display:"+displayCapaTabla+"; z-index:1;\">");

						//Obtener el numero de columnas y filas del texto.
						int cols=1;
						int filas=1;
						// String.split takes a regular expression, so the row and column
						// separators from the item are read as regex patterns and not as plain
						// text.
						String[] auxNumRows=datosParr[i].getPARRAFO().split(item.getSeparadorRows());
						if (auxNumRows != null && auxNumRows.length > 0) {
							filas=auxNumRows.length;
							String textoPrimeraFila=auxNumRows[0];
							String[] auxNumCols=textoPrimeraFila.split(item.getSeparadorCols());
							if (auxNumCols != null && auxNumCols.length > 0) {
								cols=auxNumCols.length;
							}
						}

						//Tabla cabecera de ver la tabla
						htmlParrafos.append("\n<table width=\""+item.getTamanio()+"%\"><tr><td valign=top width=1>");
						//Boton para editar la tabla
						String titleEditarTabla="Pulse para editar el contenido de la tabla";
	        			htmlParrafos.append("\n<img title=\""+titleEditarTabla+"\" src=\"imagenes/editor/editar_tabla.gif\" onmouseover=mano(this); onclick=show('capaEditar"+i+"');hide('capaTabla"+i+"')></td>");

	        			// The preview table has a border only when the item's border flag is
	        			// exactly "T".
	        			htmlParrafos.append("\n<td><table id=\"parrafoTabla"+i+"\" name=\"parrafoTabla"+i+"\" border="+((item.getBorder().equals("T") ? "1" : "0"))+" width="+item.getTamanio()+"% >");
	        			int celdasRellenas=0;

	        			// The item's texto is a template split by the same separators; each
	        			// template cell is put in front of the matching content cell. With rows
	        			// "Ana,hoy", template "Nombre:,Fecha:" and separator ",", the cells become
	        			// "Nombre: Ana" and "Fecha: hoy".
	        			String texto=item.getTexto();
	        			String[] stkRows=datosParr[i].getPARRAFO().split(item.getSeparadorRows());
	        			String[] stkRowsTexto=null;
	        			if(texto != null && !texto.equals(""))
	        				stkRowsTexto=texto.split(item.getSeparadorRows());
	        			for(int iRows=0;iRows<stkRows.length;iRows++){
	        				htmlParrafos.append("\n<tr>");
	        				String contenidoRow=stkRows[iRows];
	        				// A trailing empty column is kept as a cell. "a,b," becomes "a,b, ", so
	        				// with "," as separator that third cell holds a space.
	        				if(contenidoRow.endsWith(","))
	        					contenidoRow=contenidoRow+" ";

	        				String textoRowAux=null;
	        				// A template row is used only when one exists at the same index;
	        				// content rows past the end of the template get no prefix.
	        				if(texto != null && !texto.equals("") && stkRowsTexto!=null && stkRowsTexto.length>iRows)
	        					textoRowAux=stkRowsTexto[iRows];

	        				// The limit of -1 keeps trailing empty columns in the content, while
	        				// the template split below drops them, so cells past the template's
	        				// last non-empty entry get no prefix.
	        				String[] stkCols=contenidoRow.split(item.getSeparadorCols(), -1);

	        				String[] stkColsTexto=null;
		        			if(textoRowAux != null && !textoRowAux.equals(""))
		        				stkColsTexto=textoRowAux.split(item.getSeparadorCols());

	        				for(int iCols=0;iCols<stkCols.length;iCols++){
	        					htmlParrafos.append("\n<td>");
	    	        			String contenidoCols=stkCols[iCols];
	    	        			if(textoRowAux != null && !textoRowAux.equals("") && stkColsTexto!=null && stkColsTexto.length>iCols){
	    	        				String textoColsAux=stkColsTexto[iCols];
	    	        				if(textoColsAux!=null)
	    	        					contenidoCols=textoColsAux+" "+contenidoCols;
	    	        			}
    	        				celdasRellenas++;
    	        				// Escaping happens after the prefix is added, so template text and
    	        				// content are both escaped.
    	        				contenidoCols=escaparHtml(contenidoCols);
    	        				String onClickTabla="onFocus=\"seleccionarParrafo("+datosParr[i].getORDEN()+",'"+abrevAux+"','"+datosParr[i].getEDITABLE()+"'); foco('"+i+"');document.forms[0].seleccion"+i+".value="+i+"\"";

	        					// Preview cells are always read-only; changes are made in the
	        					// parrafo textarea of the edit layer, which is the field that
	        					// carries this paragraph's text.
	        					htmlParrafos.append("\n<textarea readonly name=\"celda"+i+""+iRows+""+iCols+"\" id=\"celda"+i+""+iRows+""+iCols+"\" class=\""+estiloParrafo+"\" style=\""+item.getStyle()+"\" value=\""+contenidoCols+"\" "+onClickTabla+">"+contenidoCols+"</textarea>");
	        					htmlParrafos.append("\n</td>");
	        				}
	        				htmlParrafos.append("\n</tr>");
	        			}
	        			htmlParrafos.append("\n</table></td></tr></table>");

	        			htmlParrafos.append("\n</div>");
	        			String displayCapaEditar="block";
						//Si el parrafo no es editable no se muestra la capa de edicion
						if(datosParr[i].getEDITABLE().equals("N"))
		        			displayCapaEditar="none";
	        			//Capa para editar la tabla
	    				htmlParrafos.append("\n<div id=\"capaEditar"+i+"\" style=\"display:"+displayCapaEditar+"; width:100%; z-index:1\">");
	    				htmlParrafos.append("\n<table width=\""+item.getTamanio()+"%\"><tr><td valign=top width=1>");
	    				//Boton para ver la tabla
	    				String titleVerTabla="Pulse para previsualizar el contenido de la tabla";
	    				htmlParrafos.append("\n<img title=\""+titleVerTabla+"\" src=\"imagenes/editor/ver_tabla.gif\" onmouseover=mano(this); onclick=show('capaTabla"+i+"');hide('capaEditar"+i+"')></td>");
	    				// The editing textarea follows the same estado and readonly rules as the
	    				// "textarea" item; its rows are the larger of the line count and the
	    				// item's rows.
	    				htmlParrafos.append("\n<td><textarea "+(estado.equals("R") ? "" : "readonly")+" title=\""+title+"\" name=\"parrafo"+i+"\" id=\"parrafo"+i+"\" value=\""+AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getPARRAFO()))+"\" class=\""
							+estiloParrafo+"\" cols=\""+item.getCols()+"\" rows=\""+(num > item.getRows() ? num : item.getRows())+"\""+str+" "+onClickP+">"
							+AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getPARRAFO()))+"</textarea>");
	    				htmlParrafos.append("\n</td></tr></table>");
	        			htmlParrafos.append("\n</div>");
					}
					htmlParrafos.append("\n</td>");
	            }

	            if(datosParr[i].getEDITABLE().equals("N"))
	            	htmlParrafos.append("\n</tr></table>");
			}
			else if(docExp.getMODOGEN().equals("R")){
				// The "R" layout splits the row 30/70: a label input capped at 15 characters and a
				// 100-column, 5-row textarea, both made readonly when EDITABLE is "N".
				htmlParrafos.append("\n<td bgcolor=\"#FAFAFA\" width=\"30%\" valign=\"top\">");
				htmlParrafos.append("\n<input "+(estado.equals("R") ? "" : "readonly")+" type=\"text\" name=\"etiqueta"+i+"\" id=\"etiqueta"+i+"\" value=\""+AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getETIQUETA()))+"\" class=\""+estiloEtiqueta+"\" size=\"18\" "
						+"maxlength=\"15\""+(datosParr[i].getEDITABLE().equals("N") ? " readonly" : "")+" "+onClickE+">");
				htmlParrafos.append("\n</td><td width=\"70%\">");

	            // Unlike the "P" layout, the abbreviation is passed as stored, with no check
	            // against the XML definition.
	            String onClickP="onFocus=\"seleccionarParrafo("+datosParr[i].getORDEN()+",'"+datosParr[i].getTIPOPARRAFO().getABREVIATURA()+"','"+datosParr[i].getEDITABLE()+"'); cambioParrafo('"+i+"');\"";
	            htmlParrafos.append("\n<textarea style=\"overflow: auto; width: 100%;\""+(estado.equals("R") ? "" : "readonly")+" name=\"parrafo"+i+"\" id=\"parrafo"+i+"\" value=\""+AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getPARRAFO()))+"\" class=\""
						+estiloParrafo+"\" cols=\"100\" rows=\"5\""+(datosParr[i].getEDITABLE().equals("N") ? " readonly" : "")+" "+onClickP+">"
						+AgendaUtil.compruebaValorCadena2(escaparHtml(datosParr[i].getPARRAFO()))+"</textarea>");

				htmlParrafos.append("\n</td>");
			}
			htmlParrafos.append("\n</tr>");
			htmlParrafos.append("\n</table>");

			// The script comes after the paragraph's controls, so the hidden checkboxes and radios
			// it targets are already in the page when it runs. It assumes the fragment sits inside
			// the page's first form.
			htmlParrafos.append("\n<script type=\"text/javascript\">");

			// Label style codes are matched exactly, and each one checks its set of hidden boxes:
			// "NE-CU-SU" checks bold, italic and underline. A code not in this list leaves all
			// three unchecked.
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILOETIQ()).equals("NEGRIT"))
				htmlParrafos.append("\ndocument.forms[0].etinegrita"+i+".checked='true';");
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILOETIQ()).equals("NE-SU")){
				htmlParrafos.append("\ndocument.forms[0].etinegrita"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].etisubrayado"+i+".checked='true';");
			}
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILOETIQ()).equals("NE-CU-SU")){
				htmlParrafos.append("\ndocument.forms[0].etinegrita"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].eticursiva"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].etisubrayado"+i+".checked='true';");
			}
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILOETIQ()).equals("NE-CU")){
				htmlParrafos.append("\ndocument.forms[0].etinegrita"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].eticursiva"+i+".checked='true';");
			}
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILOETIQ()).equals("SUBRAY"))
				htmlParrafos.append("\ndocument.forms[0].etisubrayado"+i+".checked='true';");
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILOETIQ()).equals("CU-SU")){
				htmlParrafos.append("\ndocument.forms[0].eticursiva"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].etisubrayado"+i+".checked='true';");
			}
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILOETIQ()).equals("CURSIV"))
				htmlParrafos.append("\ndocument.forms[0].eticursiva"+i+".checked='true';");
			// The same code table applies to the paragraph's own style, setting the boxes without
			// the eti prefix.
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILO()).equals("NEGRIT"))
				htmlParrafos.append("\ndocument.forms[0].negrita"+i+".checked='true';");
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILO()).equals("NE-SU")){
				htmlParrafos.append("\ndocument.forms[0].negrita"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].subrayado"+i+".checked='true';");
			}
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILO()).equals("NE-CU-SU")){
				htmlParrafos.append("\ndocument.forms[0].negrita"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].cursiva"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].subrayado"+i+".checked='true';");
			}
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILO()).equals("NE-CU")){
				htmlParrafos.append("\ndocument.forms[0].negrita"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].cursiva"+i+".checked='true';");
			}
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILO()).equals("SUBRAY"))
				htmlParrafos.append("\ndocument.forms[0].subrayado"+i+".checked='true';");
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILO()).equals("CU-SU")){
				htmlParrafos.append("\ndocument.forms[0].cursiva"+i+".checked='true';");
				htmlParrafos.append("\ndocument.forms[0].subrayado"+i+".checked='true';");
			}
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getESTILO()).equals("CURSIV"))
				htmlParrafos.append("\ndocument.forms[0].cursiva"+i+".checked='true';");

			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getALINEACION()).equals("I"))
				htmlParrafos.append("\ndocument.forms[0].alineacion"+i+"[0].checked='true';");
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getALINEACION()).equals("D"))
				htmlParrafos.append("\ndocument.forms[0].alineacion"+i+"[2].checked='true';");
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getALINEACION()).equals("C"))
				htmlParrafos.append("\ndocument.forms[0].alineacion"+i+"[1].checked='true';");
			if(AgendaUtil.compruebaValorCadena2(datosParr[i].getALINEACION()).equals("J"))
				htmlParrafos.append("\ndocument.forms[0].alineacion"+i+"[3].checked='true';");

			htmlParrafos.append("</script>");
		}
		return htmlParrafos.toString();
	}

	/**
	 * Returns null for null, so callers that need text wrap the result in compruebaValorCadena2.
	 */
	private static String escaparHtml(String texto){
		if(texto==null)
			return null;
		// The ampersand is replaced first so the entities made by the later replacements are not
		// escaped again: "a<b" becomes "a&lt;b", while replacing & last would turn it into
		// "a&amp;lt;b".
		return texto.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
			.replace("\"","&quot;").replace("'","&#39;");
	}
}
