// Stand-in for the Vungle SDK (an ad service, not rebuilt here; see Vungle.java). The stand-in
// plays no video, so the play options change nothing.
package com.vungle.warren;

public class AdConfig {

    public void setAutoRotate(boolean autoRotate) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }

    public void setMuted(boolean muted) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }
}
