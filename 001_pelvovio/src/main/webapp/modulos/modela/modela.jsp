<%@ page contentType="text/html; charset=UTF-8" %>
<div id="modela"><p>Modela</p></div>
