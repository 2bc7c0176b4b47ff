/*
 * Shows one animal as a looping frame animation and plays its sound when the picture is tapped.
 * newInstance stores a position in the arguments, and onCreate reads it back. onCreateView uses
 * that position to look up the Animal in the host ImageDetailActivity's animalList and sets up the
 * click handler. onActivityCreated then feeds that animal's frame set to a
 * FasterAnimationsContainer and starts it. The host activity holds the sound player and the sound
 * switch.
 */
package metu.mobi.animal.sound.animation.kids.funny;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import metu.mobi.animal.sound.animation.kids.funny.common.Animal;
import metu.mobi.animal.sound.animation.kids.funny.common.FasterAnimationsContainer;
import metu.mobi.animal.sound.animation.kids.funny.common.Images;

public class ImageDetailFragment extends Fragment {
    private static final String IMAGE_DATA_EXTRA = "resId";
    FasterAnimationsContainer mFasterAnimationsContainer;
    /**
     * Static, so it is shared by every instance; each onActivityCreated overwrites it with the
     * current animal's value.
     */
    private static int ANIMATION_INTERVAL = 500;
    private int mImageNum;
    private ImageView mImageView;
    AnimationDrawable rocketAnimation;
    private Activity activity;
    private View v;
    private Animal currentAnimal;

    /**
     * Holds 44 frame sets in a fixed order, indexed by Animal.getImages(). For example, an images
     * value of 0 gets Images.bat and 43 gets Images.zebra, so reordering entries changes which
     * frames each animal shows.
     */
    public final int[][] firstArray = {Images.bat, Images.bear, Images.bee, Images.bluejay, Images.bullfinch, Images.cardinal, Images.cat, Images.cheetah,
            Images.chicken, Images.cow, Images.crow, Images.deer, Images.dog, Images.dolphin, Images.donkey, Images.dove, Images.duck, Images.elephant, Images.fly,
            Images.frog, Images.giraffe, Images.goat, Images.gorilla, Images.horse, Images.kangaroo, Images.lemur, Images.lion, Images.monkey, Images.mosquito, Images.mouse,
            Images.owl, Images.parrot, Images.penguin, Images.pig, Images.pigeon, Images.rabbit, Images.rooster, Images.sheep, Images.snake, Images.tiger, Images.turtle,
            Images.vulture, Images.woodpecker, Images.zebra};


    public static ImageDetailFragment newInstance(int imageNum) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        // The host must be an ImageDetailActivity whose animalList is already filled when the view
        // is created.
        currentAnimal = (((ImageDetailActivity) activity).animalList.get(mImageNum));

        configureImageView();


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (ImageDetailActivity.class.isInstance(activity)) {
            final int id = currentAnimal.getImages();
            ANIMATION_INTERVAL = currentAnimal.getAnimation_Xml();
            mFasterAnimationsContainer = FasterAnimationsContainer.getInstance(mImageView);
            mFasterAnimationsContainer.addAllFrames(firstArray[id], ANIMATION_INTERVAL);
            mFasterAnimationsContainer.start();
        }
    }

    private void configureImageView() {
        mImageView = (ImageView) v.findViewById(R.id.imageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while the host's sound switch is off. When a player exists, its
                // current sound is stopped before the new one is played; otherwise the sound is
                // played directly.
                if (((ImageDetailActivity) activity).mSoundStatus) {
                    if (((ImageDetailActivity) activity).mp != null) {
                        ((ImageDetailActivity) activity).stopSong();
                        ((ImageDetailActivity) activity).speak_play_sound();
                    } else
                        ((ImageDetailActivity) activity).speak_play_sound();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFasterAnimationsContainer.stop();

        if (mImageView != null) {
            // Cancels any pending work the host has tied to this view, then drops the drawable so
            // its frames are no longer referenced.
            ImageDetailActivity.cancelWork(mImageView);
            mImageView.setImageDrawable(null);
        }
    }


}
