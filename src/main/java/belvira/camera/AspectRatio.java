package belvira.camera;

/**
 * The width to height ratio of a camera preview, reduced to lowest terms (640x480 gives 4:3).
 */
public final class AspectRatio {

    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    static AspectRatio of(int width, int height) {
        int a = width, b = height;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return new AspectRatio(width / a, height / a);
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
