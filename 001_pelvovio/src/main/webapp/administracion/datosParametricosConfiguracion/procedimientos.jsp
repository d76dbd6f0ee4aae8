<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:select name="selProcedimiento" list="listaProcedimientos" headerKey="-1" headerValue="" theme="simple"/>
