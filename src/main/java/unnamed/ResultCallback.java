package unnamed;

/**
 * Receives the result of a dialog, e.g. the signature Bitmap of SignatureDialog.
 */
public interface ResultCallback {
	void onResult(Object result);
}
