package vision.frame;

import android.graphics.Bitmap;
import android.media.Image;
import android.os.Build;

import java.nio.ByteBuffer;

import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Converts {@link Image}s to {@link ByteBuffer}s.
 */
public final class ImageConverter {

    public static final ImageConverter INSTANCE = new ImageConverter();

    public static ImageConverter getInstance() {
        return INSTANCE;
    }

    /**
     * Converts the image data of a frame to an NV21 {@link ByteBuffer}.
     */
    public static ByteBuffer toByteBuffer(InputImage frame) throws MlKitException {
        switch (frame.getFormat()) {
            case -1: {
                // Bitmap input
                Bitmap bitmap = frame.getBitmapInternal();
                Preconditions.checkNotNull(bitmap);
                // Pixels of a HARDWARE bitmap cannot be read with getPixels, so it is copied to
                // ARGB_8888 first; that config exists only from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());
                }

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] argb = new int[width * height];

                bitmap.getPixels(argb, 0, width, 0, 0, width, height);

                // NV21 stored format is:
                //     ||yyyyyyyy||vu||vu||...||
                // because the input `bitmap` is ARGB8888 (always has an alpha channel),
                // simple mapping the binary layout of ARGB32 to NV21 is not a solution.
                // We have to normalize the format of the input `bitmap` from ARGB32 to NV21.
                int frameSize = width * height;
                // One chroma pair per 2x2 block, rounded up; e.g. 5x3 gives 2 * 3 = 6, so the
                // buffer holds 15 + 6 + 6 = 27 bytes.
                int chunkSize = (int) Math.ceil(height / 2.0) * ((int) Math.ceil(width / 2.0));
                ByteBuffer nv21 = ByteBuffer.allocateDirect(frameSize + chunkSize + chunkSize);
                int yIndex = 0;
                int uvIndex = frameSize;

                int index = 0;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        int b = argb[index] & 0xff;
                        int g = (argb[index] >> 8) & 0xff;
                        int r = (argb[index] >> 16) & 0xff;
                        ++index;

                        // Integer BT.601 conversion to the 16-235 luma range; white gives ((220 *
                        // 255 + 128) >> 8) + 16 = 235.
                        nv21.put(yIndex++, (byte) Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                        // Chroma is taken on even rows at even positions in argb, and V is written
                        // before U as NV21 requires.
                        if (((j % 2) == 0) && (((index - 1) % 2) == 0)) {
                            nv21.put(uvIndex++, (byte) Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                            nv21.put(uvIndex++, (byte) Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                        }
                    }
                }

                // Only absolute puts were used, so the position is still 0 and the buffer can be
                // read without a flip.
                return nv21;
            }
            case 17: {
                // Already in the output layout; the frame's own buffer is returned, not a copy.
                ByteBuffer byteBuffer = frame.getByteBuffer();
                Preconditions.checkNotNull(byteBuffer);
                return byteBuffer;
            }
            case 35: {
                Image.Plane[] planes = frame.getPlanes();
                Preconditions.checkNotNull(planes);
                int width = frame.getWidth();
                int height = frame.getHeight();
                // Assumes 4:2:0 sampling; e.g. 640x480 gives 307200 Y bytes plus 2 * 76800 chroma
                // bytes.
                int quarterSize = width * height / 4;
                int totalLength = quarterSize + quarterSize + width * height;
                byte[] nv21 = new byte[totalLength];

                // Determine whether the U and V planes are interleaved by comparing their buffers.
                ByteBuffer uBuffer = planes[1].getBuffer();
                ByteBuffer vBuffer = planes[2].getBuffer();
                int vOriginalPosition = vBuffer.position();
                int uOriginalLimit = uBuffer.limit();

                // temporarily modify vBuffer position and uBuffer limit to avoid reading the last pixel in U/V
                // plane.
                vBuffer.position(vOriginalPosition + 1);
                // In an interleaved layout the V buffer starts one byte after U, so this shift
                // lines the two up byte for byte.
                uBuffer.limit(uOriginalLimit - 1);
                // if the planes are interleaved, the rest of uBuffer now equals the rest of vBuffer
                int tmpBuffer = vBuffer.remaining();
                // For 640x480, uvLength is 153600, and an interleaved V buffer then has 153598
                // bytes left.
                int uvLength = (width * height + width * height) / 4;
                int expectedBufferSize = uvLength - 2;
                boolean useYUV420888 =
                        tmpBuffer == expectedBufferSize
                                && vBuffer.compareTo(uBuffer) == 0; // compare the rest of the two buffer

                // Restored so the copies below read the planes within their original bounds.
                vBuffer.position(vOriginalPosition);
                uBuffer.limit(uOriginalLimit);

                if (useYUV420888) {
                    // y buffer
                    ByteBuffer yBuffer = planes[0].getBuffer();
                    // get image y
                    yBuffer.get(nv21, 0, width * height);
                    uBuffer = planes[1].getBuffer();
                    // get u/v
                    // we already have image y, so pos = imageY.length and dst array is nv21
                    planes[2].getBuffer().get(nv21, width * height, 1);
                    // The U buffer of an interleaved layout already holds U, V, U, V..., so one V
                    // byte followed by it yields NV21's V, U order.
                    uBuffer.get(nv21, width * height + 1, uvLength - 1);
                } else {
                    copyPlane(planes[0], width, height, nv21, 0, 1); // copy Y plane
                    // U goes to odd and V to even offsets after Y, stride 2, giving V, U pairs.
                    copyPlane(planes[1], width, height, nv21, width * height + 1, 2); // copy U plane
                    copyPlane(planes[2], width, height, nv21, width * height, 2); // copy V plane
                }

                return ByteBuffer.wrap(nv21);
            }
            case 842094169:
                // YV12: copy the Y plane, then interleave the V and U planes
                ByteBuffer byteBuffer = frame.getByteBuffer();
                Preconditions.checkNotNull(byteBuffer);
                byteBuffer.rewind();

                int limit = byteBuffer.limit();
                // Assumes Y takes four sixths of the buffer, then V and U one sixth each; e.g.
                // limit 460800 gives Y_size 307200 and V_U_size 76800.
                int V_U_size = limit / 6;
                int Y_size = V_U_size * 4;
                ByteBuffer outY = ByteBuffer.allocateDirect(limit);

                int index;
                for (index = 0; index < Y_size; ++index) {
                    outY.put(index, byteBuffer.get(index));
                }

                for (index = 0; index < V_U_size + V_U_size; ++index) {
                    // Even indexes read V, odd ones U; index 0 reads byte Y_size, index 1 reads
                    // byte Y_size + V_U_size.
                    int offset = Y_size + index % 2 * V_U_size;
                    outY.put(Y_size + index, byteBuffer.get(offset + index / 2));
                }

                return outY;
            default:
                throw new MlKitException("Unsupported image format", 13);
        }
    }

    /**
     * Copy a plane of Image data to an array in planar form.
     *
     * <p>Assuming YUV420 format.
     *
     * @param plane The plane to read from
     * @param width The width of the output array
     * @param height The height of the output array
     * @param data The array to write image data to. Must be at least size width * height
     * @param offset The starting index to write to
     * @param pixelStride Will copy every nth pixel, where n == pixelStride. Allows copying into every
     * other index when handling interleaved planes
     */
    public static final void copyPlane(
            Image.Plane plane, int width, int height, byte[] data, int offset, int pixelStride) {
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();

        // Rounds up because the last row may lack padding; e.g. limit 1000 with row stride 320
        // gives 4 rows.
        int numRows = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
        // Also keeps the division below from running with zero.
        if (numRows == 0) {
            return;
        }
        // 1 for the full Y plane, 2 for half-size chroma planes; e.g. height 480 over 240 rows
        // gives 2, so half the width is copied.
        int scaleFactor = height / numRows;
        int numCols = width / scaleFactor;

        int outputPos = offset;
        int rowStart = 0;

        for (int row = 0; row < numRows; row++) {
            int inputPos = rowStart;
            for (int col = 0; col < numCols; col++) {
                data[outputPos] = buffer.get(inputPos);
                outputPos += pixelStride;
                inputPos += plane.getPixelStride();
            }
            rowStart += plane.getRowStride();
        }
    }
}
