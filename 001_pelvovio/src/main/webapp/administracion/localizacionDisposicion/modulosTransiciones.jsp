<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:radio name="moduloTransiciones" list="listaModulosTransiciones" theme="simple"/>
