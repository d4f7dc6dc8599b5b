/*
 * Lets a user build one service package for a car, pick option and part choices, see the price,
 * and add the result to the order lists held in jdServiceRecordItem. onCreate starts background
 * RequestThreads; each reply reaches handleResponse on the main thread, is parsed into the static
 * ProductCart lists, and can start the next request: main list (1089), then package items and
 * history (1090), then one item's services, parts and options (1091). Every adapter reads
 * ProductCart directly, so each change there is followed by notifyDataSetChanged. If history
 * records come back, the page shows them instead, and BuildPackageRecord can copy them into the
 * order. Every exit path sets result 1094 with crmCar under "Crmcar" and finishes.
 */
package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.PackageAttr;
import com.zy.record.PackageAttrType;
import com.zy.record.PackageItem;
import com.zy.record.PackageMain;
import com.zy.record.PackageProduct;
import com.zy.record.PackageService;
import com.zy.record.PartsRecord;
import com.zy.record.crm_car;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.ErrorLogger;
import unnamed.LoadingOverlay;
import unnamed.ProductCart;
import unnamed.ServiceUtils;

public class PackageDetail extends Activity {

	public Integer selectedIndex = -1;
	public Integer lastIndex = -1;
	private ImageView logoImageview = null;
	/**
	 * Filled from the "CrmCar" extra in onCreate, or replaced by an empty crm_car when that extra
	 * is missing, so later getter calls have an object to work on. The 1093 reply sets its brand,
	 * series, model and price type, and every close returns it under "Crmcar".
	 */
	public crm_car crmCar = null;
	/**
	 * Null until a 1091 reply with a non-empty services array reaches parsePackageService. While
	 * it is null, appendService adds nothing, and IsNewService only returns true when the order
	 * has no items yet.
	 */
	public jdServiceRecord serviceRecord = null;
	public PackageService packageService = null;
	/**
	 * Set by the spinner listener or the 1090 handler. UpdateTotalPrice reads its price, and
	 * loadpackageitem and parsePackageService read its id and text. Before the first 1090 reply it
	 * is null, so UpdateTotalPrice's catch leaves the price labels unchanged.
	 */
	public PackageItem selectedItem = null;
	private TextView carInfo;
	private Button btSave = null;
	private Button btClose = null;
	private TextView tvPrice = null;
	private TextView tvPriceDetail = null;
	private ListView lvHistoryProductList;
	private LinearLayout llPackageAttrHeader = null;
	private LinearLayout llPackageProductHeader = null;

	private ListView MainList;
	private ListView ProductList;
	private Spinner Packageitem;
	private GridView AttrType;
	private MainItemAdapter mainItemAdapter;
	private PackageItemAdapter packageItemAdapter;
	private AttrTypeAdapter attrTypeAdapter;
	private AttrAdapter attrAdapter;
	private PackageProductAdapter packageProductAdapter;
	public long LastLoadTimes = 0;
	/**
	 * Id of the main item at Main_selected, set on each 1089 reply. It is sent as the id to
	 * GetPackageItemSelect, and MainItemAdapter highlights the row with this id.
	 */
	public String currentMainItem = "";
	public String currentPackageItem = "";
	/**
	 * Selects which branch UpdateTotalPrice uses. It becomes true only when a 1090 reply has a
	 * non-empty History array, and ExitHistory clears it.
	 */
	public Boolean isHistory = false;
	public String service_name = "";
	public String parts_name = "";
	private GridView gvHistoryPackageInfo;
	public HistoryServiceAdapter historyServiceAdapter;
	/**
	 * Position last clicked in MainList. The 1089 handler uses it as an index into the newly
	 * parsed mainItems, so the default 0 makes the first reply take the first item. An index past
	 * the new list's end throws into that handler's catch, which hides the progress bar.
	 */
	int Main_selected = 0;
	// 每个历史服务在配件/商品列表中的起始位置
	private final ArrayList<Integer> historyPartStarts = new ArrayList<Integer>();
	/**
	 * Both lists have one entry per history service, in the same order as
	 * ProductCart.historyServices, and the values never decrease. Example: services with 2, 0 and
	 * 3 parts give historyPartStarts [0, 2, 2] with 5 parts in all.
	 */
	private final ArrayList<Integer> historyProductStarts = new ArrayList<Integer>();

	// 历史服务i在列表中的结束位置
	private int historyRangeEnd(ArrayList<Integer> starts, int i, int size) {
		// The end is the next service's start, or the list size for the last service. With starts
		// [0, 2, 2] and size 5: i=0 gives 2, i=1 gives 2 (an empty range), and i=2 gives 5.
		return (i + 1 < starts.size()) ? starts.get(i + 1) : size;
	}

