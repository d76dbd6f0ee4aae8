// Stand-in for the tree tag library node.
package com.jenkov.prizetags.tree.impl;

import com.jenkov.prizetags.tree.itf.ITreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Nodo de un árbol.
 */
public class TreeNode implements ITreeNode, Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private String name;
	private String type;
	private String toolTip;
	private ITreeNode parent;
	private final List<ITreeNode> children = new ArrayList<ITreeNode>();

	public TreeNode(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public TreeNode(String id, String name, String type) {
		this(id, name);
		this.type = type;
	}

	/** Crea el nodo como último hijo de parent. */
	public TreeNode(String id, String name, ITreeNode parent) {
		this(id, name);
		parent.addChild(this);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public ITreeNode getParent() {
		return parent;
	}

	public List<ITreeNode> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public void addChild(ITreeNode child) {
		children.add(child);
		if (child instanceof TreeNode) {
			((TreeNode) child).parent = this;
		}
	}
}
