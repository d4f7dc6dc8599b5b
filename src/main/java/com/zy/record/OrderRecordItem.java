/*
 * Keeps process-wide static lists of work orders, split into current and history lists for orders
 * and for construction records, plus a combined order list, and keeps them in step with incoming
 * records. addItem and addConstructItem look a record up by id, then add it, update the stored
 * object in place, or pass its position to a list fragment for removal, setting a per-list refresh
 * flag; a paystatus of 1 moves the record from current to history. refresh and refreshConstruct
 * then sort each flagged list newest first and redraw its adapter when ApiClient reports that view
 * ready.
 */
package com.zy.record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ConstructListFragment;
import unnamed.ConstructHistoryFragment;
import unnamed.OrderHistoryFragment;
import unnamed.OrderListFragment;

/**
 * 工单内容列表
 */
public class OrderRecordItem {
    public static List<OrderRecord> myOrderITEMS = new ArrayList<>();   //未完成
    public static List<OrderRecord> hisOrderITEMS = new ArrayList<>();  //已完成
    public static List<OrderRecord> totalITEMS = new ArrayList<>();  //所有
    public static List<OrderRecord> tmpSearchITEMS = new ArrayList<>();
    public static List<OrderRecord> tmpITEMS = new ArrayList<>();
    public static List<RegnoRecord> tmpSearchRegNoITEMS = new ArrayList<>();
    public static List<RegnoRecord> tmpRegNoITEMS = new ArrayList<>();
    /**
     * Each flag is set when its list changes and cleared by refresh or refreshConstruct, which
     * sort and redraw only the lists whose flag is TRUE.
     */
    public static Boolean myOrderRefresh = Boolean.FALSE;
    public static Boolean hisOrderRefresh = Boolean.FALSE;
    
    public static List<OrderRecord> curConstructITEMS = new ArrayList<>();   //未完成
    public static List<OrderRecord> hisConstructITEMS = new ArrayList<>();  //已完成
    public static List<OrderRecord> totalConstructITEMS = new ArrayList<>();  //所有
    public static Boolean curConstructRefresh = Boolean.FALSE;
    public static Boolean hisConstructRefresh = Boolean.FALSE;

    /**
     * 添加记录
     * @param item 工单记录
     * */
    public static  void addConstructItem(OrderRecord item) {
        // Unboxes paystatus, so a null value throws here; 1 goes to the history branch and
        // anything else to the current list.
        if (item.getPaystatus() != 1) {
            curConstructRefresh = Boolean.TRUE;
            Integer pos = getItemPosition(curConstructITEMS, item.getId());
            // Only the exact string "1" counts as invalid in this branch; a stored record that has
            // become invalid is removed by position through ConstructListFragment rather than
            // directly from curConstructITEMS.
            if (!item.getInvalid().equals("1")) {
                if (pos == -1) {
                    curConstructITEMS.add(item);
                } else {
                    updateItem(curConstructITEMS, item, item.getId(), pos);
                }
            } else if (pos!=-1) {
                ConstructListFragment.removeItem(pos);
            }
        } else {
            hisConstructRefresh = Boolean.TRUE;
            Integer pos = getItemPosition(hisConstructITEMS, item.getId());
            // An invalid paid record is removed from the history list through
            // ConstructHistoryFragment.removeRecord and is neither added nor updated.
            if (item.getInvalid().equals("1")){
                if (pos != -1) {
                    ConstructHistoryFragment.removeRecord(pos);
                }
            } else {
            if (pos == -1) {
                hisConstructITEMS.add(item);
            } else {
                updateItem(hisConstructITEMS, item, item.getId(), pos);
            }
            }            
            // Looked up again because a record stored as current and later paid would otherwise
            // sit in both lists: id "7" with paystatus 0 is added to curConstructITEMS, and when
            // it arrives with paystatus 1 it is added to history and its current entry is removed.
            pos = getItemPosition(curConstructITEMS, item.getId());
            if (pos != -1) {
                curConstructRefresh = Boolean.TRUE;
                ConstructListFragment.removeItem(pos);
            }
        }
    }
    
    /**
     * 添加记录
     * @param item 工单记录
     * */
    public static  void addItem(OrderRecord item) {
        // Mirrors addConstructItem for the order lists with OrderListFragment and
        // OrderHistoryFragment, then also maintains totalITEMS whatever the paystatus.
        if (item.getPaystatus() != 1) {
            myOrderRefresh = Boolean.TRUE;
            Integer pos = getItemPosition(myOrderITEMS, item.getId());
            if (!item.getInvalid().equals("1")) {
                if (pos == -1) {
                    myOrderITEMS.add(item);
                } else {
                    updateItem(myOrderITEMS, item, item.getId(), pos);
                }
            } else if (pos!=-1) {
                OrderListFragment.removeItem(pos);
            }
        } else {
            hisOrderRefresh = Boolean.TRUE;
            Integer pos = getItemPosition(hisOrderITEMS, item.getId());
            if (item.getInvalid().equals("1")){
                if (pos != -1) {
                    OrderHistoryFragment.removeOrder(pos);
                }
            } else {
            if (pos == -1) {
                hisOrderITEMS.add(item);
            } else {
                updateItem(hisOrderITEMS, item, item.getId(), pos);
            }
            }            
            // A record that is now paid is dropped from myOrderITEMS through OrderListFragment, so
            // it is listed under history only.
            pos = getItemPosition(myOrderITEMS, item.getId());
            if (pos != -1) {
                myOrderRefresh = Boolean.TRUE;
                OrderListFragment.removeItem(pos);
            }
        }
        
        // This check trims, while the checks above do not, so " 1" is kept out of totalITEMS but
        // counted as valid above. Invalid records are removed here rather than added or updated.
        if (! item.getInvalid().trim().equals("1")){
            //所有订单
            Integer pos = getItemPosition(totalITEMS, item.getId());
            if (pos == -1) {
                totalITEMS.add(item);
            } else {
                updateItem(totalITEMS, item, item.getId(), pos);
            }
        } else {
            Integer pos = getItemPosition(totalITEMS, item.getId());
            if (pos != -1) {
                // The cast selects List.remove(int index); passing the Integer object would call
                // remove(Object) and look for an element equal to that Integer, removing nothing
                // from a list of OrderRecord.
                totalITEMS.remove((int) pos);
            }
        }
    }    
    
