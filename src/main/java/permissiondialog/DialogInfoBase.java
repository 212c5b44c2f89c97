package permissiondialog;

/**
 * Texts and spacing shared by the permission SDK's dialog settings (DialogConfig and DialogAssets).
 * All fields are public and stay null or 0 until set; a dialog keeps its own default for each one
 * left unset.
 */
public class DialogInfoBase {
    /** Dialog heading shown above the body text. */
    public String heading;
    /** Second line under the heading. */
    public String subtitle;
    /** Text of the positive (agree / confirm) button. */
    public String agreeText;
    /** Text of the negative (disagree / cancel) button. */
    public String disagreeText;
    /** Space above the body text, in pixels. */
    public int marginTop;
    /** Space below the body text, in pixels. */
    public int marginBottom;
}
