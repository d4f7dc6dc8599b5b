/*
 * Chainable wrapper around AlertDialog.Builder: each setter forwards to one lazily made builder
 * and returns the wrapper, and create turns the collected settings into a dialog. The left, right,
 * confirm and middle setters only route to the negative, positive and neutral slots, so
 * setRightButton and setConfirmButton fill the same button and the later call's text and listener
 * are the ones shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirm dialogs. Left is the negative button, right the positive one, middle the
 * neutral one; the confirm button is the positive one.
 */
public class DialogHelper {

	public static class DialogBuilder {
		public Context context;
		public AlertDialog.Builder builder;

		/**
		 * Only stores the context; no builder exists until a setter or create first runs.
		 */
		public DialogBuilder(Context context) {
			this.context = context;
		}

		/** Made at first use: screens make theirs in field initialisers, before the activity has its context. */
		public AlertDialog.Builder builder() {
			// Checked on each call so every setter and create share the one builder; the context
			// must be usable by the first of those calls.
			if (builder == null) {
				builder = new AlertDialog.Builder(context);
			}
			return builder;
		}

		/**
		 * Each call builds a new dialog from the settings gathered so far; calling it before any
		 * setter gives a dialog with no title, message or buttons.
		 */
		public AlertDialog create() {
			return builder().create();
		}

		public DialogBuilder setTitle(CharSequence title) {
			builder().setTitle(title);
			return this;
		}

		public DialogBuilder setMessage(CharSequence message) {
			builder().setMessage(message);
			return this;
		}

		public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			builder().setPositiveButton(text, listener);
			return this;
		}

		public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			builder().setNegativeButton(text, listener);
			return this;
		}

		public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			builder().setNeutralButton(text, listener);
			return this;
		}

		public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			builder().setSingleChoiceItems(items, checkedItem, listener);
			return this;
		}

		public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			builder().setOnDismissListener(listener);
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
