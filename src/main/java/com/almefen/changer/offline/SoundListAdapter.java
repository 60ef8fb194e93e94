/*
 * Builds each row of a sound-effect list in code, sizing every view from a tenth of the screen
 * height and showing an icon, a name, a play/pause button and a save button. Each row's buttons
 * get touch listeners that carry a playback length worked out from the recorded length and the
 * row's position. The adapter shares playingView and playingPosition across rows to track the one
 * row that is playing. Its Handler posts resetRunnable after that length to turn the icon back and
 * call togglePlayback again. Starting another row first stops the current one and cancels its
 * pending reset.
 */
package com.almefen.changer.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.valdelia.voicechanger.MainActivity;

public class SoundListAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final TypedArray iconArray;
	private final String[] names;
	/**
	 * Index of the row last started, or -1 after a manual stop; ResetPlayRunnable clears
	 * playingView but leaves this value, so getView checks both.
	 */
	int playingPosition = -1;
	ImageView playingView = null;
	/**
	 * Bound to the looper of the thread that builds the adapter; it only schedules and cancels
	 * resetRunnable.
	 */
	Handler handler = new Handler();
	public final Runnable resetRunnable = new ResetPlayRunnable();

	// Puts the playing row back to its play icon once its sound has run out
	class ResetPlayRunnable implements Runnable {

		@Override
		public void run() {
			// While keepPlaying is true the reset does nothing, so the pause icon stays and
			// playback is not toggled off.
			if (!MainActivity.keepPlaying) {
				if (playingView != null) {
					playingView.setTag("play");
					playingView.setImageResource(R.drawable.play);
					((MainActivity) context).togglePlayback(playingPosition);
					playingView = null;
				}
			}

		}

	}

	public SoundListAdapter(Context context, String[] names,
			TypedArray iconArray) {
		super(context, R.layout.rowlayout, names);
		this.context = context;
		this.names = names;
		this.iconArray = iconArray;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is built on every call and convertView is ignored, which is what the lint
		// suppression covers.
		RelativeLayout rowView = new RelativeLayout(this.context);
		rowView.setId(position);
		// Worked sizes for screenHeight 1920: h 192, leftMargin 19, textSize 51 px, h1 96, margin1
		// 12.
		int h = (MainActivity.screenHeight / 10);

		int leftMargin = h / 10;
		// TextView
		int textSize = h * 8 / 30;
		int h1 = h / 2;
		int margin1 = h / 15;

		RelativeLayout textLayout = new RelativeLayout(this.context);
		// The same fixed ids are reused in every row; the RIGHT_OF and LEFT_OF rules below resolve
		// among siblings in one parent, so repeats across rows do not clash.
		textLayout.setId(201);

		TextView txtView = new TextView(this.context);
		txtView.setId(203);

		txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		txtView.setTextColor(Color.WHITE);
		txtView.setTypeface(MainActivity.typeface);
		txtView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		ImageView imageView = new ImageView(this.context);
		imageView.setId(202);
		// getResourceId returns -1 when the icon array has no resource at this position.
		imageView.setImageResource(iconArray.getResourceId(position, -1));

		// save icon
		ImageView saveButton = new ImageView(this.context);
		saveButton.setId(204);
		saveButton.setImageResource(R.drawable.save);
		saveButton.setVisibility(View.VISIBLE);

		// play icon
		ImageView playButton = new ImageView(this.context);
		playButton.setId(205);
		playButton.setImageResource(R.drawable.play);
		// The tag is the state PlayToggleListener reads to decide between starting and stopping.
		playButton.setTag("play");
		// A playing row built again keeps its pause icon and becomes the view that is reset.
		if (playingView != null && position == playingPosition) {
			playButton.setTag("pause");
			playButton.setImageResource(R.drawable.pause);
			playingView = playButton;
		}

		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, h);
		lParams.setMargins(leftMargin, 0, 0, 0);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// image
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				h1, h1);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// text
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
		textParams.setMargins(margin1, 0, margin1, 0);

		// save
		LayoutParams saveParams = new RelativeLayout.LayoutParams(h1, h1);
		saveParams.setMargins(margin1, 0, margin1, 0);
		saveParams.addRule(RelativeLayout.CENTER_VERTICAL);
		saveParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// play
		LayoutParams playParams = new RelativeLayout.LayoutParams(h1, h1);
		playParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Save is pinned to the right edge and play sits directly to its left.
		playParams.addRule(RelativeLayout.LEFT_OF, saveButton.getId());

		textLayout.setLayoutParams(lParams);
		imageView.setLayoutParams(imageParams);
		txtView.setLayoutParams(textParams);

		saveButton.setLayoutParams(saveParams);
		playButton.setLayoutParams(playParams);

		textLayout.addView(imageView);
		textLayout.addView(txtView);

		rowView.addView(textLayout);
		rowView.addView(saveButton);
		rowView.addView(playButton);

		rowView.setBackgroundResource(R.drawable.color1);
		String name = names[position];

		// Playback length of each effect, derived from the recorded sound's duration
		long duration = MainActivity.recordTime;
		// Durations scale the recorded length, with integer division truncating. For recordTime
		// 3000: position 2 → 3003, 3 and 22 → 6000, 4 → 1800, 8 → 3333, 12 → 1500, 15 → 1666, 17 →
		// 4500, 23 → rateSum, others → 3000. Each line changes only its own position,
		// so their order does not matter.
		if (position > 1) {
			duration = (position == 3 || position == 22) ? MainActivity.recordTime * 2
					: MainActivity.recordTime;
			duration = (position == 23) ? (long) ((MainActivity) context).rateSum
					: duration;

			duration = position == 4 ? MainActivity.recordTime * 3 / 5 : duration;

			duration = position == 8 ? MainActivity.recordTime * 10 / 9 : duration;

			duration = position == 12 ? MainActivity.recordTime / 2 : duration;

			duration = position == 15 ? MainActivity.recordTime * 5 / 9 : duration;

			duration = position == 17 ? MainActivity.recordTime * 3 / 2 : duration;

			duration = position == 2 ? MainActivity.recordTime + 3 : duration;

			saveButton.setOnTouchListener(new SaveTouchListener(position, name,
					duration));
			playButton.setOnTouchListener(new PlayToggleListener(position,
					duration, playButton));
			txtView.setText(names[position]);
		} else {

			// Position 0 plays for recordTime and position 1 for twice that; with recordTime 3000
			// these are 3000 and 6000.
			duration = position == 0 ? MainActivity.recordTime
					: MainActivity.recordTime * 2;
			saveButton.setOnTouchListener(new SaveTouchListener(position, name,
					duration));
			playButton.setOnTouchListener(new PlayToggleListener(position,
					duration, playButton));
			txtView.setText(names[position]);
		}

		return rowView;
	}

	class PlayToggleListener implements OnTouchListener {

		int position;
		long delay;
		ImageView view;

		public PlayToggleListener(int position, long delay, ImageView view) {
			this.position = position;
			this.delay = delay;
			this.view = view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consuming ACTION_DOWN keeps this view as the gesture's target, so its ACTION_UP
			// reaches the branch below.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				return true;
			if (event.getAction() == MotionEvent.ACTION_UP) {

				// Both tags are the same string literals, so this reference comparison matches the
				// tags set in this class.
				if (view.getTag() == "play") {

					// Another row is playing: it is stopped and its pending reset removed,
					// otherwise the old timer would later fire against playingView, which by then
					// is this new button, and reset it early.
					if ((playingView != null)
							&& (this.position != playingPosition)) {
						playingView.setTag("play");
						playingView.setImageResource(R.drawable.play);
						((MainActivity) context).togglePlayback(playingPosition);
						handler.removeCallbacks(resetRunnable);
					}

					view.setTag("pause");
					view.setImageResource(R.drawable.pause);
					((MainActivity) context).togglePlayback(this.position);

					playingView = view;
					playingPosition = this.position;

					// For a delay of 3000 the icon returns to play about 3 s later unless the row
					// is stopped or another row starts first.
					handler.postDelayed(resetRunnable, this.delay);
				} else {
					view.setTag("play");
					view.setImageResource(R.drawable.play);
					((MainActivity) context).togglePlayback(this.position);
					playingView = null;
					playingPosition = -1;
					handler.removeCallbacks(resetRunnable);
				}

				Log.i("play", "" + this.position);
			}
			return true;
		}
	}

	class SaveTouchListener implements OnTouchListener {
		int position;
		String name;
		long delay;

		public SaveTouchListener(int position, String name, long delay) {
			this.position = position;
			this.name = name;
			this.delay = delay;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// ACTION_DOWN does nothing here but still returns true so the ACTION_UP that follows
			// is delivered.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The ready flag lets only one save start at a time; within this adapter it is
				// only ever set to true. The recording is saved under position plus 100, and the
				// activity's saveDoneRunnable is posted after the row's playback length.
				if (!MainActivity.ready) {
					MainActivity.ready = true;
					((MainActivity) context).engine.show();
					((MainActivity) context).saveRecording(this.position + 100, this.name);
					((MainActivity) context).handler.postDelayed(
							((MainActivity) context).saveDoneRunnable, this.delay);
				}
			}
			return true;
		}
	}
}
