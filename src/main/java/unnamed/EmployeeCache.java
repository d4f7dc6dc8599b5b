package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

import com.zy.adapter.JSONHelper;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees of the order on screen (hisOrderActivity): the order's "emps" array, which the
 * screen's construction staff list (xmRecordItem.userITEMS) shows, and, per service line, the
 * employee ids working on it.
 */
public class EmployeeCache {

	public static JSONArray employees = new JSONArray();
	/** Rows of {empids, serviceId, serviceName}. */
	public static List<String[]> serviceEmployees = new ArrayList<String[]>();

	public static void clear() {
		employees = new JSONArray();
		serviceEmployees.clear();
		xmRecordItem.userITEMS.clear();
	}

	public static void addServiceEmployees(String empids, String serviceId, String serviceName) {
		serviceEmployees.add(new String[] { empids, serviceId, serviceName });
	}

	public static void setEmployees(JSONArray emps) {
		employees = emps;
		for (int i = 0; i < emps.length(); i++) {
			try {
				xmRecordItem.addUserItem(JSONHelper.parseObject(emps.getJSONObject(i), xmUserRecord.class));
			} catch (JSONException e) {
			}
		}
	}
}
