package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirm dialogs. Left is the negative button, right the positive one, middle the
 * neutral one; the confirm button is the positive one.
 */
public class DialogHelper {

	public static class DialogBuilder extends AlertDialog.Builder {

		public DialogBuilder(Context context) {
			super(context);
		}

		@Override
		public DialogBuilder setTitle(CharSequence title) {
			super.setTitle(title);
			return this;
		}

		@Override
		public DialogBuilder setMessage(CharSequence message) {
			super.setMessage(message);
			return this;
		}

		@Override
		public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			super.setPositiveButton(text, listener);
			return this;
		}

		@Override
		public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			super.setNegativeButton(text, listener);
			return this;
		}

		@Override
		public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			super.setNeutralButton(text, listener);
			return this;
		}

		@Override
		public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			super.setSingleChoiceItems(items, checkedItem, listener);
			return this;
		}

		public DialogBuilder setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(text, listener);
		}

		public DialogBuilder setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(text, listener);
		}

		public DialogBuilder setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(text, listener);
		}

		public DialogBuilder setMiddleButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setNeutralButton(text, listener);
		}
	}
}
