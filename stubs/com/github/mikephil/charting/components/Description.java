// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the description text (this stand-in draws none; it only keeps the switch).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
