/*
 * Click handler for a row's delivery icon. It acts only when the fragment allows the current user
 * to edit that row and the order's isjiaoche is not "1". It then shows a confirmation dialog
 * naming the trimmed plate number, with a CancelListener and a ConfirmListener that both receive
 * this listener and so reach its adapter and position.
 */
package unnamed;

import android.view.View;

import com.zy.record.OrderRecordItem;

public class JiaocheClickListener implements View.OnClickListener {

    public final ConstructHistoryFragment.OrderAdapter adapter;
    public final int position;

    public JiaocheClickListener(ConstructHistoryFragment.OrderAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v){
    // If editing is not allowed, or the order is already marked delivered, the click does nothing.
    if(ConstructHistoryFragment.canEditRecord(adapter.fragment,position)) {
        if(!ServiceUtils.trimOrEmpty(OrderRecordItem.hisConstructITEMS.get(position).getIsjiaoche()).equals("1")) {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(ConstructHistoryFragment.getActivity(adapter.fragment));
            builder.setTitle("提示");
            builder.setMessage("确认 [" + ServiceUtils.trimOrEmpty(OrderRecordItem.hisConstructITEMS.get(position).getCarregno()) + "] 完工交车?");
            builder.setNegativeButton("取消", new CancelListener(this));
            builder.setPositiveButton("确认", new ConfirmListener(this));
            builder.create().show();
        }
        }
    }
}
