// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the legend (this stand-in draws none; it only keeps the switch).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
