/*
 * Unchecked exception whose fixed message says beginEdit must be called first.
 */
package se.emilsjolander.sprinkles.exceptions;

public class NotBeginEditException extends RuntimeException{
    public NotBeginEditException() {
        super("Your must call beginEdit before getChanges or saveChanges");
    }
}
