/*
 * A JLabel that shows only the working.gif icon, loaded through IO.getImageIcon.
 */
package com.lanmeren.main;

import javax.swing.JLabel;

public class IndeterminateStatusLabel extends JLabel
    {
    public IndeterminateStatusLabel()
        {
        setIcon(IO.getImageIcon("working.gif"));
        }
    }
