package in.co.dalrorex.tracerobd.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import in.co.dalrorex.tracerobd.model.ModelSummery;
import in.co.dalrorex.tracerobd.model.ModelVehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TracerResponseParserTest {
    static final String FAILED = "{\"r\":1,\"s\":1,\"p\":{}}";
    static final String BROKEN = "<html>502 Bad Gateway</html>";
    final TracerResponseParser parser = new TracerResponseParser();

    static String ok(String payload) {
        return "{\"r\":1,\"s\":0,\"p\":" + payload + "}";
    }

    static String trip(String start) {
        return "{\"st_date\":\"d " + start + "\",\"st_loc\":\"A\",\"distance\":\"1.5\",\"tot_duration\":\"00:10\","
                + "\"ed_date\":\"e\",\"st_date_1\":\"" + start + "\",\"ed_loc\":\"B\"}";
    }

    static List<Integer> types(List<ModelSummery> rows) {
        List<Integer> types = new ArrayList<>();
        rows.forEach(row -> types.add(row.getType()));
        return types;
    }

    @Test
    public void summaryIsDayHeadersWithTheirTripsThenOneSummaryRowOnlyWhenComplete() {
        String smry = "\"smry\":{\"trip_count\":\"3\",\"smry_dist\":\"4.5\",\"smry_dur\":\"00:30\"}";
        ArrayList<ModelSummery> rows = parser.parseSummeryResponse(ok("{\"arr_data\":{\"arr_trip\":[{\"day 2\":["
                + trip("09:00") + "," + trip("10:00") + "]},{\"day 1\":[" + trip("08:00") + "]}]," + smry + "}}"), null);
        assertEquals(Arrays.asList(0, 1, 1, 0, 1, 2), types(rows));
        assertEquals("day 2", rows.get(0).getDay());
        assertEquals("d 10:00", rows.get(2).getStDate());
        assertEquals("3", rows.get(5).getTripCount());

        ArrayList<ModelSummery> cut = parser.parseSummeryResponse(ok("{\"arr_data\":{\"arr_trip\":[{\"day 1\":["
                + trip("08:00") + ",{\"st_date\":\"x\"}]}]," + smry + "}}"), null);
        assertEquals(Arrays.asList(0, 1), types(cut));
        assertTrue(parser.parseSummeryResponse(FAILED, null).isEmpty());
        assertNull(parser.parseSummeryResponse(BROKEN, null));
    }

    @Test
    public void tripPathAndVehicleInfoFollowThePoints() {
        String point = "{\"lat\":\"18.5\",\"lon\":\"73.8\",\"loc_dir\":45,\"veh_no\":\"MH12\",\"location\":\"Pune\","
                + "\"speed\":\"30\",\"rtcdate\":\"2026-12-17\",\"rtctime\":\"08:10:00\",\"odometer\":\"100\",\"driver_name\":\"null\"}";
        String answer = ok("{\"arr_data\":[" + point + "," + point.replace("18.5", "18.6") + "]}");
        assertEquals(Arrays.asList(new LatLng(18.5, 73.8), new LatLng(18.6, 73.8)), parser.parseTripPathData(answer));
        ArrayList<ModelVehicle> info = parser.parseTripVehiInfo(answer);
        assertEquals(2, info.size());
        ModelVehicle first = info.get(0);
        assertEquals(Arrays.asList("45", "MH12", "Pune", "30", "2026-12-17", "08:10:00", "100", "null"),
                Arrays.asList(first.getLocationDirection(), first.getVehicleNo(), first.getVehicleLocationString(),
                        first.getVehicleSpeed(), first.getRtcdate(), first.getRtcTime(), first.getOdometerer(), first.getVehicleDriverName()));

        String badSecond = ok("{\"arr_data\":[" + point + "," + point.replace("18.5", "north") + "]}");
        assertEquals(1, parser.parseTripPathData(badSecond).size());
        assertTrue(parser.parseTripPathData(FAILED).isEmpty());
        assertTrue(parser.parseTripVehiInfo(FAILED).isEmpty());
        assertNull(parser.parseTripPathData(BROKEN));
        assertNull(parser.parseTripVehiInfo(BROKEN));
    }

    @Test
    public void loginMapsRenamedKeysOnlyForACompleteSuccess() {
        String login = "{\"username\":\"demo\",\"token\":\"t1\",\"h_lat\":\"18.5\",\"h_lon\":\"73.8\",\"sort_key\":\"2\","
                + "\"tz_idfier\":\"Asia/Kolkata\",\"zoom_lvl\":\"12\",\"isFuel\":1}";
        HashMap<String, String> details = parser.parseLoginResponse(ok(login));
        assertEquals("t1", details.get("token"));
        assertEquals("18.5", details.get("latitude"));
        assertEquals("73.8", details.get("longitude"));
        assertEquals("1", details.get("fuelenable"));
        assertEquals(8, details.size());
        assertNull(parser.parseLoginResponse(ok(login.replace("\"tz_idfier\":\"Asia/Kolkata\",", ""))));
        assertNull(parser.parseLoginResponse(FAILED));
        assertNull(parser.parseLoginResponse(BROKEN));
    }

    @Test
    public void logoutKeepsThePreviousStatusOnABrokenAnswer() {
        assertEquals(1, parser.parseLogoutJson(ok("{}")));
        assertEquals(1, parser.parseLogoutJson(BROKEN));
        assertEquals(0, parser.parseLogoutJson(FAILED));
        assertEquals(0, parser.parseLogoutJson(BROKEN));
    }

    @Test
    public void groupDataIsThePayloadTextOnlyOnSuccess() {
        assertEquals("{\"groups\":[1]}", parser.parseGroupData(ok("{\"groups\":[1]}")));
        assertEquals("", parser.parseGroupData(FAILED));
        assertEquals("", parser.parseGroupData(BROKEN));
    }

    @Test
    public void informationDataHasTheTotalsAndToastsABrokenAnswer() {
        String[] keys = {"tot_dist", "tday_dist", "tot_drv_dur", "tday_drv_dur", "tot_vio_cnt", "tday_vio_cnt", "tot_flcons", "tday_flcons"};
        StringBuilder data = new StringBuilder();
        for (String key : keys) {
            data.append(data.length() > 0 ? "," : "").append('"').append(key).append("\":\"").append(key.length()).append('"');
        }
        HashMap<String, String> totals = parser.parseInformationData(ok("{\"arr_data\":{" + data + "}}"), RuntimeEnvironment.getApplication());
        assertEquals(8, totals.size());
        assertEquals("12", totals.get("tday_drv_dur"));
        assertTrue(parser.parseInformationData(FAILED, RuntimeEnvironment.getApplication()).isEmpty());
        assertTrue(parser.parseInformationData(BROKEN, RuntimeEnvironment.getApplication()).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json Exception :"));
    }

    @Test
    public void dailyGraphDistancesAndLevelsWalkTheSameEntriesAndKeepWhatParsed() {
        String answer = ok("{\"arr_data\":{\"dly_dist_arr\":[{\"mon\":{\"dist\":\"12.5\",\"lvl\":\"1\"}},"
                + "{\"tue\":{\"dist\":\"\",\"lvl\":\"x\"}},{\"wed\":{\"dist\":\"3\",\"lvl\":\"2\"}}]}}");
        assertEquals(Arrays.asList("12.5", "", "3"), parser.parseDailyGraphData(answer));
        assertEquals(Arrays.asList(1), parser.parseDailyGraphDataLevels(answer));
        assertTrue(parser.parseDailyGraphData(FAILED).isEmpty());
        assertTrue(parser.parseDailyGraphDataLevels(BROKEN).isEmpty());
    }
}
