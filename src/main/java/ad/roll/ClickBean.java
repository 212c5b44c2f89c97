/*
 * Describes one tap on an ad: where it fell (area), a position string, a value string, a numeric
 * type, a tag and optional bounds. Instances come from ClickBeanBuilder, whose build() hands
 * itself to the constructor, which copies the builder's fields through its static getters; type
 * and tag are then adjusted on the bean with its setters.
 */
package ad.roll;

import androidx.annotation.RestrictTo;

import com.norvabex.sspsdk.constant.ClickArea;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ClickBean {

    public ClickArea area;
    public String position;
    public String value;

    public int type;

    public String tag;

    /**
     * -999 marks a bound that was never set; both the builder and the bean start from it, so a
     * bean built without setBounds keeps all four at -999.
     */
    public float left = -999, top = -999, right = -999, bottom = -999;

    public int getType() {
        return type;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ClickArea getArea() {
        // A null area falls back to GRAPHIC, so callers such as onAdClicked get a ClickArea to
        // read a value from.
        return area == null ? ClickArea.GRAPHIC : area;
    }

    public String getPosition() {
        return position;
    }

    public String getValue() {
        return value;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public String getTag() {
        return tag;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    @Override
    public String toString() {
        return "ClickBean{" +
                "CA=" + area +
                ", CP='" + position + '\'' +
                ", CVL='" + value +
                '}';
    }

    /**
     * tag is not copied, since the builder has no tag field; it stays null until setTag.
     */
    public ClickBean(ClickBeanBuilder builder) {
        this.area = ClickBeanBuilder.getArea(builder);
        this.position = ClickBeanBuilder.getPosition(builder);
        this.value = ClickBeanBuilder.getValue(builder);
        this.type = ClickBeanBuilder.getType(builder);
        this.left = ClickBeanBuilder.getLeft(builder);
        this.top = ClickBeanBuilder.getTop(builder);
        this.right = ClickBeanBuilder.getRight(builder);
        this.bottom = ClickBeanBuilder.getBottom(builder);
    }

    public static final class ClickBeanBuilder {

        public ClickArea area;
        public String position;
        public String value;
        /**
         * No setter exists for type here, so it reaches the bean as 0 and is changed afterwards
         * with ClickBean.setType.
         */
        public int type;
        public float left = -999, top = -999, right = -999, bottom = -999;

        public static ClickArea getArea(ClickBeanBuilder builder) {
            return builder.area;
        }

        public static String getPosition(ClickBeanBuilder builder) {
            return builder.position;
        }

        public static String getValue(ClickBeanBuilder builder) {
            return builder.value;
        }

        public static int getType(ClickBeanBuilder builder) {
            return builder.type;
        }

        public static float getLeft(ClickBeanBuilder builder) {
            return builder.left;
        }

        public static float getTop(ClickBeanBuilder builder) {
            return builder.top;
        }

        public static float getRight(ClickBeanBuilder builder) {
            return builder.right;
        }

        public static float getBottom(ClickBeanBuilder builder) {
            return builder.bottom;
        }

        public ClickBeanBuilder setPosition(float x, float y) {
            // Casts each coordinate to int, dropping the fraction, and joins them with an
            // underscore: x 340.6, y 812.2 gives "340_812".
            this.position = (int) x + "_" + (int) y;
            return this;
        }

        public ClickBeanBuilder setBounds(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        public ClickBeanBuilder setArea(ClickArea area) {
            this.area = area;
            return this;
        }

        public ClickBeanBuilder setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Each call makes a new bean; later reassignments on the builder do not reach beans
         * already built.
         */
        public ClickBean build() {
            return new ClickBean(this);
        }
    }

}
