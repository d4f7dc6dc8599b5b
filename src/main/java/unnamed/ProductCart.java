/*
 * Keeps the standard-package cart as process-wide static lists that the package screens read and
 * write directly. Entries in selectedProducts are matched by a four-part key: service type id,
 * service id, product proid and obkid. updateItem copies the new quantity, and optionally the sale
 * price, onto every entry with that key, and removeItem drops every such entry. Neither method
 * touches selectedItems, so a caller that keeps that subset in step must update it itself.
 */
package unnamed;

import com.zy.record.PackageAttr;
import com.zy.record.PackageAttrType;
import com.zy.record.PackageItem;
import com.zy.record.PackageMain;
import com.zy.record.PackageProduct;
import com.zy.record.PackageService;
import com.zy.record.PartsRecord;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard-package (套餐) cart shared by StandardServiceActivity, PackageDetail and
 * PackageProductSelect. selectedProducts holds the parts picked for the package's products
 * (施工单配件选择表); selectedItems is the part of it that belongs to the product open in
 * PackageProductSelect.
 */
public class ProductCart {

	/**
	 * Every list is static and lives as long as the process, so a screen sees whatever the last
	 * writer left, and nothing in this class clears or resets them.
	 */
	public static List<PackageMain> mainItems = new ArrayList<PackageMain>();
	public static List<PackageMain> mainList = new ArrayList<PackageMain>();
	public static List<PackageItem> packageItems = new ArrayList<PackageItem>();
	public static List<PackageItem> itemList = new ArrayList<PackageItem>();

	public static List<PackageProduct> packageProducts = new ArrayList<PackageProduct>();
	public static List<PackageService> packageServices = new ArrayList<PackageService>();
	public static List<PackageProduct> historyProducts = new ArrayList<PackageProduct>();
	public static List<PackageService> historyServices = new ArrayList<PackageService>();
	public static List<PartsRecord> historyParts = new ArrayList<PartsRecord>();

	public static List<PackageAttr> attrs = new ArrayList<PackageAttr>();
	public static List<PackageAttr> displayAttrs = new ArrayList<PackageAttr>();
	public static List<PackageAttrType> attrTypes = new ArrayList<PackageAttrType>();
	public static List<PackageAttrType> displayAttrTypes = new ArrayList<PackageAttrType>();

	public static List<jdServiceRecord> serviceRecords = new ArrayList<jdServiceRecord>();
	public static List<jdServiceRecord> displayServices = new ArrayList<jdServiceRecord>();

	/**
	 * updateItem and removeItem act only on this list; an entry removed here stays in
	 * selectedItems unless the caller removes it there as well.
	 */
	public static List<jdServiceProduct> selectedProducts = new ArrayList<jdServiceProduct>();
	public static List<jdServiceProduct> selectedItems = new ArrayList<jdServiceProduct>();

	/**
	 * equals is called on the cart entry's own four fields, so those must be non-null; a null
	 * argument or product field just yields no match.
	 */
	private static boolean isSameItem(jdServiceProduct item, String servicetypeid, String serviceid, jdServiceProduct product) {
		return item.getServicetypeid().equals(servicetypeid) && item.getServiceid().equals(serviceid)
				&& item.getProid().equals(product.getProid()) && item.getObkid().equals(product.getObkid());
	}

	/**
	 * Copies the quantity, and for the oil filter (机滤) the sale price, into the cart entry of the
	 * same service, package product and picked part.
	 */
	public static void updateItem(String servicetypeid, String serviceid, jdServiceProduct product, Boolean isOilFilter) {
		// The loop does not stop at the first match, so if the same key was added twice, both
		// entries get the new quantity.
		for (int i = 0; i < selectedProducts.size(); i++) {
			if (isSameItem(selectedProducts.get(i), servicetypeid, serviceid, product)) {
				selectedProducts.get(i).setQuantity(product.getQuantity());
				// Without the flag the entry keeps its own saleprice and only the quantity
				// changes.
				if (isOilFilter) {
					selectedProducts.get(i).setSaleprice(product.getSaleprice());
				}
			}
		}
	}

	public static void removeItem(String servicetypeid, String serviceid, jdServiceProduct product) {
		// Walking from the end keeps the indices still to visit valid: with matches at 1 and 2,
		// removing 2 first leaves 1 in place, whereas a forward walk would shift the second match
		// into the index it had just checked and skip it.
		for (int i = selectedProducts.size() - 1; i >= 0; i--) {
			if (isSameItem(selectedProducts.get(i), servicetypeid, serviceid, product)) {
				selectedProducts.remove(i);
			}
		}
	}
}
