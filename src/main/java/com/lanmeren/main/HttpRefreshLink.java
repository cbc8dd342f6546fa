/*
 * Link subtype with no members of its own; only its type sets it apart from Link.
 */
package com.lanmeren.main;

public class HttpRefreshLink extends Link {
}
