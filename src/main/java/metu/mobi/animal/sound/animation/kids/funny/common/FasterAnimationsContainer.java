package metu.mobi.animal.sound.animation.kids.funny.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Plays a frame animation on an ImageView by setting each frame's drawable in turn on the main
 * thread. Each view has its own container.
 */
public class FasterAnimationsContainer {

    private static final WeakHashMap<ImageView, FasterAnimationsContainer> sInstances =
            new WeakHashMap<ImageView, FasterAnimationsContainer>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Weak, so that the map's entry goes once the view is gone.
    private final WeakReference<ImageView> mImageView;
    private int[] mFrames = new int[0];
    private int mInterval;
    private int mIndex;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            ImageView imageView = mImageView.get();
            if (imageView == null || mFrames.length == 0) return;
            imageView.setImageResource(mFrames[mIndex]);
            mIndex = (mIndex + 1) % mFrames.length;
            mHandler.postDelayed(this, mInterval);
        }
    };

    private FasterAnimationsContainer(ImageView imageView) {
        mImageView = new WeakReference<ImageView>(imageView);
    }

    /**
     * The container of this view, made on first use.
     */
    public static FasterAnimationsContainer getInstance(ImageView imageView) {
        FasterAnimationsContainer container = sInstances.get(imageView);
        if (container == null) {
            container = new FasterAnimationsContainer(imageView);
            sInstances.put(imageView, container);
        }
        return container;
    }

    /**
     * Replaces the frames; each is shown for intervalMs milliseconds.
     */
    public void addAllFrames(int[] drawableIds, int intervalMs) {
        mFrames = drawableIds;
        mInterval = intervalMs;
        mIndex = 0;
    }

    /**
     * Shows the first frame now and the next ones in a loop.
     */
    public void start() {
        mHandler.removeCallbacks(mNextFrame);
        mNextFrame.run();
    }

    public void stop() {
        mHandler.removeCallbacks(mNextFrame);
    }
}
