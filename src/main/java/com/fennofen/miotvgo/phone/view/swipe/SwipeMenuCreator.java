/*
 * Fills a new row's SwipeMenu with items before that row's menu view is built.
 */
package com.fennofen.miotvgo.phone.view.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
