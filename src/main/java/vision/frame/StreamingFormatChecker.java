package vision.frame;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import t6.OtpType;
import x3.Logger;
import x3.v_2;

/**
 * Checks whether a stream of data is of given format by examining the format of each frame.
 */
public final class StreamingFormatChecker {

    public static final Logger logger = new Logger("StreamingFormatChecker", "");

    private static final int FRAME_COUNT_THRESHOLD = 5;
    private static final long TIME_THRESHOLD_MS = 5000L;
    private static final long WARNING_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5L);

    public final LinkedList<Long> timestamps = new LinkedList<>();
    public long lastWarningTime = -1L;

    /**
     * Runs format checking on a sequence of frames. The purpose is to warn developers if they happen
     * to pass in frames as Bitmap objects. In this case, post format message asking them to pass in
     * camera frames using YUV_420_888 format for camera2 API or NV21 format for the (legacy) camera
     * API instead.
     *
     * @param frame the frame that this format checker examines.
     */
    public void checkFrame(OtpType frame) {
        // Only frames of format -1, the Bitmap case in ImageConverter, are counted; other formats
        // leave the timestamps untouched.
        if (frame.getFormat() != -1) return;

        // elapsedRealtime is monotonic, so wall-clock changes do not stretch or shrink the window.
        long currentTime = SystemClock.elapsedRealtime();
        timestamps.add(currentTime);
        // keep the list size smaller than or equal to FRAME_COUNT_THRESHOLD.
        if (timestamps.size() > FRAME_COUNT_THRESHOLD) timestamps.removeFirst();

        // Warns when five Bitmap frames arrive within five seconds; e.g. timestamps 0, 1000, 2000,
        // 3000, 4000 ms span 4000 ms, which is under the threshold.
        if (timestamps.size() == FRAME_COUNT_THRESHOLD) {
            Long startTime = timestamps.peekFirst();
            v_2.e(startTime);
            if (currentTime - startTime < TIME_THRESHOLD_MS) {
                // After a warning, the next one waits at least five seconds.
                if (lastWarningTime == -1L || currentTime - lastWarningTime >= WARNING_INTERVAL_MS) {
                    lastWarningTime = currentTime;
                    // Level 5 is Log.WARN.
                    if (Log.isLoggable((String) logger.tag, 5)) {
                        Log.w("StreamingFormatChecker", logger.formatMessage(
                                "ML Kit has detected that you seem to pass camera frames to the detector "
                                + "as a Bitmap object. This is inefficient. Please use YUV_420_888 format for camera2 "
                                + "API or NV21 format for (legacy) camera API and directly pass down the byte array "
                                + "to ML Kit."));
                    }
                }
            }
        }
    }
}
