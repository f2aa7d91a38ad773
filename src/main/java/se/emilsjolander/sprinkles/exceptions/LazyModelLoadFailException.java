/*
 * Unchecked wrapper that keeps the given exception as its cause and message.
 */
package se.emilsjolander.sprinkles.exceptions;

public class LazyModelLoadFailException extends RuntimeException{
    public LazyModelLoadFailException(Exception e) {
        super(e);
    }
}
