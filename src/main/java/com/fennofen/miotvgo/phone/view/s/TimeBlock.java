/*
 * A value holder with mutable package-private fields, built by its constructor.
 */
package com.fennofen.miotvgo.phone.view.s;

/**
 * Horizontal pixel range of one drawn programme on a channel timeline and its index into the
 * channel's programmes.
 */
class TimeBlock {

    /**
     * The start and end are pixel x positions on the timeline.
     */
    int start;

    int end;

    int programIndex;

    public TimeBlock(int start, int end, int programIndex) {
        this.start = start;
        this.end = end;
        this.programIndex = programIndex;
    }
}
