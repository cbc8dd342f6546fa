/*
 * Gives a component to show and the title to show with it.
 */
package com.lanmeren.main;

import javax.swing.JComponent;

public interface TabView
{
    public JComponent getView();
    public String getTitle();
}
