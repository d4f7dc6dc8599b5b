package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees of the order on screen (hisOrderActivity): the order's "emps" array and, per
 * service line, the employee ids working on it.
 */
public class EmployeeCache {

	public static JSONArray employees = new JSONArray();
	/** Rows of {empids, serviceId, serviceName}. */
	public static List<String[]> serviceEmployees = new ArrayList<String[]>();

	public static void clear() {
		employees = new JSONArray();
		serviceEmployees.clear();
	}

	public static void addServiceEmployees(String empids, String serviceId, String serviceName) {
		serviceEmployees.add(new String[] { empids, serviceId, serviceName });
	}

	public static void setEmployees(JSONArray emps) {
		employees = emps;
	}
}
