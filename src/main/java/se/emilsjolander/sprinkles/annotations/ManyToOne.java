/*
 * Field annotation, readable at runtime, naming the column on the many side and the column on the
 * one side.
 */
package se.emilsjolander.sprinkles.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ManyToOne {
    String manyColumn(); // many
    String oneColumn(); // one

}
