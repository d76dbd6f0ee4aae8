<%@ page contentType="text/xml; charset=ISO-8859-1" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:property value="xml" escapeHtml="false"/>
