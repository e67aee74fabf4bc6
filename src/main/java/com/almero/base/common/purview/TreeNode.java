/*
 * Supplies the id and parent id that Tree.getTree links into Node objects.
 */
package com.almero.base.common.purview;

/**
 * 树的结点：编号及父结点编号
 */
public interface TreeNode {

	public int getId();

	public int getParentId();
}
