/*
 * Checks small helpers under Robolectric: bidi wrapping and entry and exit direction, first-strong
 * direction heuristics, equality of text layout parameters, ParcelReader nesting with its shared
 * class caches, and the default factory. Each test builds its own input and compares exact
 * strings, numbers or identities, so the tests share no state and need no order.
 */
package parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.text.PrecomputedText;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.factory.DefaultFactory;
import app.product.impl.DefaultProduct;
import text.BidiFormatter;
import text.TextDirectionHeuristics;
import text.TextParams;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Four strong right-to-left letters.
     */
    private static final String HEBREW = "\u05e9\u05dc\u05d5\u05dd";
    /**
     * One supplementary character written as a surrogate pair, strong right-to-left; it shows that
     * direction scans step over both chars as one character.
     */
    private static final String PHOENICIAN = "\ud802\udd00";

    private static String wrap(BidiFormatter formatter, String text) {
        // Always judges the text's own direction with FIRST_STRONG_LTR, whatever the formatter's
        // context.
        return formatter.unicodeWrap(text, TextDirectionHeuristics.FIRST_STRONG_LTR).toString();
    }

    @Test
    public void unicodeWrapEmbedsTextOfTheOtherDirectionWithMarks() {
        // Right-to-left text in a left-to-right context is framed as LRM, RLE, text, PDF, LRM.
        assertEquals("\u200e\u202b" + HEBREW + "\u202c\u200e", wrap(BidiFormatter.LTR, HEBREW));
        // Text in the context's own direction comes back unchanged.
        assertEquals("abc", wrap(BidiFormatter.LTR, "abc"));
        // Starts left-to-right but exits right-to-left, so only a trailing LRM is added and no
        // embedding.
        assertEquals("abc " + HEBREW + "\u200e", wrap(BidiFormatter.LTR, "abc " + HEBREW));
        // The mirror case in a right-to-left context: RLM, LRE, text, PDF, RLM.
        assertEquals("\u200f\u202aabc\u202c\u200f", wrap(BidiFormatter.RTL, "abc"));
        assertEquals(HEBREW, wrap(BidiFormatter.RTL, HEBREW));
    }

    @Test
    public void entryAndExitDirectionsFollowStrongCharactersAndEmbeddings() {
        // -1 is left-to-right, 1 right-to-left and 0 none found; leading spaces are skipped.
        assertEquals(-1, BidiFormatter.getEntryDirection("  abc"));
        assertEquals(1, BidiFormatter.getEntryDirection("\u202b\u05d0\u202c abc"));
        // An RLE closed before any strong letter decides nothing, so the following abc gives -1.
        assertEquals(-1, BidiFormatter.getEntryDirection("\u202b\u202c abc"));
        assertEquals(1, BidiFormatter.getEntryDirection(PHOENICIAN + "abc"));
        // Digits and punctuation are not strong, so no direction is found.
        assertEquals(0, BidiFormatter.getEntryDirection("123 !"));
        // Exit direction reads from the end, so the embedded right-to-left letter after abc
        // decides.
        assertEquals(1, BidiFormatter.getExitDirection("abc\u202b\u05d0\u202c"));
        assertEquals(1, BidiFormatter.getExitDirection("abc" + PHOENICIAN));
        // The last strong run is abc, so the trailing space and dot do not matter.
        assertEquals(-1, BidiFormatter.getExitDirection(HEBREW + " abc ."));
        assertEquals(0, BidiFormatter.getExitDirection("!"));
    }

    @Test
    public void firstStrongHeuristicsFallBackToTheirDefaultOnNeutrals() {
        // No strong character within the first char, so each heuristic gives its default: false
        // for LTR, true for RTL.
        assertFalse(TextDirectionHeuristics.FIRST_STRONG_LTR.isRtlText("!", 1));
        assertTrue(TextDirectionHeuristics.FIRST_STRONG_RTL.isRtlText("!", 1));
        // Within 4 chars the first strong character is the surrogate pair, so RTL wins over the
        // LTR default.
        assertTrue(TextDirectionHeuristics.FIRST_STRONG_LTR.isRtlText("1 " + PHOENICIAN + "a", 4));
        // Within 2 chars, a comes first and is strong, so the RTL default does not apply.
        assertFalse(TextDirectionHeuristics.FIRST_STRONG_RTL.isRtlText("a" + HEBREW, 2));
        // A count that runs past the text's end throws.
        assertThrows(IllegalArgumentException.class, () -> TextDirectionHeuristics.LTR_HEURISTIC.isRtlText("ab", 3));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textParamsCompareByPaintAttributes() {
        TextPaint first = new TextPaint();
        first.setTextSize(20);
        TextPaint second = new TextPaint();
        second.setTextSize(20);
        TextParams a = new TextParams(new PrecomputedText.Params.Builder(first).build());
        TextParams b = new TextParams(new PrecomputedText.Params.Builder(second).build());
        // Two separate paints of the same size compare equal and hash alike, so equality goes by
        // attributes, not identity.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        second.setTextSize(21);
        assertNotEquals(a, new TextParams(new PrecomputedText.Params.Builder(second).build()));
        // Changing only the break strategy away from the builder's default also makes the
        // parameters differ.
        assertNotEquals(a, new TextParams(new PrecomputedText.Params.Builder(first).setBreakStrategy(0).build()));
        TextPaint elegant = new TextPaint();
        elegant.setTextSize(20);
        // Equality also covers elegant text height; the test expects false here to differ from
        // first's default.
        elegant.setElegantTextHeight(false);
        assertNotEquals(a, new TextParams(new PrecomputedText.Params.Builder(elegant).build()));
    }

    @Test
    public void parcelReaderNestsOverSharedCachesAndFindsParcelizersByName() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeInt(2);
        // Two ints give 8 bytes of data; the position goes back to 0 before the reader is made.
        parcel.setDataPosition(0);
        ParcelReader reader = new ParcelReader(parcel);
        // The parcel's position when createNested runs becomes the nested offset, 4, and its end
        // is the data size, 8.
        parcel.setDataPosition(4);
        ParcelReader nested = reader.createNested();
        assertEquals(4, nested.offset);
        assertEquals(8, nested.end);
        assertEquals("  ", nested.prefix);
        // Caches are shared, so a class loaded through one reader is found by the other.
        assertSame(reader.readerCache, nested.readerCache);
        // With the parent's position set to 6, the next nested reader ends at 6 rather than at the
        // data size.
        reader.position = 6;
        assertEquals(6, reader.createNested().end);
        // Found by name: Sample's class name with Parcelizer appended, in the same package.
        assertSame(SampleParcelizer.class, nested.loadParcelizer(Sample.class));
        assertSame(reader.loadWriter(Sample.class), nested.loadWriter(Sample.class));
        // The writer cache is keyed by the value class's name.
        assertTrue(reader.writerCache.containsKey(Sample.class.getName()));
        assertSame(reader.loadReader(SampleParcelizer.class.getName()), nested.loadReader(SampleParcelizer.class.getName()));
        // A class with no matching parcelizer, this test class here, throws
        // ClassNotFoundException.
        assertThrows(ClassNotFoundException.class, () -> reader.loadParcelizer(HelpersTest.class));
        parcel.recycle();
    }

    @Test
    public void defaultFactoryCreatesDefaultProduct() {
        assertTrue(new DefaultFactory().create() instanceof DefaultProduct);
    }
}
