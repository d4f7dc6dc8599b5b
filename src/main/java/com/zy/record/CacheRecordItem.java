/*
 * Static cache of car brands and region data parsed from bundled JSON strings. initCarBrandIEMS
 * refills globalBrandITEMS as CarBrand records from CarBrandData.carBrandJson. initITEMS rebuilds
 * provinces, cities and counties from RegionData and then sets isRecordInit. The two loaders are
 * independent: neither calls the other, and isRecordInit reflects only the region load. No code in
 * this class fills the tmp lists or quickServiceItems.
 */
package com.zy.record;

import com.zy.adapter.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CarBrandData;
import unnamed.DebugLog;
import unnamed.RegionData;

public class CacheRecordItem {

    /**
     * 地址条目记录数组
     */
    public static List<ProvinceData> provinceITEMS = new ArrayList<ProvinceData>();
    public static List<ProvinceData> tmpProvinceITEMS = new ArrayList<ProvinceData>();
    public static List<CityData> cityITEMS = new ArrayList<CityData>();
    public static List<CityData> tmpCityITEMS = new ArrayList<CityData>();
    public static List<CountyData> countyITEMS = new ArrayList<CountyData>();
    public static List<CountyData> tmpCountyITEMS = new ArrayList<CountyData>();
    public static List<CarBrand> tmpBrandITEMS = new ArrayList<CarBrand>();
    public static List<CarBrand> tmpQueryBrandITEMS = new ArrayList<CarBrand>();
    public static List<SeriesData> tmpSeriesITEMS = new ArrayList<SeriesData>();
    public static List<ModelsData> tmpModelsITEMS = new ArrayList<ModelsData>();
    /**
     * These three lists and quickServiceItems are cleared by neither loader, so their contents
     * persist across both.
     */
    public static List<ModelsData> tmpPailianITEMS = new ArrayList<ModelsData>();
    public static List<ModelsData> tmpNianfenITEMS = new ArrayList<ModelsData>();
    public static List<ModelsData> tmpPNModelsITEMS = new ArrayList<ModelsData>();
    /**
     * 汽车品牌条目记录数组
     */
    public static List<CarBrand> globalBrandITEMS = new ArrayList<CarBrand>();

    /**
     * 快捷保养项目数组
     */
    public static List<Map> quickServiceItems = new ArrayList<Map>();
    /**
     * 地址记录条目是否已载入记录
     */
    public static Boolean isRecordInit = false;
    /**
     * Clears and then refills globalBrandITEMS, so repeated calls do not duplicate brands. If the
     * brand JSON string fails to parse, the list stays empty and only a log line is written.
     */
    public static void initCarBrandIEMS(){

        String tmpString="";
        globalBrandITEMS.clear();

        try {
            //读取品牌名库
            tmpString = CarBrandData.carBrandJson;
            JSONArray mainBrand = new JSONArray(tmpString);
            //解析json数组对象
            CarBrand brandData;
            for (int i = 0; i < mainBrand.length(); i++) {
                // Brands keep the order of the JSON array; each element is cast to JSONObject and
                // mapped onto a new CarBrand.
                brandData = JSONHelper.parseObject((JSONObject) mainBrand.opt(i), CarBrand.class);
                globalBrandITEMS.add(brandData);
            }
        } catch (JSONException e) {
            DebugLog.error("CarBrand dispatch error.");
        }

    }

    /**
     * Does not touch globalBrandITEMS, so region reloads and brand reloads can run in either
     * order.
     */
    public static void initITEMS() {

        String tmpString="";
        // Clearing before parsing keeps repeat calls from appending duplicates.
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
            // A JSONException from any of the ten arrays skips the rest and the isRecordInit
            // update, leaving the lists filled up to the failing source.
            JSONArray mainProvince = new JSONArray(tmpString);
            //解析json数组对象
            ProvinceData province;
            for (int i = 0; i < mainProvince.length(); i++) {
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
            // Loop values 1 to 8 each pick one county string, so all eight are appended in turn;
            // the default branch never runs for these values.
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
            // True after a full region load. It is never reset to false here, so a later failed
            // call keeps an earlier true.
            isRecordInit = true;
        } catch (JSONException e) {
            DebugLog.error("Address dispatch error.");
        }
    }
}
