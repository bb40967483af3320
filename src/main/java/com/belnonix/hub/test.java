/*
 * An empty public class with no fields or methods.
 */
package com.belnonix.hub;

public class test {
}
