/*
 * Flattens the version entries that ResponseParser.parseSportsMenus returns for every competition
 * into one SportsMenu. That menu's only content is the combined list, in the order the menus and
 * their entries come.
 */
package com.fennofen.miotvgo.tablet.utils;

import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the data-version list the upload server publishes with the sports menus.
 */
public class JsonParser {

    /**
     * Gathers the version entries of every competition in the sports menu JSON into one menu.
     * Each entry keeps its competition id as email, the key (e.g. "Table_Version") as id, the
     * version as name and the data URL as token.
     */
    public static SportsMenu parseUploadServerList(String data) {
        List<Subscriber> versions = new ArrayList<Subscriber>();
        for (SportsMenu menu : ResponseParser.parseSportsMenus(data)) {
            // Competitions without items are skipped; with no competitions the result holds an
            // empty list.
            if (menu.getItems() != null) {
                versions.addAll(menu.getItems());
            }
        }
        SportsMenu uploadServers = new SportsMenu();
        uploadServers.setItems(versions);
        return uploadServers;
    }
}
