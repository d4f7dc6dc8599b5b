/*
 * Positive-button handler for the delivery confirmation dialog. It records the clicked row as the
 * fragment's pending order, then starts an HttpRequestThread for the status update with request
 * code 1009 and the fragment's handler, and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.zy.record.OrderRecordItem;

public class ConfirmListener implements DialogInterface.OnClickListener {
    public final JiaocheClickListener owner;

    public ConfirmListener(JiaocheClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Must run before the request starts, because the 1009 reply handler marks the
        // pendingOrder stored here.
        ConstructHistoryFragment.setPendingPosition(owner.adapter.fragment, owner.position);
        HttpRequestThread thread = new HttpRequestThread("/UpdateJiaocheStatus.html",
                "&orderid=" + OrderRecordItem.hisConstructITEMS.get(owner.position).getId() + "&empid=" + ApiClient.employeeId,
                1009,
                ConstructHistoryFragment.getHandler(owner.adapter.fragment));
        thread.start();
        dialog.dismiss();
    }
}
