<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%-- Las fases del procedimiento elegido se ofrecen en la busqueda avanzada --%>
<s:include value="/modulos/buscador/busquedaExpandida.jsp"/>
