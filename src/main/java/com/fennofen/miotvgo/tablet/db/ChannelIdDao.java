/*
 * Offers channel-id helpers that run DatabaseHelper id queries under the shared "VS_DB" monitor,
 * the same interned literal that ChannelDao locks on.
 */
package com.fennofen.miotvgo.tablet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;

public class ChannelIdDao {
  /**
   * Returns the helper's id array, and the database is closed even if the query throws.
   */
  public static int[] getChannelIds(Context context) {
    synchronized ("VS_DB") {
      SQLiteDatabase db = DatabaseHelper.getDatabase(context);
      try {
        return DatabaseHelper.queryChannelIds(db);
      } finally {
        if (db != null) {
          db.close();
        }
      }
    }
  }

  public static boolean isChannelIdPresent(Context context, int id) {
    synchronized ("VS_DB") {
      return DatabaseHelper.hasChannelId(DatabaseHelper.getDatabase(context), id);
    }
  }

  /**
   * FragChannel calls this to decide whether the favourites tab may open.
   */
  public static boolean hasChannels(Context context) {
    synchronized ("VS_DB") {
      SQLiteDatabase db = DatabaseHelper.getDatabase(context);
      try {
        return DatabaseHelper.hasChannels(db);
      } finally {
        if (db != null) {
          db.close();
        }
      }
    }
  }
}
