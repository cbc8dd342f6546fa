/*
 * Link subtype with no members of its own, created by FrameLinkParser for frame src targets.
 */
package com.lanmeren.main;

public class FrameLink extends Link{
}
