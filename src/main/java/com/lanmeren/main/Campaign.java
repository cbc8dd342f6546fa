/*
 * Holds one campaign's set of check IDs, returning the same set it was given.
 */
package com.lanmeren.main;

import java.util.Set;

class Campaign {

  private Set<String> checkIDs;

  public Campaign(Set<String> _checkIDs) {
    checkIDs = _checkIDs;
  }

  public synchronized Set<String> getCheckIDs() {
    return checkIDs;
  }

}
