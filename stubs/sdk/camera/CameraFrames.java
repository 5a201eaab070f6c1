// Stand-in for the phone camera, which is a device and not available here. A test or a run hands
// pictures to it with offerFrame(Bitmap), in the order a camera would deliver them; the QR scanner
// (MipcaActivityCapture) takes the next one with takeFrame(), which returns null while no frame waits.
package camera;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentLinkedQueue;

public class CameraFrames {
	private static final ConcurrentLinkedQueue<Bitmap> frames = new ConcurrentLinkedQueue<Bitmap>();

	public static void offerFrame(Bitmap frame) {
		frames.offer(frame);
	}

	public static Bitmap takeFrame() {
		return frames.poll();
	}
}
