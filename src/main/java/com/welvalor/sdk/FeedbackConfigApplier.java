package com.welvalor.sdk;

/**
 * Chained setter of the feedback SDK's settings ({@link FeedbackConfig}), e.g.
 * {@code FeedbackConfigApplier.APPLIER().provideAppKey(id, key).providePassId(passId)}.
 */
public class FeedbackConfigApplier {

    private static final FeedbackConfigApplier APPLIER = new FeedbackConfigApplier();

    public static FeedbackConfigApplier APPLIER() {
        return APPLIER;
    }

    private FeedbackConfig config() {
        return FeedbackConfig.getInstance();
    }

    /** The app's id and key on the feedback server; every request carries them. */
    public FeedbackConfigApplier provideAppKey(String appId, String appKey) {
        config().setAppKey(appId, appKey);
        return this;
    }

    /** The signed-in user's passid ("" when signed out); feedback and lists belong to it. */
    public FeedbackConfigApplier providePassId(String passId) {
        config().setPassId(passId);
        return this;
    }

    /** Fewest characters the feedback text must hold. */
    public FeedbackConfigApplier provideFeedbackContentMinInputLength(int length) {
        config().setMinInputLength(length);
        return this;
    }

    /** Whether the SDK asks for a missing storage permission itself (with its explaining view). */
    public FeedbackConfigApplier provideRequestPermission(boolean request) {
        config().setPermissionRequestEnabled(request);
        return this;
    }
}
