/*
 * Menu item that carries the ErrorsView it was built for, for the selection handler.
 */
package com.lanmeren.main;

import javax.swing.JMenuItem;

class FilterMenuItem extends JMenuItem
{
	private ErrorsView errorsView;

	public FilterMenuItem(String name, ErrorsView _view)
	{
		super(name);

		errorsView = _view;
	}

	public ErrorsView getErrorsView()
	{
		return errorsView;
	}
}
