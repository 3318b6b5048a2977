/*
 * Stand-in for the DeepFinch face-liveness SDK (com.dfsdk.liveness), a vendor library that is
 * not served by any Maven repository and needs a camera and a face model. It is written from the
 * way the liveness module calls it: the module feeds it frames while the user follows the motion
 * prompts, and takes the captured face images when all motions are done. This stand-in checks
 * nothing about faces: every non-empty frame counts as the current motion done, and the images it
 * hands back are the JPEG encodings of the frames it was given, as a real capture would return.
 */
package com.dfsdk.liveness;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DFLivenessSDK {

    /** One captured face image: JPEG bytes and the motion it was taken for. */
    public static class DFLivenessImageResult {
        public byte[] image;
        public String motion;

        public DFLivenessImageResult(byte[] image, String motion) {
            this.image = image;
            this.motion = motion;
        }
    }

    /** Result of one frame. */
    public enum DFStatus {
        NO_FACE, MOTION_DONE, ALL_DONE
    }

    public static final int JPEG_QUALITY = 85;

    private final List<String> motions = new ArrayList<>();
    private final List<DFLivenessImageResult> images = new ArrayList<>();
    private int current;
    private boolean started;

    /** motionSequence: motions separated by spaces, e.g. "STILL BLINK MOUTH NOD YAW ". */
    public void start(String motionSequence) {
        motions.clear();
        images.clear();
        current = 0;
        for (String motion : motionSequence.trim().split("\\s+")) {
            if (!motion.isEmpty()) {
                motions.add(motion);
            }
        }
        started = true;
    }

    /** The motion the user is asked for now, or null when all are done. */
    public String getCurrentMotion() {
        return started && current < motions.size() ? motions.get(current) : null;
    }

    public List<String> getMotions() {
        return Arrays.asList(motions.toArray(new String[0]));
    }

    /** Takes one frame for the current motion. */
    public DFStatus detect(Bitmap frame) {
        if (!started) {
            throw new IllegalStateException("start() not called");
        }
        if (frame == null || frame.getWidth() == 0 || frame.getHeight() == 0) {
            return DFStatus.NO_FACE;
        }
        if (current >= motions.size()) {
            return DFStatus.ALL_DONE;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        images.add(new DFLivenessImageResult(out.toByteArray(), motions.get(current)));
        current++;
        return current >= motions.size() ? DFStatus.ALL_DONE : DFStatus.MOTION_DONE;
    }

    /** Captured images, the still frame first; empty until a frame was taken. */
    public DFLivenessImageResult[] getImageResult() {
        return images.toArray(new DFLivenessImageResult[0]);
    }

    /** The anti-spoofing verdict; this stand-in has no spoofing model and passes every capture. */
    public boolean isAntiHackPass() {
        return !images.isEmpty();
    }

    public void release() {
        started = false;
        motions.clear();
        images.clear();
    }
}
