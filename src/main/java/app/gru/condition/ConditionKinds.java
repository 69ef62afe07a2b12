/*
 * Builds the sequence of condition kind numbers, starting at 1.
 */
package app.gru.condition;

/**
 * Condition kinds: 1 country, 2 sales code, 3 One UI version, 4 EULA version.
 */
public final class ConditionKinds {
    public static int[] values(int count) {
        int[] kinds = new int[count];
        for (int i = 0; i < count; i++) {
            // Kinds are 1-based: count 3 gives {1, 2, 3}, and count 0 gives an empty array.
            kinds[i] = i + 1;
        }
        return kinds;
    }
}
