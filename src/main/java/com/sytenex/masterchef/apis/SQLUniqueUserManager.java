/*
 * Keeps a per-user SQLite database in a caller-chosen folder and maps app objects to and from its
 * tables: events, categories, modules and media files, tags, recipes with their steps, dishes,
 * shopping lists and products, cart items, tweet flags, tastings, click counts and a queue of
 * pending backend URLs. Most public methods bracket their work with openDatabase and
 * closeDatabase, which share one reference-counted writable handle, so public methods may call one
 * another while a handle is already open. Events, categories, modules and files are linked through
 * a COUNTREFERENCE column: storing an existing row raises its count, releasing lowers it, and a
 * file or category row is deleted once its count reaches zero. Helpers that take a SQLiteDatabase
 * parameter run on the caller's handle. evaluateCondition turns a boolean expression over tag
 * names into digits taken from the tag table and evaluates it.
 */
package com.sytenex.masterchef.apis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.models.TWCategory;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.models.TWObject;
import com.sytenex.masterchef.models.TWTag;
import com.sytenex.masterchef.structures.Cata;
import com.sytenex.masterchef.structures.ListaCompra;
import com.sytenex.masterchef.structures.ListaProducto;
import com.sytenex.masterchef.structures.MCReceta;
import com.sytenex.masterchef.structures.PasoReceta;
import com.sytenex.masterchef.structures.Plato;
import com.sytenex.masterchef.structures.Producto;
import com.sytenex.masterchef.structures.Receta;
import com.sytenex.masterchef.structures.RecetaCategoria;
import com.sytenex.masterchef.structures.TWFacebookUser;
import com.sytenex.masterchef.structures.TweetStatus;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import net.java.dev.eval.Expression;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses SQLiteOpenHelper only to create and open the file; the version stays at 1 and onUpgrade is
 * empty, so new tables come from the constructor running onCreate again on each construction.
 */
public class SQLUniqueUserManager extends SQLiteOpenHelper {
	/**
	 * Read only by getDbFilePath, as its fallback when no folder was given.
	 */
	private Context context;
	private static final int BD_VERSION = 1;
	public static final String BD_NAME = "uniqueUsersDB.db";
	/**
	 * Shared handle, valid while mOpenCounter is above zero; openDatabase and closeDatabase change
	 * both under the instance lock.
	 */
	private SQLiteDatabase mDatabase;
	private int mOpenCounter=0;
	/**
	 * Folder as passed to the constructor; getDbFilePath appends BD_NAME to it, just as the super
	 * call does.
	 */
	private String dbPath = "";
	
	public SQLUniqueUserManager(Context context, String folder) {
		
		// The helper receives folder and file name concatenated as the database name, so folder
		// must end with a separator for the file to land inside it, e.g. "users/7/" gives
		// "users/7/uniqueUsersDB.db".
		super(context, folder + BD_NAME, null , BD_VERSION);
		this.context = context;
		dbPath = folder;
	
		File folderFile = new File(folder);
		folderFile.exists();
		// mkdir creates only the last directory level, so the parent folders have to exist
		// already.
		folderFile.mkdir(); // create folder if doesn't exists
		
		// Opening the handle and calling onCreate directly runs table creation on every
		// construction, not only when the file is new, so a table added to onCreate also appears
		// in an existing file. This relies on every statement tolerating an existing table, as the
		// inline ones do with IF NOT EXISTS.
		SQLiteDatabase db = openDatabase();
		onCreate(db);
		closeDatabase();
		
	}
	
	/**
	 * Reference-counted open: only the call that takes the count from 0 to 1 asks the helper for
	 * the writable database. Nested callers, such as getReceta calling getPasosReceta, receive the
	 * same handle. Every call must be paired with exactly one closeDatabase.
	 */
	public synchronized SQLiteDatabase openDatabase() {
	    mOpenCounter++;
	    if(mOpenCounter == 1) {
	        // Opening new database
	        mDatabase = getWritableDatabase();
	    }
	    return mDatabase;
	}

	/**
	 * Mirror of openDatabase: the handle is closed only when the last holder releases it, e.g. a
	 * count going 2 to 1 leaves it open and 1 to 0 closes it.
	 */
	public synchronized void closeDatabase() {
	    mOpenCounter--;
	    if(mOpenCounter == 0) {
	        // Closing database
	        mDatabase.close();
	    }
	}

	/**
	 * Creates the tables one statement at a time, most statements supplied by the model classes'
	 * tableInformation and the rest written inline. The framework calls it for a new file, and the
	 * constructor calls it again on every construction.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("BD", "creating data tables");
		String stringQuery = "";
		
		// EVENTS
		stringQuery = TWEvent.tableInformation();
		db.execSQL(stringQuery);
		
		// CATEGORIES
		stringQuery = TWCategory.tableInformation();
		db.execSQL(stringQuery);
		
		// FILES
		stringQuery = TWFile.tableInformation();
		db.execSQL(stringQuery);
		
		// TAGS
		stringQuery = TWTag.tableInformation();
		db.execSQL(stringQuery);
		
		// LISTACOMPRAS
		stringQuery = 	"CREATE TABLE IF NOT EXISTS LISTACOMPRAS(" +
				    	"ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				    	"CONTENT TEXT, " +
				    	"TITLE TEXT, " +
				    	"DESCRIPTION TEXT, " +
				    	"THUMBNAIL TEXT" +
						")";
		db.execSQL(stringQuery);
		
		// MODULES
		stringQuery = TWModule.tableInformation();
		db.execSQL(stringQuery);
		
		// QUEUE BACKEND COMUNICATOR
		stringQuery = 	"CREATE TABLE IF NOT EXISTS QueueBackendComunicator(" +
				    	"ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				    	"URL TEXT" +
						")";
		db.execSQL(stringQuery);
		
		// FACEBOOK FRIENDS WITHOUT APP
		stringQuery = TWFacebookUser.tableInformation();
		db.execSQL(stringQuery);	
		
		// CLICKS
		stringQuery = 	"CREATE TABLE IF NOT EXISTS Clicks(" +
						"ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				    	"_ID INT, " +
				    	"TYPE INT, " +
				    	"CLICKS TEXT" +
						")";
		Log.d("BD", " Clicks: " + stringQuery);
		db.execSQL(stringQuery);
		
		// PASOS RECETA
		stringQuery = PasoReceta.tableInformation();
		db.execSQL(stringQuery);
		
		// RECETAS
		stringQuery = Receta.tableInformation();
		db.execSQL(stringQuery);	
		
		// USER IMAGES
		stringQuery = 	"CREATE TABLE IF NOT EXISTS USERIMAGES(" +
				    	"ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				    	"TYPE INT" +
						")";
		db.execSQL(stringQuery);
		
		// PLATOS
		stringQuery = Plato.tableInformation();
		db.execSQL(stringQuery);
		
		// LISTACOMPRA
		stringQuery = ListaCompra.tableInformation();
		db.execSQL(stringQuery);
		
		// LISTAPRODUCTO
		stringQuery = ListaProducto.tableInformation();
		db.execSQL(stringQuery);	
		
		// RECETACATEGORIA
		stringQuery = RecetaCategoria.tableInformation();
		db.execSQL(stringQuery);		
		
		// MCRECETAS
		stringQuery = MCReceta.tableInformation();
		db.execSQL(stringQuery);	
		
		// PRODUCTOSCARRO
		stringQuery = Producto.tableInformation();
		db.execSQL(stringQuery);	
		
		// TWEETSTATUS
		stringQuery = TweetStatus.tableInformation();
		db.execSQL(stringQuery);	
		
		// CATAS
		stringQuery = Cata.tableInformation();
		db.execSQL(stringQuery);	
		
	}

	/**
	 * Empty while BD_VERSION is 1; if the version is raised, existing tables stay as they are
	 * apart from what the constructor's onCreate call adds.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		
	}
	
	/**
	 * Rebuilds the path given to the helper by appending BD_NAME to the folder; when the folder is
	 * empty it returns the application context's toString text instead of a file path.
	 */
	public String getDbFilePath() {
		
		String path = "";
		if (dbPath.compareTo("") == 0) {
			path = context.getApplicationContext().toString();
		}
		else {
			path = dbPath + BD_NAME;
		}
		Log.d("BD", "path: " + path);
		return path;
	}
	
	/**
	 * Stores an event and the categories on its hierarchy path within one open handle; events
	 * whose hierarchy type is kHierarchyNone are skipped entirely. Each category is inserted or,
	 * if present, has its COUNTREFERENCE raised, so a category shared by two stored events is
	 * counted twice. deleteEvent must later receive the same path for the counts to balance.
	 */
	public void writeEvent(TWEvent event, ArrayList<TWCategory> pathCategories) {
		if (event.hierarchyType != Constants.HierarchyType.kHierarchyNone) {
			SQLiteDatabase db = openDatabase();
			insertEvent(event, db);
			// Marks the in-memory event as persisted, the same flag findEventsWithFatherId sets on
			// events read back.
			event.awakeUpFromDB = true;
			for (TWCategory category : pathCategories) {
				insertCategory(category, db);
			}
			closeDatabase();
		}
	}
	
	/**
	 * Reverse of writeEvent: releases the event's content and thumbnail files, deletes its row,
	 * then lowers each path category's count, removing a category and releasing its icon once the
	 * count reaches zero.
	 */
	public void deleteEvent(TWEvent event, ArrayList<TWCategory> pathCategories) {
		if (event.hierarchyType != Constants.HierarchyType.kHierarchyNone) {
			SQLiteDatabase db = openDatabase();
			deleteEvent(event, db);
			for (TWCategory category : pathCategories) {
				decrementCategory(category, db);
			}
			closeDatabase();
		}
	}
	
