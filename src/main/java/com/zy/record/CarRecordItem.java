/*
 * Keeps repair records in four shared static lists, one per workflow stage, and moves each
 * incoming record between them by its status codes. Both addItem overloads find a record by id
 * with getItemPosition. A record already held is overwritten through updateItem; a new one is
 * appended; removals are requested from the stage's fragment by position. Every change sets the
 * matching refresh flag, and refresh() later sorts the flagged lists and redraws the views that
 * ApiClient marks ready, so callers add records first and call refresh after. checkExistRecord and
 * checkExisStationtRecord search the same lists by plate or by station.
 */
package com.zy.record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CarListFragment;
import unnamed.CarServiceListFragment;
import unnamed.CarRecordFragment;
import unnamed.RepairListFragment;

public class CarRecordItem {
	/**
	 * Static, so every caller shares these lists; within one list a record is found by its id, and
	 * the first match wins.
	 */
	public static List<CarRecord> jdITEMS = new ArrayList<CarRecord>();
	public static List<CarRecord> sgITEMS = new ArrayList<CarRecord>();
	public static List<CarRecord> wgITEMS = new ArrayList<CarRecord>();
	public static List<CarRecord> jsITEMS = new ArrayList<CarRecord>();
	public static List<WorkingtimeRecord> WorkingtimeITEMS = new ArrayList<WorkingtimeRecord>();
	public static List<WorkingtimeRecord> tmpWorkingtimeITEMS = new ArrayList<WorkingtimeRecord>();
	public static List<WorkingtimeRecord> serviceWorkingtimeITEMS = new ArrayList<WorkingtimeRecord>();
	public static List<Checklist> ChecklistITEMS=new ArrayList<Checklist>();
	public static List<Checklist> tmpChecklistITEMS=new ArrayList<Checklist>();
	public static List<CarRecord> totalITEMS=new ArrayList<CarRecord>();
	public static List<CarRecord> tmpSearchITEMS = new ArrayList<CarRecord>();
	public static List<CarRecord> tmpITEMS = new ArrayList<CarRecord>();
	public static List<CarRecord> tmpRepairITEMS = new ArrayList<CarRecord>();
	public static List<ProductSale> tmpproductsale = new ArrayList<ProductSale>();
	public static List<ProductSale> tmpproductsaleson = new ArrayList<ProductSale>();
	public static List<crm_car> KQinfoITEMS=new ArrayList<crm_car>();
	public static List<OrderRecord> preOrderITEMS = new ArrayList<OrderRecord>();
	/**
	 * Dirty flags: set by any add, update or removal request on the matching list, and reset to
	 * false by refresh().
	 */
	public static Boolean jdRefresh = false ;
	public static Boolean sgRefresh = false ;
	public static Boolean wgRefresh = false ;
	public static Boolean jsRefresh = false ;

