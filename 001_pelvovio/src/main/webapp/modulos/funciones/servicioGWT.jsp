<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>Escritorio</title>
<script type="text/javascript" src="<s:url value="/RenderizarEscritorio/RenderizarEscritorio.nocache.js"/>"></script>
</head>
<body><div id="status"></div></body></html>
