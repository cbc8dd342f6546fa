/*
 * Marks an iframe link; it adds nothing to Link.
 */
package com.lanmeren.main;

public class IFrameLink extends Link {

}
