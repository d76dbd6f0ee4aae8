// Stand-in for the tree tag library node model: a node with id, name, type, tool tip and children.
package com.jenkov.prizetags.tree.itf;

import java.util.List;

/**
 * Nodo de un árbol.
 */
public interface ITreeNode {

	String getId();

	String getName();

	void setName(String name);

	String getType();

	void setType(String type);

	String getToolTip();

	void setToolTip(String toolTip);

	ITreeNode getParent();

	List<ITreeNode> getChildren();

	boolean hasChildren();

	void addChild(ITreeNode child);
}
