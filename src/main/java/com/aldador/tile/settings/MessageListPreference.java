/*
 * List preference that shows a right-aligned text message in its row's widget frame, beside the
 * title. The TextView is created once, single-line by default, and moved into the current frame on
 * each bind. Text set before binding therefore still appears.
 */
package com.aldador.tile.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Widget that presents a secondary string value to the right of the title. */
class MessageListPreference extends SmartListPreference
	implements DialogInterface.OnClickListener
{
	private TextView messageView;

	public MessageListPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageListPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.RIGHT);
		// Runs during construction, before any bind, so the message starts single-line.
		setSingleLine(true);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		final ViewGroup parent = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		final ViewParent viewParent = messageView.getParent();

		if (viewParent != null) {
			((ViewGroup)viewParent).removeView(messageView);
		}

		((LinearLayout)parent).setGravity(Gravity.RIGHT | Gravity.CENTER);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		parent.addView(messageView, lp);
		parent.setVisibility(View.VISIBLE);
	}

	public void setMessageText(int stringRes) {
		setMessageText(getContext().getResources().getString(stringRes));
	}

	public void setMessageText(CharSequence text) {
		// Null becomes an empty string, which clears the message.
		messageView.setText((text == null) ? "" : text);
	}

	public void setSingleLine(boolean singleLine) {
		messageView.setSingleLine(singleLine);
	}
}
