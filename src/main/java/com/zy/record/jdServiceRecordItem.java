/*
 * Keeps working lists in static fields (services, paint items, procedures, staff, products, parts,
 * dyn items, card info and their temporary search and selection copies), so every caller in the
 * process shares one set of lists for as long as the class is loaded. The helpers scan linearly:
 * existence checks return on the first match, add methods append, and delete and update methods
 * act on every entry whose keys match. Staff additions through addUserItems and addTmpUserItems go
 * through getPosition, so they skip a record whose empid is already listed.
 */
package com.zy.record;

import java.util.ArrayList;
import java.util.List;

public class jdServiceRecordItem {

    /**
     * 喷漆
     */
    public static List<SprayPaiting> paitingsITEMS = new ArrayList<SprayPaiting>();

    public static List<jdServiceRecord> yfServiceITEMS = new ArrayList<jdServiceRecord>();

    /**
     * 服务
     */
    public static List<jdServiceRecord> serviceITEMS = new ArrayList<jdServiceRecord>();
    /**
     * 流程
     */
    public static List<ProcedureRecord> procedureITEMS = new ArrayList<ProcedureRecord>();
    /**
     * 员工列表
     */
    public static List<jdUserRecord> userITEMS = new ArrayList<jdUserRecord>();
    /**
     * 员工列表--临时
     */
    public static List<jdUserRecord> tmpUserITEMS = new ArrayList<jdUserRecord>();
    public static List<jdUserRecord> tmpSearchUserITEMS = new ArrayList<jdUserRecord>();

    public static List<jdUserRecord> repairUserItems = new ArrayList<jdUserRecord>();
    public static List<jdUserRecord> repairTmpUserItems = new ArrayList<jdUserRecord>();



    public static List<jdServiceProduct> productITEMS=new ArrayList<jdServiceProduct>();

    public static List<jdServiceProduct> tmpSearchProductItems = new ArrayList<jdServiceProduct>();

    public static List<jdServiceProduct> tmpSelectedProductITEMS=new ArrayList<jdServiceProduct>();

    public static List<ItemRecord> subServiceITEMS = new ArrayList<ItemRecord>();
    public static List<ItemRecord> tmpSearchSubServiceITEMS = new ArrayList<ItemRecord>();



    public static List<PartsRecord> partsITEMS=new ArrayList<PartsRecord>();

    /**
     * 查询的配件集合
     */
    public static List<PartsRecord> tmpSearchPartsItems = new ArrayList<PartsRecord>();

    public static List<PartsRecord> tmpSelectedPartsITEMS=new ArrayList<PartsRecord>();

    public static List<DynProductItem> tmpSearchDynITEMS=new ArrayList<DynProductItem>();

    public static List<DynProductItem> tmpSelectedDynITEMS=new ArrayList<DynProductItem>();

    public static List<dotProduct> dotProductITEMS=new ArrayList<dotProduct>();

    public static List<CardInfo> tmpCardInfo = new ArrayList<CardInfo>();

    public static Boolean isExistsaleITEMS(String saleid){
        for (int i = 0; i < productITEMS.size(); i++) {
            // True when any product's productid or name equals saleid, so a name that equals
            // another product's id also counts; equals is called on the stored values, so a null
            // productid or name in the list throws.
            if(productITEMS.get(i).getProductid().equals(saleid) || productITEMS.get(i).getName().equals(saleid)){
                return true;
            }
        }

        return false;
    }

    public static Boolean isExistServiceITEMS(String servicetypeid,String servicemidtypeid){
        for (int i = 0; i < serviceITEMS.size(); i++) {
            // This overload ignores serviceid: with a stored record of type "A", mid type "B" and
            // service "C", (A, B) returns true, while the three-key overload below with (A, B,
            // "D") returns false.
            if(serviceITEMS.get(i).getServicetypeid().equals(servicetypeid)
                    && serviceITEMS.get(i).getMidtypeid().equals(servicemidtypeid)){
                return true;
            }
        }

        return false;
    }

    public static Boolean isExistServiceITEMS(String servicetypeid,String servicemidtypeid,String serviceid){
        for (int i = 0; i < serviceITEMS.size(); i++) {
            if(serviceITEMS.get(i).getServicetypeid().equals(servicetypeid)
                    && serviceITEMS.get(i).getMidtypeid().equals(servicemidtypeid)
                    && serviceITEMS.get(i).getServiceid().equals(serviceid)){
                return true;
            }
        }

        return false;
    }

    public static Boolean isExistServicePaintingITEMS(int pos){
        for (int i = 0; i < paitingsITEMS.size(); i++) {
            if(paitingsITEMS.get(i).getId().equals(pos)){
                return true;
            }
        }

        return false;
    }

    public static Boolean isExistUserITEMS(String empno){
        for (int i = 0; i < userITEMS.size(); i++) {
            // Matches empno or empname, whereas getPosition and the add and remove methods match
            // empid, so this check and those methods can disagree about whether a person is
            // listed.
            if(userITEMS.get(i).getEmpno().equals(empno) || userITEMS.get(i).getEmpname().equals(empno)){
                return true;
            }
        }

        return false;
    }

    public static void addServiceItem(jdServiceRecord mServiceItem){
        // Appends without a duplicate check; isExistServiceITEMS is the lookup for that.
        serviceITEMS.add(mServiceItem);
    }