	/**
	 * Routes by the record's own status. A status not listed in the switch changes nothing there,
	 * though the invalid check below still runs. Example: status 1 with procedurestatus 2 leaves
	 * the record in jdITEMS and also puts it in sgITEMS, so it can sit in both lists at once.
	 */
	public static void addItem(CarRecord item) {
		//按status把记录放入对应列表：jd指派、sg施工、wg总检、js结算
		int temp = item.getStatus();
		switch (temp){
		case 0:
			jdRefresh = true ;
			Integer posjd0 = getItemPosition(jdITEMS,item.getId());
			if(posjd0 != -1){
				updateItem(jdITEMS,item,item.getId(),posjd0);
			}else{
				jdITEMS.add(item);
			}
			break;
		case 1:
			jdRefresh = true ;
			Integer posjd1 = getItemPosition(jdITEMS,item.getId());
			if(posjd1 == -1){
				//如果原本没有，新添
				jdITEMS.add(item);
			}else{
				updateItem(jdITEMS,item,item.getId(),posjd1);
			}
			if(item.getProcedurestatus() == 2 || item.getProcedurestatus() == 3 ) {
				sgRefresh = true ;
				Integer possg = getItemPosition(sgITEMS,item.getId());
				if(possg != -1) {
					updateItem(sgITEMS,item,item.getId(),possg);
				}else {
					sgITEMS.add(item);
				}
			}
			break;
		// A procedurestatus outside 0 to 3 matches neither branch, so status 2 then leaves every
		// list untouched.
		case 2:
			//流程状态为0或1：保留在指派，移出施工
			if(item.getProcedurestatus() == 0 || item.getProcedurestatus() == 1 ) {
				jdRefresh = true ;
				Integer posjd2 = getItemPosition(jdITEMS,item.getId());
				if(posjd2 == -1) {
					jdITEMS.add(item);
				}else{
					updateItem(jdITEMS,item,item.getId(),posjd2);
				}
				Integer possg2 = getItemPosition(sgITEMS,item.getId());
				if(possg2 != -1){
					sgRefresh = true ;
					CarRecordFragment.removeRecord(possg2);
				}
			};
			//流程状态为2或3：移出指派，转换到施工
			if(item.getProcedurestatus() == 2 || item.getProcedurestatus() == 3 ) {
				Integer posjd3 = getItemPosition(jdITEMS,item.getId());
				if(posjd3 != -1){
					jdRefresh = true ;
					CarListFragment.removeRecord(posjd3);
				}
				sgRefresh = true ;
				Integer possg3 = getItemPosition(sgITEMS,item.getId());
				if(possg3 != -1) {
					updateItem(sgITEMS,item,item.getId(),possg3);
				}else {
					sgITEMS.add(item);
				}
			};
			break;
		// Stage 3 drops the record from the first two lists and upserts it in wgITEMS; jsITEMS is
		// not touched.
		case 3:
			wgRefresh = true ;
			Integer posjd4 = getItemPosition(jdITEMS,item.getId());
			Integer possg4 = getItemPosition(sgITEMS,item.getId());
			Integer poswg4 = getItemPosition(wgITEMS,item.getId());
			if(posjd4 != -1){
				jdRefresh = true ;
				CarListFragment.removeRecord(posjd4);
			}
			if(possg4 != -1) {
				sgRefresh = true ;
				CarRecordFragment.removeRecord(possg4);
			}
			if(poswg4 == -1) {
				wgITEMS.add(item);
			}else {
				updateItem(wgITEMS,item,item.getId(),poswg4);
			}
			break;
		case 4:
			
			// Status 4 always upserts into jsITEMS, but goes into wgITEMS only when stationstatus
			// is exactly "1"; with any other value an existing wgITEMS entry is left where it is.
			// getStationstatus() must not be null here, since equals is called on it.
			jsRefresh = true ;
			Integer posjd5 = getItemPosition(jdITEMS,item.getId());
			Integer possg5 = getItemPosition(sgITEMS,item.getId());
			Integer poswg5 = getItemPosition(wgITEMS,item.getId());
			Integer posjs5 = getItemPosition(jsITEMS,item.getId());
			if(posjd5 != -1) {
				jdRefresh = true ;
				CarListFragment.removeRecord(posjd5);
			}
			if(possg5 != -1) {
				sgRefresh = true ;
				CarRecordFragment.removeRecord(possg5);
			};
			if(item.getStationstatus().equals("1")){
				wgRefresh = true ;
				if(poswg5 == -1) {
					wgITEMS.add(item);
				}else {
					updateItem(wgITEMS,item,item.getId(),poswg5);
				}
			}
			if(posjs5 == -1) {
				jsITEMS.add(item);
			}else {
				updateItem(jsITEMS,item,item.getId(),posjs5);
			}
			break;
		case 98:
		case 99:
			//从所有列表中移除
			Integer posjd98 = getItemPosition(jdITEMS,item.getId());
			Integer possg98 = getItemPosition(sgITEMS,item.getId());
			Integer poswg98 = getItemPosition(wgITEMS,item.getId());
			Integer posjs98 = getItemPosition(jsITEMS,item.getId());
			if(posjd98 != -1){
				jdRefresh = true ;
				CarListFragment.removeRecord(posjd98);
			}
			if(possg98 != -1){
				sgRefresh = true ;
				CarRecordFragment.removeRecord(possg98);
			}
			if(poswg98 != -1){
				wgRefresh = true ;
				RepairListFragment.removeRecord(poswg98);
			}
			if(posjs98 != -1){
				jsRefresh = true ;
				CarServiceListFragment.removeItem(posjs98);
			}
			break;
		}
		// Runs after the switch for every status, so an invalid record is purged even if the
		// switch just added or updated it. getInvalid() must not be null, as equals is called on
		// it.
		if(item.getInvalid().equals("1")){
			//作废的记录从所有列表中移除
			Integer posjd = getItemPosition(jdITEMS,item.getId());
			Integer possg = getItemPosition(sgITEMS,item.getId());
			Integer poswg = getItemPosition(wgITEMS,item.getId());
			Integer posjs = getItemPosition(jsITEMS,item.getId());
			if(posjd != -1){
				jdRefresh = true ;
				CarListFragment.removeRecord(posjd);
			}
			if(possg != -1){
				sgRefresh = true ;
				CarRecordFragment.removeRecord(possg);
			}
			if(poswg != -1){
				wgRefresh = true ;
				RepairListFragment.removeRecord(poswg);
			}
			if(posjs != -1){
				jsRefresh = true ;
				CarServiceListFragment.removeItem(posjs);
			}
		}
		
	}

