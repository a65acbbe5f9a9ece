/*
 * Lets callers of a mixed list test and cast an entry in one step: toModel returns the entry as
 * the asked type, or null.
 */
package telrotec.com.br.lite.mimimaker.Model;

import telrotec.com.br.lite.mimimaker.Data.DbBase;

/**
 * Base of every model and of every entry in the meme lists, so memes and ads can share one list.
 */
public class BaseModel extends DbBase {

    /**
     * Gives this object as the asked type, or null when it is not one.
     */
    public <T> T toModel(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }
}
