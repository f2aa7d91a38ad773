package se.emilsjolander.sprinkles;

/**
 * Type of a @ManyToOne field whose model is loaded later rather than with the row; ModelInfo reads
 * the referred model class from its type argument. Gson skips such fields (see EntityParser).
 */
public class LazyModel<T extends Model> {
}
