/*
 * Builds static in-memory region lists from the JSON strings in RegionData: provinces, cities, and
 * counties gathered from eight separate sources. initITEMS empties the lists, then parses each
 * source through JSONHelper into ProvinceData, CityData or CountyData records. It sets
 * isRecordInit only when every source parses. The tmp, brand and series lists are public static,
 * and no code in this class fills them.
 */
package com.zy.record;

import com.zy.adapter.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.RegionData;

public class AddressRecordItem {

    /**
     * 地址条目记录数组
     */
    public static List<ProvinceData> provinceITEMS = new ArrayList<ProvinceData>();
    /**
     * initITEMS only empties these tmp lists; nothing here adds to them.
     */
    public static List<ProvinceData> tmpProvinceITEMS = new ArrayList<ProvinceData>();
    public static List<CityData> cityITEMS = new ArrayList<CityData>();
    public static List<CityData> tmpCityITEMS = new ArrayList<CityData>();
    public static List<CountyData> countyITEMS = new ArrayList<CountyData>();
    public static List<CountyData> tmpCountyITEMS = new ArrayList<CountyData>();
    public static List<BrandData> tmpBrandITEMS = new ArrayList<BrandData>();
    public static List<BrandData> tmpQueryBrandITEMS = new ArrayList<BrandData>();
    public static List<SeriesData> tmpSeriesITEMS = new ArrayList<SeriesData>();
    public static List<SeriesData> SeriesITEMS = new ArrayList<SeriesData>();
    public static List<ModelsData> tmpModelsITEMS = new ArrayList<ModelsData>();
    public static List<BrandData> globalBrandITEMS = new ArrayList<BrandData>();

    public static void initITEMS() {

        String tmpString="";
        // Clearing first makes repeat calls rebuild rather than append. globalBrandITEMS and
        // SeriesITEMS are not cleared here, so their contents survive a call.
        provinceITEMS.clear();
        cityITEMS.clear();
        countyITEMS.clear();
        tmpProvinceITEMS.clear();
        tmpCityITEMS.clear();
        tmpCountyITEMS.clear();
        tmpBrandITEMS.clear();
        tmpQueryBrandITEMS.clear();
        tmpSeriesITEMS.clear();
        tmpModelsITEMS.clear();

        try {
            tmpString = RegionData.regionOptionsJson;
            // A JSONException from any source jumps to the catch, leaving the lists holding
            // whatever was parsed before the failing source.
            JSONArray mainProvince = new JSONArray(tmpString);
            //解析json数组对象
            ProvinceData province;
            for (int i = 0; i < mainProvince.length(); i++) {
                // Each element is read with opt and cast to JSONObject before JSONHelper maps it
                // onto a new record.
                province = JSONHelper.parseObject((JSONObject) mainProvince.opt(i), ProvinceData.class);
                provinceITEMS.add(province);
            }
            tmpString = RegionData.regionJson;
            JSONArray mainCity = new JSONArray(tmpString);
            //解析json数组对象
            CityData cityData;
            for (int i = 0; i < mainCity.length(); i++) {
                cityData = JSONHelper.parseObject((JSONObject) mainCity.opt(i), CityData.class);
                cityITEMS.add(cityData);
            }
            JSONArray mainCounty;
            // j runs from 1 to 8 and each case names one county source, so counties from all eight
            // are appended to countyITEMS in this order; the default case is never reached for
            // these values.
            for (int j = 1; j <= 8;j++){
                // 读取8组县区数据
                switch (j){
                    case 1:
                        tmpString = RegionData.regionJson2;
                        mainCounty = new JSONArray(tmpString);
                        break;
                    case 2:
                        tmpString = RegionData.regionsJson;
                        mainCounty = new JSONArray(tmpString);
                        break;
                    case 3:
                        tmpString = RegionData.regionsJson2;
                        mainCounty = new JSONArray(tmpString);
                        break;
                    case 4:
                        tmpString = RegionData.areaJson;
                        mainCounty = new JSONArray(tmpString);
                        break;
                    case 5:
                        tmpString = RegionData.regionJson3;
                        mainCounty = new JSONArray(tmpString);
                        break;
                    case 6:
                        tmpString = RegionData.regionJson4;
                        mainCounty = new JSONArray(tmpString);
                        break;
                    case 7:
                        tmpString = RegionData.regionJson5;
                        mainCounty = new JSONArray(tmpString);
                        break;
                    case 8:
                        tmpString = RegionData.regionJson6;
                        mainCounty = new JSONArray(tmpString);
                        break;
                    default:
                        tmpString = RegionData.regionJson2;
                        mainCounty = new JSONArray(tmpString);
                        break;
                }

                //解析json数组对象
                CountyData countyData;
                for (int i = 0; i < mainCounty.length(); i++) {
                    countyData = JSONHelper.parseObject((JSONObject) mainCounty.opt(i), CountyData.class);
                    countyITEMS.add(countyData);
                }
            }
            // Set only after all ten arrays parse. A failure leaves it at its previous value,
            // which stays true if an earlier call succeeded.
            isRecordInit = true;
        } catch (JSONException e) {
            DebugLog.error("Address dispatch error.");
        }

    }
    /**
     * 地址记录条目是否已载入记录
     */
    public static Boolean isRecordInit = false;

}
