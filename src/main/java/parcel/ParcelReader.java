/*
 * Holds a Parcel with a window that starts at offset and ends at end, plus three caches that map
 * strings to classes or reflective methods used to read and write parcelable classes. Nested
 * readers share the same caches, so a class resolved at one depth is reused at every other.
 * loadWriter finds a companion class through loadParcelizer and then its write method, while
 * loadReader loads the class named by its string directly and takes its read method.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.ObjectMap;

import java.lang.reflect.Method;

public final class ParcelReader {
    public final ObjectMap parcelizerCache;
    public final Parcel parcel;
    /**
     * Starts at offset and is not moved by any method here; createNested compares it with offset
     * to tell whether reading has begun.
     */
    public int position;
    public final ObjectMap readerCache;
    public final ObjectMap writerCache;
    public final SparseIntArray positionLookup;
    public final int currentField;
    public final int offset;
    public final int end;
    public final String prefix;

    public ParcelReader(Parcel parcel) {
        // Starts at the parcel's current data position, spans to its data size, uses an empty
        // prefix and creates fresh caches that later nested readers share.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ObjectMap(), new ObjectMap(), new ObjectMap());
    }

    public ParcelReader(Parcel parcel, int offset, int end, String prefix, ObjectMap readerCache, ObjectMap writerCache, ObjectMap parcelizerCache) {
        this.readerCache = readerCache;
        this.writerCache = writerCache;
        this.parcelizerCache = parcelizerCache;
        this.positionLookup = new SparseIntArray();
        this.currentField = -1;
        this.position = 0;
        this.parcel = parcel;
        this.offset = offset;
        this.end = end;
        this.position = offset;
        this.prefix = prefix;
    }

    public final ParcelReader createNested() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int position = this.position;
        // If position still equals offset the child keeps this reader's end, otherwise it ends at
        // this position: with offset 8, end 100 and position 40 the child spans from the parcel's
        // data position to 40. The prefix grows by two spaces per level.
        return new ParcelReader(parcel, dataPosition, position == this.offset ? this.end : position, this.prefix + "  ", this.readerCache, this.writerCache, this.parcelizerCache);
    }

    public final Class loadParcelizer(Class cls) throws ClassNotFoundException {
        Class parcelizer = (Class) this.parcelizerCache.getOrDefault(cls.getName(), null);
        if (parcelizer == null) {
            // For a class a.b.Foo this looks up a.b.FooParcelizer with the class's own loader,
            // without initializing it, and caches it under the class name so the lookup runs once
            // per cache.
            parcelizer = Class.forName(String.format("%s.%sParcelizer", cls.getPackage().getName(), cls.getSimpleName()), false, cls.getClassLoader());
            this.parcelizerCache.put(cls.getName(), parcelizer);
        }
        return parcelizer;
    }

    public final Method loadReader(String str) throws ClassNotFoundException, NoSuchMethodException {
        Method method = (Method) this.readerCache.getOrDefault(str, null);
        if (method == null) {
            System.currentTimeMillis();
            // Unlike loadParcelizer this initializes the class and uses this reader's own loader;
            // the method must be declared on that class and take a single ParcelReader.
            method = Class.forName(str, true, ParcelReader.class.getClassLoader()).getDeclaredMethod("read", ParcelReader.class);
            this.readerCache.put(str, method);
        }
        return method;
    }

    public final Method loadWriter(Class cls) throws ClassNotFoundException, NoSuchMethodException {
        Method method = (Method) this.writerCache.getOrDefault(cls.getName(), null);
        if (method == null) {
            Class loadParcelizer = loadParcelizer(cls);
            System.currentTimeMillis();
            // The write method takes the object first and the reader second, and is cached under
            // the same class name as its parcelizer.
            method = loadParcelizer.getDeclaredMethod("write", cls, ParcelReader.class);
            this.writerCache.put(cls.getName(), method);
        }
        return method;
    }
}
