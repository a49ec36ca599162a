package com.cyrotro.hindicalendar;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper for one read-only calendar database per year, stored as hindi_calendar_<year>.db and
 * filled by copying the asset of the same name. onCreate and onUpgrade stay empty because the
 * content comes only from that copy.
 */
public class CalendarDBHelper extends SQLiteOpenHelper {
    /**
     * Set only by openDataBase. copyDataBase and checkDataBase build their paths from it, so
     * openDataBase must have run first in this process.
     */
    private static String CALENDAR_DB_PATH;
    private static final String CALENDAR_DB_NAME="hindi_calendar_";

    private String dbName;
    private int dbVersion;
    Context dbHelperContext;

    public CalendarDBHelper(Context context,  String name, SQLiteDatabase.CursorFactory factory,int version) {
        super(context, name, factory, version);
        dbName =name;
        dbHelperContext=context;
        dbVersion = version;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // From API 28 on, write-ahead logging is turned off for every connection this helper
        // opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }
    /*
      Creates a empty database on the system and rewrites it with the database from the assets.
     */
    public void createDataBase(int year) throws IOException{
        // This creates the file under the helper's own name. The copy then overwrites
        // CALENDAR_DB_PATH + hindi_calendar_<year>.db, so both must be the same file.
        this.getReadableDatabase(); //Creates the empty database file
        try {
            copyDataBase(year);
        } catch (IOException e) {
            throw new IOException("Error copying database", e);
        }
    }

    /**
     * True only if the file for that year opens read-only.
     */
    private boolean checkDataBase(int year){
        SQLiteDatabase checkDB = null;
        String myPath = CALENDAR_DB_PATH + CALENDAR_DB_NAME + year+ ".db";
    	try{
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
                //Database does not exist yet.
        	}
    	if(checkDB != null){
    		checkDB.close();
    	}
    	return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDataBase(int year) throws IOException{
    	//Open your local db as the input stream
        String myInputName = CALENDAR_DB_NAME + year+ ".db";

        InputStream myInput = dbHelperContext.getAssets().open(myInputName);

    	// Path to the just created empty db
        String myOutPath = CALENDAR_DB_PATH + myInputName;

    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(myOutPath);

    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
        if(MainActivity.LOGGING)
            Log.v(MainActivity.LOGTAG, "Copied the database "+myInputName+" from the db file");

    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    }



    /**
     * With forceCopy the asset always overwrites the file on the device. Without it, an existing
     * file is opened as it is. Returns null when the copy reports an IOException.
     */
    public SQLiteDatabase openDataBase(int year, boolean forceCopy) throws SQLException {

        String myDBname =CALENDAR_DB_NAME + year+ ".db";

        File f = dbHelperContext.getDatabasePath(myDBname);
        // This also sets the shared path that copyDataBase writes to, so it has to happen before
        // createDataBase below.
        CALENDAR_DB_PATH = f.getParent().toString()+"/";
        if(CALENDAR_DB_PATH == null){
            if(MainActivity.LOGGING)
                Log.e(MainActivity.LOGTAG, "Creating database failed- DB Path not found");
            return null;
        }
        if(forceCopy) {
            try {
                this.createDataBase(year);
                if(MainActivity.LOGGING)
                    Log.v(MainActivity.LOGTAG, "Database "+myDBname+" was created.");
            } catch (IOException e) {
                if(MainActivity.LOGGING)
                    Log.e(MainActivity.LOGTAG, "Creating database failed.");
                return null;
            }
        }
        // NO_LOCALIZED_COLLATORS skips the locale setup, which would need to write to a database
        // opened read-only.
        return SQLiteDatabase.openDatabase(CALENDAR_DB_PATH+myDBname, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS|SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }



}
