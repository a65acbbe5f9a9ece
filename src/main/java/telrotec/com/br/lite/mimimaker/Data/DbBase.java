/*
 * Reflection base for entity classes. Each persisted field carries a @DatabaseField column name
 * and a boolean twin whose name is the field name with a leading underscore, which marks the field
 * as set. getContentValues turns set, non-null fields into ContentValues for an insert or update.
 * setValues fills fields from the cursor's current row by column name, and getTableFields supplies
 * the column list for a query projection. Every subclass shares the one static db handle.
 */
package telrotec.com.br.lite.mimimaker.Data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbBase {

    /**
     * Shared by all subclasses and opened lazily by the models. CloseDatabase dereferences it
     * without a null check, so call it only after a model has opened it.
     */
    protected static SQLiteDatabase db;

    protected void CloseDatabase(){
        if(db.isOpen()){
            db.close();
        }
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        Class currentClass = getClass();
        for (Field field : currentClass.getDeclaredFields()) {
            try {
                // Skips the underscore flags themselves, the id (SQLite assigns it on insert, and
                // updates use it in the WHERE clause), and the $change and serialVersionUID
                // fields, which are not columns.
                if (field.getName().startsWith("_") || field.getName().toLowerCase().equals("id") || field.getName().toLowerCase().equals("$change") || field.getName().equals("serialVersionUID"))
                    continue;

                // Every other field needs a twin named "_" plus its name, for example name needs
                // _name. Without one, NoSuchFieldException is printed and that field is left out.
                Field fieldFlag = currentClass.getDeclaredField(String.format("_%s", field.getName()));
                fieldFlag.setAccessible(true);
                // A field whose setter never ran keeps a false flag and is left out, so an update
                // writes only the columns set on this object.
                if (fieldFlag != null && !fieldFlag.getBoolean(this))
                    continue;


                field.setAccessible(true);
                Object valor = field.get(this);
                if (valor == null) {
                    continue;
                }

                DatabaseField dbField = field.getAnnotation(DatabaseField.class);
                if(dbField != null) {
                    // The column name comes from the annotation, so the field urlImage is written
                    // to URL_IMAGE.
                    values.put(dbField.columnName(), valor.toString());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * The caller must position the cursor on a row first. Flag fields are made accessible but
     * never raised, so an object loaded here contributes no columns to getContentValues until a
     * setter runs.
     */
    public void setValues(Cursor cursor) {
        Class currentClass = getClass();
        Map<String, Field> campos = new HashMap<String, Field>();
        Map<String, Field> camposFlag = new HashMap<String, Field>();

        for (Field field : currentClass.getDeclaredFields()) {
            try {
                if (field.getName().startsWith("_"))
                    continue;

                DatabaseField colunaDaTabela = field.getAnnotation(DatabaseField.class);
                if (colunaDaTabela != null) {
                    // An annotated field with no underscore twin throws here before it reaches
                    // either map, so it is never loaded.
                    Field fieldFlag = currentClass.getDeclaredField(String.format("_%s", field.getName()));
                    campos.put(colunaDaTabela.columnName(), field);
                    camposFlag.put(colunaDaTabela.columnName(), fieldFlag);
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        }

        try {
            // Cursor columns with no matching annotated field are skipped.
            for (int i = 0; i < cursor.getColumnCount(); i++) {

                String columnName = cursor.getColumnName(i);
                Field field = campos.get(columnName);
                Field fieldFlag = camposFlag.get(columnName);

                if (field == null)
                    continue;

                field.setAccessible(true);
                fieldFlag.setAccessible(true);
                // Only long, int, double, String and boolean fields, primitive or boxed, are
                // assigned; a field of any other type keeps its value. For a boolean, the text
                // "true" parses directly, while a stored 1 fails parsing but passes getInt(i) > 0.
                if (field.getType() == long.class || field.getType() == Long.class)
                    field.set(this, cursor.getLong(i));
                else if (field.getType() == int.class || field.getType() == Integer.class)
                    field.set(this, cursor.getInt(i));
                else if (field.getType() == double.class || field.getType() == Double.class)
                    field.set(this, cursor.getDouble(i));
                else if (field.getType() == String.class)
                    field.set(this, cursor.getString(i));
                else if (field.getType() == boolean.class || field.getType() == Boolean.class)
                    // getContentValues writes booleans as "true" or "false" text.
                    field.set(this, Boolean.parseBoolean(cursor.getString(i)) || cursor.getInt(i) > 0);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the columnName of each annotated field declared directly on entity, in
     * getDeclaredFields order, for use as a query projection.
     */
    public static String[] getTableFields(Class<?> entity){
        List<String> arrayColunas = new ArrayList<String>();

        for(Field field : entity.getDeclaredFields()) {

            DatabaseField colunaDaTabela = field.getAnnotation(DatabaseField.class);

            if(colunaDaTabela != null)
                arrayColunas.add(colunaDaTabela.columnName());
        }

        return arrayColunas.toArray(new String[arrayColunas.size()]);
    }

}
