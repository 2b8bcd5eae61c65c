/*
 * Wraps DatabaseHelper calls for download records keyed by name. Each method opens the database
 * through DatabaseHelper.getDatabase, does its lookup or write, and closes it before returning, so
 * a caller never has to close anything and receives its result after the connection is closed.
 */
package com.fennofen.miotvgo.tablet.object;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;

import java.util.ArrayList;

public class DownloadDao {

	// Method for find download by name
	public DownloadVO findDownload(Context context, String downloadName) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		DownloadVO download = DatabaseHelper.findDownloadByKey(db,
				downloadName);
		db.close();
		return download;
	}

	// Method for find download list by download entry
	public ArrayList<DownloadVO> findDownloadList(
			Context context, String episode) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		ArrayList<DownloadVO> downloadList= DatabaseHelper
				.findDownloadListByKey(db, episode);
		db.close();
		return downloadList;
	}

	// Method for save download details
	public void saveDownload(Context context, DownloadVO download) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		DownloadVO fd = DatabaseHelper.findDownloadByKey(db,
				download.getName());
		// Upsert by name: when a record exists, only its status is replaced from the argument and
		// written back; the argument's other fields are stored only on first insert.
		if (null != fd) {
			fd.setStatus(download.getStatus());
			DatabaseHelper.updateDownloadRecord(db, fd);
		} else {
			DatabaseHelper.insertDownload(db, download);
		}
		db.close();
	}

	// Method for updating download details
	public void updateDownload(Context context, DownloadVO download) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		DatabaseHelper.updateDownloadRecord(db, download);
		db.close();
	}

	// Method for setting download progress
	public DownloadVO setDownloadProgress(Context context,
			String downloadName, int status) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		DownloadVO fd = DatabaseHelper.findDownloadByKey(db,
				downloadName);
		// An unknown name writes nothing and returns null to the caller.
		if (null != fd) {
			fd.setStatus(status);
			DatabaseHelper.updateDownloadRecord(db, fd);
		}
		db.close();
		return fd;
	}

}
