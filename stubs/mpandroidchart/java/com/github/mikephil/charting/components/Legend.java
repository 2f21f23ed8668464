// Stand-in for MPAndroidChart 2.2.x com.github.mikephil.charting.components.Legend (JitPack only, not served by any
// registry here). The stand-in chart draws no legend; only the on/off switch is held.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
