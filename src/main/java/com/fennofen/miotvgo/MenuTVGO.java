/*
 * Seven menu entries; each entry's ordinal follows this declaration order.
 */
package com.fennofen.miotvgo;

public enum MenuTVGO {

    MENU_WHATSHOT,
    MENU_SPORTS,
    MENU_TVGUIDE,
    MENU_CATCHUP,
    MENU_WATCHTV,
    MENU_SEARCH,
    MENU_MORE;
}
