package metu.mobi.animal.sound.animation.kids.funny.slidingtabcolors;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;

import metu.mobi.animal.sound.animation.kids.funny.ImageDetailActivity;
import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.Settings_PreferencesActivity;

/**
 * Launcher: shows the Quiz and Game tabs in a swipeable pager, and its menu opens the animal
 * viewer and the settings.
 */
public class AnimalQuizMain extends FragmentActivity {

	/** Screen width in pixels, read by the tabs while they build their views. */
	public static int screen_width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the pages are built, since Page3_Quiz sizes its buttons from it.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screen_width = metrics.widthPixels;

		// The saved language ("en" if unset) is applied before any string is loaded.
		Locale mlocale = new Locale(PreferenceManager.getDefaultSharedPreferences(this).getString("language_settings", "en"));
		Locale.setDefault(mlocale);
		Configuration config = new Configuration();
		config.locale = mlocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.animalquiz_tabs);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new Page3_Quiz() : new Page4_Game();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? R.string.tab_quiz : R.string.tab_game);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_animals:
			startActivity(new Intent(this, ImageDetailActivity.class));
			return true;
		case R.id.action_settings:
			startActivity(new Intent(this, Settings_PreferencesActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
