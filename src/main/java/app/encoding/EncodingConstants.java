package app.encoding;

/**
 * 编码处理 类
 */
public class EncodingConstants {
    /**
     * UTF8格式
     */
    public static final String UTF8 = "UTF-8";
    /**
     * 注释开始标记
     */
    public static final String BLOCK_COMMENT_START = "/*";
    /**
     * 注释结束标记
     */
    public static final String BLOCK_COMMENT_END = "*/";
    /**
     * 行注释开始标记
     */
    public static final String LINE_COMMENT_START = "//";

}
