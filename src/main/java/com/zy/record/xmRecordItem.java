/*
 * Keeps process-wide static ArrayLists of product, user, group and other records, which callers
 * fill and read directly. Helper methods add to these lists, using linear scans to skip
 * duplicates. User records are matched by empno, or by procedureid together with id, and group
 * records by orgname. Each lookup returns the first matching index or -1, and the add methods test
 * that before inserting or removing. Nothing here clears the lists, so their contents last until a
 * caller changes them.
 */
package com.zy.record;

import java.util.ArrayList;
import java.util.List;

public class xmRecordItem {

    /**
     * Public static fields: any caller can mutate these lists or replace them outright, and every
     * user of the class sees the change.
     */
    public static List<xmProductRecord> productITEMS = new ArrayList<>();
    public static List<xmProductRecord> tmpSelectedProductITEMS = new ArrayList<>();
    public static List<xmProductRecord> tmpRecycleProductITEMS = new ArrayList<>();

    public static List<xmUserRecord> userITEMS = new ArrayList<>();
    public static List<xmUserRecord> tmpUserITEMS = new ArrayList<>();
    public static List<xmGroupRecord> tmpGroupITEMS = new ArrayList<>();
    public static List<EmpsRecord> tmpWorkingRecord = new ArrayList<>();
    public static List<EmpsRecord> tmpRecordItems = new ArrayList<>();
    /**
     * Appends with no duplicate check, unlike the user and group helpers below.
     */
    public static void addProductItem(xmProductRecord item){
        productITEMS.add(item);
    }
    public static void addUserItem(xmUserRecord item){
        userITEMS.add(item);
    }
    /**
     * When isAdd is true, the item is added only if no entry has the same empno. When it is false,
     * the first entry with the same empno is removed.
     */
    public static void addUserItems(xmUserRecord item,Boolean isAdd){
        Integer postion = getPosition(userITEMS,item.getEmpno());
        if(isAdd){
            if(postion == -1) {
                userITEMS.add(item);
            }
        }else{
            if(postion != -1){
                // intValue() makes this call remove(int index). Passing the Integer itself would
                // select remove(Object), look for an Integer element, and remove nothing.
                userITEMS.remove(postion.intValue());
            }
        }
    }
    /**
     * Skips the item when any stored group has the same orgname, whatever its groupid. For
     * example, a second record {groupid "5", orgname "A"} is dropped if {groupid "2", orgname "A"}
     * is already present.
     */
    public static void addRepairTmpUserItems(xmGroupRecord item){
        Integer postion = getItemPosition(tmpGroupITEMS,item.getOrgname());
        if(postion == -1) {
            tmpGroupITEMS.add(item);
        }
    }
    private static Integer getItemPosition(List<xmGroupRecord> items, String orgname) {
        for(int i=0;i<items.size();i++){
            // equals is called on the stored orgname, so a stored null throws
            // NullPointerException, while a null argument simply never matches.
            if(items.get(i).getOrgname().equals(orgname)){
                return i;
            }
        }
        return -1;
    }
    /**
     * Deduplicates on the pair of procedureid and id, ignoring empno, so the same user can be
     * added once for each procedure.
     */
    public static void addUserItems(xmUserRecord item,String procedureid){
        Integer postion = getPosition(item,procedureid);
        if(postion == -1) {
            userITEMS.add(item);
        }
    }
    /**
     * Same empno check as the isAdd branch of addUserItems, but it works on tmpUserITEMS and only
     * ever adds.
     */
    public static void addTmpUserItems(xmUserRecord item){
        Integer postion = getPosition(tmpUserITEMS,item.getEmpno());
        if(postion == -1) {
            tmpUserITEMS.add(item);
        }
    }

    private static Integer getPosition(xmUserRecord item, String procedureid) {
        for(int i=0;i<userITEMS.size();i++){
            // Both procedureid and id must match. The scan always covers userITEMS, because this
            // overload takes no list.
            if(userITEMS.get(i).getProcedureid().equals(procedureid) &&  userITEMS.get(i).getId().equals(item.getId())){
                return i;
            }
        }
        return -1;
    }
    private static Integer getPosition(List<xmUserRecord> items, String empno){
        for(int i=0;i<items.size();i++){
            if(items.get(i).getEmpno().equals(empno) ){
                return i;
            }
        }
        return -1;
    }
    /**
     * Gives the same answer as getPosition(userITEMS, empno) != -1, but returns a Boolean instead
     * of an index.
     */
    public static Boolean isExistUserITEMS(String empno){
        for(int i=0;i<userITEMS.size();i++){
            if(userITEMS.get(i).getEmpno().equals(empno) ){
                return true;
            }
        }
        return  false;
    }
}
