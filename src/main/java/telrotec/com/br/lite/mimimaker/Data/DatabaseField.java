/*
 * Runtime-retained field annotation that maps an entity field to a table column. DbBase reads it
 * through reflection, using only columnName.
 */
package telrotec.com.br.lite.mimimaker.Data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DatabaseField {
    String columnName();
    boolean isPrimaryKey() default false;
    boolean isAutoincrement() default false;
    String type();
}
