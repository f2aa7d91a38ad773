/*
 * Draws a two-pixel etched horizontal separator, a gray line above a white one, centred in the
 * space left between an optional top margin and bottom margin.
 */
package org.zalrenor.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class HoriLine extends Component {

    private int topEdge = 0;
    private int bottomEdge = 0;

    public HoriLine(int iTopEdge, int iBottomEdge) {
        super();
        topEdge = iTopEdge;
        bottomEdge = iBottomEdge;
    }

    public HoriLine() {
        this(0, 0);
    }

    public HoriLine(int iEdge) {
        this(iEdge, iEdge);
    }
    
    
public void paint(Graphics g) {
    Dimension dim = getSize();
    // Example: height 10 with both margins 2 gives (10 - 2 - 2) / 2 - 1 + 2 = 4, so gray is drawn
    // at y 4 and white at y 5.
    int iMiddle = 
        ((dim.height - topEdge - bottomEdge) / 2) - 1 + topEdge;
    g.setColor(Color.gray);
    g.drawLine(0, iMiddle, dim.width, iMiddle);
    g.setColor(Color.white);
    g.drawLine(0, iMiddle + 1, dim.width, iMiddle + 1);
}

public Dimension getPreferredSize() {
    // Width 0 leaves the width to the layout; the height is both margins plus the two line pixels.
    return new Dimension(0, topEdge + 2 + bottomEdge);
}
}
