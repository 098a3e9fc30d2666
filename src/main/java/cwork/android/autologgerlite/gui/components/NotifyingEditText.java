/*
 * Extends EditText so that every text change is forwarded to an optional Handler as a Message
 * whose data bundle carries the full current text under the key "editTextValue"; until
 * setNotifyingHandler is called, changes are not reported.
 */
package cwork.android.autologgerlite.gui.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText extension that sends a message to another handler when the
 * contents change.
 */
public class NotifyingEditText extends EditText {

	private Handler notifyingHandler = null;

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (notifyingHandler != null) {
			Message msg = new Message();
			msg.getData().putString("editTextValue", text.toString());
			// dispatchMessage handles the message at once on the calling thread rather than
			// queueing it, so the handler sees each change before onTextChanged returns.
			notifyingHandler.dispatchMessage(msg);
		}
	}

	public void setNotifyingHandler(Handler notifyingHandler) {
		this.notifyingHandler = notifyingHandler;
	}

	public NotifyingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifyingEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NotifyingEditText(Context context) {
		super(context);
	}
}