	// 将属性类型复制到界面显示列表
	private void AddcartCopyAttrType() {
		// AttrTypeAdapter reads displayAttrTypes, so clearing it first stops types from an earlier
		// package item from staying on screen. The 1091 handler calls this only when the item has
		// at least one part row.
		ProductCart.displayAttrTypes.clear();
		try {
			for (int i = 0; i < ProductCart.attrTypes.size(); i++) {
				ProductCart.displayAttrTypes.add(ProductCart.attrTypes.get(i));
			}
			attrTypeAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/***************************** 界面逻辑 ******************************************************/

	// 显示或者隐藏历史记录窗口
	private void setHisitoryDisplay(boolean show) {
		if (show) {
			ServiceUtils.showNoticeToast(this,
					"查询到有历史施工配置记录,可以直接选择生成新的施工单.");
			// History mode hides the package editing views and makes the page's own save and close
			// buttons unclickable. Only the buttons inside each history row then act, through
			// ExitHistory and ConfirmAddHistoryPackage.
			gvHistoryPackageInfo.setVisibility(View.VISIBLE);
			Packageitem.setVisibility(View.GONE);
			llPackageAttrHeader.setVisibility(View.GONE);
			llPackageProductHeader.setVisibility(View.GONE);
			ProductList.setVisibility(View.GONE);
			AttrType.setVisibility(View.GONE);
			// 禁用保存和关闭按钮
			btSave.setClickable(false);
			btClose.setClickable(false);
		} else {
			Packageitem.setVisibility(View.VISIBLE);
			llPackageAttrHeader.setVisibility(View.VISIBLE);
			llPackageProductHeader.setVisibility(View.VISIBLE);
			ProductList.setVisibility(View.VISIBLE);
			AttrType.setVisibility(View.VISIBLE);
			gvHistoryPackageInfo.setVisibility(View.GONE);
			// 启用保存和关闭按钮
			btSave.setClickable(true);
			btClose.setClickable(true);
		}
	}

	// 判断所有的配件是否有库存
	public boolean IsAllStockQuantity() {
		// Returns false as soon as any history product's parsed stock is zero or less, and also
		// when parsing throws. An empty product list returns true. Example: stocks "3" then "0"
		// stop the loop at the second product.
		boolean isAllOK = true;
		try {
			for (int iii = 0; iii < ProductCart.historyProducts.size(); iii++) {
				if (ServiceUtils.parseRoundedDouble(ProductCart.historyProducts.get(iii)
						.getStockquantity()) <= 0) {
					isAllOK = false;
					break;
				}
			}
		} catch (Exception err) {
			isAllOK = false;
		}
		return isAllOK;
	}

	// 检查施工单是否有重复施工历史项目
	public boolean IsNewHistoryPackage() {
		// A history service counts as a duplicate when both its trimmed servicetypeid and
		// serviceid match an item already in serviceITEMS. The break only leaves the inner loop,
		// but isnew stays false from then on. Empty lists give true, and any exception gives
		// false.
		boolean isnew = true;
		try {
			for (int iii = 0; iii < ProductCart.historyServices.size(); iii++) {
				for (int jjj = 0; jjj < jdServiceRecordItem.serviceITEMS.size(); jjj++) {
					if (ServiceUtils.trimOrEmpty(
							jdServiceRecordItem.serviceITEMS.get(jjj)
									.getServicetypeid())
							.equals(ServiceUtils.trimOrEmpty(ProductCart.historyServices
									.get(iii).getServicetypeid()))
							&& ServiceUtils.trimOrEmpty(
									jdServiceRecordItem.serviceITEMS.get(jjj)
											.getServiceid()).equals(
									ServiceUtils.trimOrEmpty(ProductCart.historyServices
											.get(iii).getServiceid()))) {
						isnew = false;
						break;
					}
				}

			}
		} catch (Exception err) {
			isnew = false;
		}
		return isnew;
	}

	// 检查配件明细是否全部选择
	public boolean IsAllDetailSelected() {
		// realProductname is written by UpdateProductRealName and stays empty for a part row that
		// no selected product points to. With no part rows the result is true.
		boolean isAllDetailSelected = true;
		try {
			for (int iii = 0; iii < ProductCart.packageProducts.size(); iii++) {
				if (ServiceUtils.trimOrEmpty(
						ProductCart.packageProducts.get(iii).getRealProductname()).length() == 0) {
					isAllDetailSelected = false;
					break;
				}
			}
		} catch (Exception err) {
			isAllDetailSelected = false;
		}
		return isAllDetailSelected;
	}

	// 检查是否有重复施工项目
	public boolean IsNewService() {
		// Matches the order's services against the record appendService adds (serviceRecord).
		// Any exception counts as a duplicate, for example serviceRecord still null while the
		// order already has items.
		boolean IsNewService = true;
		try {
			// When serviceITEMS is empty the loop body never runs, so the result is true without
			// serviceRecord being read.
			for (int iii = 0; iii < jdServiceRecordItem.serviceITEMS.size(); iii++) {
				if (ServiceUtils.trimOrEmpty(
						jdServiceRecordItem.serviceITEMS.get(iii)
								.getServicetypeid()).equals(
						ServiceUtils.trimOrEmpty(serviceRecord
								.getServicetypeid()))
						&& ServiceUtils
								.trimOrEmpty(
										jdServiceRecordItem.serviceITEMS
												.get(iii).getServiceid())
								.equals(ServiceUtils.trimOrEmpty(serviceRecord
										.getServiceid()))) {
					IsNewService = false;
					break;
				}

			}
		} catch (Exception err) {
			IsNewService = false;
		}
		return IsNewService;
	}

	// 退出历史配置模式
	public void ExitHistory() {
		// Once isHistory is false, UpdateTotalPrice goes back to selectedItem's price plus the
		// part surcharges.
		isHistory = false;
		setHisitoryDisplay(false);
		UpdateTotalPrice();
	}

	// 添加历史施工记录
	public void ConfirmAddHistoryPackage() {
		// The duplicate check runs first and the stock check second, and each failure shows its
		// own toast. If both pass, "yes" copies every history service into the order and closes
		// with result 1094. An exception inside that branch is swallowed and leaves the dialog
		// open.
		if (IsNewHistoryPackage()) {
			if (IsAllStockQuantity()) {
				DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
				builder.setTitle("提示")
						.setMessage("确认继续选用该套餐并保存？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// 添加历史施工项目的配件和服务项目信息
											BuildPackageRecord();
											// 关闭本界面,返回施工单
											Intent rIntent = new Intent();
											Bundle b = new Bundle();
											b.putSerializable("Crmcar", crmCar);
											rIntent.putExtras(b);
											setResult(1094, rIntent);
											dialog.dismiss();
											finish();
										} catch (Exception err) {
										}
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 仅仅关闭dialog,返回主界面
										dialog.dismiss();
									}
								}).create();
				builder.create().show();

			} else {
				ServiceUtils.showNoticeToast(this,
						"抱歉! 历史施工单配置的配件信息库存不足,请重新选择服务套餐配置.");
			}
		} else {
			ServiceUtils.showNoticeToast(this,
					"抱歉! 接车单已存在相同的服务套餐配置,不允许重复添加.");
		}

	}

	private String getUnitName(String prodid) {
		// Returns "/" followed by the unit of the first part row whose id equals prodid, for
		// example "/L" for unit "L", or "" when no row matches. AttrAdapter appends it to the
		// surcharge and discount remarks.
		String unitname = "";
		try {
			for (int i = 0; i < ProductCart.packageProducts.size(); i++) {
				if (ProductCart.packageProducts.get(i).getId().equals(prodid)) {
					unitname = ServiceUtils.trimOrEmpty("/"
							+ ProductCart.packageProducts.get(i).getUnit());
					break;
				}
			}
		} catch (Exception err) {
		}
		return unitname;
	}

	// 初始化传入的各项数据
	public void InitCart() {
		// Empties the working lists for one package item but keeps attrs, mainItems, packageItems
		// and the history lists. The 1090 handler calls it after loadpackageitem has already
		// started its request. The 1091 reply is only handled once that handler returns on the
		// main thread, so the clear still happens before the new data is parsed.
		ProductCart.displayAttrs.clear(); // 属性选项信息列表
		ProductCart.attrTypes.clear(); // 属性选项类型列表

		// 清空所有的配套明细项数据
		ProductCart.displayAttrs.clear(); // 属性选择信息列表
		ProductCart.packageProducts.clear(); // 施工单配件明细表
		ProductCart.packageServices.clear(); // 施工单服务明细表

		ProductCart.serviceRecords.clear(); // 施工单服务明细表(生成到接车单)
		ProductCart.displayServices.clear(); // 施工单服务明细表(视觉显示)

		ProductCart.selectedItems.clear(); // 施工单配件选择表(视觉显示)
		ProductCart.selectedProducts.clear(); // 施工单配件选择表(生成到接车单)
	}

	// 清空已经选定的配件明细
	public void ClearDetailCart(boolean isClearDailogData) {
		// After the selections are cleared, UpdateProductRealName blanks every realProductname.
		// IsAllDetailSelected is then false until parts are chosen again, unless there are no part
		// rows. The flag argument is not read here.
		ProductCart.selectedItems.clear(); // 施工单配件选择表(视觉显示)
		ProductCart.selectedProducts.clear(); // 施工单配件选择表(生成到接车单)
		// 更新配件名称
		UpdateProductRealName();
	}

	// 清空套餐类型和套餐项目数据
	private void ClearHistoryCart() {
		// Only the main-item and package-item lists are cleared here; InitCart clears the per-item
		// lists.
		ProductCart.mainItems.clear();
		ProductCart.packageItems.clear();
	}

	// 配件零件列表
	public class PackageProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per part row of the current package item. Rows are recycled through the
			// ProductHolder kept in each view's tag.
			return ProductCart.packageProducts.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup arg2) {
			final ProductHolder holder;
			if (convertView == null) {
				holder = new ProductHolder();
				convertView = LayoutInflater.from(PackageDetail.this).inflate(
						R.layout.layout_package_product_adapter, null);

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.packagename = (TextView) convertView
						.findViewById(R.id.packagename);
				holder.standardquantity = (TextView) convertView
						.findViewById(R.id.standardquantity);
				holder.configquantity = (TextView) convertView
						.findViewById(R.id.configquantity);
				holder.unit = (TextView) convertView.findViewById(R.id.unit);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.outprice = (TextView) convertView
						.findViewById(R.id.outprice);
				holder.outstandardprice = (TextView) convertView
						.findViewById(R.id.outstandardprice);
				holder.selected = (Button) convertView
						.findViewById(R.id.selected);
				convertView.setTag(holder);
			} else {
				holder = (ProductHolder) convertView.getTag();
			}
			// Even rows get tb1 and odd rows tb2. This is set on every call because a recycled
			// view may have been an odd row before.
			if (index % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb2));
			}
			// 点选选择配件
			holder.selected.setOnClickListener(new View.OnClickListener() {
				// A new listener is attached on every getView, because a recycled view may now
				// show another index. It sends serviceRecord and this part row to
				// PackageProductSelect with request code 1048. onActivityResult handles that code
				// whatever resultCode comes back.
				@Override
				public void onClick(View v) {
					// 传递配件信息和明细信息到选择界面
					Intent i = new Intent(PackageDetail.this,
							PackageProductSelect.class);
					Bundle b = new Bundle();
					b.putSerializable("ServiceRecord", serviceRecord);
					b.putSerializable("PackageProduct", ProductCart.packageProducts.get(index));
					i.putExtras(b);
					startActivityForResult(i, 1048);
				}

			});
			// The price column shows the base price plus saleprice_extend, for example "100" and
			// "20" give "120.0". The standard-upgrade column shows a fixed-price label when
			// outstandardprice is empty or exactly "0". Any exception stops filling the rest of
			// the row.
			try {
				// 施工单名称
				holder.packagename
						.setText(ServiceUtils.trimOrEmpty(ProductCart.packageProducts.get(
								index).getName()));
				// 已经选择配件名称
				if (ServiceUtils.trimOrEmpty(
						ProductCart.packageProducts.get(index).getRealProductname())
						.length() == 0) {
					holder.name.setText("未选定");
				} else {
					holder.name.setText(ServiceUtils.trimOrEmpty(ProductCart.packageProducts
							.get(index).getRealProductname()));
				}
				// 标准数量
				holder.standardquantity.setText(ServiceUtils
						.trimOrEmpty(ProductCart.packageProducts.get(index)
								.getStandardquantity()));
				// 套餐内数量
				holder.configquantity.setText(ServiceUtils
						.trimOrEmpty(ProductCart.packageProducts.get(index)
								.getConfigquantity()));
				// 单位
				holder.unit.setText(ServiceUtils.trimOrEmpty(ProductCart.packageProducts.get(
						index).getUnit()));
				// 套餐价格
				holder.price
						.setText(String
								.valueOf(ServiceUtils.parseRoundedDouble(
										ProductCart.packageProducts.get(index).getPrice()).doubleValue()
										+ ServiceUtils
												.parseRoundedDouble(ProductCart.packageProducts
														.get(index)
														.getSaleprice_extend()).doubleValue()));
				// 标配升级价格
				if (ServiceUtils.trimOrEmpty(
						ProductCart.packageProducts.get(index).getOutstandardprice()).length() == 0
						|| ServiceUtils.trimOrEmpty(
								ProductCart.packageProducts.get(index).getOutstandardprice())
								.equals("0")) {
					// Only an empty value or the exact text "0" reaches this label. A value such
					// as "0.0" is shown as written.
					holder.outstandardprice.setText("实价");
				} else {
					holder.outstandardprice.setText(ServiceUtils
							.trimOrEmpty(ProductCart.packageProducts.get(index)
									.getOutstandardprice()));
				}
				// 超标准价格升级
				holder.outprice.setText(ServiceUtils.trimOrEmpty(ProductCart.packageProducts
						.get(index).getOutprice()));
			} catch (Exception err) {
			}
			return convertView;
		}
	}

	public static class ProductHolder {
		TextView name;
		TextView packagename;
		TextView standardquantity;
		TextView configquantity;
		TextView unit;
		TextView price;
		TextView outprice;
		TextView outstandardprice;
		Button selected;
	}

	// 服务项目/属性列表
	public class AttrTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ProductCart.displayAttrTypes.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Each row filters ProductCart.displayAttrs down to its own type. That list is shared by
		 * every row, so it holds the options of whichever type was laid out last; each row's
		 * AttrAdapter keeps its own copy.
		 */
		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			final AttrTypeHolder holder;
			if (convertView == null) {
				holder = new AttrTypeHolder();
				convertView = LayoutInflater.from(PackageDetail.this).inflate(
						R.layout.layout_package_attrtype_adapter, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.attrList = (ListView) convertView
						.findViewById(R.id.attrList);

				convertView.setTag(holder);
			} else {
				holder = (AttrTypeHolder) convertView.getTag();
			}

			try {
				holder.name.setText(ServiceUtils.trimOrEmpty(ProductCart.displayAttrTypes
						.get(index).getName()));
				// 过滤归属于本收费项目的属性选项
				FilterAddcartCopyAttr(ServiceUtils.trimOrEmpty(ProductCart.displayAttrTypes
						.get(index).getId()));
				// 更新配套项目的高度
				int height = ProductCart.displayAttrs.size();
				// Row height follows the option count. It is 90 px per option when
				// ApiClient.isScreen1920; otherwise displayScale × 50 or × 40, truncated to int
				// before multiplying. Example: scale 1.5, 3 options, isScreen1280 gives 3 × 75 = 225.
				if (height > 0) {
					if (ApiClient.isScreen1920) {
						holder.name.setHeight(height * 90);
					} else {
						if (ApiClient.isScreen1280) {
							holder.name.setHeight(height
									* (int) (ApiClient.scale * 50.0F));
						} else {
							holder.name.setHeight(height
									* (int) (ApiClient.scale * 40.0F));
						}
					}

					// A new AttrAdapter is made for each row so that it copies displayAttrs right
					// after FilterAddcartCopyAttr has filled it with this row's type. The next
					// row's filter then refills the shared list.
					AttrAdapter itemAttrAdapter = new AttrAdapter();
					holder.attrList.setAdapter(itemAttrAdapter);
				}
			} catch (Exception err) {
			}
			return convertView;
		}
	}

	public static class AttrTypeHolder {
		TextView name;
		ListView attrList;
	}

	public class AttrAdapter extends BaseAdapter {
		// A copy of this type's options, taken when the row is laid out, as the shared list is
		// refilled for the next type.
		final List<PackageAttr> displayAttrs = new ArrayList<PackageAttr>(ProductCart.displayAttrs);

		@Override
		public int getCount() {
			return displayAttrs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup arg2) {
			// 每次重新生成行视图
			View view = LayoutInflater.from(PackageDetail.this).inflate(
					R.layout.layout_attr_adapter_extend, null);
			// These views hold the option's product id, type id and own id as text. The click
			// listener reads them back instead of holding the list entry.
			final TextView id = (TextView) view.findViewById(R.id.id);
			final TextView attrtypeid = (TextView) view
					.findViewById(R.id.attrtypeid);
			final TextView attrid = (TextView) view.findViewById(R.id.attrid);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView ispackagestandard = (TextView) view
					.findViewById(R.id.ispackagestandard);
			TextView remark = (TextView) view.findViewById(R.id.remark);
			TextView price = (TextView) view.findViewById(R.id.price);
			TextView outstandardprice = (TextView) view
					.findViewById(R.id.outstandardprice);
			Button select = (Button) view.findViewById(R.id.selected);
			if (index % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(
						R.color.tb1));
			} else {
				view.setBackgroundColor(getResources().getColor(
						R.color.tb2));
			}
			// 暂时不显示
			outstandardprice.setVisibility(View.GONE);
			try {
				// 响应服务项目的选定，点击后关联的服务套餐项目的配件将被重新定价.
				select.setOnClickListener(new View.OnClickListener() {

					// The steps run in this order: mark the clicked option in its type, add up the
					// selected options' prices into the part's saleprice_extend, drop all chosen
					// parts, then update the total and redraw. Parts must therefore be picked
					// again after any option change before saving is allowed.
					@Override
					public void onClick(View v) {
						try {
							// 更新属性选项的点选状态
							SelectedAttr(
									ServiceUtils.trimOrEmpty(attrtypeid
											.getText().toString()),
									ServiceUtils.trimOrEmpty(attrid
											.getText().toString()));
							// 根据重新选定的属性计算对应的扩展费用
							UpdateExtandPrice(ServiceUtils
									.trimOrEmpty(id.getText().toString()));
							// 更新配件明细信息,清空已经选定的明细项
							ClearDetailCart(true);
							// 更新产品总价格
							UpdateTotalPrice();
							// 同步到界面显示已选中效果
							attrTypeAdapter.notifyDataSetChanged();
							packageProductAdapter.notifyDataSetChanged();

						} catch (Exception err) {
						}

					}
				});
				// 定制按钮外观
				if (displayAttrs.get(index).getIsselected().equals("1")) {
					// The selected look is used only when isselected is exactly "1". parseAttr and
					// SelectedAttr are the only code here that sets it.
					select.setBackgroundColor(getResources().getColor(
							R.color.btn_focused));
					select.setText("已选");
				} else {
					select.setBackgroundColor(getResources().getColor(
							R.color.slide_text));
					select.setText("选择");
				}
				// 提示加价
				if (displayAttrs.get(index).getPrice().equals("0")) {
					// A price of exactly "0" marks the option as standard. Otherwise a positive
					// price shows a surcharge and a negative one a discount, followed by the
					// part's unit. Example: price "15" and unit "L" give "升级 +15元/L".
					ispackagestandard.setText("是");
				} else {
					ispackagestandard.setText("否");
					if (ServiceUtils.parseRoundedDouble(displayAttrs.get(index)
							.getPrice()) > 0) {
						remark.setText("升级 +"
								+ ServiceUtils.trimOrEmpty(displayAttrs.get(
										index).getPrice())
								+ "元"
								+ getUnitName(ServiceUtils
										.trimOrEmpty(displayAttrs.get(index)
												.getProid())));
					} else if (ServiceUtils.parseRoundedDouble(displayAttrs
							.get(index).getPrice()) < 0) {
						remark.setText("立减 "
								+ ServiceUtils.trimOrEmpty(displayAttrs.get(
										index).getPrice())
								+ "元"
								+ getUnitName(ServiceUtils
										.trimOrEmpty(displayAttrs.get(index)
												.getProid())));
					}
				}

				id.setText(ServiceUtils.trimOrEmpty(displayAttrs.get(
						index).getProid()));
				attrtypeid.setText(ServiceUtils.trimOrEmpty(displayAttrs
						.get(index).getAttrtypeid()));
				attrid.setText(ServiceUtils.trimOrEmpty(displayAttrs
						.get(index).getId()));
				price.setText(ServiceUtils.trimOrEmpty(displayAttrs.get(
						index).getPrice()));
				outstandardprice.setText(ServiceUtils
						.trimOrEmpty(displayAttrs.get(index)
								.getOutstandardprice()));
				name.setText(ServiceUtils.trimOrEmpty(displayAttrs.get(
						index).getName()));
			} catch (Exception err) {
			}
			return view;
		}
	}

	public class PackageItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ProductCart.packageItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			final StandardServiceHolder holder;
			if (convertView == null) {
				holder = new StandardServiceHolder();
				convertView = LayoutInflater.from(PackageDetail.this).inflate(
						R.layout.activity_standard_service_adapter, null);
				holder.id = (ImageView) convertView.findViewById(R.id.id);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.remark = (TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(holder);
			} else {
				holder = (StandardServiceHolder) convertView.getTag();
			}
			if (index % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb2));
			}
			// The tick icon is shown only when the item's carpricetype is not empty and equals the
			// car's price type from the 1093 reply. Otherwise the other icon is shown.
			try {
				// 显示是否指定收费项目
				if (ServiceUtils.trimOrEmpty(
						ProductCart.packageItems.get(index).getCarpricetype()).length() > 0
						&& ServiceUtils.trimOrEmpty(crmCar.getPricetype())
								.equals(ServiceUtils.trimOrEmpty(ProductCart.packageItems
										.get(index).getCarpricetype()))) {
					holder.id.setImageDrawable(getResources().getDrawable(
							R.drawable.yes));
				} else {
					holder.id.setImageDrawable(getResources().getDrawable(
							R.drawable.runo));
				}
				holder.name.setText(ServiceUtils.trimOrEmpty(ProductCart.packageItems
						.get(index).getText()));
				holder.price.setText(ServiceUtils.trimOrEmpty(ProductCart.packageItems
						.get(index).getPrice())
						+ "元");
				holder.remark.setText(ServiceUtils.trimOrEmpty(ProductCart.packageItems
						.get(index).getRemark()));

			} catch (Exception err) {
				DebugLog.log("package err.");
			}
			return convertView;
		}
	}

	// 单列显示
	public class MainItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ProductCart.mainItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			final MainItemHolder holder;
			if (convertView == null) {
				holder = new MainItemHolder();
				convertView = LayoutInflater.from(PackageDetail.this).inflate(
						R.layout.layout_base_adapter, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (MainItemHolder) convertView.getTag();
			}
			try {
				holder.name.setText(ServiceUtils.trimOrEmpty(ProductCart.mainItems.get(
						index).getName()));
				DebugLog.log("PackageMainAdapter1:::"
						+ ProductCart.mainItems.get(index).getId());
				DebugLog.log("currentMainItem:::" + currentMainItem);

				// The row is highlighted when its trimmed id equals currentMainItem, and every
				// other row is set back to white because views are recycled.
				if (ServiceUtils.trimOrEmpty(ProductCart.mainItems.get(index).getId())
						.equals(currentMainItem)) {
					holder.name.setBackgroundColor(getResources().getColor(
							R.color.btn_focused));
				} else {
					holder.name.setBackgroundColor(getResources().getColor(
							R.color.white));
				}

			} catch (Exception err) {
				DebugLog.log("package err.");
			}
			return convertView;
		}
	}

	public static class MainItemHolder {
		TextView name;
	}

	public class HistoryServiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ProductCart.historyServices.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			final ServiceInfoHolder holder;
			if (convertView == null) {
				holder = new ServiceInfoHolder();
				convertView = LayoutInflater.from(PackageDetail.this).inflate(
						R.layout.layout_history_package_service_info, null);
				holder.storename = (TextView) convertView
						.findViewById(R.id.storename);
				holder.packageitemname = (TextView) convertView
						.findViewById(R.id.packageitemname);
				holder.servicetypename = (TextView) convertView
						.findViewById(R.id.servicetypename);
				holder.servicename = (TextView) convertView
						.findViewById(R.id.servicename);
				holder.sttsrvamt = (TextView) convertView
						.findViewById(R.id.sttsrvamt);
				holder.goodsamt = (TextView) convertView
						.findViewById(R.id.goodsamt);
				holder.carmile = (TextView) convertView
						.findViewById(R.id.carmile);
				holder.createtime = (TextView) convertView
						.findViewById(R.id.createtime);
				holder.productList = (ListView) convertView
						.findViewById(R.id.historyProductList);
				holder.btSave = (Button) convertView.findViewById(R.id.btnSave);
				holder.btClose = (Button) convertView
						.findViewById(R.id.btnClose);

				convertView.setTag(holder);

			} else {
				holder = (ServiceInfoHolder) convertView.getTag();
			}
			// Both listeners are attached again for each row. Save acts on every history service,
			// whichever row's button is pressed, because BuildPackageRecord loops over all of
			// them.
			holder.btClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 退出施工项目配套配置
					ExitHistory();
				}
			});
			// 保存配套项目到施工单
			holder.btSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 添加历史施工单到接车单
					ConfirmAddHistoryPackage();
				}
			});
			try {
				// 获取归属机构名称
				holder.storename.setText(ServiceUtils
						.trimOrEmpty(ProductCart.historyServices.get(index)
								.getRepairstorename()));
				// 套餐实例名
				holder.packageitemname.setText(ServiceUtils
						.trimOrEmpty(ProductCart.historyServices.get(index)
								.getPackageitemname()));
				// 服务类型名称/服务套餐名称
				holder.servicetypename.setText(ServiceUtils
						.trimOrEmpty(ProductCart.historyServices.get(index)
								.getServicetypename()));
				holder.servicename.setText(ServiceUtils.trimOrEmpty(ProductCart.historyServices
						.get(index).getServicename()));
				// 服务费用/配件费用
				holder.sttsrvamt.setText(ServiceUtils.trimOrEmpty(ProductCart.historyServices
						.get(index).getSttsrvamt())
						+ " 元");
				holder.goodsamt.setText(ServiceUtils.trimOrEmpty(ProductCart.historyServices
						.get(index).getGoodsamt())
						+ " 元");
				// 进店里程数
				holder.carmile.setText(ServiceUtils.trimOrEmpty(ProductCart.historyServices
						.get(index).getCarmile()));
				// 创建时间
				holder.createtime.setText(ServiceUtils
						.formatDateChinese(ProductCart.historyServices.get(index)
								.getCreatetime()));

				// Each row lists the goods parsed from its own history service.
				HistoryProductAdapter historyProductadapter = new HistoryProductAdapter(index);
				holder.productList.setAdapter(historyProductadapter);

			} catch (Exception err) {
			}
			return convertView;
		}
	}

	public static class ServiceInfoHolder {
		public TextView storename;
		public TextView packageitemname;
		public TextView servicetypename;
		public TextView servicename;
		public TextView sttsrvamt;
		public TextView goodsamt;
		public TextView carmile;
		public TextView createtime;
		public ListView productList;
		public Button btSave;
		public Button btClose;
	}

	public class HistoryProductAdapter extends BaseAdapter {
		// 所属历史服务的商品在列表中的起止位置
		private final int first, end;

		/**
		 * The range is fixed when the row is laid out. Example: product starts [0, 2] with 5
		 * products in all give service 1 first 2, end 5 and a count of 3.
		 */
		public HistoryProductAdapter(int service) {
			first = historyProductStarts.get(service);
			end = historyRangeEnd(historyProductStarts, service, ProductCart.historyProducts.size());
		}

		@Override
		public int getCount() {
			return end - first;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			final HistoryProductHolder holder;
			if (convertView == null) {
				holder = new HistoryProductHolder();
				convertView = LayoutInflater.from(PackageDetail.this).inflate(
						R.layout.layout_history_product_adapter, null);
				holder.obkid = (TextView) convertView.findViewById(R.id.obkid);
				holder.productname = (TextView) convertView
						.findViewById(R.id.productname);
				holder.saleprice = (TextView) convertView
						.findViewById(R.id.saleprice);
				holder.quantity = (TextView) convertView
						.findViewById(R.id.quantity);
				holder.unit = (TextView) convertView.findViewById(R.id.unit);
				holder.sttsrvamt = (TextView) convertView
						.findViewById(R.id.sttsrvamt);
				holder.stockquantity = (TextView) convertView
						.findViewById(R.id.stockquantity);

				convertView.setTag(holder);
			} else {
				holder = (HistoryProductHolder) convertView.getTag();
			}
			if (index % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb2));
			}

			// 本服务的商品
			index += first;
			// After the shift, local position 0 of service 1 in the example above reads
			// historyProducts index 2.
			try {
				// 配件ID
				holder.obkid.setText(ServiceUtils.trimOrEmpty(ProductCart.historyProducts.get(
						index).getObkid()));
				// 配件名称
				holder.productname.setText(ServiceUtils
						.trimOrEmpty(ProductCart.historyProducts.get(index).getProductname()));
				// 零售价格
				holder.saleprice.setText(ServiceUtils
						.trimOrEmpty(ProductCart.historyProducts.get(index).getSaleprice()));
				// 配置数量
				holder.quantity.setText(ServiceUtils
						.trimOrEmpty(ProductCart.historyProducts.get(index).getQuantity()));
				// 单位
				holder.unit.setText(ServiceUtils.trimOrEmpty(ProductCart.historyProducts.get(
						index).getUnit()));
				// 服务类型费用
				holder.sttsrvamt.setText(ServiceUtils
						.trimOrEmpty(ProductCart.historyProducts.get(index).getSttsrvamt()));
				// 库存量
				holder.stockquantity.setText(ServiceUtils
						.trimOrEmpty(ProductCart.historyProducts.get(index)
								.getStockquantity()));

			} catch (Exception err) {
			}
			return convertView;
		}
	}

	public static class HistoryProductHolder {
		TextView obkid;
		TextView productname;
		TextView saleprice;
		TextView quantity;
		TextView unit;
		TextView sttsrvamt;
		TextView stockquantity;
	}

	public static class StandardServiceHolder {
		ImageView id;
		TextView name;
		TextView price;
		TextView remark;
	}

	/***************************** 基础方法 ******************************************************/
	// 过滤只显示指定属性类型的属性选项
	private void FilterAddcartCopyAttr(String attritypeid) {
		// The shared displayAttrs is refilled with only the options whose trimmed type id matches.
		// AttrTypeAdapter calls this once for each row it lays out.
		ProductCart.displayAttrs.clear();
		// 归属本属性类型的属性选项进入界面显示列表
		for (int i = 0; i < ProductCart.attrs.size(); i++) {
			if (ServiceUtils.trimOrEmpty(ProductCart.attrs.get(i).getAttrtypeid())
					.equals(attritypeid)) {
				ProductCart.displayAttrs.add(ProductCart.attrs.get(i));
			}
		}
		attrAdapter.notifyDataSetChanged();
	}

	// 点选配套属性列表中的属性选项
	private void SelectedAttr(String attrtypeid, String attrid) {
		// Works like a radio group inside one type: the exact attrid becomes "1", its siblings
		// become "0", and options of other types are left alone. Example: type T has options A and
		// B; clicking B sets A to "0" and B to "1".
		try {
			for (int i = 0; i < ProductCart.attrs.size(); i++) {
				if (ProductCart.attrs.get(i).getAttrtypeid().equals(attrtypeid)) {
					if (ProductCart.attrs.get(i).getId().equals(attrid)) {
						ProductCart.attrs.get(i).setIsselected("1");
					} else {
						ProductCart.attrs.get(i).setIsselected("0");
					}
				}
			}
			// 更新产品总价格
			UpdateTotalPrice();
		} catch (Exception err) {

		}
	}

	// 更新产品总价格
	public void UpdateTotalPrice() {
		// In normal mode the total is selectedItem's price plus every part's outprice. Example:
		// base "300" with outprices "50" and "20" shows "套餐(300.0) + 升级加价(70.0)" and "合计: 370.0
		// 元". History mode uses only the first history service's sttsrvamt plus goodsamt. Any
		// exception, such as a null selectedItem or empty history, leaves both labels as they
		// were.
		try {
			if (!isHistory) {
				// 获取套餐基础价格
				Double tprice = ServiceUtils.parseRoundedDouble(selectedItem
						.getPrice());
				String pricedetail = ("套餐(" + tprice.toString()) + ")";
				double tExtand = 0;
				// 累计每个配套项目的费用
				for (int i = 0; i < ProductCart.packageProducts.size(); i++) {
					tExtand += ServiceUtils.parseRoundedDouble(ProductCart.packageProducts
							.get(i).getOutprice());
				}
				tprice += tExtand;
				pricedetail += (" + 升级加价(" + tExtand + ")");

				tvPriceDetail.setText(pricedetail);
				tvPrice.setText(("合计: " + tprice.toString()) + " 元");
			} else {
				// 套餐基本价格和升级加价
				Double tprice = (ServiceUtils.parseRoundedDouble(ProductCart.historyServices
						.get(0).getSttsrvamt()) + ServiceUtils
						.parseRoundedDouble(ProductCart.historyServices.get(0).getGoodsamt()));

				tvPriceDetail.setText("");
				tvPrice.setText(("合计: " + tprice.toString()) + " 元");
			}

		} catch (Exception err) {
		}
	}

	// 编辑服务项目显示名称
	public void UpdateProductRealName() {
		// For each part row, the names of all selected products whose proid equals the row id are
		// joined, each followed by " ; ". Example: picks "A" and "B" give "A ; B ; ", and no pick
		// gives "", which IsAllDetailSelected treats as unselected.
		String productname = "";
		for (int i = 0; i < ProductCart.packageProducts.size(); i++) {
			productname = "";
			for (int j = 0; j < ProductCart.selectedProducts.size(); j++) {
				if (ProductCart.selectedProducts.get(j).getProid()
						.equals(ProductCart.packageProducts.get(i).getId())) {
					productname += (ServiceUtils.trimOrEmpty(ProductCart.selectedProducts
							.get(j).getName()) + " ; ");
				}
			}
			ProductCart.packageProducts.get(i).setRealProductname(productname);
		}
	}

	// 配件选择界面返回后更新配件和价格
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Order matters: names first, then UpdatePackagePrice rebuilds each outprice and
		// configquantity from the selections, and only then does UpdateTotalPrice add up those
		// outprices.
		if (requestCode == 1048) {
			try {
				// 更新配件名称
				UpdateProductRealName();
				// 重新计算价格
				UpdatePackagePrice();
				// 更新总价格
				UpdateTotalPrice();
				// 更新配件明细列表显示
				packageProductAdapter.notifyDataSetChanged();
			} catch (Exception err) {
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Shows the same prompts as ActionButtonListener's close button, built inline. For a
		// duplicate service the choice is only close or stay. Otherwise the choices are cancel,
		// save after checking that all parts are selected, or close without saving; each close
		// returns result 1094 with crmCar.
		DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
		// 防止重复添加
		if (!IsNewService()) {
			builder.setTitle("提示")
					.setMessage("接车单已存在该服务套餐项目,不允许重复添加,是否立即关闭?")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// 关闭本界面,返回施工单
										Intent rIntent = new Intent();
										Bundle b = new Bundle();
										b.putSerializable("Crmcar", crmCar);
										rIntent.putExtras(b);
										setResult(1094, rIntent);
										dialog.dismiss();
										finish();
									} catch (Exception err) {
									}
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 仅仅关闭dialog,返回主界面
									dialog.dismiss();
								}
							}).create();
			builder.create().show();
			return;
		} else {
			builder.setTitle("提示")
					.setMessage("关闭前是否保存当前服务套餐配置？")
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 仅仅关闭dialog,返回主界面
									dialog.dismiss();
								}
							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										if (IsAllDetailSelected()) {
											// 设置收费项目ID
											appendService();
											// 关闭本界面,返回施工单
											Intent rIntent = new Intent();
											Bundle b = new Bundle();
											b.putSerializable("Crmcar", crmCar);
											rIntent.putExtras(b);
											setResult(1094, rIntent);
											dialog.dismiss();
											finish();
										} else {
											ServiceUtils
													.showNoticeToast(
															PackageDetail.this,
															"存在配件没有选择，请完善配件信息.");
											dialog.dismiss();
										}
									} catch (Exception err) {
									}
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// 关闭本界面,返回施工单
										Intent rIntent = new Intent();
										Bundle b = new Bundle();
										b.putSerializable("Crmcar", crmCar);
										rIntent.putExtras(b);
										setResult(1094, rIntent);
										dialog.dismiss();
										finish();
									} catch (Exception err) {
									}
								}
							}).create();
			builder.create().show();
			return;
		}
	}

	// 添加历史施工项目到接车单
	private void BuildPackageRecord() {
		// Each history service gets its own service record plus new copies of the parts and
		// products parsed from its own row. Parts with an empty partsid are skipped.
		try {
			PartsRecord pr = null;
			jdServiceRecord sr = null;
			for (int i = 0; i < ProductCart.historyServices.size(); i++) {
				// Each new record is added straight to serviceITEMS, the list IsNewHistoryPackage
				// checked before this method is called. Parts are added only when their trimmed
				// partsid is not empty.
				sr = new jdServiceRecord();
				// 经销商对应的服务类型ID和名称
				sr.setServicetypeid(ServiceUtils.trimOrEmpty(ProductCart.historyServices
						.get(i).getServicetypeid()));
				sr.setServiceid(ServiceUtils.trimOrEmpty(ProductCart.historyServices.get(i)
						.getServiceid()));
				sr.setServicetypename(ServiceUtils.trimOrEmpty(ProductCart.historyServices
						.get(i).getServicetypename()));
				sr.setServicename(ServiceUtils.trimOrEmpty(ProductCart.historyServices.get(i)
						.getServicename()));
				// 服务套餐实例
				sr.setPackageitemname(ServiceUtils.trimOrEmpty(ProductCart.historyServices
						.get(i).getPackageitemname()));
				sr.setPackageitemid(ServiceUtils.trimOrEmpty(ProductCart.historyServices
						.get(i).getPackageitemid()));
				// 设置费用
				sr.setSaleprice(ServiceUtils.trimOrEmpty(ProductCart.historyServices.get(i)
						.getSttsrvamt()));
				// 设置服务集合
				jdServiceRecordItem.serviceITEMS.add(sr);

				// 设置重组后的配件集合
				for (int j = historyPartStarts.get(i); j < historyRangeEnd(historyPartStarts, i,
						ProductCart.historyParts.size()); j++) {
					// 防止空数据
					if (ServiceUtils.trimOrEmpty(
							ProductCart.historyParts.get(j).getPartsid()).length() > 0) {
						pr = new PartsRecord();

						// 继承所属主表数据
						pr.setServicetypeid(sr.getServicetypeid());
						pr.setServiceid(sr.getServiceid());

						// 更新所属项目名称
						pr.setItemname(ServiceUtils.trimOrEmpty(sr
								.getServicename()));

						// 更新配件内容
						pr.setPartsname(ServiceUtils.trimOrEmpty(ProductCart.historyParts
								.get(j).getPartsname()));
						pr.setPartsid(ServiceUtils.trimOrEmpty(ProductCart.historyParts
								.get(j).getPartsid()));
						pr.setPackageitemid(ServiceUtils
								.trimOrEmpty(ProductCart.historyParts.get(j)
										.getPackageitemid()));
						pr.setSaleprice(ServiceUtils.trimOrEmpty(ProductCart.historyParts
								.get(j).getSaleprice()));
						// 设置配件明细集合
						if (pr.getPartsid().length() > 0) {
							jdServiceRecordItem.partsITEMS.add(pr);
						}
					}
				}
				// 设置重组后的商品集合
				for (int j = historyProductStarts.get(i); j < historyRangeEnd(
						historyProductStarts, i, ProductCart.historyProducts.size()); j++) {
					// The product quantity is stored as a parsed number, and the other fields are
					// copied as trimmed strings.
					jdServiceProduct p = new jdServiceProduct();
					// 继承所属主表数据
					p.setServicetypeid(sr.getServicetypeid());
					p.setServiceid(sr.getServiceid());

					// 更新配件内容
					p.setObkid(ServiceUtils.trimOrEmpty(ProductCart.historyProducts.get(j)
							.getObkid()));
					p.setSaleprice(ServiceUtils.trimOrEmpty(ProductCart.historyProducts.get(j)
							.getSaleprice()));
					p.setPackageitemid(ServiceUtils.trimOrEmpty(ProductCart.historyProducts
							.get(j).getPackageitemid()));
					p.setUnit(ServiceUtils.trimOrEmpty(ProductCart.historyProducts.get(j)
							.getUnit()));
					p.setName(ServiceUtils.trimOrEmpty(ProductCart.historyProducts.get(j)
							.getProductname()));
					p.setQuantity(ServiceUtils.parseRoundedDouble(ProductCart.historyProducts
							.get(j).getQuantity()));
					p.setStock(ServiceUtils.trimOrEmpty(ProductCart.historyProducts.get(j)
							.getStockquantity()));
					// 生成配件集合
					jdServiceRecordItem.productITEMS.add(p);
				}
			}
		} catch (Exception err) {
		}
	}

	// 添加套餐服务实例到接车单
	public void appendService() {
		try {
			// With a null serviceRecord nothing is added, not even the selected products. The
			// selected products are added as the same objects held in
			// ProductCart.selectedProducts.
			if (serviceRecord != null) {
				// 设置服务项目
				jdServiceRecordItem.serviceITEMS.add(serviceRecord);
				// 设置配件项目
				for (int i = 0; i < ProductCart.selectedProducts.size(); i++) {
					jdServiceRecordItem.productITEMS.add(ProductCart.selectedProducts.get(i));
				}
			}
		} catch (Exception err) {
		}
	}

	// 重列配件价格,包括标配和超标配价格
	public void UpdatePackagePrice() {
		try {
			String sprice = "";
			double sOutstandprice = 0;
			double sextendprice = 0;
			double sunitprice = 0;
			double sOutsideprice = 0;
			boolean oilselect = false;
			double realproductquantity = 0;
			// Works on one part row at a time. It adds up the selected quantity, reprices the
			// selected products that point to this row, then writes the row's outprice and
			// configquantity, which UpdateTotalPrice and the part list read.
			for (int i = 0; i < ProductCart.packageProducts.size(); i++) {
				// Only a part row whose name is exactly 机滤 takes the amount-based branches below.
				oilselect = ProductCart.packageProducts.get(i).getName().equals("机滤");
				// The format gives two decimals and at least one integer digit. It is used for the
				// repriced unit price, which comes to standardquantity × unit price because the
				// quantity cancels out. Example: standardquantity 0.5 and unit price 60 give
				// "30.00".
				DecimalFormat df = new DecimalFormat("#####0.00");
				// 原配件标配数量
				sOutstandprice = ServiceUtils.parseRoundedDouble(ProductCart.packageProducts
						.get(i).getStandardquantity());
				// 配件标准单价
				sunitprice = ServiceUtils.parseRoundedDouble(ProductCart.packageProducts
						.get(i).getPrice())
						+ ServiceUtils.parseRoundedDouble(ProductCart.packageProducts.get(i)
								.getSaleprice_extend());
				// sunitprice is the base price plus the option surcharge, and sextendprice is the
				// surcharge alone. Example: price 50 and extend 10 give 60 and 10.
				sextendprice = ServiceUtils.parseRoundedDouble(ProductCart.packageProducts
						.get(i).getSaleprice_extend());
				// 累计金额和实际配置数量
				sOutsideprice = 0;
				// A selection is counted by its own quantity when its standard unit is set and
				// equals its unit. Otherwise it is counted as standardquantity × quantity.
				// Example: 2 packs with standardquantity 4 count as 8.
				realproductquantity = 0;
				// 重新计算配件数量
				for (int k = 0; k < ProductCart.selectedProducts.size(); k++) {
					// 匹配同一记录
					if (ProductCart.packageProducts.get(i).getId()
							.equals(ProductCart.selectedProducts.get(k).getProid())) {
						// 检查配件是否是标准配置
						realproductquantity += (ServiceUtils
								.trimOrEmpty(ProductCart.selectedProducts.get(k)
										.getStandardunit()).length() > 0 && ServiceUtils
								.trimOrEmpty(ProductCart.selectedProducts.get(k).getStandardunit())
								.equals(ServiceUtils.trimOrEmpty(ProductCart.selectedProducts
										.get(k).getUnit()))) ?
						// 按实际配置数量算
						ServiceUtils.roundToTwoDecimals(
								ProductCart.selectedProducts.get(k).getQuantity())
								.doubleValue()
								:
								// 按标准单位计算
								ServiceUtils.parseRoundedDouble(
										ProductCart.selectedProducts.get(k)
												.getStandardquantity()).doubleValue()
										* ServiceUtils.roundToTwoDecimals(
												ProductCart.selectedProducts.get(k).getQuantity())
												.doubleValue();
					}
				}
				// 更新超标准配套数量的价格
				for (int k = 0; k < ProductCart.selectedProducts.size(); k++) {
					// 匹配同一配套项目
					if (ProductCart.packageProducts.get(i).getId()
							.equals(ProductCart.selectedProducts.get(k).getProid())) {
						// For the 机滤 row, each selection adds quantity × sale price and its sale
						// price is left unchanged. For other rows, a selection in its standard
						// unit gets the plain unit price, and any other selection gets the
						// formatted proportional price.
						if (oilselect) {
							// 累计实际配置金额
							sOutsideprice += ServiceUtils.roundToTwoDecimals(
									ProductCart.selectedProducts.get(k).getQuantity())
									* ServiceUtils.parseRoundedDouble(ProductCart.selectedProducts
											.get(k).getSaleprice());
						} else {// 其他配件
								// 更新普通配件零售单价(升级加价+标准单价)
							if (ServiceUtils
									.trimOrEmpty(ProductCart.selectedProducts.get(k)
											.getStandardunit()).length() > 0
									&& ServiceUtils
											.trimOrEmpty(
													ProductCart.selectedProducts.get(k)
															.getStandardunit())
											.equals(ServiceUtils
													.trimOrEmpty(ProductCart.selectedProducts
															.get(k).getUnit()))) {
								// 单价还原为标准单价
								ProductCart.selectedProducts.get(k).setSaleprice(
										String.valueOf(sunitprice));
							} else {
								// 价格×匹配比例
								sprice = df.format(ServiceUtils.parseRoundedDouble(ProductCart.selectedProducts
												.get(k).getStandardquantity())
										* ServiceUtils.roundToTwoDecimals(
												ProductCart.selectedProducts.get(k).getQuantity())
										* sunitprice
										/ ServiceUtils.roundToTwoDecimals(
												ProductCart.selectedProducts.get(k).getQuantity()));
								// 定额内原配件重新定价
								ProductCart.selectedProducts.get(k).setSaleprice(sprice);
							}
						}
					}
				}
				// 更新配件超限价格
				if (realproductquantity > 0) {
					// With standard quantity 4, unit price 60 and extend 10, a selected total of 5
					// gives (5 − 4) × 60 + 4 × 10 = 100, and a total of 3 gives −60 + 40 = −20.
					// The 机滤 row gets its selections' sum minus one unit price. No selection gives
					// 0.
					if (oilselect) {
						// 累计金额减去标准单价
						sOutsideprice = sOutsideprice - sunitprice;
					} else {
						// 超标部分费用+标准部分升级加价
						sOutsideprice = (realproductquantity - sOutstandprice)
								* sunitprice + sOutstandprice * sextendprice;
					}
				} else {
					// 配件默认费用,实价
					sOutsideprice = 0;
				}
				// 更新配件超限费用
				ProductCart.packageProducts.get(i).setOutprice(sOutsideprice + "");
				// 更新实际配置定额内数量
				ProductCart.packageProducts.get(i).setConfigquantity(realproductquantity + "");
			}
		} catch (Exception err) {
		}
	}

	// 更新套餐配件的标配升级价格
	private void changeExtandPricePrice(String proid, String extandprice) {
		// Sets outstandardprice only on the first part row whose trimmed id equals proid.
		// parseAttr calls it for a preselected option with a positive outstandardprice.
		for (int i = 0; i < ProductCart.packageProducts.size(); i++) {
			if (ServiceUtils.trimOrEmpty(ProductCart.packageProducts.get(i).getId())
					.equals(proid)) {
				ProductCart.packageProducts.get(i).setOutstandardprice(extandprice);
				break;
			}
		}
	}

	// 修改收费项目升级价格到配套项目(只能出现一个升级项目)
	private void UpdateExtandPrice(String proid) {
		// proid here is the product id that parseAttr copied onto each option from its type. Only
		// options that are currently selected are added up.
		try {
			// 更新配套套餐的升级加价
			double newextandprice = 0;
			// 遍历同一配套套餐,同一归属的其他升级选项
			for (int j = 0; j < ProductCart.attrs.size(); j++) {
				// 同一父类型
				if (ServiceUtils.trimOrEmpty(ProductCart.attrs.get(j).getProid())
						.equals(proid)) {
					// 已经选择
					if (ServiceUtils.trimOrEmpty(
							ProductCart.attrs.get(j).getIsselected()).equals("1")) {
						// Example: selected options priced 15 and 5 give an extend price of
						// "20.0".
						newextandprice += ServiceUtils
								.parseRoundedDouble(ProductCart.attrs.get(j)
										.getPrice());
					}
				}
			}
			// 标准配件升级
			for (int i = 0; i < ProductCart.packageProducts.size(); i++) {
				if (ServiceUtils.trimOrEmpty(ProductCart.packageProducts.get(i).getId())
						.equals(proid)) {
					// Clearing outprice means the row shows an empty surcharge until
					// UpdatePackagePrice runs again after parts are chosen.
					ProductCart.packageProducts.get(i).setSaleprice_extend(
							String.valueOf(newextandprice));
					// 改变显示价格
					ProductCart.packageProducts.get(i).setOutprice("");
					break;
				}
			}
		} catch (Exception err) {
		}
	}

	/***************************** 基础方法 ******************************************************/
	class RequestThread extends Thread {
		/**
		 * Runs one request off the main thread. msgt is both the message type and the code that
		 * handleResponse switches on.
		 */
		String params;
		String path;
		Integer msgt;

		public RequestThread(String path, String params, Integer msgt) {
			this.params = params;
			this.path = path;
			this.msgt = msgt;
		}

		@Override
		public void run() {
			// The message comes from responseHandler, so handleMessage, and with it all parsing
			// and view changes, runs on the main thread.
			Message nmsg = responseHandler.obtainMessage();
			nmsg.what = msgt;
			try {
				// 调用代理库中的发送请求方法
				nmsg.obj = ApiClient.sendRequest(path, params, "", msgt);
			} catch (MalformedURLException e) {
				DebugLog.log("请求服务项目信息异常.");
			}
			// The message is sent even when sendRequest throws, with obj left null, so the handler
			// still runs for every request.
			responseHandler.sendMessage(nmsg);
			super.run();
		}
	}

	/**
	 * sp is opened on this file in onCreate; SaveCarPreferences writes the car fields to it
	 * through the static editor.
	 */
	final String FILE_NAME = "settings";
	SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	public CarRecord carRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order is: layout, progress bar, session restore (before ApiClient.storeCode is read
		// below), finding the views, clearing the lists, attaching the adapters and listeners, and
		// then the first requests.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_detail);
		LoadingOverlay.progressBar = ServiceUtils.addProgressBar(
				PackageDetail.this, null);

		sp = getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
		// 恢复系统运行脉络
		ServiceUtils.restoreSession(sp);

		Intent mintent = this.getIntent();
		carRecord = (CarRecord) mintent.getSerializableExtra("CarRecord");
		crmCar = (crm_car) mintent.getSerializableExtra("CrmCar");
		// A missing extra is replaced here, so getters such as getModelsid and getPricetype have
		// an object to work on.
		if (crmCar == null) {
			crmCar = new crm_car();
		}
		logoImageview = (ImageView) findViewById(R.id.logo);
		carInfo = (TextView) findViewById(R.id.carinfo);
		btSave = (Button) findViewById(R.id.btnSave);
		btClose = (Button) findViewById(R.id.btnClose);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvPriceDetail = (TextView) findViewById(R.id.tvPackagePriceDetail);
		lvHistoryProductList = (ListView) findViewById(R.id.historyProductList);
		llPackageAttrHeader = (LinearLayout) findViewById(R.id.packageAttrHeader);
		llPackageProductHeader = (LinearLayout) findViewById(R.id.packageProductHeader);

		MainList = (ListView) findViewById(R.id.MainList);
		ProductList = (ListView) findViewById(R.id.ProductList);
		Packageitem = (Spinner) findViewById(R.id.spPackageitem);
		AttrType = (GridView) findViewById(R.id.gvPackageAttrType);
		gvHistoryPackageInfo = (GridView) findViewById(R.id.gvHistoryPackageInfo);

		// 清空老的配件数据缓存
		ClearHistoryCart();
		// 清空所有的信息池
		InitCart();

		// 指定适配器
		mainItemAdapter = new MainItemAdapter();
		// attrAdapter copies displayAttrs when it is built, while that list is still empty;
		// FilterAddcartCopyAttr later notifies it.
		packageItemAdapter = new PackageItemAdapter();
		attrTypeAdapter = new AttrTypeAdapter();
		attrAdapter = new AttrAdapter();
		packageProductAdapter = new PackageProductAdapter();
		historyServiceAdapter = new HistoryServiceAdapter();

		// 初始化控件数据适配器
		MainList.setAdapter(mainItemAdapter);
		// Each adapter reads its ProductCart list through its index, so the lists have to be
		// cleared before this point.
		Packageitem.setAdapter(packageItemAdapter);
		AttrType.setAdapter(attrTypeAdapter);
		ProductList.setAdapter(packageProductAdapter);
		gvHistoryPackageInfo.setAdapter(historyServiceAdapter);

		// 写入监听器
		btSave.setOnClickListener(clickListener);
		// One shared ActionButtonListener handles all three views. Field initialisers run at
		// construction, so it already exists here.
		btClose.setOnClickListener(clickListener);
		logoImageview.setOnClickListener(clickListener);
		// 写入事件监听器
		Packageitem
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// Choosing a package item clears the per-item lists and requests that item
						// (1091). The 1090 handler's setSelection also reaches this listener.
						LoadingOverlay.progressBar.setVisibility(View.VISIBLE);
						selectedItem = ProductCart.packageItems.get(position);
						// 刷新施工配置属性列表
						InitCart();
						loadpackageitem();
						// 更新价格
						UpdateTotalPrice();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		MainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// 记录选中的套餐类型位置
				Main_selected = position;
				// Clicking a main item requests the whole main list again (1089). That reply picks
				// currentMainItem from Main_selected and then requests the item list (1090).
				RequestThread t = new RequestThread("/GetPackageMainList.html",
						"&storecode=" + ApiClient.storeCode,
						1089);
				t.start();
			}
		});

		// 获取车系简单信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The car model request (1093) is started only when a store code is set. Its reply
				// fills the car info line, the logo and crmCar.
				if (!ApiClient.storeCode.equals("")) {
					RequestThread t = new RequestThread("/getCarModel.html",
							"&modelid=" + crmCar.getModelsid(),
							1093);
					t.start();
				}
			}
		}).start();

		// The paths in the 1089, 1090 and 1091 handlers hide the progress bar again.
		LoadingOverlay.progressBar.setVisibility(View.VISIBLE);
		// 默认取第一个
		RequestThread t2 = new RequestThread("/GetPackageMainList.html",
				"&storecode=" + ApiClient.storeCode,
				1089);
		t2.start();
	}

	private void parsePackageProduct(JSONArray rows) {
		// Rows are appended without clearing, so the list relies on InitCart having run for the
		// new item. A row that fails to parse is logged and skipped.
		for (int i = 0; i < rows.length(); i++) {
			try {
				PackageProduct m = JSONHelper.parseObject(
						(JSONObject) rows.opt(i), PackageProduct.class);
				ProductCart.packageProducts.add(m);
			} catch (JSONException err) {
				DebugLog.log("packageproduct format err.");
			}
		}
	}

	// 解析服务项目并生成套餐服务实例
	private void parsePackageService(JSONArray rows) {
		// Only the first services row is used. selectedItem must be set before a 1091 reply
		// arrives; a null one throws out of this method into the 1091 handler's catch.
		if (rows.length() > 0) {
			try {
				packageService = JSONHelper.parseObject(
						(JSONObject) rows.opt(0), PackageService.class);
				ProductCart.packageServices.add(packageService);

				// The service type id and name are fixed values, while serviceid and servicename
				// are taken from the package service's partsid and partsname. IsNewService
				// compares serviceid with the order's items.
				serviceRecord = new jdServiceRecord();
				// 设置服务类型信息
				serviceRecord.setServicetypeid("4");
				serviceRecord.setServicetypename("维修");

				// 写入服务套餐信息
				serviceRecord.setMidtypeid(ServiceUtils
						.trimOrEmpty(packageService.getServicetypeid()));
				serviceRecord.setMidtypename(ServiceUtils
						.trimOrEmpty(packageService.getServicetypename()));

				// 服务资料
				serviceRecord.setServiceid(ServiceUtils
						.trimOrEmpty(packageService.getPartsid()));
				serviceRecord.setServicename(ServiceUtils
						.trimOrEmpty(packageService.getPartsname()));

				// 获取登陆门店信息
				serviceRecord.setStorecode(ApiClient.storeCode + "");
				serviceRecord.setStorename(ServiceUtils.trimOrEmpty(ApiClient
						.getStoreName()));
				// 修改场景:接车单
				serviceRecord.setAppscene("2");
				// 模板管理
				serviceRecord.setPackageitemid(ServiceUtils
						.trimOrEmpty(selectedItem.getId()));
				// The record also goes into serviceRecords. It reaches the order lists only
				// through appendService.
				serviceRecord.setPackageitemname(ServiceUtils
						.trimOrEmpty(selectedItem.getText()));

				// 添加到施工单显示
				ProductCart.serviceRecords.add(serviceRecord);
			} catch (JSONException err) {
				DebugLog.log("packageService format err.");
			}
		}
	}

	private void parseAttrType(JSONArray rows) {
		// 清空服务项目属性类型集合
		ProductCart.attrTypes.clear();
		// 清空属性选项集合
		ProductCart.attrs.clear();
		// Both lists are cleared before parsing. A type without a selectlist array throws after
		// the type is already added, so it shows with no options.
		for (int i = 0; i < rows.length(); i++) {
			try {
				JSONObject jo = (JSONObject) rows.opt(i);
				PackageAttrType m = JSONHelper.parseObject(
						(JSONObject) rows.opt(i), PackageAttrType.class);
				// 保存服务项目属性类型
				ProductCart.attrTypes.add(m);
				// 用来匹配当前项目下的所有属性选项
				JSONArray selectlist = jo.getJSONArray("selectlist");
				// Options are added only when selectlist is non-empty, and each option is tagged
				// with this type's product id.
				if (selectlist.length() > 0) {
					// 解析所有的服务项目
					parseAttr(selectlist,
							// 选中属性
							ServiceUtils.trimOrEmpty(m.getSelectedAttrID()),
							// 保存收费项目ID
							ServiceUtils.trimOrEmpty(m.getProid()));
				}
			} catch (JSONException err) {
				DebugLog.log("packageAttrType format err.");
			}
		}
	}

	private void parseAttr(JSONArray rows, String selectedattrid,
			String attrtypepid) {
		// Each option's proid is overwritten with its type's product id. That link is what
		// UpdateExtandPrice and getUnitName match on.
		for (int i = 0; i < rows.length(); i++) {
			try {
				PackageAttr m = JSONHelper.parseObject((JSONObject) rows.opt(i),
						PackageAttr.class);
				// 增加控制字段
				m.setProid(attrtypepid);
				// 标记选中的属性
				if (ServiceUtils.trimOrEmpty(m.getId()).equals(selectedattrid)) {
					// The option whose trimmed id equals the type's selected id starts as
					// selected. With a positive outstandardprice it also sets the matching part
					// row's value, which needs the parts to be parsed first.
					m.setIsselected("1");
					// 表示升级为价格型的升级加价
					if (ServiceUtils.parseRoundedDouble(m.getOutstandardprice()) > 0) {
						changeExtandPricePrice(attrtypepid,
								m.getOutstandardprice());
					}
				}
				ProductCart.attrs.add(m);
			} catch (JSONException err) {
				DebugLog.log("packageAttrType format err.");
			}
		}
	}

	private void parseMainItem(JSONArray rows) {
		// Clears before adding, so each 1089 reply replaces the list. A row that fails to parse is
		// logged and skipped.
		ProductCart.mainItems.clear();
		for (int i = 0; i < rows.length(); i++) {
			try {
				PackageMain m = JSONHelper.parseObject((JSONObject) rows.opt(i),
						PackageMain.class);
				ProductCart.mainItems.add(m);
			} catch (Exception err) {
				DebugLog.log("Brand format err.");
			}
		}
	}

	// 解析收费项目
	private void parsepackageitem(JSONArray rows) {
		// Clears before adding, so each 1090 reply with data replaces the item list that the
		// spinner shows.
		ProductCart.packageItems.clear();
		for (int i = 0; i < rows.length(); i++) {
			try {
				PackageItem m = JSONHelper.parseObject((JSONObject) rows.opt(i),
						PackageItem.class);
				ProductCart.packageItems.add(m);
			} catch (Exception err) {
				DebugLog.log("Brand format err.");
			}
		}
	}

	// 解析接车单历史信息
	private void parseHistoryService(JSONArray rows) {
		// Parts and goods from all rows go into single lists, with the place where each row's own
		// begin kept in historyPartStarts and historyProductStarts. parts_name and service_name
		// are appended to and never reset here; service_name collects goods names. A missing parts
		// or goods array drops the rest of that row, but its service is already added.
		ProductCart.historyServices.clear();
		ProductCart.historyProducts.clear();
		ProductCart.historyParts.clear();
		historyPartStarts.clear();
		historyProductStarts.clear();
		try {
			for (int i = 0; i < rows.length(); i++) {
				try {
					JSONObject rs = (JSONObject) rows.opt(i);
					PackageService m = JSONHelper.parseObject(
							(JSONObject) rows.opt(i), PackageService.class);
					// 收费项目信息
					ProductCart.historyServices.add(m);
					// The starts are recorded before this row's parts and goods are appended. Each
					// one therefore points at the first entry that belongs to this row.
					historyPartStarts.add(ProductCart.historyParts.size());
					historyProductStarts.add(ProductCart.historyProducts.size());
					// 配件明细解析
					PartsRecord dt;
					PackageProduct dd;
					JSONArray dtItems = rs.getJSONArray("parts");
					JSONArray ddItems = rs.getJSONArray("goods");
					for (int s = 0; s < dtItems.length(); s++) {
						dt = JSONHelper.parseObject((JSONObject) dtItems.opt(s),
								PartsRecord.class);
						parts_name += dt.getPartsname();
						ProductCart.historyParts.add(dt);
					}
					// 商品明细解析
					for (int s = 0; s < ddItems.length(); s++) {
						dd = JSONHelper.parseObject((JSONObject) ddItems.opt(s),
								PackageProduct.class);
						service_name += dd.getProductname();
						ProductCart.historyProducts.add(dd);
					}

				} catch (JSONException err) {
					DebugLog.log("load_history_serviceinfo format err.");
				}
			}
		} catch (Exception err) {
		}
	}

	// 加载指定套餐项目的属性和配件
	private void loadpackageitem() {
		// Needs selectedItem set, because its id is the request parameter. The reply is handled as
		// 1091.
		AttrType.setVisibility(View.VISIBLE);
		attrTypeAdapter.notifyDataSetChanged();
		RequestThread t = new RequestThread("/GetPackageItem.html", "&id="
				+ ServiceUtils.trimOrEmpty(selectedItem.getId()),
				1091);
		t.start();
	}

	// 注册按钮监听
	public View.OnClickListener clickListener = new ActionButtonListener(this);

	// 消息靶
	public Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int type = msg.what;
			// A null obj becomes the text "null". Only an empty reply is skipped by
			// handleResponse.
			String json = String.valueOf(msg.obj).trim();
			handleResponse(json, type);
			super.handleMessage(msg);
		}
	};

	// 消息靶中脉络集中处理
	private void handleResponse(String json, int type) {
		// An empty reply is ignored and leaves the progress bar as it was. 1093 and 1095 likewise
		// return on IsError before reaching the line that hides it; 1089, 1090 and 1091 hide it first.
		if (json.length() == 0) {
			return;
		}
		JSONArray rows, data, services, products, attrtypes;
		JSONObject jo;
		switch (type) {
		// The car model reply. carinfo first gathers the oil types and grades, and is then
		// replaced by the full description that includes them.
		case 1093:
			DebugLog.log("response=[" + json + "]");
			try {
				jo = new JSONObject(json);
				boolean isError = jo.getBoolean("IsError");
				if (isError) {
					return;
				}
				// 返回值
				JSONObject rs = jo.getJSONObject("Data");
				// 机油类型
				String carinfo = "";
				if (ServiceUtils.trimOrEmpty(rs.getString("jiyouleixing_xuanze1"))
						.length() > 0) {
					carinfo += ServiceUtils.trimOrEmpty(rs
							.getString("jiyouleixing_xuanze1"));
					carinfo += ("(" + ServiceUtils.trimOrEmpty(rs
							.getString("jiyoubiaohao_xuanze1")) + ") ");
				}

				if (ServiceUtils.trimOrEmpty(rs.getString("jiyouleixing_xuanze2"))
						.length() > 0) {
					carinfo += ServiceUtils.trimOrEmpty(rs
							.getString("jiyouleixing_xuanze2"));
					carinfo += ("(" + ServiceUtils.trimOrEmpty(rs
							.getString("jiyoubiaohao_xuanze2")) + ") ");
				}
				// 车辆LOGO
				if (ServiceUtils.trimOrEmpty(rs.getString("picid"))
						.length() > 0) {
					// The logo is looked up as a drawable named "b" followed by picid. An id of 0
					// means no such drawable, so the logo stays as it is.
					String picid = "b"
							+ ServiceUtils
									.trimOrEmpty(rs.getString("picid"));
					// 获取资源ID
					int drawableId = getApplicationContext().getResources()
							.getIdentifier(picid, "drawable",
									"com.zy.Smartstore");
					if (drawableId > 0) {
						logoImageview.setImageDrawable(getResources()
								.getDrawable(drawableId));
					}
				}
				carinfo = " 品牌: "
						+ ServiceUtils
								.trimOrEmpty(rs.getString("pinpai"))
						+ "    " + "车系: "
						+ ServiceUtils
								.trimOrEmpty(rs.getString("chexi"))
						+ "    " + "年份: "
						+ ServiceUtils.trimOrEmpty(rs
								.getString("modelsyear")) + "    " + "车型: "
						+ ServiceUtils.trimOrEmpty(rs
								.getString("modelsname")) + "    "
						+ "价位："
						+ ServiceUtils.describeAmountRange(rs
								.getString("carpricetype").trim()) + "    "
						+ "排量(L): "
						+ ServiceUtils.trimOrEmpty(rs.getString("pailiang"))
						+ "      " + "进气形式: "
						+ ServiceUtils.trimOrEmpty(rs
								.getString("jinqixingshi")) + "      "
						+ "燃料类型: "
						+ ServiceUtils.trimOrEmpty(rs
								.getString("ranliaoleixing")) + "     "
						+ "燃油标号: "
						+ ServiceUtils.trimOrEmpty(rs
								.getString("ranyoubiaohao")) + "     "
						+ "机油类型: " + carinfo + "     " + "标准机油加注量(升): "
						+ ServiceUtils
								.trimOrEmpty(rs
										.getString("biaozhunjiyoujiazhuliang"))
						+ "     公里数：" + ServiceUtils.trimOrEmpty(crmCar.getCarmile());
				carInfo.setText(carinfo);

				// 存储收车单优化信息
				crmCar.setBrandname(ServiceUtils.trimOrEmpty(rs
						.getString("pinpai")));
				crmCar.setSeriesname(ServiceUtils.trimOrEmpty(rs
						.getString("chexi")));
				crmCar.setModelsname(ServiceUtils.trimOrEmpty(rs
						.getString("modelsname")));
				// crmCar is updated here and then saved to preferences. PackageItemAdapter and the
				// 1090 handler compare against this price type.
				crmCar.setPricetype(ServiceUtils.trimOrEmpty(rs
						.getString("carpricetype").trim()));
				SaveCarPreferences();
			} catch (Exception err) {
			}
			return;
		// The package-item and history reply. Items are parsed only when Data is non-empty, and
		// history only when History is non-empty.
		case 1090:
			DebugLog.log(" response=[" + json + "]");
			try {
				jo = new JSONObject(json);
				boolean isError = jo.getBoolean("IsError");
				if (isError) {
					LoadingOverlay.progressBar.setVisibility(View.GONE);
					return;
				}

				rows = jo.getJSONArray("History");
				if (rows.length() > 0) {
					parseHistoryService(rows);
				}

				data = jo.getJSONArray("Data");
				if (data.length() > 0) {
					// 解析收费项目
					parsepackageitem(data);
				}

				packageItemAdapter.notifyDataSetChanged();
				mainItemAdapter.notifyDataSetChanged();

				if (ProductCart.packageItems.size() > 0) {
					boolean isclick = false;
					// 根据车型价位匹配映射关系,自动显示配套项目
					for (int i = 0; i < ProductCart.packageItems.size(); i++) {
						// The loop does not stop at a match, so the last item whose price type
						// matches is chosen. setSelection then loads it through the spinner
						// listener.
						if (ServiceUtils.trimOrEmpty(crmCar.getPricetype())
								.equals(ProductCart.packageItems.get(i)
										.getCarpricetype())) {
							selectedItem = ProductCart.packageItems.get(i);
							Packageitem.setSelection(i); // 选中第i个
							isclick = true;
						}
					}
					// 否则显示第一个配套项目
					if (!isclick) {
						// With no match the first item is chosen and loaded directly.
						selectedItem = ProductCart.packageItems.get(0);
						loadpackageitem();
					}

					// The per-item lists are cleared here. This still comes before the 1091 reply
					// is parsed, because that reply is handled later on the main thread.
					InitCart();
					// 更新价格
					UpdateTotalPrice();

				}
				// 默认为非历史记录模式
				isHistory = false;
				// The page is first reset to normal mode and then switched to history mode when
				// History had rows, so the last setHisitoryDisplay call decides what is shown.
				setHisitoryDisplay(false);
				UpdateTotalPrice();
				// 存在历史记录
				if (rows.length() > 0) {
					isHistory = true;
					setHisitoryDisplay(true);
					historyServiceAdapter.notifyDataSetChanged();
					// 更新价格
					UpdateTotalPrice();
				}

				LoadingOverlay.progressBar.setVisibility(View.GONE);
			} catch (Exception err) {
				LoadingOverlay.progressBar.setVisibility(View.GONE);
			}
			return;
		// The package item detail reply. The progress bar is hidden on success, on IsError and on
		// any exception.
		case 1091:
			DebugLog.log(" response=[" + json + "]");
			try {
				jo = new JSONObject(json);
				boolean isError = jo.getBoolean("IsError");
				if (isError) {
					LoadingOverlay.progressBar.setVisibility(View.GONE);
					return;
				}
				// 取出生成套餐的数据数组
				JSONObject rs = jo.getJSONObject("Data");
				services = rs.getJSONArray("services");
				products = rs.getJSONArray("products");
				attrtypes = rs.getJSONArray("attrtypes");
				// 解析服务项目数据
				if (services.length() > 0) {
					parsePackageService(services);
				}
				// 解析施工配件项目数据
				if (products.length() > 0) {
					parsePackageProduct(products);
				}

				// 解析所有的属性
				if (attrtypes.length() > 0) {
					// Parts are parsed before options so that a preselected option's
					// changeExtandPricePrice can find its part row.
					parseAttrType(attrtypes);
				}

				// Types are copied for display only when the item has part rows.
				if (ProductCart.packageProducts.size() > 0) {
					AddcartCopyAttrType();
				}
				// 刷新配件列表
				packageProductAdapter.notifyDataSetChanged();
				LoadingOverlay.progressBar.setVisibility(View.GONE);
			} catch (Exception err) {
				LoadingOverlay.progressBar.setVisibility(View.GONE);
			}
			return;
		// The main list reply. The chosen main item's id becomes currentMainItem and starts the
		// 1090 request with the store code and the car's registration.
		case 1089:
			DebugLog.log("response=[" + json + "]");
			try {
				jo = new JSONObject(json);
				boolean isError = jo.getBoolean("IsError");
				if (isError) {
					LoadingOverlay.progressBar.setVisibility(View.GONE);
					return;
				}
				rows = jo.getJSONArray("Rows");
				if (rows.length() > 0) {
					parseMainItem(rows);
				}
				if (ProductCart.mainItems.size() > 0) {
					currentMainItem = ServiceUtils.trimOrEmpty(ProductCart.mainItems
							.get(Main_selected).getId());
					// 刷新主界面
					mainItemAdapter.notifyDataSetChanged();
					try {
						// carRecord must be non-null here; otherwise the outer catch hides the
						// progress bar and no items are requested. The registration is URL-encoded
						// as UTF-8.
						RequestThread t2 = new RequestThread(
								"/GetPackageItemSelect.html",
								"&storecode=" + ApiClient.storeCode + "&id="
										+ currentMainItem + "&carregno="
										+ URLEncoder.encode(carRecord.getCarregno(), "utf-8"),
								1090);
						t2.start();
					} catch (UnsupportedEncodingException err) {
					}
				}
			} catch (Exception err) {
				LoadingOverlay.progressBar.setVisibility(View.GONE);
			}
			return;
		// A non-empty Data array switches to history mode and is parsed as history. Otherwise,
		// when currentMainItem is set, the item list is requested with only the id.
		case 1095:
			DebugLog.log(" response=[" + json + "]");
			try {
				jo = new JSONObject(json);
				boolean isError = jo.getBoolean("IsError");
				if (isError) {
					return;
				}
				rows = jo.getJSONArray("Data");
				if (rows.length() > 0) {
					// 显示历史施工记录
					setHisitoryDisplay(true);
					parseHistoryService(rows);
					return;
				}
				setHisitoryDisplay(false);
				if (ServiceUtils.trimOrEmpty(currentMainItem).length() > 0) {
					try {
						RequestThread t3 = new RequestThread(
								"/GetPackageItemSelect.html",
								"&id=" + currentMainItem, 1090);
						t3.start();
					} catch (Exception err) {
						ErrorLogger.log("NTS", Log.getStackTraceString(err));
					}
				}
			} catch (Exception err) {
				LoadingOverlay.progressBar.setVisibility(View.GONE);
			}
			return;
		default:
			return;
		}
	}

	// 保存车辆信息到SharedPreferences
	public void SaveCarPreferences() {
		// commit writes the seven car fields synchronously under fixed keys. Any exception is
		// swallowed, leaving the earlier values in place.
		try {
			editor = sp.edit();
			editor.putString("brandid", ServiceUtils.trimOrEmpty(crmCar
					.getBrandid()));
			editor.putString("brandname", ServiceUtils.trimOrEmpty(crmCar
					.getBrandname()));
			editor.putString("seriesid", ServiceUtils.trimOrEmpty(crmCar
					.getSeriesid()));
			editor.putString("seriesname", ServiceUtils.trimOrEmpty(crmCar
					.getSeriesname()));
			editor.putString("modelsid", ServiceUtils.trimOrEmpty(crmCar
					.getModelsid()));
			editor.putString("modelsname", ServiceUtils.trimOrEmpty(crmCar
					.getModelsname()));
			editor.putString("carpricetype", ServiceUtils.trimOrEmpty(crmCar
					.getPricetype()));
			editor.commit();
		} catch (Exception err) {
		}
	}

}
