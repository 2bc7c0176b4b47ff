/*
 * Builds the quiz menu page entirely in onCreateView. It inflates the layout and applies the
 * language stored in the default shared preferences to the app's resources. It then sizes the
 * title image and four quiz buttons from AnimalQuizMain.screen_width and makes each button start
 * its own quiz activity.
 */
package metu.mobi.animal.sound.animation.kids.funny.slidingtabcolors;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz1_SoundToImage;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz2_TextToImage;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz3_SoundToText;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz4_ImageToText;

public class Page3_Quiz extends Fragment {
	
	/**
	 * Base context of the host activity, assigned in onCreateView. It supplies the resources whose
	 * configuration is replaced and serves as the package context for each quiz Intent.
	 */
	private Context context;
	
	private Locale mlocale;
	
	/**
	 * Preference value under "language_settings"; it is "en" when that key has never been saved.
	 */
	private String lang;
	
	private ImageView ImageView_QuizTitle;

	private ImageButton ImageButton_Quiz1_SoundToImage;
	private ImageButton ImageButton_Quiz2_TextToImage;
	private ImageButton ImageButton_Quiz3_SoundToText;
	private ImageButton ImageButton_Quiz4_ImageToText;
	
	/**
	 * A single LayoutParams instance shared by all four quiz buttons, so the width set below
	 * applies to every one of them at once.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	  // Inflate the layout for this fragment
	  View v = inflater.inflate(R.layout.animalquiz_main, container, false);	
	  // getActivity() is attached while onCreateView runs, so the context is valid here.
	  context=getActivity().getBaseContext();
	  
	//###############################################
	//Get the Chosen Language from Preferences
	lang=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("language_settings", "en");
	mlocale=new Locale(lang);
	// Locale.setDefault changes the default for the whole process, not just this fragment.
	Locale.setDefault(mlocale);
	// A fresh Configuration leaves every field except locale at its default before it replaces the
	// resources' configuration.
	Configuration config=new Configuration();
	config.locale=mlocale;
	context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	//###############################################
	
	//Quiz Title ImageView. This ImageView Contains [Animal Quizzes] Picture 
	ImageView_QuizTitle = (ImageView) v.findViewById(R.id.imageView1);
	// The title image spans the screen minus 60 pixels, e.g. a 1080-wide screen gives 1020.
	int imageView_width=AnimalQuizMain.screen_width-60;
		ViewGroup.LayoutParams layoutParams = ImageView_QuizTitle.getLayoutParams();
		// Wide screens are capped: a 1500-wide screen gives 1440, which exceeds 1400, so the width
		// becomes 1280.
		if (imageView_width>1400){imageView_width=1280;}
		layoutParams.width = imageView_width;
		// requestLayout makes the view pick up the width written directly into its existing layout
		// params.
		ImageView_QuizTitle.requestLayout();
	
	//Getting Screen Width and defines our ImageButton Width
	//####################################
	int imageButton_width=(AnimalQuizMain.screen_width-60)/2;
	//Animal Quizzes Icon'u nun ekranımızın gerilerken ekrandan taşmaması için width ni ekran genişliği kadar yap 
	if (imageButton_width>700){imageButton_width=640;}
	// Two buttons fit per row: 1080 gives (1080-60)/2 = 510, while 1500 gives 720, which exceeds
	// 700 and is cut to 640.
	params.width=imageButton_width;
	//####################################
	
	
	//###############################################
	//############# GameMenu Buttons #################
	//##### Four Quiz(GameMenu) Buttons  #########
	
		ImageButton_Quiz1_SoundToImage = (ImageButton) v.findViewById(R.id.imageButton1);
		// Each button receives the same shared params object, so changing its width later would
		// resize all four.
		ImageButton_Quiz1_SoundToImage.setLayoutParams(params);
		ImageButton_Quiz1_SoundToImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Explicit Intent naming the quiz activity class; it is launched through the
				// fragment's startActivity.
				Intent start_quiz1 = new Intent(context, AnimalQuiz1_SoundToImage.class);
				startActivity(start_quiz1);
			}
		});
		
		ImageButton_Quiz2_TextToImage = (ImageButton) v.findViewById(R.id.imageButton2);
		ImageButton_Quiz2_TextToImage.setLayoutParams(params);
		ImageButton_Quiz2_TextToImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent start_quiz2 = new Intent(context, AnimalQuiz2_TextToImage.class);
				startActivity(start_quiz2);
			}
		});
		
		ImageButton_Quiz3_SoundToText = (ImageButton) v.findViewById(R.id.imageButton3);
		ImageButton_Quiz3_SoundToText.setLayoutParams(params);
		ImageButton_Quiz3_SoundToText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent start_quiz3 = new Intent(context, AnimalQuiz3_SoundToText.class);
				startActivity(start_quiz3);
				
			}
		});
				
		ImageButton_Quiz4_ImageToText = (ImageButton) v.findViewById(R.id.imageButton4);
		ImageButton_Quiz4_ImageToText.setLayoutParams(params);
		ImageButton_Quiz4_ImageToText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent start_quiz4 = new Intent(context, AnimalQuiz4_ImageToText.class);
				startActivity(start_quiz4);
			}
		});
		//################################################
	
return v;
	}

}
