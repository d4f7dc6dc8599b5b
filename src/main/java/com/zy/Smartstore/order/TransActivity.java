/*
 * Lists every NsOrder row in the local greenDAO database, lets the user open one for editing or
 * delete it, and reloads the list every 8 seconds. OrderAdapter.getCount re-runs the full query
 * and stores the result in the shared orders field. The item click handler, the delete button and
 * getView then index that field by position, so they depend on getCount having run first. A Timer
 * posts message 1 to uiHandler, which calls notifyDataSetChanged on the main thread and so
 * triggers that reload; the refresh button and the dialogs do the same directly.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.NsOrder;
import com.zy.Smartstore.NsOrderDao;
import com.zy.Smartstore.R;
import com.zy.common.ApplicationController;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.ServiceUtils;

public class TransActivity extends Activity{

    public TextView closeText;
    public TextView refreshText;

    public ListView transList;

    public OrderAdapter adapter;
    /**
     * Time of the last accepted item tap, used to ignore taps that come within 2000 ms of it.
     */
    public long lastClickTime = 0;

    /**
     * Snapshot from the most recent getCount query; it is null until the list first asks for its
     * count.
     */
    public List<? extends NsOrder> orders = null;

    public boolean isTransFlag = false;


    @Override
    public Resources getResources() {
        // Passes the base resources and a 1280-pixel reference width to
        // DisplayScaler.adjustResources. Every resource lookup in this activity, including the row
        // colours below, goes through the returned object.
        android.content.res.Resources res = super.getResources();
        int standardWidth = 1280;// 定义标准设备像素
        return DisplayScaler.adjustResources(res,standardWidth);
    }


    /**
     * Caches a row's child views on the row itself, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView idText;
        public TextView carRegNoText;
        public TextView itemNameText;
        public TextView createTimeText;
        public TextView empNameText;
        public TextView remarksText;
        public Button deleteButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_listview);

        closeText = (TextView) findViewById(R.id.close);
        refreshText = (TextView) findViewById(R.id.refresh);

        transList = (ListView) this.findViewById(R.id.transList);

        closeText.setOnClickListener(toolbarClickListener);
        refreshText.setOnClickListener(toolbarClickListener);

        adapter = new OrderAdapter();
        transList.setAdapter(adapter);


        transList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Re-reads the tapped order by id before opening it; if exactly one row does not
                // come back, the list is reloaded instead of opening anything.
                NsOrder order = orders.get(position);

                QueryBuilder<NsOrder> queryBuilder = ApplicationController.getInstance().getDaoSession().getNsOrderDao().queryBuilder();

                Query<NsOrder> query = queryBuilder.where(NsOrderDao.Properties.Id.eq(order.getId()))
                        .build();

                List<NsOrder> results = query.list();
                if(results.size()==1){
                    // Drops taps within 2000 ms of the last accepted one, so the editor cannot
                    // open twice; for example, a tap at 10500 after one accepted at 9000 is
                    // ignored.
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        lastClickTime = System.currentTimeMillis();
                        try {

                            // Type 1 opens newOrderActivity and any other type opens
                            // preOrderAddActivity; both receive the order id as the long extra
                            // "rid".
                            if(order.getTypeid() == 1) {
                                Intent nOrderIntent = new Intent(TransActivity.this, newOrderActivity.class);
                                Bundle params = new Bundle();
                                params.putLong("rid", order.getId());
                                nOrderIntent.putExtras(params); //传递参数
                                TransActivity.this.startActivity(nOrderIntent);
                            }else{ //预约单

                                Intent intent = new Intent(TransActivity.this, preOrderAddActivity.class);
                                Bundle params = new Bundle();
                                params.putLong("rid", order.getId());
                                intent.putExtras(params); //传递参数
                                TransActivity.this.startActivity(intent);

                            }

                        } catch (Exception e) {
                            ErrorLogger.log("NTS", Log.getStackTraceString(e));
                        }

                    }


                }else{
                    adapter.notifyDataSetChanged();
                }

            }


        });

        startRefreshTimer();


    }
    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * timer thread are handled there, where touching the adapter is allowed.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public Timer refreshTimer = new Timer();
    public void startRefreshTimer() {
        // The first run comes after 8000 ms, then one every 8000 ms; the task only posts a message
        // because it runs on the Timer's own thread.
        refreshTimer.schedule(new TimerTask() {
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }
        }, 8000, 8000);
    }



    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // the refresh timer ends with the screen
        refreshTimer.cancel();
        super.onDestroy();
    }



    /**
     * Close finishes the screen, and refresh calls notifyDataSetChanged, which makes getCount
     * query the database again.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    TransActivity.this.finish();
                    break;
                case R.id.refresh:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public class OrderAdapter extends BaseAdapter {
        public OrderAdapter() {
        }
        /**
         * Loads all NsOrder rows, with no filter or ordering clause, and replaces orders; the
         * returned size decides how many rows the ListView requests.
         */
        public int getCount() {

            QueryBuilder<NsOrder> queryBuilder = ApplicationController.getInstance().getDaoSession().getNsOrderDao().queryBuilder();


            Query<NsOrder> query = queryBuilder
                    .build();

            orders = query.list();

            return orders.size();
        }

        public Object getItem(int position) {
            return position;
        }


        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(TransActivity.this).
                        inflate(R.layout.activity_trans_listview_adapter, null);

                viewHolder.idText = (TextView) convertView.findViewById(R.id.rid);
                viewHolder.carRegNoText = (TextView) convertView.findViewById(R.id.carregno);
                viewHolder.itemNameText = (TextView) convertView.findViewById(R.id.itemname);
                viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.createtime);
                viewHolder.empNameText = (TextView) convertView.findViewById(R.id.empname);
                viewHolder.remarksText = (TextView) convertView.findViewById(R.id.remarks);
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Even positions use colour tb1 and odd ones tb2, which gives alternating row shading.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }

            // A new listener is attached on every bind, so a recycled row's delete button uses its
            // current position; the order itself is looked up from orders only when the button is
            // tapped.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NsOrder target = orders.get(position);
                    DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(TransActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("删除后订单将不会提交,请确认?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    // Deletes by id only if load still finds the row, then reloads the list;
                    // cancelling also reloads.
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            NsOrder order = target;
                            NsOrder _order = ApplicationController.getInstance().getDaoSession().getNsOrderDao().load(order.getId());
                            if(_order != null)
                                ApplicationController.getInstance().getDaoSession().getNsOrderDao().deleteByKey(order.getId());
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });



            try {

                NsOrder order = orders.get(position);

                viewHolder.idText.setText(order.getId().toString());
                viewHolder.carRegNoText.setText(ServiceUtils.trimOrEmpty(order.getCarregno()));
                viewHolder.itemNameText.setText(ServiceUtils.trimOrEmpty(order.getItemname()));
                viewHolder.createTimeText.setText(ServiceUtils.trimOrEmpty(order.getCreatetime()));
                viewHolder.empNameText.setText(ServiceUtils.trimOrEmpty(order.getEmpname()));
                // Remarks are shown only after at least one failed submission; until then the row
                // is labelled as not yet submitted.
                if(order.getFailedtimes() > 0) {
                    viewHolder.remarksText.setText(ServiceUtils.trimOrEmpty(order.getRemarks()));
                }else{
                    viewHolder.remarksText.setText("未提交");
                }

            } catch (Exception e) {}

            return convertView;

        }



    }


}
