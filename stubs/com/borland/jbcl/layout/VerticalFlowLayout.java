/*
 * Stand-in for com.borland.jbcl.layout.VerticalFlowLayout, which no registry serves: a layout
 * manager that stacks the visible components top to bottom at their preferred heights, each as
 * wide as the container.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {

  static final int GAP = 5;

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return size(parent, false);
  }

  Dimension size(Container parent, boolean preferred) {
    Insets in = parent.getInsets();
    int w = 0;
    int h = 0;
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
      w = Math.max(w, d.width);
      h += d.height + GAP;
    }
    return new Dimension(w + in.left + in.right, h + GAP + in.top + in.bottom);
  }

  /**
   * Components always go in one column, even past the container's bottom, unlike Borland's layout,
   * which wraps overflowing components into a new column.
   */
  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int y = in.top + GAP;
    int w = parent.getWidth() - in.left - in.right;
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      int h = c.getPreferredSize().height;
      c.setBounds(in.left, y, w, h);
      y += h + GAP;
    }
  }
}
