package se.emilsjolander.sprinkles;

/**
 * A class whose instances can be filled from the rows of a query. Every Model is one.
 */
public interface QueryResult {
}
