/*
 * Shows one list row per index of four parallel string lists: line number, score, time and tries.
 * The row count comes from the LineNumber list given to the superclass, so the other three lists
 * must be at least as long. getView inflates a row only when none is being recycled, and caches
 * its four text views in a ViewHolder kept in the row's tag.
 */
package metu.mobi.animal.sound.animation.kids.funny.game;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import metu.mobi.animal.sound.animation.kids.funny.R;

public class CustomArrayAdapter extends ArrayAdapter<String>{
	
	private ArrayList<String> LineNumber;
	private ArrayList<String> PlayerScore;
	private ArrayList<String> PlayerTime;
	private ArrayList<String> PlayerTries;
	
	private final Activity context;
	
    private static class ViewHolder{
        private TextView txtLineNumber;
        private TextView txtScore;
        private TextView txtTime;
        private TextView txtTries;
    }
    
public CustomArrayAdapter(Activity context, ArrayList<String> LineNumber, ArrayList<String> PlayerScore, ArrayList<String> PlayerTime,ArrayList<String> PlayerTries) {
	
	// LineNumber is the backing list, so getCount equals its size; a shorter score, time or tries
	// list makes get(position) throw IndexOutOfBoundsException.
	super(context,R.layout.game_listview_inside_layout, LineNumber);
	this.context = context;
	this.LineNumber = LineNumber;
	this.PlayerScore = PlayerScore;
	this.PlayerTime = PlayerTime;
	this.PlayerTries = PlayerTries;
	
	
}

	
@Override
public View getView(int position, View convertView, ViewGroup parent) {

	ViewHolder mViewHolder = null;
	// With no recycled view, the row is inflated once and its views are looked up and cached; a
	// recycled row reuses the cached holder and skips findViewById.
	if(convertView==null){
		mViewHolder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.game_listview_inside_layout, parent, false);
        mViewHolder.txtLineNumber = (TextView) convertView.findViewById(R.id.txtLineNumber);
        mViewHolder.txtScore = (TextView) convertView.findViewById(R.id.txtScore);
        mViewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
        mViewHolder.txtTries = (TextView) convertView.findViewById(R.id.txtTries);
        convertView.setTag(mViewHolder);
	}
	else{
        mViewHolder = (ViewHolder) convertView.getTag();
	}
	// The same position indexes all four lists, so position 2 shows the third entry of each.
	mViewHolder.txtLineNumber.setText(LineNumber.get(position));
	mViewHolder.txtScore.setText(PlayerScore.get(position));
	mViewHolder.txtTime.setText(PlayerTime.get(position));
	mViewHolder.txtTries.setText(PlayerTries.get(position));

	return convertView;
	
	}	
}
