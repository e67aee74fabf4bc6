/*
 * Builds a tree of Node objects from TreeNode records in two passes. The first pass creates one
 * node per id; the second attaches each record under its parent. Parents may therefore come after
 * their children in the array.
 */
package com.almero.base.common.purview;

import java.util.HashMap;

/**
 * 由结点数组按父结点编号生成的树，兄弟结点按数组顺序排列
 */
public class Tree {

	private HashMap nodes = new HashMap();

	/** 以rootId为根生成树 */
	public static Tree getTree(TreeNode[] list, int rootId) {
		Tree t = new Tree();
		t.nodes.put(Integer.valueOf(rootId), new Node(rootId));
		for (int i = 0; i < list.length; i++) {
			if (list[i].getId() != rootId) {
				t.nodes.put(Integer.valueOf(list[i].getId()), new Node(list[i].getId()));
			}
		}
		for (int i = 0; i < list.length; i++) {
			Node parent = t.getNode(list[i].getParentId());
			// Records with an unknown parent id are skipped; their nodes stay reachable through
			// getNode but belong to no tree.
			if (parent != null && list[i].getId() != rootId) {
				parent.add(t.getNode(list[i].getId()));
			}
		}
		return t;
	}

	/** 按编号取结点，没有时为null */
	public Node getNode(int id) {
		return (Node) nodes.get(Integer.valueOf(id));
	}
}
