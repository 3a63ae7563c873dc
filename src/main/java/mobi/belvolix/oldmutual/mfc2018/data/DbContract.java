/*
 * Holds the SQL schema for the contacts table and the create, upgrade and reset routines the open
 * helper calls. Upgrading and resetting both drop the table if present and recreate it empty, so
 * no data survives a schema change.
 */
package mobi.belvolix.oldmutual.mfc2018.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class DbContract {

    private static final String COMMA = ", ";
    private static final String TEXT = " TEXT";
    private static final String INTEGER = " INTEGER";
    private static final String BOOLEAN = " BOOLEAN";
    /**
     * Used for _id, so SQLite assigns increasing row ids that are not reused after deletions.
     */
    private static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";

    /*package*/
    static void createDatabase(SQLiteDatabase db) {
        // Runs a statement of the form CREATE TABLE contacts ( _id INTEGER PRIMARY KEY
        // AUTOINCREMENT, formatted_name TEXT, ..., phone TEXT ). It fails if the table already
        // exists, which is why reset drops the table first.
        db.execSQL(Contacts.SQL_CREATE_TABLE);
    }

    /*package*/
    static void upgrade(SQLiteDatabase db) {
        reset(db);
    }

    /*package*/
    static void reset(SQLiteDatabase db) {
        // IF EXISTS lets reset run even when the table was never created, and createDatabase then
        // builds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + Contacts.TABLE_NAME);
        createDatabase(db);
    }

    /*package*/ final static class Contacts implements BaseColumns {

        /*package*/ static final String TABLE_NAME = "contacts";

        /*package*/ static final String _FORMATTED_NAME = "formatted_name";
        /*package*/ static final String _FIRST_NAME = "first_name";
        /*package*/ static final String _LAST_NAME = "last_name";
        /*package*/ static final String _TITLE = "title";
        /*package*/ static final String _EMAIL = "email";
        /*package*/ static final String _PHONE = "phone";

        /*package*/ static final String SQL_CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " ( "
                        + BaseColumns._ID + PRIMARY_KEY + COMMA
                        + _FORMATTED_NAME + TEXT + COMMA
                        + _FIRST_NAME + TEXT + COMMA
                        + _LAST_NAME + TEXT + COMMA
                        + _TITLE + TEXT + COMMA
                        + _EMAIL + TEXT + COMMA
                        + _PHONE + TEXT
                        + " )";
    }
}
