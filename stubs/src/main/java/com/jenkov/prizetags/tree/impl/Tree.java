// Stand-in for the tree tag library tree: a root node and the ids of the expanded and selected nodes.
package com.jenkov.prizetags.tree.impl;

import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Árbol de nodos.
 */
public class Tree implements ITree, Serializable {

	private static final long serialVersionUID = 1L;

	private ITreeNode root;
	private final Set<String> expanded = new HashSet<String>();
	private final Set<String> selected = new HashSet<String>();

	public ITreeNode getRoot() {
		return root;
	}

	public void setRoot(ITreeNode root) {
		this.root = root;
	}

	public void expand(String id) {
		expanded.add(id);
	}

	public void expandAll() {
		expandir(root);
	}

	/** Despliega los antecesores del nodo para que quede a la vista. */
	public void expandParent(String id) {
		ITreeNode nodo = buscar(root, id);
		for (ITreeNode padre = nodo != null ? nodo.getParent() : null; padre != null; padre = padre.getParent()) {
			expanded.add(padre.getId());
		}
	}

	public boolean isExpanded(String id) {
		return expanded.contains(id);
	}

	public void select(String id) {
		selected.add(id);
	}

	public boolean isSelected(String id) {
		return selected.contains(id);
	}

	private void expandir(ITreeNode nodo) {
		if (nodo != null) {
			expanded.add(nodo.getId());
			for (ITreeNode hijo : nodo.getChildren()) {
				expandir(hijo);
			}
		}
	}

	private static ITreeNode buscar(ITreeNode nodo, String id) {
		if (nodo == null || (nodo.getId() != null && nodo.getId().equals(id))) {
			return nodo;
		}
		for (ITreeNode hijo : nodo.getChildren()) {
			ITreeNode encontrado = buscar(hijo, id);
			if (encontrado != null) {
				return encontrado;
			}
		}
		return null;
	}
}
