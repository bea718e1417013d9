/*
 * Declares an empty platform class with no members or behaviour.
 */
package com.pelnevo.platform;

public class Lanrerix{
}
