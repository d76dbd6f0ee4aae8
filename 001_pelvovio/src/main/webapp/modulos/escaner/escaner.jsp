<%@ page contentType="text/html; charset=UTF-8" %>
<div id="escaner"><p>Esc&aacute;ner de documentos</p></div>
