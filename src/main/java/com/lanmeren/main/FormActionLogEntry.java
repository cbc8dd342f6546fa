package com.lanmeren.main;

import com.lanmeren.persistence.impl.PSFormAction;

/** A Log entry, represents a success or failure of a form action firing. */
public class FormActionLogEntry {


  private PSFormAction formAction;
  private boolean wasError;
  private String errorDescription;


  /**
   * formAction is the action whose firing this entry records. errorDescription explains the
   * failure when wasError is true.
   */
  public FormActionLogEntry(PSFormAction _formAction, boolean _wasError, String _errorDescription) {
    formAction = _formAction;
    wasError = _wasError;
    errorDescription = _errorDescription;
  }


  public PSFormAction getFormAction() {
    return formAction;
  }


  public boolean wasError() {
    return wasError;
  }


  public String getErrorDescription() {
    return errorDescription;
  }
}
