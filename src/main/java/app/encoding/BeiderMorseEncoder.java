package app.encoding;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.StringEncoder;
import org.apache.commons.codec.language.bm.NameType;
import org.apache.commons.codec.language.bm.RuleType;
import org.apache.commons.codec.language.bm.PhoneticEngine;

/**
 * Encodes using the BeiderMorse algorithm.
 */
public class BeiderMorseEncoder implements StringEncoder {
    /**
     * Defaults are generic names, approximate rules and concatenation on. Each setter builds a new
     * engine instead of changing this one, carrying over the two settings it does not change.
     */
    public PhoneticEngine engine = new PhoneticEngine(NameType.GENERIC, RuleType.APPROX, true);

    /**
     * Returns the NameType used by this encoder.
     *
     * @return NameType used by this encoder
     * @see #setNameType
     */
    public NameType getNameType() {
        return this.engine.getNameType();
    }

    /**
     * Returns the RuleType used by this encoder.
     *
     * @return RuleType used by this encoder
     * @see #setRuleType
     */
    public RuleType getRuleType() {
        return this.engine.getRuleType();
    }

    /**
     * Returns true if this encoder is set to concatenate multiple encodings.
     *
     * @return true if multiple encodings are concatenated; false if only the first
     * one is kept
     * @see #setConcat
     */
    public boolean isConcat() {
        return this.engine.isConcat();
    }

    /**
     * Sets the ConcatMode for this encoder.
     *
     * @param concat The ConcatMode for this encoder.
     * @see #isConcat
     */
    public void setConcat(boolean concat) {
        // Keeps the current name and rule types; only the concat flag changes.
        this.engine = new PhoneticEngine(this.engine.getNameType(), this.engine.getRuleType(), concat);
    }

    /**
     * Create a new BeiderMorseEncoder with default parameters.
     */
    public BeiderMorseEncoder() {
    }

    /**
     * Sets the NameType for this encoder.
     *
     * @param nameType NameType to use
     * @see #getNameType
     */
    public void setNameType(NameType nameType) {
        // Keeps the current rule type and concat flag; only the name type changes.
        this.engine = new PhoneticEngine(nameType, this.engine.getRuleType(), this.engine.isConcat());
    }

    /**
     * Encodes a String using the Beider-Morse phonetic encoding algorithm.
     *
     * @param object String to encode.
     * @return An object (or a String) containing the Beider-Morse codes.
     * @throws org.apache.commons.codec.EncoderException
     *             if an error occurs
     */
    @Override
    public Object encode(final Object object) throws EncoderException {
        // A null Object fails this instanceof check too, so encode((Object) null) throws instead
        // of returning null.
        if (!(object instanceof String)) {
            throw new EncoderException("BeiderMorseEncoder encode parameter is not of type String");
        }
        // The cast selects the String overload, which does the actual encoding.
        return encode((String) object);
    }

    /**
     * Sets the RuleType for this encoder.
     *
     * @param ruleType RuleType to use
     * @see #getRuleType
     */
    public void setRuleType(RuleType ruleType) {
        // Keeps the current name type and concat flag; only the rule type changes.
        this.engine = new PhoneticEngine(this.engine.getNameType(), ruleType, this.engine.isConcat());
    }

    /**
     * Encodes a String using the Beider-Morse phonetic encoding algorithm.
     *
     * @param source
     *            String to encode.
     * @return A String containing the Beider-Morse codes.
     * @throws org.apache.commons.codec.EncoderException
     *             if an error occurs
     */
    @Override
    public String encode(final String source) throws EncoderException {
        // Null gives null rather than an exception; only the String overload allows this.
        if (source == null) {
            return null;
        }
        return this.engine.encode(source);
    }
}
