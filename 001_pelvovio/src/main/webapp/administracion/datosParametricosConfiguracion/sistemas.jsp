<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:select name="selSistema" list="listaSistemas" headerKey="-1" headerValue="" theme="simple"/>
