// Stand-in for AndroidSwipeLayout 1.1.8 com.daimajia.swipe.util.Attributes (JCenter-only AAR, not
// served by any registry here): whether one or several list items may be open at once.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