    /**
     * 取记录位置
     * @param lst 记录列表
     * @param id 记录ID
     * @return integer 如果无记录则返回-1
     * */
    private static Integer getItemPosition(final List<OrderRecord> lst, String id){
        // Linear scan returning the first index whose id equals the given one, so with duplicate
        // ids only the earliest entry is found and updated; each stored record's id must be
        // non-null.
        for (int i=0; i<lst.size(); i++){
            if (lst.get(i).getId().equals(id)) {
                return i;
            }
        }
        // -1 is the not-found marker that callers compare against before adding a new record.
        return -1;
    }
    
    /**
     * 刷新..
     **/
    public static void refresh() {
        OrderComparator cmp = new OrderComparator();
        // Clears tabCountsShown on every call, even when nothing needs sorting.
        ApiClient.setTabCountsShown(Boolean.FALSE);
        // The flag is cleared before the sort whether or not the fragment is ready, so when
        // orderListReady is false the list is still sorted but the adapter is not refreshed until
        // a later call finds the flag set again.
        if (myOrderRefresh) {
            myOrderRefresh = Boolean.FALSE;
            //排序
            Collections.sort(myOrderITEMS, cmp);
            if (ApiClient.orderListReady){
            OrderListFragment.refreshAdapter();
            }
        }
        if (hisOrderRefresh) {
            hisOrderRefresh = Boolean.FALSE;
            //排序
            Collections.sort(hisOrderITEMS, cmp);
            if (ApiClient.orderHistoryReady) {
                OrderHistoryFragment.refreshAdapter();
            }
        }
    }
    /**
     * Same steps as refresh, applied to the construction lists, their readiness flags and
     * ConstructListFragment and ConstructHistoryFragment.
     */
    public static void refreshConstruct(){
        OrderComparator cmp = new OrderComparator();
        ApiClient.setTabCountsShown(Boolean.FALSE);
        if (curConstructRefresh) {
            curConstructRefresh = Boolean.FALSE;
            //排序
            Collections.sort(curConstructITEMS, cmp);
            if (ApiClient.constructListReady) {
                ConstructListFragment.refreshAdapter();
            }
        }
        if (hisConstructRefresh) {
            hisConstructRefresh = Boolean.FALSE;
            //排序
            Collections.sort(hisConstructITEMS, cmp);
            if (ApiClient.constructHistoryReady) {
                ConstructHistoryFragment.refreshAdapter();
            }
        }
    }
    
    /**
    * 更新记录
    * @param lst 记录列表
    * @param item 项目
    * @param id 记录ID
    * @param pos 位置
    * */    
    private static void  updateItem(final List<OrderRecord> lst, OrderRecord item, String id, Integer pos) {
        // Copies into the existing object, so every holder of that reference sees the new values.
        // Fields not listed here, such as actuallyamt, remark and the refund fields, keep
        // their old values.
        lst.get(pos).setOrgid(item.getOrgid());
        lst.get(pos).setStorename(item.getStorename());
        lst.get(pos).setOrdertype(item.getOrdertype());  
        lst.get(pos).setPaystatus(item.getPaystatus());
        // mobile is trimmed on copy, so the stored value can differ from the incoming one; a null
        // mobile would throw NullPointerException here.
        lst.get(pos).setMobile(item.getMobile().trim());
        lst.get(pos).setItemname(item.getItemname());
        lst.get(pos).setCarregno(item.getCarregno());
        lst.get(pos).setCreateuser(item.getCreateuser());
        lst.get(pos).setCustomerid(item.getCustomerid());
        lst.get(pos).setId(item.getId());
        lst.get(pos).setCarid(item.getCarid());
        lst.get(pos).setCustomername(item.getCustomername());
        lst.get(pos).setImgpath(item.getImgpath());
        lst.get(pos).setInvc_type(item.getInvc_type());
        lst.get(pos).setTotalprice(item.getTotalprice());
        lst.get(pos).setSttsrvamt(item.getSttsrvamt());
        lst.get(pos).setPic_weituo(item.getPic_weituo());
        lst.get(pos).setCreatetime(item.getCreatetime());
        lst.get(pos).setEstimateendtime(item.getEstimateendtime());
        lst.get(pos).setReceptionname(item.getReceptionname());
        lst.get(pos).setInvalid(item.getInvalid());
        lst.get(pos).setStatus(item.getStatus());
        
    }
}
