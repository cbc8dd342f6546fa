/*
 * Declares a package-private checked exception that adds no fields or constructors to Exception.
 */
package com.lanmeren.searchers;

class DateException extends Exception {
}
