/*
 * Consumer with three modes. Two of them forward the argument to FeatureRegistry.putConfig or
 * StatsdConfigUpdater.applyConfig. The third searches data for a byte pattern and records the
 * start offset of each non-overlapping occurrence it finds, with the replacement bytes, in a map.
 */
package com.samsung.android.gru.statsd.config;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;


public final class PatternMatchConsumer implements Consumer {
    public final int mode;
    public final Object manager;
    public final Object target;

    public PatternMatchConsumer(int mode, Object first, Object second) {
        this.mode = mode;
        this.manager = first;
        this.target = second;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Object second = this.target;
        Object first = this.manager;
        switch (this.mode) {
            case 0:
                FeatureRegistry.putConfig((FeatureRegistry) first, (StatsdConfigProvider) second, (String) obj);
                return;
            case 1:
                StatsdConfigUpdater.applyConfig((StatsdConfigUpdater) first, (ConfigFeature) second, (byte[]) obj);
                return;
            default:
                // search the data for the pattern and record each match offset with its replacement
                byte[] data = (byte[]) first;
                Map matches = (Map) second;
                Map.Entry entry = (Map.Entry) obj;
                byte[] pattern = (byte[]) entry.getKey();
                byte[] replacement = (byte[]) entry.getValue();
                HashMap shifts = new HashMap();
                // Skip table built from the pattern: each byte maps to its distance from the last
                // position, and a repeated byte keeps the distance of its last occurrence, so for
                // pattern A B A, A maps to 0 and B maps to 1.
                int shift = pattern.length - 1;
                for (byte b : pattern) {
                    shifts.put(Byte.valueOf(b), Integer.valueOf(shift));
                    shift--;
                }
                // pos is the index of the last byte of the window being compared. Window ends run
                // while pos < data.length: with data length 10 and pattern length 3, that is ends
                // 2 through 9.
                int pos = pattern.length - 1;
                while (pos >= 0 && pos < data.length) {
                    int patternIndex = pattern.length - 1;
                    int matched = 0;
                    // Compares right to left and moves pos back with each equal byte, so matched
                    // counts how far pos has moved from the window end.
                    while (patternIndex >= 0 && data[pos] == pattern[patternIndex]) {
                        pos--;
                        patternIndex--;
                        matched++;
                    }
                    if (patternIndex < 0) {
                        pos++;
                        matches.put(Integer.valueOf(pos), replacement);
                        // After pos++ points at the match start, adding 2 × length − 1 lands on
                        // the end of the window just past this match; for pattern A B in data X A
                        // B, the match is at offset 1 and pos becomes 1 + 3 = 4, which ends the
                        // loop.
                        matched = pattern.length + (pattern.length - 1);
                    } else {
                        // Looks up the mismatching data byte; a byte not in the pattern gives
                        // pattern.length.
                        int skip = ((Integer) shifts.getOrDefault(Byte.valueOf(data[pos]), Integer.valueOf(pattern.length))).intValue();
                        // The skip is counted from the mismatch position, so it is applied only
                        // when it exceeds the bytes already walked back.
                        if (skip > matched) {
                            pos += skip;
                            continue;
                        }
                        // Otherwise pos advances by matched + 1, which puts the window end one
                        // past where this comparison began.
                        matched++;
                    }
                    pos += matched;
                }
                return;
        }
    }
}
