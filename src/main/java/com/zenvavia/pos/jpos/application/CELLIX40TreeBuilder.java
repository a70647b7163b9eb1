package com.zenvavia.pos.jpos.application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Right-click menu of the device tree. The row under the pointer is selected first, and the menu
 * is filled for that node, or for no node when the pointer is below the last row.
 */
public class CELLIX40TreeBuilder extends MouseAdapter {

	private JTree tree;
	private JPopupMenu popup;

	public CELLIX40TreeBuilder(JTree tree, JPopupMenu popup) {
		this.tree = tree;
		this.popup = popup;
		tree.addMouseListener(this);
	}

	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		DefaultMutableTreeNode node = null;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			tree.clearSelection();
		} else {
			tree.setSelectionPath(path);
			node = (DefaultMutableTreeNode) path.getLastPathComponent();
		}
		new CELLIX40DeviceManager().treeRightClickListener(node, popup);
		popup.show(tree, e.getX(), e.getY());
	}
}