	/**
	 * An event already stored is updated in place, with changed files swapped; a new one is
	 * inserted together with each of its media files. Events keep no count of their own, unlike
	 * files, categories and modules.
	 */
	private void insertEvent(TWEvent event, SQLiteDatabase db) {
		// check if event exists
		boolean event_exists = checkIfExistsData(TWEvent.getTableName(), "_ID", event._id, db);
		
		// if exists update info
		if (event_exists) {
			updateEvent(event, db);
		}
		else {
			db.execSQL(event.insert());
			for (TWFile fileObject : event.mediaContents()) {
				insertFile(fileObject, db);
			}
		}
		Log.d("SQL", "EVENT inserted");
	}
	
	/**
	 * Reads the stored CONTENTID and THUMBNAILID before event.update() overwrites them, since
	 * afterwards the old ids could no longer be released. Example: stored CONTENTID 12, new
	 * eventContentId 15 lowers file 12's count (deleting its row at 0) and inserts file 15 or
	 * raises its count.
	 */
	private void updateEvent(TWEvent event, SQLiteDatabase db) {
		// if content file id changes, release the old file and insert the new one
		int contentFileId = getIntValueFromDB(TWEvent.getTableName(), "CONTENTID", event._id, db);
		// With no event row, getIntValueFromDB yields 0, so any nonzero id counts as changed and
		// decrementFile runs on id 0, which touches nothing unless a file row has _ID 0.
		if (contentFileId != event.eventContentId) {
			decrementFile(contentFileId, db);
			insertFile(event.eventContentFile, db);
		}
		
		// if thumbnailId change delete old id and insert new
		int thumbnailFileId = getIntValueFromDB(TWEvent.getTableName(), "THUMBNAILID", event._id, db);
		if (thumbnailFileId != event.eventThumbnailId) {
			decrementFile(thumbnailFileId, db);
			insertFile(event.eventThumbnailFile, db);
		}
		
		db.execSQL(event.update());
	}
	
	/**
	 * Files are shared by reference count: an existing file gets COUNTREFERENCE + 1 and has its
	 * other columns refreshed from fileObject, while a new file is inserted with whatever count
	 * its insert statement sets.
	 */
	private void insertFile(TWFile fileObject, SQLiteDatabase db) {
		// check if file exists
		boolean file_exists = checkIfExistsData(TWFile.getTableName(), "_ID", fileObject._id, db);
		
		// if exists update info
		if (file_exists) {
			incrementCountReference(TWFile.getTableName(), fileObject._id, db);
			db.execSQL(fileObject.update());
		}
		else {
			db.execSQL(fileObject.insert());
		}
	}
	
	/**
	 * Same scheme as insertFile, and the category's media files are inserted only for a new
	 * category, so an existing one only has its count raised and its icon checked.
	 */
	private void insertCategory(TWCategory categoryObject, SQLiteDatabase db) {
		// check if category exists
		boolean category_exists = checkIfExistsData(TWCategory.getTableName(), "_ID", categoryObject._id, db);
		
		// if exists update info
		if (category_exists) {
			incrementCountReference(TWCategory.getTableName(), categoryObject._id, db);
			updateCategory(categoryObject, db);
		}
		else {
			db.execSQL(categoryObject.insert());
			for (TWFile fileObject : categoryObject.mediaContents()) {
				insertFile(fileObject, db);
			}
		}
	}
	
	/**
	 * For categories the icon file id lives in the CONTENTID column, so that column is compared
	 * with imageIconId before the row is overwritten.
	 */
	private void updateCategory(TWCategory categoryObject, SQLiteDatabase db) {
		// if icon file id changes, release the old file and insert the new one
		int contentFileId = getIntValueFromDB(TWCategory.getTableName(), "CONTENTID", categoryObject._id, db);
		if (contentFileId != categoryObject.imageIconId) {
			decrementFile(contentFileId, db);
			insertFile(categoryObject.iconFile, db);
		}
		
		db.execSQL(categoryObject.update());
	}

