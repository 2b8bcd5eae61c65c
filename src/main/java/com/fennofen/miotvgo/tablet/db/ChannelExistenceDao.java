/*
 * Reports whether a channel id exists in the database through DatabaseHelper.channelExists. It
 * returns false for a null context or when the check throws.
 */
package com.fennofen.miotvgo.tablet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;

public class ChannelExistenceDao {
  public static boolean isChannelListed(Context context, int channelId) {
    if (context == null) {
      return false;
    }
    SQLiteDatabase db = DatabaseHelper.getDatabase(context);
    try {
      return DatabaseHelper.channelExists(db, channelId);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.close();
    }
    // Reached only after an exception is caught and printed.
    return false;
  }
}
