<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Visibilidad del módulo</title>
<script type="text/javascript">
// Listas de /VisibilidadModulosServlet: "disponibles&seleccionados" como expresiones de arrays
function cargar(tipo) {
	var peticion = new XMLHttpRequest();
	peticion.open("POST", "<s:url value="/VisibilidadModulosServlet"/>", false);
	peticion.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	peticion.send("tipo=" + tipo);
	var partes = peticion.responseText.split("&");
	var disponibles = eval(partes[0]), seleccionados = eval(partes[1]), marcados = {};
	for (var i = 0; i < seleccionados.length; i += 2) { marcados[seleccionados[i]] = true; }
	var html = "";
	for (var j = 0; j < disponibles.length; j++) {
		html += "<label><input type='checkbox' name='" + tipo + "' value='" + disponibles[j][0] + "'"
			+ (marcados[disponibles[j][0]] ? " checked='checked'" : "") + "/> " + disponibles[j][1] + "</label><br/>";
	}
	document.getElementById("lista_" + tipo).innerHTML = html;
}
// /GuardarConfVisibilidadServlet quita los 13 primeros caracteres de cada lista de ids
function ids(tipo) {
	var casillas = document.getElementsByName(tipo), valores = [];
	for (var i = 0; i < casillas.length; i++) { if (casillas[i].checked) { valores.push(casillas[i].value); } }
	return "seleccionados" + valores.join(",");
}
function guardar(tipo) {
	var datos = tipo == "generico"
		? "tipo=generico&idsPerfilSeleccionados=" + ids("perfil") + "&idsProcedimientosSeleccionados=" + ids("procedimiento")
			+ "&idsFasesSeleccionados=" + ids("fase")
		: "tipo=" + tipo + "&idsSeleccionados=" + ids(tipo);
	var peticion = new XMLHttpRequest();
	peticion.open("POST", "<s:url value="/GuardarConfVisibilidadServlet"/>", false);
	peticion.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	peticion.send(datos);
	document.getElementById("respuesta").innerHTML = peticion.responseText;
}
</script></head>
<body onload="cargar('perfil'); cargar('procedimiento'); cargar('fase');">
<h1>Visibilidad del módulo <s:property value="selModulo"/> (sistema <s:property value="nombreSistemaSeleccionado"/>)</h1>
<p id="respuesta"></p>
<h2>Perfiles</h2><div id="lista_perfil"></div><button type="button" onclick="guardar('perfil')">Guardar perfiles</button>
<h2>Procedimientos</h2><div id="lista_procedimiento"></div><button type="button" onclick="guardar('procedimiento')">Guardar procedimientos</button>
<h2>Fases</h2><div id="lista_fase"></div><button type="button" onclick="guardar('fase')">Guardar fases</button>
<p><button type="button" onclick="guardar('generico')">Guardar todo</button></p>
<s:url var="urlArbol" action="construirArbolModulos"><s:param name="selModulo" value="selModulo"/></s:url>
<p><s:a href="%{urlArbol}">Volver a los módulos</s:a></p>
</body></html>
