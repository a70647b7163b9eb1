/*
 * Stand-in for org.freixas.tablelayout.TableLayout, which no package registry serves: a working
 * layout manager with the options its callers use, handing the layout work on to GridBagLayout.
 * "cols=N" sets the number of columns; each component takes the next free cell, left to right,
 * row after row. Constraint words: rspan=n, cspan=n, itop=n, iright=n (pixels), c (centre in the
 * cell) and fh (fill the cell's width).
 */
package org.freixas.tablelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashSet;
import java.util.Set;

public class TableLayout implements LayoutManager2 {

	private final GridBagLayout gridBag = new GridBagLayout();
	private final Set<Integer> usedCells = new HashSet<Integer>();
	private int cols = 1;
	private int nextCell = 0;

	public TableLayout(String attributes) {
		for (String word : attributes.trim().split("\\s+")) {
			if (word.startsWith("cols=")) {
				cols = Integer.parseInt(word.substring(5));
			}
		}
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 0, 0);
		int rspan = 1, cspan = 1;
		String words = constraints == null ? "" : constraints.toString().trim();
		for (String word : words.split("\\s+")) {
			int value = word.indexOf('=') > 0 ? Integer.parseInt(word.substring(word.indexOf('=') + 1)) : 0;
			if (word.equals("c")) {
				gbc.anchor = GridBagConstraints.CENTER;
			} else if (word.equals("fh")) {
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
			} else if (word.startsWith("rspan=")) {
				rspan = value;
			} else if (word.startsWith("cspan=")) {
				cspan = value;
			} else if (word.startsWith("itop=")) {
				gbc.insets.top = value;
			} else if (word.startsWith("iright=")) {
				gbc.insets.right = value;
			}
		}
		while (usedCells.contains(nextCell)) {
			nextCell++;
		}
		gbc.gridx = nextCell % cols;
		gbc.gridy = nextCell / cols;
		gbc.gridwidth = cspan;
		gbc.gridheight = rspan;
		for (int row = 0; row < rspan; row++) {
			for (int col = 0; col < cspan; col++) {
				usedCells.add(nextCell + row * cols + col);
			}
		}
		gridBag.addLayoutComponent(comp, gbc);
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		gridBag.removeLayoutComponent(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return gridBag.preferredLayoutSize(parent);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return gridBag.minimumLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return gridBag.maximumLayoutSize(target);
	}

	public float getLayoutAlignmentX(Container target) {
		return gridBag.getLayoutAlignmentX(target);
	}

	public float getLayoutAlignmentY(Container target) {
		return gridBag.getLayoutAlignmentY(target);
	}

	public void invalidateLayout(Container target) {
		gridBag.invalidateLayout(target);
	}

	public void layoutContainer(Container parent) {
		gridBag.layoutContainer(parent);
	}
}
