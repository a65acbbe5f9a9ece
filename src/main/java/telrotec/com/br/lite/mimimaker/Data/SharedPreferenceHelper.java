/*
 * Saves values as strings in the private "MIMI_MAKER" preferences file and reads them back
 * converted to a requested type. Writes are committed synchronously.
 */
package telrotec.com.br.lite.mimimaker.Data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    public static void AddToSharedPreference(Context context, String key, Object value){
        SharedPreferences.Editor edit = context.getSharedPreferences("MIMI_MAKER", Context.MODE_PRIVATE).edit();

        // The stored form is value.toString(), so value must be non-null and its text must parse
        // back as the type it is later read as. For example, 42 is saved as "42" and read back as
        // Integer 42.
        edit.putString(key,value.toString());
        edit.commit();
    }



    public static <T> T GetValueFromSharedPreference(Context context, String key, Class<T> type){
        SharedPreferences pref = context.getSharedPreferences("MIMI_MAKER", Context.MODE_PRIVATE);
        String txtValue = pref.getString(key,"");

        // An absent key and a stored empty string both return null.
        if (txtValue.isEmpty()){
            return null;
        }else{
            // isAssignableFrom selects the branch, so Object.class takes the String branch.
            // Integer or Double text that doesn't parse throws NumberFormatException, and any type
            // not listed here throws IllegalArgumentException.
            if (type.isAssignableFrom(String.class)){
                return (T)txtValue;

            }else if (type.isAssignableFrom(Integer.class) || type.isAssignableFrom(int.class)){
                return (T) Integer.valueOf(txtValue);

            }else if (type.isAssignableFrom(Boolean.class) || type.isAssignableFrom(boolean.class)){
                return (T)Boolean.valueOf(txtValue);

            }else if (type.isAssignableFrom(Double.class) || type.isAssignableFrom(double.class)){
                return (T)Double.valueOf(txtValue);

            }else{
                throw new IllegalArgumentException("Bad type.");
            }
        }
    }
}
