package util;

public abstract class BytePatcher {
    public static final String TAG = "Gru-" + BytePatcher.class.getSimpleName();
}
