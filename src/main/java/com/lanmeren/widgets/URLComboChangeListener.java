/*
 * Callback that receives the new URL text each time the combo's text changes.
 */
package com.lanmeren.widgets;

public interface URLComboChangeListener {
  public void urlChanged(String newURL);
}
