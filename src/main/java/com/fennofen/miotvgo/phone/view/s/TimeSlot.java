/*
 * Holds a start, end and step value as three package-private ints, set once by the constructor.
 */
package com.fennofen.miotvgo.phone.view.s;

class TimeSlot {

    int startValue;

    int endValue;

    int stepValue;

    public TimeSlot(final int startValue, final int endValue, final int stepValue) {
        this.startValue = startValue;

        this.endValue = endValue;

        this.stepValue = stepValue;
    }

}
