package com.melvinex.core.framework;

import java.io.Serializable;

/**
 * Base of the data transfer objects parsed from server replies and caches. Each model says
 * through {@link #isAvailable()} whether its parsed content can be used.
 */
public abstract class DTOBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * True when the model is non-null and reports itself usable.
     */
    public static boolean isValidate(DTOBaseModel model) {
        return model != null && model.isAvailable();
    }

    /**
     * 数据是否可用
     *
     * @return true：数据可用
     */
    public abstract boolean isAvailable();
}
