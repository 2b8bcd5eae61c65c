/*
 * Provides static channel, category, favourite and sports-team reads and writes over
 * DatabaseHelper, and each one opens the database, makes one helper call and closes the database
 * in a finally block. Almost every method holds a lock on the "VS_DB" string literal. Java interns
 * string literals, so these methods share one monitor with ChannelIdDao and the open, query and
 * close steps do not interleave. A null result can mean a null context, a rejected argument or a
 * caught exception, depending on the method.
 */
package com.fennofen.miotvgo.tablet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Counter;

import java.util.List;

public class ChannelDao {

	public static void saveChannels(Context context, List<Channel> channels) {
		// The lock is taken before the database is opened, so the open, insert and close steps run
		// as one unit under the shared monitor.
		synchronized ("VS_DB") {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			try {
				// Exceptions are printed and swallowed here, so the caller gets no sign that the
				// save failed.
				DatabaseHelper.insertChannels(db, channels, -1);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Returns false for a null context. With no catch block, a helper exception reaches the caller
	 * after the database is closed, and c must be non-null because its id is read.
	 */
	public static boolean channelExists(Context context, Channel c) {
		if (context != null) {
			synchronized ("VS_DB") {
				SQLiteDatabase db = DatabaseHelper.getDatabase(context);
				try {
					return DatabaseHelper.channelExists(db, c.getId());
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		} else {
			return false;
		}
	}

	public static List<Channel> getChannels(Context context, boolean needPurcahseInfo) {
		// Stays null when the context is null or the query throws. Otherwise it holds whatever
		// queryChannels returned.
		List<Channel> channels = null;
		synchronized ("VS_DB") {
			if (context != null) {
				SQLiteDatabase db = DatabaseHelper.getDatabase(context);
				try {
					channels = DatabaseHelper.queryChannels(db, needPurcahseInfo);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
		return channels;
	}

	public static Channel getChannelById(Context context, int channelId, boolean needPurcahseInfo) {
		Channel channel = null;
		synchronized ("VS_DB") {
			// Negative ids skip the query and return null, while 0 is still looked up.
			if (context != null && channelId >= 0) {
				SQLiteDatabase db = DatabaseHelper.getDatabase(context);
				try {
					channel = DatabaseHelper.queryChannelById(db, channelId, needPurcahseInfo);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
		return channel;
	}

	/**
	 * Get a channel by its code
	 */
	public static Channel getChannelByCode(Context context, String channelCode) {
		Channel channel = null;
		synchronized ("VS_DB") {
			// A null or empty code returns null without opening the database. Trimming means " ABC
			// " and "ABC" look up the same row.
			if (context != null && !TextUtils.isEmpty(channelCode)) {
				SQLiteDatabase db = DatabaseHelper.getDatabase(context);
				try {
					channel = DatabaseHelper.queryChannelByCode(db, channelCode.trim());
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
		return channel;
	}

	public static Channel getChannelByNumber(Context context, int number, boolean needPurcahseInfo) {
		Channel channel = null;
		synchronized ("VS_DB") {
			// Only non-negative numbers are queried. With no catch block, helper exceptions reach
			// the caller.
			if (context != null && number >= 0) {
				SQLiteDatabase db = DatabaseHelper.getDatabase(context);
				try {
					channel = DatabaseHelper.queryChannelByNumber(db, number, needPurcahseInfo);
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
		return channel;
	}

	public static List<Channel> getChannelsByCategory(Context context, int dbCategoryId, String category) {
		List<Channel> channels = null;
		SQLiteDatabase db = null;
		synchronized ("VS_DB") {
			try {
				db = DatabaseHelper.getDatabase(context);
				// The channels are queried only when isCategoryCached reports false. When it
				// reports true, the method returns null.
				if (!DatabaseHelper.isCategoryCached(db, dbCategoryId, category)) {
					channels = DatabaseHelper.queryChannelsByCategory(db, dbCategoryId, category);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return channels;
	}

	public static String[] getChannelGroupNames(Context context) {
		String[] names = null;
		SQLiteDatabase db = null;
		synchronized ("VS_DB") {
			try {
				db = DatabaseHelper.getDatabase(context);
				// On an exception, names stays null and null is returned.
				names = DatabaseHelper.queryChannelGroupNames(db);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return names;
	}

	public static String[] getCategoryNames(Context context) {
		String[] names = null;
		SQLiteDatabase db = null;
		synchronized ("VS_DB") {
			try {
				db = DatabaseHelper.getDatabase(context);
				// The call and error handling match getChannelGroupNames: null comes back on any
				// exception.
				names = DatabaseHelper.queryCategoryNames(db);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return names;
	}

	/**
	 * Favourites are stored by wrapping the channel id in a Counter as its count.
	 */
	public static void addFavourite(Context context, Channel c) {
		// A null context or channel makes this a silent no-op.
		if (context != null && c != null) {
			synchronized ("VS_DB") {
				SQLiteDatabase db = DatabaseHelper.getDatabase(context);
				try {
					Counter channel = new Counter();
					channel.setCount(c.getId());
					DatabaseHelper.insertFavourite(db, channel);
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Returns false for null input, and otherwise returns the boolean from deleteFavourite for a
	 * Counter carrying the channel id.
	 */
	public static boolean removeFavourite(Context context, Channel c) {
		if (context == null || c == null) {
			return false;
		} else {
			synchronized ("VS_DB") {
				SQLiteDatabase db = DatabaseHelper.getDatabase(context);
				try {
					Counter channel = new Counter();
					channel.setCount(c.getId());
					return DatabaseHelper.deleteFavourite(db, channel);
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
	}

	/**
	 * The sports team ids (roles) of the user saved last, read before this launch logs in.
	 */
	public static String[] getSportsTeamIds(Context context) {
		synchronized ("VS_DB") {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			try {
				return DatabaseHelper.querySportsTeamIds(db);
			} finally {
				db.close();
			}
		}
	}
}
