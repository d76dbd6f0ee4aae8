<%@ page contentType="text/html; charset=UTF-8" import="com.jenkov.prizetags.tree.itf.ITree,com.jenkov.prizetags.tree.itf.ITreeNode,org.apache.commons.lang.StringEscapeUtils" %>
<%!
	private void pintar(ITreeNode nodo, JspWriter out) throws java.io.IOException {
		String guion = nodo.getToolTip();
		String titulo = StringEscapeUtils.escapeHtml(nodo.getName());
		out.print("<li class=\"" + StringEscapeUtils.escapeHtml(String.valueOf(nodo.getType())) + "\">");
		if (guion != null && (!guion.equals(nodo.getId()) || guion.startsWith("window") || guion.startsWith("document") || guion.startsWith("var "))) {
			out.print("<a href=\"#\" onclick=\"" + StringEscapeUtils.escapeHtml(guion) + "\">" + titulo + "</a>");
		} else {
			out.print(titulo);
		}
		if (nodo.hasChildren()) {
			out.print("<ul>");
			for (ITreeNode hijo : nodo.getChildren()) {
				pintar(hijo, out);
			}
			out.print("</ul>");
		}
		out.print("</li>");
	}
%>
<%
	ITree arbol = (ITree) session.getAttribute(request.getParameter("arbol"));
	if (arbol != null && arbol.getRoot() != null) {
		out.print("<ul class=\"arbol\">");
		pintar(arbol.getRoot(), out);
		out.print("</ul>");
	}
%>