	/**
	 * Same routing, but the stage comes from the viewstatus, procedurestatus and stationstatus
	 * arguments instead of the record, and all four positions are looked up once before the
	 * switch. Unlike the other overload, viewstatus 1 only upserts into jdITEMS and never touches
	 * sgITEMS.
	 */
	public static void addItem(CarRecord item, Integer viewstatus, Integer procedurestatus,String stationstatus) {
		Integer posjd = getItemPosition(jdITEMS,item.getId());
		Integer possg = getItemPosition(sgITEMS,item.getId());
		Integer poswg = getItemPosition(wgITEMS,item.getId());
		Integer posjs = getItemPosition(jsITEMS,item.getId());
		//按viewstatus把记录放入对应列表：jd指派、sg施工、wg总检、js结算
		switch (viewstatus){
		case 0:
			jdRefresh = true ;
			//刷入指派
			if(posjd != -1){
				updateItem(jdITEMS,item,item.getId(),posjd);
			}else{
				jdITEMS.add(item);
			}
			break ;
		case 1:
			jdRefresh = true ;
			if(posjd != -1){
				updateItem(jdITEMS,item,item.getId(),posjd);
			}else{
				jdITEMS.add(item);
			}
			break ;
		case 2:
			//流程状态为0或1：保留在指派
			if(procedurestatus== 0 || procedurestatus== 1 ) {
				jdRefresh = true ;
				if(posjd != -1){
					updateItem(jdITEMS,item,item.getId(),posjd);
				}else{
					jdITEMS.add(item);
				}
				if(possg != -1){
					sgRefresh = true ;
					CarRecordFragment.removeRecord(possg);
				}
			}
			//流程状态为2或3：转换到施工，移出指派
			if(procedurestatus == 2 || procedurestatus == 3 ) {
				sgRefresh = true ;
				if(possg != -1) {
					updateItem(sgITEMS,item,item.getId(),possg);
				}else {
					sgITEMS.add(item);
				}
				if(posjd != -1){
					jdRefresh = true ;
					CarListFragment.removeRecord(posjd);
				}
			};
			break ;
		case 3:
			wgRefresh = true ;
			if(posjd != -1){
				jdRefresh = true ;
				CarListFragment.removeRecord(posjd);
			}
			if(possg != -1){
				sgRefresh = true ;
				CarRecordFragment.removeRecord(possg);
			}
			if(poswg == -1) {
				wgITEMS.add(item);
			}else {
				updateItem(wgITEMS,item,item.getId(),poswg);
			}
			break ;
		// Stage 4 here also prunes wgITEMS: stationstatus "1" upserts there, while "0" or the
		// literal text "null" removes an existing entry. Example: stationstatus "0" with the
		// record at wgITEMS position 2 asks RepairListFragment to remove position 2, then the
		// record is upserted into jsITEMS.
		case 4:
			if(posjd != -1){
				jdRefresh = true ;
				CarListFragment.removeRecord(posjd);
			}
			if(possg != -1){
				sgRefresh = true ;
				CarRecordFragment.removeRecord(possg);
			}
			if(stationstatus.equals("1") && poswg != -1){
				// A serviceid starting with the prefix 400195 keeps the record out of wgITEMS: an
				// existing entry is removed and a missing one is not added.
				if(!item.getServiceid().startsWith("400195")) {
					wgRefresh = true ;
					updateItem(wgITEMS,item,item.getId(),poswg);
				}else {
					wgRefresh = true ;
					RepairListFragment.removeRecord(poswg);
				}
			}
			else if(stationstatus.equals("1") && poswg == -1){
				if(!item.getServiceid().startsWith("400195")) {
					wgRefresh = true ;
					wgITEMS.add(item);
				}
			} else if((stationstatus.equals("null") || stationstatus.equals("0")) && poswg != -1) {
				wgRefresh = true ;
				RepairListFragment.removeRecord(poswg);
			}
			jsRefresh = true;
			if(posjs == -1) {
				jsITEMS.add(item);
			}else {
				updateItem(jsITEMS,item,item.getId(),posjs);
			}
			break ;
		case 98:
		case 99:
			//从所有列表中移除
			if(posjd != -1){
				jdRefresh = true ;
				CarListFragment.removeRecord(posjd);
			}
			if(possg != -1){
				sgRefresh = true ;
				CarRecordFragment.removeRecord(possg);
			}
			if(poswg != -1){
				wgRefresh = true ;
				RepairListFragment.removeRecord(poswg);
			}
			if(posjs != -1){
				jsRefresh = true ;
				CarServiceListFragment.removeItem(posjs);
			}
			break ;
		}
		
		// Positions are fetched again rather than reusing posjd and the rest, because the switch
		// may have appended the record to a list where it was missing.
		if(item.getInvalid().equals("1")){
			//作废的记录从所有列表中移除
			Integer posjd2 = getItemPosition(jdITEMS,item.getId());
			Integer possg2 = getItemPosition(sgITEMS,item.getId());
			Integer poswg2 = getItemPosition(wgITEMS,item.getId());
			Integer posjs2 = getItemPosition(jsITEMS,item.getId());
			if(posjd2 != -1){
				jdRefresh = true ;
				CarListFragment.removeRecord(posjd2);
			}
			if(possg2 != -1){
				sgRefresh = true ;
				CarRecordFragment.removeRecord(possg2);
			}
			if(poswg2 != -1){
				wgRefresh = true ;
				RepairListFragment.removeRecord(poswg2);
			}
			if(posjs2 != -1){
				jsRefresh = true ;
				CarServiceListFragment.removeItem(posjs2);
			}
		}
		
		return ;
	}

