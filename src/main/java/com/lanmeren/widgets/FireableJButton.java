/*
 * Button that makes the protected fireActionPerformed public, so other code can send an action
 * event to its listeners without a click.
 */
package com.lanmeren.widgets;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

class FireableJButton extends JButton
{
	public FireableJButton(String string)
	{
		super(string);
	}

	public void fireActionPerformed(ActionEvent event)
	{
		super.fireActionPerformed(event);				
	}
}
