/*
 * Wraps one list of WorldCupDetail under the field name item; it stays null until set.
 */
package com.fennofen.miotvgo.bean;

import java.util.List;

public class WorldCupLists {
    private List<WorldCupDetail> item;

    public List<WorldCupDetail> getItem() {
        return this.item;
    }

    public void setItem(List<WorldCupDetail> item) {
        this.item = item;
    }
}
