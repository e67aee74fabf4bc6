/*
 * One node of the tree built by Tree.getTree: an id, a parent link set by add, and an ordered
 * child list that the sibling lookups search.
 */
package com.almero.base.common.purview;

import java.util.ArrayList;

/**
 * 树中的一个结点
 */
public class Node {

	private int id;
	private Node parent;
	private ArrayList children = new ArrayList();

	Node(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** 前一个兄弟结点，最前时为null */
	public Node getPreviousSibling() {
		// A root or an unattached node has no parent, so i is -1 and the result is null; indexOf
		// compares by identity because Node keeps Object.equals.
		int i = parent == null ? -1 : parent.children.indexOf(this);
		return i > 0 ? (Node) parent.children.get(i - 1) : null;
	}

	/** 后一个兄弟结点，最后时为null */
	public Node getNextSibling() {
		int i = parent == null ? -1 : parent.children.indexOf(this);
		return i >= 0 && i < parent.children.size() - 1 ? (Node) parent.children.get(i + 1) : null;
	}

	void add(Node child) {
		child.parent = this;
		children.add(child);
	}
}
