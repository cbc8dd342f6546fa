/*
 * Text field for URLCombo whose action callback reopens the filtered popup.
 */
package com.lanmeren.widgets;

class URLComboStyledTextField extends StyledTextField {
  private URLCombo urlCombo;

  public URLComboStyledTextField(URLCombo _urlCombo) {
    this.urlCombo = _urlCombo;
  }

  public void posActionCallback() {
    urlCombo.popupMenu(false);
  }
}
