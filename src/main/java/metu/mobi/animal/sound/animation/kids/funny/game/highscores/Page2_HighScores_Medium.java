/*
 * Shows the saved high scores for difficulty level 2 as ranked rows of score, time and tries. A
 * CustomArrayAdapter reads four parallel string lists. onCreateView creates the adapter and the
 * localized column titles, and every onResume clears and reattaches the adapter before get_Scores
 * appends a title row and one row per stored record.
 */
package metu.mobi.animal.sound.animation.kids.funny.game.highscores;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.common.DatabaseOpenHelper;
import metu.mobi.animal.sound.animation.kids.funny.game.CustomArrayAdapter;

public class Page2_HighScores_Medium extends ListFragment {

	private CustomArrayAdapter adapter;
	
	private DatabaseOpenHelper dbConnector;

	/**
	 * The four lists are kept in step: index k in each holds one column of the same row.
	 */
	ArrayList<String> LineNumber = new ArrayList<String>();
	ArrayList<String> PlayerScore = new ArrayList<String>();
	ArrayList<String> PlayerTime = new ArrayList<String>();
	ArrayList<String> PlayerTries = new ArrayList<String>();

	/**
	 * Filled in onCreateView so get_Scores, called later from onResume, can build the title row.
	 */
	private String Time;
	private String Score;
	private String Tries;
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
	
	adapter = new CustomArrayAdapter(getActivity(), LineNumber, PlayerScore, PlayerTime, PlayerTries);
	Time = getResources().getString(R.string.mTime);
	Score = getResources().getString(R.string.mScore);
	Tries = getResources().getString(R.string.mTries);
	
    View v = inflater.inflate(R.layout.game_highscores, container, false);
    return v;
}

@Override
public void onResume() 
{
    super.onResume();
 
        // Update the ListView adapter
        if (adapter != null)
        {
  	      adapter.clear();
  	      adapter.notifyDataSetChanged();
        }
        setListAdapter(adapter);
        get_Scores();

}

@Override
public void onPause() {
    super.onPause();
}

@Override
public void onDestroy() {
    super.onDestroy();
}

private void get_Scores()
{
	LineNumber.add("  ");
	PlayerScore.add(Score);
	PlayerTime.add(Time);
	PlayerTries.add(Tries);

	   // Rank counter starting from 1, because index 0 of the lists holds the title row.
	   int i  = 0;
	dbConnector = new DatabaseOpenHelper(getActivity());
	dbConnector.open();
	  Cursor c  = dbConnector.getAllScores(2);

	  // If the cursor has no rows, the loop is skipped and only the title row is shown.
	  if (c.moveToFirst()) {
	     // Values are taken by column position: 1 for score, 2 for time, 4 for tries, with 3
	     // skipped, so a change in the query's column order changes what is shown.
	     do {
	        // Get score values from Cursor
	    	 int score = c.getInt(1);
	         String time = c.getString(2); 
	         int tries = c.getInt(4);
	         
	       i++;

			// For example, three records produce the ranks "1) ", "2) " and "3) " after the blank
			// title entry, following the cursor's order.
			LineNumber.add(String.valueOf(i) + ") " );
			PlayerScore.add(String.valueOf(score));
			PlayerTime.add(time + " ");
			PlayerTries.add("  "+ String.valueOf(tries) +"  ");
	        
	        } while(c.moveToNext());
	     }

	  c.close();
	dbConnector.close();

}

}
