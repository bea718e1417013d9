/*
 * Declares an empty platform class with no fields or methods.
 */
package com.pelnevo.platform;

public class UCS {
}
