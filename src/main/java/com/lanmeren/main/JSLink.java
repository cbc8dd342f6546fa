/*
 * Link subtype for script src references, adding no members of its own.
 */
package com.lanmeren.main;

public class JSLink extends Link {
}
