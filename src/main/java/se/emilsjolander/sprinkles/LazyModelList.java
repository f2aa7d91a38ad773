package se.emilsjolander.sprinkles;

/**
 * Type of a @OneToMany field whose models are loaded later rather than with the row; ModelInfo reads
 * the model class from its type argument. Gson skips such fields (see EntityParser).
 */
public class LazyModelList<T extends Model> extends ModelList<T> {
}
