/*
 * Builds each row in code rather than inflating rowlayout: the file name on the left and a play
 * icon on the right, both sized from the screen height. Touching an icon calls stopPlayback, which
 * resets whichever row was playing. If the touched icon showed play, it then loads that file from
 * baseDir plus subFolder into the shared player and records the icon in playingView.
 */
package com.almefen.changer.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdelia.voicechanger.MainActivity;

import java.io.IOException;

/**
 * Rows of saved files, each with its name and a play/pause icon. Files play through
 * MainActivity.mediaPlayer, one at a time; MainActivity.playing is set while one plays.
 */
public class RecordingListAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] names;
	/**
	 * Icon of the row now playing, or null; stopPlayback restores it to play and clears it.
	 */
	ImageView playingView = null;

	public RecordingListAdapter(Context context, String[] names) {
		super(context, R.layout.rowlayout, names);
		this.context = context;
		this.names = names;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call, since convertView is never reused, and the row id is
		// its position.
		RelativeLayout rowView = new RelativeLayout(this.context);
		rowView.setId(position);
		// The same row metrics as the voice list.
		int h = (MainActivity.screenHeight / 10);
		// For a 1920-pixel screen height, h is 192, so the left margin is 19, the text 51 px, the
		// icon 96 px square and its side margins 12.
		int leftMargin = h / 10;
		int textSize = h * 8 / 30;
		int h1 = h / 2;
		int margin1 = h / 15;

		TextView txtView = new TextView(this.context);
		txtView.setId(203);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		txtView.setTextColor(Color.WHITE);
		txtView.setTypeface(MainActivity.typeface);
		txtView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtView.setText(names[position]);

		ImageView playButton = new ImageView(this.context);
		playButton.setId(205);
		playButton.setImageResource(R.drawable.play);
		playButton.setTag("play");
		playButton.setOnTouchListener(new PlayToggleListener(names[position], playButton));

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, h);
		textParams.setMargins(leftMargin, 0, margin1, 0);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textParams.addRule(RelativeLayout.LEFT_OF, playButton.getId());

		RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(h1, h1);
		playParams.setMargins(margin1, 0, margin1, 0);
		playParams.addRule(RelativeLayout.CENTER_VERTICAL);
		playParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		txtView.setLayoutParams(textParams);
		playButton.setLayoutParams(playParams);
		rowView.addView(txtView);
		rowView.addView(playButton);
		rowView.setBackgroundResource(R.drawable.color1);
		return rowView;
	}

	// Puts the playing row back to its play icon and frees the player.
	void stopPlayback() {
		MediaPlayer player = MainActivity.mediaPlayer;
		if (player.isPlaying())
			player.stop();
		// reset returns the player to its idle state, which setDataSource needs before the next
		// file can load.
		player.reset();
		MainActivity.playing = false;
		if (playingView != null) {
			playingView.setTag("play");
			playingView.setImageResource(R.drawable.play);
			playingView = null;
		}
	}

	class PlayToggleListener implements OnTouchListener {
		String name;
		ImageView view;

		public PlayToggleListener(String name, ImageView view) {
			this.name = name;
			this.view = view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consuming the down event too keeps the gesture coming to this view, so the up event,
			// the only one that acts, arrives.
			if (event.getAction() != MotionEvent.ACTION_UP)
				return true;
			// The same literal tags as the voice list, compared the same way.
			boolean start = view.getTag() == "play";
			// The tag is read before this call resets the playing icon, so touching the playing
			// row only stops it.
			stopPlayback();
			if (start) {
				MediaPlayer player = MainActivity.mediaPlayer;
				try {
					player.setDataSource(MainActivity.baseDir + MainActivity.subFolder + name);
					// When the file ends on its own, the same reset runs and the icon returns to
					// play.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							stopPlayback();
						}
					});
					player.prepare();
					player.start();
				} catch (IOException e) {
					Log.e("play", "cannot play " + name, e);
					// On a file that cannot be read, the player goes back to idle and the icon
					// keeps showing play.
					player.reset();
					return true;
				}
				MainActivity.playing = true;
				view.setTag("pause");
				view.setImageResource(R.drawable.pause);
				playingView = view;
			}
			return true;
		}
	}
}
