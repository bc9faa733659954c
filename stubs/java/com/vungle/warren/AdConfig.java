// Stand-in for the Vungle SDK (an ad service, not rebuilt here; see Vungle.java). Keeps the play options.
package com.vungle.warren;

public class AdConfig {

    boolean autoRotate;
    boolean backButtonImmediatelyEnabled;
    boolean muted;
    boolean immersiveMode;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        backButtonImmediatelyEnabled = enabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }
}
