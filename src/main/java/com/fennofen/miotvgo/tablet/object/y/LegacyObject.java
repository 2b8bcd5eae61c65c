/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennofen.miotvgo.tablet.object.y;

public class LegacyObject {
}