	/**
	 * Trims only the argument; stationids in the lists are compared as stored and
	 * case-sensitively. Lists are checked in stage order and the first hit decides the label; "0"
	 * means no list holds the station.
	 */
	public static String checkExisStationtRecord(String stationid) {
		if(checkExistStation(jdITEMS, stationid.trim())) return "指派";
		if(checkExistStation(sgITEMS, stationid.trim())) return "施工";
		if(checkExistStation(wgITEMS, stationid.trim())) return "总检";
		if(checkExistStation(jsITEMS, stationid.trim())) return "结算";
		return "0";
	}

	/**
	 * Example: a stored " ab12" matches an argument "AB12 ".
	 */
	private static Boolean checkExist(List<CarRecord> list,String carregno){
		for(int i=0;i < list.size();i++){
			//车牌比较忽略首尾空格和大小写
			if(list.get(i).getCarregno().trim().equalsIgnoreCase(carregno.trim())) return true;
		}
		return false;
	}
	
	/**
	 * Returns the label of the first stage list holding the plate, searched in the order jd, sg,
	 * wg, js, or "0" when none does; a plate in both jdITEMS and sgITEMS reports the first label.
	 */
	public static String checkExistRecord(String carregno) {
		if(checkExist(jdITEMS, carregno.trim())) return "指派";
		if(checkExist(sgITEMS, carregno.trim())) return "施工";
		if(checkExist(wgITEMS, carregno.trim())) return "总检";
		if(checkExist(jsITEMS, carregno.trim())) return "结算";
		return "0";
	}
	
	private static Boolean checkExistStation(List<CarRecord> list,String stationid){
		for(int i=0;i < list.size();i++){
			if(list.get(i).getStationid().equals(stationid)) return true;
		}
		return false;
	}
	

