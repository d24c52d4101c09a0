/*
 * Declares an empty class with no fields or methods.
 */
package com.valralix.models;

public class AutoFitOpenGLViewSize {
}
