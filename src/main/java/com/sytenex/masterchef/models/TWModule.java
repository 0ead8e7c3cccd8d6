/*
 * Holds a module and produces the SQL for the MODULES table. tableInformation creates the table,
 * insert adds a row with a reference count of 1, and update rewrites the row matched by _id. Text
 * fields go through sqlEscapeString, and the module type goes through typeValue, which stores a
 * null type as 0. mediaContents gathers the icon and carousel files, and downloadMediaContents
 * downloads each one.
 */
package com.sytenex.masterchef.models;

import android.database.DatabaseUtils;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.structures.CarruselInfo;
import com.sytenex.masterchef.structures.CarruselItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A home module (a tile of the grid) stored in MODULES, with its icon file.
 */
@SuppressWarnings("serial")
public class TWModule extends TWMediaContent {

	public Constants.ModuleType moduleType;
	public int position;
	public int imageIconId;
	public boolean destacado;
	public int launchProductoId;
	/** Columns and rows the tile takes in the grid. */
	public int[] size = {1, 1};
	public CarruselInfo carruselInfo = new CarruselInfo();

	public TWFile iconFile;

	public TWModule(int id, Constants.ModuleType moduleType) {
		this._id = id;
		this.moduleType = moduleType;
	}

	public static String tableInformation() {
		return "CREATE TABLE IF NOT EXISTS MODULES(ID INTEGER PRIMARY KEY AUTOINCREMENT, _ID INT, NAME TEXT, SUBNAME TEXT, MODULETYPE INT, POSITION INT, CONTENTID INT, COUNTREFERENCE INT)";
	}

	public static String getTableName() {
		return "MODULES";
	}

	@Override
	public String getTable() {
		return getTableName();
	}

	public String insert() {
		// name and subName pass through String.valueOf before escaping. imageIconId is stored in
		// CONTENTID, and COUNTREFERENCE starts at 1.
		return "INSERT INTO MODULES(_ID, NAME, SUBNAME, MODULETYPE, POSITION, CONTENTID, COUNTREFERENCE) VALUES (" + _id + ", "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(name)) + ", "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(subName)) + ", " + typeValue() + ", "
				+ position + ", " + imageIconId + ", 1)";
	}

	public String update() {
		// Matches the row on _ID, not on the autoincrement ID column, and leaves COUNTREFERENCE as
		// it is.
		return "UPDATE MODULES SET NAME = " + DatabaseUtils.sqlEscapeString(String.valueOf(name))
				+ " , SUBNAME = " + DatabaseUtils.sqlEscapeString(String.valueOf(subName))
				+ " , MODULETYPE = " + typeValue() + " , POSITION = " + position + " , CONTENTID = " + imageIconId
				+ " WHERE _ID = " + _id;
	}

	private int typeValue() {
		return moduleType == null ? 0 : moduleType.getValue();
	}

	public TWFile getIconFile() {
		return iconFile;
	}

	/**
	 * Builds a new list on each call, with the icon first and then the carousel files in order.
	 * Null files are skipped. carruselItems itself must not be null.
	 */
	public ArrayList<TWFile> mediaContents() {
		ArrayList<TWFile> mediaContents = new ArrayList<TWFile>();
		if (null != iconFile) mediaContents.add(iconFile);
		for (CarruselItem item : carruselInfo.carruselItems) {
			if (null != item.file) mediaContents.add(item.file);
		}
		return mediaContents;
	}

	@Override
	public void downloadMediaContents() {
		for (TWFile mediaContent : this.mediaContents()) {
			mediaContent.downloadFile();
		}
	}

	/**
	 * Orders modules by their position.
	 */
	public static class ModuleComparator implements Comparator<TWModule> {
		@Override
		public int compare(TWModule lhs, TWModule rhs) {
			// Subtracting positions puts lower positions first: positions 1 and 3 give -2, so the
			// module at 1 sorts ahead.
			return lhs.position - rhs.position;
		}
	}
}