	/**
	 * Linear scan calling equals on each stored id, so stored ids must be non-null. Example: ids
	 * [a, b, b] searched for b give 1.
	 */
	private static Integer getItemPosition(List<CarRecord> list,String id) {
		// 返回第一条id相同的记录位置，没有则返回-1
		Integer pos = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Empties only the four stage lists; the other lists and the refresh flags keep their
	 * contents.
	 */
	public static void initITEMS() {
		jdITEMS.clear();
		sgITEMS.clear();
		wgITEMS.clear();
		jsITEMS.clear();
	}
	
	/**
	 * Each flag is reset before its view is refreshed, so a view whose ApiClient ready flag is
	 * false misses this change until the flag is set again. jsITEMS is refreshed but, unlike the
	 * other three lists, not sorted with MyComparator.
	 */
	public static void refresh() {
		MyComparator c=new MyComparator();
		ApiClient.setTabCountsShown(false);
		if(jdRefresh) {
			jdRefresh = false ;
			Collections.sort(jdITEMS,c);
			if(ApiClient.carListReady) CarListFragment.refreshAll();
		}
		if(sgRefresh) {
			sgRefresh = false ;
			Collections.sort(sgITEMS,c);
			if(ApiClient.carRecordReady) CarRecordFragment.refreshRecords();
		}
		if(wgRefresh) {
			wgRefresh = false ;
			Collections.sort(wgITEMS,c);
			if(ApiClient.repairListReady) RepairListFragment.refreshRecordList();
		}
		if(jsRefresh) {
			jsRefresh = false ;
			if(ApiClient.carServiceListReady) CarServiceListFragment.refreshAdapter();
		}
	}
	
	/**
	 * Looks only in jdITEMS; a record held in any other stage list is left alone.
	 */
	public static void removeItem(CarRecord item) {
		Integer posjd = getItemPosition(jdITEMS,item.getId());
		if(posjd != -1){
			jdRefresh = true ;
			CarListFragment.removeRecord(posjd);
		}
	}

	//用item的字段覆盖列表中pos位置的记录
	private static void updateItem(List<CarRecord> list,CarRecord item, String id, Integer pos) {
		// Copies field by field into the held object instead of replacing it, so any reference to
		// that element stays valid. Trimmed fields must be non-null; cardno, mobile, servicename
		// and the other untrimmed ones are copied as is.
		list.get(pos).setCarregno(item.getCarregno().trim());
		list.get(pos).setCardno(item.getCardno());
		list.get(pos).setIsvip(item.getIsvip());
		list.get(pos).setServicetypeid(item.getServicetypeid().trim());
		list.get(pos).setServicetypename(item.getServicetypename().trim());
		list.get(pos).setServiceid(item.getServiceid().trim());
		list.get(pos).setServicename(item.getServicename());
		list.get(pos).setRepairend(item.getRepairend());
		list.get(pos).setRepairstart(item.getRepairstart());
		list.get(pos).setUpdatetime(item.getUpdatetime());
		list.get(pos).setStatus(item.getStatus());
		list.get(pos).setGroupid(item.getGroupid());
		list.get(pos).setRepairgroupname(item.getRepairgroupname());
		list.get(pos).setStationid(item.getStationid().trim());
		list.get(pos).setStationname(item.getStationname().trim());
		//流程id，流程名称，流程状态
		list.get(pos).setProcedureid(item.getProcedureid().trim());
		list.get(pos).setProcedurename(item.getProcedurename().trim());
		list.get(pos).setProcedurestatus(item.getProcedurestatus());
		list.get(pos).setCustomername(item.getCustomername().trim());
		list.get(pos).setMobile(item.getMobile());
		list.get(pos).setStationstatus(item.getStationstatus());
		list.get(pos).setRemarks(item.getRemarks().trim());
		list.get(pos).setPaystatus(item.getPaystatus());
		list.get(pos).setPaytype(item.getPaytype());
		list.get(pos).setPaytypename(item.getPaytypename());
		list.get(pos).setRepairstoreid(item.getRepairstoreid());
		list.get(pos).setRepairstorename(item.getRepairstorename());
		list.get(pos).setIsinsurance(item.getIsinsurance());
		list.get(pos).setIsntsinsurance(item.getIsntsinsurance());
		list.get(pos).setMonthsequence(item.getMonthsequence());
		// invalid is copied too, so the held element already carries the voided flag when
		// addItem's invalid check runs afterwards.
		list.get(pos).setInvalid(item.getInvalid());
		list.get(pos).setCarid(item.getCarid());
		list.get(pos).setImgpath(item.getImgpath());
		list.get(pos).setBrandname(item.getBrandname());
	}

}
