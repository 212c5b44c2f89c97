package com.smart.library;

/**
 * The constant copies of the base library's view ids that ButterKnife's @BindView annotations
 * name (the ButterKnife Gradle plugin would generate this class; the Maven build does not).
 */
public final class R2 {

    private R2() {
    }

    public static final class id {
        public static final int cTab = R.id.cTab;
        public static final int cViewPager = R.id.cViewPager;
        public static final int mTabFragmentLayout = R.id.mTabFragmentLayout;

        private id() {
        }
    }
}
