package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.record.Checklist;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import java.io.File;
import java.util.List;
import org.json.JSONArray;
import unnamed.ChecklistEntity;

// Check activity: form inputs, checkboxes, spinners, adapters, cached records and flags.
public class ltCheckActivity extends Activity {
    public String resultText;
    public CheckBox yqMs;
    public CheckBox yqLh;
    public CheckBox zqTy;
    public Spinner dropdown1;
    public CheckBox yqLy;
    public CheckBox yqBt;
    public CheckBox zqTyPd;
    public Spinner compulsoryInsurerSpinner;
    public CheckBox yqJb;
    public CheckBox yqGb;
    public CheckBox zqTyPg;
    public Spinner yqNfSpinner;
    public CheckBox yqYmz;
    public CheckBox yqZj;
    public CheckBox yqTy;
    public Spinner yhNfSpinner;
    public CheckBox yqZfcw;
    public CheckBox yqSs;
    public CheckBox yqTyPd;
    public Spinner btNfSpinner;
    public CheckBox yqTj;
    public CheckBox zqMs;
    public CheckBox yqTyPg;
    public Spinner zqNfSpinner;
    public CheckBox zqLh;
    public CheckBox zqLq;
    public CheckBox zhTy;
    public Spinner zhNfSpinner;
    public CheckBox zqBt;
    public CheckBox zqJb;
    public CheckBox zhTyPd;
    public EditText regnoEdit;
    public CheckBox zqGb;
    public CheckBox zqYmz;
    public CheckBox zhTyPg;
    public EditText brandEdit;
    public CheckBox zqZj;
    public CheckBox zqZfcw;
    public CheckBox yhTy;
    public EditText frameNoEdit;
    public CheckBox zqSs;
    public CheckBox zqTj;
    public CheckBox yhTyPd;
    public EditText customerNameEdit;
    public CheckBox zhMs;
    public CheckBox zhLh;
    public CheckBox yhTyPg;
    public EditText mobileEdit;
    public CheckBox zhLq;
    public CheckBox zhBt;
    public CheckBox btTy;
    public EditText carMileEdit;
    public CheckBox zhJb;
    public CheckBox zhGb;
    public CheckBox btTyPd;
    public EditText insuranceMaturityEdit;
    public CheckBox zhYmz;
    public CheckBox zhZj;
    public CheckBox btTyPg;
    public EditText ccUserNamesEdit;
    public CheckBox zhZfcw;
    public CheckBox zhSs;
    public CheckBox zhTj;
    public EditText ccUserExtraEdit;
    public CheckBox yhMs;
    public CheckBox yhLh;
    public CheckBox yhLq;
    public EditText remarksEdit;
    public CheckBox yhBt;
    public CheckBox yhJb;
    public CheckBox yhGb;
    public EditText checkTimeEdit;
    public CheckBox yhYmz;
    public CheckBox yhZj;
    public CheckBox yhZfcw;
    public ArrayAdapter<String> adapter;
    public CheckBox yhSs;
    public CheckBox yhTj;
    public TextView infoTextView2;
    public CheckBox btMs;
    public CheckBox btLh;
    public TextView closeText;
    public CheckBox btLy;
    public CheckBox btBt;
    public ArrayAdapter<String> adapter2;
    public CheckBox btJb;
    public CheckBox btGb;
    public CheckBox btYmz;
    public CheckBox btZj;
    public CheckBox btZfcw;
    public CheckBox btSs;
    public CheckBox commonCheck;
    public CheckBox commonCheckPass;
    public CheckBox commonCheckFail;
    public SharedPreferences preferences;
    public EditText zqTySz;
    public CheckBox btTj;
    public CheckBox yqLg;
    public EditText yqTySz;
    public CheckBox yqLgYh;
    public CheckBox yqLgGs;
    public EditText zhTySz;
    public CheckBox yqQmz;
    public CheckBox yqQmzLh;
    public EditText yhTySz;
    public CheckBox yqQmzLq;
    public CheckBox yqHw;
    public EditText btTySz;
    public CheckBox zqLg;
    public CheckBox zqLgYh;
    public Checklist checklist;
    public CheckBox zqLgGs;
    public CheckBox zqQmz;
    public CheckBox zqQmzLh;
    public CheckBox zqQmzLq;
    public CheckBox zqHw;
    public CheckBox zhLg;
    public TextView mainTitleText;
    public CheckBox zhLgYh;
    public CheckBox zhLgGs;
    public CheckBox zhQmz;
    public CheckBox zhQmzLh;
    public CheckBox zhQmzLq;
    public CheckBox zhHw;
    public ChecklistEntity checklistRecord;
    public CheckBox yhLg;
    public CheckBox yhLgYh;
    public CheckBox yhLgGs;
    public CheckBox yhQmz;
    public CheckBox yhQmzLh;
    public CheckBox yhQmzLq;
    public CheckBox yhHw;
    public CheckBox btLg;
    public CheckBox btLgYh;
    public CheckBox btLgGs;
    public CheckBox btQmz;
    public CheckBox btQmzLh;
    public CheckBox btHw;
    public CheckBox yqHwDy16;
    public CheckBox yqHwDy30;
    public CheckBox zqHwDy16;
    public CheckBox zqHwDy30;
    public CheckBox zhHwDy16;
    public CheckBox zhHwDy30;
    public CheckBox yhHwDy16;
    public CheckBox yhHwDy30;
    public CheckBox btHwDy16;
    public CheckBox btHwDy30;
    public CheckBox carItemSpareTire;
    public CheckBox carItemJack;
    public CheckBox carItemToolkit;
    public CheckBox carItemTriangle;
    public CheckBox carItemExtinguisher;
    public CheckBox carItemFirstAid;
    public CheckBox carItemManual;
    public CheckBox carItemKey;
    public CheckBox carItemLicense;
    public CheckBox carItemCharger;
    public File photoFile;
    public CheckBox ltjySlhw;
    public CheckBox ltjyLtxb;
    public CheckBox zqTyCheck;
    public NetworkImageView networkImage;
    public CheckBox ltjyLtgh;
    public CheckBox ltjyGhqmz;
    public CheckBox yqTyCheck;
    /**
     * Holds decoded pixel data in memory for as long as this field keeps the reference.
     */
    public Bitmap bitmap;
    public CheckBox ltjyZtyh;
    public CheckBox ltjyLgyh;
    public CheckBox zhTyCheck;
    public CheckBox ltjyLgxf;
    public CheckBox ltjyLggh;
    public CheckBox yhTyCheck;
    public Button signButton;
    public CheckBox ltjyScfb;
    public CheckBox ltjyScpyh;
    public CheckBox btTyCheck;
    public ImageView imageView;
    public CheckBox ltjyMyltjc;
    public CheckBox ltghBt;
    public CheckBox allTyCheck;
    /**
     * Final, so it must be assigned exactly once while the instance is constructed and can never
     * be reassigned afterwards. The numeric checklistId2 is a separate, mutable field.
     */
    public final String checklistId;
    /**
     * A primitive long, so it reads 0 rather than null before assignment. That default cannot be
     * told apart from a real id of 0.
     */
    public long carId;
    /**
     * A Boolean wrapper, so it stays null until assigned. Testing it in a condition before then
     * unboxes null and throws NullPointerException.
     */
    public Boolean carMode;
    /**
     * Also a nullable Boolean. Assign it before any condition reads it, or compare with
     * Boolean.TRUE.equals so null counts as false.
     */
    public Boolean editRegnoFlag;
    public long checklistId2;
    public crm_car car;
    public crm_customer customer;
    public JSONArray itemsArray;
    /**
     * Like carMode, these three Boolean flags start as null, not false, and throw on unboxing
     * until they are set.
     */
    public Boolean flag3;
    public Boolean flag4;
    public Boolean flag5;
    public String ccUserEmpIds;
    public String staffNames;
    public String signImagePath;
    public String imagePath;
    public String photoPath;
    /**
     * Final only fixes the array reference: its elements stay writable. firstList below is a
     * separate, reassignable list.
     */
    public final String[] firstItems;
    public List<String> firstList;
    /**
     * The same rule as firstItems applies: the array reference is fixed but its entries are not,
     * and optionList is not tied to it.
     */
    public final String[] compulsoryInsurerNames;
    public List<String> optionList;
    public View.OnTouchListener touchListener;
    public View.OnClickListener clickListener;
    /**
     * The View fields above may only be touched on the main thread. Work from other threads
     * reaches them by posting through this Handler, which runs it on the Looper it was bound to.
     */
    public Handler handler;
}
