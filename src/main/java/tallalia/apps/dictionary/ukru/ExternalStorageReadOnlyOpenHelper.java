/*
 * Finds a dictionary database file in a HedgeDict folder on external storage and opens it with
 * SQLite the first time it is asked for. The constructor fixes the file path. getReadableDatabase
 * opens the connection through getDatabase and open, then keeps it for later calls. close drops
 * the connection so the next request opens it again. A file is opened only when its name is one of
 * the listed dictionaries and its length reaches that name's minimum; otherwise callers receive
 * null.
 */
package tallalia.apps.dictionary.ukru;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.io.File;

public class ExternalStorageReadOnlyOpenHelper
{

    /**
     * Set by the constructor and never null once construction succeeds.
     */
    private File dbFile;
    /**
     * Kept connection; null until a successful open, and null again after close.
     */
    private SQLiteDatabase database;
    
    public static final String KEY_WORD = "word";
    public static final String KEY_TRANS ="trans";
    public static final String KEY_FULL = "full";
    public static final String KEY_SHORT = "short";
    
    /**
     * Throws an unchecked exception when external storage is not mounted, so an instance never
     * exists without a file path.
     */
    public ExternalStorageReadOnlyOpenHelper(String name)
    {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File path = new File(Environment.getExternalStorageDirectory(), "HedgeDict");
    
            // Only the folder is created here; the database file itself is neither created nor
            // checked by the constructor.
            if(!path.exists()){
            	path.mkdirs();
            }

            dbFile = new File(path, name);
        }else{
            throw new AndroidRuntimeException("External storage (SD-Card) not mounted");
        }
    }

    /**
     * Checks only that the file is present, not the size rule that open applies.
     */
    public boolean databaseFileExists(){
        return dbFile.exists();
    }

    // Opens the dictionary only if its file is at least the expected full size
    private void open(){
    	Log.v("size", String.valueOf(dbFile.length()));
    	Log.v("name", dbFile.getName());
        // With a missing file, or a name outside the list below, database keeps its current value,
        // which is null whenever getDatabase calls open.
        if(dbFile.exists()){
            if ( dbFile.getName().equals("EN-RU.db")) {
	            // Example: an EN-RU.db of 57809919 bytes is one byte short, so database is set to
	            // null and getReadableDatabase returns null. Each branch below follows the same
	            // pattern with its own minimum length.
	            if ( dbFile.length() >= 57809920 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            } else if ( dbFile.getName().equals("RU-EN.db")) {
            	if ( dbFile.length() >= 16947200 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            }  else if ( dbFile.getName().equals("DE-RU.db")) {
            	if ( dbFile.length() >= 25495552 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            }  else if ( dbFile.getName().equals("RU-DE.db")) {
            	if ( dbFile.length() >= 9154560 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            }  else if ( dbFile.getName().equals("EN-FR.db")) {
            	if ( dbFile.length() >= 18080768 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            }  else if ( dbFile.getName().equals("FR-EN.db")) {
            	if ( dbFile.length() >= 25906176 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            } else if ( dbFile.getName().equals("UK-RU.db")) {
            	if ( dbFile.length() >= 24433664 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            } else if ( dbFile.getName().equals("RU-UK.db")) {
            	if ( dbFile.length() >= 35691520 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            } else if ( dbFile.getName().equals("EN-UK.db")) {
            	if ( dbFile.length() >= 17829888 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            } else if ( dbFile.getName().equals("UK-EN.db")) {
            	if ( dbFile.length() >= 17099776 ) {
	            	database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
	            } else {
		            database = null;
	            }
            }

        }
    }

    public void close(){
        // Does nothing when no connection is open; clearing the field lets getDatabase open the
        // file again on the next request.
        if(database != null){
            database.close();
            database = null;
        }
    }

    public SQLiteDatabase getReadableDatabase(){
        return getDatabase();
    }

    /**
     * Calls open again on every request while the file is absent or too short, so a file that
     * reaches its full size later is opened without building a new instance.
     */
    private SQLiteDatabase getDatabase(){
        if(database == null){
            open();
        }
        return database;
    }
    public String getID(String pqr, SQLiteDatabase database) throws SQLException
    {
    	return "";
    }
}
