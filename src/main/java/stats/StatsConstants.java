package stats;

public abstract class StatsConstants {
    public static final String TAG = "Gru-" + StatsConstants.class.getSimpleName();
}
