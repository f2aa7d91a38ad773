/*
 * Unchecked exception whose fixed message says a one-to-many field's type must subclass ModelList.
 */
package se.emilsjolander.sprinkles.exceptions;

public class IllegalOneToManyColumnException extends RuntimeException {
    public IllegalOneToManyColumnException() {
        super("Type of OneToManyColumnField must be subclass of ModelList");
    }
}
