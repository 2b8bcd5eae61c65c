/*
 * Declares an empty class with no fields or methods.
 */
package com.fennofen.miotvgo.LogZ;

public class HttpBeanTest {
}
