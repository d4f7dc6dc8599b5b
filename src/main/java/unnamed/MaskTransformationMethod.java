package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows a frame, engine or plate number with its middle hidden, the way ServiceUtils.maskMiddle
 * does ("123**67", "LSV***********1234"), while the field keeps the real text. Every character
 * stays in place so the cursor still lines up.
 */
public class MaskTransformationMethod implements TransformationMethod {

	@Override
	public CharSequence getTransformation(final CharSequence source, View view) {
		return new CharSequence() {
			public int length() {
				return source.length();
			}

			public char charAt(int index) {
				int len = source.length();
				if (len <= 6) {
					return source.charAt(index);
				}
				int tail = (len == 7) ? 2 : 4;
				return (index >= 3 && index < len - tail) ? '*' : source.charAt(index);
			}

			public CharSequence subSequence(int start, int end) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					sb.append(charAt(i));
				}
				return sb.toString();
			}

			@Override
			public String toString() {
				return subSequence(0, length()).toString();
			}
		};
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
	}
}
