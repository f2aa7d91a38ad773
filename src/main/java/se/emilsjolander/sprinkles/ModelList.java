package se.emilsjolander.sprinkles;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of models, as returned by the queries. A @OneToMany field must be of this type.
 */
public class ModelList<T extends Model> extends ArrayList<T> {

    public static <T extends Model> ModelList<T> from(List<T> models) {
        ModelList<T> list = new ModelList<T>();
        list.addAll(models);
        return list;
    }
}
