/*
 * Unchecked wrapper: the given exception becomes its cause and supplies its message.
 */
package se.emilsjolander.sprinkles.exceptions;

public class LazyModelListLoadFailException extends RuntimeException{
    public LazyModelListLoadFailException(Exception e) {
        super(e);
    }
}
