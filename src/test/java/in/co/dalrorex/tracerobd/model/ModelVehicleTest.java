/*
 * Checks the three static ModelVehicle comparators: by vehicle id ignoring case, by close distance
 * as a number, and by vehicle number character by character. sortedNumbers sorts a copy of the
 * given vehicles and reports their vehicle numbers, so each expected order reads as a list of
 * numbers. It also checks what each comparator does on null or malformed fields: two throw, and
 * vehicleNoComparator sorts such items last.
 */
package in.co.dalrorex.tracerobd.model;

import static in.co.dalrorex.tracerobd.model.ModelVehicle.closeVehicleComparator;
import static in.co.dalrorex.tracerobd.model.ModelVehicle.vehicleIdComparator;
import static in.co.dalrorex.tracerobd.model.ModelVehicle.vehicleNoComparator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModelVehicleTest {
    /**
     * Sets only the three fields that the comparators read.
     */
    static ModelVehicle vehicle(String idd, String closeDistance, String vehicleNo) {
        ModelVehicle vehicle = new ModelVehicle();
        vehicle.setVehicleIDD(idd);
        vehicle.setCloseDistance(closeDistance);
        vehicle.setVehicleNo(vehicleNo);
        return vehicle;
    }

    static List<String> sortedNumbers(java.util.Comparator<ModelVehicle> order, ModelVehicle... vehicles) {
        // Sorts a copy, leaving the varargs array in its given order.
        List<ModelVehicle> list = new ArrayList<>(Arrays.asList(vehicles));
        list.sort(order);
        List<String> numbers = new ArrayList<>();
        list.forEach(v -> numbers.add(v.getVehicleNo()));
        return numbers;
    }

    @Test
    public void vehicleIdComparatorIgnoresCaseAndThrowsOnNull() {
        // "AB1" sorts before "ab2" once case is ignored, so "b" comes first.
        assertEquals(Arrays.asList("b", "a"), sortedNumbers(vehicleIdComparator, vehicle("ab2", null, "a"), vehicle("AB1", null, "b")));
        assertEquals(0, vehicleIdComparator.compare(vehicle("mh1", null, null), vehicle("MH1", null, null)));
        assertThrows(NullPointerException.class, () -> vehicleIdComparator.compare(vehicle(null, null, null), vehicle("A", null, null)));
    }

    @Test
    public void closeVehicleComparatorIsNumericNearestFirstWithNanLast() {
        // As numbers, 9.5 comes before 10, where plain text order would put "10" first; NaN sorts
        // after every number.
        assertEquals(Arrays.asList("nine", "ten", "nan"), sortedNumbers(closeVehicleComparator,
                vehicle(null, "NaN", "nan"), vehicle(null, "10", "ten"), vehicle(null, "9.5", "nine")));
        // A unit suffix is not parsed, so distances must be plain numeric strings.
        assertThrows(NumberFormatException.class, () -> closeVehicleComparator.compare(vehicle(null, "2 km", null), vehicle(null, "1", null)));
        assertThrows(NullPointerException.class, () -> closeVehicleComparator.compare(vehicle(null, null, null), vehicle(null, "1", null)));
    }

    @Test
    public void vehicleNoComparatorComparesCharactersAndSortsIncompleteItemsLast() {
        assertEquals(0, vehicleNoComparator.compare(vehicle(null, null, "mh12"), vehicle(null, null, "MH12")));
        // "MH9" sorts after "MH10" because '9' > '1' at the third character; the digits are not
        // read as a number.
        assertTrue(vehicleNoComparator.compare(vehicle(null, null, "MH9"), vehicle(null, null, "MH10")) > 0);
        ModelVehicle complete = vehicle(null, null, "MH1");
        // A null item, a null number and an empty number all count as incomplete. Each gives 1
        // against a complete item, -1 in reverse, and 0 against another incomplete one.
        for (ModelVehicle incomplete : new ModelVehicle[]{null, vehicle(null, null, null), vehicle(null, null, "")}) {
            assertEquals(1, vehicleNoComparator.compare(incomplete, complete));
            assertEquals(-1, vehicleNoComparator.compare(complete, incomplete));
            assertEquals(0, vehicleNoComparator.compare(incomplete, vehicle(null, null, null)));
        }
        // Complete numbers come first; List.sort is stable, so the two incomplete items keep their
        // given order, null before "".
        assertEquals(Arrays.asList("MH1", "MH2", null, ""), sortedNumbers(vehicleNoComparator,
                vehicle(null, null, null), vehicle(null, null, "MH2"), vehicle(null, null, ""), vehicle(null, null, "MH1")));
    }
}
