/*
 * Declares an empty class with no fields or methods.
 */
package com.zendavel.services;

public class OpenFeintUtil {
}
