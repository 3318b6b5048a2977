/*
 * Runs one detection call on a stored frame as a Callable, wrapping the call in a named trace that
 * is closed when the call returns or throws.
 */
package vision.frame;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.HashMap;
import java.util.concurrent.Callable;

import i6.ImageFormatException;
import o4.NoOpTrace;
import o4.Trace;
import o4.TraceConfig;
import o4.TraceManager;
import t6.OtpType;

/** {@link Callable} that runs the detector on its input frame inside a trace. */
public final class DetectorTask implements Callable {
    public final OtpType frame;
    public final MobileVisionBase detector;

    public DetectorTask(MobileVisionBase detector, OtpType frame) {
        this.detector = detector;
        this.frame = frame;
    }

    @Override
    public Object call() throws ImageFormatException {
        HashMap traces = Trace.traces;
        TraceManager.initialize();
        int traceFlags = TraceConfig.flags;
        TraceManager.initialize();
        Trace trace;
        if (!Boolean.parseBoolean("")) {
            trace = NoOpTrace.INSTANCE;
        } else {
            HashMap traceMap = Trace.traces;
            // Creates the named trace once and caches it in the shared static map, so later runs
            // reuse the same object.
            if (traceMap.get("detectorTaskWithResource#run") == null) {
                traceMap.put("detectorTaskWithResource#run", new Trace("detectorTaskWithResource#run"));
            }
            trace = (Trace) traceMap.get("detectorTaskWithResource#run");
        }
        trace.start();
        // the trace is closed whether or not detection succeeds
        try (Trace runTrace = trace) {
            // The detector's result is returned unchanged; an ImageFormatException from it
            // propagates after the trace has closed.
            return detector.c.b(frame);
        }
    }
}
