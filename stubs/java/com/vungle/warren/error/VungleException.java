// Stand-in for the Vungle SDK (an ad service, not rebuilt here; see Vungle.java).
package com.vungle.warren.error;

public class VungleException extends Exception {

    public static final int PLACEMENT_NOT_FOUND = 0;
    public static final int NO_SERVE = 1;

    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        super("Vungle exception " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
