/*
 * Pairs an empty Sample with SampleParcelizer, whose read makes a new Sample and whose write does
 * nothing.
 */
package parcel;

class Sample {
}

/** A parcelizer for ParcelReader's look-ups, found by name beside Sample. */
public final class SampleParcelizer {
    public static Sample read(ParcelReader reader) {
        return new Sample();
    }

    public static void write(Sample sample, ParcelReader reader) {
    }
}
