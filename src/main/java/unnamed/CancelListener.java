/*
 * Negative-button handler for the delivery confirmation dialog that only dismisses the dialog,
 * leaving the order unchanged.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {
    /**
     * Set by the JiaocheClickListener that builds the dialog; onClick does not use it.
     */
    public final JiaocheClickListener owner;

    public CancelListener(JiaocheClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
