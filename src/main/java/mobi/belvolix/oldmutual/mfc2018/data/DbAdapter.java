/*
 * Stores and reads scanned contacts in a local SQLite table through one process-wide adapter. init
 * must run before getInstance, which otherwise throws. The adapter keeps a private
 * SQLiteOpenHelper that creates the database file on first access and rebuilds the table on any
 * version change. putContact turns an MfcContact into one row, and getContacts and getContact turn
 * rows back into MfcContact objects by reading cursor columns by position in projection order.
 * Table and column names come from DbContract.Contacts.
 */
package mobi.belvolix.oldmutual.mfc2018.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import mobi.belvolix.oldmutual.mfc2018.data.DbContract.Contacts;
import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

public class DbAdapter {

    private static final String TAG = DbAdapter.class.getSimpleName();

    /**
     * Shared adapter; null until init is called.
     */
    private static DbAdapter INSTANCE = null;

    public static void init(@NonNull Context context) {
        // Later init calls leave the existing adapter and its helper untouched.
        if (INSTANCE == null) {
            INSTANCE = new DbAdapter(context);
        }
    }

    @NonNull
    public static DbAdapter getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Initialise " + DbAdapter.class.getSimpleName()
                    + " before using it.");
        }
        return INSTANCE;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        private static final String DB_FILENAME = "mfc_2018.db";

        private DbHelper(Context context) {
            // Schema version 1. Raising this number makes onUpgrade drop and recreate the contacts
            // table, which discards every stored row.
            super(context, DB_FILENAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DbContract.createDatabase(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DbContract.upgrade(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Opening a file that holds a higher version also wipes and recreates the table
            // instead of failing.
            DbContract.reset(db);
        }
    }

    private DbHelper mHelper;

    private DbAdapter(Context context) {
        // Keeping the application context stops the helper from holding on to a short-lived
        // Activity context passed to init.
        mHelper = new DbHelper(context.getApplicationContext());
    }

    public void resetDatabase() {
        DbContract.reset(mHelper.getWritableDatabase());
    }

    /**
     * Builds a selection with one placeholder per column, joined by AND: ("a", "b") gives "a=? AND
     * b=?", and no columns gives an empty string.
     */
    private String whereEquals(@NonNull String... columns) {
        StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        for (String column : columns) {
            if (firstTime) {
                firstTime = false;
            } else {
                sb.append(" AND ");
            }
            sb.append(column).append("=?");
        }
        return sb.toString();
    }

    public long putContact(@NonNull MfcContact contact) {

        SQLiteDatabase db = mHelper.getWritableDatabase();

        ContentValues values = new ContentValues(3);
        values.put(Contacts._FORMATTED_NAME, contact.formattedName);
        values.put(Contacts._FIRST_NAME, contact.firstName);
        values.put(Contacts._LAST_NAME, contact.lastName);
        values.put(Contacts._TITLE, contact.title);
        values.put(Contacts._EMAIL, contact.email);
        values.put(Contacts._PHONE, contact.phone);

        long insertedRow;
        db.beginTransaction();
        try {
            // insert returns the new row's _id, or -1 if the row could not be written, and that
            // value goes back to the caller unchanged.
            insertedRow = db.insert(
                    Contacts.TABLE_NAME,
                    null,
                    values
            );

            // Marks the transaction for commit; without it, endTransaction in the finally block
            // rolls the insert back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return insertedRow;
    }

    @NonNull
    public List<MfcContact> getContacts() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Returns all rows with no filter, ordered by formatted_name ascending.
        Cursor c = db.query(
                Contacts.TABLE_NAME,
                new String[] {
                        BaseColumns._ID,
                        Contacts._FORMATTED_NAME,
                        Contacts._FIRST_NAME,
                        Contacts._LAST_NAME,
                        Contacts._TITLE,
                        Contacts._EMAIL,
                        Contacts._PHONE
                },
                null,
                null,
                null,
                null,
                Contacts._FORMATTED_NAME,
                null
        );

        List<MfcContact> results = new ArrayList<>(c.getCount());

        while (c.moveToNext()) {
            // Indexes follow the projection above: 0 is _id, which is not read, and 1 to 6 are the
            // contact fields, so reordering the projection means changing these numbers.
            String formattedName = c.getString(1);
            String firstName = c.getString(2);
            String lastName = c.getString(3);
            String title = c.getString(4);
            String email = c.getString(5);
            String phone = c.getString(6);

            results.add(new MfcContact(
                    formattedName,
                    firstName,
                    lastName,
                    title,
                    email,
                    phone
            ));
        }

        c.close();

        return results;
    }

    @Nullable
    public MfcContact getContact(@NonNull String formattedName) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor c = db.query(
                Contacts.TABLE_NAME,
                new String[] {
                        BaseColumns._ID,
                        Contacts._FORMATTED_NAME,
                        Contacts._FIRST_NAME,
                        Contacts._LAST_NAME,
                        Contacts._TITLE,
                        Contacts._EMAIL,
                        Contacts._PHONE
                },
                whereEquals(Contacts._FORMATTED_NAME),
                new String[] { formattedName },
                null,
                null,
                null,
                null
        );

        MfcContact result = null;
        // If several rows share this formatted name, each one overwrites result, so the last row
        // from the cursor is returned; with no match the method returns null.
        while (c.moveToNext()) {
            String firstName = c.getString(2);
            String lastName = c.getString(3);
            String title = c.getString(4);
            String email = c.getString(5);
            String phone = c.getString(6);

            // The argument is reused as the name instead of reading column 1, because the
            // selection made them equal.
            result = new MfcContact(
                    formattedName,
                    firstName,
                    lastName,
                    title,
                    email,
                    phone
            );
        }

        c.close();

        return result;
    }
}
