/*
 * Names of the like table and its item id column.
 */
package com.fennofen.miotvgo.tablet.object;

public class DbConstants{

    public static String itemIdColumn = "itemId";
    public static String likeTable = "table_like";
}
