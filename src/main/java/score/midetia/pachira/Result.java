package score.midetia.pachira;

/**
 * Plain public int fields; instances are passed to native score_get and compareTemplate.
 */
public class Result {
    public int score_count;

    public int score_perfect;
    public int pitch;
    public int rhythm;
    public int tone;

    public int dialog_id;

}
