/*
 * Groups simple data holders with public fields and no behavior beyond assignment. Params carries
 * a size and an optional Metrics (scale and count) attached through `setOption`, Option carries an
 * enabled flag and an int value, and Placeholder and Marker have no members.
 */
package layout;

/**
 * Layouts 定义一组基础数据模型（Params、Option、Marker、Placeholder）。
 */
public class Layouts {

    /**
     * Params 是携带尺寸和度量选项的参数载体。
     */
    public static class Params {

        /**
         * This is a mutable static shared by every Params, and nothing in this class reads it.
         */
        public static int DEFAULT_LEVEL = 1;

        public int size;

        public Metrics option;

        /**
         * 初始化Params实例。
         *
         * @param size size。
         */
        public Params(int size) {
            this.size = size;
        }

        /**
         * 设置Option。
         *
         * @param option option。
         * @return 链式调用对象。
         */
        public Params setOption(Metrics option) {
            // This returns the same instance so calls chain, as in `new Params(10).setOption(new
            // Metrics(1.5f, 2))`.
            this.option = option;
            return this;
        }

        public static class Metrics {
            public float scale;

            public int count;

            /**
             * 初始化Metrics实例。
             *
             * @param scale scale。
             * @param count count。
             */
            public Metrics(float scale, int count) {
                this.scale = scale;
                this.count = count;
            }
        }

    }

    /**
     * Option 是带启用标记和数值的选项。
     */
    public static class Option {

        /**
         * This is left at Java's default 0, which matches none of MODE_ONE to MODE_THREE (1 to 3),
         * and all four are non-final and can be reassigned.
         */
        public static int DEFAULT_MODE;

        public static int MODE_ONE = 1;
        public static int MODE_TWO = 2;
        public static int MODE_THREE = 3;

        /**
         * This stays true when the one-argument constructor is used.
         */
        public boolean enabled = true;

        public int value;

        /**
         * 初始化Option实例，默认启用。
         *
         * @param value 数值参数。
         */
        public Option(int value) {
            this.value = value;
        }

        /**
         * 初始化Option实例。
         *
         * @param enabled enabled。
         * @param value 数值参数。
         */
        public Option(boolean enabled, int value) {
            this.enabled = enabled;
            this.value = value;
        }
    }

    public static class Placeholder {
    }

    public static class Marker {
    }

}
