package vision.frame;

import android.graphics.Matrix;

public final class RotationMatrixFactory {

    public static final RotationMatrixFactory INSTANCE = new RotationMatrixFactory();

    public static RotationMatrixFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a matrix that rotates an image of the given size by the given number of quarter turns;
     * returns null for no rotation.
     */
    public static Matrix createRotationMatrix(int width, int height, int rotation) {

        // No rotation gives null rather than an identity matrix, so callers must check for it.
        if (rotation == 0) return null;

        // matrix is the matrix used to rotate `bitmap` from left-top source orientation
        // to up-right(rotation90) or upside-down(rotation180) or bottom-left(rotaton270)
        Matrix matrix = new Matrix();

        // preTransform Matrix from left-top coordinate system to screen center coordinate system
        matrix.postTranslate(-width / 2.0f, -height / 2.0f);
        // rotation image
        matrix.postRotate(90 * rotation);
        // postTranslate Matrix from screen center coordinate system to right-top coordinate system
        matrix.postTranslate((rotation % 2 != 0 ? height : width) / 2.0f,
                (rotation % 2 != 0 ? width : height) / 2.0f);

        // Rotation is in quarter turns; odd turns swap width and height, e.g. 640x480 at rotation
        // 1 is translated by (240, 320) into a 480x640 frame.
        return matrix;
    }
}
