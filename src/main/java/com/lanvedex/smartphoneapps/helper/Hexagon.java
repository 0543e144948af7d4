package com.lanvedex.smartphoneapps.helper;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Builds Path outlines of a pointy-top hexagon from a pixel height; corners run clockwise from the
 * top, index 0 to 5.
 */
public class Hexagon {

    private static final String TAG = "Hexagon";

    // side: length of one side
    // halfSide: vertical offset of the slanted sides
    // halfWidth / width: horizontal extent of the hexagon
    // shift: horizontal offset applied to the drawing origin
    private int side = 0;
    private int halfSide = 0;
    private int halfWidth = 0;
    private int width = 0;
    private int shift = 0;


    // constructor setting the desired height
    public Hexagon(int height) {
        setHeight(height);
    }

    // Same as Hexagon(int), but without the horizontal shift
    // when withShift is false
    public Hexagon(int height, boolean withShift) {
        if(withShift) {
            setHeight(height);
        }
        else {
            // 1.1547 is about 2/sqrt(3), so width is height*sqrt(3)/2; e.g. height 100 gives width
            // 86, halfWidth 43, side 49, halfSide 24.
            int w = (int)((double)height / 1.1547);
            width = w;
            shift = 0;
            halfWidth = w / 2;
            side = (int)((double)(w) / (2 * 0.866025));
            halfSide = (int)(halfWidth / 1.73205);
        }
    }


    // sets the length of the side
    protected void setSide(int s) {
        side = s;
        halfSide = s/2;
        // Precalculate the halfwidth
        halfWidth = (int)((double)side * 0.8660254037844);
        width = halfWidth * 2;
        shift = (int)(width*0.077);
    }


    // Derives width, side, half values and shift from the given height
    private void setHeight(int height) {
        // Example for height 100: width 86, shift 6, halfWidth 43, side 49, halfSide 24.
        width = (int)((double)height / 1.1547);
        shift = (int)((double)height * 0.067);
        halfWidth = width / 2;
        side = (int)((double)(width) / (2 * 0.866025));

        halfSide = (int)(halfWidth / 1.73205);
    }


    // getPoints() returns the outline of the hexagon, with starting
    // offsets at the point specified
    public Path getPoints(int ox, int oy) {
        // Throws when size is unset or rounds to zero, e.g. a very small height.
        if ((side == 0) ||
                (width == 0)) {
            throw new RuntimeException("ERROR: size of hexagon has not been set");
        }

        ox += shift;

        // x coordinates of the corners, relative to the top left start point
        int[] xpts = new int[]{
                ox + halfWidth,
                ox + width,
                ox + width,
                ox + halfWidth,
                ox,
                ox
        };

        // y coordinates of the corners, starting with the top corner
        int[] ypts = new int[]{
                oy,
                oy + halfSide,
                oy + halfSide + side,
                oy + halfSide + side + halfSide,
                oy + halfSide + side,
                oy + halfSide
        };

        Path path = new Path();
        // Starts at corner 5 and closes back at corner 0, so the first edge is drawn twice.
        path.moveTo(xpts[5], ypts[5]);

        for (int x = 0;x<6;x++) {
            path.lineTo(xpts[x],ypts[x]);
        }

        //布局后的全填充状态
        path.lineTo(xpts[0], ypts[0]);

        return path;
    }

    /**
     * Draws from the centre through every corner the progress has reached, then part way along the
     * next edge; 0 gives just a moveTo, and 100 or more gives the full outline.
     */
    public Path getPartPoints(int ox, int oy, int progress) {
        if (progress >= 100) {
            return getPoints(ox, oy);
        }

        double widthOfProgress = progress / (double) 100; // e.g. 0.4

        if ((side == 0) ||
                (width == 0)) {
            throw new RuntimeException("ERROR: size of hexagon has not been set");
        }

        ox += shift;

        // x coordinates of the corners, relative to the top left start point
        int[] xpts = new int[]{
                ox + halfWidth,
                ox + width,
                ox + width,
                ox + halfWidth,
                ox,
                ox
        };

        // y coordinates of the corners, starting with the top corner
        int[] ypts = new int[]{
                oy,
                oy + halfSide,
                oy + halfSide + side,
                oy + halfSide + side + halfSide,
                oy + halfSide + side,
                oy + halfSide
        };

        Path path = new Path();
        // start from the center of the hexagon
        path.moveTo(halfWidth + ox, halfSide + oy + (side / 2));

        if (progress == 0) {
            return path;
        }

        // 1. draw to every corner that is fully covered by the progress
        int cornerNum;
        // Example: progress 40 gives 2.4, so corners 0, 1 and 2 are reached and cornerNum ends at
        // 3.
        for (cornerNum = 0; cornerNum < 6 * widthOfProgress; cornerNum++) {
            path.lineTo(xpts[cornerNum], ypts[cornerNum]);
        }

        if (cornerNum > 6) {
            // This path is never taken, as 6 * widthOfProgress is under 6 when progress is below
            // 100.
            return getPoints(ox, oy);
        }
        if (cornerNum == 0) {
            return path;
        }

        int PrevCornerNum = cornerNum - 1;
        if (cornerNum == 6) {
            cornerNum = 0;
        }

        float diffX = xpts[cornerNum] - xpts[PrevCornerNum];
        float diffY = ypts[cornerNum] - ypts[PrevCornerNum];
        float diffLength = (float)Math.sqrt((Math.pow(diffX, 2) + Math.pow(diffY, 2)));

        // 2. find a corner to fill to
        int cornerFillToPointLength = (int)(side * 6 * widthOfProgress - side * PrevCornerNum);
        float cornerFillToX = xpts[PrevCornerNum] + (diffX / diffLength) * cornerFillToPointLength;
        float cornerFillToY = ypts[PrevCornerNum] + (diffY / diffLength) * cornerFillToPointLength;
        path.lineTo(cornerFillToX, cornerFillToY);

        return path;
    }

