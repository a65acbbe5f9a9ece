/*
 * Creates the app's SQLite database the first time it is opened by running each CREATE statement
 * in scripts, here the single MM_LOCAL_MEMES table whose columns match LocalMemeModel's annotated
 * fields. onCreate passes the new database to CreateAllTables, which logs each statement it runs.
 * onUpgrade has no body, so schema version 1 is the only layout handled.
 */
package telrotec.com.br.lite.mimimaker.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCore extends SQLiteOpenHelper {

    private static final String NAME_DB = "MIMIMAKER";
    private static final int VERSION_DB = 1;
    /**
     * Statements run in array order, so a table referenced by another table must come before it.
     */
    String [] scripts = new String[]{
            "CREATE TABLE MM_LOCAL_MEMES (" +
                    "ID                     INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "NAME                   CHAR(160), " +
                    "URL_IMAGE              CHAR(300), " +
                    "PATH                   CHAR(300), " +
                    "THUMBNAIL_PATH         CHAR(300), " +
                    "CREATION_DATE          INTEGER, " +
                    "ACTIVE                 BOOLEAN " +
                    " );"
    };

    public DBCore(Context context) {
        super(context, NAME_DB, null, VERSION_DB);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        CreateAllTables(sqLiteDatabase);
    }

    private boolean CreateAllTables(SQLiteDatabase database){
        try{

            // The first statement that throws stops the loop, and the method returns false after
            // printing the stack trace.
            for (String script : scripts) {
                database.execSQL(script);
                Log.d("TABLE CREATED", script);
            }

            return true;

        }catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
