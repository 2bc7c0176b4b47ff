package metu.mobi.animal.sound.animation.kids.funny.game.highscores;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import metu.mobi.animal.sound.animation.kids.funny.R;

/**
 * Pages the Easy, Medium and Hard high score lists. The adapter sits on the child fragment
 * manager, so HighScores_Main finds each level's page there by its pager tag.
 */
public class SlidingTabsColorsFragmentHighScores extends Fragment {

	/** Its id, R.id.highscores_viewpager, is fixed at 2131427557 for the tags HighScores_Main builds. */
	public ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_highscores, container, false);

		mViewPager = (ViewPager) v.findViewById(R.id.highscores_viewpager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) return new Page1_HighScores_Easy();
				if (position == 1) return new Page2_HighScores_Medium();
				return new Page3_HighScores_Hard();
			}

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				if (position == 0) return getString(R.string.Easy);
				if (position == 1) return getString(R.string.Medium);
				return getString(R.string.Hard);
			}
		});
		return v;
	}
}