	/**
	 * True when at least one row has idName equal to elementId. The value is bound as text through
	 * String.valueOf, so the same helper serves integer ids, tag strings and image paths, and
	 * columns other than _ID such as TAG, TAGTYPE and CONTENT.
	 */
	private boolean checkIfExistsData(String tablename, String idName, Object elementId, SQLiteDatabase db){
		boolean exist = false;
		String value_query = idName + "=?";
		String whereArgs[] = {String.valueOf(elementId)};
		Cursor cursor = db.query(tablename, null, value_query, whereArgs, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				exist = true;
			}
		}
		cursor.close();
		return exist;
	}

	/**
	 * Adds one to COUNTREFERENCE of the row with that _ID; when no row matches, the table is
	 * unchanged.
	 */
	private void incrementCountReference(String tableName, int _id, SQLiteDatabase db) {
		String stringQuery = "UPDATE " + tableName + " SET COUNTREFERENCE = COUNTREFERENCE + 1 " + "WHERE _ID = '" + _id + "'";
		db.execSQL(stringQuery);
	}
	
	/**
	 * Lowers the count and returns the value read back afterwards, or 0 when no row has that _ID,
	 * so callers treat a missing row like one that has just reached zero.
	 */
	private int decrementCountReference(String tableName, int _id, SQLiteDatabase db) {
		String stringQuery = "UPDATE " + tableName + " SET COUNTREFERENCE = COUNTREFERENCE - 1 " + "WHERE _ID = '" + _id + "'";
		db.execSQL(stringQuery);
		return getIntValueFromDB(tableName, "COUNTREFERENCE", _id, db) ;
	}
	
	/**
	 * Releases one holder of a file and deletes the file row once nothing holds it: a count of 2
	 * becomes 1 and the row stays, a count of 1 becomes 0 and the row is removed.
	 */
	private void decrementFile(int _id, SQLiteDatabase db) {
		int countReference = decrementCountReference(TWFile.getTableName(), _id, db);
		if (countReference == 0) {
			deleteRow(TWFile.getTableName(), _id, db);
		}
	}
	
	/**
	 * Deletes by _ID with a literal where clause and no bound arguments.
	 */
	private void deleteRow(String tablename, int id, SQLiteDatabase db) {
		String whereClause = "_ID = \"" + id + "\"";
		db.delete(tablename , whereClause , null);
	}
	
	/**
	 * Returns the column of the first row with that _ID, or 0 when no row matches, so callers
	 * cannot tell a stored 0 from a missing row.
	 */
	private int getIntValueFromDB(String tableName, String columnName, int id, SQLiteDatabase db) {
		int value = 0;
		String where = "_ID ='" + String.valueOf(id) + "'"; 
		String selectColums[] = {columnName};
		Cursor cursor = db.query(tableName, selectColums, where, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				value = cursor.getInt(cursor.getColumnIndex(columnName));
			}
		}
		cursor.close();
		return value;
	}
	
	/**
	 * Each file is released only while its row still exists, then the event row itself is deleted
	 * outright, since events carry no count.
	 */
	private void deleteEvent(TWEvent event, SQLiteDatabase db) {
		boolean fileExist = checkIfExistsData(TWFile.getTableName(), "_ID", event.eventContentId, db);
		if (fileExist) {
			decrementFile(event.eventContentId,db);
		}

		fileExist = checkIfExistsData(TWFile.getTableName(), "_ID", event.eventThumbnailId, db);
		if (fileExist) {
			decrementFile(event.eventThumbnailId,db);
		}
		
		String where = "_ID ='" + event._id + "'";
		db.delete(TWEvent.getTableName(), where, null);
	}
	
	/**
	 * The icon file is released only when the category itself goes away, matching insertCategory,
	 * which adds the icon only for a new category.
	 */
	private void decrementCategory(TWCategory categoryObject, SQLiteDatabase db) {
		int countReference = decrementCountReference(TWCategory.getTableName(), categoryObject._id, db);
		if (countReference == 0) {
			boolean file_exists = checkIfExistsData(TWFile.getTableName(), "_ID", categoryObject.imageIconId, db);
			if (file_exists) {
				decrementFile(categoryObject.imageIconId,db);
			}
			String where = "_ID ='" + categoryObject._id + "'";
			db.delete(TWCategory.getTableName(), where, null);
		}
	}
	
	/**
	 * Saves tag strings under one handle, skipping null and empty ones. ">>" tags are dropped only
	 * when saving kTagTypeGuardado tags. Non-points tags are upserted by their text. Example with
	 * kTagTypeProfile and {"a","b"} on an empty table: "a" is inserted, then "b" is skipped
	 * because a profile tag now exists.
	 */
	public void storeTags(String[] tags, Constants.TagType tagType){
		
		SQLiteDatabase db = openDatabase();
		
		for (String tagString:tags) {
			if ((tagString != null) && (tagString.compareTo("") != 0)) {
				
				//create tagObject
				TWTag tagObject = new TWTag();
				tagObject.tag = tagString;
				// Checked before the other rules, so a '+' or '-' tag becomes a points tag
				// whatever tagType was passed, including kTagTypeGuardado and kTagTypeProfile.
				if ((tagString.charAt(0) == '+') || (tagString.charAt(0) == '-')){  // detect if its a point tag
					tagObject.tagType = Constants.TagType.kTagTypePuntuacion;
				}
				else if (tagString.startsWith(">>") && (tagType == Constants.TagType.kTagTypeGuardado)) { // cuando es guardados, hay tags que le indicarán en donde está guardado el objeto
					// no add this tag
					continue;
				}
				else if ((tagType == Constants.TagType.kTagTypeProfile) && checkIfExistsData(TWTag.getTableName(), "TAGTYPE", Constants.TagType.kTagTypeProfile.getValue(), db)) {
					// solo 1 tag por usuario sino tenemos que crear una vista para sus cosas
					continue;
				}
				else
					tagObject.tagType = tagType;
				
				
				// Points tags skip the existence check, so awarding "+5" twice stores two rows and
				// getUserPoints counts both.
				if (tagObject.tagType == Constants.TagType.kTagTypePuntuacion) {
					db.execSQL(tagObject.insert());
				}
				else {
					// Lookup is by TAG text alone, so a tag already stored under any type takes
					// the update path instead of a second insert.
					boolean tagExists = checkIfExistsData(TWTag.getTableName(), "TAG", tagObject.tag, db);
					if (tagExists) {
						 db.execSQL(tagObject.update());
					}
					else {
						db.execSQL(tagObject.insert());	
					}
				}
				
			}
		}
		closeDatabase();

	}
	
	/**
	 * Adds a LISTACOMPRAS row unless one with the same CONTENT already exists. The values are
	 * bound, and String.valueOf turns a null argument into the text "null" both here and in the
	 * existence check.
	 */
	public void storeListaWithInitialImage(String contentImage, String title, String description, String thumnail) {
		SQLiteDatabase db = openDatabase();
		boolean imageExists = checkIfExistsData("LISTACOMPRAS", "CONTENT", contentImage, db);
		if (!imageExists) {
			String query = 	"INSERT INTO LISTACOMPRAS " + 
							"(" +
							"CONTENT " +
							", " +
							"TITLE " +
							", " +
							"DESCRIPTION " +
							", " +
							"THUMBNAIL " +
							") " +
							"VALUES " +
							"(" +
							" ? , ? , ? , ? " +
							")";
			Object[] bindArgs = {String.valueOf(contentImage), String.valueOf(title), String.valueOf(description), String.valueOf(thumnail)};
			db.execSQL(query, bindArgs);
		}
		closeDatabase();
	}
	
	/**
	 * Refreshes an event, category or module only if its row already exists; objects not yet
	 * stored are not written, because includeIfDoesNtExist is passed as false.
	 */
	public void checkObjectChanges(TWObject object) {
		SQLiteDatabase db = openDatabase();
		
		// get destination table, and write
		String table = null;
		if (object instanceof TWEvent) {
			table = TWEvent.getTableName();
		}
		else if (object instanceof TWCategory) {
			table = TWCategory.getTableName();
		}
		else if (object instanceof TWModule) {
			table = TWModule.getTableName();
		}

		handleInsertionObject(object, table, false, db);
		
		closeDatabase();
	}
	
	/**
	 * Dispatches on the runtime type: existing rows go through the matching update method, which
	 * also swaps changed files, and absent rows are inserted only when includeIfDoesNtExist is
	 * true. No branch handles other TWObject types.
	 */
	private void handleInsertionObject (TWObject object, String table, boolean includeIfDoesNtExist, SQLiteDatabase db) {
		if (checkIfExistsData(table, "_ID", object._id, db)) {// only update changes if object exists
			
			if (object instanceof TWEvent) {
				TWEvent eventO = (TWEvent)object;
				updateEvent(eventO, db);
			}
			else if (object instanceof TWCategory) {
				TWCategory categoryO = (TWCategory)object;
				updateCategory(categoryO, db);
			}
			else if (object instanceof TWModule) {
				TWModule moduleO = (TWModule)object;
				updateModule(moduleO, db);
			}
		} else {
			if (includeIfDoesNtExist) {
				if (object instanceof TWEvent) {
					TWEvent eventO = (TWEvent)object;
					insertEvent(eventO, db);
				}
				else if (object instanceof TWCategory) {
					TWCategory categoryO = (TWCategory)object;
					insertCategory(categoryO, db);
				}
				else if (object instanceof TWModule) {
					TWModule moduleO = (TWModule)object;
					insertModule(moduleO, db);
				}
			}
		}
	}
	/**
	 * Same count-or-insert scheme as insertCategory, with the module's media files added only on
	 * first insert.
	 */
	private void insertModule(TWModule moduleObject, SQLiteDatabase db) {
		// check if module exists
		boolean module_exists = checkIfExistsData(TWModule.getTableName(), "_ID", moduleObject._id, db);
		
		// if exists update info
		if (module_exists) {
			incrementCountReference(TWModule.getTableName(), moduleObject._id, db);
			updateModule(moduleObject, db);
		}
		else {
			db.execSQL(moduleObject.insert());
			for (TWFile fileObject : moduleObject.mediaContents()) {
				insertFile(fileObject, db);
			}
		}
	}
	
	/**
	 * As for categories, CONTENTID holds the module's icon file id; the replacement file comes
	 * from getIconFile().
	 */
	private void updateModule(TWModule moduleObject, SQLiteDatabase db) {
		// if icon file id changes, release the old file and insert the new one
		int contentFileId = getIntValueFromDB(TWModule.getTableName(), "CONTENTID", moduleObject._id, db);
		if (contentFileId != moduleObject.imageIconId) {
			decrementFile(contentFileId, db);
			insertFile(moduleObject.getIconFile(), db);
		}
		
		db.execSQL(moduleObject.update());
	}
	
	/**
	 * Appends a URL to the pending queue with the value bound as an argument; the generated row ID
	 * later identifies the entry for removal.
	 */
	public void writeQueueBackendCommunication(String communication) {
		String query = 	"INSERT INTO QueueBackendComunicator " + 
				"(" +
				"URL " +
				") " +
				"VALUES " +
				"(" +
				" ?" +
				")";
		Object[] bindArgs = {String.valueOf(communication)};
		
		SQLiteDatabase db = openDatabase();
		
		db.execSQL(query, bindArgs);
		
		closeDatabase();
	}
	
	/**
	 * Deletes one queued entry by the ID key from getQueueBackendCommunication; an unknown ID
	 * deletes nothing.
	 */
	public void removeQueueBackendCommunication(int idCommunication) {
		String query = "DELETE FROM QueueBackendComunicator WHERE ID = \"" + idCommunication + "\"";
		
		SQLiteDatabase db = openDatabase();
		
		db.execSQL(query);
		
		closeDatabase();
	}
	
	/**
	 * Replaces the whole FacebookUsers table with the given list. A null or empty list returns
	 * before opening, so the previous rows stay instead of the table being emptied.
	 */
	public void updateFriends(ArrayList<TWFacebookUser> friendsWithoutApp) {
		
		if ((friendsWithoutApp == null) || (friendsWithoutApp.size() < 1))
			return;
		
		SQLiteDatabase db = openDatabase();
		
		db.delete("FacebookUsers", null, null);
		for (int x = 0; x < friendsWithoutApp.size() ; x ++) {
			db.execSQL(friendsWithoutApp.get(x).insert());
		}
		
		closeDatabase();
	}
	
	/**
	 * Returns every stored file row, in the order the query yields them, as TWFile objects.
	 */
	public ArrayList<TWFile>getFiles() {
		ArrayList<TWFile> fileObjects = new ArrayList<TWFile>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query(TWFile.getTableName(), null, null, null, null, null, null);
		while(cursor.moveToNext()){
			TWFile fileObject = getFileFromCursor(cursor);
			
			fileObjects.add(fileObject);
		}
		
		cursor.close();
		closeDatabase();
		return fileObjects;
	}
	
	/**
	 * Maps the current cursor row; ISZIPCONTENT and FILETYPE are stored as integers and converted
	 * back to a boolean and an enum.
	 */
	private TWFile getFileFromCursor(Cursor cursor) {
		int _id = cursor.getInt(cursor.getColumnIndex("_ID"));
		String fileTag = cursor.getString(cursor.getColumnIndex("FILETAG"));
		
		int isZip = cursor.getInt(cursor.getColumnIndex("ISZIPCONTENT"));
		boolean isZipContent = ApplicationUtils.intToBoolean(isZip);
		
		int fileType = cursor.getInt(cursor.getColumnIndex("FILETYPE"));
		Constants.FileType fileTypeEnum = Constants.FileType.fromInteger(fileType); 
		
		return new TWFile(_id, fileTag, isZipContent, fileTypeEnum);
	}
	
	/**
	 * Returns the categories whose HIERARCHYREFERENCE equals fatherId. Each gets its icon file
	 * attached when a file row with its imageIconId exists; otherwise setIconFile is not called
	 * for it.
	 */
	public ArrayList<TWCategory> findCategoriesWithFatherId(int fatherId){
		ArrayList<TWCategory> categoryObjects = new ArrayList<TWCategory>();
		SQLiteDatabase db = openDatabase();
		
		String selectColumn = "HIERARCHYREFERENCE = '" + fatherId + "'";
		Cursor cursor = db.query(TWCategory.getTableName(), null, selectColumn, null, null, null, null);
		
		while(cursor.moveToNext()){
			TWCategory categoryObject = getCategoryFromCursor(cursor);
			
			// icon file
			String selectColumn_icon = "_ID = '" + categoryObject.imageIconId + "'";
			Cursor cursor_icon = db.query(TWFile.getTableName(), null, selectColumn_icon, null, null, null, null);
			if (cursor_icon.moveToNext()) {
				TWFile iconFileObject = getFileFromCursor(cursor_icon);
				categoryObject.setIconFile(iconFileObject);
			}
			cursor_icon.close();
			
			categoryObjects.add(categoryObject);
		}
		cursor.close();
		closeDatabase();
		return categoryObjects;
	}
	
	/**
	 * Maps one category row and passes CONTENTID to the constructor, the same column
	 * updateCategory compares with imageIconId.
	 */
	private TWCategory getCategoryFromCursor(Cursor cursor) {
		
		int _id = cursor.getInt(cursor.getColumnIndex("_ID"));
		String name = cursor.getString(cursor.getColumnIndex("NAME"));
		String subname = cursor.getString(cursor.getColumnIndex("SUBNAME"));
		int position = cursor.getInt(cursor.getColumnIndex("POSITION"));
		String hashtag = cursor.getString(cursor.getColumnIndex("HASHTAG"));
		int contentId = cursor.getInt(cursor.getColumnIndex("CONTENTID"));
		
		int hierarchyType = cursor.getInt(cursor.getColumnIndex("HIERARCHYTYPE"));
		Constants.HierarchyType hierarchyTypeEnum = Constants.HierarchyType.fromInteger(hierarchyType);
		
		int hierarchyRef = cursor.getInt(cursor.getColumnIndex("HIERARCHYREFERENCE"));
		
		int programEvent = cursor.getInt(cursor.getColumnIndex("ISPROGRAM"));
		boolean isProgram = ApplicationUtils.intToBoolean(programEvent); 
		
		return new TWCategory(_id, name, subname, hashtag, position, contentId, hierarchyTypeEnum, hierarchyRef, isProgram);
	}
	
	/**
	 * Like findCategoriesWithFatherId, but fatherId is bound as an argument and each event gets up
	 * to two files, content and thumbnail, each attached only when its file row exists. Every
	 * returned event is flagged awakeUpFromDB.
	 */
	public ArrayList<TWEvent> findEventsWithFatherId(int fatherId){
		ArrayList<TWEvent> eventObjects = new ArrayList<TWEvent>();
		SQLiteDatabase db = openDatabase();
		String whereClause = "HIERARCHYREFERENCE=?";
		String whereArgs[] = {Integer.toString(fatherId)};
		
		Log.d("BACKOFFICE", whereClause);
		
		Cursor cursor = db.query(TWEvent.getTableName(), null, whereClause, whereArgs, null, null, null);
		while(cursor.moveToNext()){
			TWEvent eventObject = getEventFromCursor(cursor);
			
			// content file
			String selectColumn_content = "_ID = '" + eventObject.eventContentId + "'";
			Cursor cursor_content = db.query(TWFile.getTableName(), null, selectColumn_content, null, null, null, null);
			if (cursor_content.moveToNext()) {
				TWFile contentFileObject = getFileFromCursor(cursor_content);
				eventObject.setEventContentFile(contentFileObject);
			}
			cursor_content.close();
			
			// thumbnail file
			String selectColumn_thumb = "_ID = '" + eventObject.eventThumbnailId + "'";
			Cursor cursor_thumb = db.query(TWFile.getTableName(), null, selectColumn_thumb, null, null, null, null);
			if (cursor_thumb.moveToNext()) {
				TWFile thumbFileObject = getFileFromCursor(cursor_thumb);
				eventObject.setEventThumbnailFile(thumbFileObject);
			}
			cursor_thumb.close();
			eventObject.awakeUpFromDB = true;
			eventObjects.add(eventObject);
		}
		cursor.close();
		closeDatabase();
		return eventObjects;
	}
	
	/**
	 * Maps one event row. socialTag is not read from the row and is always rebuilt as an empty
	 * string. CONDITION is read without a column check, so every query feeding this method must
	 * include it, while TIMESTAMP is read only when getColumnIndex finds it (it returns -1
	 * otherwise), leaving the event's default timestamp.
	 */
	private TWEvent getEventFromCursor(Cursor cursor){
		int _id = cursor.getInt(cursor.getColumnIndex("_ID"));
		String name = cursor.getString(cursor.getColumnIndex("NAME"));
		String detail = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
		int start = cursor.getInt(cursor.getColumnIndex("START"));
		int end = cursor.getInt(cursor.getColumnIndex("END"));
		int fileType = cursor.getInt(cursor.getColumnIndex("EVENTTYPE"));
		
		int hierarchyType = cursor.getInt(cursor.getColumnIndex("HIERARCHYTYPE"));
		Constants.HierarchyType hierarchyTypeEnum = Constants.HierarchyType.fromInteger(hierarchyType);
		int hierarchyId = cursor.getInt(cursor.getColumnIndex("HIERARCHYREFERENCE"));
		
		int contentId = cursor.getInt(cursor.getColumnIndex("CONTENTID"));
		String textTag = cursor.getString(cursor.getColumnIndex("TEXTTAG"));
		
		int likeButton = cursor.getInt(cursor.getColumnIndex("LIKEBUTTON"));		
		boolean likeButtonBoolean = ApplicationUtils.intToBoolean(likeButton);
		
		int askButton = cursor.getInt(cursor.getColumnIndex("ASKBUTTON"));		
		boolean askButtonBoolean = ApplicationUtils.intToBoolean(askButton);
		
		String socialTag = "";
		
		int allowSharing = cursor.getInt(cursor.getColumnIndex("ALLOWSHARING"));		
		boolean allowSharingBoolean = ApplicationUtils.intToBoolean(allowSharing);
		
		int campaignRef = cursor.getInt(cursor.getColumnIndex("CAMPAIGNREF"));
		
		String tagV_String = cursor.getString(cursor.getColumnIndex("TAGV")); 
		String[] tagV = SQLUtils.stringToArray(tagV_String);
		
		String tagG_String = cursor.getString(cursor.getColumnIndex("TAGG")); 
		String[] tagG = SQLUtils.stringToArray(tagG_String);
		
		String tagC_String = cursor.getString(cursor.getColumnIndex("TAGC")); 
		String[] tagC = SQLUtils.stringToArray(tagC_String);
		
		String tagN_String = cursor.getString(cursor.getColumnIndex("TAGN")); 
		String[] tagN = SQLUtils.stringToArray(tagN_String);
		
		String tagE_String = cursor.getString(cursor.getColumnIndex("TAGE")); 
		String[] tagE = SQLUtils.stringToArray(tagE_String);
		
		String hashtag = cursor.getString(cursor.getColumnIndex("HASHTAG"));
		 		
		int thumbnailId = cursor.getInt(cursor.getColumnIndex("THUMBNAILID"));
		TWEvent event = new TWEvent(_id, name, detail, start, end, contentId, thumbnailId, textTag, likeButtonBoolean, askButtonBoolean, socialTag, allowSharingBoolean, fileType, campaignRef, hierarchyTypeEnum, hierarchyId, tagV, tagG, tagC, tagN, tagE, hashtag);
		int columnIndex = cursor.getColumnIndex("CONDITION");
		event.condition = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("TIMESTAMP");
		if (columnIndex != -1)
			event.timestamp = cursor.getLong(columnIndex);
		return event;
	}
	
	/**
	 * Returns every LISTACOMPRAS row as a four-element array ordered content, title, description,
	 * thumbnail, the same order in which storeListaWithInitialImage takes its arguments.
	 */
	public ArrayList<String[]> getListaCompraAntiguo() {
		ArrayList<String[]> arrayListaCompras = new ArrayList<String[]>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("LISTACOMPRAS", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			
			String content = cursor.getString(cursor.getColumnIndex("CONTENT"));
			String title = cursor.getString(cursor.getColumnIndex("TITLE"));
			String description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
			String thumnail = cursor.getString(cursor.getColumnIndex("THUMBNAIL"));
			
			String[] listaCompras = {content, title, description, thumnail};
			arrayListaCompras.add(listaCompras);
		}
		
		cursor.close();
		closeDatabase();
		return arrayListaCompras;
	}
	
	/**
	 * All stored tags with their types, points tags included.
	 */
	public ArrayList<TWTag> getTags(){
		ArrayList<TWTag> tagObjects = new ArrayList<TWTag>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query(TWTag.getTableName(), null, null, null, null, null, null);
		while(cursor.moveToNext()){
			TWTag tagObject = getTagFromCursor(cursor);
			
			tagObjects.add(tagObject);
		}
		
		cursor.close();
		closeDatabase();
		return tagObjects;
	}
	
	/**
	 * Opens and closes its own handle for a single lookup; evaluateCondition calls it once for
	 * each word in a condition.
	 */
	private boolean existsTag(String tag) {
		SQLiteDatabase db = openDatabase();
		boolean exists = checkIfExistsData(TWTag.getTableName(), "TAG", tag, db);
		closeDatabase();
		
		return exists;
		
	}
	
	private TWTag getTagFromCursor(Cursor cursor) {
		TWTag tagObject = new TWTag();
		tagObject.tag = cursor.getString(cursor.getColumnIndex("TAG"));
		int tagType = cursor.getInt(cursor.getColumnIndex("TAGTYPE"));
		tagObject.tagType = Constants.TagType.fromInteger(tagType);

		return tagObject;
	}
	
	/**
	 * Sums all points tags: the first character gives the sign and the rest the amount, e.g. rows
	 * "+10", "-3" and "+5" give 12. A remainder that is not an integer makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public int getUserPoints() {
		int points = 0;
		SQLiteDatabase db = openDatabase();
		String whereClause = "TAGTYPE = '" + Constants.TagType.kTagTypePuntuacion.getValue() + "'";
		Cursor cursor = db.query(TWTag.getTableName(), null, whereClause, null, null, null, null);
		while (cursor.moveToNext()) {
			String tag = cursor.getString(cursor.getColumnIndex("TAG"));
			int value = Integer.valueOf(tag.substring(1));
			if (tag.charAt(0) == '-')
				value = -value;
			points += value;
		}
		cursor.close();
		closeDatabase();

		return points;
	}
	
	/**
	 * Looks the object up by _ID in the table its own getTable() reports, so it works for any
	 * TWObject subtype.
	 */
	public boolean existsObject(TWObject object) {
		
		SQLiteDatabase db = openDatabase();
		boolean exists = checkIfExistsData(object.getTable(), "_ID", object._id, db);
		closeDatabase();
		
		return exists;
	}
	
	/**
	 * Returns all queued URLs keyed by their row ID, the key removeQueueBackendCommunication
	 * expects.
	 */
	public SparseArray<String> getQueueBackendCommunication() {
		
		SparseArray<String> backendCommunications = new SparseArray<String>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("QueueBackendComunicator", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("ID"));
			String url = cursor.getString(cursor.getColumnIndex("URL"));
			backendCommunications.put(id, url);
		}
		
		cursor.close();
		closeDatabase();
		
		return backendCommunications;
	}
	
	/**
	 * Returns stored users whose NAME differs from every name in friendsWithApp. The filter has
	 * one "NAME != ?" per friend joined with AND, so two friends give "NAME != ? AND NAME != ?"
	 * with both names bound. An empty list leaves the selection null, which returns every row.
	 * Matching is by name, not USERID.
	 */
	public ArrayList<TWFacebookUser> getFacebookFriendsWithoutApp(ArrayList<TWFacebookUser> friendsWithApp){
		ArrayList<TWFacebookUser> friendsWithoutApp = new ArrayList<TWFacebookUser>();
		SQLiteDatabase db = openDatabase();
		
		
		String selection = null;
		String[] selectionArgs = new String[friendsWithApp.size()];
		for (int x = 0 ; x < friendsWithApp.size() ; x++) {
			if (x == 0)
				selection = "";
			else
				selection = selection.concat(" AND ");
			
			selection = selection.concat("NAME != ?");
			selectionArgs[x] = String.valueOf(friendsWithApp.get(x).name);
		}
		
		Cursor cursor = db.query("FacebookUsers", null, selection, selectionArgs, null, null, null);
		while(cursor.moveToNext()){
			TWFacebookUser fbUserObject = getFacebookUserFromCursor(cursor);
			
			friendsWithoutApp.add(fbUserObject);
		}
		
		cursor.close();
		closeDatabase();
		return friendsWithoutApp;
	}
	
	/**
	 * Maps one FacebookUsers row; IS_SILHOUETTE is stored as an integer and read back as a
	 * boolean.
	 */
	private TWFacebookUser getFacebookUserFromCursor(Cursor cursor) {
		
		String facb_id = cursor.getString(cursor.getColumnIndex("USERID"));
		String name = cursor.getString(cursor.getColumnIndex("NAME"));

		int is_silhouette = cursor.getInt(cursor.getColumnIndex("IS_SILHOUETTE"));
		boolean is_silhouette_boolean = ApplicationUtils.intToBoolean(is_silhouette);
		String picture = cursor.getString(cursor.getColumnIndex("PICTURE"));
		String gender = cursor.getString(cursor.getColumnIndex("GENDER"));
		
		return new TWFacebookUser(facb_id, name, is_silhouette_boolean, picture, gender);
	}
	
	/**
	 * With meet_all_tags true, returns true only if every tag is stored; with it false, only if
	 * none is. A null array, an empty one, or one whose first element is "" returns true without
	 * opening the database. Example: with {a} stored and tags {a,b}, both modes give false,
	 * because b is absent and a is present.
	 */
	public boolean meetTagCondition(String[] tags, boolean meet_all_tags) {
		boolean meetCondition = true;
		if (tags != null) {
			if ((tags.length != 0) && (tags[0].compareTo("") != 0)) {
				SQLiteDatabase db = openDatabase();
				for (int x = 0; x < tags.length ; x++) {
					boolean exists = checkIfExistsData(TWTag.getTableName(), "TAG", tags[x], db);
					
					// ALL TAGS MUST EXISTS
					if ((exists == false) && (meet_all_tags)) {
						meetCondition = false;
					}
					else if ((exists == true) && (meet_all_tags == false)) { // NONE TAG MUST EXISTS
						meetCondition = false;
					}
				}
				
				closeDatabase();
			}
		}
		return meetCondition;
	}

	/**
	 * Deletes every tag, points tags included, so getUserPoints returns 0 afterwards.
	 */
	public void clearTags() {
		SQLiteDatabase db = openDatabase();
		db.delete(TWTag.getTableName(), null, null);
		closeDatabase();
	}
	
	/**
	 * Works on the file system only; it does not touch this manager's handle or its open counter.
	 */
	public void removeUserFolder() {
		File userFolder = new File(ApplicationUtils.getUserFolderPath());
		ApplicationUtils.deleteDirectory(userFolder);
	}

	/**
	 * Returns the stored users whose USERID is in friendsIds, using one "USERID = ?" per id joined
	 * with OR and binding the ids in list order. An empty list returns an empty result without
	 * opening the database.
	 */
	public ArrayList<TWFacebookUser> getFacebookFriends(ArrayList<String> friendsIds) {
		
		String[] friendsIdsArray = new String[friendsIds.size()];
		friendsIdsArray = friendsIds.toArray(friendsIdsArray);
		
		ArrayList<TWFacebookUser> fbFriends = new ArrayList<TWFacebookUser>();
		if (friendsIds.isEmpty())
			return fbFriends;
		SQLiteDatabase db = openDatabase();
		
		String selection = "";
		for (int x = 0 ; x < friendsIds.size() ; x++) {
			if (x > 0)
				selection = selection.concat(" OR ");
			
			selection = selection.concat("USERID = ?");
			
		}
		
		Cursor cursor = db.query("FacebookUsers", null, selection, friendsIdsArray, null, null, null);
		while(cursor.moveToNext()){
			TWFacebookUser fbUserObject = getFacebookUserFromCursor(cursor);
			
			fbFriends.add(fbUserObject);
		}
		
		cursor.close();
		closeDatabase();
		return fbFriends;
	}
	
	/**
	 * Decides whether the stored tags satisfy object.condition; an empty or whitespace-only
	 * condition yields true. Otherwise each word becomes 1 if it is a stored tag and 0 if not,
	 * each '!' term is folded into a digit, and Expression evaluates the rest, with a result above
	 * 0 meaning true. Example: with a stored and b not, "a & !b" becomes "1 & !0", then "1 & 1".
	 */
	public boolean evaluateCondition(TWObject object) {
		
		boolean data = true;
		String condition = object.condition;
		
		// no condition, then return true
		String conditionTemp = condition.replaceAll("\\s","");
		if (conditionTemp.length() == 0)
			return data;
		else {
			// check tags are ok
			String separators = "[\\W]";
			// Splitting on single non-word characters yields empty pieces between adjacent
			// separators, such as "&(" or spaces; those are skipped below.
			String[] tagStrings = condition.split(separators);
			for (String tag:tagStrings) {
				if (tag.compareTo("") != 0) {
					// Replacement uses word boundaries and a quoted pattern, so tag "ab" leaves
					// "abc" intact, and every occurrence of the word in the condition is replaced
					// in one pass.
					if (existsTag(tag))
						condition = condition.replaceAll("\\b" + Pattern.quote(tag) + "\\b", String.valueOf(1));
					else
						condition = condition.replaceAll("\\b" + Pattern.quote(tag) + "\\b", String.valueOf(0));
				}
			}
			
			// convert not symbols ! to numbers
			int index = condition.lastIndexOf('!');
			// From the last '!', each '!' and the tag or bracketed group after it collapse into a
			// single digit: "!0" becomes "1", and "!(1&1)" becomes "0". '!' must sit directly
			// before a tag or bracket, with no space in between.
			while (index != -1) {
				// Default case covers a single digit after '!': the term spans two characters and
				// holds when that digit is not '0'.
				int end = index + 2;
				boolean holds = condition.charAt(index+1) != '0';
				// For a bracketed group, the span runs to its matching ')'. The group contains no
				// '!' at this point because every later '!' was folded first, so it can be
				// evaluated on its own.
				if (condition.charAt(index+1) == '(') {
					end = closingParenthesis(condition, index+1) + 1;
					holds = new Expression(condition.substring(index+1, end)).eval().intValue() > 0;
				}
				// Folding shortens the string, so the next lastIndexOf finds the next '!' further
				// to the left until none remain.
				condition = condition.substring(0,index) + (holds ? '0' : '1') + condition.substring(end);
				
				index = condition.lastIndexOf('!');
			}

			// What remains, digits with brackets and the condition's operators, is parsed once;
			// any positive integer result counts as met.
			Expression exp = new Expression(condition);
			int res = exp.eval().intValue();
			if (res > 0)
				return true;
			else
				return false;
		}
	}

	/**
	 * Returns the index of the ')' matching the '(' at open by tracking depth, e.g. "(1|(0&1))&1"
	 * with open 0 gives 8. If the brackets never balance, it returns the last index, so the
	 * caller's span runs to the end of the string.
	 */
	private static int closingParenthesis(String text, int open) {
		int depth = 0;
		for (int i = open; i < text.length(); i++) {
			if (text.charAt(i) == '(') {
				depth++;
			} else if (text.charAt(i) == ')' && --depth == 0) {
				return i;
			}
		}
		return text.length() - 1;
	}
	
	/**
	 * Counts one click for an (ID, type) pair. The first click inserts a row with CLICKS "1";
	 * later clicks parse the stored text as a double and write back one more. Because
	 * String.valueOf(double) formats the result, the second click stores "2.0" and the third
	 * "3.0".
	 */
	public void insertClick(int ID, int type) {
		SQLiteDatabase db = openDatabase();
		
		// get Clicks
		String clicksString = getClicks(db, ID, type);
		if (clicksString != null) {
			// Parsing as a double accepts both forms the column holds, "1" from the first insert
			// and "2.0" style values from updates.
			double clicks = Double.valueOf(clicksString)+1;
			String numClick = String.valueOf(clicks);
			updateClicks(db, ID, type, numClick);	
		}
		else {
			insertNewClickRow(db, ID, type);
		}
		closeDatabase();
	}
	
	private void insertNewClickRow(SQLiteDatabase db, int idElement, int type) {
		ContentValues args = new ContentValues();
		args.put("_ID", idElement);
		args.put("TYPE", type);
		args.put("CLICKS", "1");
	
		db.insert("Clicks", null, args);
	}
	
	/**
	 * Writes the new CLICKS text into every row matching both _ID and TYPE.
	 */
	private void updateClicks(SQLiteDatabase db, int idElement, int type, String newNumClicks) {
		
		ContentValues newValues = new ContentValues();
		newValues.put("CLICKS", newNumClicks);
		
		// update CLICKS of the row matching id and type
		String where = "_ID = ? AND TYPE = ?";
		String whereArgs[] = {String.valueOf(idElement), String.valueOf(type)};
		db.update("Clicks", newValues, where, whereArgs);
		
	}
	
	/**
	 * Returns the CLICKS text of the first matching row, or null when the pair has no row, which
	 * insertClick uses to choose between insert and update.
	 */
	private String getClicks(SQLiteDatabase db, int idElement, int type) {
		String numClicks = null;
		String value_query = "_ID = ? AND TYPE = ?";
		String whereArgs[] = {String.valueOf(idElement), String.valueOf(type)};
		Cursor cursor = db.query("Clicks", null, value_query, whereArgs, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				numClicks = cursor.getString(cursor.getColumnIndex("CLICKS"));
			}
		}
		cursor.close();
		
		return numClicks;
	}
	
	/**
	 * id -1 marks a step not stored yet: it is inserted and the row id written back into the
	 * object, so writing the same object again updates it. SQLiteDatabase.insert returns -1 on
	 * failure, which keeps the step in the insert state.
	 */
	public void writePasoReceta(PasoReceta PasoReceta) {
		SQLiteDatabase db = openDatabase();
		if (PasoReceta.id == -1) {
			insertPasoReceta(PasoReceta, db);
		}
		else {
			updatePasoReceta(PasoReceta, db);
		}
		
		closeDatabase();
	}
	
	private void insertPasoReceta(PasoReceta pasoReceta,SQLiteDatabase db) {
		ContentValues values = pasoReceta.getContentValues();
		
		pasoReceta.id = db.insert("PASOSRECETA", "", values);
	}
	
	private void updatePasoReceta(PasoReceta pasoReceta,SQLiteDatabase db) {
		ContentValues values = pasoReceta.getContentValues();
		
		String where = "ID = ?";
		String whereArgs[] = {String.valueOf(pasoReceta.id)};
		db.update("PASOSRECETA", values, where, whereArgs);
	}
	
	/**
	 * Steps whose REFRECETA equals refReceta, in query order; no ORDER BY is applied.
	 */
	public ArrayList<PasoReceta> getPasosReceta(int refReceta) {
		
		ArrayList<PasoReceta> pasosReceta = new ArrayList<PasoReceta>();
		SQLiteDatabase db = openDatabase();
		
		String selectColumns = "REFRECETA = ?";
		String selectionArgs[] = {String.valueOf(refReceta)};
		
		Cursor cursor = db.query("PASOSRECETA", null, selectColumns, selectionArgs, null, null, null);
		while(cursor.moveToNext()){
			PasoReceta pasoReceta = PasoReceta.getPasoRecetaFromCursor(cursor);
			
			pasosReceta.add(pasoReceta);
		}
		
		cursor.close();
		closeDatabase();
		
		return pasosReceta;
	}
	
	/**
	 * Returns null when no step has that ID.
	 */
	public PasoReceta getPasoReceta(int idPaso) {
		
		PasoReceta paso = null;
		SQLiteDatabase db = openDatabase();
		
		String selectColumns = "ID = ?";
		String selectionArgs[] = {String.valueOf(idPaso)};
		
		Cursor cursor = db.query("PASOSRECETA", null, selectColumns, selectionArgs, null, null, null);
		if (cursor.moveToNext()) {
			paso = PasoReceta.getPasoRecetaFromCursor(cursor);
		}
		
		cursor.close();
		closeDatabase();
		
		return paso;
	}
	
	/**
	 * Same -1 rule as writePasoReceta; only the recipe row is written here, and its steps need
	 * their own writePasoReceta calls.
	 */
	public void writeReceta(Receta receta) {
		SQLiteDatabase db = openDatabase();
		
		if (receta.id == -1) {
			insertReceta(receta, db);
		}
		else {
			updateReceta(receta, db);
		}
		
		closeDatabase();
	}
	
	private void insertReceta(Receta receta, SQLiteDatabase db) {
		ContentValues values = receta.getContentValues();
		
		receta.id = db.insert("RECETAS", "", values);
	}
	
	private void updateReceta(Receta receta, SQLiteDatabase db) {
		ContentValues values = receta.getContentValues();
		
		String where = "ID = ?";
		String whereArgs[] = {String.valueOf(receta.id)};
		db.update("RECETAS", values, where, whereArgs);
	}
	
	/**
	 * Always returns a recipe, a blank one when no row has that ID. Its steps are loaded through
	 * getPasosReceta while this handle is still open, which the counter allows because the nested
	 * call only raises and lowers it.
	 */
	public Receta getReceta(int refReceta) {
		
		Receta receta = new Receta();
		SQLiteDatabase db = openDatabase();
		
		String selectColumn = "ID = ?";
		String[] selectColumnArgs = {String.valueOf(refReceta)};
		Cursor cursor = db.query("RECETAS", null, selectColumn, selectColumnArgs, null, null, null);
		
		if (cursor.moveToNext())
			receta = Receta.getRecetaFromCursor(cursor);
		
		cursor.close();
		
		receta.pasos = getPasosReceta(refReceta);
		
		closeDatabase();
		
		return receta;
	}
	
	public ArrayList<Receta> getRecetas() {
		ArrayList<Receta> recetas = new ArrayList<Receta>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("RECETAS", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			Receta receta = Receta.getRecetaFromCursor(cursor);
			
			recetas.add(receta);
		}
		
		cursor.close();
		
		closeDatabase();
		
		return recetas;
	}
	
	/**
	 * Removes the recipe, then every step whose REFRECETA equals the recipe id (the same bound
	 * argument is reused), then its USERIMAGES row through deleteUserImage, which nests its own
	 * open and close.
	 */
	public void deleteReceta(Receta receta) {
		SQLiteDatabase db = openDatabase();
		
		String where = "ID = ?";
		String[] whereArgs = {String.valueOf(receta.id)};
		db.delete("RECETAS", where, whereArgs);
		
		// borramos los pasos asociados a la receta borrada
		where = "REFRECETA = ?";
		db.delete("PASOSRECETA", where, whereArgs);
		
		// borramos la imagen asociada a la receta
		deleteUserImage(receta.imageId);
		
		closeDatabase();
	}
	
	/**
	 * Returns the new row ID narrowed to int, or -1 when the insert fails.
	 */
	public int addUserImage(Constants.UserImageType type) {
		SQLiteDatabase db = openDatabase();
		
		ContentValues args = new ContentValues();
		args.put("TYPE", type.getValue());
		int id = (int) db.insert("USERIMAGES", null, args);
		
		closeDatabase();
		
		return id;
	}
	
	/**
	 * Returns the number of rows deleted, 0 for an unknown id.
	 */
	public int deleteUserImage(int id) {
		SQLiteDatabase db = openDatabase();
		
		String whereClause = "ID = ?";
		String[] whereArgs = {String.valueOf(id)};
		int result = db.delete("USERIMAGES", whereClause, whereArgs);
		
		closeDatabase();
		
		return result;
	}
	
	/**
	 * Returns the first RECETAS row whose REFRECETA column equals idReceta, or null; it matches on
	 * REFRECETA, not on the ID column that getReceta uses.
	 */
	public Receta recetaExists(int idReceta) {
		
		Receta receta = null;
		
		SQLiteDatabase db = openDatabase();
		String value_query = "REFRECETA=?";
		String whereArgs[] = {String.valueOf(idReceta)};
		Cursor cursor = db.query("RECETAS", null, value_query, whereArgs, null, null, null);
		if (cursor.moveToNext()) {
			receta = Receta.getRecetaFromCursor(cursor);
		}
		cursor.close();
		closeDatabase();
		
		return receta;
	}
	/**
	 * Dishes follow the same -1 insert-or-update rule on the PLATOS table, with the new row id
	 * written back into plato.id.
	 */
	public void writePlato(Plato plato) {
		SQLiteDatabase db = openDatabase();
		
		if (plato.id == -1) {
			insertPlato(plato, db);
		}
		else {
			updatePlato(plato, db);
		}
		
		closeDatabase();
	}
	
	private void insertPlato(Plato plato, SQLiteDatabase db) {
		ContentValues values = plato.getContentValues();
		
		plato.id = db.insert("PLATOS", "", values);
	}
	
	private void updatePlato(Plato plato, SQLiteDatabase db) {
		ContentValues values = plato.getContentValues();
		
		String where = "ID = ?";
		String whereArgs[] = {String.valueOf(plato.id)};
		db.update("PLATOS", values, where, whereArgs);
	}
	
	public ArrayList<Plato> getPlatos() {
		ArrayList<Plato> platos = new ArrayList<Plato>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("PLATOS", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			Plato plato = Plato.getPlatoFromCursor(cursor);
			
			platos.add(plato);
		}
		
		cursor.close();
		
		closeDatabase();
		
		return platos;
	}
	
	public void deletePlato(Plato plato) {
		SQLiteDatabase db = openDatabase();
		
		String whereClause = "ID = ?";
		String[] whereArgs = {String.valueOf(plato.id)};
		db.delete("PLATOS", whereClause, whereArgs);
		
		closeDatabase();
	}
	
	/**
	 * Returns a blank Plato when no row matches; if several matched, the loop would keep the last
	 * one.
	 */
	public Plato getPlato(long id) {
		Plato plato = new Plato();
		SQLiteDatabase db = openDatabase();
		
		String value_query = "ID = ?";
		String whereArgs[] = {String.valueOf(id)};
		Cursor cursor = db.query("PLATOS", null, value_query, whereArgs, null, null, null);
		while(cursor.moveToNext()){
			plato = Plato.getPlatoFromCursor(cursor);
		}
		cursor.close();
		
		closeDatabase();
		
		return plato;
	}
	
	/**
	 * Shopping-list items use the -1 sentinel on id; the cart overload of writeProducto further
	 * down instead checks for a PRODUCTOSCARRO row with that _ID.
	 */
	public void writeProducto(ListaProducto producto) {
		SQLiteDatabase db = openDatabase();
		
		if (producto.id == -1) {
			insertProducto(producto, db);
		}
		else {
			updateProducto(producto, db);
		}
		
		closeDatabase();
	}
	
	private void insertProducto(ListaProducto producto, SQLiteDatabase db) {
		ContentValues values = producto.getContentValues();
		
		producto.id = db.insert("LISTAPRODUCTO", "", values);
	}
	
	private void updateProducto(ListaProducto producto, SQLiteDatabase db) {
		
		ContentValues values = producto.getContentValues();
		
		String where = "ID = ?";
		String whereArgs[] = {String.valueOf(producto.id)};
		db.update("LISTAPRODUCTO", values, where, whereArgs);
	}
	
	/**
	 * Items whose LISTAREF equals the given list id.
	 */
	public ArrayList<ListaProducto> getProductos(long id) {
		ArrayList<ListaProducto> productos = new ArrayList<ListaProducto>();
		SQLiteDatabase db = openDatabase();
		
		String where = "LISTAREF = ?";
		String[] whereArgs = {String.valueOf(id)};
		Cursor cursor = db.query("LISTAPRODUCTO", null, where, whereArgs, null, null, null);
		while(cursor.moveToNext()){
			ListaProducto producto = ListaProducto.getProductoFromCursor(cursor);
			
			productos.add(producto);
		}
		
		cursor.close();
		
		closeDatabase();
		
		return productos;
	}
	
	/**
	 * Returns null when no item has that ID.
	 */
	public ListaProducto getProducto(long id) {
		ListaProducto producto = null;
		SQLiteDatabase db = openDatabase();
		
		String where = "ID = ?";
		String[] whereArgs = {String.valueOf(id)};
		Cursor cursor = db.query("LISTAPRODUCTO", null, where, whereArgs, null, null, null);
		if(cursor.moveToNext()){
			producto = ListaProducto.getProductoFromCursor(cursor);
		}
		
		cursor.close();
		
		closeDatabase();
		
		return producto;
	}
	
	/**
	 * Lists use the same -1 rule; only a new list gets its date set.
	 */
	public void writeLista(ListaCompra lista) {
		SQLiteDatabase db = openDatabase();
		
		if (lista.id == -1) {
			insertLista(lista, db);
		}
		else {
			updateLista(lista, db);
		}
		
		closeDatabase();
	}
	
	/**
	 * Today's date as two-digit day, two-digit month and four-digit year separated by '/', in the
	 * device's default time zone; wrapping the time in a Timestamp does not change the output.
	 */
	private String getDateString() {
		java.util.Date date= new java.util.Date();
		Timestamp timestamp = new Timestamp(date.getTime());
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		return sdf.format(timestamp);
	}
	
	/**
	 * The date is assigned only on insert, so updateLista keeps whatever timestamp the object
	 * already carries.
	 */
	private void insertLista(ListaCompra lista,SQLiteDatabase db) {
		// le asignamos el timestamp en el momento en el que la guardamos
		lista.timestamp = getDateString();
		ContentValues values = lista.getContentValues();
		
		lista.id = db.insert("LISTACOMPRA", "", values);
	}
	
	private void updateLista(ListaCompra lista,SQLiteDatabase db) {
		ContentValues values = lista.getContentValues();
		
		String where = "ID = ?";
		String whereArgs[] = {String.valueOf(lista.id)};
		db.update("LISTACOMPRA", values, where, whereArgs);
	}
	
	public ArrayList<ListaCompra> getListasCompra() {
		ArrayList<ListaCompra> listas = new ArrayList<ListaCompra>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("LISTACOMPRA", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			ListaCompra lista = ListaCompra.getListaFromCursor(cursor);
			
			listas.add(lista);
		}
		
		cursor.close();
		
		closeDatabase();
		
		return listas;
	}
	
	/**
	 * Returns a blank ListaCompra when absent, whereas getListaCompraByRecetaId returns null in
	 * that case.
	 */
	public ListaCompra getListaCompra(long listaId) {
		ListaCompra lista = new ListaCompra();
		SQLiteDatabase db = openDatabase();
		
		String where = "ID = ?";
		String[] whereArgs = {String.valueOf(listaId)};
		Cursor cursor = db.query("LISTACOMPRA", null, where, whereArgs, null, null, null);
		if(cursor.moveToNext()){
			lista = ListaCompra.getListaFromCursor(cursor);
		}
		cursor.close();
		
		closeDatabase();
		
		return lista;
	}
	
	public ListaCompra getListaCompraByRecetaId(int idReceta) {
		ListaCompra lista = null;
		SQLiteDatabase db = openDatabase();
		
		String where = "REFRECETA = ?";
		String[] whereArgs = {String.valueOf(idReceta)};
		Cursor cursor = db.query("LISTACOMPRA", null, where, whereArgs, null, null, null);
		if(cursor.moveToNext()){
			lista = ListaCompra.getListaFromCursor(cursor);
		}
		cursor.close();
		
		closeDatabase();
		
		return lista;
	}
	
	public void deleteLista(ListaCompra lista) {
		SQLiteDatabase db = openDatabase();
		
		String where = "ID = ?";
		String[] whereArgs = {String.valueOf(lista.id)};
		db.delete("LISTACOMPRA", where, whereArgs);
		
		closeDatabase();
	}
	
	public void deleteProducto(ListaProducto producto) {
		SQLiteDatabase db = openDatabase();
		
		String where = "ID = ?";
		String[] whereArgs = {String.valueOf(producto.id)};
		db.delete("LISTAPRODUCTO", where, whereArgs);
		
		closeDatabase();
	}
	
	/**
	 * Builds recipes from stored events whose EVENTTYPE is the recipe file type. The events are
	 * loaded with their content and thumbnail files as in findEventsWithFatherId and the handle is
	 * released; then each event's config.json is read from its content file's folder. Events
	 * without a readable, valid config.json are left out.
	 */
	public ArrayList<MCReceta> getRecetasModule() {
		
		ArrayList<TWEvent> events = new ArrayList<TWEvent>();
		SQLiteDatabase db = openDatabase();

		String where = "EVENTTYPE=?";
		String whereArgs[] = {Integer.toString(Constants.FileType.kFileTypeReceta.getValue())};
		Cursor cursor = db.query(TWEvent.getTableName(), null, where, whereArgs, null, null, null);
		while(cursor.moveToNext()){
			TWEvent eventObject = getEventFromCursor(cursor);
			
			// content file
			String selectColumn_content = "_ID = '" + eventObject.eventContentId + "'";
			Cursor cursor_content = db.query(TWFile.getTableName(), null, selectColumn_content, null, null, null, null);
			if (cursor_content.moveToNext()) {
				TWFile contentFileObject = getFileFromCursor(cursor_content);
				eventObject.setEventContentFile(contentFileObject);
			}
			cursor_content.close();
			
			// thumbnail file
			String selectColumn_thumb = "_ID = '" + eventObject.eventThumbnailId + "'";
			Cursor cursor_thumb = db.query(TWFile.getTableName(), null, selectColumn_thumb, null, null, null, null);
			if (cursor_thumb.moveToNext()) {
				TWFile thumbFileObject = getFileFromCursor(cursor_thumb);
				eventObject.setEventThumbnailFile(thumbFileObject);
			}
			cursor_thumb.close();
			eventObject.awakeUpFromDB = true;
			events.add(eventObject);
		}
		cursor.close();
	
		closeDatabase();
		
		ArrayList<MCReceta> recetas = new ArrayList<MCReceta>();
		for (int cont = 0; cont < events.size(); cont++) {
			TWEvent recetaEvent = events.get(cont);
			JSONObject jsonConfig = getConfig(recetaEvent);
			if (jsonConfig != null) {
				MCReceta receta = new MCReceta(jsonConfig);
				receta.event = recetaEvent;
				// imagesPath is the same folder the config.json was read from.
				receta.imagesPath = recetaEvent.eventContentFile.getFolderContentForFile();
				receta.timestamp = recetaEvent.timestamp;
				recetas.add(receta);
			}
		}
		
		return recetas;
	}
	
	/**
	 * Loads every recipe event and its config file on each call, then keeps those whose authorID
	 * equals authorId.
	 */
	public ArrayList<MCReceta> getRecetasModule(int authorId) {
		
		ArrayList<MCReceta> recetasSeleccionadas = new ArrayList<MCReceta>();
		ArrayList<MCReceta> recetas = getRecetasModule();
		
		for (MCReceta receta: recetas) {
			if (receta.authorID == authorId) {
				recetasSeleccionadas.add(receta);
			}
		}
		
		return recetasSeleccionadas;
	}
	
	/**
	 * Reads config.json from the content file's folder; returns null when
	 * ApplicationUtils.readFile gives null or the text is not a JSON object, the parse error being
	 * printed rather than thrown.
	 */
	private JSONObject getConfig(TWEvent recetaEvent) {
		
		String pathFiles = recetaEvent.eventContentFile.getFolderContentForFile();
		String pathJSON = pathFiles + "config.json";
		String stringJSON = ApplicationUtils.readFile(pathJSON);
		
		JSONObject json = null;
		if (stringJSON == null) {
			Log.d("EVENT", "config.json is null");
		} else {
			
			try {
				json = new JSONObject(stringJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * Keyed by idPropio, with -1L meaning not stored yet; the insert writes the new row id back
	 * into idPropio.
	 */
	public void writeRecetaCategoria(RecetaCategoria categoria) {
		SQLiteDatabase db = openDatabase();
		
		if (categoria.idPropio == -1L) {
			insertRecetaCategoria(categoria, db);
		}
		else {
			updateRecetaCategoria(categoria, db);
		}
		
		closeDatabase();
	}
	
	private void insertRecetaCategoria(RecetaCategoria categoria,SQLiteDatabase db) {
		ContentValues values = categoria.getContentValues();
		
		categoria.idPropio = db.insert("RECETACATEGORIA", "", values);
	}
	
	private void updateRecetaCategoria(RecetaCategoria categoria,SQLiteDatabase db) {
		ContentValues values = categoria.getContentValues();
		
		String where = "ID = ?";
		String whereArgs[] = {String.valueOf(categoria.idPropio)};
		db.update("RECETACATEGORIA", values, where, whereArgs);
	}
	
	public ArrayList<RecetaCategoria> getRecetaCategorias() {
		ArrayList<RecetaCategoria> categorias = new ArrayList<RecetaCategoria>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("RECETACATEGORIA", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			RecetaCategoria categoria = RecetaCategoria.getCategoriaFromCursor(cursor);
			
			categorias.add(categoria);
		}
		
		cursor.close();
		
		closeDatabase();
		
		return categorias;
	}
	
	public RecetaCategoria getRecetaCategoria(long idCategoria) {
		RecetaCategoria categoria = null;
		SQLiteDatabase db = openDatabase();
		
		String where = "ID = ?";
		String[] whereArgs = {String.valueOf(idCategoria)};
		Cursor cursor = db.query("RECETACATEGORIA", null, where, whereArgs, null, null, null);
		if (cursor.moveToNext()) {
			categoria = RecetaCategoria.getCategoriaFromCursor(cursor);
		}
		
		cursor.close();
		
		closeDatabase();
		
		return categoria;
	}
	
	public void deleteRecetaCategoria(RecetaCategoria categoria) {
		SQLiteDatabase db = openDatabase();
		
		String whereClause = "ID = ?";
		String[] whereArgs = {String.valueOf(categoria.idPropio)};
		db.delete("RECETACATEGORIA", whereClause, whereArgs);
		
		closeDatabase();
	}
	
	/**
	 * Same sentinel rule on the MCRECETA table, dispatching to the MCReceta overloads of
	 * insertReceta and updateReceta.
	 */
	public void writeMCReceta(MCReceta receta) {
		SQLiteDatabase db = openDatabase();
		
		if (receta.id == -1) {
			insertReceta(receta, db);
		}
		else {
			updateReceta(receta, db);
		}
		
		closeDatabase();
	}
	
	/**
	 * Writes every ingredient through writeProducto and every step through writePasoReceta before
	 * the recipe row itself. Those public methods open and close on their own, but the reference
	 * count keeps the caller's handle open throughout, so db is still usable for the final insert.
	 */
	private void insertReceta(MCReceta receta, SQLiteDatabase db) {
		for(int cont = 0; cont < receta.ingredientes.size(); cont++)
			writeProducto(receta.ingredientes.get(cont));
		
		for(int cont = 0; cont < receta.pasos.size(); cont++)
			writePasoReceta(receta.pasos.get(cont));
		
		ContentValues values = receta.getContentValues();
		
		receta.id = db.insert("MCRECETA", "", values);
	}
	
	/**
	 * Ingredients and steps are written again on every update; items dropped from the lists are
	 * not deleted here.
	 */
	private void updateReceta(MCReceta receta, SQLiteDatabase db) {
		for(int cont = 0; cont < receta.ingredientes.size(); cont++)
			writeProducto(receta.ingredientes.get(cont));
				
		for(int cont = 0; cont < receta.pasos.size(); cont++)
			writePasoReceta(receta.pasos.get(cont));
		
		ContentValues values = receta.getContentValues();
		
		String where = "ID = ?";
		String whereArgs[] = {String.valueOf(receta.id)};
		db.update("MCRECETA", values, where, whereArgs);
	}
	
	/**
	 * Reads MCRECETA rows only; unlike getRecetasModule it loads no events or config files.
	 */
	public ArrayList<MCReceta> getMCRecetas() {
		ArrayList<MCReceta> recetas = new ArrayList<MCReceta>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("MCRECETA", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			MCReceta receta = MCReceta.getRecetaFromCursor(cursor);
			recetas.add(receta);
		}
		
		cursor.close();
		
		closeDatabase();
		return recetas;
	}
	
	public void deleteMCReceta(MCReceta receta) {
		SQLiteDatabase db = openDatabase();
		
		String whereClause = "ID = ?";
		String[] whereArgs = {String.valueOf(receta.id)};
		db.delete("MCRECETA", whereClause, whereArgs);
		
		closeDatabase();
	}
	
	// METODOS PARA EL CARRITO DE COMPRA
	
	public void writeProducto(Producto producto) {
		SQLiteDatabase db = openDatabase();
		boolean prodExists = checkIfExistsData("PRODUCTOSCARRO", "_ID", producto.id, db);
		if (prodExists == false) {
			insertProductoCarrito(producto,db);
		}
		else {
			updateProductoCarrito(producto,db);
		}
		closeDatabase();
	}
	
	private void insertProductoCarrito(Producto producto,SQLiteDatabase db) {
		ContentValues values = producto.getContentValues();
		
		// The returned row id, or -1 on failure, is only logged.
		long res = db.insert("PRODUCTOSCARRO", "", values);
		Log.d("SQL", res + "");
	}
	
	private void updateProductoCarrito(Producto producto,SQLiteDatabase db) {
		ContentValues values = producto.getContentValues();
		
		String where = "_ID = ?";
		String whereArgs[] = {String.valueOf(producto.id)};
		db.update("PRODUCTOSCARRO", values, where, whereArgs);
	}
	
	public ArrayList<Producto> getProductosCarrito() {
		ArrayList<Producto> productos = new ArrayList<Producto>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("PRODUCTOSCARRO", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			Producto producto = Producto.getProductoFromCursor(cursor);
			
			productos.add(producto);
		}
		
		cursor.close();
		
		closeDatabase();
		return productos;
	}
	
	public void deleteProductoCarrito(Producto producto) {
		SQLiteDatabase db = openDatabase();
		
		String where = "_ID = ?";
		String[] whereArgs = {String.valueOf(producto.id)};
		db.delete("PRODUCTOSCARRO", where, whereArgs);
		
		closeDatabase();
	}
	
	/**
	 * Returns the first TWEETS row for that tweet id, or null; the callers use null to choose
	 * between insert and update.
	 */
	private TweetStatus getTweetStatus(long tweetId, SQLiteDatabase db) {
		
		TweetStatus tweetStatus = null;
		String value_query = "TWEETID=?";
		String whereArgs[] = {String.valueOf(tweetId)};
		Cursor cursor = db.query("TWEETS", null, value_query, whereArgs, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				tweetStatus = TweetStatus.getTweetStatusFromCursor(cursor);
			}
		}
		cursor.close();
		return tweetStatus;
	}
	
	/**
	 * Each call flips the stored favorite flag. A tweet not stored yet is inserted as favorited,
	 * so the first call yields true and a second call false.
	 */
	public void favoriteTweet(long tweetId) {
		SQLiteDatabase db = openDatabase();
		
		TweetStatus tweet = getTweetStatus(tweetId, db);
		if (tweet != null) {
			// if tweetId exists, toggle value favorited
			ContentValues values = new ContentValues();
			values.put("FAVORITED", ApplicationUtils.booleanToInt(!tweet.favorited));
			
			String where = "TWEETID = ?";
			String whereArgs[] = {String.valueOf(tweet.tweetId)};
			db.update("TWEETS", values, where, whereArgs);
		} else {
			// if tweetId no exists, insert with favorited value
			TweetStatus newTweet = new TweetStatus(tweetId);
			newTweet.favorited = true;
			ContentValues values = newTweet.getContentValues();
			db.insert("TWEETS", "", values);
		}
		closeDatabase();
	}
	
	/**
	 * Sets RETWEETED to true and never back; an unknown tweet is inserted with retweeted true.
	 */
	public void retweetTweet(long tweetId) {
		SQLiteDatabase db = openDatabase();
		
		TweetStatus tweet = getTweetStatus(tweetId, db);
		if (tweet != null) {
			// if tweetId exists, update value retweeted
			ContentValues values = new ContentValues();
			values.put("RETWEETED", ApplicationUtils.booleanToInt(true));
			
			String where = "TWEETID = ?";
			String whereArgs[] = {String.valueOf(tweet.tweetId)};
			db.update("TWEETS", values, where, whereArgs);
		} else {
			// if tweetId no exists, insert with retweeted value
			TweetStatus newTweet = new TweetStatus(tweetId);
			newTweet.retweeted = true;
			ContentValues values = newTweet.getContentValues();
			db.insert("TWEETS", "", values);
		}
		closeDatabase();
	}
	
	/**
	 * Returns false for a tweet with no stored row.
	 */
	public boolean isFavorited(long tweedId) {
		boolean isFavorited = false;
		SQLiteDatabase db = openDatabase();
		
		TweetStatus tweet = getTweetStatus(tweedId, db);
		if (tweet != null) {
			isFavorited = tweet.favorited;
		}
		
		closeDatabase();
		return isFavorited;

	}
	
	/**
	 * Returns false for a tweet with no stored row, as isFavorited does.
	 */
	public boolean isRetweeted(long tweetId) {
		
		boolean isRetweeted = false;
		SQLiteDatabase db = openDatabase();
		
		TweetStatus tweet = getTweetStatus(tweetId, db);
		if (tweet != null) {
			isRetweeted = tweet.retweeted;
		}
		
		closeDatabase();
		return isRetweeted;
	}
	
	/**
	 * id -1 means not stored. The insert path does not write the new row id back into cata.id, so
	 * the object still holds -1 afterwards.
	 */
	public void writeCata(Cata cata) {
		SQLiteDatabase db = openDatabase();
		
		boolean cataExists = (cata.id != -1);
		if (cataExists == false) {
			insertCata(cata, db);
		}
		else {
			updateCata(cata, db);
		}
		closeDatabase();
	}
	
	private void insertCata(Cata cata, SQLiteDatabase db) {
		ContentValues values = cata.getContentValues();
		
		long res = db.insert("CATAS", "", values);
		Log.d("SQL", res + "");
	}
	
	/**
	 * The row is matched on its _ID column using cata.id.
	 */
	private void updateCata(Cata cata, SQLiteDatabase db) {
		ContentValues values = cata.getContentValues();
		
		String where = "_ID = ?";
		String whereArgs[] = {String.valueOf(cata.id)};
		db.update("CATAS", values, where, whereArgs);
	}
	
	/**
	 * Each row is mapped by Cata's cursor constructor.
	 */
	public ArrayList<Cata> getCatas() {
		ArrayList<Cata> catas = new ArrayList<Cata>();
		SQLiteDatabase db = openDatabase();
		
		Cursor cursor = db.query("CATAS", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			Cata cata = new Cata(cursor);
			
			catas.add(cata);
		}
		
		cursor.close();
		
		closeDatabase();
		return catas;
	}
	
	/**
	 * Deletes the CATAS row whose _ID equals cata.id; an id of -1 matches nothing unless such a
	 * row exists.
	 */
	public void deleteCata(Cata cata) {
		SQLiteDatabase db = openDatabase();
		
		String where = "_ID = ?";
		String[] whereArgs = {String.valueOf(cata.id)};
		db.delete("CATAS", where, whereArgs);
		
		closeDatabase();
	}
}
