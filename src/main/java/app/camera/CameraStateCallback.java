/*
 * Routes camera device lifecycle events to one of three behaviours chosen by activeType. Type 0
 * drives a Camera2VideoActivity directly, type 1 forwards each event to a list of other state
 * callbacks, and the remaining types treat owner as a CameraSession whose tracked sessions are
 * notified and torn down. That applies to type 2 on close and to any type other than 0 and 1 on
 * disconnect and error. owner is cast according to activeType, so the constructor must pair them
 * correctly or a ClassCastException follows.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;
import android.widget.Toast;

import errordispatch.ErrorDispatchRunnable;

import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import camerasession.CameraCallbackWrapper;
import camerasession.CameraRequest;
import camerasession.CameraSession;
import camerasession.CaptureRequestHolder;

import resource.CloseableResource;

import dispatch.IdleDispatchRunnable;

public final class CameraStateCallback extends CameraDevice.StateCallback {
    /**
     * Fixed at construction; selects the branch taken in every callback below.
     */
    public final int activeType;
    /**
     * A Camera2VideoActivity, an ArrayList of StateCallback, or a CameraSession, depending on
     * activeType.
     */
    public final Object owner;

    /**
     * Tears down every session: the list is copied and the pending, open and closing sets are
     * cleared in one block under the session lock, so other holders of that lock never see a
     * half-cleared state. Per-request cleanup then runs outside that lock.
     */
    public void closeSessions() {
        ArrayList<CameraRequest> arrayList;
        synchronized (((CameraSession) owner).lock) {
            arrayList = ((CameraSession) owner).getSessions();
            ((CameraSession) owner).pendingSessions.clear();
            ((CameraSession) owner).openSessions.clear();
            ((CameraSession) owner).closingSessions.clear();
        }
        // Each request is cleaned under its own lock. Setting resources to null after releasing
        // means a later pass finds null and skips releasing again, while finish still runs every
        // time.
        for (CameraRequest request : arrayList) {
            CaptureRequestHolder holder = (CaptureRequestHolder) request;
            synchronized (holder.lock) {
                if (holder.resources != null) {
                    Iterator<CloseableResource> iterator = holder.resources.iterator();
                    while (iterator.hasNext())
                        iterator.next().release();
                    holder.resources = null;
                }
            }
            holder.finisher.finish();
        }
    }

    /**
     * Snapshots pending and open sessions into a LinkedHashSet, which keeps insertion order and
     * drops a session present in both sets. The snapshot is handed to the session's executor, so
     * listeners run there rather than inside the lock.
     */
    public void cancelPending() {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        synchronized ((((CameraSession) owner).lock)) {
            linkedHashSet.addAll(((CameraSession) owner).pendingSessions);
            linkedHashSet.addAll(((CameraSession) owner).openSessions);
        }
        ((CameraSession) owner).executor.execute(new IdleDispatchRunnable(linkedHashSet, 28));
    }

    @Override
    public void onClosed(CameraDevice cameraDevice) {
        // Only type 2 tears sessions down on close; type 0 and other types fall through to the
        // framework's default handler.
        switch (this.activeType) {
            case 2:
                cancelPending();
                closeSessions();
                return;
            case 1:
                // Forwards to every collected callback in insertion order.
                for (CameraDevice.StateCallback stateCallback : (ArrayList<CameraDevice.StateCallback>) owner)
                    stateCallback.onClosed(cameraDevice);
                return;
            default:
                super.onClosed(cameraDevice);
                return;
        }
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        switch (this.activeType) {
            default:
                cancelPending();
                closeSessions();
                return;
            case 1:
                for (CameraDevice.StateCallback stateCallback : (ArrayList<CameraDevice.StateCallback>) owner)
                    stateCallback.onDisconnected(cameraDevice);
                return;
            // The null check makes a repeated disconnect harmless; clearing the field stops later
            // code from using a closed device.
            case 0:
                if (((Camera2VideoActivity) owner).cameraDevice != null) {
                    ((Camera2VideoActivity) owner).cameraDevice.close();
                    ((Camera2VideoActivity) owner).cameraDevice = null;
                }
                return;
        }
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        switch (this.activeType) {
            // For session owners, cancelPending queues an idle dispatch, then a second snapshot of
            // the same sets is queued with the error code. closeSessions runs last because it
            // empties the sets both snapshots read.
            default:
                cancelPending();
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                synchronized ((((CameraSession) owner).lock)) {
                    linkedHashSet.addAll(((CameraSession) owner).pendingSessions);
                    linkedHashSet.addAll(((CameraSession) owner).openSessions);
                }
                ((CameraSession) owner).executor.execute(new ErrorDispatchRunnable(linkedHashSet, error, 2));
                closeSessions();
                return;
            case 1:
                for (CameraDevice.StateCallback stateCallback : (ArrayList<CameraDevice.StateCallback>) owner)
                    stateCallback.onError(cameraDevice, error);
                return;
            case 0:
                Camera2VideoActivity camera2VideoActivity = (Camera2VideoActivity) owner;
                // Closes the device passed in rather than the activity's field, then clears the
                // field, tells the user and ends the activity.
                cameraDevice.close();
                camera2VideoActivity.cameraDevice = null;
                Toast.makeText(camera2VideoActivity, "Open Error", Toast.LENGTH_SHORT).show();
                camera2VideoActivity.finish();
                return;
        }
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        // Types other than 0 and 1 ignore onOpened.
        switch (this.activeType) {
            default:
                break;
            case 1:
                for (CameraDevice.StateCallback stateCallback : (ArrayList<CameraDevice.StateCallback>) owner)
                    stateCallback.onOpened(cameraDevice);
                break;
            case 0:
                ((Camera2VideoActivity) owner).cameraDevice = cameraDevice;
                ((Camera2VideoActivity) owner).startPreview();
                // The transform is applied only when the preview view exists, using its current
                // width and height.
                if (((Camera2VideoActivity) owner).previewView != null)
                    ((Camera2VideoActivity) owner).configureTransform(((Camera2VideoActivity) owner).previewView.getWidth(), ((Camera2VideoActivity) owner).previewView.getHeight());
                break;
        }
    }

    public CameraStateCallback(Object owner, int activeType) {
        this.activeType = activeType;
        this.owner = owner;
    }

    /**
     * Builds a forwarding callback (type 1) by copying into a new list, so later changes to the
     * caller's list do not change what gets forwarded.
     */
    public CameraStateCallback(ArrayList<CameraDevice.StateCallback> callbacks) {
        this.activeType = 1;
        this.owner = new ArrayList<>();
        // Wrapper callbacks are left out of the forwarding list
        for (CameraDevice.StateCallback stateCallback : callbacks) {
            if (!(stateCallback instanceof CameraCallbackWrapper))
                ((ArrayList<CameraDevice.StateCallback>) owner).add(stateCallback);
        }
    }
}
