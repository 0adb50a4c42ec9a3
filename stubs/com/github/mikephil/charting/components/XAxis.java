/* Stand-in for MPAndroidChart's XAxis: an axis with a position. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM, BOTH_SIDED }

    /**
     * MPAndroidChart defaults to TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
