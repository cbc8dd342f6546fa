/*
 * Defines a marker interface that declares no methods, only a type.
 */
package com.lanmeren.widgets;

public interface PreformattedComponent {
}
