/*
 * Meme record stored in MM_LOCAL_MEMES through the inherited reflection helpers. Each setter
 * raises its field's underscore flag, and only flagged fields are written. Save inserts a row and
 * keeps the new id, Alter updates the row with this id, Delete marks the row inactive through
 * Alter, and List loads active rows newest first. Each operation opens the shared static db if it
 * is not yet open.
 */
package telrotec.com.br.lite.mimimaker.Model.Meme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import telrotec.com.br.lite.mimimaker.Data.DBCore;
import telrotec.com.br.lite.mimimaker.Data.DatabaseField;
import telrotec.com.br.lite.mimimaker.Data.DbBase;
import telrotec.com.br.lite.mimimaker.Model.BaseModel;

public class LocalMemeModel extends BaseModel {

    /**
     * getContentValues skips this field by name, so it is never written; SQLite assigns it on
     * insert.
     */
    @DatabaseField(columnName = "ID", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER")
    private long id;
    @DatabaseField(columnName = "NAME", type = "TEXT")
    private String name;
    @DatabaseField(columnName = "URL_IMAGE", type = "TEXT")
    private String urlImage;
    @DatabaseField(columnName = "PATH", type = "TEXT")
    private String path;
    @DatabaseField(columnName = "THUMBNAIL_PATH", type = "TEXT")
    private String thumbnailPath;
    /**
     * Milliseconds since the epoch, taken from Calendar.getTimeInMillis; List sorts on this
     * column.
     */
    @DatabaseField(columnName = "CREATION_DATE", type = "INTEGER")
    private long creationDate;
    @DatabaseField(columnName = "ACTIVE", type = "BOOLEAN")
    private boolean active;
    /**
     * Neither annotated nor paired with an _isAd flag, so it is never stored or loaded;
     * getContentValues prints NoSuchFieldException for it and moves on.
     */
    public boolean isAd = false;


    /**
     * One flag per annotated field, raised by that field's setter and read by getContentValues;
     * setValues leaves the flags false.
     */
    private boolean _id;
    private boolean _name;
    private boolean _urlImage;
    private boolean _path;
    private boolean _thumbnailPath;
    private boolean _creationDate;
    private boolean _active;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Builds a new Calendar on each call; a record never given a date reads 0 ms, the epoch.
     */
    public Calendar getCreationDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(creationDate);
        return cal;
    }

    public boolean isActive() {
        return active;
    }

    public void setId(long id) {
        this.id = id;
        _id = true;
    }

    public void setName(String name) {
        this.name = name;
        _name = true;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
        _urlImage = true;
    }

    public void setPath(String path) {
        this.path = path;
        _path = true;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
        _thumbnailPath = true;
    }

    public void setCreationDate(Calendar creationDate) {
        this.creationDate = creationDate.getTimeInMillis();
        _creationDate = true;
    }

    public void setActive(boolean active) {
        this.active = active;
        _active = true;
    }

    /**
     * Inserts the flagged fields as a new row and stores the returned row id through setId. If the
     * insert throws, the exception is printed and null is returned.
     */
    public LocalMemeModel Save(Context context) {
        /*Abre o banco*/
        DBCore dbCore = new DBCore(context);
        if (db == null)
            db = dbCore.getWritableDatabase();
        try {
            ContentValues values = this.getContentValues();
            long id = db.insertOrThrow("MM_LOCAL_MEMES", null, values);
            setId(id);
            return this;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public LocalMemeModel Delete(Context context) {
        /*Abre o banco*/
        DBCore dbCore = new DBCore(context);
        if (db == null)
            db = dbCore.getWritableDatabase();
        try {
            // Soft delete: only ACTIVE becomes false and the row stays, so List, which filters on
            // ACTIVE = 'true', stops returning it. Alter also writes any other fields set since
            // construction.
            setActive(false);

            return Alter(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the flagged fields to the row whose ID equals getId(). An unset id of 0 matches no
     * AUTOINCREMENT row, which starts at 1.
     */
    public LocalMemeModel Alter(Context context) {
        /*Abre o banco*/
        DBCore dbCore = new DBCore(context);
        if (db == null)
            db = dbCore.getWritableDatabase();
        try {
            /*1º - Inicia o content Value*/
            ContentValues values = this.getContentValues();

            /*2º - Atualiza o registro*/
            db.update("MM_LOCAL_MEMES",values,"ID = " + this.getId(),null);

            /*3º - Retorna o objeto alterado*/
            return this;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns active memes ordered by CREATION_DATE descending; an empty table gives an empty
     * list, and any exception gives null.
     */
    public static List<LocalMemeModel> List(Context context) {
        /*Abre o banco*/
        DBCore dbCore = new DBCore(context);
        if (db == null)
            db = dbCore.getWritableDatabase();
        try {
            ArrayList<LocalMemeModel> lista = new ArrayList<>();
            Cursor cursor;
            // Matches the text "true" that getContentValues stores for booleans, so a row whose
            // ACTIVE holds the number 1 is not returned.
            String query = "ACTIVE = 'true'";
            cursor = db.query("MM_LOCAL_MEMES", DbBase.getTableFields(LocalMemeModel.class), query, null, null, null, "CREATION_DATE DESC");

            if(cursor.getCount() > 0) {

                cursor.moveToFirst();

                // Each new model reads the current row before the cursor moves on; the loop runs
                // exactly getCount() times.
                for(int index = 0; index < cursor.getCount(); index++) {
                    LocalMemeModel dado = new LocalMemeModel();
                    dado.setValues(cursor);
                    lista.add(dado);

                    cursor.moveToNext();
                }
            }
            cursor.close();
            return lista;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
