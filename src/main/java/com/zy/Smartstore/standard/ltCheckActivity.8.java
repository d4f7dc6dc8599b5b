package com.zy.Smartstore.standard;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

// Tire check screen: the checkbox fields of the activity, along with
// bindClickListeners(), which attaches the shared click listener to each checkbox.
public class ltCheckActivity extends Activity {

    /**
     * One instance serves all 144 checkboxes, so any handling that differs per box has to go by
     * the View passed to onClick.
     */
    public View.OnClickListener clickListener;

    /**
     * Every field here needs a matching line in bindClickListeners(), or that box never reaches
     * clickListener. The zq, yq, zh, yh and bt groups each hold the same 25 suffixes: MsSs and
     * MsZfcw, plus the 23 from Ty to QmzLq.
     */
    public CheckBox
            zqMsSs,
            zqMsZfcw,
            yqMsSs,
            yqMsZfcw,
            zhMsSs,
            zhMsZfcw,
            yhMsSs,
            yhMsZfcw,
            btMsSs,
            btMsZfcw,
            zqTy,
            zqTyPd,
            zqTyPg,
            zqHw,
            zqHwDy16,
            zqHwDy30,
            zqMs,
            zqMsBt,
            zqMsDm,
            zqMsYmz,
            zqMsTj,
            zqMsJb,
            zqMsLh,
            zqMsLy,
            zqMsGb,
            zqMsZj,
            zqLg,
            zqLgBx,
            zqLgGs,
            zqLgYh,
            zqQmz,
            zqQmzLh,
            zqQmzLq,
            yqTy,
            yqTyPd,
            yqTyPg,
            yqHw,
            yqHwDy16,
            yqHwDy30,
            yqMs,
            yqMsBt,
            yqMsDm,
            yqMsYmz,
            yqMsTj,
            yqMsJb,
            yqMsLh,
            yqMsLy,
            yqMsGb,
            yqMsZj,
            yqLg,
            yqLgBx,
            yqLgGs,
            yqLgYh,
            yqQmz,
            yqQmzLh,
            yqQmzLq,
            zhTy,
            zhTyPd,
            zhTyPg,
            zhHw,
            zhHwDy16,
            zhHwDy30,
            zhMs,
            zhMsBt,
            zhMsDm,
            zhMsYmz,
            zhMsTj,
            zhMsJb,
            zhMsLh,
            zhMsLy,
            zhMsGb,
            zhMsZj,
            zhLg,
            zhLgBx,
            zhLgGs,
            zhLgYh,
            zhQmz,
            zhQmzLh,
            zhQmzLq,
            yhTy,
            yhTyPd,
            yhTyPg,
            yhHw,
            yhHwDy16,
            yhHwDy30,
            yhMs,
            yhMsBt,
            yhMsDm,
            yhMsYmz,
            yhMsTj,
            yhMsJb,
            yhMsLh,
            yhMsLy,
            yhMsGb,
            yhMsZj,
            yhLg,
            yhLgBx,
            yhLgGs,
            yhLgYh,
            yhQmz,
            yhQmzLh,
            yhQmzLq,
            btTy,
            btTyPd,
            btTyPg,
            btHw,
            btHwDy16,
            btHwDy30,
            btMs,
            btMsBt,
            btMsDm,
            btMsYmz,
            btMsTj,
            btMsJb,
            btMsLh,
            btMsLy,
            btMsGb,
            btMsZj,
            btLg,
            btLgBx,
            btLgGs,
            btLgYh,
            btQmz,
            btQmzLh,
            btQmzLq,
            ltjyLtgh,
            ltghZq,
            ltghYq,
            ltghZh,
            ltghYh,
            ltghBt,
            ltjyLtxb,
            ltjySlhw,
            slhwJc,
            slhwDb,
            slhwXh,
            ltjyGhqmz,
            ltjyZtyh,
            ltjyLgyh,
            ltjyLgxf,
            ltjyLggh,
            ltjyScfb,
            ltjyScpyh,
            ltjyMyltjc;

