package com.jaltetor.commonlib.fastjson;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A JSON number kept as its source text, so it can be read as whatever numeric type the target
 * needs without losing digits first.
 */
public class JsonNumber extends Number {

    private static final long serialVersionUID = 1L;

    private final String text;

    public JsonNumber(String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new NumberFormatException("empty number");
        }
        this.text = text.trim();
    }

    /**
     * True for an integer literal (no fraction or exponent) within the long range.
     */
    public boolean isLong() {
        if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
            return false;
        }
        try {
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the literal has a fraction or an exponent.
     */
    public boolean isDecimal() {
        return text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0;
    }

    @Override
    public int intValue() {
        return isLong() ? (int) Long.parseLong(text) : (int) doubleValue();
    }

    @Override
    public long longValue() {
        return isLong() ? Long.parseLong(text) : (long) doubleValue();
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(text);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(text);
    }

    public BigDecimal bigDecimalValue() {
        return new BigDecimal(text);
    }

    public BigInteger bigIntegerValue() {
        return bigDecimalValue().toBigInteger();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonNumber && ((JsonNumber) o).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
