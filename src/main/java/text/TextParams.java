/*
 * Captures the layout parameters of a PrecomputedText.Params, namely paint, text direction, break
 * strategy and hyphenation frequency, so they can be compared and hashed by value. Equality
 * compares individual paint attributes rather than the paint object itself. The hash uses only
 * attributes that equals also compares, leaving out the font feature settings, and toString
 * reports the variation settings, which neither of them uses.
 */
package text;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import util.ObjectUtils;

public final class TextParams {
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint textPaint;
    public final TextDirectionHeuristic textDirection;

    /**
     * The paint is kept as returned by the params, so later changes to that paint show up in
     * equals, hashCode and toString.
     */
    public TextParams(PrecomputedText.Params params) {
        this.textPaint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextParams)) {
            return false;
        }
        TextParams textParams = (TextParams) obj;
        // Float attributes are compared with ==, font feature settings with the null-tolerant
        // TextUtils.equals, the typeface so that two nulls match, and the text direction by
        // identity rather than equals.
        return this.breakStrategy == textParams.breakStrategy
                && this.hyphenationFrequency == textParams.hyphenationFrequency
                && this.textPaint.getTextSize() == textParams.textPaint.getTextSize()
                && this.textPaint.getTextScaleX() == textParams.textPaint.getTextScaleX()
                && this.textPaint.getTextSkewX() == textParams.textPaint.getTextSkewX()
                && this.textPaint.getLetterSpacing() == textParams.textPaint.getLetterSpacing()
                && TextUtils.equals(this.textPaint.getFontFeatureSettings(), textParams.textPaint.getFontFeatureSettings())
                && this.textPaint.getFlags() == textParams.textPaint.getFlags()
                && this.textPaint.isElegantTextHeight() == textParams.textPaint.isElegantTextHeight()
                && this.textPaint.getTextLocales().equals(textParams.textPaint.getTextLocales())
                && (this.textPaint.getTypeface() == null ? textParams.textPaint.getTypeface() == null : this.textPaint.getTypeface().equals(textParams.textPaint.getTypeface()))
                && this.textDirection == textParams.textDirection;
    }

    @Override
    public final int hashCode() {
        // ObjectUtils.hash receives the floats, ints and boolean boxed; direction, locales and
        // typeface contribute through their own hash codes.
        return ObjectUtils.hash(new Object[]{this.textPaint.getTextSize(), this.textPaint.getTextScaleX(), this.textPaint.getTextSkewX(), this.textPaint.getLetterSpacing(), this.textPaint.getFlags(), this.textPaint.getTextLocales(), this.textPaint.getTypeface(), this.textPaint.isElegantTextHeight(), this.textDirection, this.breakStrategy, this.hyphenationFrequency});
    }

    @Override
    public final String toString() {
        // Produces one line such as {textSize=14.0, textScaleX=1.0, ...} in a fixed field order.
        StringBuilder builder = new StringBuilder("{");
        builder.append("textSize=");
        builder.append(this.textPaint.getTextSize());
        builder.append(", textScaleX=");
        builder.append(this.textPaint.getTextScaleX());
        builder.append(", textSkewX=");
        builder.append(this.textPaint.getTextSkewX());
        builder.append(", letterSpacing=");
        builder.append(this.textPaint.getLetterSpacing());
        builder.append(", elegantTextHeight=");
        builder.append(this.textPaint.isElegantTextHeight());
        builder.append(", textLocale=");
        builder.append(this.textPaint.getTextLocales());
        builder.append(", typeface=");
        builder.append(this.textPaint.getTypeface());
        builder.append(", variationSettings=");
        builder.append(this.textPaint.getFontVariationSettings());
        builder.append(", textDir=");
        builder.append(this.textDirection);
        builder.append(", breakStrategy=");
        builder.append(this.breakStrategy);
        builder.append(", hyphenationFrequency=");
        builder.append(this.hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }
}
