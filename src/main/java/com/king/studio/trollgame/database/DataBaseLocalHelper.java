package com.king.studio.trollgame.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.object.LevelObj;
import com.king.studio.trollgame.ultis.GKIMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseLocalHelper extends SQLiteOpenHelper {
    public static String TAG_LOG = "DataBaseLocalHelper";
    //The Android's default system path of your application database; the constructor takes it from the context.
    public static String DATABASE_PATH = "/data/data/" + ArirangApplication.class.getPackage().getName() + "/databases/";
    public static final String ANDROID_DATA = "/Android/Data/";
    public static String DATABASE_NAME = "questionsdb.db";
    private static int DATABASE_VERSION = 1;
    private static SQLiteDatabase mDataBase;
    private static Context mContext;
    public static DataBaseLocalHelper mDataBaseLocalHelper;

    public DataBaseLocalHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mDataBaseLocalHelper = this;
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }


    public static DataBaseLocalHelper getBaseLocalHelper() {
        if (mDataBaseLocalHelper != null) {
            return mDataBaseLocalHelper;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (dbExist) {
            //do nothing - database already exist
        } else {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            close();
            try {
                copyDataBase();
            } catch (Exception e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        boolean checkDB = false;
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        if (!dbFile.exists()) {
            GKIMLog.l(1, TAG_LOG + "==>DataBase Not Found");
        } else {
            checkDB = true;
            GKIMLog.l(1, TAG_LOG + "==>DataBase Found");
        }
        return checkDB;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException {
        GKIMLog.l(Log.INFO, "copyDataBase::");
        try {
            //Open your local db as the input stream
            InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
            // Path to the just created empty db
            String outFileName = DATABASE_PATH + DATABASE_NAME;
            GKIMLog.l(Log.INFO, "Patch: " + outFileName);

            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            throw new Error("Error copying database: " + e);
        }
    }

    public void updateDataBase() throws IOException {
        getReadableDatabase();
        try {
            /**Get file SD-Card**/
            File appExternalDir = new File(Environment.getExternalStorageDirectory() + ANDROID_DATA, mContext.getApplicationContext().getPackageName());
            File fileSD = new File(appExternalDir, "/local");
            if (fileSD.exists() && fileSD.isFile()) {
                InputStream myInput = new FileInputStream(fileSD);
                // Path to the just created empty db
                String outFileName = DATABASE_PATH + DATABASE_NAME;
                //Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(outFileName);
                //transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                //Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        } catch (IOException ex) {
            throw new Error("Error copying database");
        }
    }


    /**
     * Open the database, so we can query it.
     */
    public void openDataBase() throws SQLException {
        GKIMLog.l(Log.INFO, "openDataBase");
        String path = DATABASE_PATH + DATABASE_NAME;
        mDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    public static String setFormat(String string) {
        String quoted = null;
        if (string != null) {
            quoted = string.replaceAll("\\\\", "\\\\\\\\");
            quoted = quoted.replaceAll("'", "''");
            quoted = "'" + quoted + "'";
        }
        return quoted;
    }

    public static int countQuest() {
        int total = 0;
        try {
            String selectQuery = "SELECT COUNT(*) AS TOTAL FROM 'Tbl_question'";
            GKIMLog.l(1, TAG_LOG + "==>countQuest" + " selectQuery: " + selectQuery);
            SQLiteDatabase db = mDataBaseLocalHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                GKIMLog.l(Log.VERBOSE, TAG_LOG + "==> TOTAL: " + cursor.getString(0));
                total = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            GKIMLog.l(Log.INFO, "Exception: " + e);
        }
        return total;
    }

    public static LevelObj getLevelById(String id) {
        try {
            GKIMLog.l(1, TAG_LOG + "==>getLevelById");
            LevelObj levelObj = new LevelObj();
            String selectQuery = "SELECT  * FROM 'Tbl_question' WHERE _id = " + setFormat(id);
            GKIMLog.l(1, TAG_LOG + "==> selectQuery: " + selectQuery);
            SQLiteDatabase db = mDataBaseLocalHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    levelObj.setID(cursor.getString(cursor.getColumnIndex("_id")));
                    levelObj.setCauhoi(cursor.getString(cursor.getColumnIndex("Question")));
                    levelObj.setCau_a(cursor.getString(cursor.getColumnIndex("ANSW1")));
                    levelObj.setCau_b(cursor.getString(cursor.getColumnIndex("ANSW2")));
                    levelObj.setCau_c(cursor.getString(cursor.getColumnIndex("ANSW3")));
                    levelObj.setCau_d(cursor.getString(cursor.getColumnIndex("ANSW4")));
                    if (cursor.getString(cursor.getColumnIndex("ANSWT")).equals("1")) {
                        levelObj.setDapan(cursor.getString(cursor.getColumnIndex("ANSW1")));
                    } else if (cursor.getString(cursor.getColumnIndex("ANSWT")).equals("2")) {
                        levelObj.setDapan(cursor.getString(cursor.getColumnIndex("ANSW2")));
                    } else if (cursor.getString(cursor.getColumnIndex("ANSWT")).equals("3")) {
                        levelObj.setDapan(cursor.getString(cursor.getColumnIndex("ANSW3")));
                    } else if (cursor.getString(cursor.getColumnIndex("ANSWT")).equals("4")) {
                        levelObj.setDapan(cursor.getString(cursor.getColumnIndex("ANSW4")));
                    }
                    levelObj.setGiaithich(cursor.getString(cursor.getColumnIndex("QPath")));
                } while (cursor.moveToNext());
            } else {
                GKIMLog.l(Log.DEBUG, TAG_LOG + "NULLLLLLLLLLLLLLLL");
                levelObj = null;
            }
            cursor.close();
            return levelObj;
        } catch (Exception e) {
            GKIMLog.l(Log.DEBUG, TAG_LOG + "getAllPeople : " + e);
        }
        return null;
    }

    public static String getVersionDatabase() {
        String version = null;
        try {
            GKIMLog.l(1, TAG_LOG + "==>getVersionDatabase");
            String selectQuery = "SELECT  * FROM 'sqlite_sequence'";
            GKIMLog.l(1, TAG_LOG + "==> selectQuery: " + selectQuery);
            SQLiteDatabase db = mDataBaseLocalHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    version = cursor.getString(cursor.getColumnIndex("seq"));
                } while (cursor.moveToNext());
            } else {
                GKIMLog.l(Log.DEBUG, TAG_LOG + "NULLLLLLLLLLLLLLLL");
                version = null;
            }
            cursor.close();
        } catch (Exception e) {
            GKIMLog.l(Log.DEBUG, TAG_LOG + "getAllPeople : " + e);
            version = null;
        }
        return version;
    }
}