    /**
     * Must run after clickListener and every checkbox field are assigned. Each view keeps the
     * listener reference it is given at call time, so assigning clickListener afterwards changes
     * nothing until this runs again. Running it twice just rebinds the same listener. If
     * clickListener is null, the boxes are left with no click listener.
     */
    public final void bindClickListeners() {
        // A null checkbox field throws NullPointerException here or on any later line. Boxes bound
        // before that point keep the listener and the boxes after it get none.
        zqMsSs.setOnClickListener(this.clickListener);
        zqMsZfcw.setOnClickListener(this.clickListener);
        yqMsSs.setOnClickListener(this.clickListener);
        yqMsZfcw.setOnClickListener(this.clickListener);
        zhMsSs.setOnClickListener(this.clickListener);
        zhMsZfcw.setOnClickListener(this.clickListener);
        yhMsSs.setOnClickListener(this.clickListener);
        yhMsZfcw.setOnClickListener(this.clickListener);
        btMsSs.setOnClickListener(this.clickListener);
        btMsZfcw.setOnClickListener(this.clickListener);
        // Blocks of 23 follow for each prefix, in the order zq, yq, zh, yh, bt. MsSs and MsZfcw
        // for all five prefixes were bound above instead. Binding order has no effect on
        // behaviour, beyond deciding where a null field stops the run.
        zqTy.setOnClickListener(this.clickListener);
        zqTyPd.setOnClickListener(this.clickListener);
        zqTyPg.setOnClickListener(this.clickListener);
        zqHw.setOnClickListener(this.clickListener);
        zqHwDy16.setOnClickListener(this.clickListener);
        zqHwDy30.setOnClickListener(this.clickListener);
        zqMs.setOnClickListener(this.clickListener);
        zqMsBt.setOnClickListener(this.clickListener);
        zqMsDm.setOnClickListener(this.clickListener);
        zqMsYmz.setOnClickListener(this.clickListener);
        zqMsTj.setOnClickListener(this.clickListener);
        zqMsJb.setOnClickListener(this.clickListener);
        zqMsLh.setOnClickListener(this.clickListener);
        zqMsLy.setOnClickListener(this.clickListener);
        zqMsGb.setOnClickListener(this.clickListener);
        zqMsZj.setOnClickListener(this.clickListener);
        zqLg.setOnClickListener(this.clickListener);
        zqLgBx.setOnClickListener(this.clickListener);
        zqLgGs.setOnClickListener(this.clickListener);
        zqLgYh.setOnClickListener(this.clickListener);
        zqQmz.setOnClickListener(this.clickListener);
        zqQmzLh.setOnClickListener(this.clickListener);
        zqQmzLq.setOnClickListener(this.clickListener);
        yqTy.setOnClickListener(this.clickListener);
        yqTyPd.setOnClickListener(this.clickListener);
        yqTyPg.setOnClickListener(this.clickListener);
        yqHw.setOnClickListener(this.clickListener);
        yqHwDy16.setOnClickListener(this.clickListener);
        yqHwDy30.setOnClickListener(this.clickListener);
        yqMs.setOnClickListener(this.clickListener);
        yqMsBt.setOnClickListener(this.clickListener);
        yqMsDm.setOnClickListener(this.clickListener);
        yqMsYmz.setOnClickListener(this.clickListener);
        yqMsTj.setOnClickListener(this.clickListener);
        yqMsJb.setOnClickListener(this.clickListener);
        yqMsLh.setOnClickListener(this.clickListener);
        yqMsLy.setOnClickListener(this.clickListener);
        yqMsGb.setOnClickListener(this.clickListener);
        yqMsZj.setOnClickListener(this.clickListener);
        yqLg.setOnClickListener(this.clickListener);
        yqLgBx.setOnClickListener(this.clickListener);
        yqLgGs.setOnClickListener(this.clickListener);
        yqLgYh.setOnClickListener(this.clickListener);
        yqQmz.setOnClickListener(this.clickListener);
        yqQmzLh.setOnClickListener(this.clickListener);
        yqQmzLq.setOnClickListener(this.clickListener);
        zhTy.setOnClickListener(this.clickListener);
        zhTyPd.setOnClickListener(this.clickListener);
        zhTyPg.setOnClickListener(this.clickListener);
        zhHw.setOnClickListener(this.clickListener);
        zhHwDy16.setOnClickListener(this.clickListener);
        zhHwDy30.setOnClickListener(this.clickListener);
        zhMs.setOnClickListener(this.clickListener);
        zhMsBt.setOnClickListener(this.clickListener);
        zhMsDm.setOnClickListener(this.clickListener);
        zhMsYmz.setOnClickListener(this.clickListener);
        zhMsTj.setOnClickListener(this.clickListener);
        zhMsJb.setOnClickListener(this.clickListener);
        zhMsLh.setOnClickListener(this.clickListener);
        zhMsLy.setOnClickListener(this.clickListener);
        zhMsGb.setOnClickListener(this.clickListener);
        zhMsZj.setOnClickListener(this.clickListener);
        zhLg.setOnClickListener(this.clickListener);
        zhLgBx.setOnClickListener(this.clickListener);
        zhLgGs.setOnClickListener(this.clickListener);
        zhLgYh.setOnClickListener(this.clickListener);
        zhQmz.setOnClickListener(this.clickListener);
        zhQmzLh.setOnClickListener(this.clickListener);
        zhQmzLq.setOnClickListener(this.clickListener);
        yhTy.setOnClickListener(this.clickListener);
        yhTyPd.setOnClickListener(this.clickListener);
        yhTyPg.setOnClickListener(this.clickListener);
        yhHw.setOnClickListener(this.clickListener);
        yhHwDy16.setOnClickListener(this.clickListener);
        yhHwDy30.setOnClickListener(this.clickListener);
        yhMs.setOnClickListener(this.clickListener);
        yhMsBt.setOnClickListener(this.clickListener);
        yhMsDm.setOnClickListener(this.clickListener);
        yhMsYmz.setOnClickListener(this.clickListener);
        yhMsTj.setOnClickListener(this.clickListener);
        yhMsJb.setOnClickListener(this.clickListener);
        yhMsLh.setOnClickListener(this.clickListener);
        yhMsLy.setOnClickListener(this.clickListener);
        yhMsGb.setOnClickListener(this.clickListener);
        yhMsZj.setOnClickListener(this.clickListener);
        yhLg.setOnClickListener(this.clickListener);
        yhLgBx.setOnClickListener(this.clickListener);
        yhLgGs.setOnClickListener(this.clickListener);
        yhLgYh.setOnClickListener(this.clickListener);
        yhQmz.setOnClickListener(this.clickListener);
        yhQmzLh.setOnClickListener(this.clickListener);
        yhQmzLq.setOnClickListener(this.clickListener);
        btTy.setOnClickListener(this.clickListener);
        btTyPd.setOnClickListener(this.clickListener);
        btTyPg.setOnClickListener(this.clickListener);
        btHw.setOnClickListener(this.clickListener);
        btHwDy16.setOnClickListener(this.clickListener);
        btHwDy30.setOnClickListener(this.clickListener);
        btMs.setOnClickListener(this.clickListener);
        btMsBt.setOnClickListener(this.clickListener);
        btMsDm.setOnClickListener(this.clickListener);
        btMsYmz.setOnClickListener(this.clickListener);
        btMsTj.setOnClickListener(this.clickListener);
        btMsJb.setOnClickListener(this.clickListener);
        btMsLh.setOnClickListener(this.clickListener);
        btMsLy.setOnClickListener(this.clickListener);
        btMsGb.setOnClickListener(this.clickListener);
        btMsZj.setOnClickListener(this.clickListener);
        btLg.setOnClickListener(this.clickListener);
        btLgBx.setOnClickListener(this.clickListener);
        btLgGs.setOnClickListener(this.clickListener);
        btLgYh.setOnClickListener(this.clickListener);
        btQmz.setOnClickListener(this.clickListener);
        btQmzLh.setOnClickListener(this.clickListener);
        btQmzLq.setOnClickListener(this.clickListener);
        // The remaining 19 boxes carry no group prefix. ltghZq through ltghBt reuse the five codes
        // of the groups above.
        ltjyLtgh.setOnClickListener(this.clickListener);
        ltghZq.setOnClickListener(this.clickListener);
        ltghYq.setOnClickListener(this.clickListener);
        ltghZh.setOnClickListener(this.clickListener);
        ltghYh.setOnClickListener(this.clickListener);
        ltghBt.setOnClickListener(this.clickListener);
        ltjyLtxb.setOnClickListener(this.clickListener);
        ltjySlhw.setOnClickListener(this.clickListener);
        slhwJc.setOnClickListener(this.clickListener);
        slhwDb.setOnClickListener(this.clickListener);
        slhwXh.setOnClickListener(this.clickListener);
        ltjyGhqmz.setOnClickListener(this.clickListener);
        ltjyZtyh.setOnClickListener(this.clickListener);
        ltjyLgyh.setOnClickListener(this.clickListener);
        ltjyLgxf.setOnClickListener(this.clickListener);
        ltjyLggh.setOnClickListener(this.clickListener);
        ltjyScfb.setOnClickListener(this.clickListener);
        ltjyScpyh.setOnClickListener(this.clickListener);
        // Last of 144 bindings: 5 groups of 25 plus 19.
        ltjyMyltjc.setOnClickListener(this.clickListener);
    }

}
