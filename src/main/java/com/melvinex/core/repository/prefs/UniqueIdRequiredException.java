/*
 * Unchecked exception visible only inside its package; its four constructors mirror
 * RuntimeException's and pass their arguments straight through.
 */
package com.melvinex.core.repository.prefs;

class UniqueIdRequiredException extends RuntimeException {

    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = 2918660913083870613L;

    public UniqueIdRequiredException() {
    }

    public UniqueIdRequiredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UniqueIdRequiredException(String detailMessage) {
        super(detailMessage);
    }

    public UniqueIdRequiredException(Throwable throwable) {
        super(throwable);
    }

}