    /*
	 * Builds the outline between two progress values (0 - 100).
	 */
    public Path getPartPoints(int ox, int oy, int progessStart, int progessEnd) {
        // Values wrap into 0..100; a gap of exactly 100 draws the full outline, and equal values
        // draw nothing.
        progessStart = progessStart % 101;
        progessEnd = progessEnd % 101;
        int progressDiff = progessStart - progessEnd;
        if (Math.abs(progressDiff) == 100) {
            return getPoints(ox, oy);
        }

        double widthOfProgressStart = progessStart / (double) 100;
        double widthOfProgressEnd = progessEnd / (double) 100;

        if ((side == 0) || (width == 0)) {
            throw new RuntimeException("ERROR: size of hexagon has not been set");
        }

        ox += shift;

        // x coordinates of the corners, relative to the top left start point
        int[] xpts = new int[]{
                ox + halfWidth,
                ox + width,
                ox + width,
                ox + halfWidth,
                ox,
                ox
        };

        // y coordinates of the corners, starting with the top corner
        int[] ypts = new int[]{ oy, oy + halfSide, oy + halfSide + side,
                oy + (halfSide * 2) + side, oy + halfSide + side, oy + halfSide };

        Path path = new Path();

        // return Empty Path
        if (progressDiff == 0) {
            return path;
        }

        // starting filling corner:
        double pathFillStartPoint = 6 * widthOfProgressStart;
        int pathFillStartPointInt = (int) pathFillStartPoint;
        // % 6 maps progress 100 (6.0) back to corner 0.
        int startPointNum = pathFillStartPointInt % 6;
        int nextStartPointNum = getNextPoint(startPointNum);

        double pathFillEndPoint = 6 * widthOfProgressEnd;
        int pathFillEndPointInt = (int) pathFillEndPoint;
        int endPointNum = pathFillEndPointInt % 6;
        double middlePathFillStartWidthOfProgress = pathFillStartPoint - pathFillStartPointInt;
        Point middlePathFillStartPoint = calcMiddlePoint(startPointNum,
                nextStartPointNum, middlePathFillStartWidthOfProgress, xpts, ypts);
        path.moveTo(middlePathFillStartPoint.x, middlePathFillStartPoint.y);

        // when the start lies after the end, go around once before stopping
        boolean isSecond = progessStart > progessEnd;
        int nextPoint = startPointNum;
        while ((nextPoint != endPointNum) || isSecond) {
            nextPoint = getNextPoint(nextPoint);
            isSecond = false;
            path.lineTo(xpts[nextPoint], ypts[nextPoint]);
        }

        double middlePathFillEndWidthOfProgress = pathFillEndPoint - pathFillEndPointInt;
        Point middlePathFillEndPoint = calcMiddlePoint(endPointNum,
                getNextPoint(endPointNum), middlePathFillEndWidthOfProgress,
                xpts, ypts);
        path.lineTo(middlePathFillEndPoint.x, middlePathFillEndPoint.y);

        return path;
    }

    /**
     * Returns the point a fraction of side along the edge from firstPoint to nextPoint, truncated
     * to whole pixels.
     */
    private Point calcMiddlePoint(int firstPoint, int nextPoint,
                                  double middlePointWidthOfProgress, int[] xpts, int[] ypts) {
        float diffX = xpts[nextPoint] - xpts[firstPoint];
        float diffY = ypts[nextPoint] - ypts[firstPoint];
        float diffLength = (float) Math.sqrt((Math.pow(diffX, 2) + Math.pow(diffY, 2)));
        double middlePointX =  xpts[firstPoint]
                              + diffX / diffLength * middlePointWidthOfProgress * side;
        double middlePointY =  ypts[firstPoint]
                              + diffY / diffLength * middlePointWidthOfProgress * side;
        Point middlePoint = new Point((int) middlePointX, (int) middlePointY);
        return middlePoint;
    }

    private int getNextPoint(int currentPoint) {
        if (currentPoint < 5) {
            return currentPoint + 1;
        } else {
            return 0;
        }
    }

    private int getPrevPoint(int currentPoint) {
        if (currentPoint > 0) {
            return currentPoint - 1;
        } else {
            return 5;
        }
    }
}
