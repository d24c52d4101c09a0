// Stand-in for PhotoCrop (com.albinmathew.photocrop.cropoverlay.edge.Edge), which is not served.
package com.albinmathew.photocrop.cropoverlay.edge;

/**
 * The four edges of the crop window. LEFT and RIGHT hold x coordinates, TOP and BOTTOM y
 * coordinates, in the overlay view's pixels.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float coordinate;

    public static float getWidth() {
        return RIGHT.getCoordinate() - LEFT.getCoordinate();
    }

    public static float getHeight() {
        return BOTTOM.getCoordinate() - TOP.getCoordinate();
    }

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }
}