    public static void deleteProductService(String serviceTypeId,String serviceId){

        // Walks backwards so that each removal only shifts entries already checked, letting every
        // match be removed; a forward loop with removal would skip the element after each removed
        // one.
        for (int i = serviceITEMS.size() - 1; i >= 0; i--) {
            if(serviceITEMS.get(i).getServicetypeid().equals(serviceTypeId) &&
                    serviceITEMS.get(i).getServiceid().equals(serviceId)){
                serviceITEMS.remove(serviceITEMS.get(i));
            }
        }

    }

    public static void addUserItem(jdUserRecord mUserItem){
        userITEMS.add(mUserItem);
    }

    public static void addUserItems(jdUserRecord mUserItem,Boolean isSelected){

        // With isSelected true the record is added only when no entry has its empid; with false
        // the entry with that empid is removed if present. Example: list holds empid "7"; passing
        // another record with empid "7" and true adds nothing.
        Integer pos = getPosition(userITEMS,mUserItem.getEmpid());
        // isSelected is a boxed Boolean, so passing null makes this test throw
        // NullPointerException.
        if(isSelected){
            if(pos==-1) {
                userITEMS.add(mUserItem);
            }
        }else{
            if(pos!=-1) {
                // 按员工编号找到的位置删除，传入的对象可能不是列表中的同一实例
                userITEMS.remove(pos.intValue());
            }
        }
    }

    public static void addTmpUserItems(jdUserRecord mUserItem){
        Integer pos = getPosition(tmpUserITEMS,mUserItem.getEmpid());
        // Adds only when the empid is not already present; no method here removes from
        // tmpUserITEMS.
        if(pos==-1) {
            tmpUserITEMS.add(mUserItem);
        }
    }


    public static void addProductItem(jdServiceProduct mProductItem){
        productITEMS.add(mProductItem);
    }

    public static void addTmpSearchProductItem(jdServiceProduct mProductItem){
        tmpSearchProductItems.add(mProductItem);
    }

    public static void addTmpSelectedProductItem(jdServiceProduct mProductItem){
        tmpSelectedProductITEMS.add(mProductItem);
    }

    public static void addPartsItem(PartsRecord mProductItem){
        partsITEMS.add(mProductItem);
    }

    public static void addTmpSearchPartsItem(PartsRecord mPartsrecord){
        tmpSearchPartsItems.add(mPartsrecord);
    }

    public static void addTmpSelectedPartsItem(PartsRecord mPartsrecord){
        tmpSelectedPartsITEMS.add(mPartsrecord);
    }

    public static void deleteProductITEMS(String servicetypeid,String serviceid,jdServiceProduct productrecord){
        for (int i = productITEMS.size() - 1; i >= 0; i--) {
            // An entry goes only when servicetypeid, serviceid and name all match, the name taken
            // from productrecord; deletePartsITEMS below uses partsid in place of name.
            if(productITEMS.get(i).getServicetypeid().equals(servicetypeid) &&
                    productITEMS.get(i).getServiceid().equals(serviceid) && productITEMS.get(i).getName().equals(productrecord.getName())){
                productITEMS.remove(productITEMS.get(i));
            }
        }
    }

    public static void deletePartsITEMS(String servicetypeid,String serviceid,PartsRecord partsrecord){
        for (int i = partsITEMS.size() - 1; i >= 0; i--) {
            if(partsITEMS.get(i).getServicetypeid().equals(servicetypeid) &&
                    partsITEMS.get(i).getServiceid().equals(serviceid) && partsITEMS.get(i).getPartsid().equals(partsrecord.getPartsid())){
                partsITEMS.remove(partsITEMS.get(i));
            }
        }
    }

    public static void updateProductITEMS(String servicetypeid,String serviceid,jdServiceProduct productrecord){
        for (int i = 0; i < productITEMS.size(); i++) {
            // Every matching entry gets the quantity and lowestprice of productrecord copied onto
            // it; when nothing matches, nothing changes and nothing is added.
            if(productITEMS.get(i).getServicetypeid().equals(servicetypeid) &&
                    productITEMS.get(i).getServiceid().equals(serviceid) && productITEMS.get(i).getName().equals(productrecord.getName())){
                productITEMS.get(i).setQuantity(productrecord.getQuantity());
                productITEMS.get(i).setLowestprice(productrecord.getLowestprice());
            }
        }
    }

    public static void updateDynProductITEMS(String mealid,String id,String salequantity){

        for (int i = 0; i < tmpSelectedDynITEMS.size(); i++) {
            // Acts only on tmpSelectedDynITEMS, keyed by mealid and id, storing salequantity as
            // given with no parsing.
            if(tmpSelectedDynITEMS.get(i).getMealid().equals(mealid) && tmpSelectedDynITEMS.get(i).getId().equals(id)){
                tmpSelectedDynITEMS.get(i).setQuantity(salequantity);
            }
        }
    }

    public static void updatePartsITEMS(String servicetypeid,String serviceid,PartsRecord partsrecord){
        for (int i = 0; i < partsITEMS.size(); i++) {
            if(partsITEMS.get(i).getServicetypeid().equals(servicetypeid) &&
                    partsITEMS.get(i).getServiceid().equals(serviceid) && partsITEMS.get(i).getPartsid().equals(partsrecord.getPartsid())){
                // Unlike the product update, only quantity is copied.
                partsITEMS.get(i).setQuantity(partsrecord.getQuantity());
            }
        }
    }

    /**
     * Returns the index of the first entry whose empid equals the empno argument, or -1; callers
     * test pos==-1, which unboxes the Integer, so the comparison is by value.
     */
    private static Integer getPosition(List<jdUserRecord> sourceList,String empno){
        for (int i = 0; i < sourceList.size(); i++) {
            if(sourceList.get(i).getEmpid().equals(empno)){
                return i;
            }
        }

        return -1;
    }
}
