// Stand-in for the tree tag library tree model: a root node plus the expanded and selected node ids.
package com.jenkov.prizetags.tree.itf;

/**
 * Árbol de nodos con los nodos desplegados y seleccionados.
 */
public interface ITree {

	ITreeNode getRoot();

	void setRoot(ITreeNode root);

	void expand(String id);

	void expandAll();

	void expandParent(String id);

	boolean isExpanded(String id);

	void select(String id);

	boolean isSelected(String id);
}
