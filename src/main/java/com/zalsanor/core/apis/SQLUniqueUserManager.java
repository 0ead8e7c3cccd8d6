/*
 * Keeps, in one SQLite database, the tags the user holds and the events shown to them, and checks
 * module and event conditions against those tags. Tags are rows keyed by their text and carry a
 * type number. Events are stored whole as Gson JSON, keyed by id, with their father id and event
 * type copied into columns so that findEvents can filter on them. To evaluate a condition, the
 * code reads all tags, rewrites the condition as digits and operators, removes each negation, and
 * hands the string to Expression.
 */
package com.zalsanor.core.apis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.zalsanor.core.enums.TagType;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWModule;

import net.java.dev.eval.Expression;

import java.util.ArrayList;
import java.util.List;

/** The data of the user of this device: the tags they earned and the events kept for them. */
public class SQLUniqueUserManager extends SQLiteOpenHelper {
    private final Gson gson = new Gson();

    public SQLUniqueUserManager(Context context) {
        super(context, "uniqueUserDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TAGS(TAG TEXT PRIMARY KEY, TAGTYPE INT)");
        db.execSQL("CREATE TABLE EVENTS(ID INTEGER PRIMARY KEY, FATHERID INT, EVENTTYPE INT, JSON TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Empty tags are skipped; a tag stored again keeps one row. */
    public synchronized void storeTags(List<String> tags, TagType tagType) {
        SQLiteDatabase db = getWritableDatabase();
        for (String tag : tags) {
            if (tag != null && !tag.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("TAG", tag);
                values.put("TAGTYPE", tagType.typeNumber);
                // TAG is the primary key, so storing a tag again replaces its row and updates its
                // TAGTYPE to the latest type.
                db.insertWithOnConflict("TAGS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    public synchronized List<String> getAllTags() {
        List<String> tags = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("TAGS", new String[]{"TAG"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            tags.add(cursor.getString(0));
        }
        cursor.close();
        return tags;
    }

    public synchronized void deleteTag(String tag) {
        getWritableDatabase().delete("TAGS", "TAG = ?", new String[]{tag});
    }

    public synchronized void deleteTags() {
        getWritableDatabase().delete("TAGS", null, null);
    }

    /** Keeps a shown event under its father module, replacing an earlier copy. */
    public synchronized void writeEvent(Event event) {
        ContentValues values = new ContentValues();
        values.put("ID", event.id);
        values.put("FATHERID", event.fatherId);
        // An event with no type is stored as 0, so findEventsWithType(0) returns these events as
        // well.
        values.put("EVENTTYPE", event.getEventType() == null ? 0 : event.getEventType().toInt());
        values.put("JSON", gson.toJson(event));
        getWritableDatabase().insertWithOnConflict("EVENTS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteEvent(Event event) {
        getWritableDatabase().delete("EVENTS", "ID = ?", new String[]{String.valueOf(event.id)});
    }

    /** The events kept under the module, oldest first unless newestFirst. */
    public List<Event> findEventsWithFatherId(int fatherId, boolean newestFirst) {
        // ID is declared INTEGER PRIMARY KEY, which makes it the table's ROWID, so this order is
        // really by event id; newestFirst gives descending ids.
        return findEvents("FATHERID = ?", fatherId, newestFirst ? "ROWID DESC" : "ROWID");
    }

    public List<Event> findEventsWithType(int eventType) {
        return findEvents("EVENTTYPE = ?", eventType, "ROWID");
    }

    private synchronized List<Event> findEvents(String selection, int value, String order) {
        List<Event> events = new ArrayList<>();
        // Selection arguments are strings; the numeric affinity of the INT columns lets "5" match
        // a stored 5.
        Cursor cursor = getReadableDatabase().query("EVENTS", new String[]{"JSON"}, selection, new String[]{String.valueOf(value)}, null, null, order);
        while (cursor.moveToNext()) {
            // Gson rebuilds every row from its JSON, so each call returns new Event objects rather
            // than the instances that were written.
            events.add(gson.fromJson(cursor.getString(0), Event.class));
        }
        cursor.close();
        return events;
    }

    public boolean evaluateCondition(TWModule module) {
        return evaluateCondition(module.condition);
    }

    public boolean evaluateCondition(Event event) {
        return evaluateCondition(event.condition);
    }

    /**
     * A condition is an expression over tag names, such as "a & !b": each name becomes 1 when the
     * user holds that tag and 0 otherwise, "!x" negates, and a result above 0 holds. No condition
     * always holds.
     */
    private boolean evaluateCondition(String condition) {
        if (condition == null || condition.trim().isEmpty()) {
            return true;
        }
        List<String> tags = getAllTags();
        StringBuilder expression = new StringBuilder();
        // The split breaks before and after every non-word character, so "a & !b" gives a, space,
        // &, space, !, b. Word tokens that are not all digits are tag names and become 1 or 0.
        // Operators and numbers are copied, and spaces are dropped. For a user holding only tag a,
        // this gives "1&!0".
        for (String token : condition.split("(?<=\\W)|(?=\\W)")) {
            if (token.matches("\\w+") && !token.matches("\\d+")) {
                expression.append(tags.contains(token) ? '1' : '0');
            } else if (!token.trim().isEmpty()) {
                expression.append(token);
            }
        }
        String result = expression.toString();
        // Negations are resolved from the last one backwards, so each "!" reached has a digit or a
        // parenthesised group after it. For "1&!0", the "!" is at index 2 and its operand is '0',
        // so holds is false, "!0" becomes "1" and the string becomes "1&1".
        while (result.contains("!")) {
            int index = result.lastIndexOf('!');
            int end = index + 2;
            boolean holds = result.charAt(index + 1) != '0';
            // A parenthesised operand is evaluated on its own, from "(" to its matching ")", and
            // the whole group is replaced by the negated digit.
            if (result.charAt(index + 1) == '(') {
                end = closingParenthesis(result, index + 1) + 1;
                holds = new Expression(result.substring(index + 1, end)).eval().intValue() > 0;
            }
            result = result.substring(0, index) + (holds ? '0' : '1') + result.substring(end);
        }
        // Only a result above 0 holds; a result of 0 or below fails the condition.
        return new Expression(result).eval().intValue() > 0;
    }

    /**
     * Walks from the opening parenthesis while counting depth and returns the index where the
     * depth falls back to 0. For "(1&(0))" starting at 0, that index is 6. If the parentheses
     * never close, it returns the last index.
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
}
