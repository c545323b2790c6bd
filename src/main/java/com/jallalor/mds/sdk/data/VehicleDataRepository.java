/*
 * Reads a brand's vehicle list from its JSON file under AppConfig.dataPath with Gson on every
 * call; nothing is cached, and callers always get a fresh list.
 */
package com.jallalor.mds.sdk.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.httpbean.VehicleData;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/** The vehicle data of a brand key: the JSON list in the data folder, file vehicle_data_<key>.json. */
public class VehicleDataRepository {

    /**
     * Eagerly created single instance; it holds no state.
     */
    private static final VehicleDataRepository INSTANCE = new VehicleDataRepository();

    public static VehicleDataRepository getInstance() {
        return INSTANCE;
    }

    /** Empty when the brand has no data file or it cannot be read. */
    public List<VehicleData> getVehicleDataList(String brandKey) {
        // For example, brand key "abc" reads dataPath/vehicle_data_abc.json.
        File file = new File(AppConfig.dataPath, "vehicle_data_" + brandKey + ".json");
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try (Reader reader = new FileReader(file)) {
            List<VehicleData> list = new Gson().fromJson(reader, new TypeToken<List<VehicleData>>() {
            }.getType());
            // Gson returns null for an empty file; that case also becomes an empty list, so
            // callers never get null.
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
